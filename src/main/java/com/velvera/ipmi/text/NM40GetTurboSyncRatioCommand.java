/*
 * Reads the turbo synchronization ratio limits for one socket and core over the Node Manager
 * interface chosen by NM40AbstractCommand. It prints the current, default, maximum and minimum
 * limits.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.GetTurboSynchronizationRatio;
import com.velvera.ipmi.nm.TurboRatio;

public class NM40GetTurboSyncRatioCommand extends NM40AbstractCommand {

	private int socket;
	private int core;
	
	public NM40GetTurboSyncRatioCommand() {
	}
	
	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 2) {
			help();
			return false;
		}
		
		try {
			socket = Integer.parseInt(parameters[0]);
			core = Integer.parseInt(parameters[1]);
			// Both values must fit in one unsigned byte because they are cast to byte, so 255 is
			// sent as 0xFF.
			if (socket < 0 || socket > 0xff || core < 0 || core > 0xff) {
				help();
				return false;
			}
			
			return true;
		}catch (NumberFormatException e) {
			// A non-numeric argument prints only the parse message, without the help text.
			MOut.G(this).println(e.getMessage());
			return false;
		}
	}

	@Override
	public void runNM40Command() throws Exception {
		try {
			// A new IPMINM20Command is built over getNMInterface, so requests follow the IPMB or
			// direct route picked in the base class.
			IPMINM20Command ipmiNM20Command =  new IPMINM20Command(getNMInterface());
			GetTurboSynchronizationRatio command = new GetTurboSynchronizationRatio(ipmiNM20Command, (byte)socket, (byte)core);
			TurboRatio tr = command.execute();
			print(tr);
			statusCode = 0;
		}catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			// Status 153 depends on the exception message containing this exact text, and every
			// other failure gets 148.
			if (e.getMessage().contains("Used to indicate an unrecognized or unsupported command")) {
				statusCode = 153;
			}else {
				statusCode = 148;
			}
		}
	}
	
	private void print(TurboRatio tr) {
		MOut.G(this).println("Current Turbo Ratio Limit = " + tr.curTurboRatioLimit);
		MOut.G(this).println("Default Turbo Ratio Limit = " + tr.defTurboRatioLimit);
		MOut.G(this).println("Maximum Turbo Ratio Limit = " + tr.maxTurboRatioLimit);
		MOut.G(this).println("Minimum Turbo Ratio Limit = " + tr.minTurboRatioLimit);
	}
	
	private void help() {
		MOut.G(this).println("getTurboSyncRatio <socket> <core>");
		MOut.G(this).println("socket: CPU socket number");
		MOut.G(this).println("\t0~7       ¡V For which current settings should be read.");
		MOut.G(this).println("\t255 (FFh) ¡V All sockets will return common maximum settings.");
		MOut.G(this).println("core: Active cores configuration");
		MOut.G(this).println("\t255 (FFh) ¡V Read configuration for all active cores.");
	}
}
