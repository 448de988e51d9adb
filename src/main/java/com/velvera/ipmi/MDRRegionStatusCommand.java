/*
 * Queries the status of the SMBIOS managed data region over IPMI (network function 0xB0, command
 * 0x20). It decodes the reply into version, region ID, validity, update count, lock state, sizes
 * and checksum. getMDRRegionStatus returns a new instance, and each field has a flag that is set
 * only once its bytes were read. toFormatedString prints "N/A" for any field whose flag is false,
 * and the string getters turn raw codes into labels.
 */
package com.velvera.ipmi;

public class MDRRegionStatusCommand extends IPMICommand {

    final byte intelRSDSpec = 0x04;
    final byte smbiosRegion = 0x01;
    final byte iSCSIRegion = 0x04;


    /**
     * Set whenever a reply arrives, even a failing one. With no reply it stays 0, the same as
     * success, so the field flags are the reliable sign that data was read.
     */
    byte completionCode;
    int mdrVersion;
    int dataRegionID;
    byte dataValidation;
    int updateCount;
    int lockStatus;
    int maxRegionSize;
    int usedRegionSize;
    int regionChecksum;
    boolean isMDRVersion = false;
    boolean isDataRegionID = false;
    boolean isDataValidation = false;
    boolean isUpdateCount = false;
    boolean isLockStatus = false;
    boolean isMaxRegionSize = false;
    boolean isUsedRegionSize = false;
    boolean isRegionChecksum = false;

    public MDRRegionStatusCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public byte getCompletionCode() {
        return completionCode;
    }

    public byte getValid() {
        return dataValidation;
    }

    public int getMDRVersion() {
        return mdrVersion;
    }
    
    /**
     * Codes 0x01 and 0x04 have labels. Anything else, including the negative values from bytes of
     * 0x80 and above, reads as "Reserved".
     */
    public String getDataRegionID() {
        switch(dataRegionID){
            case 0x01:
                return "SMBIOS table";
            case 0x04:
                return "iSCSI Boot Options";
            default:
                return "Reserved";
        }
    }

    /**
     * Only 0x01 counts as valid; 0x00 and every other value give "Invalid data".
     */
    public String getDataValidation() {
        switch(dataValidation){
            case 0x00:
                return "Invalid data";
            case 0x01:
                return "Valid data";
            default:
                return "Invalid data";
        }
    }

    public int getUpdateCount() {
        return updateCount;
    }

    /**
     * Maps 0x00 through 0x02 to the three lock modes defined in MDRRegionLockCommand; any other
     * code reads as "Reserved".
     */
    public String getLockStatus() {
        switch(lockStatus){
            case 0x00:
                return "Unlocked";
            case 0x01:
                return "Strict lock";
            case 0x02:
                return "Preemptable Lock";
            default:
                return "Reserved";
        }
    }

    public int getMaxRegionSize() {
        return maxRegionSize;
    }

    public int getUsedRegionSize() {
        return usedRegionSize;
    }

    public int getRegionChecksum() {
        return regionChecksum;
    }


