package com.prinofen.dt;

/**
 * The data types, numbered as the 984 addressing uses them.
 */
public class DT {

	/**
	 * The type names, at the index of their type number. Number 0 is no type.
	 */
	static final String[] NAMES = {null, "BOOL", "BYTE", "SINT", "INT", "WORD", "DINT", "DWORD", "REAL", "STRING", "TIME"};

	/**
	 * Returns the type number of a type name, 0 when it is unknown.
	 */
	public static short getNumericDataType(String name) {
		for (short i = 1; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns how many registers one value of the type takes.
	 */
	public static int getNumRefs(short type) {
		switch (type) {
		case 6:
		case 7:
		case 8:
		case 10:
			return 2;
		}
		return 1;
	}
}
