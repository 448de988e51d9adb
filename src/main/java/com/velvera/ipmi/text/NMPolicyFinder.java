/*
 * Looks up one Node Manager policy and keeps it as an NMPolicyDto. It searches either a given
 * domain or, when only the policy ID is known, domains 0, 1, 2 and 4.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

public class NMPolicyFinder {

    private IPMINM20Command ipmiCommand;
    public final NMPolicyDto policy; 
    public final int pid;

	public NMPolicyFinder(IPMINM20Command ipmiCommand, int pid) {
        this.ipmiCommand = ipmiCommand;
        this.pid = pid;
        this.policy = findById();
    }
	
	/**
	 * Unlike the ID-only constructor, errors here reach the caller instead of leaving policy null.
	 */
	public NMPolicyFinder(IPMINM20Command ipmiCommand, int did, int pid) throws IPMIException {
        this.ipmiCommand = ipmiCommand;
        this.pid = pid;
        this.policy = find(did, pid);
	}

	// Tries each domain in turn and keeps the first one that answers for this policy ID.
	private NMPolicyDto findById() {
		NMPolicyDto pd = null;

        int[] domains = {0, 1, 2, 4};
        for (int domain : domains) {
            try {
                pd = find(domain, pid);
            } catch (Exception e){
                continue;
            }
            break;
        }
		// When every domain fails, pd is still null and hasExist returns false.
		return pd;
	}

	private NMPolicyDto find(int did, int pid) throws IPMIException{
        IPMINM20Command.NodeManagerPolicy p = null;
        p = ipmiCommand.getNodeManagerPolicy((byte)did, (byte)pid);
        return new NMPolicyDto(p);
    }

    public boolean hasExist(){
        return policy != null;
    }

}
