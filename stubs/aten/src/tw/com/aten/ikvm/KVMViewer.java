/*
 * Stand-in for the ATEN iKVM viewer (iKVM.jar, iKVMMicroBlade.jar): not the vendor's viewer, a plain window on the
 * BMC stand-in's remote console (its protocol: packets of an 8-byte header, type u16, size u32, status u16, little
 * endian, then the payload). It logs in with 0002h (user 00h password), shows the screen text of 0011h, sends the keys
 * typed as 0020h and ends when the console closes the connection, stopping the stunnel it was given.
 *
 * Arguments as com.velvera.ipmi.text.ATENKVMCommand and MicrobladeKVMCommand pass them:
 *     <ip> <user> <password> null <port> [623 <vm type> 0] [--BMCIP<ip>] [--stunnelFolder-<folder>]
 *     <ip> 0 0 --FR [--BMCIP<ip>] [--stunnelFolder-<folder>]
 * The second form reads the user, password and port from <temp folder><BMC ip>.temp ("ID: ", "Password: ", "Port: "
 * lines), and deletes it.
 */
package tw.com.aten.ikvm;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class KVMViewer {
	static final int USER_LOGIN = 0x0002, SCREEN_TEXT = 0x0011, KEYS = 0x0020;

	private final Socket socket;
	private JTextArea screen;

	KVMViewer(Socket socket) {
		this.socket = socket;
	}

	public static void main(String[] args) {
		String host = args[0], bmcIp = host, folder = null, user = null, password = null, port = null;
		for (String a : args) {
			if (a.startsWith("--BMCIP")) {
				bmcIp = a.substring("--BMCIP".length());
			} else if (a.startsWith("--stunnelFolder-")) {
				folder = a.substring("--stunnelFolder-".length());
			}
		}
		int status = 1;
		try {
			if (args.length >= 5 && "null".equals(args[3])) {
				user = args[1];
				password = args[2];
				port = args[4];
			} else {
				String tmp = System.getProperty("java.io.tmpdir");
				Path file = Paths.get(tmp, bmcIp + ".temp");
				for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
					if (line.startsWith("ID: ")) {
						user = line.substring(4);
					} else if (line.startsWith("Password: ")) {
						password = line.substring(10);
					} else if (line.startsWith("Port: ")) {
						port = line.substring(6).trim();
					}
				}
				Files.delete(file);
			}
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), 5000);
			new KVMViewer(socket).run(bmcIp, user, password);
			status = 0;
		} catch (Exception e) {
			System.err.println("iKVM: " + e);
		} finally {
			stopStunnel(folder);
		}
		System.exit(status);
	}

	/** logs in, then shows the screen until the console closes the connection */
	void run(String title, String user, String password) throws Exception {
		send(USER_LOGIN, (user + "\0" + password).getBytes(StandardCharsets.UTF_8));
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("iKVM " + title);
			screen = new JTextArea(25, 80);
			screen.setEditable(false);
			screen.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
			screen.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					char c = e.getKeyChar() == '\r' ? '\n' : e.getKeyChar();
					try {
						send(KEYS, String.valueOf(c).getBytes(StandardCharsets.UTF_8));
					} catch (IOException ex) {
						// the console closed the connection: the reader ends the viewer
					}
				}
			});
			frame.add(screen);
			frame.pack();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					try {
						socket.close();
					} catch (IOException ex) {
						// closed already
					}
				}
			});
			frame.setVisible(true);
		});
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			byte[] header = new byte[8];
			while (true) {
				in.readFully(header);
				ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				int type = h.getShort(0) & 0xFFFF;
				byte[] payload = new byte[h.getInt(2)];
				in.readFully(payload);
				if (type == SCREEN_TEXT) {
					String text = new String(payload, StandardCharsets.UTF_8);
					SwingUtilities.invokeLater(() -> screen.setText(text));
				}
			}
		} catch (IOException closed) {
			// the console closed the connection
		} finally {
			socket.close();
		}
	}

	synchronized void send(int type, byte[] payload) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) type).putInt(payload.length).putShort((short) 0).put(payload);
		OutputStream out = socket.getOutputStream();
		out.write(b.array());
		out.flush();
	}

	/** stops the stunnel that StunnelUtility started in the folder and deletes the folder */
	static void stopStunnel(String folder) {
		if (folder == null) {
			return;
		}
		Path dir = Paths.get(folder);
		try {
			Path pid = dir.resolve("stunnel.pid");
			if (Files.exists(pid)) {
				ProcessHandle.of(Long.parseLong(Files.readString(pid).trim())).ifPresent(ProcessHandle::destroy);
			}
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		} catch (IOException | NumberFormatException e) {
			System.err.println("iKVM: cannot stop stunnel of " + folder + ": " + e);
		}
	}
}
