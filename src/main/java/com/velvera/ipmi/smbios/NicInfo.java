/*
 * Decodes a NIC record from raw bytes into PCI identifiers, speeds, port, MAC and a
 * firmware-string index, then formats them as a table. The first three fields are read by
 * initializers, after the superclass constructor and before the body reads the rest, all in layout
 * order. The ID words are reversed so they print as high-byte-first hex, while numeric fields are
 * decoded low-byte-first. Three string slots are declared, and the firmware version is looked up
 * among them.
 */
package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class NicInfo extends TypeStruct {
    byte[] classCode = this.getTypeLength(BYTE);

    /**
     * The slot number stays in stored order because getSlotNumber decodes it low-byte-first rather
     * than printing it as hex.
     */
    byte[] slotNumber = this.getTypeLength(WORD);

    byte[] vendorId = this.getTypeLength(WORD);

    byte[] deviceId;

    byte[] subVendorId;

    byte[] subDeviceId;

    byte[] maxSpeed;

    byte[] currentSpeed;

    byte[] portIndex;

    byte[] macAddress;

    byte[] fwVersion;

    public NicInfo(final byte[] dataByte) {
        super(dataByte);
        // The four ID words are reversed so bytesToHexNoSpace prints them as 16-bit numbers:
        // stored 86 80 becomes "8086".
        ArrayUtils.reverse(vendorId);
        deviceId = this.getTypeLength(WORD);
        ArrayUtils.reverse(deviceId);
        subVendorId = this.getTypeLength(WORD);
        ArrayUtils.reverse(subVendorId);
        subDeviceId = this.getTypeLength(WORD);
        ArrayUtils.reverse(subDeviceId);
        maxSpeed = this.getTypeLength(DWORD);
        currentSpeed = this.getTypeLength(DWORD);
        portIndex = this.getTypeLength(WORD);
        // The MAC field is read with a literal size of 32 rather than a named size constant; only
        // its first six bytes are printed.
        macAddress = this.getTypeLength(32);
        fwVersion = this.getTypeLength(BYTE);
        strFieldCount = 3;
    }

    byte getClassCode() {
        return classCode[0];
    }

    int getSlotNumber() {
        return ByteUtility.twoBytesToIntLSB(slotNumber);
    }

    String getVendorId() {
        return ByteUtility.bytesToHexNoSpace(vendorId);
    }

    String getDeviceId() {
        return ByteUtility.bytesToHexNoSpace(deviceId);
    }

    String getSubVendorId() {
        return ByteUtility.bytesToHexNoSpace(subVendorId);
    }

    String getSubDeviceId() {
        return ByteUtility.bytesToHexNoSpace(subDeviceId);
    }

    int getMaxSpeed() {
        return ByteUtility.fourBytesToIntByLSBFirst(maxSpeed);
    }

    int getCurrentSpeed() {
        return ByteUtility.fourBytesToIntByLSBFirst(currentSpeed);
    }

    int getPortIndex() {
        return ByteUtility.twoBytesToIntLSB(portIndex);
    }

    String getMacAddress() {
        // Spaces in the hex text become colons, so the bytes 00 1B 21 0A 0B 0C start
        // "00:1B:21:0A:0B:0C".
        return ByteUtility.bytesToHex(macAddress).replaceAll(" ", ":");
    }

    int getFWVersion() {
        return fwVersion[0];
    }

    @Override
    public String toFormatedHeader() {
        final String formatTemplate = " %-30s | %30s \n";
        final StringBuffer header = new StringBuffer();
        header.append(String.format("\n"));
        header.append(String.format(formatTemplate, "Item", "Value"));
        header.append(String.format(formatTemplate, "-------------------------",
                "-------------------------"));
        return header.toString();
    }

    @Override
    public String toFormatedString() {
        final String format = " %-30s | %30s \n";
        final StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(format, "Type", (type & 0xff) + " (0x" + this.getType() + ")"));
        fStr.append(String.format(format, "Structure", "NIC Information"));
        if (debug) {
            fStr.append(String.format(format, "Length",
                    (length & 0xff) + " (0x" + this.getLength() + ")"));
            fStr.append(String.format(format, "Handle", "0x" + this.getHandle()));
        }
        fStr.append(String.format(format, "PCI Class Code",
                "0x" + ByteUtility.byteToHex(this.getClassCode())));
        fStr.append(String.format(format, "Slot Number", this.getSlotNumber()));
        fStr.append(String.format(format, "Vendor ID", "0x" + this.getVendorId()));
        fStr.append(String.format(format, "Device ID", "0x" + this.getDeviceId()));
        fStr.append(String.format(format, "SubVendor ID", "0x" + this.getSubVendorId()));
        fStr.append(String.format(format, "SubDevice ID", "0x" + this.getSubDeviceId()));
        fStr.append(String.format(format, "Maximum Speed", this.getMaxSpeed() + " MB"));
        fStr.append(String.format(format, "Current Speed", this.getCurrentSpeed() + " MB"));
        fStr.append(String.format(format, "Port Index", this.getPortIndex()));
        // Seventeen characters are six two-digit bytes and five colons, which drops the rest of
        // the wide MAC field.
        fStr.append(String.format(format, "MAC Address", StringUtils.isNotBlank(this.getMacAddress())
                ? this.getMacAddress().substring(0, 17) : "N/A"));
        // isNotBlank treats a null, empty or whitespace-only string as missing and prints "N/A".
        fStr.append(String.format(format, "Firmware Version",
                StringUtils.isNotBlank(strField[this.getFWVersion()])
                        ? strField[this.getFWVersion()] : "N/A"));
        fStr.append(String.format("\n"));

        return fStr.toString();
    }
}
