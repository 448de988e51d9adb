/*
 * Talks to a RAID controller through one request type whose first three data bytes are a sync
 * byte, a controller instance and a sub-command id, and reads or writes the controller's VPD area
 * in 16-byte pages. MarvellRaidStatusCommand is the shared send path for the page reader and
 * writer, the flash load/store calls and, through writeVPDbyPage, every field writer;
 * getComponentVersionCommand builds the same layout by hand. Field writers add a text tag to some
 * fields, spread the text over one or two pages and fill unused space with 0xFF. The nested VPD
 * class then parses a 256-byte dump at the offsets given by the layout constants.
 */
package com.velvera.ipmi;

public class MarvellRaidCommand extends IPMICommand {
    
/**
 * Status codes found in byte 0 of a successful reply's data. writeVPDbyPage treats anything but
 * MARV_RSP_SUCCESS as a failure, and readVPDbyPage and getControllerVersion reject any non-zero
 * status.
 */
public static final byte MARV_RSP_SUCCESS                               = 0x00;
public static final byte MARV_RSP_CHKSUM_ERR                    = 0x01;
public static final byte MARV_RSP_INVALID_REQ                   = 0x02;
public static final byte MARV_RSP_DEV_BUSY                              = 0x03;
public static final byte MARV_RSP_DEV_NONE                              = 0x04;
public static final byte MARV_RSP_DEV_FAIL                              = 0x05;
public static final byte MARV_RSP_DEV_BGA_RUNNING               = 0x06;
public static final byte MARV_RSP_DEV_TIMEOUT                   = 0x07;
public static final byte MARV_RSP_DEV_UNKOWN                    = (byte) 0xff;

/**
 * Sub-command ids placed in request byte 2. The GET_VPD, SET_VPD and OPERATE_VPD_FLASH ids are
 * used by name below, while getComponentVersionCommand writes the value of
 * MARV_CMD_GET_COMP_VER_INFO as a literal.
 */
public static final byte MARV_CMD_GET_CTRL_INFO                 = 0x00;
public static final byte MARV_CMD_GET_BACKEND_STAT              = 0x01;
public static final byte MARV_CMD_GET_COMP_VER_INFO             = 0x02;
public static final byte MARV_CMD_GET_VD_INFO                   = 0x03;
public static final byte MARV_CMD_GET_PD_INFO                   = 0x04;
public static final byte MARV_CMD_GET_MEDIA_PATROL_INFO         = 0x05;
public static final byte MARV_CMD_CREATE_VD                             = 0x06;
public static final byte MARV_CMD_DELETE_VD                             = 0x07;
public static final byte MARV_CMD_REBUILD_VD                    = 0x08;
public static final byte MARV_CMD_IMPORT_VD                             = 0x09;
public static final byte MARV_CMD_SET_MEDIA_PATROL              = 0x0A;
public static final byte MARV_CMD_SET_PD_ATA_DATA               = 0x0B;
public static final byte MARV_CMD_GET_PD_ATA_DATA               = 0x0C;
public static final byte MARV_CMD_FW_START_UPDATE               = 0x0D;
public static final byte MARV_CMD_FW_TRANSMIT_DATA              = 0x0E;
public static final byte MARV_CMD_FW_CHECK_STATUS               = 0x0F;
public static final byte MARV_CMD_FW_VERIFY_CHECKSUM    = 0x10;
public static final byte MARV_CMD_FW_RETURN_CHECKSUM    = 0x11;
public static final byte MARV_CMD_GET_VPD                               = 0x12;
public static final byte MARV_CMD_SET_VPD                               = 0x13;
public static final byte MARV_CMD_OPERATE_VPD_FLASH             = 0x14;

/**
 * Offsets and lengths of fields in the 256-byte VPD dump. Each position is the field's first write
 * page times 16, plus 3 when the writer adds a tag such as "SN:"; for example, the serial number
 * written to page 4 starts at 4*16 + 3 = 67.
 */
public static final int PNStrPosition           = 3;
public static final int PNLength = 24;

public static final int PCBVerPosition  = PNStrPosition + PNLength + 8;
public static final int PCBVerLength = 8;
public static final int SerialNumberPosition            = PCBVerPosition + PCBVerLength + 24;
public static final int SerailNumberLength      = 24;
public static final int FWStrPosition           = SerialNumberPosition + SerailNumberLength + 24;
public static final int FWLength = 29;
/**
 * Worked values: PCBVerPosition 35, SerialNumberPosition 67, FWStrPosition 115,
 * MfgDateTimeStrPosition 115 + 29 = 144 = 9*16, BatchStrPosition 160 and ControllerStrPosition 176
 * = 11*16.
 */
public static final int MfgDateTimeStrPosition            = FWStrPosition + FWLength;
public static final int MfgDateTimeStrLength = 16;            
public static final int BatchStrPosition            = MfgDateTimeStrPosition + MfgDateTimeStrLength;
public static final int BatchStrLength = 8;            
public static final int ControllerStrPosition            = BatchStrPosition + BatchStrLength + 8;
public static final int ControllerStrLength = 24;            

