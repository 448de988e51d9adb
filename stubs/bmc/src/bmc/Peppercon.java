/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The firmware version and upgrade of the Peppercon firmware (SIM IPMI cards and SuperBlade CMMs) that
 * com.velvera.ipmi.IPMIRaritanOEMCommand sends, netFn 3Ch: 20h version, 21h start, 22h upload, 23h flash, 24h cancel,
 * 25h finalize. Device makes one for a profile whose GUID is a Peppercon one (IPMIMessagingCommand.isPepperconGUID,
 * isPepperconNoneKVMGUID, isSIMBL, isCMMGUID); the version is the profile's peppercon.version.
 */
package bmc;

import java.nio.charset.StandardCharsets;

public class Peppercon {
	/** The firmware version 3Ch/20h reports; the image that 3Ch/21h-23h upload and flash, the bytes uploaded, finalizes asked. */
	public volatile byte[] version, image;
	public volatile int uploaded, finalizes;

	static boolean isPepperconGUID(byte[] g) {
		return new String(g, 0, 8, StandardCharsets.ISO_8859_1).matches("[01238]001MS\0\0")
				|| g[0] == 2 && g[3] == (byte) 0xFF && g[4] == (byte) 0xFE && g[8] == 8;
	}

	Peppercon(Device device) {
		version = Device.hex(device.profile.getProperty("peppercon.version", ""));
		device.on(0x3C, 0x20, rq -> version.length == 0 ? BMC.cc(0xC1) : Device.ok(version));
		device.on(0x3C, 0x21, this::startUpgrade);
		device.on(0x3C, 0x22, this::upload);
		device.on(0x3C, 0x23, this::flash);
		device.on(0x3C, 0x24, rq -> BMC.cc(0)); // cancel
		device.on(0x3C, 0x25, rq -> { // finalize: the device has rebooted
			finalizes++;
			return BMC.cc(image == null ? 0xC1 : 0xC5);
		});
	}

	/** 3Ch/21h: the image's size (LSB first); reservation 0001h and the chunk size (900). */
	private byte[] startUpgrade(byte[] rq) {
		image = new byte[BMC.le32(rq, 0)];
		uploaded = 0;
		return BMC.bytes(0, 1, 0, 0x84, 0x03, 0, 0);
	}

	/** 3Ch/22h: reservation, offset (LSB first), then the bytes of the image at that offset. */
	private byte[] upload(byte[] rq) {
		int at = BMC.le32(rq, 2);
		if (image == null || at < 0 || at + rq.length - 6 > image.length) {
			return BMC.cc(0xC9);
		}
		System.arraycopy(rq, 6, image, at, rq.length - 6);
		uploaded += rq.length - 6;
		return BMC.cc(0);
	}

	/**
	 * 3Ch/23h: flash the image once all of it came (else 80h): its version, the ASCII major, minor and sub-minor at
	 * bytes 31-36, the build (MSB first) at 45-46 and the tag at 47-96, is what 3Ch/20h reports from then on.
	 */
	private byte[] flash(byte[] rq) {
		byte[] f = image;
		if (f == null || f.length < 1000 || uploaded < f.length) {
			return BMC.cc(0x80);
		}
		byte[] tag = Device.text(f, 47, 50).trim().getBytes(StandardCharsets.ISO_8859_1);
		version = BMC.concat(BMC.le(number(f, 31)), BMC.le(number(f, 33)), BMC.le(number(f, 35)),
				BMC.le((f[45] & 0xFF) << 8 | f[46] & 0xFF), new byte[] {1}, tag, new byte[1], "Velvera".getBytes(StandardCharsets.ISO_8859_1), new byte[1]);
		return BMC.cc(0);
	}

	private static int number(byte[] f, int at) {
		return Integer.parseInt(new String(f, at, 2, StandardCharsets.ISO_8859_1));
	}
}
