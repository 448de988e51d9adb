package com.velvera.ipmi.microblade;

/**
 * Enclosure-wide settings of a MicroBlade CMM: structure 34 of 30h/36h F1h. Layout (chosen here): the fan mode
 * (0 auto, 1 manual) and the fan speed level (0-9), as 30h/31h 0Bh and 09h read them.
 */
public class SystemMiscInfo extends AbstractModuleInfo {
	public byte fanMode;
	public byte fanLevel;

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		fanMode = raw[0];
		fanLevel = raw[1];
	}

	public String toFormatedHeader() {
		String f = " %-30s | %20s \n";
		return String.format(f, "Item", "Value") + String.format(f, "----", "-----");
	}

	public String toFormatedString() {
		String f = " %-30s | %20s \n";
		return String.format(f, "Fan Mode", fanMode == 0 ? "Auto" : "Manual")
				+ String.format(f, "Fan Speed Level", fanLevel + 1);
	}
}
