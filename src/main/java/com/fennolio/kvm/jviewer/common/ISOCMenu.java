package com.fennolio.kvm.jviewer.common;

import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public interface ISOCMenu 
{
	public void constructsocMenu( JMenuBar menuBar);
	public void constructsocMenu( JPopupMenu menuBar);
	public void SetSOCMenuItem(Hashtable<String, JMenuItem> o_MenuItemList);
	public void SetSOCMenu(Hashtable<String, JMenu> o_MenuList);
}
