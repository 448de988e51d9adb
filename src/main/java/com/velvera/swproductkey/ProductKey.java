package com.velvera.swproductkey;

import com.velvera.ipmi.ByteUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The ProductKey class is a data structure of product key
 *
 */
public class ProductKey implements Serializable{   

  /**
    * Serialization ID
    */
	private static final long serialVersionUID = 6537598594253220547L;
  /**
    * Returns the number of unencrypted blocks on the Product Key
    * @return number of unencrypted block
    */
	public static int getNumOfUnencryptBlock(){
		return unencryptedBlock;
	}
	/**
	 * The unencrypted block (16 bytes) on the first line of the Product Key
	 */
	private static final int unencryptedBlock = 1;
	/**
	 * byte array length of a product key<br>
	 */
	private static final int maxProductKeyByteArray = 255;
	
	/**
	 * Builds a string from the SW ID, SW version, expiration time and key property
	 * @return a string
	 */
	public String getRawSecretData() {	
		// The fields are joined with no separators: SWID as two hex digits, the version, then the
		// expiration in milliseconds. For example, SWID 0x05, version "1.0" and 1000 ms give
		// "051.01000".
		String retStr = String.format("%02X", SWID.getID()) + SWVersion + expirationDate.getTime();
		if (keyProperty != null){
			for (byte b:keyProperty){
				// Each byte becomes two uppercase hex digits, and negative bytes print as their
				// unsigned value, e.g. -1 gives "FF".
				retStr =  retStr.concat(String.format("%02X",b));			
			}
			return retStr;
		} else {
			return retStr;			
		}
	}
	/**
	 * Create a simple product key object for testing case
	 * @return a ProductKey Object
	 */
	public static ProductKey createSimpleSSMProductKey(){
		// The creation date is now, truncated to seconds. All other fields keep their defaults.
		ProductKey aKey = new ProductKey();
		aKey.setSWID(SWIDEnum.SWID_SSMServer);
		aKey.setKeyCreationDate(new Date());
		return aKey;
	}
	/**
	 * Create a simple product key object for testing case
	 * @return a ProductKey object
	 */
	public static ProductKey createSimpleSD5ProductKey(){
		ProductKey aKey = new ProductKey();
		aKey.setSWID(SWIDEnum.SWID_SD5);
		aKey.setKeyCreationDate(new Date());
		return aKey;
	}
	/**
	 * Create a simple product key object for testing case
	 * @return a ProductKey object
	 */
	public static ProductKey createSimpleSUMProductKey(){
		ProductKey aKey = new ProductKey();
		aKey.setSWID(SWIDEnum.SWID_SUM);
		aKey.setKeyCreationDate(new Date());
		return aKey;
	}
	/**
	 * Create a simple product key object for testing case
	 * @return a ProductKey object
	 */
	public static ProductKey createSimpleSPMProductKey(){
		ProductKey aKey = new ProductKey();
		aKey.setSWID(SWIDEnum.SWID_SPM);
		aKey.setKeyCreationDate(new Date());
		return aKey;
	}
	/**
	 * Create a simple product key object for testing case
	 * @return a ProductKey object
	 */
	public static ProductKey createSimpleSCMProductKey(){
		ProductKey aKey = new ProductKey();
		aKey.setSWID(SWIDEnum.SWID_SCM);
		aKey.setKeyCreationDate(new Date());
		return aKey;
	}
	/**
	 * Create a simple product key object for testing case
	 * @return a ProductKey object
	 */
	public static ProductKey createSimpleALLProductKey(){
		ProductKey aKey = new ProductKey();
		aKey.setSWID(SWIDEnum.SWID_ALL);
		aKey.setKeyCreationDate(new Date());
		return aKey;
	}
	/**
	 * Create a simple product key object for testing case
	 * @return a ProductKey object
	 */
	public static ProductKey createSimpleSITEProductKey(){
		ProductKey aKey = new ProductKey();
		aKey.setSWID(SWIDEnum.SWID_SITE);
		aKey.setKeyCreationDate(new Date());
		return aKey;
	}
	/**
	 * ProductKey format version, only 0x00 is accepted
	 */
	byte formatVersion = 0;
	
