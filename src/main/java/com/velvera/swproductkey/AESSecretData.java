/*
 * Derives a 32-byte fingerprint from a MAC address and a secret string. The pair is hashed into an
 * AES key and IV, the MAC is encrypted with them, and the ciphertext is MD5-hashed again. The
 * output is hex text rather than ciphertext, so it can be recomputed and compared but not
 * decrypted.
 */
package com.velvera.swproductkey;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AESSecretData {
	private static Logger logger = LoggerFactory.getLogger(AESSecretData.class);
	
	// AES encrypt secret data by mac address
	static String[] calculateIVandKey(String aIVKeyStr) {
		// mac address + "a" + "m" + "a" + "c" + raw secret data
		String keyData = DigestUtils.md5Hex(aIVKeyStr);
		// Splits the 32-character MD5 hex of the input into a 16-character IV and a 16-character
		// key, each 16 ASCII bytes for AES-128.
		String [] retBa = new String [2];
		retBa[0] = keyData.substring(0, 16); // IV
		retBa[1] = keyData.substring(16); // Key
		return retBa;
	}
	
	public static byte[] getEncryptedSecretData(String aMAC, String aRawSecretData)
			throws InvalidMacAddressFormatException, UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		
		if(aMAC == null) {
			throw new InvalidMacAddressFormatException("Mac address can not be null!");
		} else {
			// all letter in mac should be upper case, lower case will make different aes value!
			aMAC = aMAC.toUpperCase();
		}
		
		// The key material is the uppercased MAC, a fixed four-letter separator, then the secret;
		// a null secret is concatenated as the text null.
		String [] strIVKey = calculateIVandKey(aMAC + "a"+ "m" + "a" + "c" + aRawSecretData);
	
		SecretKeySpec secretKey = new SecretKeySpec(strIVKey[1].getBytes("UTF-8"), "AES");		
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(strIVKey[0].getBytes("UTF-8")));
		
		// Returns the UTF-8 bytes of the lowercase MD5 hex, so the result is always 32 bytes and
		// the same for the same MAC and secret.
		byte[] retBa = DigestUtils.md5Hex(cipher.doFinal(aMAC.getBytes("UTF-8"))).getBytes("UTF-8");
		
		if(logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			for(byte each: retBa) {
				sb.append(String.format("%02X ", each) );
			}
			logger.debug("getEncryptedSecretData(): " + sb.toString());	
		}
				
		return retBa;
	}
}
