/*
 * Assembles a FRU image from a common header and five optional areas, each held as a public part
 * object with a matching public flag that says whether it is written. Both serializers ask every
 * part for its bytes and size the output as 8 header bytes plus the enabled areas, rounded up to a
 * multiple of 8. They then write each enabled area's offset, in 8-byte units, into the common
 * header, serialize the header, and copy the areas after it in a fixed order. The two differ only
 * in the offset recorded for the product area, and calling either rewrites common's offset fields
 * as a side effect.
 */
package com.velvera.ipmi;

public class FRU{

  public FRU_Common common;
  public FRU_Internal internal;
  public FRU_Chassis chassis;
  public FRU_Board board;
  public FRU_Product product;
  public FRU_MultiRecord multiRecord;
  
  public boolean isInternalExist;
  public boolean isChassisExist;
  public boolean isBoardExist;
  public boolean isProductExist;
  public boolean isMultiRecordExist;
  
  /**
   * Creates every part up front so the serializers can call each part's toRaw without null checks;
   * all exist flags start false, so an untouched FRU serializes to an 8-byte array holding only
   * the header.
   */
  public FRU(){
    common = new FRU_Common();
    internal = new FRU_Internal();
    chassis = new FRU_Chassis();
    board = new FRU_Board();
    product = new FRU_Product();
    multiRecord = new FRU_MultiRecord();
  }
  
  /**
   * Get raw data of FRU
   * @return raw data
   */
  public byte[] toRaw(){
    byte[] iRaw = internal.toRaw();
    byte[] cRaw = chassis.toRaw();
    byte[] bRaw = board.toRaw();
    byte[] pRaw = product.toRaw();
    byte[] mRaw = multiRecord.toRaw();
    
    // Starts at 8 for the header; each area adds its length only when its flag is set, since a
    // false flag multiplies the length by 0.
    int length = 8;
    
    length +=iRaw.length*(isInternalExist?1:0);
    length +=cRaw.length*(isChassisExist?1:0);
    length +=bRaw.length*(isBoardExist?1:0);
    length +=pRaw.length*(isProductExist?1:0);    
    length +=mRaw.length*(isMultiRecordExist?1:0);     

    // Rounds up to the next multiple of 8: 8 + 37 = 45 leaves 45 % 8 = 5, so 3 bytes are added for
    // a length of 48, and those trailing bytes stay zero after copying.
    if(length%8 !=0)
      length += 8-(length%8);
 
    byte[] raw = new byte[length];
    
    // Offsets count 8-byte units and start at 1 because unit 0 is the header. Each enabled area
    // takes the current index, then index advances by the area length divided by 8, so a 16-byte
    // internal area at 1 puts the next area at 3. Disabled areas get offset 0.
    byte index = (byte)0;
    index ++;
    
    if(isInternalExist){
      common.internalUseArea = index;
      index += (byte)(iRaw.length / 8);
      }
    else{
      common.internalUseArea = (byte)0;
    }

    if(isChassisExist){
      common.chassisInfoArea = index;
      index += (byte)(cRaw.length / 8);
      }
    else{
      common.chassisInfoArea = (byte)0;
    } 
    
    if(isBoardExist){
      common.boardInfoArea = index;
      index +=(byte)(bRaw.length / 8);
    } 
    else{
      common.boardInfoArea = (byte)0;
    }

    if(isProductExist){
      common.productInfoArea = index;
      index +=(byte)(pRaw.length / 8); 
    }
    else{
      common.productInfoArea = (byte)0x00;
    }    
    
    // Takes the index left after all earlier enabled areas; index is not advanced here because
    // nothing is placed after this area.
    if(isMultiRecordExist){
      common.multiRecordArea = index;
    }
    else{
      common.multiRecordArea = (byte)0x00;
    }    
    
    int position = 0;
    
   // Common header
    byte[] commonRaw = common.toRaw();
    // The header is serialized only after every offset above is set, so its bytes carry this
    // call's offsets; doing this earlier would write the offsets from a previous call.
    System.arraycopy(commonRaw , 0, raw , position , commonRaw.length);
    position += commonRaw.length;
    
    // Internal use area
  	  if(isInternalExist){
        // Areas are copied in the order their offsets were assigned, and a skipped area adds no
        // bytes, so each later area lands where its recorded offset points.
        System.arraycopy(iRaw , 0, raw , position , iRaw.length);
        position += iRaw.length;  
  	  } 
    // Chassis Info area
  	  if(isChassisExist){
        System.arraycopy(cRaw , 0, raw , position , cRaw.length);
        position += cRaw.length; 
  	  }
  	// Board Info area
  	  if(isBoardExist){
        System.arraycopy(bRaw , 0, raw , position , bRaw.length);
        position += bRaw.length;  
  	  }
  	// Product Info area
  	  if(isProductExist){
        System.arraycopy(pRaw , 0, raw , position , pRaw.length);
        position += pRaw.length;
  	  }
  	// Multi-Record area
  	  if(isMultiRecordExist){
        System.arraycopy(mRaw , 0, raw , position , mRaw.length);
        position += mRaw.length;
  	  } 
  	  
    return raw;
  }

