/*
 * Decodes one storage-device record from a raw structure byte array and renders it as a two-column
 * text table. Field initializers call getTypeLength in declaration order right after
 * super(dataByte) returns. The constructor body then continues that same sequence for the last
 * four fields, reversing each two-byte ID in place. Single-byte string fields hold indexes into
 * the inherited strField table, and code bytes are mapped to names by switch-based decoders.
 * toFormatedString pulls every decoder together, while the public getStorage methods expose four
 * of them outside the package.
 */
package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("WeakerAccess")
public class StorageDevice extends TypeStruct{


    /**
     * Java runs these initializers after super(dataByte) and in declaration order, so the order of
     * these lines is the order of the getTypeLength calls; moving one changes which bytes every
     * later field receives.
     */
    byte[] portDesign = getTypeLength(BYTE);
    byte[] deviceIndex = getTypeLength(BYTE);
    byte[] connectorType = getTypeLength(BYTE);
    byte[] deviceProtocol = getTypeLength(BYTE);
    byte[] deviceType = getTypeLength(BYTE);
    byte[] deviceCapacity = getTypeLength(DWORD);
    byte[] deviceRPM = getTypeLength(WORD);
    byte[] deviceModel = getTypeLength(BYTE);
    byte[] deviceSerial = getTypeLength(BYTE);
    byte[] classCode = getTypeLength(BYTE);
    byte[] vendorId = getTypeLength(WORD);
    /**
     * These four are filled in the constructor instead, after vendorId has been reversed, so their
     * getTypeLength calls come after every initializer's call.
     */
    byte[] deviceId;
    byte[] subVendorId;
    byte[] subDeviceId;
    byte[] fwVersion;


    public StorageDevice(byte[] dataByte){
        super(dataByte);


        // ArrayUtils.reverse works in place, so the two-byte ID now holds its second byte first;
        // stored 0x34, 0x12 becomes 0x12, 0x34 before getVendorId turns it into hex.
        ArrayUtils.reverse(vendorId);
        deviceId = getTypeLength(WORD);
        ArrayUtils.reverse(deviceId);
        subVendorId = getTypeLength(WORD);
        ArrayUtils.reverse(subVendorId);
        subDeviceId = getTypeLength(WORD);
        ArrayUtils.reverse(subDeviceId);

        fwVersion = getTypeLength(BYTE);

        strFieldCount = 6;
    }

    int getPortDesign(){
        return portDesign[0];
    }

    int getDeviceIndex(){
        // Masking with 0xFF gives the index as 0 to 255, so a stored 0x80 reads 128 instead of
        // -128.
        return deviceIndex[0] & 0xFF;
    }

    String getConnectorType(){
        // The byte widens with sign extension, so stored values 0x80 and above become negative and
        // land in the default branch, which shows the raw hex.
        switch ((int)connectorType[0]){
            case 0x0:
                return "Unknown";
            case 0x01:
                return "SATA";
            case 0x02:
                return "SAS";
            case 0x03:
                return "PCIe";
            case 0x04:
                return "m.2";
            case 0x05:
                return "USB";
            case 0x06:
                return "U.2";
            default:
                return "Unknown (0x" + ByteUtility.byteToHex(connectorType[0]) + ")";
        }
    }

    String getDeviceProtocol(){
        switch ((int)deviceProtocol[0]){
            case 0x0:
                return "Unknown";
            case 0x01:
                return "IDE";
            case 0x02:
                return "AHCI";
            case 0x03:
                return "NVMe";
            case 0x04:
                return "USB";
            default:
                return "Unknown (0x" + ByteUtility.byteToHex(deviceProtocol[0]) + ")";
        }
    }

    String getDeviceType(){
        // Any code outside 0 to 5 is reported with its raw hex value rather than rejected.
        switch (deviceType[0]){
            case 0x0:
                return "Unknown";
            case 0x01:
                return "HDD";
            case 0x02:
                return "SSD";
            case 0x03:
                return "Optical ¡V DVD";
            case 0x04:
                return "Optical ¡V Blue Ray";
            case 0x05:
                return "USB";
            default:
                return "Unknown (0x" + ByteUtility.byteToHex(deviceType[0]) + ")";
        }
    }

