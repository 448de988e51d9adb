/*
 * Switches the BMC LAN address source between DHCP and static, or just reports it. With exactly
 * one parameter, "enable" writes setting type 0x02 and "disable" writes 0x01, and the new setting
 * is then read back and printed. Any other parameter count only prints the current setting.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanDHCPCommand extends SuperBladeCommand {

    @Override
    public void runCommand() {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        if (parameters != null && parameters.length == 1) {
            String isOn = parameters[0];
            boolean result = false;
            if (isOn.equalsIgnoreCase("enable")) {
                result = ipmiLanCommand.setLanSettingType((byte) 0x02);
            }
            else if (isOn.equalsIgnoreCase("disable")) {
                result = ipmiLanCommand.setLanSettingType((byte) 0x01);
            }
            else {
                MOut.G(this).println("Parameter error!");
                // Status 147 marks a bad argument, kept separate from 149 for a failed write.
                statusCode = 147;
                return;
            }

            if (result) {
                MOut.G(this).println("Done");
                // The read-back shows what the BMC now holds rather than echoing the request.
                printDHCPStatus(ipmiLanCommand);
                statusCode = 0;
            }
            else {
                MOut.G(this).println("Failed");
                statusCode = 149;
            }
        }
        else {
            printDHCPStatus(ipmiLanCommand);
            statusCode = 0;
        }
    }

    private void printDHCPStatus(IPMILanCommand ipmiLanCommand){
        byte data = ipmiLanCommand.getLanSettingType();
        // Values follow the ones written above, with 1 for static and 2 for DHCP; any other value
        // is shown as unknown.
        switch(data){
            case 1: MOut.G(this).println("static IP enabled"); break;
            case 2: MOut.G(this).println("DHCP enabled"); break;
            default: MOut.G(this).println("unknown LAN setting");
        }
    }
}
