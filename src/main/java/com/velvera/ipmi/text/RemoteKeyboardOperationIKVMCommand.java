/*
 * Replays a keyboard operation file on a remote KVM by launching a separate Java program as a
 * child process with the target address, credentials, the user's parameters and a date-keyed
 * token. runCommand first tests the board's system GUID, closes any open session, checks the node
 * product key, opens a session and looks for the launcher jar beside this program's jar. It then
 * chooses a tunneled connection when the bmc_security property is "on" and the device reports
 * tunnel support, and a direct connection on the device's KVM port otherwise. Each launch overload
 * builds a command line, drains the child's output and, when it waits for the child, takes its
 * exit code as statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The command to do remote control of iKVM via keyboard operation.
 */
public class RemoteKeyboardOperationIKVMCommand extends SuperBladeCommand {


    @Override
    public boolean preValidate() {
        // Only a missing parameter array is rejected here; the help text lists the key syntax the
        // file may use.
        if (this.parameters == null) {
            MOut.G(this).println("No keyboard operation file path");
            MOut.G(this).println("");
            MOut.G(this).println(help().toString());
            this.statusCode = 147;
            return false;
        } else {
            return true;
        }
    }

    @Override
    @SuppressWarnings("static-access")
    public void runCommand() throws Exception {

        // This check comes before any session work, so an unsupported board leaves session state
        // untouched.
        if (!isATENKVMSupported())
        {
            printUnavailableMessage();
            return;
        }

        // close session if existed
        closeSessionIfExist();

        boolean isPassSWKey = false;
        // isPassSWKey becomes true only when the board supports the license FRU and the product
        // key check passes; an expired key ends the command with 155 before a session is created.
        try {
            if (SWLicenseAdapter.isSWFRUSupported(this.config)) {
                if (SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(this.config))
                    isPassSWKey = true;
            }
        }
        catch (SWKeyExpiredException swExpired) {
            MOut.G(this).println("Node product key is expired");
            this.statusCode = 155;
            return;
        }

        // create session
        this.createSession();


        // check passing SW Key Checking
        if (!isPassSWKey && checkIfSWProductKeyNotActivated() == true) {
            // The activation check runs only after the session exists and is skipped when the
            // license check above passed; a failing check gives 153.
            MOut.G(this).println("The Node product key needs to be activated for this device");
            this.statusCode = 153;
            return;
        }


        // The launcher jar is looked for in the directory of the jar that holds this class.
        String jarDir = this.getJarPath(this.getClass()) + File.separator;
        File f = new File(jarDir + "ko.jar");
        if (!(f.exists())) {
            MOut.G(this).println("Cannot find ko.jar");
            this.statusCode = 149;
            return;
        }

        // Each parameter is appended after a space, so ["a.txt","x"] becomes " a.txt x".
        String params = "";
        if (this.getParameters() != null){
            for (int i = 0; i < this.getParameters().length; i++)
                params = params + " " + this.getParameters()[i];
        }

        //Determine if using stunnel or not
        IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
        // Created with null, then given the existing IPMI interface so its queries use the same
        // connection.
        ipmiOEMPortServiceCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        boolean isStunnelSupport = ipmiOEMPortServiceCommand.checkStunnelSupport();
        boolean isIPv6 = false;

        //Read config
        ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");

        // Set default to be stunnel ON
        if (ca.getProperty("bmc_security") == null)
            ca.setProperty("bmc_security", "on");
        // An absent property has just been set to "on", so the tunnel is tried by default; any
        // other value selects the direct path.
        String isUseStunnel = ca.getProperty("bmc_security");

        String ip = config.getIp();
        // Each path appends the hex HMAC of its target address to this flag with no separator, so
        // the flag is followed by 32 hex digits from the 16-byte MD5 MAC.
        String token = "--token";

        if ("on".equals(isUseStunnel) && isStunnelSupport) {
            // 3520 and CA mode 0 are used unless the device reports otherwise.
            String kvmPort = "3520";
            int CAMode = 0;

            int stunnelVer = ipmiOEMPortServiceCommand.checkStunenelVer();

            // Only tunnel versions above 1 are asked for the port of service 0x2, and a failed
            // query falls back to 3520.
            if (stunnelVer > 1) {
                try {
                    //get the stunnel Information- port
                    kvmPort = String.valueOf(ipmiOEMPortServiceCommand.getPort((byte) 0x2));
                } catch (IPMIException ipmiEx) {
                    kvmPort = "3520";
                }

            }

            // Only versions 5 and 7 move CAMode off 0; version 4, for example, keeps 0 but still
            // uses the reported port.
            switch (stunnelVer) {
                case 3:
                    CAMode = 0;
                    break;
                case 5:
                    CAMode = 1;
                    break;
                case 7:
                    CAMode = 2;
                    break;
                default:
                    CAMode = 0;
            }

            MOut.G(this).println("This device support stunnel.");
            // The builder takes the device address and KVM port; the tunnel's local address, port
            // and folder are read back from this object after the tunnel starts.
            StunnelParameters parameters = new StunnelParameters.Builder(ip, kvmPort).command("ko")
                    .build();

            try {
                StunnelUtility.configAndStartStunnel(parameters, ipmiCMMOEMCommand.getIPMIInterface(), CAMode);

                // The token here is keyed to the tunnel's local address, not the device address,
                // so it is computed after configAndStartStunnel.
                token += this.getT(parameters.getStunnelIP());

                this.startKeyboardOperation(jarDir, parameters.getStunnelIP(), parameters.getSturnnlPort(),
                        this.config.getUserName(), this.config.getPassword(), params, token, parameters.getStunnelFolder());

            } catch (Exception e) {
                // Errors from the tunnel start or the token step are printed here with the
                // exception text.
                MOut.G(this).println("Config stunnel or start stunnel fail"+e);
            }
        } else {
            //when not support stunnel
            int port = 5900;
            try
            {
                // The direct path asks the device for its KVM port and uses 5900 when the query
                // throws IPMIException.
                port = ipmiOEMPortServiceCommand.getPort((byte)0x2);
            }catch(IPMIException ipmiEx)
            {
                port = 5900;
            }

            // On the direct path the token is keyed to the configured device address.
            token += this.getT(this.config.getIp());
            this.startKeyboardOperation(jarDir, ip, this.config.getUserName(), this.config.getPassword(), params, token, port);
        }//End of stunnel




    }

