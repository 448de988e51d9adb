package com.velvera.ipmi.nm;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.text.MOut;

import java.util.Arrays;

/**
 * Node Manager Policy Alert Thresholds instance
 * 
 *
 */
public class PolicyAlertThresholds {
	private static final int MIN_DATA_LENGTH = 4;
	private static final int MAX_DATA_LENGTH = 10;
	private static final int OFF_NUMBER_OF_THRESHOLD = 3;
	private static final int OFF_THRESHOLD = 4;

	private byte raw[];
	public final int numOfThresholds;
	public final int thresholds[] = new int[3];

	/**
	 * A Node Manager domain can have multiple policies which trigger based
	 * on power or temperature thresholds. There can be a number of alert
	 * thresholds to be monitored.
	 * 
	 *
	 * @param raw
	 * @throws IPMIException
	 */
	public PolicyAlertThresholds(byte raw[]) throws IPMIException {
		if (raw.length > MAX_DATA_LENGTH || raw.length < MIN_DATA_LENGTH) {
			throw new IPMIException("Invalid Length");
		}

		this.raw = raw;

		numOfThresholds = raw[OFF_THRESHOLD - 1] & 0xFF;
		getThresholds();
	}

	private void getThresholds() {
		for (int i = 0; i < numOfThresholds; i++) {
			thresholds[i] = ByteUtility.twoBytesToIntLSB(raw,
					OFF_THRESHOLD + (i * 2));
		}
	}

	public void printReadable(MOut mOut) {
		mOut.println("Number of alert thresholds = " + numOfThresholds);
		for (int i = 0; i < numOfThresholds; i++) {
			mOut.println("Threshold[" + i + "] = " + thresholds[i]);
		}
	}

	@Override
	public String toString() {
		return "NodeManagerPolicyAlertThresholds [numOfThresholds="
				+ numOfThresholds + ", thresholds="
				+ Arrays.toString(thresholds) + "]";
	}
}
