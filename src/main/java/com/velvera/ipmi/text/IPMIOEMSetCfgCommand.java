package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

/** setcfg: a text file of getcfg back to the BMC */
public class IPMIOEMSetCfgCommand extends IPMIOEMRestoreCfgCommand {

    @Override
    boolean transfer(IPMIBMCFileCommand ipmiBMCFileCommand) throws Exception {
        return ipmiBMCFileCommand.generalFileUpload(IPMIOEMGetCfgCommand.TEXT_CONFIGURATION, parameters[0]);
    }
}
