/*
 * Builds a one-line shell prompt that describes a BMC connection. updateStatus opens an IPMI
 * session with the stored config, queries board model, ACPI state, power draw, firmware revision
 * and firmware family, stamps the local time, and closes the session. getPromptString then joins
 * whichever parts are switched on. Each part has an on/off flag, which loadProperties reads from
 * the prompt_* properties and the setters write back. setIPMIInterfaceConfig must run before
 * updateStatus or getFWType, and updateStatus must run before getPromptString, because the part
 * strings start out null.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatusPrompt {
	/**
	 * Shared instance returned by getInstance, created when the class loads; the constructor stays
	 * public, so main and other callers can still make separate instances.
	 */
	public static StatusPrompt instance = new StatusPrompt();
	/**
	 * Source and store of the prompt_* keys: loadProperties reads them, and each persisting setter
	 * writes "on" or "off" back.
	 */
	ConfigAccessor ca = new ConfigAccessor(".","SMCIPMITool.properties");
	
	/**
	 * Every flag starts true, so all parts are shown until loadProperties or a setter runs.
	 */
	private boolean flag_username=true;
	private boolean flag_ip=true;
	private boolean flag_mbName=true;
	private boolean flag_ACPI=true;
	private boolean flag_powerW=true;
	private boolean flag_fwVer=true;
	/**
	 * flag_fwType is neither loaded nor saved, and getPromptString appends fwType without checking
	 * it.
	 */
	private boolean flag_fwType=true;
	private boolean flag_time=true;
	
	/**
	 * Prompt parts filled by updateStatus; all but username and ip are reset to "" at its start,
	 * so a part that later fails to load stays empty and is left out of the prompt.
	 */
	String username;
	String ip;
	String mbName;
	String acpi;
	String powerW;
	String fwVer;
	String fwType;
	String time;
	
	/**
	 * Connection settings that supply the address, user name and session parameters; read by
	 * updateStatus and getFWType.
	 */
	IPMIInterfaceConfig config;
	
	public static StatusPrompt getInstance(){
		return instance;
	}
	
	public void setIPMIInterfaceConfig(IPMIInterfaceConfig config){
		this.config=config;
	}
	
	/**
	 * Only the exact value "on" turns a flag on; "off", any other text or a missing key (null)
	 * turns it off. No prompt key for fwType is read.
	 */
	public void loadProperties(){
		String temp = "";
		temp = ca.getProperty("prompt_username");
		if("on".equals(temp))
			flag_username = true;
		else
			flag_username = false;
		
		temp = ca.getProperty("prompt_ip");
		if("on".equals(temp))
			flag_ip = true;
		else
			flag_ip = false;
		
		temp = ca.getProperty("prompt_mb_name");
		if("on".equals(temp))
			flag_mbName = true;
		else
			flag_mbName = false;
		
		temp = ca.getProperty("prompt_acpi");
		if("on".equals(temp))
			flag_ACPI = true;
		else
			flag_ACPI = false;
		
		temp = ca.getProperty("prompt_powerW");
		if("on".equals(temp))
			flag_powerW = true;
		else
			flag_powerW = false;
		
		temp = ca.getProperty("prompt_fwVer");
		if("on".equals(temp))
			flag_fwVer = true;
		else
			flag_fwVer = false;
		
		temp = ca.getProperty("prompt_time");
		if("on".equals(temp))
			flag_time = true;
		else
			flag_time = false;
	}
	
	/**
	 * Layout is "user@ip board (acpi,power,fw) HH:mm type", each part followed by a space and
	 * dropped when its flag is off or, for the middle parts, its text is empty. For example, with
	 * all flags on, username "u", ip "h", mbName "B", acpi "A", powerW "" and fwVer "v1.02", the
	 * result starts "u@h B (A,v1.02) 10:30 " and then fwType.
	 */
	public String getPromptString(){
		String retStr="";
		// Username and ip are joined with "@" only when both flags are on; with just one flag on,
		// that part is written alone.
		if( flag_username && flag_ip ){
			retStr += username+"@"+ip+" ";
		}
		else if(flag_username){
			retStr += username+" ";
		}
		else if(flag_ip){
			retStr += ip+" ";
		}
		
		// mbName.length() needs updateStatus to have run first; before that the field is null.
		if( flag_mbName && mbName.length() != 0 ){
			retStr += mbName+" ";
		}
		
		// Status collects the ACPI, power and firmware texts, adding a comma only when something
		// precedes it, so the parentheses never start with a comma.
		String status="";
		if( flag_ACPI && acpi.length() != 0 ){
			status += acpi;
		}
		
		if( flag_powerW && powerW.length() != 0 ){
			if(status.length() == 0)
				status += powerW;
			else
				status += ","+powerW;
		}
		
		if( flag_fwVer && fwVer.length() != 0 ){
			if(status.length() == 0)
				status += fwVer;
			else
				status += ","+fwVer;
		}
		
		// Parentheses are written only when at least one status part made it in.
		if( status.length() != 0 ){
			retStr += "("+status+") ";
		}
		
		// The time is added without checking whether it is empty, unlike the parts above.
		if(flag_time){
			retStr += time+" ";
		}
		
		// Appended without a flag check and without a trailing space; after updateStatus, fwType
		// is one of the getFWTypeLabel labels, none of which is empty, so it always ends the
		// prompt.
		if(fwType.length() != 0 )
			retStr += fwType;
		
		return retStr;
	}
	
	/**
	 * Returns false only when no session controller could be created; by then username, ip and
	 * fwType are already set and the other parts are "", so getPromptString still works.
	 */
	public boolean updateStatus(){
		username = config.getUserName();
		ip = config.getIp();
		mbName="";		
		acpi="";
		powerW="";
		fwVer="";
		fwType="";
		time="";
		
		// fwType is looked up from the GUID by address before any session exists, so it is filled
		// even when the session fails below.
		fwType = getFWType();
		// The command objects start without an interface; the session factory is given
		// ipmiSDRCommand, and after the null check its interface is handed to the others so all
		// queries use that one connection.
		IPMISDRCommand  ipmiSDRCommand=new IPMISDRCommand(null);
   		IPMIOEMCommand  ipmiOEMCommand=new IPMIOEMCommand(null);
   		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		IPMINM20Command ipmiNM20Command = new IPMINM20Command(null);
        ISessionController sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(config, ipmiSDRCommand);
        if (sessionController == null){
            return false;
        }
        
        ipmiSDRCommand.setIPMIInterface(ipmiSDRCommand.getIPMIInterface());
        ipmiOEMCommand.setIPMIInterface(ipmiSDRCommand.getIPMIInterface());
        ipmiMessagingCommand.setIPMIInterface(ipmiSDRCommand.getIPMIInterface());
        ipmiGlobalCommand.setIPMIInterface(ipmiSDRCommand.getIPMIInterface());
		ipmiNM20Command.setIPMIInterface(ipmiSDRCommand.getIPMIInterface());
         
		mbName = ipmiOEMCommand.getBoardModel();
		// A null board model becomes "" so getPromptString leaves it out instead of failing on
		// length().
		if( mbName == null )
			mbName = "";
		
		ACPIInfo acpiInfo = ipmiGlobalCommand.getACPI();
		acpi = acpiInfo.getSystemStateInfo();
		
		// A zero reading or an IPMIException leaves powerW as "", which drops the power part;
		// otherwise a reading of 120, for example, becomes "120w".
		try{
        	int value = ipmiNM20Command.oemGetPowerConsumption();
        	if(value != 0)
        		powerW = ""+value+"w";
		}
        catch (IPMIException ec) {}
	
		
		DeviceInfo deviceInfo =ipmiGlobalCommand.getDevice();
		// The major revision is printed as a decimal number and the minor revision goes through
		// ByteUtility.byteToHex; for example, firmwareRevision1 of 3 gives "v3." followed by that
		// hex text.
		fwVer = "v"+deviceInfo.firmwareRevision1+"."+ByteUtility.byteToHex(deviceInfo.firmwareRevision2);
			
	    // 24-hour hours and minutes in the default time zone; for example, a quarter past two in
	    // the afternoon gives "14:15".
	    SimpleDateFormat f = new SimpleDateFormat("HH:mm");
	    Calendar c = Calendar.getInstance();
	    time = f.format(c.getTime());
	    
	    // Closing happens only on this path; the early return above has no session to close.
	    sessionController.closeSession();
	    return true;
	}
	
	/**
	 * Uses the stored config, so setIPMIInterfaceConfig must have been called first; the static
	 * overload does the same for any config passed in.
	 */
	public String getFWType(){
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		String prompt = getFWTypeLabel(guid);
		return prompt;
		
	}
	
	public static String getFWType(IPMIInterfaceConfig aConfig){
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(aConfig.getIp());
		String prompt = getFWTypeLabel(guid);
		return prompt;
	}
	
	/**
	 * Checks run in order and the first matching GUID test decides the label. A null GUID gives
	 * "UNKNOWN" and a GUID that no test recognizes gives "IPMI", so the result is never empty.
	 * Several tests can share one label, as the AST2500 and OPENPOWER branches do.
	 */
	private static String getFWTypeLabel(byte[] guid){
		String prompt = "";
		if (guid == null) {
    		prompt = "UNKNOWN";
    	}
    	else if (IPMIMessagingCommand.isCMMGUID(guid)) {
    		prompt = "CMM";
    	}
    	else if (IPMIMessagingCommand.isPepperconGUID(guid)){
    		prompt = "SIM-KVM-IPMI";
    	}
    	else if (IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)){
    		prompt = "SIM-IPMI";
    	}
    	else if (IPMIMessagingCommand.isSIMBL(guid)){
    		prompt = "SIMBL";
    	}
    	else if (IPMIMessagingCommand.isOSAGUID(guid)) {
    		prompt = "SUPERO-IPMI";
    	}
    	else if (IPMIMessagingCommand.isAMIGUID(guid)){
    		prompt = "SIM(W)";
    	}
    	else if (IPMIMessagingCommand.isAMISIMBLGUID(guid)) {
    		prompt = "SIMBL(W)";
    	}
    	else if (IPMIMessagingCommand.isATENGUID(guid)) {
    		prompt = "SIM(WA)";
    	}
    	else if (IPMIMessagingCommand.isAMIX9GUID(guid)) {
    		prompt = "SIM(X9)";
    	}
    	else if (IPMIMessagingCommand.isATENAspeedGUID(guid)) {
    		prompt = "ASPD_T";
    	}
    	else if (IPMIMessagingCommand.isAMIAspeedGUID(guid)) {
    		prompt = "ASPD_M";
    	}
    	else if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) {
    		prompt = "MicroCMM";
    	}
    	else if (IPMIMessagingCommand.isMicroBladeNodeGUID(guid)) {
    		prompt = "MicroNode";
    	}
    	else if (IPMIMessagingCommand.isCB3GUID(guid)) {
    		prompt = "CB3";
    	}
    	else if (IPMIMessagingCommand.isATENSuperBladeGUID(guid)){
    		prompt = "SuperBlade";
    	}
    	else if (IPMIMessagingCommand.isSAS3_946E90GUID(guid)) {
    		prompt = "SAS3_946E90";
    	}
    	else if (IPMIMessagingCommand.isAST2400GUID(guid)){
    		prompt = "AST2400";
    	}
    	else if (IPMIMessagingCommand.isAST2500GUID(guid) || IPMIMessagingCommand.is8USuperBladeGUID(guid) || IPMIMessagingCommand.isAST2500HW1GUID(guid) || IPMIMessagingCommand.isX11RotGUID(guid)){
    		prompt = "AST2500";
    	}
    	else if (IPMIMessagingCommand.isH11GUID(guid)){
    		prompt = "H11";
    	}
    	else if (IPMIMessagingCommand.isP8DTUGUID(guid) || IPMIMessagingCommand.isPOWER9GUID(guid)){
    		prompt = "OPENPOWER";
    	}
    	else if (IPMIMessagingCommand.isH12GUID(guid)){
    		prompt = "H12";
    	}
    	else if (IPMIMessagingCommand.isNuvotonGUID(guid)){
    		prompt = "Nuvoton";
    	}
    	else {
    		prompt+="IPMI";
    	}
    	return prompt;
	}
	
	
	/**
	 * Sets every persisted flag at once and stores each as "on" or "off"; flag_fwType is left
	 * unchanged.
	 */
	public void setFlag_All(boolean flag){
		flag_username=flag;
		flag_ip=flag;
		flag_mbName=flag;
		flag_ACPI=flag;
		flag_powerW=flag;
		flag_fwVer=flag;
		flag_time=flag;
		
		ca.setProperty("prompt_username",(flag==true)?"on":"off");
		ca.setProperty("prompt_ip",(flag==true)?"on":"off");
		ca.setProperty("prompt_mb_name",(flag==true)?"on":"off");
		ca.setProperty("prompt_acpi",(flag==true)?"on":"off");
		ca.setProperty("prompt_powerW",(flag==true)?"on":"off");
		ca.setProperty("prompt_fwVer",(flag==true)?"on":"off");
		ca.setProperty("prompt_time",(flag==true)?"on":"off");
	}
	
	public void setFlag_username(boolean flag_username) {
		this.flag_username = flag_username;
		ca.setProperty("prompt_username",(flag_username==true)?"on":"off");
	}

	public void setFlag_ip(boolean flag_ip) {
		this.flag_ip = flag_ip;
		ca.setProperty("prompt_ip",(flag_ip==true)?"on":"off");
	}

	public void setFlag_mbName(boolean flag_mbName) {
		this.flag_mbName = flag_mbName;
		ca.setProperty("prompt_mb_name",(flag_mbName==true)?"on":"off");
	}

	public void setFlag_ACPI(boolean flag_ACPI) {
		this.flag_ACPI = flag_ACPI;
		ca.setProperty("prompt_acpi",(flag_ACPI==true)?"on":"off");
	}

	public void setFlag_powerW(boolean flag_powerW) {
		this.flag_powerW = flag_powerW;
		ca.setProperty("prompt_powerW",(flag_powerW==true)?"on":"off");
	}

	public void setFlag_fwVer(boolean flag_fwVer) {
		this.flag_fwVer = flag_fwVer;
		ca.setProperty("prompt_fwVer",(flag_fwVer==true)?"on":"off");
	}
	/**
	 * Only the field changes; no property is written.
	 */
	public void setFlag_fwType(boolean flag_fwType) {
		this.flag_fwType = flag_fwType;
	}
	public void setFlag_time(boolean flag_time) {
		this.flag_time = flag_time;
		ca.setProperty("prompt_time",(flag_time==true)?"on":"off");
	}

	public boolean isFlag_username() {
		return flag_username;
	}

	public boolean isFlag_ip() {
		return flag_ip;
	}

	public boolean isFlag_mbName() {
		return flag_mbName;
	}

	public boolean isFlag_ACPI() {
		return flag_ACPI;
	}

	public boolean isFlag_powerW() {
		return flag_powerW;
	}

	public boolean isFlag_fwVer() {
		return flag_fwVer;
	}
	
	public boolean isFlag_fwType() {
		return flag_fwType;
	}
	
	public boolean isFlag_time() {
		return flag_time;
	}
	
	/**
	 * Manual check: builds a config, refreshes the status once and prints the prompt, using a new
	 * instance rather than the shared one.
	 */
	public static void main(String[] args) {
		IPMIInterfaceConfig config=new IPMIInterfaceConfig();
		config.setIp("192.168.23.92");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		
		StatusPrompt sp = new StatusPrompt();
		sp.setIPMIInterfaceConfig(config);
		sp.updateStatus();
		System.out.println(sp.getPromptString());
	}
}
