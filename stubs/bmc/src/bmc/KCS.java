/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The BMC's system interface (KCS) as the KCS driver stand-in stubs/kcs/ssmkcs.c reaches it: UDP on 127.0.0.1, no
 * session. A request datagram is the IPMB slave address (00h: the BMC itself), netFn, command and data; the answer is
 * the completion code and the response data (a format chosen here, shared with ssmkcs.c). The BMC's requests go to
 * Device.handle, a slave's to Device.ipmb (83h when no controller is there).
 */
package bmc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class KCS {
	private final DatagramSocket socket;

	public KCS(Device device, int port) throws IOException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread t = new Thread(() -> serve(device), "kcs-stand-in-" + getPort());
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() {
		socket.close();
	}

	private void serve(Device device) {
		byte[] buf = new byte[512];
		while (!socket.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				socket.receive(in);
				if (in.getLength() < 3) {
					continue;
				}
				int slave = buf[0] & 0xFF, netFn = buf[1] & 0xFF, cmd = buf[2] & 0xFF;
				byte[] rq = Arrays.copyOfRange(buf, 3, in.getLength());
				byte[] rsp = slave == 0 ? device.handle(netFn, cmd, rq) : device.ipmb(slave, netFn, cmd, rq);
				rsp = rsp == null ? BMC.cc(0x83) : rsp;
				socket.send(new DatagramPacket(rsp, rsp.length, in.getSocketAddress()));
			} catch (IOException | RuntimeException e) {
				if (!socket.isClosed()) {
					System.err.println("kcs: " + e);
				}
			}
		}
	}
}
