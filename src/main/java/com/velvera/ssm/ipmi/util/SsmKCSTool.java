/*
 * Locates a platform-specific IPMI command-line tool, runs it as an external process and turns its
 * text output into BMC values such as address, MAC, GUID, firmware type and revision, GPU and DDR3
 * temperatures and power supply bytes, and can also reset a BMC user's password. Construction
 * finds the tool path and runs one probe command whose output is split into fields and kept in
 * static state, so every instance shares the path, the fields and the found flag. Each getter
 * returns null, and setUserPassword a critical state, while that probe has not seen an IP field.
 * Every command goes through one retrying executor that marks completion-code errors critical and
 * retries on BMC error text.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A kcs tool for SSM.
 */
public class SsmKCSTool implements IKCSTool {
    /*
     * Arguments
     */
    private static final String LINUX_VER_ARG = "-ver";

    /**
     * Used on Linux only; on Windows the GUID is read from the third field of the probe output
     * instead.
     */
    private static final String LINUX_GUID_ARG = "-raw 0x06 0x37";

    /**
     * Same on every platform; getGPUTemperature appends the offset after it as a decimal integer.
     */
    private static final String GPU_RAW_CMD = "-raw 0x30 0x70 0x05";

    /**
     * Appended to the probe command on Linux only; on Windows the probe is the bare tool path.
     */
    private static final String LINUX_IP_ARG = "-m";

    private static final String LINUX_DDR3_TEMPERATURE_READINGS_RAW_CMD = "-raw 0x30 0x70 0x11";

    private static final String LINUX_DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD = "-raw 0x30 0x70 0x12";

    /**
     * Each Windows constant differs from its Linux twin only in the first byte, which is the Linux
     * one shifted left by two: 0x30 becomes 0xC0 and 0x06 becomes 0x18, the same rule
     * getNetFnOnWindows applies.
     */
    private static final String WINDOWS_DDR3_TEMPERATURE_READINGS_RAW_CMD = "-raw 0xC0 0x70 0x11";

    private static final String WINDOWS_DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD = "-raw 0xC0 0x70 0x12";

    private static final String LINUX_PowerSupply_READINGS_RAW_CMD = "-raw 0x06 0x52 0x07";

    private static final String WINDOWS_PowerSupply_READINGS_RAW_CMD = "-raw 0x18 0x52 0x07";

    private static Logger logger = LoggerFactory.getLogger(SsmKCSTool.class);

    /**
     * Path of the found tool binary, null until prepareFiles finds one; every command string
     * starts with it.
     */
    private static String mShell = null;

    /**
     * Set true only when the probe's first field contains "IP="; every getter checks it before
     * running anything.
     */
    private static boolean mHasIPMI = false;

    /**
     * Tokens of the probe output, read by position by the getters.
     */
    private static String[] mOutputs = null;

    private static String mIPMIAddress = null;

    /* ============================= Constructor ============================= */

    /**
     * Public default constructor.
     */
    public SsmKCSTool() {
        // The probe runs only if a tool binary was found; while mHasIPMI is false the getters
        // return null.
        if (prepareFiles()) {
            executeCmd();
        }
    }


    /**
     * Runs a command through the retrying executor with no timeout argument.
     */
    private static IPluginState executeIPMICommand(String command, String commandType) {
        return executeIPMICommand(command, commandType, -1);
    }


