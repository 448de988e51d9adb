/*
 * Resets Node Manager statistics in domain 0, either globally or for one policy, after the usual
 * record lookup and routing. The first byte of the reset request is 0 when there is no argument
 * list and 1 otherwise, and the policy ID goes in the third byte.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMResetStatCommand extends SuperBladeCommand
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

		// Stays -1 unless exactly one argument parses. An argument array that is empty or has two
		// entries still takes the per-policy branch and sends -1 as the ID.
		byte policyID = -1;

		if(this.parameters != null && this.parameters.length == 1)
       	{
			String para1 = (String) this.parameters[0];

			try { policyID = Byte.parseByte(para1); }
			catch(NumberFormatException e)
			{
            	MOut.G(this).print( e.getMessage() );
        		this.statusCode = 147;
        		return;
			}
        }

        try{
        	// Only a null argument array chooses the global reset.
        	if(this.parameters == null)
        		ipmiNM20Command.resetNodeManagerStatistics(
        		(byte)0,
        		(byte)0,
        		(byte)0
        		);
        	else
        		ipmiNM20Command.resetNodeManagerStatistics(
        		(byte)1,
        		(byte)0,
        		policyID //Policy ID
        		);

        	MOut.G(this).println("Done");
        }
        catch(Exception e)
        {
        	MOut.G(this).print( e.getMessage() );
        		this.statusCode = 148;
        		return;
        }
       
        this.statusCode = 0;
    }

     
}
