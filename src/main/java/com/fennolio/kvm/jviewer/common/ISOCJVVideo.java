package com.fennolio.kvm.jviewer.common;

import java.nio.ByteBuffer;

public interface ISOCJVVideo 
{
	public void VideoBuffer_Initialize();
	public void Newframevalidate();
	public ByteBuffer decompressframe( ISOCFrameHdr frmhdr, ByteBuffer framebuffer);
	public void     SOC_Specific( ByteBuffer framebuffer);
	public void setframehdr( ISOCFrameHdr i_frmhdr);
	public void SOCreset();
	public void SOCBlankscreen();
	public void    soccompressionchange();
}
