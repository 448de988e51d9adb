/*
 * Holds the decoded status of one blade module, parsed from a fixed-size raw byte record and
 * formatted for display. fromRaw picks one of two byte layouts from the static flag
 * BladeSystemEntity.isVersionBefore2588. fromRawbyOption then fills the bit flags, the byte fields
 * and the power reading, and keeps the array. getWattByFormula reads the same flag again, so the
 * watt value is only read correctly while the flag matches the layout the record was parsed with.
 * toFormatedHeader and toFormatedString share one column template to print a table with a header
 * and one row per present blade.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.Observable;

/**
 * Extends Observable so observers can register on a blade, but nothing in this class calls
 * setChanged or notifyObservers.
 */
public class BladeEntity extends Observable {

    // Motherboard model codes
    public static final byte MB_B7DBE        = (byte) 0x00;
    /**
     * The model codes run consecutively from 0x00 to 0x25. getMBModelName matches them against the
     * mbModel byte, and any code not listed here falls through to its hex default.
     */
    public static final byte MB_BHQME        = (byte) 0x01;
    public static final byte MB_B7DW3        = (byte) 0x02;
    public static final byte MB_B7DCE        = (byte) 0x03;
    public static final byte MB_B7DC3        = (byte) 0x04;
    public static final byte MB_BHDME        = (byte) 0x05;
    public static final byte MB_B7DC3_IB     = (byte) 0x06;
    public static final byte MB_B7DCL        = (byte) 0x07;
    public static final byte MB_B8DT6E       = (byte) 0x08;
    public static final byte MB_B8DTLE       = (byte) 0x09;
    public static final byte MB_B8DTLL       = (byte) 0x0A;
    public static final byte MB_BHQIE        = (byte) 0x0B;
    public static final byte MB_B8DTT        = (byte) 0x0C;
    public static final byte MB_B8DTP        = (byte) 0x0D;
    public static final byte MB_B8DT6_ACER   = (byte) 0x0E;
    public static final byte MB_B8DTT_ACER   = (byte) 0x0F;
    public static final byte MB_BHDGT        = (byte) 0x10;
    public static final byte MB_BHQG6        = (byte) 0x11;
    public static final byte MB_B8DTG        = (byte) 0x12;
    public static final byte MB_B9DR6        = (byte) 0x13;
    public static final byte MB_B9DRT        = (byte) 0x14;
    public static final byte MB_B9DRG        = (byte) 0x15;
    public static final byte MB_B9DRGX       = (byte) 0x16;
    public static final byte MB_B9DR7        = (byte) 0x17;
    public static final byte MB_B9DRP        = (byte) 0x18;
    public static final byte MB_B9DRGE       = (byte) 0x19;
    public static final byte MB_B9DRG3M      = (byte) 0x1A;
    public static final byte MB_B10DRI        = (byte) 0x1B;
    public static final byte MB_B9QR7        = (byte) 0x1C;
    public static final byte MB_B10DRC        = (byte) 0x1D;
    public static final byte MB_B10DRT_TP     = (byte) 0x1E;
    public static final byte MB_B10DRT_IBF    = (byte) 0x1F;
    public static final byte MB_B10DRT_IBF2   = (byte) 0x20;
    public static final byte MB_B10DRI_N      = (byte) 0x21;
    public static final byte MB_B10DRC_N      = (byte) 0x22;
    public static final byte MB_B10DRG_TP     = (byte) 0x23;
    public static final byte MB_B10DRG_IBF    = (byte) 0x24;
    public static final byte MB_B10DRG_IBF2   = (byte) 0x25;
    

