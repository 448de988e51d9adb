/*
 * Shows or sets the NTP servers and UTC offset of CMM 1 or 2. runCommand checks access, then picks
 * a path. Fewer than two parameters prints the servers and usage. A MicroBlade CMM writes each
 * server and a date-time block with the offset. A CMM whose LAN settings are automatic only gets
 * NTP sync and the offset. Any other CMM has the offset and both servers written in one call.
 * Status codes match the other CMM commands: 0 success, 147 bad input, 149 write failure, 152 not
 * connected.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class CMMNtpCommand extends SuperBladeCommand {

	/**
	 * 	CMM removes the leading parameter, then validates the index
	 */
	@Override
	public boolean preValidate() {		
		//remove index in the parameters
		preParameters.remove(0);
		
		byte index = Byte.parseByte((String)preParameters.get(1));
		if(index < 1 || index > 2) {
			MOut.G(this).println("CMM Index out of range");
			return false;
		}
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		boolean isMicroBlade = false;
		
		byte[] systemGUID = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if(IPMIMessagingCommand.isMicroBladeCMMGUID(systemGUID)) {
			isMicroBlade = true;
		}

		//if it is not a MicroBlade CMM and not connected from the CMM, print the error message.
		byte index = Byte.parseByte((String)preParameters.get(1));
		// The MicroBlade test comes first, so isConnectToCMM is called only for other CMMs.
		if(!isMicroBlade && !isConnectToCMM(index- 1)) {
			MOut.G(this).println("This function is only available for the CMM connected");
			statusCode = 152;
			return;
		}
		// With fewer than two parameters the command shows the current servers and does not change
		// them.
		if(parameters != null && parameters.length >= 2) {
			byte offset = 0;
			String ntp1 = "";
			String ntp2 = "";
			try{
				// For example "+8" parses to 8 and "-11" to -11; a value below -11 or above 12
				// gets status 147.
				offset = (byte)Integer.parseInt(parameters[0]);
				if(offset < -11 || offset > 12) {
					MOut.G(this).print("UTC Offset out of range (-11 to +12)");
					statusCode = 147;
					return;
				}
			}catch(NumberFormatException ex) {
				MOut.G(this).print(ex.getMessage());
				statusCode = 147;
				return;
			}
			ntp1 = parameters[1];
			if(parameters.length > 2) {
				ntp2 = parameters[2];
			}
			//For the microblade CMM
			if(isMicroBlade) {
				//reset busy flag
				ipmiCMMOEMCommand.clearBusyFlag();
				// MicroBlade CMMs take the servers and offset through their own calls, so the DHCP
				// check and writeNTPServer are skipped.
				writeNTPServerForMicroBlade(ntp1, ntp2);
				return;
			}
			//need to check if interface is DHCP or Static.
			if(processNTPServerIfDHCPMode(offset)) {
				statusCode = 0;
				return;
			}
			writeNTPServer(offset, ntp1, ntp2);
		} else {
			printNTPServerList();
			statusCode = 0;
		}
	}
	
	/**
	 * Returns false, and the caller then writes the servers, unless getLanSettingType gives 0x02.
	 * In that case it only turns on NTP sync and sets the UTC offset. It returns true even when
	 * either call fails or throws, so runCommand still reports status 0.
	 */
	public boolean processNTPServerIfDHCPMode(byte lSelNow) {
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmiCMMOEMCommand.getIPMIInterface());
		byte configType = ipmiLanCommand.getLanSettingType();
		if(configType != 0x02) {
			return false;
		}
		
		MOut.G(this).println("The NTP Server configuration is obtained automatically. For proper");
		MOut.G(this).println("fucntion, please make sure that the BOOTP/DHCP server used by");
		MOut.G(this).println("this device provides correct time server information.");
		MOut.G(this).print("\nSet synchronize with NTP Server...");
		try{
			boolean syncSuccess = ipmiCMMOEMCommand.setNTPMode();
			boolean utcSuccess = ipmiCMMOEMCommand.setUTCOffset(lSelNow);
			if(syncSuccess && utcSuccess) {
				MOut.G(this).println("Done");
			} else {
				MOut.G(this).println("Failed");
			}
		}catch(IPMIException ex) {
			MOut.G(this).println(ex.toString());
		}
		
		return true;
	}
	
	public void writeNTPServer(byte lSelNow, String addr0, String addr1) {
		try{
			ipmiCMMOEMCommand.setAllNTPServer(lSelNow, addr0, addr1);
		}catch(IPMIException ex) {
			MOut.G(this).println("Set NTP server failed");
			statusCode = 149;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
	
	public void writeNTPServerForMicroBlade(String addr0, String addr1) {
		
		if(addr0 != null) {
			try{
				ipmiCMMOEMCommand.setNTPServerPrimary(addr0);
			}catch(IPMIException ex) {
				MOut.G(this).println("Set Prmiary NTP (NTP1) failed");
				return;
			}
		}
		
		// runCommand sets ntp2 to "" when NTP2 is not given, so the secondary server is then left
		// unchanged.
		if(addr1 != null && addr1.length() != 0) {
			try{
				ipmiCMMOEMCommand.setNTPServerSecondary(addr1);
			}catch(IPMIException ex) {
				MOut.G(this).println("Set Prmiary NTP (NTP2) failed");
				return;
			}
		}
		
		//For microblade CMM
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] NTPDateAndTime = null;
		try{
			NTPDateAndTime = ipmiOEMWebSettingCommand.getNTPDateTime((byte)0x00);
		} catch(IPMIException ex) {
			MOut.G(this).println("Get NTP Date and Time failed");
			statusCode = 149;
			return;
		}
		
		// parameters[0] has passed the -11 to 12 check. For example "8" and "+8" become "+0800",
		// "-5" becomes "-0500" and "10" becomes "+1000", while "-11" and "+12" reach the last
		// branch as "-1100" and "+1200".
		String utcTime = parameters[0];
		// converted to a 5 character offset, e.g. "+0800"
		if(utcTime.length() == 2 && (utcTime.contains("+") || utcTime.contains("-"))) {
			utcTime=utcTime.substring(0, 1)+ "0" + utcTime.substring(1, utcTime.length()) + "00";
		} else if(utcTime.length() == 1){
			//a single digit, e.g. 8, is converted to "+0800"
			utcTime="+0" + utcTime + "00";
		} else if (utcTime.startsWith("10") || utcTime.startsWith("11") || utcTime.startsWith("12")) {
			utcTime="+" + utcTime + "00";
		} else {
			utcTime += "00";
		}

		// The five offset characters fill bytes 1 to 5 of the block read from getNTPDateTime, and
		// byte 0 is set to 1; the other bytes keep the values read back.
		System.arraycopy(utcTime.getBytes(), 0, NTPDateAndTime, 1, 5);
		NTPDateAndTime[0] = 1;
		
		try{
			ipmiOEMWebSettingCommand.setNTPDateTime((byte)0x00, NTPDateAndTime);
		} catch(IPMIException ex) {
			MOut.G(this).println("Set NTP Date and Time failed");
			statusCode = 149;
			return;
		}
		
		MOut.G(this).println("Done");
		statusCode = 0;
	}
	
	public void printNTPServerList() {

		try{
			String ntp1 = ipmiCMMOEMCommand.getNTPServerPrimary();
			String ntp2 = ipmiCMMOEMCommand.getNTPServerSecondary();
			MOut.G(this).println("Primary NTP Server   :" +ntp1);
			MOut.G(this).println("Secondary NTP Server :" + ntp2);
			String strUsage = 	"\nUsage: ntp <UTC Offset> <NTP1> [NTP2]" +
								"\nUTC Offset: -11 to +12" +
								"\nNTP1: domain name or IP of Primary NTP server" +
								"\nNTP2: domain name or IP of Secondary NTP server";
			MOut.G(this).println(strUsage);
		} catch(IPMIException ex) {
			MOut.G(this).println("Command is not available");
		}
	}
}
