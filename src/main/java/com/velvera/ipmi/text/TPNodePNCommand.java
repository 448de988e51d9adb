/*
 * Reads or sets the part number of the node this command runs on, through a TwinPro command object
 * that shares the CMM OEM command's IPMI interface. A failed or negative support check ends the
 * run with status 0x99 before the node ID is read.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

/**
 * SuperBlade node part-number command class
 *
 */
public class TPNodePNCommand extends SuperBladeCommand {

	public TPNodePNCommand () {	
	}

	@Override
	public void runCommand() throws Exception {
		IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand( null );		
		ipmiTwinProCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		// check CMM support TwinProCommand or not
		try {
			if( !ipmiTwinProCommand.isSupportTwinProCommand() ) {
				statusCode = 0x99;
				MOut.G(this).println( "Not supported device" );
				return;
			}
		}
		catch( Exception e ) {
			statusCode = 0x99;	
			MOut.G(this).println( "Cannot get MCU Info" );
			return;
		}
		
		boolean bInputAsciiData = false;
		
		byte nodeID = ipmiTwinProCommand.getNodeID();

		// Exactly one argument is written as the new part number, giving status 0, or 0x95 on any
		// exception. Any other argument count reads and prints the stored value instead.
		if( parameters != null && parameters.length == 1 ) {
			String strInputData = parameters[0];
			try {
				ipmiTwinProCommand.setNodePN( (byte)( nodeID - 1 ), strInputData );
				MOut.G(this).println( "Done" );		
				statusCode = 0;
			}
			catch( Exception e ) {
				MOut.G(this).println( "Failed" );
				statusCode = 0x95;					
			}
		}
		else {					
			// Node IDs are passed zero-based, so node ID 1 reads entry 0.
			byte bytePN[] = ipmiTwinProCommand.getNodePN( (byte)( nodeID - 1 ) );
			for( int i=0; i< bytePN.length; i++ ) {		
				if( ( bytePN[ i ] & 0xFF ) == 0xFF )
					bytePN[ i ] = 0x00;		
			}			
			String strPN = new String( bytePN );		
			MOut.G(this).println( strPN );
			statusCode = 0;
		}
	}
}
