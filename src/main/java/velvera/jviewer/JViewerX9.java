/*
 * Command-line launcher for the JViewer KVM client. It logs in over IPMI with the given address
 * and credentials, gets a KVM session token, then starts JViewer with that token and a fixed set
 * of ports and media options. If getting the token fails, it prints a message and exits with
 * status 1. The usage text depends on whether SIMWX9TestApplication set its cmTest flag before
 * calling main.
 */
package velvera.jviewer;

import com.fennolio.kvm.jviewer.JViewer;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;

import javax.swing.UIManager;

public class JViewerX9 {

    public static void main(String[] args) {
        MessageCenter.getInstance().deleteObservers();
        if( args.length < 3 ) {
            printUsage();
            return;
        }
        final String ip = args[0];
        final String username = args[1];
        final String password = args[2];

        String token;
        try {
            // The byte 4 is set as the session privilege. Any exception, including a failed login,
            // ends the program.
            token = helpGetKVMSessionToken(ip, username, password, (byte) 4);
        } catch (Exception ex) {
            System.out.println("Cannot connect to " + ip);
            System.exit(1);
            return;
        }
        // These are flag/value pairs passed to JViewer.main. Only -hostname and -kvmtoken change
        // from run to run.
        String[] params = new String[]{
            "-apptype", "JViewer", 
            "-hostname", ip,
            "-kvmport", "7578",
            "-kvmtoken", token,
            "-kvmsecure", "0",
            "-vmsecure", "0",
            "-cdnum", "1",
            "-fdnum", "1",
            "-hdnum", "1",
            "-cdport", "5120",
            "-hdport", "5123",
            "-fdport", "5122",
            "-userpriv", "255",
            "-lang", "EN",
            "-webcookie", "NxKhngzZYNLDDmcKVK0d5d4p6FHIol9M001",
            "-cdstate", "1", "-fdstate", "1", "-hdstate", "1"
        };
        setLookAndFeel();
        JViewer.main(params);
    }
    
    public static void setLookAndFeel() {
        try {
            // Setting this look and feel throws on platforms that don't support it. The exception
            // is swallowed so the default look and feel stays.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
        }
    }
        
    public static void printUsage()
    {
        if (SIMWX9TestApplication.cmTest)
        {
            SIMWX9TestApplication.printUsage();
            return;
        }
        System.out.println("Usage: java -jar JViewerSMC.jar <ip address> <username> <password>");
    }

    /**
     * Opens an IPMI session, requests the KVM token over it and closes the session. A null
     * interface from startup becomes a "Can't login" exception.
     */
    public static String helpGetKVMSessionToken(String serverIP, String userID, String password, byte priv) throws Exception {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(serverIP);
        config.setUserName(userID);
        config.setPassword(password);
        config.setPrivilege(priv);
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(null);
        IPMIInterface rmcp = sessionController.startup(config);
        if (rmcp == null) throw new Exception("Can't login");
        ipmiAMIOEMCommand.setIPMIInterface(rmcp);
        String token = ipmiAMIOEMCommand.getKVMSessionTokenSH7757();
        sessionController.closeSession();
        return token;
    }
}
