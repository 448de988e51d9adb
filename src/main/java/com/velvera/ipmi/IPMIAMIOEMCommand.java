package com.velvera.ipmi;

/**
 * OEM commands of the BMC's firmware (netFn 30h) that its settings pages use. The LAN interface (0 dedicated,
 * 1 shared, 2 failover) is OEM 30h/70h sub-function 0Ch, as IPMIOEMPortServiceCommand's 67h is: 00h gets the mode,
 * 01h sets it, 02h gets the modes the BMC takes, bit n for mode n (numbers chosen here).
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
}
