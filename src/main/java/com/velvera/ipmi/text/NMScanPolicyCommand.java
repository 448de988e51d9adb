/*
 * Lists each policy in domain 0 whose query succeeds, from ID 0 up to one below the limit, which
 * is 255 by default or the single argument. Failed or null replies are skipped without output, so
 * the listing shows only IDs that answered. The command ends with status 0 even if none did.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMScanPolicyCommand extends SuperBladeCommand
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

        // A limit of 0 or less prints nothing; with the default, IDs 0 to 254 are tried.
        int end = 255;
		
        if(this.parameters != null && this.parameters.length == 1)
        {
			String para1 = (String) this.parameters[0];

			try { end = Integer.parseInt(para1); }
			catch(NumberFormatException e)
			{
            	MOut.G(this).print( e.getMessage() );
        		this.statusCode = 147;
        		return;
			}
        }

		
        for(int i = 0; i < end; i++)
        {
        	IPMIDCMOEMCommand.NodeManagerPolicy nodeManagerPolicy = null;
        	try{

            	// The cast keeps only the low 8 bits, so an i of 200 is sent as -56 (the same
            	// byte, 0xC8). A limit above 256 repeats IDs: an i of 256 asks for ID 0 again
            	// while the printed ID says 256.
            	nodeManagerPolicy = ipmiNM20Command.getNodeManagerPolicy(
	    		(byte)0,
	    		(byte)i);
         	}catch(Exception e){}

         	if(nodeManagerPolicy == null)
         		continue;

         	MOut.G(this).println("============================================================");

			MOut.G(this).println("Policy ID = "+i+", Power Limit = " +
			ByteUtility.twoBytesToIntLSB(nodeManagerPolicy.powerLimit) + " w");

			MOut.G(this).println("Policy state:");
			// These are the same state and exception bits as in the getPolicy output, printed with
			// shorter indentation and lowercase action names.
			if ((nodeManagerPolicy.domainIDAndPolicyState & 0x10) == 0x10)
        		MOut.G(this).println(" Policy enabled");
			else
        		MOut.G(this).println(" Policy is not enabled");

			if ((nodeManagerPolicy.domainIDAndPolicyState & 0x20) == 0x20)
        		MOut.G(this).println(" Per Domain Node Manager policy control enabled");

        	if ((nodeManagerPolicy.domainIDAndPolicyState & 0x40) == 0x40)
        		MOut.G(this).println(" Global Node Manager policy control enabled");
        	
        	MOut.G(this).println("Exception action:");
			if ((nodeManagerPolicy.policyException & 0x01) == 0x01)
        		MOut.G(this).println(" send alert");

        	if ((nodeManagerPolicy.policyException & 0x02) == 0x02)
        		MOut.G(this).println(" shutdown system");
        }
        
        this.statusCode = 0;
    }

     
}
