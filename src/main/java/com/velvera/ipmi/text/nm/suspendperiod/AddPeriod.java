/*
 * Parses an add request of five arguments (domain, policy, start HHmm, stop HHmm, weekday digits)
 * when constructed, then appends one period built from them to an existing period table in
 * getNewPeriod. Times are kept in minutes and are only divided into 6-minute units when encoded.
 */
package com.velvera.ipmi.text.nm.suspendperiod;

import java.text.ParseException;

public class AddPeriod extends AbstractSuspenPeriodCommand {
	private int domainId;
	private int policyId;
	private int startTimeInMinute;
	private int stopTimeInMinute;
	private int[] days;
	
	public AddPeriod(final String[] parameters) {
		super(parameters);

		try {
			// A ParseException from the time fields is rethrown as IllegalArgumentException, so
			// callers handle one type; number parse failures already are NumberFormatException, a
			// subclass of it.
			validate(parameters);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid value: " + e.getMessage());
		}
	}

	protected void validate(final String[] parameters) throws ParseException {
		
		// Usage is printed before failing, so the console user sees the expected argument form.
		if (parameters == null || parameters.length != 5) {
			help();
			throw new IllegalArgumentException();
		}
	
		domainId = Integer.parseInt(parameters[0]);
		policyId = Integer.parseInt(parameters[1]);
		
		if ((domainId < 0) || (policyId < 0) || (policyId > 255)) {
			throw new IllegalArgumentException("Invalid value");
		}
		
		startTimeInMinute = getTimeInMinute(parameters[2]);
		stopTimeInMinute = getTimeInMinute(parameters[3]);
		days = getDays(parameters[4]);
	}

	@Override
	public byte[] getNewPeriod(final byte[] currentPeriod) {
		
		final SuspendPeriodRaw period = new SuspendPeriodRaw(currentPeriod);
		
		// Times go out in 6-minute units: 2359 is 1439 minutes, giving 239, and 2400 gives 240,
		// which still fits an unsigned byte.
		return period.add((byte)(startTimeInMinute / 6),
				(byte)(stopTimeInMinute / 6),
				getRecurrencePattern(days));
	}

	@Override
	public int getDomainId() {
		return domainId;
	}

	@Override
	public int getPolicyId() {
		return policyId;
	}

	@Override
	public void help() {
		System.out.println("add <domainId> <policyId> <startTime> <stopTime> <days>");
		System.out.println("domainId :");
		System.out.println("\t0 \u00a1V Entire platform");
		System.out.println("\t1 \u00a1V CPU subsystem");
		System.out.println("\t2 \u00a1V Memory subsystem");
		System.out.println("\t3 \u00a1V HW Proection (NM3.0)");
		System.out.println("\t4 \u00a1V High Power I/O subsystem");
		System.out.println("policyId : 0~255");
		System.out.println("startTime: Policy suspend start time (HHmm) [0000~2359]");
		System.out.println("stopTime : Policy suspend stop time (HHmm) [0006~2400]");
		System.out.println("\t* If there is a need to specify an end-time that is beyond midnight, use two suspend periods.");
		System.out.println("days     : Suspend period recurrence");
		System.out.println("\t1 \u00a1V Monday, 2 \u00a1V Tuesday, 3 \u00a1V Wednesday, 4 \u00a1V Thursday, 5 \u00a1V Friday, 6 - Saturday, 7 - Sunday");
		System.out.println("\tex: every Monday, Wednesday, Sunday => 137");
	}
}
