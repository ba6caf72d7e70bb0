/*
 * Carries one module's status from the module reader to the caller through plain setters and
 * getters; each field keeps its Java default until it is set.
 */
package com.prinofen.factorycast.comm.xbf;

/**
 * The status of one module.
 */
public class StatusModule {

	/**
	 * Present means a module sits in the slot, while configured is tracked separately; both stay
	 * false for an empty slot.
	 */
	boolean present;
	boolean configured;
	/**
	 * Vendor, equipment group, device and device sub-code.
	 */
	short[] configuredModuleIdent;
	/**
	 * Vendor, equipment group, device and model.
	 */
	short[] presentModuleIdent;
	/**
	 * Stays null when never set, as the empty-slot test expects.
	 */
	String version;
	byte ledsStates;
	byte status;

	public void setPresent(boolean present) {
		this.present = present;
	}

	public boolean isPresent() {
		return present;
	}

	public void setConfigured(boolean configured) {
		this.configured = configured;
	}

	public boolean isConfigured() {
		return configured;
	}

	public void setConfiguredModuleIdent(short vendorCode, short equipmentGroupCode, short deviceCode, short deviceSubCode) {
		// Each call builds a new four-element array, and the getter returns that array itself, so
		// a caller's changes to it show through.
		configuredModuleIdent = new short[] {vendorCode, equipmentGroupCode, deviceCode, deviceSubCode};
	}

	public short[] getConfiguredModuleIdent() {
		return configuredModuleIdent;
	}

	public void setPresentModuleIdent(short vendorCode, short equipmentGroupCode, short deviceCode, short model) {
		presentModuleIdent = new short[] {vendorCode, equipmentGroupCode, deviceCode, model};
	}

	public short[] getPresentModuleIdent() {
		return presentModuleIdent;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setLedsStates(byte ledsStates) {
		this.ledsStates = ledsStates;
	}

	public byte getLedsStates() {
		return ledsStates;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getStatus() {
		return status;
	}
}