    /**
     * Runs one command with up to three attempts and returns the last plugin state, forced to
     * CRITICAL on a completion-code error or when all attempts fail.
     */
    private static IPluginState executeIPMICommand(String command, String commandType, int timeout) {
        IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        // Sleeps after the first, second and third failed attempt; the array length sets the
        // attempt limit, and the 5000 ms sleep still happens before giving up.
        long[] retrySleepTimes = {2000, 3000, 5000};
        final int maxAttempt = retrySleepTimes.length;
        int attempt = 0;
        boolean needRetry = false;
        boolean isFailed = false;
        String summary = "";
        // the password reset command carries the password bytes, so it is not logged
        String loggedCommand = "SetUserPassword".equals(commandType) ? "<password reset>" : command;
        do {
            try {
                logger.debug("Execute ipmi command \"{}\". [times: {}]", loggedCommand, attempt + 1);
                // A negative timeout selects the overload without one; executeCmd passes 10 and
                // the other callers pass -1.
                status = (timeout < 0) ? PluginInvocater.execute(command)
                        : PluginInvocater.execute(command, timeout);
                needRetry = false;
                summary = status.getSummary();
                isFailed = hasCompletionCodeError(summary);
                // A completion-code error is final: it forces CRITICAL and leaves needRetry false,
                // so the loop ends.
                if (isFailed) {
                    status.setExitCode(ExitCodeEnum.CRITICAL);
                } else if (ExitCodeEnum.OK == status.getExitCode() && hasBMCError(summary)) {
                    // Only an OK exit whose text still reports a BMC or tool error is retried.
                    needRetry = true;
                }
                logger.info("Execute result, summary = {}", summary);
                if (needRetry) {
                    // Throwing routes the retry through the same catch block that handles failures
                    // of the invocation itself, so both paths share the sleep and the attempt
                    // count.
                    throw new Exception();
                }
            } catch (Exception e) {
                // If the invocation itself throws, needRetry keeps its previous value; on the
                // first attempt it is false, so the loop ends after this sleep with the initial
                // CRITICAL state.
                logger.warn("Execution is failure, and sleeping {} milli-seconds.", retrySleepTimes[attempt]);
                threadSeelp(retrySleepTimes[attempt]);
                // After the third failed attempt the state is forced to CRITICAL whatever the tool
                // returned.
                if (++attempt >= maxAttempt) {
                    status.setExitCode(ExitCodeEnum.CRITICAL);
                    logger.error("Execute [{}] IPMI command \"{}\" failure.", commandType, loggedCommand);
                    logger.error("Cause by {}, summary = {}", e, summary);
                }
            }
        } while (attempt < maxAttempt && needRetry);
        return status;
    }


    private static boolean hasCompletionCodeError(String summary) {
        // Both words must appear, case-sensitively; a summary with only one of them is not treated
        // as a completion-code error.
        if (summary.contains("Error") && summary.contains("Completion")) {
            return true;
        }
        return false;
    }


