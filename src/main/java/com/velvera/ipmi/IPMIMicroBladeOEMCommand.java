/*
 * Sends vendor-specific IPMI requests to a microblade chassis controller and turns the replies
 * into Java values. The low-level "...Command" methods each pack a sub-function byte and their
 * arguments into a data array, attach it with setCommandAndData under the shared first byte 0xC0
 * and a group byte (0x36 structured reads, 0x31 power supply and fan, 0x33 switch, 0x30 blade and
 * node, 0x70 node forwarding), and return whatever the inherited ipmiInterface.send gives back.
 * The higher-level methods call one of these, treat a null reply as failure and check
 * completionCode. Depending on the method, a failure is thrown as an IPMIException or posted to
 * MessageCenter with a null or false result. The getAll... methods repeat the single-item reads
 * one request at a time. getNodeSensor can chain a size query and several offset reads. No state
 * is kept besides the inherited interface.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.CMM2CMMInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;
import com.velvera.ipmi.microblade.PowerSupplyInfo;
import com.velvera.ipmi.microblade.RedundantCMMInfo;
import com.velvera.ipmi.microblade.SwitchInfo;
import com.velvera.ipmi.microblade.SystemMiscInfo;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Extends IPMICommand, which supplies the ipmiInterface field that every request here is sent
 * through, and ccode2Exception, which turns a non-zero completion code into the exception these
 * methods throw.
 */
public class IPMIMicroBladeOEMCommand extends IPMICommand {
	/**
	 * Type codes for the second data byte of the 0xF1, 0xF2 and 0xF3 structured-read requests. Of
	 * this first group, getBladeRemoteInfo is the only shown caller, and it sends
	 * DEVICE_TYPE_MICROBLADE.
	 */
	public final static byte DEVICE_TYPE_BLADE_SERVER = 1;
	public final static byte DEVICE_TYPE_CMM = 2;
	public final static byte DEVICE_TYPE_PS = 3;
	public final static byte DEVICE_TYPE_GB = 4;
	public final static byte DEVICE_TYPE_IB = 5;
	public final static byte DEVICE_TYPE_BLADESENSOR = 6;
	public final static byte DEVICE_TYPE_10GPASS = 8;
	public final static byte DEVICE_TYPE_BLADE = 9;
	public final static byte DEVICE_TYPE_MICROBLADE = 38;
	/**
	 * Structure selectors for the same second data byte. Each one picks which record the 0xC0/0x36
	 * read returns: node sensors, node status, switch, power supply unit, system misc, CMM-to-CMM
	 * and redundant CMM. The numeric order does not follow the declaration order.
	 */
	public final static byte MICROBLADE_NODE_SENSOR = 42;
	public final static byte MICROBLADE_NODE_STATUS = 41;
	public final static byte MICROBLADE_SWITCH = 36;
	public final static byte MICROBLADE_PSU = 35;
	public final static byte MICROBLADE_SYSTEM_MISC = 34;
	public final static byte MICROBLADE_CMM2CMM = 43;
	public final static byte MICROBLADE_REDUNDANT_CMM = 44;
	
	public static int L628 = 1;
	public static int E314 = 3;
	public static int C820 = 4;
	
	public final static int BURST_POWER_OFF = 0;
	public final static int BURST_POWER_ON = 1;
	public final static int BURST_POWER_CYCLE = 2;
	public final static int BURST_POWER_RESET = 3;
	public final static int BURST_POWER_SOFTSHUTDOWN = 5;
	
