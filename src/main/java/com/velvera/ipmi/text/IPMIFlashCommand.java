package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

import java.io.File;

public class IPMIFlashCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
    if (parameters == null) {
        MOut.G(this).println("firmware filename is needed");
        return false;
    }
    if (!new File(parameters[0]).isFile()) {
        MOut.G(this).println("File(" + parameters[0] + ") not found");
        return false;
    }
    return true;
    }

    public boolean checkIfSupportedDevice() {
    IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
    byte guid[] = ipmiMessagingCommand.getSystemGUID();
    return IPMIMessagingCommand.isPepperconGUID(guid) || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) || IPMIMessagingCommand.isSIMBL(guid);
    }

    @Override
    public void runCommand() throws Exception {
    if (!checkIfSupportedDevice()) {
        MOut.G(this).println("Not a supported device");
        MOut.G(this).println("This command is used for updating SIM IPMI firmware");
        statusCode = 153;
        return;
    }
    IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
    ipmiRaritanOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    ipmiRaritanOEMCommand.setMOut(MOut.G(this));
    boolean result = ipmiRaritanOEMCommand.flashFirmwareWithMessage(parameters[0]);
    if (!result) {
        MOut.G(this).println(" Failed (Please retry after 1 minute)");
    }
    statusCode = result ? 0 : 149;
    }
}
