/*
 * Command-line entry point that turns arguments into a connection configuration and runs one
 * parsed command against a management controller. execute reads debug and RAKP flags from a
 * properties file in the working directory and tries to add that directory to the native library
 * path. It then takes IP, username and password either positionally or, after -filemode, from the
 * -i, -f and -c options, where -f names a properties file holding username and password. Next it
 * validates or resolves the IP, checks credential lengths, builds an IPMIInterfaceConfig and sets
 * the per-IP RAKP flag. Finally it parses the remaining words into a Command, executes it and
 * exits the JVM with that command's status code; input errors exit with 180, 181 or 182.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.MessageCenter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For SuperBlade project.
 */
public class SuperBladeTool {

    public static String version = "2.22.0";
    public static String buildNo = "190628";
    /**
     * Built once when the class loads, so assigning version or buildNo later does not change this
     * string.
     */
    public static String softwareName = "SMC IPMI Tool V" + version + "(Build " + buildNo + ") - Super Micro Computer, Inc.";
    public static final boolean DEBUG = false;

    public static void main(String[] args) {
        SuperBladeTool smcIPMITool = new SuperBladeTool();
        smcIPMITool.execute(args);
    }

    public void execute(String[] args) {
        setMiscOption();
        // Add working path to the native library path.
        try {
            addDir(".");
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }

        String ip = "";
        String username = null, password = null;
        Parser parser = new Parser();
        String[] subArgs = null;
        String commandString = null;
        String fileName = null;
        UserInfo userInfo = null;
        boolean isStandardCLIMode = false;
        // If stand CLI mode, example:
        // -filemode -i 192.168.1.45 -f password.txt -c "sensor reading"
        if (args.length > 0 && "-filemode".equalsIgnoreCase(args[0].trim())) {
            // Check how many more args for standard input
            if (args.length > 1) {
                // Set only when at least one argument follows -filemode; the arguments are then
                // read as flag and value pairs.
                isStandardCLIMode = true;
                // Number of param until last one
                for (int i = 1; i < args.length - 1; i++) {
                    //  -i Set IP
                    if ("-i".equals(args[i])) {
                        // The loop stops one short of the last argument so args[i + 1] always
                        // exists; a flag given as the very last argument is ignored.
                        ip = args[i + 1].trim();

                        // -f Read username and password from file
                    } else if ("-f".equals(args[i])) {
                        fileName = args[i + 1];
                        if (fileName != null) {
                            File file = new File(fileName.trim());
                            if (!file.exists()) {
                                MOut.G().println("File not found !");
                                System.exit(182);
                            } else {
                                // setSecret reads the keys username and password from the named
                                // properties file.
                                userInfo = setSecret(file);
                                username = userInfo.getUsername();

                                password = userInfo.getPassword();
                            }
                        }
                        // -c Command
                    } else if ("-c".equals(args[i])) {
                        commandString = args[i + 1].trim();
                        // The command string is split on runs of whitespace, e.g. "sensor reading"
                        // becomes two words, so no single command word can contain a space.
                        subArgs = commandString.split("\\s+");
                    }
                }
            } else {
                MOut.G().println("Please follow usage if you need read username and password from a file");
                standardCLIUsage();
                System.exit(182);
            }
        }

        if (isStandardCLIMode) {
            boolean isShowUsage = false;

            // Validate IP
            if ("".equals(ip)) {
                MOut.G().println("IP not found");
                isShowUsage = true;
            } else if ("-c".equals(ip) || "-f".equals(ip)) {
                // Reached when -i was directly followed by another flag, which the loop then took
                // as the IP.
                MOut.G().println("Please fill IP");
                isShowUsage = true;
            } else {
                if (username == null || password == null || "".equals(username) || "".equals(password)) {
                    MOut.G().println("Please use -f < file> to set up username/password");
                    isShowUsage = true;
                } else if (commandString == null || "".equals(commandString)) {
                    MOut.G().println("Command can't be empty");
                    isShowUsage = true;
                } else {
                    // A command of -i or -f means -c was directly followed by another flag.
                    if ("-i".equals(commandString) || "-f".equals(commandString)) {
                        MOut.G().println("Command can't be empty");
                        isShowUsage = true;
                    }
                }
            }

            if (isShowUsage) {
                standardCLIUsage();
                System.exit(182);
            }

        } else {
            // Positional form is IP, username, password, then the command words; fewer than three
            // arguments prints usage and exits with 182.
            if (args.length < 3) {
                usage();
                System.exit(182);
            }

            ip = args[0];
            username = args[1];
            password = args[2];

            // Everything after the password becomes the command words, e.g. five arguments give a
            // two-element subArgs.
            subArgs = new String[args.length - 3];
            System.arraycopy(args, 3, subArgs, 0, subArgs.length);
        }


        // Anything that is neither dotted-quad nor IPv6 is treated as a host name and replaced by
        // its resolved address; a resolution failure exits with 181.
        if (!validateIP(ip) && !validateIPv6(ip)) {
            InetAddress giriAddress = null;
            try {
                giriAddress = InetAddress.getByName(ip);
                ip = giriAddress.getHostAddress();
            } catch (UnknownHostException e) {
                MOut.G().println("IP or Domain name error !");
                System.exit(181);
            }

        }

        // Credential limits are checked after the IP, so a bad host is reported first; a
        // 16-character username or a 20-character password exits with 182.
        if (username.length() > 15) {
            MOut.G().println("Username cannot more than 15 characters");
            System.exit(182);
        } else if (password.length() > 19) {
            MOut.G().println("Password cannot more than 19 characters");
            System.exit(182);
        }

        // Removes every observer registered on the shared MessageCenter before the new config is
        // built.
        MessageCenter.getInstance().deleteObservers();

        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ip);
        config.setUserName(username);
        config.setPassword(password);

