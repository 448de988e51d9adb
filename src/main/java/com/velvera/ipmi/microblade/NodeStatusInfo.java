package com.velvera.ipmi.microblade;

/**
 * A node slot of a MicroBlade blade: structure 41 of 30h/36h F1h. Layout (chosen here): one status byte, bit 0 the
 * node is present, bit 1 the CMM has initialized it.
 */
public class NodeStatusInfo extends AbstractModuleInfo {
	public byte status;

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		status = raw[0];
	}

	public boolean isPresent() {
		return (status & 0x01) == 0x01;
	}

	public boolean initialized() {
		return (status & 0x02) == 0x02;
	}

	public String toFormatedHeader() {
		return String.format(" %-4s | %-7s | %s\n", "Node", "Present", "Initialized")
				+ String.format(" %-4s | %-7s | %s\n", "----", "-------", "-----------");
	}

	public String toFormatedString() {
		return String.format(" %-4s | %-7s | %s\n", getIndex(), isPresent() ? "Yes" : "No", initialized() ? "Yes" : "No");
	}
}
