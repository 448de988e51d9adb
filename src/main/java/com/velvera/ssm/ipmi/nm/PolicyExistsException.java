package com.velvera.ssm.ipmi.nm;

/**
 * PolicyExistsException will be throw when we try to access an existed policy.
 *
 */
public class PolicyExistsException extends NMException
{
    private static final long serialVersionUID = -4828075474254526939L;
    private int mPolicyID;

    public PolicyExistsException(int aPolicyID)
    {
        // For example, ID 3 gives "Policy 3 has existed.". The ID is also kept for getPolicyID.
        super("Policy " + aPolicyID + " has existed.");
        mPolicyID = aPolicyID;
    }

    /**
     * To get the ID of the existed policy.
     *
     * @return policyID.
     */
    public int getPolicyID()
    {
        return mPolicyID;
    }
}
