/*
 * Wraps an OEM multirecord whose content starts with a 3-byte little-endian manufacturer ID
 * followed by free-form OEM bytes, and prints both in hex.
 */
package com.velvera.ssm.common.health.fru;

public class FRU_OEMRecord extends FRU_Record
{
    public FRU_OEMRecord(byte[] aRawData)
    {
        super(aRawData);
        mType = MultiRecordType.OEM;
    }
    
    @Override
    public boolean isRecordFormatValid()
    {
        return true;
    }
    
    public int getManufacturerID()
    {
        // Byte 0 is least significant: bytes 0x57, 0x01, 0x00 give 0x000157, which is 343.
        return (mRecordContent[0] & 0xFF) + (mRecordContent[1] & 0xFF) * 256 + (mRecordContent[2] & 0xFF) * 256 * 256;
    }
    
    public String getManufacturerIDString()
    {
        // Prints the bytes from most to least significant so the text reads like the number from
        // getManufacturerID.
        return String.format("0x%02x%02x%02x", mRecordContent[2], mRecordContent[1], mRecordContent[0]);
    }

    public String getOEMDataString()
    {
        StringBuffer sb = new StringBuffer();
        // OEM data is whatever follows the 3 ID bytes up to getLength(), written two hex digits
        // per byte with no separator.
        int size = getLength() - 3;

        for (int i = 0; i < size; i++)
            sb.append(String.format("%02x", mRecordContent[3 + i]));

        return sb.toString();
    }
    
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("Manufacturer ID = ").append(getManufacturerIDString()).append("\n");
        sb.append("OEM data        = ").append(getOEMDataString()).append("\n");
        
        return sb.toString();
    }
}
