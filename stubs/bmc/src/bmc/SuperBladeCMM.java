/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * A SuperBlade CMM and the enclosure behind it: blade, CMM, power supply, InfiniBand and gigabit switch bays, as many
 * as bytes 8-12 of the profile's GUID say. Device makes one when the profile has a cmm.slot key (cmm.properties); it
 * answers the OEM netFn 30h requests of com.velvera.ipmi.IPMICMMOEMCommand (30h-37h, 40h, 42h), the first data byte a
 * sub-function; bmc.Peppercon the firmware version and upgrade (3Ch/20h-25h), and Device's own handlers the rest
 * (FRU, users, LAN of the CMM). The structures of 36h F1h are those that the classes of
 * com.velvera.ipmi.blade read, built from the bays' state; structure 06h (blade sensors) is the profile's
 * blade.N.sensors. Each present blade has its BMC, a Device of the profile's blade.N.* keys over its blade.* keys,
 * reached through 42h (IPMB) and served on its LAN IP address (the same port) while the CMM is.
 */
package bmc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class SuperBladeCMM {
	public static final class Blade {
		public final int model;
		public volatile boolean powerOn = true, uid;
		public volatile int resets, watts;
		public volatile String alias;
		public final byte[] hwInfo;
		public final Device bmc;

		Blade(int model, int watts, String alias, byte[] hwInfo, Device bmc) {
			this.model = model;
			this.watts = watts;
			this.alias = alias;
			this.hwInfo = hwInfo;
			this.bmc = bmc;
		}
	}

	/** A power supply, InfiniBand or gigabit switch bay: its structure as the profile gives it, and its state. */
	public static final class Module {
		public final byte[] raw;
		public volatile boolean powerOn = true;
		public volatile int resets, fan, ipMode = 1, bootImage = 1, restarts, defaults, commits;

		Module(byte[] raw) {
			this.raw = raw;
		}
	}

	private final Device device;
	public final Blade[] blades;
	public final Module[] psus, ibs, gbs;
	/** This CMM's bay (1 or 2), CMM bays present, power policy, operation mode, UTC offset, syncs asked. */
	public final int slot;
	public final boolean[] cmms;
	public volatile int policy, opMode, utcOffset, syncs;
	public volatile String ntp1 = "", ntp2 = "";
	public volatile long clockOffset;
	/** The blade bay that the KVM switch is on (30h 0Eh), 0 none. */
	public volatile int kvm;
	private final byte[] otherCmmIp;
	private final List<BMC> served = new ArrayList<>();

	public SuperBladeCMM(Device device) throws IOException {
		this.device = device;
		Properties p = device.profile;
		slot = Integer.parseInt(p.getProperty("cmm.slot").trim());
		otherCmmIp = Device.hex(p.getProperty("cmm.other.ip", "00 00 00 00"));
		policy = Integer.parseInt(p.getProperty("cmm.policy", "0").trim());
		cmms = new boolean[device.guid[9]];
		for (String s : p.getProperty("cmm.present", "" + slot).trim().split("\\s+")) {
			cmms[Integer.parseInt(s) - 1] = true;
		}
		blades = new Blade[device.guid[8]];
		for (int i = 0; i < blades.length; i++) {
			String model = p.getProperty("blade." + (i + 1) + ".model");
			if (model != null) {
				String n = "blade." + (i + 1) + ".";
				blades[i] = new Blade(Integer.parseInt(model.trim(), 16), Integer.parseInt(p.getProperty(n + "watts", "0").trim()),
						p.getProperty(n + "alias", ""), Device.hex(p.getProperty(n + "hwinfo", "00")), new Device(bladeProfile(p, n), n + "*"));
			}
		}
		psus = modules(p, "psu.", device.guid[10]);
		ibs = modules(p, "ib.", device.guid[11]);
		gbs = modules(p, "gb.", device.guid[12]);
		device.on(0x30, 0x36, this::structure);
		device.on(0x30, 0x30, this::blade);
		device.on(0x30, 0x31, this::psu);
		device.on(0x30, 0x32, this::ib);
		device.on(0x30, 0x33, this::gb);
		device.on(0x30, 0x34, this::cmm);
		device.on(0x30, 0x37, this::misc);
		device.on(0x30, 0x40, rq -> BMC.cc(0)); // normal function (blade polling) on/off around IPMB requests
		device.on(0x30, 0x42, this::ipmb);
	}

	/** The blade BMC's profile: blade.* keys that name no blade, then blade.N.* over them, without the prefix. */
	private static Properties bladeProfile(Properties p, String n) {
		Properties b = new Properties();
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("blade.") && !Character.isDigit(key.charAt(6))) {
				b.setProperty(key.substring(6), p.getProperty(key));
			}
		}
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith(n)) {
				b.setProperty(key.substring(n.length()), p.getProperty(key));
			}
		}
		return b;
	}

	private static Module[] modules(Properties p, String prefix, int n) {
		Module[] m = new Module[n];
		for (int i = 0; i < n; i++) {
			String raw = p.getProperty(prefix + (i + 1));
			m[i] = raw == null ? null : new Module(Device.hex(raw));
		}
		return m;
	}

	/** Serves each blade BMC on its LAN IP address (parameter 3), on the port the CMM has. */
	public void serveBlades(int port) throws IOException {
		for (Blade b : blades) {
			byte[] ip = b == null ? null : b.bmc.lan.data.get(3 << 8);
			if (ip != null && ip.length == 4 && ip[0] == 127) {
				BMC bmc = new BMC(b.bmc, port, (ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF));
				bmc.start();
				served.add(bmc);
			}
		}
	}

	public void stopBlades() {
		served.forEach(BMC::stop);
		served.clear();
	}

	/** 36h F1h: the structure of one bay, type 01h blade, 02h CMM, 03h PSU, 04h switch, 05h InfiniBand, 09h blade misc. */
	private byte[] structure(byte[] rq) {
		if (rq[0] != (byte) 0xF1) {
			return BMC.cc(0xC1);
		}
		int type = rq[1], bay = Device.u16(rq, 2);
		switch (type) {
		case 0x01:
			return bay < blades.length ? Device.ok(bladeStructure(blades[bay])) : BMC.cc(0xC9);
		case 0x02:
			return bay < cmms.length ? BMC.bytes(0, cmms[bay] ? 1 : 0, bay + 1 == slot ? 0 : 1, bay + 1 == slot ? 1 : 0, 0) : BMC.cc(0xC9);
		case 0x03:
			return module(psus, bay, 34, 0, 4, 1, 0); // status byte: 01h on, 00h off
		case 0x04:
			return module(gbs, bay, 19, 1, 0, 2, 0); // bit 1: powered
		case 0x05:
			return module(ibs, bay, 22, 2, 0, 0, 1); // bit 0: powered off
		case 0x06: // blade sensors, 68 bytes: the profile's blade.N.sensors, the flag (byte 1) cleared while the blade is off
			if (bay >= blades.length) {
				return BMC.cc(0xC9);
			}
			byte[] sensors = Arrays.copyOf(Device.hex(device.profile.getProperty("blade." + (bay + 1) + ".sensors", "")), 68);
			sensors[1] = blades[bay] != null && blades[bay].powerOn ? sensors[1] : 0;
			return Device.ok(sensors);
		case 0x09:
			if (bay >= blades.length || blades[bay] == null) {
				return BMC.cc(0xC9);
			}
			return Device.ok(Arrays.copyOf(blades[bay].alias.getBytes(StandardCharsets.ISO_8859_1), 16));
		default:
			return BMC.cc(0xC1);
		}
	}

	/** BladeEntity's 19 bytes: 3.3 V and 12 V when on, UID, BMC present, the watts (LSB first), initialized, board. */
	private static byte[] bladeStructure(Blade b) {
		byte[] s = new byte[19];
		if (b != null) {
			s[0] = (byte) (b.powerOn ? 0x0E : 0x04);
			s[1] = (byte) (b.uid ? 0x40 : 0);
			s[3] = 1;
			s[5] = (byte) (b.uid ? 1 : 0);
			int w = b.powerOn ? b.watts : 0;
			s[6] = (byte) w;
			s[7] = (byte) (w >> 8);
			s[8] = 1;
			s[18] = (byte) b.model;
		}
		return s;
	}

	/**
	 * A module's structure: as the profile gives it, its present byte set and at its power byte onBit set and offBit
	 * cleared when on, the other way round when off; size zero bytes for an empty bay.
	 */
	private static byte[] module(Module[] m, int bay, int size, int present, int power, int onBit, int offBit) {
		if (bay >= m.length) {
			return BMC.cc(0xC9);
		}
		if (m[bay] == null) {
			return Device.ok(new byte[size]);
		}
		byte[] s = m[bay].raw.clone();
		s[present] = 1;
		s[power] = (byte) (s[power] & ~(onBit | offBit) | (m[bay].powerOn ? onBit : offBit));
		return Device.ok(s);
	}

	private Blade blade(int index) {
		return index >= 1 && index <= blades.length ? blades[index - 1] : null;
	}

	private static Module bay(Module[] m, int index) {
		return index >= 1 && index <= m.length ? m[index - 1] : null;
	}

	/** 30h: blades. 03h 12 V on/off, 0Ah reset, 0Dh UID, 0Eh KVM switch, 10h soft off, 15h hardware info, 17h/18h alias, 1Ch burst. */
	private byte[] blade(byte[] rq) {
		if (rq[0] == 0x1C) {
			for (int i = 2; i < rq.length; i++) {
				Blade b = blade(rq[i] + 1);
				if (b != null) {
					b.powerOn = rq[1] == 1 || rq[1] == 2 && b.powerOn;
					b.resets += rq[1] == 2 ? 1 : 0;
				}
			}
			return BMC.bytes(0, 0);
		}
		Blade b = blade(rq[1]);
		if (b == null) {
			return BMC.cc(0xCC);
		}
		switch (rq[0]) {
		case 0x03:
			b.powerOn = rq[2] == 1;
			return BMC.bytes(0, 0);
		case 0x0A:
			b.resets++;
			return BMC.cc(0);
		case 0x0D:
			b.uid = rq[2] == 1;
			return BMC.cc(0);
		case 0x0E:
			kvm = rq[1];
			return BMC.cc(0);
		case 0x10:
			b.powerOn = false;
			return BMC.cc(0);
		case 0x15:
			return Device.ok(b.hwInfo);
		case 0x17:
			b.alias = new String(rq, 2, rq.length - 2, StandardCharsets.ISO_8859_1).trim();
			return BMC.cc(0);
		case 0x18:
			byte[] a = b.alias.getBytes(StandardCharsets.ISO_8859_1);
			byte[] r = new byte[a.length + 2];
			r[1] = (byte) a.length;
			System.arraycopy(a, 0, r, 2, a.length);
			return r;
		default:
			return BMC.cc(0xC1);
		}
	}

	/** 31h: power supplies. 03h fan speed, 04h on/off; 0Dh/0Eh the power policy. */
	private byte[] psu(byte[] rq) {
		if (rq[0] == 0x0D) {
			policy = rq[1];
			return BMC.cc(0);
		}
		if (rq[0] == 0x0E) {
			return BMC.bytes(0, policy);
		}
		Module m = bay(psus, rq[1]);
		if (m == null || rq[0] != 0x03 && rq[0] != 0x04) {
			return BMC.cc(m == null ? 0xCC : 0xC1);
		}
		if (rq[0] == 0x03) {
			m.fan = rq[2];
		} else {
			m.powerOn = rq[2] == 1;
		}
		return BMC.cc(0);
	}

	/** 32h: InfiniBand. 01h power on/off, 02h reset. */
	private byte[] ib(byte[] rq) {
		Module m = bay(ibs, rq[1]);
		if (m == null) {
			return BMC.cc(0xCC);
		}
		if (rq[0] == 0x01) {
			m.powerOn = rq[2] == 1;
		} else if (rq[0] == 0x02) {
			m.resets++;
		} else {
			return BMC.cc(0xC1);
		}
		return BMC.cc(0);
	}

	/**
	 * 33h: gigabit switches. 01h reset, 02h power, 0Bh-10h IP, mask, gateway, user, password, time (length first),
	 * 11h commit, 13h/17h IP mode, 14h factory defaults, 15h/18h boot image, 16h restart.
	 */
	private byte[] gb(byte[] rq) {
		Module m = bay(gbs, rq[1]);
		if (m == null) {
			return BMC.cc(0xCC);
		}
		Properties p = device.profile;
		String n = "gb." + rq[1] + ".";
		switch (rq[0]) {
		case 0x01:
			m.resets++;
			return BMC.cc(0);
		case 0x02:
			m.powerOn = rq[2] == 1;
			return BMC.cc(0);
		case 0x0B:
		case 0x0C:
		case 0x0D:
			byte[] a = Device.hex(p.getProperty(n + new String[] {"ip", "netmask", "gateway"}[rq[0] - 0x0B], "00 00 00 00"));
			return BMC.bytes(0, 4, a[0], a[1], a[2], a[3]);
		case 0x0E:
			byte[] u = p.getProperty(n + "user", "").getBytes(StandardCharsets.ISO_8859_1);
			byte[] r = new byte[u.length + 2];
			r[1] = (byte) u.length;
			System.arraycopy(u, 0, r, 2, u.length);
			return r;
		case 0x11:
			m.commits++;
			return BMC.cc(0);
		case 0x13:
			m.ipMode = rq[2];
			return BMC.cc(0);
		case 0x14:
			m.defaults++;
			return BMC.cc(0);
		case 0x15:
			m.bootImage = rq[2];
			return BMC.cc(0);
		case 0x16:
			m.restarts++;
			return BMC.cc(0);
		case 0x17:
			return BMC.bytes(0, 1, m.ipMode);
		case 0x18:
			return BMC.bytes(0, 1, m.bootImage);
		default:
			return BMC.cc(0xC1);
		}
	}

	/**
	 * 34h: the CMM. 02h/03h time (BCD), 06h the other CMM's IP, 09h time mode, 0Ah IPMB support, 0Ch/0Dh UTC offset,
	 * 0Eh/0Fh and 10h/11h NTP servers, 12h busy flag, 14h NTP mode, 15h all NTP, 16h/17h configuration sync to the
	 * other CMM, 18h backup and restore present (number chosen here, as IPMIOEMCommand has it), 19h/1Ah op mode.
	 */
	private byte[] cmm(byte[] rq) {
		switch (rq[0]) {
		case 0x02:
			LocalDateTime t = LocalDateTime.of(2000 + fromBcd(rq[7]), fromBcd(rq[6]), fromBcd(rq[5]), fromBcd(rq[3]), fromBcd(rq[2]), fromBcd(rq[1]));
			clockOffset = Duration.between(LocalDateTime.now(), t).getSeconds();
			return BMC.cc(0);
		case 0x03:
			LocalDateTime c = LocalDateTime.now().plusSeconds(clockOffset);
			return BMC.bytes(0, toBcd(c.getSecond()), toBcd(c.getMinute()), toBcd(c.getHour()), toBcd(c.getDayOfWeek().getValue() % 7 + 1),
					toBcd(c.getDayOfMonth()), toBcd(c.getMonthValue()), toBcd(c.getYear() - 2000), 0);
		case 0x06:
			return Device.ok(otherCmmIp);
		case 0x09:
			return BMC.bytes(0, ntp1.isEmpty() ? 0 : 1);
		case 0x0A:
			return BMC.bytes(0, 1);
		case 0x0C:
			return BMC.bytes(0, utcOffset);
		case 0x0D:
			utcOffset = rq[1];
			return BMC.cc(0);
		case 0x0E:
		case 0x0F:
			return Device.ok((rq[0] == 0x0E ? ntp1 : ntp2).getBytes(StandardCharsets.ISO_8859_1));
		case 0x10:
		case 0x11:
			String s = new String(rq, 1, rq.length - 1, StandardCharsets.ISO_8859_1);
			if (rq[0] == 0x10) {
				ntp1 = s;
			} else {
				ntp2 = s;
			}
			return BMC.cc(0);
		case 0x12:
		case 0x14:
			return BMC.cc(0);
		case 0x15:
			utcOffset = rq[1];
			ntp1 = new String(rq, 3, rq[2], StandardCharsets.ISO_8859_1);
			ntp2 = new String(rq, 3 + rq[2], rq.length - 3 - rq[2], StandardCharsets.ISO_8859_1);
			return BMC.cc(0);
		case 0x16:
			syncs++;
			return BMC.cc(0);
		case 0x17:
		case 0x18:
			return rq[0] == 0x17 ? BMC.cc(0) : BMC.bytes(0, 1);
		case 0x19:
			opMode = rq[1];
			return BMC.cc(0);
		case 0x1A:
			return BMC.bytes(0, opMode);
		default:
			return BMC.cc(0xC1);
		}
	}

	/** 37h: 01h this CMM's bay; 31h the middle plane's FRU (FRU device 2 of the profile). */
	private byte[] misc(byte[] rq) {
		if (rq[0] == 0x01) {
			return BMC.bytes(0, slot);
		}
		byte[] fru = device.frus.get(2);
		return rq[0] == 0x31 && fru != null ? Device.ok(fru) : BMC.cc(0xC1);
	}

	/** 42h: 80h | blade, then an IPMB request to that blade's BMC; its completion code and data are the answer. */
	private byte[] ipmb(byte[] rq) {
		Blade b = blade(rq[0] & 0x7F);
		BMC.Msg m = BMC.Msg.parse(Arrays.copyOfRange(rq, 1, rq.length));
		if (b == null || m == null) {
			return BMC.cc(0x83);
		}
		return b.bmc.handle(m.netFn, m.cmd, m.data);
	}

	private static int toBcd(int v) {
		return v / 10 << 4 | v % 10;
	}

	private static int fromBcd(byte v) {
		return (v >> 4 & 0x0F) * 10 + (v & 0x0F);
	}
}
