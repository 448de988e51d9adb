/*
 * Reads and writes FRU inventory data over an IPMI interface inherited from IPMICommand. The
 * lowest layer builds single requests (inventory info, read, write, lock and unlock) and returns
 * the reply from ipmiInterface.send. Above it, getFRUSize turns the info reply into a byte count.
 * The read loops use that count to fetch the whole area in 16-byte segments and either return the
 * raw bytes or decode them through FRUInfo. The write paths serialize an FRU, unlock, send it in
 * 8-byte chunks and lock again; the field-write helpers chain a full read, one field edit and a
 * full write. The interface must be set, through the constructor or setIPMIInterface, before any
 * call, and every failure is reported to the MessageCenter singleton.
 */
package com.velvera.ipmi;

public class IPMIFRUCommand extends IPMICommand
{
	/**
	 * Bytes asked for in each Read FRU Data request; every read loop advances its offset by this
	 * amount, while the write loops use a fixed 8 instead.
	 */
	private static final int DATA_SEGMENT = 16;
	
	public IPMIFRUCommand(IPMIInterface ipmiInterface)
	{
		super(ipmiInterface);
	}
	
	/**
	 * Number of payload bytes that can be copied from a read reply, where index 0 holds the
	 * returned count and the bytes follow it. For example, a 17-byte reply with count 16 and only
	 * 10 bytes left in the area gives min(16, min(16, 10)) = 10. A null or empty reply gives 0.
	 */
	private static int segmentLength (byte [] response, int available)
	{
		if (null == response || response.length < 1) return 0;
		int length = response [0] & 0xff;
		// The reply count is clamped by the bytes actually present after the count byte and by the
		// room left in the destination, and never drops below 0. This keeps both arraycopy calls
		// in the read loops within bounds.
		return Math.max (0, Math.min (length, Math.min (response.length - 1, available)));
	}
	

	/**
	 * Get FRU Inventory Area Info
	 * @param fruDeviceID - FRU Device ID (FFh = reserved).
	 * @return IPMIMessage : GetFRUInventoryAreaInfo
	 */
	public IPMIMessage getFRUInventoryAreaInfoCommand (byte fruDeviceID)
	{
		IPMIMessage ipmiMessage = new IPMIMessage ();
		
		// The only request byte is the device ID. Callers treat a null result as a failed send.
		byte [] data = new byte [1];
		data[0] = fruDeviceID;
		
		ipmiMessage.setCommandAndData ((byte) 0x28, (byte) 0x10, data);
		IPMIMessage resMessage = ipmiInterface.send (ipmiMessage);
		
		return resMessage;
	}
	
	
	/**
	 * Read FRU Data Command
	 * @param fruDeviceID - FRU Device ID (FFh = reserved).
	 * @param offset - Offset inside FRU Storage Area to read as two bytes.
	 * @param countToRead - Count to read (1-based).
	 * @return
	 */
	public IPMIMessage readFRUDataCommand (byte fruDeviceID, byte [] offset, byte countToRead)
	{
		IPMIMessage ipmiMessage = new IPMIMessage ();
		
		byte [] data = new byte [4];

		data [0] = fruDeviceID;
		// offset must hold at least two bytes, low byte first, as the read loops build them; a
		// shorter array makes arraycopy throw.
		System.arraycopy (offset, 0, data, 1, 2);
		// Because the count is a single byte, the read loops pass at most DATA_SEGMENT here.
		data [3] = countToRead;
		
		ipmiMessage.setCommandAndData ((byte) 0x28, (byte) 0x11, data);
		IPMIMessage resMessage = ipmiInterface.send (ipmiMessage);
		
		return resMessage;
	}
	
	/**
	 * Write FRU Data Command
	 * @param fruDeviceID - FRU Device ID (FFh = reserved).
	 * @param offset - Offset inside FRU Storage Area to write as two bytes.
	 * @param dataToWrite - Data to write.
	 * @return
	 */
	public IPMIMessage writeFRUDataCommand (byte fruDeviceID, byte [] offset, byte [] dataToWrite)
	{
		IPMIMessage ipmiMessage = new IPMIMessage ();
		
		// The payload is the device ID, two offset bytes and then the data; an empty dataToWrite
		// still sends the 3-byte header.
		byte [] data = new byte [3 + dataToWrite.length];

		data [0] = fruDeviceID;
		System.arraycopy (offset, 0, data, 1, 2);
		System.arraycopy (dataToWrite, 0, data, 3, dataToWrite.length);
		
		ipmiMessage.setCommandAndData ((byte) 0x28, (byte) 0x12, data);
		IPMIMessage resMessage = ipmiInterface.send (ipmiMessage);
		
		return resMessage;
	}
	
