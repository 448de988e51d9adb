/*
 * Shows or sets RADIUS authentication through two selectors. Selector 0 holds a seven-byte block
 * of authentication flag, port and IPv4 address, and selector 1 holds the shared secret.
 * preValidate parses all four parameters into fields that runCommand later packs and writes, so a
 * set only works after preValidate has succeeded. With no parameters the current values are
 * printed, followed by the usage text. A failed write stops with status 149, and the secret is
 * only written after the first block succeeds.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

public class IPMIOEMRadiusCommand extends IPMIX10OEMWebSettingAbstractCommand {
    
    /**
     * Set by preValidate to 0 or 1, and written as the first byte of the selector 0 block.
     */
    private byte authentication;
    /**
     * Filled by ByteUtility.intTo2Bytes. When displayed, the device's port is decoded from bytes 1
     * and 2 of the block, least-significant byte first.
     */
    private byte[] port;
    private byte[] ip;
    /**
     * Encoded with the platform default charset; the 255 limit applies to its byte count, not its
     * character count.
     */
    private byte[] secret;
    private String usage = "Usage: ipmi oem x10cfg radius [<authentication> <port> <ip address> <secret>]\n"
            + "For authentication:\n" + "On  : 1\n" + "Off : 0\n" + "* The port number should be 1-65535";

    @Override
    public boolean preValidate() {
        if (parameters == null) {
            return true;
        }

        // Either no arguments (show) or exactly four (set) are allowed; any other count is
        // rejected.
        if (parameters.length != 4) {
            MOut.G(this).println(usage);
            return false;
        }

        // check authentication
        try {
            // Byte.parseByte accepts -128 to 127, so a value like 5 parses and is then rejected by
            // the range check below, while a value like 300 fails here.
            this.authentication = Byte.parseByte(parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("authentication should be number");
            MOut.G(this).println(usage);
            return false;
        }
        if (this.authentication < 0 || this.authentication > 1) {
            MOut.G(this).println("authentication should be 0 or 1");
            MOut.G(this).println(usage);
            return false;
        }

        // check port
        int tempPort;
        try {
            tempPort = Integer.parseInt(parameters[1]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("port should be number");
            MOut.G(this).println(usage);
            return false;
        }

        if (tempPort < 1 || tempPort > 65535) {
            MOut.G(this).println("port should be 1-65535");
            MOut.G(this).println(usage);
            return false;
        }
        this.port = new byte[2];
        ByteUtility.intTo2Bytes(port, 0, tempPort);

        // check ip
        try {
            final String IPV4_REGEX = "(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)|(25[0-5]\\.)){3}(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))";
            if (!Pattern.compile(IPV4_REGEX).matcher(parameters[2]).matches()) {
                throw new NumberFormatException();
            }
            this.ip = ByteUtility.ipToBytes(parameters[2]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("ip address should be ###.###.###.###");
            MOut.G(this).println(usage);
            return false;
        }

        // check secret
        this.secret = parameters[3].getBytes();
        if (this.secret.length > 255) {
            MOut.G(this).println("Secret should less then 255 characters");
            MOut.G(this).println(usage);
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (isX10CFGSupported() == false) {
            MOut.G(this).println("This device is not supported ");
            statusCode = 153;
            return;
        }

        if (checkIfSWProductKeyNotActivated()) {
            return;
        }

        // The interface is attached after construction instead of being passed to the constructor.
        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(
                null);
        ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand
                .getIPMIInterface());

        if (parameters == null) {
            // Selector 0 bytes are read as: [0] flag, [1..2] port least-significant first, [3..6]
            // address octets. The octets are masked with 0xff so values above 127 print as
            // positive numbers.
            byte[] params = ipmiOEMWebSettingCommand.getRadius((byte) 0x0);
            byte[] secret = ipmiOEMWebSettingCommand.getRadius((byte) 0x1);
            
            String formatServer = " %-50s | %20s \n";
            StringBuffer header = new StringBuffer();
            header.append(String.format(formatServer, "Item", "Value"));
            header.append(String.format(formatServer, "----", "-----"));
            
            MOut.G(this).printf(formatServer, "RADIUS Authentication",
                    (params[0] == 1) ? "On" : "Off");
            MOut.G(this).printf(formatServer, "Port",
                    ByteUtility.twoBytesToIntLSB(ByteUtility.getBytes(params,
                            1, 2)));
            MOut.G(this).printf(formatServer, "IP Address", 
                    (params[3] & 0xff) + "." + (params[4] & 0xff) + "." + (params[5] & 0xff) + "." + (params[6] & 0xff));
            // String.trim drops characters at or below U+0020, which removes the zero terminator
            // as well as spaces.
            MOut.G(this).printf(formatServer, "Secret",
                    (secret == null) ? "" : new String(secret).trim());

            statusCode = 0;
            MOut.G(this).println("\n" + this.usage);
            return;
        }

        // Seven bytes: one flag byte, two port bytes and four address bytes, matching the layout
        // read back above.
        ByteBuffer target = ByteBuffer.allocate(7);
        target.put(this.authentication);
        target.put(this.port);
        target.put(this.ip);
        if (!ipmiOEMWebSettingCommand.setRadius((byte) 0x0, target.array())) {
            MOut.G(this).println("Set RADIUS parameters failed");
            statusCode = 149;
            return;
        }

        // One extra byte holds the zero terminator, so a 255-byte secret is sent as 256 bytes.
        target = ByteBuffer.allocate(this.secret.length + 1);
        target.put(this.secret);
        target.put((byte) 0x0);
        if (!ipmiOEMWebSettingCommand.setRadius((byte) 0x1, target.array())) {
            MOut.G(this).println("Set secret failed");
            statusCode = 149;
            return;
        }

        MOut.G(this).println("Done");
        statusCode = 0;
    }

}
