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
import java.util.TreeMap;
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
