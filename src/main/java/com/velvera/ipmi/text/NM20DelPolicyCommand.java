/*
 * Turns off a Node Manager policy by reading its current settings and writing them back with
 * policyConfig set to 0. Two arguments are needed, and with fewer the usage is printed with status
 * 0. Bad numbers give status 147, and read or write failures give status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

public class NM20DelPolicyCommand extends NM20AbstractCommand {
    
    @Override
    public void runNM20Command() throws Exception {
    	if(parameters != null && parameters.length >= 2) {
    		byte did = (byte)0xFF;
    		byte pid = (byte)0xFF;
    		try {
    			// The cast keeps only the low eight bits, so "257" becomes domain 1.
    			did = (byte)Integer.parseInt(parameters[0]);    			
    		} catch (NumberFormatException ex) {
    			MOut.G(this).print(ex.getMessage());
    			statusCode = 147;
    			return;
    		}
    		
    		IPMINM20Command.NodeManagerPolicy policy = null;
    		try {
    			pid = (byte)Integer.parseInt(parameters[1]);
    		} catch (NumberFormatException ex) {
    			MOut.G(this).print(ex.getMessage());
				statusCode = 147;
				return;
    		}

    		// Reading first lets the write keep the policy's existing exception actions, limits
    		// and reporting period.
    		try {
    			// obtain policy info.
    			policy = ipmiNM20Command.getNodeManagerPolicy(did, pid);
    		} catch (Exception ex) {
    			MOut.G(this).print(ex.getMessage());
    			statusCode = 148;
    			return;
    		}
    		
    		IPMINM20Command.NodeManagerPolicySetting policySetting = ipmiNM20Command.createNodeManagerPolicySetting();
    		policySetting.domainID = did;
    		policySetting.policyID = pid;
    		// don't set enablePolicy bit
    		policySetting.policyConfig = 0;
    		// Every field except policyConfig is copied from the policy just read, so the write
    		// changes only the configuration byte.
    		policySetting.PolicyException = policy.policyException;
    		policySetting.powerLimit = policy.powerLimit;
    		policySetting.correctionTimeLimit = policy.correctionTimeLimit;
    		policySetting.policyTriggerLimit = policy.policyTriggerLimit;
    		policySetting.statisticsReportingPeriod = policy.statisticsReportingPeriod;
    		
    		try {
    			ipmiNM20Command.setNodeManagerPolicy(policySetting);
    		} catch (Exception ex) {
    			// failed to write policy
    			MOut.G(this).print(ex.getMessage());
    			statusCode = 148;
    			return;
    		}    		
    		MOut.G(this).println("Done");
    		statusCode = 0;
    	} else {
    		// Extra arguments beyond two are ignored, and this usage path still ends with status
    		// 0.
    		MOut.G(this).println("delPolicy <domain ID> <policy ID>");
            MOut.G(this).println("Domain ID:");
            MOut.G(this).println("0 \u00a1V Entire platform");
            MOut.G(this).println("1 \u00a1V CPU subsystem");
            MOut.G(this).println("2 \u00a1V Memory subsystem");
            MOut.G(this).println("4 \u00a1V High Power I/O subsystem");                                 
    		statusCode = 0;
    	}
    }
}
