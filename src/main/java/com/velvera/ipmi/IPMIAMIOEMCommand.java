package com.velvera.ipmi;

/**
 * OEM commands of the BMC's firmware (netFn 30h) that its settings pages use. The LAN interface (0 dedicated,
 * 1 shared, 2 failover) is OEM 30h/70h sub-function 0Ch, as IPMIOEMPortServiceCommand's 67h is: 00h gets the mode,
 * 01h sets it, 02h gets the modes the BMC takes, bit n for mode n (numbers chosen here). The graceful shutdown on
 * battery backup power is sub-function 8Dh: 00h gets its timeout (seconds, 2 bytes LSB first), 01h and a timeout turns
 * it on, 02h off (numbers chosen here). The board family is sub-function 39h: 00h an X9 server board, 01h a B9 blade
 * (number chosen here).
 */
public class IPMIAMIOEMCommand extends IPMICommand {

	public IPMIAMIOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	private byte[] lanInterface(byte[] data) throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call LANInterfaceCommand failed");
		}
		if (resMessage.completionCode != 0x00) {
			throw ccode2Exception(resMessage);
		}
		return resMessage.data;
	}

	public byte getLANMode() throws IPMIException {
		byte[] data = lanInterface(new byte[] { 0x0C, 0x00 });
		if (data.length < 1) {
			throw new IPMIException("Invalid LAN mode response");
		}
		return data[0];
	}

	public byte getLANModeCap() throws IPMIException {
		byte[] data = lanInterface(new byte[] { 0x0C, 0x02 });
		if (data.length < 1) {
			throw new IPMIException("Invalid LAN mode capability response");
		}
		return data[0];
	}

	public void setLANMode(byte mode) throws IPMIException {
		lanInterface(new byte[] { 0x0C, 0x01, mode });
	}

	/** The BMC's own firmware update state, 00h while none runs: sub-function 9Eh (number chosen here). */
	public byte getFirmwareUpdateStatus() throws IPMIException {
		byte[] data = lanInterface(new byte[] { (byte) 0x9E });
		if (data.length < 1) {
			throw new IPMIException("Invalid firmware update status response");
		}
		return data[0];
	}

	public byte[] getbbpTimeout() throws IPMIException {
		byte[] data = lanInterface(new byte[] { (byte) 0x8D, 0x00 });
		if (data.length < 2) {
			throw new IPMIException("Invalid BBP timeout response");
		}
		return data;
	}

	public void enablebbpShutdownTime(byte[] time) throws IPMIException {
		lanInterface(new byte[] { (byte) 0x8D, 0x01, time[0], time[1] });
	}

	public void disablebbpShutdownTime() throws IPMIException {
		lanInterface(new byte[] { (byte) 0x8D, 0x02 });
	}

	private byte getBoardFamily() throws IPMIException {
		byte[] data = lanInterface(new byte[] { 0x39 });
		if (data.length < 1) {
			throw new IPMIException("Invalid board family response");
		}
		return data[0];
	}

	public boolean isX9() throws IPMIException {
		return getBoardFamily() == 0x00;
	}

	public boolean isB9() throws IPMIException {
		return getBoardFamily() == 0x01;
	}

	/**
	 * A fresh session token of the BMC's remote console (KVM), which the console takes as login: AMI OEM netFn 32h,
	 * command B0h, no data; the answer is the token, ASCII (number chosen here).
	 */
	public String getKVMSessionTokenSH7757() throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC8, (byte) 0xB0, new byte[0]);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call getKVMSessionTokenCommand failed");
		}
		if (resMessage.completionCode != 0x00) {
			throw ccode2Exception(resMessage);
		}
		if (resMessage.data == null || resMessage.data.length == 0) {
			throw new IPMIException("Invalid KVM session token response");
		}
		return new String(resMessage.data, java.nio.charset.StandardCharsets.US_ASCII);
	}

	/**
	 * How the BMC attaches the virtual media to the host (00h as a floppy / removable disk): AMI OEM netFn 32h, command
	 * B1h, the mode (number chosen here).
	 */
	public void setVirtualMediaAttachMode(byte mode) throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC8, (byte) 0xB1, new byte[] { mode });
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			throw new IPMIException("Call setVirtualMediaAttachModeCommand failed");
		}
		if (resMessage.completionCode != 0x00) {
			throw ccode2Exception(resMessage);
		}
	}
}
