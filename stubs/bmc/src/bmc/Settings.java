/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The BMC's OEM settings and its file transfer: the host name (30h/68h 04h, parameter 03h), KCS on/off (30h/68h 21h),
 * the LAN interface and the service ports (30h/70h 0Ch and 67h), and the files of the 30h/A0h transfer, kept by
 * option. Option 01h is the stand-in's own settings (LAN address, source, mask and gateway, host name, ports, LAN
 * interface) as deflated text; option 06h (number chosen here, shared with com.velvera.ipmi.text.IPMIOEMGetCfgCommand)
 * the same text. Both are made from the state when downloaded and applied to it when uploaded; the text is lines of
 * key=value with the profile's keys. Its state starts from the profile's hostname, kcs, lanmode, lanmodes and port.*
 * keys.
 */
package bmc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class Settings {
	/** The file option of the settings as text: number chosen here, shared with IPMIOEMGetCfgCommand. */
	static final int TEXT = 0x06;
	private static final Pattern PORT = Pattern.compile("port\\.(\\p{XDigit}{2})");
	/** The LAN parameters that the settings file holds: IP address, its source, subnet mask, default gateway. */
	private static final int[] LAN = {0x03, 0x04, 0x06, 0x0C};

	private final Device device;
	public volatile String hostName;
	public volatile boolean kcs;
	/** LAN interface: 0 dedicated, 1 shared, 2 failover; the modes the BMC takes, bit n for mode n. */
	public volatile int lanMode;
	public final int lanModes;
	/** 30h/70h 67h values by service: 00h http, 01h https, 02h iKVM, 04h ssh, 05h wsman ports, 0Ch SSL redirection, 0Fh stunnel type. */
	public final Map<Integer, Integer> ports = new ConcurrentHashMap<>();
	/** The files uploaded, by the option Apply File gave them. */
	public final Map<Integer, byte[]> files = new ConcurrentHashMap<>();
	private int reservation;
	private byte[] upload = new byte[0], download;

	Settings(Device device) {
		this.device = device;
		Properties p = device.profile;
		hostName = p.getProperty("hostname", "").trim();
		kcs = !p.getProperty("kcs", "1").trim().equals("0");
		lanMode = Integer.parseInt(p.getProperty("lanmode", "0").trim());
		lanModes = Integer.parseInt(p.getProperty("lanmodes", "07").trim(), 16);
		for (String key : p.stringPropertyNames()) {
			Matcher m = PORT.matcher(key);
			if (m.matches()) {
				ports.put(Integer.parseInt(m.group(1), 16), Integer.parseInt(p.getProperty(key).trim()));
			}
		}
	}

	/** 30h/68h 04h: get (00h) or set (01h), parameter 03h (the host name, ASCII); another parameter answers CCh. */
	byte[] hostName(byte[] rq) {
		if (rq.length < 3 || rq[2] != 0x03) {
			return BMC.cc(0xCC);
		}
		if (rq[1] == 0) {
			return Device.ok(hostName.getBytes(StandardCharsets.ISO_8859_1));
		}
		hostName = new String(rq, 3, rq.length - 3, StandardCharsets.ISO_8859_1);
		return BMC.cc(0);
	}

	/** 30h/68h 21h, 01h, then get (00h) or set (01h) and the state (00h off, 01h on). */
	byte[] kcs(byte[] rq) {
		if (rq.length > 3 && rq[2] == 1) {
			kcs = rq[3] == 1;
			return BMC.cc(0);
		}
		return BMC.bytes(0, kcs ? 1 : 0);
	}

	/**
	 * 30h/70h: 0Ch LAN interface: 00h gets the mode, 01h sets it (CCh for one not taken), 02h gets the modes taken
	 * (numbers chosen here, shared with com.velvera.ipmi.IPMIAMIOEMCommand); 67h ports: 00h and the service get its
	 * value (2 bytes, LSB first), 01h, the service and the value set it; an unknown service answers CCh.
	 */
	byte[] webSetting(byte[] rq) {
		if (rq[0] == 0x0C) {
			if (rq[1] == 0 || rq[1] == 2) {
				return BMC.bytes(0, rq[1] == 0 ? lanMode : lanModes);
			}
			if (rq[1] != 1 || rq[2] < 0 || rq[2] > 7 || (lanModes >> rq[2] & 1) == 0) {
				return BMC.cc(0xCC);
			}
			lanMode = rq[2];
			return BMC.cc(0);
		}
		Integer value = ports.get(rq[2] & 0xFF);
		if (rq[0] != 0x67 || value == null) {
			return BMC.cc(0xCC);
		}
		if (rq[1] == 1) {
			ports.put(rq[2] & 0xFF, Device.u16(rq, 3));
			return BMC.cc(0);
		}
		return BMC.bytes(0, value, value >> 8);
	}

	/**
	 * 30h/A0h file transfer, by its first data byte: 0Ch BIOS NV update status (00h: done); upload: 01h reservation ID,
	 * 02h start (reservation, size), 03h data (reservation, offset, bytes), 04h apply (reservation, option); download:
	 * 05h prepare (option) gives the reservation ID, 06h prepare done gives 00h and the size, 07h data (reservation,
	 * offset, length), 08h done. Sizes and offsets are LSB first. A wrong reservation answers C5h, an option without a
	 * file or a settings file that does not read CCh.
	 */
	synchronized byte[] file(byte[] rq) {
		int fn = rq[0];
		if (fn == 0x0C) {
			return BMC.bytes(0, 0);
		}
		if (fn == 0x01 || fn == 0x05) {
			reservation = reservation % 0xFFFF + 1;
			if (fn == 0x05 && (download = read(rq[1] & 0xFF)) == null) {
				return BMC.cc(0xCC);
			}
			return BMC.bytes(0, reservation, reservation >> 8);
		}
		if (fn < 0x02 || fn > 0x08 || Device.u16(rq, 1) != reservation) {
			return BMC.cc(fn < 0x02 || fn > 0x08 ? 0xC1 : 0xC5);
		}
		switch (fn) {
		case 0x02:
			upload = new byte[BMC.le32(rq, 3)];
			return BMC.cc(0);
		case 0x03:
			int at = BMC.le32(rq, 3);
			if (at < 0 || at + rq.length - 7 > upload.length) {
				return BMC.cc(0xC9);
			}
			System.arraycopy(rq, 7, upload, at, rq.length - 7);
			return BMC.cc(0);
		case 0x04:
			return write(rq[3] & 0xFF, upload);
		case 0x06:
			return BMC.concat(BMC.bytes(0, 0), BMC.le(download.length));
		case 0x07:
			int from = BMC.le32(rq, 3), to = Math.min(download.length, from + Device.u16(rq, 7));
			return from < 0 || from > to ? BMC.cc(0xC9) : Device.ok(Arrays.copyOfRange(download, from, to));
		default:
			return BMC.cc(0);
		}
	}

	/** The file of that option: the settings made from the state for 01h and 06h, else the one uploaded, or null. */
	private byte[] read(int option) {
		if (option != 0x01 && option != TEXT) {
			return files.get(option);
		}
		Map<String, String> s = new TreeMap<>();
		for (int param : LAN) {
			s.put(String.format("lan.%02X", param), HexFormat.ofDelimiter(" ").withUpperCase().formatHex(device.lan.get(param, 0)));
		}
		s.put("hostname", hostName);
		s.put("lanmode", "" + lanMode);
		ports.forEach((service, value) -> s.put(String.format("port.%02X", service), "" + value));
		StringBuilder text = new StringBuilder();
		s.forEach((k, v) -> text.append(k).append('=').append(v).append('\n'));
		byte[] b = text.toString().getBytes(StandardCharsets.ISO_8859_1);
		if (option == TEXT) {
			return b;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
			z.write(b);
		} catch (IOException e) {
			throw new IllegalStateException(e); // not for a byte array
		}
		return out.toByteArray();
	}

	/** Keeps the file under its option; the settings of 01h and 06h are applied (keys not held are left). */
	private byte[] write(int option, byte[] file) {
		files.put(option, file);
		if (option != 0x01 && option != TEXT) {
			return BMC.cc(0);
		}
		Properties s = new Properties();
		try {
			byte[] b = option == TEXT ? file : new InflaterInputStream(new ByteArrayInputStream(file)).readAllBytes();
			s.load(new StringReader(new String(b, StandardCharsets.ISO_8859_1)));
			for (int param : LAN) {
				String v = s.getProperty(String.format("lan.%02X", param));
				if (v != null && Device.hex(v).length == device.lan.get(param, 0).length) {
					device.lan.data.put(param << 8, Device.hex(v));
				}
			}
			hostName = s.getProperty("hostname", hostName).trim();
			int mode = Integer.parseInt(s.getProperty("lanmode", "" + lanMode).trim());
			lanMode = (lanModes >> mode & 1) != 0 ? mode : lanMode;
			for (int service : ports.keySet()) {
				String v = s.getProperty(String.format("port.%02X", service));
				ports.put(service, v == null ? ports.get(service) : Integer.parseInt(v.trim()));
			}
		} catch (IOException | RuntimeException e) {
			return BMC.cc(0xCC);
		}
		return BMC.cc(0);
	}
}
