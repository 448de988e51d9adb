/*
 * Decodes a raw IPMI FRU byte image into an FRU object and renders it as aligned text. A static
 * factory reads the six-byte common header and returns null for any format version other than 1.
 * For each nonzero area offset it sets the matching presence flag and passes the same array to
 * that area's parser. Each parser multiplies the offset by 8, walks the area with a running index
 * over type/length-prefixed fields, and writes raw byte arrays into the nested parts of the shared
 * fru field. The text methods read those arrays back, picking sections by the presence flags or,
 * in the FRU1 and mid plane variants, printing board and product unconditionally.
 */
package com.velvera.ipmi;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Parses raw IPMI FRU data into its common header and info areas.
 */
public class FRUInfo {
  /**
   * Holds every parsed value. The static parsers fill its common, internal, chassis, board,
   * product and multiRecord parts in place, and the text methods read them back.
   */
  public FRU fru = new FRU();
  
  
  /**
   * Requires at least six bytes. Each header byte after the version is an area offset in 8-byte
   * units, and zero means the area is absent. Offsets are signed Java bytes, so a header value of
   * 0x80 or more gives a negative index, and that area's first read throws
   * ArrayIndexOutOfBoundsException.
   */
  public static FRUInfo fromRaw(byte[] raw) {
    FRUInfo fruInfo = new FRUInfo();
    
    byte formatVersion = raw[0];
    byte internalUseArea = raw[1];
    byte chassisInfoArea = raw[2];
    byte boardInfoArea   = raw[3];
    byte productInfoArea = raw[4];
    byte multiRecordArea = raw[5];
    
    //Set to FRUInfo
    fruInfo.fru.common.formatVersion   = raw[0];
    fruInfo.fru.common.internalUseArea = raw[1];
    fruInfo.fru.common.chassisInfoArea = raw[2];
    fruInfo.fru.common.boardInfoArea   = raw[3];
    fruInfo.fru.common.productInfoArea = raw[4];
    fruInfo.fru.common.multiRecordArea = raw[5];
    
    //Check Common Header
    if(formatVersion != 1) {
      // The header bytes were already copied into common, but that object is dropped here, so
      // callers must test the result for null.
      return null;
    }
    
    // Each parser assumes its area really lies at offset * 8 in raw. Areas are read independently
    // from their own offsets, so their order in the image does not matter.
    if(internalUseArea != 0) {
      fruInfo.fru.isInternalExist = true;
      parseFRUInternalUse(fruInfo, internalUseArea, raw);
    }
        
    if(chassisInfoArea != 0) {
      fruInfo.fru.isChassisExist = true;
      parseFRUChassisInfo(fruInfo, chassisInfoArea, raw);
    }
    
    if(boardInfoArea != 0) {
      fruInfo.fru.isBoardExist = true;
      parseFRUBoardInfo(fruInfo, boardInfoArea, raw);
    }
    
    if(productInfoArea != 0) {
      fruInfo.fru.isProductExist = true;
      parseFRUProductInfo(fruInfo, productInfoArea, raw);
    }
    if(multiRecordArea != 0) {
      fruInfo.fru.isMultiRecordExist = true;
      parseMultiRecordInfo(fruInfo, multiRecordArea, raw);
    }
    // Absent areas leave their flag false and their parts untouched.
    return fruInfo;
  }
  
