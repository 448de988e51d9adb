package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.File;

/**
 * A stand-in for the ATEN BMC firmware flasher. The real one uploads a vendor firmware image
 * through the BMC's web interface and has the BMC write it to its flash; that is a device-side
 * process which cannot be rebuilt here. This stand-in reads the running firmware revision over
 * IPMI and reports that checking or flashing an image is not available in this build.
 */
public class ATENFlash {

	private MOut mout;

	public void setMOut(MOut mout) {
		this.mout = mout;
	}

	/**
	 * Logs in to the BMC and reads its firmware revision with App: Get Device ID.
	 * @return the revision as "major.minor" ("major.minor.aux" when the BMC answers auxiliary
	 * revision bytes), or null when the login failed or the BMC did not answer
	 */
	public String getCurrentFWVersion(String ip, String user, String password) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(user);
		config.setPassword(password);
		config.setPrivilege(IPMIInterfaceConfig.PRIVILEGE_ADMINISTRATOR);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(config, ipmiGlobalCommand);
		if (sessionController == null) {
			return null;
		}
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		sessionController.closeSession();
		if (deviceInfo == null) {
			return null;
		}
		String version = deviceInfo.firmwareRevision1 + "." + ByteUtility.byteToHex(deviceInfo.firmwareRevision2);
		if (deviceInfo.usingAuxiliaryFWVesion) {
			version += "." + ByteUtility.byteToHex(deviceInfo.auxiliaryFirmwareRevisionInfo[0]);
		}
		return version;
	}

	/**
	 * @throws Exception always: the file is missing, or reading an image's version is not available in this build
	 */
	public String checkFirmwareVersion(String filename) throws Exception {
		if (!new File(filename).isFile()) {
			throw new Exception("File(" + filename + ") not found");
		}
		throw new Exception("Checking the version of a firmware image is not available in this build");
	}

	/**
	 * @return false: flashing firmware is not available in this build
	 */
	public boolean flash(String ip, String user, String password, String filename, int preserveConfig,
			boolean checkEqualVersion, int delayAfterUpdate, boolean ssl) {
		MOut out = (mout != null) ? mout : MOut.G();
		out.println("Firmware flashing is not available in this build");
		return false;
	}
}
