/*
 * Sends an enable/disable policy-control request with selector 0x02 and the given domain ID,
 * printing "Done" with status 0 on success. An IPMI error prints its message with status 148, and
 * a bad domain number gives status 147.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20DomainDisableMECommand extends NM20AbstractCommand{
    @Override
    public void runNM20Command() throws Exception {
    	if(this.parameters != null && this.parameters.length >= 1) {
    		// With more than one argument the parse below is skipped and 0xFF is sent as the
    		// domain.
    		byte id = (byte)0xFF;
    		
    		if(this.parameters != null && this.parameters.length == 1) {
    			try {
    				// Byte.parseByte accepts only decimal -128..127, so "200" is a parse error
    				// with status 147.
    				id = Byte.parseByte(this.parameters[0]);
    			} catch (NumberFormatException ex) {
    				MOut.G(this).print(ex.getMessage());
    				statusCode = 147;
    				return;
    			}
        	}
    		
    		try {
    	    	ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte)0x02,
    				id,
    				(byte)0);
    	    } catch (IPMIException ex) {
    	    	MOut.G(this).println( ex.getMessage() );
    	    	statusCode = 148;
    			return;
    	    }
    	    
    	    MOut.G(this).println("Done");
    	    statusCode = 0;
    	} else {
    		// No arguments prints the usage, still with status 0.
    		MOut.G(this).println("domainDisable <domain ID>");
            MOut.G(this).println("domain ID:");
            MOut.G(this).println("0 \u00a1V Entire platform");
            MOut.G(this).println("1 \u00a1V CPU subsystem");
            MOut.G(this).println("2 \u00a1V Memory subsystem");
            MOut.G(this).println("4 \u00a1V High Power I/O subsystem");
            statusCode = 0;
    	}
    }
}