	/**
	 * Lock FRU Command
	 * @return
	 */
	public IPMIMessage lockFRUCommand ()
	{
		IPMIMessage ipmiMessage = new IPMIMessage ();
		
		byte [] data = new byte [1];

		// Lock and unlock send the same two code bytes and differ only in this data byte: 1 here,
		// 0 in unlockFRUCommand.
		data [0] = (byte) 0x01;
		
		ipmiMessage.setCommandAndData ((byte) 0xC0, (byte) 0x06, data);
		IPMIMessage resMessage = ipmiInterface.send (ipmiMessage);
		
		return resMessage;
	}
	
	/**
	 * Unlock FRU Command
	 * @return
	 */
	public IPMIMessage unlockFRUCommand ()
	{
		IPMIMessage ipmiMessage = new IPMIMessage ();
		
		byte [] data = new byte [1];

		data [0] = (byte) 0x00;
		
		ipmiMessage.setCommandAndData ((byte) 0xC0, (byte) 0x06, data);
		IPMIMessage resMessage = ipmiInterface.send (ipmiMessage);
		
		return resMessage;
	}
	

	/**
	 * Get FRU total size
	 * @return
	 */
	public int getFRUSize ()
	{
		// This overload always queries device 0.
		IPMIMessage resMessage = getFRUInventoryAreaInfoCommand ((byte) 0x00);
		
		if (null != resMessage) {
			if (resMessage.completionCode == 0) {
				int size = 0;
				// The first two reply bytes form a little-endian size; for example 0x00, 0x02
				// gives 0 + (2 << 8) = 512.
				size = (int) ((int) (resMessage.data [0] & 0xff) + (int) (((int) (resMessage.data [1] & 0xff)) << 8));
				if (resMessage.data [2] == 1) size *= 2; // size is measured in words
				return size;
			} else {
				// Failures return 0, so every caller's size <= 0 check ends the operation before
				// any read.
				MessageCenter.getInstance ().put (this, GlobalDefine.getCompletionCodeString (resMessage.completionCode));
				return 0;
			}
		} else {
			MessageCenter.getInstance ().put (this, "Can't execute GET FRU Inventory Area Info");
			return 0;
		}
	}
	
	/**
	 * Same decoding as getFRUSize(), but for the device given by the caller.
	 */
	public int getFRUSize (byte fruDeviceID)
	{
		IPMIMessage resMessage = getFRUInventoryAreaInfoCommand (fruDeviceID);
		
		if (null != resMessage) {
			if (resMessage.completionCode == 0) {
				int size = 0;
				size = (int) ((int) (resMessage.data [0] & 0xff) + (int) (((int) (resMessage.data [1] & 0xff)) << 8));
				if (resMessage.data [2] == 1) size *= 2; // size is measured in words
				return size;
			} else {
				MessageCenter.getInstance ().put (this, GlobalDefine.getCompletionCodeString (resMessage.completionCode));
				return 0;
			}
		} else {
			MessageCenter.getInstance ().put (this, "Can't execute GET FRU Inventory Area Info");
			return 0;
		}
	}
	

	/**
	 * Read out all FRU Info
	 * @return
	 */
	public FRUInfo getFRUData ()
	{
		// Sizes the buffer from device 0; the whole area is read before anything is decoded.
		int size = getFRUSize ();
		
		if (size <= 0) return null;
		
		//get all FRU segment in AOffset = 0
		//segment size is DATA_SEGMENT
		
		byte [] data = new byte [size];
		byte count = 0;
		int i;
		
		// With size 40 the loop requests offsets 0, 16 and 32, with counts 16, 16 and 8.
		for (i=0; i<size; i+=DATA_SEGMENT) {
			MessageCenter.getInstance ().put (this, "Read FRU segment ("+i+")");
			byte [] offset = new byte [2];
			// Little-endian split of the 16-bit offset: i = 300 gives offset[0] = 44 and offset[1]
			// = 1.
			offset [0] = (byte) (i&0xff);
			offset [1] = (byte) ((i&0xff00)>>8);
			
			IPMIMessage resMessage = readFRUDataCommand ((byte) 0, offset, (byte) Math.min (DATA_SEGMENT, size - i));
			byte [] dataSegment;
			if (null != resMessage) {
				if (resMessage.completionCode == 0) {
					//copy data to buffer
					dataSegment = new byte [segmentLength (resMessage.data, size - i)];
					// Copying starts at index 1 to skip the count byte. A reply shorter than
					// requested leaves the rest of that stretch of data at zero.
					System.arraycopy (resMessage.data, 1, dataSegment, 0, dataSegment.length);
					System.arraycopy (dataSegment, 0, data, i, dataSegment.length);
				} else {
					MessageCenter.getInstance ().put (this, GlobalDefine.getCompletionCodeString (resMessage.completionCode));
					// A single failed segment drops everything read so far and returns null.
					return null;
				}
			} else {
				MessageCenter.getInstance ().put (this, "Can't execute Read FRU Data");
				return null;
			}
		}
		
			// The decoded object is built only from the fully assembled buffer.
			return FRUInfo.fromRaw (data);
	}
	
