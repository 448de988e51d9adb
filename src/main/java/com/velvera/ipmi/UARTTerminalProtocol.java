/*
 * Converts between raw IPMI message bytes and the bracketed hex lines used on the serial terminal,
 * in both directions.
 */
package com.velvera.ipmi;

public class UARTTerminalProtocol {

	/**
	 * Requires at least 6 bytes. Emits byte 1, a fixed 00, byte 5, then bytes 6 up to but not
	 * including the last as data. With main's 9-byte request this gives the hex of 0x18, 00, 0x01,
	 * then d1 d2; bytes 0, 2–4 and the last byte are dropped.
	 */
	public static String toTerminalCommand(byte[] raw) {
		byte[] data = null;

		if (raw.length - 7 > 0) {
			data = new byte[raw.length - 7];
			for (int i = 0; i < raw.length - 7; i++) {
				data[i] = raw[i + 6];
			}
		}

		return "["
				+ ByteUtility.byteToHex(raw[1])
				+ " 00 "
				+ ByteUtility.byteToHex(raw[5])
				+ ((data != null) ? (" " + ByteUtility.bytesToHex(data)) : "")
				+ "]\r\n";
	}

	/**
	 * Uses the last bracket pair, so earlier lines are skipped. In main the group 1c 00 22 00
	 * 01…08 is chosen and becomes 16 bytes: 1c at index 1, 22 at 5, 00 at 6, 01…08 at 7–14, and
	 * index 15 left zero. The second parsed byte is discarded, and fewer than 4 parsed bytes give
	 * null.
	 */
	public static byte[] fromTerminalCommand(String resString) {
		int start = resString.lastIndexOf("[");
		int end = resString.lastIndexOf("]");

		if (start != -1 && end != -1) {
			resString = resString.substring(start + 1, end);
			byte[] raw = ByteUtility.hexToBytesWithSpace(resString);

			// Invalid response
			if (raw.length < 4) {
				return null;
			}

			byte[] raw1 = new byte[raw.length + 4];
			raw1[0] = 0x0;// rsSA no use
			raw1[1] = raw[0];
			raw1[2] = 0x0;// checksum 1
			raw1[3] = 0x0;// rqSA
			raw1[4] = 0x0; // rsLN LUN not use
			raw1[5] = raw[2];// cmdID
			raw1[6] = raw[3];// completion code sharing the same location with
								// sequence number

			System.arraycopy(raw, 4, raw1, 7, raw.length - 4);
			return raw1;

		} else {
			return null;
		}

	}

	public static void main(String[] args) {
		byte[] req = new byte[] { 0x20, 0x18, (byte) 0xc8, 0x41, 0x00, 0x01,
				(byte) 0xd1, (byte) 0xd2, (byte) 0xbe };
		String res = "[18 18 18]\n\r[1c 00 22 00 01 02 03 04 05 06 07 08]\n\r";

		String s = toTerminalCommand(req);

		System.out.println("s =" + s);

		byte[] resBytes = fromTerminalCommand(res);
		System.out.println(ByteUtility.bytesToHex(resBytes));

	}

}
