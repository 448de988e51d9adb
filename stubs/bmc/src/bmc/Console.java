/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The BMC's remote console (KVM): a TCP server (BMC option --kvm <port>, or listen()) whose screen is text, two lines
 * at start (a Linux tty banner and a login prompt) and every key a client types. Its protocol (layout chosen here):
 * packets of an 8-byte header (type u16, size u32, status u16,
 * little-endian) and size payload bytes; 0001h login by token, 0002h login by user 00h password, 0003h the answer
 * (status 0 accepted, 1 refused and closed), 0010h a video frame, 0011h the screen as text, 0020h typed keys. After a
 * login and after every change of the screen each client gets 0011h, then 0010h: the screen drawn with java.awt into
 * an RGB555 image, AVICA2 coded (com.fennolio.kvm.jviewer.soc.video.AVICA2AU decodes it: every pixel a 2-byte
 * symbol, black as 8000h) after a header in the SOCFrameHdr layout (com.fennolio.kvm.jviewer.soc.SOCFrameHdr).
 * Tokens come from AMI OEM netFn 32h command B0h (number chosen here, shared with IPMIAMIOEMCommand): a fresh one each
 * call, good for one login.
 */
package bmc;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Console {
	static final int LOGIN_TOKEN = 0x01, LOGIN_USER = 0x02, LOGIN_ANSWER = 0x03, FRAME = 0x10, TEXT = 0x11, KEYS = 0x20;
	static final int WIDTH = 640, ROWS = 10, ROW_HEIGHT = 16;

	private final Device device;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final List<String> lines = new ArrayList<>();
	private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
	private final List<Socket> sockets = new CopyOnWriteArrayList<>();
	private ServerSocket server;
	private Stunnel stunnel;

	Console(Device device) {
		this.device = device;
		String host = device.settings.hostName.isEmpty() ? "localhost" : device.settings.hostName;
		lines.add("Velvera Linux " + host + " tty1");
		lines.add(host + " login: ");
		device.on(0x32, 0xB0, rq -> BMC.concat(BMC.cc(0), token().getBytes(StandardCharsets.US_ASCII)));
	}

	/** a fresh token (24 hex digits), kept until a login takes it */
	private String token() {
		byte[] b = new byte[12];
		new java.security.SecureRandom().nextBytes(b);
		String t = HexFormat.of().formatHex(b);
		tokens.add(t);
		return t;
	}

	/**
	 * listens on address:port (0 picks a free port), which the KVM port service (30h/70h 67h 02h) then reports; where
	 * the profile offers stunnel (67h 0Fh = 3) a server-mode stunnel4 (bmc.Stunnel) takes TLS on that port for it
	 */
	public int listen(String address, int port) throws IOException {
		boolean tls = device.settings.ports.getOrDefault(0x0F, 0) == 3;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(address), tls ? 0 : port));
		if (tls) {
			stunnel = new Stunnel(address, port, server.getLocalPort());
		}
		device.settings.ports.put(2, tls ? stunnel.getPort() : server.getLocalPort());
		Thread t = new Thread(this::accept, "console-" + server.getLocalPort());
		t.setDaemon(true);
		t.start();
		return device.settings.ports.get(2);
	}

	/** the clients logged in */
	public int clients() {
		return clients.size();
	}

	/** the screen's lines joined by '\n' */
	public synchronized String screen() {
		return String.join("\n", lines);
	}

	public void stop() {
		if (stunnel != null) {
			stunnel.stop();
		}
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		for (Socket s : sockets) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				sockets.add(s);
				Thread t = new Thread(() -> serve(s), "console-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket s) {
		OutputStream out = null;
		try (s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
			while (true) {
				byte[] head = new byte[8];
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				int type = h.getShort() & 0xFFFF, size = h.getInt();
				byte[] payload = new byte[size];
				in.readFully(payload);
				if (!clients.contains(out)) {
					boolean ok = type == LOGIN_TOKEN && tokens.remove(new String(payload, StandardCharsets.US_ASCII))
							|| type == LOGIN_USER && userLogin(new String(payload, StandardCharsets.UTF_8));
					send(out, LOGIN_ANSWER, ok ? 0 : 1, new byte[0]);
					if (!ok) {
						return;
					}
					clients.add(out);
					send(out, TEXT, 0, screen().getBytes(StandardCharsets.UTF_8));
					send(out, FRAME, 0, frame());
				} else if (type == KEYS) {
					type(new String(payload, StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			// the client left
		} finally {
			clients.remove(out);
			sockets.remove(s);
		}
	}

	private boolean userLogin(String login) {
		int nul = login.indexOf('\0');
		Device.User u = nul < 0 ? null : device.user(login.substring(0, nul));
		return u != null && u.password.equals(login.substring(nul + 1));
	}

	/** keys land on the screen ('\n' starts a line, backspace takes one back); every client gets it again */
	private void type(String keys) {
		synchronized (this) {
			for (char c : keys.toCharArray()) {
				int last = lines.size() - 1;
				if (c == '\n') {
					lines.add("");
				} else if (c == '\b') {
					lines.set(last, lines.get(last).isEmpty() ? "" : lines.get(last).substring(0, lines.get(last).length() - 1));
				} else {
					lines.set(last, lines.get(last) + c);
				}
			}
		}
		byte[] text = screen().getBytes(StandardCharsets.UTF_8), frame = frame();
		for (OutputStream out : clients) {
			try {
				send(out, TEXT, 0, text);
				send(out, FRAME, 0, frame);
			} catch (IOException e) {
				clients.remove(out);
			}
		}
	}

	/** the last ROWS lines, white on black, as SOCFrameHdr and AVICA2 data */
	private byte[] frame() {
		int height = ROWS * ROW_HEIGHT;
		BufferedImage image = new BufferedImage(WIDTH, height, BufferedImage.TYPE_USHORT_555_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
		String[] shown = screen().split("\n", -1);
		for (int i = Math.max(0, shown.length - ROWS), y = ROW_HEIGHT - 4; i < shown.length; i++, y += ROW_HEIGHT) {
			g.drawString(shown[i], 4, y);
		}
		g.dispose();
		short[] pixels = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
		ByteBuffer b = ByteBuffer.allocate(20 + pixels.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) WIDTH).putShort((short) height).putShort((short) WIDTH).putShort((short) height);
		b.putShort((short) WIDTH).putShort((short) height).put((byte) 0).put((byte) 0).putShort((short) 0);
		b.putInt(pixels.length * 2);
		for (short p : pixels) {
			b.putShort(p == 0 ? (short) 0x8000 : p);
		}
		return b.array();
	}

	private static void send(OutputStream out, int type, int status, byte[] payload) throws IOException {
		ByteBuffer h = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
		h.putShort((short) type).putInt(payload.length).putShort((short) status);
		synchronized (out) {
			out.write(h.array());
			out.write(payload);
			out.flush();
		}
	}
}
