package com.velvera.ipmi;

/**
 * One record of the FRU multi-record area: the 5 header bytes and the record data.
 */
public class FRU_MultiRecordData{

  public byte recordTypeID;
  /** Bit 7: end of list; bits 3:0: record format version */
  public byte flag = (byte)0x02;
  public int recordLength;
  public byte recordChecksum;
  public byte headerChecksum;
  public byte[] data = new byte[0];
}
