/*
 * Handles a text command that changes or reports the IPMI LAN VLAN setting. With exactly two
 * parameters, an enable/disable word and a tag, it validates both, applies them through an
 * IPMILanCommand using the inherited IPMI interface, and prints the resulting state. Any other
 * parameter count only prints the current state, and each path leaves its outcome in the inherited
 * statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;

public class IPMILanVLANCommand extends SuperBladeCommand {
    public void runCommand() {
        IPMILanCommand ipmiLanCommand=new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        if ((parameters!=null) && (parameters.length==2)) {
            int vlanTag = 0;
            boolean isEnable = false;
            boolean result = false;
            
            // Matching is case-insensitive, and any other word stops the command with status 0x93
            // before the tag is parsed.
            if (parameters[0].equalsIgnoreCase("enable")) {
                isEnable=true;
            } else if (parameters[0].equalsIgnoreCase("disable")) {
                isEnable=false;
            } else {
                MOut.G(this).println("Parameter error!");
                statusCode = 0x93;
                return ;
            }
            try {
                vlanTag = Integer.parseInt(parameters[1]);
            } catch (NumberFormatException ex) {
                MOut.G(this).println("VLAN Tag invalid");
                statusCode = 0x93;
                return;
            }
            // Accepts tags from 0 to 4094 inclusive, so 4095 or -1 ends with 0x93.
            if (vlanTag > 4094 || vlanTag < 0 ) {
                MOut.G(this).println("VLAN Tag Invalid. 0 < vlanTag < 4095 ");
                statusCode = 0x93;
                return;
            }
            try {
                result = ipmiLanCommand.setVLANEnabled(isEnable, vlanTag);
                if (result) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                    // The state is printed only after a successful set.
                    printVLANStatus(ipmiLanCommand);
                }
                else {
                    MOut.G(this).println("Failed");
                    statusCode = 0x95;
                }
            } catch (IPMIException ex) {
                MOut.G(this).println(ex.getMessage());
                statusCode = 0x95;
                return ;
            }
        } else {
            // Any other parameter count, including none, gives a read-only report.
            statusCode = 0;
            printVLANStatus(ipmiLanCommand);
        }
    }
    /**
     * If either read throws, only "failed" is printed, and statusCode becomes 0x95, replacing an
     * earlier 0.
     */
    private void printVLANStatus(IPMILanCommand ipmiLanCommand) {
        boolean isEnable;
        int vlanTag;
        try {
            isEnable = ipmiLanCommand.isVLANEnabled();
            vlanTag = ipmiLanCommand.getVLANTag();
        } catch (IPMIException ex) {
            MOut.G(this).println("failed");
            statusCode = 0x95;
            return;
        }
        MOut.G(this).println("VLAN : " + (isEnable ? "Enable":"Disable"));
        MOut.G(this).println("VLAN Tag: " + vlanTag);
    }
}
