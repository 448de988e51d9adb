/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * Serial over LAN (IPMI 2.0 sections 15.9, 24 and 26): the SOL configuration parameters (Transport 0Ch/21h set, 22h
 * get: 00h set in progress, 01h enable, 02h authentication, 03h character accumulation, 04h retry, 05h non-volatile
 * and 06h volatile bit rate, 07h payload channel and 08h payload port read-only), the users' SOL payload access (App
 * 4Ch set, 4Dh get; administrators have it at start), Get Payload Activation Status (4Ah) and Deactivate Payload
 * (49h). Activate Payload (48h) comes through BMC.answer, which knows the session and the port; the SOL packets of the
 * session that holds the payload through Lanplus. The host behind the serial port is an echo: each packet's characters
 * are acknowledged and come back as the host's output.
 */
package bmc;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SOL {
	static final int PAYLOAD = 0x01;
	/** The SOL parameters: data by parameter (no set selectors). */
	public final Device.Parameters parameters = new Device.Parameters();
	/** The user IDs with access to the SOL payload. */
	public final Set<Integer> payloadAccess = ConcurrentHashMap.newKeySet();
	/** The session that holds the SOL payload (instance 1), or null. */
	volatile Session owner;
	/** The last packet sequence number received (a retry is acknowledged again, not echoed again) and the last sent. */
	private int lastIn, outSeq;

	SOL(Device device) {
		parameters.data.put(0x00 << 8, BMC.bytes(0x00));
		parameters.data.put(0x01 << 8, BMC.bytes(0x01));
		parameters.data.put(0x02 << 8, BMC.bytes(0x02)); // privilege level User, no forced encryption nor authentication
		parameters.data.put(0x03 << 8, BMC.bytes(0x0C, 0x60)); // 60 ms, 96 characters
		parameters.data.put(0x04 << 8, BMC.bytes(0x07, 0x32)); // 7 retries, 500 ms apart
		parameters.data.put(0x05 << 8, BMC.bytes(0x0A)); // 115200 bps
		parameters.data.put(0x06 << 8, BMC.bytes(0x0A));
		parameters.data.put(0x07 << 8, BMC.bytes(BMC.LAN_CHANNEL));
		parameters.data.put(0x08 << 8, BMC.bytes(0x6F, 0x02)); // 623
		for (Device.User u : device.users.values()) {
			if (u.privilege == 4) {
				payloadAccess.add(u.id);
			}
		}
		device.on(0x0C, 0x21, rq -> (rq[1] & 0xFF) > 6 ? BMC.cc((rq[1] & 0xFF) > 8 ? 0x80 : 0x82)
				: parameters.write(rq[1] & 0xFF, rq, 2));
		device.on(0x0C, 0x22, rq -> parameters.read(rq[1] & 0xFF, 0, (rq[0] & 0x80) != 0));
		device.on(0x06, 0x49, this::deactivate);
		device.on(0x06, 0x4A, rq -> (rq[0] & 0x3F) != PAYLOAD ? BMC.cc(0xCC) : BMC.bytes(0, 1, owner == null ? 0 : 1, 0));
		device.on(0x06, 0x4C, rq -> {
			int id = rq[1] & 0x3F;
			if (!device.users.containsKey(id) || (rq[1] & 0xC0) > 0x40) {
				return BMC.cc(0xCC);
			}
			if ((rq[2] & 0x02) != 0 && (rq[1] & 0xC0) == 0) {
				payloadAccess.add(id);
			} else if ((rq[2] & 0x02) != 0) {
				payloadAccess.remove(id);
			}
			return BMC.cc(0);
		});
		device.on(0x06, 0x4D, rq -> BMC.bytes(0, payloadAccess.contains(rq[1] & 0x3F) ? 0x02 : 0, 0, 0, 0));
	}

	/** whether a session holds the SOL payload */
	public boolean active() {
		return owner != null;
	}

	/**
	 * Activate Payload: type 01h instance 1, the auxiliary data (encryption and authentication follow the session's).
	 * 81h when SOL is disabled, D4h below the privilege of parameter 02h or without payload access, 80h when a session
	 * holds it. Answers the auxiliary data, inbound and outbound payload size (200), the port and no VLAN (FFFFh).
	 */
	synchronized byte[] activate(Session s, byte[] rq, int port) {
		if ((rq[0] & 0x3F) != PAYLOAD || rq[1] != 1) {
			return BMC.cc(0xCC);
		}
		if ((parameters.get(0x01, 0)[0] & 1) == 0) {
			return BMC.cc(0x81);
		}
		if (s.priv < (parameters.get(0x02, 0)[0] & 0x0F) || !payloadAccess.contains(s.user.id)) {
			return BMC.cc(0xD4);
		}
		if (owner != null) {
			return BMC.cc(0x80);
		}
		owner = s;
		lastIn = 0;
		return BMC.bytes(0, 0, 0, 0, 0, 200, 0, 200, 0, port, port >> 8, 0xFF, 0xFF);
	}

	/** Deactivate Payload: 80h when not active. */
	private synchronized byte[] deactivate(byte[] rq) {
		if ((rq[0] & 0x3F) != PAYLOAD || rq[1] != 1) {
			return BMC.cc(0xCC);
		}
		if (owner == null) {
			return BMC.cc(0x80);
		}
		owner = null;
		return BMC.cc(0);
	}

	/** A session closed: it holds the payload no more. */
	synchronized void closed(Session s) {
		if (owner == s) {
			owner = null;
		}
	}

	/**
	 * A SOL packet of a session: packet sequence (0 for an acknowledgement only), ACK/NACK sequence, accepted
	 * characters, operation, characters. Answers the acknowledgement and, for new characters, the host's output
	 * (its own packet sequence 1 to Fh); nothing for a packet of another session or one with no sequence number.
	 */
	synchronized byte[][] packet(Session s, byte[] d) {
		int seq = d.length < 4 ? 0 : d[0] & 0x0F;
		if (s != owner || seq == 0) {
			return null;
		}
		byte[] chars = Arrays.copyOfRange(d, 4, d.length);
		byte[] ack = BMC.bytes(0, seq, chars.length, 0);
		if (seq == lastIn || chars.length == 0) {
			return new byte[][] {ack};
		}
		lastIn = seq;
		outSeq = outSeq % 15 + 1;
		return new byte[][] {ack, BMC.concat(BMC.bytes(outSeq, 0, 0, 0), chars)};
	}
}
