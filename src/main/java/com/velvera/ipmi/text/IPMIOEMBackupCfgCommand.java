package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

/** backupcfg: the BMC configuration (30h/A0h file transfer, option 01h) to a binary file */
public class IPMIOEMBackupCfgCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("Filename is needed");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
        if (transfer(ipmiBMCFileCommand)) {
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }

    boolean transfer(IPMIBMCFileCommand ipmiBMCFileCommand) throws Exception {
        return ipmiBMCFileCommand.downloadIPMIConfiguration(parameters[0]);
    }
}
