/*
 * Sends IPMI request messages to a controller through a native KCS library loaded with JNA.
 * Depending on mIPMBSlave, a request goes either to the local controller or over IPMB to a slave
 * address. Call initialize first: it runs the native initialisation and throws if that fails. send
 * extracts the network function from netFnLun and runs the native call while holding a lock on the
 * shared Wraper.INSTANCE. It then wraps the returned bytes, or the native error text, together
 * with the completion code in a new IPMIMessage. main exercises the channel through the command
 * helper classes and prints device, LAN, FRU, sensor and SEL data.
 */
package com.velvera.ssm.ipmi.channel;

import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IIPMIMessage;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.channel.NativeKcsAPI.INIT_CODE;
import com.velvera.ssm.ipmi.channel.NativeKcsAPI.Wraper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KcsChannel implements IPMIInterface {

	private static Logger logger = LoggerFactory.getLogger(KcsChannel.class);
	/**
	 * Zero sends commands to the local controller with executeCommand; any other value routes them
	 * through executeIPMBCommand to this slave address.
	 */
	private byte mIPMBSlave = 0x00;

	public KcsChannel() {

	}

	public KcsChannel(byte aIPMBSlave) {
		mIPMBSlave = aIPMBSlave;
	}

	@Override
	public void initialize(IPMIInterfaceConfig config) {
		// Maps the native int result onto INIT_CODE; any code other than OK becomes a
		// RuntimeException carrying that code's message.
		INIT_CODE code = INIT_CODE
				.valueOf(NativeKcsAPI.Wraper.INSTANCE.initIPMIInterface());

		if (!code.equals(INIT_CODE.OK)) {
			throw new RuntimeException(code.getMessage());
		}
	}

	@Override
	public IPMIMessage send(IIPMIMessage ipmiMessage) {

		IPMIMessage anIPMIMessage = (IPMIMessage) ipmiMessage;
		byte[] resultTmp = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
		byte[] errMessage = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
		byte completeCode = 0;
		IntByReference len = new IntByReference();

		// netFnLun holds the network function in its upper six bits and the LUN in its lower two.
		// Masking with 0xFF before shifting stops sign extension: 0x18 gives 6, and the byte 0xB8
		// gives 46 rather than -18.
		int netFun = (anIPMIMessage.netFnLun & 0xFF) >> 2;
		// The guard skips the hex formatting and the byte dump when trace logging is off.
		if (logger.isTraceEnabled()) {
			logger.trace("netFun = {}, cmd = {}", ByteUtil.getHexStr((byte) netFun),
					ByteUtil.getHexStr(anIPMIMessage.cmd));
			logger.trace("anIPMIMessage.data = ");
			IpmiUtil.dumpByte(anIPMIMessage.data);
		}
		
		// Native calls are serialised on the shared singleton, so concurrent senders cannot
		// interleave on the interface. Only the native call sits inside the lock, because the
		// buffers are local to this call.
		synchronized (Wraper.INSTANCE) {
			logger.trace("Enter exe ipmi: {}", new Date());
			if (mIPMBSlave != 0x00) {
				// The native int result is narrowed to its low byte, the IPMI completion code. The
				// native code fills len with the response length and writes into resultTmp or
				// errMessage, each RESPONSE_DATA_SIZE bytes long.
				completeCode = (byte) Wraper.INSTANCE.executeIPMBCommand(netFun, anIPMIMessage.cmd,
						mIPMBSlave, anIPMIMessage.data.length, 
						anIPMIMessage.data, len, resultTmp,errMessage);
			} else {
				completeCode = (byte) Wraper.INSTANCE.executeCommand(netFun, anIPMIMessage.cmd, 
						anIPMIMessage.data.length, anIPMIMessage.data, len, resultTmp,
						errMessage);
			}
			logger.trace("Exit exe ipmi: {}", new Date());
		}
		IPMIMessage resIPMIMessage = createIPMIMessage(len, resultTmp,
				errMessage, completeCode);
		return resIPMIMessage;
	}

	/**
	 * Turns the raw native outputs into a response message. On success, data holds exactly len
	 * bytes; on failure, it holds the error buffer. The completion code is stored in both cases,
	 * so callers must check it to tell which kind of data they received.
	 */
	private IPMIMessage createIPMIMessage(IntByReference aLen,
			byte[] aResultTmp, byte[] aErrMessage, byte aCompleteCode) {
		IPMIMessage resIPMIMessage = new IPMIMessage();

		// A zero completion code means success. The response is trimmed to the reported length,
		// which must not exceed RESPONSE_DATA_SIZE, or arraycopy throws IndexOutOfBoundsException.
		if (aCompleteCode == (byte) 0x00) {
			
			byte[] result = new byte[aLen.getValue()];
			System.arraycopy(aResultTmp, 0, result, 0, aLen.getValue());
			resIPMIMessage.data = result;
			
			if (logger.isTraceEnabled()) {
				logger.trace("resIPMIMessage.data = ");
				IpmiUtil.dumpByte(resIPMIMessage.data);
			}
		} else {
			// error
			String err = Native.toString(aErrMessage);
			// err is the error buffer decoded up to its first zero byte, and it is only used for
			// this trace line.
			if (logger.isTraceEnabled()) {
				logger.trace("IPMI error = {}", err);
			}
			
			// The whole error buffer, including the zero bytes after the text, is copied, so on
			// failure data is RESPONSE_DATA_SIZE bytes long.
			byte[] result = new byte[aErrMessage.length];
			System.arraycopy(aErrMessage, 0, result, 0, aErrMessage.length);
			resIPMIMessage.data = result;
		}
		resIPMIMessage.completionCode = (byte) (aCompleteCode & 0xFF);
		return resIPMIMessage;
	}

	@Override
	public IPMIMessage receive() {
		// Responses are returned synchronously by send, so there is nothing to receive here.
		return null;
	}

	/**
	 * Runs the request through the direct executeCommand path, whatever mIPMBSlave is, under the
	 * same lock, and discards the response, its length and the completion code.
	 */
	@Override
	public void drop(IIPMIMessage ipmiMessage) {
		byte[] errMessage = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
		IPMIMessage anIPMIMessage = (IPMIMessage) ipmiMessage;
		byte[] resultTmp = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
		IntByReference len = new IntByReference();

		int netFun = (anIPMIMessage.netFnLun & 0xFF) >> 2;
		synchronized (Wraper.INSTANCE) {
			Wraper.INSTANCE.executeCommand(netFun, anIPMIMessage.cmd, 
					anIPMIMessage.data.length, anIPMIMessage.data, len,
					resultTmp, errMessage);
		}
	}

	/**
	 * Sets the JNA search path to a directory relative to the working directory before the first
	 * native call, then initialises with a null config.
	 */
	public static void main(String[] args) {
		System.setProperty("jna.library.path", "./libs/native");
		KcsChannel kcs = new KcsChannel();
		kcs.initialize(null);

		// Get device Info
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(kcs);
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		ACPIInfo acpiInfo = ipmiGlobalCommand.getACPI();
		MessageCenter.getInstance().put(deviceInfo.toString());
		MessageCenter.getInstance().put(acpiInfo.getDeviceStateInfo());
		MessageCenter.getInstance().put(acpiInfo.getSystemStateInfo());

		// LAN configuration parameter command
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
			MessageCenter.getInstance().put(
					"Community String = " + communityString);
		}
		int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
		MessageCenter.getInstance().put(
				"Number of Destination = " + numberOfDestination);
		// Each destination is addressed by its selector index, cast to a byte.
		for (int j = 0; j < numberOfDestination; j++) {
			String dIP = ipmiLanCommand.getDestinationIP((byte) j);
			String dMAC = ipmiLanCommand.getDestinationMAC((byte) j);
			if (ip != null) {
				MessageCenter.getInstance().put(
						"Destination IP address : " + dIP + ", MAC : " + dMAC);
			}
		}

		// get FRU Data
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(kcs);
		int size = ipmiFRUCommand.getFRUSize();
		System.out.println("FRU size =" + size);
		FRUInfo fruInfo = ipmiFRUCommand.getFRUData();
		System.out.println(fruInfo.toString());

		// get sensor readings
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(kcs);
		SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
		ArrayList<?> list = null;
		if (sdrInfo != null) {
			MessageCenter.getInstance().put(sdrInfo.toString());
			// The record count from the repository info bounds the SDR read. When the info is
			// null, an empty list is used so the sensor loop does nothing.
			list = ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
		} else {
			list = new ArrayList<SDRRecord>();
		}

		for (Object entry : list) {
			SDRRecord item = (SDRRecord) entry;
			// Sensor types 5 and 8 are read as a full byte array and printed in hex. Every other
			// type gets a single raw reading, converted with the record's own formula and limits.
			if (item.getSensorType() == 5 || item.getSensorType() == 8) {
				byte[] value = ipmiSDRCommand.getFullSensorValue(item
						.getSensorNumber());

				System.out.println(item.getSensorName() + ",\t" + "status = "
						+ ByteUtility.bytesToHex(value));
				System.out.println(item.toSensorString());
			} else {
				byte value = 0x00;
				value = ipmiSDRCommand.getSensorReading(item.getSensorNumber());

				// Masking makes the raw reading unsigned, so the byte -56 is passed as 200.
				String reading = item.doubleToString(item.calSensorReading(value & 0xFF));
				String hi = item.doubleToString(item.getHiLimit());
				String low = item.doubleToString(item.getLowLimit());

				System.out
						.println(item.getSensorName() + ",\t" + "value ="
								+ reading + "(" + item.getUnit()
								+ "),\t Low = " + low + ",\t Hi = " + hi
								+ ",\t rawValue = " + value);
			}
		}

		// The map is keyed by the sensor number as a string, which matches the lookup used when
		// printing SEL entries below.
		for (Object item : SDRRecord.sensorNumberToSensorName.keySet()) {
			Object value = SDRRecord.sensorNumberToSensorName.get(item);
			System.out.println(item + " = " + value);
		}

		// get sel entry
		IPMISELCommand ipmiSELCommand = new IPMISELCommand(kcs);
		sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
		if (sdrInfo != null) {
			ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
		}
		list = null;
		SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
		if (selInfo != null) {
			MessageCenter.getInstance().put(selInfo.toString());
			list = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
		}
		// A null list means the SEL info could not be read, and an empty list means no entries
		// came back; both are reported as a failure.
		if (list == null || list.size() == 0) {
			MessageCenter.getInstance().put("get sel entry failed");
		} else {
			for (Object entry : list) {
				SELRecord item = (SELRecord) entry;
				// Each line combines the entry's timestamp, the sensor type name and the sensor
				// name looked up by its unsigned number. The event text is decoded from the
				// direction and type bits OR-ed into one byte, plus the three event data bytes.
				String msg = ByteUtility.fourByteToDate(item.getTimeStamp())
						+ "\t"
						+ GlobalDefine.getSensorType(item.getSensorType() & 0xFF)
						+ "\t"
						+ SDRRecord.sensorNumberToSensorName.get(""
								+ (item.getSensorNumber() & 0xFF))
						+ "\t"
						+ GlobalDefine.getEventType(
								(byte) (item.getEventDir() | item
										.getEventType()), item.getSensorType(),
								item.getEventData1(), item.getEventData2(),
								item.getEventData3());
				MessageCenter.getInstance().put(msg);
			}
		}
		// set sel time

		boolean result = ipmiSELCommand.setSELTimeByCalendar(Calendar
				.getInstance());
		// The SEL clock is set from the current local Calendar, and the boolean result is
		// reported.
		if (result) {
			System.out.println("set sel time ok");
		} else {
			System.out.println("set sel time failed");
		}

		// get sel time
		String selTime = ipmiSELCommand.getSELTimeWithFormat();
		// Reads the SEL time back, so it can be compared with the time just set.
		MessageCenter.getInstance().put("SEL Time =" + selTime);

	}
}
