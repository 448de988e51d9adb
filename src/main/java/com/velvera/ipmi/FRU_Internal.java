package com.velvera.ipmi;

/**
 * FRU internal use area: format version, then data whose layout the FRU's owner defines.
 * The area carries no length; FRUInfo reads fixedInternalAreaSize bytes of it.
 */
public class FRU_Internal{

  /** Size in bytes (format version included) that FRUInfo reads as the internal use area. */
  public static int fixedInternalAreaSize = 0x08;

  public byte formatVersion = (byte)0x01;
  public byte[] useData = new byte[0];

  /**
   * Get raw data of the internal use area
   * @return format version and use data, zero padded to a multiple of 8 bytes
   */
  public byte[] toRaw(){
    byte[] data = (useData == null) ? new byte[0] : useData;

    int size = 1 + data.length;
    if(size % 8 != 0){
      size += 8 - (size % 8);
    }

    byte[] raw = new byte[size];
    raw[0] = formatVersion;
    System.arraycopy(data, 0, raw, 1, data.length);
    return raw;
  }
}
