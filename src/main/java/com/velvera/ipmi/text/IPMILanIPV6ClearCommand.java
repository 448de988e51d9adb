/*
 * Removes one static IPv6 address by slot id. preValidate requires exactly one integer argument.
 * runCommand then checks that id against the slot count read from the device before it asks for
 * removal.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6ClearCommand extends SuperBladeCommand {

    /**
     * Slot id set by preValidate, which must run before runCommand reads it.
     */
    int index;

    @Override
    public boolean preValidate() {
        if(parameters != null && ((parameters.length == 1)) ){

            try {
                index = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).println("Invalid id");
                return false;
            }

            return true;
        }

        printUsage();
        return false;
    }

    @Override
    public void runCommand() throws Exception {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        int max = ipmiLanCommand.getMaxStaticIPv6Number();

        // Same bound as the add command: an id at or above the reported maximum ends with status
        // 147 and nothing is removed.
        if(index >= max){
            MOut.G(this).println("ID must < " + max );
            statusCode = 147;
            return;
        }

        if(ipmiLanCommand.removeIPv6Address((byte)index) )
        {
            MOut.G(this).println("Done");
            statusCode = 0;
        }
        else{
            // The device call returned false; status 148 is set and no message is printed.
            statusCode = 148;
        }
    }

    public void printUsage() {
        MOut.G(this).println("Usage: ipmi lan ipv6 clear <id>");
    }
}
