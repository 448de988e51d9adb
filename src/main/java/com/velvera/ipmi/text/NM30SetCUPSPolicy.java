/*
 * Writes a complete, enabled CUPS policy for one domain from five command-line numbers, then reads
 * the policy back and prints it. preValidate parses and checks all five values into fields, and
 * runNM30Command then encodes those fields into a CUPSPolicyParam. The target is fixed at 1.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.cups.CUPSPolicyParam;
import com.velvera.ipmi.nm.cups.GetCUPSPolicy;
import com.velvera.ipmi.nm.cups.SetCUPSPolicy;

/**
 * NM 3.0 Set CUPS Policy command.
 */
public class NM30SetCUPSPolicy extends NM30AbstractCommand {

	private final int targetId = 1;
	private final int enable = 1;
	
	private int domainId;
	private int storageOpt;
	private int alert;
	private int threshold;
	private int avgWindow;
	
	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 5) {
			help();
			return false;
		}
		
		try {
			domainId = Integer.parseInt(parameters[0]);
			storageOpt = Integer.parseInt(parameters[1]);
			alert = Integer.parseInt(parameters[2]);
			threshold = Integer.parseInt(parameters[3]);
			avgWindow = Integer.parseInt(parameters[4]);
			
			// A negative threshold or window is refused before the set-membership checks, and each
			// rejection path prints help.
			if (threshold < 0 || avgWindow < 0) {
				help();
				return false;
			}
			
			if (!isValidVal(domainId, new int[] {1, 2, 4}) ||
				!isValidVal(storageOpt, new int[] {0, 1}) ||
				!isValidVal(alert, new int[] {0, 1})) {
				help();
				return false;
			}
			
			return true;
		}catch (NumberFormatException e) {
			MOut.G(this).print("Invalid value: " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Performs a linear search over the allowed values, so an empty array rejects every value.
	 */
	private boolean isValidVal(int value, int[] valids) {
		for (int i = 0; i< valids.length; i++) {
			if (value == valids[i]) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void runNM30Command() throws Exception {
		try {
			/* Set Policy */
			byte[] avgWindowInBytes = new byte[2];
			// ByteUtility.intTo2Bytes packs the averaging window into two bytes starting at index
			// 0.
			ByteUtility.intTo2Bytes(avgWindowInBytes, 0, avgWindow);
			
			// Shifting storage left by 7 places it in the top bit, so 1 becomes 0x80 and 0 stays
			// 0. Threshold is cast to one byte, so only its low 8 bits are sent; for example, 200
			// becomes 0xC8.
			CUPSPolicyParam policy = new CUPSPolicyParam(
					(byte)domainId, (byte)targetId, 
					(byte)enable, (byte)(storageOpt << 7),
					(byte)alert, (byte)threshold,
					avgWindowInBytes);
			SetCUPSPolicy command = new SetCUPSPolicy(ipmiNM20Command, policy);
			command.execute();
			MOut.G(this).print("Done.\n");
			// Reading the policy back shows what the controller stored. If this read fails, the
			// set has already taken effect but status becomes 148.
			getPolicy(domainId, targetId);
			statusCode = 0;
		}catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
		}
	}
	
	private void getPolicy(int domain, int target) throws IPMIException {
		GetCUPSPolicy command = new GetCUPSPolicy(ipmiNM20Command, domain, target);
		IPMINM20Command.CUPSPolicy cupsPolicy = command.execute();
		MOut.G(this).println(cupsPolicy.toString());
	}
	
	private void help() {
		MOut.G(this).println("setCpuPolicy <domainId> <storage> <alert> <threshold> <avgWindow>");
		MOut.G(this).println("domainId:");
		MOut.G(this).println("\t1 ¡V Core Domain");
		MOut.G(this).println("\t2 ¡V Memory Domain");
		MOut.G(this).println("\t4 ¡V IO Domain");
		MOut.G(this).println("storage:");
		MOut.G(this).println("\t0 ¡V Persistent storage");
		MOut.G(this).println("\t1 ¡V Volatile memory");
		MOut.G(this).println("alert:");
		MOut.G(this).println("\t0 ¡V Disable alerting");
		MOut.G(this).println("\t1 ¡V Enable sending of alert");
		MOut.G(this).println("threshold: CUPS Threshold");
		MOut.G(this).println("avgWindow: Averaging Window (in Seconds)");
	}
}
