package com.prinofen.factorycast.comm;

/**
 * A request for values at an address.
 */
public class Request {

	String address;
	short datatype;
	short quantity;

	/**
	 * @param datatype the data type number, 0 for the area's default type
	 * @param quantity the count of values
	 */
	public Request(String address, short datatype, short quantity) {
		this.address = address;
		this.datatype = datatype;
		this.quantity = quantity;
	}

	public String getAddress() {
		return address;
	}

	public short getDatatype() {
		return datatype;
	}

	public short getQuantity() {
		return quantity;
	}
}
