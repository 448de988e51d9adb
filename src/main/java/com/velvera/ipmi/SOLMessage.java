package com.velvera.ipmi;

/**
 * SOL payload (IPMI 2.0, 15.9): packet sequence, ACK/NACK sequence, accepted
 * character count, operation/status, character data.
 */
public class SOLMessage implements IIPMIMessage {

	byte packetSequenceNumber;
	byte packetACKandNACKSequenceNumber;
	byte characterCount;
	byte operation;
	public byte[] data = new byte[0];

	public byte[] raw() {
		byte[] raw = new byte[4 + data.length];
		raw[0] = packetSequenceNumber;
		raw[1] = packetACKandNACKSequenceNumber;
		raw[2] = characterCount;
		raw[3] = operation;
		System.arraycopy(data, 0, raw, 4, data.length);
		return raw;
	}

	public byte[] humanReadRaw() {
		return raw();
	}

	public static SOLMessage fromRaw(byte[] raw) {
		SOLMessage m = new SOLMessage();
		m.packetSequenceNumber = raw[0];
		m.packetACKandNACKSequenceNumber = raw[1];
		m.characterCount = raw[2];
		m.operation = raw[3];
		m.data = new byte[Math.max(0, raw.length - 4)];
		System.arraycopy(raw, 4, m.data, 0, m.data.length);
		return m;
	}

	public byte getPacketSequenceNumber() {
		return packetSequenceNumber;
	}

	public void setPacketSequenceNumber(byte packetSequenceNumber) {
		this.packetSequenceNumber = packetSequenceNumber;
	}

	public byte getPacketACKandNACKSequenceNumber() {
		return packetACKandNACKSequenceNumber;
	}

	public void setPacketACKandNACKSequenceNumber(byte packetACKandNACKSequenceNumber) {
		this.packetACKandNACKSequenceNumber = packetACKandNACKSequenceNumber;
	}

	public void setCharacterCount(byte characterCount) {
		this.characterCount = characterCount;
	}

	public void setOperation(byte operation) {
		this.operation = operation;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
