/*
 * Sends a raw IPMI request, given as hex netFn, cmd and data words, to the BMC of one blade, and
 * prints the reply. preValidate picks the path: a MicroBlade CMM, found by its system GUID, or an
 * ordinary blade chassis, where the blade number must lie in 1..maximum. It must run first, since
 * runCommand reads the isMicroBlade flag it sets. The MicroBlade path sends through the OEM node
 * call to a computed IPMB address. The other path logs in, checks blade presence and BMC fitting,
 * then sends over an IPMB wrapper on the blade's channel.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class BladeBMCIPMBCommand extends SuperBladeCommand {
	
	/**
	 * Set only in preValidate; runCommand branches on it.
	 */
	boolean isMicroBlade = false;

    @Override
    public boolean preValidate() {
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if((IPMIMessagingCommand.isMicroBladeCMMGUID(guid) == true)) {
	        isMicroBlade = true;
	        // Called for its effect alone; MicroBlade indexes skip the range check below.
	        getBladeMaxSize();
            return true;
        }
		
        int maxBladeSize = getBladeMaxSize();
        // preParameters.get(1) holds the blade number; a non-numeric value throws
        // NumberFormatException here rather than failing the check.
        byte bladeIndex = (byte) Byte.parseByte((String) preParameters.get(1));
        if ((bladeIndex >= 1) && (bladeIndex <= maxBladeSize)) {
            return true;
        } else {
            MOut.G(this).println("blade Index out of range");
            return false;
        }
    }

	@Override
	public void runCommand() throws Exception {
		if(isMicroBlade == true) {
			IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
			ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
	        String bladeIndex = (String) preParameters.get(1);	
			byte bIndex = (byte)NodeSensorInfo.getBladeIndex(bladeIndex);
			int bIndex_int;
			byte netfn, cmd;
			byte[] data;
			
			if(parameters == null || parameters.length < 2) {
	            MOut.G(this).println("<netFn> <cmd> [data] parameters required");
	            this.statusCode = 147;
                return;
			}
			
			try {
				// Groups blades by 14: index 0 gives A1h, 13 gives AEh, 14 gives B1h, 27 gives
				// BEh.
				bIndex_int = (0xA + bIndex / 14) << 4 | (bIndex % 14 + 1); // A1h-AEh, B1h-BEh
				// Values are hex and cast to byte, so only the low 8 bits are kept ("1FF" becomes
				// FFh).
				netfn = (byte) Integer.parseInt(parameters[0], 16);
				cmd = (byte) Integer.parseInt(parameters[1], 16);
				
				int dataSize = parameters.length - 2;
				data = new byte[dataSize];
				for(int i = 0; i < dataSize; ++i) {
					data[i] = (byte) Integer.parseInt(parameters[2 + i], 16);
				}
				 
			} catch(NumberFormatException ex) {
	            MOut.G(this).println(ex.getMessage());
	            this.statusCode = 147;
                return;
			}
	 	    
		 	BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
	        NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte) 0);
	        // Sends only when the node is initialized and the blade is reported present; otherwise
	        // status 151.
	        if (nodeStatusInfo.initialized() == true && bladeRemoteInfo.isPresent() == true) {
	        	// Reply bytes are printed as space-separated hex with no completion-code decoding;
	        	// a null reply prints just the newline and still gives status 0.
	        	byte[] result = ipmiMicroBladeOEMCommand.sendNodeIPMB((byte)bIndex_int, (byte)1, netfn, cmd, data);
	        	if(result != null) {
	        		for(int i = 0; i < result.length; ++i) {
	        			MOut.G(this).print(ByteUtility.byteToHex(result[i]) + " ");
    				}
	        	}
	    	
	        	MOut.G(this).println("");	    
	    		this.statusCode = 0;
	        	return;
	        } else {
                MOut.G(this).println("Blade " + bladeIndex + " is not presented");
                this.statusCode = 151;
                return;
			}
			
		} else {

			// Only the master CMM serves this path; a slave returns 150.
			if(isMaster == false) {
				printSlaveCMMUnavailableMessage();
				this.statusCode = 150;
				return;
			}

	        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
	        bladeSystem.setEnableAllQuery(false);
	        bladeSystem.setIsQueryBladeEntity(true);
	        bladeSystem.getData();
	        if(bladeSystem.isLoginSuccessful == false) {
	            MOut.G(this).println("Login error!");
	            this.statusCode = 146;
	            return;
	        }

			byte bladeIndex = (byte)Byte.parseByte((String) preParameters.get(1));
	        // Safe as an array index only because preValidate limited the number to
	        // 1..maxBladeSize.
	        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];

			if(bladeEntity.getPresent() == 0) {
				MOut.G(this).println("Blade " + bladeIndex + " is not presented");
				this.statusCode = 151;
				return;
	        }

	        // A false detect pin is reported as no BMC fitted, status 149.
	        if(bladeEntity.isSimCardDetectPin() == false) {
	            MOut.G(this).println("BMC Not Installed");
				this.statusCode = 149;
				return;
	        }
	        
			if(parameters != null && parameters.length >= 2) {
				// Wraps the current interface and installs the wrapper, so the send below travels
				// over IPMB to the blade channel set next.
				IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
				ipmb.setIpmbType(1);
				ipmiCMMOEMCommand.setIPMIInterface(ipmb);
				
				byte index = (byte)Byte.parseByte((String) preParameters.get(1));
				ipmb.setChannel(index);
				
				byte netfn, cmd;
				byte[] data;
				try {
					netfn = (byte) Integer.parseInt(parameters[0], 16);
					cmd = (byte) Integer.parseInt(parameters[1], 16);
					
					int dataSize = parameters.length - 2;
					data = new byte[dataSize];
					for(int i = 0; i < dataSize; ++i) {
						data[i] = (byte) Integer.parseInt(parameters[2 + i], 16);
					}
					 
				} catch(NumberFormatException ex) {
		            MOut.G(this).println(ex.getMessage());
					this.statusCode = 147;
		            return;
				}
					 
				IPMIMessage ipmiMessage = new IPMIMessage();
				// Moves the netFn into the upper six bits beside the LUN bits: 06h becomes 18h.
				netfn <<= 2;
				ipmiMessage.setCommandAndData(netfn, cmd, data);
				IPMIMessage resMessage = ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);
				if(resMessage != null) {
		            MOut.G(this).println("Completion code = " + ByteUtility.byteToHex(resMessage.completionCode) + "h");
	                if(resMessage.completionCode != 0)
	                    MOut.G(this).println("(" + GlobalDefine.getCompletionCodeString(resMessage.completionCode) + ")");

                    if(resMessage.data != null && resMessage.data.length != 0)
                        MOut.G(this).println("Return data = " + ByteUtility.bytesToHex(resMessage.data));

					this.statusCode = 0;
				} else {
					// No reply message gives 149 with nothing printed.
					this.statusCode = 149;
				}
			} else {
	            MOut.G(this).println("<netFn> <cmd> [data] parameters required");
				this.statusCode = 147;
			}
	   }
	}

}
