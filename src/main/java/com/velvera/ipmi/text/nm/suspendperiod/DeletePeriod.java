/*
 * Parses a delete request of domain, policy and a 1-based period id, then removes that period's
 * three bytes from the given table through SuspendPeriodRaw.delete, returning a table one entry
 * shorter.
 */
package com.velvera.ipmi.text.nm.suspendperiod;

import java.text.ParseException;

public class DeletePeriod extends AbstractSuspenPeriodCommand {
	private int domainId;
	private int policyId;
	private int periodId;
	
	public DeletePeriod(final String[] parameters) {
		super(parameters);

		try {
			validate(parameters);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid value: " + e.getMessage());
		}
	}

	protected void validate(final String[] parameters) throws ParseException {

		if (parameters == null || parameters.length != 3) {
			help();
			throw new IllegalArgumentException();
		}
		
		domainId = Integer.parseInt(parameters[0]);
		policyId = Integer.parseInt(parameters[1]);
		periodId = Integer.parseInt(parameters[2]);

		// periodId is limited to 1..5, the largest number of entries a table holds;
		// SuspendPeriodRaw also rejects ids beyond the entries actually present.
		if ((domainId < 0) || (policyId < 0) || (policyId > 255) || (periodId < 1) || (periodId > 5)) {
			throw new IllegalArgumentException("Invalid value");
		}
	}

	@Override
	public byte[] getNewPeriod(final byte[] currentPeriod) {
		
		final SuspendPeriodRaw period = new SuspendPeriodRaw(currentPeriod);
		
		// For periodId 2 in a nine-byte table, bytes 3 to 5 are dropped and a new six-byte array
		// comes back; the input array is left unchanged.
		return period.delete(periodId);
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
		System.out.println("delete <domainId> <policyId> <periodId>");
		System.out.println("domainId :");
		System.out.println("\t0 \u00a1V Entire platform");
		System.out.println("\t1 \u00a1V CPU subsystem");
		System.out.println("\t2 \u00a1V Memory subsystem");
		System.out.println("\t3 \u00a1V HW Proection (NM3.0)");
		System.out.println("\t4 \u00a1V High Power I/O subsystem");
		System.out.println("policyId : 0~255");
		System.out.println("periodId : 1~5");
	}

}
