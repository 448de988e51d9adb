/*
 * Decodes one system-slot record, covering a designation string index, coded slot type, bus width,
 * usage and length, a slot ID, two characteristic bit masks and the segment, bus and
 * device/function address. Field initializers read these in declaration order once super(dataByte)
 * returns, and each coded byte is turned into text by its own decoder method. toFormatedString
 * combines all the decoders into one table and, only in debug mode, appends the characteristic
 * flags. The public get methods expose four of the values to other packages.
 */
package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import java.util.BitSet;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("WeakerAccess")
public class SystemSlots extends TypeStruct{

    /**
     * Declaration order is the read order, because every initializer calls getTypeLength after the
     * super constructor has run; slotId and segmentGroupNo take two bytes each and the rest take
     * one, so inserting or moving a field shifts every field after it.
     */
    byte[] slotDesign = getTypeLength(BYTE);
    byte[] slotType = getTypeLength(BYTE);
    byte[] dataBusWidth = getTypeLength(BYTE);
    byte[] currentUsage = getTypeLength(BYTE);
    byte[] slotLength = getTypeLength(BYTE);
    byte[] slotId = getTypeLength(WORD);
    byte[] character1 = getTypeLength(BYTE);
    byte[] character2 = getTypeLength(BYTE);
    byte[] segmentGroupNo = getTypeLength(WORD);
    byte[] busNo = getTypeLength(BYTE);
    byte[] deviceFuncNo = getTypeLength(BYTE);

    public SystemSlots(byte[] dataByte){
        super(dataByte);
        strFieldCount = 3;
    }

    int SlotDesign(){
        // The designation byte is an index into strField, returned sign-extended; both
        // toFormatedString and getSlotDesign look up strField with it.
        return (int)slotDesign[0];
    }

    String SlotType(){
        // The switch runs on the byte itself, so every constant must fit the byte range and those
        // above 0x7F need a (byte) cast, e.g. (byte)0xA0 is -96. Named codes run 0x01 to 0x20 and
        // 0xA0 to 0xB6.
        switch (slotType[0]){
            case 0x1:
                return "Other";
            case 0x2:
                return "Unknown";
            case 0x3:
                return "ISA";
            case 0x4:
                return "MCA";
            case 0x5:
                return "EISA";
            case 0x6:
                return "PCI";
            case 0x7:
                return "PC Card (PCMCIA)";
            case 0x8:
                return "VL-VESA";
            case 0x9:
                return "Proprietary";
            case 0xA:
                return "Processor Card Slot";
            case 0xB:
                return "Proprietary Memory Card Slot";
            case 0xC:
                return "I/O Riser Card Slot";
            case 0xD:
                return "NuBus";
            case 0x0e:
                return "PCI ¡V 66MHz Capable";
            case 0x0f:
                return "AGP";
            case 0x10:
                return "AGP 2X";
            case 0x11:
                return "AGP 4X";
            case 0x12:
                return "PCI-X";
            case 0x13:
                return "AGP 8X";
            case 0x14:
                return "M.2 Socket 1-DP (Mechanical Key A)";
            case 0x15:
                return "M.2 Socket 1-SD (Mechanical Key E)";
            case 0x16:
                return "M.2 Socket 2 (Mechanical Key B)";
            case 0x17:
                return "M.2 Socket 3 (Mechanical Key M)";
            case 0x18:
                return "MXM Type I";
            case 0x19:
                return "MXM Type II";
            case 0x1a:
                return "MXM Type III (standard connector)";
            case 0x1b:
                return "MXM Type III (HE connector)";
            case 0x1c:
                return "MXM Type IV";
            case 0x1d:
                return "MXM 3.0 Type A";
            case 0x1e:
                return "MXM 3.0 Type B";
            case 0x1f:
                return "PCI Express Gen 2 SFF-8639";
            case 0x20:
                return "PCI Express Gen 3 SFF-8639";
            case (byte) 0xA0:
                return "PC-98/C20";
            case (byte) 0xA1:
                return "PC-98/C24";
            case (byte) 0xA2:
                return "PC-98/E";
            case (byte) 0xA3:
                return "PC-98/Local Bus";
            case (byte) 0xA4:
                return "PC-98/Card";
            case (byte) 0xA5:
                return "PCI Express";
            case (byte) 0xA6:
                return "PCI Express x1";
            case (byte) 0xA7:
                return "PCI Express x2";
            case (byte) 0xA8:
                return "PCI Express x4";
            case (byte) 0xA9:
                return "PCI Express x8";
            case (byte) 0xAA:
                return "PCI Express x16";
            case (byte) 0xAB:
                return "PCI Express Gen 2";
            case (byte) 0xAC:
                return "PCI Express Gen 2 x1";
            case (byte) 0xAD:
                return "PCI Express Gen 2 x2";
            case (byte) 0xAE:
                return "PCI Express Gen 2 x4";
            case (byte) 0xAF:
                return "PCI Express Gen 2 x8";
            case (byte)0xB0:
                return "PCI Express Gen 2 x16";
            case (byte) 0xB1:
                return "PCI Express Gen 3";
            case (byte) 0xB2:
                return "PCI Express Gen 3 x1";
            case (byte) 0xB3:
                return "PCI Express Gen 3 x2";
            case (byte) 0xB4:
                return "PCI Express Gen 3 x4";
            case (byte) 0xB5:
                return "PCI Express Gen 3 x8";
            case (byte) 0xB6:
                return "PCI Express Gen 3 x16";
            default:
                // Unlisted codes, including 0x00 and everything between 0x21 and 0x9F, come out as
                // Unknown with the raw hex value.
                return "Unknown (0x" + ByteUtility.byteToHex(slotType[0]) + ")";


        }
    }

