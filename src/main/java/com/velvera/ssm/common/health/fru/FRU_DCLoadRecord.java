/*
 * Reads a DC load multirecord, whose output number sits in the low four bits of content byte 0.
 * Six little-endian 16-bit values follow. The three voltage values are multiplied by 10 before
 * they are returned, and toString reports them as mV. Ripple and the current limits are returned
 * as stored. isRecordFormatValid accepts only a record length of 13, which covers content bytes 0
 * to 12 read by the getters.
 */
package com.velvera.ssm.common.health.fru;

public class FRU_DCLoadRecord extends FRU_Record {

	public FRU_DCLoadRecord(byte[] aRawData) {
		super(aRawData);
		// This is set after the super call, so the record carries the DC_LOAD type.
		mType = MultiRecordType.DC_LOAD;
	}

	@Override
	public boolean isRecordFormatValid() {
		return getRecordHeader().getRecordLength() == 13;
	}
	
	public int getOutputNumber() {
		// The upper four bits are dropped, so byte 0x23 gives output 3.
		return mRecordContent[0] & 0xFF & 0x0F;
	}

	public int getNominalVoltage() {
		// For example, bytes 0xE8 0x03 give 1000, and multiplying by 10 returns 10000.
		return ((mRecordContent[1] & 0xff) + ((mRecordContent[2] & 0xff) * 0x100)) * 10;
	}
	
	public int getSpecdMinVoltage() {
		return ((mRecordContent[3] & 0xff) + ((mRecordContent[4] & 0xff) * 0x100)) * 10;
	}
	
	public int getSpecdMaxVoltage() {
		return ((mRecordContent[5] & 0xff) + ((mRecordContent[6] & 0xff) * 0x100)) * 10;
	}
	
	public int getSpecRippleNoisePKPK() {
		return (mRecordContent[7] & 0xff) + ((mRecordContent[8] & 0xff) * 0x100);
	}

	public int getMinCurrentLoad() {
		return (mRecordContent[9] & 0xff) + ((mRecordContent[10] & 0xff) * 0x100);
	}
	
	public int getMaxCurrentLoad() {
		return (mRecordContent[11] & 0xff) + ((mRecordContent[12] & 0xff) * 0x100);
	}
	
	public String toString() {
        StringBuffer sb = new StringBuffer();
		// An output number of 0 is printed as "Unknown".
		sb.append("Output number                                    = ").append(getOutputNumber() == 0 ? "Unknown" : getOutputNumber()).append("\n");
		sb.append("Nominal voltage (mV)                             = ").append(getNominalVoltage()).append("\n");
		sb.append("Spec'd minimum voltage (mV)                      = ").append(getSpecdMinVoltage()).append("\n");
		sb.append("Spec'd maximum voltage (mV)                      = ").append(getSpecdMaxVoltage()).append("\n");
		sb.append("Spec'd Ripple and Noise pk-pk 10Hz to 30MHz (mV) = ").append(getSpecRippleNoisePKPK()).append("\n");
		sb.append("Minimum current load (mA)                        = ").append(getMinCurrentLoad()).append("\n");
		sb.append("Maximum current load (mA)                        = ").append(getMaxCurrentLoad()).append("\n");
		
		return sb.toString();
	}
}
