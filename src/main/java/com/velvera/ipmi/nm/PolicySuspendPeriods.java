/*
 * Decodes a Node Manager suspend-periods reply held in a byte array. The constructor checks the
 * length, reads the period count from the byte just before the period data, and turns each
 * following 3-byte group into a Period. Each Period holds start and stop times and the weekdays
 * from a bitmask. printReadable and toString then format the decoded periods.
 */
package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.text.MOut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Node Manager Policy Suspend Periods instance
 * 
 *
 */
public class PolicySuspendPeriods {
	public static final int MAX_NUM_OF_PERIODS = 5;

	private static final int NUM_OF_BYTE_PER_PERIOD = 3;

	/**
	 * The shortest reply is the manufacturer ID bytes plus the count byte; the longest adds room
	 * for five 3-byte periods.
	 */
	private static final int MIN_DATA_LENGTH = Common.INTEL_MANUFACTURERS_ID.length + 1;
	private static final int MAX_DATA_LENGTH = MIN_DATA_LENGTH
			+ (MAX_NUM_OF_PERIODS * NUM_OF_BYTE_PER_PERIOD);
	private static final int OFF_NUMBER_OF_PERIODS = 3;
	private static final int OFF_PERIODS = 4;

	private byte raw[];
	public final int numOfPeriods;
	/**
	 * Only the first numOfPeriods slots are filled; the rest stay null, and toString prints them
	 * as null.
	 */
	public final Period periods[] = new Period[MAX_NUM_OF_PERIODS];

	/**
	 * A Node Manager domain can have multiple policies which trigger based
	 * on power or temperature thresholds. Each policy can have up to 5 suspend
	 * periods that stop policy from triggering within a recurring user-defined
	 * timeframe in which power or thermal settings should not be enforced.
	 * 
	 *
	 * @param raw
	 * @throws IPMIException
	 */
	public PolicySuspendPeriods(byte raw[]) throws IPMIException {
		if (raw.length > MAX_DATA_LENGTH || raw.length < MIN_DATA_LENGTH) {
			throw new IPMIException("Invalid Length");
		}

		this.raw = raw;

		// The count sits just before the first period; each period then takes three bytes starting
		// at offset 4.
		numOfPeriods = raw[OFF_PERIODS - 1];

		int period_off = OFF_PERIODS;
		for (int i = 0; i < numOfPeriods; i++) {
			this.periods[i] = new Period(raw[period_off + 0],
					raw[period_off + 1], raw[period_off + 2]);
			period_off += NUM_OF_BYTE_PER_PERIOD;
		}
	}

	public byte[] getRawOfPeriods() {
		// Returns a copy of every byte from the first period to the end of the array.
		return Arrays.copyOfRange(this.raw, OFF_PERIODS, this.raw.length);
	}

	public static class Period {
		private static final String[] DAY = new String[] { "Monday", "Tuesday",
				"Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
		public final int start_hr;
		public final int start_min;
		public final int stop_hr;
		public final int stop_min;
		public final List<String> days = new ArrayList<String>();

		public Period(byte start, byte stop, byte recurrencePattern) {
			// Times count in tenths of an hour: a byte of 135 gives 135/10 = 13 hours and 5*6 = 30
			// minutes, so 13:30.
			this.start_hr = (start & 0xFF) / 10;
			this.start_min = (start & 0xFF) % 10 * 6;

			this.stop_hr = (stop & 0xFF) / 10;
			this.stop_min = (stop & 0xFF) % 10 * 6;

			this.parseRecurrencePattern(recurrencePattern);
		}

		private void parseRecurrencePattern(byte recurrencePattern) {
			// Bit 0 is Monday through bit 6 for Sunday, and bit 7 is ignored, so 0x03 yields
			// Monday and Tuesday.
			for (int i = 0; i < 7; i++) {
				if (getBit(recurrencePattern, i) == 1) {
					days.add(DAY[i]);
				}
			}
		}

		private byte getBit(byte src, int position) {
			return (byte) ((src >> position) & 1);
		}

		@Override
		public String toString() {
			return "Period [start_hr=" + start_hr + ", start_min=" + start_min
					+ ", stop_hr=" + stop_hr + ", stop_min=" + stop_min
					+ ", days=" + days + "]";
		}
	}

	// multiple lines
	public void printReadable(MOut mOut) {
		mOut.println("Number Of Periods = " + numOfPeriods);

		for (int i = 0; i < numOfPeriods; i++) {
			mOut.println("[Suspend Periods " + (i + 1) + "]");
			mOut.println("\tStart = "
					+ formatTimeString(periods[i].start_hr, periods[i].start_min));
			mOut.println("\tStop  = "
					+ formatTimeString(periods[i].stop_hr, periods[i].stop_min));
			// An all-zero recurrence pattern leaves days empty, so it prints "Not set".
			if (periods[i].days.size() == 0) {
				mOut.println("\tDays  = Not set");
			} else {
				mOut.println("\tDays  = "
						+ joinDayString(periods[i].days));
			}
		}
	}

	private String formatTimeString(int h, int m) {
		return String.format("%02d:%02d", h, m);
	}

	private String joinDayString(List<String> days) {
		StringBuilder sb = new StringBuilder();
		for (String s : days) {
			// Each day is followed by a space, so the string keeps a trailing space.
			sb.append(s).append(" ");
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "PolicySuspendPeriods [numOfPeriods=" + numOfPeriods
				+ ", periods=" + Arrays.toString(periods) + "]";
	}
}
