/*
 * Decodes a PCIe record from raw bytes into class code, slot, four PCI IDs, link speed and link
 * width, and prints them as a two-column table. The fields are read in layout order: the first
 * three by initializers after the superclass constructor, and the rest in the constructor body.
 * The ID words are reversed so they print as high-byte-first hex, while slot, speed and width are
 * decoded low-byte-first.
 */
package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import org.apache.commons.lang3.ArrayUtils;

public class PcieInfo extends TypeStruct {
    byte[] classCode = this.getTypeLength(BYTE);

    byte[] slotNumber = this.getTypeLength(WORD);

    byte[] vendorId = this.getTypeLength(WORD);

    byte[] deviceId;

    byte[] subVendorId;

    byte[] subDeviceId;

    byte[] linkSpeed;

    byte[] linkWidth;

    public PcieInfo(final byte[] dataByte) {
        super(dataByte);
        // Reversing makes the ID hex read as a 16-bit number; stored 86 80 prints as "8086".
        ArrayUtils.reverse(vendorId);
        deviceId = this.getTypeLength(WORD);
        ArrayUtils.reverse(deviceId);
        subVendorId = this.getTypeLength(WORD);
        ArrayUtils.reverse(subVendorId);
        subDeviceId = this.getTypeLength(WORD);
        ArrayUtils.reverse(subDeviceId);
        // These two double-word fields are read after the last ID word; the getters decode them
        // low-byte-first.
        linkSpeed = this.getTypeLength(DWORD);
        linkWidth = this.getTypeLength(DWORD);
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

    int getLinkSpeed() {
        return ByteUtility.fourBytesToIntByLSBFirst(linkSpeed);
    }

    int getLinkWidth() {
        return ByteUtility.fourBytesToIntByLSBFirst(linkWidth);
    }

    @Override
    public String toFormatedString() {
        final String format = " %-30s | %30s \n";
        final StringBuffer fStr = new StringBuffer();
        // Masking with 0xff prints the type byte unsigned.
        fStr.append(String.format(format, "Type", (type & 0xff) + " (0x" + this.getType() + ")"));
        fStr.append(String.format(format, "Structure", "PCIe Information"));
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
        // Link speed and width are printed as raw integers with no unit.
        fStr.append(String.format(format, "Link Speed", this.getLinkSpeed()));
        fStr.append(String.format(format, "Link Width", this.getLinkWidth()));
        fStr.append(String.format("\n"));
        return fStr.toString();
    }
}
