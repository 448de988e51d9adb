/*
 * Prints or sets the chassis name through IPMITwinProCommand after the TwinPro support probe.
 * Exactly one parameter is written as the new name, and any other count reads and prints the
 * stored bytes as text.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

public class TPChassisNameCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand(null);
        ipmiTwinProCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        try {
            if (!ipmiTwinProCommand.isSupportTwinProCommand()) {
                this.statusCode = 153;
                MOut.G(this).println("Not supported device");
                return;
            }
        } catch (Exception e) {
            this.statusCode = 153;
            MOut.G(this).println("Cannot get MCU Info");
            return;
        }
        boolean result = false;
        // Two or more parameters read rather than fail.
        if (this.parameters == null || this.parameters.length != 1) {
	        byte[] bytes  = ipmiTwinProCommand.getChassisName();
	        // The bytes are decoded with the platform default charset as they are, with no
	        // handling of 0xFF padding, unlike the part and serial number commands.
	        String number = new String(bytes);
		    MOut.G(this).println(number);
	        this.statusCode = 0;
	        return;
		}
        String data = this.parameters[0];
        try {
            ipmiTwinProCommand.setChassisName(data);
            MOut.G(this).println("Done");
            this.statusCode = 0;
        	}catch (Exception ex) {
            	MOut.G(this).println("Failed");
            	this.statusCode = 149;
        }
	}

}