    /*
     * Execute keyboard operation
     *
     * @param jarDir
     * @param ip
     * @param id
     * @param pw
     * @param params
     * @param token
     */
    public void startKeyboardOperation(String jarDir,
                                       String ip,
                                       String id,
                                       String pw,
                                       String params,
                                       String token) {

        // Delegates to the direct-connection overload with port 5900.
        this.startKeyboardOperation(jarDir, ip, id, pw, params, token, 5900);

    }

    //Connect KVM by stunnel
    public void startKeyboardOperation(String jarDir,
                                       String ip,
                                       String port,
                                       String id,
                                       String pw,
                                       String params,
                                       String token,
                                       String stunnleFolder) {
        // A jre directory in the working directory selects the bundled runtime, with a backslash
        // path on Windows; otherwise java is taken from the PATH. Flags are joined to their
        // values, so port 5901 gives "--port5901".
        String execString = "";
        File jre = new File("jre");
        if (jre.isDirectory()) {
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execString = ".\\jre\\bin\\java -Djava.library.path=. -jar ko.jar " +
                        ip + " " + id + " " + pw + " " + params + " " + token + " --port" + port + " --stunnelFolder-" + stunnleFolder;
            } else {
                execString = "./jre/bin/java -Djava.library.path=. -jar ko.jar " +
                        ip + " " + id + " " + pw + " " + params + " " + token + " --port" + port + " --stunnelFolder-" + stunnleFolder;
            }
        } else {
            execString = "java -Djava.library.path=. -jar ko.jar " +
                    ip + " " + id + " " + pw + " " + params + " " + token + " --port" + port + " --stunnelFolder-" + stunnleFolder;
        }

