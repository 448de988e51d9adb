package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Command:Get PCIe Cable Data
 *
 * Request data:
 *  Intel RSD spec (0x04), slot ID (2 bytes, LSB first), cable port index,
 *  memory page select, offset, length
 *
 *Completion Code
 * normal:cc=0
 *     cc=0x80 indicate PCIe Slot ID specified is invalid
 *     cc=0x81 indicate Cable port index specified is invalid
 *     cc=0x82 indicate No Cable present for the specified Cable Port Index
 *     cc=0xC2 indicate No Cabled PCIe ports available in the platform
 *     cc=0xC7 indicate Invalid Length
 *     cc=0xD4 indicate Insufficient privilege level
 */
public class PCIeCableDataCommand extends IPMICommand {

    /**
     * Command:Get PCIe Cable Data
     */
    final byte intelRSDSpec = 0x04; //Intel RSD spec for cable (0x04)
    final byte memPageSelect = 0x00; //Mem page
    final byte offset = (byte) 0xC4; //Offset
    final byte lengthData = 0x10; //Length of data
    
    byte completionCode;
    byte length;
    byte[] cableMemory;
    boolean isLength = false;
    boolean isCableMemory = false;
    int count;
    int found;
    
    public PCIeCableDataCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Get length
     * @return
     */
    public String getLength() {
        return length + " (0x" + ByteUtility.byteToHex(length) + ")";
    }

    /**
     * Get cable memory
     * @return
     */
    public String getCableMemory() {
        return ByteUtility.bytesToHex(cableMemory);
    }
    
    /**
     * Get cable memory
     * @return
     */
    public String getCableMemoryString() {
        return new String(cableMemory);
    }

    
    /**
     * Get PCIe cable data
     * @param slotID Specify which slot want to get
     * @param portIndex Specify which port want to get
     * @param debug DEBUG flag
     */
    public void getPCIeCableData(byte[] slotID, byte portIndex, boolean debug) {
        // Query every slot ID below slotID and every port index below portIndex
        for(int id = 0; id < ByteUtility.twoBytesToInt(slotID);id++) {
            for (Byte index = 0x00; index < portIndex; index++) {
            IPMIMessage ipmiMessage = new IPMIMessage();
            List<Byte> list = new ArrayList<>();
            list.add(intelRSDSpec);
            Byte[] slotByte = ArrayUtils.toObject(intTo2BytesLSB(id));
            List<Byte> arrayList = new ArrayList<Byte>(Arrays.asList(slotByte));  
            list.addAll(arrayList);
            list.add(index);
            list.add(memPageSelect);
            list.add(offset);
            list.add(lengthData);
            byte[] data = ArrayUtils.toPrimitive(list.toArray(new Byte[7]));
            ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x37, data);
            IPMIMessage resMessage = getIPMIInterface().send(ipmiMessage);
            PCIeCableDataCommand pcieCableData = new PCIeCableDataCommand(getIPMIInterface());
            if (resMessage != null) {
                pcieCableData.completionCode = resMessage.completionCode;
                switch (pcieCableData.completionCode) {
                    case (byte) 0x80:
                        MOut.G().print("PCIe Slot ID specified is invalid (0x80)");
                        break;
                    case (byte) 0x81:
                        MOut.G().print("Cable port index specified is invalid (0x81)");
                        break;
                    case (byte) 0x82:
                        MOut.G().print("No Cable present for the specified Cable Port Index (0x82)");
                        break;
                    case (byte) 0xC2:
                        MOut.G().print("No Cabled PCIe ports available in the platform (0xC2)");
                        break;
                    case (byte) 0xC7:
                        MOut.G().print("Invalid Length (0xC7)");
                        break;
                    case (byte) 0xD4:
                        MOut.G().print("Insufficient privilege level (0xD4)");
                        break;
                    case (byte) 0x00:
                        try {
                            pcieCableData.length = resMessage.data[2];
                            pcieCableData.isLength = true;
                        } catch (Exception e) {
                        }
                        try {
                            pcieCableData.cableMemory = Arrays.copyOfRange(resMessage.data, 3, resMessage.data.length);
                            pcieCableData.isCableMemory = true;
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
            }
            if(pcieCableData.length >0 ) {
                MOut.G().print(pcieCableData.toFormatedString(id,index,debug));
                found++;
            }
        }
        }
        if(found == 0) {
            String formatTemplate = " %-18s | %1s \n";
            StringBuffer header = new StringBuffer();
            header.append(String.format(formatTemplate, "None", "None"));
            MOut.G().print(header.toString());
        }
    }
    
    
    /**
     * int转成2个字节Bytes.
     * @param value 
     * @return 字节数组
     */
    public static byte[] intTo2BytesLSB(int value) {
        byte[] byteArray = new byte[2];

        byteArray[0] = (byte) (value & 0xFF);
        byteArray[1] = (byte) (value >> 8 & 0xFF);

        return byteArray;
    }

    /**
     * to Formated Header
     *
     * @return
     */
    public String toFormatedHeader() {
        String formatTemplate = " %-18s | %1s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "Item", "Value"));
        header.append(String.format(formatTemplate, "----", "-----"));
        return header.toString();
    }

    /**
     * toFormatedFString
     *
     * @param debug
     * @return
     */
    public String toFormatedFString(boolean debug) {
        String format = " %-18s | %1s \n";
        StringBuffer fStr = new StringBuffer();
        if(debug) {
            fStr.append(String.format(format, "Length", isLength ? getLength() : "N/A"));
            fStr.append(String.format(format, "Cable raw data", isCableMemory ? getCableMemory() : "N/A"));
        }
        fStr.append(String.format(format, "Cable memory data", isCableMemory ? getCableMemoryString() : "N/A"));

        return fStr.toString();
    }
    
    /**
     * to Formated String
     *
     * @param id
     * @param index
     * @param debug
     * @return
     */
    public String toFormatedString(int id, byte index, boolean debug) {
        String format = " %-18s | %1s \n";
        StringBuffer fStr = new StringBuffer();
        if(debug) {
            fStr.append(String.format(format, "Length", isLength ? getLength() : "N/A"));
            fStr.append(String.format(format, "SlotID:"+ByteUtility.byteToHex((byte)id)+" PortIndex:"+ByteUtility.byteToHex(index), isCableMemory ? getCableMemory() : "N/A"));
        }
        fStr.append(String.format(format, "SlotID:"+ByteUtility.byteToHex((byte)id)+" PortIndex:"+ByteUtility.byteToHex(index), isCableMemory ? getCableMemoryString() : "N/A"));

        return fStr.toString();
    }
    
    public static void main(String[] args) {

        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.5.31");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMIInterface rmcp = sessionController.startup(config);

        PCIeCableDataCommand pcieCableData = new PCIeCableDataCommand(rmcp);
        byte[] slotID = intTo2BytesLSB(15);
        byte portIndex = 0x04;
        
        MOut.G().print(pcieCableData.toFormatedHeader());
        pcieCableData.getPCIeCableData(slotID, portIndex, false);
    }

}
