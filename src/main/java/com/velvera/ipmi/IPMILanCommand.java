/*
 * Reads and writes a device's LAN configuration over IPMI. Every getter and setter goes through
 * getLanConfigurationParameterCommand or setLanConfigurationParameterCommand, which pack channel
 * 1, a parameter selector and payload bytes into an IPMIMessage and pass it to the inherited
 * ipmiInterface, so that interface must be set before any command runs. Getters turn response
 * bytes into dotted decimal, colon-joined hex or raw values, and setters validate and encode
 * strings back into bytes. Most methods without the Ex suffix post failures to MessageCenter and
 * return null, false or 0, while the Ex variants and several VLAN, IPv6 and route methods throw
 * IPMIException.
 */
package com.velvera.ipmi;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A response counts as a success only when its completionCode is 0, and every getter here finds
 * the first parameter byte at data[1]. Across each getter/setter pair, a value the setter writes
 * at payload index k is read back at response index k+1. For example, setIP fills data[0..3] and
 * getIP reads data[1..4]; setDesitnationIPandMAC writes the address at 3..6 and getDestinationIP
 * reads it at 4..7.
 */
public class IPMILanCommand extends IPMICommand
{

    public static final byte STATIC_IP = 0x01;
    public static final byte DHCP      = 0x02;

    /**
     * The interface may be null, as the test mains pass it, provided setIPMIInterface supplies one
     * before the first command is sent.
     */
    public IPMILanCommand(IPMIInterface ipmiInterface)
    {
        super(ipmiInterface);
    }

