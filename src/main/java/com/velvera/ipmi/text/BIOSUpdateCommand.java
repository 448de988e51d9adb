package com.velvera.ipmi.text;

import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

import java.io.File;

public class BIOSUpdateCommand extends BIOSAbstractCommand {

	public void usage() {
		MOut.G(this).println("Usage: bios update <filename> [options...]");
		MOut.G(this).println("Options: ");
		MOut.G(this).println("   -N: overwrite NVRAM (kept without it)");
		MOut.G(this).println("   -R: reboot the system after the update");
		MOut.G(this).println("   -MER: update the ME region too");
		MOut.G(this).println("* This function needs to activate Node product key");
	}

	public boolean preValidate() {
		if (this.parameters == null) {
			MOut.G(this).println("BIOS filename is needed");
			usage();
			return false;
		}
		if (new File(this.parameters[0]).isFile() == false) {
			MOut.G(this).println("BIOS filename is not exist");
			return false;
		}
		return true;
	}

	public void runCommand() throws Exception {
		closeSessionIfExist();
		boolean isPassSWKey = false;
		try {
			isPassSWKey = SWLicenseAdapter.isSWFRUSupported(this.config) && SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(this.config);
		} catch (SWKeyExpiredException e) {
			MOut.G(this).println("Node product key is expired");
			this.statusCode = STATUS_EXECUTE_KEY_EXPIRED;
			return;
		}
		createSession();
		if (!checkIfSupportBIOSUpdate()) {
			MOut.G(this).println("Not a supported device");
			this.statusCode = STATUS_EXECUTE_NOT_SUPPORTED_DEVICE;
			return;
		}
		if (!isPassSWKey && checkIfSWProductKeyNotActivated()) {
			MOut.G(this).println("No Node product key activated");
			this.statusCode = STATUS_EXECUTE_NOT_SUPPORTED_DEVICE;
			return;
		}
		String options = " ";
		for (int i = 1; i < this.parameters.length; i++) {
			options += this.parameters[i].toUpperCase() + " ";
		}
		int optionFlag = (options.contains(" -N ") ? 0x00 : 0x01) | (options.contains(" -MER ") ? 0x02 : 0x00);
		this.ipmiX9BIOSOEMCommand.setMOut(MOut.G(this));
		boolean result = this.ipmiX9BIOSOEMCommand.flashBIOSNew(1024, optionFlag, this.parameters[0], 1,
				options.contains(" -R "), false, false, true, false, 0);
		this.statusCode = result ? STATUS_DONE : STATUS_EXECUTE_FAILED;
	}
}
