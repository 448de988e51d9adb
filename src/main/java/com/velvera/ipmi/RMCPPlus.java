package com.velvera.ipmi;

import com.velvera.ipmi.algo.AES_CBC_128;

import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Observable;

/**
 * The IPMI 2.0 LAN interface (RMCP+): the session header with payload type, session ID and
 * sequence number; in a session, AES-CBC-128 confidentiality and HMAC-SHA1-96 integrity
 * as the cipher suite agreed.
 */
public class RMCPPlus extends IPMINetworkInterface {

	public static final byte PAYLOAD_IPMI = 0x00;
	public static final byte PAYLOAD_SOL = 0x01;

	/** RMCP+ and RAKP message status codes (IPMI 2.0, table 13-15) */
	public static final String[] RMCPPlusStatusCode = {
		"No errors",
		"Insufficient resources to create a session",
		"Invalid Session ID",
		"Invalid payload type",
		"Invalid authentication algorithm",
		"Invalid integrity algorithm",
		"No matching authentication payload",
		"No matching integrity payload",
		"Inactive Session ID",
		"Invalid role",
		"Unauthorized role or privilege level requested",
		"Insufficient resources to create a session at the requested role",
		"Invalid name length",
		"Unauthorized name",
		"Unauthorized GUID",
		"Invalid integrity check value",
		"Invalid confidentiality algorithm",
		"No Cipher Suite match with proposed security algorithms",
		"Illegal or unrecognized parameter"};

	UDPSocket udpSocket;
	RMCPHeader rmcpHeader = new RMCPHeader();
	public RMCPPlusSession rmcpPlusSession = new RMCPPlusSession();
	public IPMIInterfaceConfig config;
	private static AES_CBC_128 aes = new AES_CBC_128();
	private static SecureRandom random = new SecureRandom();

	@Override
	public void initialize(IPMIInterfaceConfig config) {
		this.config = config;
		try {
			udpSocket = new UDPSocket(config.getIp(), config.getPort(), config.getTimeout(), config.getRetry());
		} catch (UnknownHostException ex) {
			throw new RuntimeException(ex);
		}
		ProxyConfig proxyConfig = config.getProxyConfig();
		if (proxyConfig != null && proxyConfig.isProxyEnabled) {
			udpSocket.setProxyConfig(proxyConfig);
			proxyConfig.startProxy(udpSocket, config);
		}
	}

	public double getUDPSocketTimeout() {
		return udpSocket.getTimeout();
	}

	public void setUDPSocketTimeout(double timeout) {
		udpSocket.setTimeout(timeout);
	}

	@Override
	public synchronized IPMIMessage send(IIPMIMessage ipmiMessage) {
		return sendNoSync(ipmiMessage);
	}

	/** send without holding the interface for the whole call: only the packet exchange in sendPayload is locked */
	public IPMIMessage sendNoSync(IIPMIMessage ipmiMessage) {
		displayRaw("->", ipmiMessage);
		byte[] payload = sendPayload(payloadType(ipmiMessage), ipmiMessage.raw());
		IPMIMessage resMessage = IPMIMessage.fromRaw(payload);
		displayRaw("<-", resMessage);
		return resMessage;
	}

	@Override
	public void drop(IIPMIMessage ipmiMessage) {
		udpSocket.dropPacket(packet(payloadType(ipmiMessage), ipmiMessage.raw()));
	}

	/**
	 * The next message the BMC sends: after a tracked Send Message, the bridged response,
	 * which comes inside a Send Message response.
	 */
	@Override
	public IPMIMessage receive() {
		IPMIMessage message = IPMIMessage.fromRaw(unpack(udpSocket.receivePacket()));
		if (message != null && message.netFnLun == 0x1C && message.cmd == 0x34 && message.data.length >= 7) {
			return IPMIMessage.fromRaw(message.data);
		}
		return message;
	}

	private static byte payloadType(IIPMIMessage ipmiMessage) {
		return (ipmiMessage instanceof SOLMessage) ? PAYLOAD_SOL : PAYLOAD_IPMI;
	}

	/**
	 * Send a payload and wait for the answer.
	 *
	 * @return the answer's payload, or null when none came or it did not check out
	 */
	public synchronized byte[] sendPayload(byte payloadType, byte[] payload) {
		if (!udpSocket.sendPacket(packet(payloadType, payload))) {
			return null;
		}
		return unpack(udpSocket.result);
	}

