/*
 * Reads or sets the node size through a TwinPro command object that shares the CMM OEM command's
 * IPMI interface. A failed or negative support check first ends the run with status 0x99.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

/**
 * SuperBlade node size command class
 *
 */
public class TPNodeSizeCommand extends SuperBladeCommand {

	public TPNodeSizeCommand () {
		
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

		if( parameters != null && parameters.length == 1 ) {
			String strInputData = parameters[0];
			try {
				// A non-numeric argument makes parseInt throw, and that is caught here as "Failed"
				// with status 0x95.
				ipmiTwinProCommand.setNodeSize( Integer.parseInt( strInputData ) );
				MOut.G(this).println( "Done" );		
				statusCode = 0;
			}
			catch( Exception e ) {
				MOut.G(this).println( "Failed" );
				statusCode = 0x95;					
			}
		}
		else {
			byte bytNodeSize[] = ipmiTwinProCommand.getNodeSize();
			// Only the first byte is shown, as a signed value, so 0x80 prints as -128.
			MOut.G(this).println( "Node Size: " + Integer.toString( bytNodeSize[ 0 ] ) );
			statusCode = 0;
		}
	}
}
