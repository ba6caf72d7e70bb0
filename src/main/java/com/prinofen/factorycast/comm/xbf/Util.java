/*
 * Wraps Address984 parsing for the UtilInterface methods and returns a fallback result whenever
 * parsing throws.
 */
package com.prinofen.factorycast.comm.xbf;

import com.prinofen.dt.DT;
import com.prinofen.factorycast.comm.UtilInterface;

class Util implements UtilInterface {
	public short[] getDataTypesFromAddress(String address){
		try {
			return Address984.parse(address).getDataTypes();
		} catch (Exception e) {
			 // Any failure yields a one-element array holding zero.
			 return new short[1];
		}
	}
	
	public boolean isDirectAddress(String address) {
		return Address984.isDirectAddress(address);
	}

	public String[] getAddressSeries(String startAddr, short length, int occurrences) {
		try {
			Address984 addr = Address984.parse(startAddr);
			int dataLen = DT.getNumRefs(length);
			String[] addreses = new String[occurrences];
			for (int i = 0; i < addreses.length; i++) {
				addreses[i] = addr.toString();
				// Each step adds the reference count for length to the offset, so start offset 10
				// with 2 refs gives offsets 10, 12, 14.
				addr.offset += dataLen;
			}
			return addreses;
		} catch (Exception e) {
			// Falls back to the start address alone, ignoring occurrences.
			return new String[]{startAddr};
		}
	}
	
	
	public String normalizeAddress(String address) {
		try {
			return Address984.parse(address).toString();
		}catch (Exception e) {
			 // Unparseable input comes back unchanged.
			 return address;
		}		
	}
}
