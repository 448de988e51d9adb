/*
 * Shows an undecorated, modal notice that the mouse mode is changing, and closes it itself after
 * about five seconds. Construction builds the label, then the bordered panel holding it, then the
 * dialog. Because the dialog is modal, setVisible blocks the calling thread until WaitThread
 * disposes it, so the constructor returns only after the delay.
 */
package com.fennolio.kvm.jviewer.gui;

import com.fennolio.kvm.jviewer.JViewer;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class InfoDialog 
{
	 public JDialog InfoDialog = null;
	 private JLabel lblInfo = null;
	 private JPanel infoPane = null;
	 
	public InfoDialog() 
	{
	 	initialize();
	}

	private JDialog getInfoDialog() 
	{
		if (InfoDialog == null) 
		{
			try 
			{
				JFrame frame=JViewer.getMainFrame();
				InfoDialog = new JDialog(frame);
				InfoDialog.setName("InformationDialog");
				InfoDialog.setResizable( false );
				// With no decorations and close requests ignored, the user cannot dismiss the
				// notice; only WaitThread ends it.
				InfoDialog.setDefaultCloseOperation(InfoDialog.DO_NOTHING_ON_CLOSE);
				InfoDialog.setBounds(70, 33, 260,70);
				InfoDialog.setTitle("Mouse Mode");
				InfoDialog.setModal( true );
				// InfoDialog is already assigned, so this nested call returns it without building
				// again; infoPane already exists from initialize, so the same bordered panel
				// becomes the content pane.
				getInfoDialog().setContentPane(getJDialogContentPane());
				InfoDialog.setUndecorated(true);
				InfoDialog.setLocationRelativeTo(null);
				// closes the dialog after a delay, since the modal setVisible call blocks
				new WaitThread();
				InfoDialog.setVisible(true);

			}
			 catch (Throwable Exc)
		     {
		        Exc.printStackTrace();
		     }
		}
		return InfoDialog;
	}
	
	class WaitThread extends Thread 
	{
		public WaitThread() 
		{
	        super();
	        start();
	    }
		@Override
	    public void run() 
		{
			if(InfoDialog==null) { return; }
		    try 
		    {
		    	// If interrupted, the trace is printed and the dialog is disposed at once instead
		    	// of after the full wait.
		    	Thread.sleep(5000);
		    } 
		    catch (InterruptedException e) 
		    {
		               e.printStackTrace();
		    }
		    InfoDialog.dispose();
		    // Clearing the field lets a later getInfoDialog call build and show a new dialog.
		    InfoDialog = null;
		}
	}
	
	
	private JLabel getlblInfo() 
	{
		if (lblInfo == null) 
		{
			try 
			{
				lblInfo= new JLabel();
				lblInfo.setName( "Info" );
				lblInfo.setText( "Changing Mouse mode. Please wait..." );
				lblInfo.setBounds( 12, 17, 250, 21 );
			}
			catch ( Throwable Exc )
			{
			       Exc.printStackTrace();
			}
		}
		return lblInfo;
	}
	
	
	private JPanel getJDialogContentPane() 
	{
		if (infoPane== null) 
		{
			try 
			{
				infoPane= new JPanel();
				infoPane.setName( "JDialogContentPane" );
				infoPane.setLayout(null);
				getJDialogContentPane().add(getinfoPane(), getinfoPane().getName());
			}
			catch ( Throwable Exc )
			{
				Exc.printStackTrace();
			}
		}
		return infoPane;
	}
	
	private JPanel getinfoPane() 
	{
		if (infoPane == null) 
		{
			try 
			{
				infoPane = new JPanel();
				infoPane.setLayout(null);
				infoPane.setBounds( 11,20, 200, 95 );
				infoPane.setBorder(javax.swing.BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED, new Color(0, 0, 0), new Color(128, 128, 128)));
				getinfoPane().add(getlblInfo(), getlblInfo().getName());
			}
			catch ( Throwable Exc )
			{
				Exc.printStackTrace();
			}
		}
		return infoPane;
	}
	
	private void initialize()
	{
		try 
		{
			getlblInfo();
			getinfoPane();
			getInfoDialog();
		}
		catch ( Throwable Exc )
		{
			Exc.printStackTrace();
		}
	}
 
}
