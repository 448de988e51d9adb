/*
 * Checks whether a given user name and password can log in to the same controller as the current
 * session. preValidate limits both strings to 20 characters. runCommand builds a separate config
 * that carries the current IP with the test credentials and asks the session factory to open a
 * session with it. Success depends on both a session and an interface being produced; the reported
 * privilege is then read back from the test config, and the test session is closed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public class UserTestCommand extends SuperBladeCommand {

    String username;
    String password;
    
    @Override
    public boolean preValidate() {
        String usage = "Usage: user test <user name> <password>";
        
        if (parameters == null || parameters.length != 2) {
            MOut.G(this).println(usage);
            return false;
        }
        
        username = parameters[0];
        
        // Exactly 20 characters is allowed; only 21 or more is rejected.
        if (username.length() > 20) {
            MOut.G(this).println("username should less then 20 characters");
            MOut.G(this).println(usage);
            return false;
        }
        
        password = parameters[1];
        
        if (password.length() > 20) {
            MOut.G(this).println("password should less then 20 characters");
            MOut.G(this).println(usage);
            return false;
        }
        
        return true;
    }
    
    @Override
    public void runCommand() throws Exception {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        IPMIMessagingCommand testIPMIMessagingCommand = new IPMIMessagingCommand(null);
        // A fresh config is used so the current session's credentials stay untouched; only the IP
        // is copied from it.
        IPMIInterfaceConfig testConfig = new IPMIInterfaceConfig();
        testConfig.setIp(config.getIp());
        testConfig.setUserName(username);
        testConfig.setPassword(password);

        // this function will set IpmiInterface if Authentication is pass
        ISessionController sessionController = SessionControllerFactory.
                createSessionControllerWithAutomaticllyCheckPrivilege(testConfig, testIPMIMessagingCommand);

        // Both a session controller and an interface on the test command are required before the
        // login counts as a pass.
        if (sessionController == null || testIPMIMessagingCommand.getIPMIInterface() == null) {
            MOut.G(this).println("failed");
            statusCode = 0x95;
        } else {
            MOut.G(this).println("pass");
            // The privilege is read from testConfig after the factory call rather than from the
            // current session.
            MOut.G(this).println("privilege: " + getPriviledgeString(testConfig.getPrivilege()));
            // Closes the test session so the trial login does not stay open on the controller.
            sessionController.closeSession();
            statusCode = 0;
        }
    }

    /**
     * Only levels 1–4 have labels here; 15 and any other value print as an empty string.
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
        
        return retStr;
    }
    
}
