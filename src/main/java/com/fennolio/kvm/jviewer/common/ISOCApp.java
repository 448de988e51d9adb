package com.fennolio.kvm.jviewer.common;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public interface ISOCApp 
{
	int SOC_Session_validated();	
	
	void SOC_Menu_ActionMethod( final ActionEvent e);	
	
	public void OnInvokeSocMenuShortCutFullscreen(KeyEvent  evt);

}
