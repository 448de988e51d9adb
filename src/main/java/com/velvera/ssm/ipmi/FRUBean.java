package com.velvera.ssm.ipmi;

/** The FRU fields that SsmIPMI.getFRUInformation reads: chassis, board and product areas, internal use, multi-records. */
public class FRUBean {
    private String mChassisType;
    private String mChassisPartNumber;
    private String mChassisSerialNumber;
    private String mChassisCustomInfo;
    private String mBoardManufacturerName;
    private String mBoardProductName;
    private String mBoardPartNumber;
    private String mBoardSerialNumber;
    private String mBoardCustomInfo;
    private String mProductManufacturerName;
    private String mProductName;
    private String mProductPartModelNumber;
    private String mProductVersion;
    private String mProductSerialNumber;
    private String mProductAssetTag;
    private String mProductCustomInfo;
    private String mInternalUseArea;
    private String mMultiRecord;

    public String getChassisType() {
        return mChassisType;
    }

    public void setChassisType(String aChassisType) {
        mChassisType = aChassisType;
    }

    public String getChassisPartNumber() {
        return mChassisPartNumber;
    }

    public void setChassisPartNumber(String aChassisPartNumber) {
        mChassisPartNumber = aChassisPartNumber;
    }

    public String getChassisSerialNumber() {
        return mChassisSerialNumber;
    }

    public void setChassisSerialNumber(String aChassisSerialNumber) {
        mChassisSerialNumber = aChassisSerialNumber;
    }

    public String getChassisCustomInfo() {
        return mChassisCustomInfo;
    }

    public void setChassisCustomInfo(String aChassisCustomInfo) {
        mChassisCustomInfo = aChassisCustomInfo;
    }

    public String getBoardManufacturerName() {
        return mBoardManufacturerName;
    }

    public void setBoardManufacturerName(String aBoardManufacturerName) {
        mBoardManufacturerName = aBoardManufacturerName;
    }

    public String getBoardProductName() {
        return mBoardProductName;
    }

    public void setBoardProductName(String aBoardProductName) {
        mBoardProductName = aBoardProductName;
    }

    public String getBoardPartNumber() {
        return mBoardPartNumber;
    }

    public void setBoardPartNumber(String aBoardPartNumber) {
        mBoardPartNumber = aBoardPartNumber;
    }

    public String getBoardSerialNumber() {
        return mBoardSerialNumber;
    }

    public void setBoardSerialNumber(String aBoardSerialNumber) {
        mBoardSerialNumber = aBoardSerialNumber;
    }

    public String getBoardCustomInfo() {
        return mBoardCustomInfo;
    }

    public void setBoardCustomInfo(String aBoardCustomInfo) {
        mBoardCustomInfo = aBoardCustomInfo;
    }

    public String getProductManufacturerName() {
        return mProductManufacturerName;
    }

    public void setProductManufacturerName(String aProductManufacturerName) {
        mProductManufacturerName = aProductManufacturerName;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String aProductName) {
        mProductName = aProductName;
    }

    public String getProductPartModelNumber() {
        return mProductPartModelNumber;
    }

    public void setProductPartModelNumber(String aProductPartModelNumber) {
        mProductPartModelNumber = aProductPartModelNumber;
    }

    public String getProductVersion() {
        return mProductVersion;
    }

    public void setProductVersion(String aProductVersion) {
        mProductVersion = aProductVersion;
    }

    public String getProductSerialNumber() {
        return mProductSerialNumber;
    }

    public void setProductSerialNumber(String aProductSerialNumber) {
        mProductSerialNumber = aProductSerialNumber;
    }

    public String getProductAssetTag() {
        return mProductAssetTag;
    }

    public void setProductAssetTag(String aProductAssetTag) {
        mProductAssetTag = aProductAssetTag;
    }

    public String getProductCustomInfo() {
        return mProductCustomInfo;
    }

    public void setProductCustomInfo(String aProductCustomInfo) {
        mProductCustomInfo = aProductCustomInfo;
    }

    public String getInternalUseArea() {
        return mInternalUseArea;
    }

    public void setInternalUseArea(String aInternalUseArea) {
        mInternalUseArea = aInternalUseArea;
    }

    public String getMultiRecord() {
        return mMultiRecord;
    }

    public void setMultiRecord(String aMultiRecord) {
        mMultiRecord = aMultiRecord;
    }
}
