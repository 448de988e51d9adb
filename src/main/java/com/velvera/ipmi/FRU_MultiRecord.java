package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.List;

/**
 * FRU multi-record area: a list of records, the last one flagged end of list.
 */
public class FRU_MultiRecord{

  public List<FRU_MultiRecordData> multiRecordData = new ArrayList<FRU_MultiRecordData>();

  /**
   * Get raw data of the multi-record area; each record's length, checksums and end-of-list bit are set from its data.
   * @return the records, header then data each
   */
  public byte[] toRaw(){
    int size = 0;
    for(FRU_MultiRecordData record : multiRecordData){
      size += 5 + record.data.length;
    }

    byte[] raw = new byte[size];
    int position = 0;
    for(int i = 0; i < multiRecordData.size(); i++){
      FRU_MultiRecordData record = multiRecordData.get(i);

      if(i == multiRecordData.size() - 1){
        record.flag = (byte)(record.flag | 0x80);
      }
      else{
        record.flag = (byte)(record.flag & 0x7f);
      }
      record.recordLength = record.data.length;
      record.recordChecksum = FRU_Common.checksum(record.data, 0, record.data.length);

      raw[position] = record.recordTypeID;
      raw[position + 1] = record.flag;
      raw[position + 2] = (byte)record.recordLength;
      raw[position + 3] = record.recordChecksum;
      record.headerChecksum = FRU_Common.checksum(raw, position, 4);
      raw[position + 4] = record.headerChecksum;
      position += 5;

      System.arraycopy(record.data, 0, raw, position, record.data.length);
      position += record.data.length;
    }
    return raw;
  }

  @Override
  public String toString(){
    StringBuffer sb = new StringBuffer();
    for(FRU_MultiRecordData record : multiRecordData){
      sb.append("Multi Record Type ID           = " + ByteUtility.byteToHex(record.recordTypeID) + "h ("
              + getRecordTypeDesc(record.recordTypeID) + ")" + "\n");
      sb.append("Multi Record Length            = " + (record.recordLength & 0xff) + "\n");
      sb.append("Multi Record Data              = " + ByteUtility.bytesToHex(record.data).trim() + "\n");
    }
    return sb.toString();
  }

  private static String getRecordTypeDesc(byte recordTypeID){
    int type = recordTypeID & 0xff;
    switch(type){
      case 0x00: return "Power Supply Information";
      case 0x01: return "DC Output";
      case 0x02: return "DC Load";
      case 0x03: return "Management Access Record";
      case 0x04: return "Base Compatibility Record";
      case 0x05: return "Extended Compatibility Record";
      case 0x06: return "ASF Fixed SMBus Device Record";
      case 0x07: return "ASF Legacy-Device Alerts";
      case 0x08: return "ASF Remote Control";
      case 0x09: return "Extended DC Output";
      case 0x0A: return "Extended DC Load";
      default:
        return (type >= 0xC0) ? "OEM Record" : "Reserved";
    }
  }
}
