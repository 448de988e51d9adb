/*
 * Sets or shows the power limit of policy 32 in domain 0. With exactly one argument, runCommand
 * parses it as watts, builds a policy setting around it and writes it between two pairs of
 * policy-control calls. With any other argument count it reads policy 32 back and prints its power
 * limit. Status codes match the other Node Manager commands: 147 for a bad number, 148 for a
 * failed call, 153 without a Node Manager record.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMLimitCommand extends SuperBladeCommand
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

		// Zero arguments, or two or more, fall through to the read path below rather than
		// producing an error.
		if(this.parameters != null && this.parameters.length == 1)
        {
			int limit = 0;
			String para1 = (String) this.parameters[0];


			try{limit = Integer.parseInt(para1);}
			catch(NumberFormatException e)
			{
            	MOut.G(this).print( e.getMessage() );
        		this.statusCode = 147;
        		return;
			}

			// Apart from the limit, the fields set here are fixed: correction time 60000 ms,
			// trigger limit 0 and a reporting period of 1 s, in the units the getPolicy output
			// uses.
			IPMIDCMOEMCommand.NodeManagerPolicySetting setting = ipmiNM20Command.createNodeManagerPolicySetting();
		 	setting.domainID = (byte)0;
		 	setting.policyID = (byte)32;
		 	setting.policyConfig = (byte)16;//policy enable
            setting.PolicyException = (byte)1;//send alert    	 


		 	ByteUtility.intTo2Bytes(setting.powerLimit,0,limit);
			ByteUtility.intTo4Bytes(setting.correctionTimeLimit,0,60000);
			ByteUtility.intTo2Bytes(setting.policyTriggerLimit,0,0);
			ByteUtility.intTo2Bytes(setting.statisticsReportingPeriod,0,1);

			// The control calls tagged 0 and 4 run before the policy is written, and those tagged
			// 1 and 5 run after it. An exception at any step skips the remaining calls and returns
			// 148, so controls already sent stay as they are.
			try {
			ipmiNM20Command.enableDisableNodeManagerPolicyControl(
            	(byte)0,
            	(byte)0,
	    		(byte)0x00);

			ipmiNM20Command.enableDisableNodeManagerPolicyControl(
            	(byte)4,
            	(byte)0,
	    		(byte)0x20);

			// Set Policy
     	 	ipmiNM20Command.setNodeManagerPolicy(setting);

			ipmiNM20Command.enableDisableNodeManagerPolicyControl(
            	(byte)1,
            	(byte)0,
	    		(byte)0x00);

			ipmiNM20Command.enableDisableNodeManagerPolicyControl(
            	(byte)5,
            	(byte)0,
	    		(byte)0x20);


			}catch(Exception e)
			{
            	MOut.G(this).print( e.getMessage() );
        		this.statusCode = 148;
        		return;
			}



            MOut.G(this).println("Done");

            this.statusCode = 0;
            return;
        }

		IPMIDCMOEMCommand.NodeManagerPolicy nodeManagerPolicy = null;

		try{
			// Get Policy
	     	nodeManagerPolicy = ipmiNM20Command.getNodeManagerPolicy(
	    		(byte)0,
	    		(byte)32);
         }
         catch(Exception e)
         {
            MOut.G(this).println( e.getMessage() );
    		this.statusCode = 148;
    		return;
         }

       	if(nodeManagerPolicy==null)
       	{
       		MOut.G(this).println( "Call getNodeManagerStatistics failed" );
       		this.statusCode = 148;
       		return;
       	}


		MOut.G(this).println("Power Limit = " +
			ByteUtility.twoBytesToIntLSB(nodeManagerPolicy.powerLimit) + " w");


        this.statusCode = 0;
    }

     
}
