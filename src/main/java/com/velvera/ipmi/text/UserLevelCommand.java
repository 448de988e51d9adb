/*
 * Changes one user slot's privilege level on the managed controller. preValidate first requires
 * the current session to be at level 4, then parses a slot id and a level into fields. runCommand
 * uses those fields to make two calls in order, setting the privilege and then enabling the user,
 * over the command's existing IPMI interface. Either call failing stops the run with a nonzero
 * status.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

public class UserLevelCommand extends SuperBladeCommand {

    /**
     * Target user slot, parsed by preValidate and kept only when it is in 1–10.
     */
    byte userID;
    byte privilege;
    
    @Override
    public boolean preValidate() {
        // Only a session at level 4 may change levels, so anyone else is refused before the
        // arguments are even read.
        if (config.getPrivilege() != 4) {
            MOut.G(this).println("Your privilege is not enough to do this action");
            return false;
        }
        
        String usage = "Usage: user level <user id> <privilege> \n" +
                        "For privilege level:\n" +
                        "Administrator level : 4\n" +
                        "Operator level      : 3\n" +
                        "User level          : 2\n" +
                        "No Access           : 15\n";
        
        if (parameters == null || parameters.length != 2) {
            MOut.G(this).println(usage);
            return false;
        }
        
        try {
            // Byte.parseByte accepts only -128..127, so "200" throws and gets the same id message
            // as an in-range but invalid value such as "11".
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

        try {
            // Any byte is parsed here and the allowed levels are checked below, so "7" parses but
            // is then rejected.
            privilege = Byte.parseByte(parameters[1]);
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
        // The privilege is set before the enable call, which is given the same level. A failure
        // here returns early, so the enable step never runs.
        ret = ipmiMessagingCommand.setUserPrivilegeByID(userID, privilege);
        if (!ret) {
            MOut.G(this).println("Set user privilege failed");
            statusCode = 0x95;
            return;
        }

        ret = ipmiMessagingCommand.setEnableUserPlusByID(userID, privilege);
        if (!ret) {
            MOut.G(this).println("Set enable user(+) failed");
            statusCode = 0x95;
            return;
        }

        MOut.G(this).println("Done");
        statusCode = 0;
    }

}
