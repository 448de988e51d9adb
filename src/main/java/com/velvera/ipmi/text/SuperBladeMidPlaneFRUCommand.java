/*
 * Prints the chassis mid-plane FRU data read through the CMM session, but only when this CMM is
 * master; otherwise it sets status 150.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;

public class SuperBladeMidPlaneFRUCommand extends SuperBladeCommand
{
	@Override
	public void runCommand() throws Exception
	{		
		if(!isMaster)
		{
			printSlaveCMMUnavailableMessage();
			statusCode =  150;
			return;
		}
			FRUInfo fruInfo = ipmiCMMOEMCommand.getMidPlaneFRUData(); 
			// A null result prints a failure message and leaves statusCode unchanged.
			if(fruInfo == null)
			{
				MOut.G(this).println("Get Middle Plane FRU Information failure");
				return;
			}
			fruInfo.fru.isInternalExist = false;
			MOut.G(this).print(fruInfo.toReadableString());			
			statusCode =  0;
	}

}
