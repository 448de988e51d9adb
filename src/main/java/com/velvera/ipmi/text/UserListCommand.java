/*
 * Prints a table of configured user slots on the managed controller, preceded by the slot limit
 * and the count of enabled users. It walks slot ids from 2 up to the reported maximum and reads
 * each slot's name. It then fetches the privilege and enable flag only for named slots whose level
 * the current session can see. Privilege numbers are turned into labels by a local helper.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

public class UserListCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        // Used as the inclusive upper bound of the slot loop below.
        int numberOfAvailableUser = ipmiMessagingCommand.getNumberOfAvailableUser();
        int countOfCurrentEnabledUser = ipmiMessagingCommand.getCountOfCurrentEnabledUser();
        
        MOut.G(this).println("Maximum number of Users          : " + numberOfAvailableUser);
        MOut.G(this).println("Count of currently enabled Users : " + countOfCurrentEnabledUser);
        
        // The same template is used for the header, the dash row and every data row, so the
        // columns line up.
        final String formatTemplate = "%8s | %-15s | %-18s | %-12s \n";
        MOut.G(this).printf(formatTemplate, "User ID",  "User Name", "Privilege Level", "Enable");
        MOut.G(this).printf(formatTemplate, "-------",  "-----------", "---------------", "------");
        
        // skip User ID 1 which meaning is null user
        for (int i = 2; i <= numberOfAvailableUser; i++) {
            // Slot ids reach the IPMI calls as a byte; values up to 127 keep their number.
            byte userId = (byte) i;
            String name = ipmiMessagingCommand.getUserNameByID(userId);
            // A null or empty name marks an unused slot, and it is skipped without any further
            // queries.
            if (name != null && name.length() != 0) {
                byte privilege = ipmiMessagingCommand.getUserPrivilegeByID(userId);
                
                // A row is shown only if its level does not exceed the session's own. For example,
                // a session at 3 sees rows at 2 and 3 but not at 4 or 15.
                if (config.getPrivilege() >= privilege) {
                    boolean isEnabled = ipmiMessagingCommand.isEnableUser(userId);

                    MOut.G(this)
                            .printf(formatTemplate, "" + i, name,
                                    getPriviledgeString(privilege), isEnabled ? "Yes" : "No");
                }
            }
        }

        statusCode = 0;
    }
    
    /**
     * Maps levels 1–4 and 15 to labels; any other value yields an empty string, leaving the column
     * blank.
     */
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
