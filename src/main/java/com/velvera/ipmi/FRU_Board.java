package com.velvera.ipmi;

/**
 * FRU board info area: language code, manufacturing date/time (minutes since 1996/01/01 00:00, 3 bytes LSB first),
 * manufacturer, product name, serial number, part number, FRU file ID and custom fields.
 */
public class FRU_Board{

  public byte formatVersion = (byte)0x01;
  /** Area length in multiples of 8 bytes */
  public byte length;
  public byte languageCode = (byte)0x00;
  public byte[] mfgDateTime = new byte[3];

  public byte[] boardManufacturer = new byte[0];
  public byte[] boardProductName = new byte[0];
  public byte[] boardSerialNumber = new byte[0];
  public byte[] boardPartNumber = new byte[0];
  public byte[] boardFruFileID = new byte[0];
  /** Custom fields, type/length bytes included, up to the end-of-fields marker */
  public byte[] customBoardInfo = new byte[0];

  /**
   * Get raw data of the board info area
   * @return the area, a multiple of 8 bytes, checksum last
   */
  public byte[] toRaw(){
    byte[] fixed = new byte[4];
    fixed[0] = languageCode;
    if(mfgDateTime != null){
      System.arraycopy(mfgDateTime, 0, fixed, 1, Math.min(mfgDateTime.length, 3));
    }

    byte[][] fields = {
      FRU_Common.toField(boardManufacturer, (byte)0),
      FRU_Common.toField(boardProductName, (byte)0),
      FRU_Common.toField(boardSerialNumber, (byte)0),
      FRU_Common.toField(boardPartNumber, (byte)0),
      FRU_Common.toField(boardFruFileID, (byte)0)
    };

    byte[] raw = FRU_Common.toInfoArea(formatVersion, fixed, fields, customBoardInfo);
    length = raw[1];
    return raw;
  }
}