    public MarvellRaidCommand(IPMIInterface ipmiInterface){
        super(ipmiInterface);
    }
    
    /**
     * Builds the request as sync byte, instance and sub-command id followed by rest, which must
     * not be null. The reply comes back with no checks, so callers must test for null, the
     * completion code and the status byte themselves.
     */
    public IPMIMessage MarvellRaidStatusCommand(byte datasync, byte aocInstance, byte cmdId, byte[] rest) {
        IPMIMessage ipmiMessage = new IPMIMessage(); //object to construct our message
       
        byte[] data = new byte[3+rest.length]; 

        data[0] = datasync;
        data[1] = aocInstance;
        data[2] = cmdId;
        System.arraycopy(rest , 0, data, 3, rest.length);

        ipmiMessage.setCommandAndData (
                (byte) 0xC0, (byte) 0xB2, data );
        
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        
        return resMessage;
    }
    
    /**
     * Same layout as MarvellRaidStatusCommand, with sync byte 0x01, sub-command 0x02 (the value of
     * MARV_CMD_GET_COMP_VER_INFO) and the component id as the only payload byte; callers handle a
     * null reply.
     */
    public IPMIMessage getComponentVersionCommand(byte aocInstance, byte componentID) throws IPMIException{
        IPMIMessage ipmiMessage = new IPMIMessage(); //object to construct our message
        
        byte[] data = new byte[4]; 

        data[0] = 0x01;
        data[1] = aocInstance;
        data[2] = 0x02;
        data[3] = componentID;

        ipmiMessage.setCommandAndData (
                (byte) 0xC0, (byte) 0xB2, data );
        
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        
        return resMessage;
    }
    
