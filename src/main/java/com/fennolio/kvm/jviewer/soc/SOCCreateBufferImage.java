package com.fennolio.kvm.jviewer.soc;

import com.fennolio.kvm.jviewer.common.ISOCCreateBuffer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/** The image the video window paints: made again when the frame's size or pixel type changes. */
public class SOCCreateBufferImage implements ISOCCreateBuffer
{
	private BufferedImage m_image;

	public void prepareBufImage(int w, int h, int type)
	{
		if (m_image == null || m_image.getWidth() != w || m_image.getHeight() != h || m_image.getType() != type) {
			m_image = new BufferedImage(w, h, type);
		}
	}

	public BufferedImage getM_image()
	{
		return m_image;
	}

	public void SetImage(BufferedImage i_PreviousImage)
	{
		m_image = i_PreviousImage;
	}

	public void clearImage()
	{
		if (m_image != null) {
			Graphics g = m_image.getGraphics();
			g.fillRect(0, 0, m_image.getWidth(), m_image.getHeight());
			g.dispose();
		}
	}
}
