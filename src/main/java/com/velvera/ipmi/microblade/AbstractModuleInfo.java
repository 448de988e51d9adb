package com.velvera.ipmi.microblade;

/**
 * A module of a MicroBlade enclosure as the CMM reports it in one structure of 30h/36h F1h: keeps the raw structure
 * and the module's index.
 */
public abstract class AbstractModuleInfo {
	protected byte[] raw;
	private int index;

	public void fromRaw(byte[] raw) {
		this.raw = raw;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