  /**
   * Like fromRaw, but the board area's custom field is read as the board version.
   *
   * @param raw
   * @return
   */
  public static FRUInfo fromFRU1Raw(byte[] raw) {
    // Uses the same header checks and area order as fromRaw. Only the board area goes to a
    // different parser, which reads exactly one field after the FRU file ID instead of scanning
    // for 0xC1.
    FRUInfo fruInfo = new FRUInfo();
    
    byte formatVersion = raw[0];
    byte internalUseArea = raw[1];
    byte chassisInfoArea = raw[2];
    byte boardInfoArea   = raw[3];
    byte productInfoArea = raw[4];
    byte multiRecordArea = raw[5];
    
    //Set to FRUInfo
    fruInfo.fru.common.formatVersion   = raw[0];
    fruInfo.fru.common.internalUseArea = raw[1];
    fruInfo.fru.common.chassisInfoArea = raw[2];
    fruInfo.fru.common.boardInfoArea   = raw[3];
    fruInfo.fru.common.productInfoArea = raw[4];
    fruInfo.fru.common.multiRecordArea = raw[5];
    
    //Check Common Header
    if(formatVersion != 1) {
      return null;
    }
    
    if(internalUseArea != 0) {
      fruInfo.fru.isInternalExist = true;
      parseFRUInternalUse(fruInfo, internalUseArea, raw);
    }
        
    if(chassisInfoArea != 0) {
      fruInfo.fru.isChassisExist = true;
      parseFRUChassisInfo(fruInfo, chassisInfoArea, raw);
    }
    
    if(boardInfoArea != 0) {
      fruInfo.fru.isBoardExist = true;
      parseFRU1BoardInfo(fruInfo, boardInfoArea, raw);
    }
    
    if(productInfoArea != 0) {
      fruInfo.fru.isProductExist = true;
      parseFRUProductInfo(fruInfo, productInfoArea, raw);
    }
    if(multiRecordArea != 0) {
      fruInfo.fru.isMultiRecordExist = true;
      parseMultiRecordInfo(fruInfo, multiRecordArea, raw);
    }
    return fruInfo;
  }

  /**
   * Parse Internal Use.
   *
   * @param fruInfo
   * @param offset
   * @param data
   */
  private static void parseFRUInternalUse(final FRUInfo fruInfo, int offset, byte[] data) {
    // Area offsets are given in multiples of 8 bytes
    int index = (offset * 8);
    
    FRU_Internal internal = fruInfo.fru.internal;
    int internalUseAreaSize = FRU_Internal.fixedInternalAreaSize;
   
    //Begin to parse the raw data.
    fruInfo.fru.internal.formatVersion = data[index]; index++;
    
    // The copy length comes from the fixed constant, not from the image, so data must hold
    // fixedInternalAreaSize bytes from the area start. The version byte just read counts toward
    // that size, hence the minus one.
    byte[] tempBytes = new byte[internalUseAreaSize - 1];
    System.arraycopy(data, index, tempBytes, 0, tempBytes.length);
    fruInfo.fru.internal.useData = tempBytes;    
  }
  
