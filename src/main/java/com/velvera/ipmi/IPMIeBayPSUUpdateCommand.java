/*
 * Drives a firmware update of a device reached through IPMI master write-read transactions on bus
 * busID at the fixed device address. parseFile turns a hex text image into BinaryData records.
 * Each public step then sends one command, while the private helpers build the payload, append a
 * CRC-8 packet error code from CRC8 and retry on one completion code. State is shared through
 * fields: parseFile must fill bDataArray before startToProgram runs, and startToProgram merges
 * short records in place and stores in splitIndex where startToProgram2 resumes.
 */
package com.velvera.ipmi;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;

public class IPMIeBayPSUUpdateCommand extends IPMICommand {
	/**
	 * Built in the constructor on the same interface; every bus transaction in this class goes
	 * through its masterWriteReadCommand.
	 */
	IPMIMessagingCommand ipmiMessageCommand;
	/**
	 * Null until parseFile succeeds and replaced on each parse; startToProgram rewrites, merges
	 * and removes entries in place, so a second programming run sees the edited list.
	 */
	ArrayList<BinaryData> bDataArray;
	
	/**
	 * One parsed text line: Checksum holds 2 decoded bytes and Offset holds 4; Data stays null
	 * when the line has nothing past column 15.
	 */
	public class BinaryData {
		private byte Length;
		private byte Checksum[];
		private byte Offset[];
		private byte Data[];
		public byte getLength() {
			return Length;
		}
		public void setLength(byte length) {
			Length = length;
		}
		public byte[] getChecksum() {
			return Checksum;
		}
		public void setChecksum(byte[] checksum) {
			Checksum = checksum;
		}
		public byte[] getOffset() {
			return Offset;
		}
		public void setOffset(byte[] offset) {
			Offset = offset;
		}
		public byte[] getData() {
			return Data;
		}
		public void setData(byte[] data) {
			Data = data;
		}
	}
	
	/**
	 * Bitwise CRC-8, most significant bit first, starting from 0 with no final inversion; for the
	 * single byte 0x01 the bit moves up to 0x80 after seven shifts, and the eighth shift gives
	 * 0x100 ^ 0x107 = 0x07.
	 */
	private class CRC8 implements java.util.zip.Checksum {
		
	    private static final int poly = 0x107; //x^8 + x^2 + x + 1
	    private int crc = 0x0;
	  
	    public void update(byte a[], int off, int len){
	      for(int i=0; i<len; ++i)
	        update(a[off+i]);
	    }

	    public void update(byte a[]){
	      update(a,0,a.length);
	    }
	    
	    /**
	     * When the top bit is set, shifting makes bit 8 set, and XOR with 0x107 both clears that
	     * bit and applies the low polynomial bits 0x07.
	     */
	    private final void update(byte b){
	      crc ^= b&0xff;
	      for(int j=0; j<8; j++)
	        if( (crc&0x80)!=0 )
	          crc = crc<<1 ^ poly;
	        else
	          crc = crc<<1;
	      crc &= 0xff;
	    }

	    public void update(int b){
	      update((byte)b);
	    }

	    public long getValue(){
	      return crc&0xff;
	    }

	    public void reset(){
	      crc=0;
	    }
	  }
	
	/**
	 * Bus and device address passed to every transaction; enterRomMode is the only step that takes
	 * its address as an argument instead.
	 */
	byte busID = 0x7;
	byte address = 0x16;
	/**
	 * Four-byte offset threshold compared through ByteUtility.fourBytesToLong: records at or
	 * beyond it are left for startToProgram2.
	 */
	byte splitArray[] = new byte[] { 0, 0x01, (byte)0x88, 0 };
	/**
	 * Written by startToProgram when it stops at the threshold and read by startToProgram2 as its
	 * start index, so the two must run in that order.
	 */
	int splitIndex;
	
	public IPMIeBayPSUUpdateCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
		ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);
	}
	
	public ArrayList<BinaryData> getbDataArray() {
		return bDataArray;
	}
	
	/**
	 * Returns true when the file is read to its end or up to the first empty line, and false on
	 * any exception.
	 */
	public boolean parseFile(String fileName) {
		try {
			Path path = Paths.get(fileName);
			byte originalContent[] = Files.readAllBytes(path);
			// The trailing 1416 bytes are excluded from parsing; a file shorter than that makes
			// copyOfRange throw, which yields false.
			byte fwContent[] = Arrays.copyOfRange(originalContent, 0, originalContent.length - 1416);
			
			InputStream is = null;
			is = new ByteArrayInputStream(fwContent);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			bDataArray = new ArrayList<BinaryData>();
			while (br.ready()) {
				BinaryData bData = new BinaryData();
				String str = br.readLine();
				if (str.length() == 0)
					return true;
				
				// Fixed columns: character 0 is skipped, 1-2 are the hex length, 3-6 the checksum,
				// 7-14 the offset and the rest is data, so a 47-character line yields 16 data
				// bytes; the length field is not checked against the data.
				bData.setLength((byte)Integer.parseInt(str.substring(1, 3), 16));
				bData.setChecksum(Hex.decodeHex(str.substring(3, 7).toCharArray()));
				bData.setOffset(Hex.decodeHex(str.substring(7, 15).toCharArray()));
				if (str.length() > 15)
					bData.setData(Hex.decodeHex(str.substring(15, str.length()).toCharArray()));
				
				bDataArray.add(bData);
			}
		}
		catch (Exception e){
			// Short lines, bad hex or read errors end here, and bDataArray keeps any records added
			// before the failure.
			return false;
		}
		return true;
	}
	
	/**
	 * A fresh CRC8 is used on each call, so no value carries over between packets.
	 */
	private byte calcPEC(byte[] array) {
		CRC8 crc = new CRC8();
		crc.reset();
		crc.update(array);
		
		return (byte)crc.getValue();
	}

	/**
	 * Sends the single command byte and asks for count bytes back, returning the response data
	 * unchanged.
	 */
	private byte[] blockRead(byte slaveAddress, byte cmd, byte count) throws Exception {
		int retry = 5;
		IPMIMessage resMessage = null;
		byte dataArray[] = new byte[1];
		dataArray[0] = cmd;
		// Completion code -0x7D, compared as a signed byte, is retried after a 1 s pause up to 5
		// times, for 6 attempts in all; a null response throws at once, and any other code throws
		// its text.
		while (true) {
			resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddress, count, dataArray);
			if (resMessage == null)
				throw new IPMIException("Call Block Read filed");
			
			if (resMessage.completionCode == 0)
				return resMessage.data;
			else if (resMessage.completionCode == -0x7D && retry > 0)
				retry--;
			else
				break;
			Thread.sleep(1000);
		}
		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
	}
	
	private void blockWriteWithPEC(byte slaveAddress, byte cmd, byte[] data) throws Exception {
		int retry = 5;
		IPMIMessage resMessage = null;
		// The payload is cmd, length, data and then PEC, so 8 data bytes make 11 bytes on the
		// wire.
		byte dataArray[] = new byte[data.length + 3];
		byte pecArray[] = new byte[data.length + 3];
		pecArray[0] = slaveAddress;
		pecArray[1] = cmd;
		pecArray[2] = (byte)data.length;
		System.arraycopy(data, 0, pecArray, 3, data.length);
		
		dataArray[0] = cmd;
		dataArray[1] = (byte)data.length;
		System.arraycopy(data, 0, dataArray, 2, data.length);
		// The PEC covers the slave address as well, although the address is not part of the
		// payload sent.
		dataArray[dataArray.length - 1] = calcPEC(pecArray);
		while (true) {
			resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddress, (byte) 0, dataArray);
			if (resMessage == null)
				throw new IPMIException("Call Block Write With PEC filed");
			
			if (resMessage.completionCode == 0)
				return;
			else if (resMessage.completionCode == -0x7D && retry > 0)
				retry--;
			else
				break;
			Thread.sleep(1000);
		}
		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
	}
	
	/**
	 * The 3-byte payload is cmd, the value and a PEC over address, cmd and value, with the same
	 * retry rule as blockRead.
	 */
	private void writeByteWithPEC(byte slaveAddress, byte cmd, byte data) throws Exception {
		int retry = 5;
		IPMIMessage resMessage = null;
		
		byte pecArray[] = new byte[3];
		byte dataArray[] = new byte[3];
		pecArray[0] = slaveAddress;
		pecArray[1] = cmd;
		pecArray[2] = data;
		
		dataArray[0] = cmd;
		dataArray[1] = data;
		dataArray[2] = calcPEC(pecArray);
		while (true) {
			resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddress, (byte) 0, dataArray);
			if (resMessage == null)
				throw new IPMIException("Call Write Byte With PEC filed");
			
			if (resMessage.completionCode == 0)
				return;
			else if (resMessage.completionCode == -0x7D && retry > 0)
				retry--;
			else
				break;
			Thread.sleep(1000);
		}
		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
	}
	
	/**
	 * The payload is the command followed by a PEC over address and command only.
	 */
	private void sendByteWithPEC(byte slaveAddress, byte cmd) throws Exception {
		int retry = 5;
		IPMIMessage resMessage = null;
		
		byte pecArray[] = new byte[2];
		byte dataArray[] = new byte[2];
		pecArray[0] = slaveAddress;
		pecArray[1] = cmd;
		
		dataArray[0] = cmd;
		dataArray[1] = calcPEC(pecArray);
		while (true) {
			resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddress, (byte) 0, dataArray);
			if (resMessage == null)
				throw new IPMIException("Call Send Byte With PEC filed");
			
			if (resMessage.completionCode == 0)
				return;
			else if (resMessage.completionCode == -0x7D && retry > 0)
				retry--;
			else
				break;
			Thread.sleep(1000);
		}
		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
	}
	
	/**
	 * Sends command 0xD9 once to the given address, without PEC or retry, and returns whatever
	 * data comes back.
	 */
	public byte[] enterRomMode(byte slaveAddress) throws Exception {
		 byte data[] = new byte[1];
		 data[0] = (byte) 0xD9;
		 IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddress, (byte)0, data);
		 if (resMessage != null) {
			 if (resMessage.completionCode == 0)
				 return resMessage.data;
			 throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		 }
		 throw new IPMIException("Call MasterWriteReadCommand failed (Enter ROM Mode)");
	}
	
	/**
	 * The original exception, including the completion-code text, is replaced by a fixed message
	 * here and in the other public wrappers.
	 */
	public byte[] determineDeviceTypeAndROMVersion() throws IPMIException {
		 try {
			 return blockRead(address, (byte)0xEC, (byte)0x5);
		 }
		 catch (Exception e) {
			 throw new IPMIException("Call MasterWriteReadCommand failed (Determine Device Type And ROM Version)");
		 }
	}
	
	/**
	 * Command 0xF5 takes 8 bytes; writeCheckSum shows that the last four carry a value after a
	 * four-byte leading field.
	 */
	public void enableAccessToControlRegisters() throws IPMIException {
		 byte data[] = new byte[8];
		 data[0] = 0x00;
		 data[1] = 0x01;
		 data[2] = (byte)0x90;
		 data[3] = 0x10;
		 data[4] = 0x3F;
		 data[5] = (byte)0xB2;
		 data[6] = 0x18;
		 data[7] = 0x6B;
		 try {
			 blockWriteWithPEC(address, (byte)0xF5, data);
		 }
		 catch (Exception e) {
			 throw new IPMIException("Call MasterWriteReadCommand failed (Eanble Access to Control Register)");
		 }
	}
	
	/**
	 * Differs from clearTheInfoBlockEnableBit only in byte 6 (0x04 here, 0x00 there).
	 */
	public void enableAccessToTrimFlash() throws IPMIException {
		 byte data[] = new byte[8];
		 data[0] = (byte)0xFF;
		 data[1] = (byte)0xFF;
		 data[2] = (byte)0xFE;
		 data[3] = (byte)0x66;
		 data[4] = 0x00;
		 data[5] = 0x00;
		 data[6] = 0x04;
		 data[7] = 0x00;
		 try {
			 blockWriteWithPEC(address, (byte)0xF5, data);
		 }
		 catch (Exception e) {
			 throw new IPMIException("Call MasterWriteReadCommand failed (Eanble Access to Trim Flash)");
		 }
	}
	
	public void clearTheInfoBlockEnableBit() throws IPMIException {
		 byte data[] = new byte[8];
		 data[0] = (byte)0xFF;
		 data[1] = (byte)0xFF;
		 data[2] = (byte)0xFE;
		 data[3] = (byte)0x66;
		 data[4] = 0x00;
		 data[5] = 0x00;
		 data[6] = 0x00;
		 data[7] = 0x00;
		 try {
			 blockWriteWithPEC(address, (byte)0xF5, data);
		 }
		 catch (Exception e) {
			 throw new IPMIException("Call MasterWriteReadCommand failed (Clear The Block Enable Bit)");
		 }
	}
	
	/**
	 * Uses the same leading four bytes as enableAccessToControlRegisters, with an all-zero value.
	 */
	public void setRAMLocationReplaceWithZero() throws Exception {
		byte data[] = new byte[8];
		data[0] = 0x00;
		data[1] = 0x01;
		data[2] = (byte)0x90;
		data[3] = 0x10;
		data[4] = 0x00;
		data[5] = 0x00;
		data[6] = 0x00;
		data[7] = 0x00;
		try {
			 blockWriteWithPEC(address, (byte)0xF5, data);
		 }
		 catch (Exception e) {
			 throw new IPMIException("Call MasterWriteReadCommand failed (Set RAM Location Replace With 0)");
		 }
	}
	
	/**
	 * Writes 1 to command 0xF2 and then waits 25 ms; eraseAllOfProgramFlashEnd writes 0 to the
	 * same command.
	 */
	public void eraseAllOfProgramFlashStart() throws Exception {
		byte data = 0x1;
		try {
			writeByteWithPEC(address, (byte)0xF2, data);
		}
		catch (Exception e) {
			throw new IPMIException("Call MasterWriteReadCommand failed (Erase All Of Program Flash Start)");
		}
		Thread.sleep(25);
	}
	
	/**
	 * First programming pass. Each 20-byte 0xF4 frame is a four-byte offset plus 16 data bytes.
	 * Records of 16 or 32 bytes are sent directly, and other records are merged with the next one
	 * until they reach 32 bytes or meet the threshold.
	 */
	public void startToProgram() throws Exception {
		byte data[], nextOffset[];
		int gap, nextOffsetVal, nextDataLength;
		
		for (int i = 0; i < bDataArray.size(); i++) {
			data = new byte[20];
			BinaryData bData = bDataArray.get(i);
			if (bData.getData() == null || bData.getData().length <= 0)
				continue;
			
			// Stops at the first data record at or past splitArray and remembers its index for
			// startToProgram2.
			if (ByteUtility.fourBytesToLong(bData.getOffset()) >= ByteUtility.fourBytesToLong(splitArray)) {
				splitIndex = i;
				break;
			}
			
			Arrays.fill(data, (byte)0);
			if (bData.getData().length == 16 || bData.getData().length == 32) {
				System.arraycopy(bData.getOffset(), 0, data, 0, 4);
				// The frame offset is the record offset with its second byte raised by one, e.g.
				// 00 00 10 00 becomes 00 01 10 00.
				data[1]++;
				System.arraycopy(bData.getData(), 0, data, 4, 0x10);
				try {
					 blockWriteWithPEC(address, (byte)0xF4, data);
					 Thread.sleep(25);
				 }
				 catch (Exception e) {
					 throw new IPMIException("Call MasterWriteReadCommand failed (Start To Program)");
				 }
				if (bData.getData().length == 32) {
					System.arraycopy(bData.getData(), 16, data, 4, 0x10);
					// The second half goes 16 bytes later, which is done by adding 16 to the last
					// offset byte only.
					data[3] += 16;
					try {
						 blockWriteWithPEC(address, (byte)0xF4, data);
						 Thread.sleep(25);
					 }
					 catch (Exception e) {
						 throw new IPMIException("Call MasterWriteReadCommand failed (Start To Program)");
					 }
				}
			}
			else {
				// Odd-sized record: it borrows bytes from the following record, which must exist.
				BinaryData nextBData = bDataArray.get(i + 1);
				if (nextBData.getData() == null || nextBData.getData().length == 0) {
					// An emptied follower is dropped, and --i makes the loop revisit the same
					// record against the next one.
					bDataArray.remove(i + 1);
					--i;
					continue;
				}
				if (ByteUtility.fourBytesToLong(nextBData.getOffset()) >= ByteUtility.fourBytesToLong(splitArray)) {
					// When the follower lies past the threshold, no merge is done; the record is
					// sent as it is in up to two frames, with missing bytes padded with 0xFF.
					Arrays.fill(data, (byte)0xFF);
					System.arraycopy(bData.getOffset(), 0, data, 0, 4);
					data[1]++;
					System.arraycopy(bData.getData(), 0, data, 4, Math.min(bData.getData().length, 16));
					try {
						 blockWriteWithPEC(address, (byte)0xF4, data);
						 Thread.sleep(25);
					 }
					 catch (Exception e) {
						 throw new IPMIException("Call MasterWriteReadCommand failed (Start To Program)");
					 }
					if (bData.getData().length > 16) {
						Arrays.fill(data, 4, data.length, (byte)0xFF);
						System.arraycopy(bData.getData(), 16, data, 4, Math.min(bData.getData().length - 16, 16));
						data[3] += 16;
						try {
							 blockWriteWithPEC(address, (byte)0xF4, data);
							 Thread.sleep(25);
						 }
						 catch (Exception e) {
							 throw new IPMIException("Call MasterWriteReadCommand failed (Start To Program)");
						 }
					}
					continue;
				}
				// Bytes taken from the follower, e.g. 20 + 16 = 36 ≥ 32 gives gap 12 and a 32-byte
				// record, while 10 + 12 gives gap 12, consuming the whole follower.
				gap = 0;
				if (bData.getData().length + nextBData.getData().length >= 32) {
					gap = 32 - bData.getData().length;
				}
				else
					gap = nextBData.getData().length;
				
				byte[] tempData = new byte[bData.getData().length + gap];
				System.arraycopy(bData.getData(), 0, tempData, 0, bData.getData().length);
				System.arraycopy(nextBData.getData(), 0, tempData, bData.getData().length, gap);
				bDataArray.get(i).setData(tempData);
				
				nextOffset = new byte[4];
				// The follower restarts 32 bytes after this record, which matches where its
				// leftover bytes now belong once 32 bytes are filled.
				nextOffsetVal = ByteUtility.fourBytesToInt(bData.getOffset()) + 32;
				nextOffset[0] = (byte) (nextOffsetVal >> 24);
				nextOffset[1] = (byte) (nextOffsetVal >> 16);
				nextOffset[2] = (byte) (nextOffsetVal >> 8);
				nextOffset[3] = (byte) nextOffsetVal;
				bDataArray.get(i + 1).setOffset(nextOffset);
				
				nextDataLength = nextBData.getData().length - gap;
				if (nextDataLength > 0) {
					
					byte[] nextData = new byte[nextDataLength];
					System.arraycopy(nextBData.getData(), gap, nextData, 0, nextDataLength);
					bDataArray.get(i + 1).setData(nextData);
				}
				else {
					// A null follower is removed on the next visit through the empty-data branch.
					bDataArray.get(i + 1).setData(null);
				}
				// The grown record is processed again, either sent as 32 bytes or merged further.
				i--;
			}
		}
	}
	
	public void eraseAllOfProgramFlashEnd() throws Exception {
		byte data = 0x0;
		try {
			writeByteWithPEC(address, (byte)0xF2, data);
			Thread.sleep(25);
		} catch (Exception e) {
			throw new IPMIException("Call MasterWriteReadCommand failed (Erase All Of Program Flash End)");
		}
	}
	
	/**
	 * Second pass from splitIndex over records whose offset lies in the region checked below,
	 * sending each in up to two zero-padded 16-byte frames without the offset change used in the
	 * first pass.
	 */
	public void startToProgram2() throws Exception {
		byte data[];
		
		for (int i = splitIndex; i < bDataArray.size(); i++) {
			data = new byte[20];
			BinaryData bData = bDataArray.get(i);
			if (bData.getLength() <= 0)
				continue;
			
			// stop once the record leaves the 0x18000-0x1FFFF region
			if ((ByteUtility.fourBytesToLong(bData.getOffset()) & ~0x7FFFL) != 0x18000L) {
				// splitIndex now points at the first record after the region.
				splitIndex = i;
				break;
			}
			
			Arrays.fill(data, (byte)0);
			System.arraycopy(bData.getOffset(), 0, data, 0, 4);
			System.arraycopy(bData.getData(), 0, data, 4, bData.getData().length >= 16 ? 16 : bData.getData().length);
			try {
				 blockWriteWithPEC(address, (byte)0xF4, data);
				 Thread.sleep(25);
			 }
			 catch (Exception e) {
				 throw new IPMIException("Call MasterWriteReadCommand failed (Start To Program 2)");
			 }
			
			if (bData.getData().length > 16) {
				Arrays.fill(data, (byte)0);
				System.arraycopy(bData.getOffset(), 0, data, 0, 4);
				System.arraycopy(bData.getData(), 16, data, 4, bData.getData().length - 16 >= 16 ? 16 : bData.getData().length - 16);
				// As in the first pass, the second frame moves 16 bytes on through the last offset
				// byte alone.
				data[3] += 16;
				try {
					 blockWriteWithPEC(address, (byte)0xF4, data);
					 Thread.sleep(25);
				 }
				 catch (Exception e) {
					 throw new IPMIException("Call MasterWriteReadCommand failed (Start To Program 2)");
				 }
			}
		}
	}
	
	/**
	 * Sends command 0xEF with 8 bytes whose last four, 00 00 7F FC, equal the leading field
	 * writeCheckSum uses, and waits 20 ms.
	 */
	public void requiredCalculateCheckSum() throws Exception {
		byte data[] = new byte[8];
		data[0] = 0x00;
		data[1] = 0x01;
		data[2] = 0x00;
		data[3] = 0x00;
		data[4] = 0x00;
		data[5] = 0x00;
		data[6] = 0x7F;
		data[7] = (byte)0xFC;
		try {
			 blockWriteWithPEC(address, (byte)0xEF, data);
			 Thread.sleep(20);
		 }
		 catch (Exception e) {
			 throw new IPMIException("Call MasterWriteReadCommand failed (Required Calculate Checksum)");
		 }
	}
	
	/**
	 * Reads 5 bytes with command 0xEE, drops the first and returns the other four in order.
	 */
	public byte[] getCheckSum() throws Exception {
		try {
			byte val[] = new byte[4];
			byte temp[] = blockRead(address, (byte)0xEE, (byte)0x5);
			System.arraycopy(temp, 1, val, 0, val.length);
			return val;
		}
		catch (Exception e) {
			throw new IPMIException("Call MasterWriteReadCommand failed (Get Checksum)");
		}
	}
	
	/**
	 * Needs at least four checksum bytes, normally the array getCheckSum returns; they are written
	 * via 0xF5 after the field 00 01 7F FC.
	 */
	public void writeCheckSum(byte[] checksum) throws Exception {
		byte data[] = new byte[8];
		data[0] = 0x00;
		data[1] = 0x01;
		data[2] = 0x7F;
		data[3] = (byte)0xFC;
		data[4] = checksum[0];
		data[5] = checksum[1];
		data[6] = checksum[2];
		data[7] = checksum[3];
		try {
			 blockWriteWithPEC(address, (byte)0xF5, data);
			 Thread.sleep(20);
		 }
		 catch (Exception e) {
			 throw new IPMIException("Call MasterWriteReadCommand failed (Write Checksum)");
		 }
	}
	
	/**
	 * The final step is a single command byte 0xF0 with PEC.
	 */
	public void reconfigure() throws Exception {
		try {
			sendByteWithPEC(address, (byte)0xF0);
		}
		catch (Exception e) {
			throw new IPMIException("Call MasterWriteReadCommand failed (Reconfigure)");
		}
	}
}
