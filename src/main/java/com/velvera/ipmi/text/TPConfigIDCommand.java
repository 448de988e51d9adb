/*
 * Prints or sets the config ID through IPMITwinProCommand after the TwinPro support probe. The
 * read takes the first byte returned by getNodeSize and prints it as "ConfigID: n". A single
 * parameter is parsed as decimal and passed to setConfigID.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

public class TPConfigIDCommand extends SuperBladeCommand {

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
        


        if (this.parameters == null || this.parameters.length != 1) {
	        byte[] bytes  = ipmiTwinProCommand.getNodeSize();
	        
			// Only byte 0 is used, printed as signed decimal, so 0x0C prints 12 and 0xFF prints
			// -1.
			MOut.G(this).println("ConfigID: " + Integer.toString(bytes[0]));
			this.statusCode = 0;
			return;
		}
        String data = this.parameters[0];
        try {	    	
        	// Parsed as decimal, not hex as in the location commands: "12" sends 12, while "0C"
        	// throws, which is caught and reported as Failed with 149.
        	ipmiTwinProCommand.setConfigID(Integer.parseInt(data));
            MOut.G(this).println("Done");
            this.statusCode = 0;
        	}catch (Exception ex) {
            	MOut.G(this).println("Failed");
            	this.statusCode = 149;
        }
		
	}

}
