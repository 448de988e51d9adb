/*
 * Holds one Node Manager alert destination setting: three single-byte selectors and a manufacturer
 * ID byte array. The array is copied both on the way in and on the way out, so later changes to a
 * caller's array do not reach the stored bytes.
 */
package com.velvera.ssm.ipmi.nm;

import java.util.Arrays;

public class NMAlertDestinationBean
{
    private byte mAlertStringSelector;
    private byte mDestinationSelector;
    private byte mChannelNumber;
    private byte[] mManufacturersID;

    public byte getAlertStringSelector()
    {
        return mAlertStringSelector;
    }

    public void setAlertStringSelector(byte aAlertStringSelector)
    {
        this.mAlertStringSelector = aAlertStringSelector;
    }

    public byte getDestinationSelector()
    {
        return mDestinationSelector;
    }

    public void setDestinationSelector(byte aDestinationSelector)
    {
        this.mDestinationSelector = aDestinationSelector;
    }

    public byte getChannelNumber()
    {
        return mChannelNumber;
    }

    public void setChannelNumber(byte aChannelNumber)
    {
        this.mChannelNumber = aChannelNumber;
    }

    public byte[] getManufacturersID()
    {
        // Returns null only if the setter was never called, because the setter turns null into an
        // empty array.
        return mManufacturersID == null ? null : Arrays.copyOf(mManufacturersID, mManufacturersID.length);
    }

    public void setManufacturersID(byte[] aManufacturersID)
    {
        // A null argument is stored as a zero-length array, so the getter then returns an empty
        // array, not null.
        if (aManufacturersID == null)
            this.mManufacturersID = new byte[0];
        else
            this.mManufacturersID = Arrays.copyOf(aManufacturersID, aManufacturersID.length);
    }

}
