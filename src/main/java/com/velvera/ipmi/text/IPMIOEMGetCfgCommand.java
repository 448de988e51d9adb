package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

/** getcfg: the BMC configuration as text, through the 30h/A0h file transfer */
public class IPMIOEMGetCfgCommand extends IPMIOEMBackupCfgCommand {
    /** the file option of the configuration as text: number chosen here (01h is the binary one, 02h-04h others) */
    static final byte TEXT_CONFIGURATION = 0x06;

    @Override
    boolean transfer(IPMIBMCFileCommand ipmiBMCFileCommand) throws Exception {
        return ipmiBMCFileCommand.generalFileDownload(TEXT_CONFIGURATION, parameters[0]);
    }
}
