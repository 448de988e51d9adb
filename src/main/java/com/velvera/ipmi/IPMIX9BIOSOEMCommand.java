/*
 * Drives a remote BIOS update over IPMI and reads metadata from a local BIOS image file. The first
 * group of methods each build one request, passing 0xC0 and a command byte (0x60–0x70 or 0xA0) to
 * setCommandAndData, and return the raw reply or null. The second group wraps those requests: a
 * null reply becomes a timeout or IPMIException, and a non-zero completion code becomes an
 * exception. flashBIOS and flashBIOSNew chain the wrappers in a fixed order: optional prepare
 * while powered on, image parsing with checkBIOSImage, board ID check, ROM info, startBIOSUpgrade
 * for a reservation ID, chunked upload at byte offsets, flash, progress polling up to 100, then
 * finalize. The reservation ID is passed to every later step, and most failures after it send
 * cancelBIOSUpgrade with that ID; several methods cast the interface to RMCPPlus, so they need
 * that transport.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance sends through the IPMIInterface held by IPMICommand; the upload worker tasks
 * create further instances of this class, one for each extra session.
 */
public class IPMIX9BIOSOEMCommand extends IPMICommand{
	/**
	 * Default scan window in bytes for the one- and two-argument checkBIOSImage overloads;
	 * flashBIOS and flashBIOSNew shadow it with a local chunkSize for the upload itself.
	 */
	int chunkSize = 8192;
	/**
	 * Sink for all progress and error text, including what MultiSessionTaskManager prints through
	 * the enclosing instance; setMOut swaps it.
	 */
	MOut mout = MOut.G();

	public void setMOut(MOut mout) {
		this.mout = mout;
	}

	/**
	 * Static, so one value is shared by every instance and thread; getBIOSInfoCommand sets it true
	 * only while its send is in flight and false right after.
	 */
	public static boolean retryTempFlag = false;
	
	public IPMIX9BIOSOEMCommand(IPMIInterface ipmiInterface){
		super(ipmiInterface);
	}
	
	//-------------------------------------------
	//  Command
	//-------------------------------------------
	private void X9_BIOS_UPDATE_CMD____________(){}
	
