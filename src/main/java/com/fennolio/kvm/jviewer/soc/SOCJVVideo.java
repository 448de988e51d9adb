package com.fennolio.kvm.jviewer.soc;

import com.fennolio.kvm.jviewer.common.ISOCFrameHdr;
import com.fennolio.kvm.jviewer.common.ISOCJVVideo;
import com.fennolio.kvm.jviewer.soc.video.AVICA2AU;
import com.fennolio.kvm.jviewer.soc.video.ChangeRgns;

import java.nio.ByteBuffer;

/**
 * Decodes the frames: each frame's data (after its SOCFrameHdr) is AVICA2 compressed RGB555 (AVICA2AU) against the
 * frame before it; the result is the screen, RGB555 pixels, row by row from the top.
 */
public class SOCJVVideo implements ISOCJVVideo
{
	private final AVICA2AU m_decoder = new AVICA2AU();
	private final ChangeRgns m_changes = new ChangeRgns();
	private ISOCFrameHdr m_frmhdr;
	/** the previous and the current frame (each row preceded by one of zeros), the decoded rows mirrored, the screen */
	private short[] m_scr1, m_scr2, m_rev, m_dib;
	private int m_width, m_height;

	public void VideoBuffer_Initialize()
	{
		m_width = m_height = 0;
		m_scr1 = m_scr2 = m_rev = m_dib = null;
	}

	public void setframehdr(ISOCFrameHdr i_frmhdr)
	{
		m_frmhdr = i_frmhdr;
	}

	/** a frame of another size starts from a blank screen */
	public void Newframevalidate()
	{
		if (m_frmhdr.getwidth() != m_width || m_frmhdr.getheight() != m_height) {
			m_width = m_frmhdr.getwidth();
			m_height = m_frmhdr.getheight();
			int n = AVICA2AU.MAX_X_RESOLUTION + m_width * m_height;
			m_scr1 = new short[n];
			m_scr2 = new short[n];
			m_rev = new short[m_width * m_height];
			m_dib = new short[m_width * m_height];
		}
	}

	/** the screen after the frame at framebuffer's position (its header already read) */
	public ByteBuffer decompressframe(ISOCFrameHdr frmhdr, ByteBuffer framebuffer)
	{
		setframehdr(frmhdr);
		Newframevalidate();
		if (m_width > AVICA2AU.MAX_X_RESOLUTION || m_height > AVICA2AU.MAX_Y_RESOLUTION) {
			throw new IllegalArgumentException("frame too large: " + m_width + "x" + m_height);
		}
		byte threshold = frmhdr instanceof SOCFrameHdr ? ((SOCFrameHdr) frmhdr).getThreshold() : 0;
		m_changes.clear();
		m_decoder.avica2a_uncompress_32(m_scr1, framebuffer, framebuffer.position(), frmhdr.getFrameSize(),
				(short) m_width, (short) m_height, threshold, m_scr2, m_rev, m_changes, 0);
		m_decoder.reverseImageBuffer(m_width, m_height, m_dib, m_rev);
		short[] t = m_scr1;
		m_scr1 = m_scr2;
		m_scr2 = t;
		ByteBuffer screen = ByteBuffer.allocate(m_dib.length * 2);
		screen.asShortBuffer().put(m_dib);
		return screen;
	}

	public void SOC_Specific(ByteBuffer framebuffer)
	{
	}

	public void SOCreset()
	{
		VideoBuffer_Initialize();
	}

	public void SOCBlankscreen()
	{
		if (m_scr1 != null) {
			java.util.Arrays.fill(m_scr1, (short) 0);
		}
	}

	public void soccompressionchange()
	{
		SOCreset();
	}
}
