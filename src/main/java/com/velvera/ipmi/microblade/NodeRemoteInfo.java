package com.velvera.ipmi.microblade;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * How a node of a MicroBlade blade is reached: its part of structure 38 (BladeRemoteInfo), the node's BMC IP address
 * (layout chosen here). The user name and password fields of structures 36 (switch) and 42 (node sensor) are
 * Blowfish (ECB) encrypted with KEY, a key chosen here that the stand-in CMM shares.
 */
public class NodeRemoteInfo extends AbstractModuleInfo {
	/** Bytes of one node in structure 38. */
	public static final int LENGTH = 4;
	static final byte[] KEY = "MicroBladeCMM".getBytes(StandardCharsets.US_ASCII);

	public String getBMCPIP() {
		return (raw[0] & 0xff) + "." + (raw[1] & 0xff) + "." + (raw[2] & 0xff) + "." + (raw[3] & 0xff);
	}

	/** The text of an encrypted field (24 bytes: the text zero padded, then encrypted). */
	public static String blowFishDecrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
		return new String(cipher.doFinal(data), StandardCharsets.US_ASCII).trim();
	}
}
