/*
 * Records a policy ID that the Node Manager reports as missing, plus the next valid policy ID when
 * one is known, and builds a readable message from them. Each constructor fills the message
 * through one of two private helpers, and the IPMIMessage constructor picks the helper by reading
 * the response bytes. getMessage returns this stored text, because the superclass message is left
 * null.
 */
package com.velvera.ssm.ipmi.nm;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.StringUtil;

/**
 * PolicyNotExistsException will be throw when we try to access an not exist policy.
 *
 */
public class PolicyNotExistsException extends NMException
{
    private static final long serialVersionUID = -4828075474254526939L;
    private int mPolicyID = -1;
    /**
     * Stays -1 unless a next ID is passed in or read from a response whose data[4] is nonzero.
     */
    private int mNextValidID = -1;
    private String mMessage = "Invalid policy.";

    public PolicyNotExistsException(int aPolicyID)
    {
        setInvalidPolicyIDMessage(aPolicyID);

        mPolicyID = aPolicyID;
    }

    public PolicyNotExistsException(int aPolicyID, int aNextPolicyID)
    {
        setInvalidAndNextPolicyIDMessage(aPolicyID, aNextPolicyID);

        mPolicyID = aPolicyID;
        mNextValidID = aNextPolicyID;
    }

    public PolicyNotExistsException(int aPolicyID, IPMIMessage aIpmiMessage)
    {
        mPolicyID = aPolicyID;
        // The length check runs first, so a response shorter than 5 bytes never reads data[3] or
        // data[4]; a zero data[4] means no next ID is given.
        if (aIpmiMessage.data.length < 5 || aIpmiMessage.data[4] == 0)
        {
            setInvalidPolicyIDMessage(aPolicyID);
        }
        else
        {
            // Next valid policy ID at index 3
            mNextValidID = aIpmiMessage.data[3] & 0xff;
            // The & 0xff mask reads the byte as unsigned, so 0xFF yields 255 rather than -1 and
            // cannot be confused with the unset marker.
            setInvalidAndNextPolicyIDMessage(aPolicyID, aIpmiMessage.data[3] & 0xff);
        }
    }

    private void setInvalidAndNextPolicyIDMessage(int aPolicyID, int aNextPolicyID)
    {
        mMessage = StringUtil.apendStrings("Policy ", String.valueOf(aPolicyID), " doesn't exist, next policy is ", String.valueOf(aNextPolicyID), ".");
    }

    private void setInvalidPolicyIDMessage(int aPolicyID)
    {
        mMessage = StringUtil.apendStrings("Policy ", String.valueOf(aPolicyID), " doesn't exist.");
    }

    /**
     * To get the nextValidPolicyID of this policy.
     *
     * @return next valid PolicyID. -1 means error.
     */
    public int getNextValidPolicyId()
    {
        return mNextValidID;
    }

    public int getPolicyID()
    {
        return mPolicyID;
    }

    /**
     * Overridden so callers get the built text instead of the null superclass message.
     */
    @Override
    public String getMessage()
    {
        return mMessage;
    }
}
