/*
 * Launches the iKVM viewer for the connected BMC. runCommand picks a VM type from the GUID, checks
 * GUID support, a graphic environment and iKVM.jar, then reads the KVM port through the OEM port
 * service. When the bmc_security property is on and the device reports stunnel support, it starts
 * stunnel and passes its local endpoint to the seven-argument startKVM. Otherwise the
 * five-argument startKVM connects straight to the BMC IP. Both forms write a temp file with the
 * login details and spawn a separate java process without waiting for it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ATENKVMCommand extends SuperBladeCommand {
	/**
	 * Const Value
	 */
	public static final int timeout = 5;
		
	/**
	 * Constructor 
	 */
	public ATENKVMCommand(){
		isSupportBackgroundModeForTaskRunCommand = false;
	}
    /**
     * Name : runCommand()
     * Description : This method implement ATENKVM Command
     * Parameter : N/A
     * Return : N/A
     */
    @Override
    public void runCommand() throws Exception {
    	// VM type defaults to 2 and becomes 0 for the listed GUID families; iKVM receives it
    	// unchanged.
    	int vmType = 2;
		String ip = config.getIp();
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		 if(IPMIMessagingCommand.isATENAspeedGUID(guid) || IPMIMessagingCommand.isSAS3_946E90GUID(guid) 
				 || IPMIMessagingCommand.isAST2400GUID(guid) || IPMIMessagingCommand.isAST2500GUID(guid) 
				 || IPMIMessagingCommand.is8USuperBladeGUID(guid) || IPMIMessagingCommand.isAST2500HW1GUID(guid) 
				 || IPMIMessagingCommand.isH11GUID(guid) || IPMIMessagingCommand.isP8DTUGUID(guid)
				 ||IPMIMessagingCommand.isPOWER9GUID(guid) || IPMIMessagingCommand.isH12GUID(guid)
				 || IPMIMessagingCommand.isNuvotonGUID(guid) || IPMIMessagingCommand.isX11RotGUID(guid))
    	{
    		vmType = 0;
    	}
		
        // Support is checked only after vmType is set; an unsupported or unreadable GUID prints a
        // message and leaves statusCode untouched.
        if(!isATENKVMSupported()){
        	printUnavailableMessage();
        	return;
        }
    	
        /** 
        * GUI component cannot run on a headless environment
        */
        boolean result = GraphicsEnvironment.isHeadless();
        // Returns with a message only and does not set statusCode, unlike the missing-jar case,
        // which sets 149.
        if(result){
            MOut.G(this).print("No graphic environment here !");
            return;
        }
        
        
    	// iKVM.jar is looked up relative to the working directory, as are the jre folder and the
    	// properties file used below.
    	File f = new File("iKVM.jar");
    	if(!f.exists()){
    		MOut.G(this).println("Cannot find iKVM.jar");
    		statusCode = 149;
    		return;
    	}
    	// Shares the IPMI interface of ipmiCMMOEMCommand, so the port and stunnel queries go to
    	// the same BMC.
    	IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
    	ipmiOEMPortServiceCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    	
    	// Falls back to 5900 when the port query throws IPMIException; this port is used only on
    	// the direct path.
    	String port = "5900";
    	try{
    		port = String.valueOf(ipmiOEMPortServiceCommand.getPort((byte)0x02));
    	}catch(IPMIException ex){
    		port = "5900";
    	}
    	
    	
    	// A missing bmc_security property is set to on, so stunnel is used by default whenever the
    	// device supports it.
    	ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");
    	if(ca.getProperty("bmc_security") == null){
			ca.setProperty("bmc_security", "on");
		}
    	String isUseStunnel = ca.getProperty("bmc_security");
    	boolean isStunnelSupport = ipmiOEMPortServiceCommand.checkStunnelSupport();
    	boolean isIPv6 = false;
    	// Check this device support stunnel first.
    	
    	if("on".equals(isUseStunnel) && isStunnelSupport){
    		// run stunnel etc
    		String kvmPort = "3520";
    		int CAMode = 0;
    		// The stunnel version decides two things. Above 1, the KVM port is read from the
    		// device, with 3520 as fallback. Versions 3, 5 and 7 map to CAMode 0, 1 and 2, and any
    		// other version gives 0. Example: version 5 reads the port and uses CAMode 1, while
    		// version 1 keeps 3520 and CAMode 0.
    		int stunnelVer = ipmiOEMPortServiceCommand.checkStunenelVer();
    		if(stunnelVer > 1){
    			try 
    			{
    				kvmPort = String.valueOf(ipmiOEMPortServiceCommand.getPort((byte)0x02));
    			}catch(IPMIException ex)
    			{
    				kvmPort = "3520";
    			}
    		}
    		
    		switch(stunnelVer){
    			case 3: CAMode = 0; break;
    			case 5: CAMode = 1; break;
    			case 7: CAMode = 2; break;
    			default : CAMode = 0; break;
    		}
    		
    		MOut.G(this).println("This device support stunnel.");
    		// Built from the BMC IP and KVM port; the stunnel IP and port it yields replace the
    		// BMC address for iKVM, and the BMC IP and stunnel folder are passed separately.
    		StunnelParameters parameters = new StunnelParameters.Builder(ip,kvmPort).command("iKVM").build();
    		
    		// A failure while configuring or starting stunnel is printed and iKVM is not started;
    		// there is no fallback to the direct path.
    		try{
    			StunnelUtility.configAndStartStunnel(parameters,ipmiCMMOEMCommand.getIPMIInterface(),CAMode);
    			startKVM(vmType, parameters.getSturnnlPort(), parameters.getStunnelIP(), config.getUserName(), config.getPassword(),parameters.getBMCIP(),parameters.getStunnelFolder());
    		}catch(Exception e){
    			MOut.G(this).println("Config stunnel or start stunnel fail "+ e);
    		}
    	}else{
    		ip = config.getIp();
    		startKVM(vmType,port,ip, config.getUserName(), config.getPassword());
    	}
    }
    
    /**
     * Name : printUnavailableMessage()
     * Description : print message that ATENKVM Command is unavailable
     * Parameter : N/A
     * Return : N/A
     */
    public void printUnavailableMessage(){
    	MOut.G(this).println("This function is unavailable for this device.");
    }
    
    /**
     * Name : isATENKVMSupported()
     * Description : This method check ATENKVM Command Supported
     * Parameter : N/A
     * Return : result(boolean)
     */
    public boolean isATENKVMSupported(){
    	// A null GUID gives false. This list is wider than the vmType list and also covers ATEN,
    	// MicroBlade node and ATEN SuperBlade GUIDs, which therefore run with vmType 2.
    	boolean result = false;
    	byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
    	if(guid == null)
    		result = false;
    	else if(IPMIMessagingCommand.isATENGUID(guid)
    			|| IPMIMessagingCommand.isATENAspeedGUID(guid)
    			|| IPMIMessagingCommand.isMicroBladeNodeGUID(guid)
    			|| IPMIMessagingCommand.isATENSuperBladeGUID(guid)
    			|| IPMIMessagingCommand.isSAS3_946E90GUID(guid)
    			|| IPMIMessagingCommand.isAST2400GUID(guid)
    			|| IPMIMessagingCommand.isAST2500GUID(guid)
    			|| IPMIMessagingCommand.isP8DTUGUID(guid)
    			|| IPMIMessagingCommand.isPOWER9GUID(guid)
    			|| IPMIMessagingCommand.is8USuperBladeGUID(guid)
    			|| IPMIMessagingCommand.isAST2500HW1GUID(guid) 
    			|| IPMIMessagingCommand.isH11GUID(guid)
    			 ||IPMIMessagingCommand.isH12GUID(guid)
    			 || IPMIMessagingCommand.isNuvotonGUID(guid)
    			 || IPMIMessagingCommand.isX11RotGUID(guid))
    		result = true;
    	return result;
    }
        
    /**
     * Name : startKVM()
     * Description : This method start KVM
     * Parameter : vmType(int), port(String), ip(String), id(String), pw(String)
     * Return : N/A
     */
    public void startKVM(int vmType,String port,String ip,String id,String pw){
    	// The temp file is named after ip in StunnelUtility's temp folder and holds ID, password,
    	// port and VM type; an IOException while writing it is ignored and the launch goes on.
    	MOut.G(this).print("Starting iKVM Process...");
    	File jre = new File("jre");
    	String execString;
    	// Write temp console files
    	try{
    		
    		String tmpPath = StunnelUtility.getTmpDir();
    		
    		FileWriter fw = new FileWriter(tmpPath + ip + ".temp");
    		fw.write("ID: "+id+"\n");
    		fw.write("Password: "+pw+"\n");
    		fw.write("Port: "+port+"\n");
    		fw.write("Vm: "+vmType+"\n");
    		fw.close();
    	}catch(IOException e){
    		
    	}	
    	// A jre folder in the working directory selects its bundled java, otherwise plain java is
    	// run. On Windows the command carries ip, id, password, null, port, 623, vmType and 0;
    	// elsewhere it carries only ip and the fixed 0 0 --FR.
    	if(jre.isDirectory()){
    		if(System.getProperty("os.name").indexOf("Windows") >= 0){
    			execString = ".\\jre\\bin\\java" + " -Djava.library.path=." + " -jar iKVM.jar " + 
    						ip + " " + id + " " + pw + " null " + port + " 623 " + vmType + " 0";
    		}else{
    			execString = "./jre/bin/java" + " -Djava.library.path=." + " -jar iKVM.jar " + ip + " 0 0 --FR";
    		}
    	}else{
    		if(System.getProperty("os.name").indexOf("Windows") >= 0){
    			execString = "java" + " -Djava.library.path=." + " -jar iKVM.jar " + ip + " " + id + " " + pw + 
    						" null " + port + " 623 " + vmType + " 0";
    		}else{
    			execString = "java" + " -Djava.library.path=." + " -jar iKVM.jar " + ip + " 0 0 --FR";
    		}
    	}

    	try {
    		// exec only spawns the process, so Done means the launch went through, not that the
    		// window has opened.
    		Runtime.getRuntime().exec(execString);
    	}
    	catch(IOException ex) {
    		MOut.G(this).println(" Failed " + ex);
    		return;
    	}
    	MOut.G(this).println("Done");
    	MOut.G(this).println("Please wait for iKVM window");
    }

    /**
    * Name : startKVM()
    * Description : This method start KVM used stunnel
    * Parameter : vmType(int), port(String), ip(String), id(String), pw(String), BMCIP(String), StunnelFolder(String)
    * Return : N/A
    */
    public void startKVM(int vmType,String port,String ip,String id,String pw, String BMCIP, String stunnleFolder){
    	// Works like the direct form, but the temp file is named after BMCIP instead of the
    	// stunnel address in ip. Every command also gets --BMCIP and --stunnelFolder- with their
    	// values appended with no space.
    	MOut.G(this).print("Starting iKVM Process...");
    	File jre = new File("jre");
    	String execString = "";
    	// Write temp console files
    	try{
    		String tmpPath = StunnelUtility.getTmpDir();
    		
    		FileWriter fw = new FileWriter(tmpPath + BMCIP + ".temp");
    		fw.write("ID: "+id+"\n");
    		fw.write("Password: "+pw+"\n");
    		fw.write("Port: "+port+"\n");
    		fw.write("Vm: "+vmType+"\n");
    		fw.close();
    	}catch(IOException e){
    		
    	}	
    	if(jre.isDirectory()){
    		if(System.getProperty("os.name").indexOf("Windows") >= 0){
    			execString = ".\\jre\\bin\\java" + " -Djava.library.path=." + " -jar iKVM.jar " + 
    						ip + " " + id + " " + pw + " null " + port + " 623 " + vmType + " 0" + " --BMCIP"+BMCIP+" --stunnelFolder-"+stunnleFolder;
    		}else{
    			execString = "./jre/bin/java" + " -Djava.library.path=." + " -jar iKVM.jar " + ip + " 0 0 --FR --BMCIP"+BMCIP+" --stunnelFolder-"+stunnleFolder;
    		}
    	}else{
    		if(System.getProperty("os.name").indexOf("Windows") >= 0){
    			execString = "java" + " -Djava.library.path=." + " -jar iKVM.jar " + ip + " " + id + " " + pw + 
    						" null " + port + " 623 " + vmType + " 0" + " --BMCIP"+BMCIP+" --stunnelFolder-"+stunnleFolder;
    		}else{
    			execString = "java" + " -Djava.library.path=." + " -jar iKVM.jar " + ip + " 0 0 --FR --BMCIP"+BMCIP+" --stunnelFolder-"+stunnleFolder;
    		}
    	}

    	try {
    		Runtime.getRuntime().exec(execString);
    	}
    	catch(IOException ex) {
    		MOut.G(this).println(" Failed " + ex);
    		return;
    	}
    	MOut.G(this).println("Done");
    	MOut.G(this).println("Please wait for iKVM window");
    }
}
