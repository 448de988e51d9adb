/*
 * Sets the BMC host name over IPMI after checking it. preValidate takes the first parameter and
 * rejects a missing value or one that contains any listed special character. runCommand then sends
 * the name that preValidate stored, and sets status 0x95 if the device reports failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMHostNameCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IPMIOEMSetHostNameCommand extends SuperBladeCommand {

    String hostName;
    
    public boolean isContainSpecailCharacter(String str) {
        try {
            // The character class matches any single listed character, so find() is true if the
            // name holds at least one; for example "web01" passes and "web#01" fails.
            String regEx ="[,;&'\"<>\\\\=$|^?*~\\`()\\[\\]{}#%]";
            Pattern patter = Pattern.compile(regEx);
            Matcher matcher = patter.matcher(str);
            return matcher.find();
        } catch (Exception ex) {
            return false;
        }
    }
    
    @Override
    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("Please specify host Name");
            return false;
        }
        // Only the first parameter is used; any further ones are ignored.
        hostName = parameters[0];
        
        if(isContainSpecailCharacter(hostName)) {
            MOut.G(this).println("The special characters ,;&'\"<>\\=$|^?*~`()[]{}#% are not allowed");
            return false;
        }
        
        return true;
    }
    
    @Override
    public void runCommand() throws Exception {
        IPMIOEMHostNameCommand ipmiCommand = new IPMIOEMHostNameCommand(ipmiCMMOEMCommand.getIPMIInterface());
        boolean result = ipmiCommand.setIPMIHostName(hostName);
        if (result == true)
            MOut.G(this).println("Done.");
        statusCode = result?0:0x95;
    }
}