    /**
     * Sends MARV_CMD_OPERATE_VPD_FLASH with operand 0, where StoreSPIFlash sends 1. No reply or a
     * failed completion code becomes an IPMIException; otherwise the status byte is returned
     * unchecked, so callers compare it with MARV_RSP_SUCCESS.
     */
    public byte LoadSPIFlash(byte datasync, byte aocInstance) throws IPMIException{
        byte[] data = new byte[1];
        data[0] = 0x00;
        IPMIMessage resMessage = MarvellRaidStatusCommand(datasync, aocInstance, MARV_CMD_OPERATE_VPD_FLASH, data);
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                return  resMessage.data[0];
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("Call getNVMEVPDCommand failed");
        }  
    }
    
    /**
     * Same as LoadSPIFlash except that the operand is 1.
     */
    public byte StoreSPIFlash(byte datasync, byte aocInstance) throws IPMIException{
        byte[] data = new byte[1];
        data[0] = 0x01;
        IPMIMessage resMessage = MarvellRaidStatusCommand(datasync, aocInstance, MARV_CMD_OPERATE_VPD_FLASH, data);
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                return  resMessage.data[0];
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("Call getNVMEVPDCommand failed");
        }  
    }
    
    /**
     * Reads one page: reply byte 0 is the status and bytes 1 to 16 are the page. Returns null when
     * the completion code or the status is non-zero; a successful reply must carry at least 17
     * data bytes or the copy throws.
     */
    public byte[] readVPDbyPage(byte datasync, byte aocInstance, byte page){
        byte[] VPD = new byte[16];
        byte[] data = new byte[1];
        data[0] = page;
        IPMIMessage resMessage = MarvellRaidStatusCommand(datasync, aocInstance, MARV_CMD_GET_VPD, data);
        if (resMessage != null){
            if (resMessage.completionCode != 0){
                return null;
            }
            if (resMessage.data[0] != 0){
                return null;
            }
            System.arraycopy(resMessage.data, 1, VPD, 0, 16);
        } 
        return VPD;
    }
    
    /**
     * The payload is the page number plus exactly 16 bytes, value first and 0xFF after it, so
     * value must be at most 16 bytes. Example: a 5-byte value fills data[1..5], and data[6..16]
     * become 0xFF. Throws on no reply, a non-zero completion code or a status other than
     * MARV_RSP_SUCCESS.
     */
    public byte writeVPDbyPage(byte datasync, byte aocInstance, byte page, byte[] value) throws IPMIException{
        byte[] data = new byte[17];
        data[0] = page;
        System.arraycopy(value, 0, data, 1, value.length);
        for(int i = value.length+1; i < 17; i++){
            data[i] = (byte)0xff;
        }
        IPMIMessage resMessage = MarvellRaidStatusCommand(datasync, aocInstance, MARV_CMD_SET_VPD, data);
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                if (resMessage.data[0] != MARV_RSP_SUCCESS) throw new IPMIException("Call writeVPDbyPage failed");
                return  resMessage.data[0];
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("Call writeVPDbyPage failed");
        }  
    }
    
    /**
     * Writes "PN:" plus the text over pages 0 and 1. Up to 16 bytes go to page 0, and page 1 is
     * cleared by sending one 0xFF byte, which writeVPDbyPage pads to a full 0xFF page. Longer text
     * is split as 16 bytes on page 0 and the rest on page 1, so the tagged text must fit in 32
     * bytes; a 20-character value becomes 23 bytes, 16 then 7. Any IPMIException gives false, even
     * when page 0 was already written.
     */
    public boolean writePN(String value){
        int page = 0;
        value = "PN:" + value;
        byte[] data = value.getBytes();
        if (data.length <= 16){
            try {
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, data);
                data = new byte[1];
                data[0] = (byte)0xff;
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)(page+1), data);
                return true;
            } catch (IPMIException ex) {
                return false;
            }
        } else {
            byte[] temp = new byte[16];
            System.arraycopy(data, 0, temp, 0, 16);
            try {
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, temp);
                temp = new byte[data.length-16];
                System.arraycopy(data, 16, temp, 0, temp.length);
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)(page+1), temp);
                return true;
            } catch (IPMIException ex) {
                return false;
            }
        }
    }
    
    /**
     * Writes "VP:" plus the text to page 2 alone, so the tagged text must fit in 16 bytes; page 2
     * begins at PCBVerPosition minus the tag, 35 - 3 = 32.
     */
    public boolean writePCBVersion(String value){
        int page = 2;
        value = "VP:" + value;
        byte[] data = value.getBytes();
        try {
            writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, data);
            
            return true;
        } catch (IPMIException ex) {
            return false;
        }
    }
    
    /**
     * Same two-page scheme as writePN, using pages 4 and 5 and the "SN:" tag.
     */
    public boolean writeSerialNumber(String value){
        int page = 4;
        value = "SN:" + value;
        byte[] data = value.getBytes();
        if (data.length <= 16){
            try {
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, data);
                data = new byte[1];
                data[0] = (byte)0xff;
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)(page+1), data);
                return true;
            } catch (IPMIException ex) {
                return false;
            }
        } else {
            byte[] temp = new byte[16];
            System.arraycopy(data, 0, temp, 0, 16);
            try {
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, temp);
                temp = new byte[data.length-16];
                System.arraycopy(data, 16, temp, 0,temp.length);
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)(page+1), temp);
                return true;
            } catch (IPMIException ex) {
                return false;
            }
        }
    }
    
    /**
     * Same two-page scheme on pages 7 and 8 with the "FW:" tag; the parser reads FWLength bytes
     * from offset 115, which covers the rest of both pages (143 - 115 + 1 = 29).
     */
    public boolean writeFWVersion(String value){
        int page = 7;
        value = "FW:" + value;
        byte[] data = value.getBytes();
        if (data.length <= 16){
            try {
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, data);
                data = new byte[1];
                data[0] = (byte)0xff;
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)(page+1), data);
                return true;
            } catch (IPMIException ex) {
                return false;
            }
        } else {
            byte[] temp = new byte[16];
            System.arraycopy(data, 0, temp, 0, 16);
            try {
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, temp);
                temp = new byte[data.length-16];
                System.arraycopy(data, 16, temp, 0, temp.length);
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)(page+1), temp);
                return true;
            } catch (IPMIException ex) {
                return false;
            }
        }
    }
    
    /**
     * Writes the text untagged to page 9. The parser reads that page as an 8-byte date at 144 and
     * an 8-byte time at 152, so the value carries date then time within 16 bytes.
     */
    public boolean writeMfgDateTime(String value){
        int page = 9;
        byte[] data = value.getBytes();
        try {
            writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, data);
            return true;
        } catch (IPMIException ex) {
            return false;
        }
    }

    /**
     * Untagged single write to page 10, read back as BatchStrLength (8) bytes from offset 160;
     * bytes past the eighth on the page are stored but never parsed.
     */
    public boolean writeBatch(String value){
        int page = 10;
        byte[] data = value.getBytes();
        try {
            writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, data);
            return true;
        } catch (IPMIException ex) {
            return false;
        }
    }
    
    /**
     * Untagged two-page write on pages 11 and 12. The parser reads 24 bytes from 176, so only the
     * first 8 bytes of page 12 (192 to 199) are shown.
     */
    public boolean writeController(String value){
        int page = 11;
        byte[] data = value.getBytes();
        if (data.length <= 16){
            try {
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, data);
                data = new byte[1];
                data[0] = (byte)0xff;
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)(page+1), data);
                return true;
            } catch (IPMIException ex) {
                return false;
            }
        } else {
            byte[] temp = new byte[16];
            System.arraycopy(data, 0, temp, 0, 16);
            try {
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)page, temp);
                temp = new byte[data.length-16];
                System.arraycopy(data, 16, temp, 0, temp.length);
                writeVPDbyPage((byte)0x01, (byte)0x0, (byte)(page+1), temp);
                return true;
            } catch (IPMIException ex) {
                return false;
            }
        }
    }
    
    /**
     * Returns N/A on a non-zero completion code or status and an empty string when there is no
     * reply. Byte 2 holds two version digits as nibbles, byte 3 the next part and bytes 4 and 5
     * the build value; for example, byte 2 = 0x23 and byte 3 = 7 give "2.3.7." followed by
     * ByteUtility.twoBytesToIntMSB of bytes 4 and 5.
     */
    public String getControllerVersion(byte aocInstance, byte componentID) throws IPMIException{
        String s = "";
        byte[] buildDate = new byte[2];
        IPMIMessage resMessage = getComponentVersionCommand(aocInstance, componentID);        
        if (resMessage != null){
            if (resMessage.completionCode != 0){
                return "N/A";
            }
            if (resMessage.data[0] != 0){
                return "N/A";
            }
            System.arraycopy(resMessage.data, 4, buildDate, 0, 2);
            s = (resMessage.data[2] >> 4)  + "." + ((resMessage.data[2] )&15) + "." + resMessage.data[3] + "." + ByteUtility.twoBytesToIntMSB(buildDate);
        } 
        return s;
    }
    
    /**
     * raw must hold at least 256 bytes, because fromRaw reads the checksum from index 255.
     */
    public VPD getVPD(byte[] raw) {
        VPD vpd = new VPD();
        vpd.fromRaw(raw);
        return vpd;
    }
    
    /**
     * An inner class, so it can read the outer layout constants; each string is the raw bytes at
     * its offset, decoded with the platform default charset and trimmed.
     */
    public class VPD {
        public String PNStr;
        public String PCBVer;
        public String SerialNumber;
        public String FWVer;
        public String MfgDate;
        public String MfgTime;
        
        public String Batch;
        public String Controller;
        public byte checksum;
        
        /**
         * The literal offsets 3, 35, 67, 144 and 152 equal PNStrPosition, PCBVerPosition,
         * SerialNumberPosition, MfgDateTimeStrPosition and MfgDateTimeStrPosition + 8; date and
         * time are the two 8-byte halves of the 16-byte date/time field.
         */
        public void fromRaw(byte[] raw){
            byte[] temp = new byte[PNLength];
            System.arraycopy(raw, 3, temp, 0, PNLength);
            PNStr = new String(temp);
            PNStr = PNStr.trim();
            temp = new byte[PCBVerLength];
            System.arraycopy(raw, 35, temp, 0,  PCBVerLength);
            PCBVer = new String(temp);
            PCBVer = PCBVer.trim();
            
            temp = new byte[SerailNumberLength];
            System.arraycopy(raw, 67, temp, 0,  SerailNumberLength);
            SerialNumber = new String(temp);
            SerialNumber = SerialNumber.trim();
            
            temp = new byte[FWLength];
            System.arraycopy(raw, FWStrPosition, temp, 0,  FWLength );
            FWVer = new String(temp);
            FWVer = FWVer.trim();
            
            temp = new byte[8];
            System.arraycopy(raw, 144, temp, 0,  8 );
            MfgDate = new String(temp);
            MfgDate = MfgDate.trim();
            
            temp = new byte[8];
            System.arraycopy(raw, 152, temp, 0,  8 );
            MfgTime = new String(temp);
            MfgTime = MfgTime.trim();
            
            temp = new byte[BatchStrLength];
            System.arraycopy(raw, BatchStrPosition, temp, 0,  BatchStrLength );
            Batch = new String(temp);
            Batch = Batch.trim();
            
            temp = new byte[ControllerStrLength];
            System.arraycopy(raw, ControllerStrPosition, temp, 0,   ControllerStrLength );
            Controller = new String(temp);
            Controller = Controller.trim();
            
            // The last byte of the dump is kept as the checksum and is not compared with anything
            // here.
            checksum = raw[255];
        }
        
        /**
         * Column widths match toFormatedString, so the header lines up with its rows.
         */
        public String toFormatedHeader() {
            String formatTemplate = " %-30s | %30s \n";

            StringBuffer header = new StringBuffer();

            header.append(String.format(formatTemplate, "Item", "Value"));
            header.append(String.format(formatTemplate, "----", "-----"));

            return header.toString();
        }

        public String toFormatedString() {
            String f = " %-30s | %30s \n";

            StringBuffer fStr = new StringBuffer();
            String dateTime = this.MfgDate;
            // The time is appended after " / " only when it is non-empty after trimming, so a
            // blank time leaves the date alone.
            if ((MfgTime != null) && (MfgTime.length() != 0)) {
                dateTime += " / " + MfgTime;
            }
            fStr.append(String.format(f, "PN: ", PNStr));
            fStr.append(String.format(f, "AOC Version: ", PCBVer));
            fStr.append(String.format(f, "Serial Number: ", SerialNumber));
            fStr.append(String.format(f, "Firmware Version: ", FWVer));
            fStr.append(String.format(f, "Manufactured Date/Time: ", dateTime));
            fStr.append(String.format(f, "Batch: ", Batch));
            fStr.append(String.format(f, "Controller: ", Controller));
            return fStr.toString();
        }
    }
}
