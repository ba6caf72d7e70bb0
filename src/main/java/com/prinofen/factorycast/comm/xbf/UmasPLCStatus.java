/*
 * Holds one snapshot of the PLC's status, with every value fixed by the constructor and no
 * setters.
 */
package com.prinofen.factorycast.comm.xbf;

/**
 * The status of the PLC.
 */
public class UmasPLCStatus {

	short runState;
	/**
	 * Printed by the example as four hex digits.
	 */
	int cpuType;
	/**
	 * The array is stored as passed and returned by getStateWords without a copy.
	 */
	long[] stateWords;
	int freeMemSize;
	int usedMemSize;
	short forcedWord;
	short forcedHWord;

	public UmasPLCStatus(short runState, int cpuType, long[] stateWords, int freeMemSize, int usedMemSize, short forcedWord, short forcedHWord) {
		this.runState = runState;
		this.cpuType = cpuType;
		this.stateWords = stateWords;
		this.freeMemSize = freeMemSize;
		this.usedMemSize = usedMemSize;
		this.forcedWord = forcedWord;
		this.forcedHWord = forcedHWord;
	}

	public short getRunState() {
		return runState;
	}

	public int getCpuType() {
		return cpuType;
	}

	/**
	 * @return the 8 state words
	 */
	public long[] getStateWords() {
		return stateWords;
	}

	public int getFreeMemSize() {
		return freeMemSize;
	}

	public int getUsedMemSize() {
		return usedMemSize;
	}

	public short getForcedWord() {
		return forcedWord;
	}

	public short getForcedHWord() {
		return forcedHWord;
	}
}