	  /**
	   * Reads the current UDP socket timeout first so it can be put back after the send; this one
	   * request waits with the timeout raised to 30, and later commands keep their usual value.
	   */
	  public IPMIMessage getBIOSInfoCommand(byte[] size) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[size.length];
		System.arraycopy(size, 0, data, 0, size.length);
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x60, data);
		double udpTimeout = ((RMCPPlus) (ipmiInterface)).getUDPSocketTimeout();
		((RMCPPlus) (ipmiInterface)).setUDPSocketTimeout(30);
		retryTempFlag = true;
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		retryTempFlag = false;
		((RMCPPlus) (ipmiInterface)).setUDPSocketTimeout(udpTimeout);
		return resMessage;
	}
	
	  /**
	   * The reply to this request is read by startBIOSUpgrade as a 2-byte reservation ID followed
	   * by a 4-byte maximum chunk size.
	   */
	  public IPMIMessage startBIOSUpgradeCommand(byte[] imageSize) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[imageSize.length];
		System.arraycopy(imageSize, 0, data, 0, imageSize.length);
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x61, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	  /**
	   * Payload is reservation ID, then offset, then chunk, copied back to back; a 2-byte ID,
	   * 4-byte offset and 1024-byte chunk give a 1030-byte payload. It goes out through sendNoSync
	   * rather than send.
	   */
	  public IPMIMessage uploadBIOSCommand(byte[] reservationID, byte[] offset, byte[] chunk) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[reservationID.length+offset.length+chunk.length];
		int index = 0;
		System.arraycopy(reservationID, 0, data, index, reservationID.length);
		index = reservationID.length;
		System.arraycopy(offset, 0, data, index, offset.length);
		index+=offset.length;
		System.arraycopy(chunk, 0, data, index, chunk.length);
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x62, data);
		IPMIMessage resMessage = 
		((RMCPPlus)ipmiInterface).sendNoSync(ipmiMessage);
		return resMessage;
	}	

	  /**
	   * Copies exactly six bytes, two of the reservation ID and four of the flag, so shorter
	   * arrays make the indexing throw; longer arrays only add trailing zero bytes to the payload.
	   */
	  public IPMIMessage flashBIOSCommand(byte[] reservationID, byte[] flag) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[reservationID.length+flag.length];
		data[0]=reservationID[0];
		data[1]=reservationID[1];
		data[2]=flag[0];
		data[3]=flag[1];
		data[4]=flag[2];
		data[5]=flag[3];
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x63, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	  /**
	   * Only the first two bytes of the ID are sent; checkIfSupportBIOSUpdate reuses this request
	   * with two zero bytes as a probe.
	   */
	  public IPMIMessage cancelBIOSUpgradeCommand(byte[] reservationID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0]=reservationID[0];
		data[1]=reservationID[1];
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x64, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	  /**
	   * Same two-byte reservation payload as the cancel request, under command byte 0x65.
	   */
	  public IPMIMessage finalizeBIOSUpgradeCommand(byte[] reservationID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0]=reservationID[0];
		data[1]=reservationID[1];
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x65, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	  /**
	   * flashBIOS calls this about once a second; the UDP timeout is lowered to 7 for this call
	   * only and restored after the send.
	   */
	  public IPMIMessage getBIOSUpdateProgressCommand(byte[] reservationID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0]=reservationID[0];
		data[1]=reservationID[1];
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x66, data);
		
		double udpTimeout = ((RMCPPlus) (ipmiInterface)).getUDPSocketTimeout();
		((RMCPPlus) (ipmiInterface)).setUDPSocketTimeout(7);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		((RMCPPlus) (ipmiInterface)).setUDPSocketTimeout(udpTimeout);
	    return resMessage;
	}

	  /**
	   * Sends no data; biosUpdatePrepare reads only the completion code of the reply.
	   */
	  public IPMIMessage biosUpdatePrepareCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x67, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
	    return resMessage;
	}

	  /**
	   * Sends no data; biosUpdatePrepareDone reads the first reply byte to learn whether
	   * preparation has finished.
	   */
	  public IPMIMessage biosUpdatePrepareDoneCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x68, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
	    return resMessage;
	}	  

	  /**
	   * Always sends exactly 12 bytes: a shorter productKey makes arraycopy throw
	   * IndexOutOfBoundsException, and bytes past the twelfth are dropped.
	   */
	  public IPMIMessage biosSetProductKeyCommand(byte[] productKey){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[12];
		System.arraycopy(productKey, 0, data, 0, 12); 
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x69, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
	    return resMessage;
	}
	
	  /**
	   * Capability query under command 0xA0 with selector bytes 0x11, 0x00;
	   * ifMultiSessionUploadSupported tests bit 0x04 of the first reply byte.
	   */
	  public IPMIMessage getBIOSOOBCapabilityCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2]; 
		
		data[0] = 0x11;
		data[1] = 0x00;
		
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
	    return resMessage;
	}
	  
	  /**
	   * Sends no data under 0x6A; checkIfProductNotActivated reads the completion code and the
	   * first reply byte.
	   */
	  public IPMIMessage checkProductKey(){
			IPMIMessage ipmiMessage = new IPMIMessage();
			byte[] data = new byte[0]; 
			ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x6A, data);
			IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		    return resMessage;
		}

	  /**
	   * Same command byte 0x64 and two zero data bytes as the probe in checkIfSupportBIOSUpdate;
	   * checkIfOOBProductActivated looks only at the completion code.
	   */
	  public IPMIMessage checkOOBProductKey(){
			IPMIMessage ipmiMessage = new IPMIMessage();
			byte[] data = new byte[2];
			data[0] = 0x00;
			data[1] = 0x00;
			ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x64, data);
			IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		    return resMessage;
		}
	  
	  /**
	   * Same 0xA0 command as the capability query but with selector 0x12;
	   * getBIOSVersionForAMIX9AndSystemIsOn accepts only a 10-byte reply.
	   */
	  public IPMIMessage getBIOSVersionForAMIX9AndSystemIsOnCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2]; 		
		data[0]=0x12;
		data[1]=0x00;
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
	    return resMessage;
	}	  
	  
	  /**
	   * Sends the fixed bytes 0xBB, 0xF4, 0x01 under command 0x70; pchReset checks only the
	   * completion code.
	   */
	  public IPMIMessage pchResetCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[3]; 		
		
		data[0]=(byte)0xBB;
		data[1]=(byte)0xF4;
		data[2]=(byte)0x01;
		
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
	    return resMessage;
	}	  
	//-------------------------------------------
	//  API - Single command & task
	//-------------------------------------------
	private void X9_BIOS_UPDATE_API____________(){}

	/**
	 * The size is packed into four bytes and sent. On code 0x00 the reply bytes are kept in a new
	 * BIOSInfo as raw text. A null reply becomes IPMITimeoutException naming the configured IP;
	 * any other code goes through ccode2Exception. A parse failure prints the reply as text, then
	 * throws IPMIException.
	 */
	public BIOSInfo getBIOSInfo(int size)  throws Exception  {
		byte[] imageSizeByteArray = new byte[4];
		ByteUtility.intTo4Bytes(imageSizeByteArray, 0, size);
		IPMIMessage resMessage = getBIOSInfoCommand(imageSizeByteArray);
		if(resMessage!=null){
			if(resMessage.completionCode == 0x00){
				BIOSInfo biosInfo = new BIOSInfo();
				try {
					biosInfo.fromRawToGetBIOSInfo(resMessage.data);
				} catch (Exception ex) {
					mout.println("Value =" +new String(resMessage.data));
					throw new IPMIException(resMessage, "BIOS info parsing error");
				}
				return biosInfo;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("\nNetwork connect failed after retry connect");
			sb.append("\nCan't connect to "+((RMCPPlus) (ipmiInterface)).config.getIp());
			throw new IPMITimeoutException(sb.toString());
		}
	}
	  
	/**
	 * id receives reply bytes 0–1 and maxChunkSize bytes 2–5, so a reply shorter than six bytes
	 * makes arraycopy throw. A null reply becomes an IPMIException that carries a null message,
	 * which is why callers test getIPMIMessage() for null before reading its completion code.
	 */
	public Reservation startBIOSUpgrade(int imageSize) throws IPMIException {
		byte[] imageSizeByteArray = new byte[4];
		ByteUtility.intTo4Bytes(imageSizeByteArray, 0, imageSize);
		IPMIMessage resMessage = startBIOSUpgradeCommand(imageSizeByteArray);
		if(resMessage!=null){
			if(resMessage.completionCode == 0x00){
				Reservation r = new Reservation();
				System.arraycopy(resMessage.data, 0, r.id, 0, 2);
				System.arraycopy(resMessage.data, 2, r.maxChunkSize, 0, 4);
				return r;
			} 
			throw ccode2Exception(resMessage);
		} else {
			throw new IPMIException(resMessage, "Call startBIOSUpgradeCommand failed");
		}
	}
	  
	/**
	 * Returns normally only on code 0x00; other codes are printed in hex and rethrown through
	 * ccode2Exception, and a null reply becomes IPMITimeoutException naming the target IP.
	 */
	public void uploadBIOS(byte[] reservationID, byte[] offset, byte[] chunk)  throws Exception {
		IPMIMessage resMessage = uploadBIOSCommand(reservationID, offset, chunk);
		if(resMessage!=null){
			if(resMessage.completionCode == 0x00){
			} else {
				mout.println("completion code = "+ ByteUtility.byteToHex(resMessage.completionCode));
				throw ccode2Exception(resMessage);
			}
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("\nNetwork connect failed after retry connect");
			sb.append("\nCan't connect to "+((RMCPPlus) (ipmiInterface)).config.getIp());
			throw new IPMITimeoutException(sb.toString());
		}
	}	
	
	/**
	 * Codes 0x80, 0x81, 0x82 and 0x84 become an IPMIException with a short text; any other
	 * non-zero code goes through ccode2Exception, and a null reply gets the generic failure.
	 */
	public void flashBIOS(byte[] reservationID, int optionFlag)  throws Exception {
		byte[] flagByteArray = new byte[4];
		ByteUtility.intTo4Bytes(flagByteArray, 0, optionFlag);
		IPMIMessage resMessage = flashBIOSCommand(reservationID, flagByteArray);
		if(resMessage!=null){
			if(resMessage.completionCode == 0x00){
			} else {
				String errorMessage;
				switch (resMessage.completionCode) {
				case (byte)0x80:
					errorMessage = "upload incomplete";
					break;
				case (byte)0x81:
					errorMessage = "bad CRC";
					break;
				case (byte)0x82:
					errorMessage = "firmware invalid";
					break;
				case (byte)0x84:
					errorMessage = "upgrade failed";
					break;
				default:
					throw ccode2Exception(resMessage);
				}
				throw new IPMIException(errorMessage);
				
			}
		} else {
			throw new IPMIException(resMessage, "Call flashBIOSCommand failed");
		}
	}	

	/**
	 * Prints the failing completion code in hex before rethrowing it; a null reply becomes
	 * IPMITimeoutException naming the target IP, as in uploadBIOS.
	 */
	public void cancelBIOSUpgrade(byte[] reservationID) throws Exception {
		IPMIMessage resMessage = cancelBIOSUpgradeCommand(reservationID);
		if(resMessage!=null){
			if(resMessage.completionCode == 0x00){
			} else {
				mout.println(ByteUtility.byteToHex(resMessage.completionCode));
				throw ccode2Exception(resMessage);
			}
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("\nNetwork connect failed after retry connect");
			sb.append("\nCan't connect to "+((RMCPPlus) (ipmiInterface)).config.getIp());
			throw new IPMITimeoutException(sb.toString());
		}
	}	

	
	
	/**
	 * Codes 0x00, 0xC5 and 0xD5 to the zero-ID cancel probe count as supported; any other code, or
	 * no reply at all, returns false instead of throwing.
	 */
	public boolean checkIfSupportBIOSUpdate() throws IPMIException{
		byte[] empty = {0x0, 0x0};
		IPMIMessage resMessage = cancelBIOSUpgradeCommand(empty);
		if(resMessage!=null){
			if((resMessage.completionCode == 0x00) || 
			   (resMessage.completionCode == (byte)0xC5) || 
			   (resMessage.completionCode == (byte)0xD5)	){
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	} 
	
	/**
	 * Returns false only when a reply has code 0x00 and first data byte 0x01; every other outcome,
	 * including no reply after all retries, counts as not activated.
	 */
	public boolean checkIfProductNotActivated() throws IPMIException{		
		IPMIMessage resMessage = null;
		int count = 0;
		
		// The post-increment test allows up to six sends: after each null reply count is compared
		// and then raised, and the loop stops once the compared value is 5 or a reply arrives.
		do{
			resMessage = checkProductKey();
		} while (count++ !=5 && resMessage == null);
		
		if (resMessage != null){
			if (resMessage.completionCode == 0x00) {
				if(resMessage.data[0] == 0x01){
					return false;	//product key is active
				} else {
					return true;
				}					
			} else {
				return true;
			}
		} else {
			return true;
		}
	} 	

	/**
	 * Sense is the reverse of checkIfProductNotActivated. Codes 0xC1 and 0xD5, or no reply after
	 * up to six sends, mean not activated; any other code, error codes included, means activated.
	 */
	public boolean checkIfOOBProductActivated() throws IPMIException{		
		IPMIMessage resMessage = null;
		int count = 0;
		
		do{
			resMessage = checkOOBProductKey();
		} while (count++ !=5 && resMessage == null);
		
		if (resMessage != null){
			if ((resMessage.completionCode == (byte)0xC1) || (resMessage.completionCode == (byte)0xD5)) {
				return false;			
			} else {
				return true;
			}
		} else {
			return false;
		}
	} 	

	/**
	 * Code 0x00 returns quietly, other codes go through ccode2Exception, and a null reply becomes
	 * an IPMIException carrying a null message.
	 */
	public void finalizeBIOSUpgrade(byte[] reservationID)  throws Exception {
		IPMIMessage resMessage = finalizeBIOSUpgradeCommand(reservationID);
		if(resMessage!=null){
			if(resMessage.completionCode == 0x00){
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call finalizeBIOSUpgradeCommand failed");
		}
	}	
	
	/*******************************
	 * @return
	 * progress index
	 * @throws Exception
	 */
	public byte getBIOSUpdateProgress(byte[] reservationID)  throws Exception {
		// Code 0x00 returns the first data byte as the progress value, and flashBIOS polls until
		// it equals 100. A null reply becomes IPMITimeoutException, which the callers rethrow
		// without sending a cancel.
		IPMIMessage resMessage = getBIOSUpdateProgressCommand(reservationID);
		
		if(resMessage!=null){
			if(resMessage.completionCode == 0x00){
				return resMessage.data[0];
			} else {
				// With code 0x80 the first data byte selects a detail text; detail bytes without a
				// case, and every other code, go through ccode2Exception.
				if(resMessage.completionCode == (byte)0x80){
					String errorMessage;
					
					switch (resMessage.data[0]) {
					case 0x01:
						errorMessage = "BIOS upload failed";
						break;
					case 0x02:
						errorMessage = "BIOS FV header not found";
						break;
					case 0x03:
						errorMessage = "BIOS FIS not found";
						break;
					case 0x04:
						errorMessage = "This update package is not compatible with your system configuration";
						break;
					case 0x05:
						errorMessage = "This update package is not compatible with your system configuration";
						break;
					case 0x06:
						errorMessage = "BIOS size is abnormal";
						break;
					case 0x07:
						errorMessage = "BIOS update failed";					
						break;
					case 0x0B:
						errorMessage = "Update BIOS timeout";
						break;
					case 0x0C:
						errorMessage = "BIOS length mismatch";
						break;
					case 0x0D:
						errorMessage = "BIOS boundary not found";
						break;
					case 0x0E:
						errorMessage = "Failed to enter ME recovery mode";
						break;
					case 0x0F:
						errorMessage = "Failed to enter ME operational mode";
						break;
					case 0x10:
						errorMessage = "Update package verification failed";
						break;
					case 0x11:
						errorMessage = "The BIOS image cannot support the currently installed CPU";
						break;
					default:
						throw ccode2Exception(resMessage);
					}
					throw new IPMIException(errorMessage);
				} else {
					throw ccode2Exception(resMessage);
				}
			}
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("\nNetwork connect failed after retry connect");
			sb.append("\nCan't connect to "+((RMCPPlus) (ipmiInterface)).config.getIp());
			throw new IPMITimeoutException(resMessage, sb.toString());
		}
	}	
	
	
	
	
	public void biosUpdatePrepare() throws Exception{
		IPMIMessage resMessage = biosUpdatePrepareCommand();
		if(resMessage!=null){
			// Masking turns the signed byte into 0–255 so it can be compared with the int 0xFF;
			// the raw byte would be -1.
			int cCode = resMessage.completionCode & 0xFF;
			if(resMessage.completionCode == 0x00){
				return;
			} else {
				// Code 0xFF only prints the wait notice and then falls through to the generic
				// IPMIException below, the same one a null reply reaches, so this method returns
				// only on 0x00.
				if (cCode == 0xFF){
					mout.println("\nPlease wait a few minutes, other user is updating.");
				} else {
					throw ccode2Exception(resMessage);
				}
			}
		}
		throw new IPMIException(resMessage, "Call BIOSUpdatePrepare failed");
	}
	
	/**
	 * true only for code 0x00 with first byte 0x01; a 0x00 reply with any other first byte means
	 * not done yet, and the flash flows keep polling once a second.
	 */
	public boolean biosUpdatePrepareDone() throws Exception{
		IPMIMessage resMessage = biosUpdatePrepareDoneCommand();
		if(resMessage!=null){
			if(resMessage.completionCode == 0x00){
				if(resMessage.data[0] == 0x01){
					return true;
				} else {
					return false;
				}
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call BIOSUpdatePrepare failed");
		}
	}
	
	/**
	 * First byte 0x00 gives true and 0x01 gives false; any other first byte falls through to the
	 * IPMIException after the if, the same one a null reply reaches.
	 */
	public boolean biosSetProductKey(byte[] productKey) throws Exception{
		IPMIMessage resMessage = biosSetProductKeyCommand(productKey);
		if(resMessage!=null){
			
			if(resMessage.completionCode == 0x00){
				if(resMessage.data[0] == 0x00){
					return true;
				} else if (resMessage.data[0] == 0x01){
					return false;
				}
					
			} else {
				throw ccode2Exception(resMessage);
			}
		} 
			throw new IPMIException(resMessage, "Call BIOSUpdatePrepare failed");
	
	}	
	
	/**
	 * Only bit 0x04 of the first reply byte matters: 0x05 means supported, 0x03 means not.
	 */
	public boolean  ifMultiSessionUploadSupported() throws Exception{
		IPMIMessage resMessage = getBIOSOOBCapabilityCommand();
		if(resMessage!=null){
			if(resMessage.completionCode == 0x00){
				if((resMessage.data[0] & 0x04) == 0x04){
					return true;
				} else {
					return false;
				}
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call getBIOSOOBCapabilityCommand failed");
		}
	}
	
	/**
	 * Only a 10-byte reply is decoded; other lengths and null replies fall through to the
	 * IPMIException at the end.
	 */
	public String getBIOSVersionForAMIX9AndSystemIsOn() throws Exception{
		IPMIMessage resMessage = getBIOSVersionForAMIX9AndSystemIsOnCommand();
		
		if(resMessage!=null){
			
			if(resMessage.completionCode != 0x00){
				throw ccode2Exception(resMessage);
			}
			if(resMessage.data.length == 10){
				// Text is the hex of byte 3, then byte 2, then the date as byte 5 / byte 4 (each
				// padded with a leading zero below 10) / year from byte 7 high and byte 6 low;
				// bytes 4–7 of 0x0C, 0x02, 0xDE, 0x07 give 02/12/2014.
				String ver = ByteUtility.byteToHex(resMessage.data[3]) + 
							 ByteUtility.byteToHex(resMessage.data[2]) +
							 " BIOS Date: " + (resMessage.data[5] < 10 ? "0" + resMessage.data[5] : resMessage.data[5])  +"/"+ (resMessage.data[4] < 10 ? "0" + resMessage.data[4] : resMessage.data[4])  +"/"+ (((resMessage.data[7]<<8) + (resMessage.data[6] & 0xFF)))
							 ;
				return ver;	
			} 
		}
		throw new IPMIException(resMessage, "Call getBIOSOOBCapabilityCommand failed");
	}
	
	private void API____________(){}

	  /**
	   * Returns on code 0x00; other codes go through ccode2Exception, and a null reply becomes
	   * IPMITimeoutException with no text.
	   */
	  public void pchReset()  throws Exception {
		IPMIMessage resMessage = pchResetCommand();
		if(resMessage!=null){
			if(resMessage.completionCode == 0x00){
				return;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMITimeoutException();
		}
	}
	
	/**
	 * Earlier single-session flow that throws on every failure. The order below matters: the
	 * reservation from startBIOSUpgrade must exist before upload, upload must finish before flash,
	 * and finalize runs only after progress reaches 100.
	 */
	public boolean flashBIOS(int chunkSizeParam, int optionFlag, String firmwareFilename) throws Exception{
		int chunkSize = 0;
		int totalRead = 0;
		int readCount = 0;
		File firmware;
		Reservation reservation;
		
		long start;
		long firstStart;
	
		firmware = new File(firmwareFilename);
		start = System.currentTimeMillis();
		firstStart=start; 
		
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(this.getIPMIInterface());
		IPMIOEMCommand ipmiOEMCommand= new IPMIOEMCommand(this.getIPMIInterface());
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(this.getIPMIInterface());
		IPMIBMCFileCommand powerStatusInfo = new IPMIBMCFileCommand(this.getIPMIInterface());
		
		// The GUID is read once, up front; it is used only to decide whether the prepare step
		// runs.
		byte[] guid = ipmiMessagingCommand.getSystemGUID();
		
		// Prepare and its polling run only when the power status reads 1 and the GUID passes
		// isAMIX9GUID; otherwise the flow goes straight to the image checks.
		if(powerStatusInfo.getPowerStatus() == 1){
			if(IPMIMessagingCommand.isAMIX9GUID(guid)){
				int count =0;
				mout.print("System is On. Preparing BIOS update procedure ...");
				biosUpdatePrepare();
				
				// Polls once a second; the check throws when count reaches 30, so the wait is
				// bounded at about 30 seconds.
				while ( biosUpdatePrepareDone() == false ){
					if(count++ == 30){
						throw new Exception("BIOS prepare timeout ");
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
					mout.print(".");
				}
				mout.println("Done");
			}
		}
		
		mout.println("===============");
		mout.println("BIOS Image info");
		mout.println("===============");
		// Parses the file with the default 8192-byte window and board ID offset 8; a null result,
		// meaning no $FID block was found, stops the flow before any upgrade request is sent.
		BIOSInfo biosFileInfo = checkBIOSImage(firmwareFilename);
		if(biosFileInfo!=null){
			
			mout.println(biosFileInfo.toStringFromBIOSImage());
			// The BMC product ID must match the board ID decoded from the image in both bytes, or
			// the update is refused with both IDs shown in hex.
			byte[] boardIDfromBMC = ipmiOEMCommand.getProductID();
			// check boardID
			if(!(boardIDfromBMC[0] == biosFileInfo.boardID[0] && boardIDfromBMC[1] == biosFileInfo.boardID[1])){
				String fileBIOSID = ByteUtility.bytesToHex(biosFileInfo.boardID);
				String bmcBIOSID = ByteUtility.bytesToHex(boardIDfromBMC);
				throw new Exception("BIOS File invalid (Board ID mismatch. ("+fileBIOSID+")("+bmcBIOSID+"))");
			}
		} else {
			throw new Exception("BIOS File invalid");
		}
		
		mout.println("");
		mout.println("=============");
		mout.println("BIOS ROM info");
		mout.println("=============");
		start = System.currentTimeMillis();
		BIOSInfo biosInfo = null;
		
		
		// An IPMIException stops the flow with its completion code in hex; any other exception is
		// swallowed and biosInfo stays null, since this flow only prints the ROM info.
		try{
			biosInfo = getBIOSInfo((int)biosFileInfo.fileSize);
			mout.println(biosInfo.toStringFromBMC());
		} catch (IPMIException ex){
			throw new Exception("Get BIOS Info failed ("+ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+"h)");
		} catch (Exception ex) {
			biosInfo = null;
		}	
		
		start = System.currentTimeMillis();
		// The size comes from the file itself, not from the parsed fileSize, and is cast to int
		// for the 4-byte size field.
		long fileSize = firmware.length();
	
		try{
			reservation = startBIOSUpgrade((int)fileSize);
			// chunkSize is assigned only after the reservation is granted, so the upload buffer is
			// chunkSizeParam bytes long.
			chunkSize = chunkSizeParam;
		} catch (IPMIException ex){
			throw new Exception("Start BIOS upgrade error" + (ex.getIPMIMessage() == null ? "" : "("+ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+"h)"));
		}
		byte[] chunk = new byte[chunkSize];
	
		mout.println("");
		mout.println("====================");
		mout.println("Uploading BIOS image");
		mout.println("====================");
		mout.print("Progress:|");
	
		start = System.currentTimeMillis();
		RandomAccessFile raf = new RandomAccessFile(firmware, "r");
		int currentProgress = 0;
		int lastProgress=0;
		// The offset sent with each chunk is totalRead before that chunk; with 1024-byte chunks
		// the offsets are 0, 1024, 2048 and so on.
		while((readCount = raf.read(chunk,0,chunk.length))!=-1){
			byte[] currentChunk = new byte[4];
			ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);
			
			// A short read, which happens at the end of the file, is copied into an array of
			// exactly readCount bytes so no stale bytes are sent; the next read then returns -1
			// and ends the loop.
			if(readCount!=chunkSize){
				byte[] lastChunk = new byte[readCount];
				System.arraycopy(chunk, 0, lastChunk, 0, readCount);
				chunk = lastChunk;
			}
			try{
				uploadBIOS(reservation.id, currentChunk, chunk);
				
			} catch (IPMITimeoutException ex){
				throw ex; 
			} catch (IPMIException ex){
				this.cancelBIOSUpgrade(reservation.id);
				throw new Exception("Upload firmware error. location = "+ totalRead + "("+ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+"h)");
			}
			totalRead += readCount;
			// 100L makes the product long, since totalRead*100 in int would overflow for files
			// above about 21 MB.
			currentProgress = (int)(totalRead*100L/firmware.length());
			if(currentProgress > lastProgress){
				// Only even percentages print a mark, so a full upload prints at most 50 marks; a
				// single chunk that jumps over an even percentage prints none for it.
				if(currentProgress % 2 == 0){
					mout.print(">");
				}
				lastProgress = currentProgress;
			}
		}
		raf.close();
	
		mout.println("| 100%");
	
		printTimeString("Upload Time", System.currentTimeMillis() - start);
		
		mout.println("");
		mout.println("=============");
		mout.println("Updating BIOS");
		mout.println("=============");
		mout.print("Progress:|");
		
		start = System.currentTimeMillis();
		try{
			// A flash failure cancels the reservation and rethrows only the message text.
			flashBIOS(reservation.id, optionFlag);
		} catch(Exception ex){
			this.cancelBIOSUpgrade(reservation.id);
			throw new Exception(ex.getMessage());
		}
		
		int progIndex = 0;
		int count = 0;
		// The loop has no upper bound; it ends only when the reported value equals exactly 100 or
		// an exception leaves it.
		while(progIndex!=100){
			try{
				progIndex = getBIOSUpdateProgress(reservation.id);
			} catch (IPMITimeoutException ex) {
				throw ex; 
			} catch(Exception ex){
				this.cancelBIOSUpgrade(reservation.id);
				throw new Exception(ex.getMessage());
			}
			
			// Prints one mark for each even value between the old and new progress; count 3 and
			// progIndex 8 cover 3 to 7 and print marks for 4 and 6.
			if (progIndex > count){
				for(int i=0; i < progIndex-count; i++){
					if((i+count) % 2 == 0){
						mout.print(">");
					}
				}
				count = progIndex;
			}
			Thread.sleep(1000);
		}
		mout.println("| 100%");
		printTimeString("Update Time", System.currentTimeMillis() - start);
		
		start = System.currentTimeMillis();
		try{
			// Finalize failures also cancel the reservation before rethrowing the message text.
			finalizeBIOSUpgrade(reservation.id);
			
		} catch(Exception ex){
			this.cancelBIOSUpgrade(reservation.id);
			throw new Exception(ex.getMessage());
		}

		mout.println("Done");
		printTimeString("Total Elapse Time", System.currentTimeMillis() - firstStart);
		
		return true;
	}

	
	/**
	 * Returns true for three fixed product ID byte pairs and false for any other ID or a null one;
	 * flashBIOSNew passes the result to checkBIOSImage, where it selects board ID offset 7 instead
	 * of 8.
	 */
	public boolean isX9Q(){
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(this.getIPMIInterface());
		byte[] boardIDfromBMC = ipmiOEMCommand.getProductID();
		
		if(boardIDfromBMC!=null){
			if(boardIDfromBMC[0] == 0x07 && boardIDfromBMC[1] == 0x07 ){
				return true;
			} else if (boardIDfromBMC[0] == 0x0F && boardIDfromBMC[1] == 0x07 ){
				return true;
			} else if (boardIDfromBMC[0] == 0x67 && boardIDfromBMC[1] == 0x06 ){
				return true;
			}
		}
		return false;
	}
	/**
	 * Shown in place of the parsed model name only when flashBIOSNew runs without the board ID
	 * check.
	 */
	public String replacedModelName = null;
	
	/**
	 * Extended flow. sessions above 1 switches to a parallel upload; reboot power-cycles the host
	 * afterwards; ignoreBiosInfo skips the ROM info and same-version check and turns
	 * setMERecoveryRetry off around the update; setPCHReset replaces the rollback guard with a PCH
	 * reset after flashing; checkboardID enables the board match; delayAfterUpdate adds a final
	 * wait in seconds. Most refusals print a message and return false instead of throwing.
	 */
	public boolean flashBIOSNew(
			int chunkSizeParam, 
			int optionFlag, 
			String firmwareFilename, 
			int sessions, 
			boolean reboot,
			boolean ignoreBiosInfo,
			boolean setPCHReset,
			boolean checkboardID,
			boolean checkEqualVersion,
			int delayAfterUpdate) throws Exception{
		int chunkSize = 0;
		int totalRead = 0;
		int readCount = 0;
		long start;
		long firstStart;
		File firmware;
		Reservation reservation;
		
		firmware = new File(firmwareFilename);
		start = System.currentTimeMillis();
		firstStart=start; 
		
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(this.getIPMIInterface());
		IPMIOEMCommand ipmiOEMCommand= new IPMIOEMCommand(this.getIPMIInterface());
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(this.getIPMIInterface());
		IPMIBMCFileCommand powerStatusInfo = new IPMIBMCFileCommand(this.getIPMIInterface());
		
		byte[] guid = ipmiMessagingCommand.getSystemGUID();
		
		// Bridged requests go to address 0x2C on channel 0; ipmiNM20Command, built on this bridge,
		// is used only by the rollback guard to read a firmware revision.
		IPMB ipmb = new IPMB(this.getIPMIInterface());
		ipmb.setAddress((byte)0x2C);
		ipmb.setChannel((byte)0x00);
		ipmb.setIpmbType(0);
		IPMINM20Command ipmiNM20Command = new IPMINM20Command(ipmb);
	
		if(powerStatusInfo.getPowerStatus() == 1){
			if(IPMIMessagingCommand.isAMIX9GUID(guid)){
				int count =0;
				mout.print("System is On. Preparing BIOS update procedure ...");
				// A refused prepare returns false here, and the done poll allows 120 checks, about
				// two minutes.
				try{
					biosUpdatePrepare();
				} catch (IPMIException ex) {
					return false;
				}
				while ( biosUpdatePrepareDone() == false ){
					if(count++ == 120){
						throw new Exception("BIOS prepare timeout ");
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
					mout.print(".");
				}
				mout.println("Done");
			}
		}
		
		mout.println("===============");
		mout.println("BIOS Image info");
		mout.println("===============");
		BIOSInfo biosFileInfo;
		try{
			// The first parse uses an 8192-byte window and the board ID offset chosen by isX9Q; an
			// exception ends the flow with false.
			biosFileInfo = checkBIOSImage(firmwareFilename, isX9Q(), 8192);			
		} catch (Exception ex){
			mout.println("BIOS File invalid");
			return false;
		}
		
		// When no $FID block is found, the parse is retried with a 10240-byte window, which moves
		// the chunk boundaries. An exception on this retry only prints, and the null result then
		// reaches the final else branch.
		if(biosFileInfo == null){
			try{
				biosFileInfo = checkBIOSImage(firmwareFilename, isX9Q(), 10240);			
			} catch(Exception ex){
				mout.println("BIOS File invalid");
			}	
		}
		
		if(biosFileInfo!=null){
			
			// The replaced model name is shown only when the board ID check is off and a name is
			// set.
			if(checkboardID || replacedModelName == null){
				mout.println(biosFileInfo.toStringFromBIOSImage());
			} else {
				mout.println(biosFileInfo.toStringFromBIOSImage(replacedModelName));
			}
			
			if(checkboardID){
				byte[] boardIDfromBMC = ipmiOEMCommand.getProductID();
				// check boardID
				if(!(boardIDfromBMC[0] == biosFileInfo.boardID[0] && boardIDfromBMC[1] == biosFileInfo.boardID[1])){
					String fileBIOSID = ByteUtility.bytesToHex(biosFileInfo.boardID);
					String bmcBIOSID = ByteUtility.bytesToHex(boardIDfromBMC);
					throw new IPMIException("BIOS File invalid (Board ID mismatch. ("+fileBIOSID+")("+bmcBIOSID+"))");
				}
			}
			
			// The rollback guard runs only without setPCHReset and with option bit 0x02 set; a
			// failure to read the CPU ID skips it entirely.
			if(!setPCHReset){
				if ((optionFlag & 0x02) == 0x02 ){
					// check if SPS versions is 4.1.0 or later
					try{
						byte[] CPUID = ipmiOEMCommand.getCPUID();
						// Only when the CPUID bytes carry these bit masks is the firmware revision
						// compared; whether byte 1 also carries all of 0x55 picks a major.minor
						// comparison or one that also looks at the auxiliary digits.
						if (((CPUID[3] & 0x05) == 0x05) && ((CPUID[2] & 0x06) == 0x06) && ((CPUID[1] & 0x50) == 0x50)){
							if ((((CPUID[1] & 0x55) == 0x55))){
								try{
									DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
									// major is revision byte 1 without its top bit, and minor is
									// the high nibble of revision byte 2; bytes 0x04 and 0x10 give
									// 4.1.
									int major = (byte)(deviceID.getFirmwareRevision1() & 0x7F);
									int minor = (byte)((deviceID.getFirmwareRevision2() & 0xF0) >> 4);
									if ((major == 4) && (minor >= 1)){
										if((biosFileInfo.MEMajorVersion == 4) && (biosFileInfo.MEMinorVersion == 0)){
											mout.println("Current SPS version can not be rolled back");
											return false;
										}
									}
								} catch (IPMIException ex){
									mout.println("Current ME version can not be retrieved. Ignore and proceed update.");
								}
							} else {
								try{
									DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
									int major = (byte)(deviceID.getFirmwareRevision1() & 0x7F);
									int minor = (byte)((deviceID.getFirmwareRevision2() & 0xF0) >> 4);
									int aux1 = (byte)(deviceID.getFirmwareRevision2() & 0x0F);
									// aux1 is the low nibble of revision byte 2, and aux2 reads
									// three decimal digits from nibbles of auxiliary bytes 1 and
									// 2; bytes 0x29 and 0x40 give 2*100 + 9*10 + 4 = 294.
									int aux2 = ((byte)((deviceID.getAuxiliaryFirmwareRevisionInfo()[1]&0xFF) >> 4))*100 + 
											   ((byte)(deviceID.getAuxiliaryFirmwareRevisionInfo()[1]&0x0F))*10 + 
											   ((byte)((deviceID.getAuxiliaryFirmwareRevisionInfo()[2]&0xFF) >> 4)); 
									
									if ((major == 4) && ((minor >= 1) || (minor == 0 && (aux1 > 4 || (aux1 == 4 && aux2 > 294))))){
										if((biosFileInfo.MEMajorVersion == 4) && ((biosFileInfo.MEMinorVersion == 0) && ((biosFileInfo.MEAuxiliaryVersion1 == 4 && biosFileInfo.MEAuxiliaryVersion2 <= 294)||(biosFileInfo.MEAuxiliaryVersion1 < 4)))){
											mout.println("Current SPS version can not be rolled back");
											return false;
										}
									}
								} catch (IPMIException ex){
									mout.println("Current ME version can not be retrieved. Ignore and proceed update.");
								}
							}				
						}
					} catch (IPMIException e) {
						// CPU ID could not be read; skip the rollback check
					}			
				}
			}
			
			// Failure to turn the retry off is ignored; it is turned back on after finalize.
			if(ignoreBiosInfo){
				try{
					ipmiOEMCommand.setMERecoveryRetry(false);
				} catch (IPMIException e){
				}
			}
			
			if(ignoreBiosInfo){
				// skip get bios info
			} else {
			
				mout.println("");
				mout.println("=============");
				mout.println("BIOS ROM info");
				mout.println("=============");
				start = System.currentTimeMillis();
				BIOSInfo biosInfo = null;
				
				// A timeout is rethrown. Any other IPMIException is taken as a concurrent update
				// and returns false. Other exceptions are rethrown with the message text only.
				try{
					biosInfo = getBIOSInfo((int)biosFileInfo.fileSize);
					mout.println(biosInfo.toStringFromBMC());
				} catch (IPMITimeoutException ex) {
					throw ex;
				} catch (IPMIException ex){
					mout.println("Please wait a few minutes, other user is updating.");
					return false;
				} catch (Exception ex) {
					throw new Exception(ex.getMessage());
				}
				
				// With checkEqualVersion, matching dates end the flow with true before any
				// reservation is taken or anything is uploaded.
				boolean isSameVersion = compareDateForBIOSImageAndBIOSRom(biosFileInfo, biosInfo);
				if(checkEqualVersion && isSameVersion){
					mout.println("\nThe BIOS version is equal to BIOS file. Ignore update");
					return true;
				}
			}		
			
			start = System.currentTimeMillis();
			long fileSize = firmware.length();
		
			try{
				reservation = startBIOSUpgrade((int)fileSize);
				chunkSize = chunkSizeParam;
			} catch (IPMIException ex){
				// A refused reservation prints a notice, adding the completion code only when the
				// exception carries a message, and returns false.
				mout.println("Previous BIOS update still in progress, please wait for few minutes before retrying." + (ex.getIPMIMessage() == null ? "" : " ("+ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+"h)"));
				return false;
			}
			byte[] chunk = new byte[chunkSize];
		
			mout.println("");
			mout.println("====================");
			mout.println("Uploading BIOS image");
			mout.println("====================");
			
			
			
			// if session > 1 
			if(sessions > 1){
				
				// Multi-Session Upload
				MultiSessionSize sessionSize = MultiSessionSize.SESSION_1;
				// Counts other than 2, 4, 8, 16 and 32, such as 3, fall back to SESSION_1 and
				// still go through MultiSessionTaskManager with one worker.
				if (sessions == 2){
					sessionSize = MultiSessionSize.SESSION_2;	
				} else if (sessions == 4){
					sessionSize = MultiSessionSize.SESSION_4;
				} else if (sessions == 8){
					sessionSize = MultiSessionSize.SESSION_8;
				} else if (sessions == 16){
					sessionSize = MultiSessionSize.SESSION_16;
				} else if (sessions == 32){
					sessionSize = MultiSessionSize.SESSION_32;
				} else {
					sessionSize = MultiSessionSize.SESSION_1;
				}
				
				// Each worker opens its own session from this same config; this branch uploads in
				// fixed 1024-byte chunks regardless of chunkSizeParam.
				IPMIInterfaceConfig ipmiInterfaceConfig = ((RMCPPlus) (ipmiInterface)).config;
				MultiSessionTaskManager mSessionTaskManager =
						new MultiSessionTaskManager(sessionSize, firmwareFilename, 1024, reservation.id, ipmiInterfaceConfig);;
				mSessionTaskManager.multiSessionUpload();
				
			} else {
				// Single Session Upload
				mout.print("Progress:|");
				start = System.currentTimeMillis();
				
				RandomAccessFile raf = new RandomAccessFile(firmware, "r");
				int currentProgress = 0;
				int lastProgress=0;
				while((readCount = raf.read(chunk,0,chunk.length))!=-1){
					
					byte[] currentChunk = new byte[4];
					ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);
					
					if(readCount!=chunkSize){
						byte[] lastChunk = new byte[readCount];
						System.arraycopy(chunk, 0, lastChunk, 0, readCount);
						chunk = lastChunk;
					}
					try{
						// Same offset and short-read handling as in flashBIOS; here any
						// IPMIException cancels the reservation before the error is reported.
						uploadBIOS(reservation.id, currentChunk, chunk);
						
					} catch (IPMIException ex){
						this.cancelBIOSUpgrade(reservation.id);
						throw new Exception("Upload firmware error. location = "+ totalRead + "("+ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+"h)");
					}
					totalRead += readCount;
					currentProgress = (int)(totalRead*100L/firmware.length());
					if(currentProgress > lastProgress){
						if(currentProgress % 2 == 0){
							mout.print(">");
						}
						lastProgress = currentProgress;
					}
				}
				raf.close();
			
				mout.println("| 100%");
				
				printTimeString("Upload Time", System.currentTimeMillis() - start);
			// End - Single Session Upload
			}	
			
			mout.println("");
			mout.println("=============");
			mout.println("Updating BIOS");
			mout.println("=============");
			mout.print("Progress:|");
			
			start = System.currentTimeMillis();
			try{
				flashBIOS(reservation.id, optionFlag);
			} catch(Exception ex){
				this.cancelBIOSUpgrade(reservation.id);
				throw new Exception(ex.getMessage());
			}
			
			int progIndex = 0;
			int count = 0;
			while(progIndex!=100){
				try{
					progIndex = getBIOSUpdateProgress(reservation.id);
				} catch (IPMITimeoutException ex) {
					throw ex; 
				} catch(Exception ex){
					// A failing cancel is swallowed so that the original progress error is the one
					// reported.
					try{
						this.cancelBIOSUpgrade(reservation.id);
					} catch (Exception e){
						// ignore
					}
					throw new Exception(ex.getMessage());
				}
				
				if (progIndex > count){
					for(int i=0; i < progIndex-count; i++){
						if((i+count) % 2 == 0){
							mout.print(">");
						}
					}
					count = progIndex;
				}
				Thread.sleep(1000);
			}
			mout.println("| 100%");
			printTimeString("Update Time", System.currentTimeMillis() - start);
			
			start = System.currentTimeMillis();
			try{
				finalizeBIOSUpgrade(reservation.id);
			} catch(Exception ex){
				this.cancelBIOSUpgrade(reservation.id);
				throw new Exception(ex.getMessage());
			}
	
			printTimeString("Total Elapse Time", System.currentTimeMillis() - firstStart);

			if(ignoreBiosInfo){
				try{
					ipmiOEMCommand.setMERecoveryRetry(true);
				} catch (IPMIException e){
				}
			}
			
			// The PCH reset is sent only with option bit 0x02 set, and any failure is ignored.
			if(setPCHReset){
				if ((optionFlag & 0x02) == 0x02)
				try{
					// after flash bios set pch reset if set setPCHReset
					pchReset();
				} catch (Exception ex){
					// ignore
				}
			}
			
			if(reboot){
				mout.println("");
				mout.println("====================================");
				mout.println("Reboot & check system power status");
				mout.println("====================================");
				IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(this.ipmiInterface);
				int softShutdownWaitingSecs = 300;
				int detectServerPowerUpSecs = 120;
				count=0;
				// Soft shutdown is attempted only if the host reads as on; otherwise the flow goes
				// straight to power-up.
				if(powerStatusInfo.getPowerStatus() == 1){
					ipmiChassisCommand.softShutdown();
					mout.println("Going to shutdown the system softly");
					
					mout.println("Wait "+softShutdownWaitingSecs+" seconds for soft shutdown."
							+ " If the system does not respond, it will be forced to restart automatically.");
					
					// count is raised on each test, so at most 300 one-second passes run. For the
					// first ten passes the power status is not read, then the loop ends once it
					// reads 0. Every 60th pass except the last re-sends the soft shutdown.
					while((count++ != softShutdownWaitingSecs) && 
							(count <= 10 || !(powerStatusInfo.getPowerStatus() == 0) )){
						if(count % 60 == 0 ){
							if(count != softShutdownWaitingSecs){
								mout.println();
								mout.println("Going to shutdown the system softly");
								ipmiChassisCommand.softShutdown();
							}
						} else {
							mout.print(".");
						}
						Thread.sleep(1000);
					}
					mout.println("");
				}
			
				// Still on after the wait means a forced power-down, then up to ten one-second
				// checks for off before giving up, then power-up.
				if(powerStatusInfo.getPowerStatus() == 0){
					
					ipmiChassisCommand.powerUp();
					mout.println("Going to power up the system");
				} else {
					mout.println("\nGoing to force shutdown the system");
					ipmiChassisCommand.powerDown();
			
					Thread.sleep(2000);
					int i=0;
					mout.print("Detecting system power status");
					
					while(powerStatusInfo.getPowerStatus() == 1 ){
						if(i>=10){
							throw new Exception("Can not shut down this system");
						}
						Thread.sleep(1000);
						i++;
					}
					mout.println("\nSystem power status: off");
					Thread.sleep(2000);
					mout.print("\nGoing to power up the system");
					ipmiChassisCommand.powerUp();
				}	
				
				mout.println("");
				mout.print("Detecting system power status");
				count = 0;
				// Waits for power-on for up to 120 checks, re-sending power-up on every 30th; the
				// 121st check while still off throws.
				while(powerStatusInfo.getPowerStatus() == 0 ){
					if (count++ == detectServerPowerUpSecs){
						throw new Exception("Can not turn on this system"+"\nDetect system power status timeout");
					}
					if(count % 30 == 0){
						ipmiChassisCommand.powerUp();
					}
					mout.print(".");
					Thread.sleep(1000);
				}
				mout.println("");
				mout.println("System power status: on");
			}
			
			if(delayAfterUpdate!= 0){
				mout.println("Wait "+ delayAfterUpdate +" sec(s)");
				try {
					// The delay is in seconds, converted to milliseconds in int arithmetic.
					Thread.sleep(delayAfterUpdate * 1000);
				} catch (InterruptedException ex) {
				}
			}
			mout.println("Done");
			
			return true;
		} else {
			mout.println("BIOS File invalid");
			return false;
		}
	}
	
	/**
	 * A zero duration prints nothing. The value is split by successive remainders, and minutes and
	 * seconds are printed; 125000 ms prints "2 min 5 sec(s)".
	 */
	public void printTimeString(String label,long diffMillis){
		if(diffMillis==0){
			return;
		}
		long diffDays = diffMillis / (24 * 60 * 60 * 1000);
		long leftHours = (diffMillis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
		long leftMins = ((diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000))  / (60 * 1000);
		long leftSecs = (((diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000))  % (60 * 1000)) / 1000;
		mout.println(label+": " + leftMins + " min "+leftSecs+" sec(s)");
		
	}
	
	/**
	 * Returns null on every call.
	 */
	public BIOSInfo checkBIOSInfofromBMC() throws Exception{
		return null;
	
	}
	
	
	
	/**
	 * Reads whole 8192-byte chunks from the start in the platform charset, throwing on any short
	 * read before the marker is found. When the marker appears, it takes the 10 characters after
	 * "BIOS Date" as the date, the text between the marker and "BIOS Date" as the model, and the 4
	 * characters after "Rev" as the version.
	 */
	public BIOSInfo checkBIOSImageOLD(String firmwareFilename)throws Exception{
		File firmware = new File(firmwareFilename);
		RandomAccessFile raf = new RandomAccessFile(firmware, "r");
		int count;
		int index;
		boolean result = false;
		int chunkSize=8192;
		
		for(int i=0; i < firmware.length(); i+=chunkSize){
			byte[] chunk = new byte[chunkSize];
			raf.seek(i);
			count = raf.read(chunk);
			if(count != chunkSize){
				throw new Exception("File read error");
			}
			
			String chunkString = new String(chunk);
			index  = chunkString.indexOf("Velvera");
			
			if(index!=-1){
				String biosDate = "";
				String biosVer = "";
				String model = "";
				
				if(chunkString.indexOf("BIOS Date") != -1){
					int biosDateIndex = chunkString.indexOf("BIOS Date") + "BIOS Date".length();  
					biosDate = chunkString.substring(biosDateIndex+1, biosDateIndex+1+10);
					model = chunkString.substring(index+"Velvera".length()+1, chunkString.indexOf("BIOS Date"));
				} 
				
				if(chunkString.indexOf("Rev") != -1){
					int biosVerIndex = chunkString.indexOf("Rev") + "Rev".length();  
					biosVer = chunkString.substring(biosVerIndex+1, biosVerIndex+1+4);
				} 
				
				BIOSInfo biosInfo = new BIOSInfo();
				biosInfo.ver = biosVer;
				biosInfo.date = biosDate;
				biosInfo.model = model;
				biosInfo.fileSize = firmware.length();
				raf.close();
				return biosInfo;
			}
		}
		raf.close();
		return null;
	}
	
	public BIOSInfo checkBIOSImage(String firmwareFilename) throws Exception{	
		return checkBIOSImage(firmwareFilename, false, chunkSize);
	}
	
	public BIOSInfo checkBIOSImage(String firmwareFilename, boolean isBoardOffsetShift7) throws Exception{	
		return checkBIOSImage(firmwareFilename, isBoardOffsetShift7, chunkSize);
	}
	
		
	/**
	 * Two passes over the file: a forward scan of the first half for a $FPT block, which supplies
	 * four version numbers, and a backward scan for a $FID block, which supplies the board ID,
	 * date and version. It returns null when no $FID block is found, even if the $FPT pass
	 * succeeded.
	 */
	public BIOSInfo checkBIOSImage(String firmwareFilename, boolean isBoardOffsetShift7, int chunkSize) throws Exception{	
		int boardIDOffset = 8;
		if(isBoardOffsetShift7){
			boardIDOffset = 7;
		}
		
		File firmware = new File(firmwareFilename);
		RandomAccessFile raf = new RandomAccessFile(firmware, "r");
		
		BIOSInfo biosInfo = new BIOSInfo();
		int i=0; 
		// Only offsets below half the file length are scanned; if no $FPT block is found there,
		// the four version fields stay 0.
		while(i < firmware.length()/2){
			byte[] chunkMEVersion = new byte[chunkSize];
			
			raf.seek(i);
			raf.read(chunkMEVersion);
			
			// ISO-8859-1 maps each byte to exactly one char, so string indexes equal byte offsets
			// within the chunk; a short read leaves zero bytes at the tail.
			String chunkMEVersionString = new String(chunkMEVersion, "ISO-8859-1");
			int indexFPT  = chunkMEVersionString.indexOf("$FPT");
			if (indexFPT == -1){
				i+=chunkSize;
				continue;
			}
			
			byte[] temp = new byte[2];
			// Reads four 16-bit little-endian values at offsets 24, 26, 28 and 30 past the marker.
			System.arraycopy(chunkMEVersion,indexFPT+24, temp, 0, 2);
			biosInfo.MEMajorVersion = (int)(ByteUtility.twoBytesToIntLSB(temp));
			System.arraycopy(chunkMEVersion,indexFPT+26, temp, 0, 2);
			biosInfo.MEMinorVersion = (int)(ByteUtility.twoBytesToIntLSB(temp));
			System.arraycopy(chunkMEVersion,indexFPT+28, temp, 0, 2);
			biosInfo.MEAuxiliaryVersion1 = (int)(ByteUtility.twoBytesToIntLSB(temp));
			System.arraycopy(chunkMEVersion,indexFPT+30, temp, 0, 2);
			biosInfo.MEAuxiliaryVersion2 = (int)(ByteUtility.twoBytesToIntLSB(temp));
			break;	
		}
		
		// search backwards from the end of the image for the $FID block
		for(int i1=(int)firmware.length()- chunkSize; i1 > 0; i1-=chunkSize){
			byte[] chunk = new byte[chunkSize];
			raf.seek(i1);
			int count = raf.read(chunk);
			if(count != chunkSize){
				throw new Exception("File read error");
			}
			
			String chunkString = new String(chunk, "ISO-8859-1");
			int index  = chunkString.indexOf("$FID");
			
			if (index!=-1){
				// A marker near the end of the window has its fields run past it, so the following
				// chunkSize bytes are read, the read position being just after this window, and
				// appended to make a double-length buffer.
				if(index+45 >= chunkSize){
					byte[] chunk2 = new byte[chunkSize];
					raf.read(chunk2);	
					
					byte[] chunk3 = new byte[chunkSize*2];
					System.arraycopy(chunk, 0, chunk3, 0, chunkSize);
					System.arraycopy(chunk2, 0, chunk3, chunkSize, chunkSize);
					
					chunk = chunk3;
					chunkString = new String(chunk, "ISO-8859-1");
				}
				// Four hex characters at offset 8, or 7 for the boards isX9Q matches, hold the
				// board ID; the decoded bytes are swapped before the model lookup.
				String boardIDStr = chunkString.substring(index+boardIDOffset, index+boardIDOffset+4);
				
				String boardModel = "N/A";
				byte[] boardIDBytes = new byte[]{0, 0};
				// If decoding fails, boardID stays {0, 0} and the model stays "N/A"; if only the
				// lookup fails, the swapped ID is kept with "N/A".
				try{
					boardIDBytes = ByteUtility.hexToBytes(boardIDStr);
					byte tempB = boardIDBytes[0];
					boardIDBytes[0] = boardIDBytes[1];
					boardIDBytes[1]  = tempB;
					IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
					boardModel = ipmiOEMCommand.getBoardModel(boardIDBytes);
				} catch ( Exception ex ){
					
				}
				
				
				byte[] year = new byte[2];
				byte[] majorVer = new byte[3];
				byte[] minorVer = new byte[2];
				
				// Year is two little-endian bytes at offsets 44–45, month at 46 and day at 47;
				// version digits sit at 38–40 and 41–42.
				year[0] = chunk[index+44];
				year[1] = chunk[index+45];
				byte month  = chunk[index+46];
				byte day  = chunk[index+47];
				
				majorVer[0] = chunk[index+38];
				majorVer[1] = chunk[index+39];
				majorVer[2] = chunk[index+40];
				minorVer[0] = chunk[index+41];
				minorVer[1] = chunk[index+42];
				
				// Month and day are padded below 10; year bytes 0xDE, 0x07 give (0x07 << 8) + 0xDE
				// = 2014, so month 2 and day 12 give "02/12/2014".
				String date = ""+(month < 10 ? "0" + month : month) +"/"+ (day < 10 ? "0" + day : day)  +"/"+ (((year[1]&0xFF)<<8) + (year[0]&0xFF)); 
				biosInfo.date = date;
				biosInfo.model = boardModel;
				biosInfo.fileSize = firmware.length();
				biosInfo.boardID = boardIDBytes;
				int majorInt = 0;
				// The three major characters must parse to a non-zero integer for ver to be set;
				// "002" with minor "0a" gives "2.0a", and a parse failure leaves ver null.
				try{
					majorInt = Integer.parseInt(new String(majorVer));
				}catch (Exception ex){
				}
				if (majorInt!=0){
					String minorStr = new String(minorVer);
					biosInfo.ver = ""+majorInt +"."+ minorStr;
				}
				raf.close();
				return biosInfo;
			}
		}
		raf.close();
		return null;
	}
	
	/**
	 * Picks the largest 1024-based unit not above the size; 1536 gives "1.5 KB" and 8388608 gives
	 * "8 MB", while zero or negative sizes give "0".
	 */
	public static String readableFileSize(long size) {
	    if(size <= 0) return "0";
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
	
	/**
	 * Holds both the fields parsed from an image file and the raw reply text from the BMC. It is
	 * an inner class, so instances are created through an outer object, as main_testCompareDate
	 * does.
	 */
	public class BIOSInfo {
		public long fileSize;
		public String ver;
		public String date;
		public String model;
		public byte[] boardID;
		public byte[] raw;
		
		public int MEMajorVersion;
		public int MEMinorVersion;
		public int MEAuxiliaryVersion1;
		public int MEAuxiliaryVersion2;
		
		/**
		 * The Rev line is appended only when ver is non-empty, which checkBIOSImage leaves null
		 * unless the major digits parse.
		 */
		public String toStringFromBIOSImage(){
			
			String str = "";
			str += "Date     = "+ date +"\n";
			str += "MB Type  = "+ model +"\n";
			str += "Size     = "+ readableFileSize(this.fileSize);
			
			if (ver != null && ver.length() > 0){
				str += "\nRev      = "+ ver +"\n";
			}
			
			return str;
		}
		
		/**
		 * Uses renameModel when it is non-null and non-empty, otherwise the parsed model; the Rev
		 * line is never included.
		 */
		public String toStringFromBIOSImage(String renameModel){
			
			String str = "";
			str += "Date     = "+ date +"\n";
			str += "MB Type  = "+ (((renameModel != null)&&(renameModel.length() != 0)) ?  renameModel: model) +"\n";
			str += "Size     = "+ readableFileSize(this.fileSize);
			
			return str;
		}
		
		/**
		 * Replaces NUL bytes with spaces inside raw itself, so the stored array is changed on the
		 * first call; compareDateForBIOSImageAndBIOSRom searches this text.
		 */
		public String toStringFromBMC(){
			if (raw != null){
				for(int i=0; i < raw.length; i++){
					if(raw[i]==0){
						raw[i] = 0x20;
					}
				}
			}
			return raw == null ? "" : new String(raw);
		}
		
		/**
		 * Stores the reply array as raw; the boolean it returns is false on every path, and
		 * getBIOSInfo does not read it.
		 */
		public boolean fromRawToGetBIOSInfo(byte[] raw){
			boolean result = false;
			String str = new String(raw); 
			this.raw = raw;
			return result;
		}
		
	}


	/**
	 * id is passed as the reservation ID to every later step; maxChunkSize is printed by toString
	 * as a little-endian integer.
	 */
	private class Reservation {
		byte[] id = new byte[2];
		byte[] maxChunkSize = new byte[4];
		public Reservation(){
			
		}
		public String toString(){
			String str="";
			str += "Reservation ID = "+ ByteUtility.bytesToHex(id)+"\n";
			str += "Max Chunk Size = "+ ByteUtility.fourBytesToIntByLSBFirst(maxChunkSize)+"\n";
			return str;
		}
	}	
	
	/**
	 * Returns the mean round trip in milliseconds over ten ACPI reads, so 250 ms in total gives
	 * 25; any null reply throws.
	 */
	public int speedTest() throws IPMIException{
		
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(this.getIPMIInterface());
		long start  = System.currentTimeMillis();
		for(int i =0; i < 10; i++){
			ACPIInfo acpi = ipmiGlobalCommand.getACPI();
			if(acpi==null){
				throw new IPMIException("test speed failed");
			}
		}
		
		long end = System.currentTimeMillis();
		return (int)((end - start) / 10); 
		
	}
	
	private void CLASS_X9_BIOS_UPDATE_ENTITY____________(){}

	/**
	 * Session counts accepted by MultiSessionTaskManager; flashBIOSNew maps 2, 4, 8, 16 and 32
	 * onto them.
	 */
	public enum MultiSessionSize{
	    SESSION_1,
	    SESSION_2,
	    SESSION_4,
	    SESSION_8,
	    SESSION_16,
	    SESSION_32    
	}
	
	/**
	 * Splits the image into one contiguous range per session, starts a thread per range, and
	 * monitors them from the calling thread until every range is uploaded or one reports an error.
	 */
	class MultiSessionTaskManager {
		int sessionSize = 0;
		MultiSessionSize sessionSizeEnum;
		String filename;
		int chunkSize;
		byte[] reservationID;
		IPMIInterfaceConfig ipmiInterfaceConfig;
		
		long fileSize = 0;
		long sizeToUpload = 0;
		ArrayList<UploadingTask> uploadingTasks = new ArrayList<UploadingTask>();
		
		MultiSessionTaskManager(MultiSessionSize sessionSizeEnum,
								String filename,
								int chunkSize,
								byte[] reservationID,
								IPMIInterfaceConfig ipmiInterfaceConfig){
			this.sessionSizeEnum = sessionSizeEnum;
			this.filename = filename;
			this.chunkSize = chunkSize;
			this.reservationID = reservationID;
			this.ipmiInterfaceConfig = ipmiInterfaceConfig;	
		}
		
		public void multiSessionUpload() throws Exception{
			
			int currentProgress = 0;
			int lastProgress=0;
			
			fileSize = new File(this.filename).length();
	
			//Calculation Sessions size 
			switch(sessionSizeEnum){
			case SESSION_1:
				this.sessionSize = 1;
				break;
			case SESSION_2:
				this.sessionSize = 2;
				break;
			case SESSION_4:
				this.sessionSize = 4;	
				break;
			case SESSION_8:
				this.sessionSize = 8;
				break;
			case SESSION_16:
				this.sessionSize = 16;			
				break;
			case SESSION_32:
				this.sessionSize = 32;
				break;
			}
			// Each range gets fileSize / sessionSize bytes and the last one also takes the
			// remainder; a 10-byte file over 4 sessions gives ranges of 2, 2, 2 and 4 bytes at
			// offsets 0, 2, 4 and 6.
			sizeToUpload = fileSize / this.sessionSize;
		
			for(int i = 0; i < this.sessionSize; i++){
				UploadingTask uTask = new UploadingTask(
						this.filename,
						i * this.sizeToUpload,
						(i == this.sessionSize - 1) ? fileSize - i * this.sizeToUpload : this.sizeToUpload,
						this.chunkSize,
						this.reservationID,
						this.ipmiInterfaceConfig);
		
				// Login is retried with no limit until a session controller is created; every
				// worker is logged in before any thread starts.
				boolean isLogin = false;	
				do{
					isLogin = uTask.loginBMC();
				} while(!isLogin);
				uploadingTasks.add(uTask);
			}
			
			for(int i = 0; i < this.sessionSize; i++){
				UploadingTask uTask = uploadingTasks.get(i);
				Thread t = new Thread(uTask);
				t.start();
			}
		
			boolean allDone = false;
			int allUploadLength = 0;
			long start = System.currentTimeMillis();
			
			mout.print("Progress:|");
			
			// Once a second, sums each worker's totalRead and rethrows the first stored error. The
			// loop ends only when every worker has set isDone.
			do {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
				
					allDone = true;
					allUploadLength = 0;
					for(int i = 0; i < this.sessionSize; i++){
						UploadingTask uTask = uploadingTasks.get(i);
						
						if(uTask.error != null){
							throw uTask.error;
						}
						if(!uTask.isDone){
							allDone = false;
						}
						
						allUploadLength += uTask.totalRead;
					}
					
					// Same even-percentage marks as the single-session upload, computed from the
					// summed totals.
					currentProgress = (int)(allUploadLength*100L/fileSize);
					if(currentProgress > lastProgress){
						if(currentProgress % 2 == 0){
							mout.print(">");
						}
						lastProgress = currentProgress;
					}
					// A request goes out on this object's own interface on each pass while the
					// workers upload on theirs.
					dummyCommandForKeepMainThreadSession();
			}while(!allDone);
			mout.println("| 100%");
			printTimeString("Upload Time", System.currentTimeMillis() - start);
			
		}
		
	}

	/**
	 * Sends a get-GUID request on the main interface and discards the reply.
	 */
	private void dummyCommandForKeepMainThreadSession(){
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(this.getIPMIInterface());
		ipmiMessagingCommand.getSystemGUID();
	}
	
	/**
	 * Uploads one byte range on its own session. totalRead, isDone and error are volatile because
	 * the monitoring thread reads them while this task writes them.
	 */
	class UploadingTask implements Runnable {
		public String filename;	
		public long startOffset;
		public long sizeToUpload;
		public int chunkSize;
		public byte[] reservationID;
		public IPMIInterfaceConfig ipmiInterfaceConfig;
		
		public volatile int totalRead = 0;
		
		public byte[] offset;
		public boolean isLogin;
		public volatile boolean isDone;
		public volatile Exception error;
		
		File firmware;
		ISessionController sessionController;
		IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand;
		
		UploadingTask(String filename, long startOffset, long sizeToUpload, 
					  int chunkSize, byte[] reservationID, 
					  IPMIInterfaceConfig ipmiInterfaceConfig){
			this.filename = filename;
			this.startOffset = startOffset;
			this.sizeToUpload = sizeToUpload;
			this.chunkSize = chunkSize;
			this.reservationID = reservationID;
			this.ipmiInterfaceConfig = ipmiInterfaceConfig;
			this.firmware = new File(filename);
		}

		/**
		 * Creates a fresh command object and opens a session through the factory; false means no
		 * controller was created, and the manager then retries.
		 */
		public boolean loginBMC(){
			ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(null);
			sessionController = SessionControllerFactory.createSessionController(
					  ipmiInterfaceConfig,
					  ipmiX9BIOSOEMCommand);
			if(sessionController == null){
				return false;
			}
			return true;
		}
	
		/**
		 * Any exception is printed and stored in error for the monitor to rethrow; isDone then
		 * stays false.
		 */
		@Override
		public void run() {
			try {
				doUploadingTask();
			} catch (Exception ex){
				ex.printStackTrace();
				error = ex;
			}
		}

		private void doUploadingTask() throws IOException, FileNotFoundException,
		IPMIException, Exception {
			int readCount = 0;
			byte[] chunk = new byte[chunkSize];
			
			isDone = false;
			long start = System.currentTimeMillis();
			
			RandomAccessFile raf = new RandomAccessFile(firmware, "r");
			raf.seek(startOffset);
			// Each read is capped at the bytes left in this range, so a worker never reads into
			// the next worker's range.
			while((readCount = raf.read(chunk,0,(int)Math.min(chunk.length, sizeToUpload - totalRead)))!=-1){
				try{
					byte[] currentChunk = new byte[4];
					// The offset sent is absolute in the file: startOffset plus what this worker
					// has already sent.
					ByteUtility.intTo4Bytes(currentChunk, 0, (int)(startOffset+totalRead));
					byte[] sendChunk = chunk;
					if(readCount != chunk.length){
						sendChunk = new byte[readCount];
						System.arraycopy(chunk, 0, sendChunk, 0, readCount);
					}
					ipmiX9BIOSOEMCommand.uploadBIOS(reservationID, currentChunk, sendChunk);
				} catch (IPMIException ex1){
					// A rejected chunk cancels the shared reservation, which also affects the
					// other workers, and the absolute offset that failed is reported.
					ipmiX9BIOSOEMCommand.cancelBIOSUpgrade(reservationID);
					throw new Exception("Upload firmware error. location = "+ (startOffset+totalRead) + "("+ByteUtility.byteToHex(ex1.getIPMIMessage().completionCode)+"h)");
				}
				totalRead += readCount;
				// Stops exactly at the range end; reaching end of file also ends the loop through
				// the -1 read.
				if (totalRead == sizeToUpload){
					break;
				}
			}
			raf.close();
			// isDone is set before the session is closed, so the monitor can finish while the
			// close is still running.
			isDone = true;
			sessionController.closeSession();
		}
	}	

	/**
	 * true only when the first date found in the BMC text and the image date parse to the same
	 * non-zero instant; no match in the text, or a parse error, gives false.
	 */
	public static boolean compareDateForBIOSImageAndBIOSRom(BIOSInfo image, BIOSInfo rom){
		// Month without a leading zero, two-digit day, four-digit year starting 19 or 20, with -,
		// space, / or . between them; in "02/12/2014" it matches "2/12/2014".
		String regex = "([1-9]|1[0-2])[- /.](0[1-9]|[12][0-9]|3[01])[- /.](19|20)\\d\\d";
		Matcher m = Pattern.compile(regex).matcher(rom.toStringFromBMC());
		if (m.find( )) {
			String romDate = m.group();
			String imageDate = image.date;
			long imageDateLong = 0;
			long romDateLong = 0;
			try{
				imageDateLong = helpDateStringToLong(imageDate);
				romDateLong = helpDateStringToLong(romDate);
			} catch (ParseException e){
				return false;
			}
			if( (imageDateLong != 0) && (imageDateLong == romDateLong)){
				return true;
			}
		} 
		return false;
	}
	
/**
 * Parses with the pattern d/MM/yyyy in the default time zone and returns epoch milliseconds;
 * "02/12/2014" and "2/12/2014" give the same value.
 */
public static long helpDateStringToLong(String dateString) throws ParseException{
	Date date = new SimpleDateFormat("d/MM/yyyy").parse(dateString);
	return date.getTime();
}
	
private void main____________________________(){}
	
	/**
	 * Runs only the image-parsing test; the other test methods are reached only by editing this
	 * call.
	 */
	public static void main(String[] args){
		
		main_FileReadTest();
	}
	
	/**
	 * Image date "02/12/2014" against ROM text containing "2/12/2014" should print true, since
	 * both parse to the same instant.
	 */
	public static void main_testCompareDate(){
		IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(null);
		BIOSInfo imageInfo = ipmiX9BIOSOEMCommand.new BIOSInfo();  
		BIOSInfo romInfo = ipmiX9BIOSOEMCommand.new BIOSInfo();  
		imageInfo.date = "02/12/2014";
		romInfo.raw = "0821  BIOS Date: 2/12/2014 Rev 0.0e".getBytes();
		System.out.println("imageInfo.date ="+imageInfo.date);
		System.out.println("romInfo.raw  ="+new String(romInfo.raw));
		
		boolean result = compareDateForBIOSImageAndBIOSRom(imageInfo, romInfo);
		System.out.println("result ="+result);
		
	}
	
	/**
	 * Takes target, chunk size and file name from the arguments, logs in, and runs flashBIOS.
	 */
	private static void main_UploadTest(String[] args) {
		if(args.length < 3){
			System.out.println("Usage: java -jar BIOSUpdateTest.jar <IP> <ChunkSize> <BIOS Filename> [Options...]");
			System.out.println("Options: ");
			System.out.println("         -n: NVRAM overwrite");
			System.out.println("");
			System.out.println("Example 1: skip NVRAM overwrite");
			System.out.println("java -jar BIOSUpdateTest.jar 192.168.10.92 200 8M.rom");
			System.out.println("Example 2: NVRAM overwrite");
			System.out.println("java -jar BIOSUpdateTest.jar 192.168.10.92 200 8M.rom -n");
			return;
		}
		
		String ip = args[0];
		int chunkSize = Integer.parseInt(args[1]);
		String filename = args[2];
		String options = "";
		if (args.length > 3){
			for(int i = 3; i <args.length; i++){
				options += args[i] + " ";
			}
		}
			
		MessageCenter.getInstance().deleteObservers();
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		
		config.setIp(ip);
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)4);
		
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp!=null){
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiX9BIOSOEMCommand.setIPMIInterface(rmcp);
		} else {
			MessageCenter.getInstance().put("Network error");
			return;
		}
	
		try{
			int optionFlag = 0x00;
			// Without -n the flag is 0x01, which the printed text calls skipping the NVRAM
			// overwrite; with -n it stays 0x00.
			if(options.indexOf("-n") != -1){
				optionFlag |= 0x00;
			} else {
				System.out.println("Option: Skip NVRAM overwrite");
				optionFlag |= 0x01;
			}
			
			ipmiX9BIOSOEMCommand.flashBIOS(chunkSize, optionFlag, filename);

		} catch (Exception ex){
			ex.printStackTrace();
		}
		
	}

	/**
	 * Parses a fixed local image path and prints the image summary, the four ME version fields and
	 * the elapsed time.
	 */
	private static void main_FileReadTest(){
		IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(null);
		
		try{
			long start = System.currentTimeMillis();
			BIOSInfo biosInfo = ipmiX9BIOSOEMCommand.checkBIOSImage("D:\\firmware\\RSD\\X11DPTPS7.A02");
			System.out.println(biosInfo.toStringFromBIOSImage());
			System.out.println(biosInfo.MEMajorVersion);
			System.out.println(biosInfo.MEMinorVersion);
			System.out.println(biosInfo.MEAuxiliaryVersion1);
			System.out.println(biosInfo.MEAuxiliaryVersion2);
			long end = System.currentTimeMillis();
			System.out.println("Execution time was "+(end-start)+" ms.");
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
		
	/**
	 * Logs in to a fixed target and prints whether multi-session upload is supported.
	 */
	private static void main_ATENTest(){
	
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		
		config.setIp("192.168.23.100");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)4);
		
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp!=null){
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiX9BIOSOEMCommand.setIPMIInterface(rmcp);
		} else {
			MessageCenter.getInstance().put("Network error");
			return;
		}
	
		try{
			boolean b = ipmiX9BIOSOEMCommand.ifMultiSessionUploadSupported();
			System.out.println("if multi session upload support ? "+b);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	

}
