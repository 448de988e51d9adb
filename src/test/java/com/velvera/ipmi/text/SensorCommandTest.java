package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import bmc.Device;

class SensorCommandTest extends StandInTest {

	@Test
	void sensorReadingsAreConvertedWithEachRecordsFactors() throws Exception {
		String out = run("ipmi sensor");
		assertTrue(out.matches("(?s).*OK +\\| \\(1\\) CPU Temp +\\| +45C/113F \\| +5C/41F \\| +85C/185F \\|.*"), out);
		assertTrue(out.matches("(?s).*OK +\\| \\(2\\) 12V +\\| +12.0 V \\| +10.74 V \\| +13.26 V \\|.*"), out);
		assertTrue(out.matches("(?s).*OK +\\| \\(3\\) FAN1 +\\| +3500 RPM \\| +500 RPM \\| +12600 RPM \\|.*"), out);
		assertTrue(out.contains("Presence detected"), out);
		assertEquals(0, statusCode);
	}

	@Test
	void aRecordWhoseReservationIsCancelledMidwayIsReadAgain() throws Exception {
		Device.Handler getSdr = bmc.device().handler(0x0A, 0x23);
		boolean[] cancelled = {false};
		bmc.device().on(0x0A, 0x23, rq -> {
			if (rq[4] == 8 && !cancelled[0]) {
				cancelled[0] = true;
				return new byte[] {(byte) 0xC5};
			}
			return getSdr.handle(rq);
		});
		assertTrue(run("ipmi sensor").matches("(?s).*OK +\\| \\(1\\) CPU Temp +\\| +45C/113F \\|.*"));
		cancelled[0] = false;
		String sel = run("sel list");
		assertTrue(sel.contains("CPU Temp"), sel);
	}

	@Test
	void fullListingShowsAllThresholds() throws Exception {
		String out = run("ipmi sensor --full");
		assertTrue(out.matches("(?s).*12V +\\| +12.0 V \\| +10.2 V \\| +10.74 V \\| +13.26 V \\| +13.8 V \\|.*"), out);
	}

	@Test
	void aReadingOutsideItsCriticalThresholdsFails() throws Exception {
		bmc.device().sensorReadings.put(3, 0x09); // FAN1 450 RPM, below its lower critical 500
		assertTrue(run("ipmi sensor").matches("(?s).*Fail +\\| \\(3\\) FAN1 +\\| +450 RPM.*"));
		assertTrue(run("healthCheck").matches("(?s).*FAN1 +\\| +Fail \\|.*"));
	}

	@Test
	void healthCheckListsTheComponents() throws Exception {
		String out = run("healthCheck");
		assertTrue(out.matches("(?s).*CPU +\\| +OK \\|.*FAN1 +\\| +OK \\|.*Power Supply State +\\| +ON \\|.*"), out);
		assertEquals(0, statusCode);
	}

	@Test
	void deleteSdrRemovesTheRecordAndRejectsAnUnknownOne() throws Exception {
		assertEquals("Done", run("ipmi delsdr 7").trim());
		assertFalse(bmc.device().sdrs.containsKey(7));
		assertTrue(run("ipmi delsdr 77").contains("Delete SDR failed"));
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
		run("ipmi delsdr x");
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}
}
