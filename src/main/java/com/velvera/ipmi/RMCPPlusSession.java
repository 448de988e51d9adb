package com.velvera.ipmi;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The state of an RMCP+ session: the BMC's session ID, the outbound sequence number,
 * the algorithms agreed in Open Session and the keys K1 (integrity) and K2
 * (confidentiality) derived from the session integrity key.
 */
public class RMCPPlusSession {

	byte[] sessionID = new byte[4];
	int sessionSeq = 0;
	int integrityAlgorithm = 0;
	int confidentialityAlgorithm = 0;
	byte[] k1;
	byte[] k2;
	boolean active = false;

	public byte[] getSessionID() {
		return sessionID;
	}

	public void activate(byte[] sessionID, byte[] sik, int integrityAlgorithm, int confidentialityAlgorithm) {
		this.sessionID = sessionID;
		this.integrityAlgorithm = integrityAlgorithm;
		this.confidentialityAlgorithm = confidentialityAlgorithm;
		if (sik != null) {
			k1 = hmacSHA1(sik, constant((byte) 0x01));
			k2 = hmacSHA1(sik, constant((byte) 0x02));
		}
		sessionSeq = 0;
		active = true;
	}

	private static byte[] constant(byte b) {
		byte[] c = new byte[20];
		java.util.Arrays.fill(c, b);
		return c;
	}

	public static byte[] hmacSHA1(byte[] key, byte[]... parts) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			for (byte[] part : parts) {
				mac.update(part);
			}
			return mac.doFinal();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
