/*
 * Builds and backs the suspend-period edit commands: getCommand picks a subclass from the action,
 * each subclass parses and checks its string parameters in its constructor, and getNewPeriod later
 * turns an existing raw period table into the edited one. The shared helpers here turn user text
 * into wire values: HHmm times into minutes of the day, a string of weekday digits into an array,
 * and that array into a one-byte recurrence bitmask.
 */
package com.velvera.ipmi.text.nm.suspendperiod;

import com.velvera.ipmi.text.NM20SetSuspendPeriodsCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class AbstractSuspenPeriodCommand {
	protected String[] parameters;

	/**
	 * Each action gets its own subclass, and because parsing runs in the subclass constructors,
	 * bad input surfaces here as IllegalArgumentException.
	 */
	public static AbstractSuspenPeriodCommand getCommand(final NM20SetSuspendPeriodsCommand.ACTION act, final String[] parameters) {
		switch (act) {
		case ADD:
			return new AddPeriod(parameters);
		case UPDATE:
			return new UpdatePeriod(parameters);
		case DELETE:
			return new DeletePeriod(parameters);
		case CLEAR:
			return new ClearPeriod(parameters);
			
		default:
			throw new IllegalArgumentException("Undefined command");
		}
	}
	
	public AbstractSuspenPeriodCommand(final String[] parameters) {
		this.parameters = parameters;
	}
	
	public static boolean checkForUnique(final String str) {
		boolean containsUnique = false;
		
		for (final char c : str.toCharArray()) {
			if (str.indexOf(c) == str.lastIndexOf(c)) { 
				containsUnique = true;
			}
			else {
				containsUnique = false;
			}
		}

		return containsUnique;
	}

	public abstract byte[] getNewPeriod(final byte[] currentPeriod);
	public abstract int getDomainId();
	public abstract int getPolicyId();
	public abstract void help();
	
	/**
	 * Accepts up to seven digit characters with no repeats and returns them in input order;
	 * because repeats are rejected, indexOf gives each character's own position. Example: "137"
	 * gives {1, 3, 7}, and an empty string gives an empty array.
	 */
	protected int[] getDays(final String daysInString) {
		
		final int len = daysInString.length();
		
		if (len > 7) {
			throw new IllegalArgumentException("Invalid value: <days> length to long");
		}
		
		final int[] days = new int[len];
		
		for (final char ch : daysInString.toCharArray()) {
			final int idx = daysInString.indexOf(ch);
			
			if (!Character.isDigit(ch) ||
					ch > '7' ||
					ch < 0x30) {
				throw new IllegalArgumentException("Invalid value: <days> out of range or not digit");
			}
			
			//duplicate
			if (idx != daysInString.lastIndexOf(ch)) {
				throw new IllegalArgumentException("Invalid value: <days> duplicate");
			}
			
			days[idx] = Integer.parseInt(String.valueOf(ch));
		}
		
		return days;
	}
	
	/**
	 * Converts strict HHmm text to minutes since midnight. "2400" is handled by hand and gives
	 * 1440, since a strict parser rejects hour 24; any other "24mm" is rewritten to "00mm" before
	 * parsing. Example: "0130" gives 90.
	 */
	protected int getTimeInMinute(String time) throws ParseException {
		if ("24".equals(time.substring(0, 2))) {
			if ("00".equals(time.substring(2, 4))) {
				return 1440;
			}
			else {
				time = "00" + time.substring(2, 4);
			}
		}
		
		final SimpleDateFormat format = new SimpleDateFormat("HHmm");
		final Calendar calendar = Calendar.getInstance();
		format.setLenient(false);	// check for strict
		calendar.setTime(format.parse(time));
		
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}
	
	/**
	 * Sets bit (day - 1) for each day, so {1, 3, 7} gives 0x01 | 0x04 | 0x40 = 0x45. A null array
	 * yields 0x80, which SuspendPeriodRaw.update reads as "leave the days byte unchanged".
	 */
	protected byte getRecurrencePattern(final int[] days) { 
		if (days == null) {
			return (byte)0x80;
		}
		
		byte pattern = 0;
		
		for (int i = 0; i < days.length; i++) {
			pattern = (byte)( (pattern & 0xff) | (1 << (days[i] -1)) );
		}
		return pattern;
	}
	
}
