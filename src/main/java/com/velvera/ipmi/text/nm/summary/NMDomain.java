/*
 * Collects the policies read for one power domain, keyed by policy id in insertion order, and
 * takes the domain's enable state from the first policy added.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.text.NMPolicyDto;

import java.util.LinkedHashMap;
import java.util.Map;

public class NMDomain {
	public final int domainId;
	/**
	 * -1 means no policy has been added yet, 1 means enabled and 0 means disabled.
	 */
	private int state = -1;

	private Map<Integer, NMPolicyDto> policies = new LinkedHashMap<Integer, NMPolicyDto>();
	
	public NMDomain(int id) {
		domainId = id;
	}
	
	public void addPolicy(int id, NMPolicyDto policy) {
		// A duplicate id replaces the earlier policy, and neither the count nor the state changes.
		policies.put(id, policy);
		if (state == -1) {
			state = policy.isDomainEnable() ? 1 : 0;
		}
	}
	public Map<Integer, NMPolicyDto> getPolicies() {
		return policies;
	}
	
	public int getState() {
		return state;
	}
	
	public int getCount() {
		return policies.size();
	}
	
	public String getDomain() {
		return Common.Domain.getDesc(domainId); 
	}
}
