/*
 * Sets a new password for one user slot on the managed controller. preValidate checks the slot id
 * and the password length and stores both in fields. runCommand then sends them through the
 * command's existing IPMI interface. On failure it reports the shared MessageCenter text and sets
 * a nonzero status.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.MessageCenter;

public class UserPasswordCommand extends SuperBladeCommand {

    /**
     * Filled by preValidate and accepted only in 1–10; "0" and "11" are both rejected.
     */
    byte userID;
    String password;
    
    
    @Override
    public boolean preValidate() {
        String usage = "Usage: user setpwd <user id> <password>";
        
        if (parameters == null || parameters.length != 2) {
            MOut.G(this).println(usage);
            return false;
        }
        
        try {
            userID = Byte.parseByte(parameters[0]);
            
            if (userID < 1 || userID > 10) {
                MOut.G(this).println("user id should be 1-10");
                MOut.G(this).println(usage);
                return false;
            }
        }
        catch (NumberFormatException e) {
            MOut.G(this).println("user id should be 1-10");
            MOut.G(this).println(usage);
            return false;
        }
        
        password = parameters[1];
        
        // Length must be 8 to 19 inclusive, so a 7- or a 20-character password is refused.
        if (8 > password.length() || password.length() > 19) {
            MOut.G(this).println("Invalid Password\n(Password must be 8 ~ 19 characters)");
            MOut.G(this).println(usage);
            return false;
        }
        
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        boolean ret;
        
        ret = ipmiMessagingCommand.setUserPasswordByID(userID, password);
        if (ret == false) {
            // The shared MessageCenter message is printed before the generic failure line, giving
            // the user whatever detail it holds.
            MOut.G(this).println(MessageCenter.getInstance().getMessage());
            MOut.G(this).println("Set user password failed");
            statusCode = 0x95;
            return;
        }
        
        MOut.G(this).println("Done");
        statusCode = 0;
    }

}