    String DataBusWidth(){
        // Only codes 0x1 to 0xE have names; any other width byte is shown with its raw hex value.
        switch (dataBusWidth[0]){
            case 0x1:
                return "Other";
            case 0x2:
                return "Unknown";
            case 0x3:
                return "8 bit";
            case 0x4:
                return "16 bit";
            case 0x5:
                return "32 bit";
            case 0x6:
                return "64 bit";
            case 0x7:
                return "128 bit";
            case 0x8:
                return "1x or x1";
            case 0x9:
                return "2x or x2";
            case 0xA:
                return "4x or x4";
            case 0xB:
                return "8x or x8";
            case 0xC:
                return "12x or x12";
            case 0xD:
                return "16x or x16";
            case 0xE:
                return "32x or x32";
            default:
                return "Unknown (0x" + ByteUtility.byteToHex(dataBusWidth[0]) + ")";
        }
    }

    String CurrentUsage(){
        // Codes 1 to 4 are named, with 3 and 4 giving availability; any other value is shown in
        // hex.
        switch (currentUsage[0]){
            case 0x1:
                return "Other";
            case 0x2:
                return "Unknown";
            case 0x3:
                return "Available";
            case 0x4:
                return "In use";
            default:
                return "Unknown (0x" + ByteUtility.byteToHex(currentUsage[0]) + ")";
        }
    }

    String SlotLength(){
        // Codes 1 to 6 are named, with 5 and 6 describing drive form factors; any other value
        // falls to the hex default.
        switch (slotLength[0]){
            case 0x1:
                return "Other";
            case 0x2:
                return "Unknown";
            case 0x3:
                return "Short Length";
            case 0x4:
                return "Long Length";
            case 0x5:
                return "2.5\" drive form factor";
            case 0x6:
                return "3.5\" drive form factor";
            default:
                return "Unknown (0x" + ByteUtility.byteToHex(slotLength[0]) + ")";
        }
    }

    int SlotId(){
        // The two slot ID bytes are combined least significant first, as the helper's name says:
        // stored 0x05, 0x00 gives 5.
        return ByteUtility.twoBytesToIntLSB(slotId);
    }

    String Character1(){
        // BitSet.valueOf numbers bits from the low bit of byte 0, so bit 0 is the 0x01 mask; a
        // stored 0x06 sets bits 1 and 2 and yields the 5.0 volt and 3.3 volt lines.
        BitSet bitSet = BitSet.valueOf(character1);
        StringBuffer sb = new StringBuffer();

        if(bitSet.get(0)) sb.append(" Characteristics unknown \n");
        if(bitSet.get(1)) sb.append(" Provides 5.0 volts \n");
        if(bitSet.get(2)) sb.append(" Provides 3.3 volts \n");
        if(bitSet.get(3)) sb.append(" Slot¡¦s opening is shared with another slot \n");
        if(bitSet.get(4)) sb.append(" PC Card slot supports PC Card-16 \n");
        if(bitSet.get(5)) sb.append(" PC Card slot supports CardBus \n");
        if(bitSet.get(6)) sb.append(" PC Card slot supports Zoom Video \n");
        if(bitSet.get(7)) sb.append(" PC Card slot supports Modem Ring Resume \n");


        // Each set bit adds its own line, and a zero byte gives an empty string.
        return sb.toString();
    }

