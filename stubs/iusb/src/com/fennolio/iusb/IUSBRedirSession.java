/*
 * Stand-in for AMI's virtual media (IUSB) client library, not AMI's code: an ISO image redirected to the CD/DVD
 * device (device 2) of one BMC.
 *
 * Its requests are the BMC's virtual media request, OEM netFn 32h command B2h (number and layout chosen in
 * tw.com.aten.vstorage.VirtualStorage, the same in the BMC stand-in bmc.MediaRedirection): 00h 02h status, answered
 * with the kind (00h none, 03h ISO file) and the image name; 01h 02h 03h name attach; 02h 02h detach. They go under
 * the login that the session's token was given to (SMCVMManager.helpGetKVMSessionToken). The viewer's image
 * redirections by device index, which JViewer's FrameRateTask reads, are none here: the viewer stand-in redirects no
 * media.
 */
package com.fennolio.iusb;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;

import com.velvera.ipmi.IPMIException;

public class IUSBRedirSession {
	private static final byte VIRTUAL_MEDIA = (byte) 0xB2;

	/** the token the session runs under */
	String token;

	/** Attaches the ISO image to the BMC's CD/DVD device, by its file name. */
	public void simpleStartISORedir(String ip, String token, String isoFilename) throws Exception {
		File iso = new File(isoFilename);
		if (!iso.isFile()) {
			throw new FileNotFoundException(isoFilename + " is not exist");
		}
		this.token = token;
		byte[] name = iso.getName().getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[3 + name.length];
		data[0] = 0x01;
		data[1] = 0x02;
		data[2] = 0x03;
		System.arraycopy(name, 0, data, 3, name.length);
		SMCVMManager.getInstance().request(token, VIRTUAL_MEDIA, data);
	}

	public void StopISORedir() throws IPMIException {
		SMCVMManager.getInstance().request(token, VIRTUAL_MEDIA, new byte[] { 0x02, 0x02 });
	}

	/** the image the BMC's CD/DVD device holds, null when none */
	String getISORedirImage() throws IPMIException {
		byte[] st = SMCVMManager.getInstance().request(token, VIRTUAL_MEDIA, new byte[] { 0x00, 0x02 });
		return st[0] == 0 ? null : new String(st, 1, st.length - 1, StandardCharsets.ISO_8859_1);
	}

	/** an image redirection of the viewer, as FrameRateTask reads it */
	public static class Redirection {
		public boolean Ejectcdimage, ImageRedirectionCD, Ejectfloppyimage, ImageRedirectionfloppy,
				Ejectharddiskimage, ImageRedirectionHD_USB;
	}

	public Redirection getCdromSession(int i) {
		return null;
	}

	public Redirection getFloppySession(int i) {
		return null;
	}

	public Redirection getHarddiskSession(int i) {
		return null;
	}

	public void StopISORedir(int i) {
	}

	public void StopFloppyImageRedir(int i) {
	}

	public void StopHarddiskImageRedir(int i) {
	}
}
