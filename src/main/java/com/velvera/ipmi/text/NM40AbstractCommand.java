/*
 * Gates NM 4.0 commands in four steps: it rejects unsupported systems by GUID, picks the interface
 * for reaching the Node Manager from its OEM SDR, reads the Node Manager version, and only then
 * calls the subclass's runNM40Command. setNMInterface must run before getNMVersion or
 * getNMInterface, because ipmiInterfaceForNM stays null until then and getNMInterface throws on
 * null.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

import java.io.IOException;

public abstract class NM40AbstractCommand extends SuperBladeCommand {
	
	protected IPMIInterface ipmiInterfaceForNM = null;
	
	public NM40AbstractCommand (){
		
	}
	
	public abstract void runNM40Command() throws Exception;
	
	
	@Override
	public void runCommand() throws Exception {
		
		if(!isSupportedDevice()){
    		statusCode = 153;
    		return;
		}
		
		// PAUSE_DEBUG is set true while probing and set back to false only on the path that
		// reaches runNM40Command, so the early returns leave it true.
		GlobalDefine.PAUSE_DEBUG = true;
			
    	try {
    		setNMInterface();
		} catch (Exception e1) {
			// A missing NM SDR has already set status 153 inside setNMInterface, while other
			// failures, such as an IOException, leave statusCode untouched.
			MOut.G(this).println("Exception:"+e1.getMessage());
			return;
		}
    	
		// NM 4.0 support
		if(getNMVersion() < 4){
			MOut.G(this).println("This device does not support Node Manager 4.0");

    		statusCode = 153;
    		return;
		}
		
		GlobalDefine.PAUSE_DEBUG = false;
		
		runNM40Command();
	}
	
	public IPMIInterface getNMInterface () throws IPMIException{
		if(ipmiInterfaceForNM == null){
			throw new IPMIException("NM IPMI Interface not is null");
		}
		
		return ipmiInterfaceForNM;
	}
	
	private boolean isSupportedDevice(){
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] guid = ipmiMessagingCommand.getSystemGUID();
		//H11 and H12 systems are not supported
		if(IPMIMessagingCommand.isH11GUID(guid) || IPMIMessagingCommand.isH12GUID(guid)){
			MOut.G(this).println("This device is not supported");
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Set NM Interface from the NM OEM SDR
	 * @throws IPMIException
	 * @throws IOException
	 */
	private void setNMInterface () throws IPMIException, IOException{
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());

		SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
		
		if(nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR()){
			MOut.G(this).println("This device does not support Node Manager");
			statusCode = 153;
			throw new IPMIException("NM is not spported");
		}
		
		//IPMB
		if(nmOEMSDR.isIPMB()){
			// When the SDR indicates IPMB, requests go through an IPMB wrapper around the CMM
			// interface, addressed with the SDR's slave address and channel.
			IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
			
			ipmb.setAddress(nmOEMSDR.getSlaveAddress());
			ipmb.setChannel(nmOEMSDR.getChannel());
			ipmb.setIpmbType(0);
			
			ipmiInterfaceForNM = ipmb;
		}
		//LAN
		else{ 
			ipmiInterfaceForNM = ipmiCMMOEMCommand.getIPMIInterface();
		}
	}
	
	
	/**
	 * Get the version of Node Manager
	 * @return the Node Manager version
	 * @throws IPMIException
	 */
	private int getNMVersion() throws IPMIException{
		IPMINM20Command ipmiNM20Command = new IPMINM20Command(getNMInterface());
		DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
		// The version is the low nibble of raw byte 11; for example, 0x14 gives 4, which passes
		// the check in runCommand.
		return deviceID.raw[11] & 0xf;
	}
}
