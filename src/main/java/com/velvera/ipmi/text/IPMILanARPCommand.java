package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanARPCommand extends SuperBladeCommand {

    @Override
    public void runCommand() {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        if (parameters != null && parameters.length == 1) {
            boolean result = false;
            if (parameters[0].equalsIgnoreCase("on")) {
                result = ipmiLanCommand.setBMCGeneratedARP(true);
            }
            else if (parameters[0].equalsIgnoreCase("off")) {
                result = ipmiLanCommand.setBMCGeneratedARP(false);
            }
            else {
                MOut.G(this).println("Parameter error!");
                statusCode = 147;
                return;
            }

            if (result) {
                MOut.G(this).println("Done");
                printARPStatus(ipmiLanCommand);
                statusCode = 0;
            }
            else {
                MOut.G(this).println("Failed");
                statusCode = 149;
            }
        }
        else {
            printARPStatus(ipmiLanCommand);
            statusCode = 0;
        }
    }

    private void printARPStatus(IPMILanCommand ipmiLanCommand) {
        // bit 0: BMC-generated gratuitous ARPs
        if ((ipmiLanCommand.getBMCGeneratedARP() & 0x01) == 0x01) {
            MOut.G(this).println("Gratuitous ARP : On");
        }
        else {
            MOut.G(this).println("Gratuitous ARP : Off");
        }
    }
}
