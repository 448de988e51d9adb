package com.velvera.ipmi;

/**
 * The SOL configuration parameters (IPMI 2.0, section 26.2, Transport netFn 0Ch, Set SOL Configuration
 * Parameters 21h) that an administrator sets before activating SOL: 01h SOL enable, 05h non-volatile and
 * 06h volatile bit rate.
 */
public class IPMISOLCommand extends IPMICommand {

	public IPMISOLCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/** Transport 21h: channel (Eh, this one), parameter selector, data */
	public IPMIMessage setSOLConfigurationCommand(byte parameter, byte value) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[3];
		data[0] = 0x0E;
		data[1] = parameter;
		data[2] = value;
		ipmiMessage.setCommandAndData((byte) 0x30, (byte) 0x21, data);
		return ipmiInterface.send(ipmiMessage);
	}

	/** parameter 01h, bit 0: SOL payload enabled */
	public boolean setSOLEnable() {
		return done(setSOLConfigurationCommand((byte) 0x01, (byte) 0x01));
	}

	/** parameter 05h: bits 3:0 the bit rate (6 9600, 7 19200, 8 38400, 9 57600, Ah 115200 bps) */
	public boolean setSOLBitRateNonVolatile(byte baudRate) {
		return done(setSOLConfigurationCommand((byte) 0x05, (byte) (baudRate & 0x0F)));
	}

	/** parameter 06h: the same bit rate for the present SOL session only */
	public boolean setSOLBitRateVolatile(byte baudRate) {
		return done(setSOLConfigurationCommand((byte) 0x06, (byte) (baudRate & 0x0F)));
	}

	private boolean done(IPMIMessage resMessage) {
		if (resMessage == null) {
			MessageCenter.getInstance().put(this, "Can't execute Set SOL Configuration Parameters");
			return false;
		}
		if (resMessage.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return false;
		}
		return true;
	}
}
