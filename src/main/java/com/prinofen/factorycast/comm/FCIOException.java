package com.prinofen.factorycast.comm;

/**
 * A communication or addressing failure.
 */
public class FCIOException extends Exception {

	public FCIOException() {
	}

	public FCIOException(String message) {
		super(message);
	}
}
