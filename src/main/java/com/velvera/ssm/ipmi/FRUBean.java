package com.velvera.ssm.ipmi;

/**
 * The FRU 0 fields that SsmIPMI.getFRUInformation reads, as text.
 */
public class FRUBean {
	private String chassisType;
	private String chassisPartNumber;
	private String chassisSerialNumber;
	private String chassisCustomInfo;
	private String boardManufacturerName;
	private String boardProductName;
	private String boardPartNumber;
	private String boardSerialNumber;
	private String boardCustomInfo;
	private String productManufacturerName;
	private String productName;
	private String productPartModelNumber;
	private String productVersion;
	private String productSerialNumber;
	private String productAssetTag;
	private String productCustomInfo;
	private String internalUseArea;
	private String multiRecord;

	public void setChassisType(String chassisType) {
		this.chassisType = chassisType;
	}

	public void setChassisPartNumber(String chassisPartNumber) {
		this.chassisPartNumber = chassisPartNumber;
	}

	public void setChassisSerialNumber(String chassisSerialNumber) {
		this.chassisSerialNumber = chassisSerialNumber;
	}

	public void setChassisCustomInfo(String chassisCustomInfo) {
		this.chassisCustomInfo = chassisCustomInfo;
	}

	public void setBoardManufacturerName(String boardManufacturerName) {
		this.boardManufacturerName = boardManufacturerName;
	}

	public void setBoardProductName(String boardProductName) {
		this.boardProductName = boardProductName;
	}

	public void setBoardPartNumber(String boardPartNumber) {
		this.boardPartNumber = boardPartNumber;
	}

	public void setBoardSerialNumber(String boardSerialNumber) {
		this.boardSerialNumber = boardSerialNumber;
	}

	public void setBoardCustomInfo(String boardCustomInfo) {
		this.boardCustomInfo = boardCustomInfo;
	}

	public void setProductManufacturerName(String productManufacturerName) {
		this.productManufacturerName = productManufacturerName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductPartModelNumber(String productPartModelNumber) {
		this.productPartModelNumber = productPartModelNumber;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public void setProductSerialNumber(String productSerialNumber) {
		this.productSerialNumber = productSerialNumber;
	}

	public void setProductAssetTag(String productAssetTag) {
		this.productAssetTag = productAssetTag;
	}

	public void setProductCustomInfo(String productCustomInfo) {
		this.productCustomInfo = productCustomInfo;
	}

	public void setInternalUseArea(String internalUseArea) {
		this.internalUseArea = internalUseArea;
	}

	public void setMultiRecord(String multiRecord) {
		this.multiRecord = multiRecord;
	}
}
