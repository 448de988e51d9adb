/*
 * Menu variant for the SOC built on the generic viewer menu. It only stores, by reference, the
 * item and menu tables passed to its setters. Its construct methods leave the given bar or popup
 * as it is, and the add methods return null.
 */
package com.fennolio.kvm.jviewer.soc;

import com.fennolio.kvm.jviewer.common.ISOCMenu;
import com.fennolio.kvm.jviewer.gui.JVMenu;

import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SOCMenu extends JVMenu implements ISOCMenu 
{	
	private Hashtable<String, JMenuItem> m_menuitem_soc;
	private Hashtable<String, JMenu> m_menu_soc;
	public SOCMenu()
	{
	}
	
	public void SetSOCMenuItem(Hashtable<String, JMenuItem> items)
	{
		this.m_menuitem_soc = items;
	}
	
	public void SetSOCMenu(Hashtable<String, JMenu> items)
	{
		this.m_menu_soc = items;
	}
	
	public void constructsocMenu(JMenuBar Menubar)
	{
	}
	
	public void constructsocMenu(JPopupMenu menu)
	{
	}
	
	public JMenu AddMenu()
	{
		JMenu menu = null;
		return menu;
	}
	
	public JMenuItem AddMenuItem()
	{
		JMenuItem menuItem = null;
		return menuItem;
	}
}
