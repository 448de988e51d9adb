/*
 * At construction, asks for the total power budget of each of the four domains and keeps the
 * non-zero limits, keyed by domain description. lineDisplay prints them on one indented line and
 * display prints them as a two-column table. Both print "Not set" when no domain returned a
 * budget.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

// 1. Get "Get Total Power Budget Request" response
// 2. Get Budget
// 3. Display Budget
// 4. Display End


public class PowerBudgetInfo {

	/**
	 * Insertion order keeps the entries in request order: entire, CPU, memory, HPIO.
	 */
	private Map<String, Integer> pbInfo = new LinkedHashMap<String, Integer>();

	private IPMINM20Command ipmiCommand;
	
	private String splitLine = "+-----------------------------------+";
	private String splitLineD = "+===================================+";

	/**
	 * The domain is left-aligned in 24 characters and the limit is right-aligned in 10.
	 */
	private String format = "|%-24s|%10s|\n";
	private String[] fields = {"Domain", "Limit (W)"};
	
	public PowerBudgetInfo(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
        getInfo(Common.Domain.ENTIRE);
        getInfo(Common.Domain.CPU);
        getInfo(Common.Domain.MEMORY);
        getInfo(Common.Domain.HPIO);
	}

	public void getInfo(Common.Domain domain) {
		try {
			// A failed request is ignored, so that domain is left out, just as with a zero limit.
			int limit = ipmiCommand.getTotalPowerBudgetRequest((byte) domain.getValue());						
			// Zero is treated as "no budget set" and is not stored.
			if (limit == 0) return ;		
			pbInfo.put(Common.Domain.getDesc(domain.getValue()), limit);
		} catch (IPMIException e) {
		}
	}
		
	public void lineDisplay() {
		
		if (pbInfo.size() == 0) {
			System.out.println("Total Power Budget: Not set");
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		
		// The separator starts empty so that only later entries get ", ", giving "desc: 300, desc:
		// 120".
		String seperator = "";
		sb.append("Total Power Budget (W):\n\t");
		
		for (Map.Entry<String, Integer> pb : pbInfo.entrySet()) {
			sb.append(seperator);
			seperator = ", ";
			sb.append(String.format("%s: %s", pb.getKey(), pb.getValue()));
		}
		
		System.out.println(sb.toString());
	}
	
	public void display() {
		
		if (pbInfo.size() == 0) {
			System.out.println("Total Power Budget: Not set");
			return;
		}
		
		System.out.println(StringUtil.center("Total Power Budget", splitLine.length()));
		System.out.println(splitLine);

		System.out.format(format, (Object[]) fields);
		System.out.println(splitLineD);

		for (Map.Entry<String, Integer> pb : pbInfo.entrySet()) {
			System.out.format(format, (Object[]) new Object[] {pb.getKey(), pb.getValue()});
			// A separator follows every row, including the last, which closes the table.
			System.out.println(splitLine);
		}
	}
}