    /**
     * Sleeps for the given milliseconds; an interrupt ends the sleep early and is not rethrown.
     */
    private static void threadSeelp(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Execute ipmi command line and parse the IP address output.
     */
    private static void executeCmd() {
        IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        // On Linux the probe is the tool path plus " -m"; on Windows it is the bare tool path.
        String cmd = mShell + (PlatformUtil.isLinux() ? " " + LINUX_IP_ARG : "");
        status = executeIPMICommand(cmd, "ip address", 10);
        if (ExitCodeEnum.OK == status.getExitCode() && !hasBMCError(status.getSummary())) {
            String keyword = "IP=";
            if (PlatformUtil.isLinux()) {
                // Linux output is split on spaces, Windows output on commas; the getters then read
                // field 0 for IP, 1 for MAC, and on Windows 2 for GUID and 3 for REVISION.
                mOutputs = status.getSummary().split(" ");
            } else {
                mOutputs = status.getSummary().split(",");
            }
            // For a first field "IP=abc" the keyword sits at index 0, so the substring starts at 0
            // + 3 and yields "abc".
            if (1 <= mOutputs.length && -1 != mOutputs[0].indexOf(keyword)) {
                mIPMIAddress = mOutputs[0].substring(mOutputs[0].indexOf(keyword) + keyword.length());
                mHasIPMI = true;
            }
        }
    }


    private static boolean hasBMCError(String aMessage) {
        // The first message must match the whole text exactly; the other two are matched anywhere
        // in it.
        if ("No IPMI BMC Found!".equals(aMessage)
                || aMessage.indexOf("kcs_error_exit") != -1
                || aMessage.indexOf("unable to find an interpreter") != -1) {
            return true;
        }
        return false;
    }

    /*
     * Prepare files.
     */
    private static boolean prepareFiles() {
        // Directories are searched in the order given, those under Consts.SD5_NAME first.
        FileFinder ff = new FileFinder(Consts.SD5_NAME + "/libs/native/",
                Consts.SD5_NAME + "/native/",
                Consts.SD5_NAME + "/libs/",
                "./plugins/builtin/",
                "./libs/native/", "./native/", "./libs/", "./plugins/builtin/");

        File file = null;
        if (PlatformUtil.isLinux()) {
            // Linux picks the 64-bit or 32-bit binary by the platform check; every other platform
            // uses the Windows console tool.
            if (PlatformUtil.is64BitLinux()) {
                file = ff.find("ipmicfg-linux_x64");
            } else {
                file = ff.find("ipmicfg-linux");
            }
        } else {
            file = ff.find("GSTool_Console.exe");
        }
        if (file != null) {
            mShell = file.getPath();
        }

        logger.info("IPMI KCS path = " + mShell);
        if (file == null) {
            return false;
        }
        // False when no file was found or the found path does not exist; mShell is left unchanged
        // when nothing was found.
        return file.exists();
    }

    /* ========================== IKCSTool Methods ========================== */

    @Override
    public boolean hasIPMI() {
        return mHasIPMI;
    }


    @Override
    public String getIPMIAddress() {
        // The address was captured once by the probe; no command runs here.
        if (!mHasIPMI) {
            return null;
        }
        return mIPMIAddress;
    }


    @Override
    public String getMAC() {
        if (!mHasIPMI) {
            return null;
        }
        String mac = null;
        String keyword = "MAC=";
        // Reads the second probe field; null if it is missing or lacks "MAC=".
        if (2 <= mOutputs.length && -1 != mOutputs[1].indexOf(keyword)) {
            mac = mOutputs[1].substring(mOutputs[1].indexOf(keyword) + keyword.length());
        }
        return mac;
    }


    @Override
    public String getGUID() {
        if (!mHasIPMI) {
            return null;
        }
        String guid = null;
        // Linux runs a separate raw command and returns its whole summary as the GUID; other
        // platforms read the third probe field after "GUID=".
        if (PlatformUtil.isLinux()) {
            guid = getGUIDOnLinux();
        } else {
            String keyword = "GUID=";
            if (3 <= mOutputs.length && -1 != mOutputs[2].indexOf(keyword)) {
                guid = mOutputs[2].substring(mOutputs[2].indexOf(keyword) + keyword.length());
            }
        }
        return guid;
    }


    @Override
    public String getFirmwareType() {
        if (!mHasIPMI) {
            return null;
        }
        String GUID = getGUID();
        String ipmiType = null;
        if (null == GUID) {
            return ipmiType;
        }
        // Expects the GUID as space-separated hex tokens; each is parsed with radix 16 and
        // narrowed, so "FF" gives 255 and then byte -1. A token that is not hex makes
        // Integer.valueOf throw NumberFormatException, which is not caught here.
        String[] results = GUID.split(" ");
        byte[] guid = new byte[results.length];
        int i = 0;
        for (String result : results) {
            byte b = Integer.valueOf(result, 16).byteValue();
            guid[i++] = b;
        }
        // Any of these three checks maps to "peppercon"; otherwise the name comes from
        // getIPMIGUIDType.
        if (IPMIMessagingCommand.isCMMGUID(guid)
                || IPMIMessagingCommand.isPepperconGUID(guid)
                || IPMIMessagingCommand.isSIMBL(guid)) {
            ipmiType = "peppercon";
        } else {
            ipmiType = IPMIMessagingCommand.getIPMIGUIDType(guid).toString();
        }
        return ipmiType;
    }


    @Override
    public String getFirmwareRevision() {
        if (!mHasIPMI) {
            return null;
        }
        String revision = null;
        // Linux runs the version command and returns its whole summary; other platforms read the
        // fourth probe field after "REVISION=".
        if (PlatformUtil.isLinux()) {
            revision = getFirmwareRevisionOnLinux();
        } else {
            String keyword = "REVISION=";
            if (4 <= mOutputs.length && -1 != mOutputs[3].indexOf(keyword)) {
                revision = mOutputs[3].substring(mOutputs[3].indexOf(keyword) + keyword.length());
            }
        }
        return revision;
    }


    private static String getGUIDOnLinux() {
        IPluginState status = new PluginStateImpl();
        status = executeIPMICommand(mShell + " " + LINUX_GUID_ARG, "GetGUIDOnLinux");
        // Null on any non-OK exit, including after all retries failed.
        if (ExitCodeEnum.OK == status.getExitCode()) {
            return status.getSummary();
        }
        return null;
    }


    private static String getFirmwareRevisionOnLinux() {
        IPluginState status = new PluginStateImpl();
        status = executeIPMICommand(mShell + " " + LINUX_VER_ARG, "GetFirmwareRevisionOnLinux");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            return status.getSummary();
        }
        return null;
    }


