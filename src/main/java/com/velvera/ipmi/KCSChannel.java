/*
 * Drives IPMI commands through a native KCS library loaded via JNA. It implements IPMIInterface so
 * the global, LAN, FRU, SDR and SEL command classes can send through it. Callers load the driver
 * with loadIPMIDriver and then call initialize before any send. send strips the LUN bits, runs the
 * native executeCommand with fixed 1024-byte buffers, and wraps either the reply bytes or the
 * error text in a new IPMIMessage. drop makes the same call and discards the outcome, receive
 * always returns null, and main runs each command class against the local BMC and prints what it
 * reports.
 */
package com.velvera.ipmi;

import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class KCSChannel implements IPMIInterface{
	
	//*******to load the native driver
	public boolean loadIPMIDriver() throws Exception {
		return NativeKcsAPI.loadIPMIDriver();		
	}

	/**
	 * To initialize the native IPMI interface.
	 */
	@Override
	public void initialize(IPMIInterfaceConfig config) {
		// The config argument is not read, and every observer on the shared MessageCenter
		// singleton is removed before the native interface is initialized, so listeners must
		// register again after this call.
		MessageCenter.getInstance().deleteObservers();
		NativeKcsAPI.Wraper.INSTANCE.initIPMIInterface();
	}
	
	public boolean isIPMIReady() {
		// Readiness is probed by a device query through this channel: a null DeviceInfo means not
		// ready, and any other result means ready.
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(this);
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		if (deviceInfo == null) {
			return false;
		}
		
		return true;
	}

	/**
	 * Calls the native KCS library then produces the result.
	 * @return The result from the native KCS library
	 */
	@Override
	public IPMIMessage send(IIPMIMessage message) {
		IPMIMessage msg = (IPMIMessage) message;
		//create the result array
		byte[] resultTmp = new byte[1024];
		// Native code fills resultTmp with the reply and errMessage with error text, and len
		// receives the reply length, so no reply can exceed these fixed 1024-byte buffers.
		byte[] errMessage = new byte[1024];
		IntByReference len = new IntByReference();
		
		//calculate the net function without LUN.
		int netFun = msg.netFnLun >> 2;

		// The native call takes the net function alone, so netFnLun 0x18 becomes netFun 0x06. Its
		// int return is narrowed to a byte and used as the IPMI completion code.
		byte completeCode = 0;
		//call the native KCS library to execute the command
		completeCode 
			= (byte) NativeKcsAPI.Wraper.INSTANCE.executeCommand(netFun, msg.cmd, msg.data.length, msg.data, len, resultTmp, errMessage);
				
		//create the result
		IPMIMessage resIPMIMessage = new IPMIMessage();
		if (completeCode == 0) {
			// On success, only the first len bytes are copied, so data.length equals the reply
			// length reported by the native side.
			byte[] result = new byte[len.getValue()];
			System.arraycopy(resultTmp, 0, result, 0, len.getValue());			
			resIPMIMessage.data = result;
		} else {
			Native.toString(errMessage);
			// On failure, data holds the whole 1024-byte error buffer, including the zero bytes
			// after the text, so callers must check completionCode to tell the two cases apart.
			byte[] result = new byte[errMessage.length];
			System.arraycopy(errMessage, 0, result, 0, errMessage.length);	
			resIPMIMessage.data = result;
		}
		
		resIPMIMessage.completionCode = (byte)(completeCode & 0xff);

		return resIPMIMessage;
	}

	@Override
	public IPMIMessage receive() {
		return null;	
	}
	
	@Override
	public void drop(IIPMIMessage message) {
		// Sends exactly as send does but throws away the reply, the length and the error text, so
		// the caller learns nothing about the outcome.
		byte[] errMessage = new byte[1024];
		IPMIMessage msg = (IPMIMessage) message;
		//create the result array
		byte[] resultTmp = new byte[1024];
		IntByReference len = new IntByReference();
		
		//calculate the net function without LUN.
		int netFun = msg.netFnLun >> 2;

		//call the native KCS library to execute the command
		NativeKcsAPI.Wraper.INSTANCE.executeCommand(netFun, msg.cmd, msg.data.length, msg.data, len, resultTmp, errMessage);
		
		return;
	}

	public static void main(String[] args) {
		KCSChannel kcs = new KCSChannel();
		
		
		try {
			kcs.loadIPMIDriver();
		} catch (Exception ex) {
			// A driver load failure ends the process with exit status 1 before any command is
			// tried.
			System.exit(1);
		}
		kcs.initialize(null);
		
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(kcs);
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		
		ACPIInfo acpiInfo = ipmiGlobalCommand.getACPI();
		
		MessageCenter.getInstance().put(deviceInfo.toString());
		MessageCenter.getInstance().put(acpiInfo.getDeviceStateInfo());
		MessageCenter.getInstance().put(acpiInfo.getSystemStateInfo());
		
		
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(kcs);
		String ip = ipmiLanCommand.getIP();
		if (ip != null) {
			MessageCenter.getInstance().put("IP = " + ip);
		}
		
		String mac = ipmiLanCommand.getMAC();
		if (mac != null) {
			MessageCenter.getInstance().put("MAC = " + mac);
		}
		
		String subnetMask = ipmiLanCommand.getSubnetMask();
		if (subnetMask != null) {
			MessageCenter.getInstance().put("Subnet Mask = " + subnetMask);
		}
		
		String getwayIP = ipmiLanCommand.getGatewayIP();
		if (getwayIP != null) {
			MessageCenter.getInstance().put("Getway IP = " + getwayIP);
		}
		
		String getwayMAC = ipmiLanCommand.getGatewayMAC();
		if (getwayMAC != null) {
			MessageCenter.getInstance().put("Getway MAC = " + getwayMAC);
		}
		
		String communityString = ipmiLanCommand.getCommunityString();
		if (communityString != null) {
			MessageCenter.getInstance().put("Community String = " + communityString);
		}
		
		
		int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
		MessageCenter.getInstance().put("Number of Destination = " + numberOfDestination);
		
		for (int j = 0; j < numberOfDestination; j++) {
			String dIP = ipmiLanCommand.getDestinationIP((byte)j);
			String dMAC = ipmiLanCommand.getDestinationMAC((byte)j);
			if (ip != null) {
				MessageCenter.getInstance().put("Destination IP address : " + dIP + ", MAC : " + dMAC);
			}
		}		

		
		
		/*
		 * FRU
		 */
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(kcs);
		int size = ipmiFRUCommand.getFRUSize();
		System.out.println("FRU size =" + size);
		FRUInfo fruInfo = ipmiFRUCommand.getFRUData();
		System.out.println(fruInfo.toString());
		
		/*
		 * SDR	
		 */		
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(kcs);
		SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
		if (sdrInfo != null) {
			MessageCenter.getInstance().put(sdrInfo.toString());
		}
			
		ArrayList list = ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			SDRRecord item = (SDRRecord) iter.next();
			
			
			
			//sensor types 5 and 8 are reported by their full sensor value
			if (item.getSensorType() != 5 && item.getSensorType() != 8) {
				byte value = 0;
				// The raw reading is a signed byte, and masking with 0xff maps it to 0..255 before
				// conversion; for example, byte -56 becomes 200.
				value = ipmiSDRCommand.getSensorReading(item.getSensorNumber());
				
				
				String reading = item.doubleToString(item.calSensorReading(value & 0xff));
				String hi = item.doubleToString(item.getHiLimit());
				String low = item.doubleToString(item.getLowLimit());
				System.out.println(item.getSensorName() + ",\tvalue =" + reading +
					"(" + item.getUnit() + "),\t Low = " + low  + ",\t Hi = " + hi + 
					",\t rawValue = " + value);				
			} else {
				byte[] value = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
				System.out.println(item.getSensorName() + ",\tstatus = " + ByteUtility.bytesToHex(value));				
				System.out.println(item.toSensorString());
			}
		}

		
		Iterator iter1 = SDRRecord.sensorNumberToSensorName.keySet().iterator();
		while (iter1.hasNext()) {
			Object item = iter1.next();
			Object value = SDRRecord.sensorNumberToSensorName.get(item);
			System.out.println(item + " = " + value);
		}
		
		/*
		 * SEL
		 */
		IPMISELCommand ipmiSELCommand = new IPMISELCommand(kcs);
		
		sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
		ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());		
		
		SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
		if (selInfo != null) {
			MessageCenter.getInstance().put(selInfo.toString());
		}
		
		//set the SEL time
		boolean result = ipmiSELCommand.setSELTimeByCalendar(Calendar.getInstance());
		if (result) {
			System.out.println("set sel time ok");
		} else {
			System.out.println("set sel time failed");
		}
		
		
		String selTime = ipmiSELCommand.getSELTimeWithFormat();
		MessageCenter.getInstance().put("SEL Time =" + selTime);
		
	}
}
