package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessage;

public class OOBConfirmCommand extends SuperBladeCommand {

	byte netfn, cmd, compare;
	byte[] data;
	int offset, progress, timeout;

	@Override
	public boolean preValidate() {
		if (parameters == null) {
			usage();
			return false;
		}
		try {
			int count = Integer.parseInt(parameters[0], 16);
			if (count < 2 || parameters.length != count + 6) {
				usage();
				return false;
			}
			netfn = (byte) Integer.parseInt(parameters[1], 16);
			cmd = (byte) Integer.parseInt(parameters[2], 16);
			data = new byte[count - 2];
			for (int i = 0; i < data.length; i++)
				data[i] = (byte) Integer.parseInt(parameters[i + 3], 16);
			offset = Integer.parseInt(parameters[count + 1], 16) & 0xFF;
			compare = (byte) Integer.parseInt(parameters[count + 2], 16);
			progress = Integer.parseInt(parameters[count + 3], 16) & 0xFF;
			timeout = (Integer.parseInt(parameters[count + 4], 16) & 0xFF)
					+ ((Integer.parseInt(parameters[count + 5], 16) & 0xFF) << 8);
		} catch (NumberFormatException ex) {
			usage();
			return false;
		}
		return true;
	}

	/** resends the raw request each second until the response data byte at offset equals compare, or the timeout */
	@Override
	public void runCommand() throws Exception {
		for (int second = 0; ; second++) {
			IPMIMessage ipmiMessage = new IPMIMessage();
			ipmiMessage.setCommandAndData((byte) (netfn << 2), cmd, data);
			IPMIMessage resMessage = ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);
			if (resMessage != null && resMessage.completionCode == 0) {
				if (progress < resMessage.data.length)
					MOut.G(this).println("Progress: " + ByteUtility.byteToHex(resMessage.data[progress]));
				if (offset < resMessage.data.length && resMessage.data[offset] == compare) {
					MOut.G(this).println("Confirmed");
					statusCode = 0;
					return;
				}
			}
			if (second >= timeout)
				break;
			Thread.sleep(1000L);
		}
		MOut.G(this).println("Timed out");
		statusCode = 149;
	}

	public void usage() {
		MOut.G(this).println("Usage: oob confirm <count of raw data> [raw data] <verification offset> <compare byte>"
				+ " <progress byte> <timeout LSB> <timeout MSB>");
		MOut.G(this).println("The raw data (netFn cmd [data]) and the other values are hex, e.g. oob confirm 3 30 a0 18 0 01 0 05 00");
	}
}