    /**
     * Synchronized on the instance like the other command-running getters; the raw summary is
     * returned unparsed, or null on a non-OK exit.
     */
    @Override
    public synchronized String getGPUTemperature(int offset) {
        if (!mHasIPMI) {
            return null;
        }
        IPluginState status = new PluginStateImpl();
        logger.debug(mShell + " " + GPU_RAW_CMD + " " + offset);
        status = executeIPMICommand(mShell + " " + GPU_RAW_CMD + " " + offset, "GetGPUTemp");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get gpu temperature ok:{}", status.getSummary());
            return status.getSummary();
        }
        logger.debug("get gpu temperature exit code={}", status.getExitCode());
        return null;
    }


    /**
     * Looks up the user id by name, then sends the padded password bytes; success needs an OK exit
     * and no "error" in the lower-cased summary, and then yields a fresh OK state with an empty
     * summary.
     */
    @Override
    public synchronized IPluginState setUserPassword(String aUserName, String aPasswd) {
        IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        if (!mHasIPMI) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "No IPMI BMC Found!");
        }

        int userId = getUserIdByUserName(aUserName);
        // -1 means none of the ids 2 through 9 returned this name.
        if (-1 == userId) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "User name is not found.");
        }
        String command = getRawCommandForPasswordReset(userId, aPasswd);
        // This command type makes executeIPMICommand log a placeholder instead of the command
        // text.
        status = executeIPMICommand(command, "SetUserPassword");
        if (ExitCodeEnum.OK == status.getExitCode() && -1 == status.getSummary().toLowerCase().indexOf("error")) {
            status = new PluginStateImpl(ExitCodeEnum.OK, "");
        } else {
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL, status.getSummary());
        }

        return status;
    }


    /**
     * Builds the tool path, "-raw", the netfn, 47, the user id and 02, then one hex token per
     * password byte, padded with "00" tokens up to 16 bytes. On Linux the netfn is appended as
     * decimal 6, on Windows as "18". For id 3 and a 5-byte password the tail is "3 02", five hex
     * tokens, then eleven "00" tokens.
     */
    private static String getRawCommandForPasswordReset(int aUserId, String aPasswd) {
        StringBuilder command = new StringBuilder(mShell);
        final int aLinuxNetFn = 0x06;

        command.append(" ").append("-raw").append(" ");
        if (PlatformUtil.isLinux()) {
            command.append(aLinuxNetFn);
        } else {
            command.append(getNetFnOnWindows(aLinuxNetFn));
        }
        command.append(" ").append("47").append(" ");     // CmdId
        command.append(aUserId).append(" ").append("02").append(" "); // "02" Fixed

        // Uses the platform default charset; a password longer than 16 bytes gets no padding and
        // all its bytes are sent.
        byte[] passwdBytes = aPasswd.getBytes();

        for (byte passwdByte : passwdBytes) {
            command.append(Converter.byteToHex(passwdByte));
            command.append(" ");
        }

        int len = 16;
        for (int i = passwdBytes.length; i < len; i++) {
            command.append("00");
            command.append(" ");
        }

        // trim drops the space left after the last token.
        return command.toString().trim();
    }


    /**
     * Sends command 46 with each id from 2 to 9 in turn, appended in decimal, and returns the
     * first id whose decoded reply equals the name exactly, or -1; each id can go through the
     * executor's retries and sleeps.
     */
    private static int getUserIdByUserName(String aUserName) {
        StringBuilder command = new StringBuilder(mShell);
        final int aLinuxNetFn = 0x06;
        int foundUserId = -1;
        IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");

        command.append(" ").append("-raw").append(" ");
        if (PlatformUtil.isLinux()) {
            command.append(aLinuxNetFn);
        } else {
            command.append(getNetFnOnWindows(aLinuxNetFn));
        }
        command.append(" ").append("46").append(" ");

        for (int i = 0x02; i < 0x0A; i++) {
            status = executeIPMICommand(command.toString() + i, "GetUserIDByName");

            if ((ExitCodeEnum.OK == status.getExitCode()
                    && -1 == status.getSummary().toLowerCase().indexOf("error"))
                    && hexToStr(status.getSummary()).equals(aUserName)) {
                foundUserId = i;
                break;
            }

        }

        return foundUserId;
    }


    /**
     * Removes every "00" substring, then decodes the remaining space-separated hex tokens into a
     * string. For "61 64 6D 69 6E 00 00" the zeros vanish, the rest trims to five tokens and the
     * result is "admin". An all-zero reply returns the empty string.
     */
    private static String hexToStr(String aHexString) {
        if (aHexString.replace("00", "").trim().isEmpty()) {
            return "";
        }
        String[] resultHexes = aHexString.replace("00", "").trim().split(" ");
        byte[] resultBytes = new byte[resultHexes.length];

        for (int j = 0; j < resultHexes.length; j++) {
            resultBytes[j] = Converter.hexToBytes(resultHexes[j].toCharArray());
        }
        // Uses the platform default charset; trim also drops leading or trailing spaces of the
        // decoded name.
        String result = new String(resultBytes).trim();

        return result;
    }


    /*
     * The Windows tool takes the netfn shifted left by two, written in hex.
     */
    private static String getNetFnOnWindows(int aNetFn) {
        // For 0x06 this gives 24, written as "18"; the result has no "0x" prefix and no padding,
        // so 0x01 gives "4".
        int aNewNetFn = aNetFn << 2;
        String aNewNetFnStr = Integer.toString(aNewNetFn, 16);
        return aNewNetFnStr;
    }


    private static int getNetFnOnLinux(String aNetFn) {
        // Reverses getNetFnOnWindows: "18" parses as 24 and shifts right to 6.
        int aNewNetFn = Integer.valueOf(aNetFn, 16) >> 2;
        return aNewNetFn;
    }


    /**
     * Returns the raw summary of the readings command unparsed, or null on a non-OK exit or when
     * no BMC was found.
     */
    @Override
    public synchronized String getDDR3TemperatureReadings() {
        if (!mHasIPMI) {
            return null;
        }
        IPluginState status = new PluginStateImpl();
        String ddr3_raw_command = PlatformUtil.isLinux() ? LINUX_DDR3_TEMPERATURE_READINGS_RAW_CMD
                : WINDOWS_DDR3_TEMPERATURE_READINGS_RAW_CMD;
        String command = StringUtil.apendStrings(mShell, " ", ddr3_raw_command);
        status = executeIPMICommand(command, "GetDDR3Temp");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get ddr3 temperature ok:{}", status.getSummary());
            return status.getSummary();
        }
        logger.debug("get ddr3 temperature exit code={}", status.getExitCode());
        return null;
    }


    /**
     * Same flow as the readings getter, with the high-limits command.
     */
    @Override
    public synchronized String getDDR3TemperatureHighLimits() {
        if (!mHasIPMI) {
            return null;
        }
        IPluginState status = new PluginStateImpl();
        String ddr3_raw_command = PlatformUtil.isLinux() ? LINUX_DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD
                : WINDOWS_DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD;
        String command = StringUtil.apendStrings(mShell, " ", ddr3_raw_command);
        status = executeIPMICommand(command, "GetDDR3TempHighLimits");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get ddr3 temperature ok:{}", status.getSummary());
            return status.getSummary();
        }
        logger.debug("get ddr3 temperature exit code={}", status.getExitCode());
        return null;
    }

    /**
     * Passes slave and offset to the tool as hex with a 0x prefix and 0x01 between them. The whole
     * summary is parsed as one hex number and narrowed, so "C8" gives 200 and then byte -56;
     * unparsable text returns null.
     */
    @Override
    public synchronized Byte getPowerSupplyByte(byte slave_8bit, byte offset) {
        if (!mHasIPMI) {
            return null;
        }
        IPluginState status = new PluginStateImpl();
        String strSlave = "0x" + StringUtil.getTwoLetterByteValue(slave_8bit);
        String strOffset = "0x" + StringUtil.getTwoLetterByteValue(offset);
        String fru_raw_cmd = PlatformUtil.isLinux() ? LINUX_PowerSupply_READINGS_RAW_CMD
                : WINDOWS_PowerSupply_READINGS_RAW_CMD;
        String command = StringUtil.apendStrings(mShell, " ", fru_raw_cmd, " ",
                strSlave, " 0x01 ", strOffset);
        status = executeIPMICommand(command, "FRUPS");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get fru power supply byte ok:{}", status.getSummary());
            try {
                return (byte) Integer.parseInt(status.getSummary(), 16);
            } catch (NumberFormatException ex) {
                logger.error("Try to parse " + status.getSummary() + " into byte.", ex);
                return null;
            }
        }
        logger.debug("get fru power supply byte exit code={}", status.getExitCode());
        return null;
    }

    /**
     * Differs from getPowerSupplyByte in passing 0x02 instead of 0x01 and in handing the summary
     * to ByteUtil.parseBytesStringToBytes; a NumberFormatException from that returns null.
     */
    @Override
    public Byte[] getPowerSupplyWord(byte slave_8bit, byte offset) {
        if (!mHasIPMI) {
            return null;
        }
        IPluginState status = new PluginStateImpl();
        String strSlave = "0x" + StringUtil.getTwoLetterByteValue(slave_8bit);
        String strOffset = "0x" + StringUtil.getTwoLetterByteValue(offset);
        String fru_raw_cmd = PlatformUtil.isLinux() ? LINUX_PowerSupply_READINGS_RAW_CMD
                : WINDOWS_PowerSupply_READINGS_RAW_CMD;
        String command = StringUtil.apendStrings(mShell, " ", fru_raw_cmd, " ",
                strSlave, " 0x02 ", strOffset);
        status = executeIPMICommand(command, "FRUPS");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            String summary = status.getSummary();
            logger.debug("get power supply byte ok:{}", summary);
            try {
                return ByteUtil.parseBytesStringToBytes(summary);
            } catch (NumberFormatException ex) {
                logger.error("Try to parse " + summary + " into byte.", ex);
                return null;
            }
        }
        logger.debug("get fru power supply byte exit code={}", status.getExitCode());
        return null;
    }

}
