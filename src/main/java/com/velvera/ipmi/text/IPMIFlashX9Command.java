/*
 * Flashes AMI-based X9 and B9 BMC firmware images through IPMIAMIYAFUCommand, guarding the flash
 * with three checks that must pass in order. First, the GUID must identify an AMI X9 device.
 * Second, the running firmware revision must meet a per-board minimum. Third, the image file's
 * version must not fall below a per-board floor. Board type is queried through IPMIAMIOEMCommand
 * on every isB9 or isX9 call. Running versions come from the device info returned by
 * IPMIGlobalCommand.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIAMIYAFUCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;
import java.util.StringTokenizer;

public class IPMIFlashX9Command extends SuperBladeCommand {

    /**
     * Every parameter after the file name, joined with spaces, and scanned only for the -ver flag.
     */
    String options;

    @Override
    public boolean preValidate() {
    options = null;
    if (parameters == null) {
        MOut.G(this).println("firmware filename is needed");
        return false;
    }
    File file = new File(parameters[0]);
    if (!file.isFile()) {
        MOut.G(this).println("File(" + parameters[0] + ") not found");
        return false;
    }

    if (parameters.length > 1) {
        for (int i = 1; i < parameters.length; i++) {
        options += parameters[i] + " ";
        }
    }

    return true;
    }

    public boolean checkIfSupportedDevice() {
    IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
    byte guid[] = ipmiMessagingCommand.getSystemGUID();
    if (IPMIMessagingCommand.isAMIX9GUID(guid)) {
        return true;
    }
    return false;
    }

    @Override
    public void runCommand() throws Exception {
    boolean result = false;
    IPMIAMIYAFUCommand ipmiAMIYAFUCommand = new IPMIAMIYAFUCommand(null);
    // -ver is handled before any device query, so the file's version can be read without checking
    // the board.
    if (options != null && options.toLowerCase().indexOf("-ver") != -1) {
        showFirmwareVer(this.parameters[0]);
        return;
    }

    if (!checkIfSupportedDevice()) {
        MOut.G(this).println("Not a supported device");
        MOut.G(this).println("This command is used for updating X9 and B9 BMC firmware (*.ima)");
        statusCode = 153;
        return;
    }
    // Fails when the running BMC firmware is below the board's minimum. The device info is fetched
    // again here only to show the current version in the message.
    if (checkVersionIfSupportUpdate() == false) {
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
        DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
        MOut.G(this).println("This BMC version is too old to firmware update (v" + deviceInfo.to3rdVersionNumber() + ")");
        if (IPMIFlashX9Command.this.isB9()) {
        MOut.G(this).println("For B9 board, the version needs to be v1.13.04 or above");
        }
        else if (IPMIFlashX9Command.this.isX9()) {
        MOut.G(this).println("For X9 board, the version needs to be v2.19.0 or above");
        }
        statusCode = 153;
        return;
    }

    // Example on an X9 board: an image reporting 2.18.5 has minor 18, below 19, so it is refused
    // with status 153.
    if (IPMIFlashX9Command.this.isDownGrade(this.parameters[0])) {
        if (IPMIFlashX9Command.this.isB9()) {
        MOut.G(this).println("For B9 board, cannot down grade to v1.13.03 or below");
        }
        else if (IPMIFlashX9Command.this.isX9()) {
        MOut.G(this).println("For X9 board, cannot down grade to v2.19.0 or below");
        }
        statusCode = 153;
        return;
    }

    MOut.G(this).println("**************************************************************");
    MOut.G(this).println("WARNING!");
    MOut.G(this).println("Firmware upgrade must not be interrupted once it is started.");
    MOut.G(this).println("Once you get error after Upgrading, please use local KCS tool");
    MOut.G(this).println("for recovery.(DOS:RKCSFlsh.exe, Linux:RLin32Flsh or ");
    MOut.G(this).println("Windows:RWin32Flsh.exe ) ");
    MOut.G(this).println("**************************************************************");
    ipmiAMIYAFUCommand.setMOut(MOut.G(this));
    // Flashes over the network to the configured address using the stored credentials.
    result = ipmiAMIYAFUCommand.flash90(this.parameters[0], true, config.getIp(), config.getUserName(), config.getPassword());
    statusCode = result ? 0 : 149;
    }

    /**
     * A board that answers both isB9 and isX9 is checked against both rules, and either rule can
     * refuse the image.
     */
    public boolean isDownGrade(String filename) {
    if (IPMIFlashX9Command.this.isB9()) {
        if (checkIf1_13_03below(filename)) {
        return true;
        }
    }
    if (IPMIFlashX9Command.this.isX9()) {
        if (checkIfV1_V2_V3_Below(filename, 2, 19, 0)) {
        return true;
        }
    }
    return false;
    }

    /**
     * Parses the image version as dotted decimal bytes, and any parse or token failure leaves the
     * remaining parts at 0. So an unreadable version counts as 0.0.0 and a two-part version such
     * as 1.13 counts as 1.13.0. Both are reported as below 1.13.04.
     */
    public boolean checkIf1_13_03below(String filename) {
    byte v1, v2, v3;
    v1 = v2 = v3 = 0;
    IPMIAMIYAFUCommand ipmiAMIYAFUCommand = new IPMIAMIYAFUCommand(null);
    try {
        String ver = ipmiAMIYAFUCommand.checkFirmwareVersion(filename);
        StringTokenizer st = new StringTokenizer(ver, ".");
        v1 = Byte.parseByte(st.nextToken());
        v2 = Byte.parseByte(st.nextToken());
        v3 = Byte.parseByte(st.nextToken());
    } catch (Exception e) {
    }
    if (v1 < 1) {
        return true;
    }
    if (v1 == 1 && v2 < 13) {
        return true;
    }
    if (v1 == 1 && v2 == 13 && v3 < 4) {
        return true;
    } else {
        return false;
    }
    }

    /**
     * Uses the same parsing as the B9 check, but compares against a given V1.V2.V3. Example with
     * 2, 19, 0: 2.19.0 is not below, while 2.18.9 and 1.99.0 are. An unreadable version becomes
     * 0.0.0 and is below any V1 of 1 or more.
     */
    public boolean checkIfV1_V2_V3_Below(String filename, int V1, int V2, int V3) {
    byte v1, v2, v3;
    v1 = v2 = v3 = 0;
    IPMIAMIYAFUCommand ipmiAMIYAFUCommand = new IPMIAMIYAFUCommand(null);
    try {
        String ver = ipmiAMIYAFUCommand.checkFirmwareVersion(filename);
        StringTokenizer st = new StringTokenizer(ver, ".");
        v1 = Byte.parseByte(st.nextToken());
        v2 = Byte.parseByte(st.nextToken());
        v3 = Byte.parseByte(st.nextToken());
    } catch (Exception e) {
    }
    if (v1 < V1) {
        return true;
    }
    if (v1 == V1 && v2 < V2) {
        return true;
    }
    if (v1 == V1 && v2 == V2 && v3 < V3) {
        return true;
    } else {
        return false;
    }
    }

    /**
     * Passes unless a board-type check applies and its version rule fails. A board reporting
     * neither type passes.
     */
    public boolean checkVersionIfSupportUpdate() {
    if (IPMIFlashX9Command.this.isB9()) {
        if (checkB9VersionIfSupportUpdate() == false) {
        return false;
        }
    }
    if (IPMIFlashX9Command.this.isX9()) {
        // The minor part is compared with the raw revision byte and given as 0x19, whereas the
        // file check compares the decimal string value 19.
        if (checkX9VersionIfSupportUpdate(2, 0x19, 0) == false) {
        return false;
        }
    }
    return true;
    }

    /**
     * Queries the board on each call. If the query throws, the stack trace is printed and the
     * answer is true.
     */
    public boolean isB9() {
    IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
    try {
        if (!ipmiAMIOEMCommand.isB9()) {
        return false;
        }
    } catch (Exception ex) {
        ex.printStackTrace();
    }
    return true;
    }

    public boolean isX9() {
    IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
    try {
        if (!ipmiAMIOEMCommand.isX9()) {
        return false;
        }
    } catch (Exception ex) {
        ex.printStackTrace();
    }
    return true;
    }

    /**
     * Reads the major, minor and first auxiliary byte of the running firmware, and passes only
     * above 1, 0x13, 3. For example, 1, 0x13, 4 passes and 1, 0x13, 3 fails.
     */
    public boolean checkB9VersionIfSupportUpdate() {
    IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
    DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();

    byte v1 = deviceInfo.getFirmwareRevision1();
    byte v2 = deviceInfo.getFirmwareRevision2();
    byte v3 = deviceInfo.auxiliaryFirmwareRevisionInfo[0];
    if (v1 < 1) {
        return false;
    }
    if (v1 == 1 && v2 < 0x13) {
        return false;
    }
    if (v1 == 1 && v2 == 0x13 && v3 <= 3) {
        return false;
    }
    return true;
    }

    /**
     * Same three-part comparison against a given minimum; a version equal to the minimum passes.
     */
    public boolean checkX9VersionIfSupportUpdate(int V1, int V2, int V3) {
    IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
    DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();

    byte v1 = deviceInfo.getFirmwareRevision1();
    byte v2 = deviceInfo.getFirmwareRevision2();
    byte v3 = deviceInfo.auxiliaryFirmwareRevisionInfo[0];
    if (v1 < V1) {
        return false;
    }
    if (v1 == V1 && v2 < V2) {
        return false;
    }
    if (v1 == V1 && v2 == V2 && v3 < V3) {
        return false;
    }
    return true;
    }

    /**
     * Prints the version read from the image file, or the error message, and sets status 0 either
     * way.
     */
    public void showFirmwareVer(String name) {
    IPMIAMIYAFUCommand ipmiAMIYAFUCommand = new IPMIAMIYAFUCommand(null);
    try {
        String ver = ipmiAMIYAFUCommand.checkFirmwareVersion(name);
        MOut.G(this).println(ver);
    } catch (Exception ex) {
        MOut.G(this).println(ex.getMessage());
    }
    statusCode = 0;
    }
}
