/*
 * Decodes one system-information record, which holds text indexes, a 16-byte UUID, a wake-up code,
 * and SKU and family indexes. Field initializers read these in declaration order once
 * super(dataByte) returns. toFormatedHeader and toFormatedString use the same 30-column label and
 * 40-column value layout, so the header lines up with each record. String fields are resolved
 * through the inherited strField table, and a missing value is printed as N/A.
 */
package com.velvera.ipmi.smbios;

import java.util.Arrays;

import com.velvera.ipmi.ByteUtility;

import org.apache.commons.lang3.StringUtils;

public class SystemInfo extends TypeStruct {


    /**
     * Each single-byte field here is an index into strField, not text; the getters return the byte
     * sign-extended to int.
     */
    byte[] manufacturer = getTypeLength(BYTE);
    byte[] productName = getTypeLength(BYTE);
    byte[] version = getTypeLength(BYTE);
    byte[] serialNumber = getTypeLength(BYTE);
    /**
     * 0x10 reads all 16 UUID bytes in one call; getUUID later rearranges them into five
     * hyphen-separated groups.
     */
    byte[] uuid = getTypeLength(0x10);
    byte[] wakeupType = getTypeLength(BYTE);
    byte[] skuNumber = getTypeLength(BYTE);
    byte[] family = getTypeLength(BYTE);

    public SystemInfo(byte[] dataByte){
        super(dataByte);
        strFieldCount = 8;
    }

    int getManufacturer(){
        return (int)manufacturer[0];
    }

    int getProductName(){
        return (int)productName[0];
    }

    int getVersion(){
        return (int)version[0];
    }

    int getSerialNumber(){
        return (int)serialNumber[0];
    }

    /**
     * Bytes 0 to 3, 4 to 5 and 6 to 7 are emitted in reverse and bytes 8 to 15 in stored order:
     * for stored 01 02 03 through 10 the groups are 04030201, 0605, 0807, 090A and 0B0C0D0E0F10,
     * with letter case as byteToHex gives it.
     */
    String getUUID() {
        // the first three UUID fields are stored little-endian
        StringBuffer timeLow = new StringBuffer();
        timeLow.append(ByteUtility.byteToHex(uuid[3]));
        timeLow.append(ByteUtility.byteToHex(uuid[2]));
        timeLow.append(ByteUtility.byteToHex(uuid[1]));
        timeLow.append(ByteUtility.byteToHex(uuid[0]));

        StringBuffer timeMid = new StringBuffer();
        timeMid.append(ByteUtility.byteToHex(uuid[5]));
        timeMid.append(ByteUtility.byteToHex(uuid[4]));

        StringBuffer timeHigh = new StringBuffer();
        timeHigh.append(ByteUtility.byteToHex(uuid[7]));
        timeHigh.append(ByteUtility.byteToHex(uuid[6]));

        StringBuffer clockHigh = new StringBuffer();
        clockHigh.append(ByteUtility.byteToHex(uuid[8]));
        StringBuffer clockLow = new StringBuffer();
        clockLow.append(ByteUtility.byteToHex(uuid[9]));

        StringBuffer node = new StringBuffer();
        // The end index of copyOfRange is exclusive, so this takes the last six bytes, 10 through
        // 15.
        byte[] nodeBytes = Arrays.copyOfRange(uuid, 10, 16);
        for(byte nodeByte: nodeBytes){
            node.append(ByteUtility.byteToHex(nodeByte));
        }
        // Bytes 8 and 9 are joined without a hyphen between them, forming the fourth group.
        String repreUUID = timeLow+"-"+timeMid+"-"+timeHigh+"-"+clockHigh+clockLow+"-"+node;
        return repreUUID;
    }

    String getWakeupType(){
        switch ((int)wakeupType[0]){
            case 0x0:
                return "Reserved";
            case 0x01:
                return "Other";
            case 0x02:
                return "Unknown";
            case 0x03:
                return "APM Timer";
            case 0x04:
                return "Modem Ring";
            case 0x05:
                return "LAN Remote";
            case 0x06:
                return "Power Switch";
            case 0x07:
                return "PCI PME";
            case 0x08:
                return "AC Power Restored";
            default:
                // Codes above 8, and stored bytes of 0x80 and above that sign-extend to negatives,
                // have no name and yield null; toFormatedString turns that null into N/A through
                // isNotBlank.
                return null;
        }
    }

    int getSKUNumber(){
        return (int)skuNumber[0];
    }

    int getFamily(){
        return (int)family[0];
    }

    @Override
    public String toFormatedHeader(){
        // These widths match toFormatedString, so the Item and Value columns line up with every
        // record row beneath them.
        String formatTemplate =" %-30s | %40s \n";
        StringBuffer header = new StringBuffer();

        header.append(String.format("\n"));
        header.append(String.format(formatTemplate,"Item","Value"));
        header.append(String.format(formatTemplate,"-------------------------","------------------------------------"));
        return header.toString();
    }

    @Override
    public String toFormatedString(){
        String format = " %-30s | %40s \n";
        StringBuffer fStr = new StringBuffer();


        // The type byte is masked so it shows as 0 to 255 in decimal, followed by its hex form.
        fStr.append(String.format(format, "Type",(type & 0xFF) + " (0x" + getType() + ")"));
        fStr.append(String.format(format, "Structure","System Information"));
        // Length and handle are added only when the inherited debug flag is set.
        if(debug){
            fStr.append(String.format(format, "Length",(length & 0xFF) + " (0x" + getLength() + ")"));
            fStr.append(String.format(format, "Handle","0x" + getHandle()));
        }
        // Manufacturer through serial number are shown whenever their strField entry is non-null,
        // whereas SKU and family below also turn blank text into N/A.
        fStr.append(String.format(format, "Manufacturer", strField[getManufacturer()]!= null ? strField[getManufacturer()] : "N/A"));
        fStr.append(String.format(format, "Product Name", strField[getProductName()]!= null ? strField[getProductName()] : "N/A"));
        fStr.append(String.format(format, "Version", strField[getVersion()]!= null ? strField[getVersion()] : "N/A"));
        fStr.append(String.format(format, "Serial Number", strField[getSerialNumber()]!= null ? strField[getSerialNumber()] : "N/A"));
        fStr.append(String.format(format, "UUID", StringUtils.isNotBlank(getUUID())?getUUID():"N/A"));
        fStr.append(String.format(format, "Wakeup Type", StringUtils.isNotBlank(getWakeupType())?getWakeupType():"N/A"));
        fStr.append(String.format(format, "SKU Number",StringUtils.isNotBlank(strField[getSKUNumber()]) ? strField[getSKUNumber()] : "N/A"));
        fStr.append(String.format(format, "Family", StringUtils.isNotBlank(strField[getFamily()]) ?strField[getFamily()] : "N/A"));
        fStr.append(String.format("\n"));
        return fStr.toString();
    }

}
