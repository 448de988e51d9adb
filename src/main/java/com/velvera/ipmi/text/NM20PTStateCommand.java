/*
 * Reads the maximum allowed states and the state counts for domain 0, taking index 0 of each reply
 * for P and index 1 for T, and draws each one through stateGraphics.
 */
package com.velvera.ipmi.text;

public class NM20PTStateCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		try {
			byte[] state = ipmiNM20Command.getMaxAllowedCPU_P_T_State((byte)0x00);
			byte[] nOfState = ipmiNM20Command.getNumberOf_P_T_StateRequest((byte)0x00);
			MOut.G(this).println("P-State : " + stateGraphics(state[0], nOfState[0]));
			MOut.G(this).println("T-State : " + stateGraphics(state[1], nOfState[1]));
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		statusCode = 0;
	}
	/**
	 * Writes one character per state, # at index p and _ elsewhere. For example, p=2 and psize=5
	 * give High |__#__| Low and [2/5]. A p of 0xFF matches no index and is shown as unavailable.
	 */
	public String stateGraphics(byte p, byte psize)
	{
		String ret = "";
		for (int i=0;i<psize;i++) {
			if (p == (byte)i) {
				ret += "#";
			} else {
				ret += "_";
			}
		}
		if ((byte)0xFF == p) {
			ret = "High |" + ret + "| Low \tValue is unavailable";
		} else {
			ret = "High |" + ret + "| Low \t[" + p + "/" + psize + "] (Current/# of State)";
		}
		return ret;
	}
}
