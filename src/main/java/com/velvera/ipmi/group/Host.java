package com.velvera.ipmi.group;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.SDRInfo;

import java.util.ArrayList;

/**
 * A host of a group: how to reach it, and what the commands read from it (kept for the next command).
 */
public class Host {

	public IPMIInterfaceConfig config;
	public byte[] productID;
	public SDRInfo sdrInfo;
	public ArrayList sdrRecords;
	public ArrayList selRecords;

	public Host(IPMIInterfaceConfig config) {
		this.config = config;
	}

	public String getIp() {
		return config.getIp();
	}
}