	/**
	 * Read out all FRU Info
	 * @param fruDeviceID FRU Device ID
	 * @return
	 */
	public FRUInfo getFRUData (byte fruDeviceID)
	{
			// Same segment loop as getFRUData(), but against the given device.
			int size = getFRUSize (fruDeviceID);
			
			if (size <= 0) return null;		
			
			//get all FRU segment in AOffset = 0
			//segment size is DATA_SEGMENT
			
			byte [] data = new byte [size];
			int i;
			
			for (i=0; i<size; i+=DATA_SEGMENT) {
				MessageCenter.getInstance ().put (this, "Read FRU segment ("+i+")");
				byte [] offset = new byte [2];
				offset [0] = (byte) (i&0xff);
				offset [1] = (byte) ((i&0xff00)>>8);
				
				IPMIMessage resMessage = readFRUDataCommand (fruDeviceID, offset, (byte) Math.min (DATA_SEGMENT, size - i));
				byte [] dataSegment;
				// When send returns null, this loop moves on to the next offset without a message,
				// and that segment stays zero-filled.
				if (null != resMessage) {
					if (resMessage.completionCode == 0) {
						//copy data to buffer
						dataSegment = new byte [segmentLength (resMessage.data, size - i)];
						System.arraycopy (resMessage.data, 1, dataSegment, 0, dataSegment.length);
						System.arraycopy (dataSegment, 0, data, i, dataSegment.length);
					} else {
						MessageCenter.getInstance ().put (this, GlobalDefine.getCompletionCodeString (resMessage.completionCode));
						return null;
					}
				}
			}			
				
			// Decodes with FRUInfo.fromFRU1Raw, while getFRUData() and getFRUNData use fromRaw.
			FRUInfo fru_object = FRUInfo.fromFRU1Raw(data);
			
			return fru_object;
		}
	
	
	
		/**
		 * Read out all FRU Info of FRU N
		 * @param fruDeviceID FRU Device ID
		 * @return
		 */
		public FRUInfo getFRUNData (byte fruDeviceID)
		{
				// Same read loop as getFRUData(byte), but a null reply aborts with a message and
				// the result is decoded with FRUInfo.fromRaw.
				int size = getFRUSize (fruDeviceID);
				
				// Check if have FRU Data in this FRU Device ID
				if (size <= 0) return null;		
				
				//Get all FRU segment in AOffset = 0
				//Segment size is DATA_SEGMENT
				
				byte [] data = new byte [size];
				int i;
				
				for (i=0; i<size; i+=DATA_SEGMENT) {
					MessageCenter.getInstance ().put (this, "Read FRU segment ("+i+")");
					byte [] offset = new byte [2];
					
					offset [0] = (byte) (i&0xff);
					offset [1] = (byte) ((i&0xff00)>>8);
					
					IPMIMessage resMessage = readFRUDataCommand (fruDeviceID, offset, (byte) Math.min (DATA_SEGMENT, size - i));
					byte [] dataSegment;
					if (null != resMessage) {
						if (resMessage.completionCode == 0) {
							//copy data to buffer
							dataSegment = new byte [segmentLength (resMessage.data, size - i)];
							System.arraycopy (resMessage.data, 1, dataSegment, 0, dataSegment.length);
							System.arraycopy (dataSegment, 0, data, i, dataSegment.length);
						} else {
							MessageCenter.getInstance ().put (this, GlobalDefine.getCompletionCodeString (resMessage.completionCode));
							return null;
						}
					} else {
						MessageCenter.getInstance ().put (this, "Can't execute Read FRU Data");
						return null;
					}
				}			
					
				FRUInfo fru_object = FRUInfo.fromRaw(data);
				return fru_object;
	}
	
	
	
