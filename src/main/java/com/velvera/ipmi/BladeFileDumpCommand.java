/*
 * Reads a file from the far side of an IPMI link by sending one vendor request with the fixed pair
 * 0xc0 and 0xae and wrapping it in open, length, read and close calls. Each fileDumpCommand
 * overload builds a payload of the lead byte 0x2e, an operation code, an optional selector and
 * optional extra bytes, then returns the reply from the inherited ipmiInterface. The API methods
 * turn a null reply into an IPMIException and a nonzero completion code into the exception from
 * ccode2Exception.
 */
package com.velvera.ipmi;

public class BladeFileDumpCommand extends IPMICommand {
	@SuppressWarnings("unused")
	private void OEM_FILE_DUMP_CMD_________() {
	}
	public BladeFileDumpCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	public IPMIMessage fileDumpCommand(byte operation) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0] = (byte)0x2e;
		data[1] = operation;
		ipmiMessage.setCommandAndData((byte)0xc0, (byte)0xae, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	public IPMIMessage fileDumpCommand(byte operation, byte selector) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[3];
		data[0] = (byte)0x2e;
		data[1] = operation;
		data[2] = selector;
		ipmiMessage.setCommandAndData((byte)0xc0, (byte)0xae, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Extra bytes go straight after the operation, so a 6-byte array gives an 8-byte payload.
	 */
	public IPMIMessage fileDumpCommand(byte operation, byte[] outlier) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2+outlier.length];
		data[0] = (byte)0x2e;
		data[1] = operation;
		System.arraycopy(outlier, 0, data, 2, outlier.length);
		ipmiMessage.setCommandAndData((byte)0xc0, (byte)0xae, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Payload is 0x2e, operation, selector, then every byte of outlier.
	 */
	public IPMIMessage fileDumpCommand(byte operation, byte selector, byte[] outlier) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[3+outlier.length];
		data[0] = (byte)0x2e;
		data[1] = operation;
		data[2] = selector;
		System.arraycopy(outlier, 0, data, 3, outlier.length);
		ipmiMessage.setCommandAndData((byte)0xc0, (byte)0xae, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	@SuppressWarnings("unused")
	private void OEM_FILE_DUMP_API_________() {
	}

	public void openTextFile(byte[] fileName) throws IPMIException {
		// Operation 0x0 with selector 0x1 carries the name bytes exactly as given; no terminator
		// is added here.
		IPMIMessage resMessage = fileDumpCommand((byte)0x0, (byte)0x1, fileName);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call open file failed");
		}
	}

	public void closeFile() throws IPMIException {
		// Close uses operation 0x1 with no selector, so the payload is just two bytes.
		IPMIMessage resMessage = fileDumpCommand((byte)0x1);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call close file failed");
		}
	}

	public long getFileLength() throws IPMIException {
		IPMIMessage resMessage = fileDumpCommand((byte)0x2, (byte)0x1);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				// A one-byte reply means length 0; otherwise the first four bytes are read least
				// significant first, so 10 00 00 00 gives 16.
				if (resMessage.data.length == 1) {
					return 0;
				} else {
					byte[] lengthArray = new byte[4];
					System.arraycopy(resMessage.data, 0, lengthArray, 0, 4);
					return ByteUtility.fourBytesToLongByLSBFirst(lengthArray);
				}
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call get file status failed");
		}
	}

	public byte[] readFile(int offset, int length) throws IPMIException {
		// Offset fills bytes 0 to 3 and length bytes 4 to 7, sent with operation 0x3 and no
		// selector.
		byte[] data = new byte[8];
		ByteUtility.intTo4Bytes(data, 0, offset);
		ByteUtility.intTo4Bytes(data, 4, length);
		IPMIMessage resMessage = fileDumpCommand((byte)0x3, data);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				// Reply data is returned whole, with no check against the requested length.
				return resMessage.data;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call read file failed");
		}
	}
}
