package com.velvera.ipmi.smbios;

/**
 * The SMBIOS structure types that SmbiosCommand shows, by the name its Parser arguments give it. The NIC, PCIe and
 * storage device structures are OEM types (80h to FFh); their numbers are chosen here, shared with the BMC stand-in.
 */
public enum SmbiosEnum {
	BIOS_INFO(0),
	SYSTEM_INFO(1),
	BASEBOARD_INFO(2),
	PROCESSOR_INFO(4),
	SYSTEM_SLOTS(9),
	MEMORY_DEVICE(17),
	NIC_INFO(0xC0),
	PCIE_INFO(0xC1),
	STORAGE_DEVICE(0xC2);

	private final int type;

	SmbiosEnum(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
