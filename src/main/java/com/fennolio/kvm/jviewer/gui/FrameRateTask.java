/*
 * Timer job that refreshes the viewer's status on each run. It shows the frames counted since the
 * previous run in the window label and resets that count, re-enters full-screen mode when the
 * local screen size changes, and keeps virtual media redirection in step with eject requests. The
 * only state kept between runs is the last screen size; everything else is read from the
 * JViewerApp singleton each time.
 */
package com.fennolio.kvm.jviewer.gui;

import com.fennolio.kvm.jviewer.JViewer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;
import java.util.TimerTask;

import javax.swing.ImageIcon;

public class FrameRateTask extends TimerTask {
	/**
	 * Screen size seen on the previous run; null until the first run, which seeds it so that no
	 * change is reported then.
	 */
	Dimension Client_System_prev;
	@Override
	public void run() {
		try 
		{
			// The counter is read and then zeroed, so the label shows frames counted between two
			// runs; any exception here is swallowed so the checks below still run.
			JViewerApp.getInstance().setAppWndLabel( JViewerApp.getInstance().getVidClnt().getM_frameRate()+" fps") ;
			JViewerApp.getInstance().getVidClnt().setM_frameRate(0);

			
		}
		catch(Exception e){}
		JViewerApp.getInstance().getSocframeHdr();

		Dimension Client_System=Toolkit.getDefaultToolkit().getScreenSize();  
		if(null==Client_System_prev){Client_System_prev=Client_System;}
	
		if( (Client_System.width != Client_System_prev.width) || (Client_System.height != Client_System_prev.height))
		{
			JViewerApp.getInstance().getVidClnt().setFullScreenMode();
		}
		
		Client_System_prev=Client_System;

		if(JViewerApp.getInstance().getM_IUSBSession()!= null)
		{
			for(int i=0;i<JViewerApp.getInstance().getM_cdNum();i++)
			{
				if(JViewerApp.getInstance().getM_IUSBSession().getCdromSession(i)!= null)
				{
					// A session with both its eject flag and active image redirection is stopped
					// and shown as disconnected; the first non-null session failing either test
					// marks the button connected and ends the loop, so later sessions are not
					// checked.
					if((JViewerApp.getInstance().getM_IUSBSession().getCdromSession(i).Ejectcdimage) && ( JViewerApp.getInstance().getM_IUSBSession().getCdromSession(i).ImageRedirectionCD ))
					{
						JViewerApp.getInstance().getM_IUSBSession().StopISORedir(i);
						URL imageCDR = JViewer.class.getResource( "res/CD.png" );
						JViewerApp.getInstance().getM_wndFrame().toolbar.cdBtn.setIcon(new ImageIcon(imageCDR));
						JViewerApp.getInstance().getM_wndFrame().toolbar.cdBtn.setToolTipText(" CD ROM is not Connected to the session");
					}
					else
					{
						URL imageCDR = JViewer.class.getResource( "res/CDR.png" );
						JViewerApp.getInstance().getM_wndFrame().toolbar.cdBtn.setIcon(new ImageIcon(imageCDR));
						JViewerApp.getInstance().getM_wndFrame().toolbar.cdBtn.setToolTipText(" CD ROM is  Connected to the session");
						break;
					}
				}
		
			}

			// Floppy and hard disk sessions are stopped under the same two-flag rule but change no
			// toolbar icon.
			for(int i=0;i<JViewerApp.getInstance().getM_fdNum();i++)
			{
				if(JViewerApp.getInstance().getM_IUSBSession().getFloppySession(i)!= null)
				{
					if( (JViewerApp.getInstance().getM_IUSBSession().getFloppySession(i).Ejectfloppyimage) && (JViewerApp.getInstance().getM_IUSBSession().getFloppySession(i).ImageRedirectionfloppy)  ) 
					
					{
						JViewerApp.getInstance().getM_IUSBSession().StopFloppyImageRedir(i);
						
					}	
				}
			}

			for(int i=0;i<JViewerApp.getInstance().getM_hdNum();i++)
			{
				if(JViewerApp.getInstance().getM_IUSBSession().getHarddiskSession(i)!= null)
				{
					if( (JViewerApp.getInstance().getM_IUSBSession().getHarddiskSession(i).Ejectharddiskimage) && (JViewerApp.getInstance().getM_IUSBSession().getHarddiskSession(i).ImageRedirectionHD_USB) ) 
					{
						JViewerApp.getInstance().getM_IUSBSession().StopHarddiskImageRedir(i);
					}	
				}
			}
		}

	}
}
