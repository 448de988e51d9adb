/*
 * Drives an automatic board-processing loop. init loads a config file and an ECO info list. go
 * checks the IP range and starts an MBScanner that notifies this singleton as its Observer. Each
 * update reads the scanner's found-device map, logs into each new device to read its MAC, runs an
 * InitialTask for it and tracks it in a working list keyed by "ip-mac". Devices missing from four
 * scans in a row are dropped from both the list and BTaskManager, and the remaining methods render
 * the list as fixed-width text for the screen or a dated log file.
 */
package com.velvera.ipmi.task.mbtauto;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.task.BTaskFlow;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.BTaskVariable;
import com.velvera.ipmi.task.flow.TaskTarget;
import com.velvera.ipmi.task.flow.TaskTargetWorkingList;
import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class MBTAutomation implements Observer{

	boolean isDebug = true;
	TaskTargetWorkingList taskTargetWorkingList;
	ECOInfoList ecoInfoList;
	MBScanner mbScanner;
	MBTConfig mbtConfig;
	String startIP;
	String endIP;

	boolean isStart = false;

	/**
	 * Created eagerly; callers must run init before go, because update reads mbtConfig and
	 * ecoInfoList.
	 */
	private static MBTAutomation instance = new MBTAutomation();
	
	private MBTAutomation() {
		taskTargetWorkingList = new TaskTargetWorkingList();
	}
	
	public static MBTAutomation getInstance() {
		return instance;
	}
	
	/**
	 * Stores the range that go and checkLANValid use, then loads the config and the ECO list from
	 * the config's ecoPath; a load failure propagates with startIP and endIP already set.
	 */
	public void init(String startIP, String endIP, String mbtConfigFilename) throws Exception {
		this.startIP = startIP;
		this.endIP = endIP;
		
		mbtConfig = new MBTConfig();
		mbtConfig.load(mbtConfigFilename);
		
		ecoInfoList = new ECOInfoList();
		ecoInfoList.load(mbtConfig.ecoPath);
		
				
	}
	
	
	/**
	 * Scanning starts only when the range yields at least one address; the observer is registered
	 * before startScan so updates from the scan reach update(), and the mask is fixed at
	 * 255.255.255.0.
	 */
	public void go() {
		if(!checkLANValid())return;
		mbScanner =new MBScanner(startIP,endIP, "255.255.255.0");
		mbScanner.addObserver(this);
		mbScanner.startScan();
		isStart = true;
	}
	
	/**
	 * Relies on go having created the scanner; before go, mbScanner is still null.
	 */
	public void stop() {
		mbScanner.stopScan();
		isStart = false;
	}
	
	public boolean isStarted() {
		return isStart;
	}
	
	
	/**
	 * Rebuilt from scratch by each update: one found IP per line, then a summary line with device
	 * count, update time and scanner loop count.
	 */
	String foundString = "";
	public String getFoundString() {
		return foundString;
	}
	
	/**
	 * For each found IP, a device that gives no GUID is skipped, and so is one that no configured
	 * account can log into. A device whose ip-mac key is already tracked is also skipped, so
	 * InitialTask runs once per IP/MAC pair. A failing InitialTask is only printed and its target
	 * is not stored, so the device is tried again on the next update.
	 */
	@Override
	public void update(Observable o, Object arg) {
		
		foundString = "";

		Iterator iterator = mbScanner.foundDevice.keySet().iterator();  
		while (iterator.hasNext()) {  
			foundString += iterator.next() + "\n";
		}  
		foundString += mbScanner.foundDevice.keySet().size() + " Devices (" + ByteUtility.getTimeString() + " Updated) (LoopCount: "+ mbScanner.getCount() + ")";
	
		
		
		Iterator iterator1 = mbScanner.foundDevice.keySet().iterator();  
		while (iterator1.hasNext()) {  
				
			String ip = (String)iterator1.next();
			byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ip,2,0);
			if(guid == null)continue;
			
			String mac = "";
			try {
				mac = getMACAddress(ip);
			} catch (Exception e1) {
				if(isDebug)System.out.println(e1.getMessage());
				continue;
			}
			
			// The key joins IP and BMC MAC, so a different board showing up at the same IP gets
			// its own entry.
			String ipMac = ip + "-" + mac;
			if(taskTargetWorkingList.isContain(ipMac)) {
				continue;
			} 
			
			try {

				TaskTarget taskTarget = new TaskTarget(ip);

				
				InitialTask initialTask = new InitialTask(ip, taskTarget, ecoInfoList, mbtConfig);
				
				initialTask.doInitialTask();
				taskTargetWorkingList.putTaskTarget(ipMac,taskTarget);
			} catch (Exception e) {
				if(isDebug)System.out.println(e.getMessage());
			}
		} 
		
		//入賦檢查hmap中的  若是不在foundDevice中  也就是消失  則要清除
		String taskTargetList[] = taskTargetWorkingList.getKey();
		// removeCount counts consecutive scans without the IP and resets to 0 when it reappears;
		// example: absent in four updates in a row gives counts 1, 2, 3, 4 and the target is
		// removed on the fourth.
		for(int i=0; i<taskTargetList.length; i++) {
			
			TaskTarget aTaskTarget = taskTargetWorkingList.getTaskTarget(taskTargetList[i]);
			if( !mbScanner.foundDevice.containsKey(aTaskTarget.ip)) { //如果此ip未包含在foundDevice中 
				aTaskTarget.removeCount++;
				
				if(aTaskTarget.removeCount>=4) {
					//從task list中移除該taskTarget 但並不包含cancel
					BTaskManager.getInstance().removeBTask(aTaskTarget.taskID);
					taskTargetWorkingList.removeTaskTarget(taskTargetList[i]);
					System.out.println(aTaskTarget.ip +"(" + aTaskTarget.mac +")" +" removed in the taskList (Automatically removed by checking process)");
				}
			} else {
				aTaskTarget.removeCount = 0;
			}
		}
		
	}
	
	public TaskTargetWorkingList getTaskTargetWorkingList() {
		return taskTargetWorkingList;
	}
	
	public MBScanner getMBScanner(){
		return mbScanner;
	}
	
	
	/**
	 * Appends one row for key to <ecoPath><date>/<date>.txt and creates the folder if needed; the
	 * header is written only when the file is new, so each day's file gets one header. ecoPath is
	 * joined with no separator, so it must end with one.
	 */
	public void writeWorkingListLog(String key) throws Exception {
		
		String logFilename = mbtConfig.ecoPath + ByteUtility.getDateShortString() + File.separator + ByteUtility.getDateShortString() + ".txt";

		File file = new File(logFilename);
		File path = file.getParentFile();
		if(!path.exists())path.mkdirs();
		
		FileWriter fw ;
		
		if(file.exists()) {
			fw = new FileWriter(logFilename, true);
		} else {
			fw = new FileWriter(logFilename, false);
			fw.append(getWorkingListHeaderString());
		}
		
		fw.append(getWorkingListContentString(key));
		fw.close();
	}
	
	/**
	 * Header, divider and rows share this template so the 13 columns line up; each width is a
	 * minimum, and a longer value pushes later columns right.
	 */
	String formatTemplate = "%-34s | %-7s | %-4s | %-14s | %-14s | %-8s | %-7s | %-7s | %-7s | %-7s | %-7s | %-10s | %-15s \n";
	public String getWorkingListHeaderString() {
		StringBuffer formatedString = new StringBuffer();
		
		formatedString.append(String.format(formatTemplate, "IP-MAC","BoardID","T-ID","Start","End","Elapsed","Status","BMC_1","BMC_2","BIOS_1","BIOS_2","ECO#","Progress"));
		formatedString.append(String.format(formatTemplate, "------","-------","----","-----","---","-------","------","-----","-----","------","------","----","--------"));
		
		return formatedString.toString();
	}
	
	/**
	 * Reads the target's task flow and variables from BTaskManager by taskID, and the key cell
	 * carries removeCount in parentheses. A zero start or end time leaves its cell blank. Elapsed
	 * is end minus start once finished, now minus start while running, and blank before start.
	 * Null version and ECO variables print as empty cells.
	 */
	public  String getWorkingListContentString(String key) {
		StringBuffer formatedString = new StringBuffer();
		
		TaskTarget taskTarget = taskTargetWorkingList.getTaskTarget(key);
		BTaskFlow taskFlow = (BTaskFlow)BTaskManager.getInstance().getBTask(taskTarget.taskID);
		BTaskVariable taskVariable = BTaskManager.getInstance().getBTaskVariable(taskTarget.taskID);

		SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
		
		String startTime = (taskFlow.startTime == 0)?"":f.format(new Date(taskFlow.startTime ));
		String endTime = (taskFlow.endTime == 0)?"":f.format(new Date(taskFlow.endTime ));
		String elapse = "";
		if(taskFlow.endTime != 0) {
			elapse = printTimeString(taskFlow.endTime - taskFlow.startTime);
		} else if(taskFlow.startTime != 0) {
			
			elapse = printTimeString(Calendar.getInstance().getTime().getTime() - taskFlow.startTime);
		}
		
		formatedString.append(String.format(formatTemplate, key + "(" +  taskTarget.removeCount + ")",taskVariable.get("$BOARD_ID"),taskFlow.taskID,startTime,endTime,elapse,taskFlow.getStateString(),(taskVariable.get("$BMC_VER_1") == null)?"":taskVariable.get("$BMC_VER_1"),(taskVariable.get("$BMC_VER_2") == null)?"":taskVariable.get("$BMC_VER_2"),(taskVariable.get("$BIOS_VER_1") == null)?"":taskVariable.get("$BIOS_VER_1"),(taskVariable.get("$BIOS_VER_2") == null)?"":taskVariable.get("$BIOS_VER_2"),(taskVariable.get("$BMC_ECO_NUMBER") == null)?"":taskVariable.get("$BMC_ECO_NUMBER"),taskFlow.getShortCommandString()));
		
		return formatedString.toString();
	}
	
	
	
	/**
	 * Example: 3723000 ms is 1 h, 2 min, 3 s, shown as 01:02:03, and values under ten get a
	 * leading zero; diffDays is not in the result, so 90000000 ms (25 h) shows as 01:00:00.
	 */
	public static String printTimeString(long diffMillis) {
		long diffDays = diffMillis / (24 * 60 * 60 * 1000);
		long leftHours = (diffMillis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
		long leftMins = ((diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
		long leftSecs = (((diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / (1000);
		return "" + ((leftHours >= 10)? leftHours: "0"+leftHours) + ":" + ((leftMins >= 10)? leftMins: "0"+leftMins) + ":" + ((leftSecs >= 10)? leftSecs: "0"+leftSecs);
	}
	
	/**
	 * Returns Empty when nothing is tracked, even while scanning; otherwise a status line, the
	 * header and one row per key.
	 */
	public String getWorkingListStatusDisplay() {
		
		String ipList[] = taskTargetWorkingList.getKey();
		
		if(ipList.length == 0) return "Empty";
		
		StringBuffer formatedString = new StringBuffer();
		
		if(isStart)formatedString.append("Status: started\n");
		else formatedString.append("Status: stop\n");
		
		
		formatedString.append(getWorkingListHeaderString());
		
		for(int i=0; i<ipList.length; i++) {
			formatedString.append(getWorkingListContentString(ipList[i]));
		}

		return formatedString.toString();
		
	}
	
	/**
	 * True only when allAddress yields at least one entry; format or segment errors are printed
	 * and give false.
	 */
	public boolean checkLANValid( ) {
		try {
			ArrayList<String> list = allAddress(startIP, endIP, "255.255.255.0");
			if(list.size() == 0 ){
				MOut.G().println("No IP found");
				return false;
			} else {
				return true;
			}
			
		} catch (Exception e) {
			MOut.G().println(e.getMessage());
		}
		return false;
	}
	
	/**
	 * Tries each configured IPMI account in order with no retry and timeout 3, stopping at the
	 * first that opens a session and reads the MAC; an IPMIException moves on to the next account.
	 * If no session was created, which includes an empty account list, it throws, and update
	 * treats that as a skip.
	 */
	public String getMACAddress(String ip) throws Exception {
		
		ISessionController sessionController = null;
		String bmcMACAddress = "";
		IPMIInterfaceConfig ipmiInterfaceConfig = new IPMIInterfaceConfig();
		
		for(int i=0; i<mbtConfig.ipmiAccounts.size(); i++) {

			ipmiInterfaceConfig.setIp(ip);
			ipmiInterfaceConfig.setUserName(mbtConfig.ipmiAccounts.get(i).username);
			ipmiInterfaceConfig.setPassword(mbtConfig.ipmiAccounts.get(i).password);
			ipmiInterfaceConfig.setRetry(0);
			ipmiInterfaceConfig.setTimeout(3);
			
			IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
			try {
				sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(ipmiInterfaceConfig, ipmiLanCommand);
				bmcMACAddress = ipmiLanCommand.getMAC2Ex();
				break;
			} catch (IPMIException ex) {
				continue;
			}
		}
		
		if(sessionController != null) {
			sessionController.closeSession();
		} else {
			throw new Exception("Cannot login to " + ip);
		}

		return bmcMACAddress;
	}
	
	
	/**
	 * Checks that all three strings are IP addresses, then requires both ends to match after
	 * masking with the netmask's hashCode. The list gets one entry per integer from the start hash
	 * to the end hash inclusive, so it holds end minus start plus one entries and is empty when
	 * end is below start.
	 */
	public ArrayList<String> allAddress(String startIP, String endIP, String netmask) throws Exception {
		
		if(!IPMILanCommand.isIPAddress(startIP))throw new Exception("Start IP format error!");
		if(!IPMILanCommand.isIPAddress(endIP))throw new Exception("End IP format error!");
		if(!IPMILanCommand.isIPAddress(netmask))throw new Exception("NetMask format error!");
		
		ArrayList list = new ArrayList();
		InetAddress startInet = InetAddress.getByName(startIP);
		InetAddress endInet = InetAddress.getByName(endIP);
		InetAddress maskInet = InetAddress.getByName(netmask);
		
		
		if( (startInet.hashCode() & maskInet.hashCode()) != (endInet.hashCode() & maskInet.hashCode())) {
			throw new Exception("Start IP and End IP must locate within same network segment");
		}
		
		//計算IP range 必須同一區段 即 與mask做hashcode運算應該要一樣
		for(int i= startInet.hashCode(); i<=endInet.hashCode(); i++) {
			list.add(i);
		}

		return list; 
	}
	
	public static void main(String args[]) {
	}
	
}
