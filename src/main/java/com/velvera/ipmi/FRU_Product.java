package com.velvera.ipmi;

/**
 * FRU product info area: language code, manufacturer, product name, part/model number, version, serial number,
 * asset tag, FRU file ID and custom fields.
 */
public class FRU_Product{

  public byte formatVersion = (byte)0x01;
  /** Area length in multiples of 8 bytes */
  public byte length;
  public byte languageCode = (byte)0x00;

  public byte[] productManufacturerName = new byte[0];
  public byte[] productName = new byte[0];
  public byte[] productPartModelNumber = new byte[0];
  public byte[] productVersion = new byte[0];
  public byte[] productSerialNumber = new byte[0];
  public byte[] assetTag = new byte[0];
  public byte[] fruFileID = new byte[0];
  /** Custom fields, type/length bytes included, up to the end-of-fields marker */
  public byte[] customProductInfo = new byte[0];

  /**
   * Get raw data of the product info area
   * @return the area, a multiple of 8 bytes, checksum last
   */
  public byte[] toRaw(){
    byte[][] fields = {
      FRU_Common.toField(productManufacturerName, (byte)0),
      FRU_Common.toField(productName, (byte)0),
      FRU_Common.toField(productPartModelNumber, (byte)0),
      FRU_Common.toField(productVersion, (byte)0),
      FRU_Common.toField(productSerialNumber, (byte)0),
      FRU_Common.toField(assetTag, (byte)0),
      FRU_Common.toField(fruFileID, (byte)0)
    };

    byte[] raw = FRU_Common.toInfoArea(formatVersion, new byte[]{languageCode}, fields, customProductInfo);
    length = raw[1];
    return raw;
  }
}
