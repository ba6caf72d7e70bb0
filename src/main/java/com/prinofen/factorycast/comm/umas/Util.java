package com.prinofen.factorycast.comm.umas;

/**
 * UMAS helpers.
 */
public class Util {

	/**
	 * Returns the application's name: its characters up to the first zero byte.
	 */
	public static String umasAppName(byte[] name) {
		int length = 0;
		while ((length < name.length) && (name[length] != 0)) {
			length++;
		}
		return new String(name, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
