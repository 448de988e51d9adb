/*
 * Wraps the ipmitool command-line program, run through /bin/sh -c, to query and configure the
 * local BMC. The constructor runs "ipmitool mc info" once and caches whether it succeeded; each
 * other public method checks that flag first and returns null, or a CRITICAL state, when no BMC
 * answered. Each query builds a command string, often a pipeline through grep, and runs it through
 * the private executeCommand overloads into PluginInvocater. It then parses the text summary as
 * "Key : value" lines via getValue, as hex bytes, or as the user list table.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxKCSTool implements IKCSTool {
    /**
     * Split on spaces into the program and its flag, so the whole command string then becomes one
     * script argument to the shell.
     */
    private final String BIN_SH                                     = "/bin/sh -c";
    private final String IPMISHELL                                  = "ipmitool";
    /**
     * Request prefixes placed after "ipmitool"; the GPU and power supply queries append further
     * data bytes, the DDR3 queries send them as they are.
     */
    private final String LINUX_DDR3_TEMPREADING_RAWCMD              = " raw 0x30 0x70 0x11";
    private final String LINUX_DDR3_TEMPHIGHLIMIT_READING_RAWCMD    = " raw 0x30 0x70 0x12";
    private final String LINUX_PS_READING_RAWCMD                    = " raw 0x06 0x52 0x07";
    private final String GPU_RAW_CMD = " raw 0x30 0x70 0x05";

    private static Logger logger = LoggerFactory.getLogger(LinuxKCSTool.class);

    /**
     * Set once in the constructor and never refreshed, so a BMC that appears later is not seen by
     * this instance.
     */
    private boolean m_hasIPMI = false;

    public LinuxKCSTool() {
        // Construction starts an external process and waits for it with no timeout.
        detectIPMITool();
    }

    private void detectIPMITool() {
        String CMD = StringUtil.apendStrings(IPMISHELL," mc info");
        IPluginState state = this.executeCommand(CMD, "HasIPMI");
        // Success needs exit code OK and no "Could not open device" text in the output.
        m_hasIPMI = this.hasCorrectExeResult(state);
    }

    @Override
    public boolean hasIPMI() {
        return m_hasIPMI;
    }

    @Override
    public String getIPMIAddress() {
        if (!hasIPMI()) {
            return null;
        }

        String MACADDRESS_KEY = "IP Address";
        // The grep keeps every line containing "IP Address", including "IP Address Source";
        // getValue skips that one because its key does not end with "IP Address".
        String IP_GREPCMD = getGrepString(MACADDRESS_KEY);
        String LAN_IPADDRESS_CMD = StringUtil.apendStrings(
                                   IPMISHELL, " lan print 1", IP_GREPCMD
                                   );
        IPluginState status = this.executeCommand(LAN_IPADDRESS_CMD, MACADDRESS_KEY, 10);
        // A failed command yields an empty string here, whereas getMAC returns null in the same
        // case.
        String ipmiAddress = "";

        String exeSummary = status.getSummary();
        if (this.hasCorrectExeResult(status)) {
            ipmiAddress = getValue(exeSummary, MACADDRESS_KEY);
        }
        return ipmiAddress ;
    }

    @Override
    public String getMAC() {
        if (!hasIPMI()) {
            return null;
        }
        String MACADDRESS_KEY = "MAC Address";
        String MAC_GREPCMD          = getGrepString(MACADDRESS_KEY);
        String LAN_MAC_CMD          = StringUtil.apendStrings(IPMISHELL, " lan print 1", MAC_GREPCMD);
        IPluginState status         = this.executeCommand(LAN_MAC_CMD,MACADDRESS_KEY, 10);
        String mac = null;
        String exeSummary = status.getSummary();

        if(this.hasCorrectExeResult(status)) {
            mac = getValue(exeSummary, MACADDRESS_KEY);
        }
        return mac;
    }

    @Override
    public String getGUID() {
        if (!hasIPMI()) {
            return null;
        }

        String SYS_GUID_KEY = "System GUID";
        // The grep matches on "GUID" alone, but getValue only accepts a line whose key ends with
        // "System GUID".
        String GUID_GREPCMD = getGrepString("GUID");
        String MC_GUID_CMD = StringUtil.apendStrings(IPMISHELL," mc guid", GUID_GREPCMD);
        IPluginState status = this.executeCommand(MC_GUID_CMD,SYS_GUID_KEY, 10);
        String sys_guid = "";
        String exeSummary = status.getSummary();
        if (this.hasCorrectExeResult(status)) {
            sys_guid = getValue(exeSummary, SYS_GUID_KEY);
        }

        // Reorders the dashed GUID text into space-separated byte pairs: groups 0 to 2 are
        // reversed pair by pair and groups 3 and 4 keep their order. Example:
        // 00112233-4455-6677-8899-aabbccddeeff becomes "33 22 11 00 55 44 77 66 88 99 AA BB CC DD
        // EE FF " with a trailing space. An empty GUID yields one empty group and so an empty
        // result.
        String[] sa = sys_guid.split("-");

        StringBuilder sb = new StringBuilder("");
        char[] ca;

        int sa_index = 0;

        for (String s : sa) {
            ca = s.toCharArray();
            if ((sa_index == 3) || (sa_index == 4)) {
                for (int i = 0; i < ca.length; i++) {
                    // The second i++ consumes the second digit of the pair, so each iteration
                    // appends one swapped pair; each group needs an even number of hex digits.
                    char a = ca[i]; i++; char b= ca[i];
                    sb.append(b); sb.append(a); sb.append(' ');
                }
            } else {
                for (int i = (ca.length -1); i >= 0; i--) {
                    char a = ca[i]; i--; char b= ca[i];
                    sb.append(b); sb.append(a); sb.append(' ');
                }
            }
            sa_index++;
        }

        return sb.toString().toUpperCase();
    }

    @Override
    public String getFirmwareType() {
        if (!hasIPMI()) {
            return null;
        }

        String ipmiType = "";
        String guid = this.getGUID();
        // Empty when the command failed or no "System GUID" line was found.
        if (guid.isEmpty()) {
            return ipmiType;
        }
        // split drops the trailing empty token that the trailing space of getGUID would produce,
        // so the example yields 16 entries.
        String[] results = guid.split(" ");
        byte[] byteGuid = new byte[results.length];
        int i = 0;
        for (String result : results) {
            Integer val = Integer.valueOf(result, 16);
            // Parsed as an int and narrowed, so "FF" gives 255 and then the byte -1.
            byte b = val.byteValue();
            byteGuid[i] = b; i++;
        }
        // Any of the three checks maps to the fixed name "peppercon"; only otherwise is the GUID
        // type consulted.
        if (IPMIMessagingCommand.isCMMGUID(byteGuid) || IPMIMessagingCommand.isPepperconGUID(byteGuid) || IPMIMessagingCommand.isSIMBL(byteGuid)) {
            ipmiType = "peppercon";
        } else {
            ipmiType = IPMIMessagingCommand.getIPMIGUIDType(byteGuid).toString();
        }

        return ipmiType;
    }

    @Override
    public String getFirmwareRevision() {
        if (!hasIPMI()) {
            return null;
        }
        String key = "Firmware Revision";
        String REV_GREPCMD = getGrepString(key);
        String FWR_CMD = StringUtil.apendStrings(IPMISHELL," mc info", REV_GREPCMD);
        IPluginState state = this.executeCommand(FWR_CMD, "GetFirmwareRevision", 10);
        String revision = null;
        String exeSummary = state.getSummary();
        if (this.hasCorrectExeResult(state)) {
            revision = getValue(exeSummary, key);
        }

        return revision;
    }

    @Override
    public String getGPUTemperature(int offset) {
        if (!hasIPMI()) {
            return null;
        }
        // The offset is appended in decimal; the raw output is returned as-is, without parsing.
        String GPUTEMP_CMD = StringUtil.apendStrings(IPMISHELL, GPU_RAW_CMD, " ", String.valueOf(offset));
        IPluginState state = this.executeCommand(GPUTEMP_CMD, "GetGPUTemp", 10);
        String exeSummary = state.getSummary();
        if (this.hasCorrectExeResult(state)) {
            return exeSummary;
        }
        return null;
    }

    /**
     * Both conditions must hold; a zero exit code with a device-open error still counts as
     * failure.
     */
    private boolean hasCorrectExeResult(IPluginState state) {
        String exeSummary = state.getSummary();
        return (ExitCodeEnum.OK == state.getExitCode() && !this.hasError(exeSummary));
    }

    @Override
    public IPluginState setUserPassword(String aUserName, String aPasswd) {
        if (!hasIPMI()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "No IPMI BMC Found!");
        }

        int uid = this.getUserIdByUserName(aUserName);
        if (-1 == uid) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "User name is not found.");
        }

        // The password reaches the shell only as positional argument $1, and the quotes keep
        // spaces in it as one argument; the logged form shows asterisks instead.
        String SEUTPW_CMD = StringUtil.apendStrings(IPMISHELL," user set password ", String.valueOf(uid)," \"$1\"");
        String SEUTPW_LOGCMD = StringUtil.apendStrings(IPMISHELL," user set password ", String.valueOf(uid)," ", "******");
        IPluginState state = this.executeCommand(SEUTPW_CMD, SEUTPW_LOGCMD, "SetUserPW", 10, aPasswd);
        return state;
    }

    /**
     * Returns the ID from the first "user list 1" row whose second non-empty column equals the
     * name exactly, or -1 when the command fails or nothing matches. The name is grepped via "$1",
     * so the shell never parses it.
     */
    private int getUserIdByUserName(String userName) {
        String NAME_GREPCMD = " | grep \"$1\"";
        String GETUSERLIST_CMD = StringUtil.apendStrings(IPMISHELL, " user list 1", NAME_GREPCMD);
        IPluginState status = this.executeCommand(GETUSERLIST_CMD, GETUSERLIST_CMD, "GetUserNameList", 10, userName);

        int userID = -1;

        String exeSummary = status.getSummary();

        if (this.hasCorrectExeResult(status)) {

            String[] lines = exeSummary.split("\n");

            for (String line : lines) {

                // Columns are padded with runs of spaces, so splitting on one space leaves empty
                // tokens; only non-empty tokens advance index. Example: "2   admin   true" gives 2
                // at index 0 and admin at index 1, so the result is 2.
                String[] lineSplits = line.split(" ");
                int index = -1;
                for (String value : lineSplits) {
                    if (!value.isEmpty()) {
                        index++;
                    }
                    if ((index == 1) && value.equals(userName)) {
                        // Takes the first raw token as the ID, so the row must begin with a number
                        // and no leading space, or this throws NumberFormatException.
                        userID = new Integer(lineSplits[0]);
                        break;
                    }
                }

                if (userID != -1) {
                    break;
                }
            }
        }
        return userID;
    }

    @Override
    public String getDDR3TemperatureReadings() {
        if (!hasIPMI()) {
            return null;
        }
        IPluginState status = new PluginStateImpl();
        String DDR3TEMP_CMD = StringUtil.apendStrings(
                              IPMISHELL, LINUX_DDR3_TEMPREADING_RAWCMD
                              );
        // Runs with no timeout, and only the exit code decides success, not the device-open check.
        status = this.executeCommand(DDR3TEMP_CMD, "GetDDR3Temp");

        if(ExitCodeEnum.OK == status.getExitCode()){
            logger.debug("get ddr3 temperature ok:{}", status.getSummary());
            return status.getSummary();
        } else {
            logger.debug("get ddr3 temperature exit code={}", status.getExitCode());
            return null;
        }
    }

    @Override
    public String getDDR3TemperatureHighLimits() {
        if (!hasIPMI()) {
            return null;
        }
        IPluginState status = new PluginStateImpl();
        String DDR3TEMP_HIGHLIMIT_CMD = StringUtil.apendStrings(
                                        IPMISHELL, LINUX_DDR3_TEMPHIGHLIMIT_READING_RAWCMD
                                        );
        status = this.executeCommand(DDR3TEMP_HIGHLIMIT_CMD, "GetDDR3TempHighLimits");

        if(ExitCodeEnum.OK == status.getExitCode()){
            logger.debug("get ddr3 temperature ok:{}", status.getSummary());
            return status.getSummary();
        } else {
            logger.debug("get ddr3 temperature exit code={}", status.getExitCode());
            return null;
        }
    }

    @Override
    public Byte getPowerSupplyByte(byte slave_8bit, byte offset) {
        if(!hasIPMI()){
            return null;
        }
        IPluginState status = new PluginStateImpl();

        String strSlave = "0x" + StringUtil.getTwoLetterByteValue(slave_8bit);
        String strOffset = "0x" + StringUtil.getTwoLetterByteValue(offset);

        // Example command: "ipmitool raw 0x06 0x52 0x07 0x98 0x01 0x9D"
        String PS_CMD = StringUtil.apendStrings(
                        IPMISHELL, LINUX_PS_READING_RAWCMD, " ", strSlave, " 0x01 ", strOffset
                        );
        // The byte and word variants differ only in the 0x01 or 0x02 data byte before the offset;
        // this call has no timeout.
        status = this.executeCommand(PS_CMD, "PowerSupplyByte");

        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get fru power supply byte ok:{}", status.getSummary());
            try {
                // Hex text is parsed then narrowed to the low byte, so "9d" gives 157 and then the
                // byte -99.
                return (byte) Integer.parseInt(status.getSummary(), 16);
            } catch (NumberFormatException ex) {
                logger.error("Try to parse " + status.getSummary() + " into byte.", ex);
                return null;
            }
        } else {
            logger.debug("get power supply byte exit code={}", status.getExitCode());
            return null;
        }
    }

    @Override
    public Byte[] getPowerSupplyWord(byte slave_8bit, byte offset) {
        if (!hasIPMI()) {
            return null;
        }

        IPluginState status = new PluginStateImpl();

        String strSlave = "0x" + StringUtil.getTwoLetterByteValue(slave_8bit);
        String strOffset = "0x" + StringUtil.getTwoLetterByteValue(offset);

        // Example command: "ipmitool raw 0x06 0x52 0x07 0x98 0x02 0x9D"
        String PS_CMD = StringUtil.apendStrings(
                IPMISHELL, LINUX_PS_READING_RAWCMD, " ", strSlave, " 0x02 ", strOffset
        );
        // Uses the same type label as the byte variant; the label appears only in log lines.
        status = this.executeCommand(PS_CMD, "PowerSupplyByte");

        if (ExitCodeEnum.OK == status.getExitCode()) {
            String summary = status.getSummary();
            logger.debug("get power supply byte ok:{}", summary);
            try {
                return ByteUtil.parseBytesStringToBytes(summary);
            } catch (NumberFormatException ex) {
                logger.error("Try to parse " + summary + " into byte.", ex);
                return null;
            }
        } else {
            logger.debug("get power supply word exit code={}", status.getExitCode());
            return null;
        }
    }

    /**
     * Returned by executeCommand when the invocation throws, so callers see CRITICAL with an empty
     * summary.
     */
    private IPluginState initCriticalPluginState() {
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
    }

    private IPluginState executeCommand(String command, String commandType) {
        // A negative timeout selects the execute overload without a timeout.
        return executeCommand(command, commandType, -1);
    }

    private IPluginState executeCommand(String command, String commandType, int timeout) {
        // Logs the command as it is, so callers with secrets must use the five-argument overload.
        return executeCommand(command, command, commandType, timeout);
    }

    // loggedCommand is written to the log instead of command, so secrets in command stay out of the log;
    // the shell never parses args: command reads them as "$1", "$2"...
    private IPluginState executeCommand(String command, String loggedCommand, String commandType, int timeout, String... args) {
        IPluginState status = initCriticalPluginState();
        List<String> binsh_command = StringUtil.splitCommand(BIN_SH, ' ');
        // Builds /bin/sh -c command sh args...; "sh" fills $0 so the first extra argument becomes
        // $1. The split list must accept added elements.
        Collections.addAll(binsh_command, command, "sh");
        Collections.addAll(binsh_command, args);

        try {
            logger.debug("Execute IPMITool command [{}] [{}].", loggedCommand, commandType);
            // Any PluginExecutionException leaves the CRITICAL default in place.
            status = timeout < 0 ? PluginInvocater.execute(binsh_command) : PluginInvocater.execute(binsh_command, timeout);

        } catch (PluginExecutionException e) {
            logger.error("Execute IPMITool command [{}] [{}] failure.", loggedCommand, commandType);
        }

        return status;
   }

    private boolean hasError(String aMessage) {
        // Only this exact substring counts as an error; other failure text passes if the exit code
        // is OK.
        if (aMessage.indexOf("Could not open device")!=-1) {
            return true;
        }

        return false;
    }

    private String getGrepString(String grepValue) {
        // Single quotes make a multi-word key one grep pattern; the key must not contain a single
        // quote.
        return StringUtil.apendStrings(" | grep ", "'", grepValue, "'");
    }

    /**
     * The key is the text before the first colon minus one character, then trimmed; the value is
     * everything after that colon, trimmed. Example: "MAC Address : 00:11:22" gives key "MAC
     * Address" and value "00:11:22", keeping the later colons. Each line needs a colon at index 1
     * or later, or substring throws.
     */
    private String getValue(String summaries, String mkey) {
        String[] lines = summaries.split("\n");
        String value = "";
        for (String line : lines) {
            int firstColonIndex = line.indexOf(':');
            String key = line.substring(0, (firstColonIndex - 1)).trim();
            if (key.endsWith(mkey)) {
                value = line.substring(firstColonIndex + 1);
                break;
            }
        }
        // Returns an empty string when no line matches.
        return value.trim();
    }
}
