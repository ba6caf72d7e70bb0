package com.prinofen.factorycast.comm.xbf;

/**
 * This class represents the I/O system table image status of the PLC.
 */
public class DataChannelImage {

	/**
	 * The list of current bit errors for I’s on this PLC.
	 */
	int[] percentIErr = null;

	/**
	 * The list of current bits for Q’s on this PLC.
	 */
	int[] percentQ = null;
	
	int[] percentQW = null;
	
	/**
	 * The list of current bits for I’s on this PLC
	 */
	int[] percentI = null;
	
	int[] percentIW = null;
	
	int[] percentMWStatus = null;

	int[] percentMWParam = null;
	
	int[] percentMWCmd = null;
	
	/**
	 * This flag is independent of the arrays. It is false until setDataValidity(true) is called.
	 */
	private boolean containsValidData = false;
	
	public DataChannelImage() {
	}
	
	public void setPercentIErr(final int[] l) {
		percentIErr = l;
	}

	public void setPercentQ(final int[] l) {
		percentQ = l;
	}

	public void setPercentI(final int[] l) {
		percentI = l;
	}

	public void setPercentIW(final int[] l) {
		percentIW = l;
	}

	public void setPercentQW(final int[] l) {
		percentQW = l;
	}

	public void setPercentMWStatus(final int[] l) {
		percentMWStatus = l;
	}

	public void setPercentMWParams(final int[] l) {
		percentMWParam = l;
	}

	public void setPercentMWCmd(final int[] l) {
		percentMWCmd = l;
	}

	public int[] getPercentIErr() {
		return percentIErr;
	}

	public int[] getPercentI() {
		return percentI;
	}

	public int[] getPercentIW() {
		return percentIW;
	}

	public int[] getPercentQ() {
		return percentQ;
	}

	public int[] getPercentQW() {
		return percentQW;
	}
	
	public int[] getPercentMWStatus() {
		return percentMWStatus;
	}
	
	public int[] getPercentMWParam() {
		return percentMWParam;
	}
	
	public int[] getPercentMWCmd() {
		return percentMWCmd;
	}

	/**
	 * Add data from an other DataChannelImage in the current one.
	 * If the current DataChannelImage contains already some values of a channel (fox example I),
	 * it won't be overwritten.
	 * @param src
	 */
	public void add(final DataChannelImage src) {
		// Only null channels are filled in. An empty array already counts as present. The arrays
		// are shared with src, and the validity flag is not merged.
		if (src == null) {
			return;
		}
		if (this.percentIErr == null) {
			this.percentIErr = src.percentIErr;
		}
		if (this.percentI == null) {
			this.percentI = src.percentI;
		}
		if (this.percentQ == null) {
			this.percentQ = src.percentQ;
		}
		if (this.percentIW == null) {
			this.percentIW = src.percentIW;
		}
		if (this.percentQW == null) {
			this.percentQW = src.percentQW;
		}
		if (this.percentMWStatus == null) {
			this.percentMWStatus = src.percentMWStatus;
		}
		if (this.percentMWParam == null) {
			this.percentMWParam = src.percentMWParam;
		}
		if (this.percentMWCmd == null) {
			this.percentMWCmd = src.percentMWCmd;
		}
	}
	
	public void setDataValidity(boolean isValid) {
		containsValidData = isValid;		
	}
	
	public boolean getDataValidity() {
		return containsValidData;		
	}
	
	/**
	 * This overloads equals rather than overriding Object.equals. The validity flag is not
	 * compared.
	 */
	public boolean equals(DataChannelImage obj) {
		if (obj == null) {
			return false;
		}
		// test bit tables
		if (!compareTabs(percentIErr, obj.percentIErr)) {
			return false;
		}
		if (!compareTabs(percentI, obj.percentI)) {
			return false;
		}
		if (!compareTabs(percentQ, obj.percentQ)) {
			return false;
		}
		// test word tables
		if (!compareTabs(percentIW, obj.percentIW)) {
			return false;
		}
		if (!compareTabs(percentQW, obj.percentQW)) {
			return false;
		}
		// test MW tables
		if (!compareTabs(percentMWStatus, obj.percentMWStatus)) {
			return false;
		}
		if (!compareTabs(percentMWParam, obj.percentMWParam)) {
			return false;
		}
		if (!compareTabs(percentMWCmd, obj.percentMWCmd)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Compare 2 int tables
	 * @param table1
	 * @param table2
	 * @return True if the arrays are both null or if they contain same values.
	 */
	public static boolean compareTabs(int[] table1, int[] table2) {
		// This is true when exactly one table is null. After this check, table2 is non-null
		// whenever table1 is, so null equals null and an empty array equals an empty array, but
		// null never equals empty.
		if ((table1 == null) ^ (table2 == null)) {
			return false;
		}
		if (table1 != null) {
			// test sizes
			if (table1.length != table2.length) {
				return false;
			}
			for (int i=0; i<table1.length; i++) {
				if (table1[i] != table2[i]) {
					return false;
				}
			}
		}
		return true;
	}

}
