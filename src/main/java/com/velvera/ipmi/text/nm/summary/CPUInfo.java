package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.util.StringUtil;

import com.velvera.ipmi.ByteUtility;

/**
 * Both queries run in the constructor. A failed query prints an error and leaves its fields at -1
 * and 0, which display as "-1/0".
 */
public class CPUInfo {
	private IPMINM20Command ipmiCommand;
	/**
	 * The value 0 means P-state 0, which is the highest 
	 * performance state of the CPU
	 */
	private int curPstat = -1;
	private int numOfPstat = 0;
	/**
	 * The value 0 means T-state 0, which is the lowest throttling
	 * of the CPU.
	 */
	private int curTstat = -1;
	private int numOfTstat = 0;
	/**
	 * The value 0 means 1 core as the max allowed. N>1 means 
	 * that the system is allowed to enable N>1 cores as the max 
	 * allowed number of CPU core 
	 */
	private int curMaxAllowCores = -1;
	private int numOfCores = 0;
	private String splitLine = "+------------------------------------+";
	private String splitLineD = "+====================================+";
	/**
	 * Changing a column width here means changing splitLine and splitLineD too, so rows line up.
	 */
	private String format = "|%8s|%8s|%18s|\n";
	private String[] fields = { "P-State", "T-State", "Max Allowed Cores" };

	public CPUInfo(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
		getInfo();
	}

	private void getInfo() {
		getCPUState();
		getCPUCore();
	}

	private void getCPUState() {
		try {
			// Fields are assigned only after both calls return, so if either throws, all four keep
			// their defaults.
			byte[] cpuState = ipmiCommand.getMaxAllowedCPU_P_T_State((byte) 0);
			byte[] numOfState = ipmiCommand.getNumberOf_P_T_StateRequest((byte) 0);
			curPstat = cpuState[0];
			curTstat = cpuState[1];
			numOfPstat = numOfState[0];
			numOfTstat = numOfState[1];
		} catch (IPMIException e) {
			System.out.format("[Error] Get CPU State %s",e.getMessage() == null?"":":"+e.getMessage());
		}
	}

	private void getCPUCore() {
		try {
			// If the second call throws, curMaxAllowCores is already set while numOfCores stays 0.
			curMaxAllowCores = ipmiCommand.getMaxAllowedCPUCores((byte) 0);
			// Two bytes, least significant first: {0x10, 0x00} gives 16.
			numOfCores = ByteUtility.twoBytesToIntLSB(ipmiCommand.getNumberOfCPUCoresRequest((byte) 0));
		} catch (IPMIException e) {
			System.out.format("[Error] Get CPU Core %s",e.getMessage() == null?"":":"+e.getMessage());
		}
	}

	public void lineDisplay() {
		StringBuilder sb = new StringBuilder();
		sb.append("CPU Information (current/total):\n");
		sb.append("\tP-State: " + data(curPstat, numOfPstat));
		sb.append(",\tT-State: " + data(curTstat, numOfTstat));
		sb.append(",\tMax Allowed Cores: " + data(curMaxAllowCores, numOfCores));
		System.out.println(sb.toString());
	}
	
	public void display() {
		System.out.println(StringUtil.center("CPU Information",splitLine.length()));
		System.out.println(splitLine);
		System.out.format(format,(Object[])fields);
		System.out.println(splitLineD);
		System.out.format(format, data(curPstat, numOfPstat),
				data(curTstat, numOfTstat),
				data(curMaxAllowCores, numOfCores));
		System.out.println(splitLine);
	}

	/**
	 * Shows current over total, e.g. 2/8.
	 */
	private String data(int cur,int total){
		return String.format("%s/%s", cur,total);
	}
}
