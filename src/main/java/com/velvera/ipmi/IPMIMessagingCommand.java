/*
 * Builds IPMI request messages for the App command group, sends them over whatever IPMIInterface
 * the IPMICommand base holds, and wraps the raw replies in helpers that return plain values. Each
 * *Command method fills a byte payload, hands it to setCommandAndData with a command code, and
 * returns the reply from ipmiInterface.send, or null when there is none. The helpers above them
 * check for a null reply and a zero completion code, post any failure text to MessageCenter, and
 * return -1, null or false. Static helpers fetch a system GUID over a short-lived RMCP link and
 * sort it into a type by matching fixed leading byte patterns. The session-setup commands share
 * the RMCP session's authType and sessionID fields, so their call order matters.
 */
package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeMap;

public class IPMIMessagingCommand extends IPMICommand {

	/**
	 * Cache from user ID to user name, keyed by the decimal string of the ID. createUserID2Name
	 * clears and refills it. Because keys are strings in a TreeMap, "10" sorts before "2". A value
	 * is null when the name lookup for that ID failed.
	 */
	TreeMap<String, String> userIDtoName = new TreeMap<String, String>();
	/**
	 * Result type of getIPMIGUIDType. Every constant is returned there for some GUID prefix, and
	 * UNDEFINED also covers null, empty and unmatched arrays.
	 */
	public static enum IPMIGUID{
		OSA,
		PEPPERCON_SIM_IPMI,
		PEPPERCON_NONE_KVM_SIM_IPMI,
		PEPPERCON_NORMAL_BLADE_CMM,
		PEPPERCOM_OFFICE_BLADE_CMM,
		PEPPERCOM_TWIN_BLADE_CMM,
		PEPPERCON_SIMBL,
		AMI,
		AMI_SIMBL,
		ATEN,
		AMI_X9,
		ATEN_ASPEED,
		AMI_ASPEED,
		ATEN_MICROBLADE_CMM,
		ATEN_MICROBLADE_NODE,
		ATEN_CB3,
		ATEN_SUPERBLADE,
		SAS3_946E90,
		AST2400,
		AST2500,
		H11,
		Power8,
		Power9,
		UNDEFINED,
		H12,
		Nuvoton};

