/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The virtual media that the redirection clients of AMI and ATEN BMCs attach (their stand-ins
 * com.fennolio.iusb.IUSBRedirSession and tw.com.aten.vstorage.VirtualStorage): OEM netFn 32h command B2h (number and
 * layout chosen in VirtualStorage): 00h d status, answered with the kind and the image name; 01h d kind name attach
 * (D5h while the device holds one); 02h d detach. Device d is 1 (hard disk, USB or floppy) or 2 (CD, DVD or ISO file),
 * another one CCh; kind 00h none, 01h drive, 02h CD/DVD, 03h ISO file. 32h/B1h sets the attach mode of
 * com.velvera.ipmi.IPMIAMIOEMCommand.setVirtualMediaAttachMode (number chosen there). The KVM session token that
 * the IUSB client opens its session with (32h/B0h) is bmc.Console's.
 */
package bmc;

import java.nio.charset.StandardCharsets;

public class MediaRedirection {
	/** What each device holds, by its number (1, 2): the kind (0: nothing) and the image name. */
	public final int[] kind = new int[3];
	public final String[] name = { "", "", "" };
	/** The attach mode 32h/B1h set last (00h a floppy / removable disk), -1 before any. */
	public volatile int attachMode = -1;

	MediaRedirection(Device device) {
		device.on(0x32, 0xB2, this::virtualMedia);
		device.on(0x32, 0xB1, rq -> {
			if (rq.length != 1) {
				return BMC.cc(0xC7);
			}
			attachMode = rq[0] & 0xFF;
			return BMC.cc(0);
		});
	}

	private synchronized byte[] virtualMedia(byte[] rq) {
		if (rq.length < 2 || rq[1] < 1 || rq[1] > 2) {
			return BMC.cc(0xCC);
		}
		int d = rq[1];
		switch (rq[0]) {
			case 0x00:
				return BMC.concat(BMC.bytes(0, kind[d]), name[d].getBytes(StandardCharsets.ISO_8859_1));
			case 0x01:
				if (rq.length < 4 || rq[2] < 1 || rq[2] > 3) {
					return BMC.cc(0xCC);
				}
				if (kind[d] != 0) {
					return BMC.cc(0xD5);
				}
				kind[d] = rq[2];
				name[d] = new String(rq, 3, rq.length - 3, StandardCharsets.ISO_8859_1);
				return BMC.cc(0);
			case 0x02:
				kind[d] = 0;
				name[d] = "";
				return BMC.cc(0);
			default:
				return BMC.cc(0xCC);
		}
	}
}
