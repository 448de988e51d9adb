/*
 * Stand-in for AMI's JViewer class of the same name (not AMI's code): the TCP connection to the remote console
 * (bmc.Console's protocol). NWListener calls onReadEvent() in a loop; each call reads one packet and hands it to the
 * KVM client.
 */
package com.fennolio.kvm.jviewer.communication;

import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;
import com.fennolio.kvm.jviewer.kvmpkts.KVMClient;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Client {
	private final Socket m_socket = new Socket();
	private final DataInputStream m_in;
	private final OutputStream m_out;
	private final KVMClient m_kvmClient;
	private NWListener m_listener;

	public Client(String host, int port, KVMClient kvmClient) throws IOException {
		m_socket.connect(new InetSocketAddress(host, port), 5000);
		m_in = new DataInputStream(m_socket.getInputStream());
		m_out = m_socket.getOutputStream();
		m_kvmClient = kvmClient;
	}

	/** reads the packets on a thread of its own from now on */
	public void startListener() {
		m_listener = new NWListener(this);
		Thread t = new Thread(m_listener, "jviewer-reader");
		t.setDaemon(true);
		t.start();
	}

	/** reads one packet and hands it to the KVM client; at the end of the connection the listener stops */
	public void onReadEvent() throws IOException {
		try {
			byte[] head = new byte[IVTPPktHdr.HDR_SIZE];
			m_in.readFully(head);
			IVTPPktHdr hdr = new IVTPPktHdr(ByteBuffer.wrap(head));
			byte[] payload = new byte[hdr.pktSize()];
			m_in.readFully(payload);
			m_kvmClient.onPacket(hdr, ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN));
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	public synchronized void send(IVTPPktHdr hdr, byte[] payload) throws IOException {
		ByteBuffer buf = hdr.asByteBuffer(payload);
		m_out.write(buf.array(), 0, buf.limit());
		m_out.flush();
	}

	public void close() {
		if (m_listener != null) {
			m_listener.destroyListener();
		}
		try {
			m_socket.close();
		} catch (IOException e) {
		}
	}
}
