/*
 * Base for shell commands run against a CMM. execute runs preValidate, opens a session bound to a
 * new IPMICMMOEMCommand, records whether this CMM is the master, then calls the subclass's
 * runCommand and closes the session, turning each failure into a numeric statusCode. The helpers
 * query chassis state through BladeSystemEntity over that same command object, map GUIDs to
 * capabilities and build the IPMB route to a blade's BMC. They rely on the ipmiCMMOEMCommand,
 * isMaster and masterIP values that execute sets up.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.CMMModuleEntity;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

public abstract class SuperBladeCommand  extends Command {
	/**
	 * Created in execute and holding the session's interface; while it is null,
	 * getBladeSystemEntity returns null.
	 */
	protected IPMICMMOEMCommand	ipmiCMMOEMCommand = null;	
	ISessionController sessionController = null;
	/**
	 * When true, execute skips its final closeSession.
	 */
	boolean isSessionClosed = false;
	/**
	 * Set through isCurrentCMMMaster in execute; getBladeBMCIPMB and subclasses check it before
	 * doing master-only work.
	 */
	boolean isMaster = false;
	/**
	 * The other CMM's address, filled only when this CMM is not master and the lookup succeeds;
	 * otherwise null.
	 */
	String masterIP;
	
	@Override
	public void execute() throws Exception
	{
		// PAUSE_DEBUG is true while the session is set up, and is cleared only around runCommand
		// and at the end.
		GlobalDefine.PAUSE_DEBUG = true;
		boolean b = preValidate();
		if (!b)
		{
			// 147 means preValidate rejected the input; no session is opened.
			statusCode = 147;
			return;
		}

		// Create session controller with new IPMICMMOEMCommand
		ipmiCMMOEMCommand = new IPMICMMOEMCommand(null);
		
		try {
			sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, ipmiCMMOEMCommand);
		} 
		catch(IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			String message = ex.getMessage();
			// The status is picked from the exception text: 145 when it contains "connect", else
			// 146 when it contains "login"; any other message returns with statusCode unchanged.
			if(message.indexOf("connect") != -1) {
				statusCode = 145;
			}
			else if(message.indexOf("login") != -1) {
				statusCode = 146;
			}
			return;
		}
		
		// Must run after the session exists, because it queries through ipmiCMMOEMCommand.
		isMaster = isCurrentCMMMaster();    // check if this CMM is Master
				
		try{
			GlobalDefine.PAUSE_DEBUG = false;
			runCommand();
			GlobalDefine.PAUSE_DEBUG = true;
		}
		catch(ShellStatusException sse){
			MOut.G(this).println(sse.getMessage());
			statusCode = sse.getStatusCode();
			return;
		}
		catch(Exception e){
			if (GlobalDefine.DEBUG_TRACE){
				MOut.G(this).println("Exception:");
				e.printStackTrace();
			}
			else{
				MOut.G(this).println("Exception:" + e.getMessage());
			}
			
			// 148 covers any other exception from runCommand; the stack trace is printed only when
			// DEBUG_TRACE is set.
			statusCode = 148;
			return;
		}
		
		if(!isSessionClosed){
			b = sessionController.closeSession();
		}
		GlobalDefine.PAUSE_DEBUG = false;
	}
    
    /**
     * Closes whatever session the field holds; the field itself is not cleared.
     */
    public void closeSessionIfExist(){
        if(sessionController != null){
            sessionController.closeSession();
        }
    }
    
    /**
     * Opens a new session on the existing ipmiCMMOEMCommand with the same 145/146 mapping as
     * execute; ipmiCMMOEMCommand must already exist.
     */
    public void createSession(){
        try {
			sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, ipmiCMMOEMCommand);
		} 
		catch(IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			String message = ex.getMessage();
			if(message.indexOf("connect") != -1){
				statusCode = 145;
			}
			else if(message.indexOf("login") != -1) {
				statusCode = 146;
			}
			return;
		}
    }
    
	/**
	 * The default accepts everything; subclasses override it, for example with
	 * isBladeIndexInRange.
	 */
	public boolean preValidate(){
		return true;
	}
	
	public abstract void runCommand() throws Exception;
	/**
	 * index is 1-based, so slot 1 reads getBlades()[0], and an index outside 1 to the array length
	 * throws ArrayIndexOutOfBoundsException. Returns false when no chassis data could be loaded;
	 * the sibling presence checks follow the same pattern.
	 */
	public boolean isBladePresent(int index)
    {
    	index--;
    	BladeSystemEntity bladeSystem = getBladeSystemEntity();
    	if(bladeSystem != null)
    	{
    		if(bladeSystem.getBlades()[index].getPresent() != 0)
    		{
    			return true;
    		}
    	}
    	return false;
    }
  
    /**
     *  Function : isCMMPresent
     *  Description : checks whether the CMM module in the given 1-based slot is present
     */    
    public boolean isCMMPresent(int index)
    {
    	index--;
    	BladeSystemEntity bladeSystem = getBladeSystemEntity();
    	if(bladeSystem != null)
    	{
    		if(bladeSystem.getCmmModules()[index].getPresent() != 0)
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     *  Function : isPowerSupplyPresent
     *  Description : checks whether the power supply in the given 1-based slot is present
     */    
    public boolean isPowerSupplyPresent(int index)
   {
	    index--;
	    BladeSystemEntity bladeSystem = getBladeSystemEntity();
	    if(bladeSystem != null)
	    {
	    	if(bladeSystem.getPowerSupplies()[index].getPresent() != 0)
	    	{
	    		return true;
	    	}
	    }
	    return false;
   }
   /**
    * Slots 1 and 2 map to getGigabitSwitchs entries 0 and 1. Slots 3 and 4 first check
    * getTenGSwitches entries 0 and 1, which must be present and report is10GSwitch; failing that,
    * the gigabit array is used only if it has four entries. For example, slot 4 becomes index 3,
    * checks getTenGSwitches()[1] and then getGigabitSwitchs()[3]. Any other slot gives false.
    */
   public boolean isGigabitPresent(int index)
   {
	   index--;
	   BladeSystemEntity bladeSystem = getBladeSystemEntity();
	   if(bladeSystem != null)
	   {
		   switch(index)
		   {
		   case 0:
		   case 1:				
			   if(bladeSystem.getGigabitSwitchs()[index].getPresent() != 0)
			   {
				   return true;
			   }						
			   break;
		   case 2:
		   case 3:
			   if(bladeSystem.getTenGSwitches()[index-2].getPresent() != 0 && bladeSystem.getTenGSwitches()[index-2].is10GSwitch())
			   {
	   		   return true;
			   }
			   if(bladeSystem.getGigabitSwitchs().length == 4 && bladeSystem.getGigabitSwitchs()[index].getPresent() != 0)
			   {
				   return true;
			   }
			   break;
		   default:
			   break;
		   }
	   }
	   return false;
	}
    /**
     *  Function : isIBPresent
     *  Description : checks whether the InfiniBand module in the given 1-based slot is present
     */  
   public boolean isIBPresent(int index)
   {
	   index--;
	   BladeSystemEntity bladeSystem = getBladeSystemEntity();
	   if(bladeSystem!=null)
       {
	       if(bladeSystem.getInfiniBands()[index].getPresent() != 0)
	       {
	           return true;
	       }
       }
	   return false;
	}
   
    
   /**
    * Builds and queries a fresh BladeSystemEntity on each call, reusing the open session; returns
    * null when no command object exists yet or the login flag is false.
    */
   public BladeSystemEntity  getBladeSystemEntity()
   {
	    if(ipmiCMMOEMCommand == null)
	    {
	    	return null;
	    }
        BladeSystemEntity bladeSystem=new BladeSystemEntity(this.config);
        bladeSystem.setUseExistConnection(true);
		bladeSystem.setIpmiCMMOEMCommand(ipmiCMMOEMCommand);
        bladeSystem.getData();
        if(bladeSystem.isLoginSuccessful)
        {
        	return bladeSystem;
        }
        else
        {
        	return null;
        }
	}
   
   /**
    *  To check if connect to Blade of 1st CMM or 2nd CMM (CMMIndex = 0 or 1)
    */ 
   
   public boolean isConnectToCMM(int cmmIndex)
   {
	   // Queries only CMM module data over the existing session; cmmIndex is 0-based.
	   BladeSystemEntity bladeSystem=new BladeSystemEntity(this.config);
	   bladeSystem.setEnableAllQuery(false);
	   bladeSystem.setIsQueryCMMModuleEntity(true);
	   bladeSystem.setUseExistConnection(true);
		bladeSystem.setIpmiCMMOEMCommand(ipmiCMMOEMCommand);
	   bladeSystem.getData();
   	 	
	   CMMModuleEntity cmm = bladeSystem.getCmmModules()[cmmIndex];
	   return cmm.isConnected();
   }
   
   public boolean isCurrentCMMMaster()
   {
	   	BladeSystemEntity bladeSystem=new BladeSystemEntity(this.config);
	   	bladeSystem.setEnableAllQuery(false);
		bladeSystem.setIsQueryCMMModuleEntity(true);
		bladeSystem.setUseExistConnection(true);
		bladeSystem.setIpmiCMMOEMCommand(ipmiCMMOEMCommand);
		bladeSystem.getData();
		// Looks at both CMM slots; this CMM counts as master when a connected module reports a
		// getMasterSlave value of 0.
		for(int i =0; i< 2; i++) {
			CMMModuleEntity cmm = bladeSystem.getCmmModules()[i];
			if(cmm.isConnected() && cmm.getMasterSlave() == 0) return true;
		}
		
		try {
			// A failure leaves masterIP unchanged, and while it is null
			// printSlaveCMMUnavailableMessage prints no address.
			masterIP = ipmiCMMOEMCommand.getCMMOtherIP();
		}catch(IPMIException ex) {}
		return false;
   }
   
   /**
    * A CMM GUID supports virtual media only when this CMM is master, and the three kinds tested
    * next always do. A null GUID, the OSA kind and any unlisted kind give false. Relies on
    * isMaster set in execute.
    */
   public boolean isVirutalMediaSupported()
   {
	   boolean result = false;
	   byte [] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
	   
	   if(guid == null) 
		   result = false;
	   else if (IPMIMessagingCommand.isCMMGUID(guid))
	   {
		   if(isMaster)
			   result = true;
		   else
			   result = false;
	   }
	   else if (IPMIMessagingCommand.isPepperconGUID(guid))
	   {
		   result = true;
	   }
	   else if (IPMIMessagingCommand.isPepperconNoneKVMGUID(guid))
	   {
		   result = true;
	   }
	   else if (IPMIMessagingCommand.isSIMBL(guid))
	   {
		   result = true;
	   }
	   else if (IPMIMessagingCommand.isOSAGUID(guid))
	   {
		   result = false;
	   }

	   return result;
   }
   
   public void printSlaveCMMUnavailableMessage()
   {
	   MOut.G(this).println("This function is unavailable for this device or slave CMM.");
	   if(masterIP != null)
		   MOut.G(this).println("Please connect to Master CMM(IP : "+ masterIP +")");
   }
   
   /**
    * For a CMM GUID the blade count is the byte at GUID offset 8; a MicroBlade CMM GUID gives 28;
    * anything else gives 0.
    */
   public int getBladeMaxSize()
   {
	   //get system GUID
	   byte [] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
	   
	   if (guid != null && IPMIMessagingCommand.isCMMGUID(guid))
	   {
		   // The byte is widened with its sign, so a stored value above 127 becomes negative and
		   // makes every index fail isBladeIndexInRange.
		   int bladeSize = guid[8];
		   int cmmModuleSize =  guid[9];
		   int powerSupplySize = guid[10];
		   int infiniBandSize = guid[11];
		   int gigabitSwitchSize = guid[12];
		   
		   return bladeSize;
	   }
	   else if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) {
		   
		   return 28;
	   }
	   return 0;
   }
   
   /** preValidate of a blade's command: the blade index (the second word) is one of the CMM's blades */
   public boolean isBladeIndexInRange()
   {
	   // The second pre-parameter must parse as a byte (-128 to 127), otherwise
	   // NumberFormatException is thrown. The valid range is 1 to getBladeMaxSize; for example,
	   // with 14 blades "15" prints the message and returns false, and with size 0 nothing passes.
	   byte bladeIndex = (byte) Byte.parseByte((String) preParameters.get(1));
	   if ((bladeIndex >= 1) && (bladeIndex <= getBladeMaxSize()))
		   return true;
	   MOut.G(this).println("blade Index out of range");
	   return false;
   }

   /**
    * The IPMB to the BMC of the blade (the second word), through which the CMM sends a command on to it; null, with the
    * message and the status code, when this is not the master CMM, the login fails, or the blade or its BMC is absent.
    */
   public IPMB getBladeBMCIPMB()
   {
	   if(isMaster == false) {
		   printSlaveCMMUnavailableMessage();
		   this.statusCode = 150;
		   return null;
	   }
	   // Unlike the other helpers, this entity is not told to reuse the session or given
	   // ipmiCMMOEMCommand; only blade data is queried.
	   BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
	   bladeSystem.setEnableAllQuery(false);
	   bladeSystem.setIsQueryBladeEntity(true);
	   bladeSystem.getData();
	   if(bladeSystem.isLoginSuccessful == false) {
		   MOut.G(this).println("Login error!");
		   this.statusCode = 146;
		   return null;
	   }
	   byte bladeIndex = (byte)Byte.parseByte((String) preParameters.get(1));
	   // Blade numbers are 1-based, so blade 1 is element 0.
	   BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];
	   if(bladeEntity.getPresent() == 0) {
		   MOut.G(this).println("Blade " + bladeIndex + " is not presented");
		   this.statusCode = 151;
		   return null;
	   }
	   // 149 when the blade reports its SIM card detect pin as not set.
	   if(bladeEntity.isSimCardDetectPin() == false) {
		   MOut.G(this).println("BMC Not Installed");
		   this.statusCode = 149;
		   return null;
	   }
	   // Built on the CMM session's interface, with IPMB type 1 and the 1-based blade number as
	   // the channel.
	   IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
	   ipmb.setIpmbType(1);
	   ipmb.setChannel(bladeIndex);
	   return ipmb;
   }

   /* product key activation checks */	

   public boolean checkIfSWProductKeyNotActivated(){
	   
	   // Any IPMIException is read as false, which callers see as "activated".
	   IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			return ipmiX9BIOSOEMCommand.checkIfProductNotActivated();	  
			
		} 
		catch (IPMIException ex) 
		{
			return false;
		}
   }
   
   
   
   public boolean checkIfOOBProductKeyActivated(){
	   
	   // Any IPMIException is read as false, which callers see as "not activated".
	   IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			return ipmiX9BIOSOEMCommand.checkIfOOBProductActivated();	  
			
		} 
		catch (IPMIException ex) 
		{
			return false;
		}
   }   
   
    /**
     * Returns the folder that holds the jar or class directory myClass was loaded from; on
     * URISyntaxException it prints the trace and returns "".
     */
    public static String getJarPath(Class myClass) {
        String JarDir = "";
        try {
            CodeSource myCodeSource
                    = myClass.getProtectionDomain().getCodeSource();
            File jarFile = new File(myCodeSource.getLocation().toURI().getPath());
            JarDir = jarFile.getParentFile().getPath();

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

         return JarDir;
     }
}
