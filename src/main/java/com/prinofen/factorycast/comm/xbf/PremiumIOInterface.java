package com.prinofen.factorycast.comm.xbf;

/**
 * The PLC's modules and channels.
 */
public interface PremiumIOInterface {

	StatusModule getStatusModule(short baseAddress, short moduleAddress) throws Exception;

	StatusModule getStatusModule(short baseAddress, short moduleAddress, short groupNo, short rackNo, short slotNo) throws Exception;

	DigitalModuleImage getDigitalModuleImage(short baseAddress, short moduleAddress) throws Exception;

	DigitalModuleImage getDigitalModuleImage(short baseAddress, short moduleAddress, short groupNo, short rackNo, short slotNo) throws Exception;

	/**
	 * @param channelType a bit mask of the registers to read
	 * @param get_all_registers reads the word registers by an exchange then a read, rather than
	 * by an explicit read
	 */
	DataChannelImage getChannelDataImage(short rackNo, short slotNo, short channelNo, short channelType, boolean get_all_registers) throws Exception;

	void setChannelDataImage(short rackNo, short slotNo, short channelNo, DataChannelImage s) throws Exception;

	DataEthMasterImage getEthernetMasterDataImage(short rackNo, short slotNo, short channelNo) throws Exception;
}