	/**
	 * The interface may be null here, as the test routines below show; they call setIPMIInterface
	 * before sending anything, and every command method needs an interface to be set first.
	 */
	public IPMIMessagingCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
	/**
	 * Casts the interface to RMCP, so it throws ClassCastException on any other transport. It
	 * returns whatever sendASFMessage gives back for a freshly built ASFMessage.
	 */
	public ASFMessage asfPing(){
		ASFMessage asfPingMessage= new ASFMessage();
		ASFMessage asfPongMessage= ((RMCP)ipmiInterface).sendASFMessage(asfPingMessage);
		return asfPongMessage;
	}
	/**
	 * Sends the request with no payload. getSystemGUID, and through it the static
	 * getSystemGUIDByIP helpers, use this on a connection that has no login.
	 */
	public IPMIMessage GetSystemGUIDCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data =null;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x37,data);//App: Get System GUID
		// On RMCP the session authType field is forced to 0 before sending, as in the other
		// pre-session commands. Setting it here keeps this request from inheriting an authType
		// left behind by setSessionPrivilegeLevelCommand.
		if(ipmiInterface instanceof RMCP )
			((RMCP)ipmiInterface).rmcpSession.authType = (byte)0;
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Two-byte request with the fixed bytes {0x01, 0x04}. The ForPlus variant below differs only
	 * in the first byte.
	 */
	public IPMIMessage GetChannelAuthenticationCapabilitiesCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0] = (byte)0x01;
		data[1] = (byte)0x04;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x38,data);//App: Get Channel Authentication Capabilities
		if(ipmiInterface instanceof RMCP )
			((RMCP)ipmiInterface).rmcpSession.authType = (byte)0;
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Same command code and authType handling as the method above, with 0x8e in place of 0x01 as
	 * the first payload byte.
	 */
	public IPMIMessage GetChannelAuthenticationCapabilitiesCommandForPlus(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0] = (byte)0x8e;
		data[1] = (byte)0x04;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x38,data);//App: Get Channel Authentication Capabilities
		if(ipmiInterface instanceof RMCP )
			((RMCP)ipmiInterface).rmcpSession.authType = (byte)0;
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Builds an 18-byte payload: a fixed first byte, then the user name from offset 1. The unused
	 * tail stays zero, so a short name is zero-padded. A name over 17 bytes makes arraycopy throw.
	 */
	public IPMIMessage GetSessionChallengeCommand(String userName){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[18]; //0x12
		data[0] = (byte)0x02;
		// getBytes() uses the platform default charset, and the copy length comes from the
		// character count. For example, "root" fills bytes 1 through 4 and leaves bytes 5 through
		// 17 at zero.
		System.arraycopy(userName.getBytes(), 0, data, 1, userName.length());
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x39,data);//App: Get Session Challenge
		if(ipmiInterface instanceof RMCP )
			((RMCP)ipmiInterface).rmcpSession.authType = (byte)0;
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		// On success the first four reply bytes are stored as rmcpSession.sessionID, and
		// activateSessionCommand later sends them back. The cast here is not guarded by the
		// instanceof check above, so a successful reply on a non-RMCP interface throws
		// ClassCastException.
		if(resMessage !=null && resMessage.completionCode == 0){
			System.arraycopy(resMessage.data, 0
					, ((RMCP)ipmiInterface).rmcpSession.sessionID, 0, 4);
		}
			
		return resMessage;
	}
	/**
	 * Must run after a successful GetSessionChallengeCommand, because it copies
	 * rmcpSession.sessionID, which that call fills. The 22-byte payload is authType, maxPrivilege,
	 * a 16-byte challenge at offsets 2 to 17, and the 4-byte session ID at offsets 18 to 21.
	 */
	public IPMIMessage activateSessionCommand(byte authType, byte maxPrivilege, byte[] challengeString){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[22];
		data[0] = authType;
		data[1] = maxPrivilege;
		// challengeString must hold at least 16 bytes; a shorter array makes arraycopy throw
		// before anything is sent.
		System.arraycopy(challengeString,0, data,2, 16);
		System.arraycopy(((RMCP)ipmiInterface).rmcpSession.sessionID, 0, data, 18, 4);
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x3A,data);//App: Activate Session
		// The authType argument goes only into the payload. The RMCP session's own authType field
		// is still set to 0 for the send of this request.
		if(ipmiInterface instanceof RMCP )
			((RMCP)ipmiInterface).rmcpSession.authType = (byte)0;
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Sends one privilege byte. Unlike the pre-session commands, it switches the RMCP session
	 * authType to 2 before sending, and later sends on that interface keep that value until some
	 * method resets it to 0.
	 */
	public IPMIMessage setSessionPrivilegeLevelCommand(byte privilegeLevel){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = privilegeLevel;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x3B,data);//App: Set Session Privilege Level
		
		if(ipmiInterface instanceof RMCP )
			((RMCP)ipmiInterface).rmcpSession.authType = (byte)2;
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Closes the session the interface currently holds by sending its 4-byte session ID. The
	 * RMCPPlus check comes first, so an interface that is an RMCPPlus uses rmcpPlusSession even if
	 * it also passes the RMCP test. For any other interface type the four payload bytes stay zero.
	 */
	public IPMIMessage closeSessionCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		if(ipmiInterface instanceof RMCPPlus )
			System.arraycopy(((RMCPPlus)ipmiInterface).rmcpPlusSession.sessionID, 0, data, 0, 4);
		else if(ipmiInterface instanceof RMCP )
			System.arraycopy(((RMCP)ipmiInterface).rmcpSession.sessionID, 0, data, 0, 4);
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x3C,data);//App: Close Session
		
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Closes an arbitrary session. Exactly the first four bytes of sessionID are sent, so a
	 * shorter array throws and extra bytes are ignored.
	 */
	public IPMIMessage closeSessionCommand(byte[] sessionID){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		System.arraycopy(sessionID, 0, data, 0, data.length);
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x3C,data);//App: Close Session
		
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * The payload length depends on sessionIndex: 2 bytes for 0xFE (index plus handle), 5 bytes
	 * for 0xFF (index plus a 4-byte session ID), and 1 byte otherwise. For example, index 3 sends
	 * {0x03}, and sessionHandle and sessionID are ignored.
	 */
	public IPMIMessage getSessionInfoCommand(byte sessionIndex, byte sessionHandle, byte[] sessionID){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = null;
		if(sessionIndex == (byte)0xFE){//look up by session handle
			data = new byte[2];
			data[1] = sessionHandle;
		}
		else if(sessionIndex == (byte)0xFF){//look up by session ID
			data = new byte[5];
			// sessionID is read only in this branch, so callers looking up by index or handle may
			// pass null, as getAllCurrentlySessionInfo does.
			System.arraycopy(sessionID, 0, data, 1, 4);
		}else
			data = new byte[1];
		// The index is written after the branch picks an array size, so the first byte is set for
		// every length.
		data[0] = sessionIndex;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x3D,data);//App: Get Session Info
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Sends the four bytes in argument order. data1 is passed through unchanged; the callers below
	 * pass 0xB1 or 0x81 in it.
	 */
	public IPMIMessage setUserAccessCommand(byte data1, byte userID, byte userLimit, byte userSessionLimit){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		data[0] = data1;
		data[1] = userID;
		data[2] = userLimit;
		data[3] = userSessionLimit;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x43,data);//App: Set User Access
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Reads access data for one user on one channel. The helpers below always ask for channel 1
	 * and read data[0], data[1] or data[3] of the reply.
	 */
	public IPMIMessage getUserAccessCommand(byte channelNumber, byte userID){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data =  new byte[2];
		data[0] = channelNumber;
		data[1] = userID;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x44,data);//App: Get User Access
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * 17-byte payload: the user ID, then the name bytes from offset 1, zero-padded to 16. A name
	 * whose default-charset encoding exceeds 16 bytes makes arraycopy throw before anything is
	 * sent.
	 */
	public IPMIMessage setUserNameCommand(byte userID, String userName){ 
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data =  new byte[17];
		data[0] = userID;
		System.arraycopy(userName.getBytes(),0, data, 1, userName.getBytes().length );
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x45,data);//App: Set User Name
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Same 17-byte Set User Name layout, but the name field is only the single byte value followed
	 * by 15 zero bytes.
	 */
	public IPMIMessage setUserNameBinCommand(byte userID, byte value){ 
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data =  new byte[17];
		data[0] = userID;
		data[1] = value;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x45,data);//App: Set User Name
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Same Set User Name layout with all 16 name bytes set to 0xFF instead of text.
	 */
	public IPMIMessage setClearNameByFill0XFFCommand(byte userID){ 
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data =  new byte[17];
		data[0] = userID;
		for(int i=0;i<16;i++)
			data[1+i] = (byte)0xff;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x45,data);//App: Set User Name
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * The reply data is read as text by getUserNameByID and as its first byte by
	 * getUserNameBinByID.
	 */
	public IPMIMessage getUserNameCommand(byte userID){ 
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data =  new byte[1];
		data[0] = userID;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x46,data);//App: Get User Name
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Picks one of two payload layouts from the interface type and the password's default-charset
	 * byte length. The 18-byte form is user ID, operation, and the password zero-padded to 16. The
	 * 22-byte form has room for 20 password bytes and sets the high bit of the user ID. A password
	 * that is too long for the chosen form is reported to MessageCenter and null is returned
	 * without sending.
	 */
	public IPMIMessage setUserPasswordCommand(byte userID, byte operation, String password){ // enable/disable/set password is "operation"
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data =  null;
		// The short form is taken for every RMCP interface, and for any interface when the
		// password fits in 16 bytes. The longer form is reached only for a password of 17 or more
		// bytes on a non-RMCP interface.
		if(ipmiInterface instanceof RMCP || password.getBytes().length<=16 ){ //RMCP no support 20byte
			// This check can be true only on RMCP, since shorter passwords on other interfaces
			// never reach it. An example is an 18-byte password over RMCP.
			if(password.getBytes().length>16){
				MessageCenter.getInstance().put(this, "Password longer than 16 bytes is not supported on this interface");
				return null;
			}
			data= new byte[18];
			data[0] = userID;
			data[1] = operation;
			System.arraycopy(password.getBytes(),0, data, 2, password.getBytes().length );
		}
		else if(ipmiInterface instanceof RMCPPlus || ipmiInterface instanceof IPMB || ipmiInterface instanceof UART){
			if(password.getBytes().length>20){
				MessageCenter.getInstance().put(this, "Password longer than 20 bytes is not supported on this interface");
				return null;
			}
			data= new byte[22];
			data[0] = (byte)(userID|(byte)0x80);
			data[1] = operation;
			System.arraycopy(password.getBytes(),0, data, 2, password.getBytes().length );		
		}
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x47,data);//App: Set User Password
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Writes the single setting byte as given. getBMCGlobalEnablesCommand reads the value back.
	 */
	public IPMIMessage setBMCGlobalEnablesCommand(byte setting){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = setting;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x2E,data);//App: Set BMC Global Enables
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Zero-length payload. The same empty-payload pattern is used by the flag, message and
	 * event-buffer reads below.
	 */
	public IPMIMessage getBMCGlobalEnablesCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x2F,data);//App: Get BMC Global Enables
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * The flags byte selects what to clear; clearReceiveMessageQueue passes 0x01.
	 */
	public IPMIMessage clearMessageFlagsCommand(byte flags){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = flags;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x30,data);//App: Clear Message Flags
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	public IPMIMessage getMessageFlagsCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x31,data);//App: Get Message Flags
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Two-byte payload: channel, then the requested state, both passed through unchanged.
	 */
	public IPMIMessage enableMessageChannelReceiveCommand(byte channel, byte channelState){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0] = channel;
		data[1] = channelState;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x32,data);//App: Enable Message Channel Receive
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Fetches one queued message. It may run after sendMessageCommand, as the IPMB test routine
	 * below does.
	 */
	public IPMIMessage getMessageCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x33,data);//App: Get Message
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * The payload is the channel byte with 0x40 OR-ed in, followed by messageData. For example,
	 * channel 0 with 10 bytes gives an 11-byte payload starting 0x40.
	 */
	public IPMIMessage sendMessageCommand(byte channel, byte[] messageData){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1+messageData.length];
		data[0] = channel;
		data[0] |= (byte)0x40;
		System.arraycopy(messageData, 0, data, 1, messageData.length);
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x34,data);//App: Send Message
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		// The reply to the Send Message request is discarded. The method returns whatever
		// ipmiInterface.receive() yields next, so a caller never sees the direct send result.
		resMessage = ipmiInterface.receive();
		return resMessage;
	}
	public IPMIMessage readEventMessageBufferCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x35,data);//App: Read Event Message Buffer
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	public IPMIMessage getSystemInterfaceCapabilitiesCommand(byte type){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = type;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x57,data);//App: Get System Interface Capabilities
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Payload is bus ID, slave address, read count, then the bytes to write. Its length is 3 plus
	 * dataToWrite.length, so an empty write array sends a 3-byte read-only request.
	 */
	public IPMIMessage masterWriteReadCommand(byte busID, byte slaveAddr, byte readCount, byte[] dataToWrite){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[3+dataToWrite.length];
		data[0] = busID;
		data[1] = slaveAddr;
		data[2] = readCount;
		System.arraycopy(dataToWrite, 0, data, 3, dataToWrite.length);
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x52,data);//App: Master Write-Read
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Uses the 0xC0 first argument and command 0x70 instead of the App group. The payload starts
	 * with a fixed 0x79 byte, then the PSU index, bus, address and read count, with the write
	 * bytes from offset 5.
	 */
	public IPMIMessage getOEMGetPSUInfoCommand(byte psuIndex, byte busID, byte slaveAddr, byte readCount, byte[] dataToWrite){
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		byte cmd =(byte) 0x70;
		byte[] data = new byte[5+dataToWrite.length];
		data[0] = (byte) 0x79;
		data[1] = psuIndex;
		data[2] = busID;
		data[3] = slaveAddr;
		data[4] = readCount;
		System.arraycopy(dataToWrite, 0, data, 5, dataToWrite.length);
		ipmiMessage.setCommandAndData((byte)0xC0
				,cmd,data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Sends {0x00, selector, 0x00, 0x00}, so only the selector varies from call to call.
	 */
	public IPMIMessage getSystemInfoParametersCommand(byte selector){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		data[0] = 0x0;
		data[1] = selector;
		data[2] = 0x0;
		data[3] = 0x0;
		ipmiMessage.setCommandAndData((byte)0x18
				,(byte)0x59,data);//App: Get System Info Parameters
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Reads access data for user 1 on channel 1 and keeps the low six bits of the first reply
	 * byte. Returns -1, after posting a message, when there is no reply or the completion code is
	 * nonzero.
	 */
	public int getNumberOfAvailableUser(){
		int numOfUser = 0;
		IPMIMessage resMessage =  getUserAccessCommand((byte)1, (byte)1);
		if(resMessage!=null){
			if(resMessage.completionCode == (byte)0){
				// Example: data[0] = 0xCA gives 0xCA & 0x3F = 0x0A, so the result is 10.
				// createUserID2Name uses this count as its upper bound.
				numOfUser = (int)(0x3f & resMessage.data[0]);
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));			
				return -1;
			}
		}else{	
			MessageCenter.getInstance().put(this, "Can't execute Get User access");	
			return -1;
		}				
		return numOfUser;
	}
	/**
	 * Same request as getNumberOfAvailableUser, but it masks the second reply byte instead of the
	 * first.
	 */
	public int getCountOfCurrentEnabledUser(){
		int numOfUser = 0;
		IPMIMessage resMessage =  getUserAccessCommand((byte)(1 ), (byte)1);
		if(resMessage!=null){
			if(resMessage.completionCode == (byte)0){
				// Example: data[1] = 0x43 gives 0x03, so the result is 3. The same -1 failure
				// convention applies.
				numOfUser = (int)(0x3f & resMessage.data[1]);
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
		
				return -1;
			}
		}else{	
			MessageCenter.getInstance().put(this, "Can't execute Get User access");				
			return -1;
		}				
		return numOfUser;
	}
	
	/**
	 * Returns the decoded name on success, or null after posting a message on failure. The ""
	 * initial value is always replaced before returning.
	 */
	public String getUserNameByID(byte userID){
		String userName="";
		
		IPMIMessage resMessage = getUserNameCommand((byte)userID);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				// trim() drops leading and trailing characters at or below U+0020, which strips
				// the zero padding of the 16-byte name field. Decoding uses the platform default
				// charset.
				userName =new String(resMessage.data).trim();
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				

				return null;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Get User Name");				
			return null;
		}
		return userName;
	}
	
	/**
	 * Returns the first raw byte of the name field, or -1 on failure. -1 is also the byte value
	 * 0xFF, so a stored first byte of 0xFF gives the same result as a failure.
	 */
	public byte getUserNameBinByID(byte userID){
		byte userNameBin=-1;
		
		IPMIMessage resMessage = getUserNameCommand((byte)userID);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				userNameBin =resMessage.data[0];
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				

				return -1;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Get User Name");				
			return -1;
		}
		return userNameBin;
	}
	/**
	 * Each candidate ID costs one Get User Name round trip, and each failed lookup also posts a
	 * message. Returns the first ID whose trimmed name equals userName exactly, or -1 if none
	 * does.
	 */
	public byte getUserIDByName(String userName){
		// Only IDs 2 through 10 inclusive are scanned, so user ID 1 is never matched.
		for (byte i = 2; i <= 10; i++) {
			String tempUserName = getUserNameByID(i);		
			if(tempUserName != null && tempUserName.equals(userName) )
				return i;
		}
		return -1;
	}
	/**
	 * Wraps setUserNameCommand. It returns true only for a zero completion code and posts a
	 * message in each of the three outcomes.
	 */
	public boolean setUserNameByID(byte userID, String username){
		IPMIMessage resMessage = setUserNameCommand((byte)userID,username);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				MessageCenter.getInstance().put(this, "Set User name successful");				
				return true;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Set User name");				
			return false;
		}
	}
	/**
	 * Same result handling as setUserNameByID, around the single-byte name form.
	 */
	public boolean setUserNameBinByID(byte userID, byte value){
		IPMIMessage resMessage = setUserNameBinCommand((byte)userID,value);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				MessageCenter.getInstance().put(this, "Set User name successful");				
				return true;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Set User name");				
			return false;
		}
	}
	/**
	 * Same result handling as the other name setters, around the all-0xFF name form.
	 */
	public boolean clearUserNameByFill0XFF(byte userID){
		IPMIMessage resMessage = setClearNameByFill0XFFCommand((byte)userID);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				MessageCenter.getInstance().put(this, "setClearName4AMICommand successful");				
				return true;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute setClearName4AMICommand");			
			return false;
		}
	}
	/**
	 * Sends operation 0x2 with the given password, so the 16-byte versus 20-byte layout rules of
	 * setUserPasswordCommand apply. If that method refuses an over-long password, its message is
	 * posted and then the "Can't execute" message below is posted too.
	 */
	public boolean setUserPasswordByID(byte userID, String password){ //default will set password, if disable/enable use specific method
		IPMIMessage resMessage = setUserPasswordCommand((byte)userID,(byte)0x2,password);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				MessageCenter.getInstance().put(this, "Set User password successful");				
				return true;
			}else{
				// completionCode is a signed byte, so the cases are written as negative ints. 0x80
				// is -128, 0x81 is -127 and 0xC8 is -56; any other nonzero code falls through to
				// the generic text.
				switch(resMessage.completionCode){
				case -128://0x80
					MessageCenter.getInstance().put(this, "(mandatory) password test failed. Password size correct, but password data does not match stored value.");				
					break;
				case -127://0x81
					MessageCenter.getInstance().put(this, "(mandatory) password test failed. Wrong password size was used");				
					break;					
				case -56://0xC8
					MessageCenter.getInstance().put(this, "Password requirements: "+"\r\n"+
					"- Require password length: 8 to 19 characters "+"\r\n"+
							"- Password can not be reverse of the user name "+"\r\n"+
							"- Password must include characters from at least 3 of the listed character classes "+"\r\n"+
							"- Allowed character classes "+"\r\n"+
							" - a - z "+"\r\n"+
							" - A - Z "+"\r\n"+
							" - 0 - 9 "+"\r\n"+
							" - Special characters "+"\r\n");				
					break;
				default:
					MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
					break;
				}
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Set User password");				
			return false;
		}
	}
	/**
	 * Sends operation 0x1 with an empty password. Zero bytes always fit the short form, so the
	 * 18-byte payload has zeros in all 16 password bytes.
	 */
	public boolean setEnableUserByID(byte userID){
		IPMIMessage resMessage = setUserPasswordCommand((byte)userID,(byte)0x1,"");
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				MessageCenter.getInstance().put(this, "Set enable password successful");				
				return true;
			}else{
				switch(resMessage.completionCode){
				case -128://0x80
					MessageCenter.getInstance().put(this, "(mandatory) password test failed. Password size correct, but password data does not match stored value.");				
					break;
				case -127://0x81
					MessageCenter.getInstance().put(this, "(mandatory) password test failed. Wrong password size was used");				
					break;		
				default:
					MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
					break;
				}
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Set User password");				
			return false;
		}
	}
	/**
	 * Goes through Set User Access with the fixed first byte 0xB1, puts the privilege in the third
	 * payload byte, and sets the session limit byte to 0.
	 */
	public boolean setEnableUserPlusByID(byte userID, byte privilege){//enable+priv+assign
		IPMIMessage resMessage = setUserAccessCommand((byte)(0xB1),userID,privilege,(byte)0x0);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				MessageCenter.getInstance().put(this, "Set enable user (plus) successful");				
				return true;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Set enable User (Plus)");				
			return false;
		}
	}
	/**
	 * Identical to setEnableUserPlusByID except for the first byte, 0x81. The success message text
	 * is shared with the enable variant.
	 */
	public boolean setDisableUserPlusByID(byte userID, byte privilege){//disable+priv+assign
		IPMIMessage resMessage = setUserAccessCommand((byte)(0x81),userID,privilege,(byte)0x0);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				MessageCenter.getInstance().put(this, "Set enable user (plus) successful");				
				return true;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Set enable User (Plus)");				
			return false;
		}
	}
	/**
	 * Sends operation 0x0 with an empty password, which takes the 18-byte layout, and reports
	 * completion codes the same way as setEnableUserByID.
	 */
	public boolean setDisableUserByID(byte userID){
		IPMIMessage resMessage = setUserPasswordCommand((byte)userID,(byte)0x0,"");
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				MessageCenter.getInstance().put(this, "Set disable user successful");				
				return true;
			}else{
				switch(resMessage.completionCode){
				case -128://0x80
					MessageCenter.getInstance().put(this, "(mandatory) password test failed. Password size correct, but password data does not match stored value.");				
					break;
				case -127://0x81
					MessageCenter.getInstance().put(this, "(mandatory) password test failed. Wrong password size was used");				
					break;		
				default:
					MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
					break;
				}
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Set User password");				
			return false;
		}
	}
	/**
	 * Reads user access on channel 1 and returns the low nibble of the fourth reply byte, or -1 on
	 * failure.
	 */
	public byte getUserPrivilegeByID(byte userID){
		byte privilege=-1;
		IPMIMessage resMessage = getUserAccessCommand((byte)0x1,(byte)userID);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				// Example: data[3] = 0x34 gives 0x04, so the privilege is 4.
				privilege = (byte)(resMessage.data[3] &0x0f);
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
				return -1;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Get User Access");				
			return -1;
		}
		return privilege;
	}
	/**
	 * Builds the same request as setEnableUserPlusByID; the difference is only in the message
	 * text.
	 */
	public boolean setUserPrivilegeByID(byte userID, byte privilege){
		IPMIMessage resMessage = setUserAccessCommand((byte)(0xB1),(byte)userID,(byte)privilege,(byte)0);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				MessageCenter.getInstance().put(this, "Set User privilege successful");				
				return true;
			}
			else{				
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Set User Access");				
			return false;
		}
	}
	/**
	 * Returns true when either bit of 0x30 is set in the fourth reply byte on channel 1. It
	 * returns false on failure as well, so false alone does not tell failure from a disabled user.
	 */
	public boolean isEnableUser(byte userID){
		IPMIMessage resMessage = getUserAccessCommand((byte)(0x1),(byte)userID);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				// The masked value can only be 0, 0x10, 0x20 or 0x30, so "enable > 1" is the same
				// as nonzero. Example: 0x34 gives 0x30 (true), and 0x04 gives 0 (false).
				int enable =(int)(resMessage.data[3] &0x30);
				if(enable>1)
					return true;
				else
					return false;
			}else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
				return false;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Get User access");				
			return false;
		}
		
	}
	/**
	 * Rebuilds the userIDtoName cache with one Get User Name call per ID from 1 up to the
	 * available-user count.
	 */
	public void createUserID2Name(){
		userIDtoName.clear();
		int number =getNumberOfAvailableUser();
		// If getNumberOfAvailableUser fails it returns -1, so the loop does not run and the cache
		// stays empty after the clear above.
		for(int i=1;i<=number;i++){
			String name=getUserNameByID((byte)i);
			userIDtoName.put(""+i, name);
		}
	}
	/**
	 * Looks the session up by ID with index 0xFF, so sessionID must hold at least four bytes.
	 * Returns the parsed reply, or null after posting a message.
	 */
	public SessionInfo getCurrentlySessionInfo(byte[] sessionID){
		IPMIMessage resMessage = getSessionInfoCommand((byte)0xff,(byte)0x00,sessionID);
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				SessionInfo sessionInfo = SessionInfo.fromRaw6Bytes(resMessage.data);
				return sessionInfo;
			}
			else{
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
				return null;
			}
		else{
			MessageCenter.getInstance().put(this, "Can't execute Get Session Info");				
			return null;
		}
	}
	
	/**
	 * Queries session indexes 1 through numberOfSessions, one request each. Failed indexes post a
	 * message and are skipped, so list positions need not match session indexes.
	 */
	public ArrayList<SessionInfo> getAllCurrentlySessionInfo(byte numberOfSessions){
		ArrayList<SessionInfo> al = new ArrayList<SessionInfo>();
		// The bound is a signed byte, so a value of 0 or any value above 127 (negative as a byte)
		// runs no iterations and returns an empty list.
		for(int i=1;i<numberOfSessions+1;i++){
			IPMIMessage resMessage = getSessionInfoCommand((byte)i,(byte)0x00,null);
			if(resMessage!=null)
				if(resMessage.completionCode == (byte)0){
					
					SessionInfo sessionInfo = SessionInfo.fromRaw6Bytes(resMessage.data);	
					al.add(sessionInfo);
				}else{
					MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));				
				}
			else{
				MessageCenter.getInstance().put(this, "Can't execute Get User access");				
			}
		}			
			return al;
	}
	/**
	 * Returns the raw GUID reply data on success, and null both when there is no reply and when
	 * the completion code is nonzero.
	 */
	public byte[] getSystemGUID(){
		IPMIMessage resMessage = GetSystemGUIDCommand();
		if(resMessage!=null){
			if(resMessage.completionCode == (byte)0){
				return resMessage.data;
			}else{
				return null;
			}
		}else{
			return null;
		}	
	}
	/**
	 * Uses a timeout of 10 and a retry count of 1, and leaves the port at the config default.
	 */
	public static byte[] getSystemGUIDByIP(String ip){
		return getSystemGUIDByIP(ip, 10, 1);
	}
	/**
	 * Same timeout and retry defaults as the single-argument form, plus an explicit port.
	 */
	public static byte[] getSystemGUIDByIP(String ip, int port ){
		return getSystemGUIDByIP(ip, 10, 1,port);
	}
	/**
	 * Opens a throwaway RMCP link, asks for the GUID with no login, and closes the socket in
	 * finally, so it is closed even if initialize or the request throws.
	 */
	public static byte[] getSystemGUIDByIP(String ip, int timeout, int retry ){
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setTimeout(timeout);
		config.setRetry(retry);
		config.setIp(ip);		
		
		RMCP rmcp = new RMCP();
		byte[] guid= null;
		try{
			rmcp.initialize(config);
			IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(rmcp);
			guid= ipmiMessagingCommand.getSystemGUID();
		}finally {
			rmcp.closeSocket();
		}
		
		return guid;
	}
	/**
	 * Identical to the three-argument form except that it also sets the port on the config before
	 * initialize.
	 */
	public static byte[] getSystemGUIDByIP(String ip, int timeout, int retry ,int port){
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setTimeout(timeout);
		config.setRetry(retry);
		config.setIp(ip);
		config.setPort(port);
		
		RMCP rmcp = new RMCP();
		byte[] guid= null;
		try{
			rmcp.initialize(config);
			IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(rmcp);
			guid= ipmiMessagingCommand.getSystemGUID();
		}finally {
			rmcp.closeSocket();
		}
		
		return guid;
	}
	
	/**
	 * Maps a GUID to an IPMIGUID by trying the detectors in a fixed order and returning the first
	 * match. Moving a check changes the result only if two patterns can both match one array. One
	 * constant is returned for any of four different detectors.
	 */
	public static IPMIGUID getIPMIGUIDType(byte[] guid) {
		// Only null and zero length are screened. A non-empty array shorter than a compared prefix
		// throws ArrayIndexOutOfBoundsException once all of its bytes match that prefix, because
		// the && chains stop early on a mismatch.
		if(guid==null||guid.length==0)
			return IPMIGUID.UNDEFINED;
		else if(isOSAGUID(guid))
			return IPMIGUID.OSA;
		else if(isPepperconGUID(guid))
			return IPMIGUID.PEPPERCON_SIM_IPMI;
		else if(isPepperconNoneKVMGUID(guid))
			return IPMIGUID.PEPPERCON_NONE_KVM_SIM_IPMI;
		else if(isNormalBladeCMMGUID(guid)){
			return IPMIGUID.PEPPERCON_NORMAL_BLADE_CMM;
		}
		else if(isOfficeBladeCMMGUID(guid))
			return IPMIGUID.PEPPERCOM_OFFICE_BLADE_CMM;
		else if(isTwinBladeCMMGUID(guid))
			return IPMIGUID.PEPPERCOM_TWIN_BLADE_CMM;
		else if(isSIMBL(guid))
			return IPMIGUID.PEPPERCON_SIMBL;
		else if(isAMIGUID(guid))
			return IPMIGUID.AMI;
		else if(isAMISIMBLGUID(guid))
			return IPMIGUID.AMI_SIMBL;
		else if(isATENGUID(guid))
			return IPMIGUID.ATEN;
		else if(isAMIX9GUID(guid))
			return IPMIGUID.AMI_X9;
		else if(isATENAspeedGUID(guid))
			return IPMIGUID.ATEN_ASPEED;
		else if(isAMIAspeedGUID(guid))
			return IPMIGUID.AMI_ASPEED;
		else if(isCB3GUID(guid))
			return IPMIGUID.ATEN_CB3;
		else if(isATENSuperBladeGUID(guid))
			return IPMIGUID.ATEN_SUPERBLADE;
		else if(isMicroBladeNodeGUID(guid))
			return IPMIGUID.ATEN_MICROBLADE_NODE;
		else if(isMicroBladeCMMGUID(guid))
			return IPMIGUID.ATEN_MICROBLADE_CMM;
		else if(isSAS3_946E90GUID(guid))		
			return IPMIGUID.SAS3_946E90;
		else if(isAST2400GUID(guid))		
			return IPMIGUID.AST2400;
		else if(isAST2500GUID(guid)||is8USuperBladeGUID(guid)||isAST2500HW1GUID(guid)||isX11RotGUID(guid))		
			return IPMIGUID.AST2500;
		else if(isH11GUID(guid))		
			return IPMIGUID.H11;
		else if(isP8DTUGUID(guid))		
			return IPMIGUID.Power8;
		else if(isPOWER9GUID(guid))		
			return IPMIGUID.Power9;
		else if(isH12GUID(guid))		
			return IPMIGUID.H12;
		else if(isNuvotonGUID(guid))		
			return IPMIGUID.Nuvoton;
		else
			return IPMIGUID.UNDEFINED;
	}
	/**
	 * Unlike the other helpers, this one throws IPMIException instead of returning a sentinel.
	 * Both failure kinds throw, and the reply data is returned as received, with nothing trimmed
	 * or parsed.
	 */
	public byte[] getSystemInfoParameter(byte selector)throws Exception{
		IPMIMessage resMessage = getSystemInfoParametersCommand(selector);
		if(resMessage!=null){
			if(resMessage.completionCode == (byte)0){
				return resMessage.data;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call getSystemInfoParametersCommand failed");
		}	
		
	}
	/**
	 * Matches an eight-byte prefix; any bytes after the eighth are ignored.
	 */
	public static boolean isOSAGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x20
			&&guid[1]==(byte)0x00
			&&guid[2]==(byte)0x0e
			&&guid[3]==(byte)0x40
			&&guid[4]==(byte)0x02
			&&guid[5]==(byte)0x7f
			&&guid[6]==(byte)0x78
			&&guid[7]==(byte)0x08
				)
			return true;
		else
			return false;
	}
	/**
	 * The only detector that compares all 16 bytes, so a shorter array whose leading bytes match
	 * throws instead of returning false.
	 */
	public static boolean isPepperconGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x02
			&&guid[1]==(byte)0x00
			&&guid[2]==(byte)0x00
			&&guid[3]==(byte)0xff
			&&guid[4]==(byte)0xfe
			&&guid[5]==(byte)0x00
			&&guid[6]==(byte)0x00
			&&guid[7]==(byte)0x00
			&&guid[8]==(byte)0x08
			&&guid[9]==(byte)0x09
			&&guid[10]==(byte)0x0a
			&&guid[11]==(byte)0x0b
			&&guid[12]==(byte)0x0c
			&&guid[13]==(byte)0x0d
			&&guid[14]==(byte)0x0e
			&&guid[15]==(byte)0x0f
				)
			return true;
		else
			return false;
	}
	/**
	 * Also a full 16-byte comparison. Its last eight bytes are the same as in isPepperconGUID, so
	 * only the first eight bytes tell the two apart.
	 */
	public static boolean isPepperconNoneKVMGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x30
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
			&&guid[6]==(byte)0x00
			&&guid[7]==(byte)0x00
			&&guid[8]==(byte)0x08
			&&guid[9]==(byte)0x09
			&&guid[10]==(byte)0x0a
			&&guid[11]==(byte)0x0b
			&&guid[12]==(byte)0x0c
			&&guid[13]==(byte)0x0d
			&&guid[14]==(byte)0x0e
			&&guid[15]==(byte)0x0f
				)
			return true;
		else
			return false;
	}
	/**
	 * True when any of the three eight-byte prefixes below matches; each of them also handles null
	 * and empty input by itself.
	 */
	public static boolean isCMMGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(isNormalBladeCMMGUID(guid)||isOfficeBladeCMMGUID(guid)||isTwinBladeCMMGUID(guid))
			return true;
		else
			return false;
	}
	/**
	 * Eight-byte prefix check; it shares bytes 1 through 7 with the two checks that follow and
	 * with isSIMBL, and only byte 0 tells them apart.
	 */
	public static boolean isNormalBladeCMMGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else {
			boolean result = false;
			if(guid[0]==(byte)0x31 
					&&guid[1]==(byte)0x30
					&&guid[2]==(byte)0x30
					&&guid[3]==(byte)0x31
					&&guid[4]==(byte)0x4D
					&&guid[5]==(byte)0x53
					&&guid[6]==(byte)0x00
					&&guid[7]==(byte)0x00)
				result = true;
			return result;
			}
	}
	/**
	 * Same shape as isNormalBladeCMMGUID with a different first byte.
	 */
	public static boolean isOfficeBladeCMMGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else {
			boolean result = false;
			if(guid[0]==(byte)0x33 
					&&guid[1]==(byte)0x30
					&&guid[2]==(byte)0x30 
					&&guid[3]==(byte)0x31 
					&&guid[4]==(byte)0x4D 
					&&guid[5]==(byte)0x53 
					&&guid[6]==(byte)0x00 
					&&guid[7]==(byte)0x00) 
				result = true;
			return result;
		}      
	}    
	/**
	 * Same shape as isNormalBladeCMMGUID with a different first byte.
	 */
	public static boolean isTwinBladeCMMGUID(byte[] guid) {    
		if(guid==null||guid.length==0)    
			return false;    
		else {    
			boolean result = false;    
			 if(guid[0]==(byte)0x38 
				&&guid[1]==(byte)0x30 
				&&guid[2]==(byte)0x30 
				&&guid[3]==(byte)0x31 
				&&guid[4]==(byte)0x4D 
				&&guid[5]==(byte)0x53 
				&&guid[6]==(byte)0x00 
				&&guid[7]==(byte)0x00) 
				result = true;    
			return result; 
		}      
	}
	/**
	 * Eight-byte prefix of the same family as the three CMM checks, but it is not part of
	 * isCMMGUID.
	 */
	public static boolean isSIMBL(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x32
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
			&&guid[6]==(byte)0x00
			&&guid[7]==(byte)0x00
				)
			return true;
		else
			return false;
	}
	/**
	 * True if either of the two six-byte checks that follow matches. Null and empty input give
	 * false through them.
	 */
	public static boolean isAMIGUID(byte[] guid) {
		if(isAMIOnBoardGUID(guid))
			return true;
		else if(isAMIAddOnGUID(guid))
			return true;
		else
			return false;
		
	}
	/**
	 * From here on most detectors compare only six bytes, and the last four of those are shared,
	 * so bytes 0 and 1 alone select the type.
	 */
	public static boolean isAMIOnBoardGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x35
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Differs from isAMIOnBoardGUID only in byte 0.
	 */
	public static boolean isAMIAddOnGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x34
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Six-byte prefix check with its own first byte.
	 */
	public static boolean isAMISIMBLGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x36
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Six-byte prefix check with its own first byte.
	 */
	public static boolean isATENGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x37
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Six-byte prefix check with its own first byte.
	 */
	public static boolean isAMIX9GUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x39
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Six-byte prefix check; neither getIPMIGUIDType nor getFWTypeByGUID calls it.
	 */
	public static boolean isRenesasATENGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x41
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Six-byte prefix check; it shares byte 0 with isH12GUID and differs from it in byte 1.
	 */
	public static boolean isRenesasAddOnATENGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x42
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Six-byte prefix check with its own first byte.
	 */
	public static boolean isATENAspeedGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x43
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Six-byte prefix check; it shares byte 0 with isX11RotGUID and differs from it in byte 1.
	 */
	public static boolean isAMIAspeedGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x44
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Six-byte prefix check; it shares byte 0 with isNuvotonGUID and differs from it in byte 1.
	 */
	public static boolean isMicroBladeCMMGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x45
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Six-byte prefix check with its own first byte.
	 */
	public static boolean isMicroBladeNodeGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x46
			&&guid[1]==(byte)0x30
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Starts a second group of patterns whose byte 1 is 0x31 rather than 0x30; bytes 2 through 5
	 * are the same as in the six-byte checks above.
	 */
	public static boolean isCB3GUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x30
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Second-group check; bytes 0 and 1 decide the match.
	 */
	public static boolean isATENSuperBladeGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x31
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Second-group check; bytes 0 and 1 decide the match.
	 */
	public static boolean isSAS3_946E90GUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x32
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}	
	/**
	 * Second-group check; bytes 0 and 1 decide the match.
	 */
	public static boolean isAST2400GUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x33
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * One of the four detectors that getIPMIGUIDType and getFWTypeByGUID merge into a single
	 * result.
	 */
	public static boolean isAST2500GUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x34
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Second-group check; bytes 0 and 1 decide the match.
	 */
	public static boolean isP8DTUGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x35
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Also merged into the same result as isAST2500GUID by both type methods.
	 */
	public static boolean is8USuperBladeGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x38
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Also merged into the same result as isAST2500GUID by both type methods.
	 */
	public static boolean isAST2500HW1GUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x39
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Second-group check; bytes 0 and 1 decide the match.
	 */
	public static boolean isH11GUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x36
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Second-group check; bytes 0 and 1 decide the match.
	 */
	public static boolean isPOWER9GUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x37
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Second-group check; bytes 0 and 1 decide the match.
	 */
	public static boolean isH12GUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x42
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Second-group check; bytes 0 and 1 decide the match.
	 */
	public static boolean isNuvotonGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x45
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}
	/**
	 * Second-group check; both type methods merge it into the same result as isAST2500GUID.
	 */
	public static boolean isX11RotGUID(byte[] guid) {
		if(guid==null||guid.length==0)
			return false;
		else if(guid[0]==(byte)0x44
			&&guid[1]==(byte)0x31
			&&guid[2]==(byte)0x30
			&&guid[3]==(byte)0x31
			&&guid[4]==(byte)0x4D
			&&guid[5]==(byte)0x53
				)
			return true;
		else
			return false;
	}		
	
	/**
	 * Returns true only for a zero completion code. Unlike the user helpers, it posts nothing to
	 * MessageCenter on failure.
	 */
	public boolean clearReceiveMessageQueue() {			
		IPMIMessage resMessage = clearMessageFlagsCommand((byte)0x01);//clear Receive Message Queue
		if(resMessage!=null)
			if(resMessage.completionCode == (byte)0){
				return true;
			}else{
				return false;
			}
		else{
			return false;
		}
	}
	/**
	 * Builds a display label from the same detectors as getIPMIGUIDType, but tests the CMM group
	 * first and in a different order. Null, empty and unmatched input all end at the plain "IPMI"
	 * label, because every detector returns false for null or empty input.
	 */
	public static String getFWTypeByGUID(byte[] guid){
		String type="";
		// Inside this branch one of the three inner tests must hold, since isCMMGUID is exactly
		// their OR, so type never stays "".
		if(isCMMGUID(guid)){
			if(isOfficeBladeCMMGUID(guid))
				type="IPMI 2.0 (SuperBlade OfficeBlade CMM)";
			else if(isTwinBladeCMMGUID(guid))
				type="IPMI 2.0 (SuperBlade TwinBlade CMM)";
			else if(isNormalBladeCMMGUID(guid))
				type="IPMI 2.0 (SuperBlade CMM)";
		}else if(isSIMBL(guid)){
			type="IPMI 2.0 SIMBL";
		}	else if(isPepperconGUID(guid)) {
			type="IPMI 2.0 SIM IPMI+KVM";
			}	else if(isPepperconNoneKVMGUID(guid)) {
			type="IPMI 2.0 SIM IPMI+KVM";
			}	else if(isOSAGUID(guid)) {
			type="IPMI 2.0 SUPERO IPMI";
	
		}else if(isAMIGUID(guid)){
			type="IPMI 2.0 SIM(W) IPMI+KVM";
		}else if(isAMISIMBLGUID(guid)){
			type="IPMI 2.0 SIMBL(W) IPMI+KVM";
		}else if(isATENGUID(guid)){
			type="IPMI 2.0 SIM(WA) IPMI+KVM";
		}else if(isAMIX9GUID(guid)){
			type="IPMI 2.0 SIM(X9) IPMI+KVM";
		}else if(isATENAspeedGUID(guid)){
			type="IPMI 2.0 ASPD_T IPMI+KVM";
		}else if(isAMIAspeedGUID(guid)){
			type="IPMI 2.0 ASPD_M IPMI+KVM";
		}else if(isMicroBladeCMMGUID(guid)){
			type="MicroCMM";
		}else if(isMicroBladeNodeGUID(guid)){
			type="MicroNode";	
		}else if(isCB3GUID(guid)){
			type="CSE-PTJBOD-CB3";	
		}else if(isATENSuperBladeGUID(guid)){
			type="SuperBlade";	
		}else if(isSAS3_946E90GUID(guid)){
			type="SAS3_946E90";	
		}else if(isAST2400GUID(guid)){
			type="AST2400";	
		}else if(isAST2500GUID(guid)||is8USuperBladeGUID(guid)||isAST2500HW1GUID(guid)||isX11RotGUID(guid)){
			type="AST2500";
		}else if(isH11GUID(guid)){
			type="H11";	
		}else if(isP8DTUGUID(guid)){
			type="Power8";	
		}else if(isPOWER9GUID(guid)){
			type="Power9";	
		}
		else if(isH12GUID(guid)){
			type="H12";	
		}else if(isNuvotonGUID(guid)){
			type="Nuvoton";   
		}else
			type="IPMI";
		
		return type;
	}
	/**
	 * Returns false when the GUID matches any of the listed older prefixes, and true for
	 * everything else, including null, empty and unmatched GUIDs.
	 */
	public static boolean isSupportedIPMISummary(byte[] guid) {
		if(isAMIAddOnGUID(guid)||isAMIAspeedGUID(guid)||isAMIGUID(guid)||isAMIOnBoardGUID(guid)||isAMISIMBLGUID(guid)||isAMIX9GUID(guid)||isOSAGUID(guid)||isPepperconGUID(guid)||isPepperconNoneKVMGUID(guid)||isCMMGUID(guid))
			return false;
		else
			return true;
	}
	

	/**
	 * Logs in through the session controller, fills the user cache, and reads its own session by
	 * RMCPPlus session ID to learn how many sessions are active. It then lists every session and
	 * sends Close Session for each one whose handle differs from its own. The casts to RMCPPlus
	 * mean this only runs on that interface type.
	 */
	public static void main_sessionTest(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.23.100");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");

		config.setPrivilege((byte)0x4);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessageingCommand= new IPMIMessagingCommand(null);
		
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp!=null)
		{
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			ipmiMessageingCommand.createUserID2Name();
			System.out.println(ipmiMessageingCommand.userIDtoName.toString());
			SessionInfo sessionInfo=ipmiMessageingCommand.getCurrentlySessionInfo(((RMCPPlus)rmcp).rmcpPlusSession.sessionID);
			
			ArrayList<SessionInfo> al= ipmiMessageingCommand.getAllCurrentlySessionInfo(sessionInfo.getNumberOfCurrentlyActiveSession());
			
			System.out.println("SessionID = "+ ByteUtility.bytesToHex(((RMCPPlus)rmcp).rmcpPlusSession.sessionID));
			
			for(Iterator iter = al.iterator(); iter.hasNext();)
			{
				SessionInfo aSessionInfo = (SessionInfo) iter.next();
				if( aSessionInfo!=null){
					System.out.println(aSessionInfo.toString());
					System.out.println(" User Name = "+ ipmiMessageingCommand.userIDtoName.get(""+aSessionInfo.getUserID()));
				}
				// The ID sent for closing has the session handle as byte 0 and three zero bytes,
				// not the target session's real ID.
				if(aSessionInfo.getSessionHandle()!=sessionInfo.getSessionHandle())
				{
					System.out.println("sessionHandle ="+  aSessionInfo.getSessionHandle());
					byte[] sessionID = new byte[4];
					sessionID[0] =aSessionInfo.getSessionHandle();
					System.out.println(" SessionID be to closed ="+ ByteUtility.bytesToHex(sessionID));
					IPMIMessage resMessage =ipmiMessageingCommand.closeSessionCommand(sessionID);
					if(resMessage!=null){
						System.out.println(" Close session result = "+ GlobalDefine.getCompletionCodeString(resMessage.completionCode));
					}
				}
			}
			sessionController.closeSession();	
			
			
		}else
			MessageCenter.getInstance().put("Network error");
	
	}

	/**
	 * Sends Get System GUID over a bare RMCP link with no login and prints the reply. It
	 * dereferences resMessage.data directly, so a missing reply throws NullPointerException.
	 */
	public static void main______(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.10.241");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");

		config.setPrivilege((byte)0x4);
		RMCP rmcp = new RMCP();
		
		rmcp.initialize(config);
		IPMIMessagingCommand ipmiMessageingCommand= new IPMIMessagingCommand(rmcp);
			
			IPMIMessage resMessage= ipmiMessageingCommand.GetSystemGUIDCommand();
			System.out.println(ByteUtility.bytesToHex(resMessage.data));
		
	}

	/**
	 * After login it reads global enables, message flags and interface capabilities, then sends
	 * ten zero bytes on channel 0 and polls Get Message, printing each completion code.
	 */
	public static void main___ipmb(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.10.240");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");

		config.setPrivilege((byte)0x4);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessageingCommand= new IPMIMessagingCommand(null);
		
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp!=null)
		{
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			
			
			IPMIMessage resMessage =ipmiMessageingCommand.getBMCGlobalEnablesCommand();
			System.out.println(ByteUtility.bytesToHex(resMessage.data));
			
			resMessage =ipmiMessageingCommand.getMessageFlagsCommand();
			System.out.println(ByteUtility.bytesToHex(resMessage.data));
			resMessage =ipmiMessageingCommand.getSystemInterfaceCapabilitiesCommand((byte)1);
			System.out.println(ByteUtility.bytesToHex(resMessage.data));
			
			byte[] a = new byte[10];
			// sendMessageCommand already performs a receive after sending, so the
			// getMessageCommand call below is a separate, second read.
			resMessage =ipmiMessageingCommand.sendMessageCommand((byte)0, a);
			
			System.out.println(ByteUtility.byteToHex(resMessage.completionCode));
			
			resMessage =ipmiMessageingCommand.getMessageCommand();
			System.out.println(ByteUtility.byteToHex(resMessage.completionCode));
			
			
			sessionController.closeSession();	
			
			
		}else
			MessageCenter.getInstance().put("Network error");
		
	}

	/**
	 * After login it prints the user counts and the names and enable states of IDs 1 to 10. It
	 * then renames and enables ID 1, disables IDs 4 to 10, and sets up ID 10 with a name,
	 * password, enable flag and privilege 4 before reading them back.
	 */
	public static void main_old(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.1.117");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");

		config.setPrivilege((byte)0x4);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessageingCommand= new IPMIMessagingCommand(null);
		
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp!=null)
		{
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			int number =ipmiMessageingCommand.getNumberOfAvailableUser();
			System.out.println("number of available number ="+ number);
			number =ipmiMessageingCommand.getCountOfCurrentEnabledUser();
			System.out.println("current enabled user ="+ number);
			for(int i=1;i<=10;i++){
				String name=ipmiMessageingCommand.getUserNameByID((byte)i);
				System.out.println(i+": "+name);
			}
			for(int i=1;i<=10;i++){
				boolean isEnable=ipmiMessageingCommand.isEnableUser((byte)i);
				System.out.println(i+": "+(isEnable?"enable":"disable"));
			}
			boolean result = ipmiMessageingCommand.setUserNameByID((byte)1,"nulluser");
			System.out.println("result ="+result);
			result = ipmiMessageingCommand.setEnableUserByID((byte)1);
			System.out.println("result ="+result);
			
			// Disable results are not checked; each call still posts its own message.
			for(int i=4;i<=10;i++){
				
				ipmiMessageingCommand.setDisableUserByID((byte)i);
			}
			result = ipmiMessageingCommand.setUserNameByID((byte)10,"test");
			result = ipmiMessageingCommand.setUserPasswordByID((byte)10,"test");
			
			result = ipmiMessageingCommand.setEnableUserByID((byte)10);
			result = ipmiMessageingCommand.setUserPrivilegeByID((byte)10,(byte)0x4);
			System.out.println(ipmiMessageingCommand.getUserNameByID((byte)10));
			System.out.println(ipmiMessageingCommand.isEnableUser((byte)10));
			
			sessionController.closeSession();	
			
			
		}else
			MessageCenter.getInstance().put("Network error");
	
	}

	/**
	 * Fetches the GUID 5000 times through the static helper with a 500 ms pause, printing the
	 * bytes, the elapsed time and a running count.
	 */
	public static void main_(String[] args) {
		String ip ="192.168.1.112";
		int count =0;
		for(int i=0; i<5000; i++)
		{
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				
			}
			Calendar c1 = Calendar.getInstance();
			byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ip);
			System.out.println(ByteUtility.bytesToHex(guid));
			Calendar c2 = Calendar.getInstance();
			// getTime().getTime() is milliseconds, so dividing by 1000.0 gives seconds. For
			// example, a 1234 ms gap prints 1.234.
			double timediff = (c2.getTime().getTime() - c1.getTime().getTime())/1000.0;
			System.out.println(timediff + ":" + ++count);
		}
		
	}
	/**
	 * Logs in and prints the available-user count. It never closes the session it opens.
	 */
	public static void oneCommandTest(){
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.10.240");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		
		config.setPrivilege((byte)0x4);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessageingCommand= new IPMIMessagingCommand(null);
		
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp!=null)
		{
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			int number =ipmiMessageingCommand.getNumberOfAvailableUser();
			System.out.println("number of available User ="+ number);
		}else
			MessageCenter.getInstance().put("Network error");
	}
	/**
	 * Same read and write sequence as main_old without the ID 1 rename and the disabling of IDs 4
	 * to 10.
	 */
	public static void main___(String[] args) {
	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	config.setIp("192.168.10.241");
	config.setUserName("ADMIN");
	config.setPassword("ADMIN");
	
	config.setPrivilege((byte)0x4);
	ISessionController sessionController = IPMIVersion.getSessionController(config);
	IPMIMessagingCommand ipmiMessageingCommand= new IPMIMessagingCommand(null);
		
	IPMIInterface rmcp = sessionController.startup(config);
	if(rmcp!=null)
	{
		MessageCenter.getInstance().put("RMCP Login successfully");
		ipmiMessageingCommand.setIPMIInterface(rmcp);
		int number =ipmiMessageingCommand.getNumberOfAvailableUser();
		System.out.println("number of available User ="+ number);
		number =ipmiMessageingCommand.getCountOfCurrentEnabledUser();
		System.out.println("current enabled user ="+ number);
		for(int i=1;i<=10;i++){
			String name=ipmiMessageingCommand.getUserNameByID((byte)i);
			System.out.println(i+": "+name);
		}
		for(int i=1;i<=10;i++){
			boolean isEnable=ipmiMessageingCommand.isEnableUser((byte)i);
			System.out.println(i+": "+(isEnable?"enable":"disable"));
		}
		
		boolean result = ipmiMessageingCommand.setUserNameByID((byte)10,"test");
		result = ipmiMessageingCommand.setUserPasswordByID((byte)10,"test");
		
		result = ipmiMessageingCommand.setEnableUserByID((byte)10);
		result = ipmiMessageingCommand.setUserPrivilegeByID((byte)10,(byte)0x4);
		System.out.println(ipmiMessageingCommand.getUserNameByID((byte)10));
		System.out.println(ipmiMessageingCommand.isEnableUser((byte)10));
		
		sessionController.closeSession();	
		
		
	}else
		MessageCenter.getInstance().put("Network error");
	}