	byte[] packet(byte payloadType, byte[] payload) {
		RMCPPlusSession s = rmcpPlusSession;
		boolean encrypted = s.active && s.confidentialityAlgorithm == 1;
		boolean authenticated = s.active && s.integrityAlgorithm == 1;
		if (encrypted) {
			payload = encrypt(payload, s.k2);
		}
		int base = 12 + payload.length;
		int pad = authenticated ? (4 - (base + 2) % 4) % 4 : 0;
		byte[] packet = new byte[4 + base + (authenticated ? pad + 2 + 12 : 0)];
		System.arraycopy(rmcpHeader.raw(), 0, packet, 0, 4);
		packet[4] = 0x06;
		packet[5] = (byte) (payloadType | (encrypted ? 0x80 : 0) | (authenticated ? 0x40 : 0));
		if (s.active) {
			s.sessionSeq++;
			System.arraycopy(s.sessionID, 0, packet, 6, 4);
			for (int i = 0; i < 4; i++) {
				packet[10 + i] = (byte) (s.sessionSeq >> (8 * i));
			}
		}
		packet[14] = (byte) payload.length;
		packet[15] = (byte) (payload.length >> 8);
		System.arraycopy(payload, 0, packet, 16, payload.length);
		if (authenticated) {
			int i = 16 + payload.length;
			Arrays.fill(packet, i, i + pad, (byte) 0xFF);
			packet[i + pad] = (byte) pad;
			packet[i + pad + 1] = 0x07;
			byte[] code = RMCPPlusSession.hmacSHA1(s.k1, Arrays.copyOfRange(packet, 4, i + pad + 2));
			System.arraycopy(code, 0, packet, i + pad + 2, 12);
		}
		return packet;
	}

	byte[] unpack(byte[] packet) {
		if (packet == null || packet.length < 16 || packet[4] != 0x06) {
			return null;
		}
		int length = ByteUtility.twoBytesToIntLSB(new byte[] {packet[14], packet[15]});
		if (16 + length > packet.length) {
			return null;
		}
		byte[] payload = Arrays.copyOfRange(packet, 16, 16 + length);
		RMCPPlusSession s = rmcpPlusSession;
		if (s.active && s.integrityAlgorithm == 1 && (packet[5] & 0x40) == 0) {
			MessageCenter.getInstance().put("RMCP+ integrity check failed");
			return null;
		}
		if ((packet[5] & 0x40) != 0 && s.k1 != null) {
			int end = packet.length - 12;
			byte[] code = RMCPPlusSession.hmacSHA1(s.k1, Arrays.copyOfRange(packet, 4, end));
			if (end < 16 || !Arrays.equals(Arrays.copyOf(code, 12), Arrays.copyOfRange(packet, end, packet.length))) {
				MessageCenter.getInstance().put("RMCP+ integrity check failed");
				return null;
			}
		}
		if ((packet[5] & 0x80) != 0 && s.k2 != null) {
			payload = decrypt(payload, s.k2);
		}
		return payload;
	}

	/** IV, then AES-CBC-128 of the payload, pad bytes 1, 2, ... and the pad length */
	private static byte[] encrypt(byte[] payload, byte[] k2) {
		int pad = (16 - (payload.length + 1) % 16) % 16;
		byte[] plain = new byte[payload.length + pad + 1];
		System.arraycopy(payload, 0, plain, 0, payload.length);
		for (int i = 0; i < pad; i++) {
			plain[payload.length + i] = (byte) (i + 1);
		}
		plain[plain.length - 1] = (byte) pad;
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		byte[] cipher = aes.encrypt(iv, k2, plain);
		byte[] out = new byte[16 + cipher.length];
		System.arraycopy(iv, 0, out, 0, 16);
		System.arraycopy(cipher, 0, out, 16, cipher.length);
		return out;
	}

	private static byte[] decrypt(byte[] payload, byte[] k2) {
		if (payload.length < 32) {
			return null;
		}
		byte[] plain = aes.decrypt(Arrays.copyOf(payload, 16), k2, Arrays.copyOfRange(payload, 16, payload.length));
		if (plain == null) {
			return null;
		}
		int pad = plain[plain.length - 1] & 0xFF;
		return Arrays.copyOf(plain, Math.max(0, plain.length - 1 - pad));
	}

	@Override
	public void startListen() {
		udpSocket.startListen();
		udpSocket.addObserver(this);
	}

	@Override
	public void stopListen() {
		udpSocket.stopListen();
	}

	@Override
	public void stopProxy() {
		ProxyConfig proxyConfig = config.getProxyConfig();
		if (proxyConfig != null && proxyConfig.isProxyEnabled) {
			proxyConfig.stopProxy(udpSocket);
		}
	}

	/** a packet the BMC sent on its own while listening: SOL data goes to the observers */
	@Override
	public void update(Observable o, Object arg) {
		byte[] packet = (byte[]) arg;
		if (packet == null || packet.length < 16 || (packet[5] & 0x3F) != PAYLOAD_SOL) {
			return;
		}
		byte[] payload = unpack(packet);
		if (payload == null || payload.length < 4) {
			return;
		}
		SOLMessage solMessage = SOLMessage.fromRaw(payload);
		setChanged();
		if (solMessage.getPacketSequenceNumber() == 0) {
			notifyObservers(Byte.valueOf(solMessage.getPacketACKandNACKSequenceNumber()));
			return;
		}
		SOLMessage ack = new SOLMessage();
		ack.setPacketACKandNACKSequenceNumber(solMessage.getPacketSequenceNumber());
		ack.setCharacterCount((byte) solMessage.getData().length);
		drop(ack);
		notifyObservers(solMessage.getData());
	}

	@Override
	public void closeSocket() {
		if (udpSocket != null) {
			udpSocket.closeSocket();
		}
	}
}
