/*
 * Stand-in for AMI's JViewer class of the same name (not AMI's code): the KVM session with the remote console of
 * bmc.Console's protocol. It logs in by token (type 0001h) or by user and password (0002h), waits for the answer
 * (0003h), then hands the screen text (0011h) to the video window and the frames (0010h) to the SOC KVM client; typed
 * keys go out as 0020h.
 */
package com.fennolio.kvm.jviewer.kvmpkts;

import com.fennolio.kvm.jviewer.common.ISOCKvmClient;
import com.fennolio.kvm.jviewer.communication.Client;
import com.fennolio.kvm.jviewer.jvvideo.JVVideo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class KVMClient {
	public static final short LOGIN_TOKEN = 0x0001, LOGIN_USER = 0x0002, LOGIN_ANSWER = 0x0003;
	public static final short VIDEO_FRAME = 0x0010, SCREEN_TEXT = 0x0011, KEYS = 0x0020;

	private final ISOCKvmClient m_socClient;
	private final JVVideo m_video;
	private Client m_sock;
	private volatile int m_loginStatus = -1;

	public KVMClient(ISOCKvmClient socClient, JVVideo video) {
		m_socClient = socClient;
		m_video = video;
		m_socClient.SetKVMClient(this);
		m_socClient.SetVidoclnt(video);
	}

	/** connects and logs in by token, or by user and password when the token is null; IOException when refused */
	public void connect(String host, int port, String token, String user, String password) throws IOException {
		m_sock = new Client(host, port, this);
		byte[] login = token != null ? token.getBytes(StandardCharsets.US_ASCII)
				: (user + "\0" + password).getBytes(StandardCharsets.UTF_8);
		m_sock.send(new IVTPPktHdr(token != null ? LOGIN_TOKEN : LOGIN_USER, login.length, (short) 0), login);
		while (m_loginStatus < 0) {
			m_sock.onReadEvent();
		}
		if (m_loginStatus != 0) {
			m_sock.close();
			throw new IOException("the console refused the login");
		}
		m_sock.startListener();
	}

	public void onPacket(IVTPPktHdr hdr, ByteBuffer payload) {
		switch (hdr.type()) {
		case LOGIN_ANSWER:
			m_loginStatus = hdr.status();
			break;
		case SCREEN_TEXT:
			m_video.setScreenText(new String(payload.array(), StandardCharsets.UTF_8));
			break;
		case VIDEO_FRAME:
			m_socClient.onSocControlMessage(hdr, payload);
			break;
		default: // not for this viewer: skipped
		}
	}

	public void sendKeys(String keys) {
		byte[] b = keys.getBytes(StandardCharsets.UTF_8);
		try {
			m_sock.send(new IVTPPktHdr(KEYS, b.length, (short) 0), b);
		} catch (IOException e) {
			m_video.setScreenText("Connection lost: " + e.getMessage());
		}
	}

	public void close() {
		if (m_sock != null) {
			m_sock.close();
		}
	}
}
