/*
 * Prints one domain's policies as a fixed-width text table. It shows a title bar with the id,
 * description, policy count and state, then a header row, then one row per policy with id, state,
 * target limit and trigger. display stores the domain in a field that the print helpers read, so
 * they rely on it being set first. The border strings are public so that NMPolicyInfo centres its
 * title over the same width.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.text.NMPolicyDto;
import com.velvera.ipmi.util.StringUtil;

import java.util.Map;

public class NMPolicyTable {

	private NMDomain domain;
	public static final String splitLine = "+-----------------------------------------------------------------+";
	public static final String splitLineD = "+=================================================================+";
	public static final String splitLineP = "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++";

	/**
	 * The columns are 4, 8, 8 and 42 characters wide and right-aligned; longer values widen the
	 * row past the border.
	 */
	private String format = "|%4s|%8s|%8s|%42s|\n";
	private String[] fields = { "ID", "State", "Limit", "Trigger Type" };

	public void display(NMDomain domain) {
		this.domain = domain;
		printDomainTitle();
		printFieldName();
		printPolicy();
	}

	private void printDomainTitle() {

		String state = domain.getState() == 1 ? "Enable" : "Disable";
		String title = String.format("#%d %s (%d) [%s]", domain.domainId,
				domain.getDomain(), domain.getCount(), state);

		System.out.println(splitLineP);

		// The width is reduced by 2 for the left and right '|' characters.
		System.out.format("|%s|\n", StringUtil.center(title,
				splitLine.length() - 2)); // remove left and right border size
											// of 1; - 2;

		System.out.println(splitLine);
	}

	private void printFieldName() {
		System.out.format(format, (Object[]) fields);
	}

	private void printPolicy() {
		int id = -1;
		String state = null;
		String trigger = null;

		// The header is separated from the first row by the '=' line, and later rows by the '-'
		// line.
		boolean first = true;
		for (Map.Entry<Integer, NMPolicyDto> entry : domain.getPolicies()
				.entrySet()) {

			NMPolicyDto pd = entry.getValue();
			id = entry.getKey();
			state = (pd.isPolicyEnable() ? "Enable" : "Disable");
			trigger = getTriggerString(pd.getTriggerType(),
					pd.triggerLimitWithUnit());

			if (first) {
				first = false;
				System.out.println(splitLineD);
			} else {
				System.out.println(splitLine);
			}

			System.out.format(format, id, state, pd.targetLimitWithUnit(),
					trigger);
		}
	}

	private String getTriggerString(String type, String limit) {
		// A limit of "N/A" shows the trigger type alone; otherwise the result reads "type
		// (limit)".
		if ("N/A".equals(limit))
			return type;
		else
			return String.format("%s (%s)", type, limit);
	}
}
