/*
 * Builds and sends OEM IPMI requests to a chassis management module and decodes the replies. Each
 * raw *Command method fills a byte payload, usually a sub-command byte followed by an index and
 * arguments. It passes that payload to setCommandAndData together with 0xC0 and a group byte, then
 * returns whatever the inherited ipmiInterface.send gives back. Each API method calls one of these
 * builders, and most of them throw IPMIException on a null reply. On completion code 0x00 the API
 * method turns the data into a boolean, number, string, Calendar or inner decoder object. The
 * inherited ipmiInterface must be set before any request is sent.
 */
package com.velvera.ipmi;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Every request goes out through the ipmiInterface field of IPMICommand. This class declares no
 * instance fields of its own, so one instance can issue any mix of these commands in any order.
 */
public class IPMICMMOEMCommand extends IPMICommand {

    /**
     * Named time-sync mode bytes for callers. getCMMTimeSyncMode returns the raw reply byte, so
     * comparing that byte with these values is up to the caller.
     */
    public final static byte CMM_TIME_MODE_LOCAL_TIME = 0;
    public final static byte CMM_TIME_MODE_NTP = 1;
    /**
     * Named mode bytes for setFanControlMode. The setter copies its argument into the payload
     * without a range check, so other values are sent unchanged.
     */
    public final static byte FAN_CONTROL_MODE_AUTOMATIC = 0;
    public final static byte FAN_CONTROL_MODE_MANUAL = 1;
    /**
     * Named bytes for setBladeMode, which forwards its argument directly into the payload.
     * getBladeMode returns the reply byte unmapped.
     */
    public static final byte BLADE_MODE_ENTERPRISE = 0;
    public static final byte BLADE_MODE_OFFICE = 1;
    /**
     * Values for the type argument of burstPowerControl. That byte is copied straight into payload
     * offset 1, after sub-command 0x1C.
     */
    public static final byte BURST_POWER_DOWN = 0;
    public static final byte BURST_POWER_UP = 1;
    public static final byte BURST_POWER_RESET = 2;
    public static final byte BURST_POWER_GRACEFUL_POWER_DOWN = 3;

    /**
     * The main methods pass null here and attach a live interface later through setIPMIInterface,
     * once a session has started.
     */
    public IPMICMMOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    //
    //  Raw Commands
    //
    public void COMMAND____________________() {
    }

