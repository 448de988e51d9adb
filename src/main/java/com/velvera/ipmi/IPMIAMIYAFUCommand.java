package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The AMI BMC firmware flash over IPMI, OEM netFn 32h (numbers chosen here, shared with the stand-in's bmc.AMIFlash):
 * A0h flash info (response: flash size, 4 bytes, and the write chunk size, 2 bytes, LSB first); A1h flash mode (01h
 * enter, 00h leave); A2h write memory (offset, 4 bytes LSB first, then the bytes); A3h erase the flash and copy the
 * memory written to it (01h preserves the configuration, 00h not); A4h verify (response: the flashed image's size, 4
 * bytes LSB first, and its version, ASCII); A5h status (response: percent done); A6h reset the BMC.
 * An image carries its version as the ASCII text "FW_VERSION=" and then major.minor.auxiliary (layout chosen here).
 */
public class IPMIAMIYAFUCommand extends IPMICommand {

	private static final Pattern VERSION = Pattern.compile("FW_VERSION=(\\d+\\.\\d+\\.\\d+)");

	private MOut mout = MOut.G();

	public IPMIAMIYAFUCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	public void setMOut(MOut out) {
		mout = out;
	}

	private byte[] send(int cmd, byte[] data, String name) throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) (0x32 << 2), (byte) cmd, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call " + name + " failed");
		}
		if (resMessage.completionCode != 0x00) {
			throw new IPMIException(name + ": " + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}
		return resMessage.data;
	}

	/** the version the image carries, e.g. "2.20.5" */
	public String checkFirmwareVersion(String filename) throws Exception {
		Matcher m = VERSION.matcher(new String(Files.readAllBytes(Paths.get(filename)), StandardCharsets.ISO_8859_1));
		if (!m.find()) {
			throw new Exception("No firmware version found in " + filename);
		}
		return m.group(1);
	}

	/** flash info, flash mode, upload, erase and copy, status until done, then (if asked) verify and reset */
	public boolean flashFlow(String filename, boolean showProgress, boolean verify, boolean reset, byte preserveConfig) {
		try {
			byte[] image = Files.readAllBytes(Paths.get(filename));
			String version = checkFirmwareVersion(filename);
			byte[] info = send(0xA0, new byte[0], "Get flash info");
			long flashSize = ByteUtility.fourBytesToLongByLSBFirst(ByteUtility.getBytes(info, 0, 4));
			int chunkSize = ByteUtility.twoBytesToIntLSB(info, 4);
			mout.println("Firmware image version = " + version + ", size = " + image.length + " bytes");
			if (image.length > flashSize) {
				mout.println("The image is larger than the flash (" + flashSize + " bytes)");
				return false;
			}
			send(0xA1, new byte[] { 1 }, "Enter flash mode");
			mout.print("Uploading firmware ...");
			for (int at = 0; at < image.length; at += chunkSize) {
				byte[] data = new byte[4 + Math.min(chunkSize, image.length - at)];
				ByteUtility.intTo4Bytes(data, 0, at);
				System.arraycopy(image, at, data, 4, data.length - 4);
				send(0xA2, data, "Write memory");
				if (showProgress && at / chunkSize % 16 == 0) {
					mout.print(".");
				}
			}
			mout.println("Done");
			send(0xA3, new byte[] { preserveConfig }, "Erase and copy");
			mout.print("Flashing firmware ...");
			for (int i = 0, percent = 0; percent < 100; i++) {
				if (i == 300) {
					throw new IPMIException("Timeout, flashing did not finish");
				}
				percent = send(0xA5, new byte[0], "Get flash status")[0];
				if (percent < 100) {
					Thread.sleep(1000);
				}
			}
			mout.println(" 100%");
			if (verify) {
				byte[] flashed = send(0xA4, new byte[0], "Verify");
				String flashedVersion = new String(flashed, 4, flashed.length - 4, StandardCharsets.ISO_8859_1);
				if (ByteUtility.fourBytesToLongByLSBFirst(ByteUtility.getBytes(flashed, 0, 4)) != image.length || !flashedVersion.equals(version)) {
					mout.println("Verify failed: the flash holds version " + flashedVersion);
					return false;
				}
				mout.println("Verify OK");
			}
			if (reset) {
				mout.println("Resetting BMC ...");
				send(0xA6, new byte[0], "Reset");
			}
			return true;
		} catch (Exception e) {
			mout.println(e.getMessage());
			try {
				send(0xA1, new byte[] { 0 }, "Leave flash mode");
			} catch (IPMIException ignored) {
			}
			return false;
		}
	}

	/** flashFlow in a session of its own on the BMC at ip */
	public boolean flash90(String filename, boolean preserveConfig, String ip, String userName, String password) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(userName);
		config.setPassword(password);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, this);
		if (sessionController == null) {
			mout.println("Cannot login to " + ip);
			return false;
		}
		boolean result = flashFlow(filename, true, true, true, (byte) (preserveConfig ? 1 : 0));
		sessionController.closeSession();
		return result;
	}
}
