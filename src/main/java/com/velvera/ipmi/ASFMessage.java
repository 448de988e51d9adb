package com.velvera.ipmi;

/**
 * ASF message: IANA 4542, message type (80h presence ping, 40h pong), tag, data.
 */
public class ASFMessage {

	byte[] iana = {0x00, 0x00, 0x11, (byte) 0xBE};
	byte messageType = (byte) 0x80;
	byte messageTag = 0x00;
	byte[] data = new byte[0];

	public byte[] raw() {
		byte[] raw = new byte[8 + data.length];
		System.arraycopy(iana, 0, raw, 0, 4);
		raw[4] = messageType;
		raw[5] = messageTag;
		raw[7] = (byte) data.length;
		System.arraycopy(data, 0, raw, 8, data.length);
		return raw;
	}

	public static ASFMessage fromRaw(byte[] raw) {
		ASFMessage m = new ASFMessage();
		System.arraycopy(raw, 0, m.iana, 0, 4);
		m.messageType = raw[4];
		m.messageTag = raw[5];
		int length = Math.min(raw[7] & 0xFF, raw.length - 8);
		m.data = new byte[length];
		System.arraycopy(raw, 8, m.data, 0, length);
		return m;
	}

	public String toString() {
		return "ASF message type " + ByteUtility.byteToHex(messageType) + " data " + ByteUtility.bytesToHex(data);
	}
}
