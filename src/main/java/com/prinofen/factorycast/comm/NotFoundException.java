package com.prinofen.factorycast.comm;

/**
 * A symbol that the symbol table lacks.
 */
public class NotFoundException extends FCIOException {

	public NotFoundException(String name) {
		super("Not found: " + name);
	}
}
