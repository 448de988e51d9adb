package com.velvera.ipmi.text;

import com.velvera.ipmi.lic.SWLicenseAdapter;
import com.velvera.swproductkey.ProductKeyActivation;
import com.velvera.swproductkey.ProductKeyListInstance;

import javax.crypto.BadPaddingException;

public class BIOSSetKeysCommand extends Command {

	public void usage() {
		MOut.G(this).println("Each line of the file: MAC;IP;KEY or MAC;IP;ID;PW;KEY");
		MOut.G(this).println("(bios getMACs collects the MAC;IP part)");
	}

	public void execute() throws Exception {
		if (this.parameters == null) {
			MOut.G(this).println("Product key list file is needed");
			usage();
			statusCode = STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED;
			return;
		}
		ProductKeyListInstance[] keys;
		try {
			keys = SWLicenseAdapter.getProductKeyListFromFile(this.parameters[0]);
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED;
			return;
		}
		statusCode = STATUS_DONE;
		for (ProductKeyListInstance key : keys) {
			String user = key.getId() == null ? this.config.getUserName() : key.getId();
			String password = key.getPw() == null ? this.config.getPassword() : key.getPw();
			String result = "Invalid Node product key";
			boolean activated = false;
			try {
				ProductKeyActivation activation = new ProductKeyActivation(key.getIpAddress(), user, password);
				int count = activation.getNumOfProductKey();
				activation.activateProductKey(key.getKey());
				activated = activation.getNumOfProductKey() > count;
			} catch (BadPaddingException e) {
				// the key does not decrypt with the node's MAC address
			} catch (Exception e) {
				result = e.getMessage();
			}
			if (!activated) {
				statusCode = STATUS_EXECUTE_FAILED;
			}
			MOut.G(this).println(key.getMacAddress() + ";" + key.getIpAddress() + " : " + (activated ? "Node product key activated" : result));
		}
	}
}
