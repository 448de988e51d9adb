/*
 * Packs a MAC address and the current time into an AES-encrypted record for a 256-byte software
 * FRU area, and unpacks such a record back into a MAC and a Date. The key and IV come only from an
 * MD5 digest of a 2-byte board ID. createSWFRU255Data frames the output of
 * getEncryptedMacAddressAndTimestamp, and decryptMacAddressAndTimestamp reverses that encryption
 * into a new instance. The static formatVersion is shared state: encryption writes it, and
 * decryption overwrites it with the byte it reads.
 */
package com.velvera.swproductkey;

import com.velvera.ipmi.ByteUtility;

import java.io.UnsupportedEncodingException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AESSWFru255Data {
	private static Logger logger = LoggerFactory.getLogger(AESSWFru255Data.class);
	private static byte formatVersion = 0;
	/**
	 * Filled by decryptMacAddressAndTimestamp; stays null until a setter runs.
	 */
	String mac = null;
	Date timestamp = null;
	
	public static byte getFormatVersion() {return AESSWFru255Data.formatVersion;}
	String getMac() {return mac;}
	void setMac(String aMac) {mac = aMac;}
	Date getTimestamp() {return timestamp;}
	void setTimestamp(Date aTimestamp) {timestamp = aTimestamp;}
	
	/**
	 * Hex-encodes each board ID byte as two uppercase digits, appends four fixed bytes encoded the
	 * same way, and MD5-hashes that text. The first 16 of the 32 hex characters become the IV and
	 * the last 16 the key, each 16 ASCII bytes, which gives AES-128 with a block-sized IV. The ID
	 * length is not checked here; both callers accept only 2 bytes.
	 */
	static String[] calculateIVandKey(byte[] aBoardID) {
		// "aBoardID" + "date"

		StringBuffer sbIvKey = new StringBuffer();
		final byte[] otherIVKeyDate = new byte[] {0x00, 0x00, 0x00, 0x00};
		
		for(byte each: aBoardID) {
			sbIvKey.append(String.format("%02X", each));
		}
		
		for(byte each: otherIVKeyDate) {
			sbIvKey.append(String.format("%02X", each));
		}
		String keyData = DigestUtils.md5Hex(sbIvKey.toString());
		String [] retBa = new String [2];
		retBa[0] = keyData.substring(0, 16);
		retBa[1] = keyData.substring(16);
		return retBa;
	}
	
	public static byte[] createSWFRU255Data(byte[] aBoardID, String aMAC)
		throws InvalidSWFRUDataException
	{
		// The result is always 256 bytes: the version at index 0, the ciphertext length at index
		// 1, the ciphertext, then zeros.
		ByteBuffer bf = ByteBuffer.allocate(256); // Max is 256!
		
		try {
			byte[] encryptedDataBa = getEncryptedMacAddressAndTimestamp(aBoardID, aMAC);

			bf.put(AESSWFru255Data.formatVersion); // Byte 1 : format version
			// A 12-character MAC gives 32 here; ciphertext over 254 bytes overflows the buffer and
			// is caught below.
			bf.put((byte)encryptedDataBa.length); // Byte 2 : length
			
			for(byte each: encryptedDataBa) { // Byte 3-n : the encrypted data
				bf.put(each);
			}

			// fill the resting with zero
			for(int i=2+encryptedDataBa.length; i<256; ++i) {
				bf.put((byte)0);
			}
		}catch(BufferOverflowException e) {
			throw new InvalidSWFRUDataException("Max length of SW FRU 255 is 256!");
		} catch (InvalidKeyException e1) {
			throw new InvalidSWFRUDataException(e1.getMessage());
		} catch (UnsupportedEncodingException e1) {
			throw new InvalidSWFRUDataException(e1.getMessage());
		} catch (NoSuchAlgorithmException e1) {
			throw new InvalidSWFRUDataException(e1.getMessage());
		} catch (NoSuchPaddingException e1) {
			throw new InvalidSWFRUDataException(e1.getMessage());
		} catch (InvalidAlgorithmParameterException e1) {
			throw new InvalidSWFRUDataException(e1.getMessage());
		} catch (IllegalBlockSizeException e1) {
			throw new InvalidSWFRUDataException(e1.getMessage());
		} catch (BadPaddingException e1) {
			throw new InvalidSWFRUDataException(e1.getMessage());
		} catch(InvalidMacAddressFormatException ex) {
			throw new InvalidSWFRUDataException(ex.getMessage());
		} catch(InvalidProductKeyFormatException ex2) {
			throw new InvalidSWFRUDataException(ex2.getMessage());
		} 
		
		return bf.array();
	}
	
	/**
	 * Needs a non-null 2-byte board ID and a non-null MAC; the MAC is uppercased but its length is
	 * not checked. The timestamp is the current second, so calls made in different seconds give
	 * different ciphertext for the same inputs.
	 */
	public static byte[] getEncryptedMacAddressAndTimestamp(byte[] aBoardID, String aMAC)
			throws InvalidMacAddressFormatException, InvalidProductKeyFormatException, UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		
		if(aBoardID == null) {
			throw new InvalidProductKeyFormatException("Board ID can not be null!");
		}
		if(aBoardID.length != 2) {
			throw new InvalidProductKeyFormatException("Invalid board ID length:" + aBoardID.length);
		}
		
		if(aMAC == null) {
			throw new InvalidMacAddressFormatException("Mac address can not be null!");
		} else {
			aMAC = aMAC.toUpperCase();
		}
		
		String [] strIVKey = calculateIVandKey(aBoardID);
	
		SecretKeySpec secretKey = new SecretKeySpec(strIVKey[1].getBytes("UTF-8"), "AES");		
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(strIVKey[0].getBytes("UTF-8")));
		
		// Data is Format version(1 byte) + Mac Address(12 bytes)  + Timestamp ;
		byte[] macBa = aMAC.getBytes("UTF-8");
		
		byte[] timestampBa = new byte[4];
		ByteUtility.longTo4Bytes(timestampBa, 0, new Date().getTime() / 1000);
		
		byte[] newBa = new byte[1 + macBa.length + timestampBa.length];
		
		newBa[0] = AESSWFru255Data.formatVersion;
		// i is kept after the loop, where it equals macBa.length, so the timestamp lands right
		// after the MAC: bytes 13 to 16 for a 12-character MAC.
		int i = 0;
		for(i=0; i<macBa.length; ++i) {
			newBa[i+1] = macBa[i];
		}
		for(int j=0; j<timestampBa.length; ++j) {
			newBa[i+j+1] = timestampBa[j];
		}
		
		// PKCS5 padding rounds 17 plaintext bytes up to 32.
		byte [] retBa = cipher.doFinal(newBa);

		if(logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			for(byte each: retBa) {
				sb.append(String.format("%02X ", each) );
			}
			logger.debug("getEncryptedMacAddressAndTimestamp(): " + sb.toString());
		}
		
		return retBa;
	}

	/**
	 * Derives the same key and IV from the board ID, decrypts, and slices the plaintext into the
	 * version byte, 12 MAC characters and the remaining timestamp bytes. A wrong board ID or
	 * altered ciphertext normally fails in doFinal with BadPaddingException.
	 */
	public static AESSWFru255Data decryptMacAddressAndTimestamp(byte[] aBoardID, byte[] aEncryptedContent)
			throws InvalidProductKeyFormatException, UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		if(aBoardID == null) {
			throw new InvalidProductKeyFormatException("Board ID can not be null!");
		}
		if(aBoardID.length != 2) {
			throw new InvalidProductKeyFormatException("Invalid board ID length:" + aBoardID.length);
		}
		
		String [] strIVKey = calculateIVandKey(aBoardID);
		
		SecretKeySpec secretKey = new SecretKeySpec(strIVKey[1].getBytes("UTF-8"), "AES");		
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(strIVKey[0].getBytes("UTF-8")));
		byte[] dataBa = cipher.doFinal(aEncryptedContent);
	
		if(logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			for(byte each: dataBa) {
				sb.append(String.format("%02X ", each) );
			}
			logger.debug("decryptMacAddressAndTimestamp(): " + sb.toString());		
		}
		
		AESSWFru255Data instance = new AESSWFru255Data();
		
		int i = 0;
		// This is checked only when assertions are enabled; the slicing below assumes the 17-byte
		// layout.
		assert dataBa.length == (1 + 12 + 4); // formatVersion(1 byte) + mac address(12 bytes ) + timestam(4 bytes)
		formatVersion = dataBa[i++]; // Read the format version

		// The MAC address is ASCII strings
		StringBuffer macSb = new StringBuffer();
		for( ; i<1+12; ++i) {
			// Each byte becomes one char, which matches the ASCII MAC written by the encrypt path.
			macSb.append(String.format("%c", dataBa[i]));
		}
		instance.setMac(macSb.toString());
		
		// The following 4 bytes is for timestamp
		byte [] tempAry = Arrays.copyOfRange(dataBa, i, dataBa.length);
		instance.setTimestamp(ProductKey.fourByteToDate(tempAry));
		
		return instance;
	}
}
