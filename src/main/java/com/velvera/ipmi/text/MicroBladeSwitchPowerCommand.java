/*
 * Reads, switches or resets the power of a MicroBlade switch through an OEM command bound to a
 * session from SessionControllerFactory. After validateForCMM and session setup, one argument
 * prints the power state, two arguments apply on, off or reset, and other counts print usage
 * through printUsage. Each return after the session opens calls closeSession first, and statusCode
 * holds the result.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchPowerCommand extends MicroBladeCommand
{
	@Override
	public void execute() throws Exception {
		if(validateForCMM() == false)
		{
			statusCode = 153;
			return;
		}
		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
		// A null controller means no session, so status 145 is set with nothing to close.
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiMicroBladeOEMCommand);
		if(sessionController == null)
		{
			statusCode = 145;
			return;
		}
		if(getParameters() == null)
		{ 
			printUsage();
		}
		else if(getParameters().length == 1)
		{
			int sIndex = SwitchInfo.getIndex(getParameters()[0]);
			if(sIndex <0)
			{
				MOut.G(this).println("The Switch index must be A1-A2 or B1-B2");
				statusCode = 147;
				sessionController.closeSession();
				return;
			}
			// A switch that is not present stops here with status 151.
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte)sIndex,(byte)1);
			if (!switchInfo.isPresent())
			{
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				sessionController.closeSession();
				return;
			}
			// Index plus one is sent, so 0 goes out as 1. The status byte maps 0 to Off, 1 to On,
			// and any other value to Unknown.
			byte result = ipmiMicroBladeOEMCommand.getSwitchPowerStatus(sIndex+1);
			String s = "Unknown";
			if (result==0)
				s="Off";
			else if (result==1)
				s="On";
			printUsage();
			MOut.G(this).println(getParameters()[0]+" power is " + s);
		}
		else if(getParameters().length == 2)
		{		
			int sIndex = SwitchInfo.getIndex(getParameters()[0]);
			if(sIndex <0)
			{
				MOut.G(this).println("The Switch index must be A1-A2 or B1-B2");
				statusCode = 147;
				sessionController.closeSession();
				return;
			}
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte)sIndex,(byte)1);
			if (!switchInfo.isPresent())
			{
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				sessionController.closeSession();
				return;
			}
			boolean result = false;
			// The index is raised once here, so all three calls below get the one-based value.
			sIndex++;
			// Options match case-insensitively; an unrecognised word prints usage, leaves result
			// false, and so ends with status 149.
			if (getParameters()[1].equalsIgnoreCase("on"))
				result = ipmiMicroBladeOEMCommand.setSwitchPowerStatus(sIndex, (byte) 1);
			else if (getParameters()[1].equalsIgnoreCase("off"))
				result=ipmiMicroBladeOEMCommand.setSwitchPowerStatus(sIndex, (byte) 0);
			else if (getParameters()[1].equalsIgnoreCase("reset"))
				result=ipmiMicroBladeOEMCommand.setSwitchPowerReset(sIndex);
			else
				printUsage();		
			if (result) {
				statusCode = 0;
				MOut.G(this).println("Done");
			}
			else {
				statusCode = 149;
				sessionController.closeSession();
				return;
			}
		}
		else 
		{
			printUsage();
		}
		statusCode = 0;
		sessionController.closeSession();
	}
	/**
	 * Prints the two-line command syntax; it only writes output.
	 */
	public void printUsage() {
		MOut.G(this).println("Usage: microBlade switch power <switch index> [option]");
		MOut.G(this).println("       For options: Reset\n");
		return;
	}
}
