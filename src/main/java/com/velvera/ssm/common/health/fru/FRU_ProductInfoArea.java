/*
 * Parses a product info area out of a raw byte array and writes it back out. fromRaw finds where
 * the area starts from byte 4 of the array, then fills the package-private fields in stream order:
 * header bytes, then seven type/length-prefixed fields, then custom fields up to the 0xC1 marker,
 * then pad bytes, then the checksum. toRaw writes those same fields back in the same order, padded
 * to a multiple of 8. The verify methods, toString and the getters only read that state. They need
 * the byte arrays to be non-null, as they are after fromRaw has parsed an area.
 */
package com.velvera.ssm.common.health.fru;

import java.nio.charset.Charset;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FRU_ProductInfoArea implements FRUInfoConstants {
    /**
     * Used only to log checksum mismatches at debug level.
     */
    final static Logger logger = LoggerFactory.getLogger(FRU_ProductInfoArea.class.getName());


    // Product Info Area Format Version (expected to be 1)
    byte productAreaFormatVersion;
    // Length of the Product Info Area (number of 8 byte multiples)
    byte productAreaLength;
    // Language Code (0x19 = English US, 0 is also accepted)
    byte languageCode;
    /***************************************************************************
     * Product Area Type/Length
     *          76      Type
     *          543210  Number of following bytes (length)
     **************************************************************************/
    // - Manufacturer Name
    byte manufacturerNameTypeLength;
    /**
     * Holds only the data bytes. The preceding type/length byte is kept separately so toRaw and
     * the checksum can reproduce it.
     */
    byte[] manufacturerName;

    // - Product Name
    byte productNameTypeLength;
    byte[] productName;

    // - Product Part/Model Number
    byte productPartModelNumberTypeLength;
    byte[] productPartModelNumber;

    // - Product Version
    byte productVersionTypeLength;
    byte[] productVersion;

    // - Product Serial Number
    byte productSerialNumberTypeLength;
    byte[] productSerialNumber;

    // - Asset Tag
    byte assetTagTypeLength;
    byte[] assetTag;

    // - FRU File ID
    byte fruFileIDTypeLength;
    byte[] fruFileID;

    // - Custom Fields
    Vector<Byte> customFieldsTypeLength = new Vector<Byte>();
    /**
     * Kept in step with customFieldsTypeLength: index i of each vector belongs to the same custom
     * field.
     */
    Vector<Byte[]> customFields = new Vector<Byte[]>();


    // End-of-fields marker, expected to be 0xC1
    byte c1;

    // Pad bytes
    Vector<Byte> pad = new Vector<Byte>();

    // Checksum; all bytes of the area including this one must sum to zero
    byte productInfoAreaChecksum;


    /**
     * Leaves every byte array null, so toRaw, toString, the getters and the checksum check throw
     * NullPointerException until the fields are assigned.
     */
    public FRU_ProductInfoArea()
    {
    }

    /**
     * Returns null instead of throwing when raw is null, or is shorter than the area's header or
     * its declared length.
     */
    public static FRU_ProductInfoArea fromRaw( byte [] raw ) throws FRU_ProductInfoAreaException {
        FRU_ProductInfoArea productInfoArea = null;
        // raw[4] gives the area's offset in 8-byte units; for example, raw[4] = 3 puts the area at
        // index 24.
        int base = (null == raw) ? 0 : 8 * raw[4]; // From the perspective of the current byte array, not the whole FRU information array. 

        // At least the version and length bytes at base must be present before they are read.
        if( null == raw || raw.length < (base + 2) )
        {
            // The information in the raw array is incomplete
        }else{
            productInfoArea = new FRU_ProductInfoArea();
            productInfoArea.productAreaFormatVersion = raw[base + 0];
            productInfoArea.productAreaLength = raw[ base + 1 ];
            // The length byte counts 8-byte blocks, so a length of 5 needs 40 bytes past base.
            if( raw.length < (base + (raw[base + 1]*8) ) )
            {
                // The information in the raw array is incomplete
            }else{
                int currentIdx;

                productInfoArea.languageCode = raw[base + 2];

                // Fields start after the version, length and language bytes.
                currentIdx = base + 3;
                // - Manufacturer Name
                productInfoArea.manufacturerNameTypeLength                  = raw[currentIdx];
                // Only the low six bits give the data size; for example, 0xC5 gives 5 bytes, and
                // the two type bits do not affect parsing.
                productInfoArea.manufacturerName                            = new byte[ getLength(raw[currentIdx]) ];
                System.arraycopy(   raw,                                    // Source array
                                    currentIdx+1,                           // The first byte after manufacturerNameTypeLength
                                    productInfoArea.manufacturerName,       // Destination array
                                    0,                                      // Index of destination array
                                    getLength(raw[currentIdx]) );
                
                // Skips the type/length byte plus its data; for example, from index 3 with a
                // length of 5, the next field starts at 9.
                currentIdx = currentIdx + getLength(raw[currentIdx]) + 1;
                // - Product Name
                productInfoArea.productNameTypeLength                       = raw[currentIdx];
                productInfoArea.productName                                 = new byte[ getLength(raw[currentIdx]) ];
                System.arraycopy(   raw,                                    // Source array
                                    currentIdx+1,                           // The first byte after productNameTypeLength
                                    productInfoArea.productName,            // Destination array
                                    0,                                      // Index of destination array
                                    getLength(raw[currentIdx]) );
                
                currentIdx = currentIdx + getLength(raw[currentIdx]) + 1;
                // - Product Part/Model Number
                productInfoArea.productPartModelNumberTypeLength            = raw[currentIdx];
                productInfoArea.productPartModelNumber                      = new byte[ getLength(raw[currentIdx]) ];
                System.arraycopy(   raw,                                    // Source array
                                    currentIdx+1,                           // The first byte after productPartModelNumberTypeLength
                                    productInfoArea.productPartModelNumber, // Destination array
                                    0,                                      // Index of destination array
                                    getLength(raw[currentIdx]) );
                
                currentIdx = currentIdx + getLength(raw[currentIdx]) + 1;
                // - Product Version
                productInfoArea.productVersionTypeLength 			        = raw[currentIdx];
                productInfoArea.productVersion                              = new byte[ getLength(raw[currentIdx]) ];
                System.arraycopy(   raw,                                    // Source array
                                    currentIdx+1,                           // The first byte after productVersionTypeLength
                                    productInfoArea.productVersion,         // Destination array
                                    0,                                      // Index of destination array
                                    getLength(raw[currentIdx]) );
                
                currentIdx = currentIdx + getLength(raw[currentIdx]) + 1;
                // - Product Serial Number
                productInfoArea.productSerialNumberTypeLength               = raw[currentIdx];
                productInfoArea.productSerialNumber                         = new byte[ getLength(raw[currentIdx]) ];
                System.arraycopy(   raw,                                    // Source array
                                    currentIdx+1,                           // The first byte after productSerialNumberTypeLength
                                    productInfoArea.productSerialNumber,    // Destination array
                                    0,                                      // Index of destination array
                                    getLength(raw[currentIdx]) );
                
                currentIdx = currentIdx + getLength(raw[currentIdx]) + 1;
                // - Asset Tag
                productInfoArea.assetTagTypeLength                          = raw[currentIdx];
                productInfoArea.assetTag                                    = new byte[ getLength(raw[currentIdx]) ];
                System.arraycopy(   raw,                                    // Source array
                                    currentIdx + 1,                         // The first byte after assetTagTypeLength
                                    productInfoArea.assetTag,               // Destination array
                                    0,                                      // Index of destination array
                                    getLength(raw[currentIdx]) );
                
                currentIdx = currentIdx + getLength(raw[currentIdx]) + 1;
                // - FRU file ID
                productInfoArea.fruFileIDTypeLength                         = raw[currentIdx];
                productInfoArea.fruFileID                                   = new byte[ getLength(raw[currentIdx]) ];
                System.arraycopy(   raw,                                    // Source array
                                    currentIdx+1,                           // The first byte after fruFileIDTypeLength
                                    productInfoArea.fruFileID,              // Destination array
                                    0,                                      // Index of destination array
                                    getLength(raw[currentIdx]) );

                currentIdx = currentIdx + getLength(raw[currentIdx]) + 1;
                // The checksum is the last byte of the area; for example, with base 8 and length 2
                // it sits at 8 + 16 - 1 = 23.
                int checksumIdx = base + ((productInfoArea.productAreaLength & 0xFF) * 8) - 1;
                // - Custom fields, up to the end-of-fields marker
                while( currentIdx < checksumIdx && (byte) 0xC1 != raw[currentIdx] )
                {
                    // Each custom field is copied byte by byte into a boxed array. Its type/length
                    // byte and its data go into the two vectors at the same index.
                    Byte[] customField = new Byte[ getLength(raw[currentIdx]) ];
                    for( int i = 0; i < customField.length; ++i )
                    {
                        customField[i] = raw[currentIdx + 1 + i];
                    }
                    productInfoArea.customFieldsTypeLength.add( raw[currentIdx] );
                    productInfoArea.customFields.add( customField );
                    currentIdx = currentIdx + customField.length + 1;
                }
                // - End-of-fields marker
                productInfoArea.c1 = raw[currentIdx];
                // Everything after the marker, up to but not including the checksum, is kept as
                // pad so that toRaw can write it back unchanged.
                ++currentIdx;
                // - Pad bytes
                while( currentIdx < checksumIdx )
                {
                    productInfoArea.pad.add( raw[currentIdx] );
                    ++currentIdx;
                }
                // - Checksum
                productInfoArea.productInfoAreaChecksum = raw[checksumIdx];
            }
        }

        // Null here means the input was incomplete; no exception is thrown for that case.
        return  productInfoArea;
    }

    /**
     * Builds the byte image from the current field values. The stored productAreaLength is written
     * as is and is not recomputed from the new size.
     */
    public byte[] toRaw()
    {
        // For example, if every text field is empty and there are no custom fields, size is 12 and
        // 4 pad bytes make 16.
        int size = 12 + // format version, length, language code, seven type/length bytes, C1 and checksum
                        manufacturerName.length +
                        productName.length + 
                        productPartModelNumber.length +
                        productVersion.length +
                        productSerialNumber.length +
                        assetTag.length +
                        fruFileID.length;
        
        // Calculate the size for customized block
        for( Byte[] customField : customFields )
        {
            // Each custom field adds its type/length byte plus its data.
            size = size + 1 + customField.length;
        }
        
        int padding = 0;
        // Rounds up to the next multiple of 8; for example, a size of 37 gets 3 pad bytes for 40
        // in total.
        if( 0 == size % 8 )
        {
            padding = 0;
        }else
        {
            padding = 8 - (size % 8);
        }

        byte[] raw = new byte[size+padding];          // raw.length should be 8x

        // Copy from productAreaFormatVersion to fruFileID
        raw[0]    = this.productAreaFormatVersion;
        raw[1]    = this.productAreaLength;
        raw[2]    = this.languageCode;
        int currentIdx = 3;

        raw[currentIdx] = this.manufacturerNameTypeLength;
        // The ++currentIdx inside the call moves past the type/length byte first, so the data
        // lands right after it; the next line then skips the data.
        System.arraycopy( this.manufacturerName,
                            0,
                            raw,
                            ++currentIdx,
                            this.manufacturerName.length );
        currentIdx = currentIdx+this.manufacturerName.length;

        raw[currentIdx] = this.productNameTypeLength;
        System.arraycopy( this.productName,
                            0,
                            raw,
                            ++currentIdx,
                            this.productName.length );
        currentIdx = currentIdx+this.productName.length;

        raw[currentIdx] = this.productPartModelNumberTypeLength;
        System.arraycopy( this.productPartModelNumber,
                            0,
                            raw,
                            ++currentIdx,
                            this.productPartModelNumber.length );
        currentIdx = currentIdx+this.productPartModelNumber.length;

        raw[currentIdx] = this.productVersionTypeLength;
        System.arraycopy( this.productVersion,
                            0,
                            raw,
                            ++currentIdx,
                            this.productVersion.length );
        currentIdx = currentIdx+this.productVersion.length;

        raw[currentIdx] = this.productSerialNumberTypeLength;
        System.arraycopy( this.productSerialNumber,
                            0,
                            raw,
                            ++currentIdx,
                            this.productSerialNumber.length );
        currentIdx = currentIdx+this.productSerialNumber.length;

        raw[currentIdx] = this.assetTagTypeLength;
        System.arraycopy( this.assetTag,
                            0,
                            raw,
                            ++currentIdx,
                            this.assetTag.length );
        currentIdx = currentIdx+this.assetTag.length;

        raw[currentIdx] = this.fruFileIDTypeLength;
        System.arraycopy( this.fruFileID,
                            0,
                            raw,
                            ++currentIdx,
                            this.fruFileID.length );
        currentIdx = currentIdx+this.fruFileID.length;

        for( int i = 0; i < customFieldsTypeLength.size(); ++i ) {
            raw[currentIdx] = customFieldsTypeLength.get(i);
            ++currentIdx;
            System.arraycopy( customFields.get(i),
                                0,
                                raw,
                                currentIdx,
                                customFields.get(i).length );
            currentIdx = currentIdx + customFields.get(i).length;
        }

        // The marker is followed by the pad bytes that fromRaw stored. If there are fewer stored
        // pad bytes than needed, the rest stay zero from array creation.
        raw[currentIdx] = this.c1;
        ++currentIdx;
        for( Byte padByte : pad )
        {
            raw[currentIdx] = padByte;
            ++currentIdx;
        }

        // The checksum always goes in the final byte, wherever the pad bytes ended.
        raw[raw.length - 1] = this.productInfoAreaChecksum;

        return raw;
    }


    /**
     * Gives a hex dump of toRaw's output, eight entries per line, each labelled with its index,
     * such as "[0]:0x1 ".
     */
    public String toRawString()
    {
        StringBuffer    sb      = new StringBuffer();
        byte[]          raw     = toRaw();
        for( int i = 0; i < raw.length; ++i )
        {
            if( 0 != i && 0 == i % 8 )
            {   //  begin a new line of every loop for 8 bytes
                sb.append("\n");
            }
            // Masking with 0xFF prints a byte of 0xC1 as "c1" rather than the sign-extended
            // "ffffffc1".
            sb.append("[" + i + "]:0x" + Integer.toHexString(((int) raw[i])&0xFF) + " ");
        }
        
        sb.append("\n");
        sb.append("\n");
        return sb.toString();
    }
    
    
    /**
     * Returns the signed decimal value of the version byte; for example, version 1 gives "1".
     */
    public String getFormatVersion() {
        return String.valueOf(productAreaFormatVersion);
    }
    
    /**
     * Decodes the text fields with the platform default charset. The custom fields, pad bytes and
     * marker are left out.
     */
    @Override
    public String toString()
    {
        Charset cs  = Charset.defaultCharset();
        StringBuffer sb = new StringBuffer();

        // Masking keeps the hex output to two digits for bytes of 0x80 and above.
        sb.append("Product Area Format Version = 0x").append( Integer.toHexString( (int) productAreaFormatVersion & 0xFF ) ).append("\n");
        sb.append("Product Area Length         = 0x").append( Integer.toHexString( (int) productAreaLength & 0xFF ) ).append("\n");
        sb.append("Language Code               = 0x").append( Integer.toHexString( (int) languageCode & 0xFF ) ).append("\n");
        sb.append("Manufacturer Name           = \"").append( new String(manufacturerName, cs) ).append("\"\n");
        sb.append("Product Name                = \"").append( new String(productName, cs) ).append("\"\n");
        sb.append("ProductPart/Model Number    = \"").append( new String(productPartModelNumber, cs) ).append("\"\n");
        sb.append("Product Version             = \"").append( new String(productVersion, cs) ).append("\"\n");
        sb.append("Product Serial Number       = \"").append( new String(productSerialNumber, cs) ).append("\"\n");
        sb.append("Asset Tag                   = \"").append( new String(assetTag, cs) ).append("\"\n");
        sb.append("FRU File ID                 = \"").append( new String(fruFileID, cs) ).append("\"\n");
        sb.append("Product Info Area Checksum  = 0x" + Integer.toHexString( (int)productInfoAreaChecksum & 0xFF) ).append("\n");
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Keeps the low six bits, so the result is in the range 0–63; for example, 0xCA gives 10.
     */
    private static int getLength( byte typeLength )
    {
        return (int)typeLength&0x3f;
    }

    /**
     * All bytes of the area, checksum included, must add up to zero modulo 256. For example, if
     * the other bytes sum to 0x37, a checksum of 0xC9 brings the total to 0x100, which is 0.
     */
    public boolean verifyProductInfoAreaChecksum()
    {
        boolean valid = false;
        // Each cast to byte wraps the sum modulo 256, so large totals do not matter.
        byte sum =  (byte)(productAreaFormatVersion + 
                            productAreaLength + 
                            languageCode + 
                            manufacturerNameTypeLength + 
                            productNameTypeLength + 
                            productPartModelNumberTypeLength +
                            productVersionTypeLength +
                            productSerialNumberTypeLength +
                            assetTagTypeLength +
                            fruFileIDTypeLength +
                            c1 );

        for( byte [] ba : new byte[][] { manufacturerName,
                                            productName, 
                                            productPartModelNumber, 
                                            productVersion, 
                                            productSerialNumber, 
                                            assetTag, 
                                            fruFileID } )
        {
            for( byte b : ba )
            {
                sum = (byte) (sum + b);
            }
        }

        // Addition modulo 256 does not depend on order, so the type/length bytes, pad and custom
        // data can be added in any grouping.
        for( Byte m : this.customFieldsTypeLength )
        {
            sum = (byte)(sum+m);
        }

        for( Byte d : this.pad )
        {
            sum = (byte)(sum+d);
        }

        for( Byte[] baa : this.customFields )
        {
            for( Byte b : baa )
            {
                sum = (byte) (sum+b);
            }
        }


        // The sum before the checksum is kept only for the debug message.
        byte sumWithoutChecksum = sum;
        sum = (byte) (sum+productInfoAreaChecksum);

        if( 0 == sum )
        {   // success
            valid = true;
        }else{
            // The check avoids building the message string when debug logging is off.
            if( logger.isDebugEnabled() )
            {
                logger.debug("Error: {}",
                                byteArr2Str( new String[]{"sumWithoutChecksum", "productInfoAreaChecksum", "sum"},
                                new byte[]{ sumWithoutChecksum,
                                            productInfoAreaChecksum,
                                            sum} ) );
            }
        }

        return valid;
    }

    /**
     * An empty pad list counts as valid. Any non-zero pad byte fails the check.
     */
    private boolean verifyPad()
    {
        boolean valid = true;
        for( Byte b : pad )
        {
            if( 0 != b )
            {
                valid = false;
            }
        }

        return  valid;
    }

    // c1 is expected to contain 0xC1
    private boolean verifyC1()
    {
        boolean valid = false;
        
        if( (byte) 0xC1 == c1 )
        {
            valid = true;
        }
        
        return  valid;
    }
    
    /**
     * Accepts only 0x19 or 0, as described at the languageCode field.
     */
    private boolean verifyLanguageCode()
    {
        boolean valid = false;
        
        if( 0x19 == languageCode || 0 == languageCode )
        {
            valid = true;
        }
        
        return valid;
    }
    
    private boolean verifyProductAreaFormatVersion()
    {
        boolean valid = false;
        
        if( 1 == productAreaFormatVersion )
        {
            valid = true;
        }
        
        return valid;
    }
    
    /**
     * The && chain short-circuits, so the checksum, and its debug log, are checked only when the
     * earlier checks pass.
     */
    private boolean isValid()
    {
        boolean valid = false;
        
        if(     verifyProductAreaFormatVersion() && 
                verifyLanguageCode() && 
                verifyC1() &&
                verifyPad() &&
                verifyProductInfoAreaChecksum() )
        {
            valid = true;
        }
        
        return valid;
    }
    
    /**
     * ToString for variable names and byte array
     * @param nameArr - variable names      ( length is equal to valueArr's length )
     * @param valueArr - byte array value   ( length is equal to nameArr's length )
     * @return the formatted string, or null if the arrays are null or differ in length
     */
    private String byteArr2Str( String[] nameArr, byte[] valueArr )
    {
        String retStr = null;
        
        if( null != nameArr && null != valueArr && nameArr.length == valueArr.length )
        {
            int             length  = nameArr.length;
            StringBuffer    tmp     = new StringBuffer();
            for( int idx = 0; idx < length; ++idx )
            {
                String  name    = nameArr[idx];
                byte    value   = valueArr[idx];
                
                if( 0 != idx )
                {
                    tmp.append(", ");
                }
                
                // Each pair is printed as unsigned decimal followed by hex, for example
                // "sum=200(0xc8)".
                tmp.append( name+"="+UByte2Int(value)+"(0x"+Integer.toHexString(UByte2Int(value))+")" );
            }
            retStr = tmp.toString();
        }
        
        return retStr;
    }
    

    /**
     * Maps signed bytes to the range 0–255; for example, -1 becomes 255.
     */
    private int UByte2Int( byte value )
    {
        return ( (int)value ) & 0xFF;
    }

	/**
	 * @return the manufacturerName
	 */
	public String getManufacturerName() {
		// new String(byte[]) decodes with the platform default charset, the same one toString
		// uses.
		return new String(manufacturerName);
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return new String(productName);
	}

	/**
	 * @return the productPartModelNumber
	 */
	public String getProductPartModelNumber() {
		return new String(productPartModelNumber);
	}

	/**
	 * @return the productVersion
	 */
	public String getProductVersion() {
		return new String(productVersion);
	}

	/**
	 * @return the productSerialNumber
	 */
	public String getProductSerialNumber() {
		return new String(productSerialNumber);
	}

	/**
	 * @return the assetTag
	 */
	public String getAssetTag() {
		return new String(assetTag);
	}

	/**
	 * @return the fruFileID
	 */
	public String getFRUFileID() {
		return new String(fruFileID);
	}
}
