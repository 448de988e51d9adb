/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * Platform health jobs of a server BMC: the OEM PSU info command (30h/70h 79h), which reads a power supply's PMBus by
 * its bay over the I2C model; the graceful shutdown on battery backup power (30h/70h 8Dh, number chosen here, shared
 * with com.velvera.ipmi.IPMIAMIOEMCommand); the diagnostics (30h/A0h 32h) with the diagnostic image (option 20h) and
 * result (option 21h) as files of the 30h/A0h transfer (numbers chosen here, shared with DiagStartCommand and
 * DiagDownloadCommand); the maintenance event log (MEL), the transfer's file of option 22 (16h), from the profile's
 * mel key, and its clear (30h/28h, number chosen here, shared with com.velvera.ipmi.IPMIOEMCommand).
 */
package bmc;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Arrays;

public class Platform {
	static final int MEL = 22, DIAG_IMAGE = 0x20, DIAG_RESULT = 0x21;
	/** The diagnostic cases: item (DiagnosticCommand's numbers), name (7 characters at most). */
	private static final int[] ITEMS = {3, 8, 5};
	private static final String[] NAMES = {"CPU_STR", "MEM_STR", "FAN_SPD"};

	private final Device device;
	/** The shutdown timeout on battery backup power in seconds, and whether the shutdown is on. */
	public volatile int bbpTimeout;
	public volatile boolean bbpShutdown;
	/** The diagnostic case reached, -1 before any begin. */
	private int diagCase = -1;

	Platform(Device device) {
		this.device = device;
		bbpTimeout = Integer.parseInt(device.profile.getProperty("bbp.timeout", "0").trim());
		device.settings.files.put(MEL, device.profile.getProperty("mel", "").getBytes(StandardCharsets.ISO_8859_1));
		Device.Handler oem = device.handler(0x30, 0x70), file = device.handler(0x30, 0xA0);
		device.on(0x30, 0x70, rq -> rq[0] == 0x79 ? psuInfo(rq) : rq[0] == (byte) 0x8D ? bbpShutdown(rq) : oem.handle(rq));
		device.on(0x30, 0xA0, rq -> rq[0] == 0x32 ? diag(rq) : file.handle(rq));
		device.on(0x30, 0x28, rq -> {
			device.settings.files.put(MEL, new byte[0]);
			return BMC.cc(0);
		});
	}

	/**
	 * 79h, PSU index (bay 1-4), bus, slave address, read count, data to write: Master Write-Read of the supply in that
	 * bay, whose PMBus is at 78h or B0h + 2 (bay - 1); another address, or an empty bay, reads FFh bytes.
	 */
	private byte[] psuInfo(byte[] rq) {
		int bay = rq[1], slave = rq[3] & 0xFF;
		boolean inBay = bay >= 1 && bay <= 4 && (slave == 0x78 + 2 * (bay - 1) || slave == 0xB0 + 2 * (bay - 1));
		byte[] r = inBay ? device.handle(0x06, 0x52, Arrays.copyOfRange(rq, 2, rq.length)) : null;
		if (r == null || r[0] == (byte) 0x83) {
			r = new byte[1 + (rq[4] & 0xFF)];
			Arrays.fill(r, 1, r.length, (byte) 0xFF);
		}
		return r;
	}

	/** 8Dh: 00h gets the timeout (2 bytes, LSB first), 01h and a timeout turns the shutdown on, 02h off. */
	private byte[] bbpShutdown(byte[] rq) {
		switch (rq[1]) {
		case 0x00:
			return BMC.bytes(0, bbpTimeout, bbpTimeout >> 8);
		case 0x01:
			bbpTimeout = Device.u16(rq, 2);
			bbpShutdown = true;
			return BMC.cc(0);
		case 0x02:
			bbpShutdown = false;
			return BMC.cc(0);
		default:
			return BMC.cc(0xCC);
		}
	}

	/**
	 * 32h 00h: the status (revision, cases, current case, action 3 diagnosing, item, its name, the next case's name,
	 * progress %, time), a case further at each read after a begin; the last one puts the result file (a DiagHeader,
	 * then JSON) under option 21h. 32h 01h 00h: begin, D5h when no image was uploaded.
	 */
	private synchronized byte[] diag(byte[] rq) {
		if (rq[1] == 1) {
			if (device.settings.files.get(DIAG_IMAGE) == null) {
				return BMC.cc(0xD5);
			}
			diagCase = 0;
			device.settings.files.remove(DIAG_RESULT);
			return BMC.cc(0);
		}
		int n = ITEMS.length, c = diagCase < 0 ? 0 : diagCase < n ? ++diagCase : n;
		byte[] s = new byte[29];
		s[0] = 1;
		s[1] = (byte) n;
		s[2] = (byte) c;
		s[3] = (byte) (c == 0 ? 0 : 3);
		s[4] = (byte) (c == 0 ? 0 : ITEMS[c - 1]);
		if (c > 0) {
			System.arraycopy(NAMES[c - 1].getBytes(StandardCharsets.ISO_8859_1), 0, s, 5, NAMES[c - 1].length());
		}
		if (c < n) {
			System.arraycopy(NAMES[c].getBytes(StandardCharsets.ISO_8859_1), 0, s, 13, NAMES[c].length());
		}
		s[21] = (byte) (c * 100 / n);
		if (c == n && diagCase == n && !device.settings.files.containsKey(DIAG_RESULT)) {
			device.settings.files.put(DIAG_RESULT, result());
		}
		return Device.ok(s);
	}

	/** Signature $DIAG, revision 01h, the JSON's length and the time (year LSB first), reserved, checksum; the JSON. */
	private static byte[] result() {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < NAMES.length; i++) {
			json.append(i == 0 ? "" : ",").append("{\"item\":\"").append(new String[] {"CPU", "Memory", "Fan"}[i])
					.append("\",\"name\":\"").append(NAMES[i]).append("\",\"result\":\"Pass\"}");
		}
		byte[] j = json.append("]").toString().getBytes(StandardCharsets.ISO_8859_1);
		LocalDateTime t = LocalDateTime.now();
		int sum = 0;
		for (byte b : j) {
			sum += b & 0xFF;
		}
		byte[] header = BMC.concat("$DIAG".getBytes(StandardCharsets.ISO_8859_1), BMC.bytes(1), BMC.le(j.length),
				BMC.bytes(t.getYear(), t.getYear() >> 8, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()),
				new byte[13], BMC.bytes(sum, sum >> 8));
		return BMC.concat(header, j);
	}
}
