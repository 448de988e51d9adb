/*
 * Test entry point: sets cmTest so that JViewerX9 prints this build's usage text, then runs the
 * normal launcher with the same arguments.
 */
package velvera.jviewer;

public class SIMWX9TestApplication {

    public static boolean cmTest = false;

    public static void main(String[] args) {
        cmTest = true;
        JViewerX9.main(args);
    }
    
    public static void printUsage()
    {
        System.out.println("Build 1108__");
        System.out.println("Usage: java -jar SIMWX9TestApplication.jar <ip address> <username> <password>");
    }
}
