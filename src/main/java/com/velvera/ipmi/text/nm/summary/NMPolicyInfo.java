/*
 * On construction, scans policy ids in the entire, CPU, memory and HPIO domains, stores each
 * policy the engine returns, and totals them. display prints a title with that total and the
 * global enable state, then one NMPolicyTable for each non-empty domain. The global state comes
 * from the first policy read in any domain; -1 means no policy was found and is shown as "Not
 * set".
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.text.NMPolicyDto;
import com.velvera.ipmi.util.StringUtil;

public class NMPolicyInfo {

	private int globalState = -1;

	private int count = 0;

	private NMDomain entire = new NMDomain(Common.Domain.ENTIRE.getValue());
	private NMDomain cpu = new NMDomain(Common.Domain.CPU.getValue());
	private NMDomain mem = new NMDomain(Common.Domain.MEMORY.getValue());
	private NMDomain hpio = new NMDomain(Common.Domain.HPIO.getValue());

	private IPMINM20Command ipmiCommand;

	public NMPolicyInfo(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
		getInfo();
	}

	public void display() {
		if (globalState == -1)
			System.out.println("Node Manager Policy: Not set");
		else {
			NMPolicyTable table = new NMPolicyTable();

			String title = String.format("Node Manager Policy (%d) [%s]", count,
					globalState==1? "Enable": "Disable");
			System.out
					.println(StringUtil.center(title,
							NMPolicyTable.splitLine.length()));

			if (entire.getCount() != 0)
				table.display(entire);
			if (cpu.getCount() != 0)
				table.display(cpu);
			if (mem.getCount() != 0)
				table.display(mem);
			if (hpio.getCount() != 0)
				table.display(hpio);
			System.out.println(NMPolicyTable.splitLineP);
		}
	}

	private void getInfo() {
		scan(entire);
		scan(cpu);
		scan(mem);
		scan(hpio);

		// This total is cached for the title in display.
		count = entire.getCount() + cpu.getCount() + mem.getCount()
				+ hpio.getCount();
	}

	/**
	 * Reads ids upward from 0. A failure with completion code 0x80 carries the next valid id in
	 * data[3] and the domain's policy count in data[4], and the scan jumps to that id until it has
	 * read that many policies. For example, ids 0 and 1 succeed, id 2 fails pointing to 5 with
	 * count 3, id 5 is read, then the next failure reports count 3, which equals policyCount, so
	 * the scan stops.
	 */
	private void scan(NMDomain domain) {
		IPMINM20Command.NodeManagerPolicy policy = null;
		byte pid = 0;
		byte policyCount = 0;
		do {
			try {
				policy = ipmiCommand.getNodeManagerPolicy(
						(byte) domain.domainId, pid);
				NMPolicyDto pd = new NMPolicyDto(policy);
				domain.addPolicy(pid & 0xFF, pd);
				setGlobalState(pd.isGlobalEnable());
				policyCount++;

				// 0xFF is the last id; stopping here before incrementing keeps the byte from
				// wrapping back to 0.
				if ((pid & 0xFF) == 0xFF)
					break;
				
				pid += 0x1; // for (pid = 0x00; pid < 0xFF; pid++) will lead to
							// dead loop with pid = 0xFF
			} catch (IPMIException ex) {
				if ((pid & 0xFF) != 0xFF) {
					IPMIMessage ipmiMessage = ex.getIPMIMessage();
					// response carries the next valid policy id and the policy count
					if (ipmiMessage.completionCode == (byte) 0x80) {
						byte nextValidPid = ex.getIPMIMessage().data[3];
						byte numOfPolicy = ex.getIPMIMessage().data[4];
						if (policyCount != numOfPolicy) {
							pid = nextValidPid;
							continue;
						}
					}
				}
				// Reached on any other failure, on a failure at 0xFF, or when the reported count
				// has already been read.
				break;
			}
		} while (true);
	}

	private void setGlobalState(boolean enabled) {
		if (this.globalState == -1)
			globalState = enabled ? 1 : 0;
	}

}
