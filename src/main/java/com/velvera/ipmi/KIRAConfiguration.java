/*
 * Backs up and restores a configuration image over IPMI with net function 0xC0 commands, and
 * starts and polls a configuration sync. A backup sends start command 0x60, which returns a
 * reservation ID, image size, CRC and chunk size, then reads the image in chunks with 0x61 and
 * closes with 0x62. A restore sends the size and CRC with 0x63 to get a reservation ID and chunk
 * size, writes chunks with 0x64 and finishes with 0x65. Because the reservation ID, chunk size,
 * size and CRC are shared fields, each start command must precede its chunk and finish commands. A
 * null reply or an unexpected completion code raises IPMIException.
 */
package com.velvera.ipmi;

/**
 * KIRA configuration command.
 */

class KIRAConfiguration {
	IPMIInterface ipmiInterface;
	/**
	 * Holds the image being restored; it is set by restoreConfiguration and read by
	 * restoreConfigurationCommand at each chunk's offset.
	 */
	private byte[] configData;
	/**
	 * Holds the two-byte reservation ID from the latest start reply, which is sent back in every
	 * chunk and finish request of that sequence.
	 */
	private byte[] reservationID;
	/**
	 * Filled from the backup start reply, or replaced by the array passed to restoreConfiguration
	 * and then sent in the restore start request.
	 */
	private byte[] configCRC;
	private int chunkSize 	= 0;
	private int configSize 	= 0;	
	
	/**
	 * Returns the shared array itself, holding the CRC from the last backup start reply or the one
	 * passed to restoreConfiguration.
	 */
	public byte[] getconfigCRC() {
		return configCRC;
	}
	
	public int getConfigSize() {
		return configSize;
	}
	
	KIRAConfiguration(IPMIInterface ipmiInterface) {
		reservationID = new byte[2];
		configCRC = new byte[4];	
		this.ipmiInterface = ipmiInterface;
	}
	
