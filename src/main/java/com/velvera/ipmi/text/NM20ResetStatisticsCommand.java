/*
 * Parses a mode, a domain ID and a policy ID and passes them to resetNodeManagerStatistics. It
 * prints Done with status 0, or the error message with status 148. Fewer than three arguments
 * print the usage text with status 0.
 */
package com.velvera.ipmi.text;

public class NM20ResetStatisticsCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		// A policy ID must be supplied even for mode 0, where the usage text calls it ignored,
		// because the length check requires three arguments.
		if (null == parameters || 3 > parameters.length) {
			MOut.G(this).println("resetStatistics <mode> <domain ID> <policy ID>");
			MOut.G(this).println("mode:");
			MOut.G(this).println("  0 (00h) ¡V reset global statistics including power and inlet temp");
			MOut.G(this).println("  1 (01h) ¡V per policy statistics including power and trigger statistics");
			MOut.G(this).println(" 27 (1Bh) ¡V global Host Unhandled Requests statistics");
			MOut.G(this).println(" 28 (1Ch) ¡V global Host Response Time statistics");
			MOut.G(this).println(" 29 (1Dh) ¡V global CPU throttling statistics");
			MOut.G(this).println(" 30 (1Eh) ¡V global memory throttling statistics");
			MOut.G(this).println(" 31 (1Fh) ¡V global Host Communication Failure statistics");
			MOut.G(this).println("Domain ID:");
			MOut.G(this).println(" 0 ¡V Entire platform");
			MOut.G(this).println(" 1 ¡V CPU subsystem");
			MOut.G(this).println(" 2 ¡V Memory subsystem");
			MOut.G(this).println(" 3 ¡V HW Protection (NM3.0)");
			MOut.G(this).println(" 4 ¡V High Power I/O subsystem");
			MOut.G(this).println("Policy ID:");
			MOut.G(this).println(" ignored if field Mode is 0h, Set to 0");
			statusCode = 0;
			return;
		}
		
		byte mode = -1;
		byte did = -1;
		byte pid = -1;
		try {
			// Byte.parseByte takes decimal text from -128 to 127, so the listed modes must be
			// typed as 27 to 31, not as 1Bh to 1Fh. Any failed parse returns status 147 before
			// anything is sent.
			mode = Byte.parseByte(parameters[0]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}
		try {
			did = Byte.parseByte(parameters[1]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}
		try {
			pid = Byte.parseByte(parameters[2]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}
		
		try {
			// Any exception from the request is caught here and reported with status 148.
			ipmiNM20Command.resetNodeManagerStatistics(mode, did, pid);
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
	
}
