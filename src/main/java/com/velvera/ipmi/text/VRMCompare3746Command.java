package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIHDDOEMCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;

/**
 * The VRM compare command.
 * Compares the VRM at slave address 0x48 with PSF file 1 and the VRM at slave address 0x68 with PSF file 2.
 *          0          verify completed with no mismatches
 *          16         verify mismatch on image 1
 *          32         verify mismatch on image 2
 *          48         verify mismatch on both images
 *          147        status code when a file could not be opened
 */
public class VRMCompare3746Command extends SuperBladeCommand
{
	/**
	 * command controller.
	 */
	@Override
	public void runCommand() throws Exception
	{
		IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);		   // used to toggle sensor polling.
		ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());  // sync interface.
		
		IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);   // new I2C/PMBus command.
		ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());  // sync interface.
		
		byte busID = 1;
		byte slaveAddr =0x48;          //VRM_SMBUS = 0x48
		byte[] data = new byte[2];
		boolean isExtend = false;
		boolean isFile1Update =true;
		boolean isFile2Update =true;
		
		// Runs only when two PSF paths are given. Otherwise it prints a hint and leaves statusCode
		// unchanged.
		if(parameters != null && parameters.length >= 2){
			// disable sensor polling while the VRMs are read.
			ipmiHDDOEMCommand.setSensorPollingFlag(false);  
			Thread.sleep(1000);
			ipmiI2CPMBusCommand.setBusID(busID);
			ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
	
			MOut.G(this).println("Open file1 and compare to VRM adress......");
			// A missing path or a directory yields null, which sets status 0x93 (147) and restores
			// polling before returning.
			FileReader frc1 = new java.io.File(parameters[0]).isFile() ? new FileReader(parameters[0]) : null;
			if(frc1 == null){
				MOut.G(this).println("Open file1 fail.");
				MOut.G(this).println("255 = update/verify failed to complete (hex code 0xff: error 38 cause early exit)");
				statusCode=0x93;
				ipmiHDDOEMCommand.setSensorPollingFlag(true);  
				return;
			}
			BufferedReader brc1 = new BufferedReader(frc1);
			isExtend = false;
			// write 0x00 0x20 before comparing.
			data = new byte[2];
			data[0] = (byte)0x00;
			data[1] = (byte)0x20;
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
			
			while(brc1.ready()){
				String s = brc1.readLine();
				byte[] value = new byte[2];
				data = new byte[3];				
				// Everything from the first '/' onward is dropped, and a line that starts with '/'
				// is skipped entirely.
				int notePosition = s.indexOf("/");

				if (notePosition == 0)
				{
					continue;			// comment lines are skipped
				}
				else if( notePosition > 0)
				{
					s = s.substring(0, notePosition);
				}

				// Any line whose second character is '1' is skipped, whatever address it holds.
				if( s.length() > 1 && s.substring(1,2).contains("1") )	// lines with '1' in the second column are skipped.
				{
					isExtend = true;  
					continue;
				}
				
				// get_Adress and get_data read up to index 21, so shorter lines would throw if
				// parsed.
				if(s.length() < 21 )
					continue;   // too short to hold address and data
				byte adress = get_Adress(s);
				byte[] readResult = ipmiI2CPMBusCommand.checkVRMdata(adress);
				value = get_data(s);
				// check data if match	
				if(Arrays.equals(value, readResult) == false)
				{
					ipmiHDDOEMCommand.setSensorPollingFlag(true);
					isFile1Update = false ;
					break;
				}
			}
			frc1.close();
			Thread.sleep(500);
		
			// The second image is checked on the same bus but at slave 0x68.
			slaveAddr = 0x68;			//VRM_SMBUS = 0x68
			ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
			
			MOut.G(this).println("Open file2 and compare to VRM adress......");
			FileReader frc2 = new java.io.File(parameters[1]).isFile() ? new FileReader(parameters[1]) : null;
			if(frc2 == null){
				MOut.G(this).println("Open file2 fail.");
				MOut.G(this).println("255 = update/verify failed to complete (hex code 0xff: error 38 cause early exit)");
				statusCode=0x93;
				ipmiHDDOEMCommand.setSensorPollingFlag(true);  
				return;
			}
			BufferedReader brc2 = new BufferedReader(frc2);
			isExtend = false;
			// write 0x00 0x20 before comparing.
			data = new byte[2];
			data[0] = (byte)0x00;
			data[1] = (byte)0x20;
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
			
			while(brc2.ready()){
				String s = brc2.readLine();
				byte[] value = new byte[2];
				data = new byte[3];				
				int notePosition = s.indexOf("/");

				if (notePosition == 0)
				{
					continue;			// comment lines are skipped
				}
				else if( notePosition > 0)
				{
					s = s.substring(0, notePosition);
				}

				if( s.length() > 1 && s.substring(1,2).contains("1") )	// lines with '1' in the second column are skipped.
				{
					isExtend = true;  
					continue;
				}
				
				if(s.length() < 21 )
					continue;   // too short to hold address and data
				byte adress = get_Adress(s);
				byte[] readResult = ipmiI2CPMBusCommand.checkVRMdata(adress);
				value = get_data(s);
				// check data if match	
				if(Arrays.equals(value, readResult) == false)
				{
					ipmiHDDOEMCommand.setSensorPollingFlag(true);
					isFile2Update = false ;
					break;
				}
			}
			frc2.close();
			Thread.sleep(500);		

			ipmiHDDOEMCommand.setSensorPollingFlag(true);
			Thread.sleep(500);
			// Both failing gives 0x30, the OR of 0x10 and 0x20. This check must come before the
			// single-image cases.
			if( isFile1Update ==false && isFile2Update ==false ){
				MOut.G(this).println("48=verify mismatch on both images (optional,hex code 0x30: 'or' of image 1 and image 2 failure)");
				statusCode=0x30;
				return;
			}
			else if( isFile1Update ==false ){
				MOut.G(this).println("16=verify mismatch on image 1 (hex code 0x10)");
				statusCode=0x10;
				return;
			}
			else if( isFile2Update ==false ){
				MOut.G(this).println("32=verify mismatch on image 2 (hex code 0x20)");
				statusCode=0x20;
				return;
			}
			else{
				// statusCode is not assigned here, so it keeps its prior value.
				MOut.G(this).println("0=verify completed with no mismatches");
			}
		}
		else {
			MOut.G(this).println("Please specify the psf file path.");
		}
		
	}
	
	/**
	 * Characters 2-3 are the hex register address, e.g. "A5" gives 0xA5 (byte -91).
	 */
	public byte get_Adress(String s){
		byte adress = (byte)(Integer.parseInt(s.substring(2,4),16));
		return adress;
	}
	
	/**
	 * Characters 5-20 are 16 binary digits, high byte first. "0000000111111111" gives {0xFF,
	 * 0x01}, low byte at index 0. The compare is byte for byte against checkVRMdata, so this order
	 * must match its result.
	 */
	public byte[] get_data(String s){
		byte[] data = new byte[2];
		String str_value = s.substring(5,21);
		data[1] = (byte)(Integer.parseInt(str_value.substring(0,8), 2));
		data[0] = (byte)(Integer.parseInt(str_value.substring(8,16), 2));
		
		return data;
	}
}
