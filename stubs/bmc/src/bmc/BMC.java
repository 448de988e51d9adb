/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * Serves the IPMI LAN interface (IPMI 2.0 specification, section 13) on one UDP socket of 127.0.0.1 (or another loopback
 * address given with --address, so that stand-ins on 127.0.0.1 and 127.0.0.2 share a port): the ASF presence
 * ping, IPMI 1.5 sessions (auth types none and MD5) and, through Lanplus, RMCP+ sessions. Requests go to the session
 * commands here or to the handlers of Device.
 *
 *     java -cp target/test-classes bmc.BMC <port> <profile file> [--ipmi15] [--address 127.0.0.N] [--kcs <port>]
 *         [--http <port>] [--https <port>] [--kvm <port>]
 *
 * --kcs also serves the system interface (bmc.KCS) on 127.0.0.1 at that port; --http and --https the web side (bmc.Web);
 * --kvm the remote console (bmc.Console) on the stand-in's address at that port.
 */
package bmc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BMC {
	static final byte[] RMCP_IPMI = {0x06, 0x00, (byte) 0xFF, 0x07};
	static final int AUTH_NONE = 0, AUTH_MD5 = 2, AUTH_RMCPP = 6;
	static final int LAN_CHANNEL = 1;

	final Device device;
	final boolean ipmi15Only;
	final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final DatagramSocket socket;
	private final Lanplus lanplus = new Lanplus(this);
	private Thread thread;
	/** The sender of the packet being answered, and packets to send it after the answer. */
	private SocketAddress from;
	final List<byte[]> later = new ArrayList<>();
	private int lastHandle;

	/** A stand-in on 127.0.0.1:port (0 picks a free port) with the device that the profile file describes. */
	public BMC(int port, String profilePath, boolean ipmi15Only) throws IOException {
		this(port, profilePath, ipmi15Only, "127.0.0.1");
	}

	/** The same on address:port. */
	public BMC(int port, String profilePath, boolean ipmi15Only, String address) throws IOException {
		this.device = new Device(profilePath);
		this.ipmi15Only = ipmi15Only;
		this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
		if (device.superBlade != null) { // its blade BMCs on their own addresses, the same port
			device.superBlade.serveBlades(getPort());
		}
	}

	/** A stand-in on address:port for a device already made (a SuperBlade CMM's blade BMC). */
	public BMC(Device device, int port, String address) throws IOException {
		this.device = device;
		this.ipmi15Only = false;
		this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
	}

	public static void main(String[] args) throws IOException {
		boolean ok = args.length >= 2, ipmi15 = false;
		String address = "127.0.0.1";
		int kcsPort = -1, httpPort = -1, httpsPort = -1, kvmPort = -1;
		for (int i = 2; i < args.length && ok; i++) {
			if (args[i].equals("--ipmi15")) {
				ipmi15 = true;
			} else if (args[i].equals("--address") && i + 1 < args.length) {
				address = args[++i];
			} else if (args[i].equals("--kcs") && i + 1 < args.length) {
				kcsPort = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--http") && i + 1 < args.length) {
				httpPort = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--https") && i + 1 < args.length) {
				httpsPort = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--kvm") && i + 1 < args.length) {
				kvmPort = Integer.parseInt(args[++i]);
			} else {
				ok = false;
			}
		}
		if (!ok) {
			System.err.println("usage: java -cp target/test-classes bmc.BMC <port> <profile file> [--ipmi15] [--address 127.0.0.N] [--kcs <port>] [--http <port>] [--https <port>] [--kvm <port>]");
			System.exit(2);
		}
		BMC bmc = new BMC(Integer.parseInt(args[0]), args[1], ipmi15, address);
		System.out.println("BMC stand-in on " + address + ":" + bmc.getPort() + (bmc.ipmi15Only ? ", IPMI 1.5 only" : ""));
		if (kcsPort >= 0) {
			System.out.println("KCS on 127.0.0.1:" + new KCS(bmc.device, kcsPort).getPort());
		}
		if (httpPort >= 0 || httpsPort >= 0) {
			Web web = new Web(bmc.device, httpPort, httpsPort);
			System.out.println("Web side on 127.0.0.1:" + (httpPort >= 0 ? " HTTP " + web.getPort(false) : "")
					+ (httpsPort >= 0 ? " HTTPS " + web.getPort(true) : ""));
		}
		if (kvmPort >= 0) {
			System.out.println("Remote console on " + address + ":" + bmc.device.console.listen(address, kvmPort));
		}
		bmc.serve();
	}

	/** Serves on a daemon thread until stop(). */
	public void start() {
		thread = new Thread(this::serve, "bmc-stand-in-" + getPort());
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public Device device() {
		return device;
	}

	/** the sessions that are open (activated and not closed) */
	public int openSessions() {
		return (int) sessions.values().stream().filter(s -> s.active).count();
	}

	public void stop() {
		socket.close();
		device.console.stop();
		if (device.superBlade != null) {
			device.superBlade.stopBlades();
		}
		if (thread != null) {
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void serve() {
		byte[] buf = new byte[2048];
		while (!socket.isClosed()) {
			DatagramPacket in = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(in);
				from = in.getSocketAddress();
				later.clear();
				byte[] out = packet(Arrays.copyOf(buf, in.getLength()));
				if (out != null) {
					socket.send(new DatagramPacket(out, out.length, from));
					for (byte[] p : later) {
						socket.send(new DatagramPacket(p, p.length, from));
					}
				}
			} catch (IOException e) {
				if (!socket.isClosed()) {
					System.err.println("bmc: " + e);
				}
			} catch (RuntimeException e) {
				System.err.println("bmc: dropped a malformed packet: " + e);
			}
		}
	}

	/** The answer to one datagram, or null to drop it. */
	byte[] packet(byte[] p) {
		if (p.length < 5 || p[0] != 0x06 || p[1] != 0x00) {
			return null;
		}
		if (p[3] == 0x06) {
			return pong(p);
		}
		if (p[3] != 0x07) {
			return null;
		}
		if ((p[4] & 0xFF) == AUTH_RMCPP) {
			return ipmi15Only ? null : lanplus.packet(p);
		}
		return lan15(p);
	}

	/** ASF presence ping (IANA 4542, type 80h) answered by a pong (40h) whose supported entities say IPMI. */
	private byte[] pong(byte[] p) {
		byte[] asf = {0x00, 0x00, 0x11, (byte) 0xBE};
		if (p.length < 12 || !Arrays.equals(Arrays.copyOfRange(p, 4, 8), asf) || p[8] != (byte) 0x80) {
			return null;
		}
		byte[] r = new byte[28];
		System.arraycopy(p, 0, r, 0, 8);
		r[8] = 0x40;
		r[9] = p[9];
		r[11] = 16;
		System.arraycopy(asf, 0, r, 12, 4);
		r[20] = (byte) 0x81;
		return r;
	}

	/** IPMI 1.5 session header: auth type, sequence, session ID, auth code (not for none), length, message. */
	private byte[] lan15(byte[] p) {
		int authType = p[4] & 0xFF, seq = le32(p, 5), id = le32(p, 9);
		int at = authType == AUTH_NONE ? 13 : 29;
		if (p.length <= at || p.length < at + 1 + (p[at] & 0xFF)) {
			return null;
		}
		byte[] msg = Arrays.copyOfRange(p, at + 1, at + 1 + (p[at] & 0xFF));
		Msg m = Msg.parse(msg);
		Session s = id == 0 ? null : sessions.get(id);
		// some consoles send Activate Session unauthenticated; the challenge it carries vouches for it
		boolean plainActivate = s != null && !s.active && authType == AUTH_NONE;
		if (m == null || id == 0 && authType != AUTH_NONE || id != 0 && (s == null || s.v2 || authType != s.authType && !plainActivate)) {
			return null;
		}
		if (authType == AUTH_MD5 && !Arrays.equals(authCode(s, seq, msg), Arrays.copyOfRange(p, 13, 29))) {
			return null;
		}
		if (s != null && s.active && !s.accept(seq)) {
			return null;
		}
		byte[] rsp = answer(s, m);
		byte[] out = rsp == null ? null : wrap15(plainActivate ? null : s, m.response(rsp));
		if (out != null && s != null && s.bridged != null) {
			later.add(wrap15(s, s.bridged));
		}
		return out;
	}

	private byte[] wrap15(Session s, byte[] msg) {
		int authType = s == null ? AUTH_NONE : s.authType, seq = s == null ? 0 : s.outSeq++;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(RMCP_IPMI);
		o.write(authType);
		o.writeBytes(le(seq));
		o.writeBytes(le(s == null ? 0 : s.id));
		if (authType != AUTH_NONE) {
			o.writeBytes(authCode(s, seq, msg));
		}
		o.write(msg.length);
		o.writeBytes(msg);
		return o.toByteArray();
	}

	/** MD5(password, session ID, message, sequence, password), the password zero padded to 16 bytes. */
	private static byte[] authCode(Session s, int seq, byte[] msg) {
		byte[] pw = s.user.key(16);
		try {
			return MessageDigest.getInstance("MD5").digest(concat(pw, le(s.id), msg, le(seq), pw));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The response data (completion code first) to a request of no session (s null), of a session being activated
	 * or of an active one; null drops the request. Outside a session only the commands the specification allows there go
	 * (and Get DCMI Capabilities Info, which DCMI allows there for discovery).
	 */
	byte[] answer(Session s, Msg m) {
		int key = m.netFn << 8 | m.cmd;
		try {
			if (s == null) {
				return key == 0x0638 ? authCaps(m.data) : key == 0x0639 ? challenge(m.data)
						: key == 0x0637 || key == 0x0654 || key == 0x2C01 ? device.handle(m.netFn, m.cmd, m.data) : null;
			}
			if (!s.active) {
				return key == 0x063A ? activate(s, m.data) : null;
			}
			s.remote = from instanceof InetSocketAddress ? (InetSocketAddress) from : s.remote;
			s.bridged = null;
			switch (key) {
			case 0x0638:
				return authCaps(m.data);
			case 0x063B:
				return setPrivilege(s, m.data);
			case 0x063C:
				return closeSession(m.data);
			case 0x063D:
				return sessionInfo(s, m.data);
			case 0x0642:
				return channelInfo(m.data);
			case 0x0634:
				return sendMessage(s, m);
			case 0x0648:
				return s.v2 ? device.sol.activate(s, m.data, getPort()) : cc(0xC1);
			default:
				return device.handle(m.netFn, m.cmd, m.data);
			}
		} catch (IndexOutOfBoundsException e) {
			return cc(0xC7);
		}
	}

	/** Get Channel Authentication Capabilities (06h/38h); bit 7 of the channel asks for the IPMI 2.0 data. */
	private byte[] authCaps(byte[] d) {
		int channel = d[0] & 0x0F;
		if (channel != 0x0E && channel != LAN_CHANNEL || (d[1] & 0x0F) > 5) {
			return cc(0xCC);
		}
		boolean v2 = (d[0] & 0x80) != 0 && !ipmi15Only;
		int login = 0;
		for (Device.User u : device.users.values()) {
			if (u.enabled) {
				login |= !u.name.isEmpty() ? 0x04 : u.password.isEmpty() ? 0x01 : 0x02;
			}
		}
		return bytes(0, LAN_CHANNEL, (v2 ? 0x80 : 0) | 1 << AUTH_MD5 | 1 << AUTH_NONE, login, v2 ? 0x03 : 0, 0, 0, 0, 0);
	}

	/** Get Session Challenge (06h/39h): auth type, user name (16) give a temporary session ID and a challenge. */
	private byte[] challenge(byte[] d) {
		if (d.length < 17) {
			return cc(0xC7);
		}
		int authType = d[0] & 0x0F;
		if (authType != AUTH_NONE && authType != AUTH_MD5) {
			return cc(0xCC);
		}
		int n = 0;
		while (n < 16 && d[1 + n] != 0) {
			n++;
		}
		String name = new String(d, 1, n, StandardCharsets.ISO_8859_1);
		Device.User u = device.user(name);
		if (u == null) {
			return cc(name.isEmpty() ? 0x82 : 0x81);
		}
		Session s = newSession(u, false);
		s.authType = authType;
		s.challenge = randomBytes(16);
		return concat(cc(0), le(s.id), s.challenge);
	}

	/** Activate Session (06h/3Ah): auth type, maximum privilege, challenge (16), initial outbound sequence. */
	private byte[] activate(Session s, byte[] d) {
		if ((d[0] & 0x0F) != s.authType || !Arrays.equals(Arrays.copyOfRange(d, 2, 18), s.challenge)) {
			return null;
		}
		int max = d[1] & 0x0F;
		if (max < 1 || max > 5) {
			return cc(0xCC);
		}
		if (max > s.user.privilege) {
			return cc(0x86);
		}
		int inSeq = random.nextInt(0x7FFFFFFF) + 1;
		s.outSeq = le32(d, 18);
		s.lastIn = inSeq - 1;
		s.maxPriv = max;
		s.priv = Math.min(2, max);
		s.active = true;
		return concat(bytes(0, s.authType), le(s.id), le(inSeq), bytes(max));
	}

	/** Set Session Privilege Level (06h/3Bh): 0 reads the present level. */
	private byte[] setPrivilege(Session s, byte[] d) {
		int level = d[0] & 0x0F;
		if (level > 5) {
			return cc(0xCC);
		}
		if (level > s.maxPriv) {
			return cc(0x81);
		}
		if (level != 0) {
			s.priv = level;
		}
		return bytes(0, s.priv);
	}

	/** Close Session (06h/3Ch): the session ID to close. */
	private byte[] closeSession(byte[] d) {
		Session t = sessions.get(le32(d, 0));
		if (t == null || !t.active) {
			return cc(0x87);
		}
		sessions.remove(t.id);
		device.sol.closed(t);
		return cc(0);
	}

	/**
	 * Get Channel Info (06h/42h) of the LAN channel (or Eh, this one): 802.3 LAN (04h), IPMB-1.0 protocol (01h),
	 * multi-session with the active sessions, the IPMI IANA number (001BF2h), no auxiliary info; another channel CCh.
	 */
	private byte[] channelInfo(byte[] d) {
		int ch = d[0] & 0x0F;
		return ch != LAN_CHANNEL && ch != 0x0E ? cc(0xCC)
				: bytes(0, LAN_CHANNEL, 0x04, 0x01, 0x80 | openSessions(), 0xF2, 0x1B, 0x00, 0, 0);
	}

	/**
	 * Get Session Info (06h/3Dh): session index (00h this session, N the Nth active one, FEh by handle, FFh by
	 * session ID); answers the handle, possible and active sessions, then for an active one its user ID, privilege,
	 * protocol (0h IPMI 1.5, 1h RMCP+) and channel, the console's IP address, MAC address (zeros) and port.
	 */
	private byte[] sessionInfo(Session s, byte[] d) {
		int index = d[0] & 0xFF;
		List<Session> active = new ArrayList<>();
		sessions.values().stream().filter(t -> t.active).forEach(active::add);
		active.sort(Comparator.comparingInt(t -> t.handle));
		Session t = index == 0 ? s : index <= active.size() ? active.get(index - 1) : null;
		for (Session x : active) {
			if (index == 0xFE && x.handle == (d[1] & 0xFF) || index == 0xFF && x.id == le32(d, 1)) {
				t = x;
			}
		}
		byte[] head = bytes(0, t == null ? 0 : t.handle, device.maxSessions, active.size());
		if (t == null) {
			return head;
		}
		InetSocketAddress a = t.remote == null ? new InetSocketAddress(0) : t.remote;
		return concat(head, bytes(t.user.id, t.priv, (t.v2 ? 0x10 : 0) | LAN_CHANNEL),
				Arrays.copyOf(a.getAddress().getAddress(), 4), new byte[6], bytes(a.getPort(), a.getPort() >> 8));
	}

	/**
	 * Send Message (06h/34h) to a controller on the primary IPMB (channel 0): channel byte (bits 7:6 tracking), then
	 * the IPMB request. No controller at the address: 83h (NAK on write). With tracking (01b, IPMI 2.0 section 6.4)
	 * the answer is 00h, then the controller's response follows in a second packet on the session, given back the
	 * console's address, LUN and the Send Message's sequence number in place of the BMC's, as Debian's ipmitool
	 * (lan and lanplus) expects it: rqAddr 81h, netFn+1/LUN, rsSA 2Ch, rqSeq, cmd, completion code, data.
	 */
	private byte[] sendMessage(Session s, Msg m) {
		Msg rq = Msg.parse(Arrays.copyOfRange(m.data, 1, m.data.length));
		if ((m.data[0] & 0x0F) != 0 || rq == null) {
			return cc(0xCC);
		}
		byte[] rsp = device.ipmb(rq.rsAddr, rq.netFn, rq.cmd, rq.data);
		if (rsp == null) {
			return cc(0x83);
		}
		if ((m.data[0] & 0xC0) == 0x40) {
			byte[] r = rq.response(rsp);
			r[0] = (byte) m.rqAddr;
			r[1] = (byte) ((rq.netFn + 1) << 2 | m.rqLun);
			r[2] = checksum(r, 0, 2);
			r[4] = (byte) (m.rqSeq << 2 | rq.rsLun);
			r[r.length - 1] = checksum(r, 3, r.length - 1);
			s.bridged = r;
		}
		return cc(0);
	}

	Session newSession(Device.User user, boolean v2) {
		int id;
		do {
			id = random.nextInt();
		} while (id == 0 || sessions.containsKey(id));
		lastHandle = lastHandle % 0xFF + 1;
		for (int i = 0; i < 0xFF && sessionHandleUsed(lastHandle); i++) {
			lastHandle = lastHandle % 0xFF + 1;
		}
		Session s = new Session(id, lastHandle, user, v2);
		sessions.put(id, s);
		return s;
	}

	private boolean sessionHandleUsed(int handle) {
		return sessions.values().stream().anyMatch(t -> t.handle == handle);
	}

	byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	/** An IPMI message: rsAddr, netFn/LUN, checksum, rqAddr, rqSeq/LUN, cmd, data, checksum. */
	static final class Msg {
		final int rsAddr, netFn, rsLun, rqAddr, rqSeq, rqLun, cmd;
		final byte[] data;

		private Msg(byte[] b) {
			rsAddr = b[0] & 0xFF;
			netFn = (b[1] & 0xFF) >> 2;
			rsLun = b[1] & 3;
			rqAddr = b[3] & 0xFF;
			rqSeq = (b[4] & 0xFF) >> 2;
			rqLun = b[4] & 3;
			cmd = b[5] & 0xFF;
			data = Arrays.copyOfRange(b, 6, b.length - 1);
		}

		static Msg parse(byte[] b) {
			if (b.length < 7 || checksum(b, 0, 2) != b[2] || checksum(b, 3, b.length - 1) != b[b.length - 1]) {
				return null;
			}
			return new Msg(b);
		}

		/** The response message: netFn + 1, the requester's address, sequence and command, then the data. */
		byte[] response(byte[] rsp) {
			byte[] r = new byte[7 + rsp.length];
			r[0] = (byte) rqAddr;
			r[1] = (byte) ((netFn + 1) << 2 | rqLun);
			r[2] = checksum(r, 0, 2);
			r[3] = (byte) rsAddr;
			r[4] = (byte) (rqSeq << 2 | rsLun);
			r[5] = (byte) cmd;
			System.arraycopy(rsp, 0, r, 6, rsp.length);
			r[r.length - 1] = checksum(r, 3, r.length - 1);
			return r;
		}
	}

	static byte checksum(byte[] b, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += b[i];
		}
		return (byte) -sum;
	}

	static int le32(byte[] b, int at) {
		return b[at] & 0xFF | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
	}

	static byte[] le(int v) {
		return bytes(v, v >> 8, v >> 16, v >> 24);
	}

	static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			b[i] = (byte) v[i];
		}
		return b;
	}

	static byte[] cc(int code) {
		return bytes(code);
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			o.writeBytes(p);
		}
		return o.toByteArray();
	}
}
