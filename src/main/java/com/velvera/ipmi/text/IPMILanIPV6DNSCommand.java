/*
 * Handles "ipmi lan ipv6 dns" entirely in runCommand, with no preValidate override here. With no
 * arguments it prints the stored DNS value. "clear" asks the device to clear it, and a string that
 * passes the standard IPv6 format check is written as the DNS address. Anything else prints usage.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMIpv6Command;

public class IPMILanIPV6DNSCommand extends SuperBladeCommand {


    @Override
    public void runCommand() throws Exception {
        IPMIOEMIpv6Command ipmioemipv6Command = new IPMIOEMIpv6Command(null);
        ipmioemipv6Command.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if(parameters == null )
        {
            // get
            byte[] data = ipmioemipv6Command.getIPV6DNS();
            String IP;
            if(data == null )
            {
                IP = "empty";
            }
            else{
                // The returned bytes become text through the platform default charset; a null
                // result is shown as "empty" instead.
                IP = new String(data);
            }
            MOut.G(this).println("Current DNS setting is: " + IP);
            printUsage();
            statusCode = 0;
            return;
        }

        // clear 
        if(parameters[0].equalsIgnoreCase("clear")){
            // Both outcomes end with status 0; a false result is reported to the user as the DNS
            // already being empty.
            if(ipmioemipv6Command.clearIPV6DNS()){
                MOut.G(this).println("Done");
                statusCode = 0;
            }
            else{
                MOut.G(this).println("DNS is empty");
                statusCode = 0;
            }
            return;
        }

        //set
        if(IPMILanCommand.isStandardIPv6Address(parameters[0])){
             if(ipmioemipv6Command.setIPV6DNS(parameters[0])){
                MOut.G(this).println("Done");
                statusCode = 0;
            }
        }
        else {
            printUsage();
            statusCode = 0;
        }
    }

    public void printUsage() {
        MOut.G(this).println("To set DNS  : ipmi lan ipv6 dns [standard ipv6 ip]");
        MOut.G(this).println("To clear DNS: ipmi lan ipv6 dns clear");
    }
}