	private IPMIMessage startConfigurationBackupCommand() throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		
		ipmiMessage.setCommandAndData(
				(byte)0xC0, 
				(byte)0x60,
				data);
		
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call start configuration bakcup command failed");
		}
		
		// The reply layout is: bytes 0-1 reservation ID, 2-5 image size LSB first, 6-9 CRC, and
		// 10-13 chunk size LSB first. A successful reply must therefore carry at least 14 data
		// bytes, or arraycopy throws.
		if (resMessage.completionCode == 0x00) {
			//set reservation ID
			System.arraycopy(resMessage.data, 0, reservationID, 0, 2);

			//get config size
			byte[] configBytes = new byte[4];
			System.arraycopy(resMessage.data, 2, configBytes, 0, 4);
			configSize = ByteUtility.fourBytesToIntByLSBFirst(configBytes);
				
			//get config CRC
			System.arraycopy(resMessage.data, 6, configCRC, 0, 4);
			//get chunk size
			byte[] chunkBytes = new byte[4];
			System.arraycopy(resMessage.data, 10, chunkBytes, 0, 4);
			chunkSize = ByteUtility.fourBytesToIntByLSBFirst(chunkBytes);
			
			//maximum chunk data size is 950 bytes.
			if (chunkSize > 950) {
				chunkSize = 950;
			}
			
			
			
			assert configSize > 0;
			assert chunkSize > 0;	
			
			return resMessage;
		} else {
			throw new IPMIException(
					GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}
	}
	
	private IPMIMessage backupConfigurationCommand(int offset, int size) throws IPMIException {
		// The request is 10 bytes: the reservation ID, then the offset and byte count written by
		// intTo4Bytes at positions 2 and 6.
		byte[] data = new byte[10];
		
		//set reservation ID
		System.arraycopy(reservationID, 0, data, 0, 2);
		ByteUtility.intTo4Bytes(data, 2, offset);
		ByteUtility.intTo4Bytes(data, 6, size);

		
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x61,
				data);
		
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call backup configuration command failed");
		}
		
		if (resMessage.completionCode == 0x00) {
			return resMessage;
		} else {
			throw new IPMIException(
					GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}		
	}
	
	private IPMIMessage finishConfigurationBackupCommand(byte[] reservationID) throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		//creaet the request
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x62,
				reservationID);
		
		//send the request and get the response
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call finish configuration backup command failed");
		}
		
		if (resMessage.completionCode == 0x00) {
			return resMessage;
		} else {
			throw new IPMIException(
					GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}			
	}
	
	public byte[] backupConfiguration() throws IPMIException {
		byte[] configuration = null;
		// This must run first because it sets configSize, chunkSize and reservationID, which the
		// loop and the finish call read.
		IPMIMessage resMessage = startConfigurationBackupCommand();

		//allocate configuration data for saving config data.
		configuration = new byte[configSize];
		
		int offset = 0;
		int chunk = 0;
		// For configSize 2000 and chunkSize 950, the loop requests offsets 0, 950 and 1900 with
		// sizes 950, 950 and 100. The first chunk bytes of each reply are copied to the same
		// offset, so each reply must hold at least that many bytes.
		while (offset < configSize){
			chunk = chunkSize;
			if (chunk > (configSize - offset)) {//if the data exists on the last one.
				chunk = configSize - offset;
			}			
			
			//send read request to get the configuration.
			resMessage = backupConfigurationCommand(offset, chunk);
			
			//save data to the cconfigraiton
			System.arraycopy(resMessage.data, 0, configuration, offset, chunk);
			offset += chunk;
		}

		//finish the backup action
		resMessage = finishConfigurationBackupCommand(reservationID);
	
		return configuration;
	}
	
	
	
	private IPMIMessage startConfigurationRestoreCommand() throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[8];
	
		// The request is 8 bytes: the image size from intTo4Bytes, then the four CRC bytes as
		// given.
		ByteUtility.intTo4Bytes(data, 0, configSize);
		System.arraycopy(configCRC, 0 , data, 4, 4);

		//creaet the request
		ipmiMessage.setCommandAndData(
				(byte)0xC0, 
				(byte)0x63,
				data);
		//send the request and get the response
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call start configuration restore failed");
		}
		
		// The reply layout is bytes 0-1 reservation ID and bytes 2-5 chunk size LSB first; only
		// these six bytes are read.
		if (resMessage.completionCode == 0x00) {
			//set reservation ID
			System.arraycopy(resMessage.data, 0, reservationID, 0, 2);
			
			//get chunk size
			byte[] chunkBytes = new byte[4];
			System.arraycopy(resMessage.data, 2, chunkBytes, 0, 4);
			chunkSize = ByteUtility.fourBytesToIntByLSBFirst(chunkBytes);
			
			if (chunkSize > 950) {
				chunkSize = 950;
			}
			
			assert chunkSize > 0;	
			
			return resMessage;
		} else {
			throw new IPMIException(
					GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}			
	}
	
	
	private IPMIMessage restoreConfigurationCommand(int offset, int size) throws IPMIException {
		// The request is the reservation ID, the 4-byte offset, and then size bytes of the image
		// copied from that offset. For example, offset 950 with size 100 gives a 106-byte request.
		byte[] data = new byte[6 + size];
		
		//set reservation ID
		System.arraycopy(reservationID, 0, data, 0, 2);
		ByteUtility.intTo4Bytes(data, 2, offset);
		
		//creaet the request
		System.arraycopy(configData, offset, data, 6, size);
		
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x64,			
				data);
		
		//send the request and get the response
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call restore configuration command failed");
		}		
		
	
		if (resMessage.completionCode == 0x00) {
			return resMessage;
		} else {
			throw new IPMIException(
					GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}			
		
	}
	
	private IPMIMessage finishConfigurationRestoreCommand(byte[] reservationID, boolean crcCheck, byte restoreOption) throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		//creaet the request
		byte[] data = new byte[4];
		System.arraycopy(reservationID, 0, data, 0, 2);
		// Byte 2 is the CRC check flag, 1 when crcCheck is set and 0 otherwise, and byte 3 carries
		// restoreOption unchanged.
		data[2] = 0;
		if (crcCheck) {
			data[2] = 1;			
		}
		data[3] = restoreOption;
		
		ipmiMessage.setCommandAndData(
				(byte)0xC0,
				(byte)0x65,
				data);
		
		//send the request and get the response
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);		
		if (resMessage == null) {
			throw new IPMIException("Call finish configuration restore command failed");
		}		
		// Completion code 0x82 gets its own CRC message instead of the generic completion-code
		// text.
		if (resMessage.completionCode == (byte)0x82) {//CRC check error
			throw new IPMIException("CRC error");
			
		} else if(resMessage.completionCode == 0x00) {
			return resMessage;
		} else {
			throw new IPMIException(
					GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}			
	}
	
	public boolean restoreConfiguration(byte[] configData, byte[] configCRC, boolean crcCheck, byte restoreOption) throws IPMIException {
		int offset = 0;
		int chunk = 0;	
		// The array is kept by reference and read chunk by chunk, so the caller's array must not
		// change until this returns.
		this.configData = configData;
		this.configCRC = configCRC;
		// An empty array sends size 0 in the start request and skips the chunk loop entirely.
		configSize = configData.length;
		
		IPMIMessage resMessage = startConfigurationRestoreCommand();
		
		offset = 0;
		chunk = 0;
		while (offset < configSize){				
			chunk = chunkSize;			
			if (chunk > (configSize - offset)) {//if the data exists on the last one.
				chunk = configSize - offset;			
			}
			
			//send the next chunk of the configuration.
			resMessage = restoreConfigurationCommand(offset, chunk);				
			offset += chunk;				
		}
	
		resMessage = finishConfigurationRestoreCommand(reservationID, crcCheck, restoreOption);
		if (resMessage.completionCode == 0x00) {
			return true;
		} else {
			return false;
		}
	}	

	
	private IPMIMessage syncConfigurationCommand() throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
	
		// Sub-command 0x16 on command 0x34 starts the sync, and 0x17 on the same command polls it.
		data[0] = 0x16;		

		//creaet the request
		ipmiMessage.setCommandAndData(
				(byte)0xC0, 
				(byte)0x34,
				data);
		//send the request and get the response
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call sync Configuration command failed");
		}
		
		if (resMessage.completionCode == 0x00) {
			return resMessage;
		} else {
			throw new IPMIException(
					GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}			
	}	
	
	private IPMIMessage isSyncConfigurationFinishCommand() throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
	
		data[0] = 0x17;		

		//creaet the request
		ipmiMessage.setCommandAndData(
				(byte)0xC0, 
				(byte)0x34,
				data);
		//send the request and get the response
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call isSyncConfigurationFinishCommand failed");
		}
		
		// Codes 0x00 to 0x04 and 0x10 are returned for isSyncCMMConfigurationFinish to interpret,
		// and any other code throws here.
		if ((resMessage.completionCode >= 0x00 && resMessage.completionCode <= 0x04)
				|| resMessage.completionCode == 0x10) {
			return resMessage;
		} else {
			throw new IPMIException(
					GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}			
	}
	
	public boolean syncCMMConfiguration() throws IPMIException {
		IPMIMessage resMessage = syncConfigurationCommand();
		if (resMessage == null || resMessage.completionCode != 0x00) {
			return false;
		}
		
		try {
			// Waits a fixed ten seconds before a single poll; an interrupt only cuts the wait
			// short, and the poll still runs.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
		}
		return isSyncCMMConfigurationFinish();
	}
	
	public boolean isSyncCMMConfigurationFinish() throws IPMIException {
		IPMIMessage resMessage = isSyncConfigurationFinishCommand();
		if (resMessage != null) {
			// Code 0x00 gives true and 0x10 gives false, while 0x01 to 0x04 become exceptions
			// carrying the slave-side error text.
			switch (resMessage.completionCode) {
				case  0x00: return true;
				case  0x01: throw new IPMIException("slave check crc error");							
				case  0x02: throw new IPMIException("slave write file error");										
				case  0x03: throw new IPMIException("slave create file error");			
				case  0x04: throw new IPMIException("slave reserv check error");										
				case  0x10: return false;				
			}
		}
		return false;
	}	
	
	//64-byte XOR key (placeholder values)
	byte[] xorKey = new byte[64];
	
	
	/**
	 * XORs each byte with xorKey at a running index kept below 64 and copies the last four bytes
	 * unchanged, so inputs of four bytes or fewer come back as they went in. decrypt performs the
	 * identical steps, so decrypt(encrypt(x)) returns x.
	 */
	public byte[] encrypt(byte[] data) {
		byte[] encData = new byte[data.length];

		int i = 0, j = 0;
		while (i < data.length) {
			encData[i] = (byte) (data[i] ^ xorKey[j]);
			if (j == 63) {
				j = 0;
			}
			//the last 4 bytes are left unencrypted
			if (i >= data.length - 4) {
				encData[i] = data[i];
			}			
			i++;
			j++;
		}
		return encData;
	}
	
	public byte[] decrypt(byte[] data) {
		byte[] decData = new byte[data.length];
		int i = 0, j = 0;
		while (i < data.length) {
			decData[i] = (byte) (data[i] ^ xorKey[j]);
			if (j == 63) {
				j = 0;
			}
			//the last 4 bytes are left unencrypted
			if (i >= data.length - 4) {
				decData[i] = data[i];
			}			
			i++;
			j++;
		}
		return decData;
	}	
}
