package com.velvera.ipmi.algo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode without padding: the input is a whole number of 16-byte blocks.
 */
public class AES_CBC_128 {

	public byte[] encrypt(byte[] iv, byte[] key, byte[] input) {
		return run(Cipher.ENCRYPT_MODE, iv, key, input);
	}

	/** @return the plain bytes, or null when the input is not whole blocks */
	public byte[] decrypt(byte[] iv, byte[] key, byte[] input) {
		return run(Cipher.DECRYPT_MODE, iv, key, input);
	}

	private byte[] run(int mode, byte[] iv, byte[] key, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv, 0, 16));
			return cipher.doFinal(input);
		} catch (Exception e) {
			return null;
		}
	}
}
