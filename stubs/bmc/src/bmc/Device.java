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
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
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
		/** Bits 6:4 of the Get User Access access byte: callback only, link authentication, IPMI messaging. */
		public int access;

		User(int id, String name, String password, int privilege, boolean enabled, int access) {
			this.id = id;
			this.name = name;
			this.password = password;
			this.privilege = privilege;
			this.enabled = enabled;
			this.access = access;
		}

		/** The password as a key of n bytes, zero padded (16 for IPMI 1.5, 20 for RMCP+). */
		byte[] key(int n) {
			return Arrays.copyOf(password.getBytes(StandardCharsets.ISO_8859_1), n);
		}
	}

	private static final Pattern USER_NAME = Pattern.compile("user\\.(\\d+)\\.name");
	private static final Pattern RECORD = Pattern.compile("(sdr|sel)\\.\\d+");
	private static final Pattern SENSOR = Pattern.compile("sensor\\.(\\p{XDigit}{2})");
	private static final Pattern IPMB = Pattern.compile("ipmb\\.(\\p{XDigit}{2})\\.deviceid\\.raw");
	private static final Pattern PARAMETER =
			Pattern.compile("(lan|pef)\\.(\\p{XDigit}{2})(?:\\.(\\p{XDigit}{2})(?:-(\\p{XDigit}{2}))?)?");
	private static final Pattern DNS = Pattern.compile("dns\\.(0[0-2])");
	private static final Pattern DCMI = Pattern.compile("dcmi\\.(\\p{XDigit}{2})");

	/**
	 * Configuration parameters as the LAN and PEF commands keep them: each parameter's data (without the set selector
	 * byte) by parameter << 8 | set selector, the set selector 0 for a parameter that has none.
	 */
	public static final class Parameters {
		public final Map<Integer, byte[]> data = new ConcurrentHashMap<>();
		/** The parameters that take a set selector: their request and response data start with it. */
		final Set<Integer> selected = ConcurrentHashMap.newKeySet();

		public byte[] get(int param, int sel) {
			return data.get(param << 8 | (selected.contains(param) ? sel : 0));
		}

		/**
		 * Revision 11h, then the data (the set selector first); an unknown parameter answers 80h, an unknown set
		 * selector C9h.
		 */
		byte[] read(int param, int sel, boolean revisionOnly) {
			byte[] d = get(param, sel);
			if (revisionOnly) {
				return BMC.bytes(0, 0x11);
			}
			if (d == null) {
				return BMC.cc(selected.contains(param) ? 0xC9 : 0x80);
			}
			return BMC.concat(BMC.bytes(0, 0x11), selected.contains(param) ? BMC.bytes(sel) : new byte[0], d);
		}

		/**
		 * Writes the data from rq[at] on (the set selector first) over the parameter's bytes; fewer bytes keep the rest
		 * (read-only ones, such as the status of an IPv6 address), more answer C7h.
		 */
		byte[] write(int param, byte[] rq, int at) {
			boolean s = selected.contains(param);
			int key = param << 8 | (s ? rq[at] & 0xFF : 0);
			byte[] old = data.get(key), d = Arrays.copyOfRange(rq, s ? at + 1 : at, rq.length);
			if (old == null) {
				return BMC.cc(s ? 0xC9 : 0x80);
			}
			if (d.length > old.length) {
				return BMC.cc(0xC7);
			}
			byte[] v = old.clone();
			System.arraycopy(d, 0, v, 0, d.length);
			data.put(key, v);
			return BMC.cc(0);
		}
	}
	private static final Pattern FRU = Pattern.compile("fru\\.(\\d+)\\.raw");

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
	/** The SDR repository: each record from its record ID on (IPMI 2.0 section 43), by record ID. */
	public final NavigableMap<Integer, byte[]> sdrs = new ConcurrentSkipListMap<>();
	/** Raw readings and the state bits (14:0) of discrete sensors, by sensor number. */
	public final Map<Integer, Integer> sensorReadings = new ConcurrentHashMap<>();
	public final Map<Integer, Integer> sensorStates = new ConcurrentHashMap<>();
	/** The SEL: 16-byte entries, record ID first, by record ID. */
	public final NavigableMap<Integer, byte[]> sel = new ConcurrentSkipListMap<>();
	/** SDR repository size in bytes, SEL size in entries, user IDs, sessions the BMC can hold. */
	public final int sdrCapacity, selCapacity, maxUsers, maxSessions;
	/** Reservation IDs (0: none yet); each Reserve SDR Repository / Reserve SEL gives a new one and cancels the last. */
	public volatile int sdrReservation, selReservation;
	/** Most recent addition and erase timestamps of the SDR repository and the SEL (FFFFFFFFh: none). */
	public volatile int sdrAddTime, sdrEraseTime = -1, selAddTime = -1, selEraseTime = -1;
	/** The SEL clock, in seconds ahead of the host clock. */
	public volatile long selClockOffset;
	/** Satellite controllers on the primary IPMB: their Get Device ID response data by slave address. */
	public final Map<Integer, byte[]> ipmbDeviceIds = new TreeMap<>();
	/** The Intel ME with the Node Manager, when a controller is at 2Ch: it answers requests for 2Ch and the BMC's 2Eh ones. */
	public final ME me;
	/** The MicroBlade enclosure, when the profile is a MicroBlade CMM's (microblade.* keys); its handlers replace the server's. */
	public final MicroBladeCMM microBlade;
	/** The SuperBlade CMM and its enclosure, when the profile is a SuperBlade CMM's (its cmm.slot key: cmm.properties), else null. */
	public final SuperBladeCMM superBlade;
	/** Cold Reset commands accepted. */
	public volatile int coldResets;
	/** Watchdog: set once (else Reset answers 80h), running, and the Set Watchdog Timer fields as Get reports them. */
	public volatile boolean watchdogSet, watchdogRunning;
	public volatile int watchdogUse, watchdogActions, watchdogPretimeout, watchdogExpired, watchdogInitial;
	/** FRU devices: each one's storage, a byte image zero padded to its size, by FRU device ID. */
	public final Map<Integer, byte[]> frus = new ConcurrentHashMap<>();
	/** FRU writes are locked (30h/06h 01h) until unlocked (00h); a write while locked answers D5h. */
	public volatile boolean fruLocked = true;
	/** Fan speed mode (30h/45h: 0 standard, 1 full, 2 optimal, 3 PUE2 optimal, 4 heavy IO, 5 PUE3 optimal). */
	public volatile int fanMode;
	/** The fan speed modes the BMC accepts, bit n for mode n. */
	public final int fanModes;
	/** System Info Parameter 1 (06h/59h get, 06h/58h set): the system firmware (BIOS) version string, ASCII. */
	public volatile byte[] biosVersion;
	private int watchdogLeft;
	private long watchdogStart;
	/** LAN configuration parameters of channel 1 and PEF configuration parameters. */
	public final Parameters lan = new Parameters(), pef = new Parameters();
	/** OEM 30h/68h 09h: IPv6 mode (0 stateless, 1 stateful), autoconfiguration (0 off, 1 on) and the DUID. */
	public volatile int ipv6Mode, ipv6AutoConfig;
	public final byte[] ipv6Duid;
	/** OEM 30h/68h 0Ah: the DNS servers as text ("" none) by number: 00h IPv4 primary, 01h IPv6, 02h IPv4 secondary. */
	public final Map<Integer, String> dnsServers = new ConcurrentHashMap<>();
	/** Get DCMI Capabilities Info (2Ch/01h): the DCMI version (major, minor), the parameter revision, each parameter's data. */
	public final byte[] dcmiVersion;
	public final int dcmiRevision;
	public final Map<Integer, byte[]> dcmiParameters = new ConcurrentHashMap<>();
	/** DCMI Management Controller Identifier String (2Ch/09h get, 0Ah set): ASCII, at most 16 bytes (dcmi.mcid). */
	public volatile byte[] mcId;
	/** OEM settings: host name, KCS, LAN interface, service ports, the files of the 30h/A0h transfer. */
	public final Settings settings;
	/** The disks, NVMe SSDs, RAID VPD and SMBIOS table the BMC reports, and the host service TAS it relays. */
	public final Storage storage;
	public final Host host;
	/** PSU info, graceful shutdown on battery backup power, diagnostics, the maintenance event log. */
	public final Platform platform;
	/** Firmware updates of the power supplies, VRMs and Twin MCU on the I2C buses. */
	public final I2CUpdate i2cUpdate;
	/** BIOS info, the BIOS update start, the Node product key and the SW FRU of the product keys. */
	public final Bios bios;
	/** The AMI flash sequence (AMI GUIDs) and the Peppercon firmware upgrade (Peppercon, SIM and CMM GUIDs), else null. */
	public final AMIFlash amiFlash;
	public final Peppercon peppercon;
	/** The SIM virtual media (Peppercon GUIDs), else null. */
	public final VirtualMedia virtualMedia;
	/** Serial over LAN: its parameters, the users' payload access and the session that holds the payload. */
	public final SOL sol;
	/** The remote console (KVM) and its session tokens (32h/B0h); it listens once asked (BMC option --kvm). */
	public final Console console;
	/** The virtual media of the AMI and ATEN redirection clients and the attach mode. */
	public final MediaRedirection media;
	private final Map<Integer, Handler> handlers = new HashMap<>();

	public Device(String profilePath) throws IOException {
		this(load(profilePath), profilePath);
	}

	private static Properties load(String profilePath) throws IOException {
		Properties profile = new Properties();
		try (Reader r = Files.newBufferedReader(Paths.get(profilePath), StandardCharsets.ISO_8859_1)) {
			profile.load(r);
		}
		String base = profile.getProperty("base");
		if (base != null) { // a profile that changes some keys of another one (base), in the same folder
			Properties own = (Properties) profile.clone();
			try (Reader r = Files.newBufferedReader(Paths.get(profilePath).resolveSibling(base.trim()), StandardCharsets.ISO_8859_1)) {
				profile.load(r);
			}
			profile.putAll(own);
		}
		return profile;
	}

	/** A device of a profile already read (a SuperBlade CMM's blade BMCs: bmc.SuperBladeCMM); profilePath names it. */
	public Device(Properties loaded, String profilePath) throws IOException {
		profile.putAll(loaded);
		deviceId = hex(profile.getProperty("deviceid.raw", ""));
		guid = hex(profile.getProperty("guid", ""));
		if (deviceId.length != 15 || guid.length != 16) {
			throw new IOException(profilePath + ": deviceid.raw needs 15 bytes and guid 16");
		}
		powerRestorePolicy = Integer.parseInt(profile.getProperty("chassis.restorepolicy", "1").trim());
		frontPanel = Integer.parseInt(profile.getProperty("chassis.frontpanel", "00").trim(), 16);
		miscChassisState = Integer.parseInt(profile.getProperty("chassis.misc", "40").trim(), 16);
		bootOptions.put(0, new byte[1]); // set in progress: set complete
		bootOptions.put(3, new byte[1]); // boot flag valid bit clearing
		bootOptions.put(4, new byte[2]); // boot info acknowledge: write mask (reads 00h), acknowledge data
		bootOptions.put(5, new byte[5]); // boot flags
		sdrCapacity = Integer.parseInt(profile.getProperty("sdr.capacity", "4096").trim());
		selCapacity = Integer.parseInt(profile.getProperty("sel.capacity", "512").trim());
		maxUsers = Integer.parseInt(profile.getProperty("users.max", "10").trim());
		maxSessions = Integer.parseInt(profile.getProperty("sessions.max", "4").trim());
		ipv6Mode = Integer.parseInt(profile.getProperty("ipv6.mode", "0").trim());
		ipv6AutoConfig = Integer.parseInt(profile.getProperty("ipv6.autoconfig", "1").trim());
		ipv6Duid = hex(profile.getProperty("ipv6.duid", ""));
		fanMode = Integer.parseInt(profile.getProperty("fan.mode", "0").trim());
		fanModes = Integer.parseInt(profile.getProperty("fan.modes", "3F").trim(), 16);
		dcmiVersion = hex(profile.getProperty("dcmi.version", "01 05"));
		dcmiRevision = Integer.parseInt(profile.getProperty("dcmi.revision", "02").trim(), 16);
		mcId = profile.getProperty("dcmi.mcid", "").trim().getBytes(StandardCharsets.ISO_8859_1);
		biosVersion = profile.getProperty("sysinfo.biosver", "").trim().getBytes(StandardCharsets.ISO_8859_1);
		for (String key : profile.stringPropertyNames()) {
			Matcher m;
			if ((m = USER_NAME.matcher(key)).matches()) {
				int id = Integer.parseInt(m.group(1));
				String p = "user." + id + ".";
				users.put(id, new User(id, profile.getProperty(key), profile.getProperty(p + "password", ""),
						Integer.parseInt(profile.getProperty(p + "privilege", "15")),
						Boolean.parseBoolean(profile.getProperty(p + "enabled", "true")),
						Integer.parseInt(profile.getProperty(p + "access", "30").trim(), 16)));
			} else if ((m = RECORD.matcher(key)).matches()) {
				byte[] v = hex(profile.getProperty(key));
				boolean isSdr = m.group(1).equals("sdr");
				if (isSdr ? v.length < 5 || (v[4] & 0xFF) != v.length - 5 : v.length != 16) {
					throw new IOException(profilePath + ": " + key + " has a wrong length");
				}
				(isSdr ? sdrs : sel).put(u16(v, 0), v);
				if (!isSdr && (selAddTime == -1 || BMC.le32(v, 3) - selAddTime > 0)) {
					selAddTime = BMC.le32(v, 3);
				}
			} else if ((m = SENSOR.matcher(key)).matches()) {
				int n = Integer.parseInt(m.group(1), 16);
				byte[] v = hex(profile.getProperty(key));
				sensorReadings.put(n, v[0] & 0xFF);
				sensorStates.put(n, v.length < 3 ? 0 : u16(v, 1) & 0x7FFF);
			} else if ((m = IPMB.matcher(key)).matches()) {
				ipmbDeviceIds.put(Integer.parseInt(m.group(1), 16), hex(profile.getProperty(key)));
			} else if ((m = PARAMETER.matcher(key)).matches()) {
				Parameters p = m.group(1).equals("lan") ? lan : pef;
				int param = Integer.parseInt(m.group(2), 16);
				int first = m.group(3) == null ? 0 : Integer.parseInt(m.group(3), 16);
				int last = m.group(4) == null ? first : Integer.parseInt(m.group(4), 16);
				if (m.group(3) != null) {
					p.selected.add(param);
				}
				for (int sel = first; sel <= last; sel++) {
					p.data.put(param << 8 | sel, hex(profile.getProperty(key)));
				}
			} else if ((m = DCMI.matcher(key)).matches()) {
				dcmiParameters.put(Integer.parseInt(m.group(1), 16), hex(profile.getProperty(key)));
			} else if ((m = DNS.matcher(key)).matches()) {
				dnsServers.put(Integer.parseInt(m.group(1), 16), profile.getProperty(key).trim());
			} else if ((m = FRU.matcher(key)).matches()) {
				byte[] v = hex(profile.getProperty(key));
				String size = profile.getProperty("fru." + m.group(1) + ".size", "" + v.length);
				frus.put(Integer.parseInt(m.group(1)), Arrays.copyOf(v, Integer.parseInt(size.trim())));
			}
		}
		sdrAddTime = selTime();
		me = ipmbDeviceIds.containsKey(ME.ADDRESS) ? new ME(this) : null;
		on(0x06, 0x01, this::getDeviceId);
		on(0x06, 0x08, this::getDeviceGuid);
		on(0x06, 0x37, this::getSystemGuid);
		on(0x06, 0x04, this::getSelfTestResults);
		on(0x06, 0x07, this::getAcpiPowerState);
		on(0x00, 0x01, this::getChassisStatus);
		on(0x00, 0x02, this::chassisControl);
		on(0x00, 0x04, this::chassisIdentify);
		on(0x30, 0x03, this::clearChassisIntrusion);
		on(0x30, 0x64, rq -> BMC.cc(0xD5)); // BIOS update supported, no upgrade to cancel and no Node product key: D5h
		on(0x30, 0x6A, rq -> BMC.bytes(0, 0, 0)); // product key state: not activated; no key makes it 01h
		on(0x00, 0x08, this::setSystemBootOptions);
		on(0x00, 0x09, this::getSystemBootOptions);
		on(0x00, 0x0B, this::setPowerCycleInterval);
		on(0x0A, 0x20, this::getSdrRepositoryInfo);
		on(0x0A, 0x22, this::reserveSdrRepository);
		on(0x0A, 0x23, this::getSdr);
		on(0x0A, 0x26, this::deleteSdr);
		on(0x04, 0x2D, this::getSensorReading);
		on(0x04, 0x27, this::getSensorThresholds);
		on(0x0A, 0x40, this::getSelInfo);
		on(0x0A, 0x42, this::reserveSel);
		on(0x0A, 0x43, this::getSelEntry);
		on(0x0A, 0x44, this::addSelEntry);
		on(0x0A, 0x47, this::clearSel);
		on(0x0A, 0x48, this::getSelTime);
		on(0x0A, 0x49, this::setSelTime);
		on(0x06, 0x44, this::getUserAccess);
		on(0x06, 0x43, this::setUserAccess);
		on(0x06, 0x46, this::getUserName);
		on(0x06, 0x45, this::setUserName);
		on(0x06, 0x47, this::setUserPassword);
		on(0x06, 0x02, this::coldReset);
		on(0x06, 0x24, this::setWatchdogTimer);
		on(0x06, 0x25, this::getWatchdogTimer);
		on(0x06, 0x22, this::resetWatchdogTimer);
		on(0x0C, 0x01, this::setLanParameter);
		on(0x0C, 0x02, this::getLanParameter);
		on(0x04, 0x12, this::setPefParameter);
		on(0x04, 0x13, this::getPefParameter);
		on(0x30, 0x68, this::oemSetting);
		on(0x0A, 0x10, this::getFruInventoryAreaInfo);
		on(0x0A, 0x11, this::readFruData);
		on(0x0A, 0x12, this::writeFruData);
		on(0x30, 0x06, this::setFruLock);
		on(0x30, 0x45, this::fanSpeedMode);
		on(0x30, 0xA0, this::bmcFile);
		on(0x2C, 0x01, this::getDcmiCapabilitiesInfo);
		on(0x2C, 0x02, rq -> me == null ? BMC.cc(0xC1) : me.handle(0x2C, 0x02, rq)); // DCMI power reading: the ME's
		on(0x2C, 0x09, this::getMcIdString);
		on(0x2C, 0x0A, this::setMcIdString);
		on(0x06, 0x59, this::getSystemInfo);
		on(0x06, 0x58, this::setSystemInfo);
		settings = new Settings(this);
		on(0x30, 0x70, settings::webSetting);
		on(0x30, 0x21, rq -> ok(hex(profile.getProperty("sysmac.21", ""))));
		on(0x30, 0x22, rq -> ok(hex(profile.getProperty("sysmac.22", ""))));
		on(0x30, 0x23, rq -> ok(profile.getProperty("firmware.build", "").getBytes(StandardCharsets.ISO_8859_1)));
		on(0x30, 0x24, rq -> ok(profile.getProperty("bios.date", "").getBytes(StandardCharsets.ISO_8859_1)));
		new I2C(this);
		storage = new Storage(this);
		host = new Host(this);
		platform = new Platform(this);
		i2cUpdate = new I2CUpdate(this);
		bios = new Bios(this);
		sol = new SOL(this);
		amiFlash = AMIFlash.isAMIGUID(guid) ? new AMIFlash(this) : null;
		peppercon = Peppercon.isPepperconGUID(guid) ? new Peppercon(this) : null;
		virtualMedia = Peppercon.isPepperconGUID(guid) ? new VirtualMedia(this, profilePath) : null;
		console = new Console(this);
		media = new MediaRedirection(this);
		microBlade = profile.getProperty("microblade.backplane") == null ? null : new MicroBladeCMM(this);
		superBlade = profile.getProperty("cmm.slot") == null ? null : new SuperBladeCMM(this);
	}

	public void on(int netFn, int cmd, Handler handler) {
		handlers.put(netFn << 8 | cmd, handler);
	}

	/** The handler of a request, or null: a handler that takes over some requests hands the others on to it. */
	public Handler handler(int netFn, int cmd) {
		return handlers.get(netFn << 8 | cmd);
	}

	/** The response data of a request, completion code first; C1h (invalid command) where no handler is. */
	public byte[] handle(int netFn, int cmd, byte[] request) {
		Handler h = handlers.get(netFn << 8 | cmd);
		watchdogCountdown();
		if (h == null && netFn == 0x2E && me != null) {
			return me.handle(netFn, cmd, request);
		}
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

	/** Identify state, bits 5:4 of the misc. chassis state: 0 off (interval 0), 1 on for the interval, 2 on until off (force). */
	private byte[] chassisIdentify(byte[] rq) {
		int state = rq.length > 1 && (rq[1] & 1) != 0 ? 2 : rq.length > 0 && rq[0] == 0 ? 0 : 1;
		miscChassisState = miscChassisState & ~0x30 | state << 4;
		return BMC.cc(0);
	}

	/** OEM 30h/03h: clears the intrusion bit of Get Chassis Status and the state of the physical security (05h) sensors. */
	private byte[] clearChassisIntrusion(byte[] rq) {
		miscChassisState &= ~1;
		for (byte[] r : sdrs.values()) {
			if ((r[3] == 0x01 || r[3] == 0x02) && r[12] == 0x05) {
				sensorStates.put(r[7] & 0xFF, 0);
			}
		}
		return BMC.cc(0);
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

	/** SDR version 51h, record count, free space, addition and erase timestamps; non-modal, Delete SDR, Reserve. */
	private byte[] getSdrRepositoryInfo(byte[] rq) {
		int n = sdrs.size(), free = sdrCapacity - sdrs.values().stream().mapToInt(r -> r.length).sum();
		return BMC.concat(BMC.bytes(0, 0x51, n, n >> 8, free, free >> 8), BMC.le(sdrAddTime), BMC.le(sdrEraseTime),
				BMC.bytes(0x2A));
	}

	private byte[] reserveSdrRepository(byte[] rq) {
		sdrReservation = sdrReservation % 0xFFFF + 1;
		return BMC.bytes(0, sdrReservation, sdrReservation >> 8);
	}

	private byte[] getSdr(byte[] rq) {
		return getRecord(sdrs, sdrReservation, rq);
	}

	/** Reservation, record ID; answers the deleted record's ID. */
	private byte[] deleteSdr(byte[] rq) {
		int id = u16(rq, 2);
		if (u16(rq, 0) != sdrReservation || sdrReservation == 0) {
			return BMC.cc(0xC5);
		}
		if (sdrs.remove(id) == null) {
			return BMC.cc(0xCB);
		}
		sdrEraseTime = selTime();
		return BMC.bytes(0, id, id >> 8);
	}

	/**
	 * Get SDR / Get SEL Entry: reservation (needed when given or reading from an offset), record ID (0000h first, FFFFh
	 * last), offset, bytes to read (FFh: to the end); answers the next record ID (FFFFh after the last) and the bytes.
	 */
	private static byte[] getRecord(NavigableMap<Integer, byte[]> records, int reservation, byte[] rq) {
		int resv = u16(rq, 0), id = u16(rq, 2), offset = rq[4] & 0xFF, count = rq[5] & 0xFF;
		if ((resv != 0 || offset != 0) && (resv != reservation || reservation == 0)) {
			return BMC.cc(0xC5);
		}
		Map.Entry<Integer, byte[]> e = id == 0 ? records.firstEntry() : id == 0xFFFF ? records.lastEntry()
				: records.containsKey(id) ? records.ceilingEntry(id) : null;
		if (e == null) {
			return BMC.cc(0xCB);
		}
		byte[] r = e.getValue();
		if (offset > r.length) {
			return BMC.cc(0xC9);
		}
		Integer next = records.higherKey(e.getKey());
		int n = next == null ? 0xFFFF : next, end = count == 0xFF ? r.length : Math.min(r.length, offset + count);
		return BMC.concat(BMC.bytes(0, n, n >> 8), Arrays.copyOfRange(r, offset, end));
	}

	/** The full (01h) or compact (02h) sensor record of that sensor number, or null. */
	private byte[] sensor(int number) {
		for (byte[] r : sdrs.values()) {
			if ((r[3] == 1 || r[3] == 2) && (r[7] & 0xFF) == number) {
				return r;
			}
		}
		return null;
	}

	/** Reading, flags (event messages and scanning enabled as the SDR's initialization byte says), then the
	 * threshold status (computed from the thresholds that are readable) or the discrete state bits. */
	private byte[] getSensorReading(byte[] rq) {
		int n = rq[0] & 0xFF;
		byte[] r = sensor(n);
		if (r == null) {
			return BMC.cc(0xCB);
		}
		int raw = sensorReadings.getOrDefault(n, 0), flags = (r[10] & 2) << 6 | (r[10] & 1) << 6;
		if (r[13] != 1) {
			int states = sensorStates.getOrDefault(n, 0);
			return BMC.bytes(0, raw, flags, states, 0x80 | states >> 8);
		}
		int status = 0, v = signed(r, raw);
		for (int i = 0; i < 6; i++) { // LNC, LC, LNR at or below; UNC, UC, UNR at or above (bytes 41 down to 36)
			int t = signed(r, r[41 - i] & 0xFF);
			if ((r[18] >> i & 1) != 0 && (i < 3 ? v <= t : v >= t)) {
				status |= 1 << i;
			}
		}
		return BMC.bytes(0, raw, flags, 0xC0 | status, 0);
	}

	/** A raw value of a full sensor record as its analog data format (bits 7:6 of units 1) says. */
	private static int signed(byte[] r, int raw) {
		int format = (r[20] & 0xFF) >> 6;
		return format == 2 ? (byte) raw : format == 1 && raw > 0x7F ? raw - 0xFF : raw;
	}

	/** Readable threshold mask, then lower non-critical, critical, non-recoverable, upper ones, from the SDR. */
	private byte[] getSensorThresholds(byte[] rq) {
		byte[] r = sensor(rq[0] & 0xFF);
		if (r == null) {
			return BMC.cc(0xCB);
		}
		if (r[3] != 1 || r[13] != 1) {
			return BMC.cc(0xCD);
		}
		byte[] t = BMC.bytes(0, r[18] & 0x3F, 0, 0, 0, 0, 0, 0);
		for (int i = 0; i < 6; i++) {
			t[2 + i] = (r[18] >> i & 1) != 0 ? r[41 - i] : 0;
		}
		return t;
	}

	/** SEL version 51h, entries, free space in bytes, addition and erase timestamps; Reserve SEL supported. */
	private byte[] getSelInfo(byte[] rq) {
		int n = sel.size(), free = (selCapacity - n) * 16;
		return BMC.concat(BMC.bytes(0, 0x51, n, n >> 8, free, free >> 8), BMC.le(selAddTime), BMC.le(selEraseTime),
				BMC.bytes(0x02));
	}

	private byte[] reserveSel(byte[] rq) {
		selReservation = selReservation % 0xFFFF + 1;
		return BMC.bytes(0, selReservation, selReservation >> 8);
	}

	private byte[] getSelEntry(byte[] rq) {
		return getRecord(sel, selReservation, rq);
	}

	private byte[] addSelEntry(byte[] rq) {
		if (rq.length != 16) {
			return BMC.cc(0xC7);
		}
		int id = addSel(rq);
		return id < 0 ? BMC.cc(0xC4) : BMC.bytes(0, id, id >> 8);
	}

	/** Adds an entry under the next record ID, time-stamped for types 02h and C0h-DFh; -1 when the SEL is full. */
	public int addSel(byte[] entry) {
		if (sel.size() >= selCapacity) {
			return -1;
		}
		byte[] e = entry.clone();
		int id = sel.isEmpty() ? 1 : sel.lastKey() + 1, type = e[2] & 0xFF;
		e[0] = (byte) id;
		e[1] = (byte) (id >> 8);
		if (type == 0x02 || type >= 0xC0 && type <= 0xDF) {
			System.arraycopy(BMC.le(selTime()), 0, e, 3, 4);
		}
		sel.put(id, e);
		selAddTime = selTime();
		return id;
	}

	/** Reservation, 'C' 'L' 'R', AAh to erase or 00h for the status; the erasure completes at once (01h). */
	private byte[] clearSel(byte[] rq) {
		if (u16(rq, 0) != selReservation || selReservation == 0) {
			return BMC.cc(0xC5);
		}
		int op = rq[5] & 0xFF;
		if (rq[2] != 'C' || rq[3] != 'L' || rq[4] != 'R' || op != 0xAA && op != 0) {
			return BMC.cc(0xCC);
		}
		if (op == 0xAA) {
			sel.clear();
			selEraseTime = selTime();
		}
		return BMC.bytes(0, 0x01);
	}

	/** The SEL clock: seconds since 1970 (UTC). */
	public int selTime() {
		return (int) (System.currentTimeMillis() / 1000 + selClockOffset);
	}

	private byte[] getSelTime(byte[] rq) {
		return BMC.concat(BMC.cc(0), BMC.le(selTime()));
	}

	private byte[] setSelTime(byte[] rq) {
		selClockOffset = (BMC.le32(rq, 0) & 0xFFFFFFFFL) - System.currentTimeMillis() / 1000;
		return BMC.cc(0);
	}

	/** The user of that ID, made (no name, no password, no access, disabled) if the ID is unused; null out of range. */
	private User slot(int id) {
		return id < 1 || id > maxUsers ? null : users.computeIfAbsent(id, i -> new User(i, "", "", 0x0F, false, 0));
	}

	/**
	 * Channel, user ID: maximum user IDs, enabled user IDs (bits 7:6: this one enabled 01b / disabled 10b), user IDs
	 * with fixed names (user 1), then the access byte: callback only, link auth, IPMI messaging, privilege limit.
	 */
	private byte[] getUserAccess(byte[] rq) {
		int id = rq[1] & 0x3F;
		if (id < 1 || id > maxUsers) {
			return BMC.cc(0xCC);
		}
		User u = users.get(id);
		int enabled = (int) users.values().stream().filter(x -> x.enabled).count();
		return BMC.bytes(0, maxUsers, (u == null ? 0 : u.enabled ? 0x40 : 0x80) | enabled, 1,
				u == null ? 0x0F : u.access | u.privilege);
	}

	/** Bit 7 of the first byte: change the access bits 6:4; user ID; privilege limit (1-5, Fh no access). */
	private byte[] setUserAccess(byte[] rq) {
		int priv = rq[2] & 0x0F;
		User u = slot(rq[1] & 0x3F);
		if (u == null || (priv < 1 || priv > 5) && priv != 0x0F) {
			return BMC.cc(0xCC);
		}
		if ((rq[0] & 0x80) != 0) {
			u.access = rq[0] & 0x70;
		}
		u.privilege = priv;
		return BMC.cc(0);
	}

	private byte[] getUserName(byte[] rq) {
		int id = rq[0] & 0x3F;
		if (id < 1 || id > maxUsers) {
			return BMC.cc(0xCC);
		}
		User u = users.get(id);
		return ok(Arrays.copyOf((u == null ? "" : u.name).getBytes(StandardCharsets.ISO_8859_1), 16));
	}

	/** User ID, name (16, zero padded); user 1 has a fixed (null) name. */
	private byte[] setUserName(byte[] rq) {
		if (rq.length != 17) {
			return BMC.cc(0xC7);
		}
		User u = (rq[0] & 0x3F) == 1 ? null : slot(rq[0] & 0x3F);
		if (u == null) {
			return BMC.cc(0xCC);
		}
		u.name = text(rq, 1, 16);
		return BMC.cc(0);
	}

	/**
	 * User ID (bit 7: 20-byte password), operation (00h disable, 01h enable, 02h set password, 03h test password),
	 * password; a test answers 80h for a wrong password, 81h for a 20-byte one tested in 16 bytes.
	 */
	private byte[] setUserPassword(byte[] rq) {
		int op = rq[1] & 3, size = (rq[0] & 0x80) != 0 ? 20 : 16;
		User u = slot(rq[0] & 0x3F);
		if (u == null) {
			return BMC.cc(0xCC);
		}
		if (op >= 2 && rq.length != 2 + size) {
			return BMC.cc(0xC7);
		}
		if (op == 3) {
			return BMC.cc(u.password.length() > size ? 0x81
					: Arrays.equals(u.key(size), Arrays.copyOfRange(rq, 2, 2 + size)) ? 0 : 0x80);
		}
		if (op == 2) {
			u.password = text(rq, 2, size);
		} else {
			u.enabled = op == 1;
		}
		return BMC.cc(0);
	}

	private byte[] coldReset(byte[] rq) {
		coldResets++;
		return BMC.cc(0);
	}

	/**
	 * Timer use (bit 7 don't log, bit 6 don't stop a running timer, 2:0 use), timer actions, pre-timeout interval,
	 * expiration flags to clear, initial countdown (100 ms, LSB first). A stopped timer stays stopped.
	 */
	private synchronized byte[] setWatchdogTimer(byte[] rq) {
		if (rq.length != 6) {
			return BMC.cc(0xC7);
		}
		if ((rq[0] & 7) < 1 || (rq[0] & 7) > 5) {
			return BMC.cc(0xCC);
		}
		watchdogRunning &= (rq[0] & 0x40) != 0;
		watchdogUse = rq[0] & 0x87;
		watchdogActions = rq[1] & 0x77;
		watchdogPretimeout = rq[2] & 0xFF;
		watchdogExpired &= ~rq[3];
		watchdogLeft = watchdogInitial = u16(rq, 4);
		watchdogStart = System.currentTimeMillis();
		watchdogSet = true;
		return BMC.cc(0);
	}

	/** Timer use (bit 6: running), actions, pre-timeout interval, expiration flags, initial and present countdown. */
	private byte[] getWatchdogTimer(byte[] rq) {
		int left = watchdogCountdown();
		return BMC.bytes(0, watchdogUse | (watchdogRunning ? 0x40 : 0), watchdogActions, watchdogPretimeout,
				watchdogExpired, watchdogInitial, watchdogInitial >> 8, left, left >> 8);
	}

	/** (Re)starts the countdown from the initial value; 80h when the timer was never set. */
	private synchronized byte[] resetWatchdogTimer(byte[] rq) {
		if (!watchdogSet) {
			return BMC.cc(0x80);
		}
		watchdogLeft = watchdogInitial;
		watchdogStart = System.currentTimeMillis();
		watchdogRunning = true;
		return BMC.cc(0);
	}

	/**
	 * The present countdown, in 100 ms. A running timer that reaches 0 expires: it stops, sets its use's expiration
	 * flag, takes its timeout action (2 power down turns the power off) and, if the SDRs have a watchdog 2 sensor
	 * (sensor type 23h), asserts the action's offset in its state and, unless told not to, logs the event.
	 */
	public synchronized int watchdogCountdown() {
		if (!watchdogRunning) {
			return watchdogLeft;
		}
		long left = watchdogLeft - (System.currentTimeMillis() - watchdogStart) / 100;
		if (left > 0) {
			return (int) left;
		}
		int action = watchdogActions & 7;
		watchdogRunning = false;
		watchdogLeft = 0;
		watchdogExpired |= 1 << (watchdogUse & 7);
		powerOn &= action != 2;
		int offset = action > 3 ? 0 : action;
		for (byte[] r : sdrs.values()) {
			if ((r[3] == 1 || r[3] == 2) && r[12] == 0x23) {
				sensorStates.put(r[7] & 0xFF, 1 << offset);
				if ((watchdogUse & 0x80) == 0) {
					addSel(BMC.bytes(0, 0, 0x02, 0, 0, 0, 0, 0x20, 0, 0x04, 0x23, r[7], 0x6F, 0xC0 | offset,
							watchdogActions & 0x70 | watchdogUse & 7, 0xFF));
				}
				break;
			}
		}
		return 0;
	}

	/** Channel (1, or Eh: this one), parameter, data; another channel answers CCh. */
	private byte[] setLanParameter(byte[] rq) {
		int ch = rq[0] & 0x0F;
		return ch != 1 && ch != 0x0E ? BMC.cc(0xCC) : lan.write(rq[1] & 0xFF, rq, 2);
	}

	/** Channel (bit 7: the revision only), parameter, set selector, block selector (not used). */
	private byte[] getLanParameter(byte[] rq) {
		int ch = rq[0] & 0x0F;
		return ch != 1 && ch != 0x0E ? BMC.cc(0xCC) : lan.read(rq[1] & 0xFF, rq[2] & 0xFF, (rq[0] & 0x80) != 0);
	}

	private byte[] setPefParameter(byte[] rq) {
		return pef.write(rq[0] & 0x7F, rq, 1);
	}

	/** Parameter (bit 7: the revision only), set selector, block selector (not used). */
	private byte[] getPefParameter(byte[] rq) {
		return pef.read(rq[0] & 0x7F, rq[1] & 0xFF, (rq[0] & 0x80) != 0);
	}

	/**
	 * OEM 30h/68h: the first data byte picks the sub-function, the next one get (00h) or set (01h). An unknown
	 * sub-function answers CCh (invalid data field), as for any other field value the command does not take: the
	 * command itself is there.
	 */
	private byte[] oemSetting(byte[] rq) {
		switch (rq[0]) {
		case 0x09:
			return ipv6Network(rq);
		case 0x0A:
			return dnsServer(rq);
		case 0x04:
			return settings.hostName(rq);
		case 0x21:
			return settings.kcs(rq);
		default:
			return BMC.cc(0xCC);
		}
	}

	/**
	 * 09h IPv6 network: get 00h answers the mode, 01h the autoconfiguration, 03h the DUID; set: mode, autoconfiguration,
	 * then a selector and 17 bytes that are not kept.
	 */
	private byte[] ipv6Network(byte[] rq) {
		if (rq[1] == 1) {
			ipv6Mode = rq[2];
			ipv6AutoConfig = rq[3];
			return BMC.cc(0);
		}
		return rq[2] == 0 ? BMC.bytes(0, ipv6Mode) : rq[2] == 1 ? BMC.bytes(0, ipv6AutoConfig)
				: rq[2] == 3 ? ok(ipv6Duid) : BMC.cc(0xCC);
	}

	/**
	 * 0Ah DNS servers: get, server: its address as text (no data for none); set, server, operation (00h set, 01h clear),
	 * address (4 bytes, 16 for the IPv6 server). Server 02h, the IPv4 secondary, is a number chosen here, shared with
	 * com.velvera.ipmi.text.IPMILanDNSCommand.
	 */
	private byte[] dnsServer(byte[] rq) {
		int server = rq[2];
		if (server < 0 || server > 2) {
			return BMC.cc(0xCC);
		}
		if (rq[1] == 0) {
			return ok(dnsServers.getOrDefault(server, "").getBytes(StandardCharsets.ISO_8859_1));
		}
		byte[] a = Arrays.copyOfRange(rq, 4, rq.length);
		if (rq[3] == 1) {
			dnsServers.put(server, "");
		} else if (a.length != (server == 1 ? 16 : 4)) {
			return BMC.cc(0xC7);
		} else {
			try {
				dnsServers.put(server, InetAddress.getByAddress(a).getHostAddress());
			} catch (UnknownHostException e) {
				throw new IllegalStateException(e); // not for 4 or 16 bytes
			}
		}
		return BMC.cc(0);
	}

	/** FRU inventory area size (LSB first), accessed by bytes (00h); an absent FRU device ID answers CBh. */
	private byte[] getFruInventoryAreaInfo(byte[] rq) {
		byte[] fru = frus.get(rq[0] & 0xFF);
		return fru == null ? BMC.cc(0xCB) : BMC.bytes(0, fru.length, fru.length >> 8, 0);
	}

	/** FRU device ID, offset (LSB first), count to read: the count returned and the bytes, up to the area's end. */
	private byte[] readFruData(byte[] rq) {
		byte[] fru = frus.get(rq[0] & 0xFF);
		int offset = u16(rq, 1);
		if (fru == null) {
			return BMC.cc(0xCB);
		}
		if (offset > fru.length) {
			return BMC.cc(0xC9);
		}
		byte[] d = Arrays.copyOfRange(fru, offset, Math.min(fru.length, offset + (rq[3] & 0xFF)));
		return BMC.concat(BMC.bytes(0, d.length), d);
	}

	/** FRU device ID, offset (LSB first), the data: the count written. */
	private byte[] writeFruData(byte[] rq) {
		byte[] fru = frus.get(rq[0] & 0xFF);
		int offset = u16(rq, 1), n = rq.length - 3;
		if (fru == null) {
			return BMC.cc(0xCB);
		}
		if (fruLocked) {
			return BMC.cc(0xD5);
		}
		if (offset + n > fru.length) {
			return BMC.cc(0xC9);
		}
		System.arraycopy(rq, 3, fru, offset, n);
		return BMC.bytes(0, n);
	}

	/** 01h locks FRU writes, 00h unlocks them. */
	private byte[] setFruLock(byte[] rq) {
		if ((rq[0] & 0xFE) != 0) {
			return BMC.cc(0xCC);
		}
		fruLocked = rq[0] == 1;
		return BMC.cc(0);
	}

	/**
	 * 00h reads the fan speed mode; 01h and a mode sets it, CCh for a mode not accepted; 02h reads the modes accepted
	 * (number chosen here, as in IPMIOEMCommand).
	 */
	private byte[] fanSpeedMode(byte[] rq) {
		switch (rq[0]) {
		case 0x00:
			return BMC.bytes(0, fanMode);
		case 0x01:
			int mode = rq[1] & 0xFF;
			if (mode > 7 || (fanModes >> mode & 1) == 0) {
				return BMC.cc(0xCC);
			}
			fanMode = mode;
			return BMC.cc(0);
		case 0x02:
			return BMC.bytes(0, fanModes);
		default:
			return BMC.cc(0xC1);
		}
	}

	/** The BMC file command: its first data byte selects the function; 18h: power status, 00h soft-off, 01h working. */
	private byte[] bmcFile(byte[] rq) {
		switch (rq[0]) {
		case 0x18:
			return BMC.bytes(0, powerOn ? 0x01 : 0x00);
		default:
			return settings.file(rq); // the file transfer
		}
	}

	/**
	 * DCMI group extension DCh, parameter: DCh, the DCMI version, the parameter revision and the parameter's data; a
	 * parameter not in the profile, or another group extension, answers CCh.
	 */
	private byte[] getDcmiCapabilitiesInfo(byte[] rq) {
		byte[] d = dcmiParameters.get(rq[1] & 0xFF);
		if (rq[0] != (byte) 0xDC || d == null) {
			return BMC.cc(0xCC);
		}
		return BMC.concat(BMC.bytes(0, 0xDC), dcmiVersion, BMC.bytes(dcmiRevision), d);
	}

	/** DCh, offset, bytes to read: DCh, the string's length, its bytes from the offset on (at most those asked). */
	private byte[] getMcIdString(byte[] rq) {
		byte[] v = mcId;
		int from = Math.min(rq[1] & 0xFF, v.length);
		return BMC.concat(BMC.bytes(0, 0xDC, v.length), Arrays.copyOfRange(v, from, Math.min(v.length, from + (rq[2] & 0xFF))));
	}

	/** DCh, offset, bytes to write, the bytes: the string (16 bytes, ending at the first zero byte); C9h past 16 bytes. */
	private byte[] setMcIdString(byte[] rq) {
		int offset = rq[1] & 0xFF, n = rq[2] & 0xFF;
		if (offset + n > 16 || rq.length < 3 + n) {
			return BMC.cc(0xC9);
		}
		byte[] v = Arrays.copyOf(mcId, 16);
		System.arraycopy(rq, 3, v, offset, n);
		mcId = text(v, 0, 16).getBytes(StandardCharsets.ISO_8859_1);
		return BMC.bytes(0, 0xDC, offset + n);
	}

	/**
	 * Get System Info Parameters (06h/59h) of parameter 1, the system firmware version (bit 7 of byte 0 asks for the
	 * revision only): set selector 0 answers encoding 0h (ASCII), the string's length and its first 14 bytes, set
	 * selector n (1-16) its 16 bytes from 14 + 16 (n - 1) on, zero padded. Another parameter answers 80h.
	 */
	private byte[] getSystemInfo(byte[] rq) {
		if ((rq[0] & 0x80) != 0) {
			return BMC.bytes(0, 0x11);
		}
		int set = rq[2] & 0xFF;
		if (rq[1] != 1 || set > 16) {
			return BMC.cc(rq[1] != 1 ? 0x80 : 0xC9);
		}
		byte[] v = biosVersion, padded = Arrays.copyOf(v, 14 + 16 * 16);
		int from = set == 0 ? 0 : 14 + 16 * (set - 1);
		byte[] head = set == 0 ? BMC.bytes(0, 0x11, 0, 0, v.length) : BMC.bytes(0, 0x11, set);
		return BMC.concat(head, Arrays.copyOfRange(padded, from, from + (set == 0 ? 14 : 16)));
	}

	/**
	 * Set System Info Parameters (06h/58h) of parameter 1: set selector 0 with the encoding, the string's length and
	 * its first 14 bytes; set selector n with its 16 bytes from 14 + 16 (n - 1) on, within that length.
	 */
	private byte[] setSystemInfo(byte[] rq) {
		int set = rq[1] & 0xFF;
		if (rq[0] != 1 || set > 16) {
			return BMC.cc(rq[0] != 1 ? 0x80 : 0xC9);
		}
		byte[] v = set == 0 ? new byte[rq[3] & 0xFF] : biosVersion.clone();
		int from = set == 0 ? 0 : 14 + 16 * (set - 1), at = set == 0 ? 4 : 2;
		for (int i = 0; i < (set == 0 ? 14 : 16) && at + i < rq.length && from + i < v.length; i++) {
			v[from + i] = rq[at + i];
		}
		biosVersion = v;
		return BMC.cc(0);
	}

	/** A request on the primary IPMB to the controller at that address: its response, or null when none is there. */
	public byte[] ipmb(int address, int netFn, int cmd, byte[] rq) {
		if (address == ME.ADDRESS && me != null) {
			return me.handle(netFn, cmd, rq);
		}
		byte[] id = ipmbDeviceIds.get(address);
		return id == null ? null : netFn == 0x06 && cmd == 0x01 ? ok(id) : BMC.cc(0xC1);
	}

	static int u16(byte[] b, int at) {
		return b[at] & 0xFF | (b[at + 1] & 0xFF) << 8;
	}

	/** Text of a zero-padded field. */
	static String text(byte[] b, int at, int n) {
		int end = at;
		while (end < at + n && b[end] != 0) {
			end++;
		}
		return new String(b, at, end - at, StandardCharsets.ISO_8859_1);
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