  /**
   * Get raw data of FRU, with the product info area offset placed after the product area length
   * @return raw data
   */
  public byte[] toFRU1Raw(){
    // Computes the same sizes, padding and copy order as toRaw; only the recorded product area
    // offset differs.
    byte[] iRaw = internal.toRaw();
    byte[] cRaw = chassis.toRaw();
    byte[] bRaw = board.toRaw();
    byte[] pRaw = product.toRaw();
    byte[] mRaw = multiRecord.toRaw();
    
    int length = 8;
    
    length +=iRaw.length*(isInternalExist?1:0);
    length +=cRaw.length*(isChassisExist?1:0);
    length +=bRaw.length*(isBoardExist?1:0);
    length +=pRaw.length*(isProductExist?1:0);    
    length +=mRaw.length*(isMultiRecordExist?1:0);     

    if(length%8 !=0)
      length += 8-(length%8);
 
    byte[] raw = new byte[length];
    
    byte index = (byte)0;
    index ++;
    
    if(isInternalExist){
      common.internalUseArea = index;
      index += (byte)(iRaw.length / 8);
      }
    else{
      common.internalUseArea = (byte)0;
    }

    if(isChassisExist){
      common.chassisInfoArea = index;
      index += (byte)(cRaw.length / 8);
      }
    else{
      common.chassisInfoArea = (byte)0;
    } 
    
    if(isBoardExist){
      common.boardInfoArea = index;
      index +=(byte)(bRaw.length / 8);
    } 
    else{
      common.boardInfoArea = (byte)0;
    }

    // Unlike toRaw, the product length is added before the offset is recorded, so productInfoArea
    // holds the index just past the product area and multiRecordArea receives the same value; a
    // 32-byte product area starting at unit 3 records 7 for both.
    if(isProductExist){
      index +=(byte)(pRaw.length / 8);       
      common.productInfoArea = index;
    }
    else{
      common.productInfoArea = (byte)0x00;
    }      
    
    if(isMultiRecordExist){
      common.multiRecordArea = index;
    }
    else{
      common.multiRecordArea = (byte)0x00;
    }    
    
    int position = 0;
    
   // Common header
    byte[] commonRaw = common.toRaw();
    System.arraycopy(commonRaw , 0, raw , position , commonRaw.length);
    position += commonRaw.length;
    
    // Internal use area
  	  if(isInternalExist){
        System.arraycopy(iRaw , 0, raw , position , iRaw.length);
        position += iRaw.length;  
  	  } 
    // Chassis Info area
  	  if(isChassisExist){
        System.arraycopy(cRaw , 0, raw , position , cRaw.length);
        position += cRaw.length; 
  	  }
  	// Board Info area
  	  if(isBoardExist){
        System.arraycopy(bRaw , 0, raw , position , bRaw.length);
        position += bRaw.length;  
  	  }
  	// Product Info area
  	  if(isProductExist){
        System.arraycopy(pRaw , 0, raw , position , pRaw.length);
        position += pRaw.length;
  	  }
  	// Multi-Record area
  	  if(isMultiRecordExist){
        System.arraycopy(mRaw , 0, raw , position , mRaw.length);
        position += mRaw.length;
  	  } 
  	  
    return raw;
  }
}
