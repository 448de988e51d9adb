/*
 * Reads CUPS utilization for core, memory and IO once at construction through NMCUPSUtil. It
 * prints the values either as one line or as a table. On IPMIException the error is printed and
 * the flag is set, and both print methods then output nothing, because usage was never assigned.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.util.StringUtil;

public class CUPSUtilizationInfo {
	private NMCUPSUtil.CUPS usage;
	/**
	 * Set only when the constructor's query fails; the display methods check it before touching
	 * usage.
	 */
	private boolean exception = false;

	private String splitLine = "+------------------------------------+";
	private String splitLineD = "+====================================+";
	private String format = "|%-24s|%11s|\n";
	private String[] fields = { "Domain", "Usage (%)" };

	public CUPSUtilizationInfo(IPMINM20Command ipmiCommand) {
		try {
			NMCUPSUtil cups = new NMCUPSUtil(ipmiCommand);
			usage = cups.getCUPS();
		} catch (IPMIException e) {
			exception = true;
			System.out.format("[Error] Get CUPS Information %s",e.getMessage() == null?"":":"+e.getMessage());
		}
	}
	
	public void lineDisplay() {
		if(exception)
			return;
		// %% prints a literal percent sign, and %d needs the three usage fields to be integral
		// values.
		System.out.format("CUPS (%%):\n\tCore: %d, Memory: %d, IO: %d\n",usage.core,usage.mem,usage.io);
	}

	public void display() {
		if(exception)
			return;
		System.out.println(StringUtil.center("CUPS Utilization",
				splitLine.length()));
		System.out.println(splitLine);
		System.out.format(format, (Object[]) fields);
		System.out.println(splitLineD);
		// Each domain gets its own row and separator, padded to the 24 and 11 character columns of
		// format.
		System.out.format(format, "Core", usage.core);
		System.out.println(splitLine);
		System.out.format(format, "Memory", usage.mem);
		System.out.println(splitLine);
		System.out.format(format, "IO", usage.io);
		System.out.println(splitLine);
	}
}
