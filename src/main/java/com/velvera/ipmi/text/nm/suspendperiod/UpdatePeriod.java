/*
 * Parses an update request made of domain, policy and a 1-based period id, followed by one to
 * three key=value items (start, stop, days) that name only the fields to change. Fields that are
 * not set keep marker values, -1 for times and a null days array. getNewPeriod passes these on, so
 * SuspendPeriodRaw.update leaves those bytes alone.
 */
package com.velvera.ipmi.text.nm.suspendperiod;

import java.text.ParseException;

public class UpdatePeriod extends AbstractSuspenPeriodCommand {
	private int domainId;
	private int policyId;
	private int periodId;
	/**
	 * -1 marks "not given", since a parsed time is never negative.
	 */
	private int startTimeInMinute = -1;
	private int stopTimeInMinute = -1;
	private int[] days;
	
	public UpdatePeriod(final String[] parameters) {
		super(parameters);
		
		try {
			validate(parameters);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid value: " + e.getMessage());
		}
	}

	protected void validate(final String[] parameters) throws ParseException {
		
		// Four to six arguments allow one to three optional items after the three ids.
		if (parameters == null || (parameters.length < 4 || parameters.length > 6)) {
			help();
			throw new IllegalArgumentException();
		}
		
		domainId = Integer.parseInt(parameters[0]);
		policyId = Integer.parseInt(parameters[1]);
		periodId = Integer.parseInt(parameters[2]);

		if ((domainId < 0) || (policyId < 0) ||
				(policyId > 255) || (periodId < 1) ||
				periodId > 5) {
			throw new IllegalArgumentException("Invalid value");
		}
		
		// Keys match case-insensitively, and if a key repeats, the later item wins. Example:
		// "start=0800" sets 480 minutes, stored later as 80 six-minute units.
		for (int i = 3; i < parameters.length; i++) {
			final String[] split = parameters[i].split("=");
			
			if ("start".equalsIgnoreCase(split[0])) {
				startTimeInMinute = getTimeInMinute(split[1]);
			}
			else if ("stop".equalsIgnoreCase(split[0])) {
				stopTimeInMinute = getTimeInMinute(split[1]);
			}
			else if ("days".equalsIgnoreCase(split[0])) {
				days = getDays(split[1]);
			}
			else {
				throw new IllegalArgumentException("Invalid parameter");
			}
		}
	}

	@Override
	public byte[] getNewPeriod(final byte[] currentPeriod) {
		
		final SuspendPeriodRaw period = new SuspendPeriodRaw(currentPeriod);
		
		// With days unset, getRecurrencePattern returns 0x80, the keep-days marker. The edited
		// table is the same array that was passed in, changed in place.
		return period.update(periodId, startTimeInMinute, stopTimeInMinute, getRecurrencePattern(days));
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
		System.out.println("update <domainId> <policyId> <periodId> [start=<startTime> stop=<stopTime> days=<days>]");
		System.out.println("domainId :");
		System.out.println("\t0 \u00a1V Entire platform");
		System.out.println("\t1 \u00a1V CPU subsystem");
		System.out.println("\t2 \u00a1V Memory subsystem");
		System.out.println("\t3 \u00a1V HW Proection (NM3.0)");
		System.out.println("\t4 \u00a1V High Power I/O subsystem");
		System.out.println("policyId : 0~255");
		System.out.println("periodId : 1~5");
		System.out.println("startTime: Policy suspend start time (HHmm) [0000~2359]");
		System.out.println("stopTime : Policy suspend stop time (HHmm) [0006~2400]");
		System.out.println("\t* If there is a need to specify an end-time that is beyond midnight, use two suspend periods.");
		System.out.println("days     : Suspend period recurrence");
		System.out.println("\t1 \u00a1V Monday, 2 \u00a1V Tuesday, 3 \u00a1V Wednesday, 4 \u00a1V Thursday, 5 \u00a1V Friday, 6 - Saturday, 7 - Sunday");
		System.out.println("\tex: every Monday, Wednesday, Sunday => 137");
	}
}