	/**
	 * Get FRU Raw Data
	 * @return
	 */
	public byte [] getFRURawData ()
	{
		// Reads device 0 exactly like getFRUData() but returns the bytes undecoded, or null on any
		// failure.
		int size = getFRUSize ();
		
		if (size <= 0) return null;
		
		//get all FRU segment in AOffset = 0
		//segment size is DATA_SEGMENT
		
		byte [] data = new byte [size];
		byte count = 0;
		int i;
		
		for (i=0; i<size; i+=DATA_SEGMENT) {
			MessageCenter.getInstance ().put (this, "Read FRU segment ("+i+")");
			byte [] offset = new byte [2];
			offset [0] = (byte) (i&0xff);
			offset [1] = (byte) ((i&0xff00)>>8);
			
			IPMIMessage resMessage = readFRUDataCommand ((byte) 0, offset, (byte) Math.min (DATA_SEGMENT, size - i));
			byte [] dataSegment;
			if (null != resMessage) {
				if (resMessage.completionCode == 0) {
					//copy data to buffer
					dataSegment = new byte [segmentLength (resMessage.data, size - i)];
					System.arraycopy (resMessage.data, 1, dataSegment, 0, dataSegment.length);
					System.arraycopy (dataSegment, 0, data, i, dataSegment.length);
				} else {
					MessageCenter.getInstance ().put (this, GlobalDefine.getCompletionCodeString (resMessage.completionCode));
					return null;
				}
			} else {
				MessageCenter.getInstance ().put (this, "Can't execute Read FRU Data");
				return null;
			}
		}
		
		return data;
	}
	
	/**
	 * Get FRU1 Raw Data
	 * @return
	 */
	public byte [] getFRU1RawData ()
	{
		// Raw read of device 1 with the same segment loop.
		int size = getFRUSize ((byte) 1);
		
		if (size <= 0) return null;
		
		//get all FRU segment in AOffset = 0
		//segment size is DATA_SEGMENT
		
		byte [] data = new byte [size];
		byte count = 0;
		int i;
		
		for (i=0; i<size; i+=DATA_SEGMENT) {
			MessageCenter.getInstance ().put (this, "Read FRU segment ("+i+")");
			byte [] offset = new byte [2];
			offset [0] = (byte) (i&0xff);
			offset [1] = (byte) ((i&0xff00)>>8);
			
			IPMIMessage resMessage = readFRUDataCommand ((byte) 1, offset, (byte) Math.min (DATA_SEGMENT, size - i));
			byte [] dataSegment;
			if (null != resMessage) {
				if (resMessage.completionCode == 0) {
					//copy data to buffer
					dataSegment = new byte [segmentLength (resMessage.data, size - i)];
					System.arraycopy (resMessage.data, 1, dataSegment, 0, dataSegment.length);
					System.arraycopy (dataSegment, 0, data, i, dataSegment.length);
				} else {
					MessageCenter.getInstance ().put (this, GlobalDefine.getCompletionCodeString (resMessage.completionCode));
					return null;
				}
			} else {
				MessageCenter.getInstance ().put (this, "Can't execute Read FRU Data");
				return null;
			}
		}
		
		return data;
	}
	
	public byte [] getFRUNRawData (byte number)
	{
		// Raw read of any device ID; the size query and each read use the same number.
		int size = getFRUSize (number);
		
		if (size <= 0) return null;
		
		//get all FRU segment in AOffset = 0
		//segment size is DATA_SEGMENT
		
		byte [] data = new byte [size];
		byte count = 0;
		int i;
		
		for (i=0; i<size; i+=DATA_SEGMENT) {
			MessageCenter.getInstance ().put (this, "Read FRU segment ("+i+")");
			byte [] offset = new byte [2];
			offset [0] = (byte) (i&0xff);
			offset [1] = (byte) ((i&0xff00)>>8);
			
			IPMIMessage resMessage = readFRUDataCommand ((byte) number, offset, (byte) Math.min (DATA_SEGMENT, size - i));
			byte [] dataSegment;
			if (null != resMessage) {
				if (resMessage.completionCode == 0) {
					//copy data to buffer
					dataSegment = new byte [segmentLength (resMessage.data, size - i)];
					System.arraycopy (resMessage.data, 1, dataSegment, 0, dataSegment.length);
					System.arraycopy (dataSegment, 0, data, i, dataSegment.length);
				} else {
					MessageCenter.getInstance ().put (this, GlobalDefine.getCompletionCodeString (resMessage.completionCode));
					return null;
				}
			} else {
				MessageCenter.getInstance ().put (this, "Can't execute Read FRU Data");
				return null;
			}
		}
		
		return data;
	}
	
