/*
 * Parses "ipmi lan ipv6 add" arguments into a slot index, an IPv6 address and a prefix length,
 * then writes that static address to the device. preValidate checks only the argument count and
 * formats. runCommand relies on the index and prefix fields that preValidate set, and it checks
 * the index against the slot count it reads from the device.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6AddCommand extends SuperBladeCommand {

    int index;
    /**
     * Prefix length used when only two arguments are given, so "add 2 <ip>" sends 64.
     */
    int prefix = 64;

    @Override
    public boolean preValidate() {

        if(parameters == null || ((parameters.length != 2) && (parameters.length != 3))){
            printUsage();
            return false;
        }

        try {
            index = Integer.parseInt(parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("Invalid id");
            return false;
        }


        if(!IPMILanCommand.isStandardIPv6Address(parameters[1])){
            MOut.G(this).println("Please input the standard IPv6 address format");
            MOut.G(this).println("0000:0000:0000:0000:0000:0000:0000:0000");
            return false;
        }


        if(parameters.length == 3){
            try {
                prefix = Integer.parseInt(parameters[2]);
            } catch (NumberFormatException ex) {
                MOut.G(this).println("Invalid prefix");
                return false;
            }
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        int max = ipmiLanCommand.getMaxStaticIPv6Number();

        // With a maximum of 4, ids 0 to 3 pass and 4 stops here with status 147 before anything is
        // written.
        if(index >= max){
            MOut.G(this).println("ID must < " + max );
            statusCode = 147;
            return;
        }

        // Index and prefix are narrowed to bytes, and the address string is passed as typed; a
        // false result sets status 148 without printing a message.
        if(ipmiLanCommand.addIPv6Address((byte)index, parameters[1], (byte)prefix))
        {
            MOut.G(this).println("Done");
            statusCode = 0;
        }
        else{
            statusCode = 148;
        }
    }

    public void printUsage() {
        MOut.G(this).println("Usage: ipmi lan ipv6 add <id> <ip> [prefix]");
    }
}
