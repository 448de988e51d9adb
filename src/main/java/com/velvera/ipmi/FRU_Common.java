package com.velvera.ipmi;

/**
 * FRU common header: format version, the starting offsets of the areas in multiples of 8 bytes (0 = area absent),
 * a pad byte and the header checksum.
 */
public class FRU_Common{

  public byte formatVersion = (byte)0x01;
  public byte internalUseArea;
  public byte chassisInfoArea;
  public byte boardInfoArea;
  public byte productInfoArea;
  public byte multiRecordArea;

  /**
   * Get raw data of the common header
   * @return the 8 header bytes, checksum last
   */
  public byte[] toRaw(){
    byte[] raw = new byte[8];
    raw[0] = formatVersion;
    raw[1] = internalUseArea;
    raw[2] = chassisInfoArea;
    raw[3] = boardInfoArea;
    raw[4] = productInfoArea;
    raw[5] = multiRecordArea;
    raw[6] = (byte)0x00;
    raw[7] = checksum(raw, 0, 7);
    return raw;
  }

  /**
   * Zero checksum: the byte that brings the sum of data[offset .. offset+count-1] and itself to 0 modulo 256.
   */
  static byte checksum(byte[] data, int offset, int count){
    int sum = 0;
    for(int i = offset; i < offset + count; i++){
      sum += data[i] & 0xff;
    }
    return (byte)(-sum);
  }

  /**
   * One type/length-coded field: the type/length byte, then at most 63 data bytes.
   * The type bits of typeLength (the byte read with the field, 0 if none) are kept while its length still matches
   * the data; otherwise the data is 8-bit ASCII + Latin 1 (11b), except a one-byte field, which is binary (00b)
   * because C1h is the end-of-fields marker.
   */
  static byte[] toField(byte[] value, byte typeLength){
    if(value == null){
      value = new byte[0];
    }
    int len = Math.min(value.length, 0x3f);

    int type = 0xc0;
    if(len > 0 && (typeLength & 0x3f) == len){
      type = typeLength & 0xc0;
    }
    if(type == 0xc0 && len == 1){
      type = 0x00;
    }

    byte[] field = new byte[1 + len];
    field[0] = (byte)(type | len);
    System.arraycopy(value, 0, field, 1, len);
    return field;
  }

  /**
   * An info area (chassis, board, product): format version, area length in multiples of 8, the fixed bytes,
   * the coded fields, the custom fields as they are, the end-of-fields marker C1h, zero padding and the area checksum.
   */
  static byte[] toInfoArea(byte formatVersion, byte[] fixed, byte[][] fields, byte[] custom){
    if(custom == null){
      custom = new byte[0];
    }
    int size = 2 + fixed.length + custom.length + 2;
    for(byte[] field : fields){
      size += field.length;
    }
    if(size % 8 != 0){
      size += 8 - (size % 8);
    }

    byte[] raw = new byte[size];
    int position = 0;
    raw[position++] = formatVersion;
    raw[position++] = (byte)(size / 8);
    System.arraycopy(fixed, 0, raw, position, fixed.length);
    position += fixed.length;
    for(byte[] field : fields){
      System.arraycopy(field, 0, raw, position, field.length);
      position += field.length;
    }
    System.arraycopy(custom, 0, raw, position, custom.length);
    position += custom.length;
    raw[position] = (byte)0xC1;

    raw[size - 1] = checksum(raw, 0, size - 1);
    return raw;
  }
}
