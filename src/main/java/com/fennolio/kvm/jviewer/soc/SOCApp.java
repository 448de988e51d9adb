package com.fennolio.kvm.jviewer.soc;

import com.fennolio.kvm.jviewer.common.ISOCApp;
import com.fennolio.kvm.jviewer.gui.JViewerApp;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/** The SOC's part of the viewer application: no menu items of its own; the full-screen shortcut refits the window. */
public class SOCApp implements ISOCApp
{
	/** the console checked the session at login: 0, valid */
	public int SOC_Session_validated()
	{
		return 0;
	}

	public void SOC_Menu_ActionMethod(final ActionEvent e)
	{
	}

	public void OnInvokeSocMenuShortCutFullscreen(KeyEvent evt)
	{
		if (JViewerApp.getInstance() != null) {
			JViewerApp.getInstance().getVidClnt().setFullScreenMode();
		}
	}
}
