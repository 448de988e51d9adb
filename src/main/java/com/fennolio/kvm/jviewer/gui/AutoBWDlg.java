package com.fennolio.kvm.jviewer.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AutoBWDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	
	JLabel m_msg = new JLabel("Detecting bandwidth, please wait...");

	public AutoBWDlg(JFrame p)
	{
		super(p, "Detecting bandwidth...", false);
		
		JPanel msgPanel = new JPanel();
		msgPanel.setLayout(new BoxLayout(msgPanel, BoxLayout.X_AXIS));
		msgPanel.add(Box.createRigidArea(new Dimension(20,0)));
		msgPanel.add(m_msg);
		
		Container c = this.getContentPane();
		c.setLayout(new GridLayout(1, 1));
		c.add(msgPanel);
		
		setSize(300, 100);		
		setLocationRelativeTo(null);
	}
	
	public void setMessage(String msg)
	{
		m_msg.setText(msg);
	}
	
	public void done()
	{
		try{
			Thread.sleep(1000);
			m_msg.setText("Changing the bandwidth settings..");
			Thread.sleep(1000);
			m_msg.setText("Done!");
			Thread.sleep(200);
		} catch (Exception e) {}
		
		this.dispose();
	}
}
