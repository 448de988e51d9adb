package com.fennolio.kvm.jviewer.communication;

import java.io.IOException;

public class NWListener implements Runnable {
	
	private boolean m_run = false;
	private Client m_clnt;
	
	public NWListener(Client clnt) {
		this.m_clnt = clnt;		
		m_run = true;
	}
	
	public void startListener() {
		m_run = true;
	}
	
	public void destroyListener() {
		m_run = false;
	}
	
	public void run() {
		while (m_run) {
			try {
				this.m_clnt.onReadEvent();
				
			} catch (IOException ex) {
				m_run = false;
			} catch (Exception ex) {
				
			}
		}
	}
}
