package com.velvera.ipmi;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The reading conversion y = L[(M x + B 10^K1) 10^K2] of a full sensor record (IPMI 2.0, 36.3). */
class SDRRecordTest {

	/** a full sensor record "T": analog format, linearization, M, B, and the exponents K2 (high nibble) and K1 */
	private static SDRRecord record(int units1, int linearization, int m, int b, int exponents) {
		byte[] raw = new byte[49];
		raw[2] = 0x51;
		raw[3] = 0x01;
		raw[4] = 44;
		raw[12] = 0x01;
		raw[13] = 0x01;
		raw[20] = (byte) units1;
		raw[21] = 0x01;
		raw[23] = (byte) linearization;
		raw[24] = (byte) m;
		raw[26] = (byte) b;
		raw[29] = (byte) exponents;
		raw[47] = (byte) 0xC1;
		raw[48] = 'T';
		return SDRRecord.fromRaw(raw);
	}

	@Test
	void signedFormatsAndExponents() {
		// 2's complement, M=1: F6h is -10
		assertEquals(-10.0, record(0x80, 0, 1, 0, 0).calSensorReading((byte) 0xF6), 1e-9);
		// 1's complement, M=1: F6h is -9
		assertEquals(-9.0, record(0x40, 0, 1, 0, 0).calSensorReading((byte) 0xF6), 1e-9);
		// unsigned, M=6, K2=-2: C8h is 12.00
		assertEquals(12.0, record(0x00, 0, 6, 0, 0xE0).calSensorReading((byte) 0xC8), 1e-9);
		// B=5, K1=1: 2 + 5*10 = 52
		assertEquals(52.0, record(0x00, 0, 1, 5, 0x01).calSensorReading((byte) 0x02), 1e-9);
	}

	@Test
	void linearizationFunctions() {
		// 1/x: 4 gives 0.25
		assertEquals(0.25, record(0x00, 7, 1, 0, 0).calSensorReading((byte) 4), 1e-9);
		// x^2: 3 gives 9
		assertEquals(9.0, record(0x00, 8, 1, 0, 0).calSensorReading((byte) 3), 1e-9);
	}
}
