/*
 * Prints a table of every static IPv6 address slot. runCommand reads the slot count and prints the
 * header. It then fetches each slot's raw bytes by id and formats one row per slot. parseIP and
 * parsePrefix pick fields out of that raw array at fixed offsets.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6ListCommand extends SuperBladeCommand {

    /**
     * Shared by the header and every row so the columns line up: the id is right aligned in 5
     * characters, the address left aligned in 50 and the prefix in 6.
     */
    String formatTemplate = "%5s | %-50s | %-6s \n";

    @Override
    public void runCommand() throws Exception {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        int max = ipmiLanCommand.getMaxStaticIPv6Number();

        MOut.G(this).println("Maximum number of IPv6 static address: " + max); 

        MOut.G(this).print(toFormatedHeader());
        StringBuffer formatedString = new StringBuffer();

        // Rows are collected in one buffer and printed together after the loop, so if a read
        // throws partway through, no rows are shown, only the header.
        for(byte i = 0; i < max; i ++ ){
            byte[] data = ipmiLanCommand.getStaticIPv6Array(i);

            formatedString.append(String.format(formatTemplate, i, 
                        parseIP(data), parsePrefix(data)));
        }
        MOut.G(this).println(formatedString.toString());
        statusCode = 0;
    }

    public String toFormatedHeader(){
        StringBuffer formatedString = new StringBuffer();
        formatedString.append(String.format(formatTemplate, "ID", "IPv6 Address", "Prefix"));
        formatedString.append(String.format(formatTemplate, "---", "------------", "------"));
        return formatedString.toString(); 
    }

    public String parseIP(byte[] data){

        //handle disabled entries
        if((data[2] & 0x80) != 0x80 )
        {
            return "Disabled";
        }

        String ip = "";

        // Bytes 3 to 18 hold the 16 address bytes, and each pair of byteToHex results forms one of
        // eight colon-separated groups, so bytes 3 and 4 give the first group and bytes 17 and 18
        // give the last.
        ip = ByteUtility.byteToHex(data[3]) +
        ByteUtility.byteToHex(data[4]) + ":" +
        ByteUtility.byteToHex(data[5]) +
        ByteUtility.byteToHex(data[6]) + ":" +
        ByteUtility.byteToHex(data[7]) + 
        ByteUtility.byteToHex(data[8]) + ":" +
        ByteUtility.byteToHex(data[9]) + 
        ByteUtility.byteToHex(data[10]) + ":" +
        ByteUtility.byteToHex(data[11]) + 
        ByteUtility.byteToHex(data[12]) + ":" +
        ByteUtility.byteToHex(data[13]) + 
        ByteUtility.byteToHex(data[14]) + ":" +
        ByteUtility.byteToHex(data[15]) + 
        ByteUtility.byteToHex(data[16]) + ":" +
        ByteUtility.byteToHex(data[17]) + 
        ByteUtility.byteToHex(data[18]);

        return ip;
    }

    public byte parsePrefix(byte[] data){
        // Byte 19 follows the address bytes and is shown in the prefix column; it is returned for
        // disabled entries too.
        return data[19];
    }


}
