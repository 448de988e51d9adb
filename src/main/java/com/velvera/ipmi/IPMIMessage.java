package com.velvera.ipmi;

/**
 * An IPMI LAN message: rsSA, netFn/LUN, checksum 1, rqSA, rqSeq/LUN, command,
 * data and checksum 2. In a response the first data byte is the completion code,
 * kept apart in completionCode; data holds what follows it.
 */
public class IPMIMessage implements IIPMIMessage {

	private static int sequence = 0;

	public byte rsSA = (byte) 0x20;
	public byte netFnLun;
	public byte checkSum1;
	public byte rqSA = (byte) 0x81;
	public byte rqSeqLun;
	public byte cmd;
	public byte completionCode;
	public byte[] data = new byte[0];
	boolean isResponse = false;

	public void setCommand(byte netFnLun, byte cmd) {
		this.netFnLun = netFnLun;
		this.cmd = cmd;
		synchronized (IPMIMessage.class) {
			sequence = (sequence + 1) & 0x3F;
			rqSeqLun = (byte) (sequence << 2);
		}
		checkSum1 = calcCheckSum1();
	}

	public void setData(byte[] data) {
		this.data = (data == null) ? new byte[0] : data;
	}

	public void setCommandAndData(byte netFnLun, byte cmd, byte[] data) {
		setCommand(netFnLun, cmd);
		setData(data);
	}

	public byte calcCheckSum1() {
		return checkSum(new byte[] {rsSA, netFnLun}, 0, 2);
	}

	static byte checkSum(byte[] b, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += b[i];
		}
		return (byte) -sum;
	}

	public byte[] raw() {
		int extra = isResponse ? 1 : 0;
		byte[] raw = new byte[7 + extra + data.length];
		raw[0] = rsSA;
		raw[1] = netFnLun;
		raw[2] = checkSum1;
		raw[3] = rqSA;
		raw[4] = rqSeqLun;
		raw[5] = cmd;
		if (isResponse) {
			raw[6] = completionCode;
		}
		System.arraycopy(data, 0, raw, 6 + extra, data.length);
		raw[raw.length - 1] = checkSum(raw, 3, raw.length - 1);
		return raw;
	}

	public byte[] humanReadRaw() {
		int extra = isResponse ? 1 : 0;
		byte[] raw = new byte[2 + extra + data.length];
		raw[0] = (byte) ((netFnLun & 0xFF) >> 2);
		raw[1] = cmd;
		if (isResponse) {
			raw[2] = completionCode;
		}
		System.arraycopy(data, 0, raw, 2 + extra, data.length);
		return raw;
	}

	/**
	 * A response as it comes off the wire: rqSA, netFn/LUN, checksum 1, rsSA,
	 * rqSeq/LUN, command, completion code, data, checksum 2.
	 */
	public static IPMIMessage fromRaw(byte[] raw) {
		if (raw == null || raw.length < 7) {
			return null;
		}
		IPMIMessage m = new IPMIMessage();
		m.isResponse = true;
		m.rsSA = raw[0];
		m.netFnLun = raw[1];
		m.checkSum1 = raw[2];
		m.rqSA = raw[3];
		m.rqSeqLun = raw[4];
		m.cmd = raw[5];
		m.completionCode = raw[6];
		m.data = new byte[Math.max(0, raw.length - 8)];
		System.arraycopy(raw, 7, m.data, 0, m.data.length);
		return m;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[IPMI Message]\n");
		sb.append("netFn/LUN : " + ByteUtility.byteToHex(netFnLun) + "\n");
		sb.append("Command : " + ByteUtility.byteToHex(cmd) + "\n");
		if (isResponse) {
			sb.append("Completion Code : " + ByteUtility.byteToHex(completionCode) + "\n");
		}
		sb.append("Data : " + ByteUtility.bytesToHex(data) + "\n");
		return sb.toString();
	}
}
