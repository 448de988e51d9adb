package com.velvera.ipmi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between IPMI byte fields and numbers, hex strings, dates and addresses.
 * Multi-byte IPMI fields are LSB first unless the method's name says MSB.
 */
public class ByteUtility {

	// ---- hex and binary strings ----

	/** One byte as two upper-case hex digits, e.g. "0A", "FF". */
	public static String byteToHex(byte b) {
		return String.format("%02X", b & 0xFF);
	}

	/** Each byte as two hex digits followed by a space ("01 AB "); callers trim. A null array gives "". */
	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			for (byte b : data) {
				sb.append(byteToHex(b)).append(' ');
			}
		}
		return sb.toString();
	}

	/** The bytes as upper-case hex digits without separators ("01AB"). A null array gives "". */
	public static String bytesToHexNoSpace(byte[] data) {
		return bytesToHex(data).replace(" ", "");
	}

	/** Each byte as eight binary digits, most significant bit first, without separators. */
	public static String bytesToBin(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0'));
		}
		return sb.toString();
	}

	/** Hex digits without separators ("01ab") to bytes; an odd count or a non-hex digit throws NumberFormatException. */
	public static byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			throw new NumberFormatException("Odd number of hex digits: " + hex);
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new NumberFormatException("Not a hex string: " + hex);
			}
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}

	/** Hex bytes separated by white space ("1c 00 22") to bytes. */
	public static byte[] hexToBytesWithSpace(String hex) {
		String s = hex.trim();
		if (s.length() == 0) {
			return new byte[0];
		}
		String[] tokens = s.split("\\s+");
		byte[] result = new byte[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			result[i] = (byte) Integer.parseInt(tokens[i], 16);
		}
		return result;
	}

	/** The inverse of bytesToHexNoSpace; throws on a string that is not one (e.g. a password stored in clear). */
	public static byte[] toBinArray(String hex) {
		return hexToBytes(hex);
	}

	// ---- byte arrays and numbers ----

	/** A copy of length bytes of src from offset. */
	public static byte[] getBytes(byte[] src, int offset, int length) {
		byte[] result = new byte[length];
		System.arraycopy(src, offset, result, 0, length);
		return result;
	}

	/** The array without its leading and trailing 0x00 bytes. */
	public static byte[] arrayTrimZero(byte[] data) {
		int start = 0;
		int end = data.length;
		while (start < end && data[start] == 0) {
			start++;
		}
		while (end > start && data[end - 1] == 0) {
			end--;
		}
		return getBytes(data, start, end - start);
	}

	/** Bit bitIndex (0 = least significant) of b, as 0 or 1. */
	public static int checkBit(byte b, int bitIndex) {
		return (b >> bitIndex) & 1;
	}

	/** Two-digit packed BCD (0x59) to its value (59). */
	public static int bcdToInt(byte b) {
		return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
	}

	/** 0..99 to two-digit packed BCD (59 to 0x59). */
	public static byte intToBCD(int value) {
		return (byte) ((((value / 10) % 10) << 4) | (value % 10));
	}

	/** Unsigned 16-bit value from data[0..1], LSB first. */
	public static int twoBytesToInt(byte[] data) {
		return twoBytesToIntLSB(data, 0);
	}

	/** Unsigned 16-bit value from data[0..1], LSB first. */
	public static int twoBytesToIntLSB(byte[] data) {
		return twoBytesToIntLSB(data, 0);
	}

	/** Unsigned 16-bit value from data[offset..offset+1], LSB first. */
	public static int twoBytesToIntLSB(byte[] data, int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
	}

	/** Signed (two's complement) 16-bit value from data[0..1], LSB first. */
	public static int twoBytesToIntLSBSigned(byte[] data) {
		return (short) twoBytesToIntLSB(data, 0);
	}

	/** Unsigned 16-bit value from data[0..1], MSB first. */
	public static int twoBytesToIntMSB(byte[] data) {
		return ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
	}

	/** 32-bit value from data[0..3], MSB first. */
	public static int fourBytesToInt(byte[] data) {
		return (int) fourBytesToLong(data);
	}

	/** Unsigned 32-bit value from data[0..3], MSB first. */
	public static long fourBytesToLong(byte[] data) {
		return ((data[0] & 0xFFL) << 24) | ((data[1] & 0xFFL) << 16) | ((data[2] & 0xFFL) << 8) | (data[3] & 0xFFL);
	}

	/** 32-bit value from data[0..3], LSB first. */
	public static int fourBytesToIntByLSBFirst(byte[] data) {
		return (int) fourBytesToLongByLSBFirst(data);
	}

	/** Unsigned 32-bit value from data[0..3], LSB first. */
	public static long fourBytesToLongByLSBFirst(byte[] data) {
		return (data[0] & 0xFFL) | ((data[1] & 0xFFL) << 8) | ((data[2] & 0xFFL) << 16) | ((data[3] & 0xFFL) << 24);
	}

	/** 64-bit value from data[0..7], LSB first. */
	public static long eightBytesToLongByLSBFirst(byte[] data) {
		long value = 0;
		for (int i = 7; i >= 0; i--) {
			value = (value << 8) | (data[i] & 0xFFL);
		}
		return value;
	}

	/** Writes the low 16 bits of value into dest[offset..offset+1], LSB first. */
	public static void intTo2Bytes(byte[] dest, int offset, int value) {
		dest[offset] = (byte) value;
		dest[offset + 1] = (byte) (value >> 8);
	}

	/** Writes the byte as an unsigned 16-bit value (0..255) into dest[offset..offset+1], LSB first. */
	public static void intTo2Bytes(byte[] dest, int offset, byte value) {
		intTo2Bytes(dest, offset, value & 0xFF);
	}

	/** Writes value into dest[offset..offset+3], LSB first. */
	public static void intTo4Bytes(byte[] dest, int offset, int value) {
		longTo4Bytes(dest, offset, value);
	}

	/** Writes the low 32 bits of value (e.g. seconds since 1970) into dest[offset..offset+3], LSB first. */
	public static void longTo4Bytes(byte[] dest, int offset, long value) {
		for (int i = 0; i < 4; i++) {
			dest[offset + i] = (byte) (value >> (8 * i));
		}
	}

	// ---- dates and times ----

	/*
	 * IPMI timestamps are seconds since 1970, LSB first. `sel time` sets them from the wall time read as GMT,
	 * so they are shown in GMT too.
	 */

	/** An IPMI timestamp as "MM/dd/yyyy HH:mm:ss"; one below 0x20000000 counts from the BMC's start: "HH:mm:ss". */
	public static String fourByteToDate(byte[] data) {
		long seconds = fourBytesToLongByLSBFirst(data);
		SimpleDateFormat f = new SimpleDateFormat(seconds < 0x20000000L ? "HH:mm:ss" : "MM/dd/yyyy HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(seconds * 1000));
	}

	/** An IPMI timestamp as "yyyy/MM/dd HH:mm:ss" (IPMIHealthCheckCommand parses it back with that pattern). */
	public static String fourByteToDateFormat2(byte[] data) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(fourBytesToLongByLSBFirst(data) * 1000));
	}

	/** Today as "yyyyMMdd" (used in file names). */
	public static String getDateShortString() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** Now as "HHmmss". */
	public static String getTimeShortString() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	/** Now as "yyyyMMddHHmmss". */
	public static String getDateTimeShortString() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** Now as "HH:mm:ss". */
	public static String getTimeString() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/*
	 * The two build dates below come as raw text padded with 00h (trim() drops it); both are shown as
	 * "MM/dd/yyyy", and text in another form is shown as it is.
	 */

	/** The BMC firmware's build date, compiler style ("Jul 14 2020", maybe followed by a time). */
	public static String transferDateFormat(String date) {
		String s = date.trim().replaceAll("\\s+", " ");
		SimpleDateFormat from = new SimpleDateFormat("MMM d yyyy", Locale.US);
		from.setLenient(false);
		try {
			return new SimpleDateFormat("MM/dd/yyyy").format(from.parse(s));
		} catch (ParseException e) {
			return s;
		}
	}

	/** The BIOS date, SMBIOS style "MM/dd/yy" or "MM/dd/yyyy". */
	public static String transferDateFormatFromBiosFormat(String date) {
		String s = date.trim();
		SimpleDateFormat from = new SimpleDateFormat("MM/dd/yy");
		from.setLenient(false);
		try {
			return new SimpleDateFormat("MM/dd/yyyy").format(from.parse(s));
		} catch (ParseException e) {
			return s;
		}
	}

	// ---- text input ----

	/** Dotted IPv4 address to its 4 bytes, first octet first; anything else throws NumberFormatException. */
	public static byte[] ipToBytes(String ip) {
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			throw new NumberFormatException("Invalid IP address: " + ip);
		}
		byte[] result = new byte[4];
		for (int i = 0; i < 4; i++) {
			int octet = Integer.parseInt(parts[i]);
			if (octet < 0 || octet > 255) {
				throw new NumberFormatException("Invalid IP address: " + ip);
			}
			result[i] = (byte) octet;
		}
		return result;
	}

	/** Dotted IPv4 address as an int, first octet most significant (255.255.255.0 is 0xFFFFFF00). */
	public static int ipToInt(String ip) {
		byte[] b = ipToBytes(ip);
		return (int) fourBytesToLong(b);
	}

	/** True for a non-empty string of decimal digits only. */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("[0-9]+");
	}

	/** A size in bytes as e.g. "512 GB", "1.8 TB" (1024 based). */
	public static String readableFileSize(long size) {
		if (size <= 0) {
			return "0";
		}
		String[] units = { "B", "KB", "MB", "GB", "TB", "PB", "EB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("#,##0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + " " + units[unit];
	}

	/** A product key typed as six groups of four hex digits: "4F15-1F39-BEB3-0EA5-2C14-41CF". */
	public static boolean validateKeyFormat(String key) {
		return key != null && key.matches("[0-9A-Fa-f]{4}(-[0-9A-Fa-f]{4}){5}");
	}

	/** The 12 bytes of a key in validateKeyFormat's form, in the order typed. */
	public static byte[] fromFormatKey(String key) {
		return hexToBytes(key.replace("-", ""));
	}
}