        // Runs after setMiscOption and may overwrite the OEM RAKP flag that it set, unless
        // oem_rakp is on in SMCIPMITool.properties.
        setSMCRAKP(ip, config);

        Command command = null;
        try {
            // CommandIncompleteException ends the process with status 0, and a null command ends
            // it with 180.
            command = parser.parse(parser.argumentRoot, subArgs);

        } catch (CommandIncompleteException e) {
            System.exit(0);
        }
        if (command == null) {
            System.exit(180);
        }

        command.setConfig(config);
        command.setOriginalParser(parser);
        try {
            command.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The exit status is whatever the command left in its status code, even when execute threw
        // and the stack trace was printed.
        System.exit(command.getStatusCode());
    }

    public static void usage() {

        MOut.G().println("");
        MOut.G().println(softwareName);
        MOut.G().println("Usage:");
        MOut.G().println("      SMCIPMITool <IP> <username> <password> [commands ... ]");

    }

    public static void ver() {
        MOut.G().println(softwareName);
    }

    public static boolean validateIP(String ip) {
        Pattern macPattern =
                Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher m = macPattern.matcher(ip);
        return m.matches();
    }

    public static boolean validateIPv6(String inet6Address) {
        // More than one '::' is rejected, as is a single leading or trailing colon that is not
        // part of '::'.
        boolean containsCompressedZeroes = inet6Address.indexOf("::") > -1;
        if (containsCompressedZeroes
                && (inet6Address.indexOf("::") != inet6Address.lastIndexOf("::"))) {
            return false;
        }
        if (((inet6Address.startsWith(":") && !inet6Address.startsWith("::"))
                || (inet6Address.endsWith(":") && !inet6Address.endsWith("::")))) {
            return false;
        }
        Object[] octets = inet6Address.split(":");
        // split drops trailing empty strings, so "1::" gives ["1"] and an empty chunk is added
        // back. A leading '::' keeps two empties, e.g. "::1" gives ["", "", "1"], so one is
        // removed and the gap counts once.
        if (containsCompressedZeroes) {
            List octetList = new ArrayList(Arrays.asList(octets));
            if (inet6Address.endsWith("::")) {
                octetList.add("");
            } else if (inet6Address.startsWith("::") && !octetList.isEmpty()) {
                octetList.remove(0);
            }
            octets = octetList.toArray();
        }
        // More than eight chunks can never form an address.
        if (octets.length > 8) {
            return false;
        }
        int validOctets = 0;
        int emptyOctets = 0; // consecutive empty chunk
        for (int index = 0; index < octets.length; index++) {
            String octet = (String) octets[index];
            // After the adjustments above, '::' shows as exactly one empty chunk, so two empty
            // chunks in a row are rejected.
            if (octet.length() == 0) {
                emptyOctets++;
                if (emptyOctets > 1) {
                    return false;
                }
            } else {
                emptyOctets = 0;
                // Is last chunk an IPv4 address?
                if (octet.indexOf(".") > -1) {
                    // An embedded IPv4 part must be the final text of the address and sit at chunk
                    // index 6 or lower; it counts as two 16-bit groups, which is why the common
                    // increment is skipped.
                    if (!inet6Address.endsWith(octet)) {
                        return false;
                    }
                    if (index > octets.length - 1 || index > 6) {
                        // IPv4 component must be the last and there can be no more than 6 hex components
                        return false;
                    }
                    if (!validateIP(octet)) {
                        return false;
                    }
                    validOctets += 2;
                    continue;
                } else {
                    // Hex groups have at most four characters and must parse in radix 16, e.g.
                    // 'fffg' fails the parse and '-1' parses but fails the range check.
                    if (octet.length() > 4) {
                        return false;
                    }
                    int octetInt = 0;
                    try {
                        octetInt = Integer.valueOf(octet, 16);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    if (octetInt < 0 || octetInt > 0xffff) {
                        return false;
                    }
                }
            }
            validOctets++;
        }
        // Without '::' all eight groups must be present, e.g. 1:2:3:4:5:6:7 counts 7 and fails;
        // with '::' any count up to eight passes.
        return validOctets < 8 && !containsCompressedZeroes ? false : true;
    }

    // Appends a directory to the native library search path.
    public static void addDir(String dir) throws IOException {
        try {
            // Reads ClassLoader's private static usr_paths array by reflection and replaces it
            // with a copy that has dir appended; a dir already in the array leaves it unchanged.
            Field field = ClassLoader.class.getDeclaredField("usr_paths");
            field.setAccessible(true);
            String[] paths = (String[]) field.get(null);
            for (int i = 0; i < paths.length; i++) {
                if (dir.equals(paths[i])) {
                    return;
                }
            }
            String[] tmp = new String[paths.length + 1];
            System.arraycopy(paths, 0, tmp, 0, paths.length);
            tmp[paths.length] = dir;
            field.set(null, tmp);
        } catch (IllegalAccessException e) {
            // execute catches this IOException and only prints its stack trace, so startup
            // continues.
            throw new IOException("Failed to get permissions to set library path");
        } catch (NoSuchFieldException e) {
            return; // Java 9 and later keep the path elsewhere: start java with -Djava.library.path=. instead
        }
    }

    public static void setMiscOption() {
        // Options come from SMCIPMITool.properties in the working directory.
        ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");

        // debug level
        int debug_level = 0;
        try {
            // A value that parseInt rejects, e.g. 'high', sets the debug level to 0.
            debug_level = Integer.parseInt(ca.getProperty("debug_level"));
        } catch (NumberFormatException ex) {
            debug_level = 0;
        }
        GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = debug_level;

        // debug trace
        String debug = ca.getProperty("debug_trace");
        // Only the exact value 'on' sets these flags; any other value leaves the global as it was.
        if ("on".equals(debug)) {
            GlobalDefine.DEBUG_TRACE = true;
        }

        // oem rakp
        String oemRAKP = ca.getProperty("oem_rakp");
        if ("on".equals(oemRAKP)) {
            GlobalDefine.OEM_RAKP_FLAG = true;
        }
    }

    /**
     * If the oem_rakp flag is on (set in SMCIPMITool.properties), the flag is left as it is.
     * Otherwise the flag is turned on only if the IP is set to "on" in smcrakp.properties.
     */
    public static void setSMCRAKP(String ip, IPMIInterfaceConfig config) {
        ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");
        String oemRAKP = ca.getProperty("oem_rakp");
        if ("on".equals(oemRAKP)) { // on oem rakp setting, skip this for all interface.
            return;
        }

        //check ip is in smcrakp.properties
        ConfigAccessor rakp = new ConfigAccessor(".", "smcrakp.properties");
        // The key is the IP after host-name resolution in execute, so a host given by name is
        // looked up by its address.
        String rakpOfIP = rakp.getProperty(ip);
        // Unlike setMiscOption, this branch can also turn the flag off.
        if ("on".equals(rakpOfIP)) {
            GlobalDefine.OEM_RAKP_FLAG = true;
        } else {
            GlobalDefine.OEM_RAKP_FLAG = false;
        }
    }

    /**
     * Loading secret file to get username and password
     */
    public static UserInfo setSecret(File file) {
        // The file's absolute parent directory and its name are passed separately, so a relative
        // path given to -f still resolves.
        ConfigAccessor ca = new ConfigAccessor(file.getAbsoluteFile().getParent(), file.getName());
        String username = "";
        String password = "";
        try {
            username = ca.getProperty("username");
            password = ca.getProperty("password");
            UserInfo userInfo = new UserInfo();
            userInfo.setUsername(username);
            userInfo.setPassword(password);
            return userInfo;
        } catch (Exception ex) {
            MOut.G().println("Username or password not found in " + file.getName() );
            return null;
        }

    }

    /**
     * -filemode -i <ip> -f < file> -c <\"commands ...\">"
     */
    public void standardCLIUsage() {
        // The option column is left-aligned in 20 characters, followed by its description.
        String format = "%-20s %-8s";
        MOut.G().println("Usage:");
        MOut.G().println("SMCIPMITool -filemode -i <ip> -f < file> -c <\"commands ...\">");
        MOut.G().println(String.format(format, " -filemode", "A mode that read username and password from file"));
        MOut.G().println(String.format(format, " -c <command>", "Operation command, ex: -c \"ipmi power status\""));
        MOut.G().println(String.format(format, " -i <ip>", "BMC IP"));
        MOut.G().println(String.format(format, " -f < file>", "Read username and password from file"));
        MOut.G().println(String.format(format, "", "ex: file.txt"));
        MOut.G().println(String.format(format, "", "--------------"));
        MOut.G().println(String.format(format, "", "username=ADMIN"));
        MOut.G().println(String.format(format, "", "password=ADMIN"));
    }
}
