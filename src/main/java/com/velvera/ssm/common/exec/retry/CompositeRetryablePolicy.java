package com.velvera.ssm.common.exec.retry;

import java.util.List;

/**
 * retry policy for checking multiple conditions.
 * 
 */
public class CompositeRetryablePolicy implements IRetryablePolicy {

	private List<IRetryablePolicy> mPolicyList = null;
	
	public CompositeRetryablePolicy() {
		
	}
	
	public CompositeRetryablePolicy(List<IRetryablePolicy> aPolicyList) {
		mPolicyList = aPolicyList;
	}
	
	/**
	 * need to retry only all the corresponding check of policy list are true.
	 */
	public boolean needToRetry(Object aData) {
		// A null or empty list never asks for a retry.
		if(mPolicyList == null) return false;
		
		boolean needRetry = !mPolicyList.isEmpty();
		// Every policy is asked even after one refuses, so counting policies such as
		// AttemptRetryablePolicy still advance on each check.
		for(IRetryablePolicy policy : mPolicyList){
			if(!policy.needToRetry(aData)) {
				needRetry = false;
			}
		}
		return needRetry;
	}

}
