package com.velvera.ipmi.text;

public class BIOSVerCommand extends BIOSAbstractCommand {

	public void runCommand() throws Exception {
		if (getBIOSInfo()) {
			MOut.G(this).println(biosInfo.toStringFromBMC());
			statusCode = STATUS_DONE;
		} else {
			statusCode = STATUS_EXECUTE_FAILED;
		}
	}
}
