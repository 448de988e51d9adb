/*
 * Stand-in for ATEN's virtual storage client (tw.com.aten.vstorage), not ATEN's code: the members that
 * com.velvera.ipmi.text.VMWACommand calls, for one BMC.
 *
 * It redirects a drive, a CD/DVD or an ISO image through the BMC's virtual media request, OEM netFn 32h command B2h
 * (number and layout chosen here, the same in com.fennolio.iusb.IUSBRedirSession and the BMC stand-in
 * bmc.MediaRedirection): 00h d: status, answered with the kind and the image name; 01h d kind name: attach; 02h d:
 * detach. Device d is 1 (hard disk, USB or floppy) or 2 (CD, DVD or ISO file); kind 00h none, 01h drive, 02h CD/DVD,
 * 03h ISO file. The BMC keeps what is attached; each call logs in with the configuration it was made for.
 */
package tw.com.aten.vstorage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public class VirtualStorage {
	static final String[] KINDS = { "Not mounted", "Drive", "CD/DVD", "ISO file" };

	/** the login of its requests */
	IPMIInterfaceConfig config;
	private final StringBuilder log = new StringBuilder();
	private String lastMessage = "";

	/** Device 1's drives: the removable disks of this machine (index 0: none). */
	public String[] getDev1Array() {
		return drives(false);
	}

	/** Device 2's drives: the CD/DVD drives of this machine (index 0: none). */
	public String[] getDev2Array() {
		return drives(true);
	}

	private static String[] drives(boolean cd) {
		List<String> list = new ArrayList<>();
		list.add("None");
		File[] disks = new File("/sys/block").listFiles();
		if (disks != null) {
			Arrays.sort(disks);
			for (File disk : disks) {
				boolean isCD = disk.getName().startsWith("sr");
				if (isCD == cd && (cd || "1".equals(read(new File(disk, "removable"))))) {
					list.add("/dev/" + disk.getName());
				}
			}
		}
		return list.toArray(new String[0]);
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim();
		} catch (IOException e) {
			return "";
		}
	}

	public String dev1List() {
		return list(getDev1Array());
	}

	public String dev2List() {
		return list(getDev2Array());
	}

	private static String list(String[] drives) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < drives.length; i++) {
			sb.append(sb.length() == 0 ? "" : "\n").append(i).append(": ").append(drives[i]);
		}
		return sb.length() == 0 ? "No device found" : sb.toString();
	}

	public boolean checkIsDev1IndexValid(int index) {
		return index >= 1 && index < getDev1Array().length;
	}

	public boolean checkIsDev2IndexValid(int index) {
		return index >= 1 && index < getDev2Array().length;
	}

	/** 0 when nothing is attached to device 1, else the index of its drive (past the list for another one) */
	public int getDev1MountIndex() {
		return mountIndex(1, getDev1Array());
	}

	public int getDev2MountIndex() {
		return mountIndex(2, getDev2Array());
	}

	private int mountIndex(int device, String[] drives) {
		try {
			byte[] st = request(0x00, device);
			if (st[0] == 0) {
				return 0;
			}
			int i = Arrays.asList(drives).indexOf(new String(st, 1, st.length - 1, StandardCharsets.ISO_8859_1));
			return i > 0 ? i : drives.length;
		} catch (IPMIException e) {
			return 0;
		}
	}

	public void dev1Mount(int index) {
		attach(1, 1, getDev1Array()[index]);
	}

	public void dev2CDMount(int index) {
		attach(2, 2, getDev2Array()[index]);
	}

	/** Attaches the ISO image to device 2, by its file name. */
	public void dev2ISOMount(String path) {
		attach(2, 3, new File(path).getName());
	}

	private void attach(int device, int kind, String name) {
		byte[] n = name.getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[3 + n.length];
		data[0] = 0x01;
		data[1] = (byte) device;
		data[2] = (byte) kind;
		System.arraycopy(n, 0, data, 3, n.length);
		try {
			request(data);
			message("Device " + device + " mounted " + name);
		} catch (IPMIException e) {
			message("Device " + device + " mount failed (" + e.getMessage() + ")");
		}
	}

	public void dev1Unmount() {
		detach(1);
	}

	public void dev2Unmount() {
		detach(2);
	}

	private void detach(int device) {
		try {
			request(0x02, device);
			message("Device " + device + " stopped");
		} catch (IPMIException e) {
			message("Device " + device + " stop failed (" + e.getMessage() + ")");
		}
	}

	/** What the BMC holds on each device. */
	public String mountStatus() {
		StringBuilder sb = new StringBuilder();
		for (int device = 1; device <= 2; device++) {
			sb.append(device == 1 ? "" : "\n").append("Device ").append(device).append(" : ");
			try {
				byte[] st = request(0x00, device);
				sb.append(KINDS[st[0] & 3]);
				if (st[0] != 0) {
					sb.append(" ").append(new String(st, 1, st.length - 1, StandardCharsets.ISO_8859_1));
				}
			} catch (IPMIException e) {
				sb.append("unavailable (").append(e.getMessage()).append(")");
			}
		}
		return sb.toString();
	}

	public String lastMessage() {
		return lastMessage;
	}

	public String getLog() {
		return log.toString().trim();
	}

	private void message(String text) {
		lastMessage = text;
		log.append(text).append("\n");
	}

	private byte[] request(int... data) throws IPMIException {
		byte[] b = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			b[i] = (byte) data[i];
		}
		return request(b);
	}

	/** the answer of a 32h/B2h request, after the completion code */
	private byte[] request(byte[] data) throws IPMIException {
		IPMICommand command = new IPMICommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(config, command);
		try {
			IPMIMessage ipmiMessage = new IPMIMessage();
			ipmiMessage.setCommandAndData((byte) 0xC8, (byte) 0xB2, data);
			IPMIMessage resMessage = command.getIPMIInterface().send(ipmiMessage);
			if (resMessage == null) {
				throw new IPMIException("No answer from " + config.getIp());
			}
			if (resMessage.completionCode != 0x00) {
				throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
			return resMessage.data;
		} finally {
			sessionController.closeSession();
		}
	}
}