        try {
            // exec(String) splits the command on whitespace, so any value containing a space, such
            // as a password or folder path, becomes several arguments.
            Process p = Runtime.getRuntime().exec(execString);


            //When there are something need to return print the stream
            InputStream stdin = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(stdin);
            BufferedReader br = new BufferedReader(isr);

            String line = null;
            String OS = StunnelUtility.checkOS();
            // On other systems every output line is read and dropped until the child closes its
            // output, and only then is the exit code awaited; on Windows, a child that prints
            // nothing is awaited the same way.
            while ((line = br.readLine()) != null) {
                if (OS.indexOf("Windows") > -1) {
                    // on Windows only the first output line is shown, without waiting for the process
                    MOut.G(this).println(line);
                    return;
                }
            }

            p.waitFor();
            // The child's exit code becomes the command status, and "Done" is printed even when it
            // is nonzero.
            statusCode = p.exitValue();
            MOut.G(this).println("Done");


        } catch (IOException ex) {
            // A failure to start the child or read its output gives status 149.
            MOut.G(this).println(" Failed");
            this.statusCode = 149;
        } catch (Exception e) {
            MOut.G(this).println(" Failed "+e);
            this.statusCode = 149;
        }
    }


    //Connect KVM by origin way
    public void startKeyboardOperation(String jarDir,
                                       String ip,
                                       String id,
                                       String pw,
                                       String params,
                                       String token,
                                       int port) {
        // Same runtime selection as the tunnel overload, but the port goes into a --kvmport flag,
        // so 5900 gives "--kvmport5900", and no folder flag is sent.
        String execString = "";
        File jre = new File("jre");
        if (jre.isDirectory()) {
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execString = ".\\jre\\bin\\java -Djava.library.path=. -jar ko.jar " +
                        ip + " " + id + " " + pw + " " + params + " " + token + " --kvmport" + port;
            } else {
                execString = "./jre/bin/java -Djava.library.path=. -jar ko.jar " +
                        ip + " " + id + " " + pw + " " + params + " " + token + " --kvmport" + port;
            }
        } else {
            execString = "java -Djava.library.path=. -jar ko.jar " +
                    ip + " " + id + " " + pw + " " + params + " " + token + " --kvmport" + port;
        }

        try {
            Process p = Runtime.getRuntime().exec(execString);

            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while (br.readLine() != null) {
                // discard child output so the process is not blocked on a full pipe
            }

            // The wait starts only after the child's output has ended, and its exit code becomes
            // statusCode.
            p.waitFor();
            statusCode = p.exitValue();
            MOut.G(this).println("Done");


        } catch (IOException ex) {
            MOut.G(this).println(" Failed");
            this.statusCode = 149;
        } catch (Exception e) {
            MOut.G(this).println(" Failed "+e);
            this.statusCode = 149;
        }
    }

    /**
     * returns Help StringBuffer to use within Usage and Help.
     */
    private static StringBuffer help() {
        // preValidate prints this text when no file path is given.
        StringBuffer sb = new StringBuffer();
        sb.append(" ============================================================================\n");
        sb.append(" |                     Remote Keyboard Operation Help                       |\n");
        sb.append(" ============================================================================\n");
        sb.append(" Keyboard Operation Parameters List\n");
        sb.append(" ----------------------------------\n");
        sb.append(" Alphanumeric Keys : A-Z, a-z, 0-9, Symbols Keys (example: ,./!#%& ... etc)\n");
        sb.append(" Modifier Keys     : [Shift], [Ctrl], [Alt], [Win]\n");
        sb.append(" Navigation Keys   : [Up], [Down], [Left], [Right], [PageUp], [PageDown],\n");
        sb.append("                     [Home], [End]\n");
        sb.append(" Editing Keys      : [Enter], [Backspace], [Insert], [Delete], [Tab], [Space]\n");
        sb.append(" Miscellaneous Keys: [PrtSc], [Pause], [Esc], [F1]-[F12]\n");
        sb.append(" Macro Key example : [Ctrl+Alt+Delete], [Alt+F4], [Ctrl+v] ... etc\n");
        sb.append(" Delay Parameter   : [Delay=?h?m?s], [Delay=?m?s], [Delay=?s]\n");
        sb.append("\n");
        sb.append("\n");
        sb.append(" Keyboard Operation File Sample\n");
        sb.append(" ------------------------------\n");
        sb.append(" [Ctrl+Alt+Delete][Delay=5s]\n");
        sb.append(" password[Enter][Delay=10s]\n");
        sb.append(" cmd[Enter][Delay=1s]\n");
        sb.append(" ipconfig[Enter]\n");


        return sb;
    }

    public void printUnavailableMessage()
    {
        MOut.G(this).println("This function is unavailable for this device.");
    }

    public boolean isATENKVMSupported() {
        boolean result = false;
        // The GUID is looked up by the configured address; null counts as unsupported, and passing
        // any one of the GUID tests is enough.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (guid == null)
        {
            result = false;
        }
        else if (IPMIMessagingCommand.isATENGUID(guid) ||
                IPMIMessagingCommand.isATENAspeedGUID(guid) ||
                IPMIMessagingCommand.isMicroBladeNodeGUID(guid) ||
                IPMIMessagingCommand.isATENSuperBladeGUID(guid) ||
                IPMIMessagingCommand.isSAS3_946E90GUID(guid) ||
                IPMIMessagingCommand.isAST2400GUID(guid)||
                IPMIMessagingCommand.isAST2500GUID(guid)||
                IPMIMessagingCommand.isP8DTUGUID(guid)||
                IPMIMessagingCommand.isPOWER9GUID(guid)||
                IPMIMessagingCommand.is8USuperBladeGUID(guid) ||
                IPMIMessagingCommand.isAST2500HW1GUID(guid) ||
                IPMIMessagingCommand.isH11GUID(guid) ||
                IPMIMessagingCommand.isH12GUID(guid) ||
                IPMIMessagingCommand.isNuvotonGUID(guid) ||
                IPMIMessagingCommand.isX11RotGUID(guid)) {
            result = true;
        }
        return result;
    }

    //Get stunnel token
    public static String getT(String ip) {

        byte[] result = null;

        // The HMAC key is the current local date as yyyyMMdd text and the message is the address
        // text, both in the default charset, so the token changes at local midnight.
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String dateShortString = f.format(date);

        byte[] key = dateShortString.getBytes();
        byte[] plainText = ip.getBytes();

        Mac hmacMD5;
        try {
            hmacMD5 = Mac.getInstance("HmacMD5");
            SecretKey sks = new SecretKeySpec(key, "HmacMD5");

            hmacMD5.init(sks);
            // If the MAC cannot be set up, result stays null and is passed to bytesToHexNoSpace as
            // is.
            result = hmacMD5.doFinal(plainText);
        } catch (IllegalStateException | InvalidKeyException | NoSuchAlgorithmException e) {

        }

        return ByteUtility.bytesToHexNoSpace(result);
    }
}
