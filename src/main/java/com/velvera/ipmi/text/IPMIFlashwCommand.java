/*
 * Flashes X8 AMI BMC firmware through IPMIAMIYAFUCommand over the session's own IPMI interface.
 * preValidate needs a file name and accepts an optional preserve value of 0 or 1. runCommand
 * checks the GUID and runs the flash flow. It then waits one minute before logging the end time
 * and setting status 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIAMIYAFUCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.LogUtil;

public class IPMIFlashwCommand extends SuperBladeCommand {

    /**
     * Default 1 keeps the configuration; the value is passed to the flash flow as a byte.
     */
    int preserveConfig = 1;

    public void usage() {
    MOut.G(this).println("flashw <filename> [Preserve_opt]");
    MOut.G(this).println("Preserve option");
    MOut.G(this).println("0: Do not preserve config");
    MOut.G(this).println("1: Preserve config [deafult option]");
    }

    @Override
    public boolean preValidate() {

    // Only the file name is required; without a second parameter the preserve value stays at 1.
    if (parameters == null) {
            MOut.G(this).println("firmware filename is needed");
            MOut.G(this).println("");
            usage();
            return false;
    }

    if (parameters.length > 1) {

            // -- check if we received an integer value for preserveConfig
            String tempPreserveConfig = parameters[1];
            try {
            preserveConfig = Integer.parseInt(tempPreserveConfig);
            } catch (NumberFormatException e) {
                MOut.G(this).println("Invalid preserve config value [0|1]");
                return false;
            }

            // A number other than 0 or 1, such as 2, is refused here even though it parsed.
            if (preserveConfig != 0x00 && preserveConfig != 0x01) {
                MOut.G(this).println("Invalid preserve config value [0|1]");
                return false;
            } 
    }

    return true;
    }

    public boolean checkIfSupportedDevice() {
    IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
    byte guid[] = ipmiMessagingCommand.getSystemGUID();
    // The board is supported when any one of the four AMI GUID checks matches.
    if (IPMIMessagingCommand.isAMIGUID(guid) == false && IPMIMessagingCommand.isAMIAddOnGUID(guid) == false && IPMIMessagingCommand.isAMIOnBoardGUID(guid) == false && IPMIMessagingCommand.isAMISIMBLGUID(guid) == false) {
        return false;
    }
    return true;
    }

    @Override
    public void runCommand() throws Exception {
    if (!checkIfSupportedDevice()) {
        MOut.G(this).println("Not a supported device");
        MOut.G(this).println("This command is used for updating X8 BMC firmware (*.ima)");
        statusCode = 153;
        return;
    }
    IPMIAMIYAFUCommand ipmiAMIYAFUCommand = new IPMIAMIYAFUCommand(null);
    // The flash goes through the session's IPMI interface rather than a network address and
    // credentials.
    ipmiAMIYAFUCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    boolean result = false;
    MOut.G(this).println("Start Time = " + LogUtil.getSystemDateTime());
    ipmiAMIYAFUCommand.setMOut(MOut.G(this));

    result = ipmiAMIYAFUCommand.flashFlow(this.parameters[0], true, true, true, (byte)preserveConfig);

    // The one-minute wait runs whatever the flash result was. An interrupt cuts the wait short
    // without an error.
    MOut.G(this).println("Please wait for 1 minute ...");
    try {
        Thread.sleep(1000 * 60);
    } catch (InterruptedException e) {
    }
    MOut.G(this).println("End Time =" + LogUtil.getSystemDateTime());
    statusCode = result ? 0 : 149;
    }
}
