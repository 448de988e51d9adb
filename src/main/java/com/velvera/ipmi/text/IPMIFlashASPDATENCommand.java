/*
 * Flashes BMC firmware on board families identified by system GUID, handing the transfer to
 * ATENFlash with the configured address and credentials. preValidate requires an existing file as
 * the first parameter and reads an optional preserve value of 0 or 1 as the second. It also
 * gathers every parameter from the second one on into an options string. runCommand checks the
 * GUID, then scans options for flags. These flags either print the file's version or set the
 * equal-version check, a post-update delay and SSL before flashing. Status is 0 on success, 149 on
 * a failed flash and 153 on an unsupported board.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ATENFlash;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;

public class IPMIFlashASPDATENCommand extends SuperBladeCommand {

    String options;
    /**
     * 1 keeps the BMC configuration through the update; only 0 or 1 pass validation.
     */
    int preserveConfig = 1;
    boolean checkEqualVersion = false;
    /**
     * Seconds handed to the flasher after the update, set from the -w1 to -w4 flags.
     */
    int delayAfterUpdate = 0;
    boolean ssl = false;

    public void usage() {
    MOut.G(this).println("flasha <filename> [Preserve_opt]");
    MOut.G(this).println("Preserve option (Supported fw v1.04 or later):");
    MOut.G(this).println("0: Do not preserve config");
    MOut.G(this).println("1: Preserve config [default option]");
    }

    @Override
    public boolean preValidate() {
    options = null;
    checkEqualVersion = false;
    delayAfterUpdate = 0;
    if (parameters == null) {
            MOut.G(this).println("Firmware filename is needed");
            MOut.G(this).println("");
            usage();
        return false;
    }
    File file = new File(parameters[0]);
    if (!file.isFile()) {
        MOut.G(this).println("File(" + parameters[0] + ") not found");
        return false;
    }

    // The second parameter must be the preserve value, so flags only work after it. For example,
    // "fw.bin 1 -ssl" validates, but "fw.bin -ssl" fails to parse and validation stops.
    if (parameters.length > 1) {

        String tempPreserveConfig = parameters[1];
        try {
        preserveConfig = Integer.parseInt(tempPreserveConfig);
        } catch (NumberFormatException e) {
            MOut.G(this).println("Invalid preserve config value [0|1]");
            return false;
        }

            if (preserveConfig != 0x00 && preserveConfig != 0x01) {
                MOut.G(this).println("Invalid preserve config value [0|1]");
            return false;
            }
    }

    // The preserve value is copied into options as well. The flag scans use substring matches, so
    // it does not act as a flag.
    if (parameters.length > 1) {
        for (int i = 1; i < parameters.length; i++) {
        options += parameters[i] + " ";
        }
    }
    return true;
    }

    /**
     * True when the GUID, read over the session's IPMI interface, matches any of the listed board
     * families.
     */
    public boolean checkIfSupportedDevice() {
    IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
    byte guid[] = ipmiMessagingCommand.getSystemGUID();
    if (IPMIMessagingCommand.isATENAspeedGUID(guid) || IPMIMessagingCommand.isMicroBladeCMMGUID(guid)
                || IPMIMessagingCommand.isMicroBladeNodeGUID(guid)
            || IPMIMessagingCommand.isATENSuperBladeGUID(guid)
            || IPMIMessagingCommand.isSAS3_946E90GUID(guid)
            || IPMIMessagingCommand.isAST2400GUID(guid) || IPMIMessagingCommand.isAST2500GUID(guid) || IPMIMessagingCommand.isCB3GUID(guid) || IPMIMessagingCommand.isP8DTUGUID(guid) || IPMIMessagingCommand.isPOWER9GUID(guid) || IPMIMessagingCommand.is8USuperBladeGUID(guid) || IPMIMessagingCommand.isAST2500HW1GUID(guid) || IPMIMessagingCommand.isH11GUID(guid) ||  IPMIMessagingCommand.isH12GUID(guid) || IPMIMessagingCommand.isNuvotonGUID(guid) || IPMIMessagingCommand.isX11RotGUID(guid)) {
        return true;
    }
    return false;
    }

    @Override
    public void runCommand() throws Exception {
    if (!checkIfSupportedDevice()) {
            MOut.G(this).println("Not a supported device");
            MOut.G(this).println("This command is used for updating ASPEED BMC firmware (*.bin)");
            statusCode = 153;
        return;
    }

    // The -ver flag only prints the version stored in the file and returns without flashing.
    if (options != null && options.toLowerCase().indexOf("-ver") != -1) {
        showFirmwareVer(parameters[0]);
        return;
    }
    if (options != null && options.toLowerCase().indexOf("-checkequalversion") != -1) {
        checkEqualVersion = true;
    }
    // Later checks override earlier ones, so options holding both -w1 and -w3 give a 180-second
    // delay.
    if (options != null && options.toLowerCase().indexOf("-w1") != -1) {
        delayAfterUpdate = 60;
    }
    if (options != null && options.toLowerCase().indexOf("-w2") != -1) {
        delayAfterUpdate = 120;
    }
    if (options != null && options.toLowerCase().indexOf("-w3") != -1) {
        delayAfterUpdate = 180;
    }
    if (options != null && options.toLowerCase().indexOf("-w4") != -1) {
        delayAfterUpdate = 240;
    }

    // Reset on each run so that a previous run with -ssl does not carry over.
    ssl = false;
    if (options != null && options.toLowerCase().indexOf("-ssl") != -1) {
        ssl = true;
    }

    boolean result = false;
    ATENFlash atenFlash = new ATENFlash();
    MOut.G(this).println("**************************************************************");
    MOut.G(this).println("WARNING!");
    MOut.G(this).println("Firmware upgrade must not be interrupted once it is started.");
    MOut.G(this).println("Once you get error after Upgrading, please use local KCS tool");
    MOut.G(this).println("for recovery.");
    MOut.G(this).println("**************************************************************");
    // Routes the flasher's progress messages to this command's output.
    atenFlash.setMOut(MOut.G(this));
    result = atenFlash.flash(config.getIp(), config.getUserName(), config.getPassword(),
            parameters[0], preserveConfig, checkEqualVersion, delayAfterUpdate, ssl);
    statusCode = result ? 0 : 149;
    }

    /**
     * Reads the version from the local image file. A read error prints its message, and status is
     * set to 0 either way.
     */
    public void showFirmwareVer(String name) {
    ATENFlash atenFlash = new ATENFlash();
    try {
        String ver = atenFlash.checkFirmwareVersion(name);
        MOut.G(this).println(ver);
    } catch (Exception ex) {
        MOut.G(this).println(ex.getMessage());
    }
    statusCode = 0;
    }
}
