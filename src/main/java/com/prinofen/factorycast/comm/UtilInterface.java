/*
 * Declares the address-text helpers a PLC family supplies, each working on an address string.
 */
package com.prinofen.factorycast.comm;

/**
 * Address helpers of a PLC family.
 */
public interface UtilInterface {

	short[] getDataTypesFromAddress(String address);

	boolean isDirectAddress(String address);

	String[] getAddressSeries(String startAddr, short length, int occurrences);

	String normalizeAddress(String address);
}