	/**
	 * Write FRU to FRU0
	 * @param fru
	 * @return
	 */
	public boolean writeFRU (FRU fru)
	{
		// Serializes the FRU once; the bytes are then laid into a buffer the size of device 0's
		// area.
		byte [] fruData = fru.toRaw ();
		// A new array is zero-filled, so bytes past fruData act as padding. A failed size query
		// gives a length-0 array, and any non-empty fruData is then rejected by the check below.
		byte [] raw = new byte [getFRUSize ()];
		
		// Data larger than the device area is refused before anything is unlocked or written.
		if ( fruData.length > raw.length ) {
			System.out.println ("Data exeed the maximum acceptable length.");
			return false;
		}
		
		//set to zero with padding
		System.arraycopy (fruData, 0, raw, 0, fruData.length);
		
		//unlock FRU write device
		if (unlockFRU () == false) {
			MessageCenter.getInstance ().put (this, "Could not unlock FRU data");
			return false;
		}
		
		//write FRU data to BMC (FRU segment is 8 bytes)
		byte [] buffer;
		// One 8-byte buffer is reused for every chunk, and all 8 bytes are sent each time.
		buffer = new byte [8];
		
		int i;
		// With raw.length 20 the chunks start at 0, 8 and 16; the last copy moves only the
		// remaining 4 bytes.
		for (i=0; i<raw.length; i+=8) {
			byte [] offset = new byte [2];
			offset [0] = (byte) (i&0xff);
			offset [1] = (byte) ((i&0xff00)>>8);
			//write FRU data
			if ((i+8) <= raw.length) {
				System.arraycopy (raw, i, buffer, 0, 8);
			} else
			{
				System.arraycopy (raw, i, buffer, 0, (raw.length - i));
			}
			
			IPMIMessage resMessage = writeFRUDataCommand ((byte) 0, offset, buffer);
			// Rebuilds the numeric offset for the log message. The high byte is sign-extended, so
			// the mask is needed: offset[1] = (byte) 0x80 gives -128, shifted -32768, masked
			// 32768.
			int i_offset = offset[1];
			int i_offset_ls = offset[0]&0xff;
			i_offset = i_offset<<8;
			i_offset = i_offset&0xff00;
			i_offset += i_offset_ls;
			
			MessageCenter.getInstance ().put (this, "Writing FRU data Offset : " + i_offset);
			
			// The first rejected chunk ends the write with false, and chunks already written stay
			// on the device.
			if ( null == resMessage || resMessage.completionCode != 0 )
			{
				MessageCenter.getInstance ().put (this, "Failed to Write FRU data");
				return false;
			}
			
		}
		
		//lock FRU write device
		if (lockFRU () == false) {
			// Relocking is part of success: even with every chunk written, a lock failure returns
			// false.
			MessageCenter.getInstance ().put (this, "Could not lock FRU data");
			return false;
		}
		return true;
	}
	
	/**
	 * Write FRU to FRU1
	 * @param fru
	 * @return
	 */
	public boolean writeFRU1 (FRU fru)
	{
		byte [] fruData = fru.toRaw ();
		// Pads to device 1's area size, the same way writeFRU does for device 0.
		byte [] raw = new byte [getFRUSize ((byte) 1)];
		
		if ( fruData.length > raw.length ) {
			System.out.println ("Data exeed the maximum acceptable length.");
			return false;
		}
		
		//set to zero with padding
		System.arraycopy (fruData, 0, raw, 0, fruData.length);
		
		//unlock FRU write device
		if (unlockFRU () == false) {
			MessageCenter.getInstance ().put (this, "Could not unlock FRU data");
			return false;
		}
		
		//write FRU data to BMC (FRU segment is 8 bytes)
		byte [] buffer;
		buffer = new byte [8];
		
		int i;
		for (i=0; i<raw.length; i+=8) {
			byte [] offset = new byte [2];
			offset [0] = (byte) (i&0xff);
			offset [1] = (byte) ((i&0xff00)>>8);
			//write FRU data
			buffer = new byte [Math.min (8, raw.length - i)];
			// Here the buffer is allocated per chunk at min(8, remaining) bytes, so the final
			// write can be shorter; 20 bytes go out as 8, 8 and 4.
			System.arraycopy (raw, i, buffer, 0, buffer.length);
			IPMIMessage resMessage = writeFRUDataCommand ((byte) 1, offset, buffer);
			int i_offset = offset[1];
			int i_offset_ls = offset[0]&0xff;
			i_offset = i_offset<<8;
			i_offset = i_offset&0xff00;
			i_offset += i_offset_ls;
			
			MessageCenter.getInstance ().put (this, "Writing FRU data Offset : " + i_offset);
			
			if ( null == resMessage || resMessage.completionCode != 0 )
			{
				MessageCenter.getInstance ().put (this, "Failed to Write FRU data");
				return false;
			}
		}
		
		//lock FRU write device
		if (lockFRU () == false) {
			MessageCenter.getInstance ().put (this, "Could not lock FRU data");
			return false;
		}
		return true;
	}
	
