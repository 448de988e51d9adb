package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMCommand;

import java.util.Arrays;

/**
 * mac: the system LAN MAC addresses as summary prints them: LAN1 from 30h/21h; for up to 4 ports the next ones follow
 * it, else they come from 30h/22h.
 */
public class IPMIOEMSystemMACCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        IPMIOEMCommand ipmiCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        int number = ipmiCommand.getNumberOfMacBy3021();
        byte[] mac = ipmiCommand.getSystemMACAddress();
        if (number == 0 || mac == null) {
            MOut.G(this).println("Not supported device for this command");
            statusCode = 0x99;
            return;
        }
        print(1, mac, 0);
        if (number <= 4) {
            for (int i = 1; i < number; i++) {
                mac[5]++;
                print(i + 1, mac, 0);
            }
        } else {
            byte[] other = ipmiCommand.getOtherSystemMacAddress();
            for (int i = 0; i < ipmiCommand.getOtherSystemMacNumber(); i++) {
                print(i + 2, other, i * 6);
            }
        }
        statusCode = 0;
    }

    private void print(int lan, byte[] mac, int at) {
        String text = ByteUtility.bytesToHex(Arrays.copyOfRange(mac, at, at + 6)).trim().replace(' ', ':');
        MOut.G(this).println("System LAN" + lan + " MAC Address: " + text);
    }
}
