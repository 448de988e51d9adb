package com.velvera.ipmi;

/**
 * The RMCP+ payload commands (IPMI 2.0, section 24) for the SOL payload (type 01h, instance 1):
 * Activate Payload, Deactivate Payload and Set User Payload Access.
 */
public class IPMIPayloadCommand extends IPMICommand {

	public static final byte PAYLOAD_SOL = 0x01;

	public IPMIPayloadCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * App 48h: payload type, instance, auxiliary data (4); for SOL bit 7 asks for encryption and bit 6 for
	 * authentication of its packets, bits 3:2 = 10b keep the serial alerts deferred while SOL is active.
	 */
	public IPMIMessage activatePayloadCommand(boolean encrypted) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[6];
		data[0] = PAYLOAD_SOL;
		data[1] = 0x01;
		data[2] = (byte) ((encrypted ? 0xC0 : 0x00) | 0x08);
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x48, data);
		return ipmiInterface.send(ipmiMessage);
	}

	/** App 49h: payload type, instance, auxiliary data (4, zero). */
	public IPMIMessage deactivatePayloadCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[6];
		data[0] = PAYLOAD_SOL;
		data[1] = 0x01;
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x49, data);
		return ipmiInterface.send(ipmiMessage);
	}

	/**
	 * App 4Ch: channel (Eh, this one), user ID with operation 00b (enable), then the payload enables:
	 * bit 1 of the first byte is the SOL payload.
	 */
	public IPMIMessage setUserPayloadAccessCommand(byte userID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[6];
		data[0] = 0x0E;
		data[1] = (byte) (userID & 0x3F);
		data[2] = 0x02;
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x4C, data);
		return ipmiInterface.send(ipmiMessage);
	}

	/** @return true when the BMC activated the SOL payload for this session */
	public boolean activateSOLPayload(boolean encrypted) {
		return done(activatePayloadCommand(encrypted), "Activate Payload");
	}

	public boolean deactivateSOLPayload() {
		return done(deactivatePayloadCommand(), "Deactivate Payload");
	}

	/** gives the user access to the SOL payload */
	public boolean setUserPayloadForSOL(byte userID) {
		return done(setUserPayloadAccessCommand(userID), "Set User Payload Access");
	}

	private boolean done(IPMIMessage resMessage, String name) {
		if (resMessage == null) {
			MessageCenter.getInstance().put(this, "Can't execute " + name);
			return false;
		}
		if (resMessage.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return false;
		}
		return true;
	}
}
