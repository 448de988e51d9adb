/*
 * Holder for one band of rows, start and end, filled by ChangeRgns.add.
 */
package com.fennolio.kvm.jviewer.soc.video;

public class Region 
{
	public int start;
	public int end;
}