/**
 * Entry point; it runs only mainMagicSeqNumTest, and the other routines here run only when called
 * by name.
 */
public static void main(String[] args)throws Exception {
	
	mainMagicSeqNumTest(args);
}
/**
 * Logs in, prints user 2's name and privilege, then prints the GUID reply before closing the
 * session.
 */
public static void main_old1(String[] args) {
	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	config.setIp("192.168.10.117");
	config.setUserName("root");
	config.setPassword("superuser");

	config.setPrivilege((byte)0x4);
	ISessionController sessionController = IPMIVersion.getSessionController(config);
	IPMIMessagingCommand ipmiMessageingCommand= new IPMIMessagingCommand(null);
	
	IPMIInterface rmcp = sessionController.startup(config);
	
	if(rmcp!=null)
	{
		MessageCenter.getInstance().put("RMCP Login successfully");
		ipmiMessageingCommand.setIPMIInterface(rmcp);
		String name=ipmiMessageingCommand.getUserNameByID((byte)2);
		byte b= ipmiMessageingCommand.getUserPrivilegeByID((byte)2);
		System.out.println(name);
		System.out.println(b);
		
		IPMIMessage resMessage2 =ipmiMessageingCommand.GetSystemGUIDCommand();
				if(resMessage2!=null){
					System.out.println(resMessage2.toString());
				}
		
		sessionController.closeSession();	
	}else
		MessageCenter.getInstance().put("Network error");

}	
/**
 * Prints the name and privilege of IDs 1 to 10, then sets ID 5's name from sixteen 0xFF bytes and
 * gives it a password.
 */
