/*
 * Parses optional health-check arguments, runs the health check over the session's IPMI interface,
 * and prints the check time, the pre-init flag and one table row per health component. preValidate
 * must run first, because it sets checkAfterTime and checkPreInitTime, which runCommand passes on
 * unchanged. With no arguments these stay null and false.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.HealthComponent;
import com.velvera.ipmi.HealthState;
import com.velvera.ipmi.IPMIHealthCheckCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HealthCheckCommand extends SuperBladeCommand {
	/**
	 * SimpleDateFormat is lenient by default, so out-of-range fields such as a 13th month roll
	 * over instead of failing. It is also not thread-safe, so this instance belongs to a single
	 * command object.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private Date checkAfterTime;
	private boolean checkPreInitTime;

	public HealthCheckCommand() {

	}

	@Override
	public boolean preValidate() {
		String usage ="Usage: health [-p] [<Date> <Time>]\n\n"
			+ "-p: check pre-init time\n"
			+ "Date format: yyyy/MM/dd\n"
			+ "Time format: hh:mm:ss\n";

		// The accepted forms are -p alone, a date and a time, or a date and time with -p before or
		// after them. Any other count, or a single argument other than -p, prints usage and fails.
		if(parameters != null) {
			if(parameters.length == 1 && parameters[0].equals("-p")) {
				checkPreInitTime = true;
			} else if(parameters.length == 2) {
				//check time
				try {
					checkAfterTime = simpleDateFormat.parse(parameters[0] + " " + parameters[1]);
				} catch (ParseException e) {
					MOut.G(this).println("invalid date time format\n");
					MOut.G(this).println(usage);
					return false;
				}
			} else if(parameters.length  == 3) {
				// With three arguments, -p must sit at either end. For example, -p followed by a
				// date and a time parses elements 1 and 2, joined by a space, as the cutoff.
				if(parameters[0].equals("-p") || parameters[2].equals("-p")) {
					try {
						if(parameters[0].equals("-p")) {
							checkAfterTime = simpleDateFormat.parse(parameters[1] + " " + parameters[2]);
						} else if(parameters[2].equals("-p")) {
							checkAfterTime = simpleDateFormat.parse(parameters[0] + " " + parameters[1]);
						}
						checkPreInitTime = true;
					} catch (ParseException e) {
						MOut.G(this).println("invalid date time format\n");
						MOut.G(this).println(usage);
						return false;
					}

				} else {
					MOut.G(this).println(usage);
					return false;
				}
			} else {
				MOut.G(this).println(usage);
				return false;
			}
		}


		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIHealthCheckCommand ipmiHealthCheckCommand = new IPMIHealthCheckCommand(null);
		ipmiHealthCheckCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		ipmiHealthCheckCommand.setProgress(new HealthProgress());
		ipmiHealthCheckCommand.healthCheck(checkAfterTime, checkPreInitTime);

		MOut.G(this).println("Check after " + simpleDateFormat.format(ipmiHealthCheckCommand.getCheckTime()));
		MOut.G(this).println("Check Pre-Init Time: " + ipmiHealthCheckCommand.isCheckPreInitTime());
		MOut.G(this).println("");

		String formatServer = " %-20s | %10s | %-40s \n";
		MOut.G(this).printf(formatServer, "Item", "State", "Message");
		MOut.G(this).printf(formatServer, "----", "-----", "-------");
		for(HealthComponent aHealthComponent : ipmiHealthCheckCommand.getHealthServer().getHealthComponentList()) {
			String msg = aHealthComponent.getMsg();
			// The message column is filled only for components whose state is 1, and all others
			// leave it blank. A null message also prints as blank.
			MOut.G(this).printf(formatServer
				, aHealthComponent.getName()
				, HealthState.getStateString(aHealthComponent.getState())
				, aHealthComponent.getState() == 1 ? ( msg == null ? "" : msg ) : "");
		}

		statusCode = 0;
	}

	/**
	 * Inner class passed to the health check as its progress callback. Each callback prints only
	 * when the debug level is above 0, so normal runs show no progress lines.
	 */
	public class HealthProgress implements IPMIHealthCheckCommand.Progress {

		@Override
		public void setValue(int value) {
			if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
				MOut.G().println(value + "%");
			}
		}

		@Override
		public void message(String message) {
			if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
				MOut.G().println(message);
			}
		}

		@Override
		public void left(long value) {
			if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
				MOut.G().println("left " + value + " ms");
			}
		}
	}
}
