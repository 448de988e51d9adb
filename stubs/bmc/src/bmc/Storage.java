/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The storage that the BMC reports: the disks and logical drives of a RAID controller (30h/70h 4Ch disk map, 4Dh disk
 * info, 51h logical map, 52h and A8h logical drive info), PCIe NVMe SSDs out of band (30h/70h 6Ch), a Marvell RAID
 * controller's VPD and versions (30h/B2h), the SMBIOS table in the MDR region (2Ch/20h status, 22h read) and PCIe cable
 * EEPROMs (2Ch/37h). Other 30h/70h requests go on to the handler before. Profile keys: hdd.<device>.<index> (state;size
 * in GB;temperature;model;serial number;firmware, the layout of com.velvera.ipmi.HDDStatus), ldrive.<target> (the info
 * bytes), nvme.<aoc>.<group>.<slot> (serial number;model;temperature), marvell.vpd.<offset> (ASCII at that offset of
 * the VPD), marvell.version.<component> (5 bytes), smbios (the table), cable.<slot>.<port> (ASCII).
 */
package bmc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Storage {
	private static final Pattern KEY = Pattern.compile("(hdd|ldrive|nvme|marvell\\.vpd|marvell\\.version|cable)\\.([\\p{XDigit}.]+)");

	/** Disks by device ID << 8 | index: state, size in GB, temperature, model, serial number, firmware. */
	public final Map<Integer, String[]> disks = new TreeMap<>();
	/** Logical drives by target ID: the 52h info bytes. */
	public final Map<Integer, byte[]> logicalDrives = new TreeMap<>();
	/** NVMe SSDs out of band by AOC << 16 | group << 8 | slot: their VPD; the slots located and ejected. */
	public final Map<Integer, byte[]> nvme = new TreeMap<>();
	public final Set<Integer> nvmeLocated = ConcurrentHashMap.newKeySet(), nvmeEjected = ConcurrentHashMap.newKeySet();
	/** Marvell RAID VPD as its SPI flash holds it and as loaded (256 bytes each); component versions by ID. */
	public final byte[] vpdFlash = new byte[256], vpd = new byte[256];
	public final Map<Integer, byte[]> versions = new TreeMap<>();
	/** PCIe cable EEPROM data by slot << 8 | port. */
	public final Map<Integer, byte[]> cables = new TreeMap<>();
	/** The SMBIOS table of the MDR region; none (the region's data invalid) when empty. */
	public final byte[] smbios;

	Storage(Device device) {
		Arrays.fill(vpdFlash, (byte) 0xFF);
		for (String key : device.profile.stringPropertyNames()) {
			Matcher m = KEY.matcher(key);
			if (!m.matches()) {
				continue;
			}
			String v = device.profile.getProperty(key).trim();
			String[] at = m.group(2).split("\\.");
			switch (m.group(1)) {
			case "hdd":
				disks.put(Integer.parseInt(at[0]) << 8 | Integer.parseInt(at[1]), v.split(";"));
				break;
			case "ldrive":
				logicalDrives.put(Integer.parseInt(at[0]), Device.hex(v));
				break;
			case "nvme":
				nvme.put(Integer.parseInt(at[0]) << 16 | Integer.parseInt(at[1]) << 8 | Integer.parseInt(at[2]), nvmeVpd(v.split(";")));
				break;
			case "marvell.vpd":
				byte[] b = v.getBytes(StandardCharsets.ISO_8859_1);
				System.arraycopy(b, 0, vpdFlash, Integer.parseInt(at[0], 16), b.length);
				break;
			case "marvell.version":
				versions.put(Integer.parseInt(at[0]), Device.hex(v));
				break;
			default:
				cables.put(Integer.parseInt(at[0]) << 8 | Integer.parseInt(at[1]), v.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		smbios = Device.hex(device.profile.getProperty("smbios", ""));
		Device.Handler before = device.handler(0x30, 0x70);
		device.on(0x30, 0x70, rq -> {
			switch (rq[0] & 0xFF) {
			case 0x4C: case 0x4D: case 0x51: case 0x52: case 0xA8:
				return disks.isEmpty() && logicalDrives.isEmpty() ? BMC.cc(0xC1) : raid(rq);
			case 0x6C:
				return nvme.isEmpty() ? BMC.cc(0xC1) : nvme(rq);
			default:
				return before.handle(rq);
			}
		});
		if (!versions.isEmpty()) {
			device.on(0x30, 0xB2, this::marvell);
		}
		device.on(0x2C, 0x20, this::mdrStatus);
		device.on(0x2C, 0x22, this::mdrRead);
		device.on(0x2C, 0x37, this::cable);
	}

	/**
	 * 4Ch and the device ID: presence bits of disks 0 to 159 (5 sets of 32, LSB first), error bits (the failed disks,
	 * state 01h) after them, 80 bytes; 4Dh, index, device ID: the disk's info (CCh for no disk); 51h: presence bits of
	 * logical drives 0 to 63, 8 bytes; 52h or A8h, target ID: the logical drive's info (CCh for none).
	 */
	private byte[] raid(byte[] rq) {
		int fn = rq[0] & 0xFF, dev = rq.length > 2 ? rq[2] & 0xFF : 0;
		if (fn == 0x4C) {
			byte[] map = new byte[80];
			for (Map.Entry<Integer, String[]> d : disks.entrySet()) {
				int i = d.getKey() & 0xFF;
				if (d.getKey() >> 8 == (rq.length > 1 ? rq[1] & 0xFF : 0) && i < 160) {
					map[i / 8] |= 1 << i % 8;
					map[20 + i / 8] |= d.getValue()[0].equals("1") ? 1 << i % 8 : 0;
				}
			}
			return Device.ok(map);
		}
		if (fn == 0x51) {
			byte[] map = new byte[8];
			for (int t : logicalDrives.keySet()) {
				map[t / 8] |= 1 << t % 8;
			}
			return Device.ok(map);
		}
		if (fn != 0x4D) {
			byte[] ld = logicalDrives.get(rq[1] & 0xFF);
			return ld == null ? BMC.cc(0xCC) : Device.ok(ld);
		}
		String[] d = disks.get(dev << 8 | rq[1] & 0xFF);
		if (d == null) {
			return BMC.cc(0xCC);
		}
		return BMC.concat(BMC.bytes(0, Integer.parseInt(d[0])), BMC.le(Integer.parseInt(d[1])), BMC.bytes(Integer.parseInt(d[2])),
				ascii(d[3], 20), ascii(d[4], 20), ascii(d[5], 8));
	}

	/**
	 * 6Ch, 00h get: AOC, slot, action, group: action 00h the AOC's group (I2C address, present, locate and presence bits
	 * of 12 slots, firmware info), 01h the slot's VPD (CCh for none), 02h the eject bits (at byte 4); 6Ch, 01h set: AOC,
	 * slot, action (00h locate, 01h stop locating, 02h eject, 03h insert: number chosen in NVMEInsertSSDCommand), group.
	 */
	private byte[] nvme(byte[] rq) {
		int aoc = rq[2], slot = rq[3], action = rq[4], group = rq[5], key = aoc << 16 | group << 8 | slot;
		if (rq[1] == 1) {
			switch (action) {
			case 0:
				nvmeLocated.add(key);
				break;
			case 1:
				nvmeLocated.remove(key);
				break;
			case 2:
				nvmeEjected.add(key);
				break;
			default:
				nvmeEjected.remove(key);
			}
			return BMC.cc(0);
		}
		if (action == 1) {
			byte[] v = nvme.get(key);
			return v == null ? BMC.cc(0xCC) : Device.ok(v);
		}
		int located = 0, present = 0, ejected = 0;
		boolean card = false;
		for (int k : nvme.keySet()) {
			card |= k >> 16 == aoc;
			if (k >> 8 == (aoc << 8 | group)) {
				present |= 1 << (k & 0xFF);
				located |= nvmeLocated.contains(k) ? 1 << (k & 0xFF) : 0;
				ejected |= nvmeEjected.contains(k) ? 1 << (k & 0xFF) : 0;
			}
		}
		if (action == 2) {
			return BMC.bytes(0, 0, 0, 0, 0, ejected, ejected >> 8, 0, 0);
		}
		return BMC.concat(BMC.bytes(0, 0x70 + aoc, card ? 1 : 0, located, located >> 8, present, present >> 8, 0x01, 0x05),
				new byte[9]);
	}

	/** An SSD's VPD as 6Ch reads it: NVMe class code, vendor ID, serial number, model, links, power, temperature at 103. */
	private static byte[] nvmeVpd(String[] v) {
		byte[] b = Arrays.copyOf(BMC.concat(BMC.bytes(103, 0x01, 0x08, 0x02, 0x14, 0x4D), ascii(v[0], 20), ascii(v[1], 40),
				BMC.bytes(0x03, 0x04, 0x03, 0x04, 25, 0, 0, 25)), 104);
		b[103] = (byte) Integer.parseInt(v[2]);
		return b;
	}

	/**
	 * 30h/B2h: data sync, AOC, command, its data; the response data start with the Marvell status (00h success, 04h no
	 * device). 02h: the component's version (5 bytes); 12h: a page of 16 bytes of the VPD; 13h: a page and its 16 bytes
	 * written; 14h: 00h loads the VPD from the flash, 01h stores it.
	 */
	private synchronized byte[] marvell(byte[] rq) {
		switch (rq[2]) {
		case 0x02:
			byte[] v = versions.get(rq[3] & 0xFF);
			return v == null ? BMC.bytes(0, 0x04) : BMC.concat(BMC.bytes(0, 0), v);
		case 0x12:
			return BMC.concat(BMC.bytes(0, 0), Arrays.copyOfRange(vpd, rq[3] * 16, rq[3] * 16 + 16));
		case 0x13:
			System.arraycopy(rq, 4, vpd, rq[3] * 16, 16);
			return BMC.bytes(0, 0);
		case 0x14:
			System.arraycopy(rq[3] == 0 ? vpdFlash : vpd, 0, rq[3] == 0 ? vpd : vpdFlash, 0, 256);
			return BMC.bytes(0, 0);
		default:
			return BMC.bytes(0, 0x02);
		}
	}

	/**
	 * MDR region status (Intel RSD, 04h, region 01h SMBIOS): 04h, MDR version 1, the region, data valid (00h without
	 * a table), update count, unlocked, maximum and used size (LSB first), checksum.
	 */
	private byte[] mdrStatus(byte[] rq) {
		int sum = 0;
		for (byte b : smbios) {
			sum += b;
		}
		return BMC.bytes(0, 0x04, 0x01, 0x01, smbios.length > 0 ? 1 : 0, 1, 0, 0x00, 0x10, smbios.length, smbios.length >> 8, -sum);
	}

	/** MDR region read: 04h, region, length, offset (LSB first): 04h, the length read, update count, the bytes. */
	private byte[] mdrRead(byte[] rq) {
		int from = Math.min(Device.u16(rq, 3), smbios.length), to = Math.min(from + (rq[2] & 0xFF), smbios.length);
		return BMC.concat(BMC.bytes(0, 0x04, to - from, 1), Arrays.copyOfRange(smbios, from, to));
	}

	/**
	 * PCIe cable data: 04h, slot ID (LSB first), port, page, offset, length: 04h, 00h, the length and the cable's ID
	 * (layout chosen here, as PCIeCableDataCommand reads it); a slot and port without cable answer CBh (not present).
	 */
	private byte[] cable(byte[] rq) {
		byte[] id = cables.get(Device.u16(rq, 1) << 8 | rq[3] & 0xFF);
		return id == null ? BMC.cc(0xCB) : BMC.concat(BMC.bytes(0, 0x04, 0, id.length), id);
	}

	private static byte[] ascii(String s, int n) {
		byte[] b = Arrays.copyOf(s.getBytes(StandardCharsets.ISO_8859_1), n);
		for (int i = s.length(); i < n; i++) {
			b[i] = ' ';
		}
		return b;
	}
}