public static void main_AMI(String[] args) {
	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	config.setIp("192.168.12.173");
	config.setUserName("ADMIN");
	config.setPassword("ADMIN");

	config.setPrivilege((byte)0x4);
	ISessionController sessionController = IPMIVersion.getSessionController(config);
	IPMIMessagingCommand ipmiMessageingCommand= new IPMIMessagingCommand(null);
	
	IPMIInterface rmcp = sessionController.startup(config);
	
	if(rmcp!=null)
	{
		MessageCenter.getInstance().put("RMCP Login successfully");
		ipmiMessageingCommand.setIPMIInterface(rmcp);
		for(int i=1;i<=10;i++){
			String name=ipmiMessageingCommand.getUserNameByID((byte)i);
			byte b= ipmiMessageingCommand.getUserPrivilegeByID((byte)i);
			System.out.println(i+": "+name+","+b);
		}
		// The name is built with new String(ff), so setUserNameCommand re-encodes it with the
		// default charset. The bytes sent depend on that charset and may not be sixteen 0xFF
		// bytes; that exact form comes from setClearNameByFill0XFFCommand.
		byte[] ff= new byte[16];
		for(int i=0;i<16;i++)
			ff[i] =(byte)0xff;
		 boolean result = ipmiMessageingCommand.setUserNameByID((byte)5,new String(ff));
		System.out.println("result ="+result);
		result = ipmiMessageingCommand.setUserPasswordByID((byte)5,"cccccccc");
		System.out.println("result ="+result);
		sessionController.closeSession();	
	}else
		MessageCenter.getInstance().put("Network error");

}

