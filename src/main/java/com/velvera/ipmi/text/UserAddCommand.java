package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.MessageCenter;

public class UserAddCommand extends SuperBladeCommand {

    byte userID;
    String username;
    String password;
    byte privilege;
    
    @Override
    public boolean preValidate() {
        if (config.getPrivilege() != 4) {
            MOut.G(this).println("Your privilege is not enough to do this action");
            return false;
        }
        
        String usage = "Usage: user add <user id> <user name> <password> <privilege> \n" +
                        "For privilege level:\n" +
                        "Administrator level : 4\n" +
                        "Operator level      : 3\n" +
                        "User level          : 2\n" +
                        "No Access           : 15\n";
        
        if (parameters == null || parameters.length != 4) {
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
        
        username = parameters[1];
        
        // Set User Name carries 16 bytes
        if (username.length() == 0 || username.getBytes().length > 16) {
            MOut.G(this).println("user name should be 1-16 characters");
            MOut.G(this).println(usage);
            return false;
        }
        
        password = parameters[2];
        
        if (8 > password.length() || password.length() > 19) {
            MOut.G(this).println("Invalid Password\n(Password must be 8 ~ 19 characters)");
            MOut.G(this).println(usage);
            return false;
        }
        
        try {
            privilege = Byte.parseByte(parameters[3]);
        }
        catch (NumberFormatException e) {
            MOut.G(this).println("privilege should be number");
            MOut.G(this).println(usage);
            return false;
        }
        
        // Only User, Operator, Administrator or No Access are accepted
        if (privilege >= 2 && privilege <= 4 || privilege == (byte) 0xf)
            return true;
        else {
            MOut.G(this).println("Privilege level error");

            MOut.G(this).println("Administrator level : 4");
            MOut.G(this).println("Operator level      : 3");
            MOut.G(this).println("User level          : 2");
            MOut.G(this).println("No access           : 15");
        }
        
        return false;
    }

    @Override
    public void runCommand() throws Exception {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        boolean ret;
        
        ret = ipmiMessagingCommand.setUserNameByID(userID, username);
        if (!ret) {
            MOut.G(this).println(MessageCenter.getInstance().getMessage());
            MOut.G(this).println("Set user name failed");
            statusCode = 0x95;
            return;
        }
        
        ret = ipmiMessagingCommand.setUserPasswordByID(userID, password);
        if (!ret) {
            MOut.G(this).println(MessageCenter.getInstance().getMessage());
            MOut.G(this).println("Set user password failed");
            statusCode = 0x95;
            return;
        }
        
        ret = ipmiMessagingCommand.setUserPrivilegeByID(userID, privilege);
        if (!ret) {
            MOut.G(this).println(MessageCenter.getInstance().getMessage());
            MOut.G(this).println("Set user privilege failed");
            statusCode = 0x95;
            return;
        }
        
        ret = ipmiMessagingCommand.setEnableUserByID(userID);
        if (!ret) {
            MOut.G(this).println(MessageCenter.getInstance().getMessage());
            MOut.G(this).println("Enable user failed");
            statusCode = 0x95;
            return;
        }
        
        MOut.G(this).println("Done");
        statusCode = 0;
    }

}
