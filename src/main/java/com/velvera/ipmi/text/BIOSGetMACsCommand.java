/*
 * Scans an IPv4 range for IPMI devices, logs into each one that answers, and appends "mac;ip"
 * lines to a file for devices that report BIOS update support. execute checks the four arguments,
 * then collectMACForX9BIOSUpdate expands the range into addresses. It starts one FindDevice thread
 * per address to probe for a GUID, waits a fixed time, and then reads each MAC over an
 * authenticated session. The user name and password come from the inherited config.
 * GlobalDefine.OOB_PROJECT is cleared for the scan and restored after it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

public class BIOSGetMACsCommand extends Command {

	String startIP;
	String endIP;
	String netMask;
	String filename;

	public void usage() {
		MOut.G(this).println("This command is used to collect MAC addresses in a IP range");
		MOut.G(this).println("A file will be generated for node product key activation");
	}

	public void execute() throws Exception {
		//parameter: startIP, endIP, netMask,filename
		if (this.parameters != null) {
			if (this.parameters.length != 4) {
				MOut.G(this).println("parameter error!");
				MOut.G(this).println("");
				usage();
				statusCode = 0x93;
				return;
			}

			this.startIP = this.parameters[0];
			this.endIP = this.parameters[1];
			this.netMask = this.parameters[2];
			this.filename = this.parameters[3];

			// The global flag is saved so it can be put back once the scan finishes normally.
			boolean tempFlag = GlobalDefine.OOB_PROJECT;
			GlobalDefine.OOB_PROJECT = false;
			
			try {
				this.collectMACForX9BIOSUpdate(this.startIP, this.endIP, this.netMask, this.filename);
			} catch (Exception e) {
				statusCode = 0x93;
				MOut.G(this).println(e.getMessage());
				return;
			}

			GlobalDefine.OOB_PROJECT = tempFlag;
			statusCode = 0x00;
			return;
		}

		MOut.G(this).println("parameter error!");
		MOut.G(this).println("");
		usage();
		statusCode = 0x93;
		
		return;

	}

	/**
	 * Probe thread for a single address. doneGet turns true only after a GUID is returned and the
	 * firmware type is derived from it.
	 */
	class FindDevice extends Thread {
		public String ip;
		public String type;
		boolean doneGet = false;
		int timeout;
		int retry;
		IPMIInterfaceConfig config;

		public FindDevice(String ip) {
			this(ip, 5, 1);
		}

		public FindDevice(String ip, int timeout, int retry) {
			this.ip = ip;
			this.timeout = timeout;
			this.retry = retry;

			this.config = new IPMIInterfaceConfig();
			this.config.setIp(ip);
			this.config.setTimeout(timeout);
			this.config.setRetry(retry);
		}

		public void run() {
			// A null GUID means no reply, so doneGet stays false and the address is skipped later.
			byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ip, timeout, retry);
			if (guid != null) {
				type = IPMIMessagingCommand.getFWTypeByGUID(guid);
				this.doneGet = true;
			}
		}

		public String toString() {
			String format = "  %-20s \t %-20s";
			String retStr = String.format(format, this.ip, this.type);
			return retStr;
		}

	}

	public void collectMACForX9BIOSUpdate(String startIP, String endIP, String netMask, String filename) throws Exception {
		ArrayList<String> list = allAddress(startIP, endIP, netMask);

		ArrayList<FindDevice> devices = getAllPossibleIPMIDevice(list);

		findIPMIDevice(devices);
	}

	public void findIPMIDevice(ArrayList<FindDevice> devices) {
		MOut.G(this).println("Finding BIOS update available Devices ...");

		for (int i = 0; i < devices.size(); i++) {
			try {
				// Threads start 10 ms apart rather than all at once.
				Thread.sleep(10);
			} catch (InterruptedException ignore) {
			}
			devices.get(i).start();
		}

		if(devices.size() != 0){
			try {
				// Waits a fixed 18 seconds with no join. Threads that have not finished by then
				// are read as not found.
				Thread.sleep(18000);
			} catch (InterruptedException ignore) {
			}
		}

		FileWriter outs = null;
		try {
			// Opens in append mode, so earlier lines in an existing file are kept.
			outs = new FileWriter(this.filename,true);
		} catch (IOException ex1) {
			MOut.G(this).println("Create file error");
			return;
		}

		int deviceCount = 0;
		IPMIInterfaceConfig aConfig;
		ArrayList<String> cannotLoginDevice = new ArrayList<String>();
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).doneGet) {

				aConfig = new IPMIInterfaceConfig();
				aConfig.setIp(devices.get(i).ip);
				aConfig.setUserName(this.config.getUserName());
				aConfig.setPassword(this.config.getPassword());
				// getMACAddress returns null when BIOS update is unsupported or a query failed,
				// and the marker "CANNOT_LOGIN" when no session could be opened.
				String mac = getMACAddress(aConfig);
				if (mac == null ) {
					//do nothing.
				}else if (mac.equals("CANNOT_LOGIN")){
					cannotLoginDevice.add(devices.get(i).ip);
				}else {
					try {
						// Each line has the form "mac;ip" followed by a newline.
						outs.write(mac+";"+devices.get(i).ip+"\n");
						MOut.G(this).println(mac+" ; "+ devices.get(i).toString());
						deviceCount++;
					} catch (IOException ex) {
						System.out.println("error write to file");
					}
				}
			}
		}
		if(deviceCount == 0){
			MOut.G(this).println("No Device found!");
		}
		else {
			MOut.G(this).println(""+deviceCount+" device(s) found. "+this.filename +" was created");
		}
		
		for (int i=0; i<cannotLoginDevice.size(); i++ ) {
			// The password is masked as "****" in the listing of failed logins.
			MOut.G(this).println(cannotLoginDevice.get(i)+" cannot login by "+this.config.getUserName()+"/"+"****" );
		}
		
		try {
			outs.close();
		} catch (IOException ex2) {
			MOut.G(this).println("Error to close file");
		}
	}

	public ArrayList<FindDevice> getAllPossibleIPMIDevice(ArrayList<String> list) {
		ArrayList<FindDevice> devices = new ArrayList<FindDevice>();
		for (int i = 0; i < list.size(); i++) {
			// Range probes use an 8-second timeout with 2 retries, instead of the default 5 and 1.
			FindDevice device = new FindDevice(list.get(i), 8, 2);
			devices.add(device);
		}

		return devices;
	}

	public ArrayList<String> allAddress(String startIP, String endIP, String netmask) throws Exception {
		if (!IPMILanCommand.isIPAddress(startIP))
			throw new Exception("Start IP format error!");
		if (!IPMILanCommand.isIPAddress(endIP))
			throw new Exception("End IP format error!");
		if (!IPMILanCommand.isIPAddress(netmask))
			throw new Exception("NetMask format error!");

		ArrayList list = new ArrayList();

		InetAddress startInet;
		try{
			startInet = InetAddress.getByName(startIP);
		} catch (Exception e){
			throw new Exception("Start IP invalid!");
		}

		InetAddress endInet;
		try{
			endInet = InetAddress.getByName(endIP);
		} catch (Exception e){
			throw new Exception("End IP invalid!");
		}

		InetAddress maskInet;
		try{
			maskInet = InetAddress.getByName(netmask);
		} catch (Exception e){
			throw new Exception("NetMask invalid!");
		}

		// The address hash codes stand in for the 32-bit IPv4 values. Start and end must match
		// once masked, which keeps the scan inside one subnet.
		if( ( startInet.hashCode() & maskInet.hashCode()) != ( endInet.hashCode() &  maskInet.hashCode()) ){
			throw new Exception("Start IP and End IP must locate within same network segment");
		}
		
		for (int i = startInet.hashCode(); i <= endInet.hashCode(); i++) {
			list.add(this.intToIP(i));
		}
		
		return list;
	}

	public String intToIP(int intsrc) {
		String x = new String();
		x = "" + ((byte) (intsrc >> 24) & 0xff);
		x += "." + ((byte) (intsrc >> 16) & 0xff);
		x += "." + ((byte) (intsrc >> 8) & 0xff);
		x += "." + ((byte) (intsrc) & 0xff);
		return x;
	}
	
	public String getMACAddress(IPMIInterfaceConfig config) 
	{
		String mac = null;
		// Stays false if either query throws, so a failed query ends in null.
		Boolean ifSupportBIOSUpdate = false;

		config.setPrivilege((byte)0x04);
		
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config,ipmiLanCommand);
		
		if (sessionController == null) return "CANNOT_LOGIN";
		
		IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiLanCommand.getIPMIInterface());
		
		try {
			mac = ipmiLanCommand.getMAC2Ex();
			ifSupportBIOSUpdate = ipmiX9BIOSOEMCommand.checkIfSupportBIOSUpdate();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// The session is closed before returning on every path that opened one.
		sessionController.closeSession();
		
		if (ifSupportBIOSUpdate) return mac;
		
		return null;
	}

}
