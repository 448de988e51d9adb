/*
 * Queries image inventory for indices 0, 1 and 2 and prints them as the recovery, first and second
 * operational images. For each result it prints the fail string when isCreateFail is set, and
 * toString otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

public class NM20ListImagesInfoCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		IPMINM20Command.ImageInventory i;
		// Exceptions from any query are not caught, so statusCode is assigned only after all three
		// succeed.
		i = ipmiNM20Command.getImageInventory((byte)0);
		MOut.G(this).println("Recovery Image:");
		if(i.isCreateFail)
			MOut.G(this).println(i.getFailString());
		else
			MOut.G(this).println(i.toString());
		
		i = ipmiNM20Command.getImageInventory((byte)1);
		MOut.G(this).println("1st operational Image:");
		if(i.isCreateFail)
			MOut.G(this).println(i.getFailString());
		else
			MOut.G(this).println(i.toString());
		
		i = ipmiNM20Command.getImageInventory((byte)2);
		MOut.G(this).println("2nd operational Image:");
		if(i.isCreateFail)
			MOut.G(this).println(i.getFailString());
		else
			MOut.G(this).println(i.toString());
		
		statusCode = 0;
	}
}
