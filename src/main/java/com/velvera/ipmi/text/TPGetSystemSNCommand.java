/*
 * Prints the system serial number, read through a TwinPro command object that shares the CMM OEM
 * command's IPMI interface. A failed or negative TwinPro support check first ends the run with
 * status 0x99.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

/**
 * SuperBlade get system serial-number command class
 *
 */
public class TPGetSystemSNCommand extends SuperBladeCommand {
	
	public TPGetSystemSNCommand () {
		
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
		
		byte byteSystemSN[] = ipmiTwinProCommand.getSystemSN();
		
		// A first byte of 0xFF prints "(Empty)" without decoding. Otherwise every 0xFF byte
		// becomes 0x00, and the array is decoded with the platform default charset.
		if( ( byteSystemSN[ 0 ] & 0xFF ) == 0xFF ) {
			MOut.G(this).println( "(Empty)" );
		}
		else {	
			for( int i=0; i< byteSystemSN.length; i++ ) {		
				if( ( byteSystemSN[ i ] & 0xFF ) == 0xFF )
					byteSystemSN[ i ] = 0x00;		
			}
			String strPN = new String( byteSystemSN );		
			MOut.G(this).println( strPN );
		}
		statusCode = 0;
	}	
}
