package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

import java.io.File;

/** restorecfg: a binary file of backupcfg back to the BMC (30h/A0h file transfer, option 01h) */
public class IPMIOEMRestoreCfgCommand extends IPMIOEMBackupCfgCommand {

    @Override
    public boolean preValidate() {
        if (!super.preValidate()) {
            return false;
        }
        if (!new File(parameters[0]).isFile()) {
            MOut.G(this).println("File(" + parameters[0] + ") not found");
            return false;
        }
        return true;
    }

    @Override
    boolean transfer(IPMIBMCFileCommand ipmiBMCFileCommand) throws Exception {
        return ipmiBMCFileCommand.uploadIPMIConfiguration(parameters[0]);
    }
}