    /**
     * These eight flags are decoded from bits 0 to 7 of raw byte 0, in declaration order. The
     * eight after them come from bits 0 to 7 of raw byte 1.
     */
    private boolean simCardDetectPin;
    private boolean v3_3v;
    private boolean i2cSMBEnable;
    private boolean v12vEnable;
    private boolean powerReqeust;
    private boolean clearPowerRequest;
    private boolean kvmRequest;
    private boolean clearKVMRequest;
    private boolean m1KVMEnable;
    private boolean m2KVMEnable;
    private boolean resetButton;
    private boolean powerButton;
    private boolean reducedPower;
    private boolean error1LED;
    private boolean uid_kvm_LED;
    private boolean error2LED;
    /**
     * These byte fields are copied whole from the raw record and stay signed. Values 0x80 to 0xFF
     * are therefore negative here and print as negatives in toString.
     */
    private byte i2cError;
    private byte present;
    private byte kvmEnable;
    private byte uidEnable;
    /**
     * The meaning of this value depends on the layout. In the old layout it is one signed byte in
     * units of 25 W. In the new layout it is a two-byte value in watts. Read it through
     * getWattByFormula to get watts.
     */
    private short powerWatt;
    private byte initialized;
    private byte channel;
    private byte busNumber;
    private byte pwrState;
    private byte miscFlag;
    private byte selReportError1;
    private byte selReportError2;
    private byte biosUpCountDown;
    private byte simblTimeFlag1;
    private byte simblTimeFlag2;
    private byte mbModel;
    /**
     * Keeps a reference to the array passed to the last successful parse. It is not a copy.
     */
    private byte[] raw;

    /**
     * Not part of the raw record and not set by fromRaw. It is set only through setModuleIndex and
     * is used for the "Blade N" label in toFormatedString.
     */
    private int moduleIndex;


    /**
     * Created once with the entity and not replaced by any code here, so getMiscEntity never
     * returns null.
     */
    private BladeMiscEntity miscEntity = new BladeMiscEntity();


    /**
     * Converts the stored power reading to watts using the current layout flag. In the old layout
     * the short is masked back to its unsigned byte and scaled. For example, raw byte 0xC8 is
     * stored as -56; masking gives 200, and 200 * 25 = 5000 W. Byte 0x10 gives 16 * 25 = 400 W.
     */
    public int getWattByFormula() {
        if(BladeSystemEntity.isVersionBefore2588){
            return (0xFF&powerWatt)*25;
        }else{
            // The new layout already holds watts, so the value is returned as is, after widening
            // from short to int.
            return powerWatt;
        }
    }

    /**
     * Prints every decoded field on its own line, followed by the raw bytes in hex. A few labels
     * differ from the field names, such as OVT for error2LED and ReducePower for reducedPower.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nsimCardDetectPin =" + simCardDetectPin);
        sb.append("\nv3_3v =" + v3_3v);
        sb.append("\ni2cSMBEnable =" + i2cSMBEnable);
        sb.append("\nv12vEnable =" + v12vEnable);
        sb.append("\npowerReqeust =" + powerReqeust);
        sb.append("\nclearPowerRequest =" + clearPowerRequest);
        sb.append("\nkvmRequest =" + kvmRequest);
        sb.append("\nclearKVMRequest =" + clearKVMRequest);
        sb.append("\nm1KVMEnable =" + m1KVMEnable);
        sb.append("\nm2KVMEnable =" + m2KVMEnable);
        sb.append("\nresetButton =" + resetButton);
        sb.append("\npowerButton =" + powerButton);
        sb.append("\nReducePower =" + reducedPower);
        sb.append("\nerror1LED =" + error1LED);
        sb.append("\nuid_kvm_LED =" + uid_kvm_LED);
        sb.append("\nOVT =" + error2LED);
        sb.append("\ni2cError =" + i2cError);
        sb.append("\npresent =" + present);
        sb.append("\nkvmEnable =" + kvmEnable);
        sb.append("\nuidEnable =" + uidEnable);
        sb.append("\npowerWatt =" + powerWatt);
        sb.append("\ninitialized =" + initialized);
        sb.append("\nchannel =" + channel);
        sb.append("\nbusNumber =" + busNumber);
        sb.append("\nPwrState =" + pwrState);
        sb.append("\nmiscFlag =" + miscFlag);
        sb.append("\nSELReportError =" + selReportError1 + " " + selReportError2);
        sb.append("\nbiosUpCountDown =" + biosUpCountDown);
        sb.append("\nsimblTimeFlag =" + simblTimeFlag1 + " " + simblTimeFlag2);
        sb.append("\nmbModel =" + mbModel);

        sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
        return sb.toString();
    }

    /**
     * Routes to the old-layout decoder (option 0) or the new one (option 1) from the shared static
     * flag. Every blade parsed under one flag value therefore uses the same layout.
     */
    public boolean fromRaw(byte[] tempRaw) {
        if (BladeSystemEntity.isVersionBefore2588){
            return fromRawbyOption(tempRaw, 0);
        } else {
            return fromRawbyOption(tempRaw, 1);
        }
    }
    
