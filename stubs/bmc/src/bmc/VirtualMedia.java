/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The virtual media of a SIM IPMI card (Peppercon firmware) that com.velvera.ipmi.IPMIRaritanOEMCommand drives, netFn
 * 3Ch: 50h status, 51h close, 52h-54h floppy image upload (start, chunk, finalize), 55h-57h SMB image mount (start,
 * parameter, finalize). Devices 1 and 2 (number chosen here), each empty, holding an uploaded floppy image or a
 * mounted SMB image. The SMB share is the profile's folder (stubs/bmc, share name "bmc"): the image is a file in it.
 * Device makes one for the Peppercon GUIDs, as bmc.Peppercon.
 */
package bmc;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class VirtualMedia {
	/** What each device (index 1, 2) holds: 0 nothing, 1 a floppy image, 2 an SMB image; the image's name; the floppy bytes. */
	public final int[] kind = new int[3];
	public final String[] name = {"", "", ""};
	public final byte[][] floppy = new byte[3][];
	/** A device's running upload or mount (0: none), its floppy bytes so far, the name and the SMB parameters 0-4. */
	private final int[] reservation = new int[3], uploaded = new int[3];
	private final byte[][] pending = new byte[3][];
	private final String[] uploadName = new String[3];
	private final String[][] smb = new String[3][5];
	private final Path share;
	private int lastReservation;

	VirtualMedia(Device device, String profilePath) {
		share = Paths.get(profilePath).toAbsolutePath().normalize().getParent();
		device.on(0x3C, 0x50, this::status);
		device.on(0x3C, 0x51, this::close);
		device.on(0x3C, 0x52, this::startUpload);
		device.on(0x3C, 0x53, this::upload);
		device.on(0x3C, 0x54, this::finalizeUpload);
		device.on(0x3C, 0x55, this::startMount);
		device.on(0x3C, 0x56, this::setParameter);
		device.on(0x3C, 0x57, this::finalizeMount);
	}

	private static boolean device(byte[] rq) {
		return rq.length > 0 && (rq[0] == 1 || rq[0] == 2);
	}

	/** A request of a running upload or mount: device, then its reservation (LSB first). */
	private boolean reserved(byte[] rq, int length) {
		return device(rq) && rq.length >= length && reservation[rq[0]] != 0 && reservation[rq[0]] == Device.u16(rq, 1);
	}

	/** device, reservation (LSB first); layout chosen here */
	private byte[] reserve(int d) {
		lastReservation = lastReservation % 0xFFFF + 1;
		reservation[d] = lastReservation;
		return BMC.bytes(0, d, lastReservation & 0xFF, lastReservation >> 8);
	}

	/** 3Ch/50h device: what it holds (0, 1, 2), then the image's name; layout chosen here (VirtualMediaInfo reads it). */
	private synchronized byte[] status(byte[] rq) {
		if (!device(rq)) {
			return BMC.cc(0xC9);
		}
		return Device.ok(BMC.concat(BMC.bytes(kind[rq[0]]), name[rq[0]].getBytes(StandardCharsets.ISO_8859_1)));
	}

	/** 3Ch/51h device: the device is empty again, a running upload or mount dropped. */
	private synchronized byte[] close(byte[] rq) {
		if (!device(rq)) {
			return BMC.cc(0xC9);
		}
		int d = rq[0];
		kind[d] = 0;
		name[d] = "";
		floppy[d] = null;
		pending[d] = null;
		reservation[d] = 0;
		return BMC.cc(0);
	}

	/**
	 * 3Ch/52h device, size (LSB first), file name: a busy device answers 80h, a size that is no whole number of 512-byte
	 * sectors up to 1.44 MB 81h; else the device, the reservation and the chunk size (900, LSB first).
	 */
	private synchronized byte[] startUpload(byte[] rq) {
		if (!device(rq) || rq.length < 5) {
			return BMC.cc(0xC7);
		}
		int d = rq[0], size = BMC.le32(rq, 1);
		if (kind[d] != 0 || reservation[d] != 0) {
			return BMC.cc(0x80);
		}
		if (size <= 0 || size % 512 != 0 || size > 1474560) {
			return BMC.cc(0x81);
		}
		pending[d] = new byte[size];
		uploaded[d] = 0;
		uploadName[d] = new String(rq, 5, rq.length - 5, StandardCharsets.ISO_8859_1);
		return BMC.concat(reserve(d), BMC.le(900));
	}

	/** 3Ch/53h device, reservation, offset (LSB first), then the image's bytes at that offset. */
	private synchronized byte[] upload(byte[] rq) {
		if (!reserved(rq, 7) || pending[rq[0]] == null) {
			return BMC.cc(0xC5);
		}
		int d = rq[0], at = BMC.le32(rq, 3), n = rq.length - 7;
		if (at < 0 || at + n > pending[d].length) {
			return BMC.cc(0xC9);
		}
		System.arraycopy(rq, 7, pending[d], at, n);
		uploaded[d] += n;
		return BMC.cc(0);
	}

	/** 3Ch/54h device, reservation, operation: 0 cancels, 1 puts the image in the device once all of it came (else 83h). */
	private synchronized byte[] finalizeUpload(byte[] rq) {
		if (!reserved(rq, 4) || pending[rq[0]] == null) {
			return BMC.cc(0xC5);
		}
		int d = rq[0];
		if (rq[3] == 1) {
			if (uploaded[d] < pending[d].length) {
				return BMC.cc(0x83);
			}
			kind[d] = 1;
			name[d] = uploadName[d];
			floppy[d] = pending[d];
		}
		pending[d] = null;
		reservation[d] = 0;
		return BMC.cc(0);
	}

	/** 3Ch/55h device: a busy device answers 80h; else the device and the reservation. */
	private synchronized byte[] startMount(byte[] rq) {
		if (!device(rq)) {
			return BMC.cc(0xC9);
		}
		int d = rq[0];
		if (kind[d] != 0 || reservation[d] != 0) {
			return BMC.cc(0x80);
		}
		smb[d] = new String[5];
		return reserve(d);
	}

	/** 3Ch/56h device, reservation, parameter (0 host, 1 share, 2 path, 3 user, 4 password), value. */
	private synchronized byte[] setParameter(byte[] rq) {
		if (!reserved(rq, 4)) {
			return BMC.cc(0xC5);
		}
		if (rq[3] < 0 || rq[3] > 4) {
			return BMC.cc(0xCC);
		}
		smb[rq[0]][rq[3]] = new String(rq, 4, rq.length - 4, StandardCharsets.ISO_8859_1);
		return BMC.cc(0);
	}

	/**
	 * 3Ch/57h device, reservation, operation: 0 cancels; 1 mounts the path of the share, 84h when the share is not this
	 * folder or the file is not in it; 2 asks whether the mount is done (82h while not).
	 */
	private synchronized byte[] finalizeMount(byte[] rq) {
		if (!reserved(rq, 4)) {
			return BMC.cc(0xC5);
		}
		int d = rq[0];
		String[] p = smb[d];
		switch (rq[3]) {
		case 0:
			reservation[d] = 0;
			return BMC.cc(0);
		case 1:
			if (p[0] == null || p[1] == null || p[2] == null) {
				return BMC.cc(0xCC);
			}
			Path image = share.resolve(p[2].replaceFirst("^[/\\\\]+", "")).normalize();
			if (!p[1].equals(share.getFileName().toString()) || !image.startsWith(share) || !Files.isRegularFile(image)) {
				return BMC.cc(0x84);
			}
			kind[d] = 2;
			name[d] = "//" + p[0] + "/" + p[1] + "/" + p[2].replaceFirst("^[/\\\\]+", "");
			return BMC.cc(0);
		case 2:
			if (kind[d] != 2) {
				return BMC.cc(0x82);
			}
			reservation[d] = 0;
			return BMC.cc(0);
		default:
			return BMC.cc(0xCC);
		}
	}
}
