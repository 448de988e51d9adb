/*
 * Gives field-level access to a record header by reading fixed offsets. Byte 0 holds the type,
 * byte 1 holds the end-of-list flag and the version, byte 2 the length, byte 3 the record checksum
 * and byte 4 the header checksum. The bytes are copied in, so later changes to the caller's array
 * are not seen.
 */
package com.velvera.ssm.common.health.fru;

public class FRU_RecordHeader {
    private byte[] mRawData;
    
    public FRU_RecordHeader( byte[] aRawData )
    {
        mRawData = new byte[aRawData.length];
        System.arraycopy( aRawData, 0, mRawData, 0, aRawData.length );
    }
    
    public byte getRecordType()
    {
        return mRawData[0];
    }
    
    /**
     * Indices 0–6 are labels for specific type codes. Index 7 is the Reserved fallback and index 8
     * the OEM fallback.
     */
    static final String[] RECORD_TYPE = { "Power Supply Information",
                                          "DC Output",
                                          "DC Load",
                                          "Management Access Record",
                                          "Base Compatibility Record",
                                          "Base Compatibility Record",
                                          "Extended Compatibility Record",
                                          "Reserved",
                                          "OEM Record Types"};
    public String getRecordTypeStr()
    {
        byte data = getRecordType();
        // For example, type 3 gives "Management Access Record" and 0x20 gives "Reserved". Because
        // the byte is signed, 0xC0–0xFF are negative and fall through to "OEM Record Types".
        if( (data < RECORD_TYPE.length) && 
            (data >= 0) ){
            return  RECORD_TYPE[data];
        }else if( ( data > 6 ) && 
                   ( data <= 0xBF )     ) {
            return RECORD_TYPE[7];
        }
        
        return RECORD_TYPE[8];
    }
    
    public boolean isEndOfList()
    {
        // The end-of-list flag is bit 7 of byte 1.
        return ( (mRawData[1] & 0x80) == 0x80 );
    }
    
    public byte getRecordVersion()
    {
        // The version is the low four bits of byte 1.
        return (byte)( mRawData[1] & 0x0F );
    }
    
    public int getRecordLength()
    {
        // Masking reads the length as 0–255 rather than a signed byte.
        return (int)( mRawData[2] & 0xFF );
    }
    
    public byte getRecordChecksum()
    {
        return mRawData[3];
    }
    
    public byte getHeaderChecksum()
    {
        return mRawData[4];
    }
}
