/*
 * Sets or shows the maximum allowed CPU P-state in domain 0. With exactly one argument it sends
 * that P-state together with a T-state byte of 0xFF. Otherwise it reads the current maximum and
 * the number of states and prints the first entry of each array.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMPStateCommand extends SuperBladeCommand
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

		if(this.parameters != null && this.parameters.length == 1)
        {
			byte pState = 0;
			String para1 = (String) this.parameters[0];

			// The parsed int is cut to a byte with no range check, so "300" is sent as 44 (300 -
			// 256); only non-numeric text gives status 147.
			try{pState = (byte)Integer.parseInt(para1);}
			catch(NumberFormatException e)
			{
            	MOut.G(this).print( e.getMessage() );
        		this.statusCode = 147;
        		return;
			}

			try
			{
				byte tState = (byte) 0xFF;
				ipmiNM20Command.setMaxAllowedCPU_P_T_State((byte) 0, pState, tState);
				MOut.G(this).print( "Done" );
			}
			catch(Exception e)
			{
				MOut.G(this).println( e.getMessage() );
				// On a failed set, this hint follows the device's error message and the status
				// becomes 148.
				MOut.G(this).println( "(Node manager should be disabled for setting P-State)" );
	            this.statusCode = 148;
	            return;
			}

			this.statusCode = 0;
            return;
        }

        try
		{
        	// Index 0 of both arrays is printed as the P-state values; the T-state command reads
        	// index 1 of the same two calls.
        	byte state[] = ipmiNM20Command.getMaxAllowedCPU_P_T_State((byte)0);
        	byte nOfState[] = ipmiNM20Command.getNumberOf_P_T_StateRequest((byte)0);
			
			MOut.G(this).println( "Current P-State   = " + state[0]);
			MOut.G(this).println( "Number of P-State = " + nOfState[0]);
         }
         catch(Exception e)
         {
            MOut.G(this).println( e.getMessage() );
    		this.statusCode = 148;
    		return;
         }

        this.statusCode = 0;
    }
}
