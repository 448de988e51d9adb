package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

/** restore (X7): the file of backup back to the BMC, the option given to Apply File */
public class IPMIOEMRestoreCommand extends IPMIOEMRestoreCfgCommand {
    private byte option;

    @Override
    public boolean preValidate() {
        if (!super.preValidate()) {
            return false;
        }
        try {
            option = Byte.parseByte(parameters[1]);
        } catch (RuntimeException ex) {
            MOut.G(this).println("Option should be a number");
            return false;
        }
        return true;
    }

    @Override
    boolean transfer(IPMIBMCFileCommand ipmiBMCFileCommand) throws Exception {
        return ipmiBMCFileCommand.generalFileUpload(option, parameters[0]);
    }
}
