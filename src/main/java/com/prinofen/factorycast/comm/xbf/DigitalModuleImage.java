package com.prinofen.factorycast.comm.xbf;

/**
 * The image of a discrete module: its channels' values and directions, and its default word.
 */
public class DigitalModuleImage extends DataChannelImage {

	int inputNumber;
	int outputNumber;
	/**
	 * The channels' values.
	 */
	int[] state;
	/**
	 * The channels' directions, true for an output.
	 */
	boolean[] structure;
	/**
	 * The module's default (fault) word.
	 */
	short defaultWord;

	/**
	 * Appends the channels of another image after its own and adds its counts.
	 */
	public void add(DigitalModuleImage src) {
		inputNumber += src.inputNumber;
		outputNumber += src.outputNumber;
		if (src.state == null) {
			return;
		}
		if (state == null) {
			state = src.state;
			structure = src.structure;
			return;
		}
		int[] s = java.util.Arrays.copyOf(state, state.length + src.state.length);
		System.arraycopy(src.state, 0, s, state.length, src.state.length);
		boolean[] t = java.util.Arrays.copyOf(structure, structure.length + src.structure.length);
		System.arraycopy(src.structure, 0, t, structure.length, src.structure.length);
		state = s;
		structure = t;
	}

	public void setInputNumber(int inputNumber) {
		this.inputNumber = inputNumber;
	}

	public int getInputNumber() {
		return inputNumber;
	}

	public void setOutputNumber(int outputNumber) {
		this.outputNumber = outputNumber;
	}

	public int getOutputNumber() {
		return outputNumber;
	}

	public void setState(int[] state) {
		this.state = state;
	}

	public int[] getState() {
		return state;
	}

	public void setStructure(boolean[] structure) {
		this.structure = structure;
	}

	public boolean[] getStructure() {
		return structure;
	}

	public void setDefault(short defaultWord) {
		this.defaultWord = defaultWord;
	}

	public short getDefault() {
		return defaultWord;
	}
}
