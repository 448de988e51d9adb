/*
 * Deletes one IP access-control rule by its 1-based number. It sends the 0-based slot as a
 * one-byte payload with operation code 2. preValidate must run first because it parses the number
 * into the id field that runCommand uses.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;

public class IPMIOEMIpCtrlDeleteCommand extends IPMIX10OEMWebSettingAbstractCommand {
	private byte id;
    @Override
    public boolean preValidate(){
    	String usage = "delete <rule no>";
    	
	    if ((parameters!=null)&&(parameters.length==1)) {
	    	try {
	    		id = Byte.parseByte(parameters[0]);
			} catch (NumberFormatException ex) {
				MOut.G(this).println("rule no should be number");
				MOut.G(this).println(usage);
				return false;
			}
	    	// Byte.parseByte has already thrown for values outside -128..127, so this check only
	    	// narrows the range to 1-10.
	    	if(id<1||id>10){
	    		MOut.G(this).println("rule no should be 1-10");
				MOut.G(this).println(usage);
				return false;
	    	}
	    }else{
	    	MOut.G(this).println(usage);
	    	return false;
	    }
	    return true;
    }

    @Override
    public void runCommand() throws Exception {
    	//Verify status of X10 CFG feature support
		if (!isX10CFGSupported())
		{
			MOut.G(this).println("This device is not supported ");
			statusCode = 153;
			return;
		}
		
		if(checkIfSWProductKeyNotActivated()) return;

	    IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
	    ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
	    
	    ByteBuffer target = ByteBuffer.allocate(1);
	    // Decrements the field itself, so rule 1 becomes slot 0. Running runCommand twice without
	    // a new preValidate would target the slot below.
	    target.put((byte) (--id));
	    if(!ipmiOEMWebSettingCommand.setIpCtrl((byte) 2, target.array())){
	    	MOut.G(this).println("Delete ip access rule failed");
	    	statusCode = 149;
	    	return;
	    }
	    MOut.G(this).println("Done");
	    statusCode = 0;
    }
}
