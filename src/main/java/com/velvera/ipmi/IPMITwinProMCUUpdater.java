/*
 * Pushes an S-record firmware image to a TwinPro MCU through IPMI master write-read transactions
 * on one bus. update() first stops if the BMC reports its own firmware update in progress or the
 * TwinPro check fails. It then reads the MCU version, sends the enter-update-mode command, and
 * repeats a handshake until the device answers with a fixed four-byte signature. Last, it sends
 * each parsed record in file order, retrying each one. The inner MCUFirmwareFile turns each
 * non-empty text line into one binary record, and the firmware name must be set before update() is
 * called.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class IPMITwinProMCUUpdater extends IPMICommand {

	// Message output
	MOut mout = MOut.G();

	// Message output setter
	public void setMOut(MOut mout) {
		this.mout = mout;
	}

	byte busID = 0x07;
	/**
	 * First data byte of the enter-update-mode command; update() switches it to -11 for MCU
	 * version 1.0, and that value stays on this instance for later calls.
	 */
	byte enterToUpdateModeOffset = -6;

	IPMIMessagingCommand ipmiMessageCommand;
	IPMITwinProCommand ipmiTwinProCommand;
	IPMIAMIOEMCommand ipmiAMIOEMCommand;
	String mcuFirmwareName;

	public IPMITwinProMCUUpdater(IPMIInterface ipmiInterface) {
		super(ipmiInterface);

		ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);
		ipmiTwinProCommand = new IPMITwinProCommand(ipmiInterface);
		ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiInterface);
	}

	/**
	 * Keeps the three helper commands on the same interface as this object, so a later interface
	 * change reaches every command update() sends.
	 */
	@Override
	public void setIPMIInterface(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
		ipmiMessageCommand.setIPMIInterface(ipmiInterface);
		ipmiTwinProCommand.setIPMIInterface(ipmiInterface);
		ipmiAMIOEMCommand.setIPMIInterface(ipmiInterface);
	}

	public MCUFirmwareFile createMCUFirmwareFile(String filename) {
		return new MCUFirmwareFile(filename);
	}

	public void setMCUFirmwareName(String filename) {
		this.mcuFirmwareName = filename;
	}

	/**
	 * @return true if no exception and at end of firmware RAW data
	 * @throws Exception
	 */
	public boolean update() throws Exception {
		int currentProgress = 0;
		int lastProgress = 0;
		long start = System.currentTimeMillis();

		// The whole file is parsed before any IPMI traffic, so a malformed record throws before
		// the MCU is touched.
		MCUFirmwareFile mcuFile = new MCUFirmwareFile(mcuFirmwareName);
		mcuFile.readToByteArray();

		try {
			// A nonzero status ends the update; an IPMIException from this query is swallowed and
			// the update goes on.
			if (ipmiAMIOEMCommand.getFirmwareUpdateStatus() != 0) {
				mout.println("BMC is updating firmware");
				return false;
			}
		} catch (IPMIException ex) {
		}

		try {
			// A false answer and an exception print different messages, but both return false
			// before anything is written.
			if (ipmiTwinProCommand.isSupportTwinProCommand() == false) {
				mout.println("Not a compatible MCU");
				return false;
			}
		} catch (Exception e1) {
			mout.println("No MCU exist");
			return false;
		}

		byte[] mcuVersion = ipmiTwinProCommand.getMCUVersion();
		mout
				.println("MCU Firmware :" + mcuVersion[0] + "."
						+ ByteUtility.byteToHex(mcuVersion[1]));
		if (mcuVersion[0] == 1 && mcuVersion[1] == 0)
			enterToUpdateModeOffset = -11;

		mout.print("Enter to update mode... ");
		byte result[] = sendEnterToUpdateModeCommand();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}

		// send hand shake until BMC return OK
		int count = 0;
		// Each attempt that neither matches the signature nor is rethrown adds one to count, so
		// the twelfth failed attempt makes count 12 and returns false.
		while (true) {
			try {
				result = sendHandShakeCommand();
				if (result[0] == 0x69 && result[1] == (byte) 0xD3 && result[2] == (byte) 0xD2
						&& result[3] == 0x26) {
					mout.println("OK");
					break; // success hand-shake
				}
			} catch (IPMIException e) {
				e.getIPMIMessage();
				// Only IPMIExceptions carrying a response message are checked; others fall through
				// to the 500 ms sleep and normal counting. Once ++count passes 11, the 0x83 case
				// also falls through, adds one more and fails.
				if (e.getIPMIMessage() != null && e.getIPMIMessage().completionCode == (byte) 0x83 && ++count <= 11) {
					continue; // completion code 0x83: retry at once, counted as the other tries
				}
			} catch (Exception ei) {
				throw ei;
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

			count = count + 1;
			if (count > 11) {
				mout.println("Failed: hand shake failed (try 10 times)");
				return false;
			}
		}

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}

		// loop every raw
		mout.print("Progress:|");
		for (int i = 0; i < mcuFile.rawSize(); i++) {
			// if BMC busy, it will throw exception for try again
			// retry for 5 times, if still failed, throw IPMIException
			int retryCount = 0;
			boolean isRetry = true;
			// Each record gets at most five attempts: every IPMIException prints a dot and waits
			// 50 ms, and the fifth is rethrown, abandoning the remaining records.
			do {
				try {
					result = sendRawData(mcuFile.getRaw(i));
					isRetry = false;
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
					}
				} catch (IPMIException e) {
					retryCount = retryCount + 1;
					isRetry = true;
					mout.print(".");
					try {
						Thread.sleep(50);
					} catch (InterruptedException e1) {
					}
					if (retryCount == 5)
						throw e;
				}
			} while (isRetry);

			// Progress is i*100/rawSize, so it stays below 100 inside the loop; '>' prints only
			// when the value rises to an even number, e.g. with 200 records i=4 gives 2 and
			// prints, while i=2 gives 1 and only updates lastProgress.
			currentProgress = i * 100 / mcuFile.rawSize();
			if (currentProgress > lastProgress) {
				if (currentProgress % 2 == 0)
					mout.print(">");
				lastProgress = currentProgress;
			}

		}
		mout.println("| 100%");
		printTimeString("Upload Time", System.currentTimeMillis() - start);
		System.out.println("Done");
		return true;
	}

	private void printTimeString(String label, long diffMillis) {
		if (diffMillis == 0)
			return;
		// Only minutes and seconds are printed, e.g. 125000 ms gives m=2 and s=5, shown as "2 min
		// 5 sec(s)".
		long days = diffMillis / 86400000, h = diffMillis % 86400000 / 3600000, m = diffMillis % 86400000 % 3600000 / 60000, s = diffMillis % 86400000 % 3600000 % 60000 / 1000;
		mout.println(label + ": " + m + " min " + s
				+ " sec(s)");
	}

	/**
	 * send command to enter to update mode
	 * 
	 * @return respond raw data byte array (BMC send back data)
	 * @throws Exception
	 */
	public byte[] sendEnterToUpdateModeCommand() throws Exception {
		// CMD 0x52, data={0xFA, 0xB2, 0xA5, 0x65, 0x4B}
		byte[] dataToWrite = new byte[5];
		// The version-dependent byte comes first, followed by the same four bytes the handshake
		// sends.
		dataToWrite[0] = enterToUpdateModeOffset;
		dataToWrite[1] = (byte) 0xb2;
		dataToWrite[2] = (byte) 0xa5;
		dataToWrite[3] = (byte) 0x65;
		dataToWrite[4] = (byte) 0x4b;

		IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(
				this.busID, (byte) 0x80, (byte) 0x00, dataToWrite);

		// Completion code 0 returns the response data; a nonzero code throws an IPMIException
		// carrying the response, which update() inspects for 0x83; a null response throws one
		// built from text only.
		if (resMessage != null) {
			if (resMessage.completionCode == 0)
				return resMessage.data;
			else
				throw new IPMIException(resMessage,
						GlobalDefine
								.getCompletionCodeString(resMessage.completionCode));
		} else {
			throw new IPMIException(
					"Call MasterWriteReadCommand failed (TwinPro)");
		}
	}

	/**
	 * send hand shake command
	 * 
	 * @return respond raw data byte array (BMC send back data)
	 * @throws Exception
	 */
	public byte[] sendHandShakeCommand() throws Exception {
		// CMD 0x52, data={0xB2, 0xA5, 0x65, 0x4B}
		byte[] dataToWrite = new byte[4];
		dataToWrite[0] = (byte) 0xb2;
		dataToWrite[1] = (byte) 0xa5;
		dataToWrite[2] = (byte) 0x65;
		dataToWrite[3] = (byte) 0x4b;

		IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(
				this.busID, (byte) 0xaa, (byte) 0x04, dataToWrite);

		if (resMessage != null) {
			if (resMessage.completionCode == 0)
				return resMessage.data;
			else
				throw new IPMIException(resMessage,
						GlobalDefine
								.getCompletionCodeString(resMessage.completionCode));
		} else {
			throw new IPMIException(
					"Call MasterWriteReadCommand failed (TwinPro)");
		}
	}

	/**
	 * send RAW data of srec file
	 * 
	 * @param dataToWrite
	 *            RAW data of srec file
	 * @return respond raw data byte array (BMC send back data)
	 * @throws Exception
	 */
	public byte[] sendRawData(byte[] dataToWrite) throws Exception {
		// Sends a parsed record unchanged, with the same target arguments and error handling as
		// the handshake, which lets update() retry the record.
		IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(
				this.busID, (byte) 0xaa, (byte) 0x04, dataToWrite);

		if (resMessage != null) {
			if (resMessage.completionCode == 0)
				return resMessage.data;
			else
				throw new IPMIException(resMessage,
						GlobalDefine
								.getCompletionCodeString(resMessage.completionCode));
		} else {
			throw new IPMIException(
					"Call MasterWriteReadCommand failed (TwinPro)");
		}
	}

	/**
	 * Holds one firmware file as a list of binary records in file order; being an inner class, it
	 * is created through an updater instance.
	 */
	public class MCUFirmwareFile {
		ArrayList<byte[]> rawArray;
		String filename = "";

		public MCUFirmwareFile(String filename) {
			this.filename = filename;
			rawArray = new ArrayList<byte[]>();
		}

		public int rawSize() {
			return rawArray.size();
		}

		public byte[] getRaw(int index) {
			return rawArray.get(index);
		}

		/**
		 * Records are appended, so a second call adds the file again; an empty line is skipped,
		 * and an invalid line throws, leaving earlier records in the list.
		 */
		public void readToByteArray() throws Exception {
			byte[] temp;

			File f = new File(filename);
			if (!f.exists())
				throw new Exception("File is not exist");

			BufferedReader in = new BufferedReader(new FileReader(filename));
			String line;

			while ((line = in.readLine()) != null) {
				if (line.length() == 0)
					continue;

				temp = srecToByteArray(line);
				rawArray.add(temp);
			}
		}

		public byte[] srecToByteArray(String record) throws Exception {
			if (record.length() < 4)
				throw new Exception("Invalid firmware file: invalid record");

			if (record.charAt(0) != 'S')
				throw new Exception(
						"Invalid firmware file: start char is not S");

			if (!(record.charAt(1) >= '0' && record.charAt(1) <= '9'))
				throw new Exception(
						"Invalid firmware file: 2nd char is not valid");

			// The two characters after the type are read as a hex byte count; counts above 7F make
			// Byte.parseByte throw NumberFormatException.
			byte length = Byte.parseByte(record.substring(2, 4), 16);
			// The count must equal half the line length minus two, e.g. a 42-character line must
			// declare 0x13 (42/2-2 = 19).
			if (length != (record.length() / 2) - 2)
				throw new Exception(
						"Invalid firmware file: record length is not match");

			// new byte array
			byte byteArray[] = new byte[(record.length() / 2) + 1];

			// copy header to byte array
			byteArray[0] = (byte) 0x53;
			// Byte 0 is ASCII 'S' and byte 1 works out to the ASCII code of the type digit, so the
			// header stays text while the rest is binary.
			byteArray[1] = (byte) (0x30 + (byte) (record.charAt(1) - 0x30));

			// The hex after the type fills the array from index 2, e.g. the 42-character line
			// gives 20 bytes, 22 in all.
			byte[] tempArray = ByteUtility.hexToBytes(record.substring(2));
			System.arraycopy(tempArray, 0, byteArray, 2, tempArray.length);

			return byteArray;

		}

		public String toString() {
			String result = "";

			for (int i = 0; i < rawArray.size(); i++) {
				byte[] temp = rawArray.get(i);
				result = result + ByteUtility.bytesToHex(temp) + "\n";
			}
			result = result + "Total = " + rawArray.size();

			return result;
		}
	}

	/**
	 * Opens a session from a fixed configuration, hands the updater, built with a null interface,
	 * to the session factory, runs one update and closes the session.
	 */
	public static void main(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("10.133.176.159");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte) 0x04);

		IPMITwinProMCUUpdater ipmiTwinProMCUUpdater = new IPMITwinProMCUUpdater(
				null);
		ISessionController sessionController = SessionControllerFactory
				.createSessionController(config, ipmiTwinProMCUUpdater);

		if (sessionController == null)
			return;

		try {
			ipmiTwinProMCUUpdater.setMCUFirmwareName("c:\\twinpro_1.06_0522.srec");
			ipmiTwinProMCUUpdater.update();
		} catch (Exception ex) {
			// Exceptions from update are only printed, so the session is still closed below.
			ex.printStackTrace();
		}

		sessionController.closeSession();
	}

	/**
	 * Parses the firmware file and prints its records without contacting any device, so the null
	 * interface is never used.
	 */
	public static void main_testFile(String[] args) throws Exception {
		IPMITwinProMCUUpdater updater = new IPMITwinProMCUUpdater(null);
		MCUFirmwareFile file = updater
				.createMCUFirmwareFile("c:\\twinpro_1.06_0522.srec");
		file.readToByteArray();

		System.out.println(file.toString());
	}
}
