package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMHostNameCommand;

/** gethostname: the BMC's host name */
public class IPMIOEMGetHostNameCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        IPMIOEMHostNameCommand ipmiCommand = new IPMIOEMHostNameCommand(ipmiCMMOEMCommand.getIPMIInterface());
        MOut.G(this).println(ipmiCommand.getIPMIHostName());
        statusCode = 0;
    }
}
