/*
 * Stand-in for AMI's JViewer class of the same name (not AMI's code): the video window's panel. It decodes each frame
 * with the SOC plug-in (ISOCJVVideo into the ISOCCreateBuffer image), paints it, shows the console's text as its tool
 * tip, counts the frames for FrameRateTask, and sends the keys typed on it to the console.
 */
package com.fennolio.kvm.jviewer.jvvideo;

import com.fennolio.kvm.jviewer.common.ISOCCreateBuffer;
import com.fennolio.kvm.jviewer.common.ISOCFrameHdr;
import com.fennolio.kvm.jviewer.common.ISOCJVVideo;
import com.fennolio.kvm.jviewer.kvmpkts.KVMClient;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.nio.ByteBuffer;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class JVVideo extends JComponent {
	private static final long serialVersionUID = 1L;

	private final ISOCJVVideo m_socVideo;
	private final ISOCCreateBuffer m_buffer;
	private final ISOCFrameHdr m_frameHdr;
	private KVMClient m_kvmClient;
	private volatile int m_frameRate;

	public JVVideo(ISOCJVVideo socVideo, ISOCCreateBuffer buffer, ISOCFrameHdr frameHdr) {
		m_socVideo = socVideo;
		m_buffer = buffer;
		m_frameHdr = frameHdr;
		m_socVideo.VideoBuffer_Initialize();
		setFocusable(true);
		setPreferredSize(new Dimension(640, 160));
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (m_kvmClient != null && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
					m_kvmClient.sendKeys(String.valueOf(e.getKeyChar() == '\r' ? '\n' : e.getKeyChar()));
				}
			}
		});
	}

	public void setKVMClient(KVMClient kvmClient) {
		m_kvmClient = kvmClient;
	}

	/** a frame packet's payload: the SOC frame header, then the compressed frame */
	public void onNewFrame(ByteBuffer payload) {
		m_frameHdr.setHeader(payload);
		m_socVideo.setframehdr(m_frameHdr);
		ByteBuffer pixels = m_socVideo.decompressframe(m_frameHdr, payload);
		int w = m_frameHdr.getwidth(), h = m_frameHdr.getheight();
		synchronized (this) {
			m_buffer.prepareBufImage(w, h, BufferedImage.TYPE_USHORT_555_RGB);
			short[] image = ((DataBufferUShort) m_buffer.getM_image().getRaster().getDataBuffer()).getData();
			pixels.asShortBuffer().get(image, 0, w * h);
		}
		m_frameRate++;
		SwingUtilities.invokeLater(() -> {
			if (!getPreferredSize().equals(new Dimension(w, h))) {
				setPreferredSize(new Dimension(w, h));
				setFullScreenMode();
			}
			repaint();
		});
	}

	public void setScreenText(String text) {
		SwingUtilities.invokeLater(() -> setToolTipText("<html><pre>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</pre></html>"));
	}

	@Override
	protected synchronized void paintComponent(Graphics g) {
		BufferedImage image = m_buffer.getM_image();
		if (image != null) {
			g.drawImage(image, 0, 0, null);
		}
	}

	public int getM_frameRate() {
		return m_frameRate;
	}

	public void setM_frameRate(int frameRate) {
		m_frameRate = frameRate;
	}

	/** fits the window to the console's screen again */
	public void setFullScreenMode() {
		Window w = SwingUtilities.getWindowAncestor(this);
		if (w != null) {
			w.pack();
		}
	}
}