    /**
     * Builds the request as channelNumber, selector, then a copy of pData, so a 4-byte pData gives
     * a 6-byte request. pData must not be null, because its length is read before anything is
     * sent. The request goes out with the command pair 48/1, and the response comes back
     * unchecked: it is null when send returns null, and otherwise the caller must inspect
     * completionCode itself.
     */
    public IPMIMessage setLanConfigurationParameterCommand(byte channelNumber, byte selector,
            byte[] pData)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2 + pData.length];
        data[0] = channelNumber;
        data[1] = selector;
        System.arraycopy(pData, 0, data, 2, pData.length);
        ipmiMessage.setCommandAndData((byte) 48, (byte) 1, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The request is always four bytes: channel, parameter selector, set selector and block
     * selector. Most callers pass 0 for the last two, while the destination and IPv6 entry readers
     * pass an index as the set selector. It uses the command pair 48/2 and returns the raw
     * response or null, leaving completion-code handling to the caller.
     */
    public IPMIMessage getLanConfigurationParameterCommand(byte channelNumber, byte selector,
            byte setSelector, byte blockSelector)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4];
        data[0] = channelNumber;
        data[1] = selector;
        data[2] = setSelector;
        data[3] = blockSelector;
        ipmiMessage.setCommandAndData((byte) 48, (byte) 2, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Sends the pair 48/4. The first byte is fixed at 0x01, the same value every other method
     * passes as channelNumber, and the second byte is 1 when clear is true and 0 otherwise. The
     * response is returned without inspection.
     */
    public IPMIMessage getIP_UDP_RMCP_StatisticsCommand(boolean clear)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x01;
        data[1] = (byte) (clear ? 1 : 0);
        ipmiMessage.setCommandAndData((byte) 48, (byte) 4, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Reads selector 3 and masks each of data[1..4] with 0xff, so a stored byte of -56 prints as
     * 200 instead of -56. The response data must hold at least five entries for the indexing to
     * succeed.
     */
    public String getIP()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 3, (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String ip = "";
                ip = (resMessage.data[1] & 0xff) + "." + (resMessage.data[2] & 0xff) + "."
                        + (resMessage.data[3] & 0xff) + "." + (resMessage.data[4] & 0xff);
                return ip;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Same read and formatting as getIP, but a nonzero completion code throws IPMIException
     * carrying that code's text and a null response throws with a fixed text. A returned value is
     * therefore never null.
     */
    public String getIPEx() throws IPMIException
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 3, (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String ip = "";
                ip = (resMessage.data[1] & 0xff) + "." + (resMessage.data[2] & 0xff) + "."
                        + (resMessage.data[3] & 0xff) + "." + (resMessage.data[4] & 0xff);
                return ip;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
    }

    /**
     * isIPAddress runs before tokenizing, so each of the four tokens is a 1–3 digit number from 0
     * to 255. The cast to byte keeps the low eight bits: a part of 200 is stored as -56, and
     * getIP's 0xff mask turns it back into 200. The four bytes are written to selector 3, and the
     * method returns true only on completion code 0.
     */
    public boolean setIP(String ip)
    {
        byte[] data = new byte[4];
        if (!isIPAddress(ip)) {
            MessageCenter.getInstance().put(this, "IP format error!");
            return false;
        }
        StringTokenizer st = new StringTokenizer(ip, ".");
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens()) {
                data[i] = (byte) Integer.parseInt(st.nextToken());
            } else {
                MessageCenter.getInstance().put(this, "IP format error!");
                return false;
            }
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 3, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * Encodes exactly as setIP does, but a rejected format, a nonzero completion code or a null
     * response each throw IPMIException. The method therefore returns true or throws.
     */
    public boolean setIPEx(String ip) throws IPMIException
    {
        byte[] data = new byte[4];
        if (!isIPAddress(ip)) {
            throw new IPMIException("IP format error!");
        }
        StringTokenizer st = new StringTokenizer(ip, ".");
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens()) {
                data[i] = (byte) Integer.parseInt(st.nextToken());
            } else {
                throw new IPMIException("IP format error!");
            }
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 3, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Reads selector 5 and joins data[1..6], each passed through ByteUtility.byteToHex, with ':'
     * between them. The response must carry at least seven data entries.
     */
    public String getMAC()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 5, (byte) 0,
                (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String mac = "";
                mac = ByteUtility.byteToHex(resMessage.data[1]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[2]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[3]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[4]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[5]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[6]);
                return mac;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Same six-byte read and colon-joined formatting as getMAC, but a nonzero completion code or a
     * null response throws IPMIException.
     */
    public String getMACEx() throws IPMIException
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 5, (byte) 0,
                (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String mac = "";
                mac = ByteUtility.byteToHex(resMessage.data[1]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[2]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[3]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[4]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[5]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[6]);
                return mac;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
    }

    // Returns the MAC address as hex digits without ":" separators
    public String getMAC2Ex() throws IPMIException
    {
        // Reads the same selector 5 bytes, data[1..6], as getMACEx, and throws IPMIException on
        // failure exactly as getMACEx does.
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 5, (byte) 0,
                (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String mac = "";
                mac = ByteUtility.byteToHex(resMessage.data[1])
                        + ByteUtility.byteToHex(resMessage.data[2])
                        + ByteUtility.byteToHex(resMessage.data[3])
                        + ByteUtility.byteToHex(resMessage.data[4])
                        + ByteUtility.byteToHex(resMessage.data[5])
                        + ByteUtility.byteToHex(resMessage.data[6]);
                return mac;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
    }

    /**
     * isMacAddress guarantees six colon-separated two-digit hex tokens, so each token parses in
     * base 16 to a value from 0 to 255. The & 0xff and the byte cast then store, for example, "fe"
     * as 254 and finally as byte -2. The six bytes go to selector 5, and only completion code 0
     * returns true.
     */
    public boolean setMAC(String mac)
    {
        byte[] data = new byte[6];
        if (!isMacAddress(mac)) {
            MessageCenter.getInstance().put(this, "MAC format error!");
            return false;
        }

        StringTokenizer st = new StringTokenizer(mac, ":");
        for (int i = 0; i < 6; i++) {
            if (st.hasMoreTokens()) {
                data[i] = (byte) (Integer.parseInt(st.nextToken(), 16) & 0xff);
            } else {
                MessageCenter.getInstance().put(this, "MAC format error!");
                return false;
            }
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 5, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * Same validation and encoding as setMAC. A bad format, a nonzero completion code or a null
     * response each throw IPMIException, so the method returns true or throws.
     */
    public boolean setMACEx(String mac) throws IPMIException
    {
        byte[] data = new byte[6];
        if (!isMacAddress(mac)) {
            throw new IPMIException("MAC format error!");
        }

        StringTokenizer st = new StringTokenizer(mac, ":");
        for (int i = 0; i < 6; i++) {
            if (st.hasMoreTokens()) {
                data[i] = (byte) (Integer.parseInt(st.nextToken(), 16) & 0xff);
            } else {
                throw new IPMIException("MAC format error!");
            }
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 5, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Reads selector 6 and formats data[1..4] as dotted decimal with the same 0xff masking as
     * getIP, so a mask byte of -1 prints as 255.
     */
    public String getSubnetMask()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 6,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String mask = "";
                mask = (resMessage.data[1] & 0xff) + "." + (resMessage.data[2] & 0xff) + "."
                        + (resMessage.data[3] & 0xff) + "." + (resMessage.data[4] & 0xff);
                return mask;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Throwing counterpart of getSubnetMask, reading the same selector 6 bytes.
     */
    public String getSubnetMaskEx() throws IPMIException
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 6,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String mask = "";
                mask = (resMessage.data[1] & 0xff) + "." + (resMessage.data[2] & 0xff) + "."
                        + (resMessage.data[3] & 0xff) + "." + (resMessage.data[4] & 0xff);
                return mask;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Any four dot-separated parts in the range 0..255 that pass isIPAddress are accepted as a
     * mask. They are encoded to bytes as setIP does and written to selector 6 instead of 3.
     */
    public boolean setSubnetMask(String mask)
    {
        byte[] data = new byte[4];

        if (!isIPAddress(mask)) {
            MessageCenter.getInstance().put(this, "Subnet Mask format error!");
            return false;
        }

        StringTokenizer st = new StringTokenizer(mask, ".");
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens()) {
                data[i] = (byte) Integer.parseInt(st.nextToken());
            } else {
                MessageCenter.getInstance().put(this, "MASK format error!");
                return false;
            }
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 6, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * Throwing variant of setSubnetMask: format errors, nonzero completion codes and null
     * responses all raise IPMIException.
     */
    public boolean setSubnetMaskEx(String mask) throws IPMIException
    {
        byte[] data = new byte[4];

        if (!isIPAddress(mask)) {
            throw new IPMIException("Subnet Mask format error!");
        }

        StringTokenizer st = new StringTokenizer(mask, ".");
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens()) {
                data[i] = (byte) Integer.parseInt(st.nextToken());
            } else {
                throw new IPMIException("Subnet Mask format error!");
            }
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 6, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Reads selector 12 and formats data[1..4] exactly as getIP does.
     */
    public String getGatewayIP()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte) 1,
                (byte) 12, (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String gatewayIP = "";
                gatewayIP = (resMessage.data[1] & 0xff) + "." + (resMessage.data[2] & 0xff) + "."
                        + (resMessage.data[3] & 0xff) + "." + (resMessage.data[4] & 0xff);
                return gatewayIP;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Reads selector 12 and throws IPMIException on a nonzero completion code or a null response.
     */
    public String getGatewayIPEx() throws IPMIException
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte) 1,
                (byte) 12, (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String gatewayIP = "";
                gatewayIP = (resMessage.data[1] & 0xff) + "." + (resMessage.data[2] & 0xff) + "."
                        + (resMessage.data[3] & 0xff) + "." + (resMessage.data[4] & 0xff);
                return gatewayIP;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Validates with isIPAddress, encodes the four parts as setIP does and writes them to selector
     * 12. It returns false after posting a message when validation fails, when the response is
     * null, or when the completion code is nonzero.
     */
    public boolean setGatewayIP(String gatewayIP)
    {
        byte[] data = new byte[4];

        if (!isIPAddress(gatewayIP)) {
            MessageCenter.getInstance().put(this, "Gateway IP format error!");
            return false;
        }

        StringTokenizer st = new StringTokenizer(gatewayIP, ".");
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens()) {
                data[i] = (byte) Integer.parseInt(st.nextToken());
            } else {
                MessageCenter.getInstance().put(this, "gatewayIP format error!");
                return false;
            }
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 12, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * Throwing counterpart of setGatewayIP for selector 12; it returns true or throws.
     */
    public boolean setGatewayIPEx(String gatewayIP) throws IPMIException
    {
        byte[] data = new byte[4];

        if (!isIPAddress(gatewayIP)) {
            throw new IPMIException("Gateway IP format error!");
        }

        StringTokenizer st = new StringTokenizer(gatewayIP, ".");
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens()) {
                data[i] = (byte) Integer.parseInt(st.nextToken());
            } else {
                throw new IPMIException("Gateway IP format error!");
            }
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 12, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Reads selector 13 and formats data[1..6] as colon-joined hex in the same way as getMAC.
     * There is no throwing variant, so callers must check the result for null.
     */
    public String getGatewayMAC()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 13, (byte) 0,
                (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String gatewayMAC = "";
                gatewayMAC = ByteUtility.byteToHex(resMessage.data[1]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[2]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[3]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[4]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[5]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[6]);
                return gatewayMAC;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Uses the same colon-hex validation and base-16 byte encoding as setMAC, but writes the six
     * bytes to selector 13.
     */
    public boolean setGatewayMAC(String gatewayMAC)
    {
        byte[] data = new byte[6];
        if (!isMacAddress(gatewayMAC)) {
            MessageCenter.getInstance().put(this, "setGateway MAC format error!");
            return false;
        }

        StringTokenizer st = new StringTokenizer(gatewayMAC, ":");
        for (int i = 0; i < 6; i++) {
            if (st.hasMoreTokens()) {
                data[i] = (byte) (Integer.parseInt(st.nextToken(), 16) & 0xff);
            } else {
                MessageCenter.getInstance().put(this, "gateway MAC format error!");
                return false;
            }
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 13,
                data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * Copies 18 bytes from data[1] onward of the selector 16 response, so data must hold at least
     * 19 entries or the arraycopy throws. The bytes are decoded with the platform default charset
     * and trimmed. String.trim drops every leading and trailing char at or below U+0020, which
     * includes the zero padding that setCommunityString adds.
     */
    public String getCommunityString()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 16,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                byte[] data = new byte[18];
                System.arraycopy(resMessage.data, 1, data, 0, data.length);
                return new String(data).trim();
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Encodes the string with the platform default charset into an 18-byte buffer, leaving zeros
     * after the last encoded byte. An encoding longer than 18 bytes makes System.arraycopy throw
     * IndexOutOfBoundsException, and a null argument throws NullPointerException, both before
     * anything is sent. The whole 18-byte buffer is always written to selector 16.
     */
    public boolean setCommunityString(String communityString)
    {
        byte[] data = new byte[18];
        System.arraycopy(communityString.getBytes(), 0, data, 0, communityString.getBytes().length);
        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 16,
                data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * Returns data[1] of the selector 17 response, widened from a signed byte, so a byte of 0x80
     * or above comes back negative. A real count of zero and a failed read both return 0; only the
     * failure also posts a message.
     */
    public int getNumberOfDestination()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 17,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data[1];
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return 0;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return 0;
        }
    }

    /**
     * Reads selector 18 with index as the set selector and returns a new 4-byte array copied from
     * data[1..4].
     */
    public byte[] getDestinationType(byte index)
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 18,
                index, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                byte[] result = new byte[4];
                System.arraycopy(resMessage.data, 1, result, 0, 4);
                return result;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Reads selector 19 for the entry chosen by index and formats data[4..7] as dotted decimal.
     * This matches setDesitnationIPandMAC, which writes the address at payload offsets 3..6. The
     * response needs at least eight data entries.
     */
    public String getDestinationIP(byte index)
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 19,
                index, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String ip = "";
                ip = (resMessage.data[4] & 0xff) + "." + (resMessage.data[5] & 0xff) + "."
                        + (resMessage.data[6] & 0xff) + "." + (resMessage.data[7] & 0xff);
                return ip;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Issues its own selector 19 read, separate from getDestinationIP, and joins data[8..13] as
     * colon-separated hex. These are the slots after the four address bytes, so the response needs
     * at least fourteen data entries.
     */
    public String getDestinationMAC(byte index)
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 19,
                index, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String gatewayMAC = "";
                gatewayMAC = ByteUtility.byteToHex(resMessage.data[8]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[9]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[10]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[11]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[12]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[13]);
                return gatewayMAC;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * matches requires the whole string to be six two-digit hex pairs joined by single colons, in
     * either letter case. One-digit pairs, dashes or surrounding spaces fail, and the pattern is
     * compiled again on every call.
     */
    public static boolean isMacAddress(String macAddressCandidate)
    {
        Pattern macPattern = Pattern.compile(
                "[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}");
        Matcher m = macPattern.matcher(macAddressCandidate);
        return m.matches();
    }

    /**
     * Accepts exactly twelve hex digits in either case, with no separators or other characters.
     */
    public static boolean isMacAddressNoColon(String macAddressCandidate)
    {
        Pattern macPattern = Pattern.compile(
                "[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}");
        Matcher m = macPattern.matcher(macAddressCandidate);
        return m.matches();
    }

    /**
     * The regex first demands four dot-separated runs of one to three digits. A part such as 1aa,
     * a minus sign or a fourth digit therefore fails before any parsing, and Integer.parseInt
     * cannot throw on what remains. A null argument throws from the matcher.
     */
    public static boolean isIPAddress(String ipAddressCandidate)
    {
        boolean isPass = true;
        Pattern macPattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher m = macPattern.matcher(ipAddressCandidate);
        if (m.matches()) {
            StringTokenizer st = new StringTokenizer(ipAddressCandidate, ".");
            // Every part is range-checked: 256 or 600 passes the regex but fails here, while 255
            // passes. Once any part is out of range, isPass stays false.
            while (st.hasMoreTokens()) {
                int value = Integer.parseInt(st.nextToken());
                if (value < 0 || value > 255) {
                    isPass = false;
                }
            }
        } else {
            isPass = false;
        }
        return isPass;
    }

    /**
     * Accepts one or more labels, each followed by a dot, then a final run of 2 to 24 letters.
     * Each label is 1 to 63 letters, digits or hyphens and must start and end with a letter or
     * digit. Although find is used, the ^ and $ anchors make this a whole-string match, so a bare
     * name with no dot, a trailing dot or an all-digit last label is rejected.
     */
    public static boolean isValidateDomain(String isDomain)
    {
        String pattern = "^([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,24}$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(isDomain);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only the fully written form: eight groups of exactly four hex digits separated by
     * colons. A compressed "::" form or a group with leading zeros dropped fails, which is why
     * setStaticIPv6IP can count on eight four-digit tokens.
     */
    public static boolean isStandardIPv6Address(String ipAddressCandidate)
    {
        Pattern v6Pattern = Pattern.compile("^([0-9a-fA-F]{4}:){7}[0-9a-fA-F]{4}$");
        Matcher m = v6Pattern.matcher(ipAddressCandidate);
        return m.matches();
    }

    /**
     * Builds the 13-byte selector 19 payload: index, two zero bytes, four address bytes at offsets
     * 3..6 and six MAC bytes at offsets 7..12. Neither string goes through isIPAddress or
     * isMacAddress, so only the token counts are checked. A non-numeric token makes
     * Integer.parseInt throw NumberFormatException instead of posting a message.
     */
    public boolean setDesitnationIPandMAC(byte index, String ip, String mac)
    {
        byte[] data = new byte[13];
        byte[] ipByte = new byte[4];

        StringTokenizer st = new StringTokenizer(ip, ".");
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens()) {
                ipByte[i] = (byte) Integer.parseInt(st.nextToken());
            } else {
                MessageCenter.getInstance().put(this, "IP format error!");
                return false;
            }
        }
        byte[] macByte = new byte[6];
        st = new StringTokenizer(mac, ":");
        for (int i = 0; i < 6; i++) {
            if (st.hasMoreTokens()) {
                macByte[i] = (byte) (Integer.parseInt(st.nextToken(), 16) & 0xff);
            } else {
                MessageCenter.getInstance().put(this, "MAC format error!");
                return false;
            }
        }

        // The two zero bytes sit between the index and the address; getDestinationIP reads that
        // address one slot later, at data[4], because responses are shifted by one.
        data[0] = index;
        data[1] = 0x00;
        data[2] = 0x00;
        System.arraycopy(ipByte, 0, data, 3, 4);
        System.arraycopy(macByte, 0, data, 7, 6);

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 19, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * Writes selector 18 for destinationSelector with the three following bytes all zero.
     * setPEFSendingAlertTrap with flag false sends exactly the same four bytes.
     */
    public boolean setDefaultPEFDestinationType(byte destinationSelector)
    {
        byte[] data = new byte[4];
        data[0] = destinationSelector;
        data[1] = 0;
        data[2] = 0;
        data[3] = 0;
        IPMIMessage resMessage = setLanConfigurationParameterCommand((byte) 1,
                (byte) 18, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * With flag true, the three bytes after destinationSelector are 0x80, 0x03 and 0x03; with flag
     * false they are all zero. The four bytes go to selector 18, the parameter that
     * getDestinationType reads back as data[1..4].
     */
    public boolean setPEFSendingAlertTrap(byte destinationSelector, boolean flag)
    {
        byte[] data = new byte[4];
        data[0] = destinationSelector;

        if (flag) {
            data[1] = (byte) 0x80;
            data[2] = 0x03;
            data[3] = 0x03;
        } else {
            data[1] = 0;
            data[2] = 0;
            data[3] = 0;
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand((byte) 1,
                (byte) 18, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * Returns data[1] of the selector 4 response. When the response is null or its completion code
     * is nonzero it returns 0 and posts nothing, so 0 is the only sign of failure.
     */
    public byte getLanSettingType()
    {
        byte result = 0;
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 4,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                result = resMessage.data[1];
            } else {
                return result;
            }
        } else {
            return result;
        }
        return result;
    }

    /**
     * Writes the single type byte to selector 4, the parameter getLanSettingType reads. It returns
     * true only on completion code 0 and reports nothing on failure.
     */
    public boolean setLanSettingType(byte type)
    {
        boolean bResult = false;
        byte[] data = new byte[1];
        data[0] = type;

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 4, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                bResult = true;
            }
        }
        return bResult;
    }

    /**
     * Returns the raw selector 10 byte from data[1], or 0 without a message when the read fails.
     */
    public byte getBMCGeneratedARP()
    {
        byte[] data = new byte[0];
        byte bResult = 0x00;
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 10,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                bResult = resMessage.data[1];
            }
        }
        return bResult;
    }

    /**
     * Read-modify-write: the current selector 10 byte is fetched first so that only bit 0 changes.
     * Enabling ORs in 0x01 and disabling ANDs with 0xfe, so a current 0x02 becomes 0x03 or stays
     * 0x02. If the read fails, getBMCGeneratedARP yields 0 and the written byte carries bit 0
     * alone.
     */
    public boolean setBMCGeneratedARP(boolean isEnable)
    {
        byte[] data = new byte[1];
        data[0] = getBMCGeneratedARP();

        if (isEnable) {
            data[0] |= 0x01;
        } else {
            // The compound assignment narrows the result back to byte implicitly, so no cast is
            // needed here.
            data[0] &= 0xfe;
        }

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 10,
                data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads selector 20 and tests bit 7 of data[2], the bit that setVLANEnabled sets when
     * enabling. A nonzero completion code or a null response throws IPMIException.
     */
    public boolean isVLANEnabled() throws IPMIException
    {
        boolean result = false;

        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 20,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                byte data1 = resMessage.data[1];
                byte data2 = resMessage.data[2];
                // data2 & 0x80 is the int 128 when the bit is set and 0 when it is clear. Casting
                // 128 gives -128, which equals (byte) 0x80, so the test is true exactly when bit 7
                // is set.
                if ((byte) (data2 & 0x80) == (byte) 0x80) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
        return result;
    }

    /**
     * Rebuilds the 12-bit tag from selector 20. The low nibble of data[2] supplies bits 8..11,
     * data[1] masked with 0xff supplies bits 0..7, and the enable flag in bit 7 of data[2] is
     * masked out. For example, data[1] 0x2C and data[2] 0x81 give (1 << 8) + 44 = 300.
     */
    public int getVLANTag() throws IPMIException
    {
        int tag = 0;

        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 20,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                byte data1 = resMessage.data[1];
                byte data2 = resMessage.data[2];
                tag = ((data2 & 0x0f) << 8) + (data1 & 0xff);
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
        return tag;
    }

    /**
     * Accepts tags from 0 to 4095 only and throws IPMIException otherwise. Enabled tag 300 is sent
     * as 0x2C, 0x81 and disabled as 0x2C, 0x01. A nonzero completion code returns false rather
     * than throwing; only a null response throws.
     */
    public boolean setVLANEnabled(boolean isEnable, int vlanTag) throws IPMIException
    {
        boolean result = false;

        if (vlanTag > 4095 || vlanTag < 0) // Invalid VLAN Tag
        {
            throw new IPMIException("VLAN Tag invalid");
        }

        byte[] data = new byte[2];
        data[0] = (byte) vlanTag;
        // Shifting right by 8 leaves the top four tag bits, 0..15 after the range check, in the
        // low nibble of data[1].
        data[1] = (byte) (vlanTag >> 8);
        // The high bit of the second byte is the VLAN enable flag
        if (isEnable) {
            data[1] |= 0x80;
        }
        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 20,
                data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                result = true;
            } else {
                result = false;
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }
        return result;
    }

    /**
     * Returns the raw data[1] byte of selector 50 without decoding it, and throws IPMIException on
     * failure. Writes go through setIPv4IPv6Support, which uses selector 51, not 50.
     */
    public byte IPv6SupportedStatus() throws IPMIException
    {
        byte bResult = 0x00;

        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 50,
                (byte) 0x00, (byte) 0x00);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                bResult = resMessage.data[1];
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
        return bResult;
    }

    /**
     * Sends option unchanged as the only byte of selector 51; it returns true or throws.
     */
    public boolean setIPv4IPv6Support(byte option) throws IPMIException
    {
        byte[] data = new byte[1];
        data[0] = option;

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 51,
                data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Returns data[1] of selector 55, widened from a signed byte; a failed read throws
     * IPMIException.
     */
    public int getMaxStaticIPv6Number() throws IPMIException
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 55,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data[1];
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Removes every colon and decodes the remaining hex with ByteUtility.hexToBytes. The payload
     * layout expects 16 address bytes at data[2..17], so the address should be written with all
     * eight four-digit groups. The selector 56 payload is index, the 0x80 byte, the address and
     * the prefix in data[18]; removeIPv6Address resends the same layout with the 0x80 byte zeroed.
     */
    public boolean addIPv6Address(byte index, String ip, byte prefix)
    {
        String s = ip.replaceAll(":", "");
        byte[] IP = ByteUtility.hexToBytes(s);

        byte[] data = new byte[19];

        data[0] = index;
        data[1] = (byte) 0x80;
        System.arraycopy(IP, 0, data, 2, IP.length);
        data[18] = prefix;

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 56, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }

    }

    /**
     * Fetches the current entry through getStaticIPv6Array and returns false if that read fails,
     * which has already posted a message. It then resends the stored address and prefix with the
     * second payload byte set to 0 instead of addIPv6Address's 0x80.
     */
    public boolean removeIPv6Address(byte index)
    {
        byte[] data = new byte[19];
        data[0] = index;
        data[1] = 0;
        byte[] oldData = getStaticIPv6Array(index);
        if (oldData == null) {
            return false;
        }
        // Responses sit one slot later than payloads, so response bytes 3..19, the address and
        // prefix, map onto payload bytes 2..18. oldData must therefore hold at least 20 entries.
        System.arraycopy(oldData, 3, data, 2, 17);

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 56, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * Reads selector 56 with index as the set selector and returns the response's own data array,
     * not a copy. From data[1] onward it follows the layout that addIPv6Address writes, shifted by
     * one.
     */
    public byte[] getStaticIPv6Array(byte index)
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 56, index,
                (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Requires the full eight-group form. The loop then runs for i = 0, 2, ..., 14, which is eight
     * passes, copying two bytes from each group's hexToBytes result into ipArray[i] and ipArray[i
     * + 1]. The entry is always written with set selector 0 and the 0x80 byte, unlike
     * addIPv6Address, which takes the index from its caller.
     */
    public boolean setStaticIPv6IP(String ip, byte prefixLength)
    {
        byte[] data = new byte[19];
        byte[] ipArray = new byte[16];
        byte[] subData = new byte[2];

        if (!isStandardIPv6Address(ip)) {
            MessageCenter.getInstance().put(this, "IP format error!");
            return false;
        }

        StringTokenizer st = new StringTokenizer(ip, ":");
        for (int i = 0; i < 15; i += 2) {
            if (st.hasMoreTokens()) {
                subData = ByteUtility.hexToBytes(st.nextToken());
                System.arraycopy(subData, 0, ipArray, i, 2);
            } else {
                MessageCenter.getInstance().put(this, "IP format error!");
                return false;
            }
        }

        data[0] = 0;
        data[1] = (byte) 0x80;
        System.arraycopy(ipArray, 0, data, 2, 16);
        data[18] = prefixLength;

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 56, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute set LAN configuration");
            return false;
        }
    }

    /**
     * Reports bit 0 of data[1] from selector 64, the parameter setRouteStatus writes as a whole
     * byte; the other bits are ignored.
     */
    public boolean isRouteStaticEnabled() throws IPMIException
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1, (byte) 64,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                if ((resMessage.data[1] & 0x01) == 0x01) {
                    return true;
                } else {
                    return false;
                }
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Reads selector 65 and formats data[1..16] as eight colon-separated groups, each built from
     * two consecutive bytes passed through byteToHex. The response must carry at least seventeen
     * data entries. setStaticRouterAddress writes this selector for any ID except 2.
     */
    public String getStaticRouterIP1()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 65,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String ip = "";
                ip = ByteUtility.byteToHex(resMessage.data[1])
                        + ByteUtility.byteToHex(resMessage.data[2]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[3])
                        + ByteUtility.byteToHex(resMessage.data[4]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[5])
                        + ByteUtility.byteToHex(resMessage.data[6]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[7])
                        + ByteUtility.byteToHex(resMessage.data[8]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[9])
                        + ByteUtility.byteToHex(resMessage.data[10]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[11])
                        + ByteUtility.byteToHex(resMessage.data[12]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[13])
                        + ByteUtility.byteToHex(resMessage.data[14]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[15])
                        + ByteUtility.byteToHex(resMessage.data[16]);
                return ip;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Reads the second router's address from selector 69, formatted as in getStaticRouterIP1;
     * setStaticRouterAddress writes it when ID is 2.
     */
    public String getStaticRouterIP2()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 69,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String ip = "";
                ip = ByteUtility.byteToHex(resMessage.data[1])
                        + ByteUtility.byteToHex(resMessage.data[2]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[3])
                        + ByteUtility.byteToHex(resMessage.data[4]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[5])
                        + ByteUtility.byteToHex(resMessage.data[6]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[7])
                        + ByteUtility.byteToHex(resMessage.data[8]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[9])
                        + ByteUtility.byteToHex(resMessage.data[10]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[11])
                        + ByteUtility.byteToHex(resMessage.data[12]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[13])
                        + ByteUtility.byteToHex(resMessage.data[14]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[15])
                        + ByteUtility.byteToHex(resMessage.data[16]);
                return ip;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Returns data[1] of selector 67 masked to the range 0..255, so a byte of -128 reads as 128.
     * setStaticRouterPrefixLength targets this selector for any ID except 2.
     */
    public int getStaticRouterPrefixLength1() throws IPMIException
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 67,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data[1] & 0xff;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Selector 71 counterpart of getStaticRouterPrefixLength1, written by
     * setStaticRouterPrefixLength when ID is 2.
     */
    public int getStaticRouterPrefixLength2() throws IPMIException
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 71,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data[1] & 0xff;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }

    }

    /**
     * Reads selector 68 and renders sixteen bytes as eight colon-joined groups, exactly as
     * getStaticRouterIP1 does. setStaticRouterPrefixValue writes this selector for any ID except
     * 2.
     */
    public String getStaticRouterPrefixValue1()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 68,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String prefix = "";
                prefix = ByteUtility.byteToHex(resMessage.data[1])
                        + ByteUtility.byteToHex(resMessage.data[2]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[3])
                        + ByteUtility.byteToHex(resMessage.data[4]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[5])
                        + ByteUtility.byteToHex(resMessage.data[6]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[7])
                        + ByteUtility.byteToHex(resMessage.data[8]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[9])
                        + ByteUtility.byteToHex(resMessage.data[10]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[11])
                        + ByteUtility.byteToHex(resMessage.data[12]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[13])
                        + ByteUtility.byteToHex(resMessage.data[14]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[15])
                        + ByteUtility.byteToHex(resMessage.data[16]);
                return prefix;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Selector 72 version of getStaticRouterPrefixValue1, written by setStaticRouterPrefixValue
     * when ID is 2.
     */
    public String getStaticRouterPrefixValue2()
    {
        IPMIMessage resMessage = getLanConfigurationParameterCommand(
                (byte) 1,
                (byte) 72,
                (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                String prefix = "";
                prefix = ByteUtility.byteToHex(resMessage.data[1])
                        + ByteUtility.byteToHex(resMessage.data[2]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[3])
                        + ByteUtility.byteToHex(resMessage.data[4]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[5])
                        + ByteUtility.byteToHex(resMessage.data[6]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[7])
                        + ByteUtility.byteToHex(resMessage.data[8]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[9])
                        + ByteUtility.byteToHex(resMessage.data[10]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[11])
                        + ByteUtility.byteToHex(resMessage.data[12]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[13])
                        + ByteUtility.byteToHex(resMessage.data[14]) + ":"
                        + ByteUtility.byteToHex(resMessage.data[15])
                        + ByteUtility.byteToHex(resMessage.data[16]);
                return prefix;
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get LAN configuration");
            return null;
        }
    }

    /**
     * Writes status as the only byte of selector 64. It returns normally on completion code 0 and
     * throws IPMIException otherwise.
     */
    public void setRouteStatus(byte status) throws IPMIException
    {

        byte[] data = new byte[1];
        data[0] = status;

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, (byte) 64,
                data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // Completion code 0 needs no further action; the empty statement only marks the
                // success branch.
                ;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }

    }

    /**
     * ID 2 selects parameter 71, and every other ID, including 0 and 1, falls back to 67. Only the
     * low 8 bits of length are sent, so 64 becomes 0x40 and 300 becomes 44.
     */
    public void setStaticRouterPrefixLength(int ID, int length) throws IPMIException
    {
        byte parameterSelector = 67;
        byte[] data = new byte[1];
        if (ID == 2) {
            parameterSelector = 71;
        }

        data[0] = (byte) (length & 0xff);

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, parameterSelector, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                ;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Chooses 72 for ID 2 and 68 otherwise, removes the colons, and sends whatever bytes
     * hexToBytes returns as the whole payload. The payload length therefore follows from the
     * string rather than being fixed at sixteen.
     */
    public void setStaticRouterPrefixValue(int ID, String prefix) throws IPMIException
    {
        byte parameterSelector = 68;
        if (ID == 2) {
            parameterSelector = 72;
        }

        String s = prefix.replaceAll(":", "");
        byte[] data = ByteUtility.hexToBytes(s);

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, parameterSelector, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                ;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Chooses 69 for ID 2 and 65 otherwise, then encodes the address the same way
     * setStaticRouterPrefixValue encodes a prefix, so the payload length again follows from the
     * string.
     */
    public void setStaticRouterAddress(int ID, String address) throws IPMIException
    {
        byte parameterSelector = 65;
        if (ID == 2) {
            parameterSelector = 69;
        }

        String s = address.replaceAll(":", "");
        byte[] data = ByteUtility.hexToBytes(s);

        IPMIMessage resMessage = setLanConfigurationParameterCommand(
                (byte) 1, parameterSelector, data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                ;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }
    }

    /**
     * Repeats forever: it logs in through the session controller that IPMIVersion picks, attaches
     * the new interface to one shared command object, prints the community string, closes the
     * session and sleeps 100 ms. A failed login is only logged, and the loop tries again.
     */
    public static void main_old(String[] args)
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.10.155");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        int count = 0;
        while (true) {
            // A fresh interface is obtained on each pass and attached before any command, since
            // the command object was built with a null interface.
            IPMIInterface rmcp = sessionController.startup(config);
            if (rmcp != null) {
                LogUtil.printLog("(" + (count++) + ") Login:OK");
                ipmiLanCommand.setIPMIInterface(rmcp);

                System.out.println(ipmiLanCommand.getCommunityString());

                boolean result = sessionController.closeSession();
                if (result) {
                    LogUtil.printLog("Logout:OK");
                } else {
                    LogUtil.printLog("Logout:Fail");
                }
            } else {
                LogUtil.printLog("Login:Fail");
            }
            // An interrupt during the pause is ignored and the loop simply continues.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // pass
            }
        }
    }

    /**
     * Logs in once and posts each IPv4 setting and the community string to MessageCenter. It then
     * reads destination entries and prints the LAN setting type and VLAN state before closing the
     * session. An IPMIException from the VLAN calls is swallowed, so the session is still closed.
     */
    public static void main___(String[] args)
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.10.158");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMIInterface rmcp = sessionController.startup(config);
        if (rmcp != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiLanCommand.setIPMIInterface(rmcp);
            String ip = ipmiLanCommand.getIP();
            if (ip != null) {
                MessageCenter.getInstance().put("IP = " + ip);
            }
            String mac = ipmiLanCommand.getMAC();
            if (mac != null) {
                MessageCenter.getInstance().put("MAC = " + mac);
            }
            String subnetMask = ipmiLanCommand.getSubnetMask();
            if (subnetMask != null) {
                MessageCenter.getInstance().put("Subnet Mask = " + subnetMask);
            }
            String getwayIP = ipmiLanCommand.getGatewayIP();
            if (getwayIP != null) {
                MessageCenter.getInstance().put("Getway IP = " + getwayIP);
            }
            String getwayMAC = ipmiLanCommand.getGatewayMAC();
            if (getwayMAC != null) {
                MessageCenter.getInstance().put("Getway MAC = " + getwayMAC);
            }
            String communityString = ipmiLanCommand.getCommunityString();
            if (communityString != null) {
                MessageCenter.getInstance().put("Community String = " + communityString);
            }
            int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
            MessageCenter.getInstance().put("Number of Destination = " + numberOfDestination);

            // Indexes run from 0 to five past the reported count; for an index answered with a
            // nonzero completion code, each getter posts a message and returns null.
            for (int j = 0; j < numberOfDestination + 5; j++) {
                String dIP = ipmiLanCommand.getDestinationIP((byte) j);
                String dMAC = ipmiLanCommand.getDestinationMAC((byte) j);
                if (ip != null) {
                    System.out.println(j + ": Destination IP address : " + dIP + ", MAC : " + dMAC);
                }
            }

            System.out.println(ipmiLanCommand.getLanSettingType());
            try {
                System.out.println(ipmiLanCommand.isVLANEnabled());
                System.out.println(ipmiLanCommand.getVLANTag());
            } catch (IPMIException e) {
            }

            sessionController.closeSession();
        } else {
            MessageCenter.getInstance().put("Network error");
        }

    }

    /**
     * Runs isIPAddress over a fixed list of dotted strings and prints each verdict, then prints
     * three JVM system properties describing the operating system. Parts with a minus sign,
     * letters, or four or five digits fail the regex. Parts of 256, 444 or 600 pass the regex but
     * fail the range check.
     */
    public static void main(String[] args)
    {

        String ip = "192.168.1.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.-1.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.256.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.1aa.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "444.168.1.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.112.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.1.-23";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.1.600";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.1555.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.1685.1.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "255.168.1.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.112.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.1221.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.121.1";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        ip = "192.168.1.12222";
        System.out.println(ip + ":" + IPMILanCommand.isIPAddress(ip));

        final String OS = System.getProperty("os.name");
        System.out.println("\nName of the OS: " + OS);

        final String version = System.getProperty("os.version");
        System.out.println("Version of the OS: " + version);
        final String architectureOS = System.getProperty("os.arch");
        System.out.println("Architecture of the OS: " + architectureOS);

    }

    /**
     * Logs in once, then repeats the IPv4, gateway, community string and destination-count reads
     * 10000 times over the same session, printing the loop counter on each pass, and finally
     * closes the session.
     */
    public static void main_(String[] args)
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.12.16");
        config.setUserName("ADMIN");
        config.setPassword("<password>");
        config.setPrivilege((byte) 0x04);
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMIInterface rmcp = sessionController.startup(config);
        if (rmcp != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiLanCommand.setIPMIInterface(rmcp);
            for (int i = 0; i < 10000; i++) {
                System.out.println("i =" + i);
                String ip = ipmiLanCommand.getIP();
                if (ip != null) {
                    MessageCenter.getInstance().put("IP = " + ip);
                }
                String mac = ipmiLanCommand.getMAC();
                if (mac != null) {
                    MessageCenter.getInstance().put("MAC = " + mac);
                }
                String subnetMask = ipmiLanCommand.getSubnetMask();
                if (subnetMask != null) {
                    MessageCenter.getInstance().put("Subnet Mask = " + subnetMask);
                }
                String getwayIP = ipmiLanCommand.getGatewayIP();
                if (getwayIP != null) {
                    MessageCenter.getInstance().put("Getway IP = " + getwayIP);
                }
                String getwayMAC = ipmiLanCommand.getGatewayMAC();
                if (getwayMAC != null) {
                    MessageCenter.getInstance().put("Getway MAC = " + getwayMAC);
                }
                String communityString = ipmiLanCommand.getCommunityString();
                if (communityString != null) {
                    MessageCenter.getInstance().put("Community String = " + communityString);
                }
                int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
                MessageCenter.getInstance().put("Number of Destination = " + numberOfDestination);
            }
            sessionController.closeSession();
        } else {
            MessageCenter.getInstance().put("Network error");
        }

    }
}
