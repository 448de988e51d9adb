/*
 * Writes a fixed sequence of seven two-byte commands to each of four VRMs on bus 1, switching the
 * slave address before each sequence. All writes go through one I2C/PMBus command object whose
 * interface is copied from the CMM command, and each write is followed by a fixed delay.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

/**
 * Updates the memory VRMs.
 */
public class VRMMEMUpdateCommand extends SuperBladeCommand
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
		
		byte[] data;
		MOut.G(this).println("Updating memory VRM:");
		int addr =0;
		for(int i =0; i<4 ;i++){
			
			// This is the same index-to-slave mapping as VRMMEMCheckCommand; addr is only the
			// printed label, shown in decimal.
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
			// The slave address must be set before the writes, because updateVRMdataCommand takes
			// only the data bytes.
			ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
			MOut.G(this).println("Updating address " + addr + "....");
			//step 1: 0xC0 0x00
			data = new byte[2];
			data[0] = (byte) 0xC0;
			data[1] = (byte) 0x00;
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
			Thread.sleep(100);
			
			//step 2: 0xC1 0x00
			data = new byte[2];
			data[0] = (byte) 0xC1;
			data[1] = (byte) 0x00;
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
			Thread.sleep(100);
			
			//step 3: 0x28 0xD4
			data = new byte[2];
			data[0] = (byte) 0x28;
			data[1] = (byte) 0xD4;
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
			Thread.sleep(100);
			
			//step 4: 0xC3 0x04
			data = new byte[2];
			data[0] = (byte) 0xC3;
			data[1] = (byte) 0x04;
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
			Thread.sleep(100);
			
			//step 5: 0x99 0x01
			data = new byte[2];
			data[0] = (byte) 0x99;
			data[1] = (byte) 0x01;
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
			// Longer two-second pauses follow both writes that use 0x99 as the first byte.
			Thread.sleep(2000);
			
			//step 6: 0x99 0x20
			data = new byte[2];
			data[0] = (byte) 0x99;
			data[1] = (byte) 0x20;
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
			Thread.sleep(2000);
			
			//step 7: 0xC3 0x00
			data = new byte[2];
			data[0] = (byte) 0xC3;
			data[1] = (byte) 0x00;
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
			Thread.sleep(1000);						
		}
		MOut.G(this).println("DONE");
		// No write result is checked, so the status is 0 whenever no exception is thrown.
		statusCode=0;
	}
}
