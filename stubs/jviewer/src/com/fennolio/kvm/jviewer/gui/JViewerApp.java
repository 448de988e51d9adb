/*
 * Stand-in for AMI's JViewer class of the same name (not AMI's code): the viewer application, one a session. It
 * takes the SOC plug-in (com.fennolio.kvm.jviewer.soc.SOCManager), opens the window, logs in to the console through
 * KVMClient and runs FrameRateTask every second. It redirects no media (virtual media are the vm/vmw jobs'), so its
 * IUSB session is always null.
 */
package com.fennolio.kvm.jviewer.gui;

import com.fennolio.iusb.IUSBRedirSession;
import com.fennolio.kvm.jviewer.common.ISOCFrameHdr;
import com.fennolio.kvm.jviewer.common.ISOCManager;
import com.fennolio.kvm.jviewer.jvvideo.JVVideo;
import com.fennolio.kvm.jviewer.kvmpkts.KVMClient;
import com.fennolio.kvm.jviewer.soc.SOCManager;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

public class JViewerApp {
	private static volatile JViewerApp m_instance;

	private final String m_host;
	private final ISOCFrameHdr m_socFrameHdr;
	private final JVVideo m_vidClnt;
	private final KVMClient m_kvmClient;
	private final int m_cdNum, m_fdNum, m_hdNum;
	private WindowFrame m_wndFrame;
	private Timer m_timer;

	public JViewerApp(String host, int cdNum, int fdNum, int hdNum) {
		ISOCManager soc = new SOCManager();
		m_host = host;
		m_cdNum = cdNum;
		m_fdNum = fdNum;
		m_hdNum = hdNum;
		m_socFrameHdr = soc.getSOCFramehdr();
		m_vidClnt = new JVVideo(soc.getSOCJVVideo(), soc.getSOCCreateBuffer(), m_socFrameHdr);
		m_kvmClient = new KVMClient(soc.getSOCKvmClient(), m_vidClnt);
		m_vidClnt.setKVMClient(m_kvmClient);
	}

	/** the session of the open window, null when none is open */
	public static JViewerApp getInstance() {
		return m_instance;
	}

	/** logs in to the console at port (by token, or user and password when the token is null) and opens the window */
	public void open(int port, String token, String user, String password) throws IOException {
		m_kvmClient.connect(m_host, port, token, user, password);
		m_wndFrame = new WindowFrame(m_host);
		m_wndFrame.getContentPane().add(m_wndFrame.toolbar, BorderLayout.NORTH);
		m_wndFrame.getContentPane().add(m_vidClnt, BorderLayout.CENTER);
		m_wndFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				close();
			}
		});
		m_wndFrame.pack();
		m_instance = this;
		m_wndFrame.setVisible(true);
		m_vidClnt.requestFocusInWindow();
		m_timer = new Timer("jviewer-frame-rate", true);
		m_timer.schedule(new FrameRateTask(), 1000, 1000);
	}

	private void close() {
		m_timer.cancel();
		m_kvmClient.close();
		if (m_instance == this) {
			m_instance = null;
		}
	}

	public void setAppWndLabel(String label) {
		m_wndFrame.setTitle("JViewer [" + m_host + "] " + label);
	}

	public JVVideo getVidClnt() {
		return m_vidClnt;
	}

	public ISOCFrameHdr getSocframeHdr() {
		return m_socFrameHdr;
	}

	public WindowFrame getM_wndFrame() {
		return m_wndFrame;
	}

	public IUSBRedirSession getM_IUSBSession() {
		return null;
	}

	public int getM_cdNum() {
		return m_cdNum;
	}

	public int getM_fdNum() {
		return m_fdNum;
	}

	public int getM_hdNum() {
		return m_hdNum;
	}

	/** the viewer's window; its tool bar's CD button shows the CD redirection state */
	public static class WindowFrame extends JFrame {
		private static final long serialVersionUID = 1L;
		public final ToolBar toolbar = new ToolBar();

		WindowFrame(String host) {
			super("JViewer [" + host + "]");
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		}
	}

	public static class ToolBar extends JToolBar {
		private static final long serialVersionUID = 1L;
		public final JButton cdBtn = new JButton("CD");

		ToolBar() {
			cdBtn.setEnabled(false);
			cdBtn.setToolTipText(" CD ROM is not Connected to the session");
			add(cdBtn);
		}
	}
}
