/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The flash sequence of an AMI BMC that com.velvera.ipmi.IPMIAMIYAFUCommand sends, OEM netFn 32h (numbers chosen
 * there, shared): A0h flash info, A1h flash mode, A2h write memory, A3h erase and copy, A4h verify, A5h status, A6h
 * reset; and the board family of com.velvera.ipmi.IPMIAMIOEMCommand, 30h/70h 39h (number chosen there): 00h, an X9
 * board. Device makes one for a profile whose GUID is an AMI one (IPMIMessagingCommand.isAMIGUID, isAMISIMBLGUID,
 * isAMIX9GUID). The image written is kept; the reset boots the flashed one, and Get Device ID then reports the version
 * it carries ("FW_VERSION=major.minor.auxiliary": firmware revision 1, revision 2 in BCD, the first auxiliary byte).
 */
package bmc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AMIFlash {
	static final int FLASH_SIZE = 0x100000, CHUNK = 512;
	private static final Pattern VERSION = Pattern.compile("FW_VERSION=(\\d+)\\.(\\d+)\\.(\\d+)");

	private final Device device;
	private byte[] memory;
	private int written;
	/** The image flashed (null before any), the preserve option it came with, its version, resets asked. */
	public volatile byte[] flash;
	public volatile int preserve, resets;
	public volatile String version = "";

	static boolean isAMIGUID(byte[] g) {
		return new String(g, 0, 6, StandardCharsets.ISO_8859_1).matches("[4569]001MS");
	}

	AMIFlash(Device device) {
		this.device = device;
		device.on(0x32, 0xA0, rq -> BMC.concat(BMC.cc(0), BMC.le(FLASH_SIZE), BMC.bytes(CHUNK, CHUNK >> 8)));
		device.on(0x32, 0xA1, rq -> {
			memory = rq[0] == 1 ? new byte[FLASH_SIZE] : null;
			written = 0;
			return BMC.cc(0);
		});
		device.on(0x32, 0xA2, this::write);
		device.on(0x32, 0xA3, this::eraseAndCopy);
		device.on(0x32, 0xA4, rq -> flash == null ? BMC.cc(0xD5)
				: BMC.concat(BMC.cc(0), BMC.le(flash.length), version.getBytes(StandardCharsets.ISO_8859_1)));
		device.on(0x32, 0xA5, rq -> BMC.bytes(0, flash == null ? 0 : 100));
		device.on(0x32, 0xA6, this::reset);
		Device.Handler oem = device.handler(0x30, 0x70);
		device.on(0x30, 0x70, rq -> rq[0] == 0x39 ? BMC.bytes(0, 0) : oem.handle(rq));
	}

	/** A2h: offset (LSB first), then the bytes at that offset; D5h out of flash mode, C9h past the flash. */
	private byte[] write(byte[] rq) {
		int at = BMC.le32(rq, 0), n = rq.length - 4;
		if (memory == null) {
			return BMC.cc(0xD5);
		}
		if (at < 0 || at + n > FLASH_SIZE) {
			return BMC.cc(0xC9);
		}
		System.arraycopy(rq, 4, memory, at, n);
		written = Math.max(written, at + n);
		return BMC.cc(0);
	}

	/** A3h, the preserve option: the memory written becomes the flash; D5h out of flash mode. */
	private byte[] eraseAndCopy(byte[] rq) {
		if (memory == null) {
			return BMC.cc(0xD5);
		}
		flash = Arrays.copyOf(memory, written);
		preserve = rq[0];
		Matcher m = VERSION.matcher(new String(flash, StandardCharsets.ISO_8859_1));
		version = m.find() ? m.group(1) + "." + m.group(2) + "." + m.group(3) : "";
		return BMC.cc(0);
	}

	/** A6h: leaves flash mode and boots the flashed image: its version goes into Get Device ID. */
	private byte[] reset(byte[] rq) {
		memory = null;
		resets++;
		if (!version.isEmpty()) {
			String[] v = version.split("\\.");
			int minor = Integer.parseInt(v[1]);
			device.deviceId[2] = (byte) (Integer.parseInt(v[0]) & 0x7F);
			device.deviceId[3] = (byte) (minor / 10 << 4 | minor % 10);
			device.deviceId[11] = (byte) Integer.parseInt(v[2]);
		}
		return BMC.cc(0);
	}
}