    int getDeviceCapacity(){
        // The four capacity bytes are combined least significant first, as the helper's name says:
        // stored 0x00, 0x02, 0x00, 0x00 gives 512, which toFormatedString prints as 512 GB.
        return ByteUtility.fourBytesToIntByLSBFirst(deviceCapacity);
    }

    int getDeviceRPM(){
        return ByteUtility.twoBytesToIntLSB(deviceRPM);
    }

    int getDeviceModel(){
        return deviceModel[0];
    }

    int getDeviceSerial(){
        return deviceSerial[0];
    }

    byte getClassCode(){
        return classCode[0];
    }

    String getVendorId(){
        return ByteUtility.bytesToHexNoSpace(vendorId);
    }

    String getDeviceId(){
        return ByteUtility.bytesToHexNoSpace(deviceId);
    }

    String getSubVendorId(){
        return ByteUtility.bytesToHexNoSpace(subVendorId);
    }

    String getSubDeviceId(){
        return ByteUtility.bytesToHexNoSpace(subDeviceId);
    }

    int getFWVersion(){
        return fwVersion[0];
    }

    //addition function
    public String getStorageConnectorType(){
        // Public wrappers like this one let callers outside the package read decoded values, since
        // the decoders themselves are package-private.
        return getConnectorType();
    }

    public String getStorageDeviceProtocol(){
        return getDeviceProtocol();
    }

    public int getStorageDeviceCapacity(){
        return getDeviceCapacity();
    }

    public int getStorageDeviceRPM(){
        return getDeviceRPM();
    }



    @Override
    public String toFormatedString(){
        // Labels are left-aligned in 30 columns and values right-aligned in 30 columns.
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();

        // Masking the type byte shows it as 0 to 255 in decimal next to its hex form.
        fStr.append(String.format(format, "Type",(type & 0xFF) + " (0x" + getType() + ")"));
        fStr.append(String.format(format, "Structure","Storage Device Information"));
        // Length and handle rows appear only when the inherited debug flag is set.
        if(debug){
            fStr.append(String.format(format, "Length",(length & 0xFF) + " (0x" + getLength() + ")"));
            fStr.append(String.format(format, "Handle","0x" + getHandle()));
        }
        // The port index selects an entry of strField, and a null entry is shown as N/A.
        fStr.append(String.format(format,"Port Designation",strField[getPortDesign()] != null ? strField[getPortDesign()] : "N/A"));
        fStr.append(String.format(format,"Device Index",getDeviceIndex()));
        fStr.append(String.format(format,"Connector Type", getConnectorType()));
        fStr.append(String.format(format,"Device Protocol", getDeviceProtocol()));
        fStr.append(String.format(format,"Device Type", getDeviceType()));
        fStr.append(String.format(format,"Device Capacity", getDeviceCapacity() + " GB"));
        // A speed of 0 is printed as N/A rather than as 0 RPM.
        fStr.append(String.format(format,"Device RPM", getDeviceRPM() != 0 ? getDeviceRPM() + " RPM" : "N/A"));
        fStr.append(String.format(format,"Device Model", strField[getDeviceModel()] != null ? strField[getDeviceModel()] : "N/A" ));
        fStr.append(String.format(format,"Device Serial",strField[getDeviceSerial()] != null ? strField[getDeviceSerial()] : "N/A" ));
        // The mask shows the class byte as 0 to 255 next to its hex, so a stored 0xFF reads 255
        // rather than -1.
        fStr.append(String.format(format,"Class Code",(getClassCode() & 0xFF) + " (0x"+ ByteUtility.byteToHex(getClassCode()) + ")"));
        fStr.append(String.format(format,"Vendor ID", "0x" + getVendorId()));
        fStr.append(String.format(format,"Device ID", "0x" + getDeviceId()));
        fStr.append(String.format(format,"SubVendor ID","0x" + getSubVendorId()));
        fStr.append(String.format(format,"SubDevice ID","0x" + getSubDeviceId()));
        // Unlike the other string fields, firmware is checked with isNotBlank, so an empty or
        // whitespace-only entry also becomes N/A.
        fStr.append(String.format(format,"Firmware Version",StringUtils.isNotBlank(strField[getFWVersion()]) ? strField[getFWVersion()] :"N/A"));
        fStr.append(String.format("\n"));

        return fStr.toString();
    }

}
