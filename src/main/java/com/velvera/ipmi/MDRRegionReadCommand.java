/*
 * Reads a chunk of the SMBIOS managed data region over IPMI (network function 0xB0, command 0x22)
 * at a caller-given offset and length. getMDRRegionRead returns a new instance holding the
 * reported read length, update count and payload. Each value has a flag that decides whether
 * toFormatedString prints it or "N/A".
 */
package com.velvera.ipmi;

import java.util.Arrays;

public class MDRRegionReadCommand extends IPMICommand {

    final byte intelRSDSpec = 0x04;
    final byte smbiosRegion = 0x01;
    final byte iSCSIRegion = 0x04;

    int readLength;
    int updateCount;
    byte[] data;
    boolean isReadLength = false;
    boolean isUpdateCount = false;
    boolean isData = false;

    public MDRRegionReadCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public int readLength() {
        return readLength;
    }    

    public int updateCount() {
        return updateCount;
    }    

    public String getData() {
        return ByteUtility.bytesToHex(data).trim();
    }   

    public byte[] getDataByte() {
        return data;
    }    

    /**
     * The request is the spec byte, region 0x01 and the length, followed by the offset copied into
     * a five-byte buffer. offset must hold at most two bytes or arraycopy throws, and a shorter
     * offset leaves the rest zero. dataLength is cast to a byte, so values above 255 wrap.
     */
    public MDRRegionReadCommand getMDRRegionRead(int dataLength, byte[] offset) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data =  new byte[3];
        data[0] = intelRSDSpec;
        data[1] = smbiosRegion;
        data[2] = (byte) dataLength;
        
        byte[] dest = new byte[5];
        
        System.arraycopy(data, 0, dest, 0, data.length);
        System.arraycopy(offset, 0, dest, data.length, offset.length);
        
        ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x22, dest);

        IPMIMessage resMessage = getIPMIInterface().send(ipmiMessage);
        MDRRegionReadCommand mdrRegionRead = new MDRRegionReadCommand(getIPMIInterface());


        // Nothing is parsed on a missing reply or a nonzero completion code, so every flag stays
        // false.
        if (resMessage != null && resMessage.completionCode == 0x00) {
            try{
                // Parsed from the hex text of data[1] in base 16 so the length comes out unsigned;
                // for example, 0xC8 gives 200 instead of -56.
                mdrRegionRead.readLength = Integer.parseInt(ByteUtility.byteToHex(resMessage.data[1]), 16);
                mdrRegionRead.isReadLength = true;
            } 
            catch(Exception E) {
            }

            try{
                // Stored from a signed byte, so counts from 0x80 up read as negative.
                mdrRegionRead.updateCount = resMessage.data[2];
                mdrRegionRead.isUpdateCount = true;
            } 
            catch(Exception E) {

            }
            try{
                // The payload is everything after the first three reply bytes. A reply under three
                // bytes makes the array size negative; the exception is swallowed and isData stays
                // false.
                byte[] finalData = new byte[resMessage.data.length - 3];
                finalData = Arrays.copyOfRange(resMessage.data, 3, resMessage.data.length);
                mdrRegionRead.data = finalData;
                mdrRegionRead.isData = true;
            } 
            catch(Exception E) {
                
            }
        } 
        return mdrRegionRead;
    }

    @Override
    public String toFormatedHeader() {
        String formatTemplate = " %-20s | %20s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "Item", "Value"));
        header.append(String.format(formatTemplate, "----", "-----"));

        return header.toString();
    }

    @Override
    public String toFormatedString() {
        String format = " %-20s | %20s \n";
        StringBuffer fStr = new StringBuffer();
        
        fStr.append(String.format(format, "Read Length", isReadLength ? readLength(): "N/A"));
        fStr.append(String.format(format, "Update Count", isUpdateCount ? updateCount(): "N/A"));
        fStr.append(String.format(format, "Data", isData ? (getData()): "N/A"));
        return fStr.toString();
    }

}
