/*
 * Reads the TAS info block and its last-update time and prints them as a formatted header and
 * table. statusCode is 0 on every path, including when there is no data to show.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

public class IPMITASInfoCommand extends SuperBladeCommand {

	public void runCommand() throws Exception
	{
		// ------------------------------
		// create ipmi command
		// ------------------------------
		IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
		ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] raw = ipmiTasCommand.getTASInfoArray();
		byte[] updateTimestamp = ipmiTasCommand.getTASLastUpdateTime();
		// A null timestamp stops before raw is parsed. Otherwise the isnull flag of the built
		// TASInfo chooses between the table and the same hint message.
		if (updateTimestamp == null) {
			MOut.G(this).println("Please check TAS status and refresh TAS data.");
			statusCode = 0;
			return;
		}
		IPMITASCommand.TASInfo tasStructure = ipmiTasCommand.createTASInfo(raw);
		tasStructure.createLastUpdateTime(updateTimestamp);
		if (!tasStructure.isnull) {
			MOut.G(this).println(tasStructure.toFormatedHeader() + tasStructure.toFormatedString());
		}
		else
			MOut.G(this).println("Please check TAS status and refresh TAS data.");
		statusCode = 0;
	}

}
