package com.prinofen.factorycast.comm.xbf;

/**
 * The PLC's application and status.
 */
public interface UmasPLCInterface {

	UmasAppInfoAndFlags getAppInfoAndFlags() throws Exception;

	UmasPLCStatus getPLCStatus() throws Exception;
}
