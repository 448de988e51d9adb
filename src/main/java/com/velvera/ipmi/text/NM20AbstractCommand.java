/*
 * Base for the Node Manager 2.0 text commands. runCommand reads the system GUID over the CMM
 * interface and rejects two GUID families with status 153. It then reads the Node Manager SDR to
 * choose the transport: an IPMB bridge to the SDR's slave address and channel, or the CMM
 * interface itself. The chosen IPMINM20Command and interface are stored in protected fields before
 * runNM20Command is called, so subclasses may rely on them only inside that method.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public abstract class NM20AbstractCommand extends SuperBladeCommand {
	
	protected IPMINM20Command ipmiNM20Command = null;
	IPMISDRCommand ipmiSDRCommand = null;
	
	protected IPMIInterface ipmiInterfaceForNM = null;
	
	@Override
	public void runCommand() throws Exception {
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		byte[] guid = ipmiMessagingCommand.getSystemGUID();
		
		if(IPMIMessagingCommand.isH11GUID(guid) || IPMIMessagingCommand.isH12GUID(guid)){
			MOut.G(this).println("This device is not supported");
			this.statusCode = 153;
			return;
		}
		
		// The debug pause flag is raised while the SDR is read and cleared just before the
		// subclass command runs.
		GlobalDefine.PAUSE_DEBUG = true;
		
		this.ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		SDRRecordC0h_NMOEMSDR nmOEMSDR = this.ipmiSDRCommand.getNMSDR();
		
		if(nmOEMSDR == null || ! nmOEMSDR.isNMOEMSDR()){
			//Not support NM command
			MOut.G(this).println("This device does not support Node Manager");
			this.statusCode = 153;
			return;
		}else{
			// When the SDR reports Node Manager behind IPMB, every request is bridged using the
			// slave address and channel taken from that SDR record.
			if(nmOEMSDR.isIPMB()){
				IPMB ipmb = new IPMB(this.ipmiCMMOEMCommand.getIPMIInterface());
				ipmb.setAddress(nmOEMSDR.getSlaveAddress());
				ipmb.setChannel(nmOEMSDR.getChannel());
				ipmb.setIpmbType(0);
				this.ipmiNM20Command = new IPMINM20Command(ipmb);
				this.ipmiInterfaceForNM = ipmb;
			}else{
				this.ipmiNM20Command = new IPMINM20Command(this.ipmiCMMOEMCommand.getIPMIInterface());
				this.ipmiInterfaceForNM = this.ipmiCMMOEMCommand.getIPMIInterface();
			}
		}
		GlobalDefine.PAUSE_DEBUG = false;
		runNM20Command();
	}
	
	public abstract void runNM20Command() throws Exception;
}
