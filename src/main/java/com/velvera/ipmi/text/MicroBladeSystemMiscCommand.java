/*
 * Unless validateForCMM fails with status 153, prints a fixed line and sets status 0.
 */
package com.velvera.ipmi.text;

public class MicroBladeSystemMiscCommand extends MicroBladeCommand
{
	@Override
	public void execute() throws Exception 
	{
		if(validateForCMM() == false)
		{
			statusCode = 153;
			return;
		}
		MOut.G(this).println("System Misc.");
		statusCode = 0;
	}
}
