package com.velvera.ssm.ipmi.nm;

/** Node Manager statistics: current, minimum, maximum and average power (watts) and the time of the reading. */
public class NMStatisticsBean {
    private int mCurrent;
    private int mMinimum;
    private int mMaximum;
    private int mAverage;
    private String mTimestamp;

    public int getCurrent() {
        return mCurrent;
    }

    public void setCurrent(int aCurrent) {
        mCurrent = aCurrent;
    }

    public int getMinimum() {
        return mMinimum;
    }

    public void setMinimum(int aMinimum) {
        mMinimum = aMinimum;
    }

    public int getMaximum() {
        return mMaximum;
    }

    public void setMaximum(int aMaximum) {
        mMaximum = aMaximum;
    }

    public int getAverage() {
        return mAverage;
    }

    public void setAverage(int aAverage) {
        mAverage = aAverage;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String aTimestamp) {
        mTimestamp = aTimestamp;
    }
}
