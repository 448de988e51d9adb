/*
 * Stand-in for AMI's JViewer class of the same name (not AMI's code): the base of the SOC menu (SOCMenu), which adds
 * its items to the viewer's menu bar through ISOCMenu. The stand-in's own menu has nothing of its own.
 */
package com.fennolio.kvm.jviewer.gui;

public class JVMenu {
}
