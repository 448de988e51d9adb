/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * Firmware updates of the devices behind the BMC, over Master Write-Read (06h/52h) in front of the I2C model:
 * - A power supply's PMBus at 78h-7Eh on bus 07h: MFR_FWUPLOAD_MODE (F8h) reads back what was written, 01h starts an
 *   image; MFR_FWUPLOAD (F9h) block writes (count, bytes) add to the image; MFR_FWUPLOAD_STATUS (FAh) is 02h until the
 *   image holds its 32832 bytes, then 01h; mode 00h after a whole image puts the image's version (its bytes 23-25) into
 *   MFR_FW_REVISION (FBh). The capability (F7h), FBh, model (9Ah) and revision (9Bh) are I2C profile keys.
 * - The VRMs on bus 01h, profile keys vrm.<slave>.<register> (hex): word registers; a write of a register sets its
 *   bytes, a read gives them back (00h for a register never set).
 * - The Twin MCU (80h on bus 07h): B2 A5 65 4B written at its offset FAh (F5h on MCU firmware 1.0) puts it in update
 *   mode, in which it answers at AAh: the handshake B2 A5 65 4B gets 69 D3 D2 26, each S-record ("S", type digit,
 *   count, address, data, checksum) is kept, and the end record (S7-S9) leaves update mode. Out of update mode AAh is
 *   no device: 83h (NAK on write).
 * - 30h/70h DFh: the sensor polling flag (VRM updates turn it off), kept; 9Eh: the BMC's firmware update status
 *   (number chosen here, shared with com.velvera.ipmi.IPMIAMIOEMCommand), 00h: none runs.
 */
package bmc;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class I2CUpdate {
	private static final int PSU_IMAGE = 32832;
	private static final byte[] MCU_KEY = BMC.bytes(0xB2, 0xA5, 0x65, 0x4B);

	private final Device.Handler i2c;
	/** The registers of each VRM on bus 01h by slave address << 8 | register. */
	private final Map<Integer, byte[]> vrm = new TreeMap<>();
	/** Each power supply's upload mode and image by slave address. */
	private final Map<Integer, Integer> psuMode = new TreeMap<>();
	public final Map<Integer, ByteArrayOutputStream> psuImage = new TreeMap<>();
	/** The S-records the Twin MCU took in update mode; whether it is in that mode; whether the key puts it there. */
	public final ByteArrayOutputStream mcuRecords = new ByteArrayOutputStream();
	public volatile boolean mcuUpdateMode, sensorPolling = true, mcuTakesUpdateMode = true;

	I2CUpdate(Device device) {
		for (String key : device.profile.stringPropertyNames()) {
			if (key.matches("vrm\\.\\p{XDigit}{2}\\.\\p{XDigit}{2}")) {
				vrm.put(Integer.parseInt(key.substring(4, 6) + key.substring(7), 16), Device.hex(device.profile.getProperty(key)));
			}
		}
		i2c = device.handler(0x06, 0x52);
		device.on(0x06, 0x52, this::masterWriteRead);
		Device.Handler oem = device.handler(0x30, 0x70);
		device.on(0x30, 0x70, rq -> {
			if (rq[0] == (byte) 0xDF) {
				sensorPolling = rq[1] != 0;
				return BMC.cc(0);
			}
			return rq[0] == (byte) 0x9E ? BMC.bytes(0, 0) : oem.handle(rq);
		});
	}

	private synchronized byte[] masterWriteRead(byte[] rq) {
		int bus = rq[0] & 0xFF, slave = rq[1] & 0xFF, count = rq[2] & 0xFF, offset = rq.length > 3 ? rq[3] & 0xFF : 0;
		if (bus == 0x01 && vrm.keySet().stream().anyMatch(k -> k >> 8 == slave)) {
			if (rq.length > 4) {
				vrm.put(slave << 8 | offset, Arrays.copyOfRange(rq, 4, rq.length));
			}
			return Device.ok(Arrays.copyOf(vrm.getOrDefault(slave << 8 | offset, new byte[0]), count));
		}
		if (bus == 0x07 && slave == 0xAA && mcuUpdateMode) {
			if (Arrays.equals(Arrays.copyOfRange(rq, 3, rq.length), MCU_KEY)) {
				return BMC.bytes(0, 0x69, 0xD3, 0xD2, 0x26);
			}
			mcuRecords.writeBytes(Arrays.copyOfRange(rq, 3, rq.length));
			mcuUpdateMode = rq[4] < '7';
			return Device.ok(new byte[count]);
		}
		if (bus == 0x07 && slave == 0x80 && (offset == 0xFA || offset == 0xF5)
				&& Arrays.equals(Arrays.copyOfRange(rq, 4, rq.length), MCU_KEY)) {
			mcuUpdateMode = mcuTakesUpdateMode;
			return BMC.cc(0);
		}
		boolean psu = bus == 0x07 && slave >= 0x78 && slave <= 0x7E && offset >= 0xF8 && offset <= 0xFA;
		if (!psu || i2c.handle(new byte[] {rq[0], rq[1], 0, 0x20})[0] != 0) {
			return i2c.handle(rq);
		}
		ByteArrayOutputStream image = psuImage.computeIfAbsent(slave, k -> new ByteArrayOutputStream());
		if (offset == 0xF8 && rq.length > 4) {
			if (rq[4] == 1) {
				image.reset();
			} else if (image.size() >= PSU_IMAGE) {
				byte[] b = image.toByteArray();
				i2c.handle(new byte[] {rq[0], rq[1], 0, (byte) 0xFB, 3, b[23], b[24], b[25]});
			}
			psuMode.put(slave, (int) rq[4]);
		} else if (offset == 0xF9 && rq.length > 5) {
			image.write(rq, 5, Math.min(rq[4] & 0xFF, rq.length - 5));
		}
		byte v = (byte) (offset == 0xF8 ? psuMode.getOrDefault(slave, 0) : image.size() >= PSU_IMAGE ? 1 : 2);
		return Device.ok(Arrays.copyOf(new byte[] {v}, count));
	}
}
