/*
 * Reads a DC output multirecord. Content byte 0 holds a standby flag in bit 7 and an output number
 * in its low four bits, and six little-endian 16-bit values follow. The voltage and both deviation
 * values are multiplied by 10 before they are returned, while ripple and the current draws are
 * returned as stored, and toString labels them mV and mA. isRecordFormatValid accepts only a
 * record length of 13, matching content bytes 0 to 12 read by the getters.
 */
package com.velvera.ssm.common.health.fru;

public class FRU_DCOutputRecord extends FRU_Record {

	public FRU_DCOutputRecord(byte[] aRawData) {
		super(aRawData);
		// This is set after the super call, so the record carries the DC_OUTPUT type.
		mType = MultiRecordType.DC_OUTPUT;
	}

	@Override
	public boolean isRecordFormatValid() {
		return getRecordHeader().getRecordLength() == 13;
	}
	
	public boolean isStandby() {
		// For example, byte 0x83 gives standby true and output number 3.
		return (mRecordContent[0] & 0xFF & 0x80) == 0x80;
	}
	
	public int getOutputNumber() {
		return mRecordContent[0] & 0xFF & 0x0F;
	}
	
	public int getNominalVoltage() {
		// Bytes 0xB0 0x04 give 0x04B0, which is 1200, and multiplying by 10 returns 12000.
		return ((mRecordContent[1] & 0xff) + ((mRecordContent[2] & 0xff) * 0x100)) * 10;
	}

	public int getMaxNegativeVoltageDeviation() {
		return ((mRecordContent[3] & 0xff) + ((mRecordContent[4] & 0xff) * 0x100)) * 10;
	}
	
	public int getMaxPositiveVoltageDeviation() {
		return ((mRecordContent[5] & 0xff) + ((mRecordContent[6] & 0xff) * 0x100)) * 10;
	}
	
	public int getRippleNoisePKPK() {
		// Unlike the voltage fields, this value is not multiplied by 10.
		return (mRecordContent[7] & 0xff) + ((mRecordContent[8] & 0xff) * 0x100);
	}

	public int getMinCurrentDraw() {
		return (mRecordContent[9] & 0xff) + ((mRecordContent[10] & 0xff) * 0x100);
	}
	
	public int getMaxCurrentDraw() {
		return (mRecordContent[11] & 0xff) + ((mRecordContent[12] & 0xff) * 0x100);
	}

	public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Standy by                                 = ").append(isStandby()).append("\n");
		sb.append("Output number                             = ").append(getOutputNumber() == 0 ? "Unknown" : getOutputNumber()).append("\n");
		sb.append("Nominal voltage (mV)                      = ").append(getNominalVoltage()).append("\n");
		sb.append("Maximum negative voltage deviation (mV)   = ").append(getMaxNegativeVoltageDeviation()).append("\n");
		sb.append("Maximum positive voltage deviation (mV)   = ").append(getMaxPositiveVoltageDeviation()).append("\n");
		sb.append("Ripple and Noise pk-pk 10Hz to 30MHz (mV) = ").append(getRippleNoisePKPK()).append("\n");
		sb.append("Minimum current draw (mA)                 = ").append(getMinCurrentDraw()).append("\n");
		sb.append("Maximum current draw (mA)                 = ").append(getMaxCurrentDraw()).append("\n");
		
		return sb.toString();
	}
}
