/*
 * Reads or sets the system serial number through a TwinPro command object that shares the CMM OEM
 * command's IPMI interface. One argument sets the value; any other argument count reads it. A
 * failed or negative support check ends the run with status 0x99.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

/**
 * SuperBlade system serial-number command class
 *
 */
public class TPSystemSNCommand extends SuperBladeCommand {

	public TPSystemSNCommand () {
		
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

		if( parameters != null && parameters.length == 1 ) {
			String strInputData = parameters[0];
			try {
				// Any exception from the write is reported as "Failed" with status 0x95.
				ipmiTwinProCommand.setSystemSN( strInputData );
				MOut.G(this).println( "Done" );		
				statusCode = 0;
			}
			catch( Exception e ) {
				MOut.G(this).println( "Failed" );
				statusCode = 0x95;					
			}
		}
		else {
			byte byteSystemSN[] = ipmiTwinProCommand.getSystemSN();
			
			// A leading 0xFF byte prints "(Empty)". Otherwise every 0xFF byte becomes 0x00, and
			// the array is decoded with the platform default charset.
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
}
