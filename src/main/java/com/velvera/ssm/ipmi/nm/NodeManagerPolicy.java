package com.velvera.ssm.ipmi.nm;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIDCMOEMCommand;

/**
 * This class defines the Node Manager policy.
 *
 */
public class NodeManagerPolicy
{
    /**
     * Each value equals the bit mask that getExceptionAction tests in policyException.
     */
    public enum ExceptionActionEnum
    {
        SENDALERT(1, "sendAlert"),
        SHUTDOWN (2, "shutdownSystem");

        private String mName;
        private int mValue;

        private ExceptionActionEnum(int aValue, String aName)
        {
            this.mName = aName;
            this.mValue = aValue;
        }

        public String getName()
        {
            return mName;
        }

        public int getValue()
        {
            return mValue;
        }
    }

    private IPMIDCMOEMCommand.NodeManagerPolicy mPolicy = null;
    private int mID = -1;

    /**
     * aPolicy may be null. Every getter then returns a default: null, false or 0.
     */
    public NodeManagerPolicy(IPMIDCMOEMCommand.NodeManagerPolicy aPolicy, int aPolicyID)
    {
        mPolicy = aPolicy;
        mID = aPolicyID;
    }

    /**
     * To get the policyID
     *
     * @return the policy ID.
     */
    public int getID()
    {
        return mID;
    }

    /**
     * To get the policy exception action.
     *
     * @return exception action (null if there is no policy or no action).
     */
    public ExceptionActionEnum getExceptionAction()
    {
        if (mPolicy == null) return null;

        // Bit 0 is tested first, so SENDALERT wins when both bits are set. For example, 3 gives
        // SENDALERT, 2 gives SHUTDOWN and 0 gives null. The comparison holds only while each enum
        // value equals its mask.
        if ((mPolicy.policyException&1) == ExceptionActionEnum.SENDALERT.getValue())
        {
            return ExceptionActionEnum.SENDALERT;
        }
        else if ((mPolicy.policyException&2) == ExceptionActionEnum.SHUTDOWN.getValue())
        {
            return ExceptionActionEnum.SHUTDOWN;
        }
        else
        {
            return null;
        }
    }

    /**
     * This indicate the policy is active or not.
     *
     * @return true means enable.
     */
    public boolean isEnable()
    {
        if (mPolicy == null) return false;

        // Bit 4 (0x10) is the enable flag. The other flags in this byte are bit 5 for per-domain
        // and bit 6 for global.
        return (mPolicy.domainIDAndPolicyState&0x10) == 0x10;
    }

    /**
     * @return true means per-domain policy is enable.
     */
    public boolean isPerDomainPolicyEnable()
    {
        if (mPolicy == null) return false;

        return (mPolicy.domainIDAndPolicyState&0x20) == 0x20;
    }

    /**
     *
     * @return true means global policy is enable.
     */
    public boolean isGlobalPolicyEnable()
    {
        if (mPolicy == null) return false;

        return (mPolicy.domainIDAndPolicyState&0x40) == 0x40;
    }

    /**
     * To get the power limit of the policy.
     *
     * @return Power limit.
     */
    public int getPowerLimit()
    {
        // With no policy this returns 0, which callers cannot tell apart from a real zero limit.
        if (mPolicy == null) return 0;

        return ByteUtility.twoBytesToIntLSB(mPolicy.powerLimit);
    }

    /**
     * To get the correction time limit of the policy.
     *
     * @return Correction time limit.
     */
    public int getCorrectionTimeLimit()
    {
        // The correction time is read from four bytes, unlike the two-byte fields.
        if (mPolicy == null) return 0;

        return ByteUtility.fourBytesToIntByLSBFirst(mPolicy.correctionTimeLimit);
    }

    /**
     * To get the policy trigger limit of the policy.
     *
     * @return Trigger limit.
     */
    public int getTriggerLimit()
    {
        if (mPolicy == null) return 0;

        return ByteUtility.twoBytesToIntLSB(mPolicy.policyTriggerLimit);
    }

    /**
     * To get the statistics reporting period of the policy.
     *
     * @return statistics period.
     */
    public int getStatisticsReportingPeriod()
    {
        if (mPolicy == null) return 0;

        return ByteUtility.twoBytesToIntLSB(mPolicy.statisticsReportingPeriod);
    }
}
