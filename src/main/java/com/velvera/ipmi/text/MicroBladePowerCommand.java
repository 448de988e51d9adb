/*
 * Runs one power action on a single node of a blade chassis by way of two IPMI sessions. The first
 * session goes to the configured CMM through the OEM command and reads the node's sensor record.
 * That record supplies the node BMC's address and decrypted credentials. The first session is then
 * closed, and a second one is opened to that BMC with privilege 4, where the chosen action runs
 * through the chassis and global commands. statusCode is 0 on success, 149 when the action fails,
 * 147 when there are too few parameters and 153 when CMM validation fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.NodeSensorInfo;

public class MicroBladePowerCommand extends MicroBladeCommand {

	@Override
	public void execute() throws Exception {
		
		if(!validateForCMM()) {
			statusCode = 153;
			return;
		}
		
		// Every form needs at least command, blade and node, so "status A1" with only two words
		// prints usage and sets 147.
		if(getParameters()==null || getParameters().length < 3) {
			printUsage();
			statusCode = 147;
			return;
		}
		
		String command = getParameters()[0];
		String bladeIndex = getParameters()[1];
		String nodeIndex = getParameters()[2];
		int bootOption = 2;
		
		// With four parameters the second word of cycle is the interval, so blade and node shift
		// one place right: "cycle 10 A1 1" gives blade A1 and node 1, and the 10 is read again
		// further down.
		if(command.equalsIgnoreCase("cycle")) {
			if(getParameters().length > 3) {
				bladeIndex = getParameters()[2];
				nodeIndex = getParameters()[3];
			}
		} else if(command.equalsIgnoreCase("bootOption")) {
			if(getParameters().length  > 3) {
				bootOption = Integer.parseInt(getParameters()[1]);
				bladeIndex = getParameters()[2];
				nodeIndex = getParameters()[3];
			} else {
				// Three words are not enough for bootoption, so it prints usage and returns before
				// any session opens, leaving statusCode as it was.
				printUsage();
				return;
			}
		}
			
		
		// The OEM command is passed to the session factory together with the inherited CMM config.
		// A null controller means no session was made, and the method returns.
		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiMicroBladeOEMCommand);
		if(sessionController==null) {
			return;
		}
		
		// Node numbers on the command line start at 1 and the OEM call wants them from 0, so "2"
		// becomes byte 1. The blade label is turned into its number by
		// NodeSensorInfo.getBladeIndex.
		NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte)NodeSensorInfo.getBladeIndex(bladeIndex), (byte)(Integer.parseInt(nodeIndex)-1));
		
		// The node's address and credentials have already been read into nodeSensorInfo, so the
		// CMM session can be closed before the node session opens.
		sessionController.closeSession();
		
		// This local config hides the inherited field, so from here on every call goes to the
		// node's own BMC and not to the CMM.
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(nodeSensorInfo.getBMCIP());
		config.setUserName(nodeSensorInfo.getDecryptedUsername());
		config.setPassword(nodeSensorInfo.getDecryptedPassword());
		config.setPrivilege((byte) 4);
		IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);
		sessionController = SessionControllerFactory.createSessionController(config, ipmiChassisCommand);
		if(sessionController==null) {
			return;
		}

		// The global command shares the chassis command's interface, so the ACPI query runs over
		// the same node session.
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiChassisCommand.getIPMIInterface());
		
		{
			boolean boolResult = false;
			if(command.equalsIgnoreCase("status")) {
				ACPIInfo acpiInfo = ipmiGlobalCommand.getACPI();
				MOut.G(this).println("ACPI Power Status: "+acpiInfo.getSystemStateInfo() + " (" + acpiInfo.getSystemStateDescription() + ")");
				statusCode = 0;
			} else if(command.equalsIgnoreCase("up")) {
				if(ipmiChassisCommand.powerUp()) {
					MOut.G(this).println("Done");
					statusCode = 0;
				} else {
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			}else if(command.equalsIgnoreCase("down")) {
				if(ipmiChassisCommand.powerDown()) {
					MOut.G(this).println("Done");
					statusCode = 0;
				} else {
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			}else if(command.equalsIgnoreCase("softshutdown")) {
				if(ipmiChassisCommand.softShutdown()) {
					MOut.G(this).println("Done");
					statusCode = 0;
				} else {
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			}else if(command.equalsIgnoreCase("reset")) {
				if(ipmiChassisCommand.reset()) {
					MOut.G(this).println("Done");
					statusCode = 0;
				} else {
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			}else if(command.equalsIgnoreCase("bootOption")) {
				// Options 1 to 10 match the table that printUsage prints, for example 3 is CD/DVD
				// and 9 is UEFI USB key.
				GlobalDefine.BootDevice bootDevice = GlobalDefine.BootDevice.BIOS;
				switch(bootOption) {
					case 1:		bootDevice = GlobalDefine.BootDevice.PXE;			break;
					case 2:		bootDevice = GlobalDefine.BootDevice.HD_DEFAULT;	break;
					case 3:		bootDevice = GlobalDefine.BootDevice.CD_DVD;		break;
					case 4:		bootDevice = GlobalDefine.BootDevice.BIOS;			break;
					case 5:		bootDevice = GlobalDefine.BootDevice.USB_KEY;		break;
					case 6:		bootDevice = GlobalDefine.BootDevice.USB_HDD;		break;
					case 7:		bootDevice = GlobalDefine.BootDevice.USB_FLOPPY;	break;
					case 8:		bootDevice = GlobalDefine.BootDevice.USB_CD_DVD; 	break;
					case 9:  	bootDevice = GlobalDefine.BootDevice.UEFI_USB_KEY; 	break;
					case 10: 	bootDevice = GlobalDefine.BootDevice.UEFI_CD_DVD; 	break;
					// Any option outside 1 to 10 prints this message and leaves the method here.
					default:
						MOut.G(this).println("Parameter out of Range");
						return;
				}
				
				// The device is set first and then the valid bit is kept. If setting the device
				// fails, the session is closed and the method returns at once. If keeping the bit
				// fails, control goes on to the close at the end.
				boolResult = ipmiChassisCommand.setBootDeviceOption(bootDevice);
				if(!boolResult) {
					MOut.G(this).println("Set boot device failed");
					statusCode = 149;
					sessionController.closeSession();
					return;
				}
				
				boolResult = ipmiChassisCommand.keepBootFlagValidBit();
				if(!boolResult){
					MOut.G(this).println("Can't keep boot flag valid bit");
					statusCode = 149;
				} else {
					MOut.G(this).println("Set boot device done");
					statusCode = 0;
				}
				
			}else if(command.equalsIgnoreCase("cycle")) {
				// The interval is parsed only in the four-word form, and Byte.valueOf throws for
				// text or for values above 127. When parm stays 0, as in "cycle A1 1", only the
				// power cycle is sent.
				byte parm = 0;
				if(getParameters().length > 3){
					parm = Byte.valueOf(getParameters()[1]);
				}
				
				if((parm > 0) && !ipmiChassisCommand.setPowerCycleInterval(parm)) {
					MOut.G(this).println("Set power cycle interval fail");
					statusCode = 149;
					return;
				}
				
				if(ipmiChassisCommand.powerCycle()) {
					MOut.G(this).println("Done");
					statusCode = 0;
				} else {
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			} else if(command.equalsIgnoreCase("diag")) {
				if(ipmiChassisCommand.injectNMI()) {
					MOut.G(this).println("Done");
					statusCode = 0;
				} else {
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			} else {
				ACPIInfo acpiInfo = ipmiGlobalCommand.getACPI();
				MOut.G(this).println("ACPI Power Status: "+acpiInfo.getSystemStateInfo() + " (" + acpiInfo.getSystemStateDescription() + ")");
				printUsage();
				statusCode = 0;
			}
		}
		
		// This closes the node session on every path that reaches the end of the branches.
		sessionController.closeSession();
	}
		
	/**
	 * Lists each command form and the boot option numbers that the switch in execute maps to
	 * devices.
	 */
	public void printUsage() {
		MOut.G(this).println("Available commands:");
		MOut.G(this).println("status <blade index> <node index>                  power status");
		MOut.G(this).println("up <blade index> <node index>                      power up system");
		MOut.G(this).println("down <blade index> <node index>                    power down system");
		MOut.G(this).println("softshutdown <blade index> <node index>            power softshotdown");
		MOut.G(this).println("reset <blade index> <node index>             power reset");
		MOut.G(this).println("cycle [interval] <blade index> <node index>        power cycle");
		MOut.G(this).println("diag <blade index> <node index>                    pulse diagnostic interrupt");
		MOut.G(this).println("bootoption <option> <blade index> <node index>     Force a boot device");
		MOut.G(this).println("                                                   in next boot only.");
		MOut.G(this).println("");
		MOut.G(this).println("For bootoption option :");
		MOut.G(this).println("1: PXE            2:  Hard-drive");
		MOut.G(this).println("3: CD/DVD         4:  Bios");
		MOut.G(this).println("5: USB KEY        6:  USB HDD");
		MOut.G(this).println("7: USB Floppy     8:  USB CD/DVD");
		MOut.G(this).println("9: UEFI USB KEY   10: UEFI CD/DVD");
		MOut.G(this).println("Ex: set power cycle interval as 10 seconds and execute power cycle");
		MOut.G(this).println("IPMI>microblade power cycle 10 A1 1");
	}

}
