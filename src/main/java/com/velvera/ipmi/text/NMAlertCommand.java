/*
 * Shows or sets the Node Manager alert destination, after the same SDR-based support check and
 * IPMB or direct routing used by the other Node Manager commands. Any argument count other than
 * one reads and reports the current destination. Exactly one argument becomes the destination
 * selector, which is written back over the current setting.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMAlertCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {

		IPMIDCMOEMCommand ipmiDCMOEMCommand = null;
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		SDRRecordC0h_NMOEMSDR nmOEMSDR;
		nmOEMSDR = ipmiSDRCommand.getNMSDR();

		if (nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR()) {
			MOut.G(this).println("This device does not support Node Manager");
			statusCode = 153;
			return;
		}

		if (nmOEMSDR.isIPMB() == true) { // Use IPMB Interface
			IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
			ipmb.setAddress(nmOEMSDR.getSlaveAddress());
			ipmb.setChannel(nmOEMSDR.getChannel());
			ipmb.setIpmbType(0);
			ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);

		} else {

			ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		}

		if (parameters == null || parameters.length != 1) {

			IPMIDCMOEMCommand.NodeManagerAlertDestination alert = null;

			try {
				alert = ipmiDCMOEMCommand.getNodeManagerAlertDestination();
			} catch (Exception ex) {
				ex.printStackTrace();
				MOut.G(this).println(ex.getMessage());
				statusCode = 148;
				return;
			}

			if (alert == null) {
				MOut.G(this).println("Call getNodeManagerStatistics failed");
			}

			// Both sides are cast to byte, so bit 7 of the channel number alone decides the
			// branch: when it is set, the receiver is reported as not registered.
			if ((byte) (alert.channelNumber & 0x80) == (byte) 0x80) {
				MOut.G(this).println("Destionation receiver not registered");
			} else {
				MOut.G(this).println("Destionation selector = " + alert.destinationSelector);
			}
			statusCode = 0;
			return;
		}

		byte seq = 0;
		String para1 = parameters[0];

		try {
			// The argument is parsed as an int and then truncated to a byte, so 300 becomes 44. A
			// non-number sets status 147.
			seq = (byte) Integer.parseInt(para1);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}

		IPMIDCMOEMCommand.NodeManagerAlertDestination alert = null;

		// The current destination is read first so that fields not overwritten below keep their
		// device values.
		alert = ipmiDCMOEMCommand.getNodeManagerAlertDestination();
		alert.channelNumber = 0x01;
		alert.destinationSelector = (byte) seq;
		alert.alertStringSelector = 0x00;

		try {
			ipmiDCMOEMCommand.setNodeManagerAlertDestination(alert);
		} catch (Exception ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
