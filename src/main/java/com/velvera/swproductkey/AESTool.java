/*
 * Encrypts and decrypts arbitrary byte arrays with AES-128 in CBC mode, using a key and IV derived
 * only from a 12-character MAC address. Base64 helpers wrap this and can leave a leading run of
 * 16-byte blocks unencrypted. encrypt and decrypt both uppercase the MAC and call
 * calculateIVandKey, so calls with the same MAC in either case share a key and IV. The Base64 pair
 * must be given the same block count, since nothing in the encoded string records where the plain
 * head ends.
 */
package com.velvera.swproductkey;

import com.sun.org.apache.xml.internal.security.exceptions.Base64DecodingException;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AESTool {
	private static Logger logger = LoggerFactory.getLogger(AESTool.class);

	/**
	 * @param aMAC 12 ASCII bytes e.g. "FFEEDDCCBBAA" 
	 * @return String[], String[0]: IV(initialization vector), 16 bytes
	 * 					String[1]: Key, 16 bytes
	 * @throws InvalidMacAddressFormatException 
	 */
	static String[] calculateIVandKey(String aMac)
			throws InvalidMacAddressFormatException {
		// The ASCII code of the mac address:
		if (aMac.length() != 12) {
			throw new InvalidMacAddressFormatException("Length of Mac address should be 12 bytes!");
		}
		
		try {
			byte [] charBa = aMac.getBytes("UTF-8");
			for(byte ch: charBa) {
				// Allows only ASCII digits and letters, tested on the UTF-8 bytes. Separators such
				// as ':' or '-' are rejected, and any non-ASCII character yields bytes that Java
				// treats as negative, which fail the first test.
				if(ch < 0x30 ||
						(ch > 0x39 && ch < 0x41) ||
						(ch > 0x5a && ch < 0x61) ||
						ch > 0x7a) {
					byte[] eachBa = {ch};
					throw new InvalidMacAddressFormatException("Mac address can not have: '" + new String(eachBa) + "'"+
							String.format(":0x%02X", ch));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String keyData = "";

		// The MAC plus a fixed four-character suffix is MD5-hashed, and the 32 hex characters
		// split into a 16-character IV and key.
		keyData = DigestUtils.md5Hex(aMac + "e" + "j" + "m" + "b");

		String [] retBa = new String [2];
		retBa[0] = keyData.substring(0, 16); // IV
		retBa[1] = keyData.substring(16); // Key
		return retBa;
		
	}

	public static byte[] encrypt(String aMAC, byte[] aContent)
			throws InvalidMacAddressFormatException, UnsupportedEncodingException, InvalidKeyException,
			InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		if(aMAC == null) {
			throw new InvalidMacAddressFormatException("Mac address can not be null!");
		} else {
			// all letter in mac should be upper case, lower case will make different aes value!
			aMAC = aMAC.toUpperCase();
		}
		
		String [] strIVKey = calculateIVandKey(aMAC);
	
		SecretKeySpec secretKey = new SecretKeySpec(strIVKey[1].getBytes("UTF-8"), "AES");		
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(strIVKey[0].getBytes("UTF-8")));
		
		// Equal content under the same MAC gives equal ciphertext, since the key and IV are fixed
		// per MAC.
		byte [] retBa = cipher.doFinal(aContent);
		return retBa;
	}
	
	public static String getEncryptedAndBase64Encode(int aNumOfUnencryptBlock, String aMAC, byte[] aContent)
			throws InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
			InvalidMacAddressFormatException {
		
		// For example, one block keeps the first 16 bytes in clear; for 40 bytes of content the
		// other 24 encrypt to 32, and the 48 combined bytes Base64-encode to 64 characters. A zero
		// or negative count encrypts everything.
		int numOfUnencrypt = aNumOfUnencryptBlock * 16;
		// This is enforced only with assertions enabled. Otherwise a head equal to the content
		// length leaves an empty body that encrypts to one 16-byte padding block, and a larger
		// head makes copyOfRange throw IllegalArgumentException.
		assert(numOfUnencrypt < aContent.length);
		
		String retStr = null;
		if(numOfUnencrypt>0) {// The mechansim to handle if need to keep un-encrypted block
			byte[] headBa = Arrays.copyOf(aContent, numOfUnencrypt);
			byte[] bodyBa = Arrays.copyOfRange(aContent, numOfUnencrypt, aContent.length);
			
			retStr = Base64.encode(ArrayUtils.addAll(headBa, encrypt(aMAC, bodyBa)));
		}else { // everything is ecnrypted
			retStr = Base64.encode(encrypt(aMAC, aContent));
		}
		
		if(logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			for(byte each: aContent) {
				sb.append(String.format("%02X ", each) );
			}
			logger.debug("getEncryptedAndBase64Encode(aNumOfUnencryptedBlock=" + aNumOfUnencryptBlock +"): " + sb.toString() + "\n=>" + retStr);	
		}
		
		return retStr;
	}
	
	public static byte[] decrypt(String aMAC, byte[] aContent)
			throws InvalidMacAddressFormatException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, UnsupportedEncodingException, IllegalBlockSizeException,
			BadPaddingException {
		
		if(aMAC == null) {
			throw new InvalidMacAddressFormatException("Mac address can not be null!");
		} else {
			// all letter in mac should be upper case, lower case will make different aes value!
			aMAC = aMAC.toUpperCase();
		}
		
		String [] strIVKey = calculateIVandKey(aMAC);
	
		SecretKeySpec secretKey = new SecretKeySpec(strIVKey[1].getBytes("UTF-8"), "AES");		
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(strIVKey[0].getBytes("UTF-8")));
		
		// A ciphertext made under a different MAC normally fails here with BadPaddingException.
		byte[] retBa = cipher.doFinal(aContent);
		return retBa;
	}
	
	/**
	 * Mirrors getEncryptedAndBase64Encode: it decodes first, keeps the first count*16 bytes as
	 * they are and decrypts the rest. Continuing the example, 48 decoded bytes with one block give
	 * 16 clear bytes plus 24 decrypted ones.
	 */
	public static byte[] getBase64DecodeAndDecrypted(int aNumOfUndecryptBlock, String aMAC, String aBase64String)
			throws Base64DecodingException, UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
			InvalidMacAddressFormatException {
		
		byte[] retBa = null;
		int numOfUndecrypt = aNumOfUndecryptBlock * 16;
		
		if(numOfUndecrypt>0) {// The mechansim to handle if need to keep un-encrypted block
			byte[] allBa = Base64.decode(aBase64String.getBytes("UTF-8"));
			assert(numOfUndecrypt < allBa.length);
			
			byte[] headBa = Arrays.copyOf(allBa, numOfUndecrypt);
			byte[] bodyBa = Arrays.copyOfRange(allBa, numOfUndecrypt, allBa.length);
			
			retBa = ArrayUtils.addAll(headBa, decrypt(aMAC, bodyBa));
		}else { // everything is ecnrypted
			retBa = decrypt(aMAC, Base64.decode(aBase64String.getBytes("UTF-8")));
		}
		
		if(logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			for(byte each: retBa) {
				sb.append(String.format("%02X ", each) );
			}
			logger.debug("getBase64DecodeAndDecrypted(): " + aBase64String + "\n=>" + sb.toString());	
		}
		
		return retBa;
	}
}
