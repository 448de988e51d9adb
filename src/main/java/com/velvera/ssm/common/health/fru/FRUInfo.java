/*
 * Builds an object from a raw FRU byte image, holding its common header, internal use area,
 * product info area and multirecord area, and copies the product info fields into Strings. fromRaw
 * is the only factory, because the constructor is private. It parses the header first and reads
 * the other areas only when the header parses. A static test instance, when set, replaces parsing
 * for every caller until it is cleared. toString and toRawString cover only the header and the
 * product area.
 */
package com.velvera.ssm.common.health.fru;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FRUInfo {
	
	final static Logger logger = LoggerFactory.getLogger(FRUInfo.class);
	
	// COMMON HEADER
	private FRU_CommonHeader mCommonHeader;

	// INTERNAL USE AREA
	private FRU_InternalUseArea internalUseArea;

	// PRODUCT INFO AREA
	private FRU_ProductInfoArea mProductInfoArea;
	/**
	 * fromRaw fills these by decoding the product area byte fields with the platform default
	 * charset.
	 */
	private String productManufacturerName;
	private String productName;
	private String productPartModelNumber;
	private String productVersion;
	private String productSerialNumber;
	private String productAssetTag;
	private String productFRUFileID;
	
	// MULTIRECORD INFO AREA
	private FRU_MultiRecordInfoArea multiRecordInfoArea;
	
	/**
	 * When non-null, fromRaw returns this same object for any input. It is shared by all callers.
	 */
	private static FRUInfo testFRUInfo = null;
	
	public String getProductManufacturerName() {
		return productManufacturerName;
	}

	public void setProductManufacturerName(String productManufacturerName) {
		this.productManufacturerName = productManufacturerName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPartModelNumber() {
		return productPartModelNumber;
	}

	public void setProductPartModelNumber(String productPartModelNumber) {
		this.productPartModelNumber = productPartModelNumber;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getProductSerialNumber() {
		return productSerialNumber;
	}

	public void setProductSerialNumber(String productSerialNumber) {
		this.productSerialNumber = productSerialNumber;
	}

	public String getProductAssetTag() {
		return productAssetTag;
	}

	public void setProductAssetTag(String productAssetTag) {
		this.productAssetTag = productAssetTag;
	}

	public String getProductFRUFileID() {
		return productFRUFileID;
	}

	public void setProductFRUFileID(String productFRUFileID) {
		this.productFRUFileID = productFRUFileID;
	}

	private FRUInfo() {
	}

	/**
	 * Passing null restores normal parsing in fromRaw.
	 */
	public static void setTestFRUInfo(FRUInfo aFRUInfo) {
		testFRUInfo = aFRUInfo;
	}
	
	/**
	 * Returns null when the header is missing or invalid, or when the product area does not parse,
	 * even if the header was valid.
	 */
	public static FRUInfo fromRaw(byte[] raw) throws FRU_ProductInfoAreaException {
		
		// This is checked before any logging or parsing, so raw is not inspected at all, even when
		// it is null.
		if (testFRUInfo != null) {
			return testFRUInfo;
		}
		
		logger.debug("Enter, raw{}", null == raw ? "=null" : ".length=" + raw.length);
		
		FRUInfo retFRUInfo = null;
		
		FRUInfo fruInfo = new FRUInfo();
		
		// FRU_CommonHeader.fromRaw gives null for null input, input shorter than eight bytes, or a
		// header that fails its checks.
		fruInfo.mCommonHeader = FRU_CommonHeader.fromRaw(raw);
		logger.debug("fruInfo.commonHeader={}", fruInfo.mCommonHeader);
		
		if (null != fruInfo.mCommonHeader) {
			
			// The internal use area is stored, but it does not affect whether a result is
			// returned.
			fruInfo.internalUseArea = FRU_InternalUseArea.fromRaw(raw);
			
			fruInfo.mProductInfoArea = FRU_ProductInfoArea.fromRaw(raw);
			
			// If this is null, retFRUInfo stays null, and the multirecord area below is still
			// parsed into an object that is then dropped.
			if (null != fruInfo.mProductInfoArea) {
				
				// Decoding uses the platform default charset, so non-ASCII bytes may read
				// differently from one host to another.
				String productManufacturerName = new String(fruInfo.mProductInfoArea.manufacturerName, Charset.defaultCharset());
				fruInfo.setProductManufacturerName(productManufacturerName);
				
				String productName = new String(fruInfo.mProductInfoArea.productName, Charset.defaultCharset());
				fruInfo.setProductName(productName);
				
				String productPartModelNumber = new String(fruInfo.mProductInfoArea.productPartModelNumber, Charset.defaultCharset());
				fruInfo.setProductPartModelNumber(productPartModelNumber);
				
				String productVersion = new String(fruInfo.mProductInfoArea.productVersion, Charset.defaultCharset());
				fruInfo.setProductVersion(productVersion);
				
				String productSerialNumber = new String(fruInfo.mProductInfoArea.productSerialNumber, Charset.defaultCharset());
				fruInfo.setProductSerialNumber(productSerialNumber);
				
				String productAssetTag = new String(fruInfo.mProductInfoArea.assetTag, Charset.defaultCharset());
				fruInfo.setProductAssetTag(productAssetTag);
				
				String productFRUFileID = new String(fruInfo.mProductInfoArea.fruFileID, Charset.defaultCharset());
				fruInfo.setProductFRUFileID(productFRUFileID);
				
				retFRUInfo = fruInfo;
			}
			
			fruInfo.multiRecordInfoArea = FRU_MultiRecordInfoArea.fromRaw(raw);
		}
		
		// The guard keeps the multi-line toString from being built when debug logging is off.
		if(logger.isDebugEnabled()) {
			logger.debug("Exit, retFRUInfo{}", null == retFRUInfo ? "=null" : "=\n" + retFRUInfo.toString());
		}
		
		return retFRUInfo;
	}

	/**
	 * Calls through both areas directly. fromRaw returns objects only when both are set.
	 */
	public String toRawString() {

		StringBuffer sb = new StringBuffer();
		sb.append(mCommonHeader.toRawString());
		sb.append(mProductInfoArea.toRawString());

		return sb.toString();
	}

	/**
	 * Appending a null area prints "null" instead of throwing.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(mCommonHeader);
		sb.append(mProductInfoArea);

		return sb.toString();
	}

	public FRU_CommonHeader getCommonHeader() {
		return mCommonHeader;
	}

	public FRU_ProductInfoArea getProductInfoArea() {
		return mProductInfoArea;
	}

	public FRU_InternalUseArea getInterlUseArea() {
		return internalUseArea;
	}

	public FRU_MultiRecordInfoArea getMultiRecordInfoArea() {
		return multiRecordInfoArea;
	}
}
