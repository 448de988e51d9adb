/*
 * Fixed list of row bands reported by the decoder. MAX_Y_RESOLUTION Region objects are allocated
 * once and reused: clear only resets the count, and add fills the next slot.
 */
package com.fennolio.kvm.jviewer.soc.video;

public class ChangeRgns
{
	private Region [] m_rgn;
	int m_numRgn;
	public ChangeRgns()
	{
		m_rgn = new Region[AVICA2AU.MAX_Y_RESOLUTION];
		for (int i = 0; i < AVICA2AU.MAX_Y_RESOLUTION; i++) {
			m_rgn[i] = new Region();
		}
		m_numRgn = 0;
	}
	
	public void clear()
	{
		m_numRgn = 0;
	}
	
	public void add(int start, int end) {
		m_rgn[m_numRgn].start = start;
		m_rgn[m_numRgn].end = end;
		m_numRgn++;
	}
	public int numRgn()
	{
		return m_numRgn;
	}
	public Region getRgn(int ix) {
		return m_rgn[ix];
	}
}