    /**
     * Asks about the region with ID 0x01 and returns a new instance; the caller's object is not
     * changed.
     */
    public MDRRegionStatusCommand getMDRRegionStatus() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data =  new byte[2];
        data[0] = intelRSDSpec;
        data[1] = smbiosRegion;

        ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x20, data);
        IPMIMessage resMessage = getIPMIInterface().send(ipmiMessage);
        MDRRegionStatusCommand mdrRegionStatus = new MDRRegionStatusCommand(getIPMIInterface());
        if (resMessage != null) {
            mdrRegionStatus.completionCode = resMessage.completionCode;
        }
        // Reply layout read here: data[1] version, [2] region ID, [3] validity, [4] update count,
        // [5] lock status, [6..7] max size, [8..9] used size, [10] checksum. Each field has its
        // own try, so a short reply fills only the leading fields. For example, an 8-byte reply
        // sets everything up to max region size and leaves used size and checksum as "N/A".
        if (resMessage != null && mdrRegionStatus.completionCode == 0x00) {
            try{
            // Single-byte fields are widened from signed bytes, so values of 0x80 and above become
            // negative ints.
            mdrRegionStatus.mdrVersion = resMessage.data[1];
            mdrRegionStatus.isMDRVersion = true;
            } 
            catch(Exception E) {
                
            }
            try{
            mdrRegionStatus.dataRegionID = resMessage.data[2];
            mdrRegionStatus.isDataRegionID = true;
            } 
            catch(Exception E) {
                
            }
            try{
            mdrRegionStatus.dataValidation = resMessage.data[3];
            mdrRegionStatus.isDataValidation = true;
            } 
            catch(Exception E) {
                
            }
            try{
            mdrRegionStatus.updateCount = resMessage.data[4];
            mdrRegionStatus.isUpdateCount = true;
            } 
            catch(Exception E) {
                
            }
            try{
            mdrRegionStatus.lockStatus = resMessage.data[5];
            mdrRegionStatus.isLockStatus = true;
            } 
            catch(Exception E) {
                
            }
            try{
                // The two size bytes go to ByteUtility.twoBytesToIntLSB in reply order, lower
                // index first.
                byte[] MaxRegionSizeByte = new byte[2];
                MaxRegionSizeByte[0] = resMessage.data[6];
                MaxRegionSizeByte[1] = resMessage.data[7];
                mdrRegionStatus.maxRegionSize = ByteUtility.twoBytesToIntLSB(MaxRegionSizeByte);
                mdrRegionStatus.isMaxRegionSize = true;
            } 
            catch(Exception E) {
                
            }
            try{
                byte[] UsedRegionSizeByte = new byte[2];
                UsedRegionSizeByte[0] = resMessage.data[8];
                UsedRegionSizeByte[1] = resMessage.data[9];
                mdrRegionStatus.usedRegionSize = ByteUtility.twoBytesToIntLSB(UsedRegionSizeByte);
                mdrRegionStatus.isUsedRegionSize = true;
            } 
            catch(Exception E) {
                
            }
            try{
            // The checksum is one signed byte; for example, 0xF0 is stored as -16.
            mdrRegionStatus.regionChecksum = resMessage.data[10];
            mdrRegionStatus.isRegionChecksum = true;
            } 
            catch(Exception E) {
                
            }
        }
        return mdrRegionStatus;
    }

    @Override
    public String toFormatedHeader() {
        String formatTemplate = " %-24s | %24s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "Item", "Value"));
        header.append(String.format(formatTemplate, "----", "-----"));

        return header.toString();
    }

    @Override
    public String toFormatedString() {
        String format = " %-24s | %24s \n";
        StringBuffer fStr = new StringBuffer();

        // Version, counts, sizes and checksum print as numbers, while region ID, validity and lock
        // status print as their labels.
        fStr.append(String.format(format, "MDR Version", isMDRVersion ? getMDRVersion() : "N/A"));
        fStr.append(String.format(format, "Data Region ID", isDataRegionID ? getDataRegionID(): "N/A"));
        fStr.append(String.format(format, "Data Validation", isDataValidation ? getDataValidation(): "N/A"));
        fStr.append(String.format(format, "Update Count", isUpdateCount ? getUpdateCount(): "N/A"));
        fStr.append(String.format(format, "Lock Status", isLockStatus ? getLockStatus(): "N/A"));
        fStr.append(String.format(format, "Max Region Size", isMaxRegionSize ? getMaxRegionSize(): "N/A"));
        fStr.append(String.format(format, "Used Region Size", isUsedRegionSize ? getUsedRegionSize(): "N/A"));
        fStr.append(String.format(format, "Region Checksum", isRegionChecksum ? getRegionChecksum(): "N/A"));
        return fStr.toString();
    }

}
