/*
 * Stand-in for AMI's JViewer class of the same name (not AMI's code): the 8-byte header of a remote console packet,
 * little-endian: type u16, size u32 (payload bytes after the header), status u16 (the protocol of bmc.Console).
 */
package com.fennolio.kvm.jviewer.kvmpkts;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IVTPPktHdr {
	public static final int HDR_SIZE = 8;

	private final short type;
	private final int size;
	private final short status;

	public IVTPPktHdr(short type, int size, short status) {
		this.type = type;
		this.size = size;
		this.status = status;
	}

	/** the header at the buffer's position (read, the position moved past it) */
	public IVTPPktHdr(ByteBuffer buf) {
		buf.order(ByteOrder.LITTLE_ENDIAN);
		this.type = buf.getShort();
		this.size = buf.getInt();
		this.status = buf.getShort();
	}

	public short type() {
		return type;
	}

	public int pktSize() {
		return size;
	}

	public short status() {
		return status;
	}

	/** the header followed by the payload */
	public ByteBuffer asByteBuffer(byte[] payload) {
		ByteBuffer buf = ByteBuffer.allocate(HDR_SIZE + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		buf.putShort(type).putInt(payload.length).putShort(status).put(payload);
		buf.flip();
		return buf;
	}
}
