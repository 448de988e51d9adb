/*
 * Holds the capability limits that Node Manager reports: maximum concurrent settings, the minimum
 * and maximum of power limit, correction time and statistics reporting period, and a packed domain
 * limiting scope byte. Setters store values as given and do not check that a minimum is at most
 * its maximum. Two getters decode the scope byte: its low seven bits give the power limit type and
 * its top bit gives the power limit base.
 */
package com.velvera.ssm.ipmi.nm;

import java.io.Serializable;

public class NMCapabilitiesBean implements Serializable
{
    private static final long serialVersionUID = -8869976412058093303L;
    private int mMaxConcurrentSettings;
    private int mMaxPowerLimit;
    private int mMinPowerLimit;
    private int mMaxCorrectionTime;
    private int mMinCorrectionTime;
    private int mMaxStatReportingPeriod;
    private int mMinStatReportingPeriod;
    /**
     * Packed byte: bits 0 to 6 are read by getPowerLimitType and bit 7 by getPowerLimitBase.
     */
    private byte mDomainLimitingScope;

    public void setMaxConcurrenctSettings(int aSettingValue)
    {
        mMaxConcurrentSettings = aSettingValue;
    }

    public int getMaxConcurrenctSettings()
    {
        return mMaxConcurrentSettings;
    }
    
    public void setMaxPowerLimit(int aMaxPowerLimit)
    {
        mMaxPowerLimit = aMaxPowerLimit;
    }
    
    public int getMaxPowerLimit()
    {
        return mMaxPowerLimit;
    }
    
    public void setMinPowerLimit(int aMinPowerLimit)
    {
        mMinPowerLimit = aMinPowerLimit;
    }
    
    public int getMinPowerLimit()
    {
        return mMinPowerLimit;
    }
    
    public void setMaxCorrectionTime(int aMaxCorrectionTime)
    {
        mMaxCorrectionTime = aMaxCorrectionTime;
    }
    
    public int getMaxCorrectionTime()
    {
        return mMaxCorrectionTime;
    }

    public void setMinCorrectionTime(int aMinCorrectionTime)
    {
        mMinCorrectionTime = aMinCorrectionTime;
    }

    public int getMinCorrectionTime()
    {
        return mMinCorrectionTime;
    }

    public void setMaxStatReportingPeriod(int aMaxStatReportingPeriod)
    {
        mMaxStatReportingPeriod = aMaxStatReportingPeriod;
    }

    public int getMaxStatReportingPeriod()
    {
        return mMaxStatReportingPeriod;
    }

    public void setMinStatReportingPeriod(int aMinStatReportingPeriod)
    {
        mMinStatReportingPeriod = aMinStatReportingPeriod;
    }

    public int getMinStatReportingPeriod()
    {
        return mMinStatReportingPeriod;
    }

    public void setDomainLimitingScope(byte aValue)
    {
        mDomainLimitingScope = aValue;
    }

    public int getPowerLimitType()
    {
        // The mask drops bit 7, so 0x81 (stored as -127) gives 1.
        return mDomainLimitingScope & 0x7F;
    }

    public int getPowerLimitBase()
    {
        // Both operands are sign-extended to int, so the test compares -128 with -128 exactly when
        // bit 7 is set; for example 0x81 gives 1 and 0x01 gives 0.
        return (mDomainLimitingScope & (byte) 0x80) == (byte) 0x80 ? 1 : 0;
    }

    /**
     * Returns the raw signed byte, so any value with bit 7 set comes back negative.
     */
    public byte getDomainLimitingScope()
    {
        return mDomainLimitingScope;
    }
}