/**
 * Logs in, fills and prints the user cache, then prints this connection's own session info looked
 * up by its RMCPPlus session ID.
 */
public static void main______sessionInfo(String[] args) {
	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	config.setIp("172.31.8.77");
	config.setUserName("ADMIN");
	config.setPassword("ADMIN");

	config.setPrivilege((byte)0x4);
	ISessionController sessionController = IPMIVersion.getSessionController(config);
	IPMIMessagingCommand ipmiMessageingCommand= new IPMIMessagingCommand(null);
	
	IPMIInterface rmcp = sessionController.startup(config);
	if(rmcp!=null)
	{
		MessageCenter.getInstance().put("RMCP Login successfully");
		ipmiMessageingCommand.setIPMIInterface(rmcp);
		
		ipmiMessageingCommand.createUserID2Name();
		System.out.println(ipmiMessageingCommand.userIDtoName.toString());
		SessionInfo sessionInfo=ipmiMessageingCommand.getCurrentlySessionInfo(((RMCPPlus)rmcp).rmcpPlusSession.sessionID);
		System.out.println(sessionInfo.toString());
		
		sessionController.closeSession();	
		
		
	}else
		MessageCenter.getInstance().put("Network error");

}


/**
 * Prints ten System Info parameters, selectors 0xc0 through 0xc9, each as text decoded with the
 * default charset.
 */
