/*
 * Prints the board's Active Directory settings followed by its five role groups. runCommand checks
 * device support and the product key first. It then reads three server blocks by selector and
 * formats fixed byte positions from them. Next it reads privilege, name and domain for group
 * indexes 0 to 4 and prints them as IDs 1 to 5. getPriviledgeString turns each privilege byte into
 * a word.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMADListCommand extends IPMIX10OEMWebSettingAbstractCommand {

    public void runCommand() throws Exception {

        if (!isX10CFGSupported()) {
            MOut.G(this).println("This device is not supported ");
            statusCode = 0x99;
            return ;
        }

        if(checkIfSWProductKeyNotActivated()){
            return;
        }

        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand=new IPMIOEMWebSettingCommand(null);
        ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        // Selector 0x00 gives the flags and numbers, 0x01 the user domain name, and 0x02 three
        // packed IPv4 addresses.
        byte[] adServerParams = ipmiOEMWebSettingCommand.getADServer((byte)0x00);
        byte[] adServerDomainName = ipmiOEMWebSettingCommand.getADServer((byte)0x01);
        byte[] adServer3Ip = ipmiOEMWebSettingCommand.getADServer((byte)0x02);

        String formatServer = " %-50s | %20s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatServer, "Item", "Value"));
        header.append(String.format(formatServer, "----", "-----"));
        // Byte 0 is the authentication switch and byte 1 the SSL switch; each shows On only when
        // it equals 1.
        MOut.G(this).printf(formatServer,"Activate Directory Authentication", (adServerParams[0] == 1 ? "On" : "Off"));
        MOut.G(this).printf(formatServer,"Active Directory Authentication over SSL",(adServerParams[1] == 1 ? "On" : "Off"));
        // Port is taken from bytes 2-3 and timeout from bytes 4-5 of the same reply, each pair
        // decoded by twoBytesToIntLSB.
        MOut.G(this).printf(formatServer,"Port",ByteUtility.twoBytesToIntLSB(ByteUtility.getBytes(adServerParams,2,2)));
        MOut.G(this).printf(formatServer,"Time Out",ByteUtility.twoBytesToIntLSB(ByteUtility.getBytes(adServerParams,4,2)));
        // trim removes padding, including zero bytes, which are below the space character.
        MOut.G(this).printf(formatServer,"User Domain Name",new String(adServerDomainName).trim());
        // Each address takes four bytes, at offsets 0, 4 and 8. The & 0xFF keeps bytes above 127
        // positive, so 0xC0 prints as 192, not -64.
        MOut.G(this).printf(formatServer,"Domain Controller Server Address1",(adServer3Ip[0]&0xFF) + "." + (adServer3Ip[1]&0xFF) + "." + (adServer3Ip[2]&0xFF) + "." + (adServer3Ip[3]&0xFF));
        MOut.G(this).printf(formatServer,"Domain Controller Server Address2",(adServer3Ip[4]&0xFF) + "." + (adServer3Ip[5]&0xFF) + "." + (adServer3Ip[6]&0xFF) + "." + (adServer3Ip[7]&0xFF));
        MOut.G(this).printf(formatServer,"Domain Controller Server Address3",(adServer3Ip[8]&0xFF) + "." + (adServer3Ip[9]&0xFF) + "." + (adServer3Ip[10]&0xFF) + "." + (adServer3Ip[11]&0xFF));

        MOut.G(this).println();

        String formatTemplate = "%13s | %-20s | %-20s | %-20s \n";
        MOut.G(this).printf(formatTemplate, "Role Group ID", "Group Name", "Group Domain", "Network Privilege");
        MOut.G(this).printf(formatTemplate, "-------------", "----------", "------------", "-----------------");
        // Index i is 0-based on the board and printed as i+1, matching the 1-based IDs the add and
        // delete commands accept. Selectors 0x03-0x05 are the same ones those commands write.
        for(int i = 0; i <= 4; i++) {
            byte[] adNetworkPrivilege = ipmiOEMWebSettingCommand.getADRoleGroup((byte)0x03, (byte)i);
            byte[] adGroupName = ipmiOEMWebSettingCommand.getADRoleGroup((byte)0x04, (byte)i);
            byte[] adGroupDomain = ipmiOEMWebSettingCommand.getADRoleGroup((byte)0x05, (byte)i);
            MOut.G(this).printf(formatTemplate, i+1, new String(adGroupName).trim(), new String(adGroupDomain).trim(),
                                getPriviledgeString(adNetworkPrivilege[0]));
        }
        statusCode = 0;       
    }

    /**
     * Values 1 to 4 map to names. Any other value, including 15 and negatives from the signed
     * byte, shows "Reserved".
     */
    private String getPriviledgeString(int privilege) {
        String ret;
        switch(privilege) {
            case 1:
                ret = "Callback";
                break;
            case 2:
                ret = "User";
                break;
            case 3:
                ret = "Operator";
                break;
            case 4:
                ret = "Administrator";
                break;
            default:
                ret = "Reserved";
                break;
        }

        return ret;
    }
}
