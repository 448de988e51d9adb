package com.fennolio.kvm.jviewer.soc;

import com.fennolio.kvm.jviewer.common.ISOCFrameHdr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The header of a video frame (layout chosen here, shared with the BMC stand-in's console bmc.Console), 20 bytes,
 * little-endian: screen resolution X, Y (u16 each), frame width, height (u16 each), the visible width, height
 * (u16 each), frame type (u8, 00h: an AVICA2 frame), the AVICA2 threshold (u8), 2 reserved bytes, then the size of
 * the compressed frame data that follows (u32).
 */
public class SOCFrameHdr implements ISOCFrameHdr
{
	public static final int HEADER_SIZE = 20;

	private short resX, resY, width, height, curWidth, curHeight;
	private int frameType, threshold, frameSize;

	public short getresX() { return resX; }
	public short getresY() { return resY; }
	public short getwidth() { return width; }
	public short getheight() { return height; }
	public short getcurwidth() { return curWidth; }
	public short getcurheight() { return curHeight; }
	public int getFrameType() { return frameType; }
	public int getFrameHeadersize() { return HEADER_SIZE; }
	public int getFrameSize() { return frameSize; }

	public byte getThreshold()
	{
		return (byte) threshold;
	}

	/** reads the header at the buffer's position, which moves past it */
	public void setHeader(ByteBuffer hdr)
	{
		hdr.order(ByteOrder.LITTLE_ENDIAN);
		resX = hdr.getShort();
		resY = hdr.getShort();
		width = hdr.getShort();
		height = hdr.getShort();
		curWidth = hdr.getShort();
		curHeight = hdr.getShort();
		frameType = hdr.get() & 0xFF;
		threshold = hdr.get() & 0xFF;
		hdr.getShort();
		frameSize = hdr.getInt();
	}
}
