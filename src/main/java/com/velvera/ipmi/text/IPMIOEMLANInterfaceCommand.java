/*
 * Shows or sets the LAN interface mode. preValidate maps the first argument to commandArgs: no
 * arguments gives 0xFF, which as a byte equals GET_LAN_MODE (-1); "0", "1" and "2" give those
 * modes; anything else gives 0xFE, which is handled by unknownMode. runCommand first reads a
 * capability mask in which bit n marks mode n as supported, then dispatches on commandArgs. A mask
 * of 0, which is also used when the read fails, is treated as allowing every mode. Status is 0 on
 * success, 149 on IPMI errors, 153 for an unsupported mode and 147 for unknown input.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIException;

public class IPMIOEMLANInterfaceCommand extends SuperBladeCommand {

	/**
	 * -1 matches the byte 0xFF that preValidate sets when no argument is given.
	 */
	public final static byte GET_LAN_MODE = -1;
	public final static byte DEDICATED = 0;
	public final static byte SHARE = 1;
	public final static byte FAILOVER = 2;

	/**
	 * The mode chosen by preValidate, which is also the bit index tested against the capability
	 * mask.
	 */
	private byte commandArgs;

	@Override
	public boolean preValidate() {
		// Kept when an argument is present but is not 0, 1 or 2; 0xFE is -2 as a byte and matches
		// no case.
		commandArgs = (byte) 0xFE;
		if (parameters != null) {
			if (parameters[0].equalsIgnoreCase("0")) {
				commandArgs = 0;
			} else if (parameters[0].equalsIgnoreCase("1")) {
				commandArgs = 1;
			} else if (parameters[0].equalsIgnoreCase("2")) {
				commandArgs = 2;
			}
		} else {
			commandArgs = (byte) 0xFF;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		int returnCode = 0;

		// Read once and shared by both the get path and the set path.
		byte supportedMask = getLANModeMask(ipmiAMIOEMCommand);

		// check LAN Mode
		switch (commandArgs) {
		case GET_LAN_MODE:
			returnCode = getLANMode(ipmiAMIOEMCommand, supportedMask);
			break;
		case DEDICATED:
		case SHARE:
		case FAILOVER:
			returnCode = setLANMode(ipmiAMIOEMCommand, supportedMask);
			break;
		default:
			returnCode = unknownMode();
		}
		statusCode = returnCode;
	}

	/**
	 * A failed read becomes 0, so the rest of the command treats every mode as allowed.
	 */
	private byte getLANModeMask(IPMIAMIOEMCommand ipmiAMIOEMCommand) {
		try {
			return ipmiAMIOEMCommand.getLANModeCap();
		} catch (IPMIException e) {
			return 0;
		}
	}

	private byte getLANMode(IPMIAMIOEMCommand ipmiAMIOEMCommand) throws IPMIException {
		try {
			return ipmiAMIOEMCommand.getLANMode();
		} catch (IPMIException e) {
			throw e;
		}
	}

	/**
	 * Returns a status code rather than the mode.
	 */
	private int getLANMode(IPMIAMIOEMCommand ipmiAMIOEMCommand, byte supportedMask) throws IPMIException {
		try {
			byte currentLANMode = ipmiAMIOEMCommand.getLANMode();
			printLANType(currentLANMode, supportedMask);
			return 0;
		} catch (IPMIException e) {
			MOut.G(this).println(e.getMessage());
			return 149;
		}

	}

	private int setLANMode(IPMIAMIOEMCommand ipmiAMIOEMCommand, byte supportedMask) throws IPMIException {
		try {
			// support or not
			if (supportedMask == 0 || (supportedMask & (1 << commandArgs)) != 0) {

				ipmiAMIOEMCommand.setLANMode(commandArgs);
				MOut.G(this).println("done");
				return 0;

			} else {
				MOut.G(this).println("This mode is not supported\n");
				// get the current lan mode
				printLANType(getLANMode(ipmiAMIOEMCommand), supportedMask);
				return 153;
			}
		} catch (IPMIException e) {
			MOut.G(this).println(e.getMessage());
			return 149;
		}
	}

	private int unknownMode() {
		MOut.G(this).println("Unknown parameters");
		// Passing GET_LAN_MODE with a mask of 0 skips the current-mode line and lists all three
		// modes.
		printLANType(GET_LAN_MODE, (byte) 0);
		return 147; // 0x93
	}

	/**
	 * The parameter hides the field of the same name; a mode outside 0 to 2 prints no current-mode
	 * line.
	 */
	private void printLANType(byte commandArgs, byte supportedMask) {

		// print the current LAN mode
		switch (commandArgs) {
		case DEDICATED:
			MOut.G(this).println("Current LAN interface is [ Dedicated ]");
			break;
		case SHARE:
			MOut.G(this).println("Current LAN interface is [ Shared ]");
			break;
		case FAILOVER:
			MOut.G(this).println("Current LAN interface is [ Failover ]");
			break;
		}

		// print the supported for setting
		MOut.G(this).println("\n" + (supportedMask != 0 ? "Supported parameter " : "Parameter ") + "for setting:");

		if (supportedMask == 0 || (supportedMask & (1 << DEDICATED)) != 0) {
			MOut.G(this).println("0:Dedicated");
		}

		if (supportedMask == 0 || (supportedMask & (1 << SHARE)) != 0) {
			MOut.G(this).println("1:Shared");
		}

		if (supportedMask == 0 || (supportedMask & (1 << FAILOVER)) != 0) {
			MOut.G(this).println("2:Failover");
		}
	}
}
