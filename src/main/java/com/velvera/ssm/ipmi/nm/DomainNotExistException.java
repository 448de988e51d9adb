/*
 * Records a domain ID that the Node Manager reports as missing, plus the next valid domain ID when
 * one is known, and builds a readable message from them. Each constructor fills the message
 * through one of two private helpers, and the IPMIMessage constructor picks the helper by reading
 * the response bytes. getMessage returns this stored text, because the superclass message is left
 * null.
 */
package com.velvera.ssm.ipmi.nm;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.StringUtil;

public class DomainNotExistException extends NMException
{
    private static final long serialVersionUID = 254247838253128525L;
    /**
     * Both IDs start at -1, and mNextDomainID stays -1 unless a next ID is passed in or read from
     * the response.
     */
    private int mDomainID = -1;
    private int mNextDomainID = -1;
    private String mMessage = "Invalid domain.";

    /**
     * Constructor of DomainNotExistException
     *
     * @param aDomainID the invalid domain ID.
     */
    public DomainNotExistException(int aDomainID)
    {
        setInvalidDomainIDMessage(aDomainID);

        mDomainID = aDomainID;
    }

    public DomainNotExistException(int aDomainID, int aNextDomainID)
    {
        setInvalidAndNextDomainIDMessage(aDomainID, aNextDomainID);

        mDomainID = aDomainID;
        mNextDomainID = aNextDomainID;
    }

    public DomainNotExistException(int aDomainID, IPMIMessage aIpmiMessage)
    {
        mDomainID = aDomainID;
        // The length check runs first, so a response shorter than 5 bytes never reads data[3] or
        // data[4]; a nonzero data[4] means data[3] holds the next domain ID.
        if (aIpmiMessage.data.length < 5 || aIpmiMessage.data[4] == 0)
        {
            setInvalidDomainIDMessage(aDomainID);
        }
        else
        {
            // Next valid domain ID at index 3
            mNextDomainID = aIpmiMessage.data[3] & 0xff;
            // Masking with 0xff reads the byte as unsigned, so 0xC8 gives 200 rather than -56.
            setInvalidAndNextDomainIDMessage(aDomainID, aIpmiMessage.data[3] & 0xff);
        }
    }

    private void setInvalidAndNextDomainIDMessage(int aDomainID, int aNextDomainID)
    {
        mMessage = StringUtil.apendStrings("Domain ", String.valueOf(aDomainID), " doesn't exist, next domain is ", String.valueOf(aNextDomainID), ".");
    }

    private void setInvalidDomainIDMessage(int aDomainID)
    {
        mMessage = StringUtil.apendStrings("Domain ", String.valueOf(aDomainID), " doesn't exist.");
    }

    /**
     * To get the invalid domain ID.
     *
     * @return the domain ID.
     */
    public int getDomainID()
    {
        return mDomainID;
    }

    /**
     * @return the next valid domain ID. -1 means error.
     */
    public int getNextValidDomainID()
    {
        return mNextDomainID;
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
