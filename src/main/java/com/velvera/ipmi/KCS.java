/*
 * Implements IPMIInterface on top of native methods from the KCSNativeMethod library, so
 * initialize must run before any command. send runs a command synchronously and copies the result
 * only when the completion code is zero, while drop sends one and discards everything. main is a
 * demo that uses this interface to read device, ACPI, LAN, FRU, SDR, sensor and SEL data, setting
 * the SEL clock along the way, and prints the results through MessageCenter or standard output.
 */
package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class KCS implements IPMIInterface{
	public native byte executeCommand(int netFnLun, int cmd, byte[] data);
	public native byte executeAsyncCommand(int netFnLun, int cmd, byte[] data);
	/**
	 * Called by send only after executeCommand reports code 0.
	 */
	public native byte[] getResult();
	public native int getResultLength();

	
	public void initialize(IPMIInterfaceConfig config) {
		// The config argument is ignored; only the native library is loaded.
		System.loadLibrary("KCSNativeMethod");
	}
	
	public IPMIMessage send(IIPMIMessage ipmiMessage) {
		IPMIMessage anIPMIMessage = (IPMIMessage)ipmiMessage;
		
		// The returned byte is the IPMI completion code and is copied into the reply whatever its
		// value.
		byte completeCode = executeCommand(anIPMIMessage.netFnLun, anIPMIMessage.cmd, anIPMIMessage.data);
		IPMIMessage resIPMIMessage = new IPMIMessage();
		// Data is fetched only on success, so a failed reply carries its completion code with no
		// result copied.
		if(completeCode == 0x00) {
			byte[] result = getResult();
			resIPMIMessage.data = result;
			
		}
		resIPMIMessage.completionCode = completeCode;
		return resIPMIMessage;
	}
	
	public IPMIMessage receive() {
		return null;
	}

	
	/**
	 * Both the completion code and any result are discarded.
	 */
	public void drop(IIPMIMessage ipmiMessage) {
		IPMIMessage anIPMIMessage = (IPMIMessage)ipmiMessage;
		executeCommand(anIPMIMessage.netFnLun, anIPMIMessage.cmd, anIPMIMessage.data);		
	}
	
	/**
	 * Passing null to initialize works because the config is unused.
	 */
	public static void main(String[]args) {
		KCS kcs = new KCS();
		kcs.initialize(null);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(kcs);
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		ACPIInfo acpiInfo =  ipmiGlobalCommand.getACPI();
		
		MessageCenter.getInstance().put(deviceInfo.toString());
		
		MessageCenter.getInstance().put(acpiInfo.getDeviceStateInfo());
		MessageCenter.getInstance().put(acpiInfo.getSystemStateInfo());
		
		//////////////////// get LAN info
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(kcs);
	    String ip = ipmiLanCommand.getIP();
	    if(ip != null)
	    	MessageCenter.getInstance().put("IP = "+ip);
	    
	    String mac = ipmiLanCommand.getMAC();
	    if(mac != null)
	    	MessageCenter.getInstance().put("MAC = "+mac);
	    
	    
	    String subnetMask = ipmiLanCommand.getSubnetMask();
	    if(subnetMask != null)
	    	MessageCenter.getInstance().put("Subnet Mask = "+subnetMask);
	       
	    String getwayIP = ipmiLanCommand.getGatewayIP();
	    if(getwayIP != null)
	    	MessageCenter.getInstance().put("Getway IP = "+getwayIP);
	    
	    
	    String getwayMAC = ipmiLanCommand.getGatewayMAC();
	    if(getwayMAC != null)
	    	MessageCenter.getInstance().put("Getway MAC = "+getwayMAC);
	    
	    
	    String communityString = ipmiLanCommand.getCommunityString();
	    if(communityString != null)
	    	MessageCenter.getInstance().put("Community String = "+communityString);

	   
	    int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
	    MessageCenter.getInstance().put("Number of Destination = "+numberOfDestination);
	    
	    // Destination indexes run from 0 to numberOfDestination - 1, each passed as a byte.
	    for(int j=0; j< numberOfDestination ; j++) {
	    	String dIP = ipmiLanCommand.getDestinationIP((byte)j);
	    	String dMAC = ipmiLanCommand.getDestinationMAC((byte)j);
	    	if(ip != null)
	    		MessageCenter.getInstance().put("Destination IP address : "+ dIP +", MAC : "+dMAC);
	    }
	    
	    //////////////////////////////////////// FRU 
	    IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(kcs);
	    int size = ipmiFRUCommand.getFRUSize();
	    System.out.println("FRU size =" + size);
	    FRUInfo fruInfo = ipmiFRUCommand.getFRUData();
	    System.out.println(fruInfo.toString());
	    
	    
	    
	    ////////////// SDR 
	    IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(kcs) ;
	    SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
	    if(sdrInfo != null)
	    	MessageCenter.getInstance().put(sdrInfo.toString());
	    
	    ArrayList list = ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
	    
	    Iterator iter = list.iterator();
	    while(iter.hasNext()) {
	    	SDRRecord item =  (SDRRecord)iter.next() ; 
	    	
	    	// Sensor types 0x05 and 0x08 are read as raw full values and printed in hex; all other
	    	// sensors go through reading conversion.
	    	if(item.getSensorType() == 0x05 || item.getSensorType() == 0x08) {
	    		byte[] value =(byte[]) ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
	    		System.out.println(item.getSensorName()+",\tstatus = "+ByteUtility.bytesToHex(value)); 
	    		System.out.println(item.toSensorString()); 
	    		continue;
	    	}
	    	
	    	
			byte value = 0;
			value =(byte) ipmiSDRCommand.getSensorReading(item.getSensorNumber());
			// Masking with 0xFF makes the reading unsigned, so a raw byte of -56 is converted as
			// 200.
			String reading = item.doubleToString(item.calSensorReading(value & 0xFF));
			String hi = item.doubleToString(item.getHiLimit());
			String low = item.doubleToString(item.getLowLimit());
			System.out.println(item.getSensorName()+",\tvalue =" + reading+"("+item.getUnit()+")"+",\t Low = "+ low+",\t Hi = "+hi +",\t rawValue = "+ value);
	    }
	    
	    
	    // Prints each entry of the static map SDRRecord.sensorNumberToSensorName as number = name.
	    Iterator iter1 = SDRRecord.sensorNumberToSensorName.keySet().iterator();
	    while(iter1.hasNext()) {
	    	Object item = iter1.next() ; 
	    	Object value =  SDRRecord.sensorNumberToSensorName.get(item);
	    	System.out.println(item+" = "+value);
	    }
	    
	    IPMISELCommand ipmiSELCommand = new IPMISELCommand(kcs);
	    // The SDR repository is queried again before the SEL part, and the record list is
	    // replaced.
	    sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
	    list = ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
	    		
	    SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
	    if(selInfo != null)
	    	MessageCenter.getInstance().put(selInfo.toString());
	    
	    // Sets the SEL clock to the current local time and reports the result before reading the
	    // clock back.
	    boolean result = ipmiSELCommand.setSELTimeByCalendar(Calendar.getInstance());
	    if(result)
	    	System.out.println("set sel time ok");
	    else
	    	System.out.println("set sel time failed");
	    
	    String selTime = ipmiSELCommand.getSELTimeWithFormat();
	    MessageCenter.getInstance().put("SEL Time =" + selTime);
	}
}
