/*
 * Wraps a raw suspend-period table of 3-byte entries (start unit, stop unit, recurrence mask) and
 * produces edited tables. add and delete return new arrays and keep them in update, while update
 * writes into the array it was given; each operation records the resulting entry count for
 * getNewPeriodCount.
 */
package com.velvera.ipmi.text.nm.suspendperiod;

import com.velvera.ipmi.ByteUtility;

import java.util.Arrays;

public class SuspendPeriodRaw {
	
	private static final int BYTES_PER_PERIOD = 3;
	
	private byte[] current;
	private byte[] update;
	private int count;
	private int newCount;
	
	public SuspendPeriodRaw(final byte[] raw) {
		current = raw;

		// A partial entry would make the entry count meaningless, so such input is rejected before
		// any edit.
		if (raw.length % BYTES_PER_PERIOD != 0) {
			throw new IllegalArgumentException();
		}
		
		count = raw.length / BYTES_PER_PERIOD;
	}
	
	public byte[] add(final byte start, final byte stop, final byte days) {
		
		// At most five entries are kept, so a sixth add is refused.
		if (count == 5) {
			throw new IllegalArgumentException("Invalid parameter");
		}
		
		final byte[] update = Arrays.copyOf(current, current.length + BYTES_PER_PERIOD);

		final int off = current.length;
		
		update[off] = start;
		update[off + 1] = stop;
		update[off + 2] = days;
		
		this.update = update;
		this.newCount = update.length / BYTES_PER_PERIOD;
		
		return update;
	}
	
	public byte[] update(final int id,
			final int startInMinute,
			final int stopInMinute,
			final byte days) {

		// Negative-one start or stop minutes and a days value of 0x80 mean "keep the existing
		// byte", so only the fields supplied change. The caller's array is modified and returned.
		int off = getOffsetByIdx(id);
		
		if (startInMinute != -1) {
			current[off] = (byte) (startInMinute / 6);
		}
		
		if (stopInMinute != -1) {
			current[off + 1] = (byte) (stopInMinute / 6);
		}
		
		if ((days & 0xff) != 0x80) {
			current[off + 2] = days;
		}
		
		this.newCount = count;
		
		return current;
	}
	
	public byte[] delete(final int id) {
		
		int off = getOffsetByIdx(id);
		
		final byte[] update = new byte[current.length - BYTES_PER_PERIOD];
		
		int n = 0;
		// Copies every byte outside the removed entry, shifting later entries down so ids stay
		// contiguous from 1.
		for (int i = 0; i < current.length; i++) {
			if (i >= off && i < off + 3) {
				continue;
			}
			update[n] = current[i];
			n++;
		}
		
		this.update = update;
		this.newCount = update.length / BYTES_PER_PERIOD;
		return update;
	}
	
	/**
	 * Stays 0 until add, update or delete has run.
	 */
	public int getNewPeriodCount() {
		return newCount;
	}
	
	private int getOffsetByIdx(final int id) {
		// Ids are 1-based: id 1 maps to offset 0 and id 3 to offset 6.
		if (id > count) {
			throw new IllegalArgumentException("Invalid Period ID");
		}
		
		return (id - 1) * BYTES_PER_PERIOD;
	}

	@Override
	public String toString() {
		return "SuspendPeriodRaw [current=" + ByteUtility.bytesToHex(current) + ", "
				+ " update=" + ByteUtility.bytesToHex(update) + "]";
	}
}
