/*
 * Prints the health of battery backup power (BBP) modules read over IPMI I2C/PMBus. With no
 * arguments it detects the bus ID and every BBP FRU slave address, then queries and prints each
 * module in turn. With arguments it queries one module at the bus and slave address given in hex.
 * Both paths point a single IPMII2CPMBusCommand at the slave address before calling getAllBBP, so
 * that setter must come first.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

public class BBPStatusCommand extends SuperBladeCommand{
	
	public void runCommand() throws Exception{
		
		IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
		ipmiI2CPMBusCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		byte busID = 0x00;
		byte slaveAddr = (byte)0x00;
		
		// Null parameters select auto-detection, and detectBusID must run before the slave-address
		// detection. A bus ID of 0x00 or a null address list ends the command after printing the
		// reason.
		if (parameters == null)
		{
			ipmiI2CPMBusCommand.detectBusID();
			ipmiI2CPMBusCommand.detectSlaveAddressFRUBBP();
			
			if ( ipmiI2CPMBusCommand.getBusID() == 0x00) 
			{
				MOut.G(this).println("Cannot detect BusID");
				statusCode = 0x00;
				return;
			}
			
			if (ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP() == null)
			{
				MOut.G(this).println("Cannot detect BBP FRU slave address" );
				statusCode = 0x00;
				return;
			}
			
			for (int i=0; i<ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP().length; i++)
			{
				String moduleLabel = "";
				int module = ipmiI2CPMBusCommand.getModuleByFRUBBP( ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP()[i] );
				// A module number of 0 prints no module label, so the line shows only the slave
				// address.
				if (module != 0)
					moduleLabel = "[Module "+module+"]";
				
				MOut.G(this).println(" [SlaveAddress = " + ByteUtility.byteToHex(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP()[i]) + "h] "+moduleLabel);
				
				// The slave address must be set on the shared command before getAllBBP, because
				// that call reads from whichever address was set last.
				ipmiI2CPMBusCommand.setSlaveAddrFRUBBP(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP()[i]);
				IPMII2CPMBusCommand.BBPHealth bbpHealth = ipmiI2CPMBusCommand.getAllBBP();
				MOut.G(this).println(bbpHealth.toFormatedHeader() + bbpHealth.toFormatedString() );
			}
		}
		else
		{
			
			// Both values are required, and any arguments after the second are ignored.
			if (parameters.length <2 )
			{
				MOut.G(this).println("[<busId> <SlaveAddr>] both parameters required");
				statusCode = 0x93;
				return;
			}
			
			try {
				// Parsed as hex, then cast to byte. For example, "1F" gives 31 and "1FF" gives
				// 511, which truncates to 0xFF. Non-hex text gives status 0x93.
				busID = (byte)Integer.parseInt(parameters[0],16);
				slaveAddr = (byte) Integer.parseInt(parameters[1],16);
			} catch (NumberFormatException ex) {
				MOut.G(this).println( ex.getMessage() );
				statusCode = 0x93;
				return;
			}
			
			ipmiI2CPMBusCommand.setBusID(busID);
			ipmiI2CPMBusCommand.setSlaveAddrFRUBBP(slaveAddr);
			
			IPMII2CPMBusCommand.BBPHealth bbpHealth = ipmiI2CPMBusCommand.getAllBBP();
			MOut.G(this).println(bbpHealth.toFormatedHeader() + bbpHealth.toFormatedString() );
		}
		
		statusCode = 0x00;
		
	}
}
