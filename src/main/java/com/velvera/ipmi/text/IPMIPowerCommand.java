/*
 * Implements a console "power" command for a managed system. preValidate turns the first parameter
 * into a sub-command, checks the remaining arguments, and stores the sub-command, boot device and
 * cycle interval in fields. runCommand acts only on those fields: it sends the matching chassis
 * request over the IPMI interface taken from ipmiCMMOEMCommand, prints the outcome and sets
 * statusCode to 0 or 149. With no parameters, the default NO_COMMAND path prints the ACPI power
 * state and the usage text instead.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine.BootDevice;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIGlobalCommand;

public class IPMIPowerCommand extends SuperBladeCommand
{
	/**
	 * NO_COMMAND is both the initial value and the sub-command chosen when no parameters are
	 * given; runCommand sends it to its default branch.
	 */
	enum SubCommand {
		STATUS, ON, OFF, GRACEFULSHUTDOWN, RESET, BOOTOPTION, CYCLE, NO_COMMAND, DIAG
	};

	private SubCommand subCommand = SubCommand.NO_COMMAND;
	/**
	 * BIOS is a placeholder default; for cycle, only a value of PXE causes a boot device to be
	 * sent.
	 */
	private BootDevice bootDevice = BootDevice.BIOS;
	/**
	 * Zero means no interval request is sent. Accepted values run from 0 to 255 and are cast to
	 * byte, so 200 is stored as -56 while keeping the same bit pattern.
	 */
	private byte cycleInterval = 0;

	public String[] getSubCommandsForTabCompletion()
	{
		return new String[]{ "status", "up", "down", "softshutdown", "reset", "cycle", "diag"};
	}

	public boolean preValidate()
	{
		// Starts false so that an unrecognised first word, which matches no branch below, leaves
		// subCommand at NO_COMMAND and fails validation.
		boolean passValidate = false;

		// -------------------------------------------
		// determine sub command and validate parameters
		// -------------------------------------------
		if (null != parameters)
		{
			if (parameters[0].equalsIgnoreCase("status"))
			{
				subCommand = SubCommand.STATUS;
				passValidate = true;
			}
			else if (parameters[0].equalsIgnoreCase("up"))
			{
				subCommand = SubCommand.ON;
				passValidate = true;
			}
			else if (parameters[0].equalsIgnoreCase("down"))
			{
				subCommand = SubCommand.OFF;
				passValidate = true;
			}
			else if (parameters[0].equalsIgnoreCase("softshutdown"))
			{
				subCommand = SubCommand.GRACEFULSHUTDOWN;
				passValidate = true;
			}
			else if (parameters[0].equalsIgnoreCase("reset"))
			{
				subCommand = SubCommand.RESET;
				passValidate = true;
			}
			else if (parameters[0].equalsIgnoreCase("bootoption"))
			{
				subCommand = SubCommand.BOOTOPTION;
				passValidate = true;
			}
			else if (parameters[0].equalsIgnoreCase("cycle"))
			{
				subCommand = SubCommand.CYCLE;
				passValidate = true;
			}
			else if (parameters[0].equalsIgnoreCase("diag"))
			{
				subCommand = SubCommand.DIAG;
				passValidate = true;
			}
		}
		else
		{
			// No parameters at all is valid and selects the status-and-usage output in runCommand.
			subCommand = SubCommand.NO_COMMAND;
			passValidate = true;
		}

		//-------------------------------
		// validate parameters
		//-------------------------------
		switch (subCommand)
		{
		// These three sub-commands take no arguments. For example, "reset now" has length 2 and
		// fails.
		case OFF:
		case GRACEFULSHUTDOWN:
		case RESET:
			switch (parameters.length)
			{
			case 1:
				break;
			default:
				passValidate = false;
				break;
			}
		break;

		case BOOTOPTION:
			switch (parameters.length)
			{
			// Bootoption needs exactly one index. "1" to "14" map to devices in the same order as
			// the table printUsage shows, and any other text, such as "15", fails.
			case 2:
				// ----------------------------------
				// get boot device
				// ----------------------------------
				if (parameters[1].equalsIgnoreCase("1"))
					bootDevice = BootDevice.PXE;
				else if (parameters[1].equalsIgnoreCase("2"))
					bootDevice = BootDevice.HD_DEFAULT;
				else if (parameters[1].equalsIgnoreCase("3"))
					bootDevice = BootDevice.CD_DVD;
				else if (parameters[1].equalsIgnoreCase("4"))
					bootDevice = BootDevice.BIOS;
				else if (parameters[1].equalsIgnoreCase("5"))
					bootDevice = BootDevice.USB_KEY;
				else if (parameters[1].equalsIgnoreCase("6"))
					bootDevice = BootDevice.USB_HDD;
				else if (parameters[1].equalsIgnoreCase("7"))
					bootDevice = BootDevice.USB_FLOPPY;
				else if (parameters[1].equalsIgnoreCase("8"))
					bootDevice = BootDevice.USB_CD_DVD;
				else if (parameters[1].equalsIgnoreCase("9"))
					bootDevice = BootDevice.UEFI_HD;
				else if (parameters[1].equalsIgnoreCase("10"))
					bootDevice = BootDevice.UEFI_CD_DVD;
				else if (parameters[1].equalsIgnoreCase("11"))
					bootDevice = BootDevice.UEFI_USB_KEY;
				else if (parameters[1].equalsIgnoreCase("12"))
					bootDevice = BootDevice.UEFI_USB_HDD;
				else if (parameters[1].equalsIgnoreCase("13"))
					bootDevice = BootDevice.UEFI_USB_CDDVD;
				else if (parameters[1].equalsIgnoreCase("14"))
					bootDevice = BootDevice.UEFI_PXE;
				else
					passValidate = false;
				break;

			default:
				passValidate = false;
				break;
			}
		break;

		default:
			break;
		}

		// Cycle is checked in a separate switch because its arguments may be a number, "PXE", or
		// "PXE" followed by a number.
		switch (subCommand)
		{
		case CYCLE:
			// Resetting to BIOS means PXE is set only when it is named explicitly in this call.
			bootDevice = BootDevice.BIOS;
			switch (parameters.length)
			{
			case 1:
				break;
			case 2:
				// "cycle 10" sets the interval to 10, "cycle pxe" selects PXE and leaves the
				// interval at 0, and "cycle 300" fails. isNumeric is tested first so that parseInt
				// is reached only for numeric text.
				if(ByteUtility.isNumeric(parameters[1]) && Integer.parseInt(parameters[1]) <= 255)
					cycleInterval = (byte) Integer.parseInt(parameters[1]);
				else if (parameters[1].equalsIgnoreCase("PXE"))
					bootDevice = BootDevice.PXE;
				else
					passValidate = false;
				break;
			// Three parameters must be "PXE" followed by an interval of at most 255, as in "cycle
			// pxe 10".
			case 3:
				// ------------------------
				// must be PXE and [interval]
				// ------------------------
				if (parameters[1].equalsIgnoreCase("PXE"))
				{
					bootDevice = BootDevice.PXE;
					if(!ByteUtility.isNumeric(parameters[2]) || Integer.parseInt(parameters[2]) > 255)
						passValidate = false;
					else
						cycleInterval = (byte) Integer.parseInt(parameters[2]);
				}
				else
				{
					passValidate = false;
				}
				break;
			default:
				passValidate = false;
				break;
			} // switch (parameters.length)
		break;
		default:
			break;
		}

		// Any failed check prints the usage text and returns false, so a caller can tell when
		// runCommand should not follow.
		if (!passValidate)
		{
			printUsage();
			return false;
		}

		return true;
	}

	public void printUsage()
	{
		MOut.G(this).println("Available commands:");
		MOut.G(this).println("status                   power status");
		MOut.G(this).println("up                       power up system");
		MOut.G(this).println("down                     power down system");
		MOut.G(this).println("softshutdown             power soft shutdown");
		MOut.G(this).println("reset                    power reset");
		MOut.G(this).println("bootoption <Index>       Force a boot device in next boot only");
		MOut.G(this).println("cycle [interval]         power cycle");
		MOut.G(this).println("diag                     pulse diagnostic interrupt");
		MOut.G(this).println("");
		MOut.G(this).println("");
		MOut.G(this).println("For bootoption index :");
		MOut.G(this).println("1: PXE              2:  Hard-drive");
		MOut.G(this).println("3: CD/DVD           4:  Bios");
		MOut.G(this).println("5: USB KEY          6:  USB HDD");
		MOut.G(this).println("7: USB Floppy       8:  USB CD/DVD");
		MOut.G(this).println("9: UEFI Hard-drive  10: UEFI CD/DVD");
		MOut.G(this).println("11: UEFI USB KEY    12: UEFI USB HDD");
		MOut.G(this).println("13: UEFI USB CD/DVD 14: UEFI PXE");
		MOut.G(this).println("Ex: set power cycle interval as 10 seconds and execute power cycle");
		MOut.G(this).println("IPMI>ipmi power cycle 10");
	}

	public void runCommand() throws Exception
	{
		// ------------------------------
		// create ipmi command
		// ------------------------------
		IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// Both command objects are built on the same IPMI interface. The global one is used only
		// for the ACPI query in the default branch.
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());

		// ------------------------------
		// execute command
		// ------------------------------
		switch (subCommand)
		{
		case OFF:
			{
				boolean boolResult = ipmiChassisCommand.powerDown();

				if (boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					// 149 is the status code set on every failure in this method; every success
					// sets 0.
					statusCode = 149;
				}
			}
		break;
		case GRACEFULSHUTDOWN:
			{
				boolean boolResult = ipmiChassisCommand.softShutdown();

				if (boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			}
		break;
		case RESET:
			{
				boolean boolResult = ipmiChassisCommand.reset();

				if (boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			}
		break;
		case BOOTOPTION:
			{
				// The boot device is set first. The break inside the failure check leaves the
				// switch, so keepBootFlagValidBit is never attempted after a failed set.
				boolean boolResult =ipmiChassisCommand.setBootDeviceOption(bootDevice);
				if(!boolResult)
				{
					MOut.G(this).println("Set boot device failed");
					statusCode = 149;
					break;
				}

				// Runs only after the device was set successfully, and its result alone decides
				// between the success and failure message.
				boolResult = ipmiChassisCommand.keepBootFlagValidBit();
				if(!boolResult)
				{
					MOut.G(this).println("Can't keep boot flag valid bit");
					statusCode = 149;
				}
				else
				{
					MOut.G(this).println("Set boot device done");
					statusCode = 0;
				}
			}
		break;
		case CYCLE:
			{
				// An interval of 0 sends no request. A failure here stops the command before any
				// boot change or power cycle.
				if(cycleInterval != 0)
				{
					boolean boolResult = ipmiChassisCommand.setPowerCycleInterval(cycleInterval);
					if(!boolResult)
					{
						MOut.G(this).println("Set power cycle interval fail");
						statusCode = 149;
						break;
					}
				}
				
				// The PXE boot request is sent before powerCycle. If it fails, the break skips the
				// cycle entirely.
				if(bootDevice == BootDevice.PXE)
				{
					if(!ipmiChassisCommand.setBootDeviceOption(bootDevice))
					{
						MOut.G(this).println("Set boot device failed");
						statusCode = 149;
						break;
					}
				}

				boolean boolResult = ipmiChassisCommand.powerCycle();

				if (boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			}
		break;
		case STATUS:
			{
				// The status query always ends with statusCode 0, whether power is reported on or
				// off.
				boolean boolResult = ipmiChassisCommand.isPowerOn();// true=power on, false=power down

				if (boolResult)
				{
					MOut.G(this).println("Power is currently on.");
				}
				else
				{
					MOut.G(this).println("Power is currently off.");
				}

				statusCode = 0;
			}
		break;
		case ON:
			{
				boolean boolResult = ipmiChassisCommand.powerUp();

				if (boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			}
		break;
		// Diag is carried out through injectNMI and reports Done or Failed like the other power
		// actions.
		case DIAG:
			{
				 // Send "Pulse Diagnostic Interrupt command"
				boolean boolResult =ipmiChassisCommand.injectNMI();
				if(boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
			}
		break;
		default:
			{
				// Reached for NO_COMMAND. It prints the ACPI system state and its description,
				// then the usage text, and counts as success.
				ACPIInfo acpi = ipmiGlobalCommand.getACPI();
				MOut.G(this).println("ACPI Power Status: " + acpi.getSystemStateInfo() + " (" + acpi.getSystemStateDescription() + ")");

				printUsage();

				statusCode = 0;
			}
		break;
		}
	}
}
