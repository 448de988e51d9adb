package com.fennolio.kvm.jviewer.common;

import java.nio.ByteBuffer;

public interface ISOCFrameHdr 
{
	public short   getheight();
	public short   getwidth();
	public short   getresX();
	public short   getresY();
	public void    setHeader(ByteBuffer hdr);
	public int     getFrameType();
	public int     getFrameHeadersize();
	public int     getFrameSize();
	public short   getcurwidth();
	public short   getcurheight();
	
}
