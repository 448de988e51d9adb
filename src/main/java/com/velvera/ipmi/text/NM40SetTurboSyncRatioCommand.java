/*
 * Validates a CPU socket number and a turbo ratio limit from the command line, then sends a Node
 * Manager set turbo synchronization ratio request. preValidate parses both values into fields that
 * runNM40Command later reads, so it must succeed first. The run checks a nonzero limit against the
 * range the device reports before sending the request.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.GetTurboSynchronizationRatio;
import com.velvera.ipmi.nm.SetTurboSynchronizationRatio;
import com.velvera.ipmi.nm.TurboRatio;

public class NM40SetTurboSyncRatioCommand extends NM40AbstractCommand {

	private static final int MAX_VALUE = 255;
	private int socket;
	private int limit;
	private IPMINM20Command ipmiNM20Command;

	@Override
	public boolean preValidate() {

		if (parameters == null || parameters.length != 2) {
			help();
			return false;
		}

		try {
			socket = Integer.parseInt(parameters[0]);
			limit = Integer.parseInt(parameters[1]);

			// Both values must fit in 0..255. Socket 255 casts to byte 0xFF, which the help text
			// describes as all present sockets.
			if(socket <0 || socket > MAX_VALUE || limit<0 || limit >MAX_VALUE){
				help();
				return false;
			}

		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			return false;
		}

		return true;
	}

	@Override
	public void runNM40Command() throws Exception {

		try {

			ipmiNM20Command = new IPMINM20Command(getNMInterface());

			// A limit of 0 skips the range query, because the help text gives 0 as the value that
			// restores defaults rather than a ratio.
			if(limit != 0){
				checkLimitRange();
			}


			SetTurboSynchronizationRatio command = new SetTurboSynchronizationRatio(ipmiNM20Command, (byte)socket,(byte)0xFF, (byte)limit);
			command.execute();

			MOut.G(this).print("Done.");
			statusCode = 0;

		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());

			if (ex.getMessage().contains("Used to indicate an unrecognized or unsupported command")) {
				statusCode = 153;
			} else {
				statusCode = 148;
			}

		}

	}

	private void checkLimitRange() throws IPMIException{
		GetTurboSynchronizationRatio command = new GetTurboSynchronizationRatio(ipmiNM20Command,(byte)socket,(byte)0xFF);
		TurboRatio tr = command.execute();

		// Example: if the device reports 8 to 28, a limit of 30 throws here. The catch in
		// runNM40Command prints it and sets 148, since the message lacks the unsupported-command
		// text.
		if(limit > tr.maxTurboRatioLimit || limit < tr.minTurboRatioLimit){
			throw new IPMIException("Turbo Ration limit exceeds vaild range (" + tr.minTurboRatioLimit + "-" + tr.maxTurboRatioLimit +")." + "\n");
		}
	}

	private void help() {
		MOut.G(this).println("setTurboSyncRatio <socket> <limit>");
		MOut.G(this).println("socket: CPU socket number");
		MOut.G(this).println("\t0~7       ¡V CPU socket number that configuration should be applied to");
		MOut.G(this).println("\t            (Supported value depends on system configuration)");
		MOut.G(this).println("\t255 (FFh) ¡V Apply configuration to all present sockets");
		MOut.G(this).println("limit: Turbo Ratio Limit");
		MOut.G(this).println("\t0         ¡V Restore default settings");
		MOut.G(this).println("\tOthers    ¡V Turbo Ratio Limit to set");
	}
}
