package com.velvera.ipmi.text;

import java.util.ArrayList;

import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;

/**
 * Fan controlling by RT2 - RT1: reads the sensors RT1 and RT2; a difference above the high limit sets the fan mode
 * full, one below the low limit standard, else the mode stays.
 */
public class RT2FanCommand extends SuperBladeCommand {

	int lowLimit;
	int highLimit;

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 2) {
			MOut.G(this).println("<lowLimit> and <highLimit> required");
			return false;
		}
		try {
			lowLimit = Integer.parseInt(parameters[0]);
			highLimit = Integer.parseInt(parameters[1]);
		} catch (NumberFormatException ex) {
			MOut.G(this).println("Invalid limit");
			return false;
		}
		if (lowLimit > highLimit) {
			MOut.G(this).println("lowLimit must not be above highLimit");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
		if (sdrInfo == null) {
			MOut.G(this).println("Get SDR Repository error");
			statusCode = 149;
			return;
		}
		SDRRecord rt1 = null, rt2 = null;
		ArrayList sdrList = ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
		for (int i = 0; sdrList != null && i < sdrList.size(); i++) {
			SDRRecord record = (SDRRecord) sdrList.get(i);
			if ("RT1".equals(record.getSensorName().trim())) {
				rt1 = record;
			} else if ("RT2".equals(record.getSensorName().trim())) {
				rt2 = record;
			}
		}
		if (rt1 == null || rt2 == null) {
			MOut.G(this).println("Sensors RT1 and RT2 not found");
			statusCode = 153;
			return;
		}
		double t1 = rt1.calSensorReading(ipmiSDRCommand.getSensorReading(rt1.getSensorNumber()));
		double t2 = rt2.calSensorReading(ipmiSDRCommand.getSensorReading(rt2.getSensorNumber()));
		MOut.G(this).println("RT1: " + t1 + ", RT2: " + t2 + ", RT2 - RT1: " + (t2 - t1));
		if (t2 - t1 > highLimit) {
			ipmiOEMCommand.setFANSpeedMode(IPMIFanModeCommand.FULL);
		} else if (t2 - t1 < lowLimit) {
			ipmiOEMCommand.setFANSpeedMode(IPMIFanModeCommand.STANDARD);
		}
		byte mode = ipmiOEMCommand.getFANSpeedMode();
		MOut.G(this).println("Fan mode: " + (mode == IPMIFanModeCommand.FULL ? "Full" : mode == IPMIFanModeCommand.STANDARD ? "Standard" : "" + mode));
		statusCode = 0;
	}
}
