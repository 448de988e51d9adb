/*
 * Reads or sets the serial number of the node this command runs on, through a TwinPro command
 * object that shares the CMM OEM command's IPMI interface. A failed or negative support check ends
 * the run with status 0x99 before the node ID is read.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

/**
 * SuperBlade node serial-number command class
 *
 */
public class TPNodeSNCommand extends SuperBladeCommand {

	public TPNodeSNCommand () {
		
	}

	@Override
	public void runCommand() throws Exception {
		// for get ASCII data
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

		// Exactly one argument is written as the new serial number, giving status 0, or 0x95 on
		// any exception. Any other argument count reads and prints the stored value instead.
		if( parameters != null && parameters.length == 1 ) {
			String strInputData = parameters[0];
			try {
				ipmiTwinProCommand.setNodeSN( (byte)( nodeID - 1 ), strInputData );
				MOut.G(this).println( "Done" );		
				statusCode = 0;
			}
			catch( Exception e ) {
				MOut.G(this).println( "Failed" );
				statusCode = 0x95;					
			}
		}
		else {			
			// Node IDs are passed zero-based, so node ID 1 reads entry 0; 0xFF bytes later become
			// 0x00.
			byte byteSN[] = ipmiTwinProCommand.getNodeSN( (byte)( nodeID - 1 ) );
			
			for( int i=0; i< byteSN.length; i++ ) {		
				if( ( byteSN[ i ] & 0xFF ) == 0xFF )
					byteSN[ i ] = 0x00;		
			}
			
			String strSN = new String( byteSN );		
			MOut.G(this).println( strSN );		
			statusCode = 0;
		}
	}
}
