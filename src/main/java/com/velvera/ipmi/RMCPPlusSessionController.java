package com.velvera.ipmi;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * IPMI 2.0 LAN session (RMCP+): Open Session, RAKP 1-4 with RAKP-HMAC-SHA1, the session
 * keys, Set Session Privilege Level; Close Session.
 */
public class RMCPPlusSessionController implements ISessionController {

	/** an RAKP answer as the BMC gave it; line 4 of its text is "Status Code: n" */
	public static class RAKPMessage {
		String name;
		byte[] payload;

		RAKPMessage(String name, byte[] payload) {
			this.name = name;
			this.payload = payload == null ? new byte[2] : payload;
		}

		public int getStatusCode() {
			return payload[1] & 0xFF;
		}

		public String toString() {
			return name + "\nMessage Tag: " + (payload[0] & 0xFF) + "\nPayload: " + ByteUtility.bytesToHex(payload)
					+ "\nStatus Code: " + getStatusCode() + "\n";
		}
	}

	public RAKPMessage rakpMessage2 = new RAKPMessage("RAKP Message 2", null);
	public RAKPMessage rakpMessage4 = new RAKPMessage("RAKP Message 4", null);
	RMCPPlus rmcpPlus;
	private static SecureRandom random = new SecureRandom();

	@Override
	public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
		byte suite = config.getCipherSuiteID();
		if (!CipherSuite.isSupported(suite)) {
			MessageCenter.getInstance().put(this, "Cipher suite " + suite + " is not supported");
			return null;
		}
		rmcpPlus = new RMCPPlus();
		rmcpPlus.initialize(config);
		int authentication = CipherSuite.getAuthenticationAlgorithmByID(suite);
		int integrity = CipherSuite.getIntegrityAlgorithmByID(suite);
		int confidentiality = CipherSuite.getConfidentialityAlgorithmByID(suite);

		// Open Session
		byte[] consoleID = new byte[4];
		random.nextBytes(consoleID);
		byte[] request = new byte[32];
		request[1] = config.getPrivilege();
		System.arraycopy(consoleID, 0, request, 4, 4);
		byte[][] algorithms = {{0x00, (byte) authentication}, {0x01, (byte) integrity}, {0x02, (byte) confidentiality}};
		for (int i = 0; i < 3; i++) {
			request[8 + 8 * i] = algorithms[i][0];
			request[11 + 8 * i] = 0x08;
			request[12 + 8 * i] = algorithms[i][1];
		}
		byte[] response = rmcpPlus.sendPayload((byte) 0x10, request);
		if (response == null || response.length < 12 || response[1] != 0) {
			return fail("Open Session failed", response);
		}
		byte[] bmcID = Arrays.copyOfRange(response, 8, 12);

		// RAKP 1 and 2
		byte[] name = config.getUserName().getBytes();
		byte[] roleAndName = new byte[2 + name.length];
		roleAndName[0] = config.getPrivilege();
		roleAndName[1] = (byte) name.length;
		System.arraycopy(name, 0, roleAndName, 2, name.length);
		byte[] rm = new byte[16];
		random.nextBytes(rm);
		request = new byte[28 + name.length];
		System.arraycopy(bmcID, 0, request, 4, 4);
		System.arraycopy(rm, 0, request, 8, 16);
		request[24] = roleAndName[0];
		request[27] = roleAndName[1];
		System.arraycopy(name, 0, request, 28, name.length);
		response = rmcpPlus.sendPayload((byte) 0x12, request);
		rakpMessage2 = new RAKPMessage("RAKP Message 2", response);
		if (response == null || response.length < 40 || response[1] != 0) {
			return fail("RAKP Message 2 failed", response);
		}
		byte[] rc = Arrays.copyOfRange(response, 8, 24);
		byte[] guid = Arrays.copyOfRange(response, 24, 40);
		byte[] kuid = Arrays.copyOf(config.getPassword().getBytes(), 20);
		byte[] sik = null;
		if (authentication == 1) {
			byte[] expected = RMCPPlusSession.hmacSHA1(kuid, consoleID, bmcID, rm, rc, guid, roleAndName);
			if (response.length < 60 || !Arrays.equals(expected, Arrays.copyOfRange(response, 40, 60))) {
				return fail("RAKP Message 2: the user name or password is incorrect", null);
			}
			byte[] kg = GlobalDefine.OEM_RAKP_FLAG ? config.getOEMKG() : kuid;
			sik = RMCPPlusSession.hmacSHA1(kg, rm, rc, roleAndName);
		}

		// RAKP 3 and 4
		request = new byte[8];
		System.arraycopy(bmcID, 0, request, 4, 4);
		if (authentication == 1) {
			byte[] code = RMCPPlusSession.hmacSHA1(kuid, rc, consoleID, roleAndName);
			request = Arrays.copyOf(request, 28);
			System.arraycopy(code, 0, request, 8, 20);
		}
		response = rmcpPlus.sendPayload((byte) 0x14, request);
		rakpMessage4 = new RAKPMessage("RAKP Message 4", response);
		if (response == null || response.length < 8 || response[1] != 0) {
			return fail("RAKP Message 4 failed", response);
		}
		if (authentication == 1) {
			byte[] expected = RMCPPlusSession.hmacSHA1(sik, rm, bmcID, guid);
			if (response.length < 20 || !Arrays.equals(Arrays.copyOf(expected, 12), Arrays.copyOfRange(response, 8, 20))) {
				return fail("RAKP Message 4: integrity check value mismatch", null);
			}
		}
		rmcpPlus.rmcpPlusSession.activate(bmcID, sik, integrity, confidentiality);

		IPMIMessage resMessage = new IPMIMessagingCommand(rmcpPlus).setSessionPrivilegeLevelCommand(config.getPrivilege());
		if (resMessage == null || resMessage.completionCode != 0) {
			return fail("Set Session Privilege Level failed", null);
		}
		MessageCenter.getInstance().put(this, "RMCP+ session activated");
		return rmcpPlus;
	}

	private IPMINetworkInterface fail(String step, byte[] response) {
		if (response != null && response.length > 1 && response[1] != 0) {
			step += " (" + RMCPPlus.RMCPPlusStatusCode[Math.min(response[1] & 0xFF, RMCPPlus.RMCPPlusStatusCode.length - 1)] + ")";
		}
		MessageCenter.getInstance().put(this, step);
		rmcpPlus.closeSocket();
		return null;
	}

	@Override
	public boolean closeSession() {
		if (rmcpPlus == null) {
			return false;
		}
		IPMIMessage resMessage = new IPMIMessagingCommand(rmcpPlus).closeSessionCommand();
		rmcpPlus.closeSocket();
		return resMessage != null && resMessage.completionCode == 0;
	}
}
