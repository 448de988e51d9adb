/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The device state that a profile file (java.util.Properties) loads, and the handlers that answer requests over it
 * by netFn and command. A handler takes the request data and returns the response data, completion code first;
 * adding one is a method here plus one on(netFn, cmd, this::method) line in the constructor.
 */
package bmc;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Device {
	@FunctionalInterface
	public interface Handler {
		byte[] handle(byte[] request);
	}

	public static final class User {
		public final int id;
		public String name;
		public String password;
		public int privilege;
		public boolean enabled;

		User(int id, String name, String password, int privilege, boolean enabled) {
			this.id = id;
			this.name = name;
			this.password = password;
			this.privilege = privilege;
			this.enabled = enabled;
		}

		/** The password as a key of n bytes, zero padded (16 for IPMI 1.5, 20 for RMCP+). */
		byte[] key(int n) {
			return Arrays.copyOf(password.getBytes(StandardCharsets.ISO_8859_1), n);
		}
	}

	private static final Pattern USER_NAME = Pattern.compile("user\\.(\\d+)\\.name");

	public final Properties profile = new Properties();
	/** Get Device ID response after the completion code: 15 bytes. */
	public final byte[] deviceId;
	/** The GUID, 16 bytes in the order the BMC sends them. */
	public final byte[] guid;
	public final Map<Integer, User> users = new TreeMap<>();
	/** System power: Chassis Control sets it; Get Chassis Status and Get ACPI Power State report it. */
	public volatile boolean powerOn = true;
	/** Power restore policy, bits 6:5 of the current power state: 0 stays off, 1 restores the previous state, 2 powers up. */
	public volatile int powerRestorePolicy;
	/** Last power event byte of Get Chassis Status; bit 4: the power went on by an IPMI command. */
	public volatile int lastPowerEvent;
	/** Misc. chassis state byte of Get Chassis Status (intrusion, front panel lockout, drive and fan faults, identify). */
	public volatile int miscChassisState;
	/** Front panel button capabilities and disable/enable status byte of Get Chassis Status. */
	public final int frontPanel;
	/** The last Chassis Control accepted: 0 power down, 1 up, 2 cycle, 3 hard reset, 4 diagnostic interrupt, 5 soft; -1 none. */
	public volatile int lastChassisControl = -1;
	/** Set Power Cycle Interval, in seconds. */
	public volatile int powerCycleInterval = 1;
	/** System boot options by parameter selector, the data as Get System Boot Options sends it; absent ones answer 80h. */
	public final Map<Integer, byte[]> bootOptions = new ConcurrentHashMap<>();
	/** Boot option selectors marked invalid / locked (bit 7 of the selector byte). */
	public final Set<Integer> bootOptionsInvalid = ConcurrentHashMap.newKeySet();
	private final Map<Integer, Handler> handlers = new HashMap<>();

	public Device(String profilePath) throws IOException {
		try (Reader r = Files.newBufferedReader(Paths.get(profilePath), StandardCharsets.ISO_8859_1)) {
			profile.load(r);
		}
		deviceId = hex(profile.getProperty("deviceid.raw", ""));
		guid = hex(profile.getProperty("guid", ""));
		if (deviceId.length != 15 || guid.length != 16) {
			throw new IOException(profilePath + ": deviceid.raw needs 15 bytes and guid 16");
		}
		powerRestorePolicy = Integer.parseInt(profile.getProperty("chassis.restorepolicy", "1").trim());
		frontPanel = Integer.parseInt(profile.getProperty("chassis.frontpanel", "00").trim(), 16);
		bootOptions.put(0, new byte[1]); // set in progress: set complete
		bootOptions.put(3, new byte[1]); // boot flag valid bit clearing
		bootOptions.put(4, new byte[2]); // boot info acknowledge: write mask (reads 00h), acknowledge data
		bootOptions.put(5, new byte[5]); // boot flags
		for (String key : profile.stringPropertyNames()) {
			Matcher m = USER_NAME.matcher(key);
			if (m.matches()) {
				int id = Integer.parseInt(m.group(1));
				String p = "user." + id + ".";
				users.put(id, new User(id, profile.getProperty(key), profile.getProperty(p + "password", ""),
						Integer.parseInt(profile.getProperty(p + "privilege", "15")),
						Boolean.parseBoolean(profile.getProperty(p + "enabled", "true"))));
			}
		}
		on(0x06, 0x01, this::getDeviceId);
		on(0x06, 0x08, this::getDeviceGuid);
		on(0x06, 0x37, this::getSystemGuid);
		on(0x06, 0x04, this::getSelfTestResults);
		on(0x06, 0x07, this::getAcpiPowerState);
		on(0x00, 0x01, this::getChassisStatus);
		on(0x00, 0x02, this::chassisControl);
		on(0x00, 0x08, this::setSystemBootOptions);
		on(0x00, 0x09, this::getSystemBootOptions);
		on(0x00, 0x0B, this::setPowerCycleInterval);
	}

	public void on(int netFn, int cmd, Handler handler) {
		handlers.put(netFn << 8 | cmd, handler);
	}

	/** The response data of a request, completion code first; C1h (invalid command) where no handler is. */
	public byte[] handle(int netFn, int cmd, byte[] request) {
		Handler h = handlers.get(netFn << 8 | cmd);
		return h == null ? new byte[] {(byte) 0xC1} : h.handle(request);
	}

	/** The enabled user of that name ("" for the null user), or null. */
	public User user(String name) {
		for (User u : users.values()) {
			if (u.enabled && u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private byte[] getDeviceId(byte[] rq) {
		return ok(deviceId);
	}

	private byte[] getDeviceGuid(byte[] rq) {
		return ok(guid);
	}

	private byte[] getSystemGuid(byte[] rq) {
		return ok(guid);
	}

	/** 55h: no error. */
	private byte[] getSelfTestResults(byte[] rq) {
		return BMC.bytes(0, 0x55, 0x00);
	}

	/** System power state S0/G0 (00h) when on, S5/G2 soft off (05h) when off; device power state D0 (00h). */
	private byte[] getAcpiPowerState(byte[] rq) {
		return BMC.bytes(0, powerOn ? 0x00 : 0x05, 0x00);
	}

	private byte[] getChassisStatus(byte[] rq) {
		return BMC.bytes(0, (powerRestorePolicy & 3) << 5 | (powerOn ? 1 : 0), lastPowerEvent, miscChassisState, frontPanel);
	}

	/** A power cycle of a system that is off does nothing and answers D5h, as the specification recommends. */
	private byte[] chassisControl(byte[] rq) {
		int c = rq[0] & 0x0F;
		if (c > 5) {
			return BMC.cc(0xCC);
		}
		if (c == 2 && !powerOn) {
			return BMC.cc(0xD5);
		}
		if (c == 1 && !powerOn || c == 2) {
			lastPowerEvent = 0x10;
		}
		if (c == 0 || c == 5) {
			powerOn = false;
		} else if (c == 1 || c == 2) {
			powerOn = true;
		}
		lastChassisControl = c;
		return BMC.cc(0);
	}

	/** Bit 7 of the selector marks the parameter invalid / locked; parameter 4 writes through its mask (data 1). */
	private byte[] setSystemBootOptions(byte[] rq) {
		int sel = rq[0] & 0x7F;
		byte[] old = bootOptions.get(sel);
		if (old == null) {
			return BMC.cc(0x80);
		}
		byte[] data = Arrays.copyOfRange(rq, 1, rq.length);
		if (data.length != old.length) {
			return BMC.cc(0xC7);
		}
		if (sel == 0) {
			int state = data[0] & 3;
			if (state == 3) {
				return BMC.cc(0xCC);
			}
			if (state == 1 && (old[0] & 3) != 0) {
				return BMC.cc(0x81);
			}
			data[0] = (byte) (state == 2 ? 0 : state); // a commit write completes: parameters take effect when written
		} else if (sel == 4) {
			data = BMC.bytes(0, old[1] & ~data[0] | data[1] & data[0]);
		}
		bootOptions.put(sel, data);
		if ((rq[0] & 0x80) != 0) {
			bootOptionsInvalid.add(sel);
		} else {
			bootOptionsInvalid.remove(sel);
		}
		return BMC.cc(0);
	}

	/** Parameter version 01h, the selector (bit 7: invalid / locked), the data; set and block selectors are ignored. */
	private byte[] getSystemBootOptions(byte[] rq) {
		int sel = rq[0] & 0x7F;
		byte[] data = bootOptions.get(sel);
		if (data == null) {
			return BMC.cc(0x80);
		}
		return BMC.concat(BMC.bytes(0, 0x01, (bootOptionsInvalid.contains(sel) ? 0x80 : 0) | sel), data);
	}

	private byte[] setPowerCycleInterval(byte[] rq) {
		powerCycleInterval = rq[0] & 0xFF;
		return BMC.cc(0);
	}

	static byte[] ok(byte[] data) {
		byte[] r = new byte[data.length + 1];
		System.arraycopy(data, 0, r, 1, data.length);
		return r;
	}

	static byte[] hex(String s) {
		String[] parts = s.trim().split("\\s+");
		if (parts[0].isEmpty()) {
			return new byte[0];
		}
		byte[] b = new byte[parts.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return b;
	}
}