public static void mainxxx(String[] args)throws Exception {
	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	config.setIp("10.133.176.78");
	config.setUserName("ADMIN");
	config.setPassword("ADMIN");

	config.setPrivilege((byte)0x4);
	ISessionController sessionController = IPMIVersion.getSessionController(config);
	IPMIMessagingCommand ipmiMessagingCommand= new IPMIMessagingCommand(null);
	
	// The controller from getSessionController is replaced by the factory result. The command
	// object is given no interface here, so the calls below rely on the factory having set one on
	// it.
	sessionController =SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(	config, ipmiMessagingCommand);
	ipmiMessagingCommand.getNumberOfAvailableUser();
	// getSystemInfoParameter throws on any failure, which ends the routine at the first failing
	// selector.
	byte[] b =ipmiMessagingCommand.getSystemInfoParameter((byte)0xc0);
	System.out.println(new String(b));
	b = ipmiMessagingCommand.getSystemInfoParameter((byte)0xc1);
	System.out.println(new String(b));
	b = ipmiMessagingCommand.getSystemInfoParameter((byte)0xc2);
	System.out.println(new String(b));
	b = ipmiMessagingCommand.getSystemInfoParameter((byte)0xc3);
	System.out.println(new String(b));
	b = ipmiMessagingCommand.getSystemInfoParameter((byte)0xc4);
	System.out.println(new String(b));
	b = ipmiMessagingCommand.getSystemInfoParameter((byte)0xc5);
	System.out.println(new String(b));
	b = ipmiMessagingCommand.getSystemInfoParameter((byte)0xc6);
	System.out.println(new String(b));
	b = ipmiMessagingCommand.getSystemInfoParameter((byte)0xc7);
	System.out.println(new String(b));
	b = ipmiMessagingCommand.getSystemInfoParameter((byte)0xc8);
	System.out.println(new String(b));
	b = ipmiMessagingCommand.getSystemInfoParameter((byte)0xc9);
	System.out.println(new String(b));
}	

