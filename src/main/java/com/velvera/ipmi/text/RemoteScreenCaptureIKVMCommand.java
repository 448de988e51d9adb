/*
 * Checks that the node's GUID belongs to a supported controller family and that its product key
 * passes, then runs sc.jar as a separate Java process to capture the node's remote screen.
 * runCommand joins the extra command-line parameters, builds a token with getT and picks a port.
 * It then chooses one of two launch paths. When the local property bmc_security is on and the
 * device reports tunnel support, it configures a tunnel through StunnelUtility and passes the
 * tunnel address, port and folder. Otherwise it connects straight to the node IP with a KVM port.
 * Each startRemoteScreenCapture variant builds a command line, reads the child's output and error
 * streams, and stores the exit value or 149 in statusCode.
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

public class RemoteScreenCaptureIKVMCommand extends SuperBladeCommand
{
    public RemoteScreenCaptureIKVMCommand()
    {
    }

    /**
     * The order of steps matters. The GUID check runs before any session work. An expired key ends
     * the command with 155 before a session is created. The activation check runs only after
     * createSession and fails with 153. A missing sc.jar gives 149. Once startRemoteScreenCapture
     * runs, it sets statusCode itself.
     */
    @Override
    public void runCommand() throws Exception
    {
        if (!isATENKVMSupported())
        {
            printUnavailableMessage();
            return;
        }
        
        // Any session that is already open is closed before the license check, and a new one is
        // opened by createSession further down.
        closeSessionIfExist(); 

        // This stays false when SW FRU is unsupported or the product key check returns false. In
        // that case the activation check after createSession decides whether the command goes on.
        boolean isPassSWKey = false;
        try 
        {
	    	if(SWLicenseAdapter.isSWFRUSupported(config) && SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(config))
	    		isPassSWKey = true;
        } 
        catch (SWKeyExpiredException e) 
        {
        	// An expired key stops the command before any session is created.
        	MOut.G(this).println("Node product key is expired");
            statusCode = 155;//failed 
            return;			
        }
        
        createSession();		
        if(!isPassSWKey)
        {
	        // This is consulted only when the key did not pass above, and it relies on the session
	        // that createSession just opened.
	        if(checkIfSWProductKeyNotActivated())
	        {
	        	MOut.G(this).println("The Node product key needs to be activated for this device");
	            statusCode = 153;//failed 
	            return;	
	        }
        }
        
        // The existence check looks in the directory of the jar that holds this class.
        String jarDir = getJarPath(this.getClass()) + File.separator;
        File f = new File(jarDir + "sc.jar");
        if (!f.exists())
        {
            MOut.G(this).println("Cannot find sc.jar");
            statusCode = 149;//failed 
            return;
        }
        
        // Each parameter is appended with a leading space, so {"-a","b"} becomes " -a b". With no
        // parameters, params stays empty.
        String params = "";
        if (getParameters() != null) 
        {
        	for(int i = 0; i < getParameters().length; i++)
    		{
        		params = params + " " + getParameters()[i];
    		}
        }
        
        // A separate port-service command is bound to the same IPMI interface as
        // ipmiCMMOEMCommand. It is used to ask whether the device supports tunnelling and which
        // KVM port it uses.
        IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
        ipmiOEMPortServiceCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        boolean isStunnelSupport = ipmiOEMPortServiceCommand.checkStunnelSupport();
        boolean isIPv6 = false;
        ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");

        // A missing bmc_security property is set to on, so the tunnel path is the default whenever
        // the device supports it.
        if(ca.getProperty("bmc_security") == null)
        {	
        	ca.setProperty("bmc_security", "on");
        }
        String isUseStunnel = ca.getProperty("bmc_security");
        String ip = config.getIp();
        // getT's hex digest is appended to this flag with no separator.
        String token = "--token";
        if("on".equals(isUseStunnel) && isStunnelSupport )
    	{
        	// 3520 is the fallback tunnel port. For tunnel versions above 1 the device is asked
        	// for port 0x02, and 3520 is kept if that IPMI query throws.
        	String kvmPort = "3520";
        	int CAMode = 0;
        	int stunnelVer = ipmiOEMPortServiceCommand.checkStunenelVer();
        	if(stunnelVer > 1) 
        	{
				try {
					kvmPort =  String.valueOf(ipmiOEMPortServiceCommand.getPort((byte)0x02));
				} catch (IPMIException e) {
					kvmPort =  "3520";
				}
			}
        	// map the stunnel version to the certificate mode
        	switch (stunnelVer)
        	{
        		// Only versions 3, 5 and 7 select modes 0, 1 and 2. Any other version, such as 1
        		// or 2, falls back to mode 0.
        		case 0x03:
        			CAMode = 0;
        			break;
        		case 0x05:
        			CAMode = 1;
        			break;
        		case 0x07:
        			CAMode = 2;
        			break;
        		default:
        			CAMode = 0;
        			break;
        	}
        	MOut.G(this).println("This device support stunnel.");
        	// The builder takes the node IP and KVM port with command sc. After
        	// configAndStartStunnel, the tunnel's local IP, port and folder are read back from the
        	// same object.
        	StunnelParameters parameters = new StunnelParameters.Builder(ip,kvmPort).command("sc").build();
        	try {
				StunnelUtility.configAndStartStunnel(parameters, ipmiCMMOEMCommand.getIPMIInterface(), CAMode);
				// On this path the token is computed over the tunnel IP rather than the node IP,
				// because the tunnel IP is the address handed to sc.jar.
				token += getT(parameters.getStunnelIP());
				startRemoteScreenCapture(jarDir,parameters.getStunnelIP(), parameters.getSturnnlPort(), config.getUserName(), config.getPassword(), params, token, parameters.getStunnelFolder());
			} catch (Exception e) {
				MOut.G(this).println("Config stunnel or start stunnel fail" + e);
			}
    	}
    	else
    	{
            // On the direct path, 5900 is the default and is replaced by the device's port 0x02
            // when that query succeeds. The token is computed over the node IP.
            int port = 5900;
    		try {
    			port = ipmiOEMPortServiceCommand.getPort((byte)0x02);
    		 } catch (IPMIException e) {
    			 	port = 5900;
    	    }
    		token += getT(config.getIp());
    		startRemoteScreenCapture(jarDir, ip, config.getUserName(), config.getPassword(), params, token, port);
    	}
    }
    
    /**
     * This overload launches on the direct path with the default port 5900.
     */
    public void startRemoteScreenCapture(String jarDir, String ip, String id, String pw, String params, String token)
    {
        startRemoteScreenCapture(jarDir, ip, id, pw, params, token, 5900);
    }
    
    /**
     * This is the tunnel launch. Port and folder are joined to their flags with no separator, so
     * port 3520 and folder f give --port3520 --stunnelFolder-f.
     */
    public void startRemoteScreenCapture(String jarDir, String ip, String port, String id,String pw, String params, String token, String stunnleFolder)
    {
        String execString = "";
        
        // If a jre directory exists in the working directory, its bundled java binary is used,
        // with a backslash path when os.name contains Windows. Otherwise the command starts with a
        // bare java.
        File jre = new File("jre");
        if (jre.isDirectory())
        {
            if (System.getProperty("os.name").indexOf("Windows") >= 0)
            {
                execString = ".\\jre\\bin\\java -Djava.library.path=. -jar sc.jar " + ip + " " + id + " " + pw + " " + params + " " + token + " " +"--port"+port + " --stunnelFolder-"+stunnleFolder;
            }
            else
            {
                execString = "./jre/bin/java -Djava.library.path=. -jar sc.jar " + ip + " " + id + " " + pw + " " + params + " " + token+ " " +"--port"+port+ " --stunnelFolder-"+stunnleFolder;
            }
        }
        else
        {
            execString = "java -Djava.library.path=. -jar sc.jar " + ip + " " + id + " " + pw + " " + params + " " + token + " " +"--port"+port + " --stunnelFolder-"+stunnleFolder;
        }
        
        try
        {
            // Runtime.exec(String) splits execString on whitespace, so any value that contains
            // spaces reaches sc.jar as several arguments.
            Process p = Runtime.getRuntime().exec(execString);

            // Get the input stream and read from it
            InputStream stdin = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(stdin);
            BufferedReader br = new BufferedReader(isr);
            
            InputStream stderr = p.getErrorStream();
            InputStreamReader isrerr = new InputStreamReader(stderr);
            BufferedReader brerr = new BufferedReader(isrerr);
            String line = null;

            // Stdout is read to the end before stderr. Lines containing Buf or singal are dropped
            // and lines containing # are skipped. A JVM fatal-error or core-dump line ends stdout
            // reading early with a no-signal message.
            while((line = br.readLine()) != null)
            {
            	if(line.indexOf("Buf") == -1 && line.indexOf("singal") == -1)
            	{
            		if (line.indexOf("A fatal error has been detected")>-1 || line.indexOf("Failed to write core dump")>-1)
            		{
            			MOut.G(this).println("iKVM No Signal");
            			break;
            		}
            		else if (line.indexOf("#")>-1)
            		{
            			continue;
            		}
            		else
            		{
            			MOut.G(this).println(line);
            		}
            	}
            }
            
            // An XOpenDisplay line returns 149 without waiting for the process. A line containing
            // Administrator is shown and also returns before waitFor, so statusCode is not set
            // from the exit value.
            while((line = brerr.readLine()) != null)
            {
            	if(line.indexOf("XOpenDisplay") != -1)
            	{
                    MOut.G(this).println("If you are running rsc command via ssh, please have following setting");
                    MOut.G(this).println("export DISPLAY=:0.0");
                    statusCode = 149;//failed 
                    return;
            	}
            	
            	if(line.indexOf("Administrator") > -1)
            	{
            		MOut.G(this).println(line);
            		return;
            	}
            }
            // Otherwise statusCode becomes the child's exit value, so the command reports 0 only
            // when sc.jar exits with 0.
            p.waitFor();
            statusCode = p.exitValue();
            return;
        }
        catch (IOException ex)
        {
            MOut.G(this).println(" Failed");
            statusCode = 149;//failed 
            return;
        }
        catch(Exception e)
        {
        	MOut.G(this).println(" Failed"+ " "+e);
            statusCode = 149;//failed 
            return;
        }
    }
    
    /**
     * This is the direct launch. The port follows --kvmport with no separator, so 5900 gives
     * --kvmport5900. It has no fatal-error, # or Administrator handling.
     */
    public void startRemoteScreenCapture(String jarDir, String ip, String id, String pw, String params, String token, int port)
    {
        String execString = "";
        
        File jre = new File("jre");
        if (jre.isDirectory())
        {
            if (System.getProperty("os.name").indexOf("Windows") >= 0)
            {
                execString = ".\\jre\\bin\\java -Djava.library.path=. -jar sc.jar " + ip + " " + id + " " + pw 
                + " " + params + " " + token + " " + "--kvmport" +port;
            }
            else
            {
                execString = "./jre/bin/java -Djava.library.path=. -jar sc.jar " + ip + " " + id + " " + pw 
                + " " + params + " " + token + " " + "--kvmport" +port;
            }
        }
        else
        {
            execString = "java -Djava.library.path=. -jar sc.jar " + ip + " " + id + " " + pw + " " 
            + params + " " + token + " " + "--kvmport" +port;
        }
        
        try
        {
            Process p = Runtime.getRuntime().exec(execString);

            InputStream stdin = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(stdin);
            BufferedReader br = new BufferedReader(isr);
            
            InputStream stderr = p.getErrorStream();
            InputStreamReader isrerr = new InputStreamReader(stderr);
            BufferedReader brerr = new BufferedReader(isrerr);
            String line = null;

            // Every stdout line except those containing Buf or singal is echoed. After that,
            // stderr is checked only for XOpenDisplay.
            while((line = br.readLine()) != null)
            {
            	if(line.indexOf("Buf") == -1 && line.indexOf("singal") == -1)
            	{
            		MOut.G(this).println(line);
            	}
            }
            
            while((line = brerr.readLine()) != null)
            {
            	if(line.indexOf("XOpenDisplay") != -1)
            	{
                    MOut.G(this).println("If you are running rsc command via ssh, please have following setting");
                    MOut.G(this).println("export DISPLAY=:0.0");
                    statusCode = 149;//failed 
                    return;
            	}
            }
            p.waitFor();
            statusCode = p.exitValue();
            return;
        }
        catch (IOException ex)
        {
            MOut.G(this).println(" Failed");
            statusCode = 149;//failed 
            return;
        }
        catch(Exception e)
        {
        	MOut.G(this).println(" Failed"+ " "+e);
            statusCode = 149;//failed 
            return;
        }
    }
    
    public void printUnavailableMessage()
    {
        MOut.G(this).println("This function is unavailable for this device.");
    }
    
    /**
     * Returns true only when the GUID read for the configured IP matches one of the listed GUID
     * checks. A null GUID gives false.
     */
    public boolean isATENKVMSupported()
    {
        boolean result = false;

        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());

        if( guid == null )
        {
            result = false;
        }
        else if(IPMIMessagingCommand.isATENGUID(guid) || IPMIMessagingCommand.isATENAspeedGUID(guid) || IPMIMessagingCommand.isMicroBladeNodeGUID(guid) || IPMIMessagingCommand.isATENSuperBladeGUID(guid)
                || IPMIMessagingCommand.isSAS3_946E90GUID(guid)|| IPMIMessagingCommand.isAST2400GUID(guid) || IPMIMessagingCommand.isAST2500GUID(guid)|| IPMIMessagingCommand.isP8DTUGUID(guid) || IPMIMessagingCommand.isPOWER9GUID(guid)
                || IPMIMessagingCommand.is8USuperBladeGUID(guid)|| IPMIMessagingCommand.isAST2500HW1GUID(guid) || IPMIMessagingCommand.isH11GUID(guid) || IPMIMessagingCommand.isH12GUID(guid)
		|| IPMIMessagingCommand.isNuvotonGUID(guid)|| IPMIMessagingCommand.isX11RotGUID(guid))
        {
            result = true;
        }

        return result;
    }
    
    /**
     * Returns the hex form of an HMAC-MD5 over the IP string's bytes, keyed by today's local date
     * in yyyyMMdd form. The same IP yields the same token for a whole day and a new one after
     * local midnight. Both getBytes calls use the platform default charset.
     */
    public static String getT(String ip)
    {
    	byte[] result = null;
    	
    	Date date = (Calendar.getInstance()).getTime();
    	SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
    	String dateShortString = f.format(date);
    	byte[] key = dateShortString.getBytes();
    	byte[] plainText = ip.getBytes(); 
    	Mac hmacMD5;
    	try {
			hmacMD5 = Mac.getInstance("HmacMD5");
			SecretKey sks = new SecretKeySpec(key, "HmacMD5");
        	hmacMD5.init(sks);
        	result = hmacMD5.doFinal(plainText);
		} catch (IllegalStateException | InvalidKeyException | NoSuchAlgorithmException e) {
		}
    	
    	return ByteUtility.bytesToHexNoSpace(result);
    }
}
