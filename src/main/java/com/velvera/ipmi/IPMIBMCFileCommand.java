package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Sends the BMC file-transfer, BIOS configuration and power-status commands over ipmiInterface,
 * and chains them into complete upload and download procedures that report through mout.
 */
public class IPMIBMCFileCommand extends IPMICommand {

	/**
	 * All console output of this class goes through this field, and setMOut replaces it for this
	 * instance only.
	 */
	MOut mout = MOut.G();

	public void setMOut(MOut mout) {
		this.mout = mout;
	}

	public IPMIBMCFileCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	// --------------------------------------------------------------------------------
	// Server File Upload Command
	// --------------------------------------------------------------------------------
	private void BMC_FILE_UPLOAD_CMD_________() {
	}

	/**
	 * Get upload reservation ID
	 *
	 * @return Send Format :[Get upload reservation ID] Receive Format: [Get
	 *         upload reservation ID]
	 */
	public IPMIMessage getUploadResvIDCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// Except for getSystemConfigurationCommand, every command here uses the same two command
		// bytes and is told apart by the first data byte. This one carries nothing else.
		byte data[] = { 0x01 };
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Start file upload
	 *
	 * @param reservationID
	 *            Reservation ID
	 * @param fileSize
	 *            Uploaded file size (Unit:Byte)
	 * @return Send Format :[Start file upload] [Reservation ID (2 Bytes)][File
	 *         Size (4 Bytes)] Receive Format: [Start file upload]
	 */
	public IPMIMessage startFileUploadCommand(byte reservationID[], byte fileSize[]) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// reservationID must be exactly 2 bytes and fileSize 4, because the copy into index 3 is
		// fixed. A shorter ID throws IndexOutOfBoundsException, and a longer one is overwritten by
		// the size bytes.
		byte data[] = new byte[reservationID.length + fileSize.length + 1];
		data[0] = 0x02;
		System.arraycopy(reservationID, 0, data, 1, reservationID.length);
		System.arraycopy(fileSize, 0, data, 3, fileSize.length);
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * File upload
	 *
	 * @param reservationID
	 *            Reservation ID
	 * @param offset
	 *            File offset
	 * @param file
	 *            File data
	 * @return Send Format :[File upload] [Reservation ID (2 Bytes)][File
	 *         Offset (4 Bytes)][File data (n Bytes)] Receive Format: [File
	 *         upload]
	 */
	public IPMIMessage fileUploadCommand(byte reservationID[], byte offset[], byte[] file) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// The layout is the sub-command, the 2-byte ID at 1, the 4-byte offset at 3 and the data
		// from 7. Because these positions are fixed, the ID must be 2 bytes and the offset 4. A
		// 452-byte chunk gives a 459-byte data field.
		byte data[] = new byte[reservationID.length + offset.length + file.length + 1];
		data[0] = 0x03;
		System.arraycopy(reservationID, 0, data, 1, reservationID.length);
		System.arraycopy(offset, 0, data, 3, offset.length);
		System.arraycopy(file, 0, data, 7, file.length);
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Apply File
	 *
	 * @param reservationID
	 *            Reservation ID
	 * @param optionCode
	 *            0x01: IPMI configuration <br>
	 *            0x02: BIOS configuration <br>
	 * @return Send Format :[Apply File] [Reservation ID (2 Bytes)][Option code
	 *         (1 Byte)] Receive Format: [Apply File]
	 */
	public IPMIMessage applyFileCommand(byte reservationID[], byte optionCode) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// The option code is written at index 3, so this layout holds only for a 2-byte
		// reservation ID. A shorter one throws, and a longer one loses its third byte to the
		// option code.
		byte data[] = new byte[reservationID.length + 2];
		data[0] = 0x04;
		System.arraycopy(reservationID, 0, data, 1, reservationID.length);
		data[3] = optionCode;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	// --------------------------------------------------------------------------------
	// Server File Download Command
	// --------------------------------------------------------------------------------
	private void BMC_FILE_DOWNLOAD_CMD_________() {
	}

	/**
	 * Prepare file download
	 *
	 * @param optionCode
	 *            0x01: BMC configuration <br>
	 *            0x02: BIOS/UEFI configuration <br>
	 * @return Send Format :[Prepare file download] [Option code (1 Byte)]
	 *         Receive Format: [Prepare file download]
	 */
	public IPMIMessage prepareFileDownloadCommand(byte optionCode) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte data[] = new byte[2];
		data[0] = 0x05;
		data[1] = optionCode;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Prepare file download done
	 *
	 * @param reservationID
	 *            2 byte reservation ID received from
	 *            prepareFileDownloadCommand
	 * @return Send Format :[Prepare file download done] [reservationID] Receive
	 *         Format: [Prepare file download done]
	 */
	public IPMIMessage prepareFileDownloadDoneCommand(byte reservationID[]) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte data[] = new byte[reservationID.length + 1];
		data[0] = 0x06;
		System.arraycopy(reservationID, 0, data, 1, reservationID.length);
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * File download
	 *
	 * @param reservationID
	 *            2 byte reservation ID received from
	 *            prepareFileDownloadCommand
	 * @param offset
	 *            4 byte offset value
	 * @param fileSize
	 *            2 byte file size
	 * @return Send Format :[Download file] [reservationID][offset][file Size]
	 *         Receive Format: [Download file]
	 */
	public IPMIMessage fileDownloadCommand(byte reservationID[], byte offset[], byte fileSize[]) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// Same fixed layout as the upload data command: ID at 1, 4-byte offset at 3 and 2-byte
		// length at 7, for 9 bytes in all.
		byte data[] = new byte[reservationID.length + offset.length + fileSize.length + 1];
		data[0] = 0x07;
		System.arraycopy(reservationID, 0, data, 1, reservationID.length);
		System.arraycopy(offset, 0, data, 3, offset.length);
		System.arraycopy(fileSize, 0, data, 7, fileSize.length);
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * File download done
	 *
	 * @param reservationID
	 *            2 byte reservation ID received from
	 *            prepareFileDownloadCommand
	 * @return Send Format :[File download done] [reservationID] Receive Format:
	 *         [File download done]
	 */
	public IPMIMessage fileDownloadDoneCommand(byte reservationID[]) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte data[] = new byte[reservationID.length + 1];
		data[0] = 0x08;
		System.arraycopy(reservationID, 0, data, 1, reservationID.length);
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	// --------------------------------------------------------------------------------
	// Server File Confirm Command
	// --------------------------------------------------------------------------------

