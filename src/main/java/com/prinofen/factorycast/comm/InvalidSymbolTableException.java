package com.prinofen.factorycast.comm;

/**
 * A symbol is given, but no symbol table to look it up.
 */
public class InvalidSymbolTableException extends FCIOException {

	public InvalidSymbolTableException() {
		super("No symbol table");
	}
}