    /**
     * Decodes tempRaw into the fields and returns true on success. It returns false when the
     * length is not exactly BladeSystemEntity.BLADE_DATA_SIZE. Option 0 selects the old layout,
     * and any other value selects the new one.
     */
    public boolean fromRawbyOption(byte[] tempRaw, int option) {
        
        //Before 2588 Version 
        if(option == 0){
            // The old layout reads indexes 0 to 17, so a record that passes the size check but is
            // shorter than 18 bytes throws there. That exception is caught and false is returned.
            if (tempRaw.length == BladeSystemEntity.BLADE_DATA_SIZE) {
                try {
                    
                    // Each test masks one bit and compares against the same mask. For example,
                    // byte 0x0A (binary 1010) sets v3_3v and v12vEnable and clears the other six
                    // flags of this byte.
                    simCardDetectPin = (tempRaw[0] & 1) == 1;
                    v3_3v = (tempRaw[0] & 2) == 2;
                    i2cSMBEnable = (tempRaw[0] & 4) == 4;
                    v12vEnable = (tempRaw[0] & 8) == 8;
                    powerReqeust = (tempRaw[0] & 16) == 16;
                    clearPowerRequest = (tempRaw[0] & 32) == 32;
                    kvmRequest = (tempRaw[0] & 64) == 64;
                    clearKVMRequest = (tempRaw[0] & 128) == 128;

                    m1KVMEnable = (tempRaw[1] & 1) == 1;
                    m2KVMEnable = (tempRaw[1] & 2) == 2;
                    resetButton = (tempRaw[1] & 4) == 4;
                    powerButton = (tempRaw[1] & 8) == 8;
                    reducedPower = (tempRaw[1] & 16) == 16;
                    error1LED = (tempRaw[1] & 32) == 32;
                    uid_kvm_LED = (tempRaw[1] & 64) == 64;
                    error2LED = (tempRaw[1] & 128) == 128;

                    i2cError = tempRaw[2];
                    present = tempRaw[3];
                    kvmEnable = tempRaw[4];
                    uidEnable = tempRaw[5];
                    // In this layout the power reading is a single signed byte, sign-extended into
                    // the short. getWattByFormula undoes the sign with the 0xFF mask.
                    powerWatt = (short) tempRaw[6];
                    initialized = tempRaw[7];
                    channel = tempRaw[8];
                    busNumber = tempRaw[9];
                    pwrState = tempRaw[10];
                    miscFlag = tempRaw[11];
                    selReportError1 = tempRaw[12];
                    selReportError2 = tempRaw[13];
                    biosUpCountDown = tempRaw[14];
                    simblTimeFlag1 = tempRaw[15];
                    simblTimeFlag2 = tempRaw[16];
                    mbModel = tempRaw[17];
                    // raw is assigned last, so it changes only after every field has been read. A
                    // failed parse can still leave earlier fields overwritten.
                    raw = tempRaw;
                    return true;
                } catch (ArrayIndexOutOfBoundsException ex) {
                }

            }
            // Reached on a wrong length or a caught out-of-range index. The old-layout branch
            // never continues into the new-layout code below.
            return false;
            
        }
        
        // Newer versions: power watt is two bytes
        if (tempRaw.length == BladeSystemEntity.BLADE_DATA_SIZE) {
            // The two power bytes are copied out before the try block. From here on, every later
            // field sits one index higher than in the old layout, and mbModel moves from byte 17
            // to byte 18.
            byte[] powerwat = new byte[2];
            powerwat[0] = tempRaw[6];
            powerwat[1] = tempRaw[7];
            try {
                
                simCardDetectPin = (tempRaw[0] & 1) == 1;
                v3_3v = (tempRaw[0] & 2) == 2;
                i2cSMBEnable = (tempRaw[0] & 4) == 4;
                v12vEnable = (tempRaw[0] & 8) == 8;
                powerReqeust = (tempRaw[0] & 16) == 16;
                clearPowerRequest = (tempRaw[0] & 32) == 32;
                kvmRequest = (tempRaw[0] & 64) == 64;
                clearKVMRequest = (tempRaw[0] & 128) == 128;

                m1KVMEnable = (tempRaw[1] & 1) == 1;
                m2KVMEnable = (tempRaw[1] & 2) == 2;
                resetButton = (tempRaw[1] & 4) == 4;
                powerButton = (tempRaw[1] & 8) == 8;
                reducedPower = (tempRaw[1] & 16) == 16;
                error1LED = (tempRaw[1] & 32) == 32;
                uid_kvm_LED = (tempRaw[1] & 64) == 64;
                error2LED = (tempRaw[1] & 128) == 128;

                i2cError = tempRaw[2];
                present = tempRaw[3];
                kvmEnable = tempRaw[4];
                uidEnable = tempRaw[5];
                // ByteUtility.twoBytesToInt combines bytes 6 and 7, and the cast keeps only the
                // low 16 bits. A combined value above 32767 becomes a negative short.
                powerWatt = (short)ByteUtility.twoBytesToInt(powerwat);
                initialized = tempRaw[8];
                channel = tempRaw[9];
                busNumber = tempRaw[10];
                pwrState = tempRaw[11];
                miscFlag = tempRaw[12];
                selReportError1 = tempRaw[13];
                selReportError2 = tempRaw[14];
                biosUpCountDown = tempRaw[15];
                simblTimeFlag1 = tempRaw[16];
                simblTimeFlag2 = tempRaw[17];
                // This layout reads up to index 18. A size-matched record shorter than 19 bytes
                // ends in the catch below and returns false.
                mbModel = tempRaw[18];
                raw = tempRaw;
                return true;
            } catch (ArrayIndexOutOfBoundsException ex) {
            }
        }
        return false;
    }

