/*
 * Decodes a three-byte status record: slot at offset 0, a presence byte at offset 1, and one
 * status byte at offset 2 copied into five flag fields, each tested by its own is-method.
 */
package com.velvera.ipmi.microblade;

public class CMM2CMMInfo extends AbstractModuleInfo {
	public byte cmmSlot;
	public byte otherCMM_present;
	public byte otherCMM_alive;
	public byte cmmMaster;
	public byte cmmLanReady;
	public byte cmmDataSync;
	public byte cmmInfoReady;

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);

		int index = 0;

		cmmSlot = raw[index++];
		otherCMM_present = raw[index++];
		// the remaining flags are bits of one shared status byte
		otherCMM_alive = raw[index];
		// index is not advanced, so all four fields hold the same byte as otherCMM_alive; fewer
		// than three bytes throws ArrayIndexOutOfBoundsException.
		cmmMaster = cmmLanReady = cmmDataSync = cmmInfoReady = raw[index];
	}

	/**
	 * Masks are alive 0x1, master 0x2, LAN 0x4, sync 0x8, info 0x10; status 0x06 gives master and
	 * LAN ready only.
	 */
	public boolean isMaster() {
		if ((cmmMaster & 0x2) == 0x2) {
			return true;
		}

		return false;
	}

	public boolean isOtherCMMPresent() {
		// True only when the byte is exactly zero; any nonzero value reports absent.
		if (otherCMM_present == 0x0) {
			return true;
		}

		return false;
	}

	public boolean isOtherCMMAlive() {
		if ((otherCMM_alive & 0x1) == 0x1) {
			return true;
		}

		return false;
	}

	public boolean isLanReady() {
		if ((cmmLanReady & 0x4) == 0x4) {
			return true;
		}

		return false;
	}

	public boolean isDataSync() {
		if ((cmmDataSync & 0x8) == 0x8) {
			return true;
		}

		return false;
	}

	public boolean isCmmInfoReady() {
		if ((cmmInfoReady & 0x10) == 0x10) {
			return true;
		}

		return false;
	}
}
