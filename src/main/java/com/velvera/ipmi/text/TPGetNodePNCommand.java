/*
 * Prints the part number of the node this command runs on. It reads the value through a TwinPro
 * command object that shares the CMM OEM command's IPMI interface. A failed or negative TwinPro
 * support check ends the run with status 0x99 before anything is read.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

/**
 * SuperBlade get node part-number command class
 *
 */
public class TPGetNodePNCommand extends SuperBladeCommand {
	
	public TPGetNodePNCommand () {
		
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
		
		byte nodeID = ipmiTwinProCommand.getNodeID();
		// Node IDs are passed zero-based, so node ID 1 reads entry 0; each 0xFF byte is then
		// turned into 0x00 before decoding with the platform default charset.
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
