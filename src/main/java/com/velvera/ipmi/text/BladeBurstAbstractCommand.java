/*
 * Runs burst power commands that act on several blades at once. A subclass's preValidate fills b
 * through getBladeIndexes or getMicroBladeIndexes and sets the action code in type, so runCommand
 * must follow a successful preValidate. runCommand reads the system GUID again; on a MicroBlade
 * module it calls cmmBurst once per blade, and otherwise it sends a single burstPowerControl
 * request for all blades from the master module.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.microblade.NodeSensorInfo;

import java.util.ArrayList;

public class BladeBurstAbstractCommand extends SuperBladeCommand {

	/**
	 * Action code set by the subclass; the same action can use different codes on the two kinds of
	 * module.
	 */
	byte type;
	byte[] b;
	
	/**
	 * Arguments are read as decimal; non-numeric values, values over 127 and out-of-range values
	 * are skipped, and duplicates are kept. With a maximum of 10, "2 x 12 5" gives b = {1, 4}.
	 */
	public boolean getBladeIndexes() {
		int maxBlade = getBladeMaxSize();
		ArrayList<Byte> list = new ArrayList<Byte>();
		for(int i = 0; i < parameters.length; ++i) {
			try {
	            byte value = Byte.parseByte(parameters[i]);
				if(value > 0 && value <= maxBlade) {
					list.add((byte) (value - 1)); // the CMM takes blade indexes 00 - (max - 1)
				}
			} catch (NumberFormatException e) {
				continue;
			}
		}
		
		// Returns false and leaves b untouched when no index survives.
		if (list.size() == 0)
			return false;
		
		b = new byte[list.size()];
		for(int i = 0; i < list.size(); ++i) {
			b[i] = list.get(i);
		}

		return true;
	}

	public boolean getMicroBladeIndexes() {
		ArrayList<Byte> list = new ArrayList<Byte>();
		for(int i = 0; i < parameters.length; ++i) {
			byte bIndex = (byte) NodeSensorInfo.getBladeIndex(parameters[i]);
			// Strings for which getBladeIndex returns -1 are dropped.
			if (bIndex != -1)
				list.add(bIndex);
		}
		 
		if(list.size() == 0) {
			return false;
		}
		
		b = new byte[list.size()];
		for(int i = 0; i < list.size(); ++i) {
			b[i] = list.get(i);
		}
		
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if((IPMIMessagingCommand.isMicroBladeCMMGUID(guid) == true)) {
			IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
			ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
			boolean result;
			// A blade that fails or throws is reported and the loop goes on; Done and status 0
			// follow regardless.
			for(int i = 0; i < b.length; ++i) {
				try {
					result = ipmiMicroBladeOEMCommand.cmmBurst(b[i], (byte)0, type);
					if(result != true) {
						MOut.G(this).println("Error happened when executing on blade " + NodeSensorInfo.getBladeIndex(b[i]));
					}
				} catch (IPMIException e) {
					MOut.G(this).println("Error happened when executing on blade " + NodeSensorInfo.getBladeIndex(b[i]));
				}
			}
			MOut.G(this).println("Done");					
		    this.statusCode = 0;
			return;
			
		} else {
			if(isMaster == false) {
				printSlaveCMMUnavailableMessage();
				this.statusCode = 150;	
				return;
			}

		    try {
		        // Result 0 is success, 1 is reported as not enough power, and any other value
		        // prints in hex with 149; an IPMIException sets 153.
		        byte result = ipmiCMMOEMCommand.burstPowerControl(type, b);
		        if(result == 0) {
		            MOut.G(this).println("Done");
		            this.statusCode = 0;
		        } else if(result == 1) {
		            MOut.G(this).println("No enough power");
		            this.statusCode = 149;
		        } else {
		            MOut.G(this).println("Unknown error (" + ByteUtility.byteToHex(result) + "h)");
		            this.statusCode = 149;
		        }
		    } catch(IPMIException ex) {
		        MOut.G(this).println("Not a supported command");
		        this.statusCode = 153;
		    } 
	    }
	} 
	
}