	/**
	 * The interface is handed to IPMICommand. Every request method here calls send on the
	 * inherited ipmiInterface, so that field must be usable before any request or getter is
	 * called.
	 */
	public IPMIMicroBladeOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}


	/**
	 * Six-byte 0xF1 read whose start offset and record count are supplied by the caller as
	 * ready-made two-byte arrays. Only elements 0 and 1 of each array are read, so both arrays
	 * need at least two bytes. The byte order is whatever the caller encoded; getBladeRemoteInfo
	 * fills them with ByteUtility.intTo2Bytes.
	 */
	public IPMIMessage getSystemInfoByBatchCommand(
			byte type, byte []offset , byte []length
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[6];
		IPMIMessage resMessage;
		
		// Layout: sub-function, type, offset bytes 0 and 1, count bytes 0 and 1. The device
		// interprets the reply according to the type byte.
		data[0] = (byte)0xF1;
		data[1] = type;
		data[2] = offset[0];
		data[3] = offset[1];
		data[4] = length[0];
		data[5] = length[1];
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x36,
                data
        	);
		
		// The reply is returned unchecked; callers treat null as a transport failure and inspect
		// completionCode themselves.
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Same six-byte 0xF1 layout as getSystemInfoByBatchCommand, but with one-byte index and count
	 * values. The second byte of each pair is forced to zero, so only values that fit in one byte
	 * can be addressed. getNodeSensor and getNodeStatus pass the node index in the count slot,
	 * while getSwitch and getPowerSupply pass a structure count there.
	 */
	public IPMIMessage getMicroBladeCommand(
			byte type, byte index, byte indexCount
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[6];
		IPMIMessage resMessage;
		
		data[0] = (byte)0xF1;
		data[1] = type;
		
		data[2] = index;
		data[3] = 0;
		data[4] = indexCount;
		data[5] = 0;	
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x36,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Ten-byte 0xF2 variant that adds a two-byte offset and a two-byte length after the index and
	 * count. It lets getNodeSensor fetch one slice of a record that is too large for a single
	 * reply.
	 */
	public IPMIMessage getMicroBladeCommandByOffset(
			byte type, byte index, byte indexCount,int offset ,int len
			){
		byte[] off = new byte[2];
		byte[] length = new byte[2];
		// The ints are narrowed into two bytes by ByteUtility.intTo2Bytes. getNodeSensor keeps
		// them within the record size and at most 960 bytes per slice.
		ByteUtility.intTo2Bytes(off,0,offset);
		ByteUtility.intTo2Bytes(length,0,len);
		
		
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[10];
		IPMIMessage resMessage;
		
		data[0] = (byte)0xF2;
		data[1] = type;
		
		data[2] = index;
		data[3] = 0;
		data[4] = indexCount;
		data[5] = 0;
		
		// Offset goes in bytes 6 and 7 and length in bytes 8 and 9, after the same six-byte header
		// that the 0xF1 request uses.
		data[6] = off[0];
		data[7] = off[1];
		data[8] = length[0];
		data[9] = length[1];
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x36,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	
	/**
	 * 0xF3 request with the same six-byte header as getMicroBladeCommand. getNodeSensor reads the
	 * first two bytes of its reply as the total size of the sensor record, which is then fetched
	 * in slices with getMicroBladeCommandByOffset.
	 */
	public IPMIMessage getMicroBladeSensorSizeCommand(
			byte type, byte index, byte indexCount
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[6];
		IPMIMessage resMessage;
		
		data[0] = (byte)0xF3;
		data[1] = type;
		
		data[2] = index;
		data[3] = 0;
		data[4] = indexCount;
		data[5] = 0;
				
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x36,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Fixed system-misc read of the first structure (index 0) with a count of 1. It takes no
	 * arguments because the chassis has a single such record.
	 */
	public IPMIMessage getSystemMiscInfoCommand(
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[6];
		IPMIMessage resMessage;
		
		data[0] = (byte)0xF1;
		data[1] = MICROBLADE_SYSTEM_MISC;
		
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = 0;	
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x36,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * CMM-to-CMM read. Index and count are both zero, unlike the system-misc request, which asks
	 * for a count of 1.
	 */
	public IPMIMessage getCMM2CMMInfoCommand(
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[6];
		IPMIMessage resMessage;
		
		data[0] = (byte)0xF1;
		data[1] = MICROBLADE_CMM2CMM;
		
		data[2] = 0;
		data[3] = 0;
		data[4] = 0;
		data[5] = 0;	
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x36,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Redundant-CMM read, built exactly like getCMM2CMMInfoCommand apart from the structure
	 * selector.
	 */
	public IPMIMessage getRedundantCMMInfoCommand(
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[6];
		IPMIMessage resMessage;
		
		data[0] = (byte)0xF1;
		data[1] = MICROBLADE_REDUNDANT_CMM;
		
		data[2] = 0;
		data[3] = 0;
		data[4] = 0;
		data[5] = 0;	
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x36,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * One-byte request under group 0x31, sub-function 0x01. getALLPowerPresent renders the whole
	 * reply as a binary string.
	 */
	public IPMIMessage getPowerSupplyPresentCommand(
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[1];
		IPMIMessage resMessage;
		
		data[0] = 0x01;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x31,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x02 of group 0x31. getALLPowerStatus renders its reply the same way as the
	 * presence reply.
	 */
	public IPMIMessage getPowerSupplyStatusCommand(
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[1];
		IPMIMessage resMessage;
		
		data[0] = 0x02;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x31,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x05 with a supply index and an enable byte. setPowerStatus sends 1 to enable
	 * and 0 to disable.
	 */
	public IPMIMessage setPowerSupplyStatusCommand(
			byte index, byte enable
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[3];
		IPMIMessage resMessage;
		
		data[0] = 0x05;
		data[1] = index;
		data[2] = enable;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x31,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x09. getFanSpeed returns the first reply byte.
	 */
	public IPMIMessage getFanSpeedCommand(
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[1];
		IPMIMessage resMessage;
		
		data[0] = 0x09;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x31,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x08. Despite the parameter name, setFanSpeed passes the fan speed level here.
	 */
	public IPMIMessage setFanSpeedCommand(
			byte index
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[2];
		IPMIMessage resMessage;
		
		data[0] = 0x08;
		
		data[1] = index;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x31,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x0B. getFanMode returns the first reply byte.
	 */
	public IPMIMessage getFanModeCommand(
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[1];
		IPMIMessage resMessage;
		
		data[0] = 0x0B;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x31,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x0A. setFanMode sends 0 when auto is requested and 1 otherwise.
	 */
	public IPMIMessage setFanModeCommand(
			byte auto
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[2];
		IPMIMessage resMessage;
		
		data[0] = 0x0A;
		
		data[1] = auto;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x31,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Group 0x33 switch request, sub-function 0x01, carrying only the switch index.
	 */
	public IPMIMessage setSwitchPowerResetCommand(
			byte index
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[2];
		IPMIMessage resMessage;
		
		data[0] = 0x01;
		
		data[1] = index;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x02 carries the switch index and a caller-chosen function byte, which
	 * setSwitchPowerStatus passes through unchanged.
	 */
	public IPMIMessage setSwitchPowerStatusCommand(
			byte index ,byte function
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[3];
		IPMIMessage resMessage;
		
		data[0] = 0x02;
		
		data[1] = index;
		data[2] = function;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x16 with the switch index.
	 */
	public IPMIMessage setSwitchPowerGracefulRebootCommand(
			byte index
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[2];
		IPMIMessage resMessage;
		
		data[0] = 0x16;
		
		data[1] = index;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x23 with the switch index.
	 */
	public IPMIMessage setSwitchPowerGracefulPowerDownCommand(
			byte index
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[2];
		IPMIMessage resMessage;
		
		data[0] = 0x23;
		
		data[1] = index;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x1B. getSwitchPowerStatus returns the first reply byte.
	 */
	public IPMIMessage getSwitchPowerStatusCommand(
			byte index
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[2];
		IPMIMessage resMessage;
		
		data[0] = 0x1B;
		
		data[1] = index;
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Here the option byte is the sub-function itself. setSwitchIP, setSwitchMask and
	 * setSwitchGateway pass 5, 6 and 7 together with four address bytes.
	 */
	public IPMIMessage setSwitchLanCommand(
			byte option ,byte index , byte[] pData
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		// The buffer is fixed at six bytes, so pData may hold at most four bytes. A longer array
		// makes System.arraycopy throw IndexOutOfBoundsException, and a shorter one leaves the
		// remaining bytes zero.
		byte []data = new byte[6];
		IPMIMessage resMessage;
		
		data[0] = option;
				
		data[1] = index;
		System.arraycopy(pData, 0, data, 2,pData.length);
		
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Two-byte read whose option selects the field. getSwitchIP, getSwitchMask and
	 * getSwitchGateway use 0xb, 0xc and 0xd.
	 */
	public IPMIMessage getSwitchLanCommand(
			byte option , byte index
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[2];
		IPMIMessage resMessage;
		
		data[0] = option;
		
		data[1] = index;
		
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x13 with the switch index and a mode byte that setSwitchDHCPStatus passes
	 * through unchanged.
	 */
	public IPMIMessage setSwitchDHCPCommand(byte index ,byte mode){
		IPMIMessage ipmiMessage = new IPMIMessage();
		IPMIMessage resMessage;
		byte[] data = {
				0x13,
				index,
				mode
		};
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x33,
				data
				);
		resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;	
	}
	/**
	 * Sub-function 0x17. getSwitchDHCPStatus maps the second reply byte to a text label.
	 */
	public IPMIMessage getSwitchDHCPCommand(byte index){
		IPMIMessage ipmiMessage = new IPMIMessage();
		IPMIMessage resMessage;
		
		byte[] data = {
				0x17,
				index
		};
		 
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x33,
				data
			);
		
		resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Sub-function 0x0E. getSwitchUsername reads a length-prefixed name from the reply.
	 */
	public IPMIMessage getSwitchUsernameCommand(byte ID){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[2];
		IPMIMessage resMessage;
		
		data[0] = 0x0E;
		
		data[1] = ID;
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x08 followed by a length byte and the name bytes, three header bytes in all.
	 */
	public IPMIMessage setSwitchUsernameCommand(byte ID, String userName){
		IPMIMessage ipmiMessage = new IPMIMessage();
		// The buffer is sized from the character count, not the encoded byte count.
		byte []data = new byte[userName.length()+3];
		IPMIMessage resMessage;
		
		data[0] = 0x08;
		data[1] = ID;
		// The length is narrowed to a byte, so 200 characters are sent as (byte)200, which is -56
		// in Java and 0xC8 on the wire. Counts above 255 wrap around.
		data[2] = (byte)userName.length();
		// Exactly userName.length() bytes of the platform-default encoding are copied. When the
		// encoding uses more than one byte for a character, only that many leading bytes are sent.
		System.arraycopy(userName.getBytes(), 0, data, 3, userName.length());
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Same layout as setSwitchUsernameCommand under sub-function 0x09, with the same length-byte
	 * narrowing and encoded-prefix copy.
	 */
	public IPMIMessage setSwitchPasswordCommand(byte ID, String password){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[password.length()+3];
		IPMIMessage resMessage;
		
		data[0] = 0x09;
		data[1] = ID;
		data[2] = (byte)password.length();
		System.arraycopy(password.getBytes(), 0, data, 3, password.length());
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x10. getSwitchTime formats the reply bytes into a date and time string.
	 */
	public IPMIMessage getSwitchTimeCommand(byte ID){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[2];
		IPMIMessage resMessage;
		
		data[0] = 0x10;
		
		data[1] = ID;
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x33,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Sub-function 0x1A with the switch index and a mode byte that setSwitchUID passes through
	 * unchanged.
	 */
	public IPMIMessage setSwitchUIDCommand(byte index ,byte mode){
		IPMIMessage ipmiMessage = new IPMIMessage();
		IPMIMessage resMessage;
		byte[] data = {
				0x1A,
				index,
				mode
		};
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
                (byte)0x33,
                data
				);
		resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;	
	}
	
	/**
	 * Group 0x30 request 0x01 with a fixed second byte 0xff. getBackPlaneBladeNumber reads the
	 * first reply byte as the blade count.
	 */
	public IPMIMessage getBackPlaneInfoCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		IPMIMessage resMessage;
		byte[] data = {
				0x01,
				(byte)0xff
		};
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x30,
				data
				);
		resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;	
	}
	
	/**
	 * Request 0x02 addressed by blade and node. The int overload of getNodeStatus returns the
	 * first reply byte.
	 */
	public IPMIMessage getNodeStatusCommand(byte BladeID ,byte NodeID){
		IPMIMessage ipmiMessage = new IPMIMessage();
		IPMIMessage resMessage;
		byte[] data = {
				0x02,
				BladeID,
				NodeID
		};
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x30,
				data
				);
		resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;	
	}
	
	/**
	 * Request 0x03 with blade, node and a status byte. cmmBurstCommand builds a byte-for-byte
	 * identical request.
	 */
	public IPMIMessage setNodeStatusCommand(byte BladeID ,byte NodeID,byte status){
		IPMIMessage ipmiMessage = new IPMIMessage();
		IPMIMessage resMessage;
		byte[] data = {
				0x03,
				BladeID,
				NodeID,
				status
		};
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x30,
				data
				);
		resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;	
	}
	/**
	 * Request 0x1D with a selector choosing the LAN field. The getters below use 3 for IP, 4 for
	 * address mode, 5 for MAC, 6 for subnet mask and 12 for gateway.
	 */
	public IPMIMessage getNodeLANConfigureCommand(byte BladeID ,byte NodeID,byte selector){
		IPMIMessage ipmiMessage = new IPMIMessage();
		IPMIMessage resMessage;
		byte[] data = {
				0x1D,
				BladeID,
				NodeID,
				selector
		};
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x30,
				data
				);
		resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;	
	}
	
	/**
	 * Request 0x1C: blade, node and selector form a four-byte header, and the value bytes follow
	 * it directly.
	 */
	public IPMIMessage setNodeLANConfigureCommand(byte BladeID ,byte NodeID,byte selector,byte[] dataToWrite){
		IPMIMessage ipmiMessage = new IPMIMessage();
		IPMIMessage resMessage;
		// Sized from the payload, so an IP sends 8 bytes in total, a MAC 10 and the address mode
		// 5. A null dataToWrite throws NullPointerException on .length.
		byte[] data = new byte[dataToWrite.length+4];
		
		data[0] =  0x1C;
		data[1] = BladeID;
		data[2] = NodeID;
		data[3] = selector;
		System.arraycopy(dataToWrite, 0, data, 4, dataToWrite.length);	
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x30,
				data
				);
		resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;	
	}
	
	/**
	 * Request 0x18. getNodeName decodes the whole reply as text.
	 */
	public IPMIMessage getNodeNameCommand(byte BladeID ,byte NodeID){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[3];
		IPMIMessage resMessage;
		
		data[0] = 0x18;
		data[1] = BladeID;
		data[2] = NodeID;
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x30,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Request 0x17: after blade and node, the name bytes follow with no length prefix, so the
	 * device sees the name length only through the message size.
	 */
	public IPMIMessage setNodeNameCommand(byte BladeID ,byte NodeID, byte[] dataToWrite){
		IPMIMessage ipmiMessage = new IPMIMessage();
		IPMIMessage resMessage;
		byte[] data = new byte[dataToWrite.length+3];
		
		data[0] = 0x17;
		data[1] = BladeID;
		data[2] = NodeID;
		System.arraycopy(dataToWrite, 0, data, 3, dataToWrite.length);	
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x30,
				data
				);
		resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;	
	}
	
	/**
	 * Request 0x0E. getNodeUIDLED returns the first reply byte.
	 */
	public IPMIMessage getNodeUIDLEDCommand(byte BladeID ,byte NodeID){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[3];
		IPMIMessage resMessage;
		
		data[0] = 0x0E;
		data[1] = BladeID;
		data[2] = NodeID;
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x30,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Request 0x0D with blade, node and the LED state byte supplied by the caller.
	 */
	public IPMIMessage setNodeUIDLEDCommand(byte BladeID ,byte NodeID,byte isOn){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte []data = new byte[4];
		IPMIMessage resMessage;
		
		data[0] = 0x0D;
		data[1] = BladeID;
		data[2] = NodeID;
		data[3] = isOn;
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x30,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Wraps a request for a node, given its own netFn, command and body, inside the 0xF7
	 * sub-function of group 0x70. The node's reply data comes back as this message's data.
	 */
	public IPMIMessage sendNodeIPMBCommand(
			byte BladeID ,byte NodeID,byte netFn, byte command,
			byte[] subCommand
			){
		IPMIMessage ipmiMessage = new IPMIMessage();
		// Five header bytes (sub-function, blade, node, netFn, command) come before the body. An
		// empty subCommand gives a five-byte request.
		byte []data = new byte[5+subCommand.length];
		IPMIMessage resMessage;
		
		data[0] = (byte)0xF7;
		data[1] = BladeID;
		data[2] = NodeID;
		data[3] = netFn;
		data[4] = command;
		System.arraycopy(subCommand, 0, data, 5, subCommand.length);
		
		ipmiMessage.setCommandAndData(
                (byte)0xC0,
                (byte)0x70,
                data
        	);
		
		resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/*******************************************************************
	*Function : cmm burst
	*Parameter: byte:BladeID, byte:NodeID, byte:action
	*******************************************************************/
	public IPMIMessage cmmBurstCommand(byte BladeID ,byte NodeID, byte action){
		// Same request code and layout as setNodeStatusCommand; only cmmBurst's handling of the
		// reply differs.
		IPMIMessage ipmiMessage = new IPMIMessage();
		IPMIMessage resMessage;
		byte[] data = {
				0x03,
				BladeID,
				NodeID,
				action
		};
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x30,
				data
				);
		resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;	
	}
	
	
	
	/**
	 * Reads one blade record: the start offset is the blade index and the record count is 1, both
	 * encoded into two-byte arrays for getSystemInfoByBatchCommand.
	 */
	public BladeRemoteInfo getBladeRemoteInfo(byte index) throws IPMIException{
		int bladeCount = 1;
		byte[] off =new byte[2];
		byte[] length = new byte[2];
		// The byte index widens to int here, so a byte holding 200 arrives as -56 before being
		// split into two bytes.
		ByteUtility.intTo2Bytes(off,0,index);
		ByteUtility.intTo2Bytes(length,0,bladeCount);
		IPMIMessage resMessage = getSystemInfoByBatchCommand(
				DEVICE_TYPE_MICROBLADE, off ,length);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				BladeRemoteInfo bladeRemoteInfo = new BladeRemoteInfo();
				// The whole reply data is parsed by BladeRemoteInfo.fromRaw; no byte is skipped
				// here.
				bladeRemoteInfo.fromRaw(resMessage.data);
				return bladeRemoteInfo;
			}else{
				// A non-zero completion code becomes an exception through the inherited
				// ccode2Exception, so callers never get a half-filled record.
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getSystemInfoByBatchCommand(GetBladeRemoteInfo) failed");
		}
	}
	
	/**
	 * Issues one blocking request per blade, in index order. The first failing read throws and the
	 * results gathered so far are lost. A size of 0 returns an empty array, and a negative size
	 * throws NegativeArraySizeException.
	 */
	public BladeRemoteInfo[] getAllBladeRemoteInfo(int size) throws IPMIException{
		BladeRemoteInfo[] allBladeRemoteInfo = new BladeRemoteInfo[size];
		for(int index = 0; index <size ; index++){
			allBladeRemoteInfo[index] = getBladeRemoteInfo((byte)index);
		}
		return allBladeRemoteInfo;
	}
	
	/**
	 * Two-phase read. The ordinary 0xF1 reply is read first to learn the board id. For board ids
	 * 0x98f and 0x997 the sensor record is then fetched again in slices of at most CMD_MAX_SIZE
	 * bytes, and the assembled buffer replaces the short reply as input to fromRaw. Other boards
	 * are parsed straight from the first reply.
	 */
	public NodeSensorInfo getNodeSensor(byte bladeIndex ,byte nodeIndex) throws IPMIException{
		final int CMD_MAX_SIZE = 960;
		IPMIMessage resMessage = getMicroBladeCommand(
				MICROBLADE_NODE_SENSOR,bladeIndex , nodeIndex);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				NodeSensorInfo nodeSensorInfo = new NodeSensorInfo();
				nodeSensorInfo.setBladeIndex(bladeIndex);
				nodeSensorInfo.setIndex(nodeIndex);
				// The board id comes from reply bytes 4 and 5 via ByteUtility.getBytes, and it
				// also sets the entity type before any further request is made.
				nodeSensorInfo.boardId = ByteUtility.getBytes(resMessage.data, 4, 2);
				nodeSensorInfo.setSBEntityType(nodeSensorInfo.getBoardId());
				/* for these boards, read the whole sensor record in chunks by offset */
				if(nodeSensorInfo.getBoardId() == 0x98f || nodeSensorInfo.getBoardId() == 0x997)
				{
					byte[] data = null;
					IPMIMessage getMicroBladeSensorSizeCommandMessage = getMicroBladeSensorSizeCommand(
						MICROBLADE_NODE_SENSOR,bladeIndex , nodeIndex);
					// The size reply must exist and hold at least two bytes before its first two
					// bytes are decoded.
					if(getMicroBladeSensorSizeCommandMessage == null || getMicroBladeSensorSizeCommandMessage.data == null
							|| getMicroBladeSensorSizeCommandMessage.data.length < 2){
						throw new IPMIException("Call getMicroBladeSensorSizeCommand(getNodeSensor) failed");
					}
					// Decoded as a signed little-endian 16-bit value, so a raw size above 32767
					// comes out negative and is rejected just below.
					int messageSize = ByteUtility.twoBytesToIntLSBSigned(getMicroBladeSensorSizeCommandMessage.data);
					if(messageSize < 0){
						throw new IPMIException("Invalid sensor data size: " + messageSize);
					}
					// The buffer is the full record size; a size of 0 skips the loop and passes an
					// empty array to fromRaw.
					data = new byte[messageSize];
					for(int i = 0; i < messageSize ;){
						// Each pass requests the smaller of what remains and 960 bytes. For a
						// 2000-byte record: offset 0 length 960, offset 960 length 960, then
						// offset 1920 length 80, and i ends at 2000. A record of exactly 960 bytes
						// takes the else branch once.
						if((messageSize-i) < CMD_MAX_SIZE){
							IPMIMessage getMicroBladeCommandByOffsetMessage = getMicroBladeCommandByOffset(
								MICROBLADE_NODE_SENSOR, bladeIndex, nodeIndex, i, messageSize-i);
							copySensorChunk(getMicroBladeCommandByOffsetMessage, data, i);
							// i always advances by the requested length, even if the device
							// returned fewer bytes. Any shortfall stays zero in the buffer.
							i+=((messageSize-i));
						}else{
							IPMIMessage getMicroBladeCommandByOffsetMessage = getMicroBladeCommandByOffset(
								MICROBLADE_NODE_SENSOR, bladeIndex, nodeIndex, i, CMD_MAX_SIZE);
							copySensorChunk(getMicroBladeCommandByOffsetMessage, data, i);
							i+=(CMD_MAX_SIZE);
						}

					}
					// The assembled buffer, not the first reply, is what gets parsed for these
					// boards.
					nodeSensorInfo.fromRaw(data);
				}
				else
				{
				nodeSensorInfo.fromRaw(resMessage.data);
				}
				return nodeSensorInfo;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getMicroBladeCommand(getNodeSensor) failed");
		}
	}
	
	/**
	 * Copies one slice into the record buffer at the given offset and throws when the slice reply
	 * or its data is null.
	 */
	private static void copySensorChunk(IPMIMessage chunk, byte[] data, int offset) throws IPMIException{
		if(chunk == null || chunk.data == null){
			throw new IPMIException("Call getMicroBladeCommandByOffset(getNodeSensor) failed");
		}
		// Never writes past the buffer. With a 2000-byte buffer, offset 1920 and a 96-byte slice,
		// only 80 bytes are copied; a slice shorter than the space left is copied whole.
		int copyLength = Math.min(chunk.data.length, data.length - offset);
		System.arraycopy(chunk.data, 0, data, offset, copyLength);
	}
	
	/**
	 * Assumes four nodes per blade. The array holds size*4 entries in blade-major order, so blade
	 * b node n lands at b*4+n; size 3 gives 12 entries from at least 12 requests. The first
	 * failure throws and discards everything gathered.
	 */
	public NodeSensorInfo[] getAllNodeSensor(int size) throws IPMIException{
		NodeSensorInfo[] allNodeSensorInfo = new NodeSensorInfo[size*4];
		int count = 0;
		for(int bladeIndex = 0; bladeIndex <size ; bladeIndex++){
			for(int nodeIndex = 0;nodeIndex<4;nodeIndex++){
				allNodeSensorInfo[count++] = getNodeSensor((byte)bladeIndex,(byte)nodeIndex);
			}
		}
		return allNodeSensorInfo;
	}
	
	/**
	 * Node-status record read with the node index in the count slot. Only the node index is stored
	 * on the result; the blade index is not.
	 */
	public NodeStatusInfo getNodeStatus(byte bladeIndex ,byte nodeIndex) throws IPMIException{
		IPMIMessage resMessage = getMicroBladeCommand(
				MICROBLADE_NODE_STATUS,bladeIndex , nodeIndex);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				NodeStatusInfo nodeStatusInfo = new NodeStatusInfo();
				nodeStatusInfo.setIndex(nodeIndex);
				nodeStatusInfo.fromRaw(resMessage.data);
				return nodeStatusInfo;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getMicroBladeCommand(getNodeStatus) failed");
		}
	}
	
	/**
	 * Same four-nodes-per-blade, blade-major order and fail-fast behaviour as getAllNodeSensor,
	 * with exactly one request per node.
	 */
	public NodeStatusInfo[] getAllNodeStatus(int size) throws IPMIException{
		NodeStatusInfo[] allNodeStatusInfo = new NodeStatusInfo[size*4];
		int count = 0;
		for(int bladeIndex = 0; bladeIndex <size ; bladeIndex++){
			for(int nodeIndex = 0;nodeIndex<4;nodeIndex++){
				allNodeStatusInfo[count++] = getNodeStatus((byte)bladeIndex,(byte)nodeIndex);
			}
		}
		return allNodeStatusInfo;
	}
	
	/**
	 * The structureCount goes into the count byte of the 0xF1 request. An empty successful reply
	 * yields a SwitchInfo that only carries its index.
	 */
	public SwitchInfo getSwitch(byte switchIndex ,byte structureCount) throws IPMIException{
		IPMIMessage resMessage = getMicroBladeCommand(
				MICROBLADE_SWITCH,switchIndex ,structureCount);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				SwitchInfo switchInfo = new SwitchInfo();
				switchInfo.setIndex(switchIndex);
				if(resMessage.data.length > 0 ){
					switchInfo.fromRaw(resMessage.data);
				}
				return switchInfo;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getMicroBladeCommand(getSwitch) failed");
		}
	}
	
	/**
	 * Requests one structure per switch index, in order; any failure throws and discards the
	 * earlier results.
	 */
	public SwitchInfo[] getAllSwitch(int size) throws IPMIException{
		SwitchInfo[] allSwitchInfo = new SwitchInfo[size];
		for(int switchIndex = 0; switchIndex<size;switchIndex++){
			allSwitchInfo[switchIndex] = getSwitch((byte)switchIndex, (byte)1);
		}
		return allSwitchInfo;
	}
	
	/**
	 * Same shape as getSwitch, for power-supply records: an empty successful reply leaves only the
	 * index set.
	 */
	public PowerSupplyInfo getPowerSupply(byte psuIndex ,byte structureCount) throws IPMIException{
		IPMIMessage resMessage = getMicroBladeCommand(
				MICROBLADE_PSU,psuIndex ,structureCount);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				PowerSupplyInfo powerSupplyInfo = new PowerSupplyInfo();
				powerSupplyInfo.setIndex(psuIndex);
				if(resMessage.data.length > 0 ){
					powerSupplyInfo.fromRaw(resMessage.data);
				}
				return powerSupplyInfo;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getMicroBladeCommand(getPowerSupply) failed");
		}
	}
	
	/**
	 * One structure per power supply, read in index order; the first failure throws.
	 */
	public PowerSupplyInfo[] getAllPowerSupply(int size) throws IPMIException{
		PowerSupplyInfo[] allPowerSupplyInfo = new PowerSupplyInfo[size];
		for(int i = 0;i<size;i++){
			allPowerSupplyInfo[i] = getPowerSupply((byte)i, (byte)1);
		}
		return allPowerSupplyInfo;
	}
	
	/**
	 * An empty successful reply returns a SystemMiscInfo that fromRaw never touched.
	 */
	public SystemMiscInfo getSystemMisc() throws IPMIException{
		IPMIMessage resMessage = getSystemMiscInfoCommand();
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				SystemMiscInfo systemMiscInfo = new SystemMiscInfo();
				if(resMessage.data.length > 0 ){
					systemMiscInfo.fromRaw(resMessage.data);
				}
				return systemMiscInfo;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getSystemMiscInfoCommand(getSystemMisc) failed");
		}
	}
	
	/**
	 * Same pattern as getSystemMisc, for the CMM-to-CMM record.
	 */
	public CMM2CMMInfo getCMM2CMMInfo() throws IPMIException{
		IPMIMessage resMessage = getCMM2CMMInfoCommand();
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				CMM2CMMInfo cmm2cmmInfo = new CMM2CMMInfo();
				if(resMessage.data.length > 0 ){
					cmm2cmmInfo.fromRaw(resMessage.data);
				}
				return cmm2cmmInfo;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getSystemMiscInfoCommand(getCMM2CMMInfo) failed");
		}
	}
	
	/**
	 * Same pattern as getSystemMisc, for the redundant-CMM record.
	 */
	public RedundantCMMInfo getRedundantCMMInfo() throws IPMIException{
		IPMIMessage resMessage = getRedundantCMMInfoCommand();
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				RedundantCMMInfo redundantCMMInfo = new RedundantCMMInfo();
				if(resMessage.data.length > 0 ){
					redundantCMMInfo.fromRaw(resMessage.data);
				}
				return redundantCMMInfo;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getSystemMiscInfoCommand(getRedundantCMMInfo) failed");
		}
	}
	
	/****************************************************************
	*get if power is present 
	*Parameter: none
	*Response : the response data as a binary string
	***************************************************************/
	public String getALLPowerPresent() throws IPMIException{
		// The reply is not decoded per supply here; the caller receives every reply byte as bits
		// and must know the bit layout.
		IPMIMessage resMessage = getPowerSupplyPresentCommand();
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				String s = ByteUtility.bytesToBin(resMessage.data);
				return s;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getPowerSupplyStatusCommand failed");
		}
	}
	
	 

	/****************************************************************
	*get all power status
	*Parameter: none
	*Response : the response data as a binary string
	***************************************************************/
	public String getALLPowerStatus() throws IPMIException{
		// Same rendering as getALLPowerPresent, applied to the status reply of sub-function 0x02.
		IPMIMessage resMessage = getPowerSupplyStatusCommand();
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				String s = ByteUtility.bytesToBin(resMessage.data);
				return s;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getPowerSupplyStatusCommand failed");
		}
	}
	
	/****************************************************************
	*set power status
	*Parameter: power index, on or off
	*Response : none
	***************************************************************/
	public void setPowerStatus(int index,boolean isOn) throws IPMIException{
		// The int index is narrowed to one byte, so 300 is sent as 44. true maps to 1 and false to
		// 0.
		byte enable = (byte)(isOn?1:0);
		IPMIMessage resMessage = setPowerSupplyStatusCommand((byte)index,enable);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getPowerSupplyStatusCommand failed");
		}
	}

	/****************************************************************
	*get fan mode 
	*Parameter: none
	*Response : fan mode byte (auto==0, manual==1)
	***************************************************************/
	public byte getFanMode() throws IPMIException{
		// Returns the first reply byte as is; a successful reply with no data throws
		// ArrayIndexOutOfBoundsException.
		IPMIMessage resMessage = getFanModeCommand();
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return resMessage.data[0];
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getPowerSupplyFanModeCommand failed");
		}
	}
	/****************************************************************
	*set fan mode 
	*Parameter: boolean mode (true:auto ,false:manual)
	*Response : none
	*auto==0, manual==1	
	***************************************************************/
	public void setFanMode(boolean auto) throws IPMIException{
		
		// The mapping is inverted relative to the boolean: true sends 0 and false sends 1.
		byte mode = (byte)(auto?0:1);
		IPMIMessage resMessage = setFanModeCommand(mode);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setPowerSupplyFanModeCommand failed");
		}
		
	}
	
	/****************************************************************
	*get fan speed level
	*Parameter: none
	*Response : fan speed level
	***************************************************************/
	public byte getFanSpeed() throws IPMIException{
		// Returns the first reply byte as the level; an empty successful reply throws
		// ArrayIndexOutOfBoundsException.
		IPMIMessage resMessage = getFanSpeedCommand();
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return resMessage.data[0];
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getPowerSupplyFanModeCommand failed");
		}
	}
	
	/****************************************************************
	*set fan speed level
	*Parameter: level
	*Response : none
	***************************************************************/
	public void setFanSpeed(int level) throws IPMIException{
		// The level is narrowed to a byte, so only 0 to 255 survive unchanged; 256 would be sent
		// as 0.
		byte index = (byte)level;
		IPMIMessage resMessage = setFanSpeedCommand(index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setPowerSupplyFanModeCommand failed");
		}
	}
	
	/****************************************************************
	*SetSwitchPowerReset
	*Parameter: switch index
	*Response : true on success
	***************************************************************/
	public boolean setSwitchPowerReset(int id) throws IPMIException{
		// Returns true only for completion code 0. A non-zero code or a null reply throws instead,
		// so false is never returned.
		byte index = (byte)id;
		IPMIMessage resMessage = setSwitchPowerResetCommand(index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setSwitchPowerResetCommandfailed");
		}
		
	}
	
	/*****************************************************************
	*setSwitchPowerStatus
	*Parameter: switch index , power operation
	*Response : true on success
	***************************************************************/
	public boolean setSwitchPowerStatus(int id, byte option) throws IPMIException{
		// The option byte is passed through to the device unchecked; its meaning is defined by the
		// device.
		byte index = (byte)id;
		
		IPMIMessage resMessage = setSwitchPowerStatusCommand(index,option);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setSwitchPowerStatusCommand failed");
		}
	}
	/*****************************************************************
	*SetSwitchPowerGracefulReboot
	*Parameter: switch index
	*Response : true on success
	***************************************************************/
	public boolean setSwitchPowerGracefulReboot(int id) throws IPMIException{
		// Completion code 0 gives true; any other outcome throws.
		byte index = (byte)id;
		IPMIMessage resMessage = setSwitchPowerGracefulRebootCommand(index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setSwitchPowerGracefulReboot");
		}
	}
	/*****************************************************************
	*SetSwitchPowerGracefulPowerDown
	*Parameter:  switch ID
	*Response : true on success
	***************************************************************/
	public boolean setSwitchPowerGracefulPowerDown(int id) throws IPMIException{
		// Completion code 0 gives true; any other outcome throws.
		byte index = (byte)id;
		IPMIMessage resMessage = setSwitchPowerGracefulPowerDownCommand(index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setSwitchPowerGracefulPowerDown");
		}
	}
	
	/*****************************************************************
	*set switch's ip address
	*Parameter:  switch id ,switch ip string, ex:203.0.113.88
	*Response : true on success
	***************************************************************/
	public boolean setSwitchIP(int id,String ip) throws IPMIException{
		// Two failure styles: a malformed address is reported to MessageCenter and returns false
		// without sending anything, while a device failure throws IPMIException.
		byte option = 0x5;
		byte index = (byte)id;
		byte[] data = new byte[4];
		// IPMILanCommand.isIPAddress is the first gate; the token loop below still guards against
		// fewer than four dot-separated parts.
		if(!IPMILanCommand.isIPAddress(ip)){
			MessageCenter.getInstance().put(this,"IP format error!");
			return false;
		}
		StringTokenizer st = new StringTokenizer(ip,".");
		for(int i = 0; i < 4; i++){
			if(st.hasMoreTokens()){
				// Each octet is parsed as decimal and narrowed to a byte, keeping its bit pattern:
				// 200 becomes -56 in Java and is sent as 0xC8.
				data[i] = (byte)Integer.parseInt(st.nextToken());
			}else{
				MessageCenter.getInstance().put(this,"IP format error!");
				return false;
			}
		}
		
		IPMIMessage resMessage = setSwitchLanCommand(option,index,data);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setSwitchLanCommand failed");
		}
	}
	
	/*****************************************************************
	*set switch's ip mask
	*Parameter:  switch id ,switch ip mask string, ex:255.255.255.0
	*Response : true on success
	***************************************************************/
	public boolean setSwitchMask(int id,String ip) throws IPMIException{
		// Same parsing and two failure styles as setSwitchIP; only option 6 differs.
		byte option = 0x6;
		byte index = (byte)id;
		byte[] data = new byte[4];
		if(!IPMILanCommand.isIPAddress(ip)){
			MessageCenter.getInstance().put(this,"IP format error!");
			return false;
		}
		StringTokenizer st = new StringTokenizer(ip,".");
		for(int i = 0; i < 4; i++){
			if(st.hasMoreTokens()){
				data[i] = (byte)Integer.parseInt(st.nextToken());
			}else{
				MessageCenter.getInstance().put(this,"IP format error!");
				return false;
			}
		}
		
		IPMIMessage resMessage = setSwitchLanCommand(option,index,data);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setSwitchLanCommand failed");
		}
	}
	
	/*****************************************************************
	*set switch's gateway
	*Parameter:  switch id ,switch gateway ip string, ex:203.0.113.254
	*Response : true on success
	***************************************************************/
	public boolean setSwitchGateway(int id, String ip) throws IPMIException{
		// Same parsing and two failure styles as setSwitchIP; only option 7 differs.
		byte option = 0x7;
		byte index = (byte)id;
		byte[] data = new byte[4];
		if(!IPMILanCommand.isIPAddress(ip)){
			MessageCenter.getInstance().put(this,"IP format error!");
			return false;
		}
		StringTokenizer st = new StringTokenizer(ip,".");
		for(int i = 0; i < 4; i++){
			if(st.hasMoreTokens()){
				data[i] = (byte)Integer.parseInt(st.nextToken());
			}else{
				MessageCenter.getInstance().put(this,"IP format error!");
				return false;
			}
		}
		
		IPMIMessage resMessage = setSwitchLanCommand(option,index,data);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setSwitchLanCommand failed");
		}
	}
	

	/**
	 * Reports failures only through MessageCenter and a null result, never by throwing. The dotted
	 * text is built from reply bytes 1 to 4, skipping byte 0.
	 */
	public String getSwitchIP(int index){
		IPMIMessage resMessage = getSwitchLanCommand((byte)0xb,(byte)index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				String ip="";
				// Masking with 0xff turns each signed byte into 0 to 255, so a reply byte of -56
				// prints as 200.
				ip =    (int)(resMessage.data[1]&0xff)+"." +
					    (int)(resMessage.data[2]&0xff)+"." +
					    (int)(resMessage.data[3]&0xff)+"." +
					    (int)(resMessage.data[4]&0xff);
				return ip;
			}else{
				// The completion code is turned into readable text by GlobalDefine before it is
				// posted.
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute get Microblade LAN configuration");
			return null;
		}
	}
	
	/**
	 * Same decoding as getSwitchIP, reply bytes 1 to 4, under option 0xc.
	 */
	public String getSwitchMask(int index){
		IPMIMessage resMessage = getSwitchLanCommand((byte)0xc,(byte)index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				String ip="";
				ip =    (int)(resMessage.data[1]&0xff)+"." +
					    (int)(resMessage.data[2]&0xff)+"." +
					    (int)(resMessage.data[3]&0xff)+"." +
					    (int)(resMessage.data[4]&0xff);
				return ip;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute get Microblade LAN configuration");
			return null;
		}
	}
	
	/**
	 * Same decoding as getSwitchIP, reply bytes 1 to 4, under option 0xd.
	 */
	public String getSwitchGateway(int index){
		IPMIMessage resMessage = getSwitchLanCommand((byte)0xd,(byte)index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				String ip="";
				ip =    (int)(resMessage.data[1]&0xff)+"." +
					    (int)(resMessage.data[2]&0xff)+"." +
					    (int)(resMessage.data[3]&0xff)+"." +
					    (int)(resMessage.data[4]&0xff);
				return ip;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute get Microblade LAN configuration");
			return null;
		}
	}
	/*****************************************************************
	*get switch's power status
	*Parameter:  switch index
	*Response : power status byte
	***************************************************************/
	public byte getSwitchPowerStatus(int id) throws IPMIException{
		// Returns the first reply byte; an empty successful reply throws
		// ArrayIndexOutOfBoundsException.
		byte index = (byte)id;
		IPMIMessage resMessage = getSwitchPowerStatusCommand(index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return resMessage.data[0];
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getSwitchPowerStatusCommand failed");
		}
	}

	/*****************************************************************
	*get switch's DHCP Status
	*Parameter:  switch index
	*Response : the string of IP mode one of the following: "Static IP" or "DHCP"
	***************************************************************/
	public String getSwitchDHCPStatus(int id) throws IPMIException{
		// The mode is read from reply byte 1, not byte 0.
		byte index = (byte)id;
		IPMIMessage resMessage = getSwitchDHCPCommand(index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				// Only the values 1 and 2 return a label. Any other value, like a null reply,
				// falls through to the final throw and its shared message.
				if(resMessage.data[1] == 1) {return "Static IP";}
				else if(resMessage.data[1] ==2) {return "DHCP";}
			}else{
				throw ccode2Exception(resMessage);
			}
		}
		throw new IPMIException("Call getSwitchPowerStatusCommand failed");
		
	}
	
	/*****************************************************************
	*set switch network type mode
	*Parameter:  switch index, mode
	*Response : true on success
	***************************************************************/
	public boolean setSwitchDHCPStatus(int id ,int mode)throws IPMIException{
		// Both arguments are narrowed to bytes and sent unchecked; completion code 0 gives true
		// and anything else throws.
		IPMIMessage resMessage = setSwitchDHCPCommand((byte)id,(byte)mode);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getSwitchPowerStatusCommand failed");
		}
		
	}
	/*****************************************************************
	*get switch's username
	*Parameter:  switch index
	*Response : the user name, or null on failure
	***************************************************************/
	public String getSwitchUsername(int id){
		// Reply byte 0 is a length prefix, and the name bytes follow it.
		byte index = (byte)id;
		IPMIMessage resMessage = getSwitchUsernameCommand(index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				// The prefix is clamped to the bytes actually present: with 10 data bytes and a
				// prefix of 20, 9 bytes are taken, and a prefix that reads negative yields an
				// empty name.
				int length = Math.max(0, Math.min(resMessage.data[0], resMessage.data.length - 1));
				byte []username =new byte[length];
				System.arraycopy(resMessage.data, 1, username, 0, length);
				// Decoded with the platform default charset; trim drops padding characters at or
				// below space, including NUL.
				return new String(username).trim();
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute Get Switch Username");
			return null;
		}
	}
	/*****************************************************************
	*set switch's username
	*Parameter:  switch index, username
	*Response : true on success
	***************************************************************/
	public boolean setSwitchUsername(int id,String username){
		// Unlike most switch setters, success is also posted to MessageCenter, and failures return
		// false instead of throwing.
		byte index = (byte)id;
		IPMIMessage resMessage = setSwitchUsernameCommand(index,username);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				MessageCenter.getInstance().put(this,"Set user name successful");
				return true;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute Set switch user name");
			return false;
		}
	}
	/*****************************************************************
	*set switch's password
	*Parameter:  switch index, password
	*Response : true on success
	***************************************************************/
	public boolean setSwitchPassword(int id,String password){
		// Same behaviour as setSwitchUsername, using the password request.
		byte index = (byte)id;
		IPMIMessage resMessage = setSwitchPasswordCommand(index,password);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				MessageCenter.getInstance().put(this,"Set user password successful");
				return true;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute Set switch password");
			return false;
		}
	}
	/*****************************************************************
	*get switch time
	*Parameter:  switch id
	*Response : time string, or null on failure
	***************************************************************/
	public String getSwitchTime(int id){
		// Reply byte 1 is seconds, 2 minutes, 3 hours, and bytes 5 to 8 form the date part, all
		// read as signed bytes.
		byte index = (byte)id;
		IPMIMessage resMessage = getSwitchTimeCommand(index);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				String s_minute,s_second,s;
				int minute,second;
				minute = (int)resMessage.data[2];
				second = (int)resMessage.data[1];
				// Only minutes and seconds are zero-padded, so minute 7 and second 30 print as
				// "07:30". The hour and the date fields are printed without padding.
				if(minute<10)
					s_minute = "0"+Integer.toString(minute);
				else
					s_minute = Integer.toString(minute);
				if(second<10)
					s_second = "0"+Integer.toString(second);
				else
					s_second = Integer.toString(second);
				// Byte 8's decimal text is followed directly by byte 7's, with no separator; bytes
				// 8 and 7 holding 1 and 2 give "12". Then come "-", byte 6, "-", byte 5, a space,
				// and the hour.
				s = Integer.toString(resMessage.data[8])
				+Integer.toString(resMessage.data[7])+"-"+
				Integer.toString(resMessage.data[6]) +"-"+
				Integer.toString(resMessage.data[5])+" "+
				Integer.toString(resMessage.data[3])+":"+
				s_minute+":"+s_second;
				return s;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute Get Switch Time");
			return null;
		}
	}
	
	
	/*****************************************************************
	*set switch's UID mode to ON or OFF
	*Parameter:  switch id,mode
	*Response : true on success
	 ***************************************************************/
	public boolean setSwitchUID(int id ,int mode)throws IPMIException{
		// Completion code 0 gives true; any non-zero code or a null reply throws.
		IPMIMessage resMessage = setSwitchUIDCommand((byte)id,(byte)mode);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getSwitchPowerStatusCommand failed");
		}
		
	}
	
	
	
	
	/**
	 * Overloads the node-status getter by parameter type: byte arguments select the structured
	 * read that returns NodeStatusInfo, while int arguments select this version, which returns
	 * only the first byte of the 0x02 reply.
	 */
	public byte getNodeStatus(int bladeID ,int nodeID) throws IPMIException{
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		IPMIMessage resMessage = getNodeStatusCommand(Bladeindex,Nodeindex);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return resMessage.data[0];
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getNodeStatusCommand failed");
		}
	}
	
	/**
	 * The option is narrowed to a byte and sent as the status value; there is no result beyond an
	 * exception on failure.
	 */
	public void setNodeStatus(int bladeID ,int nodeID, int option) throws IPMIException{
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		byte PowerOption = (byte)option;
		IPMIMessage resMessage = setNodeStatusCommand(Bladeindex,Nodeindex,PowerOption);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setNodeStatusCommand failed");
		}
		
	}
	
	/**
	 * Selector 3. Unlike the switch address getters, the node address starts at reply byte 0.
	 */
	public String getNodeLanIP(int bladeID ,int nodeID)	throws IPMIException{
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		IPMIMessage resMessage = getNodeLANConfigureCommand(Bladeindex,Nodeindex,(byte)3);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				String ip="";
				ip =    (int)(resMessage.data[0]&0xff)+"." +
					    (int)(resMessage.data[1]&0xff)+"." +
					    (int)(resMessage.data[2]&0xff)+"." +
					    (int)(resMessage.data[3]&0xff);
				return ip;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getNodeLANConfigureCommand failed");
		}
	}
	
	
	/**
	 * Same parsing and two failure styles as setSwitchIP, sent as selector 3 through
	 * setNodeLANConfigureCommand.
	 */
	public boolean setNodeLanIP(int bladeID,int nodeID,String ip)throws IPMIException{
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		byte[] data = new byte[4];
		if(!IPMILanCommand.isIPAddress(ip)){
			MessageCenter.getInstance().put(this,"IP format error!");
			return false;
		}
		StringTokenizer st = new StringTokenizer(ip,".");
		for(int i = 0; i < 4; i++){
			if(st.hasMoreTokens()){
				data[i] = (byte)Integer.parseInt(st.nextToken());
			}else{
				MessageCenter.getInstance().put(this,"IP format error!");
				return false;
			}
		}
		IPMIMessage resMessage = setNodeLANConfigureCommand(Bladeindex,Nodeindex,(byte)3,data);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setNodeLANConfigureCommand failed");
		}
	}
	
	
	/**
	 * Selector 4. Unlike getSwitchDHCPStatus, an unknown mode value returns a label instead of
	 * throwing.
	 */
	public String getNodeLanDHCP(int bladeID,int nodeID)throws IPMIException{
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		IPMIMessage resMessage = getNodeLANConfigureCommand(Bladeindex,Nodeindex,(byte)4);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				if(resMessage.data[0] ==1)
					return "Static IP";
				else if(resMessage.data[0] == 2)
					return "DHCP";
				else
					return "IP Mode Undefined";
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getNodeLANConfigureCommand failed");
		}
	}
	
	/**
	 * Sends the option as a single selector-4 byte, narrowed from int.
	 */
	public boolean setNodeLanDHCP(int bladeID, int nodeID, int option)throws IPMIException{
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		byte[] data = new byte[1];
		data[0] = (byte) option;
		
		IPMIMessage resMessage = setNodeLANConfigureCommand(Bladeindex,Nodeindex,(byte)4,data);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setNodeLANConfigureCommand failed");
		}
	}
	
	
	/**
	 * Selector 5. Six reply bytes are needed, each rendered by ByteUtility.byteToHex and joined
	 * with colons; failures give null plus a MessageCenter entry.
	 */
	public String getNodeLanMAC(int bladeID,int nodeID){
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		IPMIMessage resMessage = getNodeLANConfigureCommand(Bladeindex,Nodeindex,(byte)5);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				String mac="";
				mac=ByteUtility.byteToHex(resMessage.data[0])+":" +
					    ByteUtility.byteToHex(resMessage.data[1])+":" +
					    ByteUtility.byteToHex(resMessage.data[2])+":" +
					    ByteUtility.byteToHex(resMessage.data[3])+":" +
					    ByteUtility.byteToHex(resMessage.data[4])+":" +
					    ByteUtility.byteToHex(resMessage.data[5]);
				return mac;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute get node LAN configuration");
			return null;
		}
	}
	
	/**
	 * Never throws for device errors: a format problem or a failed reply is posted to
	 * MessageCenter and returns false.
	 */
	public boolean setNodeLanMAC(int bladeID,int nodeID,String mac){
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		byte[] data = new byte[6];
		
		if(!IPMILanCommand.isMacAddress(mac)){
			MessageCenter.getInstance().put(this,"MAC format error!");
			return false;
		}
		StringTokenizer st = new StringTokenizer(mac,":");
		for(int i = 0; i < 6; i++){
			if(st.hasMoreTokens()){
				// Each colon-separated token is parsed as hexadecimal, so "ff" becomes 255 and is
				// sent as the byte -1.
				data[i] = (byte)(Integer.parseInt(st.nextToken(),16) & 0xff);
			}else{
				MessageCenter.getInstance().put(this,"MAC format error!");
				return false;
			}
		}
		IPMIMessage resMessage = setNodeLANConfigureCommand(Bladeindex,Nodeindex,(byte)5,data);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute set node LAN configuration");
			return false;
		}
	}
	
	/**
	 * Selector 6, decoded from reply bytes 0 to 3 like getNodeLanIP, but failures give null
	 * instead of throwing.
	 */
	public String getNodeLanSubnetMask(int bladeID,int nodeID){
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		IPMIMessage resMessage = getNodeLANConfigureCommand(Bladeindex,Nodeindex,(byte)6);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				String mask="";
				mask=(int)(resMessage.data[0]&0xff)+"." +
					    (int)(resMessage.data[1]&0xff)+"." +
					    (int)(resMessage.data[2]&0xff)+"." +
					    (int)(resMessage.data[3]&0xff);
				return mask;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute get node LAN configuration");
			return null;
		}
	}
	
	/**
	 * Same decimal-octet parsing as setNodeLanIP under selector 6, with failures reported through
	 * MessageCenter and false.
	 */
	public boolean setNodeLanSubnetMask(int bladeID,int nodeID,String mask){
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		byte[] data = new byte[4];
		if(!IPMILanCommand.isIPAddress(mask)){
			MessageCenter.getInstance().put(this,"Subnet Mask format error!");
			return false;
		}
		StringTokenizer st = new StringTokenizer(mask,".");
		for(int i = 0; i < 4; i++){
			if(st.hasMoreTokens()){
				data[i] = (byte)Integer.parseInt(st.nextToken());
			}else{
				MessageCenter.getInstance().put(this,"MASK format error!");
				return false;
			}
		}
		IPMIMessage resMessage = setNodeLANConfigureCommand(Bladeindex,Nodeindex,(byte)6,data);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute set node LAN configuration");
			return false;
		}
	}
	
	
	/*****************************************************************
	*get node's ip gateway
	*Parameter: blade id, node id
	*Response : gateway ip string, or null on failure
	***************************************************************/
	public String getNodeLanGateway(int bladeID,int nodeID){
		// Selector 12, decoded from reply bytes 0 to 3 into dotted decimal text.
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		IPMIMessage resMessage = getNodeLANConfigureCommand(Bladeindex,Nodeindex,(byte)12);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				String gatewayIP="";
				gatewayIP=(int)(resMessage.data[0]&0xff)+"." +
					(int)(resMessage.data[1]&0xff)+"." +
					(int)(resMessage.data[2]&0xff)+"." +
					(int)(resMessage.data[3]&0xff);
				return gatewayIP;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute get node LAN configuration");
			return null;
		}
	}
	/*****************************************************************
	*set node's ip gateway
	*Parameter: blade id, node id, gateway ip string
	*Response : true on success
	***************************************************************/
	public boolean setNodeLanGateway(int bladeID,int nodeID,String gatewayIP){
		// Same parsing and reporting as setNodeLanSubnetMask, under selector 12.
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		byte[] data = new byte[4];
		if(!IPMILanCommand.isIPAddress(gatewayIP)){
			MessageCenter.getInstance().put(this,"Gateway IP format error!");
			return false;
		}
		StringTokenizer st = new StringTokenizer(gatewayIP,".");
		for(int i = 0; i < 4; i++){
			if(st.hasMoreTokens()){
				data[i] = (byte)Integer.parseInt(st.nextToken());
			}else{
				MessageCenter.getInstance().put(this,"gatewayIP format error!");
				return false;
			}
		}
		IPMIMessage resMessage = setNodeLANConfigureCommand(Bladeindex,Nodeindex,(byte)12,data);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute set node LAN configuration");
			return false;
		}
	}
	
	
	/**
	 * The entire reply is decoded with the default charset and trimmed, so trailing NUL or space
	 * padding disappears.
	 */
	public String getNodeName(int bladeID, int nodeID){
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		IPMIMessage resMessage = getNodeNameCommand(Bladeindex,Nodeindex);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return new String(resMessage.data).trim();
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute Get Node Name");
			return null;
		}
	}
	
	public boolean setNodeName(int bladeID,int nodeID,String username){
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		// The string's default-charset bytes are sent as they are, with no length byte and no
		// terminator.
		IPMIMessage resMessage = setNodeNameCommand(Bladeindex,Nodeindex,username.getBytes());
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				MessageCenter.getInstance().put(this,"Set node name successful");
				return true;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		}else{
			MessageCenter.getInstance().put(this,"Can't execute Set node name");
			return false;
		}
	}
	
	/*****************************************************************
	*set node UID LED on or off
	*Parameter:  blade id, node id, LED state
	*Response : true on success
	***************************************************************/
	public boolean setNodeUIDLED(int bladeID, int nodeID,byte isOn) throws IPMIException{
		// The LED state byte is passed through as given; completion code 0 gives true and anything
		// else throws.
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		IPMIMessage resMessage = setNodeUIDLEDCommand(Bladeindex,Nodeindex,isOn);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call setNodeUIDLEDCommand failed");
		}
	}
	/*****************************************************************
	*get node UID LED status
	*Parameter:  blade id, node id
	*Response : LED status byte
	***************************************************************/
	public byte getNodeUIDLED(int bladeID, int nodeID) throws IPMIException{
		// Returns the first reply byte; an empty successful reply throws
		// ArrayIndexOutOfBoundsException.
		byte Bladeindex = (byte)bladeID;
		byte Nodeindex = (byte)nodeID;
		IPMIMessage resMessage = getNodeUIDLEDCommand(Bladeindex,Nodeindex);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return resMessage.data[0];
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getNodeUIDLEDCommand failed");
		}
	}
	
	public int getBackPlaneBladeNumber() throws IPMIException{
		IPMIMessage resMessage = getBackPlaneInfoCommand();
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				// The byte widens to int with sign extension, so a reply byte of 0x80 would be
				// returned as -128.
				return resMessage.data[0];
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call getNodeUIDLEDCommand failed");
		}
	}
	
	/**
	 * Returns the wrapped node's reply data unparsed; only the outer completion code is checked.
	 */
	public byte[]sendNodeIPMB(byte bladeIndex , byte nodeIndex ,byte netFn,byte command , byte[] data)throws IPMIException{
		IPMIMessage resMessage = sendNodeIPMBCommand(bladeIndex,nodeIndex,netFn,command,data);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return resMessage.data;
			}else{
				throw ccode2Exception(resMessage);
			}
		}else{
			throw new IPMIException("Call sendNodeIPMBCommand failed");
		}
	}
	/*******************************************************************
	*Function : cmm burst
	*Parameter: byte:BladeID, byte:NodeID, byte:action
	*Response : true on success, false on a non-zero completion code
	*******************************************************************/
	public boolean cmmBurst(byte BladeID ,byte NodeID, byte action) throws IPMIException{
		// Only a null reply throws here.
		IPMIMessage resMessage = cmmBurstCommand(BladeID,NodeID,action);
		if(resMessage != null){
			if(resMessage.completionCode == 0x0){
				return true;
			}else{
				return false;
			}
		}else{
			throw new IPMIException("Call cmmBurstCommandfailed");
		}
	}
	
	
	
	/**
	 * Console entry point: it configures a session, opens it through SessionControllerFactory with
	 * this command object, reads one console byte, prints one node name and closes the session.
	 */
	public static void main(String[] args) throws IPMIException {
		
		IPMIInterfaceConfig cfg = new IPMIInterfaceConfig();
		
		cfg.setIp("172.31.10.23");
		cfg.setUserName("ADMIN");
		cfg.setPassword("ADMIN");
		cfg.setPrivilege((byte)4);
		
		// Built without an interface; createSessionController receives this object next to the
		// configuration.
		IPMIMicroBladeOEMCommand basic = new IPMIMicroBladeOEMCommand(null);
		ISessionController ssn = SessionControllerFactory.createSessionController(cfg, basic);
		// A null session controller ends the program before any request is made.
		if (ssn == null) return;
		

		
		try {
			boolean isOn = true;
			
			System.out.println("1 - Get data");
			System.out.println("2 - Spend time");
			// System.in.read returns the value of the next input byte, or -1 at end of stream.
			int input = System.in.read();
			if (input ==0){
				isOn = false;
			}else if (input ==1){
				isOn = true;
			}
			
			// getNodeName reports failure as null plus a MessageCenter entry, so null may be
			// printed here.
			String s = basic.getNodeName(25, 0);
			System.out.println(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs after a normal finish or a caught IOException. Exceptions of other types skip it.
		ssn.closeSession();

	}

}
