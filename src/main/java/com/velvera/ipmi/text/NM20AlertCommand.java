/*
 * Implements the NM 2.0 alert-destination command. With any parameter count other than one, it
 * reads the destination and reports either that no receiver is registered (bit 7 of channelNumber)
 * or the destination selector. With one parameter, it reads the current destination, sets channel
 * 1, the given selector and alert string selector 0, and writes it back.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**Get/Set a Node Manager 2.0 Alert Destination*/
public class NM20AlertCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		if(this.parameters == null || this.parameters.length != 1) {

			/**Get Data*/
			IPMINM20Command.NodeManagerAlertDestination alert = null;
			try{
				alert = this.ipmiNM20Command.getNodeManagerAlertDestination();
			}catch(Exception ex){
				ex.printStackTrace();
				MOut.G(this).println(ex.getMessage());
				this.statusCode = 148;
				return;
			}
			
			if (alert == null) {
				MOut.G(this).println("Call getNodeManagerStatistics failed");
			}
			
			// Both sides are cast to byte so the masked bit 7 compares equally whatever the sign
			// of channelNumber.
			if((byte)(alert.channelNumber & 0x80) == (byte)0x80) {
				MOut.G(this).println("Destionation receiver not registered");
			} else {
				MOut.G(this).println("Destionation selector = " + alert.destinationSelector);
			}
			this.statusCode = 0;
			return;
		}
		
		byte seq = 0;
		String para1 = this.parameters[0];
		
		/**Parse Parameter*/
		try{
			// Parsed as an int and cast, so out-of-range input wraps; 300 becomes 44.
			seq = (byte) Integer.parseInt(para1);
		}catch(NumberFormatException ex){
			MOut.G(this).print(ex.getMessage());
			this.statusCode = 147;
			return;
		}
		
		// Called outside a try block, so a failure here leaves runNM20Command as an exception
		// instead of setting status 148.
		IPMINM20Command.NodeManagerAlertDestination alert = this.ipmiNM20Command.getNodeManagerAlertDestination();
		alert.channelNumber = 1;
		alert.destinationSelector = seq;
		alert.alertStringSelector = 0;
		
		try{
			this.ipmiNM20Command.setNodeManagerAlertDestination(alert);
		}catch(Exception ex){
			MOut.G(this).print(ex.getMessage());
			this.statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		this.statusCode = 0;
	}
}
