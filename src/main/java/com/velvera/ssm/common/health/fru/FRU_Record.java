/*
 * Base type for a record whose first five bytes form a header and whose remaining bytes are
 * content. The header is read through FRU_RecordHeader, and subclasses supply the format-validity
 * check.
 */
package com.velvera.ssm.common.health.fru;

public abstract class FRU_Record {
    protected FRU_RecordHeader mRecordHeader            = null;
    protected byte []          mRecordContent           = null;
    /**
     * Stays null unless it is assigned elsewhere; nothing in this class sets it.
     */
    protected MultiRecordType  mType                    = null; 
       
    public FRU_Record( byte[] aRawData )
    {
        mRecordHeader = new FRU_RecordHeader( aRawData );
        // aRawData must hold at least the five header bytes, or the array size here becomes
        // negative.
        mRecordContent = new byte[aRawData.length-5];
        System.arraycopy( aRawData, 5, mRecordContent, 0, aRawData.length-5 );
    }
    
    public FRU_RecordHeader getRecordHeader()
    {
        return mRecordHeader;
    }
    
    public abstract boolean     isRecordFormatValid();
    public boolean              isEndOfList()
    {
        return  mRecordHeader.isEndOfList();
    }
    
    public int getLength()
    {
        return mRecordHeader.getRecordLength();
    }
    public MultiRecordType getType()
    {
        
        return mType;
    }
}
