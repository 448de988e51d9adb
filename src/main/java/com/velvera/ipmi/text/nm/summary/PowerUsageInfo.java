/*
 * Fetches system, CPU and memory power once, through NMPowerUsage at construction, and prints it
 * either on one line or as a table. A failure is printed at once and sets exception, after which
 * both print methods output nothing.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.util.StringUtil;

// 1. Call getSystemPower, getCPUPower, getMemoryPower commands
// 2. Display Domain, Usage (W)
// 3. Display End


public class PowerUsageInfo {
	
	private NMPowerUsage.PowerUsage usage;
	
	/**
	 * When this is true, usage was never assigned and stays null, so the print methods check it
	 * first.
	 */
	private boolean exception = false;
	
	private String splitLine = "+------------------------------------+";
	private String splitLineD = "+====================================+";

	/**
	 * The domain is left-aligned in 24 characters and the usage is right-aligned in 11.
	 */
	private String format = "|%-24s|%11s|\n";
	
	private String[] fields = {"Domain", "Usage (W)"};
	
	public PowerUsageInfo(IPMINM20Command ipmiCommand)  {
		try {
			NMPowerUsage pu = new NMPowerUsage(ipmiCommand);
			usage = pu.getPowerUsage();
		} catch (IPMIException e) {
			exception = true;
			// The message ends without a newline, so the next output continues on the same line.
			System.out.format("[Error] Get Power Usage Information %s",
					e.getMessage() == null ? "" : ":" + e.getMessage());
		}
	}
	
	public void lineDisplay() {
		if (exception == true) return;

		System.out.format("Power Usage (W):\n\tSystem: %d, CPU: %d, Memory: %d\n", 
				usage.sys, usage.cpu, usage.mem);
	}
	
	public void display() {
		if (exception == true) return;

		System.out.println(StringUtil.center("Power Usage", splitLine.length()));
		System.out.println(splitLine);

		System.out.format(format, (Object[]) fields);
		System.out.println(splitLineD);

		// Rows use the Common.Domain descriptions, in the order entire, CPU, memory, matching the
		// sys, cpu and mem fields.
		System.out.format(format, (Object[]) new Object[] {Common.Domain.getDesc(Common.Domain.ENTIRE.getValue()), usage.sys});
		System.out.println(splitLine);
		System.out.format(format, (Object[]) new Object[] {Common.Domain.getDesc(Common.Domain.CPU.getValue()), usage.cpu});
		System.out.println(splitLine);
		System.out.format(format, (Object[]) new Object[] {Common.Domain.getDesc(Common.Domain.MEMORY.getValue()), usage.mem});
		System.out.println(splitLine);
	}

}
