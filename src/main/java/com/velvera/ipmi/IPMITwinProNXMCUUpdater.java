/*
 * Updates an MCU by way of the BMC. An MCUUpdateInterface instance chosen by MCU ID checks the
 * firmware bytes, the prerequisites and, unless checking is bypassed, node shutdown. The file
 * named by mcuFirmwareName is then uploaded through generalFileUpload, and OEM status commands are
 * polled until the update reports 100 percent. Two inputs must be set first: setMCUFirmware
 * supplies the bytes to verify, and setMCUFirmwareName supplies the file to upload. Any exception
 * inside update() is printed and turns into false.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

public class IPMITwinProNXMCUUpdater extends IPMICommand {

	IPMITwinProCommand ipmiTwinProComm;

	String mcuFirmwareName;
	byte[] mcuFirmware;
	/**
	 * When true, only the node-shutdown check is skipped; the format and prerequisite checks still
	 * run.
	 */
	boolean isPassChecking = false;

	// Message output
	MOut mout = MOut.G();

	// Message output setter
	public void setMOut(MOut mout) {
		this.mout = mout;
	}

	public IPMITwinProNXMCUUpdater(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
		ipmiTwinProComm = new IPMITwinProCommand(ipmiInterface);
	}

	/**
	 * set IPMIInterface object
	 * 
	 * @param ipmiInterface
	 *            IPMIInterface object
	 */
	@Override
	public void setIPMIInterface(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
		// Keeps ipmiTwinProComm, which is handed to the MCU instance, on the same interface.
		ipmiTwinProComm.setIPMIInterface(ipmiInterface);
	}

	public void setMCUFirmwareName(String filename) {
		this.mcuFirmwareName = filename;
	}

	public void setMCUFirmware(byte[] fileByteArray) {
		this.mcuFirmware = fileByteArray;
	}

	public void setPassChecking(boolean value) {
		this.isPassChecking = value;
	}

	public boolean update(byte mcuID) {
		MCUFactory factory = new MCUFactory();
		MCUUpdateInterface mcuInstance = factory.createInstanceByMCUID(mcuID);

		mcuInstance.setIpmiTwinProComm(ipmiTwinProComm);
		mcuInstance.setMCUFirmware(this.mcuFirmware);
		mcuInstance.setMout(mout);
		try {

			// check file is legal.
			if (!mcuInstance.verifyFileFormat())
				return false;

			// check update prerequisites
			if (!mcuInstance.validatePrerequisites())
				return false;

			// check all nodes are off
			if (!this.isPassChecking && !mcuInstance.isNodesShutdown())
				return false;

			mout.println("================");
			mout.println(" Uploading file");
			mout.println("================");

			// Both command objects are built from the current interface, so setIPMIInterface must
			// be called before update().
			IPMICMMOEMCommand ipmiCMMOEMCommand = new IPMICMMOEMCommand(
					getIPMIInterface());
			IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(
					ipmiCMMOEMCommand.getIPMIInterface());

			// upload MCU firmware
			ipmiBMCFileCommand.generalFileUpload((byte) 14, mcuFirmwareName,
					false);

			IPMIMessage message = new IPMIMessage();
			int i = 0;
			int targetRate = 0;
			int curRate = 0;
			int updatingTimeout = 300;
			final int MCU_UPDATING_COMPLETION = 0;

			// check update start
			mout.println();
			mout.println("===============");
			mout.println(" Updating file");
			mout.println("===============");
			// Up to 10 status polls, 1 s apart. A nonzero completion code aborts at once. A first
			// data byte of 0x20, 0x04, 0x40 or 0x80 records the MCU type and continues. The tenth
			// unmatched poll fails without a final sleep.
			for (i = 0; i < 10; i++) {
				message = measureMCUUpdateStatus(); // get MCU status on
													// electronic board
				if (message.completionCode != 0) {
					mout.println("MCU update status: "
							+ ByteUtility.byteToHex(message.completionCode));
					return false;
				} else {
					if (message.data[0] == 0x20
							|| message.data[0] == 0x04
							|| message.data[0] == 0x40
							|| message.data[0] == (byte) 0x80) {
						mcuInstance.setMcuType(MCUType
								.getMCUNameBytValue(message.data[0]));
						break;
					} else {
						if (i == 9) {
							// no updating state reported within 10 tries
							mout.println("Fail to update MCU.");
							return false;
						}
					}
					Thread.sleep(1000);
				}
			}

			mout.print("Progress:|");
			boolean flag = false;
			// i runs from 0 to 600 inclusive, so there are 601 polls 500 ms apart, about
			// updatingTimeout (300) seconds.
			for (i = 0; i <= updatingTimeout * 2; i++) {

				// Continue to check the updating progress
				message = getMCUUpdatePercentage();
				// Any nonzero completion code ends the update; the listed codes only add a
				// specific message first.
				if (message.completionCode != MCU_UPDATING_COMPLETION) {
					mout.println();
					switch (message.completionCode) {
					case (byte) 0xFB:
						mout.println("EC firmware update fail.");
						break;
					case (byte) 0xFC:
						mout.println("EC flash ID mismatch.");
						break;
					case (byte) 0xFD:
						mout.println("Operation fail #9548. (Fail to switch MUX for EC2)");
						break;
					case (byte) 0xFE:
						mout.println("The uploaded file is invalid.");
						break;
					case (byte) 0xFF:
						mout.println("EC firmware does not exists.");
						break;
					default:
						break;
					}
					mout.println("Update fail.");
					return false;
				} else {
					// In processing
					int percentage = message.data[0];
					targetRate = percentage / 3; // one progress mark per 3 percent
					// display update progress
					for (; curRate < targetRate; curRate++) {
						// flag suppresses the first mark. For example, 30 percent gives targetRate
						// 10 but prints only 9 '>' on that pass, and 100 percent gives 32 marks in
						// total.
						if (flag)
							mout.print(">");
						flag = true;
					}
					// Update completes
					if (percentage >= 100) {
						mout.println("| 100%");
						mout.println("Update complete.");

						// return message that MCU upload completed
						mout.println(mcuInstance.notifiyMessage(mcuInstance
								.getMcuType()));

						return true;
					}
				}
				Thread.sleep(500);
			}
			mout.println("Timeout, update MCU failed.");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Measure MCU update status
	 * 
	 * @return IPMIMessage MCU update status
	 */
	IPMIMessage measureMCUUpdateStatus() {
		// Differs from getMCUUpdatePercentage only in its data bytes. update() reads
		// completionCode and data[0] from the result directly.
		byte[] data = new byte[1];
		data[0] = (byte) 0x6B;

		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

		return resMessage;
	}

	/**
	 * Get MCU update percentage The command is applied only when MCU in
	 * updating
	 * 
	 * @return IPMIMessage MCU update percentage
	 */
	IPMIMessage getMCUUpdatePercentage() {
		byte[] data = new byte[2];
		data[0] = (byte) 0x81;
		data[1] = (byte) 0x00;

		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

		return resMessage;
	}

}
