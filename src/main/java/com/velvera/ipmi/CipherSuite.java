package com.velvera.ipmi;

/**
 * The RMCP+ cipher suites this tool speaks (IPMI 2.0, table 22-20):
 * authentication 0 none / 1 RAKP-HMAC-SHA1, integrity 0 none / 1 HMAC-SHA1-96,
 * confidentiality 0 none / 1 AES-CBC-128.
 */
public class CipherSuite {

	private static final int[][] SUITES = {
		// authentication, integrity, confidentiality
		{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {1, 1, 1}};

	public static boolean isSupported(byte id) {
		return id >= 0 && id < SUITES.length;
	}

	public static int getAuthenticationAlgorithmByID(byte id) {
		return isSupported(id) ? SUITES[id][0] : -1;
	}

	public static int getIntegrityAlgorithmByID(byte id) {
		return isSupported(id) ? SUITES[id][1] : -1;
	}

	public static int getConfidentialityAlgorithmByID(byte id) {
		return isSupported(id) ? SUITES[id][2] : -1;
	}
}