/**
 * Logs in through the factory, copies the command object's interface into an IPMIGlobalCommand,
 * and then repeats a Get User Name for ID 0 a hundred times before closing.
 */
public static void mainGUID(String[] args)throws Exception {
	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	config.setIp("10.133.176.44");
	config.setUserName("ADMIN");
	config.setPassword("ADMIN");

	config.setPrivilege((byte)0x4);
	IPMIMessagingCommand ipmiMessagingCommand= new IPMIMessagingCommand(null);
	IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
	ISessionController sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(	config, ipmiMessagingCommand);
	ipmiGlobalCommand.setIPMIInterface(ipmiMessagingCommand.getIPMIInterface());
	// The boolean result is discarded; the call only generates traffic, with any failure posted to
	// MessageCenter.
	ipmiMessagingCommand.isEnableUser((byte)0);
	for(int i=0;i<100;i++){
	 ipmiMessagingCommand.getUserNameByID((byte)0);
	}
	sessionController.closeSession();	
}	

/**
 * Logs in through the factory, fetches the GUID, and then runs an ATENFlash version query that
 * takes its own address and credentials. It closes the controller from getSessionController, not
 * the one the factory returned.
 */
public static void mainMagicSeqNumTest(String[] args)throws Exception {
	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	config.setIp("10.133.176.44");
	config.setUserName("ADMIN");
	config.setPassword("ADMIN");

	config.setPrivilege((byte)0x4);
	ISessionController sessionController = IPMIVersion.getSessionController(config);
	IPMIMessagingCommand ipmiMessagingCommand= new IPMIMessagingCommand(null);
	IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
	SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(	config, ipmiMessagingCommand);
	ipmiGlobalCommand.setIPMIInterface(ipmiMessagingCommand.getIPMIInterface());
	ipmiMessagingCommand.getSystemGUID();
	ATENFlash atenFlash = new ATENFlash();
	atenFlash.getCurrentFWVersion("10.133.176.44", "ADMIN", "ADMIN");
	sessionController.closeSession();
} 

}
