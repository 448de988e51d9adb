/*
 * Prints the text form of getHostCPUData for argument 0. Any exception prints its message and sets
 * statusCode 148.
 */
package com.velvera.ipmi.text;

public class NM20HostCpuDataCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		try {
			MOut.G(this).println(ipmiNM20Command.getHostCPUData((byte)0).toString());
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		statusCode = 0;
	}
}
