/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * BIOS update and product key commands of a server BMC (netFn 30h; com.velvera.ipmi.IPMIX9BIOSOEMCommand): 60h the
 * BIOS info text, in the layout of that class's sample ("0821  BIOS Date: 2/12/2014 Rev 0.0e": board ID, BIOS date,
 * version); 61h start of a BIOS upgrade answers D5h (no Node product key); 69h set the Node product key answers 01h,
 * the key refused. The SW FRU of the product keys (30h/68h, com.velvera.swproductkey.ProductKeyActivation): 256
 * areas of 256 bytes, all FFh at start (no key); 14h reads (area, offset LSB first, count: the count and the bytes),
 * 15h writes (area, offset, the bytes: 01h). No key is ever valid here: a key written is never decrypted nor checked.
 */
package bmc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Bios {
	/** The SW FRU areas, by index (0: the SWID list of the keys, 255: the MAC address record). */
	public final byte[][] swFru = new byte[256][256];

	Bios(Device device) {
		for (byte[] area : swFru) {
			Arrays.fill(area, (byte) 0xFF);
		}
		device.on(0x30, 0x60, rq -> Device.ok(String.format("%02X%02X  BIOS Date: %s Rev %s", device.deviceId[10], device.deviceId[9],
				device.profile.getProperty("bios.date", "").trim(), new String(device.biosVersion, StandardCharsets.ISO_8859_1))
				.getBytes(StandardCharsets.ISO_8859_1)));
		device.on(0x30, 0x61, rq -> BMC.cc(0xD5));
		device.on(0x30, 0x69, rq -> BMC.bytes(0, 0x01));
		Device.Handler setting = device.handler(0x30, 0x68);
		device.on(0x30, 0x68, rq -> rq[0] == 0x14 || rq[0] == 0x15 ? swFru(rq) : setting.handle(rq));
	}

	/** 14h or 15h, area, offset (LSB first), then the count to read or the bytes to write; C9h past the area's end. */
	private synchronized byte[] swFru(byte[] rq) {
		byte[] area = swFru[rq[1] & 0xFF];
		int offset = Device.u16(rq, 2), n = rq[0] == 0x14 ? rq[4] & 0xFF : rq.length - 4;
		if (offset + n > area.length) {
			return BMC.cc(0xC9);
		}
		if (rq[0] == 0x14) {
			return BMC.concat(BMC.bytes(0, n), Arrays.copyOfRange(area, offset, offset + n));
		}
		System.arraycopy(rq, 4, area, offset, n);
		return BMC.bytes(0, 0x01);
	}
}
