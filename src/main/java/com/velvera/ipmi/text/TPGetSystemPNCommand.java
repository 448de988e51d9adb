/*
 * Prints the system part number, read through a TwinPro command object that shares the CMM OEM
 * command's IPMI interface. A failed or negative TwinPro support check first ends the run with
 * status 0x99.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

/**
 * SuperBlade get system part-number command class
 *
 */
public class TPGetSystemPNCommand extends SuperBladeCommand {
	
	public TPGetSystemPNCommand () {
		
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
		
		byte byteSystemPN[] = ipmiTwinProCommand.getSystemPN();
		
		// A first byte of 0xFF prints "(Empty)" without decoding. Otherwise every 0xFF byte
		// becomes 0x00, and the array is decoded with the platform default charset.
		if( ( byteSystemPN[ 0 ] & 0xFF ) == 0xFF ) {
			MOut.G(this).println( "(Empty)" );
		}
		else {	
			for( int i=0; i< byteSystemPN.length; i++ ) {		
				if( ( byteSystemPN[ i ] & 0xFF ) == 0xFF )
					byteSystemPN[ i ] = 0x00;		
			}
			String strPN = new String( byteSystemPN );		
			MOut.G(this).println( strPN );
		}
		statusCode = 0;
	}	
}