    String Character2(){
        // Only the three lowest bits are decoded; any higher bits in this byte add nothing to the
        // text.
        BitSet bitSet = BitSet.valueOf(character2);
        StringBuffer sb = new StringBuffer();



        if(bitSet.get(0)) sb.append(" PCI slot supports PME# signal \n");
        if(bitSet.get(1)) sb.append(" Slot supports hot-plug devices \n");
        if(bitSet.get(2)) sb.append(" PCI slot supports SMBus signal \n");

        return sb.toString();
    }

    String SegmentGroupNo(){
        // The two segment bytes are turned into hex in their stored order, with no reversal.
        return ByteUtility.bytesToHexNoSpace(segmentGroupNo);
    }

    String BusNo(){
        return ByteUtility.byteToHex(busNo[0]);
    }

    String DeviceNo(){
        // The device number is the top five bits of the combined byte; masking with 0xFF before
        // the shift stops sign extension, so a stored 0xF9 becomes 249 >> 3 = 31 (0x1F) rather
        // than -1.
        int deviceNo = (deviceFuncNo[0] & 0xFF)>>3;
        return ByteUtility.byteToHex((byte)deviceNo);
    }

    String FunctionNo(){
        // The function number is the low three bits, so a stored 0xF9 gives 0xF9 & 0x07 = 1.
        int funcNo = deviceFuncNo[0] & 0x07;
        return ByteUtility.byteToHex((byte)funcNo);
    }

    //Addition function
    public String getSlotDesign(){
        // Returns the strField entry as it is, which can be null, whereas toFormatedString
        // substitutes N/A for a null designation.
        return strField[SlotDesign()];
    }

    public String getSlotType(){
        return SlotType();
    }

    public String getCurrentUsage(){
        return CurrentUsage();
    }

    public String getSlotLength(){
        return SlotLength();
    }

    @Override
    public String toFormatedString(){
        // Labels are left-aligned in 30 columns and values right-aligned in 30.
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();

        fStr.append(String.format(format,"Type",(type & 0xFF) + " (0x"+ getType() + ")"));
        fStr.append(String.format(format,"Structure","System Slots"));

        // Length and handle rows appear only when the inherited debug flag is set.
        if(debug){
            fStr.append(String.format(format,"Length",(length & 0xFF) + " (0x" + getLength() + ")" ));
            fStr.append(String.format(format,"Handle","0x" + getHandle()));
        }

        fStr.append(String.format(format,"Slot Designation",strField[SlotDesign()] != null ? strField[SlotDesign()] : "N/A"));
        fStr.append(String.format(format,"Slot Type",SlotType()));
        fStr.append(String.format(format,"Data Bus Width",DataBusWidth()));
        fStr.append(String.format(format,"Current Usage",CurrentUsage()));
        fStr.append(String.format(format,"Slot Length",SlotLength()));
        fStr.append(String.format(format,"Slot ID",SlotId()));
        // Each hex helper's result is checked with isNotBlank; a blank result prints N/A, anything
        // else gets a 0x prefix.
        fStr.append(String.format(format,"Segment Group Number",StringUtils.isNotBlank(SegmentGroupNo()) ? "0x" + SegmentGroupNo() : "N/A"));
        fStr.append(String.format(format,"Bus Number",StringUtils.isNotBlank(BusNo()) ? "0x"+BusNo() : "N/A"));
        fStr.append(String.format(format,"Device Number",StringUtils.isNotBlank(DeviceNo()) ? "0x"+DeviceNo() : "N/A"));
        fStr.append(String.format(format,"Function Number",StringUtils.isNotBlank(FunctionNo()) ? "0x"+FunctionNo() : "N/A"));

        // Characteristic flags appear only in debug mode, under a dashed heading, with one line
        // for each set bit of both masks.
        if(debug){
            fStr.append(String.format("---------------------------------------------------------------- \n"));
            fStr.append(String.format(" Slot Characteristics: \n"));
            fStr.append(String.format("---------------------------------------------------------------- \n"));
            // The joined flag text is passed as the format pattern itself, so any % in those fixed
            // lines would be read as a format specifier.
            fStr.append(String.format(Character1() + Character2()));
            fStr.append(String.format("\n"));
        }


        return fStr.toString();
    }

}