  /**
   * Parse chassis info.
   *
   * @param fruInfo
   * @param offset
   * @param data
   */
  private static void parseFRUChassisInfo(final FRUInfo fruInfo, int offset, byte[] data) {
    // Reads version, area length and chassis type, then the type/length-prefixed part number and
    // serial number, then the custom bytes. accIndex always points at the next unread byte.
    int index = (offset * 8);
    
    int accIndex = index;
    
    fruInfo.fru.chassis.formatVersion = data[accIndex]; accIndex++;
    // The area length byte is stored but does not bound any read. Parsing relies only on each
    // field's type/length byte and the 0xC1 marker.
    fruInfo.fru.chassis.length = data[accIndex]; accIndex++;
    fruInfo.fru.chassis.chassisType = data[accIndex]; accIndex++;
    // The whole type/length byte is kept in partNumberLength, and only its low six bits are used
    // as the length below.
    fruInfo.fru.chassis.partNumberLength = data[accIndex]; accIndex++;

    // Low 6 bits of a type/length byte hold the field length
    byte[] tempBytes = new byte[fruInfo.fru.chassis.partNumberLength & 0x3f];
    System.arraycopy(data, accIndex, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.chassis.partNumber = tempBytes;
    
    accIndex += tempBytes.length;
    
    fruInfo.fru.chassis.serialNumberLength = data[accIndex]; accIndex++;
    
    tempBytes = new byte[(fruInfo.fru.chassis.serialNumberLength & 0x3f)];
    System.arraycopy(data, accIndex, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.chassis.serialNumber = tempBytes;
    
    accIndex += tempBytes.length;

    //Custom Chassis Info, up to the end-of-fields marker 0xC1
    int customInfoSize = 0;
    int tempIndex = accIndex;
    // Counts bytes until the 0xC1 marker. The break fires when tempIndex reaches the last array
    // index, so that byte is never counted, and without a marker the size ends as data.length - 1
    // - accIndex. Example: accIndex 20 with 0xC1 at 23 gives a size of 3 and copies bytes 20 to
    // 22.
    while (data[tempIndex] != (byte) 0xC1) {
      tempIndex++;
      customInfoSize++;
      if (data.length == (tempIndex + 1)) {
        break;
      }
    }
    
    // A size of zero means 0xC1 followed the serial number directly, and customChassisInfo is left
    // untouched.
    if(customInfoSize > 0) {
      tempBytes = new byte[customInfoSize];
      System.arraycopy(data, accIndex, tempBytes, 0, tempBytes.length);
      fruInfo.fru.chassis.customChassisInfo = tempBytes;
      accIndex += tempBytes.length;
    }
  }
  
  /**
   * Parse board info.
   *
   * @param fruInfo
   * @param offset
   * @param data
   */
  private static void parseFRUBoardInfo(final FRUInfo fruInfo, int offset, byte[] data) {
    // The fixed header holds version at +0, area length at +1, language code at +2 and three
    // manufacturing time bytes at +3 to +5. The first type/length byte is at +6.
    int index = (offset * 8);
 
    byte languageCode = data[index + 2];
    
    String mfgDataTime = ""+data[index+3] + ""+data[index+4] + ""+data[index+5];

    fruInfo.fru.board.formatVersion = data[index];
    fruInfo.fru.board.length = data[index+1];
    fruInfo.fru.board.languageCode = data[index+2];
    // The time bytes are stored raw, least significant first, and are decoded only when printed,
    // by getMfgDateTime.
    fruInfo.fru.board.mfgDateTime[0] = data[index+3];
    fruInfo.fru.board.mfgDateTime[1] = data[index+4];
    fruInfo.fru.board.mfgDateTime[2] = data[index+5];

    // Example: a type/length byte of 0xC5 gives 0xC5 & 0x3F = 5, so five bytes are copied starting
    // at index+7.
    byte[] tempBytes = new byte[data[index+6] & 0x3f];
    System.arraycopy(data, index+7, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.boardManufacturer = tempBytes;
    
    //Add boardMfgName length
    int accIndex = index + 6 + tempBytes.length + 1;
    
    // accIndex now points at the product name's type/length byte. Example: an area at index 8 with
    // a 5-byte manufacturer name places that byte at 8 + 6 + 5 + 1 = 20.
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.boardProductName = tempBytes;
    // Each step adds the field length plus one for its own type/length byte, which keeps accIndex
    // on the next field's type/length byte.
    accIndex += tempBytes.length + 1;
    
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.boardSerialNumber = tempBytes;
    accIndex += tempBytes.length + 1;

    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.boardPartNumber = tempBytes;
    accIndex += tempBytes.length + 1;
    
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.boardFruFileID = tempBytes;
    
    //Custom Board Info
    int customInfoSize = 0;
    // The scan starts at the byte after the FRU file ID, so the custom bytes collected include
    // their own type/length bytes. The marker and end-of-array rules are the same as in the
    // chassis scan.
    accIndex += tempBytes.length + 1;
    int tempIndex = accIndex;
    while (data[tempIndex] != (byte) 0xC1) {
      tempIndex++;
      customInfoSize++;
      if (data.length == (tempIndex + 1)) {
        break;
      }
    }
    
    if(customInfoSize > 0) {
      tempBytes = new byte[customInfoSize];
      System.arraycopy(data, accIndex, tempBytes, 0, tempBytes.length);
      fruInfo.fru.board.customBoardInfo = tempBytes;
      accIndex += tempBytes.length;
    }

  }
  
  /**
   * Parse board info; the field after the FRU file ID is read as the board version.
   *
   * @param fruInfo
   * @param offset
   * @param data
   */
  private static void parseFRU1BoardInfo(final FRUInfo fruInfo, int offset, byte[] data) {
    // Reads the same fixed header and five named fields as parseFRUBoardInfo, with the same index
    // arithmetic.
    int index = (offset * 8);
 
    byte languageCode = data[index + 2];
    
    String mfgDataTime = ""+data[index+3] + ""+data[index+4] + ""+data[index+5];

    fruInfo.fru.board.formatVersion = data[index];
    fruInfo.fru.board.length = data[index+1];
    fruInfo.fru.board.languageCode = data[index+2];
    fruInfo.fru.board.mfgDateTime[0] = data[index+3];
    fruInfo.fru.board.mfgDateTime[1] = data[index+4];
    fruInfo.fru.board.mfgDateTime[2] = data[index+5];

    byte[] tempBytes = new byte[data[index+6] & 0x3f];
    System.arraycopy(data, index+7, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.boardManufacturer = tempBytes;
    
    //Add boardMfgName length
    int accIndex = index + 6 + tempBytes.length + 1;
    
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.boardProductName = tempBytes;
    accIndex += tempBytes.length + 1;
    
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.boardSerialNumber = tempBytes;
    accIndex += tempBytes.length + 1;

    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.boardPartNumber = tempBytes;
    accIndex += tempBytes.length + 1;
    
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.boardFruFileID = tempBytes;
    
    //Custom Board Info :Version.
    accIndex += tempBytes.length + 1;
    // Exactly one more type/length field is read into customBoardInfo, with no 0xC1 scan, so any
    // later custom fields are ignored. toReadableStringForFRU1 prints this field as the board
    // version text.
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.board.customBoardInfo = tempBytes;
  }
  
  
  /**
   * Parse product info.
   *
   * @param fruInfo
   * @param offset
   * @param data
   */
  private static void parseFRUProductInfo(final FRUInfo fruInfo, int offset, byte[] data) {
    // The product header has no time field, so it is three bytes shorter than the board's.
    // Version, length and language sit at +0 to +2, and the first type/length byte is at +3.
    int index = (offset * 8);
    byte languageCode = data[index + 2];
    
    fruInfo.fru.product.formatVersion = data[index];
    fruInfo.fru.product.length = data[index+1];
    fruInfo.fru.product.languageCode = data[index + 2];

    byte[] tempBytes = new byte[data[index+3] & 0x3f];
    System.arraycopy(data, index+4, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.product.productManufacturerName = tempBytes;
    
    //Add ProductMfgName length
    int accIndex = index + 3 + tempBytes.length + 1;
    
    // Example: an area at index 16 with a 4-byte manufacturer name puts the product name's
    // type/length byte at 16 + 3 + 4 + 1 = 24.
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.product.productName = tempBytes;
    accIndex += tempBytes.length + 1;
    
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.product.productPartModelNumber = tempBytes;
    accIndex += tempBytes.length + 1;

    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.product.productVersion = tempBytes;
    accIndex += tempBytes.length + 1;
    
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.product.productSerialNumber = tempBytes;
    accIndex += tempBytes.length + 1;
    
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.product.assetTag = tempBytes;
    accIndex += tempBytes.length + 1;
    
    tempBytes = new byte[data[accIndex] & 0x3f];
    System.arraycopy(data, accIndex + 1, tempBytes, 0, tempBytes.length);
    new String(tempBytes);
    fruInfo.fru.product.fruFileID = tempBytes;
    
    //Custom Product Info
    int customInfoSize = 0;
    // Uses the same scan as the board area. customProductInfo therefore begins with the first
    // custom field's type/length byte, which toReadableStringForFRU1 drops when printing.
    accIndex += tempBytes.length + 1;
    int tempIndex = accIndex;
    while (data[tempIndex] != (byte) 0xC1) {
      tempIndex++;
      customInfoSize++;
      if (data.length == (tempIndex + 1)) {
        break;
      }
    }
    
    if(customInfoSize > 0) {
      tempBytes = new byte[customInfoSize];
      System.arraycopy(data, accIndex, tempBytes, 0, tempBytes.length);
      fruInfo.fru.product.customProductInfo = tempBytes;
      accIndex += tempBytes.length;
    }
  }
  
  /**
   * Parse Multi Record Info.
   *
   * @param fruInfo
   * @param offset
   * @param data
   */
  private static void parseMultiRecordInfo(final FRUInfo fruInfo, int offset, byte[] data) {
    // Each record is a five-byte header (type ID, flag, length, record checksum, header checksum)
    // followed by length data bytes. Records are appended to multiRecordData in image order, and
    // the checksums are stored without being verified.
    int index = (offset * 8);
    boolean hasNextRecord = true;
    int accIndex = index;

    FRU_MultiRecordData multiRecordData = null;
    do {
      multiRecordData = new FRU_MultiRecordData();

      multiRecordData.recordTypeID = data[accIndex];
      accIndex++;

      multiRecordData.flag = data[accIndex];
      accIndex++;

      multiRecordData.recordLength = data[accIndex];
      accIndex++;

      multiRecordData.recordChecksum = data[accIndex];
      accIndex++;

      multiRecordData.headerChecksum = data[accIndex];
      accIndex++;

      // recordLength is a signed byte, so lengths 128 to 255 read as negative. The loop then ends
      // without adding that record or any after it; for example, a length byte of 0x90 reads as
      // -112.
      if (multiRecordData.recordLength == -1 
          || multiRecordData.recordLength < 0 ) {
        break;
      }

      // Data is copied by length alone, so a record that runs past the array end makes
      // System.arraycopy throw.
      multiRecordData.data = new byte[multiRecordData.recordLength];
      System.arraycopy(data, accIndex, multiRecordData.data, 0, multiRecordData.recordLength);
      accIndex += multiRecordData.recordLength;

      // Bit 7 of the flag marks the last record
      if( (byte)(multiRecordData.flag & 0x80) == (byte)0x80 ) {
        hasNextRecord = false;
      }

      // The flagged last record is still added, because the flag test only clears hasNextRecord.
      fruInfo.fru.multiRecord.multiRecordData.add(multiRecordData);

    } while(hasNextRecord);
  }
  
  /**
   * Delegates to toReadableString, so printing the object uses the default layout rather than the
   * FRU1 or mid plane one.
   */
  @Override
  public String toString() {
    return toReadableString();
  }


  
  /**
   * Dump the FRU info text
   *
   * @return
   */
  public String toReadableString() {
    // A section appears only when its area's presence flag was set. Text fields are decoded with
    // the platform default charset by new String(byte[]), while internal use and custom data are
    // shown as hex.
    StringBuffer sb = new StringBuffer();
    
    if(fru.isInternalExist) {
      sb.append("Internal Use Area         = " + ByteUtility.bytesToHex(fru.internal.useData)+"\n");
    }
    
    if(fru.isChassisExist) {
      // getChassisTypeDesc supplies the label, and the raw type byte follows it in hex.
      sb.append("Chassis Type (CT)              = " + fru.chassis.getChassisTypeDesc() +" ("
              +ByteUtility.byteToHex(fru.chassis.chassisType) + "h)" +"\n");
      sb.append("Chassis Part Number (CP)       = " + new String(fru.chassis.partNumber) +"\n");
      sb.append("Chassis Serial Number (CS)     = " + new String(fru.chassis.serialNumber) +"\n");
      //Custom
      if(fru.chassis.customChassisInfo !=null && fru.chassis.customChassisInfo.length !=0) 
        sb.append("Chassis custom Info            = " + ByteUtility.bytesToHex(fru.chassis.customChassisInfo)+"\n");
    }
    
    if(fru.isBoardExist) {
      sb.append("Board mfg. Date/Time (BDT)     = " + new String(getMfgDateTime(fru.board.mfgDateTime))+"\n");
      sb.append("Board Manufacturer Name (BM)   = " + new String(fru.board.boardManufacturer) +"\n");
      sb.append("Board Product Name (BPN)       = " + new String(fru.board.boardProductName) +"\n");
      sb.append("Board Serial Number (BS)       = " + new String(fru.board.boardSerialNumber) +"\n");
      sb.append("Board Part Number (BP)         = " + new String(fru.board.boardPartNumber) +"\n");
      sb.append("Board FRU File ID              = " + new String(fru.board.boardFruFileID) +"\n");
      
      //Custom
      if(fru.board.customBoardInfo !=null && fru.board.customBoardInfo.length !=0) 
        sb.append("Board custom Info              = " + ByteUtility.bytesToHex(fru.board.customBoardInfo) +"\n");

    }
    
    
    if(fru.isProductExist) {
      sb.append("Product Manufacturer Name (PM) = " + new String(fru.product.productManufacturerName) +"\n");
      sb.append("Product Name (PN)              = " + new String(fru.product.productName) +"\n");
      sb.append("Product PartModel Number (PPM) = " + new String(fru.product.productPartModelNumber) +"\n");
      sb.append("Product Version (PV)           = " + new String(fru.product.productVersion) +"\n");
      sb.append("Product Serial Number (PS)     = " + new String(fru.product.productSerialNumber) +"\n");
      sb.append("Product Asset Tag (PAT)        = " + new String(fru.product.assetTag) +"\n");
      sb.append("Product FRU File ID            = " + new String(fru.product.fruFileID) +"\n");
      //Custom
      if(fru.product.customProductInfo !=null && fru.product.customProductInfo.length !=0) 
        sb.append("Product custom Info            = " + ByteUtility.bytesToHex(fru.product.customProductInfo) +"\n");
    }
    if(fru.isMultiRecordExist) {
      sb.append(fru.multiRecord.toString());
    }
    return sb.toString(); 
  }
  
  /**
   * Dump the FRU info text; board and product areas are always printed.
   *
   * @return 
   */
  public String toReadableStringForFRU1() {
    // Board and product sections are printed without checking isBoardExist or isProductExist, so
    // this relies on those fields holding arrays. customBoardInfo is shown as text because
    // parseFRU1BoardInfo reads it as a single string field.
    StringBuffer sb = new StringBuffer();
    
    if(fru.isInternalExist) {
      sb.append("Internal Use Area         = " + ByteUtility.bytesToHex(fru.internal.useData)+"\n");
    }
    
    if(fru.isChassisExist) {
      sb.append("Chassis Type (CT)              = " + fru.chassis.getChassisTypeDesc() +" ("
              +ByteUtility.byteToHex(fru.chassis.chassisType) + "h)" +"\n");
      sb.append("Chassis Part Number (CP)       = " + new String(fru.chassis.partNumber) +"\n");
      sb.append("Chassis Serial Number (CS)     = " + new String(fru.chassis.serialNumber) +"\n");
      //Custom
      if(fru.chassis.customChassisInfo !=null && fru.chassis.customChassisInfo.length !=0) 
        sb.append("Chassis custom Info            = " + ByteUtility.bytesToHex(fru.chassis.customChassisInfo)+"\n");
    }
    
    {
      sb.append("Board mfg. Date/Time (BDT)     = " + new String(getMfgDateTime(fru.board.mfgDateTime))+"\n");
      sb.append("Board Manufacturer Name (BM)   = " + new String(fru.board.boardManufacturer) +"\n");
      sb.append("Board Product Name (BPN)       = " + new String(fru.board.boardProductName) +"\n");
      sb.append("Board Serial Number (BS)       = " + new String(fru.board.boardSerialNumber) +"\n");
      sb.append("Board Part Number (BP)         = " + new String(fru.board.boardPartNumber) +"\n");
      sb.append("Board FRU File ID              = " + new String(fru.board.boardFruFileID) +"\n");
      sb.append("Board Version (BV)             = " + new String(fru.board.customBoardInfo) +"\n");
    
    }
    
    
    {
      sb.append("Product Manufacturer Name (PM) = " + new String(fru.product.productManufacturerName) +"\n");
      sb.append("Product Name (PN)              = " + new String(fru.product.productName) +"\n");
      sb.append("Product PartModel Number (PPM) = " + new String(fru.product.productPartModelNumber) +"\n");
      sb.append("Product Version (PV)           = " + new String(fru.product.productVersion) +"\n");
      sb.append("Product Serial Number (PS)     = " + new String(fru.product.productSerialNumber) +"\n");
      sb.append("Product Asset Tag (PAT)        = " + new String(fru.product.assetTag) +"\n");
      // The custom hex below uses copyOfRange from 1, which drops the first custom field's
      // type/length byte as collected by parseFRUProductInfo. A one-byte array therefore prints as
      // empty hex.
      sb.append("Product FRU File ID            = " + new String(fru.product.fruFileID) +"\n");
      //Custom
      if(fru.product.customProductInfo !=null && fru.product.customProductInfo.length !=0) 
        sb.append("Product custom Info            = " + ByteUtility.bytesToHex(Arrays.copyOfRange(fru.product.customProductInfo, 1, fru.product.customProductInfo.length)) +"\n");
    }
    
    if(fru.isMultiRecordExist) {
      sb.append(fru.multiRecord.toString());
    }
    return sb.toString(); 
  }
  
  /**
   * Dump the board and product info text for a mid plane.
   *
   * @return
   */
  public String toReadableStringForMidPlane() {
    // Prints only board and product fields, without checking presence flags and without custom
    // data or FRU file IDs.
    StringBuffer sb = new StringBuffer();
    
    String language = "English";
    // language starts as English, and this check keeps it so. No language code value changes the
    // printed text.
    if(fru.board.languageCode == 0x00) {
      language = "English";
    }

    sb.append("Board Info: \n");
    sb.append("---------------------------\n");
    sb.append("Language                  = " + language +"\n");
    sb.append("Board mfg. Date/Time      = " + new String(getMfgDateTime(fru.board.mfgDateTime))+"\n");
    sb.append("Board Manufacturer Name   = " + new String(fru.board.boardManufacturer) +"\n");
    sb.append("Board Product Name        = " + new String(fru.board.boardProductName) +"\n");
    sb.append("Board Serial Number       = " + new String(fru.board.boardSerialNumber) +"\n");
    sb.append("Board Part Number         = " + new String(fru.board.boardPartNumber) +"\n");
    sb.append("\nProduct Info: \n");
    sb.append("---------------------------\n");
    sb.append("Product Manufacturer Name = " + new String(fru.product.productManufacturerName) +"\n");
    sb.append("Product Name              = " + new String(fru.product.productName) +"\n");
    sb.append("Product PartModel Number  = " + new String(fru.product.productPartModelNumber) +"\n");
    sb.append("Product Version           = " + new String(fru.product.productVersion) +"\n");
    sb.append("Product Serial Number     = " + new String(fru.product.productSerialNumber) +"\n");
    sb.append("Product Asset Tag         = " + new String(fru.product.assetTag) +"\n");

    return sb.toString(); 
  }
  
  
  /**
   * Translate mfgDateTime (minutes since 1996/01/01 00:00, little endian) to Date.
   *
   * @param mfgDateTime
   * @return
   */
  private static String getMfgDateTime(byte[] mfgDateTime) {
    // Adds the 24-bit little-endian minute count to the base moment in the default time zone that
    // Calendar.getInstance returns, then formats the result with seconds. The raw bytes are
    // appended in hex.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    Calendar cal = Calendar.getInstance();
    cal.set(1996, 0, 1, 0,0,0);
    
    // Masking with 0xff keeps each byte unsigned, so 0xFF adds 255 rather than -1. Example: bytes
    // {0x10, 0x01, 0x00} give 0x0110 = 272 minutes, printed as 04:32:00 on the base day.
    long timeValue = ((long) (mfgDateTime[2] & 0xff) << 16) +
                     ((long) (mfgDateTime[1] & 0xff) << 8) +
                     ((long) (mfgDateTime[0] & 0xff));
    
    // Converts minutes to milliseconds. Using long keeps the largest value, 16777215 * 60000, from
    // overflowing int.
    timeValue*=60000L;
    cal.setTimeInMillis(cal.getTimeInMillis()+timeValue);
    return sdf.format(cal.getTime()) + " (" + 
                ByteUtility.byteToHex(mfgDateTime[0]) + " " + 
                ByteUtility.byteToHex(mfgDateTime[1]) + " " + 
                ByteUtility.byteToHex(mfgDateTime[2]) + ")"; 
  }
  
  
  
  /**
   * @param args
   */
  public static void main(String[] args) {
    // Prints the decoding of the largest time value, all three bytes 0xFF, which is 16777215
    // minutes after the base.
    String s = null;
    byte[] b = new byte[3] ;
    b[0] = (byte)0xFF;
    b[1] = (byte)0xFF;
    b[2] = (byte)0xFF;
    s = getMfgDateTime(b);
    System.out.println("s ="+s);
  }
  
  
}
