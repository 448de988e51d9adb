/*
 * Reads the DUID from the device through IPMIOEMIpv6Command and prints it as one hex string from
 * ByteUtility.bytesToHex, then sets status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMIpv6Command;

public class IPMILanIPV6DuidCommand extends SuperBladeCommand {


    @Override
    public void runCommand() throws Exception {
        IPMIOEMIpv6Command ipmioemipv6Command = new IPMIOEMIpv6Command(null);
        ipmioemipv6Command.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        byte[] duid = ipmioemipv6Command.getDuid();
        MOut.G().println(ByteUtility.bytesToHex(duid));

        statusCode = 0;
    }
}