	/**
	 * Get BIOS NV Update Status Command
	 *
	 * @return Send Format :[Get BIOS NV Update Status Command] Receive Format:
	 *         [Get BIOS NV Update Status Command][1 byte update status]
	 */
	public IPMIMessage getBIOSNVUpdateStatusCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = 0x0C;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Get system configuration <br>
	 * bit 4 of the first response byte: BIOS OOB support <br>
	 *
	 * @return Send Format :[Get system configuration] No data
	 */
	public IPMIMessage getSystemConfigurationCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte data[] = new byte[0];
		// Unlike the other commands, this one uses its own command byte and sends an empty data
		// field.
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x9B, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Get BIOS Current Setting Status Command
	 *
	 * @return Send Format :[Get BIOS Current Setting Status Command] Receive
	 *         Format: [Get BIOS Current Setting Status Command][1 byte BIOS
	 *         setting status]
	 */
	public IPMIMessage getBIOSCurrentSettingStatusCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = 0x10;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Get(set) BIOS OOB capability feature Command
	 *
	 * @param optionCode
	 */
	public IPMIMessage getSetBIOSOOBCapabilityCommand(byte optionCode, byte[] capability) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// The data field is always 7 bytes: the sub-command, the option code and up to 5
		// capability bytes. A shorter capability array leaves the remaining bytes zero; a longer
		// one throws IndexOutOfBoundsException.
		byte[] data = new byte[7];
		data[0] = 0x11;
		data[1] = optionCode;
		System.arraycopy(capability, 0, data, 2, capability.length);
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Get System Soft-Off / S5 Status
	 *
	 */
	public IPMIMessage getPowerStatusCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = 0x18;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Get BIOS Configuration Data File Status Command
	 *
	 * @return Send Format :[Get BIOS Configuration Data File Status Command]
	 *         Receive Format: [Get BIOS Configuration Data File Status
	 *         Command][1 byte file status]
	 */
	public IPMIMessage getBIOSDATFileStatusCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = 0x16;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	// --------------------------------------------------------------------------------
	// Server File Upload API
	// --------------------------------------------------------------------------------
	private void BMC_FILE_UPLOAD_API_________() {
	}

