/*
 * Walks the multirecord area of a raw FRU image and turns each record into an FRU_Record subclass
 * chosen by its type byte. fromRaw starts at the offset found in header byte 5. It copies each
 * record's 5 header bytes plus its payload, then advances by that size. It stops when a record
 * reports end of list or the next header would start past byte 250. The parsed records are kept in
 * area order in mRecords; getRecords returns that list and getRecords(type) filters it into a new
 * one.
 */
package com.velvera.ssm.common.health.fru;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FRU_MultiRecordInfoArea implements FRUInfoConstants
{
    final static Logger logger = LoggerFactory.getLogger(FRU_MultiRecordInfoArea.class);

    /**
     * Holds records in the order they were parsed; addRecord appends without checking for
     * duplicates.
     */
    private List<FRU_Record> mRecords = new ArrayList<FRU_Record>();
    
    public List<FRU_Record> getRecords()
    {
        // Returns the live list, so changes made by a caller alter this area's records.
        return mRecords;
    }
    
    public List<FRU_Record> getRecords(MultiRecordType aType)
    {
        // A fresh list each call, empty when no record has the requested type.
        List<FRU_Record> fruRecord = new ArrayList<FRU_Record>();
        
        for(FRU_Record record: mRecords)
        {
            if(record.getType() == aType)
                fruRecord.add(record);
        }
        
        return fruRecord;
    }
    
    public void addRecord(FRU_Record aRecord)
    {
        mRecords.add(aRecord);
    }
    
    public static FRU_MultiRecordInfoArea fromRaw(byte[] aFRUContent)
    {
        FRU_MultiRecordInfoArea multiRecordInfoArea = new FRU_MultiRecordInfoArea();
        int recordType;
        // Header byte 5 gives the first record's offset in 8-byte blocks.
        int recordStartOffset = (aFRUContent[5] & 0xFF) * 8 & 0xFF;
        int nextRecordOffset;
        int recordLength;
        FRU_Record fru_record;
        byte[] rawData;
        
        // Continues only while a full 5-byte record header starts below byte 256.
        while (recordStartOffset + 5 < 256)
        {
            // Byte 2 of a record header is its payload length, and adding the 5 header bytes gives
            // the full record size: a 24-byte payload makes a 29-byte record.
            recordLength = (5 + (aFRUContent[recordStartOffset + 2] & 0xFF)) & 0xFF;
            recordType = aFRUContent[recordStartOffset];
            fru_record = null;
            rawData = new byte[recordLength];
            System.arraycopy(aFRUContent, recordStartOffset, rawData, 0, recordLength);
            nextRecordOffset = recordStartOffset + recordLength;
            logger.debug("MultiRecord Type={}, Offset={}, Length={}, NextRecordOffset={}", recordType, recordStartOffset, recordLength, nextRecordOffset);
            // Types 4 and 5 both become a compatibility record.
            switch (recordType)
            {
            case 0:
                fru_record = new FRU_PowerSupplyInfoRecord(rawData);
                break;
            case 1:
                fru_record = new FRU_DCOutputRecord(rawData);
                break;
            case 2:
                fru_record = new FRU_DCLoadRecord(rawData);
                break;
            case 3:
                fru_record = new FRU_ManagementAccessRecord(rawData);
                break;
            case 4:
            case 5:
                fru_record = new FRU_CompatibilityRecord(rawData);
                break;
            default:
                if (recordType >= 0xC0 || recordType <= 255)
                    fru_record = new FRU_OEMRecord(rawData);
                break;
            }

            if (fru_record != null)
            {
                multiRecordInfoArea.addRecord(fru_record);
                logger.debug("Is end of list={}", fru_record.isEndOfList());
            }

            // The end-of-list record is added before the loop exits, so it is part of the result.
            if (fru_record != null && fru_record.isEndOfList())
                break;

            recordStartOffset = nextRecordOffset;
        }

        return multiRecordInfoArea;
    }
}