    public byte getBusNumber() {
        return busNumber;
    }

    public byte getChannel() {
        return channel;
    }

    public boolean isClearKVMRequest() {
        return clearKVMRequest;
    }

    public boolean isClearPowerRequest() {
        return clearPowerRequest;
    }

    public boolean isError1LED() {
        return error1LED;
    }

    public boolean isError2LED() {
        return error2LED;
    }

    public boolean isI2cSMBEnable() {
        return i2cSMBEnable;
    }

    public byte getInitialized() {
        return initialized;
    }

    public byte getI2cError() {
        return i2cError;
    }

    public byte getKvmEnable() {
        return kvmEnable;
    }

    public boolean isKvmRequest() {
        return kvmRequest;
    }

    public boolean isM1KVMEnable() {
        return m1KVMEnable;
    }

    public boolean isM2KVMEnable() {
        return m2KVMEnable;
    }

    public boolean isPowerButton() {
        return powerButton;
    }

    public boolean isPowerReqeust() {
        return powerReqeust;
    }

    /**
     * Returns the raw stored reading, not watts. Its unit depends on the layout, so use
     * getWattByFormula for a wattage.
     */
    public short getPowerWatt() {
        return powerWatt;
    }

    public byte getPresent() {
        return present;
    }

    /**
     * Returns the stored array itself. Changes made by the caller show through here, but do not
     * change the decoded fields.
     */
    public byte[] getRaw() {
        return raw;
    }

    public boolean isReducedPower() {
        return reducedPower;
    }

    public boolean isResetButton() {
        return resetButton;
    }

    /**
     * Returns the inverse of bit 0 of raw byte 0. It is true when that bit is clear.
     * toFormatedString relies on this to show "Yes" in the BMC column.
     */
    public boolean isSimCardDetectPin() {
        return !simCardDetectPin;
    }

    public boolean isUid_kvm_LED() {
        return uid_kvm_LED;
    }

    public byte getUidEnable() {
        return uidEnable;
    }

    public boolean isV12vEnable() {
        return v12vEnable;
    }

    public boolean isV3_3v() {
        return v3_3v;
    }

    public byte getMBModel() {
        return mbModel;
    }