	/**
	 * Write FRU to FRUn
	 * @param fru
	 * @return
	 */
	public boolean writeFRUN (FRU fru, int number)
	{
		// The serialized bytes are written as they are, with no size check against the device and
		// no padding.
		byte [] raw = fru.toRaw ();
		
		//unlock FRU write device
		if (unlockFRU () == false) {
			MessageCenter.getInstance ().put (this, "Could not unlock FRU data");
			return false;
		}
		
		//write FRU data to BMC (FRU segment is 8 bytes)
		byte [] buffer;
		buffer = new byte [8];
		
		int i;
		for (i=0; i<raw.length; i+=8) {
			byte [] offset = new byte [2];
			offset [0] = (byte) (i&0xff);
			offset [1] = (byte) ((i&0xff00)>>8);
			//write FRU data
			System.arraycopy (raw, i, buffer, 0, 8);
			// Each copy takes exactly 8 bytes, so raw.length must be a multiple of 8 or the final
			// arraycopy throws. The int device number is cast to a byte, so 256 would address
			// device 0.
			IPMIMessage resMessage = writeFRUDataCommand ((byte) number, offset, buffer);
			int i_offset = offset[1];
			int i_offset_ls = offset[0]&0xff;
			i_offset = i_offset<<8;
			i_offset = i_offset&0xff00;
			i_offset += i_offset_ls;
			
			MessageCenter.getInstance ().put (this, "Writing FRU data Offset : " + i_offset);
			
			if ( null == resMessage || resMessage.completionCode != 0 )
			{
				MessageCenter.getInstance ().put (this, "Failed to Write FRU data");
				return false;
			}
		}
		
		//lock FRU write device
		if (lockFRU () == false) {
			MessageCenter.getInstance ().put (this, "Could not lock FRU data");
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * lock FRU EEPROM
	 * @return
	 */
	public boolean lockFRU ()
	{
		// A null reply and a non-zero completion code both give false; only the code case reports
		// the completion-code text.
		IPMIMessage resMessage = lockFRUCommand ();
		
		if (null != resMessage) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance ().put (this, GlobalDefine.getCompletionCodeString (resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance ().put (this, "Can't execute lock FRU Command");
			return false;
		}
	}
	
	/**
	 * unlock FRU EEPROM
	 * @return
	 */
	public boolean unlockFRU ()
	{
		// Mirrors lockFRU, but sends the unlock request.
		IPMIMessage resMessage = unlockFRUCommand ();
		
		if (null != resMessage) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance ().put (this, GlobalDefine.getCompletionCodeString (resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance ().put (this, "Can't execute unlock FRU Command");
			return false;
		}
	}
	
	/**
	 * FRU field write
	 * @param field
	 * @param value
	 * @return
	 */
	public boolean fruWrite (String field, byte [] value)
	{
	    // Read-modify-write on device 0: the whole area is read and decoded, one field is
	    // replaced, and the whole FRU is serialized and written back.
	    FRUInfo fruInfo = getFRUData ();
	    if (null == fruInfo) return false;
		    
		    // Each field code sets one FRU field and marks its section as present. An unknown code
		    // changes nothing, yet the unchanged FRU is still written back. CT reads value[0], so
		    // it needs a non-empty value.
		    if (field.equals ("CT")) { //Chassis Type
		    	fruInfo.fru.chassis.chassisType = value [0];
		    	fruInfo.fru.isChassisExist = true;
		    } else if (field.equals ("CP")) { //Chassis Part
		    	fruInfo.fru.chassis.partNumber = value;
		    	fruInfo.fru.isChassisExist = true;
		    } else if (field.equals ("CS")) { //Chassis Serial
		    	fruInfo.fru.chassis.serialNumber = value;
		    	fruInfo.fru.isChassisExist = true;
		    } else if (field.equals ("BDT")) { //Board Date/Time
		    	fruInfo.fru.board.mfgDateTime = value;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("BM")) { //Board Manufacturer
		    	fruInfo.fru.board.boardManufacturer = value;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("BPN")) { //Board Product Name
		    	fruInfo.fru.board.boardProductName = value;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("BS")) { //Board Serial
		    	fruInfo.fru.board.boardSerialNumber = value;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("BP")) { //Board Part
		    	fruInfo.fru.board.boardPartNumber = value;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("PM")) { //Product Manufacturer
		    	fruInfo.fru.product.productManufacturerName = value;
		    	fruInfo.fru.isProductExist = true;
		    } else if (field.equals("PN")) { //Product Name
		    	fruInfo.fru.product.productName = value;
		    	fruInfo.fru.isProductExist = true;
		    } else if (field.equals("PPM")) { //Product Part Model
		    	fruInfo.fru.product.productPartModelNumber = value;
		    	fruInfo.fru.isProductExist = true;
		    } else if (field.equals("PV")) { //Product Version
		    	fruInfo.fru.product.productVersion = value;
		    	fruInfo.fru.isProductExist = true;
		    } else if (field.equals("PS")) { //Product Serial
		    	fruInfo.fru.product.productSerialNumber = value;
		    	fruInfo.fru.isProductExist = true;
		    } else if (field.equals("PAT")) { //Product Asset Tag
		    	fruInfo.fru.product.assetTag = value;
		    	fruInfo.fru.isProductExist = true;
		    }
		    
	    //unLock FRU
	    if (this.unlockFRU () == false) return false;
		    
	    //Write FRU Data
	    boolean written = this.writeFRU (fruInfo.fru);
		    
	    //Lock FRU
	    if (this.lockFRU () == false) return false;
		
		// An unlock failure returns false before any write, and a lock failure returns false even
		// after a successful write. Otherwise the result is whether writeFRU succeeded.
		return written;
		
	}
	
	/**
	 * FRU1 field write
	 * @param field
	 * @param value
	 * @return
	 */
	public boolean fru1Write (String field, byte [] value)
	{
	    // Same read-modify-write as fruWrite, but on device 1 through getFRUData(byte) and
	    // writeFRU1, with one extra field code, BV.
	    FRUInfo fruInfo = getFRUData ((byte) 1);
	    if (null == fruInfo) return false;
		    
		    if (field.equals ("CT")) { //Chassis Type
		    	fruInfo.fru.chassis.chassisType = value [0];
		    	fruInfo.fru.isChassisExist = true;
		    } else if (field.equals ("CP")) { //Chassis Part
		    	fruInfo.fru.chassis.partNumber = value;
		    	fruInfo.fru.isChassisExist = true;
		    } else if (field.equals ("CS")) { //Chassis Serial
		    	fruInfo.fru.chassis.serialNumber = value;
		    	fruInfo.fru.isChassisExist = true;
		    } else if (field.equals ("BDT")) { //Board Date/Time
		    	fruInfo.fru.board.mfgDateTime = value;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("BM")) { //Board Manufacturer
		    	fruInfo.fru.board.boardManufacturer = value;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("BPN")) { //Board Product Name
		    	fruInfo.fru.board.boardProductName = value;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("BS")) { //Board Serial
		    	fruInfo.fru.board.boardSerialNumber = value;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("BP")) { //Board Part
		    	fruInfo.fru.board.boardPartNumber = value;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("BV")) { //Board Custom Info.
		    	byte [] version = new byte [value.length + 1];
		    	// Prefixes the value with a byte equal to 0xC0 plus its length, so a 5-byte value
		    	// gets 0xC5. Lengths of 64 or more carry into the top bits: 64 gives 0x100, which
		    	// casts to 0x00.
		    	version[0] = (byte) (0xC0 + value.length);
		    	System.arraycopy (value, 0, version, 1, value.length);
		    	fruInfo.fru.board.customBoardInfo = version;
		    	fruInfo.fru.isBoardExist = true;
		    } else if (field.equals ("PM")) { //Product Manufacturer
		    	fruInfo.fru.product.productManufacturerName = value;
		    	fruInfo.fru.isProductExist = true;
		    } else if (field.equals("PN")) { //Product Name
		    	fruInfo.fru.product.productName = value;
		    	fruInfo.fru.isProductExist = true;
		    } else if (field.equals("PPM")) { //Product Part Model
		    	fruInfo.fru.product.productPartModelNumber = value;
		    	fruInfo.fru.isProductExist = true;
		    } else if (field.equals("PV")) { //Product Version
		    	fruInfo.fru.product.productVersion = value;
		    	fruInfo.fru.isProductExist = true;
		    } else if (field.equals("PS")) { //Product Serial
		    	fruInfo.fru.product.productSerialNumber = value;
		    	fruInfo.fru.isProductExist = true;
		    } else if (field.equals("PAT")) { //Product Asset Tag
		    	fruInfo.fru.product.assetTag = value;
		    	fruInfo.fru.isProductExist = true;
		    }
		    
		    // For every code except BV, any existing custom board info is rewrapped with a prefix
		    // byte computed from its current length before the write. An empty array is left as it
		    // is.
		    if ( (! field.equals("BV")) && ( fruInfo.fru.board.customBoardInfo.length > 0) ){
		    	byte [] version = new byte [fruInfo.fru.board.customBoardInfo.length + 1];
		    	version[0] = (byte) (0xC0 + fruInfo.fru.board.customBoardInfo.length);
		    	System.arraycopy (fruInfo.fru.board.customBoardInfo, 0, version, 1, fruInfo.fru.board.customBoardInfo.length);
		    	fruInfo.fru.board.customBoardInfo = version;
		    	fruInfo.fru.isBoardExist = true;
		    }
		    
	    //unLock FRU
	    this.unlockFRU ();
		    
	    //Write FRU Data
	    boolean written = this.writeFRU1 (fruInfo.fru);
		    
	    //Lock FRU
	    this.lockFRU ();
		
		// The unlock and lock results are ignored here, so only writeFRU1's result is returned.
		return written;
		
	}
	
	
	/**
	 * FRUN field write
	 * @param number
	 * @param field
	 * @param value
	 * @return
	 */
	public boolean frunWrite (int number, String field, byte [] value)
	{
	    // The int number is cast to a byte for the read, and writeFRUN applies the same cast for
	    // the write.
	    FRUInfo fruInfo = getFRUNData ((byte) number);
	    if (null == fruInfo) return false;
	    
		    if (field.equals ("CT")) { //Chassis Type
		    	fruInfo.fru.chassis.chassisType = value [0];
		    	fruInfo.fru.isChassisExist = true;
		    } else if (field.equals ("CP")) { //Chassis Part
		    	fruInfo.fru.chassis.partNumber = value;
		    	fruInfo.fru.isChassisExist = true;
		    } else if (field.equals ("CS")) { //Chassis Serial
		    	fruInfo.fru.chassis.serialNumber = value;
		    	fruInfo.fru.isChassisExist = true;
		    } else if (field.equals ("BDT")) { //Board Date/Time
		    	// Apart from the chassis codes, the codes in this method leave the section-present
		    	// flags unchanged; the method relies on the flags as decoded from the device.
		    	fruInfo.fru.board.mfgDateTime = value;
		    } else if (field.equals ("BM")) { //Board Manufacturer
		    	fruInfo.fru.board.boardManufacturer = value;
		    } else if (field.equals ("BPN")) { //Board Product Name
		    	fruInfo.fru.board.boardProductName = value;
		    } else if (field.equals ("BS")) { //Board Serial
		    	fruInfo.fru.board.boardSerialNumber = value;
		    } else if (field.equals ("BP")) { //Board Part
		    	fruInfo.fru.board.boardPartNumber = value;
		    } else if (field.equals ("BV")) { //Board Custom Info.
		    	byte [] version = new byte [value.length + 1];
		    	version[0] = (byte) (0xC0 + value.length);
		    	System.arraycopy (value, 0, version, 1, value.length);
		    	fruInfo.fru.board.customBoardInfo = version;
		    } else if (field.equals ("PM")) { //Product Manufacturer
		    	fruInfo.fru.product.productManufacturerName = value;
		    } else if (field.equals("PN")) { //Product Name
		    	fruInfo.fru.product.productName = value;
		    } else if (field.equals("PPM")) { //Product Part Model
		    	fruInfo.fru.product.productPartModelNumber = value;
		    } else if (field.equals("PV")) { //Product Version
		    	fruInfo.fru.product.productVersion = value;
		    } else if (field.equals("PS")) { //Product Serial
		    	fruInfo.fru.product.productSerialNumber = value;
		    } else if (field.equals("PAT")) { //Product Asset Tag
		    	fruInfo.fru.product.assetTag = value;
		    }
		    
	    //unLock FRU
	    this.unlockFRU ();
		    
	    //Write FRU Data
	    boolean written = this.writeFRUN (fruInfo.fru, number);
		    
	    //Lock FRU
	    this.lockFRU ();
		
		// As in fru1Write, unlock and lock failures do not affect the returned value.
		return written;
		
	}
	
	public static void main (String [] args)
	{
		// Sample entry point: logs in over the network, reads device 0's FRU and prints it.
		IPMIInterfaceConfig config = new IPMIInterfaceConfig ();
		
		config.setIp("203.0.113.10");
		config.setUserName("ADMIN");
		config.setPassword("<password>");
		config.setPrivilege((byte) 4);

		ISessionController sessionController = IPMIVersion.getSessionController(config);
		// The command object starts with no interface and gets one only after the session starts,
		// so it must not send anything before then.
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand (null);
		
		// A null interface is treated as a failed login, and nothing is read.
		IPMIInterface RMCP = sessionController.startup (config);
		if (null != RMCP) 
		{
			MessageCenter.getInstance ().put ("RMCP Login successfully");
			// Must run before any FRU call, because every request goes through this interface.
			ipmiFRUCommand.setIPMIInterface (RMCP);
			
			//Test get FRU Size
			ipmiFRUCommand.getFRUSize ();
			
		    // getFRUData repeats the size query made on the line before and returns null when any
		    // step fails.
		    FRUInfo fruInfo = ipmiFRUCommand.getFRUData ();
			if(null != fruInfo)
			{
				System.out.println(fruInfo.toReadableString());
			}
			
			// Closes the session only on the success path; no session was opened on the other
			// branch.
			sessionController.closeSession ();
		} else 
		{
			MessageCenter.getInstance ().put ("Network error");
		}
	}
}
