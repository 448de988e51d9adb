/*
 * Prints one Node Manager policy from domain 0 as text. runCommand reads the Node Manager record
 * from the sensor data repository and picks a route for the Node Manager commands from it. It then
 * parses the policy ID argument, fetches that policy and decodes its limit, timing and flag bytes.
 * Every exit sets statusCode: 0 on success and on the usage message, 147 for an unparsable ID, 148
 * for a failed query and 153 when no Node Manager record is found.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMGetPolicyCommand extends SuperBladeCommand
{

	@Override
	public void runCommand() throws Exception
    {
     	IPMIDCMOEMCommand ipmiNM20Command = null;
     	IPMISDRCommand ipmiSDRCommand =
       	new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
     	SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
     	
	 	// The device check runs before the argument check, so a device without the record gets
	 	// status 153 even when no arguments are given.
	 	if(nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR())
     	{
            MOut.G(this).println( "This device does not support Node Manager" );
            this.statusCode = 153;
            return;
    	}

       	// When the record says the controller sits behind IPMB, the commands go through an IPMB
       	// bridge aimed at the record's slave address and channel; otherwise they go straight to
       	// the interface.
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

		if(this.parameters == null || this.parameters.length < 1)
        {
            MOut.G(this).println( "getPolicy <id>" );
            this.statusCode = 0;
            return;
        }


		byte policyID = 0;
		IPMIDCMOEMCommand.NodeManagerPolicy nodeManagerPolicy = null;

		try
		{
			// Byte.parseByte accepts only -128 to 127, so an argument such as "200" throws and
			// ends with status 147.
			policyID = Byte.parseByte(parameters[0]);
		}
		catch(NumberFormatException e)
		{
			MOut.G(this).print( e.getMessage() );
            this.statusCode = 147;
            return;
		}

		try{
			// Get Policy
	     	nodeManagerPolicy = ipmiNM20Command.getNodeManagerPolicy(
	    		(byte)0,
	    		policyID);
         }
         catch(Exception e)
         {
            MOut.G(this).print( e.getMessage() );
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

		MOut.G(this).println("Correction Time limit       = " +
        	ByteUtility.fourBytesToIntByLSBFirst(nodeManagerPolicy.correctionTimeLimit) + " ms");

		MOut.G(this).println("Statistics Reporting Period = " +
			ByteUtility.twoBytesToIntLSB(nodeManagerPolicy.statisticsReportingPeriod) + " s");

		MOut.G(this).println("Policy state:");
		// Bits 0x10, 0x20 and 0x40 of the state byte each drive one line; the low four bits are
		// not read here.
		if ((nodeManagerPolicy.domainIDAndPolicyState & 0x10) == 0x10)
        	MOut.G(this).println("    Policy enabled");
		else
        	MOut.G(this).println("    Policy is not enabled");

		if ((nodeManagerPolicy.domainIDAndPolicyState & 0x20) == 0x20)
        	MOut.G(this).println("    Per Domain Node Manager policy control enabled");

        if ((nodeManagerPolicy.domainIDAndPolicyState & 0x40) == 0x40)
        	MOut.G(this).println("    Global Node Manager policy control enabled");

		MOut.G(this).println("Policy Exception action state:");
		// Both action bits may be set, and then both lines print.
		if ((nodeManagerPolicy.policyException & 0x01) == 0x01)
        	MOut.G(this).println("    Send alert");

        if ((nodeManagerPolicy.policyException & 0x02) == 0x02)
        	MOut.G(this).println("    Shutdown system");


        this.statusCode = 0;
    }

     
}
