package com.prinofen.factorycast.comm.xbf;

/**
 * Adds the network identity of the device to the channel image.
 */
public class DataEthMasterImage extends DataChannelImage {

	String ipAddress;
	String netMask;
	String defaultGateway;
	String macAddress;
	String deviceName;
	
	public DataEthMasterImage() {
	}


	/**
	 * All five values are replaced at once, nulls included.
	 */
	public void addIPDiagnosticDatas(String ipAddress
			, String netMask
			, String defaultGateway
			, String macAddress
			, String deviceName) {
		
		this.ipAddress = ipAddress;
		this.netMask = netMask;
		this.defaultGateway = defaultGateway;
		this.macAddress = macAddress;
		this.deviceName = deviceName;
	}

	/**
	 * @return the defaultGateway IP address
	 */
	public String getDefaultGateway() {
		return defaultGateway;
	}

	/**
	 * @param defaultGateway the defaultGateway to set
	 */
	public void setDefaultGateway(String defaultGateway) {
		this.defaultGateway = defaultGateway;
	}

	/**
	 * @return the deviceName of this equipment
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * @param deviceName the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * @return the ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * @param ipAddress the ipAddress to set
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * @return the macAddress
	 */
	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * @param macAddress the macAddress to set
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * @return the netMask
	 */
	public String getNetMask() {
		return netMask;
	}

	/**
	 * @param netMask the netMask to set
	 */
	public void setNetMask(String netMask) {
		this.netMask = netMask;
	}

	/**
	 * Returns true when data stored contains datas.
	 * Here, it combines the parent method result with the presence of all
	 * network data.
	 */
	@Override
	public boolean getDataValidity() {
		// The data is valid only when the parent flag is set and all five strings are non-null.
		// Empty strings count as present.
		if (! super.getDataValidity()) {
			return false;
		}
		if ((this.ipAddress != null)
				&& (this.netMask != null)
				&& (this.defaultGateway != null)
				&& (this.macAddress != null)
				&& (this.deviceName != null)) {
			return true;
		}
		// No IP addresses, no data
		return false;
	}



	/**
	 * Compare the current instance with the one given in argument.
	 * @param obj the <code>DataEthMasterImage</code> instance to compare to.
	 * @return True if they contain same datas.
	 */
	public boolean equals(DataEthMasterImage obj) {
		// super.equals returns false for a null argument before any field is read. This instance's
		// five strings must be non-null, while a null field in obj just compares unequal.
		if (!super.equals(obj)) {
			return false;
		}
		// test net datas
		if (!this.ipAddress.equals(obj.ipAddress)) {
			return false;
		}
		if (!this.netMask.equals(obj.netMask)) {
			return false;
		}
		if (!this.defaultGateway.equals(obj.defaultGateway)) {
			return false;
		}
		if (!this.macAddress.equals(obj.macAddress)) {
			return false;
		}
		if (!this.deviceName.equals(obj.deviceName)) {
			return false;
		}
		// ok, it's the same
		return true;
	}
	
}
