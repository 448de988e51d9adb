/*
 * Reads register 0x28 from four VRMs on bus 1, one slave address at a time, and prints the first
 * byte returned for each one next to a label.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

import com.velvera.ipmi.ByteUtility;

/**
 * Reads register 0x28 of each memory VRM and prints its value.
 */
public class VRMMEMCheckCommand extends SuperBladeCommand
{
	/**
	 * command controller.
	 */
	@Override
	public void runCommand() throws Exception
	{
		IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);  // new I2C/PMBus command.
		ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface()); // sync interface.
		
		byte busID = 1;
		byte slaveAddr =0x54;

		ipmiI2CPMBusCommand.setBusID(busID);
		
		for(int i =0; i<4 ;i++){
			int addr =0;
			// Each index picks a slave address and the label printed with it; the label is printed
			// in decimal, so 0x36 appears as 54.
			switch(i){
			case 0:
				addr = 0x36;
				slaveAddr = 0x54;
				break;
			case 1:
				addr = 0x38;
				slaveAddr = 0x56;
				break;
			case 2:
				addr = 0x3C;
				slaveAddr = 0x60;
				break;
			case 3:
				addr = 0x3E;
				slaveAddr = 0x62;
				break;
			}
			ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
			
			byte result = ipmiI2CPMBusCommand.checkVRMdata((byte)0x28)[0];			
			Thread.sleep(1000);
			MOut.G().println("Address " + addr + "  value:" + ByteUtility.byteToHex(result));
		}		
		statusCode=0;
	}
}
