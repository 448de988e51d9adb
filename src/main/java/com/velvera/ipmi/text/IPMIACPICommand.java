/*
 * Reads the ACPI power state through the current IPMI interface, prints its state value and
 * description, and sets status code 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.IPMIGlobalCommand;

public class IPMIACPICommand extends SuperBladeCommand {
	public void runCommand() throws Exception {
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		ACPIInfo acpi = ipmiGlobalCommand.getACPI();
		MOut.G(this).println("ACPI Power Status: "+ acpi.getSystemStateInfo() + " ("+acpi.getSystemStateDescription() + ")");
		
		this.statusCode = 0;
	}	
}