    /**
     * Group 0x30 requests carry a sub-command byte first and, where one is needed, a blade index
     * second. This one sends sub-command 0x01 alone, and detectSIM reads four bytes from the
     * reply.
     */
    public IPMIMessage detectSIMCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x01;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Same group and shape as detectSIMCommand, with sub-command 0x02 in place of 0x01.
     * is3VPowerGood copies four reply bytes.
     */
    public IPMIMessage is3VPowerGoodCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x02;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Three-byte payload: sub-command 0x03, blade index, then the action byte. Both arguments are
     * forwarded without validation.
     */
    public IPMIMessage enableP12VCommand(byte bladeIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x03;
        data[1] = bladeIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Two-byte payload of sub-command and blade index. getPowerRequest returns the first reply
     * byte as the request state.
     */
    public IPMIMessage getPowerRequestCommand(byte bladeIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x04;
        data[1] = bladeIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Shares the three-byte layout of enableP12VCommand, with sub-command 0x05 and the action at
     * offset 2.
     */
    public IPMIMessage clearPowerRequestCommand(byte bladeIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x05;
        data[1] = bladeIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * KVM counterpart of getPowerRequestCommand, using sub-command 0x06 with the same two-byte
     * layout.
     */
    public IPMIMessage getKVMRequestCommand(byte bladeIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x06;
        data[1] = bladeIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * KVM counterpart of clearPowerRequestCommand under sub-command 0x07. The layout is
     * sub-command, blade index, then action.
     */
    public IPMIMessage clearKVMRequestCommand(byte bladeIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x07;
        data[1] = bladeIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * This builder and enableM2KVMCommand differ only in sub-command, 0x08 here and 0x09 there.
     * Both return the raw reply, and the matching API method reduces it to a boolean.
     */
    public IPMIMessage enableM1KVMCommand(byte bladeIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x08;
        data[1] = bladeIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x09. Its action byte is described in the Javadoc of enableM2KVM.
     */
    public IPMIMessage enableM2KVMCommand(byte bladeIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x09;
        data[1] = bladeIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Reset request keyed by blade index under sub-command 0x0A. resetBlade maps the completion
     * code to true or false.
     */
    public IPMIMessage resetBladeCommand(byte bladeIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x0A;
        data[1] = bladeIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x0B. isPowerSupplyOnForBlade hands the first reply byte back unchanged.
     */
    public IPMIMessage isPowerSupplyOnForBladeCommand(byte bladeIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x0B;
        data[1] = bladeIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x0C. getOverheat returns the first reply byte as is.
     */
    public IPMIMessage getOverheatCommand(byte bladeIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x0C;
        data[1] = bladeIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x0D, with the UID action as the third byte.
     */
    public IPMIMessage setBladeUIDCommand(byte bladeIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x0D;
        data[1] = bladeIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x0E, with the blade index at offset 1. requestKVM wraps this builder.
     */
    public IPMIMessage requestRemoteKVMCommand(byte bladeIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x0E;
        data[1] = bladeIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;

    }

    /**
     * The mode byte always lands at offset 3 because the two ASCII bytes 'F' and 'R' are fixed at
     * offsets 1 and 2 in every request. The Javadoc of setBladeReduceOrFullPower explains how mode
     * values select blades.
     */
    public IPMIMessage setBladeReduceOrFullPowerCommand(byte mode) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4];
        data[0] = (byte) 0x12;
        data[1] = 'F';
        data[2] = 'R';
        data[3] = mode;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Only bladeBits[0] and bladeBits[1] are sent, as payload bytes 1 and 2. An array shorter than
     * two throws ArrayIndexOutOfBoundsException, and any extra elements are ignored.
     */
    public IPMIMessage checkIfEnoughPowerForBladesCommand(byte[] bladeBits) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x13;
        data[1] = bladeBits[0];
        data[2] = bladeBits[1];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x14 with no arguments. getPowerConsumptionStatus decodes six reply bytes into
     * three two-byte values.
     */
    public IPMIMessage getPowerConsumptionStatusCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x14;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x15 per blade. getBladeHWInfo wraps the entire reply array in a BladeHWInfo.
     */
    public IPMIMessage getBladeHWInfoCommand(byte bladeIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x15;
        data[1] = bladeIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group 0x31 holds the power-supply and fan requests, and its sub-commands restart at 0x01.
     * This one takes no arguments.
     */
    public IPMIMessage detectPowerSupplyCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x01;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x02 in group 0x31. getPowerSupplyStatus returns the first reply byte as status
     * bits.
     */
    public IPMIMessage getPowerSupplyStatusCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x02;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Payload is sub-command 0x03, power supply index, then action. setPowerSupplyFanSpeed
     * forwards its arguments here unchanged.
     */
    public IPMIMessage setPowerSupplyFanSpeedCommand(byte powerIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x03;
        data[1] = powerIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Same payload shape as setPowerSupplyFanSpeedCommand, but it goes to group 0x37 with
     * sub-command 0x02. main_fanCtrl sends its parsed -n and -s values through this builder.
     */
    public IPMIMessage testPowerSupplyFanSpeedCommand(byte powerIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x02;
        data[1] = powerIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x37, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x04 in group 0x31, followed by the supply index and the enable or disable byte.
     */
    public IPMIMessage enablePowerSupplyCommand(byte powerIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x04;
        data[1] = powerIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x06. getTotalRemainingPower converts the reply with
     * ByteUtility.twoBytesToIntMSB.
     */
    public IPMIMessage getTotalRemainingPowerCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x06;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * One request covers every supply's fan: only the speed byte follows sub-command 0x07.
     */
    public IPMIMessage setAllPowerSupplyFanSpeedCommand(byte speed) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x07;
        data[1] = speed;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The read uses sub-command 0x0E, while the matching write below uses 0x0D.
     */
    public IPMIMessage getPowerPolicyCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x0E;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The policy byte goes to offset 1 with no range check. setPSPowerPolicy throws on any
     * non-zero completion code.
     */
    public IPMIMessage setPowerPolicyCommand(byte policy) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x0D;
        data[1] = policy;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Fan control mode is written with 0x09 plus one mode byte and read back with 0x0A and no
     * argument.
     */
    public IPMIMessage setFanControlModeCommand(byte mode) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x09;
        data[1] = mode;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage getFanControlModeCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x0A;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group 0x32 covers the InfiniBand requests. This one sends the index and the action after
     * sub-command 0x01.
     */
    public IPMIMessage enableInfiniBandPowerCommand(byte bandIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x01;
        data[1] = bandIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x32, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x02 with the module index only.
     */
    public IPMIMessage resetInfiniBandCommand(byte bandIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x02;
        data[1] = bandIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x32, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x03 with no arguments. getInfinibandPresent returns the first reply byte.
     */
    public IPMIMessage getInfiniBandPresentCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x03;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x32, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x04. getInfinibandAllSensors and getInfiniBandSensors both send this request
     * and differ only in how they read the six-byte reply.
     */
    public IPMIMessage getInfiniBandAllSensorsCommand(byte bandIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x04;
        data[1] = bandIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x32, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group 0x33 serves the gigabit switch. Sub-commands 0x01 to 0x03 handle reset, power and
     * status, and 0x05 onward handle network, credential, time and boot settings.
     */
    public IPMIMessage resetGigabitSwitchCommand(byte switchIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x01;
        data[1] = switchIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x02, followed by the switch index and the power action.
     */
    public IPMIMessage enableGigabitSwitchPowerCommand(byte switchIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x02;
        data[1] = switchIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x03. getGigabitSwitchStatus returns the first reply byte.
     */
    public IPMIMessage getGigabitSwitchStatusCommand(byte switchIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x03;
        data[1] = switchIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The caller's param becomes the first payload byte, so this single builder can reach any item
     * it names in group 0x36.
     */
    public IPMIMessage getSystemInfoCommand(byte param) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x36, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group 0x37 collects test requests. This one sends sub-command 0x01 with the blade index and
     * the LED action.
     */
    public IPMIMessage testBladeErrorLEDCommand(byte bladeIndex, byte action) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x01;
        data[1] = bladeIndex;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x37, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group 0x34 holds CMM-wide settings such as slot, time, other CMM IP, sync mode, UTC offset,
     * NTP and blade mode. The first payload byte selects the setting; 1 here reads the slot.
     */
    public IPMIMessage getCMMSlotCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 1;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The parameters arrive year first but are written in reverse, from seconds at offset 1 to
     * year at offset 7. setCMMTime supplies them already BCD-encoded.
     */
    public IPMIMessage SetCMMTimeCommand(byte year, byte month, byte date, byte day, byte hr, byte min, byte sec) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[7 + 1];
        data[0] = 2;
        data[1] = sec;
        data[2] = min;
        data[3] = hr;
        data[4] = day;
        data[5] = date;
        data[6] = month;
        data[7] = year;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 3. getCMMTime decodes the reply as seven BCD fields, seconds first, with an
     * optional eighth busy byte.
     */
    public IPMIMessage getCMMTimeCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 3;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Six-byte payload: sub-command, switch index, then the address copied from offset 2. ip may
     * hold at most four bytes or arraycopy throws, and a shorter array leaves the remaining
     * payload bytes at zero.
     */
    public IPMIMessage setGBIPCommand(byte gbIndex, byte[] ip) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[6];
        data[0] = (byte) 0x05;
        data[1] = gbIndex;
        System.arraycopy(ip, 0, data, 2, ip.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Same layout as setGBIPCommand, under sub-command 0x06.
     */
    public IPMIMessage setGBNetMaskCommand(byte gbIndex, byte[] netMask) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[6];
        data[0] = (byte) 0x06;
        data[1] = gbIndex;
        System.arraycopy(netMask, 0, data, 2, netMask.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Same layout as setGBIPCommand, under sub-command 0x07.
     */
    public IPMIMessage setGBGateWayCommand(byte gbIndex, byte[] gateWay) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[6];
        data[0] = (byte) 0x07;
        data[1] = gbIndex;
        System.arraycopy(gateWay, 0, data, 2, gateWay.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Length-prefixed string: offset 2 holds the byte count cast to byte, and the bytes follow
     * from offset 3. A 5-byte name therefore produces an 8-byte payload.
     */
    public IPMIMessage setGBUsernameCommand(byte gbIndex, byte[] username) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + username.length];
        data[0] = (byte) 0x08;
        data[1] = gbIndex;
        data[2] = (byte) username.length;
        System.arraycopy(username, 0, data, 3, username.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Same length-prefixed layout as setGBUsernameCommand, under sub-command 0x09.
     */
    public IPMIMessage setGBPasswordCommand(byte gbIndex, byte[] password) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + password.length];
        data[0] = (byte) 0x09;
        data[1] = gbIndex;
        data[2] = (byte) password.length;
        System.arraycopy(password, 0, data, 3, password.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Ten-byte payload: sub-command and switch index, followed by eight time fields from seconds
     * through century. setGBTime fills these fields with plain binary values.
     */
    public IPMIMessage setGBTimeCommand(byte gbIndex, byte sec, byte min, byte hour, byte day, byte date, byte month, byte year, byte century) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1 + 1 + 8];
        data[0] = (byte) 0x0A;
        data[1] = gbIndex;
        data[2] = sec;
        data[3] = min;
        data[4] = hour;
        data[5] = day;
        data[6] = date;
        data[7] = month;
        data[8] = year;
        data[9] = century;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x11 with only the switch index. setGBCommit maps its completion code to a
     * boolean.
     */
    public IPMIMessage setGBCommitCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x11;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x13, followed by the switch index and the mode byte. getGBIPModeCommand reads
     * the mode back with 0x17.
     */
    public IPMIMessage setGBIPModeCommand(byte gbIndex, byte mode) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x13;
        data[1] = gbIndex;
        data[2] = mode;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x14 with the switch index only.
     */
    public IPMIMessage setGBResetToDefaultCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x14;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x15 with the switch index and the image index. getGBBootUpImageCommand reads
     * the index back with 0x18.
     */
    public IPMIMessage setGBBootUpImageCommand(byte gbIndex, byte imageIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x15;
        data[1] = gbIndex;
        data[2] = imageIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x16 with the switch index only.
     */
    public IPMIMessage setGBRestartCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x16;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x17. getGBIPMode takes the mode from reply offset 1.
     */
    public IPMIMessage getGBIPModeCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x17;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x18. getGBBootUpImage also takes its value from reply offset 1.
     */
    public IPMIMessage getGBBootUpImageCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x18;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The address, mask and gateway getters use sub-commands 0x0B to 0x0D. Their replies are read
     * as a leading length byte followed by four octets at offsets 1 to 4.
     */
    public IPMIMessage getGBIPCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x0B;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x0C. The reply has the same layout as for getGBIPCommand.
     */
    public IPMIMessage getGBNetMaskCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x0C;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x0D. The reply has the same layout as for getGBIPCommand.
     */
    public IPMIMessage getGBGatewayCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x0D;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The username (0x0E) and password (0x0F) getters return a length byte followed by that many
     * string bytes.
     */
    public IPMIMessage getGBUsernameCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x0E;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x0F with the switch index.
     */
    public IPMIMessage getGBPasswordCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x0F;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x10. getGBTime reads the reply as a length byte followed by eight binary time
     * fields.
     */
    public IPMIMessage getGBTimeCommand(byte gbIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x10;
        data[1] = gbIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x06 in group 0x34. getCMMOtherIP reads four octets from reply offsets 0 to 3.
     */
    public IPMIMessage getOtherCMMIPCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x06;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x09 with no arguments. getCMMTimeSyncMode returns the first reply byte.
     */
    public IPMIMessage getCMMTimeSyncModeCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x09;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x0A. isCMMSupportIPMB treats only a first reply byte of 0x01 as true.
     */
    public IPMIMessage isCMMSupportIPMBCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x0A;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Graceful power-down sits in blade group 0x30 under sub-command 0x10, apart from the burst
     * variant at 0x1C.
     */
    public IPMIMessage gracefulPowerDownBladeCommand(byte bladeIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x10;
        data[1] = bladeIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x08 in group 0x37, followed by the caller's bytes verbatim. An empty array
     * sends the sub-command byte alone.
     */
    public IPMIMessage testReplyCommand(byte[] bytes) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1 + bytes.length];
        data[0] = 0x08;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x37, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group 0x66, passing null rather than an empty array as the data.
     */
    public IPMIMessage getBIOSFirmwareStateCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = null;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x66, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group 0x67 with the caller's byte as the only payload. The no-argument overload below goes
     * to group 0x37 with sub-command 0x3C instead.
     */
    public IPMIMessage getPCA9xxxSlaveAddrCommand(byte state) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = state;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x67, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage getPCA9xxxSlaveAddrCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 0x3C;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x37, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Five-byte payload: sub-command 0x09, blade index and device slave address, then the fixed
     * address and length bytes marked inline. Every read asks for 8 bytes starting at 0.
     */
    public IPMIMessage getPCA9xxxInfoCommand(byte bladeIndex, byte slaveAddr) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[5];
        data[0] = 0x09;
        data[1] = bladeIndex;
        data[2] = slaveAddr;
        data[3] = (byte) 0x00;                    // Addr
        data[4] = (byte) 0x08;                    // data length
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x37, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x0C in group 0x37 with no further bytes.
     */
    public IPMIMessage getPCA955StatisticCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 0x0C;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x37, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Payload is sub-command 0x40, the two offset bytes in the order given, then the FRU bytes.
     * offset must hold at least two elements.
     */
    public IPMIMessage writeMiddlePlaneFRUCommand(byte[] offset, byte[] fru) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1 + 2 + fru.length];
        data[0] = 0x40;
        data[1] = offset[0];
        data[2] = offset[1];
        System.arraycopy(fru, 0, data, 3, fru.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x37, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Read counterpart under 0x3F: the two offset bytes and a one-byte count. The reply is
     * returned unparsed.
     */
    public IPMIMessage readMiddlePlaneFRUCommand(byte[] offset, byte bytesToRead) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1 + 2 + 1];
        data[0] = 0x3F;
        data[1] = offset[0];
        data[2] = offset[1];
        data[3] = bytesToRead;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x37, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * In group 0x38, sub-command 1 reads the setting and 2 writes it. The write appends the bytes
     * that setKeyBoardMouseSetting takes from KeyBoardMouseSetting.toRaw.
     */
    public IPMIMessage getKeyboardMouseSettingCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 1;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x38, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage setKeyboardMouseSettingCommand(byte[] setting) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1 + setting.length];
        data[0] = 2;
        System.arraycopy(setting, 0, data, 1, setting.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x38, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The UTC offset is read with 0x0C and written with 0x0D plus a single offset byte.
     */
    public IPMIMessage getUTCOffsetCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x0C;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage setUTCOffsetCommand(byte offset) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x0D;
        data[1] = offset;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * 0x0E reads the primary NTP server and 0x0F the secondary. The matching API methods decode
     * each whole reply as a string.
     */
    public IPMIMessage getNTPServerPrimaryCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x0E;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage getNTPServerSecondaryCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x0F;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The server name follows sub-command 0x10 with no length prefix. It is encoded with the
     * platform default charset, and getBytes runs twice, once for the size and once for the copy.
     */
    public IPMIMessage setNTPServerPrimaryCommand(String server) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1 + server.getBytes().length];
        data[0] = (byte) 0x10;
        System.arraycopy(server.getBytes(), 0, data, 1, server.getBytes().length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Same layout as the primary setter, under sub-command 0x11.
     */
    public IPMIMessage setNTPServerSecondaryCommand(String server) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1 + server.getBytes().length];
        data[0] = (byte) 0x11;
        System.arraycopy(server.getBytes(), 0, data, 1, server.getBytes().length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x14 with no arguments.
     */
    public IPMIMessage setNTPModeCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x14;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Null names become empty strings, so they contribute zero bytes. The layout is 0x15, ntp1's
     * length, ntp1's bytes, then ntp2's bytes with no length of their own. For "ab" and "c" the
     * payload is 0x15, 0x02, 'a', 'b', 'c'.
     */
    public IPMIMessage setAllNTPServerCommand(String ntp1, String ntp2) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        if (ntp1 == null) {
            ntp1 = "";
        }
        if (ntp2 == null) {
            ntp2 = "";
        }
        byte ntp1Length = (byte) ntp1.length();
        byte ntp2Length = (byte) ntp2.length();
        byte[] data = new byte[2 + ntp1Length + ntp2Length];
        data[0] = (byte) 0x15;
        data[1] = ntp1Length;
        System.arraycopy(ntp1.getBytes(), 0, data, 2, ntp1Length);
        System.arraycopy(ntp2.getBytes(), 0, data, 2 + ntp1Length, ntp2Length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Same as the two-name overload, with the UTC offset inserted at offset 1. This moves ntp1's
     * length to offset 2 and the names to offset 3 onward. setAllNTPServer uses this overload.
     */
    public IPMIMessage setAllNTPServerCommand(byte UTCOffset, String ntp1, String ntp2) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        if (ntp1 == null) {
            ntp1 = "";
        }
        if (ntp2 == null) {
            ntp2 = "";
        }
        byte ntp1Length = (byte) ntp1.length();
        byte ntp2Length = (byte) ntp2.length();
        byte[] data = new byte[3 + ntp1Length + ntp2Length];
        data[0] = (byte) 0x15;
        data[1] = UTCOffset;
        data[2] = ntp1Length;
        System.arraycopy(ntp1.getBytes(), 0, data, 3, ntp1Length);
        System.arraycopy(ntp2.getBytes(), 0, data, 3 + ntp1Length, ntp2Length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x19 with one mode byte. The BLADE_MODE_* constants name the two values.
     */
    public IPMIMessage setBladeModeCommand(byte bladeMode) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x19;
        data[1] = bladeMode;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x1A. getBladeMode returns the first reply byte.
     */
    public IPMIMessage getBladeModeCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x1A;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group 0x42. The channel takes the first byte and the message bytes follow unchanged, so
     * channel 0x02 is sent as 0x82.
     */
    public IPMIMessage sendMessageOEMCommand(byte channel, byte[] messageData) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1 + messageData.length];
        data[0] = channel;
        data[0] |= 0x80;    // set bit 7 of the channel byte
        System.arraycopy(messageData, 0, data, 1, messageData.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x42, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x12 in group 0x34. clearBusyFlag throws on any non-zero completion code.
     */
    public IPMIMessage clearBusyFlagCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x12;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group 0x40 with a one-byte payload whose value alone encodes the boolean.
     */
    public IPMIMessage setEnabledNormalFunctionCommand(boolean isEnabled) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        if (isEnabled) {
            data[0] = (byte) 0x05;
        } else {
            data[0] = (byte) 0x06;
        }
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x40, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The name bytes follow the blade index with no length prefix, whereas the reply to
     * getBladeNameCommand is read with a length byte first.
     */
    public IPMIMessage setBladeNameCommand(byte bladeIndex, byte[] bladeName) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2 + bladeName.length];
        data[0] = (byte) 0x17;
        data[1] = bladeIndex;
        System.arraycopy(bladeName, 0, data, 2, bladeName.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0x18. getBladeName decodes the reply as a length byte followed by the name
     * bytes.
     */
    public IPMIMessage getBladeNameCommand(byte bladeIndex) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x18;
        data[1] = bladeIndex;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Payload is 0x1C, the burst type, then one byte per blade index, so three blades make a
     * five-byte request.
     */
    public IPMIMessage burstPowerControlCommand(byte type, byte[] bladeIndexes) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2 + bladeIndexes.length];
        data[0] = (byte) 0x1C;
        data[1] = type;
        System.arraycopy(bladeIndexes, 0, data, 2, bladeIndexes.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x30, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sub-command 0xF0 in group 0x36. DeviceStructureInfoManager.fromRaw parses the reply.
     */
    public IPMIMessage getStructureMetaDataCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0xF0;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x36, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Six-byte payload: 0xF1, device type, two offset bytes, two length bytes. Both arrays need at
     * least two elements; getSystemInfoByBatch fills them with ByteUtility.intTo2Bytes.
     */
    public IPMIMessage getSystemInfoByBatchCommand(byte type, byte[] offset, byte[] length) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[6];
        data[0] = (byte) 0xF1;
        data[1] = type;
        data[2] = offset[0];
        data[3] = offset[1];
        data[4] = length[0];
        data[5] = length[1];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x36, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * All six payload bytes are fixed, so the request is identical every time. getMidPlaneFRUData
     * parses the reply with FRUInfo.fromRaw.
     */
    public IPMIMessage getMidPlaneFRUCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[6];
        data[0] = (byte) 0x31;
        data[1] = (byte) 0xA0;
        data[2] = (byte) 0x03;
        data[3] = (byte) 0x04;
        data[4] = (byte) 0x00;
        data[5] = (byte) 0xFF;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x37, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //
    //  APIs
    //
    public void API_________________________________() {
    }

    /**
     * detect SIM in a chassis command.
     *
     * @return
     * @throws IPMIException
     */
    public byte[] detectSIM() throws IPMIException {
        // Copies exactly the first four reply bytes. A reply with fewer than four data bytes makes
        // arraycopy throw IndexOutOfBoundsException instead of an IPMIException.
        IPMIMessage resMessage = detectSIMCommand();
        if (resMessage == null) {
            throw new IPMIException("call detectSIMCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            byte[] sim = new byte[4];
            System.arraycopy(resMessage.data, 0, sim, 0, sim.length);
            return sim;
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     * Check 3V power good for CMM on a chassis command.
     *
     * @return
     * @throws IPMIException
     */
    public byte[] is3VPowerGood() throws IPMIException {
        // Decodes the reply the same way as detectSIM, returning the first four reply bytes.
        IPMIMessage resMessage = is3VPowerGoodCommand();
        if (resMessage == null) {
            throw new IPMIException("call is3VPowerGoodCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            byte[] sim = new byte[4];
            System.arraycopy(resMessage.data, 0, sim, 0, sim.length);
            return sim;
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     *
     * @param bladeIndex
     * @param action
     * @return the status byte (0 or 1), or 99 for any other result
     * @throws IPMIException
     */
    public int enableP12V(byte bladeIndex, byte action) throws IPMIException {
        // Maps the reply to an int: a first byte of 0 or 1 passes through, while any other byte,
        // or a non-zero completion code, yields 0x63, i.e. 99. Only a missing reply throws.
        IPMIMessage resMessage = enableP12VCommand(bladeIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call enableP12VCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            if (resMessage.data[0] == 0x00) {
                return 0;
            } else if (resMessage.data[0] == 0x01) {
                return 1;
            } else {
                return 0x63;
            }
        }
        return 0x63;
    }

    /**
     * Returns the first reply byte unchanged. A non-zero completion code throws with the text from
     * GlobalDefine.getCompletionCodeString.
     */
    public byte getPowerRequest(byte bladeIndex) throws IPMIException {
        IPMIMessage resMessage = getPowerRequestCommand(bladeIndex);
        if (resMessage == null) {
            throw new IPMIException("call getPowerRequestCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     * Clear power request for blade by CMM on command.
     *
     * @param bladeIndex
     * @param action     Select parameters: 00 -- Clear Blade Request; 01 -- Request Blade On; 02 -- Request Blade Off;
     * @return
     * @throws IPMIException
     */
    public boolean clearPowerRequest(byte bladeIndex, byte action) throws IPMIException {
        // A non-zero completion code returns false rather than throwing. Only a missing reply
        // raises IPMIException.
        IPMIMessage resMessage = clearPowerRequestCommand(bladeIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call clearPowerRequestCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get KVM Request by LED blade on command.
     *
     * @param bladeIndex
     * @return Return Value: 00 -- No Power Request; 01 -- Blade Request KVM On; 02 -- Blade Request KVM Off;
     * @throws IPMIException
     */
    public byte getKVMRequest(byte bladeIndex) throws IPMIException {
        // Returns the raw state byte listed in the Javadoc above. Error completion codes throw
        // with their text.
        IPMIMessage resMessage = getKVMRequestCommand(bladeIndex);
        if (resMessage == null) {
            throw new IPMIException("call getKVMRequestCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     * Clear KVM request for blade by CMM on command
     *
     * @param bladeIndex
     * @param action     "00 -- Clear Blade 01 Request;  01 -- Request Blade 01 KVM On;  02 -- Request Blade 01 KVM Off"
     * @return
     * @throws IPMIException
     */
    public boolean clearKVMRequest(byte bladeIndex, byte action) throws IPMIException {
        // Failure by completion code returns false. A null reply throws.
        IPMIMessage resMessage = clearKVMRequestCommand(bladeIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call clearKVMRequestCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enable or disable M1 KVM circuit command.
     *
     * @param bladeIndex
     * @param action
     * @return
     * @throws IPMIException
     */
    public boolean enableM1KVM(byte bladeIndex, byte action) throws IPMIException {
        // Returns true only for completion code 0x00.
        IPMIMessage resMessage = enableM1KVMCommand(bladeIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call enableM1KVMCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enable or disable M2 KVM circuit command.
     *
     * @param bladeIndex
     * @param action     00 -- Release KVM circuit on a blade 01, 01 -- Enable KVM circuit on a blade 01
     * @return
     * @throws IPMIException
     */
    public boolean enableM2KVM(byte bladeIndex, byte action) throws IPMIException {
        // Same completion-code handling as enableM1KVM.
        IPMIMessage resMessage = enableM2KVMCommand(bladeIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call enableM2KVMCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reset blade command.
     *
     * @param bladeIndex
     * @return
     * @throws IPMIException
     */
    public boolean resetBlade(byte bladeIndex) throws IPMIException {
        // Returns false on a non-zero completion code. The reply data is not read.
        IPMIMessage resMessage = resetBladeCommand(bladeIndex);
        if (resMessage == null) {
            throw new IPMIException("call resetBladeCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Request Remote KVM on a chassis command
     *
     * @param bladeIndex
     * @return
     * @throws IPMIException
     */
    public boolean requestKVM(byte bladeIndex) throws IPMIException {
        // A null reply throws with the API method's own name, requestKVM.
        IPMIMessage resMessage = requestRemoteKVMCommand(bladeIndex);
        if (resMessage == null) {
            throw new IPMIException("call requestKVM failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Query if PowerSupply is on for blade.
     *
     * @param bladeIndex
     * @return bit set: 1 -- On; reset 0 -- Off
     * @throws IPMIException
     */
    public byte isPowerSupplyOnForBlade(byte bladeIndex) throws IPMIException {
        // Hands back the whole first reply byte, so callers test the documented bit themselves.
        IPMIMessage resMessage = isPowerSupplyOnForBladeCommand(bladeIndex);
        if (resMessage == null) {
            throw new IPMIException("call isPowerSupplyOnForBladeCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     * @param bladeIndex
     * @return bit set: 1 -- Overheat; reset 0 -- Normal
     * @throws IPMIException
     */
    public byte getOverheat(byte bladeIndex) throws IPMIException {
        // Same decoding as isPowerSupplyOnForBlade: the first reply byte, or an exception carrying
        // the completion-code text.
        IPMIMessage resMessage = getOverheatCommand(bladeIndex);
        if (resMessage == null) {
            throw new IPMIException("call getOverheatCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     * Set Blade UID on command.
     *
     * @param bladeIndex
     * @param action     00 -- Set UID Led Off, 01 -- Set UID Led On
     * @return
     * @throws IPMIException
     */
    public boolean setBladeUID(byte bladeIndex, byte action) throws IPMIException {
        // Boolean result from the completion code alone.
        IPMIMessage resMessage = setBladeUIDCommand(bladeIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call setBladeUIDCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Detect Power Supply.
     *
     * @return 01 -- Detected
     * @throws IPMIException
     */
    public byte detectPowerSupply() throws IPMIException {
        // Returns the first reply byte. A non-zero completion code throws.
        IPMIMessage resMessage = detectPowerSupplyCommand();
        if (resMessage == null) {
            throw new IPMIException("call detectPowerSupplyCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     * Get Power Supply Status.
     *
     * @return the power supply status bits
     * @throws IPMIException
     */
    public byte getPowerSupplyStatus() throws IPMIException {
        // Returns the first reply byte as status bits. A non-zero completion code throws with its
        // text.
        IPMIMessage resMessage = getPowerSupplyStatusCommand();
        if (resMessage == null) {
            throw new IPMIException("call getPowerSupplyStatusCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     * Set Power Supply Fan Speed.
     *
     * @param bladeIndex
     * @param action     00 - 100%, 01 - 80%, 02 - 60%, 03 - 40%, 04 - Default (Normal) speed
     * @return
     * @throws IPMIException
     */
    public boolean setPowerSupplyFanSpeed(byte bladeIndex, byte action) throws IPMIException {
        // Returns false for a non-zero completion code.
        IPMIMessage resMessage = setPowerSupplyFanSpeedCommand(bladeIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call setPowerSupplyFanSpeedCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Test set power supply Fan speed.
     *
     * @param bladeIndex
     * @param action
     * @return
     * @throws IPMIException
     */
    public boolean testPowerSupplyFanSpeed(byte bladeIndex, byte action) throws IPMIException {
        // A null reply reports the name of setPowerSupplyFanSpeedCommand, although this method
        // sent the group 0x37 test request.
        IPMIMessage resMessage = testPowerSupplyFanSpeedCommand(bladeIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call setPowerSupplyFanSpeedCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enable Power Supply.
     *
     * @param bladeIndex
     * @param action     00 -- disable Bit, 01 -- enable Bit
     * @return
     * @throws IPMIException
     */
    public boolean enablePowerSupply(byte bladeIndex, byte action) throws IPMIException {
        // Boolean result from the completion code alone.
        IPMIMessage resMessage = enablePowerSupplyCommand(bladeIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call enablePowerSupplyCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get total remaining power.
     *
     * @return remaining power defined by oem command
     * @throws IPMIException
     */
    public int getTotalRemainingPower() throws IPMIException {
        // Any non-zero completion code throws with a fixed message rather than the completion-code
        // text used by neighbouring getters.
        IPMIMessage resMessage = getTotalRemainingPowerCommand();
        if (resMessage == null) {
            throw new IPMIException("call getTotalRemainingPowerCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            int remainingPower = ByteUtility.twoBytesToIntMSB(resMessage.data);
            return remainingPower;
        } else {
            throw new IPMIException("call getTotalRemainingPowerCommand failed");
        }
    }

    /**
     * Set all Power Supply Fan Speed.
     *
     * @param speed <ul>
     *              <li>00 - 100%</li>
     *              <li>01 - 80%</li>
     *              <li>02 - 60%</li>
     *              <li>03 - 40%</li>
     *              <li>04 - Default (Normal) speed</li>
     *              </ul>
     * @return
     * @throws IPMIException
     */
    public boolean setAllPowerSupplyFanSpeed(byte speed) throws IPMIException {
        // Unlike most boolean setters here, a failure throws rather than returning false, so this
        // method returns true or throws.
        IPMIMessage resMessage = setAllPowerSupplyFanSpeedCommand(speed);
        if (resMessage == null) {
            throw new IPMIException("call setAllPowerSupplyFanSpeedCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call setAllPowerSupplyFanSpeedCommand failed");
        }
    }

    /**
     * Enable or disable infiniband power command.
     *
     * @param bandIndex
     * @param action
     * @return
     * @throws IPMIException
     */
    public boolean enableInfinibandPower(byte bandIndex, byte action) throws IPMIException {
        // Returns false on a non-zero completion code. A null reply throws with the name
        // setInfiniBandPowerCommand.
        IPMIMessage resMessage = enableInfiniBandPowerCommand(bandIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call setInfiniBandPowerCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reset infiniband command.
     *
     * @param bandIndex
     * @return
     * @throws IPMIException
     */
    public boolean resetInfiniband(byte bandIndex) throws IPMIException {
        // Boolean result from the completion code alone.
        IPMIMessage resMessage = resetInfiniBandCommand(bandIndex);
        if (resMessage == null) {
            throw new IPMIException("call resetInfiniBandCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get infiniband present.
     *
     * @return
     * @throws IPMIException
     */
    public byte getInfinibandPresent() throws IPMIException {
        // Returns the first reply byte unchanged.
        IPMIMessage resMessage = getInfiniBandPresentCommand();
        if (resMessage == null) {
            throw new IPMIException("call getInfiniBandPresentCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     * Get infiniband all sensors, include VVDD, 3v3 AUX, 1v8, 3v3, 1v2, temperature
     *
     * @param bandIndex
     * @return
     * @throws IPMIException
     */
    public byte[] getInfinibandAllSensors(byte bandIndex) throws IPMIException {
        // Copies the first six reply bytes raw. getInfiniBandSensors decodes the same reply into
        // scaled values.
        IPMIMessage resMessage = getInfiniBandAllSensorsCommand(bandIndex);
        if (resMessage == null) {
            throw new IPMIException("call getInfiniBandAllSensorsCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            byte[] byte6 = new byte[6];
            System.arraycopy(resMessage.data, 0, byte6, 0, byte6.length);
            return byte6;
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     * @param switchIndex
     * @return
     */
    public boolean resetGigabitSwitch(byte switchIndex) throws IPMIException {
        // Boolean result from the completion code alone.
        IPMIMessage resMessage = resetGigabitSwitchCommand(switchIndex);
        if (resMessage == null) {
            throw new IPMIException("call resetGigabitSwitchCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Release or enable gigabit switch power.
     */
    public boolean enableGigabitSwitchPower(byte switchIndex, byte action) throws IPMIException {
        // Returns false on a non-zero completion code.
        IPMIMessage resMessage = enableGigabitSwitchPowerCommand(switchIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call enableGigabitSwitchPower failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param switchIndex
     * @return
     * @throws IPMIException
     */
    public byte getGigabitSwitchStatus(byte switchIndex) throws IPMIException {
        // Returns the first reply byte. A non-zero completion code throws with its text.
        IPMIMessage resMessage = getGigabitSwitchStatusCommand(switchIndex);
        if (resMessage == null) {
            throw new IPMIException("call getGigabitSwitchStatusCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    public InfiniBandSensors getInfiniBandSensors(byte bandIndex) throws IPMIException {
        // The reply must hold exactly six data bytes. Any other length throws "Raw data error"
        // even when the completion code is 0x00.
        IPMIMessage resMessage = getInfiniBandAllSensorsCommand(bandIndex);
        if (resMessage == null) {
            throw new IPMIException("call getInfiniBandAllSensorsCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            InfiniBandSensors infiniBandSensors = new InfiniBandSensors();
            if (infiniBandSensors.fromRaw(resMessage.data)) {
                return infiniBandSensors;
            } else {
                throw new IPMIException("Raw data error");
            }
        } else {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }

    /**
     * Holds one decoded set of sensor readings. The fields stay 0.0 until fromRaw succeeds, and
     * raw then refers to the reply array itself, not to a copy.
     */
    class InfiniBandSensors {

        byte[] raw;
        public double vvdd;
        public double v3_3v_AUX;
        public double v1_8v;
        public double v3_3v;
        public double v1_2v;
        public double temperature;             // C

        public InfiniBandSensors() {

        }

        public boolean fromRaw(byte[] raw) {
            // Rejects any length other than six before touching the fields, so a failed call
            // leaves the earlier values in place.
            if (raw.length != 6) {
                return false;
            }

            this.raw = raw;
            // Each byte is read unsigned and scaled linearly by its own factor over 256. A vvdd
            // byte of 0x80 gives 128 × 3.333 / 256 = 1.6665.
            vvdd = (raw[0] & 0xFF) * 3.333 / 256.0;
            v3_3v_AUX = (raw[1] & 0xFF) * 3.333 / 256.0;
            v1_8v = (raw[2] & 0xFF) * 6.66 / 256.0;
            // v3_3v uses factor 16, so a byte of 0xD3 (211) reads 211 × 16 / 256 = 13.1875.
            v3_3v = (raw[3] & 0xFF) * 16 / 256.0;
            v1_2v = (raw[4] & 0xFF) * 3.6 / 256.0;
            // Temperature is the unsigned byte with no scaling, so 0xFF reads as 255, not -1.
            temperature = raw[5] & 0xFF;
            return true;
        }
    }

    /**
     * Enable or disable the test of Blade Error LED on a chassis command.
     *
     * @param bladeIndex the blade number to test
     * @param action 00 -- turn a Blade LED ON 01 -- turn a Blade LED Off  (Error LED is Amber)
     * @return
     * @throws IPMIException
     */
    public boolean testBladeErrorLED(byte bladeIndex, byte action) throws IPMIException {
        // Returns true only for completion code 0x00.
        IPMIMessage resMessage = testBladeErrorLEDCommand(bladeIndex, action);
        if (resMessage == null) {
            throw new IPMIException("call testBladeErrorLEDCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get CMM Slot on a chassis command.
     *
     * @return
     * @throws IPMIException
     */
    public int getCMMSlot() throws IPMIException {
        // The slot is data[0] widened to int. Non-zero completion codes throw a fixed message.
        IPMIMessage resMessage = getCMMSlotCommand();
        if (resMessage == null) {
            throw new IPMIException("call getCMMSlot failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException("return an error data from getCMMSlot");
        }
    }

    /**
     * Get CMM Time on command.
     *
     * @return
     * @throws IPMIException
     */
    public String getCMMTime() throws IPMIException {
        IPMIMessage resMessage = getCMMTimeCommand();
        if (resMessage == null) {
            throw new IPMIException("call getCMMTime failed");
        }

        if (resMessage.completionCode == 0x00) {
            // An eight-byte reply whose last byte is 1 means the CMM is busy synchronising its
            // clock. Seven-byte replies skip this check.
            if (resMessage.data.length == 8) {
                if (resMessage.data[7] == 1) {
                    throw new IPMIException("Cannot get CMM time! CMM is busy for time synchronization. \nPlease retry later.");
                }
            }
            // The fields are BCD, seconds first. Month is turned into Calendar's zero-based month,
            // so BCD 0x12 decodes to 12 and becomes 11.
            int sec = ByteUtility.bcdToInt(resMessage.data[0]);
            int min = ByteUtility.bcdToInt(resMessage.data[1]);
            int hr = ByteUtility.bcdToInt(resMessage.data[2]);
            int day = ByteUtility.bcdToInt(resMessage.data[3]);
            int date = ByteUtility.bcdToInt(resMessage.data[4]);
            int month = ByteUtility.bcdToInt(resMessage.data[5]) - 1;
            int year = ByteUtility.bcdToInt(resMessage.data[6]);

            // Calendar.getInstance starts from the current time, and set() leaves its millisecond
            // field untouched. Only two year digits are stored, so year byte 0x14 becomes 2000 +
            // 14.
            Calendar c = Calendar.getInstance();
            c.set(2000 + year, month, date, hr, min, sec);
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String dateStr = f.format(c.getTime());
            return dateStr;

        } else {
            throw new IPMIException("return an error data from getCMMTime");
        }
    }

    public Calendar getCMMTimeByCalendar() throws IPMIException {
        IPMIMessage resMessage = getCMMTimeCommand();
        if (resMessage == null) {
            throw new IPMIException("call getCMMTime failed");
        }

        if (resMessage.completionCode == 0x00) {
            // Decodes the same BCD layout as getCMMTime and returns the Calendar instead of a
            // formatted string.
            int sec = ByteUtility.bcdToInt(resMessage.data[0]);
            int min = ByteUtility.bcdToInt(resMessage.data[1]);
            int hr = ByteUtility.bcdToInt(resMessage.data[2]);
            int day = ByteUtility.bcdToInt(resMessage.data[3]);
            int date = ByteUtility.bcdToInt(resMessage.data[4]);
            int month = ByteUtility.bcdToInt(resMessage.data[5]) - 1;
            int year = ByteUtility.bcdToInt(resMessage.data[6]);

            Calendar c = Calendar.getInstance();
            c.set(2000 + year, month, date, hr, min, sec);
            return c;

        } else {
            throw new IPMIException("return an error data from getCMMTime");
        }
    }

    /**
     * Set CMM Time on command.
     *
     * @param c The time to set.
     * @return
     * @throws IPMIException
     */
    public boolean setCMMTime(Calendar c) throws IPMIException {
        // Each Calendar field is converted to BCD, e.g. 45 seconds becomes 0x45. DAY_OF_WEEK is
        // sent in Calendar's numbering, 1 for Sunday through 7 for Saturday, and the year as its
        // offset from 2000.
        int yyyy = c.get(Calendar.YEAR);
        byte sec = ByteUtility.intToBCD(c.get(Calendar.SECOND));
        byte min = ByteUtility.intToBCD(c.get(Calendar.MINUTE));
        byte hr = ByteUtility.intToBCD(c.get(Calendar.HOUR_OF_DAY));
        byte day = ByteUtility.intToBCD(c.get(Calendar.DAY_OF_WEEK));
        byte date = ByteUtility.intToBCD(c.get(Calendar.DATE));
        byte month = ByteUtility.intToBCD(c.get(Calendar.MONTH) + 1);
        byte year = ByteUtility.intToBCD(c.get(Calendar.YEAR) - 2000);

        IPMIMessage resMessage = SetCMMTimeCommand(year, month, date, day, hr, min, sec);
        if (resMessage == null) {
            throw new IPMIException("call setCMMTime failed");
        }

        // Returns true or throws; this method never returns false.
        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("return an error data from setCMMTime");
        }
    }

    /**
     * Entry point that delegates only to main_baldeName.
     */
    public static void main(String[] args) {
        main_baldeName(args);
    }

    public static void main_baldeName(String[] args) {
        // Builds a session config with privilege byte 0x04 and starts a session. The command
        // object receives its interface only after startup returns non-null.
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("172.31.10.186");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);

        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMICMMOEMCommand ipmiCMMOEMCommand = new IPMICMMOEMCommand(null);

        IPMIInterface rmcp = sessionController.startup(config);

        if (rmcp != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiCMMOEMCommand.setIPMIInterface(rmcp);
            try {
                // Reads the structure metadata table and prints the entry for
                // DEVICE_TYPE_BLADESENSOR.
                DeviceStructureInfoManager m = ipmiCMMOEMCommand.getStructureMetaData();
                DeviceStructureInfo info = m.getDeviceStructureInfo(DeviceStructureInfoManager.DEVICE_TYPE_BLADESENSOR);
                System.out.println(info.type);
                System.out.println(info.structureNumber);
                System.out.println(info.structureLength);
            } catch (IPMIException ex) {
                ex.printStackTrace();
            }

            // The session is closed on both the success and the IPMIException path, because the
            // catch only prints.
            sessionController.closeSession();
        } else {
            MessageCenter.getInstance().put("Network error");
        }
    }

    public static void main_test(String[] args) {
        // Same session setup as main_baldeName, then prints the power-consumption figures and the
        // hardware info of blade index 8.
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.1.216");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);

        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMICMMOEMCommand ipmiCMMOEMCommand = new IPMICMMOEMCommand(null);

        IPMIInterface rmcp = sessionController.startup(config);

        if (rmcp != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiCMMOEMCommand.setIPMIInterface(rmcp);
            try {
                PowerConsumptionStatus p = ipmiCMMOEMCommand.getPowerConsumptionStatus();
                System.out.println("totalPower = " + p.totalPower);
                System.out.println("serverBladePowerReserved = " + p.serverBladePowerReserved);
                System.out.println("peripheralPowerReserved = " + p.peripheralPowerReserved);

                BladeHWInfo bladeHWInfo = ipmiCMMOEMCommand.getBladeHWInfo((byte) 0x08);
                System.out.println(bladeHWInfo.toString());
            } catch (IPMIException ex) {
                ex.printStackTrace();
            }

            sessionController.closeSession();
        } else {
            MessageCenter.getInstance().put("Network error");
        }
    }

    //Usage: PSFANCTRL -ip 192.168.1.115 -u ADMIN -p ADMIN -n 1 -s 0x05
    public static void main_fanCtrl(String[] args) throws Exception {
        // Parsing defaults. All five flags must appear, because only an argument count of exactly
        // 10, i.e. five flag/value pairs, is accepted.
        String ip = "";
        String u = "";
        String p = "";
        int n = 0;
        int s = 0;

        if (args.length == 10) {
            // Walks the arguments two at a time, taking each flag's value from the next slot. A
            // repeated flag overwrites its earlier value.
            for (int i = 0; i < args.length; i += 2) {
                if (args[i].equals("-ip")) {
                    ip = args[i + 1];
                } else if (args[i].equals("-u")) {
                    u = args[i + 1];
                } else if (args[i].equals("-p")) {
                    p = args[i + 1];
                } else if (args[i].equals("-n")) {
                    // -n is parsed as decimal. A non-numeric value throws NumberFormatException
                    // out of main_fanCtrl.
                    n = Integer.parseInt(args[i + 1]);
                } else if (args[i].equals("-s")) {
                    // The speed must be exactly four characters, such as 0x05. The first two
                    // characters are skipped and the rest is parsed as hex, so 0x05 gives 5 and
                    // 0xFF gives 255, which is sent as byte 0xFF.
                    if (args[i + 1].length() == 4) {
                        s = new BigInteger(args[i + 1].substring(2), 16).intValue();
                    } else {
                        System.out.println("Incorrect fan speed value (0x00 -- 0xFF)!");
                        System.exit(0);
                    }
                } else {
                    System.out.println("Unknown command: " + args[i]);
                    usage();
                    System.exit(0);
                }
            }
        } else {
            usage();
            System.exit(0);
        }

        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ip);
        config.setUserName(u);
        config.setPassword(p);
        config.setPrivilege((byte) 0x04);

        IPMICMMOEMCommand ipmiCMMOEMCommand = new IPMICMMOEMCommand(null);
        // The factory receives the command object. A null controller ends the run with nothing
        // sent.
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiCMMOEMCommand);
        if (sessionController == null) {
            return;
        }

        // Sends through the group 0x37 test builder. Only a null reply produces a message.
        IPMIMessage resMessage = ipmiCMMOEMCommand.testPowerSupplyFanSpeedCommand((byte) n, (byte) s);
        if (resMessage == null) {
            System.out.println("Set power supply fan speed command failed!");
        }

        sessionController.closeSession();
    }

    /**
     * Printed on a wrong argument count or an unknown flag, and both paths then call
     * System.exit(0).
     */
    private static void usage() {
        System.out.println("Usage: PSFANCTRL -ip 192.168.1.115 -u ADMIN -p ADMIN -n 1 -s 0x05");
        System.out.println("-ip\tThe IP address of a CMM to connect.");
        System.out.println("-u\tA valid username which has the administration privilege.");
        System.out.println("-p\tPassword.");
        System.out.println("-n\tThe Power Supply number.");
        System.out.println("-s\tThe fan speed value (0x00 -- 0xFF).");
    }

    /**
     * Set gigabit switch IP
     *
     * @param gbIndex
     * @param ip      A valid IP string.
     * @return
     * @throws IPMIException
     */
    public boolean setGBIP(byte gbIndex, String ip) throws IPMIException {
        // Validates with IPMILanCommand.isIPAddress, then splits the string on dots into four
        // octets. The byte cast keeps the low eight bits, so 200 is stored as byte -56, which is
        // 0xC8 on the wire.
        byte[] data = new byte[4];

        if (IPMILanCommand.isIPAddress(ip) == false) {
            throw new IPMIException("IP format error!");
        }

        StringTokenizer st = new StringTokenizer(ip, ".");
        // Fewer than four tokens throws. Tokens after the fourth are ignored.
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens() == false) {
                throw new IPMIException("IP format error!");
            } else {
                String z = st.nextToken();
                data[i] = (byte) Integer.parseInt(z);
            }
        }

        IPMIMessage resMessage = setGBIPCommand(gbIndex, data);
        if (resMessage == null) {
            throw new IPMIException("call Set GB IP failed");
        }

        // Returns false on a non-zero completion code. Only a missing reply or a malformed string
        // throws.
        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set gigabit switch subnet mask
     *
     * @param gbIndex
     * @param netMask A valid mask string.
     * @return
     * @throws IPMIException
     */
    public boolean setGBNetMask(byte gbIndex, String netMask) throws IPMIException {
        // Checked with the same isIPAddress test used for addresses, then split into four octets
        // exactly as in setGBIP.
        byte[] data = new byte[4];

        if (IPMILanCommand.isIPAddress(netMask) == false) {
            throw new IPMIException("netmask format error!");
        }

        StringTokenizer st = new StringTokenizer(netMask, ".");
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens() == false) {
                throw new IPMIException("netmask format error!");
            } else {
                String z = st.nextToken();
                data[i] = (byte) Integer.parseInt(z);
            }
        }

        IPMIMessage resMessage = setGBNetMaskCommand(gbIndex, data);
        if (resMessage == null) {
            throw new IPMIException("call Set GB Netmask failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set gigabit switch gateway
     *
     * @param gbIndex
     * @param gateway A valid gateway string.
     * @return
     * @throws IPMIException
     */
    public boolean setGBGateway(byte gbIndex, String gateway) throws IPMIException {
        // Parsed exactly as in setGBIP, including the byte cast of each octet.
        byte[] data = new byte[4];

        if (IPMILanCommand.isIPAddress(gateway) == false) {
            throw new IPMIException("gateway format error!");
        }

        StringTokenizer st = new StringTokenizer(gateway, ".");
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens() == false) {
                throw new IPMIException("gateway format error!");
            } else {
                String z = st.nextToken();
                data[i] = (byte) Integer.parseInt(z);
            }
        }

        IPMIMessage resMessage = setGBGateWayCommand(gbIndex, data);
        if (resMessage == null) {
            throw new IPMIException("call Set GB gateway failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set gigabit switch username
     *
     * @param gbIndex
     * @param username
     * @return
     * @throws IPMIException
     */
    public boolean setGBUsername(byte gbIndex, String username) throws IPMIException {
        // Encoded with the platform default charset. The raw builder adds the one-byte length
        // prefix.
        byte[] data = username.getBytes();
        IPMIMessage resMessage = setGBUsernameCommand(gbIndex, data);
        if (resMessage == null) {
            throw new IPMIException("call Set GB username failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set gigabit switch password
     *
     * @param gbIndex
     * @param password
     * @return
     * @throws IPMIException
     */
    public boolean setGBPassword(byte gbIndex, String password) throws IPMIException {
        // Same encoding and length prefixing as setGBUsername.
        byte[] data = password.getBytes();
        IPMIMessage resMessage = setGBPasswordCommand(gbIndex, data);
        if (resMessage == null) {
            throw new IPMIException("call Set GB password failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set gigabit switch time
     *
     * @param gbIndex
     * @param c
     * @return
     * @throws IPMIException
     */
    public boolean setGBTime(byte gbIndex, Calendar c) throws IPMIException {
        // The fields go out as plain binary, not BCD, so 45 seconds is sent as 0x2D. month is
        // shifted from Calendar's zero-based value to 1–12.
        byte sec = (byte) c.get(Calendar.SECOND);
        byte min = (byte) c.get(Calendar.MINUTE);
        byte hour = (byte) c.get(Calendar.HOUR_OF_DAY);
        byte day = (byte) c.get(Calendar.DAY_OF_WEEK);
        byte date = (byte) c.get(Calendar.DATE);
        byte month = (byte) (c.get(Calendar.MONTH) + 1);
        int yyyy = c.get(Calendar.YEAR);
        byte year = 0;
        byte centry = 0;
        // Years from 2000 on use century 20 and the remainder, earlier years century 19, so 1999
        // is sent as 19 and 99.
        if (yyyy >= 2000) {
            centry = 20;
            year = (byte) (yyyy - 2000);
        } else {
            centry = 19;
            year = (byte) (yyyy - 1900);
        }

        IPMIMessage resMessage = setGBTimeCommand(gbIndex, sec, min, hour, day, date, month, year, centry);
        if (resMessage == null) {
            throw new IPMIException("call Set GB time failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set GB commit
     *
     * @param gbIndex
     * @return
     * @throws IPMIException
     */
    public boolean setGBCommit(byte gbIndex) throws IPMIException {
        // Boolean result from the completion code alone.
        IPMIMessage resMessage = setGBCommitCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call set GB Commit failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set gigabit switch IP mode
     *
     * @param gbIndex
     * @param mode
     * @return
     * @throws IPMIException
     */
    public boolean setGBIPMode(byte gbIndex, byte mode) throws IPMIException {
        // Returns false on a non-zero completion code.
        IPMIMessage resMessage = setGBIPModeCommand(gbIndex, mode);
        if (resMessage == null) {
            throw new IPMIException("call set GB IP Mode failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reset gigabit switch to default
     *
     * @param gbIndex
     * @return
     * @throws IPMIException
     */
    public boolean setGBResetToDefault(byte gbIndex) throws IPMIException {
        // Boolean result from the completion code alone.
        IPMIMessage resMessage = setGBResetToDefaultCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call set GB reset to default failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set gigabit switch boot up image
     *
     * @param gbIndex
     * @param imageIndex
     * @return
     * @throws IPMIException
     */
    public boolean setGBBootUpImage(byte gbIndex, byte imageIndex) throws IPMIException {
        // Boolean result from the completion code alone.
        IPMIMessage resMessage = setGBBootUpImageCommand(gbIndex, imageIndex);
        if (resMessage == null) {
            throw new IPMIException("call set GB Boot Up Image failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restart gigabit switch
     *
     * @param gbIndex
     * @return
     * @throws IPMIException
     */
    public boolean setGBRestart(byte gbIndex) throws IPMIException {
        // Boolean result from the completion code alone.
        IPMIMessage resMessage = setGBRestartCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call set GB Restart failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The mode is the second reply byte, data[1], and the first byte is skipped. Failures throw
     * messages that differ only by their trailing digit.
     */
    public byte getGBIPMode(byte gbIndex) throws IPMIException {
        IPMIMessage resMessage = getGBIPModeCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call get GB IP Mode failed 1");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[1];
        } else {
            throw new IPMIException("call get GB IP Mode failed 2");
        }
    }

    /**
     * Like getGBIPMode, this returns reply byte 1.
     */
    public byte getGBBootUpImage(byte gbIndex) throws IPMIException {
        IPMIMessage resMessage = getGBBootUpImageCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call get GB Boot Up Image failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[1];
        } else {
            throw new IPMIException("call get GB Boot Up Image failed");
        }
    }

    public String getGBIP(byte gbIndex) throws IPMIException {
        IPMIMessage resMessage = getGBIPCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call get GB IP failed");
        }

        if (resMessage.completionCode == 0x00) {
            // Skips the leading length byte and prints offsets 1 to 4 as unsigned decimal, so an
            // octet byte of 0xC0 shows as 192 rather than -64.
            byte length = resMessage.data[0];

            int p1 = resMessage.data[1] & 0xFF;
            int p2 = resMessage.data[2] & 0xFF;
            int p3 = resMessage.data[3] & 0xFF;
            int p4 = resMessage.data[4] & 0xFF;
            String ip = "" + p1 + "." + p2 + "." + p3 + "." + p4;
            return ip;
        } else {
            throw new IPMIException("call get GB IP failed");
        }
    }

    public String getGBNetMask(byte gbIndex) throws IPMIException {
        IPMIMessage resMessage = getGBNetMaskCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call get GB NetMask failed");
        }

        if (resMessage.completionCode == 0x00) {
            // Same decoding as getGBIP: four unsigned octets after the length byte.
            byte length = resMessage.data[0];

            int p1 = resMessage.data[1] & 0xFF;
            int p2 = resMessage.data[2] & 0xFF;
            int p3 = resMessage.data[3] & 0xFF;
            int p4 = resMessage.data[4] & 0xFF;
            String ip = "" + p1 + "." + p2 + "." + p3 + "." + p4;
            return ip;
        } else {
            throw new IPMIException("call get GB NetMask failed");
        }
    }

    public String getGBGateway(byte gbIndex) throws IPMIException {
        IPMIMessage resMessage = getGBGatewayCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call get GB Gateway failed");
        }

        if (resMessage.completionCode == 0x00) {
            // Same decoding as getGBIP.
            byte length = resMessage.data[0];

            int p1 = resMessage.data[1] & 0xFF;
            int p2 = resMessage.data[2] & 0xFF;
            int p3 = resMessage.data[3] & 0xFF;
            int p4 = resMessage.data[4] & 0xFF;
            String ip = "" + p1 + "." + p2 + "." + p3 + "." + p4;
            return ip;
        } else {
            throw new IPMIException("call get GB Gateway failed");
        }
    }

    public String getGBUsername(byte gbIndex) throws IPMIException {
        IPMIMessage resMessage = getGBUsernameCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call get GB username failed");
        }

        if (resMessage.completionCode == 0x00) {
            // The first byte gives the string length, and that many bytes from offset 1 are
            // decoded with the default charset. A reply shorter than that length makes arraycopy
            // throw.
            byte length = resMessage.data[0];
            byte[] data = new byte[length];
            System.arraycopy(resMessage.data, 1, data, 0, data.length);
            return new String(data);
        } else {
            throw new IPMIException("call get GB username failed");
        }
    }

    public String getGBPassword(byte gbIndex) throws IPMIException {
        IPMIMessage resMessage = getGBPasswordCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call get GB password failed");
        }

        if (resMessage.completionCode == 0x00) {
            // Same length-prefixed decoding as getGBUsername.
            byte length = resMessage.data[0];
            byte[] data = new byte[length];
            System.arraycopy(resMessage.data, 1, data, 0, data.length);
            return new String(data);
        } else {
            throw new IPMIException("call get GB password failed");
        }
    }

    public Calendar getGBTime(byte gbIndex) throws IPMIException {
        IPMIMessage resMessage = getGBTimeCommand(gbIndex);
        if (resMessage == null) {
            throw new IPMIException("call get GB time failed");
        }

        if (resMessage.completionCode == 0x00) {
            // An empty reply throws. Otherwise the reply is a length byte followed by eight binary
            // fields, so century 20 and year 14 give 20 × 100 + 14, and month is shifted to
            // Calendar's zero-based form.
            if (resMessage.data.length == 0) {
                throw new IPMIException("GB Time data error. Length = 0");
            }

            byte length = resMessage.data[0];
            byte sec = resMessage.data[1];
            byte min = resMessage.data[2];
            byte hour = resMessage.data[3];
            byte day = resMessage.data[4];
            byte date = resMessage.data[5];
            byte month = resMessage.data[6];
            byte year = resMessage.data[7];
            byte century = resMessage.data[8];

            Calendar c = Calendar.getInstance();
            c.set(century * 100 + year, month - 1, date, hour, min, sec);
            return c;
        } else {
            throw new IPMIException("call get GB time failed");
        }
    }

    public String getCMMOtherIP() throws IPMIException {
        IPMIMessage resMessage = getOtherCMMIPCommand();
        if (resMessage == null) {
            throw new IPMIException("call get CMM other IP failed");
        }

        if (resMessage.completionCode == 0x00) {
            // Four octets at offsets 0 to 3, each masked to 0–255 before printing. There is no
            // length byte here.
            String ip = "" + (resMessage.data[0] & 0xFF) + "." + (resMessage.data[1] & 0xFF) + "." + (resMessage.data[2] & 0xFF) + "." + (resMessage.data[3] & 0xFF);
            return ip;
        } else {
            throw new IPMIException("call get CMM other IP failed");
        }
    }

    /**
     * Returns true or throws, never false.
     */
    public boolean gracefulPowerDownBlade(byte bladeIndex) throws IPMIException {
        IPMIMessage resMessage = gracefulPowerDownBladeCommand(bladeIndex);
        if (resMessage == null) {
            throw new IPMIException("call graceful shutdown failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call graceful shutdown failed");
        }
    }

    /**
     * Returns the first reply byte. A non-zero completion code throws.
     */
    public byte getPSPowerPolicy() throws IPMIException {
        IPMIMessage resMessage = getPowerPolicyCommand();
        if (resMessage == null) {
            throw new IPMIException("call get Power Policy failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException("call get Power Policy failed");
        }
    }

    /**
     * Returns true or throws.
     */
    public boolean setPSPowerPolicy(byte policy) throws IPMIException {
        IPMIMessage resMessage = setPowerPolicyCommand(policy);
        if (resMessage == null) {
            throw new IPMIException("call set Power Policy failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call set Power Policy failed");
        }
    }

    /**
     * Returns true or throws, so the mode byte is only confirmed by completion code 0x00.
     */
    public boolean setFanControlMode(byte mode) throws IPMIException {
        IPMIMessage resMessage = setFanControlModeCommand(mode);
        if (resMessage == null) {
            throw new IPMIException("call set Fan Control Mode failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call set Fan Control Mode failed");
        }
    }

    /**
     * Returns the first reply byte unmapped.
     */
    public byte getFanControlMode() throws IPMIException {
        IPMIMessage resMessage = getFanControlModeCommand();
        if (resMessage == null) {
            throw new IPMIException("call get Fan Control Mode failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException("call get Fan Control Mode failed");
        }
    }

    /**
     * Returns the first reply byte without mapping it to the CMM_TIME_MODE_* names.
     */
    public byte getCMMTimeSyncMode() throws IPMIException {
        IPMIMessage resMessage = getCMMTimeSyncModeCommand();
        if (resMessage == null) {
            throw new IPMIException("call getCMMTimeSyncModeCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException("call getCMMTimeSyncModeCommand failed");
        }
    }

    public boolean isCMMSupportIPMB() throws IPMIException {
        IPMIMessage resMessage = isCMMSupportIPMBCommand();
        if (resMessage == null) {
            throw new IPMIException("call isCMMSupportIPMB failed");
        }

        if (resMessage.completionCode == 0x00) {
            // Only a first reply byte of exactly 0x01 counts as true; every other value is false.
            if (resMessage.data[0] == 0x01) {
                return true;
            } else {
                return false;
            }
        } else {
            throw new IPMIException("call isCMMSupportIPMB failed");
        }
    }

    /**
     * Checks whether there is enough power for the blades marked in bladeBits (bit set: blade should be on,
     * bit clear: blade should be off).
     */
    public boolean checkIfEnoughPowerForBlades(byte[] bladeBits) throws IPMIException {
        IPMIMessage resMessage = checkIfEnoughPowerForBladesCommand(bladeBits);
        if (resMessage == null) {
            throw new IPMIException("call checkIfEnoughPowerForBlades failed");
        }

        if (resMessage.completionCode == 0x00) {
            // As in isCMMSupportIPMB, only 0x01 in the first reply byte means enough power.
            if (resMessage.data[0] == 0x01) {
                return true;
            } else {
                return false;
            }
        } else {
            throw new IPMIException("call checkIfEnoughPowerForBlades failed");
        }
    }

    /**
     * Plain holder of three power figures. As a non-static inner class, it can be created only
     * through an IPMICMMOEMCommand instance.
     */
    public class PowerConsumptionStatus {

        public int totalPower;
        public int serverBladePowerReserved;
        public int peripheralPowerReserved;
    }

    public PowerConsumptionStatus getPowerConsumptionStatus() throws IPMIException {
        IPMIMessage resMessage = getPowerConsumptionStatusCommand();
        if (resMessage == null) {
            throw new IPMIException("call readPowerConsumptionStatusCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            PowerConsumptionStatus p = new PowerConsumptionStatus();
            // Reads three two-byte values in wire order: total, peripheral, server blade. Offsets
            // 2–3 therefore feed peripheralPowerReserved and 4–5 feed serverBladePowerReserved,
            // unlike the field order. The * 1 leaves each value unchanged.
            p.totalPower = ByteUtility.twoBytesToIntMSB(new byte[]{resMessage.data[0], resMessage.data[1]}) * 1;
            p.peripheralPowerReserved = ByteUtility.twoBytesToIntMSB(new byte[]{resMessage.data[2], resMessage.data[3]}) * 1;
            p.serverBladePowerReserved = ByteUtility.twoBytesToIntMSB(new byte[]{resMessage.data[4], resMessage.data[5]}) * 1;
            return p;
        } else {
            // Unlike the other getters, a non-zero completion code yields null instead of an
            // exception, so callers must check for it.
            return null;
        }
    }

    /**
     * Wraps the raw hardware-info reply and decodes each field by fixed offset on every getter
     * call. Nothing is checked at construction, so most getters reach into raw directly.
     */
    public class BladeHWInfo {

        byte[] raw;

        public BladeHWInfo(byte[] raw) {
            this.raw = raw;
        }

        /**
         * Bit 0 of raw[0] is the readiness flag. Most getters return "unknown" while it is clear.
         */
        public boolean isDataReady() {
            return (raw[0] & 0x01) == 1;
        }

        /**
         * Returns the motherboard signature byte as hex.
         *
         * @return
         */
        public String getSignature() {
            if (isDataReady() == false) {
                return "unknown";
            }
            // The signature byte also selects how getCPUID and getMemorySize read the rest of the
            // record.
            return ByteUtility.byteToHex(raw[1]);
        }

        public String getPowerConsumption() {
            if (isDataReady() == false) {
                return "unknown";
            }
            // Power is raw[2] in 25 W steps, so a byte of 8 reads as 200W.
            return "" + (raw[2] * 25) + "W";
        }

        public String getCPUID() {
            if (isDataReady() == false) {
                return "unknown";
            }
            // Signatures 0xB2, 0xB6 and 0xBC are checked first and win regardless of raw[3] and
            // raw[4]. Otherwise the pair (raw[3], raw[4]) is matched in order, e.g. 0xA5 with 0x06
            // gives Nehalem-EP D0, and an unmatched pair gives "undefined".
            if (raw[1] == (byte) 0xB2 || raw[1] == (byte) 0xB6 || raw[1] == (byte) 0xBC) {
                return "AMD Opteron";
            } else if (raw[3] == 0x61 && raw[4] == 0x0F) {
                return "Dempsey B0";
            } else if (raw[3] == 0x62 && raw[4] == 0x0F) {
                return "Dempsey B1";
            } else if (raw[3] == 0x63 && raw[4] == 0x0F) {
                return "Dempsey B2";
            } else if (raw[3] == 0x64 && raw[4] == 0x0F) {
                return "Dempsey C1";
            } else if (raw[3] == 0x65 && raw[4] == 0x0F) {
                return "Dempsey D0";
            } else if (raw[3] == (byte) 0xF6 && raw[4] == 0x06) {
                return "Woodcrest B2";
            } else if (raw[3] == (byte) 0xFB && raw[4] == 0x06) {
                return "Woodcrest/Clovertown G0";
            } else if (raw[3] == (byte) 0xF7 && raw[4] == 0x06) {
                return "Clovertown B3";
            } else if (raw[3] == 0x76 && raw[4] == 0x06) {
                return "Harpertown/Wolfdale-DP C0";
            } else if (raw[3] == 0x7A && raw[4] == 0x06) {
                return "Harpertown/Wolfdale-DP E0";
            } else if (raw[3] == (byte) 0xA4 && raw[4] == 0x06) {
                return "Nehalem-EP C1";
            } else if (raw[3] == (byte) 0xA5 && raw[4] == 0x06) {
                return "Nehalem-EP D0";
            } else if (raw[3] == (byte) 0xC0 && raw[4] == 0x06) {
                return "Westmere";
            } else if (raw[3] == (byte) 0xC1 && raw[4] == 0x06) {
                return "Westmere";
            } else if (raw[3] == (byte) 0xC2 && raw[4] == 0x06) {
                return "Westmere";
            } else if (raw[3] == (byte) 0xC3 && raw[4] == 0x06) {
                return "Westmere";
            } else if (raw[3] == (byte) 0xA0 && raw[4] == 0x06) {
                return "Nehalem-EP";
            } else if (raw[3] == (byte) 0xA1 && raw[4] == 0x06) {
                return "Nehalem-EP";
            } else if (raw[3] == (byte) 0xA2 && raw[4] == 0x06) {
                return "Nehalem-EP";
            } else if (raw[3] == (byte) 0xA3 && raw[4] == 0x06) {
                return "Nehalem-EP";
            } else if (raw[3] == (byte) 0x90 && raw[4] == 0x0F) {
                return "AMD G34";
            } else if (raw[3] == (byte) 0x91 && raw[4] == 0x0F) {
                return "AMD G34";
            } else if (raw[3] == (byte) 0xD1 && raw[4] == 0x06) {
                return "Sandy Bridge";
            } else if (raw[3] == (byte) 0xD2 && raw[4] == 0x06) {
                return "Sandy Bridge";
            } else if (raw[3] == (byte) 0xD3 && raw[4] == 0x06) {
                return "Sandy Bridge";
            } else if (raw[3] == (byte) 0xD4 && raw[4] == 0x06) {
                return "Sandy Bridge";
            } else if (raw[3] == (byte) 0xD5 && raw[4] == 0x06) {
                return "Sandy Bridge";
            } else if (raw[3] == (byte) 0xD6 && raw[4] == 0x06) {
                return "Sandy Bridge";
            } else if (raw[3] == (byte) 0xD7 && raw[4] == 0x06) {
                return "Sandy Bridge";
            } else if (raw[3] == (byte) 0xD8 && raw[4] == 0x06) {
                return "Sandy Bridge";
            } else if (raw[3] == (byte) 0xD9 && raw[4] == 0x06) {
                return "Sandy Bridge";
            } else if (raw[3] == (byte) 0xDA && raw[4] == 0x06) {
                return "Sandy Bridge";
            } else if (raw[3] == (byte) 0xE0 && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xE1 && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xE2 && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xE3 && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xE4 && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xE5 && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xE6 && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xE7 && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xE8 && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xE9 && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xEA && raw[4] == 0x06) {
                return "Ivy Bridge";
            } else if (raw[3] == (byte) 0xF0 && raw[4] == 0x06) {
                return "Haswell";
            } else if (raw[3] == (byte) 0xF1 && raw[4] == 0x06) {
                return "Haswell";
            } else if (raw[3] == (byte) 0xF2 && raw[4] == 0x06) {
                return "Haswell";
            } else if (raw[3] == (byte) 0xF3 && raw[4] == 0x06) {
                return "Haswell";
            } else if (raw[3] == (byte) 0xF4 && raw[4] == 0x06) {
                return "Haswell";
            } else if (raw[3] == (byte) 0xF5 && raw[4] == 0x06) {
                return "Haswell";
            } else if (raw[3] == (byte) 0xF8 && raw[4] == 0x06) {
                return "Haswell";
            } else if (raw[3] == (byte) 0xF9 && raw[4] == 0x06) {
                return "Haswell";
            } else if (raw[3] == (byte) 0xFA && raw[4] == 0x06) {
                return "Haswell";
            } else if (raw[3] == (byte) 0x6F && raw[4] == 0x30) {
                return "Haswell";
            } else if (raw[3] == (byte) 0x6F && raw[4] == 0x40) {
                return "Broadwell";
            } else {
                return "undefined";
            }
        }

        public String getNumberOfCPUInstalled() {
            if (isDataReady() == false) {
                return "unknown";
            }
            // The CPU count is the byte printed in decimal.
            return "" + raw[5];
        }

        public String getCPUSpeeed() {
            if (isDataReady() == false) {
                return "unknown";
            }
            // raw[6] holds tenths of a GHz, printed with two decimals, so 25 gives 2.50Ghz and 31
            // gives 3.10Ghz.
            DecimalFormat d = new DecimalFormat("#.##");
            d.setMinimumFractionDigits(2);
            return d.format(raw[6] / 10.0) + "Ghz";
        }

        public String getMemorySize() {
            if (isDataReady() == false) {
                return "unknown";
            }
            String sizeStr = "";
            // Signatures 0xB1 to 0xB8 report memory in 256 MB units, so raw[7] = 16 gives 4096MB.
            if (raw[1] == (byte) 0xB1 || raw[1] == (byte) 0xB2 || raw[1] == (byte) 0xB3 || raw[1] == (byte) 0xB4 || raw[1] == (byte) 0xB5 || raw[1] == (byte) 0xB6 || raw[1] == (byte) 0xB7 || raw[1] == (byte) 0xB8) {
                sizeStr = ((raw[7] & 0xFF) * 256) + "MB";
            } else {
                // Bit 7 of raw[10] marks an extended size: raw[27] is the high byte and raw[7] the
                // low byte of a count of half gigabytes. raw[27] = 1 with raw[7] = 4 gives 260 ×
                // 0.5 = 130GB, and raw[7] = 5 gives 130.5GB.
                if ((byte) (raw[10] & 0x80) == (byte) 0x80) {
                    try {                                                               // high size byte at offset 27
                        int value = (raw[27] & 0xFF);
                        value <<= 8;
                        value += (raw[7] & 0xFF);
                        double size = value * 0.5;
                        if (Math.floor(size) == size) {
                            sizeStr = (int) size + "GB";
                        } else {
                            sizeStr = size + "GB";
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {                      // raw data too short
                        // Falls back to the 512 MB unit used when the flag is clear.
                        sizeStr = ((raw[7] & 0xFF) * 512) + "MB";
                    }
                } else {
                    // Without the flag, raw[7] counts 512 MB units, so 8 gives 4096MB.
                    sizeStr = ((raw[7] & 0xFF) * 512) + "MB";
                }
            }
            return sizeStr;
        }

        public String getNumberOfDIMMsInstalled() {
            if (isDataReady() == false) {
                return "unknown";
            }
            return "" + raw[8];
        }

        public String getMemorySpeed() {
            if (isDataReady() == false) {
                return "unknown";
            }
            String speed = null;
            // raw[9] is a speed code from 0 to 6 mapped to fixed strings. Code 90 instead reads
            // raw[28] to raw[30] through ByteUtility.fourBytesToIntByLSBFirst, with the fourth
            // byte left at zero.
            switch (raw[9]) {
                case 0:
                    speed = "533Mhz";
                    break;
                case 1:
                    speed = "667Mhz";
                    break;
                case 2:
                    speed = "800Mhz";
                    break;
                case 3:
                    speed = "1066Mhz";
                    break;
                case 4:
                    speed = "1333Mhz";
                    break;
                case 5:
                    speed = "1600Mhz";
                    break;
                case 6:
                    speed = "1866Mhz";
                    break;
                case 90:
                    byte[] m = new byte[4];
                    m[0] = raw[28];
                    m[1] = raw[29];
                    m[2] = raw[30];
                    speed = Integer.toString(ByteUtility.fourBytesToIntByLSBFirst(m)) + "Mhz";
                    break;
                default:
                    speed = "undefined";

            }
            return speed;
        }

        public String getNumberOfOnboardLan() {
            // Only a raw[10] of exactly zero gives "unknown". Otherwise the low seven bits are the
            // count, so 0x82 reports 2 and 0x80 reports 0; bit 7 is getMemorySize's extended-size
            // flag.
            if (isDataReady() == false || (byte) raw[10] == 0) {
                return "unknown";
            } else {
                return "" + (byte) (raw[10] & 0x7F);
            }
        }

        public int getNumberOfOnboardLanValue() {
            // Numeric form used by toFormatString. It is 0 when the record isn't ready or the low
            // seven bits are zero.
            if (isDataReady() == false || (byte) (raw[10] & 0x7F) <= 0) {
                return 0;
            } else {
                return (byte) (raw[10] & 0x7F);
            }
        }

        public String getMAC(int lanIndex) {
            if (isDataReady() == false) {
                return "unknown";
            }

            // Six bytes from raw[11] to raw[16], with lanIndex added to the last byte before the
            // byte cast. Index 1 on a base ending 0x1F gives 0x20, and 0xFF plus 1 wraps to 0x00
            // without carrying into raw[15].
            return ByteUtility.byteToHex(raw[11]) + ":" + ByteUtility.byteToHex(raw[12]) + ":" + ByteUtility.byteToHex(raw[13]) + ":" + ByteUtility.byteToHex(raw[14]) + ":" + ByteUtility.byteToHex(raw[15]) + ":" + ByteUtility.byteToHex((byte) (raw[16] + lanIndex));
        }

        public String getMBSerialNumber() {
            // Requires at least 27 bytes so that offsets 17 to 26 exist, and returns null
            // otherwise. The ten serial bytes start at offset 17, and this getter ignores the
            // ready flag.
            if (raw.length < 27) {
                return null;
            }

            byte[] serial = new byte[raw.length - 17];
            System.arraycopy(raw, 17, serial, 0, 10);
            return new String(serial);
        }

        public String getMAC3() {
            if (isDataReady() == false) {
                return "unknown";
            }

            // MAC 3 sits at raw[31..36]. An all-zero or all-0xFF block means the port is absent.
            if (raw[31] == 0x00 && raw[32] == 0x00 && raw[33] == 0x00 && raw[34] == 0x00 && raw[35] == 0x00 && raw[36] == 0x00) {
                return "not presented";
            } else if (raw[31] == (byte) 0xFF && raw[32] == (byte) 0xFF && raw[33] == (byte) 0xFF && raw[34] == (byte) 0xFF && raw[35] == (byte) 0xFF && raw[36] == (byte) 0xFF) {
                return "not presented";
            } else {
                return ByteUtility.byteToHex(raw[31]) + ":" + ByteUtility.byteToHex(raw[32]) + ":" + ByteUtility.byteToHex(raw[33]) + ":" + ByteUtility.byteToHex(raw[34]) + ":" + ByteUtility.byteToHex(raw[35]) + ":" + ByteUtility.byteToHex(raw[36]);
            }
        }

        public String getMAC4() {
            if (isDataReady() == false) {
                return "unknown";
            }

            // MAC 4 sits at raw[37..42], with the same absent rule as MAC 3.
            if (raw[37] == 0x00 && raw[38] == 0x00 && raw[39] == 0x00 && raw[40] == 0x00 && raw[41] == 0x00 && raw[42] == 0x00) {
                return "not presented";
            } else if (raw[37] == (byte) 0xFF && raw[38] == (byte) 0xFF && raw[39] == (byte) 0xFF && raw[40] == (byte) 0xFF && raw[41] == (byte) 0xFF && raw[42] == (byte) 0xFF) {
                return "not presented";
            } else {
                return ByteUtility.byteToHex(raw[37]) + ":" + ByteUtility.byteToHex(raw[38]) + ":" + ByteUtility.byteToHex(raw[39]) + ":" + ByteUtility.byteToHex(raw[40]) + ":" + ByteUtility.byteToHex(raw[41]) + ":" + ByteUtility.byteToHex(raw[42]);
            }
        }

        public String getMAC5() {
            // MAC 5 at raw[43..48] is optional, so a reply shorter than 49 bytes returns "unknown"
            // instead of being read.
            if (isDataReady() == false || raw.length < 49) {
                return "unknown";
            }

            if (raw[43] == 0x00 && raw[44] == 0x00 && raw[45] == 0x00 && raw[46] == 0x00 && raw[47] == 0x00 && raw[48] == 0x00) {
                return "not presented";
            } else if (raw[43] == (byte) 0xFF && raw[44] == (byte) 0xFF && raw[45] == (byte) 0xFF && raw[46] == (byte) 0xFF && raw[47] == (byte) 0xFF && raw[48] == (byte) 0xFF) {
                return "not presented";
            } else {
                return ByteUtility.byteToHex(raw[43]) + ":" + ByteUtility.byteToHex(raw[44]) + ":" + ByteUtility.byteToHex(raw[45]) + ":" + ByteUtility.byteToHex(raw[46]) + ":" + ByteUtility.byteToHex(raw[47]) + ":" + ByteUtility.byteToHex(raw[48]);
            }
        }

        /**
         * Builds the multi-line summary. The LAN section depends on the onboard count from
         * raw[10], and counts other than 1 or 2 print no LAN lines.
         */
        public String toFormatString() {
            String retStr = "" + "MB ID           = " + getSignature() + "\n"
                    + "Pwr Consumption = " + getPowerConsumption() + "\n"
                    + "CPUs            = " + getNumberOfCPUInstalled() + "\n"
                    + "CPU Type        = " + getCPUID() + "\n"
                    + "CPU Speed       = " + getCPUSpeeed() + "\n"
                    + "DIMMs           = " + getNumberOfDIMMsInstalled() + "\n"
                    + "Memory Size     = " + getMemorySize() + "\n"
                    + "Memory Speed    = " + getMemorySpeed() + "\n";

            int lanTotal = getNumberOfOnboardLanValue();
            String m3 = getMAC3();
            String m4 = getMAC4();
            String m5 = getMAC5();

            // With two onboard ports, MAC 3 and MAC 4 each add to the total when present. If MAC 3
            // equals LAN 2's address it is uncounted and hidden, so two onboard ports, a duplicate
            // MAC 3 and no MAC 4 report LANs = 2.
            if (getNumberOfOnboardLanValue() == 2) {
                if (!m3.contains("not presented")) {
                    lanTotal++;
                }
                if (!m4.contains("not presented")) {
                    lanTotal++;
                }

                if (true == m3.equalsIgnoreCase(getMAC(1))) {
                    // MAC 3 repeats LAN 2, so it is not counted as a separate LAN
                    lanTotal--;
                    m3 = "not presented";
                }

                retStr += "LANs            = " + lanTotal + "\n";

                // The onboard MACs come from getMAC(i), so LAN 2 is the base address with 1 added
                // to its last byte.
                for (int i = 0; i < getNumberOfOnboardLanValue(); i++) {
                    retStr += "LAN " + (i + 1) + " MAC       = " + getMAC(i) + "\n";
                }

                if (!m3.contains("not presented")) {
                    retStr += "LAN 3 MAC       = " + m3 + "\n";
                }
                if (!m4.contains("not presented")) {
                    retStr += "LAN 4 MAC       = " + m4 + "\n";
                }
            } else if (getNumberOfOnboardLanValue() == 1) {
                if (!m3.contains("not presented")) {
                    lanTotal++;
                }
                if (!m4.contains("not presented")) {
                    lanTotal++;
                }
                if (!m5.contains("not presented")) {
                    lanTotal++;
                }

                retStr += "LANs            = " + lanTotal + "\n";
                retStr += "LAN 1 MAC       = " + getMAC(0) + "\n";
                if (!m3.contains("not presented")) {
                    retStr += "LAN 2 MAC       = " + m3 + "\n";
                }
                if (!m4.contains("not presented")) {
                    retStr += "LAN 3 MAC       = " + m4 + "\n";
                }
                if (!m5.contains("not presented")) {
                    retStr += "LAN 4 MAC       = " + m5 + "\n";
                }
            }

            return retStr;
        }

        @Override
        public String toString() {
            // Debug layout printing the two derived LAN MACs, the serial number (null when the
            // reply is under 27 bytes) and the full raw hex.
            String retStr = "" + "Signature       = " + getSignature() + "\n"
                    + "Pwr Consumption = " + getPowerConsumption() + "\n"
                    + "CPUID           = " + getCPUID() + "\n"
                    + "CPUs            = " + getNumberOfCPUInstalled() + "\n"
                    + "CPU Speed       = " + getCPUSpeeed() + "\n"
                    + "Memory Size     = " + getMemorySize() + "\n"
                    + "DIMMs           = " + getNumberOfDIMMsInstalled() + "\n"
                    + "Memory Speed    = " + getMemorySpeed() + "\n"
                    + "LANs            = " + getNumberOfOnboardLan() + "\n"
                    + "LAN 1 MAC       = " + getMAC(0) + "\n"
                    + "LAN 2 MAC       = " + getMAC(1) + "\n"
                    + "MB serial No    = " + getMBSerialNumber() + "\n"
                    + "Raw             = " + ByteUtility.bytesToHex(raw);
            return retStr;
        }
    }

    /**
     * Passes the reply array to BladeHWInfo with no length or ready check. Callers see "unknown"
     * values while the ready bit is clear.
     */
    public BladeHWInfo getBladeHWInfo(byte bladeIndex) throws IPMIException {
        IPMIMessage resMessage = getBladeHWInfoCommand(bladeIndex);
        if (resMessage == null) {
            throw new IPMIException("call getBladeHWInfoCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            BladeHWInfo bladeHWInfo = new BladeHWInfo(resMessage.data);
            return bladeHWInfo;
        } else {
            throw new IPMIException("call getBladeHWInfoCommand failed");
        }
    }

    /**
     * Clear Busy Flag command.
     */
    public boolean clearBusyFlag() throws IPMIException {
        // Returns true or throws.
        IPMIMessage resMessage = clearBusyFlagCommand();
        if (resMessage == null) {
            throw new IPMIException("call clearBusyFlagCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call clearBusyFlagCommand failed");
        }
    }

    /**
     * Set setBladeReduceOrFullPower. If mode is 0xFF or 0x00, then set all BLADE high power mode or low power mode. if mode is 0x01..0x10, then set BLADE 01, 02 .. high power mode if mode is 0x81..0x90, then set BLADE 01, 02 .. low power mode
     */
    public boolean setBladeReduceOrFullPower(byte mode) throws IPMIException {
        // Returns false on a non-zero completion code. Only a missing reply throws.
        IPMIMessage resMessage = setBladeReduceOrFullPowerCommand(mode);
        if (resMessage == null) {
            throw new IPMIException("call setReduceOrFullPower failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A non-zero completion code and a reply that KeyBoardMouseSetting.fromRaw rejects both fall
     * through to the same exception.
     */
    public KeyBoardMouseSetting getKeyBoardMouseSetting() throws IPMIException {
        IPMIMessage resMessage = getKeyboardMouseSettingCommand();
        if (resMessage == null) {
            throw new IPMIException("call getKeyboardMouseSettingCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            KeyBoardMouseSetting km = new KeyBoardMouseSetting();
            boolean result = km.fromRaw(resMessage.data);
            if (result) {
                return km;
            }
        }

        throw new IPMIException("call getKeyboardMouseSettingCommand failed");
    }

    /**
     * km.toRaw() runs before anything is sent, so its bytes form the whole payload after
     * sub-command 2.
     */
    public boolean setKeyBoardMouseSetting(KeyBoardMouseSetting km) throws IPMIException {
        IPMIMessage resMessage = setKeyboardMouseSettingCommand(km.toRaw());
        if (resMessage == null) {
            throw new IPMIException("call setKeyboardMouseSettingCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call setKeyboardMouseSettingCommand failed");
        }
    }

    /**
     * Returns the first reply byte as the offset.
     */
    public byte getUTCOffset() throws IPMIException {
        IPMIMessage resMessage = getUTCOffsetCommand();
        if (resMessage == null) {
            throw new IPMIException("call getUTCOffsetCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException("call getUTCOffsetCommand failed");
        }
    }

    /**
     * Returns true or throws.
     */
    public boolean setUTCOffset(byte offset) throws IPMIException {
        IPMIMessage resMessage = setUTCOffsetCommand(offset);
        if (resMessage == null) {
            throw new IPMIException("call setUTCOffsetCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call setUTCOffsetCommand failed");
        }
    }

    public String getNTPServerPrimary() throws IPMIException {
        IPMIMessage resMessage = getNTPServerPrimaryCommand();
        if (resMessage == null) {
            throw new IPMIException("call getNTPServerPrimaryCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            // A one-byte reply of 0x01 is the busy signal. Any other reply is decoded whole with
            // the default charset.
            if (resMessage.data.length == 1) {
                if (resMessage.data[0] == 0x01) {
                    throw new IPMIException("CMM is busy for time synchronization. Please retry later.");
                }
            }
            return new String(resMessage.data);
        } else {
            throw new IPMIException("call getNTPServerPrimaryCommand failed");
        }
    }

    public String getNTPServerSecondary() throws IPMIException {
        IPMIMessage resMessage = getNTPServerSecondaryCommand();
        if (resMessage == null) {
            throw new IPMIException("call getNTPServerSecondaryCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            // Same busy check and decoding as getNTPServerPrimary.
            if (resMessage.data.length == 1) {
                if (resMessage.data[0] == 0x01) {
                    throw new IPMIException("CMM is busy for time synchronization. Please retry later.");
                }
            }
            return new String(resMessage.data);
        } else {
            throw new IPMIException("call getNTPServerSecondaryCommand failed");
        }
    }

    /**
     * Returns true or throws. The builder sends the name with no length prefix.
     */
    public boolean setNTPServerPrimary(String server) throws IPMIException {
        IPMIMessage resMessage = setNTPServerPrimaryCommand(server);
        if (resMessage == null) {
            throw new IPMIException("call setNTPServerPrimaryCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call setNTPServerPrimaryCommand failed");
        }
    }

    /**
     * Same handling as setNTPServerPrimary.
     */
    public boolean setNTPServerSecondary(String server) throws IPMIException {
        IPMIMessage resMessage = setNTPServerSecondaryCommand(server);
        if (resMessage == null) {
            throw new IPMIException("call setNTPServerSecondaryCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call setNTPServerSecondaryCommand failed");
        }
    }

    /**
     * Returns true or throws.
     */
    public boolean setNTPMode() throws IPMIException {
        IPMIMessage resMessage = setNTPModeCommand();
        if (resMessage == null) {
            throw new IPMIException("call setNTPModeCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call setNTPModeCommand failed");
        }
    }

    /**
     * Uses the three-argument builder, so the UTC offset and both names travel in one request.
     * Null names are sent as empty.
     */
    public boolean setAllNTPServer(byte UTCOffset, String ntp1, String ntp2) throws IPMIException {
        IPMIMessage resMessage = setAllNTPServerCommand(UTCOffset, ntp1, ntp2);
        if (resMessage == null) {
            throw new IPMIException("call setAllNTPServerCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call setAllNTPServerCommand failed");
        }
    }

    /**
     * Returns true or throws.
     */
    public boolean setBladeMode(byte bladeMode) throws IPMIException {
        IPMIMessage resMessage = setBladeModeCommand(bladeMode);
        if (resMessage == null) {
            throw new IPMIException("call setBladeModeCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return true;
        } else {
            throw new IPMIException("call setBladeModeCommand failed");
        }
    }

    /**
     * Returns the first reply byte, comparable with the BLADE_MODE_* values.
     */
    public byte getBladeMode() throws IPMIException {
        IPMIMessage resMessage = getBladeModeCommand();
        if (resMessage == null) {
            throw new IPMIException("call getBladeModeCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw new IPMIException("call getBladeModeCommand failed");
        }
    }

    /**
     * Sends sub-command 0x05 when enabled, 0x06 otherwise.
     *
     * @param isEnabled
     * @throws IPMIException
     */
    public void setEnabledNormalFunction(boolean isEnabled) throws IPMIException {
        // Returns normally on success. Any failure throws.
        IPMIMessage resMessage = setEnabledNormalFunctionCommand(isEnabled);
        if (resMessage == null) {
            throw new IPMIException("call setEnabledNormalFunction failed");
        }

        if (resMessage.completionCode == 0x00) {
            return;
        } else {
            throw new IPMIException("call setEnabledNormalFunction failed");
        }
    }

    public void setBladeName(byte index, String bladeName) throws IPMIException {
        // The name bytes use the platform default charset. A non-zero completion code is thrown as
        // built by the inherited ccode2Exception.
        IPMIMessage resMessage = setBladeNameCommand(index, bladeName.getBytes());
        if (resMessage == null) {
            throw new IPMIException("call setBladeNameCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return;
        } else {
            throw ccode2Exception(resMessage);
        }
    }

    public String getBladeName(byte index) throws IPMIException {
        IPMIMessage resMessage = getBladeNameCommand(index);
        if (resMessage == null) {
            throw new IPMIException("call getBladeNameCommand failed");
        }

        // An empty reply yields null. Otherwise data[0] is the name length, that many bytes from
        // offset 1 are decoded, and surrounding whitespace is trimmed, so "A1   " comes back as
        // "A1".
        if (resMessage.completionCode == 0x00) {
            String bladeName = null;
            if (resMessage.data.length != 0) {
                int length = resMessage.data[0];
                byte[] nameBytes = new byte[length];
                System.arraycopy(resMessage.data, 1, nameBytes, 0, length);
                bladeName = new String(nameBytes);
                bladeName = bladeName.trim();
            }
            return bladeName;
        } else {
            throw ccode2Exception(resMessage);
        }
    }

    /**
     * Burst power control.
     *
     * @param type should one of the following constants: <ul><li>BURST_POWER_DOWN</li><li>BURST_POWER_UP</li><li>BURST_POWER_RESET</li><li>BURST_POWER_GRACEFUL_POWER_DOWN</li></ul>
     * @param bladeIndexes The blade indexes to perform, 00 - (max - 1)
     * @return
     * @throws IPMIException
     */
    public byte burstPowerControl(byte type, byte[] bladeIndexes) throws IPMIException {
        // Returns the first reply byte. Error completion codes are thrown through ccode2Exception.
        IPMIMessage resMessage = burstPowerControlCommand(type, bladeIndexes);
        if (resMessage == null) {
            throw new IPMIException("call burstPowerControlCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data[0];
        } else {
            throw ccode2Exception(resMessage);
        }
    }

    /**
     * <p>
     * Get structure meta data.</p>
     *
     * <p>
     * The response is expected to hold 8 device entries of 5 bytes each.</p>
     *
     * @return
     * @throws IPMIException
     */
    public DeviceStructureInfoManager getStructureMetaData() throws IPMIException {
        // A reply that fromRaw rejects throws a separate "data invalid" message.
        IPMIMessage resMessage = getStructureMetaDataCommand();
        if (resMessage == null) {
            throw new IPMIException("call getStructureMetaData failed");
        }

        if (resMessage.completionCode == 0x00) {
            DeviceStructureInfoManager infoManager = new DeviceStructureInfoManager();
            if (infoManager.fromRaw(resMessage.data)) {
                return infoManager;
            } else {
                throw new IPMIException("call getStructureMetaData failed (data invalid)");
            }
        } else {
            throw ccode2Exception(resMessage);
        }
    }

    /**
     * Get system info by batch.
     *
     * @param type deviceType
     * @param offset
     * @param length
     * @return
     * @throws IPMIException
     */
    public byte[] getSystemInfoByBatch(byte type, int offset, int length) throws IPMIException {
        // Offset and length are each packed into two bytes with ByteUtility.intTo2Bytes, so only
        // 16-bit values fit. The raw reply data is returned as is.
        byte[] offsetBytes = new byte[2];
        byte[] lengthBytes = new byte[2];
        ByteUtility.intTo2Bytes(offsetBytes, 0, offset);
        ByteUtility.intTo2Bytes(lengthBytes, 0, length);
        IPMIMessage resMessage = getSystemInfoByBatchCommand(type, offsetBytes, lengthBytes);
        if (resMessage == null) {
            throw new IPMIException("call getSystemInfoByBatchCommand failed");
        }

        if (resMessage.completionCode == 0x00) {
            return resMessage.data;
        } else {
            throw ccode2Exception(resMessage);
        }
    }

    public FRUInfo getMidPlaneFRUData() {
        FRUInfo fruInfo = null;
        // A missing reply returns null without a message. A non-zero completion code posts its
        // text to MessageCenter and also returns null.
        IPMIMessage resMessage = this.getMidPlaneFRUCommand();
        if (resMessage != null) {
            if (resMessage.completionCode != 0x00) {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            } else {
                fruInfo = FRUInfo.fromRaw(resMessage.data);
            }
        }
        return fruInfo;
    }

    /**
     * Table of per-device-type structure sizes parsed from the metadata reply. The DEVICE_TYPE_*
     * bytes are the keys for getDeviceStructureInfo.
     */
    public class DeviceStructureInfoManager {

        public static final byte DEVICE_TYPE_BLADE_SERVER = (byte) 0x01;
        public static final byte DEVICE_TYPE_CMM = (byte) 0x02;
        public static final byte DEVICE_TYPE_PS = (byte) 0x03;
        public static final byte DEVICE_TYPE_GB = (byte) 0x04;
        public static final byte DEVICE_TYPE_IB = (byte) 0x05;
        public static final byte DEVICE_TYPE_BLADESENSOR = (byte) 0x06;
        public static final byte DEVICE_TYPE_10GPASS = (byte) 0x08;
        public static final byte DEVICE_TYPE_BLADE = (byte) 0x09;

        /**
         * Entries keep reply order. fromRaw appends, so calling it twice on one manager adds every
         * record again.
         */
        ArrayList<DeviceStructureInfo> deviceStructureInfos = new ArrayList<>();

        public boolean fromRaw(byte[] raw) {
            // Accepts exactly 8 × 5 = 40 bytes. Null or any other length returns false and adds
            // nothing.
            final int DEVICE_TYPE = 8;
            final int LENGTH = 5;
            if (raw == null) {
                return false;
            }
            if (raw.length != DEVICE_TYPE * LENGTH) { // 8 device type
                return false;
            }

            // Slices the reply into 5-byte records, record i starting at i × 5, and parses each
            // into its own DeviceStructureInfo.
            for (int i = 0; i < DEVICE_TYPE; i++) {
                byte[] aRaw = new byte[LENGTH];
                System.arraycopy(raw, i * LENGTH, aRaw, 0, LENGTH);
                DeviceStructureInfo info = new DeviceStructureInfo();
                info.fromRaw(aRaw);
                this.addDeviceStructureInfo(info);
            }

            return true;
        }

        public void addDeviceStructureInfo(DeviceStructureInfo info) {
            this.deviceStructureInfos.add(info);
        }

        public DeviceStructureInfo getDeviceStructureInfo(byte type) {
            // Linear scan returning the first entry whose type matches, or null when none does. A
            // later entry with the same type is never returned.
            Iterator iter = this.deviceStructureInfos.iterator();
            while (iter.hasNext()) {
                DeviceStructureInfo item = (DeviceStructureInfo) iter.next();
                if (item.type == type) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * One metadata record: a type byte and two 16-bit values read low byte first.
     */
    public class DeviceStructureInfo {

        public byte type;
        public int structureLength;
        public int structureNumber;

        @Override
        public String toString() {
            // Prints the three fields, one per line, with type as a signed decimal byte.
            String a = "type =" + this.type + "\n";
            String b = "structureLength =" + this.structureLength + "\n";
            String c = "structureNumber =" + this.structureNumber + "\n";
            return a + b + c;
        }

        public void fromRaw(byte[] raw) {
            // The record layout is type, length low then high, count low then high. Bytes 06 20 00
            // 10 00 give type 6, structureLength 32 and structureNumber 16.
            this.type = raw[0];
            byte[] tempByte = new byte[2];
            tempByte[0] = raw[1]; //LSB
            tempByte[1] = raw[2]; //MSB
            this.structureLength = ByteUtility.twoBytesToIntLSB(tempByte);
            // The two-byte buffer is reused for the count. Both of its bytes are overwritten, so
            // nothing carries over from the length.
            tempByte[0] = raw[3];
            tempByte[1] = raw[4];
            this.structureNumber = ByteUtility.twoBytesToIntLSB(tempByte);
        }
    }
}