	/**
	 * Software ID and name of the software the key belongs to
	 */
	SWIDInterface SWID = SWIDEnum.SWID_Reserved;

	/**
	 * Version of the Software<br>
	 * Stored as a 0x00 terminated string
	 */
	String SWVersion = "";

	/**
	 * The invoice number for the key<br> 
	 * Stored as a 0x00 terminated string
	 */
	String invoiceNum = "";
	
	/**
	 * Date key was created 
	 * Format: 04 byte time, seconds since the epoch
	 */
	Date keyCreationDate = fourByteToDate(new byte[4]);

	/**
	 * Date key will expire 
	 * Format: 04 byte time, seconds since the epoch
	 */
	Date expirationDate = fourByteToDate(new byte[4]);
	/**
	 * keyProperty is a number of bytes describing how the software can be used
	 * and the limits on it; stored with a 1 byte length prefix
	 */
	byte[] keyProperty = null; 
	/**
	 * secretData is a encrypted data, stored with a 1 byte length prefix
	 */
	byte[] secretData = null;
	/**
	 * checksum for the byte array of product key
	 */
	byte checksum = 0;
	
	/**
	 * Get Product Key Format Version
	 * @return 1 byte value
	 */
	public byte getFormatVersion() {
		return formatVersion;
	}
	/**
	 * Get SW ID of the product key
	 * @return SWID
	 */
	public byte getSWID() {
		return SWID.getID();
	}
	/**
	 * Set SW ID
	 * @param aSWID SWIDEnum, need to be assigned by a customer
	 */
	public void setSWID(SWIDInterface aSWID) {
		SWID = aSWID;
	}
	/**
	 * Get Software Name
	 * @return SW Name
	 */
	public String getSWName() {
		return SWID.getDisplayName();
	}
	/**
	 * Get Software Version
	 * @return SW Version
	 */
	public String getSWVersion() {
		return SWVersion;
	}
	/**
	 * Set Software Version
	 * @param aSWVersion SWVersion, need to be assigned by a customer
	 */
	public void setSWVersion(String aSWVersion) {
		SWVersion = aSWVersion;
	}
	/**
	 * Get Invoice Number
	 * @return Invoice Number
	 */
	public String getInvoiceNum() {
		return invoiceNum;
	}
	/**
	 * Set Invoice Number
	 * @param aInvoiceNum invoice number, need to be assigned by a customer
	 */
	public void setInvoiceNum(String aInvoiceNum) {
		invoiceNum = aInvoiceNum;
	}
	/**
	 * Get Key Creation Date
	 * @return the creation date of this product key
	 */
	public Date getKeyCreationDate() {
		return keyCreationDate;
	}
	/**
	 * Set Key Creation Date<br>
	 * @param aKeyCreationDate The creation date of this product key
	 */
	public void setKeyCreationDate(Date aKeyCreationDate) {
		// A null argument throws NullPointerException. Truncating keeps the value equal to what
		// the 4-byte seconds field can store, e.g. 1500 ms becomes 1000 ms.
		keyCreationDate =  new Date((aKeyCreationDate.getTime()/1000)*1000); //truncated to whole seconds
	}
	/**
	 * Get Expiration Date of this product key
	 * @return The expiration date
	 */
	public Date getExpirationDate() {
		return expirationDate;
	}
	/**
	 * Set Expiration Date of this product key
	 * @param aExpirationDate The expiration date of this product key

	 */
	public void setExpirationDate(Date aExpirationDate) {
		expirationDate = new Date((aExpirationDate.getTime()/1000)*1000); //truncated to whole seconds
	}
	/**
	 * Get key property of product key
	 * @return the key property
	 */
	public byte[] getKeyProperty() {
		return keyProperty;
	}
	/**
	 * Set key property for product key
	 * @param aKeyProperty The byte array of key property, need to be assigned by a customer
	 */
	public void setKeyProperty(byte[] aKeyProperty) {
		keyProperty = aKeyProperty;
	}
	/**
	 * Get data of secret data
	 * @return the data of secret data
	 */
	public byte[] getSecretData() {
		return secretData;
	}
	/**
	 * Set the secret data
	 * @param aSecretData The byte array of secret data, need to be assigned by a customer
	 */
	public void setSecretData(byte[] aSecretData) {
		secretData = aSecretData;
	}
	/**
	 * Get the checksum of this product key<br>
	 * The unit is byte
	 * @return the checksum of this product key
	 */
	public byte getChecksum() {
		return checksum;
	}
	/**
	 * Calculate the checksum of this product key<br>
	 * Checksum is the byte sum of all byte values until but excluding the checksum.
	 */	
	public void calculateCheckSum(){
		// This must write exactly the same layout as getByteArray, because parseByteArray compares
		// the stored checksum against this result. The checksum is the low 8 bits of the byte sum,
		// e.g. a sum of 0x1F3 gives 0xF3.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream dos;
		try {
			dos = new DataOutputStream(bo);
			dos.writeByte(formatVersion);//1 byte
			dos.writeByte(SWID.getID());//1 byte
			// The version, the SWID and these 14 zeros fill the 16-byte unencrypted block.
			for (int i=0;i<14;i++){
				dos.writeByte(0);//14 byte
			}
			// The version and SWID are repeated after the block, and the parser requires both
			// copies to match.
			dos.writeByte(formatVersion);//1 byte
			dos.writeByte(SWID.getID());//1 byte
			// writeBytes keeps only the low byte of each char. An embedded 0x00 ends the field
			// early when parsed.
			dos.writeBytes(SWID.getDisplayName());
			dos.writeByte(0);//1byte
			dos.writeBytes(SWVersion);
			dos.writeByte(0);//1byte
			dos.writeBytes(invoiceNum);
			dos.writeByte(0);//1byte
			byte[] tempAry = new byte[4];
			ByteUtility.longTo4Bytes(tempAry,0, keyCreationDate.getTime()/1000);
			dos.write(tempAry);//4byte
			ByteUtility.longTo4Bytes(tempAry,0, expirationDate.getTime()/1000);
			dos.write(tempAry);//4byte
			if (keyProperty==null||keyProperty.length==0){
				dos.writeByte(0);//1byte
			}else{
				// The length is a single byte, and the parser reads it as signed, so lengths above
				// 127 do not read back.
				dos.writeByte((byte)keyProperty.length);
				dos.write(keyProperty);
			}
			// Null and empty both encode as length 0, and parsing length 0 leaves the field null.
			if (secretData==null||secretData.length==0){
				dos.writeByte(0);//1byte
			}else{
				dos.writeByte((byte)secretData.length);
				dos.write(secretData);
			}
			byte[] ba = bo.toByteArray();
			checksum = 0;
			
			for (int i=0;i<ba.length;i++){
				checksum = (byte) (checksum + ba[i]);
			}	

			dos.writeByte(checksum);//1byte
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
/**
 * Convert a byte array to Date
 * @param date 4 bytes of seconds since the epoch, LSB first
 * @return Date
 */
public static Date fourByteToDate(byte[]date){
	// Both branches return timeStamp*1000 ms. The formatter does not affect the returned Date.
	long timeStamp = ByteUtility.fourBytesToLongByLSBFirst(date);
	SimpleDateFormat f =null;
	Date d = null;
	if (timeStamp<536870912){
		f = new SimpleDateFormat("HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		long k=timeStamp*1000;
		Date da=new Date(k);
		d = da;
	}else{
		f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		long k=timeStamp*1000;
		Date da=new Date(k);
		d = da;
		
	}
	return d;
}

	/**
	 * Generate Product Key in format of byte array<br>
	 * @return The byte array of product key, padded with 0x00 to 255 bytes.
	 * @throws InvalidProductKeyFormatException will be thrown if the product is over 255 bytes
	 */
public byte[] getByteArray() throws InvalidProductKeyFormatException{
		// Layout: 16-byte unencrypted block, version, SWID, name\0, version\0, invoice\0, 4-byte
		// creation seconds, 4-byte expiration seconds, length+keyProperty, length+secretData,
		// checksum, then zeros up to 255 bytes. This also updates the checksum field.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream dos;
		try {
			dos = new DataOutputStream(bo);
			dos.writeByte(formatVersion);//1 byte
			dos.writeByte(SWID.getID());//1 byte
			for (int i=0;i<14;i++){
				dos.writeByte(0);//14 byte
			}
			dos.writeByte(formatVersion);//1 byte
			dos.writeByte(SWID.getID());//1 byte
			dos.writeBytes(SWID.getDisplayName());
			dos.writeByte(0);//1byte
			dos.writeBytes(SWVersion);
			dos.writeByte(0);//1byte
			dos.writeBytes(invoiceNum);
			dos.writeByte(0);//1byte

			byte[] tempAry = new byte[4];
			ByteUtility.longTo4Bytes(tempAry,0, keyCreationDate.getTime()/1000);
			dos.write(tempAry);//4byte
			ByteUtility.longTo4Bytes(tempAry,0, expirationDate.getTime()/1000);
			dos.write(tempAry);//4byte
			if (keyProperty==null||keyProperty.length==0){
				dos.writeByte(0);//1byte
			}else{
				dos.writeByte((byte)keyProperty.length);
				dos.write(keyProperty);
			}
			if (secretData==null||secretData.length==0){
				dos.writeByte(0);//1byte
			}else{
				dos.writeByte((byte)secretData.length);
				dos.write(secretData);
			}
			
			byte[] ba = bo.toByteArray();
			checksum = 0;
			
			for (int i=0;i<ba.length;i++){
				checksum = (byte) (checksum + ba[i]);
			}	

			dos.writeByte(checksum);//1byte
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// put() throws BufferOverflowException when the encoding exceeds 255 bytes. Otherwise the
		// rest is padded, e.g. 100 encoded bytes get 155 zero bytes.
		ByteBuffer bf = ByteBuffer.allocate(maxProductKeyByteArray);
		try{
			bf.put(bo.toByteArray());
			for (int i=0;i<(maxProductKeyByteArray-bo.size());i++){
				bf.put((byte)0);
			}
		} catch (BufferOverflowException e){
			throw new InvalidProductKeyFormatException("Max length of product key byte array is "+maxProductKeyByteArray+"!");
		}
		
		return bf.array();
	}
/**
 * Check the data in a byte array are the same as ProductKey format requested. 
 * Generate a ProductKey object if the byte array is a valid product key. 
 * @param ba The byte array of product key
 * @return ProductKey Object
 * @throws InvalidProductKeyFormatException will be thrown if ProductKey format is invalid.
 */
public static ProductKey parseByteArray(byte[] ba) throws InvalidProductKeyFormatException {
	// Accepts 1 to 255 bytes. Everything after the checksum must be 0x00.
	if (ba==null||ba.length==0){
		throw new InvalidProductKeyFormatException("Product key byte array is null or empty!");
	}else if (ba.length>=maxProductKeyByteArray+1){
		throw new InvalidProductKeyFormatException("Max length of product key byte array is "+maxProductKeyByteArray+"!");
	}

	ProductKey pk = new ProductKey();

	ByteArrayInputStream bi = new ByteArrayInputStream(ba);
	DataInputStream dis = new DataInputStream(bi);
	// The input is at most 255 bytes, so no string read into this scratch buffer can overflow it.
	ByteBuffer bf = ByteBuffer.allocate(maxProductKeyByteArray);

	int b1;
	try {
		
		pk.formatVersion = dis.readByte();
		if (pk.formatVersion!=0){
			throw new InvalidProductKeyFormatException("Format version cannot be:" + String.format("0x%02X", pk.formatVersion));
		}
		byte aSWID = dis.readByte();		

		// The rest of the unencrypted block must be all zeros.
		for (int i=0;i<14;i++){			
			b1 = dis.readByte();
			if (b1!=0){
				throw new InvalidProductKeyFormatException("Invalid data in unencrypted block!");
			}
		}
			
		byte formatVersionFromData = dis.readByte();
		if (pk.formatVersion!=formatVersionFromData){			
			StringBuffer sberr=new StringBuffer() ;		 
			sberr.append("Format version do not match! "+String.format("0x%02X", pk.formatVersion)+" != "+ String.format("0x%02X", formatVersionFromData));
			// The error text ends with a hex dump of the whole input, read from a fresh stream.
			ByteArrayInputStream bierr = new ByteArrayInputStream(ba);
			DataInputStream diserr = new DataInputStream(bierr);
			sberr.append("\n");
			while (true){
				try {
					sberr.append(String.format("0x%02X ", diserr.readByte()));
				} catch (EOFException e){				
					break;
				}
			}
			throw new InvalidProductKeyFormatException(sberr.toString());
		}			
		byte swidFromData = dis.readByte();			
		if (aSWID!=swidFromData){				
			throw new InvalidProductKeyFormatException("SW ID do not match! "+String.format("0x%02X", aSWID) + " != " + String.format("0x%02X", swidFromData));
		}		

		int nameChar;
		String aSWName="";
			do {
				// read() returns -1 at the end of the data instead of throwing. position()-1 below
				// drops the last byte stored, which is the 0x00 terminator when one is present.
				nameChar = dis.read();
				if (nameChar==-1){break;}
				bf.put((byte)nameChar); //SWName
			} while (nameChar!=0);
			if (bf.position()>0){
				aSWName = new String(bf.array(),0,bf.position()-1);
			}

		// The first enum entry whose is(id, name) accepts the pair wins.
		for (SWIDEnum idEnum:SWIDEnum.values()){
			if (idEnum.is(aSWID, aSWName)){
				pk.setSWID(idEnum);
				break;
			}
		}
		// A nonzero ID that leaves getSWID() at 0 is kept as a SWIDImpl with the name as read.
		if (aSWID!=0 && pk.getSWID()==0){
			SWIDInterface swid = new SWIDImpl(aSWID,aSWName); 
			pk.setSWID(swid);
		}
		
		// clear() resets the position for the next string without zeroing its contents.
		bf.clear();		
		
		int versionChar;
		do{
			versionChar = dis.read();
			if (versionChar==-1){break;}
			bf.put((byte)versionChar);
		}while (versionChar!=0);
		if (bf.position()>0){
			pk.SWVersion = new String(bf.array(),0,bf.position()-1);//SWVersion
		}
		
		bf.clear();
		
		int invoiceChar;
		do{
			invoiceChar = dis.read();
			if (invoiceChar==-1){break;}
			bf.put((byte)invoiceChar);
		}while (invoiceChar!=0);
		if (bf.position()>0){
			pk.invoiceNum = new String(bf.array(),0,bf.position()-1);//invoiceNum
		}
		
		
		int arrayLen;
		byte[] tempAry = new byte[4];
			
		dis.read(tempAry,0,4);//keyCreationDate
		pk.keyCreationDate = fourByteToDate(tempAry);
					
		dis.read(tempAry,0,4);//expirationDate
		pk.expirationDate = fourByteToDate(tempAry);
		
		bf.clear();
		// readByte is signed, so a prefix of 0x80 to 0xFF yields a negative length. The field then
		// stays null and its bytes are left unread.
		arrayLen = dis.readByte();
		if (arrayLen>0){
			pk.keyProperty = new byte[arrayLen];
			for (int i=0;i<arrayLen;i++){			
				// read() does not throw at the end of the data. A short array is caught when
				// readByte reads the checksum.
				pk.keyProperty[i] = (byte)dis.read();//keyProperty
			}
		}
		
		bf.clear();
		arrayLen = dis.readByte();
		if (arrayLen>0){
			pk.secretData = new byte[arrayLen];
			for (int i=0;i<arrayLen;i++){
				pk.secretData[i] = (byte)dis.read();//secretData
			}
		}

		byte origCheckSum = dis.readByte();
		// The checksum is recomputed by re-encoding the parsed fields, so any field that does not
		// re-encode to its original bytes fails here.
		pk.calculateCheckSum();

		if (origCheckSum!=pk.checksum){
			throw new InvalidProductKeyFormatException("Checksum error! It should be " + String.format("0x%02X", pk.checksum) + ", instead of "+ String.format("0x%02X.",origCheckSum));
		}

		//verify if 0 padding afterword
		try{
			while ((b1=dis.readByte())==0);
			throw new InvalidProductKeyFormatException("Padding data is not 0x00!");
		}catch (EOFException e){				
			// end of data reached, padding is valid
		}

	} catch (IOException e) {
		// Running out of data anywhere before the padding check is reported as a short array.
		if (e instanceof EOFException){
			throw new InvalidProductKeyFormatException("Length of product key byte array is "+ba.length+" and EOF is reached!");
		}else{
			e.printStackTrace();
		}
	}
	return pk;
}

	/**
	 * Compare two Products<br>
	 * Warning: expire date will lost its milliseconds
	 * @param other ProductKey object
	 * @return true: they have the same data field, otherwise false 
	 */
	@Override
	public boolean equals(Object other){
		if (other==null)return false;
		if (other==this)return true;
	    if (!( other instanceof ProductKey))return false;
	    ProductKey myPK = (ProductKey)other;
	    // The SWID is compared by ID and display name, so a SWIDImpl equals an enum entry with the
	    // same pair. Dates are compared in whole seconds, and arrays are compared by content.
	    return new EqualsBuilder().
	    			 append(formatVersion, myPK.formatVersion).
	    			 append(SWID.getID(), myPK.SWID.getID()).
	    			 append(SWID.getDisplayName(), myPK.SWID.getDisplayName()).
	    			 append(SWVersion, myPK.SWVersion).
	    			 append(invoiceNum, myPK.invoiceNum).
	    			 append(keyCreationDate.getTime()/1000, myPK.keyCreationDate.getTime()/1000).  //Warning: expire date will lost its milliseconds
	    			 append(expirationDate.getTime()/1000, myPK.expirationDate.getTime()/1000). //Warning: expire date will lost its milliseconds
	    			 append(keyProperty, myPK.keyProperty).
	    			 append(secretData, myPK.secretData).
	    			 append(checksum, myPK.checksum).
	    			 isEquals();
	}
	/**
	 * Get the hashCode of this object
	 * @return the hashCode of this object
	 */
	@Override
	public int hashCode(){
		// This hashes the full Date values including milliseconds. Keep dates at whole seconds, as
		// the setters and parser do, so that equal keys hash alike.
		return new HashCodeBuilder(17, 31). 
		append(formatVersion).
		append(SWID.getID()).
		append(SWID.getDisplayName()).
		append(SWVersion).
		append(invoiceNum).
		append(keyCreationDate).
		append(expirationDate).
		append(keyProperty).
		append(secretData).
		append(checksum).
	    toHashCode();
	}
	/**
	 * Convert Product Key Object to string
	 * @return output string for displaying
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("formatVersion="+formatVersion);
		sb.append("\n");
		sb.append("SWID="+SWID.getID());
		sb.append("\n");
		sb.append("SWName="+SWID.getDisplayName());
		sb.append("\n");
		sb.append("SWVersion="+SWVersion);
		sb.append("\n");
		sb.append("invoiceNum="+invoiceNum);
		sb.append("\n");
		// Date.toString prints in the default time zone, not GMT.
		sb.append("keyCreationDate="+keyCreationDate);
		sb.append("\n");
		sb.append("expirationDate="+expirationDate);
		sb.append("\n");		
		sb.append("keyProperty={");
		if (keyProperty!=null){
			for (int i=0;i<keyProperty.length;i++){
				sb.append(String.format("%02X",keyProperty[i]));
				if (i<keyProperty.length-1)
					sb.append(",");
			}
		}
		sb.append("}\n");
		
		sb.append("secretData={");
		if (secretData!=null){
			for (int i=0;i<secretData.length;i++){
				sb.append(String.format("%02X",secretData[i]));
				if (i<secretData.length-1)
					sb.append(",");
			}
		}
		sb.append("}\n");
		
		sb.append("checksum="+String.format("%02X",checksum));
		sb.append("\n");
		return  sb.toString();
	}
}
