/*
 * Wraps one management-access multirecord. The first content byte picks a sub-record type and the
 * remaining bytes are read as that entry's text. toString joins the type name and the text on two
 * lines.
 */
package com.velvera.ssm.common.health.fru;

import com.velvera.ssm.common.StringUtil;

public class FRU_ManagementAccessRecord extends FRU_Record
{
    public FRU_ManagementAccessRecord(byte[] aRawData)
    {
        super(aRawData);
        mType = MultiRecordType.MA;
    }
    
    @Override
    public boolean isRecordFormatValid()
    {
        // Any content is accepted, with no check of length or sub-record type.
        return true;
    }
    
    /*
     * 00h – System Management URL 
     * 01h – System Name 
     * 02h – System Ping Address 
     * 03h – Component Management URL 
     * 04h – Component Name
     * 05h – Component Ping Address
     * 06h – System Unique ID
     * 07h-BFh – Reserved
     * C0h-FFh – OEM 
     */   
    public int getSubRecordType()
    {
        // Masked to 0..255 so that OEM types C0h to FFh come back positive.
        return mRecordContent[0] & 0xFF;
    }
    
    /**
     * Indexed by sub-record type 0 to 6. Reserved and OEM types fall past its end.
     */
    static final String[] SUB_RECORD_TYPE_STRING = new String[] { "System Management URL", "System Name",
                                                                "System Ping Address", "Component Management URL",
                                                                "Component Name", "Component Ping Address",
                                                                "System Unique ID" };

    public String getSubRecordTypeString()
    {
        int type = getSubRecordType();
        // Types 7 and above, reserved or OEM, get an empty name instead of an index error.
        if (type < SUB_RECORD_TYPE_STRING.length)
            return SUB_RECORD_TYPE_STRING[type];
        else
            return "";
    }
    
    public String getRecordString()
    {
        // Skips the type byte at index 0, so the text spans getLength() - 1 bytes, decoded with
        // the platform default charset.
        return new String(mRecordContent, 1, getLength() - 1);
    }
    
    @Override
    public String toString()
    {
        return StringUtil.apendStrings(getSubRecordTypeString(), "\n", getRecordString());
    }
}
