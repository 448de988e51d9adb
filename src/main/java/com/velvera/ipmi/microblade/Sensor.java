/*
 * Holds one 12-byte sensor record and converts its raw bytes into engineering values with the
 * linear formula (M·x + B·10^bexp)·10^rexp. fromRaw splits the record into its fields; m(), b(),
 * k1() and k2() sign-extend the packed parts; calSensorReading combines them; and getStatusString
 * compares the converted reading with the converted thresholds.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

import java.text.DecimalFormat;

/**
 * The Class Sensor.
 * 
 */
public class Sensor extends AbstractModuleInfo {

	public static final int SENSOR_LENGTH = 12;
	
	public byte reading; // sensor
	/**
	 * Only the low 10 bits of these two bytes are used, and m() treats bit 9 as the sign.
	 */
	public byte[] m; // 10-bit, 2's complement
	public byte[] b; // 10-bit, 2's compement
	public byte k1; // bexp, 4-bit, 2's complement
	public byte k2; // rexp, 4-bit, 2's complement
	public byte min;
	public byte max;
	public byte readingType;
	public byte[] reserved; // 3bytes

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		int index = 0;
		reading = raw[index++];
		m = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		b = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		// k1 and k2 both copy the same byte at offset 5: k1() takes its low nibble as bexp and
		// k2() its high nibble as rexp.
		k1 = raw[index];
		k2 = raw[index++];
		min = raw[index++];
		max = raw[index++];
		readingType = raw[index++];
		reserved = ByteUtility.getBytes(raw, index, 3);
		index += 4;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("reading =" + reading + "(" + ByteUtility.byteToHex(reading) + "h)");
		sb.append("\nm =" + m() + "(" + ByteUtility.bytesToHex(m) + "h)");
		sb.append("\nb =" + b() + "(" + ByteUtility.bytesToHex(b) + "h)");
		sb.append("\nk1 =" + k1 + "(" + ByteUtility.byteToHex(k1) + "h)");
		sb.append("\nk1 =" + k1());
		sb.append("\nk2 =" + k2());
		sb.append("\nmin =" + min + "(" + ByteUtility.byteToHex(min) + "h)");
		sb.append("\nmax =" + max + "(" + ByteUtility.byteToHex(max) + "h)");
		sb.append("\nreserved =" + ByteUtility.bytesToHex(reserved));
		sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
		return sb.toString();
	}

	public int m() {
		int tempM = ByteUtility.twoBytesToInt(m);
		int temp = tempM & 0x3FF;
		// A set bit 9 means negative: 0x3FF gives -(0x200 - 0x1FF) = -1, and 0x200 gives -512.
		if (temp >= 0x200) {
			return -(0x200 - (temp & 0x1FF));
		}
		return temp;
	}

	public int b() {
		int tempB = ByteUtility.twoBytesToInt(b);
		int temp = tempB & 0x3FF;
		if (temp >= 0x200) {
			return -(0x200 - (temp & 0x1FF));
		}
		return temp;
	}

	public byte k1() {
		byte bexp = (byte) (k1 & 0xF);
		if (bexp >= (1 << 3)) {
			bexp = (byte) -((1 << 3) - (bexp & ((1 << 3) - 1)));
		}
		return bexp;
	}

	public byte k2() {
		// Example: a byte of 0xE0 gives the nibble 14, which becomes -(8 - 6) = -2.
		byte rexp = (byte) ((k2 & 0xF0) >> 4);
		if (rexp >= (1 << 3)) {
			rexp = (byte) -((1 << 3) - (rexp & ((1 << 3) - 1)));
		}
		return rexp;
	}

	/**
	 * The mask makes the byte unsigned. With M=1, B=0 and zero exponents, raw 0xC8 gives "200"
	 * here, while getHumanReadingWithSign gives "-56" for the same byte.
	 */
	public String getHumanReading(int reading) {
		return new DecimalFormat("#.###").format(calSensorReading(reading & 0xFF));
	}

	public String getHumanReadingWithSign(int reading) {
		return new DecimalFormat("#.###").format(calSensorReading(reading));
	}

	public double calSensorReading(int reading) {
		// linear conversion: (M * x + B * 10^bexp) * 10^rexp
		double rawx = (m() * reading + b() * Math.pow(10, k1())) * Math.pow(10, k2());
		return rawx;
	}

	public String getStatusString(boolean sign) {
		// The reading is always taken as unsigned; the sign flag only changes how the thresholds
		// are read.
		double read = calSensorReading(reading & 0xFF);
		double minimum;
		double maximum;
		if (sign) {
			minimum = calSensorReading(min);
			maximum = calSensorReading(max);
		} else {
			minimum = calSensorReading(min & 0xFF);
			maximum = calSensorReading(max & 0xFF);
		}
		
		if (read == 0) {
			return "N/A";
		} else if (read > maximum && maximum != 0) {
			return "Higher High CT";
		} else if (read < minimum) {
			return "Lower Low CT";
		} else {
			return "Normal";
		}
	}
}
