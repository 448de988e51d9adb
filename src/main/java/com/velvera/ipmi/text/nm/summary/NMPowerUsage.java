/*
 * Reads the current power draw for system, CPU and memory through three Get Node Manager
 * Statistics requests and returns the values as a PowerUsage. The three requests differ only in
 * the second byte: 0x00 for system, 0x01 for CPU and 0x02 for memory. Each one converts the
 * two-byte current field to an int.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

public class NMPowerUsage {

	private IPMINM20Command ipmiCommand;

	/**
	 * The constructor takes its arguments in the order sys, cpu, mem.
	 */
	public class PowerUsage {
		public final int sys;
		public final int cpu;
		public final int mem;

		public PowerUsage(int sys, int cpu, int mem) {
			this.sys = sys;
			this.mem = mem;
			this.cpu = cpu;
		}
	}
	
	public NMPowerUsage(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
	}
	
	/**
	 * The requests run in sequence, and the first failure throws, so no partial usage is returned.
	 */
	public PowerUsage getPowerUsage() throws IPMIException {
		
		int sys = getSystemPower();
		
		int cpu = getCPUPower();
		
		int mem = getMemoryPower();
		
		return new PowerUsage(sys, cpu, mem);
	}
	
	private int getSystemPower() throws IPMIException {

		IPMINM20Command.NodeManagerStatistics statistics = ipmiCommand.getNodeManagerStatistics(
				(byte) 0x01, (byte) 0x00, (byte) 0x00);

		// The byte order used for the conversion is whatever ByteUtility.twoBytesToInt applies.
		int power = ByteUtility
				.twoBytesToInt(statistics.current);

		return power;
	}

	private int getCPUPower() throws IPMIException {

		IPMINM20Command.NodeManagerStatistics statistics = ipmiCommand.getNodeManagerStatistics(
				(byte) 0x01, (byte) 0x01, (byte) 0x00);

		return ByteUtility.twoBytesToInt(statistics.current);
	}

	private int getMemoryPower() throws IPMIException {

		IPMINM20Command.NodeManagerStatistics statistics = ipmiCommand.getNodeManagerStatistics(
				(byte) 0x01, (byte) 0x02, (byte) 0x00);

		return ByteUtility.twoBytesToInt(statistics.current);
	}
	
}
