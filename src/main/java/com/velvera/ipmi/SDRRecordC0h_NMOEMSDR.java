package com.velvera.ipmi;

/**
 * The Intel Node Manager OEM SDR: record type C0h, Intel manufacturer ID 000157h, record subtype 0Dh.
 * It tells where the Node Manager controller (the ME) answers: its slave address and channel, and its sensors.
 */
public class SDRRecordC0h_NMOEMSDR {

	static final byte OEM_RECORD = (byte) 0xC0;
	static final byte[] INTEL_MANUFACTURER_ID = { 0x57, 0x01, 0x00 };
	static final byte NM_RECORD_SUBTYPE = 0x0D;
	/** The BMC's own slave address: a Node Manager there takes its requests without bridging. */
	static final byte BMC_SLAVE_ADDRESS = 0x20;

	private byte[] raw;

	private int recordID;
	private byte recordType;
	private byte[] manufacturerID = new byte[3];
	private byte recordSubtype;
	private byte recordVersion;
	private byte slaveAddress;
	private byte channel;
	private byte sensorOwnerLUN;
	private byte healthEventSensor;
	private byte exceptionEventSensor;
	private byte operationalCapabilitiesSensor;
	private byte alertThresholdExceededSensor;

	/**
	 * Reads the record from a Get SDR response: Next Record ID (2 bytes), then the record from its Record ID on.
	 * The record after its header: manufacturer ID (3 bytes), subtype, version, NM device slave address
	 * ([7:1]), channel ([7:4]) and sensor owner LUN ([1:0]), then the sensor numbers of the NM health event,
	 * exception event, operational capabilities and alert threshold exceeded sensors.
	 */
	public void fromRaw(byte[] data) {
		raw = data;
		recordID = (byteAt(data, 2) & 0xFF) | ((byteAt(data, 3) & 0xFF) << 8);
		recordType = byteAt(data, 5);
		manufacturerID[0] = byteAt(data, 7);
		manufacturerID[1] = byteAt(data, 8);
		manufacturerID[2] = byteAt(data, 9);
		recordSubtype = byteAt(data, 10);
		recordVersion = byteAt(data, 11);
		slaveAddress = (byte) (byteAt(data, 12) & 0xFE);
		channel = (byte) ((byteAt(data, 13) >> 4) & 0x0F);
		sensorOwnerLUN = (byte) (byteAt(data, 13) & 0x03);
		healthEventSensor = byteAt(data, 14);
		exceptionEventSensor = byteAt(data, 15);
		operationalCapabilitiesSensor = byteAt(data, 16);
		alertThresholdExceededSensor = byteAt(data, 17);
	}

	private static byte byteAt(byte[] data, int index) {
		if (data == null || index >= data.length) {
			return 0;
		}
		return data[index];
	}

	/** true for the Intel Node Manager record: type C0h, manufacturer 000157h, subtype 0Dh. */
	public boolean isNMOEMSDR() {
		return recordType == OEM_RECORD
				&& manufacturerID[0] == INTEL_MANUFACTURER_ID[0]
				&& manufacturerID[1] == INTEL_MANUFACTURER_ID[1]
				&& manufacturerID[2] == INTEL_MANUFACTURER_ID[2]
				&& recordSubtype == NM_RECORD_SUBTYPE;
	}

	/** true when the Node Manager is another controller than the BMC, reached by bridging over IPMB. */
	public boolean isIPMB() {
		return slaveAddress != BMC_SLAVE_ADDRESS;
	}

	/** The Node Manager controller's slave address (8-bit form, e.g. 2Ch). */
	public byte getSlaveAddress() {
		return slaveAddress;
	}

	/** The channel on which the Node Manager controller answers. */
	public byte getChannel() {
		return channel;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Record ID                   = " + recordID + "\n");
		sb.append("Record Type                 = " + ByteUtility.byteToHex(recordType) + "h\n");
		sb.append("Manufacturer ID             = " + ByteUtility.bytesToHex(manufacturerID).trim() + "\n");
		sb.append("Record Subtype              = " + ByteUtility.byteToHex(recordSubtype) + "h\n");
		sb.append("Version                     = " + (recordVersion & 0xFF) + "\n");
		sb.append("NM Device Slave Address     = " + ByteUtility.byteToHex(slaveAddress) + "h\n");
		sb.append("Channel                     = " + channel + "\n");
		sb.append("Sensor Owner LUN            = " + sensorOwnerLUN + "\n");
		sb.append("Health Event Sensor         = " + ByteUtility.byteToHex(healthEventSensor) + "h\n");
		sb.append("Exception Event Sensor      = " + ByteUtility.byteToHex(exceptionEventSensor) + "h\n");
		sb.append("Operational Capabilities    = " + ByteUtility.byteToHex(operationalCapabilitiesSensor) + "h\n");
		sb.append("Alert Threshold Exceeded    = " + ByteUtility.byteToHex(alertThresholdExceededSensor) + "h\n");
		sb.append("raw                         = " + ByteUtility.bytesToHex(raw) + "\n");
		return sb.toString();
	}
}
