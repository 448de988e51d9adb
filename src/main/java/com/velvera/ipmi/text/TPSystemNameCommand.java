/*
 * Reads or sets the user-defined system name through a TwinPro command object that shares the CMM
 * OEM command's IPMI interface. One argument sets the name; any other argument count reads it. A
 * failed or negative support check ends the run with status 0x99.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

/**
 * SuperBlade system name command class
 *
 */
public class TPSystemNameCommand extends SuperBladeCommand {

	public TPSystemNameCommand () {
		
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
				ipmiTwinProCommand.setUserDefineSystemName( strInputData );
				MOut.G(this).println( "Done" );		
				statusCode = 0;
			}
			catch( Exception e ) {
				MOut.G(this).println( "Failed" );
				statusCode = 0x95;					
			}
		}
		else {			
			byte[] bytSystemName = ipmiTwinProCommand.getUserDefineSystemName();
			
			// A leading 0xFF byte prints "(Empty)". Otherwise every 0xFF byte becomes 0x00, and
			// the array is decoded with the platform default charset.
			if( ( bytSystemName[ 0 ] & 0xFF ) == 0xFF ) {
				MOut.G(this).println( "(Empty)" );
			}
			else {	
				for( int i=0; i< bytSystemName.length; i++ ) {		
					if( ( bytSystemName[ i ] & 0xFF ) == 0xFF )
						bytSystemName[ i ] = 0x00;		
				}
				
				String strSystemName = new String( bytSystemName );		
				MOut.G(this).println( strSystemName );
			}
			statusCode = 0;
		}
	}
}
