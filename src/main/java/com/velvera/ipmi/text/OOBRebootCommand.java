/*
 * Power-cycles the managed system through the CMM's interface, polling power state about once a
 * second. A running system first gets a soft shutdown and up to 300 seconds to go off. A system
 * that is off is powered up; one that is still on is forced down, checked for off for about 10
 * seconds, and then powered up. A final loop waits up to 120 seconds for power on. Status 149
 * means shutdown or power-up failed, and 145 means the connection was lost.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;

public class OOBRebootCommand extends SuperBladeCommand {

	public void runCommand() throws Exception {
		IPMIBMCFileCommand powerStatusInfo = new IPMIBMCFileCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(
				ipmiCMMOEMCommand.getIPMIInterface());

		int softShutdownWaitingSecs = 5 * 60;
		int detectServerPowerUpSecs = 120;
		int count = 0;

		MOut.G(this).println("");
		MOut.G(this).println("====================================");
		MOut.G(this).println("Reboot & check system power status");
		MOut.G(this).println("====================================");

		try {
			if (powerStatusInfo.getPowerStatus() == 0x01) {
				ipmiChassisCommand.softShutdown();

				MOut.G(this).println("Going to shutdown the system softly");
				MOut.G(this).println(
						"Wait "
								+ softShutdownWaitingSecs
								+ " seconds for soft shutdown. If the system does not respond, it will be forced"
								+ " to restart automatically.");

				// count rises before the body, so the loop runs for counts 1 to 300. Power is
				// checked only after 10 seconds. The soft shutdown is resent at 60, 120, 180 and
				// 240, and dots are printed on the other seconds.
				while (count++ != softShutdownWaitingSecs) {
					if (count > 10
							&& powerStatusInfo.getPowerStatus() == 0x00) {
						break;
					}
					if (count % 60 == 0) {
						if (count != softShutdownWaitingSecs) {
							MOut.G(this).println();
							MOut.G(this).println(
									"Going to shutdown the system softly");
							ipmiChassisCommand.softShutdown();
						}
					} else {
						MOut.G(this).print(".");
					}

					Thread.sleep(1000L);
				}
				MOut.G(this).println("");
			}

			// State 0x00 means off; any other value leads to a forced shutdown.
			if (powerStatusInfo.getPowerStatus() == 0x00) {
				ipmiChassisCommand.powerUp();
				MOut.G(this).println("Going to power up the system");
			} else {
				MOut.G(this).println("\nGoing to force shutdown the system");
				ipmiChassisCommand.powerDown();
				Thread.sleep(2000L);

				int i = 0;
				MOut.G(this).print("Detecting system power status");
				while (true) {
					if (powerStatusInfo.getPowerStatus() != 0x01) {
						MOut.G(this).println("\nSystem power status: off");
						break;
					}
					// After about ten one-second checks with the power still on, the command fails
					// with status 149.
					if (i >= 10) {
						statusCode = 149;

						throw new Exception("Can not shut down this system");
					}
					Thread.sleep(1000L);
					i++;
				}
				Thread.sleep(2000L);

				MOut.G(this).print("\nGoing to power up the system");
				ipmiChassisCommand.powerUp();
			}

			MOut.G(this).println("");
			MOut.G(this).print("Detecting system power status");
			count = 0;
			while (powerStatusInfo.getPowerStatus() == 0x00) {
				// The timeout trips on the 121st check that still finds the power off. Power-up is
				// resent when count reaches 30, 60, 90 and 120.
				if (count++ == detectServerPowerUpSecs) {
					statusCode = 149;
					throw new Exception(
							"Can not turn on this system\n"
									+ "Detect system power status timeout");
				}
				/*
				 * retry power on every 30 seconds if the system still not turned
				 * on.
				 */
				if (count % 30 == 0) {
					ipmiChassisCommand.powerUp();
				}
				MOut.G(this).print(".");
				Thread.sleep(1000L);
			}
			MOut.G(this).println("");
			MOut.G(this).println("System power status: on");

		} catch (IPMIException ie) {
			throw new ShellStatusException(
					"\nNetwork connect failed after retry connect\n"
							+ "Can't connect to " + config.getIp(), 145);
		}

		statusCode = 0;
	}
}
