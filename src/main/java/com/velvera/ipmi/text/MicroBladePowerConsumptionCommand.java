/*
 * Totals the present power consumption of the chassis power supplies and prints it as a table,
 * using the interface of the inherited CMM command. Each of the eight slots, 0 to 7, is queried. A
 * supply that is present adds a row and its wattage to the total, and an absent one adds neither.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.microblade.PowerSupplyInfo;

public class MicroBladePowerConsumptionCommand extends SuperBladeCommand {
	@Override
	public void runCommand() throws Exception {
		int sum = 0;
		int pc = 0;

		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		
		StringBuffer sb = new StringBuffer();
		// The module name is left-aligned in 15 columns and the value right-aligned in 22. The
		// integers are formatted with %s, so they print through their string form.
		String formatTemplate = "  %-15s | %22s |\n"; 
		/* Add headers */
		sb.append(String.format(formatTemplate, "Module", "Power Consumption (W)"));
		sb.append(String.format(formatTemplate, "------", "---------------------"));
		
		for(int i=0; i<8; i++) {
			PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand.getPowerSupply((byte)i, (byte)1);
			// pc is reset for each slot so that an absent supply adds 0 to sum and not the
			// previous slot's value.
			pc = 0;
			if(powerSupplyInfo.isPresent()) {
				pc = powerSupplyInfo.getCurPowerConsumption();
				sb.append(String.format(formatTemplate, "PS " + PowerSupplyInfo.getIndex(i), pc));
			}
			sum += pc;
		}
		
		// A blank row separates the supply rows from the Total row.
		sb.append(String.format(formatTemplate, "", ""));
		sb.append(String.format(formatTemplate, "Total", sum));
		
		MOut.G(this).print(sb.toString());
		
		statusCode = 0;
	}
}
