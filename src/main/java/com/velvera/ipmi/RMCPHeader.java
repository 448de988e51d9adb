package com.velvera.ipmi;

/**
 * RMCP header: version 06h, reserved, sequence FFh (no RMCP ACK), class of message
 * (07h IPMI, 06h ASF).
 */
public class RMCPHeader {

	byte version = 0x06;
	byte sequenceNumber = (byte) 0xFF;
	byte classOfMesg = 0x07;

	public byte[] raw() {
		return new byte[] {version, 0x00, sequenceNumber, classOfMesg};
	}
}
