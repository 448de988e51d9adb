/*
 * Prints or sets the five-byte chassis location through IPMITwinProCommand once the TwinPro
 * support probe passes. With no parameters, the stored bytes are printed via
 * ByteUtility.bytesToHex. Otherwise exactly five hex tokens are parsed into bytes and written in
 * one call.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPChassLocationCommand extends SuperBladeCommand {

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
       
        if (this.parameters == null) {
	        byte[] chassisLocation = ipmiTwinProCommand.getChassisLocation();
	        MOut.G(this).println(ByteUtility.bytesToHex(chassisLocation));
		} else {
	        // A count other than five is rejected with 147 before any parsing.
	        if (this.parameters.length != 5) {
	            this.statusCode = 147;
	            MOut.G(this).println("Paremeters failed");
	            return;
	        }
	        byte[] chassisLocation = new byte[5];
		    try{
		    	for (int i = 0; i < this.parameters.length; i++) {
	                // Each token is parsed in base 16 and cut to its low 8 bits: "0A" gives 10,
	                // and "1FF" gives 511 and then -1 (0xFF).
	                chassisLocation[i] = (byte) Integer.parseInt(this.parameters[i],16);
	            }
	
	            ipmiTwinProCommand.setChassisLocation(chassisLocation);
	            MOut.G(this).println("Done");
		    } catch(java.lang.NumberFormatException e) {
		    	this.statusCode = 147;
	            MOut.G(this).println("Paremeters failed");
	            return;
		    }
		}
        this.statusCode = 0;
	}

}
