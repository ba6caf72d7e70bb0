package com.prinofen.factorycast.comm.xbf;

import com.prinofen.factorycast.comm.umas.Extension;

/**
 * Each method sends a request and must read the reply fields in the exact order they arrive.
 * Fields that are discarded are still read so that the position advances.
 */
public class UmasPlc extends Extension implements UmasPLCInterface {
	
	/*
	 * Used codes
	 */
	static final byte UMAS_GET_APP_INFO					= 0x03;
	static final byte UMAS_GET_APP_INFO_SUB_CODE_NO		= 0x00;
	static final byte UMAS_GET_APP_INFO_SUB_CODE_FLAGS	= 0x02;
	static final byte UMAS_GET_PLC_STATUS				= 0x04;

	/**
	 * Asks to obtain the application information and flags from the PLC.
	 */
	public UmasAppInfoAndFlags getAppInfoAndFlags() throws Exception {
		
		UmasAppInfoAndFlags appInfo;
		
		// The lock on server covers both exchanges, so no other request on the same server falls
		// between building a request and reading its reply.
		synchronized(this.server) {
			
			/*
			 * Builds the request.
			 */
			startRequest(UMAS_GET_APP_INFO);
			mapByte(UMAS_GET_APP_INFO_SUB_CODE_NO);

			processRequest();

			// Only the first 8 bytes are used by UmasAppInfoAndFlags. The ninth is the terminator.
			byte[] vcp_fp	= new byte[9];	/* version create prj + fingerprint + \0 last byte */
			unmapBytes(vcp_fp, 0, vcp_fp.length);
			
			byte[] vmp_fp	= new byte[9];	/* version modif prj + fingerprint + \0 last byte */
			unmapBytes(vmp_fp, 0, vmp_fp.length);
			
			byte[] cdate	= new byte[8];	/* creation date grogorian style */
			unmapBytes(cdate, 0, cdate.length);
			
			byte[] mdate	= new byte[8];	/* last modif date grogorian style */
			unmapBytes(mdate, 0, mdate.length);
			
			long usrv		= unmapDWordUnsigned();	/* a 32bit user defined version */

			// The length is an unsigned byte, so the name holds 0..255 bytes. Length 0 gives an
			// empty array.
			short slname	= unmapByteUnsigned();	/* length of name */
			byte[] sappn	= new byte[slname];		/* appli name */
			unmapBytes(sappn, 0, slname);
			
			appInfo = new UmasAppInfoAndFlags(
					vcp_fp,
					vmp_fp,
					cdate,
					mdate,
					usrv,
					com.prinofen.factorycast.comm.umas.Util.umasAppName(sappn));

			/* flags */
			startRequest(UMAS_GET_APP_INFO);
			// A second exchange with the same code and sub-code 2 returns the flags. Six leading
			// bytes are read and dropped first.
			mapByte(UMAS_GET_APP_INFO_SUB_CODE_FLAGS);

			processRequest();

			/* skipped fields */
			unmapDWordUnsigned();
			
			unmapWordUnsigned();
			
			appInfo.setAppFlag(unmapDWordUnsigned());

		}
		
		return appInfo;
	}

	/**
	 * Asks the PLC for its status.
	 */
	public UmasPLCStatus getPLCStatus() throws Exception {
		
		synchronized(this.server) {
			
			/*
			 * Builds the request.
			 */
			startRequest(UMAS_GET_PLC_STATUS);

			processRequest();

			short fbRunState	= unmapByteUnsigned();
			int fbCPUType		= unmapWordUnsigned();
			/* fbSysErr = */unmapByteUnsigned();
			
			long[] fbUnityState = new long[8];
			unmapDWordsUnsigned(fbUnityState, 0, fbUnityState.length);
			
			int fbFreeMemSize	= unmapWordUnsigned();
			int fbUsedMemSize	= unmapWordUnsigned();
			/* fbTasks = */unmapWordUnsigned();
			/* fbForcedBits = */unmapByteUnsigned();
			short fbForcedWord = unmapByteUnsigned();
			short fbForcedHWord = unmapByteUnsigned();

			/*
			 * Buffer used to read bytes that are never used within here.
			 */
			byte[] skipped = new byte[11];
			// These 11 bytes lie between the forced-word bytes and the card count.
			unmapBytes(skipped, 0, skipped.length);

			short cardCount = unmapByteUnsigned();
			
			/* slotCount = */unmapByteUnsigned();
			
			// Each card entry takes 8 bytes, all discarded. A count of 0 reads nothing.
			for (int i=0; i<cardCount; i++) {

				/* currentCPUOffset = */unmapWordUnsigned();
				/* genericStatus = */unmapByteUnsigned();
				/* detailedStatus = */unmapByteUnsigned();

				/* cardBootTime = */unmapWordUnsigned();
				/* freeDataMem = */unmapWordUnsigned();
			}
			
			return new UmasPLCStatus(
					fbRunState,
					fbCPUType,
					fbUnityState,
					fbFreeMemSize,
					fbUsedMemSize,
					fbForcedWord,
					fbForcedHWord);
		}
	}

}