    /**
     * Maps mbModel to a display name with one case per model constant. Unlisted codes produce the
     * output of ByteUtility.byteToHex wrapped in parentheses with an "h" suffix. The method never
     * returns null.
     */
    public String getMBModelName() {
        String name = null;
        switch (mbModel) {
        case MB_B7DBE:
            name = "B7DBE";
            break;
        case MB_BHQME:
            name = "BHQME";
            break;
        case MB_B7DW3:
            name = "B7DW3";
            break;
        case MB_B7DCE:
            name = "B7DCE";
            break;
        case MB_B7DC3:
            name = "B7DC3";
            break;
        case MB_BHDME:
            name = "BHDME";
            break;
        case MB_B7DC3_IB:
            name = "B7DC3-IB";
            break;
        case MB_B7DCL:
            name = "B7DCL";
            break;
        case MB_B8DT6E:
            name = "B8DT6/E";
            break;
        case MB_B8DTLE:
            name = "B8DTL-E";
            break;
        case MB_B8DTLL:
            name = "B8DTL-L";
            break;
        case MB_BHQIE:
            name = "BHQIE";
            break;
        case MB_B8DTT:
            name = "B8DTT";
            break;
        case MB_B8DTP:
            name = "B8DTP";
            break;
        case MB_B8DT6_ACER:
            name = "B8DT6 ";
            break;
        case MB_B8DTT_ACER:
            name = "B8DTT ";
            break;
        case MB_BHDGT:
            name = "BHDGT";
            break;
        case MB_BHQG6:
            name = "BHQG6/E";
            break;
        case MB_B8DTG:
            name = "B8DTG";
            break;
        case MB_B9DR6:
            name = "B9DRI";
            break;
        case MB_B9DRT:
            name = "B9DRT";
            break;
        case MB_B9DRG:
            name = "B9DRG";
            break;
        case MB_B9DRGX:
            name = "B9DRGX";
            break;
        case MB_B9DR7:
            name = "B9DR7";
            break;
        case MB_B9DRP:
            name = "B9DRP";
            break;            
        case MB_B9DRGE:
            name = "B9DRG-E";
            break; 
            
        case MB_B9DRG3M:
            name = "B9DRG-3M";
            break;            
        case MB_B10DRI:
            name = "B10DRI";
            break; 
        case MB_B9QR7:
            name = "B9QR7";
            break;     
        case MB_B10DRC:
            name = "B10DRC";
            break;             
        case MB_B10DRT_TP:
            name = "B10DRT-TP";
            break;                 
        case MB_B10DRT_IBF:
            name = "B10DRT-IBF";
            break;       
        case MB_B10DRT_IBF2:
            name = "B10DRT-IBF2";
            break;              
        case MB_B10DRI_N:
            name = "B10DRI-N";
            break;         
        case MB_B10DRC_N:
            name = "B10DRC-N";
            break;           
        case MB_B10DRG_TP:
            name = "B10DRG-TP";
            break;             
        case MB_B10DRG_IBF:
            name = "B10DRG-IBF";
            break;       
        case MB_B10DRG_IBF2:
            name = "B10DRG-IBF2";
            break;                       
        default:
            // Because mbModel is a signed byte, codes 0x26 and above, including negative ones, all
            // end up in this default branch.
            name = "(" + ByteUtility.byteToHex(mbModel) + "h)";
            break;
        }
        return name;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public byte getBiosUpCountDown() {
        return biosUpCountDown;
    }

    public byte getMiscFlag() {
        return miscFlag;
    }

    public byte getPwrState() {
        return pwrState;
    }

    public byte getSelReportError1() {
        return selReportError1;
    }

    public byte getSelReportError2() {
        return selReportError2;
    }

    public byte getSimblTimeFlag1() {
        return simblTimeFlag1;
    }

    public byte getSimblTimeFlag2() {
        return simblTimeFlag2;
    }

    public BladeMiscEntity getMiscEntity() {
        return miscEntity;
    }

    public void setV3_3v(boolean v3_3v) {
        this.v3_3v = v3_3v;
    }

    public void setV12vEnable(boolean v12vEnable) {
        this.v12vEnable = v12vEnable;
    }

    public void setUidEnable(byte uidEnable) {
        this.uidEnable = uidEnable;
    }

    public void setUid_kvm_LED(boolean uid_kvm_LED) {
        this.uid_kvm_LED = uid_kvm_LED;
    }

    public void setSimCardDetectPin(boolean simCardDetectPin) {
        this.simCardDetectPin = simCardDetectPin;
    }

    public void setResetButton(boolean resetButton) {
        this.resetButton = resetButton;
    }

    public void setReducedPower(boolean reducedPower) {
        this.reducedPower = reducedPower;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }

    public void setPresent(byte present) {
        this.present = present;
    }

    /**
     * The byte parameter is sign-extended into the short. A value passed as (byte) 0xC8 is stored
     * as -56, just as the old-layout parser would store it.
     */
    public void setPowerWatt(byte powerWatt) {
        this.powerWatt = powerWatt;
    }

    public void setPowerReqeust(boolean powerReqeust) {
        this.powerReqeust = powerReqeust;
    }

    public void setPowerButton(boolean powerButton) {
        this.powerButton = powerButton;
    }

    public void setM2KVMEnable(boolean m2kvmEnable) {
        m2KVMEnable = m2kvmEnable;
    }

    public void setM1KVMEnable(boolean m1kvmEnable) {
        m1KVMEnable = m1kvmEnable;
    }

    public void setKvmRequest(boolean kvmRequest) {
        this.kvmRequest = kvmRequest;
    }

    public void setKvmEnable(byte kvmEnable) {
        this.kvmEnable = kvmEnable;
    }

    public void setInitialized(byte initialized) {
        this.initialized = initialized;
    }

    public void setI2cSMBEnable(boolean i2cSMBEnable) {
        this.i2cSMBEnable = i2cSMBEnable;
    }

    public void setI2cError(byte i2cError) {
        this.i2cError = i2cError;
    }

    public void setError1LED(boolean error1led) {
        error1LED = error1led;
    }

    public void setError2LED(boolean error2led) {
        error2LED = error2led;
    }

    public void setClearPowerRequest(boolean clearPowerRequest) {
        this.clearPowerRequest = clearPowerRequest;
    }

    public void setClearKVMRequest(boolean clearKVMRequest) {
        this.clearKVMRequest = clearKVMRequest;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public void setBusNumber(byte busNumber) {
        this.busNumber = busNumber;
    }

    public void setMbModel(byte mbModel) {
        this.mbModel = mbModel;
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public void setBiosUpCountDown(byte biosUpCountDown) {
        this.biosUpCountDown = biosUpCountDown;
    }

    public void setMiscFlag(byte miscFlag) {
        this.miscFlag = miscFlag;
    }

    public void setPwrState(byte pwrState) {
        this.pwrState = pwrState;
    }

    public void setSelReportError1(byte selReportError1) {
        this.selReportError1 = selReportError1;
    }

    public void setSelReportError2(byte selReportError2) {
        this.selReportError2 = selReportError2;
    }

    public void setSimblTimeFlag1(byte simblTimeFlag1) {
        this.simblTimeFlag1 = simblTimeFlag1;
    }

    public void setSimblTimeFlag2(byte simblTimeFlag2) {
        this.simblTimeFlag2 = simblTimeFlag2;
    }

    /**
     * Prints the column titles and a dashed rule using the same template as toFormatedString. The
     * two templates must change together or the columns will not line up.
     */
    public String toFormatedHeader() {
        String formatTemplate = " %-8s | %-6s | %-8s | %-3s | %-5s | %-3s | %5s | %-9s | %-10s\n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "Blade", "Power", "KVM", "UID", "Error", "BMC", "Watt", "MB", "Name"));
        header.append(String.format(formatTemplate, "-----", "-----", "---", "---", "-----", "---", "----", "--", "----"));
        return header.toString();
    }

    /**
     * Builds one table row, or an empty string when the present byte is 0. An absent blade
     * therefore adds nothing to the table.
     */
    public String toFormatedString() {
        if (getPresent() == 0)
            return "";
        String formatTemplate = " %-8s | %-6s | %-8s | %-3s | %-5s | %-3s | %5s | %-9s | %-10s\n";
        StringBuffer formatedString = new StringBuffer();

        String index = "Blade " + moduleIndex;
        // Power shows "On" only when both the 12 V and the 3.3 V bits are set. Either one alone
        // shows "Off".
        String power = isV12vEnable() && isV3_3v() ? "On" : "Off";
        // The comparisons are on signed bytes, so 1 to 0x7F counts as set. 0x00 and 0x80 to 0xFF
        // leave the column blank.
        String kvm = getKvmEnable() > 0 ? "Selected" : "";
        String uid = getUidEnable() > 0 ? "On" : "";
        String error = isError1LED() ?"Error" :"";
        String management = isSimCardDetectPin() ? "Yes" : "";
        // Uses the layout-aware watt value. An old-layout byte of 0x10 is shown as "400W".
        String watt = getWattByFormula() + "W";
        String mb = getMBModelName();
        // The name is filled in only when the misc entity reports that it is available. Otherwise
        // the Name column is left blank.
        String bladeName = miscEntity.isIsAvailable() ? miscEntity.getBladeName() : "";
        formatedString.append(String.format(formatTemplate, index, power, kvm, uid, error, management, watt, mb, bladeName));
        return formatedString.toString();
    }
}
