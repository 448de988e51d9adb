/*
 * Shows the CPU P-state and T-state of domain 0 as text bars. It reads the maximum allowed states
 * and the state counts once, takes index 0 of each array for P and index 1 for T, and renders each
 * pair with stateGraphics. An error from either call sets status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMPTStateCommand extends SuperBladeCommand
{
	@Override
	public void runCommand() throws Exception
    {
     	IPMIDCMOEMCommand ipmiNM20Command = null;
     	IPMISDRCommand ipmiSDRCommand =
       	new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
     	SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
     	
	 	if(nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR())
     	{
            MOut.G(this).println( "This device does not support Node Manager" );
            this.statusCode = 153;
            return;
    	}

       	if(nmOEMSDR.isIPMB())
       	{
       		IPMB fIPMB = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
       		fIPMB.setAddress(nmOEMSDR.getSlaveAddress());
       		fIPMB.setChannel(nmOEMSDR.getChannel());
       		fIPMB.setIpmbType(0);
       		ipmiNM20Command = new IPMIDCMOEMCommand(fIPMB);
        }
        else
        	ipmiNM20Command = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());

        try
		{
        	byte state[] = ipmiNM20Command.getMaxAllowedCPU_P_T_State((byte)0);
        	byte nOfState[] = ipmiNM20Command.getNumberOf_P_T_StateRequest((byte)0);
			
			MOut.G(this).println( "P-State : " + stateGraphics(state[0], nOfState[0]) );
			MOut.G(this).println( "T-State : " + stateGraphics(state[1], nOfState[1]) );
         }
         catch(Exception e)
         {
            MOut.G(this).println( e.getMessage() );
    		this.statusCode = 148;
    		return;
         }

        this.statusCode = 0;
    }
	
	/**
	 * Builds one character per state from 0 to count-1, with '#' at the current index and '_'
	 * elsewhere. For current 2 and count 5 it returns "High |__#__| Low", then a tab and "[2/5]
	 * (Current/Number of State)". A count of zero or less gives an empty bar, and a current
	 * outside the range gives no '#'.
	 */
	public String stateGraphics(byte current, byte count) 
	{
		String ret = ""; 
		for (int i = 0; i < count; i++) 
		{
			if (current == i) 
				ret += "#";
			else 
				ret += "_";
			
		}
		ret = "High |" + ret + "| Low \t[" + current + "/" + count + "] (Current/Number of State)";
		return ret;
	}
}
