/*
 * Prints the TwinPro MCU details from a single getTwinProMCU read: the chassis header and values,
 * then the node header and values, then the field string. Any exception from that read prints its
 * message and sets status 0x99.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPInfoCommand extends SuperBladeCommand {

	public TPInfoCommand() {
	}

	@Override
	public void runCommand() throws Exception {
		
		// With the project flag in GlobalDefine set, a multinode status of 0 hides the data from
		// non-administrators, and statusCode stays 0 in that case.
		if( GlobalDefine.NUTANIX_PROJECT ) {
			IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand( null );		
			ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
			int intMultinodeStatus = 1;
			try {			
				intMultinodeStatus = ipmiOEMCommand.getMultinodeStatus();
			}
			catch( IPMIException e ) {
				// A failed status query counts as 1, so the privilege check is skipped and the
				// data is shown.
				intMultinodeStatus = 1;				
			}
			if( intMultinodeStatus == 0 ) {
				if( config.getPrivilege() != 4 ) { // not Administrator	
					MOut.G(this).println("Data is not available.");
					statusCode = 0;
					return;
				}
			}			
		}
		
		IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand( null );		
		ipmiTwinProCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		try {			
			IPMITwinProCommand.TwinProMCU tpmcu = ipmiTwinProCommand.getTwinProMCU();
			
			MOut.G(this).print( tpmcu.toFormatedHeader() );
			MOut.G(this).println( tpmcu.toFormatedString() );
			MOut.G(this).print( tpmcu.toNodeFormatedHeader() );
			MOut.G(this).println( tpmcu.toNodeFormatedString() );
			MOut.G(this).println( tpmcu.toFieldString() );
		}
		catch (Exception e ) {
			MOut.G(this).println(e.getMessage());
		    statusCode=0x99;
		    return;
		}		
		
		statusCode = 0;
		
	}
}
