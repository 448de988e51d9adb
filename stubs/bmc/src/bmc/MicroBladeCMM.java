/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * A MicroBlade CMM and the enclosure behind it: blades A1-A14 and B1-B14 (0-27) of up to 4 nodes, each node with its
 * BMC; gigabit switches A1, A2, B1, B2 (0-3); power supplies A1-A4, B1-B4 (0-7). Device makes one when the profile has
 * microblade.* keys (microblade.properties); it answers the OEM netFn 30h requests of
 * com.velvera.ipmi.IPMIMicroBladeOEMCommand, the first data byte a sub-function, and Device's own handlers the rest
 * (FRU, users, LAN of the CMM). The structures of 30h/36h and the key of the encrypted user names and passwords are
 * those that the classes of com.velvera.ipmi.microblade read; where they mark a layout "chosen here", this follows it.
 */
package bmc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MicroBladeCMM {
	/** The key of com.velvera.ipmi.microblade.NodeRemoteInfo: user name and password fields are Blowfish (ECB) of it. */
	static final byte[] KEY = "MicroBladeCMM".getBytes(StandardCharsets.US_ASCII);
	/** The most data an F1h or F2h answer carries (one LAN packet); F3h gives a larger structure's size, F2h its parts. */
	static final int CHUNK = 960;
	/** Structure 42 (node sensor): bytes before the board's sensor area; the area of an empty node slot. */
	static final int NODE_HEADER = 225, EMPTY_SENSORS = 168;
	/** 30h/33h LAN options 05h-07h (set) and 0Bh-0Dh (get): IP address, subnet mask, gateway, as LAN parameters. */
	static final int[] SWITCH_LAN = {3, 6, 12};

	public static final class Node {
		public volatile boolean powerOn = true, uid;
		public volatile String name;
		/** The node BMC's LAN parameters 3 (IP), 4 (IP source: 1 static, 2 DHCP), 5 (MAC), 6 (mask), 12 (gateway). */
		public final Device.Parameters lan;

		Node(String name, Device.Parameters lan) {
			this.name = name;
			this.lan = lan;
		}
	}

	public static final class Blade {
		public final int boardId, sensorLength;
		public final String model;
		public final Node[] nodes;

		Blade(int boardId, int sensorLength, String model, Node[] nodes) {
			this.boardId = boardId;
			this.sensorLength = sensorLength;
			this.model = model;
			this.nodes = nodes;
		}
	}

	public static final class Switch {
		public volatile boolean powerOn = true, uid;
		public volatile String user, password;
		public volatile int resets;
		/** LAN parameters 3 (IP), 4 (IP source: 1 static, 2 DHCP), 6 (mask), 12 (gateway). */
		public final Device.Parameters lan;

		Switch(String user, String password, Device.Parameters lan) {
			this.user = user;
			this.password = password;
			this.lan = lan;
		}
	}

	private final Device device;
	/** Blades, switches and power supplies by index; null where the slot is empty. */
	public final Blade[] blades = new Blade[28];
	public final Switch[] switches = new Switch[4];
	/** Power supplies: on (true) or off. */
	public final Boolean[] psus = new Boolean[8];
	/** Fan mode (0 auto, 1 manual) and speed level (0-9) of the power supplies' fans. */
	public volatile int fanMode, fanLevel;
	private final int backplane, psuWatts, psuLoad;
	private final byte[] sensor, nodeDeviceId;
	private final String nodeUser, nodePassword, switchModel, psuModel;

	public MicroBladeCMM(Device device) {
		this.device = device;
		Properties p = device.profile;
		backplane = Integer.parseInt(p.getProperty("microblade.backplane").trim());
		sensor = Device.hex(p.getProperty("microblade.sensor", "00 00 00 00 00 00 00 00 00 00 00 00"));
		nodeDeviceId = Device.hex(p.getProperty("microblade.node.deviceid.raw", ""));
		nodeUser = p.getProperty("microblade.node.user", "ADMIN");
		nodePassword = p.getProperty("microblade.node.password", "ADMIN");
		for (int b = 0; b < blades.length; b++) {
			String[] v = p.getProperty("microblade.blade." + b, "").trim().split("\\s+");
			if (v.length == 4) {
				Node[] nodes = new Node[Integer.parseInt(v[1])];
				for (int n = 0; n < nodes.length; n++) {
					nodes[n] = new Node(String.format("%s%d-%d", b < 14 ? "A" : "B", b % 14 + 1, n + 1),
							lan(1, b * 4 + n + 1, BMC.bytes(0x0C, 0xC4, 0x7A, 0x4D, b, n)));
				}
				blades[b] = new Blade(Integer.parseInt(v[0], 16), Integer.parseInt(v[2]), v[3], nodes);
			}
		}
		switchModel = p.getProperty("microblade.switch.model", "");
		for (int i = 0; i < Integer.parseInt(p.getProperty("microblade.switches", "0").trim()); i++) {
			switches[i] = new Switch(p.getProperty("microblade.switch.user", "ADMIN"),
					p.getProperty("microblade.switch.password", "ADMIN"), lan(2, i + 1, new byte[6]));
		}
		psuModel = p.getProperty("microblade.psu.model", "");
		psuWatts = Integer.parseInt(p.getProperty("microblade.psu.watts", "2000").trim());
		psuLoad = Integer.parseInt(p.getProperty("microblade.psu.load", "0").trim());
		for (int i = 0; i < Integer.parseInt(p.getProperty("microblade.psus", "0").trim()); i++) {
			psus[i] = true;
		}
		device.on(0x30, 0x36, this::structure);
		device.on(0x30, 0x30, this::node);
		device.on(0x30, 0x31, this::psu);
		device.on(0x30, 0x33, this::switchCommand);
		Device.Handler oem = device.handler(0x30, 0x70); // the CMM's own settings (67h ports) stay
		device.on(0x30, 0x70, rq -> (rq[0] & 0xFF) == 0xF7 ? nodeIpmb(rq) : oem.handle(rq));
	}

	/** LAN parameters of a node BMC or a switch: static IP 127.0.net.host/24, gateway 127.0.net.254. */
	private static Device.Parameters lan(int net, int host, byte[] mac) {
		Device.Parameters p = new Device.Parameters();
		p.data.put(3 << 8, BMC.bytes(127, 0, net, host));
		p.data.put(4 << 8, BMC.bytes(1));
		p.data.put(5 << 8, mac);
		p.data.put(6 << 8, BMC.bytes(255, 255, 255, 0));
		p.data.put(12 << 8, BMC.bytes(127, 0, net, 254));
		return p;
	}

	/** The node of a blade and node index (both from 0), or null where the slot is empty. */
	public Node node(int blade, int node) {
		Blade b = blade >= 0 && blade < blades.length ? blades[blade] : null;
		return b == null || node < 0 || node >= b.nodes.length ? null : b.nodes[node];
	}

	/** A text field: 24 bytes, the text zero padded, Blowfish encrypted; then a zero byte. */
	private static byte[] encrypted(String text) {
		try {
			Cipher c = Cipher.getInstance("Blowfish/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
			return Arrays.copyOf(c.doFinal(Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), 24)), 25);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] text(String s, int n) {
		return Arrays.copyOf(s.getBytes(StandardCharsets.ISO_8859_1), n);
	}

	/** The switch clock (the host's): seconds, minutes, hours, day of week, day, month, year % 100, century. */
	private static byte[] clock() {
		LocalDateTime t = LocalDateTime.now();
		return BMC.bytes(t.getSecond(), t.getMinute(), t.getHour(), t.getDayOfWeek().getValue(), t.getDayOfMonth(),
				t.getMonthValue(), t.getYear() % 100, t.getYear() / 100);
	}

	/**
	 * 30h/36h: F1h type, index (2), count (2): a structure; F3h the same: its size (2); F2h the same, offset (2),
	 * length (2): part of it. For node structures (41, 42) the index is the blade's and the count the node's.
	 */
	private byte[] structure(byte[] rq) {
		int sub = rq[0] & 0xFF, index = Device.u16(rq, 2), second = rq[4] & 0xFF;
		byte[] s;
		switch (rq[1]) {
		case 34:
			s = BMC.bytes(fanMode, fanLevel);
			break;
		case 35:
			s = psuInfo(index);
			break;
		case 36:
			s = switchInfo(index);
			break;
		case 38:
			s = bladeInfo(index);
			break;
		case 41:
			s = BMC.bytes(node(index, second) == null ? 0 : 3);
			break;
		case 42:
			s = nodeSensor(index, second);
			break;
		case 43: // CMM slot 1, the other CMM absent, master with LAN and data ready
			s = BMC.bytes(1, 1, 0x16);
			break;
		case 44: // location, firmware revision, build time, MAC, update status and percent
			s = Arrays.copyOf(BMC.bytes(1, device.deviceId[2], device.deviceId[3]), 22);
			break;
		default:
			return BMC.cc(0xCC);
		}
		if (sub == 0xF3) {
			return BMC.bytes(0, s.length, s.length >> 8);
		}
		int from = sub == 0xF2 ? Math.min(Device.u16(rq, 6), s.length) : 0;
		int n = Math.min(sub == 0xF2 ? Device.u16(rq, 8) : CHUNK, CHUNK);
		return sub == 0xF1 || sub == 0xF2 ? Device.ok(Arrays.copyOfRange(s, from, Math.min(s.length, from + n)))
				: BMC.cc(0xCC);
	}

	/** Structure 38: present, node count, each node's BMC IP. */
	private byte[] bladeInfo(int index) {
		ByteBuffer s = ByteBuffer.allocate(2 + 4 * 4);
		Blade b = index < blades.length ? blades[index] : null;
		if (b != null) {
			s.put((byte) 1).put((byte) b.nodes.length);
			for (Node n : b.nodes) {
				s.put(n.lan.get(3, 0));
			}
		}
		return s.array();
	}

	/** Structure 42: the node's state, then its board's sensor area, every 12-byte record microblade.sensor. */
	private byte[] nodeSensor(int blade, int node) {
		Node n = node(blade, node);
		if (n == null) {
			return new byte[NODE_HEADER + EMPTY_SENSORS];
		}
		Blade b = blades[blade];
		ByteBuffer s = ByteBuffer.allocate(NODE_HEADER + b.sensorLength).order(ByteOrder.LITTLE_ENDIAN);
		s.put((byte) 1).put((byte) ((n.powerOn ? 1 : 0) | (n.uid ? 2 : 0)));
		s.putShort((short) 350).putShort((short) b.boardId).putShort((short) (n.powerOn ? 120 : 0));
		s.putInt(65536).putInt(2400).put((byte) 4).put((byte) 1); // memory MB, MHz, DIMMs; CPUs
		s.position(27);
		s.put(n.lan.get(4, 0)).put(n.lan.get(3, 0)).put(n.lan.get(6, 0)).put(n.lan.get(12, 0));
		s.position(89);
		s.put(n.lan.get(5, 0)).position(101);
		s.put(text(n.name, 17)).put(text(b.model, 17)).position(160);
		s.put(encrypted(nodeUser)).put(encrypted(nodePassword)).position(217);
		s.put((byte) b.nodes.length).position(NODE_HEADER);
		while (s.remaining() >= sensor.length) {
			s.put(sensor);
		}
		return s.array();
	}

	/** Structure 36 of a present switch (none: no data). */
	private byte[] switchInfo(int index) {
		Switch w = index < switches.length ? switches[index] : null;
		if (w == null) {
			return new byte[0];
		}
		ByteBuffer s = ByteBuffer.allocate(292).order(ByteOrder.LITTLE_ENDIAN);
		s.put((byte) 1).put((byte) 1).put((byte) (1 | (w.powerOn ? 0x12 : 0) | (w.uid ? 4 : 0))).put((byte) 35);
		s.position(9);
		s.put(text(switchModel, 17)).position(31);
		s.put(w.lan.get(4, 0)).put(w.lan.get(3, 0)).put(w.lan.get(6, 0)).put(w.lan.get(12, 0));
		s.put(encrypted(w.user)).put(encrypted(w.password)).put(clock()).position(234);
		s.put(text("1.0.3", 15)).position(260);
		s.putShort((short) (w.powerOn ? 30 : 0)).position(264);
		s.put(text(switchModel, 28));
		return s.array();
	}

	/** Structure 35 of a present power supply (none: no data). */
	private byte[] psuInfo(int index) {
		Boolean on = index < psus.length ? psus[index] : null;
		if (on == null) {
			return new byte[0];
		}
		int load = on ? psuLoad : 0;
		ByteBuffer s = ByteBuffer.allocate(90).order(ByteOrder.LITTLE_ENDIAN);
		s.put((byte) 1).put((byte) 1).put((byte) 32).put((byte) 65);
		s.putInt(on ? 6000 + 1000 * fanLevel : 0).putInt(1000).putInt(on ? 6000 + 1000 * fanLevel : 0).putInt(1000);
		s.position(24);
		s.put((byte) (on ? 1 : 0)).put((byte) (load / 12)).put((byte) 0x12).position(32);
		s.putInt(psuWatts).position(41);
		s.put((byte) 1).position(50);
		s.put((byte) 2).position(54);
		s.put((byte) 28).put(text(psuModel, 17)).putInt(load).putInt(load + load / 20).putInt(load).position(88);
		s.putShort((short) 230);
		return s.array();
	}

	/** 30h/30h: 01h FFh backplane size; the node commands: sub-function, blade, node (both from 0), data. */
	private byte[] node(byte[] rq) {
		if (rq[0] == 0x01) {
			return BMC.bytes(0, backplane);
		}
		Node n = node(rq[1], rq[2]);
		if (n == null) {
			return BMC.cc(0xCB);
		}
		switch (rq[0]) {
		case 0x02:
			return BMC.bytes(0, n.powerOn ? 1 : 0);
		case 0x03: // 0 off, 1 on, 2 cycle, 3 reset, 24 AC cycle, 5 soft off
			n.powerOn = rq[3] != 0 && rq[3] != 5;
			return BMC.cc(0);
		case 0x0D:
			n.uid = rq[3] == 1;
			return BMC.cc(0);
		case 0x0E:
			return BMC.bytes(0, n.uid ? 1 : 0);
		case 0x17:
			n.name = new String(rq, 3, rq.length - 3, StandardCharsets.ISO_8859_1);
			return BMC.cc(0);
		case 0x18:
			return Device.ok(n.name.getBytes(StandardCharsets.ISO_8859_1));
		case 0x1C:
			return n.lan.write(rq[3], rq, 4);
		case 0x1D:
			byte[] d = n.lan.get(rq[3], 0);
			return d == null ? BMC.cc(0x80) : Device.ok(d);
		default:
			return BMC.cc(0xCC);
		}
	}

	/** 30h/31h: power supplies (PSU numbers from 1) and their fans. */
	private byte[] psu(byte[] rq) {
		int present = 0, on = 0;
		for (int i = 0; i < psus.length; i++) {
			present |= psus[i] == null ? 0 : 1 << i;
			on |= psus[i] == Boolean.TRUE ? 1 << i : 0;
		}
		switch (rq[0]) {
		case 0x01:
			return BMC.bytes(0, present);
		case 0x02:
			return BMC.bytes(0, on);
		case 0x05:
			int i = rq[1] - 1;
			if (i < 0 || i >= psus.length || psus[i] == null) {
				return BMC.cc(0xCB);
			}
			psus[i] = rq[2] == 1;
			return BMC.cc(0);
		case 0x08:
			fanLevel = rq[1];
			return BMC.cc(0);
		case 0x09:
			return BMC.bytes(0, fanLevel);
		case 0x0A:
			fanMode = rq[1];
			return BMC.cc(0);
		case 0x0B:
			return BMC.bytes(0, fanMode);
		default:
			return BMC.cc(0xCC);
		}
	}

	/** 30h/33h: sub-function, switch number (from 1), data. */
	private byte[] switchCommand(byte[] rq) {
		int sub = rq[0];
		Switch w = rq[1] >= 1 && rq[1] <= switches.length ? switches[rq[1] - 1] : null;
		if (w == null) {
			return BMC.cc(0xCB);
		}
		switch (sub) {
		case 0x01:
			w.resets++;
			return BMC.cc(0);
		case 0x02:
			w.powerOn = rq[2] == 1;
			return BMC.cc(0);
		case 0x1B:
			return BMC.bytes(0, w.powerOn ? 1 : 0);
		case 0x05: case 0x06: case 0x07:
			return w.lan.write(SWITCH_LAN[sub - 0x05], rq, 2);
		case 0x0B: case 0x0C: case 0x0D:
			return BMC.concat(BMC.bytes(0, rq[1]), w.lan.get(SWITCH_LAN[sub - 0x0B], 0));
		case 0x13:
			return w.lan.write(4, rq, 2);
		case 0x17:
			return BMC.concat(BMC.bytes(0, rq[1]), w.lan.get(4, 0));
		case 0x08:
			w.user = new String(rq, 3, rq[2], StandardCharsets.ISO_8859_1);
			return BMC.cc(0);
		case 0x09:
			w.password = new String(rq, 3, rq[2], StandardCharsets.ISO_8859_1);
			return BMC.cc(0);
		case 0x0E:
			return BMC.concat(BMC.bytes(0, w.user.length()), w.user.getBytes(StandardCharsets.ISO_8859_1));
		case 0x10:
			return BMC.concat(BMC.bytes(0, rq[1]), clock());
		case 0x1A:
			w.uid = rq[2] == 1;
			return BMC.cc(0);
		default:
			return BMC.cc(0xCC);
		}
	}

	/**
	 * 30h/70h F7h: a request to a node's BMC over IPMB: blade (side Ah or Bh, slot 1h-Eh: A1h-AEh, B1h-BEh), node (from
	 * 1), netFn, command, data; the node BMC's answer. A node BMC answers Get Device ID
	 * (microblade.node.deviceid.raw), other requests C1h.
	 */
	private byte[] nodeIpmb(byte[] rq) {
		int b = rq[1] & 0xFF, slot = b & 0x0F;
		if ((rq[0] & 0xFF) != 0xF7) {
			return BMC.cc(0xCC);
		}
		if (slot < 1 || slot > 14 || node(((b >> 4) - 0xA) * 14 + slot - 1, rq[2] - 1) == null) {
			return BMC.cc(0xCB);
		}
		return rq[3] == 0x06 && rq[4] == 0x01 ? Device.ok(nodeDeviceId) : BMC.cc(0xC1);
	}
}
