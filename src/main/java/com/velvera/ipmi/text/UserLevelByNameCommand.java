package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.MessageCenter;

public class UserLevelByNameCommand extends SuperBladeCommand {

    String username;
    
    @Override
    public boolean preValidate() {
        String usage = "Usage: user privilege <user name>";
        
        if (parameters == null || parameters.length != 1) {
            MOut.G(this).println(usage);
            return false;
        }
        
        username = parameters[0];
        
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        byte userID = ipmiMessagingCommand.getUserIDByName(username);
        if (userID == -1) {
            MOut.G(this).println("User " + username + " not found");
            statusCode = 0x95;
            return;
        }
        
        byte privilege = ipmiMessagingCommand.getUserPrivilegeByID(userID);
        if (privilege == -1) {
            MOut.G(this).println(MessageCenter.getInstance().getMessage());
            MOut.G(this).println("Get user privilege failed");
            statusCode = 0x95;
            return;
        }
        
        MOut.G(this).println(getPriviledgeString(privilege));
        statusCode = 0;
    }
    
    private String getPriviledgeString(int privilegeLevel) {
        String retStr = "";
        
        if (privilegeLevel == 1) {
            retStr = "Callback";
        } else if (privilegeLevel == 2) {
            retStr = "User";
        } else if (privilegeLevel == 3) {
            retStr = "Operator";
        }
        else if (privilegeLevel == 4) {
            retStr = "Administrator";
        }
        else if (privilegeLevel == 15) {
            retStr = "No Access";
        }
        
        return retStr;
    }

}