	/**
	 * IPMI (Get upload reservation ID)
	 *
	 * @return Reservation ID
	 * @throws Exception
	 *             Send Format :[Get upload reservation ID] Receive Format: [Get
	 *             upload reservation ID]
	 */
	public byte[] getUploadResvID() throws Exception {
		IPMIMessage resMessage = getUploadResvIDCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				// The whole response data field is returned as the reservation ID and passed
				// unchanged to the later upload commands.
				return resMessage.data;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			// Reached only when send returned null, so the IPMIException carries a null message.
			throw new IPMIException(resMessage, "Call getUploadResvIDCommand failed");
		}
	}

	/**
	 * IPMI (Start file upload)
	 *
	 * @param reservationID
	 *            Reservation ID
	 * @param fileSize
	 *            Uploaded file size (Unit:Byte)
	 * @return Send Format :[Start file upload] [Reservation ID (2 Bytes)][File
	 *         Size (4 Bytes)] Receive Format: [Start file upload]
	 * @throws Exception
	 */
	public void startFileUpload(byte reservationID[], byte fileSize[]) throws Exception {
		IPMIMessage resMessage = startFileUploadCommand(reservationID, fileSize);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call startFileUploadCommand failed");
		}
	}

	/**
	 * IPMI (File upload)
	 *
	 * @param reservationID
	 *            Reservation ID
	 * @param offset
	 *            File offset
	 * @param file
	 *            File data
	 * @return Send Format :[File upload] [Reservation ID (2 Bytes)][File
	 *         Offset (4 Bytes)][File data (n Bytes)] Receive Format: [File
	 *         upload]
	 * @throws Exception
	 */
	public void fileUpload(byte reservationID[], byte offset[], byte[] file) throws Exception {
		IPMIMessage resMessage = fileUploadCommand(reservationID, offset, file);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call fileUploadCommand failed");
		}
	}

	/**
	 * Apply File
	 *
	 * @param reservationID
	 *            Reservation ID
	 * @param optionCode
	 *            0x01: IPMI configuration <br>
	 *            0x02: BIOS configuration <br>
	 * @return Send Format :[Apply File] [Reservation ID (2 Bytes)][Option code
	 *         (1 Byte)] Receive Format: [Apply File]
	 * @throws Exception
	 */
	public void applyFile(byte reservationID[], byte optionCode) throws Exception {
		IPMIMessage resMessage = applyFileCommand(reservationID, optionCode);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call applyFileCommand failed");
		}
	}

	// --------------------------------------------------------------------------------
	// Server File Download API
	// --------------------------------------------------------------------------------
	private void BMC_FILE_DOWNLOAD_API_________() {
	}

	/**
	 * IPMI (Prepare file download)
	 *
	 * @param optionCode
	 *            0x01: BMC configuration <br>
	 *            0x02: BIOS/UEFI configuration <br>
	 * @return Send Format :[Prepare file download] [Option code (1 Byte)]
	 *         Receive Format: [Prepare file download][reservationID]
	 * @throws Exception
	 */
	public byte[] prepareFileDownload(byte optionCode) throws Exception {
		IPMIMessage resMessage = prepareFileDownloadCommand(optionCode);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				// The whole response data field becomes the reservation ID for the later download
				// commands.
				return resMessage.data;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call prepareFileDownloadCommand failed");
		}
	}

	/**
	 * IPMI (Prepare file download done)
	 *
	 * @param reservationID
	 *            2 byte reservation ID received from
	 *            prepareFileDownloadCommand
	 * @return Send Format :[Prepare file download done] [reservationID] Receive
	 *         Format: [Prepare file download done]<br>
	 *         If preparing is done: 4 byte file size<br>
	 *         If preparing is not done yet: null<br>
	 * @throws Exception
	 */
	public byte[] prepareFileDownloadDone(byte reservationID[]) throws Exception {
		IPMIMessage resMessage = prepareFileDownloadDoneCommand(reservationID);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				// A first data byte of 0 means the file is ready, and bytes 1 to 4 then hold its
				// size, so a ready reply needs at least 5 data bytes. Any other first byte returns
				// null, which callers treat as a signal to poll again.
				if (resMessage.data[0] == 0x00) {
					final byte[] tempAry = new byte[4];
					System.arraycopy(resMessage.data, 1, tempAry, 0, 4);
					return tempAry;
				}

				return null;

			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call prepareFileDownloadDoneCommand failed");
		}
	}

	/**
	 * IPMI (File download)
	 *
	 * @param reservationID
	 *            2 byte reservation ID received from
	 *            prepareFileDownloadCommand
	 * @param offset
	 *            4 byte offset value
	 * @param fileSize
	 *            2 byte file size
	 * @return Send Format :[Download file] [reservationID][offset][file Size]
	 *         Receive Format: [Download file]
	 * @throws IPMIException
	 */
	public byte[] fileDownload(byte reservationID[], byte offset[], byte fileSize[]) throws IPMIException {
		IPMIMessage resMessage = fileDownloadCommand(reservationID, offset, fileSize);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return resMessage.data;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call fileDownloadCommand failed");
		}
	}

	/**
	 * IPMI (File download done)
	 *
	 * @param reservationID
	 *            2 byte reservation ID received from
	 *            prepareFileDownloadCommand
	 * @return Send Format :[File download done] [reservationID] Receive Format:
	 *         [File download done]
	 * @throws Exception
	 */
	public void fileDownloadDone(byte reservationID[]) throws Exception {
		IPMIMessage resMessage = fileDownloadDoneCommand(reservationID);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call fileDownloadDoneCommand failed");
		}
	}

	// --------------------------------------------------------------------------------
	// Server File Confirm API
	// --------------------------------------------------------------------------------
	private void BMC_FILE_CONFIRM_API_________() {
	}

	/**
	 * IPMI (Get BIOS NV Update Status Command)
	 *
	 * @return Send Format :[Get BIOS NV Update Status Command] Receive Format:
	 *         [Get BIOS NV Update Status Command][1 byte update status]
	 * @throws Exception
	 */
	public byte getBIOSNVUpdateStatus() throws Exception {
		IPMIMessage resMessage = getBIOSNVUpdateStatusCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				// Only the first data byte is returned; a successful reply with no data bytes
				// throws ArrayIndexOutOfBoundsException.
				return resMessage.data[0];
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call getBIOSNVUpdateStatusCommand failed");
		}
	}

	/**
	 * IPMI (Get system configuration)
	 *
	 * @return First byte of the system configuration response
	 * @throws Exception
	 */
	public byte getSystemConfiguration() throws Exception {
		IPMIMessage resMessage = getSystemConfigurationCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return resMessage.data[0];
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call getSystemConfigurationCommand failed");
		}
	}

	/**
	 * IPMI (Get BIOS Current Setting Status Command)
	 *
	 * @return Send Format :[Get BIOS Current Setting Status Command] Receive
	 *         Format: [Get BIOS Current Setting Status Command][1 byte BIOS
	 *         setting status]
	 * @throws Exception
	 */
	public byte getBIOSCurrentSettingStatus() throws Exception {
		IPMIMessage resMessage = getBIOSCurrentSettingStatusCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return resMessage.data[0];
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call getBIOSCurrentSettingStatusCommand failed");
		}
	}

	/**
	 * IPMI (Get(set) BIOS OOB capability feature Command)
	 *
	 * @return Response data of the capability command
	 * @throws Exception
	 */
	public byte[] getSetBIOSOOBCapability(byte optionCode, byte[] capability) throws Exception {
		IPMIMessage resMessage = getSetBIOSOOBCapabilityCommand(optionCode, capability);
		// Unlike the other wrappers, a non-zero completion code is not passed through
		// ccode2Exception. Both it and a missing reply raise IPMIException with the same message.
		if (resMessage != null && resMessage.completionCode == 0x00) {
			return resMessage.data;
		} else {
			throw new IPMIException(resMessage, "Call getSetBIOSOOBCapabilityCommand failed");
		}
	}

	/**
	 * Get System Soft-Off / S5 Status
	 *
	 * @return 0 = Soft-Off status，1 = Working status
	 * @throws Exception
	 */
	public byte getPowerStatus() throws Exception {
		IPMIMessage resMessage = getPowerStatusCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return resMessage.data[0];
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call getPowerStatusCommand failed");
		}
	}

	/**
	 * IPMI (Get BIOS Configuration Data File Status Command)
	 *
	 * @return Send Format :[Get BIOS Configuration Data File Status Command]
	 *         Receive Format: [Get BIOS Configuration Data File Status
	 *         Command][1 byte file status]
	 * @throws Exception
	 */
	public byte getBIOSDATFileStatus() throws Exception {
		IPMIMessage resMessage = getBIOSDATFileStatusCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return resMessage.data[0];
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException(resMessage, "Call getBIOSDATFileStatusCommand failed");
		}
	}

	// --------------------------------------------------------------------------------
	// Common API
	// --------------------------------------------------------------------------------
	private void API_________() {
	}

	/**
	 * Common file upload function
	 *
	 * @param optionCode
	 *            Option code passed to applyFile <br>
	 * @param fileName
	 *            Local upload file name
	 * @return Upload status
	 * @throws Exception
	 */
	public boolean generalFileUpload(byte optionCode, String fileName) throws Exception {
		return generalFileUpload(optionCode, fileName, true);
	}

	/**
	 * Common file upload function
	 *
	 * @param optionCode
	 *            Option code passed to applyFile <br>
	 * @param fileName
	 *            Local upload file name
	 * @param showMsg
	 *            Show output message flag
	 * @return Upload status
	 * @throws Exception
	 */
	public boolean generalFileUpload(byte optionCode, String fileName, boolean showMsg) throws Exception {
		File file = new File(fileName);
		long fileSize;
		byte reservationID[];
		byte fileSizeByteArray[] = new byte[4];
		RandomAccessFile raf;
		int chunkSize = 1024;
		int totalRead = 0;
		int readCount = 0;
		int currentProgress = 0;
		int lastProgress = 0;
		long startTime;

		// The file is opened before any command is sent, so a missing or unreadable file fails
		// with FileNotFoundException before a reservation is taken.
		raf = new RandomAccessFile(file, "r");

		startTime = System.currentTimeMillis();
		// 1.Get Upload Reservation ID
		if (showMsg) {
			mout.println("====================================");
			mout.println("Prepare reservation ID");
			mout.println("====================================");
		}

		try {
			reservationID = getUploadResvID();
			if (showMsg) {
				mout.println("Reservation ID: " + ByteUtility.bytesToHex(reservationID));
			}
		} catch (IPMIException ex) {
			// For option codes 0x01 and 0x05 a failed reservation returns false instead of
			// throwing, and the message is printed even when showMsg is false.
			if (optionCode == 0x01 || optionCode == 0x05) {
				mout.println("Not a supported command");
				return false;

			}
			throw new Exception("Prepare reservation ID failed(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		if (showMsg) {
			mout.println();// for format only
		}
		// 2.Start File Upload
		if (showMsg) {
			mout.println("====================================");
			mout.println("Start file upload");
			mout.println("====================================");
		}

		fileSize = file.length();
		ByteUtility.intTo4Bytes(fileSizeByteArray, 0, (int) fileSize);
		try {
			startFileUpload(reservationID, fileSizeByteArray);
			if (showMsg) {
				mout.println("File Size: " + fileSize + " bytes");
			}
		} catch (IPMIException ex) {
			throw new Exception("Start file upload failed(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}

		if (showMsg) {
			mout.println();// for format only
		}
		// 3.File Upload
		if (showMsg) {
			mout.println("====================================");
			mout.println("Uploading file");
			mout.println("====================================");
		}

		mout.print("Progress:|");

		byte[] chunk = new byte[chunkSize];
		// Each read is sent as one fileUpload at the offset of its first byte. A 2500-byte file
		// goes as 1024, 1024 and 452 bytes at offsets 0, 1024 and 2048. An empty file reads -1 at
		// once, so no chunk is sent and the progress division never runs.
		while ((readCount = raf.read(chunk, 0, chunk.length)) != -1) {
			byte currentChunk[] = new byte[4];
			ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);
			// The data field is sent at the full array length, so a short read is copied into an
			// array of exactly that size. Otherwise bytes left from the previous read would be
			// uploaded after the real ones.
			if (readCount != chunkSize) {
				byte[] lastChunk = new byte[readCount];
				System.arraycopy(chunk, 0, lastChunk, 0, readCount);
				chunk = lastChunk;
			}
			try {
				fileUpload(reservationID, currentChunk, chunk);
			} catch (IPMIException ex) {
				throw new Exception("File upload error. Location = " + totalRead + "(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
			}
			totalRead = totalRead + readCount;
			// Show upload status
			currentProgress = (int) ((totalRead * 100) / file.length());
			if (currentProgress > lastProgress) {
				if (currentProgress % 2 == 0) {
					mout.print(">");
				}
				lastProgress = currentProgress;
			}
		}
		raf.close();
		mout.println("| 100%");

		// 4. Apply File
		if (showMsg) {
			mout.println("====================================");
			mout.println("Apply file");
			mout.println("====================================");
		}
		try {
			// Reached only after every chunk was accepted, because a failed chunk has already
			// thrown. The caller's option code is passed through unchanged.
			applyFile(reservationID, optionCode);
			printTimeString("Upload Time", System.currentTimeMillis() - startTime);
			mout.println("Upload successfully");
		} catch (IPMIException ex) {
			throw new Exception("File upload done error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}

		return true;
	}

	/**
	 * Common file download function
	 *
	 * @param optionCode
	 *            0x01: BMC configuration <br>
	 *            0x02: BIOS/UEFI configuration <br>
	 * @param fileName
	 *            Local download file name
	 * @return Download status
	 * @throws Exception
	 */
	public boolean generalFileDownload(byte optionCode, String fileName) throws Exception {
		return generalFileDownload(optionCode, fileName, true);
	}

	/**
	 * Common file download function
	 *
	 * @param optionCode
	 *            0x01: BMC configuration <br>
	 *            0x02: BIOS/UEFI configuration <br>
	 * @param fileName
	 *            Local download file name
	 * @param showMsg
	 *            Show output message flag
	 * @return Download status
	 * @throws Exception
	 */
	public boolean generalFileDownload(byte optionCode, String fileName, boolean showMsg) throws Exception {
		// Progress and timing output stays off through this overload.
		return generalFileDownload(optionCode, fileName, true, false);
	}

	/**
	 * Common file download function
	 *
	 * @param optionCode
	 *            0x01: BMC configuration <br>
	 *            0x02: BIOS/UEFI configuration <br>
	 * @param fileName
	 *            Local download file name
	 * @param showMsg
	 *            Show output message flag
	 * @param showProcess
	 *            Show process status flag
	 * @return Download status
	 * @throws Exception
	 */
	public boolean generalFileDownload(byte optionCode, String fileName, boolean showMsg, boolean showProcess) throws Exception {
		byte reservationID[];
		byte maxChunkSize[];
		int retryCount = 0;
		int chunkSize = 1024;
		int totalRead = 0; // total reading size
		int currentProgress = 0; // percentage downloaded
		int lastProgress = 0; // last percentage shown as ">"
		long startTime;

		startTime = System.currentTimeMillis();

		// 1.Prepare Reservation ID
		if (showMsg) {
			mout.println("====================================");
			mout.println("Prepare reservation ID");
			mout.println("====================================");
		}

		try {
			reservationID = prepareFileDownload(optionCode);
			if (showMsg) {
				mout.println("Reservation ID: " + ByteUtility.bytesToHex(reservationID));
			}
		} catch (IPMIException ex) {
			// For option codes 0x01 and 0x05 a failed reservation returns false instead of
			// throwing, and the message appears only with showProcess.
			if (optionCode == 0x01 || optionCode == 0x05) {
				if (showProcess) {
					mout.println("Not a supported command");
				}
				return false;
			}
			throw new Exception("Prepare reservation ID failed(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		if (showMsg) {
			mout.println();// for format only
		}
		// 2.Prepare Download File
		if (showMsg) {
			mout.println("====================================");
			mout.println("Prepare download file");
			mout.println("====================================");
		}
		// Wait until preparing file finish
		try {
			// Polls until the BMC reports the file ready. The counter is checked before each
			// sleep, so there are up to 31 polls with 30 sleeps of 250 ms, about 7.5 seconds, and
			// a dot roughly once a second.
			while (true) {
				// get maxChunkSize from prepareFileDownloadDone()
				if ((maxChunkSize = prepareFileDownloadDone(reservationID)) != null) {
					if (showMsg) {
						mout.println();
						mout.println("Max Chunk Size = " + ByteUtility.bytesToHex(maxChunkSize));
					}
					break;
				}

				// For option codes 0x01 and 0x05 a timeout is treated like an unsupported command
				// and returns false; any other option code throws.
				if (retryCount++ == 30) {
					if (optionCode == 0x01 || optionCode == 0x05) {
						if (showProcess) {
							mout.println("Not a supported command");
						}
						return false;
					}
					throw new Exception("Prepare download file timeout");
				}
				Thread.sleep(250);
				if ((retryCount > 0 && retryCount % 4 == 0) && showMsg) {
					mout.print(".");
				}
			}
		} catch (IPMIException ex) {
			throw new Exception("Prepare download file failed(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		if (showMsg) {
			mout.println();// for format only
		}

		// 3.Download File
		if (showMsg) {
			mout.println("====================================");
			mout.println("Download file");
			mout.println("====================================");
		}

		// The four bytes from prepareFileDownloadDone are read little-endian as the total file
		// size, whatever the variable name says: 00 04 00 00 gives 1024 and C4 09 00 00 gives
		// 2500.
		int fileSize = (maxChunkSize[0] & 0xff) + ((maxChunkSize[1] & 0xff) << 8) + ((maxChunkSize[2] & 0xff) << 16) + ((maxChunkSize[3] & 0xff) << 24);
		// A top byte of 0x80 or more makes the int negative, for example FF FF FF FF gives -1. new
		// byte[] would then throw NegativeArraySizeException, so the value is rejected here with a
		// readable message.
		if (fileSize < 0) {
			throw new Exception("Invalid file size: " + fileSize);
		}
		byte[] fileAry = new byte[fileSize];
		if (showMsg) {
			mout.println("File Size: " + fileSize + " bytes");
		}

		if (showProcess) {
			mout.print("Downloading progress:|");
		}

		// A size of 0 skips this loop and the progress division, and an empty file is written.
		while (totalRead < fileSize) {
			byte fileOffset[] = new byte[4];
			byte fileLength[] = new byte[2];
			byte fileData[];

			ByteUtility.intTo4Bytes(fileOffset, 0, totalRead);
			// Read file block one by one
			if (fileSize - totalRead < 1024) {
				// Each request asks for at most 1024 bytes in a 2-byte length field. If the BMC
				// returns everything it is asked for, a 2500-byte file is requested as 1024, 1024
				// and 452 bytes at offsets 0, 1024 and 2048.
				ByteUtility.intTo2Bytes(fileLength, 0, fileSize - totalRead);
			} else {
				ByteUtility.intTo2Bytes(fileLength, 0, chunkSize);
			}

			try {
				fileData = fileDownload(reservationID, fileOffset, fileLength);
			} catch (IPMIException ex) {
				throw new Exception("Download file failed(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
			}
			// The offset advances by the length actually returned, not by the length requested, so
			// a short reply is followed by a request for the rest. An empty reply would never
			// advance totalRead and a longer one would overrun fileAry, so both end the download.
			if (fileData == null || fileData.length == 0 || fileData.length > fileSize - totalRead) {
				throw new Exception("Download file failed(invalid data length)");
			}

			System.arraycopy(fileData, 0, fileAry, totalRead, fileData.length);
			// Reading size
			totalRead = totalRead + fileData.length;
			// Show downloaded file status
			currentProgress = (totalRead * 100 / fileSize);
			if (currentProgress > lastProgress) {
				if (currentProgress % 2 == 0) {
					if (showProcess) {
						mout.print(">");
					}

				}
				lastProgress = currentProgress;
			}
		}
		if (showProcess) {
			mout.println("| 100%");
		}
		// Write File
		OutputStream fileData = new FileOutputStream(fileName);
		// The output file is created only after every block has arrived, so a failed transfer
		// leaves no file on disk. It is written before fileDownloadDone, so the local copy exists
		// even if that last step fails.
		fileData.write(fileAry);
		fileData.close();

		if (showProcess) {
			mout.println();// for format only
		}
		// 4.Download File Done
		if (showMsg) {
			mout.println("====================================");
			mout.println("Download file done");
			mout.println("====================================");
		}
		try {
			fileDownloadDone(reservationID);
			if (showProcess) {
				printTimeString("Download Time", System.currentTimeMillis() - startTime);
			}
			if (showProcess) {
				mout.println("Download successfully");
			}

		} catch (IPMIException ex) {
			throw new Exception("File download done error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		if (showProcess) {
			mout.println();// for format only
		}
		return true;
	}

	/**
	 * IPMI confuration file upload
	 *
	 * @param fileName
	 *            Local IPMI configuration file name
	 * @return IPMI confuration file upload status
	 * @throws Exception
	 */
	public boolean fileUpload(String fileName) throws Exception {
		File file = new File(fileName);
		long fileSize;
		byte reservationID[];
		byte fileSizeByteArray[] = new byte[4];
		long start;
		RandomAccessFile raf;
		int chunkSize = 1024;
		int totalRead = 0;
		int readCount = 0;
		int currentProgress = 0;
		int lastProgress = 0;
		long firstStart = System.currentTimeMillis();

		// check if BMC supports OOB feature
		mout.println("");
		mout.println("====================================");
		mout.println("Verify support for OOB feature");
		mout.println("====================================");
		try {
			// Used only as a support probe. The returned status is ignored, and any IPMIException
			// is reported as the BMC lacking the OOB feature.
			getBIOSNVUpdateStatus();
			mout.println("BMC supports OOB features");
		} catch (IPMIException ex) {
			throw new Exception("BMC does not support OOB feature");
		}
		// 1.Get Upload Reservation ID
		mout.println("");
		mout.println("====================================");
		mout.println("Get reservation ID");
		mout.println("====================================");

		try {
			reservationID = getUploadResvID();
		} catch (IPMIException ex) {
			throw new Exception("Get reservation ID error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("Reservation ID = " + ByteUtility.bytesToHex(reservationID));

		// 2.Start File Upload
		mout.println("");
		mout.println("====================================");
		mout.println("Start IPMI configuration file upload");
		mout.println("====================================");

		// The size is announced before the file is opened. File.length() gives 0 for a missing
		// file, so a missing file is first reported by the RandomAccessFile open below.
		fileSize = file.length();
		ByteUtility.intTo4Bytes(fileSizeByteArray, 0, (int) fileSize);
		try {
			startFileUpload(reservationID, fileSizeByteArray);
		} catch (IPMIException ex) {
			throw new Exception("Start file upload error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("File Size: " + fileSize + " bytes");

		// 3.File Upload
		mout.println("");
		mout.println("====================================");
		mout.println("Uploading IPMI configuration file");
		mout.println("====================================");

		mout.print("Progress:|");

		start = System.currentTimeMillis();
		raf = new RandomAccessFile(file, "r");

		byte[] chunk = new byte[chunkSize];
		while ((readCount = raf.read(chunk, 0, chunk.length)) != -1) {
			byte[] currentChunk = new byte[4];
			ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);
			if (readCount != chunkSize) {
				byte[] lastChunk = new byte[readCount];
				System.arraycopy(chunk, 0, lastChunk, 0, readCount);
				chunk = lastChunk;
			}
			try {
				fileUpload(reservationID, currentChunk, chunk);
			} catch (IPMIException ex) {
				throw new Exception("File upload error. Location = " + totalRead + "(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
			}
			totalRead = totalRead + readCount;
			// Show upload status
			currentProgress = (int) ((totalRead * 100) / file.length());
			if (currentProgress > lastProgress) {
				if (currentProgress % 2 == 0) {
					mout.print(">");
				}
				lastProgress = currentProgress;
			}
		}
		raf.close();
		mout.println("| 100%");
		// Upload Time covers only the chunk transfer, timed from just before the file is opened.
		// Total Elapse Time below also includes the probe and applyFile.
		printTimeString("Upload Time", System.currentTimeMillis() - start);

		// 4.Apply File
		mout.println("");
		mout.println("====================================");
		mout.println("Apply file");
		mout.println("====================================");

		try {
			applyFile(reservationID, (byte) 0x01);
		} catch (IPMIException ex) {
			throw new Exception("Apply IPMI configuration file error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("Done");
		printTimeString("Total Elapse Time", System.currentTimeMillis() - firstStart);
		return true;
	}

	/**
	 * IPMI confuration file download
	 *
	 * @param fileName
	 *            Local IPMI configuration file name
	 * @return IPMI confuration file download status
	 * @throws Exception
	 */
	public boolean fileDownload(String fileName) throws Exception {
		byte reservationID[];
		byte maxChunkSize[];
		long start;
		int count = 0;
		int chunkSize = 1024;
		int totalRead = 0; // total reading size
		int currentProgress = 0; // percentage downloaded
		int lastProgress = 0; // last percentage shown as ">"
		long firstStart = System.currentTimeMillis();

		// check if BMC supports OOB feature
		mout.println("");
		mout.println("====================================");
		mout.println("Verify support for OOB feature");
		mout.println("====================================");
		try {
			getBIOSNVUpdateStatus();
			mout.println("BMC supports OOB features");
		} catch (IPMIException ex) {
			throw new Exception("BMC does not support OOB feature");
		}
		// 1.Prepare Reservation ID
		mout.println("");
		mout.println("=========================================");
		mout.println("Prepare IPMI configuration file download");
		mout.println("=========================================");

		try {
			reservationID = prepareFileDownload((byte) 0x01);
		} catch (IPMIException ex) {
			throw new Exception("Get prepare file download error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("Reservation ID = " + ByteUtility.bytesToHex(reservationID));
		// 2.Prepare Download File
		mout.println("");
		mout.println("=========================================");
		mout.println("Prepare IPMI configure file download done");
		mout.println("=========================================");

		try {
			// Polls once a second. The counter is checked before each sleep, so there are up to 31
			// polls, about 30 seconds, before the timeout.
			while ((maxChunkSize = prepareFileDownloadDone(reservationID)) == null) {
				if (count++ == 30) {
					throw new Exception("File prepare timeout");
				}
				Thread.sleep(1000);
				mout.print(".");
			}
		} catch (IPMIException ex) {
			throw new Exception("Get prepare file download done error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("");
		mout.println("Max Chunk Size = " + ByteUtility.bytesToHex(maxChunkSize));

		// 3.Download File
		mout.println("");
		mout.println("=========================================");
		mout.println("IPMI configure file download");
		mout.println("=========================================");

		mout.print("Progress:|");
		start = System.currentTimeMillis();

		// Decoded the same way as in generalFileDownload. The size is printed before the negative
		// check, so a bad value still appears in the output.
		int fileSize = (maxChunkSize[0] & 0xff) + ((maxChunkSize[1] & 0xff) << 8) + ((maxChunkSize[2] & 0xff) << 16) + ((maxChunkSize[3] & 0xff) << 24);
		mout.println("File Size: " + fileSize + " bytes");
		if (fileSize < 0) {
			throw new Exception("Invalid file size: " + fileSize);
		}
		byte[] fileAry = new byte[fileSize];

		while (totalRead < fileSize) {
			byte fileOffset[] = new byte[4];
			byte fileLength[] = new byte[2];
			byte fileData[];

			ByteUtility.intTo4Bytes(fileOffset, 0, totalRead);
			// Read file block one by one
			if (fileSize - totalRead < 1024) {
				ByteUtility.intTo2Bytes(fileLength, 0, fileSize - totalRead);
			} else {
				ByteUtility.intTo2Bytes(fileLength, 0, chunkSize);
			}
			try {
				fileData = fileDownload(reservationID, fileOffset, fileLength);
			} catch (IPMIException ex) {
				throw new Exception("File download error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
			}
			if (fileData == null || fileData.length == 0 || fileData.length > fileSize - totalRead) {
				throw new Exception("File download error(invalid data length)");
			}
			System.arraycopy(fileData, 0, fileAry, totalRead, fileData.length);
			// Reading size
			totalRead = totalRead + fileData.length;
			// Show downloaded file status
			currentProgress = (totalRead * 100 / fileSize);
			if (currentProgress > lastProgress) {
				if (currentProgress % 2 == 0) {
					mout.print(">");
				}
				lastProgress = currentProgress;
			}
		}
		mout.println("| 100%");
		// Write File
		OutputStream fileData = new FileOutputStream(fileName);
		fileData.write(fileAry);
		fileData.close();

		printTimeString("Download Time", System.currentTimeMillis() - start);

		// 4.Download File Done
		mout.println("");
		mout.println("=========================================");
		mout.println("IPMI configuration file download done");
		mout.println("=========================================");
		try {
			fileDownloadDone(reservationID);
		} catch (IPMIException ex) {
			throw new Exception("File download done error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("Done");
		printTimeString("Total Elapse Time", System.currentTimeMillis() - firstStart);
		return true;
	}

	/**
	 * BIOS Configuration file upload function
	 *
	 * @param fileName
	 *            Local BIOS configuration file name
	 * @param optionFlag
	 *            [0] Reboot after updating/adding configuration
	 * @return BIOS Configuration file upload status
	 * @throws Exception
	 */
	public boolean biosConfigurationUpload(String fileName, int optionFlag) throws Exception {
		File file = new File(fileName);
		long fileSize;
		byte reservationID[];
		byte fileSizeByteArray[] = new byte[4];
		long start;
		RandomAccessFile raf;
		int chunkSize = 1024;
		int totalRead = 0;
		int readCount = 0;
		int currentProgress = 0;
		int lastProgress = 0;
		long firstStart = System.currentTimeMillis();
		boolean rebootFeature = false;// false: no reboot
		// Always true here. A system that does not reach soft-off within the wait is therefore
		// forced down and powered up, rather than ending with an exception.
		boolean forceResetFeature = true;
		// Only bit 0 of optionFlag is read. When it is set, the system is rebooted after applyFile
		// and the applied status is confirmed; otherwise the method returns right after applyFile.
		if ((optionFlag & 0x1) == 1) {
			rebootFeature = true;
		}

		// check if BMC supports OOB feature
		mout.println("");
		mout.println("====================================");
		mout.println("Verify support for OOB feature");
		mout.println("====================================");
		try {
			// Bit 4 (0x10) of the first system configuration byte marks BIOS OOB support. The
			// plain Exception thrown inside is not an IPMIException, so it passes the catch below
			// unchanged.
			if ((getSystemConfiguration() & 0x10) != 0x10) {
				throw new Exception("BIOS does not support OOB feature");
			}
			mout.println("BIOS supports OOB features");
		} catch (IPMIException ex) {
			throw new Exception("Confirm BIOS OOB support error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}

		try {
			getBIOSNVUpdateStatus();
			mout.println("BMC supports OOB features");
		} catch (IPMIException ex) {
			throw new Exception("BMC does not support OOB feature");
		}

		// 1.Get Upload Reservation ID
		mout.println("");
		mout.println("====================================");
		mout.println("Get reservation ID");
		mout.println("====================================");

		try {
			reservationID = getUploadResvID();
		} catch (IPMIException ex) {
			throw new Exception("Get reservation ID error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("Reservation ID = " + ByteUtility.bytesToHex(reservationID));
		// 2.Start File Upload
		mout.println("");
		mout.println("====================================");
		mout.println("Start uploading BIOS configuration file");
		mout.println("====================================");

		fileSize = file.length();
		ByteUtility.intTo4Bytes(fileSizeByteArray, 0, (int) fileSize);
		try {
			startFileUpload(reservationID, fileSizeByteArray);
		} catch (IPMIException ex) {
			throw new Exception("Start file upload error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}

		mout.println("File Size: " + fileSize + " bytes");

		// 3.File Upload
		mout.println("");
		mout.println("====================================");
		mout.println("Uploading BIOS configuration file");
		mout.println("====================================");

		mout.print("Progress:|");

		start = System.currentTimeMillis();
		raf = new RandomAccessFile(file, "r");

		byte[] chunk = new byte[chunkSize];
		while ((readCount = raf.read(chunk, 0, chunk.length)) != -1) {
			byte currentChunk[] = new byte[4];
			ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);
			if (readCount != chunkSize) {
				byte[] lastChunk = new byte[readCount];
				System.arraycopy(chunk, 0, lastChunk, 0, readCount);
				chunk = lastChunk;
			}
			try {
				fileUpload(reservationID, currentChunk, chunk);
			} catch (IPMIException ex) {
				throw new Exception("File upload error. Location = " + totalRead + "(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
			}
			totalRead = totalRead + readCount;
			// Show upload status
			currentProgress = (int) ((totalRead * 100) / file.length());
			if (currentProgress > lastProgress) {
				if (currentProgress % 2 == 0) {
					mout.print(">");
				}
				lastProgress = currentProgress;
			}
		}
		raf.close();
		mout.println("| 100%");
		printTimeString("Upload Time", System.currentTimeMillis() - start);

		// 4.Apply File
		mout.println("");
		mout.println("====================================");
		mout.println("Save BIOS configuration");
		mout.println("====================================");

		try {
			applyFile(reservationID, (byte) 0x02);
		} catch (IPMIException ex) {
			throw new Exception("Apply BIOS configuration file error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("Success");

		if (rebootFeature == false) {
			return true;
		}
		// 5.Reboot
		int softShutdownWaitingSecs = 300;
		int resetWaitingSecs = 300;
		int detectServerPowerUpSecs = 120;

		int count = 0;

		// Start check power status
		mout.println("");
		mout.println("====================================");
		mout.println("Reboot & check system power status");
		mout.println("====================================");
		IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(this.ipmiInterface);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(this.ipmiInterface);
		// Only a running system (status 1) is shut down softly; one already in soft-off goes
		// straight to power-up.
		if (getPowerStatus() == 1) {
			ipmiChassisCommand.softShutdown();
			mout.println("Going to shutdown the system softly");
			if (forceResetFeature) {
				mout.println("Wait " + softShutdownWaitingSecs + " seconds for soft shutdown. If the system does not respond, it will be forced to restart automatically.");
			}
			// wait until power status == 0, checked after the first 10 seconds
			while (count++ != softShutdownWaitingSecs && (count <= 10 || getPowerStatus() != 0)) {
				if (count % 60 == 0) {
					if (count != softShutdownWaitingSecs) {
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

		// Read again after the loop, so a system that reached soft-off on the last iteration is
		// powered up normally.
		if (getPowerStatus() == 0) {
			ipmiChassisCommand.powerUp();
			mout.println("Going to power up the system");
		} else {
			if (forceResetFeature == false) {
				throw new Exception("System power status is not soft-off");
			}
			mout.println("\nGoing to force shutdown the system");
			// Forced path: power down, wait 2 seconds, then poll once a second up to 10 times for
			// the running status to clear before powering up.
			ipmiChassisCommand.powerDown();
			Thread.sleep(2 * 1000);
			int i = 0;
			mout.print("Detecting system power status");

			while (getPowerStatus() == 1) {
				if (i >= 10) {
					throw new Exception("Can not shut down this system");
				}
				Thread.sleep(1000);
				i++;
			}
			mout.println("\nSystem power status: off");
			Thread.sleep(2 * 1000);
			mout.print("\nGoing to power up the system");
			ipmiChassisCommand.powerUp();
		}

		mout.println("");
		mout.print("Detecting system power status");
		count = 0;
		// Waits up to 120 seconds for status 1 and repeats the power-up request every 30 seconds.
		while (getPowerStatus() == 0) {
			if (count++ == detectServerPowerUpSecs) {
				throw new Exception("Can not turn on this system\nDetect system power status timeout");
			}
			if (count % 30 == 0) {
				ipmiChassisCommand.powerUp();
			}
			mout.print(".");
			Thread.sleep(1000);
		}
		mout.println("");
		mout.println("System power status: on");

		// Start apply BIOS configuration
		// Check if BIOS configuration had been applied
		mout.println("");
		mout.println("====================================");
		mout.println("Confirming BIOS configuration had been applied");
		mout.println("====================================");
		count = 0;
		try {
			// 0:Update Done 1:Update Fail 2:Update Running
			byte updateStatus;
			// Status 2 means the update is still running; it is polled once a second for about 180
			// seconds. Status 0 prints Done and status 1 throws. Any other value falls through,
			// and the method still returns true.
			while ((updateStatus = getBIOSNVUpdateStatus()) == 0x2) {
				if (count++ == 180) {
					throw new Exception("Confirm BIOS configuration applied timeout");
				}
				Thread.sleep(1000);
				mout.print(".");
			}
			mout.println("");
			if (updateStatus == 0x0) {
				mout.println("Done");
			} else if (updateStatus == 0x1) {
				throw new Exception("Update BIOS configuration failure");
			}
		} catch (IPMIException ex) {
			throw new Exception("Confirm BIOS configuration applied error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		printTimeString("Total Elapse Time", System.currentTimeMillis() - firstStart);
		return true;
	}

	/**
	 * BIOS Configuration file download function
	 *
	 * @param fileName
	 *            Local BIOS configuration file name
	 * @return BIOS configuration file download status
	 * @throws Exception
	 */
	public boolean biosConfigurationDownload(String fileName) throws Exception {
		byte reservationID[];
		byte maxChunkSize[];
		long start;
		int count = 0;
		long firstStart = System.currentTimeMillis();

		// check if BMC & BIOS support OOB feature
		mout.println("");
		mout.println("====================================");
		mout.println("Verify support for OOB feature");
		mout.println("====================================");
		try {
			if ((getSystemConfiguration() & 0x10) != 0x10) {
				throw new Exception("BIOS does not support OOB feature");
			}
			mout.println("BIOS supports OOB features");
		} catch (IPMIException ex) {
			throw new Exception("Confirm BIOS OOB support error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}

		try {
			getBIOSNVUpdateStatus();
			mout.println("BMC supports OOB features");
		} catch (IPMIException ex) {
			throw new Exception("BMC does not support OOB feature");
		}

		try {
			// The first byte of the reply must have bit 0 set, or the download stops before any
			// reservation is taken.
			if ((getSetBIOSOOBCapability((byte) 0, new byte[] { 0x01, 0x00, 0x00, 0x00, 0x00 })[0] & 0x1) != 0x1) {
				throw new Exception("Not support get BIOS settings.");
			} else {
				mout.println("Support get BIOS settings.");
			}
		} catch (IPMIException ex) {
			throw new Exception("Get BIOS OOB capability feature error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		try {
			// A current setting status of 0 stops the download with a request to reboot; any other
			// value continues.
			if (getBIOSCurrentSettingStatus() == 0x0) {
				throw new Exception("BIOS NV update status is not available, you must reboot your system");
			}
		} catch (IPMIException ex) {
			throw new Exception("Confirm BIOS current setting status error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("BIOS NV update status is available");
		// 1.Prepare Reservation ID
		mout.println("");
		mout.println("=========================================");
		mout.println("Prepare BIOS configuration file download");
		mout.println("=========================================");

		try {
			reservationID = prepareFileDownload((byte) 0x02);
		} catch (IPMIException ex) {
			throw new Exception("Get prepare file download error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("Reservation ID = " + ByteUtility.bytesToHex(reservationID));
		// 2.Prepare Download File
		mout.println("");
		mout.println("=========================================");
		mout.println("Prepare BIOS configure file download done");
		mout.println("=========================================");

		try {
			// Same polling as fileDownload(String): up to 31 polls one second apart.
			while ((maxChunkSize = prepareFileDownloadDone(reservationID)) == null) {
				if (count++ == 30) {
					throw new Exception("File prepare timeout");
				}
				Thread.sleep(1000);
				mout.print(".");
			}
		} catch (IPMIException ex) {
			throw new Exception("Get prepare file download done error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("");
		mout.println("Max Chunk Size = " + ByteUtility.bytesToHex(maxChunkSize));

		// 3.Download File
		int chunkSize = 1024;
		int totalRead = 0; // total reading size
		int currentProgress = 0; // percentage downloaded
		int lastProgress = 0; // last percentage shown as ">"

		mout.println("");
		mout.println("=========================================");
		mout.println("BIOS configure file download");
		mout.println("=========================================");

		mout.print("Progress:|");
		start = System.currentTimeMillis();

		int fileSize = (maxChunkSize[0] & 0xff) + ((maxChunkSize[1] & 0xff) << 8) + ((maxChunkSize[2] & 0xff) << 16) + ((maxChunkSize[3] & 0xff) << 24);
		mout.println("File Size: " + fileSize + " bytes");
		if (fileSize < 0) {
			throw new Exception("Invalid file size: " + fileSize);
		}
		byte[] fileAry = new byte[fileSize];

		while (totalRead < fileSize) {
			byte fileOffset[] = new byte[4];
			byte fileLength[] = new byte[2];
			byte fileData[];

			ByteUtility.intTo4Bytes(fileOffset, 0, totalRead);
			// Read file block one by one
			if (fileSize - totalRead < 1024) {
				// Last block size
				ByteUtility.intTo2Bytes(fileLength, 0, fileSize - totalRead);
			} else {
				ByteUtility.intTo2Bytes(fileLength, 0, chunkSize);
			}

			try {
				fileData = fileDownload(reservationID, fileOffset, fileLength);
			} catch (IPMIException ex) {
				throw new Exception("File download error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
			}
			if (fileData == null || fileData.length == 0 || fileData.length > fileSize - totalRead) {
				throw new Exception("File download error(invalid data length)");
			}

			System.arraycopy(fileData, 0, fileAry, totalRead, fileData.length);
			// Reading size
			totalRead = totalRead + fileData.length;
			// Show downloaded file status
			currentProgress = (totalRead * 100 / fileSize);
			if (currentProgress > lastProgress) {
				if (currentProgress % 2 == 0) {
					mout.print(">");
				}
				lastProgress = currentProgress;
			}
		}
		mout.println("| 100%");
		// Write File
		OutputStream fileData = new FileOutputStream(fileName);
		fileData.write(fileAry);
		fileData.close();
		printTimeString("Download Time", System.currentTimeMillis() - start);

		// 4.Download File Done
		mout.println("");
		mout.println("=========================================");
		mout.println("BIOS configuration file download done");
		mout.println("=========================================");
		try {
			fileDownloadDone(reservationID);
		} catch (IPMIException ex) {
			throw new Exception("File download done error(" + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode) + "h)");
		}
		mout.println("Done");
		printTimeString("Total Elapse Time", System.currentTimeMillis() - firstStart);
		return true;
	}

	/**
	 * Upload IPMI configuration
	 *
	 * @return True:Configuration file upload finish<br>
	 *
	 */
	public boolean uploadIPMIConfiguration(String fileName) throws Exception {
		// A fresh instance is used, so its output goes to MOut.G() and not to an MOut set on this
		// object with setMOut. Every exception, including file I/O errors, becomes false after a
		// stack trace.
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(this.ipmiInterface);
		try {
			ipmiBMCFileCommand.fileUpload(fileName);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Download IPMI configuration
	 *
	 * @return True:Configuration file download finish<br>
	 *
	 */
	public boolean downloadIPMIConfiguration(String fileName) throws Exception {
		// Runs on a fresh instance like uploadIPMIConfiguration; any exception becomes false.
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(this.ipmiInterface);
		try {
			ipmiBMCFileCommand.fileDownload(fileName);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Upload BIOS configuration
	 *
	 * @param fileName
	 *            Local BIOS configuration file name
	 * @param optionFlag
	 *            [0] Reboot after updating/adding configuration
	 * @return True:Configuration file upload finish<br>
	 *
	 */
	public boolean uploadBIOSConfiguration(String fileName, int optionFlag) throws Exception {
		// Runs on a fresh instance; optionFlag is passed through, so bit 0 still controls the
		// reboot.
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(this.ipmiInterface);
		try {
			ipmiBMCFileCommand.biosConfigurationUpload(fileName, optionFlag);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Download BIOS configuration
	 *
	 * @param fileName
	 *            Local BIOS configuration file name
	 * @return True:Configuration file download finish<br>
	 *
	 */
	public boolean downloadBIOSConfiguration(String fileName) throws Exception {
		// Runs on a fresh instance; any exception becomes false.
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(this.ipmiInterface);
		try {
			ipmiBMCFileCommand.biosConfigurationDownload(fileName);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Print transaction elapsed Time
	 */
	public void printTimeString(String label, long diffMillis) {
		// Exactly 0 ms prints nothing.
		if (diffMillis == 0) {
			return;
		}
		// Only the minutes and seconds within the current hour are printed. 3,725,000 ms (1 h 2
		// min 5 s) prints "2 min 5 sec(s)".
		long leftMins = (diffMillis % (24 * 60 * 60 * 1000) % (60 * 60 * 1000)) / (60 * 1000);// minute
		long leftSecs = (diffMillis % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000)) / 1000;// sec
		mout.println(label + ": " + leftMins + " min " + leftSecs + " sec(s)");
	}

	/**
	 * @param args
	 *            the command line arguments
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte) 0x04);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		// The command object starts without an interface and receives one only after startup
		// returns a session. After a failed login it keeps the null interface.
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if (rmcp != null) { // Login successfully
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiBMCFileCommand.setIPMIInterface(rmcp);
		} else {
			MessageCenter.getInstance().put("Network error");
		}
	}
}
