/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The devices on the BMC's private I2C buses (PMBus power supplies, their FRU EEPROMs, a smart battery) as Master
 * Write-Read (06h/52h) reaches them: profile keys i2c.<bus>.<slave>.<offset> (hex: the bus byte as the request carries
 * it, the 8-bit slave address, the register or EEPROM offset) hold the bytes read from that offset on; a read at an
 * offset within an earlier key's bytes goes on from there, so that one key can hold a whole EEPROM. Bytes written after
 * the offset are kept the same way: in the key whose bytes they start in or right after, else under a key of their own.
 */
package bmc;

import java.util.Arrays;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class I2C {
	private static final Pattern KEY = Pattern.compile("i2c\\.(\\p{XDigit}{2})\\.(\\p{XDigit}{2})\\.(\\p{XDigit}{2})");

	/** Each device's bytes by offset, by bus << 8 | slave address. */
	private final Map<Integer, NavigableMap<Integer, byte[]>> devices = new TreeMap<>();

	I2C(Device device) {
		for (String key : device.profile.stringPropertyNames()) {
			Matcher m = KEY.matcher(key);
			if (m.matches()) {
				devices.computeIfAbsent(Integer.parseInt(m.group(1) + m.group(2), 16), k -> new TreeMap<>())
						.put(Integer.parseInt(m.group(3), 16), Device.hex(device.profile.getProperty(key)));
			}
		}
		device.on(0x06, 0x52, this::masterWriteRead);
	}

	/**
	 * Bus, slave address, read count, then the data to write: its first byte, the offset, picks what is read; the
	 * bytes after it are written there first. No device at the address answers 83h (NAK on write); bytes that no key
	 * holds read 00h.
	 */
	private synchronized byte[] masterWriteRead(byte[] rq) {
		NavigableMap<Integer, byte[]> d = devices.get((rq[0] & 0xFF) << 8 | rq[1] & 0xFF);
		if (d == null) {
			return BMC.cc(0x83);
		}
		int offset = rq.length > 3 ? rq[3] & 0xFF : 0, count = rq[2] & 0xFF;
		Map.Entry<Integer, byte[]> e = d.floorEntry(offset);
		if (rq.length > 4) {
			boolean into = e != null && offset <= e.getKey() + e.getValue().length;
			int at = into ? e.getKey() : offset;
			byte[] v = into ? e.getValue() : new byte[0];
			v = Arrays.copyOf(v, Math.max(v.length, offset - at + rq.length - 4));
			System.arraycopy(rq, 4, v, offset - at, rq.length - 4);
			d.put(at, v);
			e = d.floorEntry(offset);
		}
		byte[] v = e == null ? new byte[0] : e.getValue();
		int from = e == null ? 0 : offset - e.getKey();
		return Device.ok(from < v.length ? Arrays.copyOf(Arrays.copyOfRange(v, from, v.length), count) : new byte[count]);
	}
}
