package com.prinofen.vars;

/**
 * One symbol of a symbol table.
 */
public class VarInfo {

	int symbolType;
	String address;
	int offset;
	long symbolID;
	String dataType;

	public VarInfo(int symbolType, String address, int offset, long symbolID, String dataType) {
		this.symbolType = symbolType;
		this.address = address;
		this.offset = offset;
		this.symbolID = symbolID;
		this.dataType = dataType;
	}

	/**
	 * @return 1 for a variable located in 984 memory
	 */
	public int getSymbolType() {
		return symbolType;
	}

	/**
	 * @return the 984 address text of a located variable
	 */
	public String getAddress() {
		return address;
	}

	public int getOffset() {
		return offset;
	}

	public long getSymbolID() {
		return symbolID;
	}

	/**
	 * @return the name of the symbol's data type
	 */
	public String getDataType() {
		return dataType;
	}
}
