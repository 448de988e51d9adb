/*
 * Sends one region-write request to the management controller and turns the reply into a result
 * object whose fields print as a two-column table. setMDRRegionWrite builds the request from fixed
 * header bytes plus the caller's lock, length, offset and payload, sends it through the inherited
 * interface, and fills a fresh instance from the reply. Each parsed field has its own boolean
 * flag, so toFormatedString can print N/A for any field the reply did not carry. The write carries
 * a session lock value, so main runs a status query and a lock command first, then the write, a
 * read, an update with the same lock, and a second read.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class MDRRegionWriteCommand extends IPMICommand{
    
    /**
     * Bytes 0 and 2 of every request come from these fields; the region byte is always
     * iSCSIRegion.
     */
    final byte            intelRSDSpec = (byte) 0x04;
    final byte             smbiosRegion = (byte)0x01;
    final byte             iSCSIRegion = (byte)0x04;
    /**
     * Parsed reply fields; each one means something only when its matching is* flag is true, since
     * a short reply leaves the byte at its default 0.
     */
    byte            completionCode;
    byte            dataRegion;
    byte            validData;
    byte            lockStatus;
    byte[]          maxRegionLength;
    byte[]          sizeRegionUsed;
    
    /**
     * Per-field success flags, set one at a time in setMDRRegionWrite; they start false, so a
     * reply with a non-zero completion code leaves every row as N/A.
     */
    boolean isDataRegion = false;
    boolean isValidData = false;
    boolean isLockStatus = false;
    boolean isMaxRegionLength = false;
    boolean isSizeRegionUsed = false;

    public MDRRegionWriteCommand(IPMIInterface rmcpSession){
        super(rmcpSession);
    }
    
    
    /**
     * The cases match smbiosRegion (1) and iSCSIRegion (4); any other value, including the default
     * 0, reads as Reserved.
     */
    public String getDataRegion() {
        switch (dataRegion) {
            case 1:
                return "SMBIOS";
            case 4:
                return "iSCSI Boot Options";
            default:
                return "Reserved";
        }
    }
    
    public String getValidData() {
        switch (validData) {
            case 0:
                return "Invalid";
            case 1:
                return "Valid";
            default:
                return "Reserved";
        }
    }
    
    public String getLockStatus() {
        switch (lockStatus) {
            case 0:
                return "Unlocked";
            case 1:
                return "Strict Lock";
            case 2:
                return "Pre-emptible Lock";
            default:
                return "Reserved";
        }
    }
    /**
     * Returns the stored two reply bytes as they are; null until a successful reply sets them.
     */
    public byte[] getMaxRegionLength() {
        return maxRegionLength;
    }
    
    public byte[] getSizeRegionUsed() {
        return sizeRegionUsed;
    }
        
    /**
     * Returns a new instance and leaves this one unchanged, so callers must use the returned
     * object; this instance only supplies the interface. Because ArrayUtils.addAll treats a null
     * array as empty, a null offset or payload adds no bytes.
     */
    public MDRRegionWriteCommand setMDRRegionWrite(byte sessionLock, byte length, byte[] offset, byte[] written) {
        IPMIMessage ipmiMessage = new IPMIMessage(); //object to construct our message
        // request: spec version, session lock, region id, length, then offset and data to write
        byte[] data = new byte[4 ];
        // Example: a 2-byte offset and a 7-byte payload, as main passes, give a request of 4 + 2 +
        // 7 = 13 bytes.
        data[0] = intelRSDSpec;
        data[1] = sessionLock;
        data[2] = iSCSIRegion;
        data[3] = length;
        byte[] offsetData = ArrayUtils.addAll(data, offset);
        byte[] writtenDate = ArrayUtils.addAll(offsetData, written);
        ipmiMessage.setCommandAndData (
            (byte) 0xB0, (byte) 0x23, writtenDate );
        // When send returns null, the switch is skipped and every flag stays false.
        IPMIMessage resMessage = getIPMIInterface().send(ipmiMessage);
        
        MDRRegionWriteCommand mdrRegionWrite =  new  MDRRegionWriteCommand(getIPMIInterface());
        if (resMessage != null){
            mdrRegionWrite.completionCode = resMessage.completionCode;
            // Four known error codes print a message. Any other non-zero code is passed over
            // silently, and in both cases nothing is parsed.
            switch(mdrRegionWrite.completionCode) {
                case (byte)0xc9:
                        MOut.G().print("Invalid Region Specified (0xC9)");
                        break;
                case (byte)0x81:
                        MOut.G().print("Region is in use by another user (0x81)");
                        break;
                case (byte)0xd5:
                        MOut.G().print("Data region not locked (0xD5)");                            
                        break;
                case (byte)0xc7:
                        MOut.G().print("Requested data extends beyond length of region (0xC7)");
                        break;
                // Reply byte 0 is not read. Each field sits in its own try, so a short reply keeps
                // the fields it did carry: a 3-byte reply gives region and valid data, while lock
                // status and both lengths stay N/A.
                case (byte) 0:
                    try{
                        mdrRegionWrite.dataRegion = resMessage.data[1];
                        mdrRegionWrite.isDataRegion = true;
                    } catch(Exception e) {
                        mdrRegionWrite.isDataRegion = false;
                    }
                    try{
                        mdrRegionWrite.validData = resMessage.data[2];
                        mdrRegionWrite.isValidData = true;
                    } catch(Exception e) {
                        mdrRegionWrite.isValidData = false;
                    } 
                    try{
                        mdrRegionWrite.lockStatus = resMessage.data[3];
                        mdrRegionWrite.isLockStatus = true;
                    } catch(Exception e) {
                        mdrRegionWrite.isLockStatus = false;
                    } 
                    try{
                        // Arrays.copyOfRange pads with zeros past the end of the source and throws
                        // only when the start index is beyond its length, so a 5-byte reply yields
                        // {data[4], 0} with the flag still set.
                        mdrRegionWrite.maxRegionLength =  Arrays.copyOfRange(resMessage.data, 4, 6);
                        mdrRegionWrite.isMaxRegionLength = true;
                    } catch(Exception e) {
                        mdrRegionWrite.isMaxRegionLength = false;
                    }
                    try{
                        // A reply shorter than 6 bytes throws here; a reply of 6 or 7 bytes gives
                        // a zero-padded pair.
                        mdrRegionWrite.sizeRegionUsed =  Arrays.copyOfRange(resMessage.data, 6, 8);
                        mdrRegionWrite.isSizeRegionUsed = true;
                    } catch(Exception e) {
                        mdrRegionWrite.isSizeRegionUsed = false;
                    }
                break;
            }
        }
        
        return mdrRegionWrite;
    }

    /**
     * Column widths match toFormatedString, so the header lines up with its rows.
     */
    public String toFormatedHeader(){
        String formatTemplate = " %-20s | %20s \n";

        StringBuffer header = new StringBuffer();

        header.append(String.format(formatTemplate, "Item", "Value"));
        header.append(String.format(formatTemplate, "----", "-----"));

        return header.toString();
    }

    public String toFormatedString(){
        String format = " %-20s | %20s \n";

        StringBuffer fStr = new StringBuffer();
        
        // A row prints N/A when its flag is false, so the getters' Reserved text appears only for
        // bytes the reply actually carried.
        fStr.append(String.format(format, "Data Region", isDataRegion ? getDataRegion() : "N/A"));
        fStr.append(String.format(format, "Valid Data", isValidData ? getValidData() : "N/A"));
        fStr.append(String.format(format, "Lock Status", isLockStatus ? getLockStatus() : "N/A"));        
        // ByteUtility.twoBytesToInt turns each two-byte field into one number.
        fStr.append(String.format(format, "Max Region Length", isMaxRegionLength ? ByteUtility.twoBytesToInt(getMaxRegionLength()) : "N/A"));
        fStr.append(String.format(format, "Size Region Used", isSizeRegionUsed ? ByteUtility.twoBytesToInt(getSizeRegionUsed()) : "N/A"));
                
        return fStr.toString();
    }
    
    /**
     * Runs the whole sequence over one session. The lock command must come before the write and
     * the update, because both pass the session lock it returned; the read after the update shows
     * the region after that step.
     */
    public static void main(String[] args) {
        // The write and both reads use the same length and offset.
        byte length = (byte) 10;
        byte[] offset = { 0x00, 0x00 };
        byte[] written = "Velvera".getBytes();
        
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("10.136.160.82");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x4);
        // The session controller is chosen from the config, and startup yields the interface that
        // every later command shares.
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMIInterface rmcp = sessionController.startup(config);

    
        // MDR Region Status Command
        MDRRegionStatusCommand mdrStatus = new  MDRRegionStatusCommand(rmcp);
        mdrStatus = mdrStatus.getMDRRegionStatus();
        MOut.G().println("\n ========== MDR Region Status ==========");
        MOut.G().print(mdrStatus.toFormatedHeader());
        MOut.G().print(mdrStatus.toFormatedString());
        MOut.G().println();

        // MDR Region Lock Command
        MDRRegionLockCommand mdrRegionLock = new  MDRRegionLockCommand(rmcp);
        mdrRegionLock = mdrRegionLock.getMDRRegionLock();
        MOut.G().println(" ========== MDR Region Lock ==========");
        MOut.G().print(mdrRegionLock.toFormatedHeader());
        MOut.G().print(mdrRegionLock.toFormatedString());
        MOut.G().println();
                
        // MDR Region Write Command
        MDRRegionWriteCommand mdrRegionWrite =  new  MDRRegionWriteCommand(rmcp);
        mdrRegionWrite = mdrRegionWrite.setMDRRegionWrite(mdrRegionLock.getSessionLock(), length, offset, written);
        MOut.G().println(" ========== MDR Region Write ==========");
        MOut.G().print(mdrRegionWrite.toFormatedHeader());
        MOut.G().print(mdrRegionWrite.toFormatedString());
        MOut.G().println();
        
        // MDR Region Read Command
        MDRRegionReadCommand mdrRegionRead =  new  MDRRegionReadCommand(rmcp);
        mdrRegionRead = mdrRegionRead.getMDRRegionRead(length, offset);
        MOut.G().println(" ========== MDR Region Read ==========");
        MOut.G().print(mdrRegionRead.toFormatedHeader());
        MOut.G().print(mdrRegionRead.toFormatedString());
        MOut.G().println();
        
        // MDR Region Update Command
        MDRRegionUpdateCommand mdrRegionUpdate =  new  MDRRegionUpdateCommand(rmcp);
        mdrRegionUpdate = mdrRegionUpdate.setMDRRegionUpdate(mdrRegionLock.getSessionLock());
        MOut.G().println(" ========== MDR Region Update ==========");
        MOut.G().print(mdrRegionUpdate.toFormatedHeader());
        MOut.G().print(mdrRegionUpdate.toFormatedString());
        MOut.G().println();
        
        // After updata, MDR Region read again
        mdrRegionRead = mdrRegionRead.getMDRRegionRead(length, offset);
        MOut.G().println("========== MDR Region Read ==========");
        MOut.G().print(mdrRegionRead.toFormatedHeader());
        MOut.G().print(mdrRegionRead.toFormatedString());
    }
}
