package com.prinofen.factorycast.comm;

/**
 * An address text that does not parse.
 */
public class InvalidAddressException extends FCIOException {

	public InvalidAddressException(String address) {
		super("Invalid address: " + address);
	}
}
