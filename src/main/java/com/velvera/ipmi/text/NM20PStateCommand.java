/*
 * With exactly one argument it sets the maximum allowed CPU P-state for domain 0 and passes 0xFF
 * as the T-state. With any other argument count it reads back the current maximum P-state and the
 * number of P-states.
 */
package com.velvera.ipmi.text;

public class NM20PStateCommand extends NM20AbstractCommand
{
	@Override
	public void runNM20Command() throws Exception
	{
		if (null != parameters && 1 == parameters.length) {
			byte pState = 0;
			
			String para1 = parameters[0];
			try {
				// The cast keeps the low 8 bits of the parsed int, and only non-numeric input
				// gives status 147.
				pState = (byte)Integer.parseInt(para1);
			} catch (NumberFormatException ex) {
				MOut.G(this).print(ex.getMessage());
				statusCode = 147;
				return;
			}
			
			try {
				byte tState = (byte)0xFF; // ignore
				ipmiNM20Command.setMaxAllowedCPU_P_T_State((byte)0x00, pState, tState);
				MOut.G(this).print("Done");
			} catch (Exception ex) {
				MOut.G(this).println(ex.getMessage());
				statusCode = 148;
				return;
			}
			
			statusCode = 0;
			return;
		}
		
		
		try {
			byte[] state = ipmiNM20Command.getMaxAllowedCPU_P_T_State((byte)0x00);
			byte[] nOfState = ipmiNM20Command.getNumberOf_P_T_StateRequest((byte)0x00);
			// 0xFF in the first byte of either reply is printed as unavailable instead of as -1.
			MOut.G(this).println("Current max allowed P-State   = " +
					((state[0] != (byte)0xFF) ? ("" + state[0]) : "value is unavailable"));
			MOut.G(this).println("Number of P-State = " +
					((nOfState[0] != (byte)0xFF) ? ("" + nOfState[0]) : "value is unavailable"));
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		statusCode = 0;
	}
	
}
