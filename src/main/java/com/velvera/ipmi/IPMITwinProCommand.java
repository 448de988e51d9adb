/*
 * Reads and writes registers of a chassis controller through IPMI master write-read requests on
 * bus 0x07. The first byte of each request is a register offset (plus a page byte for some reads),
 * and readCount sets how many reply bytes come back. isSupportTwinProCommand probes the controller
 * and sets deviceType, and every later getter and setter uses deviceType to pick between slave
 * addresses 80h and 86h, so the probe has to run first. getTwinProMCU chains the probe and all the
 * reads into one TwinProMCU snapshot. That inner class turns the raw bytes and per-node bit masks
 * into table rows and labelled fields, and main runs the whole path over one session.
 */
package com.velvera.ipmi;

/**
 * Extends IPMICommand but sends everything through its own messaging helper, so the helper and the
 * inherited interface must stay paired.
 */
public class IPMITwinProCommand extends IPMICommand {

    /**
     * Values for deviceType; only isSupportTwinProCommand assigns them from a probe reply.
     */
    public final static int TWINPRO = 0;
    public final static int MICROCLOUD = 1;
    public final static int BIGTWIN = 2;

    /**
     * Performs the raw master write-read exchanges; its interface is replaced together with the
     * parent's in setIPMIInterface.
     */
    IPMIMessagingCommand ipmiMessageCommand;

    /**
     * Bus number passed with every request in this class.
     */
    byte        busID     = 0x07;
    /**
     * Four slave addresses: 80h and 86h serve the shared registers (which one depends on
     * deviceType), 82h serves per-node blocks, and 84h is read only for IPv6 addresses.
     */
    byte        slaveAddr80h = (byte)0x80;
    byte        slaveAddr82h = (byte)0x82;
    byte        slaveAddr84h = (byte)0x84;
    byte        slaveAddr86h = (byte)0x86;
    /**
     * Stays TWINPRO until a probe reply says otherwise, so calls made before probing use the 80h
     * address.
     */
    int         deviceType = TWINPRO;

    /**
     * The interface may be null, as in main; the helper is built on that same reference.
     */
    public IPMITwinProCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);

        ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);
    }

    @Override
    public void setIPMIInterface(IPMIInterface ipmiInterface) {
        this.ipmiInterface = ipmiInterface;
        // Without this line the helper would keep sending over the interface it was constructed
        // with, while the parent used the new one.
        ipmiMessageCommand.setIPMIInterface(ipmiInterface);
    }

    /**
     * Returns the reply data only when the completion code is 0. A non-zero code throws
     * IPMIException with the text from GlobalDefine, and a null reply throws too, so callers never
     * receive a null array from this method. Writes pass readCount 0.
     */
    public byte[] sendTwinPro80hCommand(byte readCount, byte[] dataToWrite) throws Exception {
        IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddr80h, readCount, dataToWrite);
        if (resMessage != null) {
            if (resMessage.completionCode == 0)
                return resMessage.data;
            else
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
        else
            throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");
    }

    /**
     * Same contract as the 80h sender, addressed to slave 82h, which holds the per-node register
     * blocks.
     */
    public byte[] sendTwinPro82hCommand(byte readCount, byte[] dataToWrite) throws Exception {
        IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddr82h, readCount, dataToWrite);
        if (resMessage != null) {
            if (resMessage.completionCode == 0)
                return resMessage.data;
            else
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
        else
            throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");
    }

    /**
     * Same contract as the 80h sender, addressed to slave 84h; only getNodeIPv6IP uses it.
     */
    public byte[] sendTwinPro84hCommand(byte readCount, byte[] dataToWrite) throws Exception {
        IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddr84h, readCount, dataToWrite);
        if (resMessage != null) {
            if (resMessage.completionCode == 0)
                return resMessage.data;
            else
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
        else
            throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");
    }

    /**
     * Same contract as the 80h sender, addressed to slave 86h, which the MICROCLOUD path and the
     * probe fallback use.
     */
    public byte[] sendTwinPro86hCommand(byte readCount, byte[] dataToWrite) throws Exception {
        IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddr86h, readCount, dataToWrite);
        if (resMessage != null) {
            if (resMessage.completionCode == 0)
                return resMessage.data;
            else
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
        else
            throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");
    }

    /**
     * Writes register 0xFD and reads one byte. A5h maps to TWINPRO, A6h/A7h/A8h to BIGTWIN and ACh
     * to MICROCLOUD. Any other byte returns false and leaves deviceType unchanged. For example, a
     * reply of {0xAC} sets deviceType to 1.
     */
    public boolean isSupportTwinProCommand() throws Exception {
        byte readCount = 1;
        byte[] dataToWrite = {(byte)0xFD};
        byte[] result;
        try {
            // The 80h address is tried first; any exception there, not only a bad completion code,
            // moves the probe to 86h.
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        }
        catch (Exception ex) {
            // If this fallback throws as well, the exception leaves the method uncaught.
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }

        // The (byte) casts are needed because Java bytes are signed: 0xA5 as a byte is -91, and
        // comparing against the int 165 would never match.
        if (result[0] == (byte)0xA5) {
            deviceType = TWINPRO;
            return true;
        }
        else if (result[0] == (byte)0xA7 || result[0] == (byte)0xA6 || result[0] == (byte)0xA8) {
            deviceType = BIGTWIN;
            return true;
        }
        else if (result[0] == (byte)0xAC) {
            deviceType = MICROCLOUD;
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Reads register 0x00, one byte. Like the other shared-register getters, it goes to 80h for
     * TWINPRO and BIGTWIN and to 86h for MICROCLOUD. getTwinProMCU may later decrement the value
     * for configs 0x02 and 0x05.
     */
    public byte getNodeID() throws Exception {
        byte readCount = 1;
        byte[] dataToWrite = {0x00};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result[0];
    }

    /**
     * Reads two bytes from register 0x01 and joins them through ByteUtility into the present mask
     * that the TwinProMCU display methods test bit by bit.
     */
    public int getNodePresent() throws Exception {
        byte readCount = 2;
        byte[] dataToWrite = {0x01};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return ByteUtility.twoBytesToIntLSB(result);
    }

    /**
     * Reads four bytes from register 0x11 and joins them into the power-on mask that the display
     * methods test per node.
     */
    public int getNodePSOn() throws Exception {
        byte readCount = 4;
        byte[] dataToWrite = {0x11};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return ByteUtility.fourBytesToIntByLSBFirst(result);
    }

    /**
     * Reads one byte from register 0x21; it is stored as the P12V mask, so only the low eight node
     * bits can come from it.
     */
    public byte getNode12V() throws Exception {
        byte readCount = 1;
        byte[] dataToWrite = {(byte) 0x21};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result[0];
    }
    
    /**
     * Reads 20 bytes from register 0x29, the same register and length that getBackPlaneModelNumber
     * reads.
     */
    public byte[] getUserDefineSystemName() throws Exception {
        byte readCount = 20;
        byte[] dataToWrite = {(byte) 0x29};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }        
        return result;
    }
    
    /**
     * The six 24-byte text fields sit 0x20 apart at 0x41, 0x61, 0x81, 0xA1, 0xC1 and 0xE1, and
     * each matching setter writes to the same offset.
     */
    public byte[] getSystemPN() throws Exception {
        byte readCount = 24;
        byte[] dataToWrite = {(byte)0x41};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }        
        return result;
    }
    
    /**
     * Reads 24 bytes at 0x61.
     */
    public byte[] getSystemSN() throws Exception {
        byte readCount = 24;
        byte[] dataToWrite = {(byte) 0x61};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }        
        return result;
    }
    
    /**
     * Reads 24 bytes at 0x81.
     */
    public byte[] getChassisPN() throws Exception {
        byte readCount = 24;
        byte[] dataToWrite = {(byte) 0x81};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }        
        return result;
    }
    
    /**
     * Reads 24 bytes at 0xA1.
     */
    public byte[] getChassisSN() throws Exception {
        byte readCount = 24;
        byte[] dataToWrite = {(byte) 0xA1};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }        
        return result;
    }
    
    /**
     * Reads 24 bytes at 0xC1.
     */
    public byte[] getBackplanPN() throws Exception {
        byte readCount = 24;
        byte[] dataToWrite = {(byte) 0xC1};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }        
        return result;
    }
    
    /**
     * Reads 24 bytes at 0xE1; getChassisName reads the first 20 bytes of this same offset.
     */
    public byte[] getBackplanSN() throws Exception {
        byte readCount = 24;
        byte[] dataToWrite = {(byte) 0xE1};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }        
        return result;
    }
    
    /**
     * Each node owns a 0x40-byte block on slave 84h, and 16 bytes are read from its start;
     * nodeIndex 2 gives offset 0x80.
     */
    public byte[] getNodeIPv6IP(final byte nodeIndex) throws Exception {
        byte readCount = 16;
        byte[] dataToWrite = new byte[] {(byte) (0x00 + nodeIndex * 0x40)};
        byte[] result = null;
        result = sendTwinPro84hCommand(readCount, dataToWrite);       
        return result;
    }
    
    /**
     * Builds a frame of length+1 bytes: the start offset, then the value bytes in the platform
     * default charset. Values longer than length are cut to length, and shorter ones are padded
     * with zeros because new arrays are zero-filled. A null value throws NullPointerException at
     * getBytes. For example, "AB" with length 20 and start 0x29 gives 21 bytes {0x29, 'A', 'B', 0,
     * ...}.
     */
    public void setGeneralValue(String value, int length, byte startAddress) throws Exception {
        byte[] valueBytes = value.getBytes();
        int copyLength ;
        if(valueBytes.length >= length)
            copyLength = length;
        else 
            copyLength = valueBytes.length; 
        
        byte readCount = 0;
        byte[] dataToWrite = new byte[length+1];
        dataToWrite[0] = startAddress;
        System.arraycopy(valueBytes, 0, dataToWrite, 1, copyLength);
        // After the data write, a second two-byte write goes to the same address. For TWINPRO it
        // repeats start-1 twice, so 0x29 gives {0x28, 0x28}. BIGTWIN sends {0x3F, 0x0B} and
        // MICROCLOUD sends {0x3F, 0x00} over 86h.
        if (deviceType == TWINPRO) 
        {
            sendTwinPro80hCommand(readCount, dataToWrite);           
            byte[] dataToWrite2 = {(byte) (startAddress-1), (byte) (startAddress-1)};
            sendTwinPro80hCommand(readCount, dataToWrite2);       
        } 
        else if (deviceType == BIGTWIN) 
        {
            sendTwinPro80hCommand(readCount, dataToWrite);           
            byte[] dataToWrite2 = { (byte) 0x3F, (byte) 0x0B};
            sendTwinPro80hCommand(readCount, dataToWrite2);       
        } 
        else if (deviceType == MICROCLOUD) 
        {
            sendTwinPro86hCommand(readCount, dataToWrite);           
            byte[] dataToWrite2 = { (byte) 0x3F, (byte) 0x00};
            sendTwinPro86hCommand(readCount, dataToWrite2);         
        }
        
        
    }
    
    /**
     * Each wrapper passes the same length and offset that the matching getter reads, so a value
     * written here reads back in the same field.
     */
    public void setUserDefineSystemName(final String value) throws Exception {
        setGeneralValue(value, 20, (byte)0x29);
    }
    
    /**
     * 24 bytes at 0x41, matching getSystemPN.
     */
    public void setSystemPN(final String value) throws Exception {
        setGeneralValue(value, 24, (byte)0x41);
    }
    
    /**
     * 24 bytes at 0x61, matching getSystemSN.
     */
    public void setSystemSN(final String value) throws Exception {
        setGeneralValue(value, 24, (byte)0x61);
    }
    
    /**
     * 24 bytes at 0x81, matching getChassisPN.
     */
    public void setChassisPN(final String value) throws Exception {
        setGeneralValue(value, 24, (byte)0x81);
    }
    
    /**
     * 24 bytes at 0xA1, matching getChassisSN.
     */
    public void setChassisSN(final String value) throws Exception {
        setGeneralValue(value, 24, (byte)0xA1);
    }
    
    /**
     * 24 bytes at 0xC1, matching getBackplanPN.
     */
    public void setBackplanePN(final String value) throws Exception {
        setGeneralValue(value, 24, (byte)0xC1);
    }
    
    /**
     * 24 bytes at 0xE1, matching getBackplanSN and overlapping the 20 bytes getChassisName reads.
     */
    public void setBackplaneSN(final String value) throws Exception {
        setGeneralValue(value, 24, (byte)0xE1);
    }
    
    /**
     * Sends one two-byte write per location byte at consecutive offsets, so a 3-byte location
     * writes 0xBB, 0xBC and 0xBD. An empty array sends nothing, and a null array throws before any
     * write.
     */
    public void setChassisLocation(final byte[] chassisLocation) throws Exception {
        byte readCount = 0;
        byte[] dataToWrite = new byte[2];
        
        for (int i = 0; i < chassisLocation.length; i++) {
            // The sum is computed as an int and then cast, so index 1 gives 0xBC.
            dataToWrite[0] = (byte) (0xBB + (byte) i);
            // The same two-byte array is reused; both bytes are overwritten before each send.
            dataToWrite[1] = chassisLocation[i];
            if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
            {
                sendTwinPro80hCommand(readCount, dataToWrite);
            } 
            else if (deviceType == MICROCLOUD) 
            {
                sendTwinPro86hCommand(readCount, dataToWrite);
            }        
        }

    }
   
    /**
     * Reads five bytes starting at 0xBB, the block setChassisLocation fills one byte at a time.
     */
    public byte[] getChassisLocation() throws Exception {
        byte readCount = 5;
        byte[] dataToWrite = {(byte) 0xBB};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result;
    }    
    
    /**
     * Reads one byte at register 0xFB; displayBPLocation and presentNodeID interpret 0x10 and 0x01
     * specially.
     */
    public byte getBPLocation() throws Exception {
        byte readCount = 1;
        byte[] dataToWrite = {(byte) 0xFB};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result[0];
    }
    
    /**
     * Writes the byte to register 0xFB through the address that deviceType selects.
     */
    public void setBPLocation(final byte bpLocation) throws Exception {
        byte readCount = 0;
        byte[] dataToWrite = new byte[2];

        dataToWrite[0] = (byte) 0xFB;
        dataToWrite[1] = bpLocation;
        
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            sendTwinPro86hCommand(readCount, dataToWrite);
        }

    }
    
    /**
     * Reads register 0xFC. getTwinProMCU uses this value to size every per-node array, and
     * getNodeSize reads the same register.
     */
    public byte getConfigID() throws Exception {
        byte readCount = 1;
        byte[] dataToWrite = {(byte) 0xFC};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result[0];
    }
    
    /**
     * Only the low byte of configID is sent, so 0x10C would be written as 0x0C.
     */
    public void setConfigID(final int configID) throws Exception {
        byte readCount = 0;
        byte[] dataToWrite = new byte[2];

        dataToWrite[0] = (byte) 0xFC;
        dataToWrite[1] = (byte) configID;
        
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            sendTwinPro86hCommand(readCount, dataToWrite);
        }

    }

    /**
     * Reads one byte at register 0x7A; displayBPNID prints it as a signed decimal.
     */
    public byte getBPNID() throws Exception {
        byte readCount = 1;
        byte[] dataToWrite = {(byte) 0x7A};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result[0];
    }    
    
    /**
     * Reads two bytes at 0x7B; displayBPNRevision needs both of them.
     */
    public byte[] getBPNRevision() throws Exception {
        byte readCount = 2;
        byte[] dataToWrite = {(byte) 0x7B};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result;
    }  
    
    /**
     * Per-node blocks on slave 82h are 0x40 bytes each: P/N at +0x00 (24 bytes), S/N at +0x18
     * (24), IP at +0x30 (4), power at +0x34 (2), current at +0x36 (2), and CPU1, CPU2 and system
     * temperatures at +0x38, +0x39 and +0x3A. nodeIndex 1 reads from 0x40.
     */
    public byte[] getNodePN(final byte nodeIndex) throws Exception {
        byte readCount = 24;
        byte[] dataToWrite = new byte[] {(byte) (0x00 + nodeIndex * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result;
    }
    
    /**
     * The paged form sends a page byte of nodeIndex/4 and then the block offset within that page.
     * nodeIndex 6 gives page 1 and offset 0x80, that is {0x01, 0x80}. getTwinProMCU uses this form
     * for MICROCLOUD.
     */
    public byte[] getNodePNbyPage(final byte nodeIndex) throws Exception {
        byte readCount = 24;
        byte page = (byte) (nodeIndex / 4);
        byte[] dataToWrite = new byte[] {(byte) (page), (byte) (0x00 + (nodeIndex % 4) * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result;
    }
    
    /**
     * Frames up to 24 bytes of the value behind the node's P/N offset, zero-padding shorter
     * values. nodeIndex 2 targets 0x80.
     */
    public void setNodePN(final byte nodeIndex, final String value) throws Exception {
        byte[] valueBytes = value.getBytes();
        int copyLength ;
        if(valueBytes.length >= 24)
            copyLength = 24;
        else 
            copyLength = valueBytes.length; 
        
        byte readCount = 0;
        byte[] dataToWrite = new byte[25];
        dataToWrite[0] = (byte) (0x00 + nodeIndex * 0x40);
        System.arraycopy(valueBytes, 0, dataToWrite, 1, copyLength);
        sendTwinPro82hCommand(readCount, dataToWrite);    
    }
    
    /**
     * Same framing, fixed at offset 0x00, the first node's P/N field.
     */
    public void setNodePN(final String value) throws Exception {
        byte[] valueBytes = value.getBytes();
        int copyLength ;
        if(valueBytes.length >= 24)
            copyLength = 24;
        else 
            copyLength = valueBytes.length; 
        
        byte readCount = 0;
        byte[] dataToWrite = new byte[25];
        dataToWrite[0] = (byte) 0x00;
        System.arraycopy(valueBytes, 0, dataToWrite, 1, copyLength);
        sendTwinPro82hCommand(readCount, dataToWrite);    
    }
    
    /**
     * The S/N field starts 0x18 into each block, so nodeIndex 2 reads from 0x98.
     */
    public byte[] getNodeSN(final byte nodeIndex) throws Exception {
        byte readCount = 24;
        byte[] dataToWrite = new byte[] {(byte) (0x18 + nodeIndex * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result;
    }
    
    /**
     * nodeIndex 5 gives page 1 and offset 0x40+0x18=0x58, that is {0x01, 0x58}.
     */
    public byte[] getNodeSNbyPage(final byte nodeIndex) throws Exception {
        byte readCount = 24;
        byte page = (byte) (nodeIndex / 4);
        byte[] dataToWrite = new byte[] {(byte) (page), (byte) (0x18 + (nodeIndex % 4) * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result;
    }
    
    /**
     * Mirrors setNodePN, but targets the S/N field at 0x18 plus the node's block offset.
     */
    public void setNodeSN(final byte nodeIndex, final String value) throws Exception {
        byte[] valueBytes = value.getBytes();
        int copyLength ;
        if(valueBytes.length >= 24)
            copyLength = 24;
        else 
            copyLength = valueBytes.length; 
        
        byte readCount = 0;
        byte[] dataToWrite = new byte[25];
        dataToWrite[0] = (byte) (0x18 + nodeIndex * 0x40);
        System.arraycopy(valueBytes, 0, dataToWrite, 1, copyLength);
        sendTwinPro82hCommand(readCount, dataToWrite);    
    }
    
    /**
     * Writes the S/N field of the first node block, offset 0x18.
     */
    public void setNodeSN(final String value) throws Exception {
        byte[] valueBytes = value.getBytes();
        int copyLength ;
        if(valueBytes.length >= 24)
            copyLength = 24;
        else 
            copyLength = valueBytes.length; 
        
        byte readCount = 0;
        byte[] dataToWrite = new byte[25];
        dataToWrite[0] = (byte) 0x18;
        System.arraycopy(valueBytes, 0, dataToWrite, 1, copyLength);
        sendTwinPro82hCommand(readCount, dataToWrite);    
    }
    
    /**
     * The four address bytes sit at +0x30; nodeIndex 3 reads from 0xF0. displayIP prints them as
     * dotted decimal.
     */
    public byte[] getNodeIP(final byte nodeIndex) throws Exception {
        byte readCount = 4;
        byte[] dataToWrite = new byte[] {(byte) (0x30 + nodeIndex * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result;
    }
    
    /**
     * nodeIndex 4 gives page 1 and offset 0x30, that is {0x01, 0x30}.
     */
    public byte[] getNodeIPbyPage(final byte nodeIndex) throws Exception {
        byte readCount = 4;
        byte page = (byte) (nodeIndex / 4);
        byte[] dataToWrite = new byte[] {(byte) (page), (byte) (0x30 + (nodeIndex % 4) * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result;
    }
    
    /**
     * The two power bytes sit at +0x34; displayWatts turns them into a watt figure.
     */
    public byte[] getNodePower(final byte nodeIndex) throws Exception {
        byte readCount = 2;
        byte[] dataToWrite = new byte[] {(byte) (0x34 + nodeIndex * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result;
    }
    
    /**
     * Paged form of the power read; the page and offset are split as in getNodePNbyPage.
     */
    public byte[] getNodePowerbyPage(final byte nodeIndex) throws Exception {
        byte readCount = 2;
        byte page = (byte) (nodeIndex / 4);
        byte[] dataToWrite = new byte[] {(byte) (page), (byte) (0x34 + (nodeIndex % 4) * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result;
    }
    
    /**
     * The two current bytes sit at +0x36; displayCurrent divides the value by 10 to show amps.
     */
    public byte[] getNodeCurrent(final byte nodeIndex) throws Exception {
        byte readCount = 2;
        byte[] dataToWrite = new byte[] {(byte) (0x36 + nodeIndex * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result;
    }
    
    /**
     * Paged form of the current read; the page and offset are split as in getNodePNbyPage.
     */
    public byte[] getNodeCurrentbyPage(final byte nodeIndex) throws Exception {
        byte readCount = 2;
        byte page = (byte) (nodeIndex / 4);
        byte[] dataToWrite = new byte[] {(byte) (page), (byte) (0x36 + (nodeIndex % 4) * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result;
    }
    
    /**
     * Returns the single byte at +0x38, read as a signed Celsius value by displayCPU1Temp.
     */
    public byte getNodeCPU1Temp(final byte nodeIndex) throws Exception {
        byte readCount = 1;
        byte[] dataToWrite = new byte[] {(byte) (0x38 + nodeIndex * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result[0];
    }
    
    /**
     * Paged form of the CPU1 temperature read.
     */
    public byte getNodeCPU1TempbyPage(final byte nodeIndex) throws Exception {
        byte readCount = 1;
        byte page = (byte) (nodeIndex / 4);
        byte[] dataToWrite = new byte[] {(byte) (page), (byte) (0x38 + (nodeIndex % 4) * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result[0];
    }
    
    /**
     * Returns the single byte at +0x39.
     */
    public byte getNodeCPU2Temp(final byte nodeIndex) throws Exception {
        byte readCount = 1;
        byte[] dataToWrite = new byte[] {(byte) (0x39 + nodeIndex * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result[0];
    }
    
    /**
     * Paged form of the CPU2 temperature read.
     */
    public byte getNodeCPU2TempbyPage(final byte nodeIndex) throws Exception {
        byte readCount = 1;
        byte page = (byte) (nodeIndex / 4);
        byte[] dataToWrite = new byte[] {(byte) (page), (byte) (0x39 + (nodeIndex % 4) * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result[0];
    }
    
    /**
     * Returns the single byte at +0x3A.
     */
    public byte getNodeSystemTemp(final byte nodeIndex) throws Exception {
        byte readCount = 1;
        byte[] dataToWrite = new byte[] {(byte) (0x3A + nodeIndex * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result[0];
    }
    
    /**
     * Paged form of the system temperature read.
     */
    public byte getNodeSystemTempbyPage(final byte nodeIndex) throws Exception {
        byte readCount = 1;
        byte page = (byte) (nodeIndex / 4);
        byte[] dataToWrite = new byte[] {(byte) (page), (byte) (0x3A + (nodeIndex % 4) * 0x40)};
        byte[] result = sendTwinPro82hCommand(readCount, dataToWrite);
        
        return result[0];
    }

    /**
     * Reads 20 bytes from offset 0xE1, the same offset where getBackplanSN reads 24.
     */
    public byte[] getChassisName() throws Exception {
        byte readCount = 20;
        byte[] dataToWrite = {(byte) 0xE1};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result;
    }
    
    /**
     * Follows the setGeneralValue pattern with length 20 and offset 0xE1: a 21-byte frame, then
     * the type-specific follow-up write. For TWINPRO that is {0xE0, 0xE0}, which is start-1 as in
     * setGeneralValue.
     */
    public void setChassisName(final String name) throws Exception {
        byte[] nameBytes = name.getBytes();
        int copyLength ;
        if(nameBytes.length >= 20)
            copyLength = 20;
        else 
            copyLength = nameBytes.length; 
        
        byte readCount = 0;
        byte[] dataToWrite = new byte[21];
        dataToWrite[0] = (byte) 0xE1;
        System.arraycopy(nameBytes, 0, dataToWrite, 1, copyLength);
        if (deviceType == TWINPRO) 
        {
            sendTwinPro80hCommand(readCount, dataToWrite);         
            byte[] dataToWrite2 = {(byte)0xE0, (byte)0xE0};         
            sendTwinPro80hCommand(readCount, dataToWrite2);            
        } 
        else if (deviceType == BIGTWIN) 
        {
            sendTwinPro80hCommand(readCount, dataToWrite);           
            byte[] dataToWrite2 = {(byte)0x3F, (byte)0x0B};         
            sendTwinPro80hCommand(readCount, dataToWrite2);            
        } 
        else if (deviceType == MICROCLOUD) 
        {
            sendTwinPro86hCommand(readCount, dataToWrite);           
            byte[] dataToWrite2 = {(byte)0x3F, (byte)0x00};         
            sendTwinPro86hCommand(readCount, dataToWrite2);            
        }
        
    }
    
    /**
     * Reads two bytes at 0xFE; displayMCUVersion joins them with a dot.
     */
    public byte[] getMCUVersion() throws Exception {
        byte readCount = 2;
        byte[] dataToWrite = {(byte) 0xFE};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result;
    }
    
    /**
     * Reads register 0xFC, the same register getConfigID reads, and returns the raw one-byte
     * array.
     */
    public byte[] getNodeSize() throws Exception {
        byte readCount = 1;
        byte[] dataToWrite = {(byte) 0xFC};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result;
    }
    
    /**
     * Writes the low byte of size to register 0xFC, the register setConfigID also writes.
     */
    public void setNodeSize(final int size) throws Exception {
        byte readCount = 0;
        byte[] dataToWrite = new byte[2];

        dataToWrite[0] = (byte) 0xFC;
        dataToWrite[1] = (byte) size;
        
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            sendTwinPro86hCommand(readCount, dataToWrite);
        }

    }
    
    /**
     * Reads register 0x29 with length 20, exactly like getUserDefineSystemName, so the two calls
     * return the same bytes.
     */
    public byte[] getBackPlaneModelNumber() throws Exception {
        byte readCount = 20;
        byte[] dataToWrite = {(byte) 0x29};
        byte[] result = null;
        if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) 
        {
            result = sendTwinPro80hCommand(readCount, dataToWrite);
        } 
        else if (deviceType == MICROCLOUD) 
        {
            result = sendTwinPro86hCommand(readCount, dataToWrite);
        }
        
        return result;
    }
    
    /**
     * Writes the same 21-byte frame and follow-up that setUserDefineSystemName produces through
     * setGeneralValue, including {0x28, 0x28} for TWINPRO.
     */
    public void setBackPlaneModelNumber(final String value) throws Exception {
        byte[] valueBytes = value.getBytes();
        int copyLength ;
        if(valueBytes.length >= 20)
            copyLength = 20;
        else 
            copyLength = valueBytes.length; 
        
        byte readCount = 0;
        byte[] dataToWrite = new byte[21];
        dataToWrite[0] = (byte) 0x29;
        System.arraycopy(valueBytes, 0, dataToWrite, 1, copyLength);
        if (deviceType == TWINPRO) 
        {
            sendTwinPro80hCommand(readCount, dataToWrite);            
            byte[] dataToWrite2 = {(byte)0x28, (byte)0x28};         
            sendTwinPro80hCommand(readCount, dataToWrite2);            
        } 
        else if (deviceType == BIGTWIN) 
        {
            sendTwinPro80hCommand(readCount, dataToWrite);            
            byte[] dataToWrite2 = {(byte)0x3F, (byte)0x0B};         
            sendTwinPro80hCommand(readCount, dataToWrite2);            
        } 
        else if (deviceType == MICROCLOUD) 
        {
            sendTwinPro86hCommand(readCount, dataToWrite);    
            byte[] dataToWrite2 = {(byte)0x3F, (byte)0x00};         
            sendTwinPro86hCommand(readCount, dataToWrite2);            
        }        
    }
    
    /**
     * The probe runs first because it sets deviceType, which every following read depends on. Then
     * the config ID sizes the snapshot, the shared registers are read, and each node block is
     * fetched. Any exception from a read after the probe passes straight to the caller.
     */
    public TwinProMCU getTwinProMCU() throws Exception {
        try {
            if (!isSupportTwinProCommand()) {
                throw new Exception("Not supported device");
            }
        } catch (Exception ex) {
            // This catch also catches the "Not supported device" exception thrown just above, so a
            // probe failure and an unsupported reply both reach the caller as "Cannot get MCU
            // Info".
            throw new Exception("Cannot get MCU Info");
        }

        byte configID = this.getConfigID();
        TwinProMCU twinProMCU = new TwinProMCU(configID);
        twinProMCU.nodeID = this.getNodeID();
        twinProMCU.present = this.getNodePresent();
        // For configs 0x02 and 0x05, node numbers above 1 drop by one, so a reported nodeID of 3
        // becomes 2. This matches the loop below, which skips block 1 for those configs.
        if ((twinProMCU.nodeID > 0x01) && ((twinProMCU.configID == 0x02) || (twinProMCU.configID == 0x05))) {
            twinProMCU.nodeID--;
        }
        twinProMCU.pson = this.getNodePSOn();
        // For config 0x0C the P12V read is skipped, p12v stays 0, and displayP12vString returns
        // "N/A" for that config.
        if(twinProMCU.configID != 0x0C)
        {
            twinProMCU.p12v = this.getNode12V();
        }        
       
        twinProMCU.chassisLocation = this.getChassisLocation();       
        twinProMCU.bpLocation = this.getBPLocation();        
        twinProMCU.userDefineSystemName = this.getUserDefineSystemName();
        twinProMCU.systemPN = this.getSystemPN();
        twinProMCU.systemSN = this.getSystemSN();
        twinProMCU.chassisPN = this.getChassisPN();
        twinProMCU.chassisSN = this.getChassisSN();
        twinProMCU.backplanePN = this.getBackplanPN();
        twinProMCU.backplaneSN = this.getBackplanSN();       
        twinProMCU.bpnID = this.getBPNID();
        twinProMCU.bpnRevision = this.getBPNRevision();

        // Runs nodeSize times; an unrecognised config ID gives nodeSize 0, so no per-node reads
        // happen.
        for (int i = 0; i < twinProMCU.nodeSize; i++) {
            int offset = i;            
            // For configs 0x02 and 0x05, slot 0 reads block 0 and slot 1 reads block 2. Results
            // are still stored at slot i, which is why the display methods index arrays by the
            // unshifted index.
            if ((i > 0) && ((twinProMCU.configID == 0x02) || (twinProMCU.configID == 0x05))) {
                offset++;
            }
            
            // TWINPRO and BIGTWIN use direct offsets. MICROCLOUD uses the paged reads and also
            // fetches IPv6, so ipv6 entries stay null for the other types.
            if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) {
                twinProMCU.nodePN[i] = this.getNodePN((byte) offset);
                twinProMCU.nodeSN[i] = this.getNodeSN((byte) offset);
                twinProMCU.ip[i] = this.getNodeIP((byte) offset);
                twinProMCU.power[i] = this.getNodePower((byte) offset);
                twinProMCU.current[i] = this.getNodeCurrent((byte) offset);
                twinProMCU.cpu1Temp[i] = this.getNodeCPU1Temp((byte) offset);
                twinProMCU.cpu2Temp[i] = this.getNodeCPU2Temp((byte) offset);
                twinProMCU.systemTemp[i] = this.getNodeSystemTemp((byte) offset);
                
            } else if (deviceType == MICROCLOUD) {

                twinProMCU.nodePN[i] = this.getNodePNbyPage((byte) offset);
                twinProMCU.nodeSN[i] = this.getNodeSNbyPage((byte) offset);
                twinProMCU.ip[i] = this.getNodeIPbyPage((byte) offset);
                twinProMCU.power[i] = this.getNodePowerbyPage((byte) offset);
                twinProMCU.current[i] = this.getNodeCurrentbyPage((byte) offset);
                twinProMCU.cpu1Temp[i] = this.getNodeCPU1TempbyPage((byte) offset);
                twinProMCU.cpu2Temp[i] = this.getNodeCPU2TempbyPage((byte) offset);
                twinProMCU.systemTemp[i] = this.getNodeSystemTempbyPage((byte) offset);

                twinProMCU.ipv6[i] = this.getNodeIPv6IP((byte) offset);
            }
        }        
        // Read after the node loop; this repeats the 0x29 read already stored in
        // userDefineSystemName.
        twinProMCU.backPlaneModelNumber = this.getBackPlaneModelNumber();       
        twinProMCU.chassisName = this.getChassisName();      
        twinProMCU.mcuVersion = this.getMCUVersion();
        
        return twinProMCU;
    }

 

    /**
     * An inner, non-static class: the display and table methods read the outer deviceType, so
     * output depends on the command object's current device type.
     */
    public class TwinProMCU {
        public static final int TWIN_PRO_2_NODE = 0;
        public static final int ULTRA_TWIN_2_NODE = 1;
        
        /**
         * Only checkTwoNodeType changes this; until then it reads as TWIN_PRO_2_NODE.
         */
        public int twoNodeType = TWIN_PRO_2_NODE;
        
        /**
         * Config ID as read from register 0xFC; it drives nodeSize and the index shift for 0x02
         * and 0x05.
         */
        public int configID;
        /**
         * Length of every per-node array, fixed in the constructor.
         */
        public int nodeSize;

        /**
         * May already be decremented by getTwinProMCU for configs 0x02 and 0x05.
         */
        public byte nodeID;
        public int present; // Node present bit mask; bit 0 is the first node.
        public int pson; // Node power-on bit mask; bit 0 is the first node.
        public byte p12v; // Node P12V bit mask; bit 0 is the first node.

        /**
         * Raw reply bytes. A leading 0xFF is treated as an empty field, and other 0xFF bytes are
         * blanked before display.
         */
        public byte[] userDefineSystemName;

        public byte[] systemPN;
        public byte[] systemSN;

        public byte[] chassisPN;
        public byte[] chassisSN;

        public byte[] backplanePN;
        public byte[] backplaneSN;

        public byte[] mcuVersion;
        
        public byte[] chassisLocation;        
        public byte bpLocation;
        public byte bpnID;
        public byte[] bpnRevision;
        
        /**
         * Outer index is the loop slot i, not the register block number.
         */
        public byte[][] nodePN;
        public byte[][] nodeSN;
        public byte[][] ip;
        public byte[][] power;
        public byte[][] current;
        /**
         * One signed Celsius byte per node slot.
         */
        public byte[] cpu1Temp;
        public byte[] cpu2Temp;
        public byte[] systemTemp;
        
        public byte[] chassisName;        
        public byte[] backPlaneModelNumber;
        
        /**
         * Filled only on the MICROCLOUD path; otherwise every entry stays null.
         */
        public byte[][] ipv6;

        /**
         * Configs 0x0C and 0x08 print the number as given. Otherwise a bpLocation of 0x01 shifts
         * the number by the node count: with 2 nodes, 1 becomes "3". A bpLocation of 0x10 prints
         * the number as given. Any other bpLocation prints a letter from 64+n, so 2 gives "B".
         */
        public String presentNodeID(final int nodeID) 
        {
            // Uses the same config-to-count table as the constructor, with unknown configs giving
            // 0 and so no shift.
            int nodeSize = this.getNodeSize((byte) this.configID);            
            if((this.configID == 0x0C) || (this.configID == 0x08))
            {
                return String.valueOf(nodeID);
            }
            else
            {
                if((this.bpLocation == 0x01))
                {
                    if(nodeSize == 1)
                    {    
                        return String.valueOf(nodeID+1);
                    }
                    else if(nodeSize == 2)
                    {   
                        return String.valueOf(nodeID+2);
                    }
                    else if(nodeSize == 4)
                    {
                        return String.valueOf(nodeID+4);
                    }
                    else
                    {                        
                        return String.valueOf(nodeID);
                    }                                        
                }
                else if((this.bpLocation == 0x10))
                {
                    return String.valueOf(nodeID);
                }
                else
                {
                    // Node 1 is shown as 'A'
                    return String.format("%c", 64 + nodeID);
                }
            }
        }
        
        /**
         * The switch reads this.configID: 0x01 gives 1, 0x02, 0x03 and 0x05 give 2, 0x04 and 0x06
         * give 4, 0x08 gives 8, 0x0C gives 12, and anything else gives 0.
         */
        private int getNodeSize(final byte configID) {
 
            switch (this.configID) {
                case 0x01:
                    return 1;

                case 0x02:
                    return 2;

                case 0x03:
                    return 2;

                case 0x04:
                    return 4;

                case 0x05:
                    return 2;

                case 0x06:
                    return 4;
                                              
                case 0x08:
                    return 8;
                    
                case 0x0C:
                    return 12;
                    
                default:
                    return 0;
            }
        }
        
        /**
         * Derives nodeSize from the config ID with the same table as getNodeSize. It allocates the
         * per-node arrays at that length, leaving the inner arrays null until getTwinProMCU fills
         * them.
         */
        public TwinProMCU(final int configID) {
            this.configID = configID;
            
            switch (this.configID) {
                case 0x01:
                    this.nodeSize = 1;

                    break;

                case 0x02:
                    this.nodeSize = 2;

                    break;

                case 0x03:
                    this.nodeSize = 2;

                    break;

                case 0x04:
                    this.nodeSize = 4;

                    break;

                case 0x05:
                    this.nodeSize = 2;

                    break;

                case 0x06:
                    this.nodeSize = 4;

                    break;
                                    
                case 0x08:
                    this.nodeSize = 8;

                    break;
                    
                case 0x0C:
                    this.nodeSize = 12;

                    break;
                    
                default:
                    this.nodeSize = 0;
                    
            }

            // With nodeSize 0 these arrays are empty and the table methods produce no rows.
            this.nodePN = new byte[nodeSize][];
            this.nodeSN = new byte[nodeSize][];
            this.ip = new byte[nodeSize][];
            this.power = new byte[nodeSize][];
            this.current = new byte[nodeSize][];
            this.cpu1Temp = new byte[nodeSize];
            this.cpu2Temp = new byte[nodeSize];
            this.systemTemp = new byte[nodeSize];

            this.ipv6 = new byte[nodeSize][];
        }

        /**
         * For configs 0x02 and 0x05, index 1 tests bit 2. With present 0x05, index 1 therefore
         * shows "Present".
         */
        public String displayIsPresent(byte nodeIndex) 
        {
            if ((nodeIndex > 0) && ((this.configID == 0x02) || (this.configID == 0x05))) {
                nodeIndex++;
            }
            
            if ((this.present & (1 << nodeIndex)) == 0) 
            {
                return "";
            } else {
                return "Present";
            }
        }
        
        
        /**
         * An absent node gives an empty string; a present node shows Active or Inactive from its
         * pson bit, after the same index shift.
         */
        public String displayPsonString(byte nodeIndex) 
        {
            if ((nodeIndex > 0) && ((this.configID == 0x02) || (this.configID == 0x05))) {
                nodeIndex++;
            }
            if ((this.present & (1 << nodeIndex)) == 0) 
            {
                return "";
            } else {
                if ((this.pson & (1 << nodeIndex)) > 0) {
                    return "Active";
                } else {
                    return "Inactive";
                }
            }
        }
        
        
        /**
         * The config 0x0C check comes before the presence test, so even an absent node shows "N/A"
         * there.
         */
        public String displayP12vString(byte nodeIndex) 
        {
            if ((nodeIndex > 0) && ((this.configID == 0x02) || (this.configID == 0x05))) {
                nodeIndex++;
            }
            if(this.configID == 0x0C)
            {
                return "N/A";
            }
            
            if ((this.present & (1 << nodeIndex)) == 0) 
            {
                return "";
            } else {
                if ((this.p12v & (1 << nodeIndex)) > 0) {
                    return "Active";
                } else {
                    return "Inactive";
                }
            }
        }        
        /**
         * The shifted index tests the present bit, but the raw index picks the stored bytes,
         * because they were saved by loop slot. The & 0xFF prints each byte unsigned, so 0xC0
         * shows as 192.
         */
        public String displayIP(byte nodeIndex) 
        {
            int aNodeIndex = nodeIndex;
            if ((aNodeIndex > 0) && ((this.configID == 0x02) || (this.configID == 0x05))) {
                aNodeIndex++;
            }
            
            if ((this.present & (1 << aNodeIndex)) == 0) {
                return "";
            } else {
                String ipString = (this.ip[nodeIndex][0] & 0xFF) + "." +
                                  (this.ip[nodeIndex][1] & 0xFF) + "." +
                                  (this.ip[nodeIndex][2] & 0xFF) + "." +
                                  (this.ip[nodeIndex][3] & 0xFF);
                return ipString;
            }
        }

        /**
         * An absent node gives an empty string. A node that is not powered, a pair of 0xFF bytes
         * (-1 as signed), or a negative combined value each give "N/A". Otherwise the combined
         * value is printed with "W".
         */
        public String displayWatts(byte nodeIndex) 
        {
            int aNodeIndex = nodeIndex;
            if ((aNodeIndex > 0) && ((this.configID == 0x02) || (this.configID == 0x05))) {
                aNodeIndex++;
            }
            if ((this.present & (1 << aNodeIndex)) == 0) {
                return "";
            } else {
                if ((this.pson & (1 << aNodeIndex)) == 0) {
                    return "N/A";
                }
                if ((this.power[nodeIndex][0] == -1) && (this.power[nodeIndex][1] == -1)) {
                    return "N/A";
                }
                if (ByteUtility.twoBytesToInt(this.power[nodeIndex]) < 0) {
                    return "N/A";
                }
                return "" + ByteUtility.twoBytesToInt(this.power[nodeIndex]) + "W";
            }
        }

        /**
         * Prints tenths of an amp with one decimal, so a raw 125 shows "12.5A". String.format uses
         * the default locale, so the decimal mark can differ. The same "N/A" cases as displayWatts
         * apply.
         */
        public String displayCurrent(byte nodeIndex) 
        {
            int aNodeIndex = nodeIndex;
            if ((aNodeIndex > 0) && ((this.configID == 0x02) || (this.configID == 0x05))) {
                aNodeIndex++;
            }
            if ((this.present & (1 << aNodeIndex)) == 0) {
                return "";
            } else {
                if ((this.pson & (1 << aNodeIndex)) == 0) {
                    return "N/A";
                }
                if ((this.current[nodeIndex][0] == -1) && (this.current[nodeIndex][1] == -1)) {
                    return "N/A";
                }
                if (((float) ByteUtility.twoBytesToInt(this.current[nodeIndex]) / 10f) < 0) {
                    return "N/A";
                }
                
                String fString = String.format("%3.1f", (float) ByteUtility.twoBytesToInt(this.current[nodeIndex]) / 10f);
                return fString + "A";
            }
        }

        /**
         * The value is a signed byte, so 0 and every raw byte from 0x80 to 0xFF count as not
         * positive and show "N/A". A raw 45 shows "45C".
         */
        public String displayCPU1Temp(byte nodeIndex) 
        {
            int aNodeIndex = nodeIndex;
            if ((aNodeIndex > 0) && ((this.configID == 0x02) || (this.configID == 0x05))) {
                aNodeIndex++;
            }
            if ((this.present & (1 << aNodeIndex)) == 0) {
                return "";
            } else {
                if ((this.pson & (1 << aNodeIndex)) == 0) {
                    return "N/A";
                }
                if ((this.cpu1Temp[nodeIndex]) == -1) {
                    return "N/A";
                }
                if ((this.cpu1Temp[nodeIndex]) <= 0) {
                    return "N/A";
                }
                long fahrenheitTemperature = Math.round((1.8 * (int) this.cpu1Temp[nodeIndex]) + 32);

                return this.cpu1Temp[nodeIndex] + "C";
            }
        }

        /**
         * Same rules as displayCPU1Temp, applied to cpu2Temp.
         */
        public String displayCPU2Temp(byte nodeIndex) 
        {
            int aNodeIndex = nodeIndex;
            if ((aNodeIndex > 0) && ((this.configID == 0x02) || (this.configID == 0x05))) {
                aNodeIndex++;
            }
        
            if ((this.present & (1 << aNodeIndex)) == 0) {
                return "";
            } else {
                if ((this.pson & (1 << aNodeIndex)) == 0) {
                    return "N/A";
                }
                if ((this.cpu2Temp[nodeIndex]) == -1) {
                    return "N/A";
                }
                if ((this.cpu2Temp[nodeIndex]) <= 0) {
                    return "N/A";
                }
                long fahrenheitTemperature = Math.round((1.8 * (int) this.cpu2Temp[nodeIndex]) + 32);
                return this.cpu2Temp[nodeIndex] + "C";
            }
        }


        /**
         * Same rules as displayCPU1Temp, applied to systemTemp.
         */
        public String displaySystemTemp(byte nodeIndex) 
        {
            int aNodeIndex = nodeIndex;
            if ((aNodeIndex > 0) && ((this.configID == 0x02) || (this.configID == 0x05))) {
                aNodeIndex++;
            }
            
            if ((this.present & (1 << aNodeIndex)) == 0) {
                return "";
            } else {
                if ((this.pson & (1 << aNodeIndex)) == 0) {
                    return "N/A";
                }
                if ((this.systemTemp[nodeIndex]) == -1) {
                    return "N/A";
                }
                if ((this.systemTemp[nodeIndex]) <= 0) {
                    return "N/A";
                }
                long fahrenheitTemperature = Math.round((1.8 * (int) this.systemTemp[nodeIndex]) + 32);

                return this.systemTemp[nodeIndex] + "C";
            }
        }
        
        /**
         * Configs 0x0C and 0x08 show the raw byte as hex. Other configs map 0x10 to Left and 0x01
         * to Right, and show any other value as "N/A" with its hex.
         */
        public String displayBPLocation()
        {
            if((this.configID == 0x0C) || (this.configID == 0x08))
            {
                return ByteUtility.byteToHex(this.bpLocation);
            }
            else
            {
                if ((this.bpLocation == 0x10)) 
                {
                    return "Left";
                } 
                else if (this.bpLocation == 0x01) 
                {
                    return "Right";
                } 
                else 
                {
                    return "N/A (" + ByteUtility.byteToHex(this.bpLocation) + "h)";
                }
            }
        }

        /**
         * Needs a two-byte mcuVersion. The first byte prints as signed decimal and the second
         * through ByteUtility.byteToHex.
         */
        public String displayMCUVersion()
        {
            return mcuVersion[0] + "." + (ByteUtility.byteToHex(this.mcuVersion[1]));
        }
        
        /**
         * bpnID is a signed byte, so raw values from 0x80 up print as negative numbers.
         */
        public String displayBPNID()
        {
            return Integer.toString(this.bpnID);
        }
        
        /**
         * Same layout as displayMCUVersion: signed decimal, a dot, then the second byte in hex.
         */
        public String displayBPNRevision()
        {
            return bpnRevision[0] + "." + (ByteUtility.byteToHex(this.bpnRevision[1]));
        }        

        /**
         * Returns early for non-MICROCLOUD types because ipv6 entries are null on that path.
         * Otherwise it prints eight colon-separated groups of two hex bytes each, with no
         * shortening of zero groups.
         */
        public String displayIPv6IP(byte nodeIndex) 
        {
            if (deviceType != MICROCLOUD) {
                return "";
            }

            int aNodeIndex = nodeIndex;
            if ((aNodeIndex > 0) && ((this.configID == 0x02) || (this.configID == 0x05))) {
                aNodeIndex++;
            }

            if ((this.present & (1 << aNodeIndex)) == 0) {
                return "";
            } else {
                String ipString      = ByteUtility.byteToHex(this.ipv6[nodeIndex][0]) + ByteUtility.byteToHex(this.ipv6[nodeIndex][1]) + ":" +
                                       ByteUtility.byteToHex(this.ipv6[nodeIndex][2]) + ByteUtility.byteToHex(this.ipv6[nodeIndex][3]) + ":" +
                                       ByteUtility.byteToHex(this.ipv6[nodeIndex][4]) + ByteUtility.byteToHex(this.ipv6[nodeIndex][5]) + ":" +                                       
                                       ByteUtility.byteToHex(this.ipv6[nodeIndex][6]) + ByteUtility.byteToHex(this.ipv6[nodeIndex][7]) + ":" +
                                       ByteUtility.byteToHex(this.ipv6[nodeIndex][8]) + ByteUtility.byteToHex(this.ipv6[nodeIndex][9]) + ":" +
                                       ByteUtility.byteToHex(this.ipv6[nodeIndex][10]) + ByteUtility.byteToHex(this.ipv6[nodeIndex][11]) + ":" +
                                       ByteUtility.byteToHex(this.ipv6[nodeIndex][12]) + ByteUtility.byteToHex(this.ipv6[nodeIndex][13]) + ":" +
                                       ByteUtility.byteToHex(this.ipv6[nodeIndex][14]) + ByteUtility.byteToHex(this.ipv6[nodeIndex][15]);
                                       
                return ipString;
            }
        }

        /**
         * Only a two-node snapshot gets a type: present bit 2 gives TWIN_PRO_2_NODE, else bit 1
         * gives ULTRA_TWIN_2_NODE, else -1. Other sizes give -1. getTwinProMCU does not call this,
         * so a caller must run it before getTwoNodeType means anything.
         */
        public void checkTwoNodeType() 
        {
            if (this.nodeSize == 2) {
                if ((this.present & 0x04) > 0) {
                    this.twoNodeType = TWIN_PRO_2_NODE;
                } else if ((this.present & 0x02) > 0) {
                    this.twoNodeType = ULTRA_TWIN_2_NODE;
                } else {
                    this.twoNodeType = -1;
                }
            } else {
                this.twoNodeType = -1;
            }
        }

        public int getTwoNodeType() 
        {
            return this.twoNodeType;
        }

        /**
         * Eight columns shared by the header and the data rows so the widths line up.
         */
        String formatTemplate = "%5s | %-8s | %-15s | %5s | %7s | %4s | %4s | %6s\n";

        public String toFormatedHeader() 
        {
            StringBuffer formatedString = new StringBuffer();
            formatedString.append(String.format(formatTemplate, "Node", "Power", "IP", "Watts", "Current",
                                       "CPU1", "CPU2", "System"));
            formatedString.append(String.format(formatTemplate, "----", "--------", "--------------",
                                       "-----", "-------", "----", "----", "------"));
            return formatedString.toString();
        }

        /**
         * Builds one row per node slot with a 1-based label from presentNodeID. The byte loop
         * counter is enough because nodeSize is at most 12.
         */
        public String toFormatedString() 
        {
            StringBuffer formatedString = new StringBuffer();

           
                    for (byte i = 0; i < this.nodeSize; i++) 
                    {
                        formatedString.append(String.format(formatTemplate, 
                                presentNodeID(i+1),
                                                            displayPsonString((byte) i),
                                                            displayIP((byte) i),
                                                            displayWatts((byte) i),
                                                            displayCurrent((byte) i), displayCPU1Temp((byte) i),
                                                            displayCPU2Temp((byte) i),
                                displaySystemTemp((byte) i)));
                    }



            return formatedString.toString();
        }

        /**
         * Two columns, P/N and S/N, for TWINPRO and BIGTWIN.
         */
        String nodeFormatTemplate = "%5s | %-25s | %-25s \n";
        /**
         * Adds an IPv6 column for MICROCLOUD.
         */
        String nodeFormatTemplateMicroCloud = "%5s | %-20s | %-20s | %-40s \n";

        /**
         * Chooses the template by deviceType; for any other value the header is empty.
         */
        public String toNodeFormatedHeader() 
        {
            StringBuffer stringBuffer = new StringBuffer();
            if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) {
                stringBuffer.append(String.format(nodeFormatTemplate, "Node", "Node P/N", "Node S/N"));
                stringBuffer.append(String.format(nodeFormatTemplate, "----", "--------", "--------"));

            } else if (deviceType == MICROCLOUD) {
                stringBuffer.append(String.format(nodeFormatTemplateMicroCloud, "Node", "Node P/N", "Node S/N", "IPv6"));
                stringBuffer.append(String.format(nodeFormatTemplateMicroCloud, "----", "--------", "--------", "----"));
            }

            return stringBuffer.toString();
        }

        /**
         * replace0xFF turns 0xFF padding into zero bytes, which trim then strips, since trim
         * removes characters at or below space. It changes the stored arrays in place.
         */
        public String toNodeFormatedString() 
        {
            StringBuffer stringBuffer = new StringBuffer();

            for (byte i = 0; i < this.nodeSize; i++) {
                if ((deviceType == TWINPRO) || (deviceType == BIGTWIN)) {
                    stringBuffer.append(String.format(nodeFormatTemplate, 
                            presentNodeID(i+1),
                            new String(replace0xFF(this.nodePN[i])).trim(), 
                            new String(replace0xFF(this.nodeSN[i])).trim()));
                } else if (deviceType == MICROCLOUD) {
                    stringBuffer.append(String.format(nodeFormatTemplateMicroCloud, 
                            presentNodeID(i+1),
                            new String(replace0xFF(this.nodePN[i])).trim(),
                            new String(replace0xFF(this.nodeSN[i])).trim(), 
                            this.displayIPv6IP(i)));
                }
            }

            return stringBuffer.toString();
        }

        /**
         * A field whose first byte is 0xFF prints "(Empty)"; otherwise it is blanked and trimmed
         * like the node table. Every array field must already be filled, as getTwinProMCU does.
         */
        public String toFieldString() 
        {
            StringBuffer formatedString = new StringBuffer();
            formatedString.append("Configuration ID   : " + this.configID + "\n");
            formatedString.append("Current Node ID    : " + presentNodeID(this.nodeID )+ "\n");
            formatedString.append("System Name        : " + (stringIs0xFF(this.userDefineSystemName) ? "(Empty)\n" : new String(replace0xFF(this.userDefineSystemName)).trim() + "\n"));
            formatedString.append("System P/N         : " + (stringIs0xFF(this.systemPN) ? "(Empty)\n" : new String(replace0xFF(this.systemPN)).trim() + "\n"));
            formatedString.append("System S/N         : " + (stringIs0xFF(this.systemSN) ? "(Empty)\n" : new String(replace0xFF(this.systemSN)).trim() + "\n"));
            formatedString.append("Chassis P/N        : " + (stringIs0xFF(this.chassisPN) ? "(Empty)\n" : new String(replace0xFF(this.chassisPN)).trim() + "\n"));
            formatedString.append("Chassis S/N        : " + (stringIs0xFF(this.chassisSN) ? "(Empty)\n" : new String(replace0xFF(this.chassisSN)).trim() + "\n"));
            formatedString.append("Backplane P/N      : " + (stringIs0xFF(this.backplanePN) ? "(Empty)\n" : new String(replace0xFF(this.backplanePN)).trim() + "\n"));
            formatedString.append("Backplane S/N      : " + (stringIs0xFF(this.backplaneSN) ? "(Empty)\n" : new String(replace0xFF(this.backplaneSN)).trim() + "\n"));           
            formatedString.append("Chassis Location   : " + ByteUtility.bytesToHex(this.chassisLocation) + "\n");
            formatedString.append("BP Location        : " + this.displayBPLocation() + "\n");
            formatedString.append("MCU Version        : " + this.displayMCUVersion() + "\n");          
            formatedString.append("BPN Revision       : " + this.displayBPNRevision());
            return formatedString.toString();
        }
        
        /**
         * Looks only at the first byte, so the array must be non-null with at least one element.
         */
        public boolean stringIs0xFF(byte[] strBytes) {        
            if ((strBytes[0]& 0xFF) == 0xFF)
                return true;
            else 
                return false;                
        }
        
        /**
         * Overwrites every 0xFF byte with 0 in the caller's array and returns that same array.
         */
        public byte[] replace0xFF(byte[] stringArray) {
                    
            for (int i = 0; i < stringArray.length;i++)            
            {
                if ((stringArray[i]& 0xFF)  == (0xFF))
                {
                    stringArray[i]  = 0;
                }
            } 
            
            return stringArray;                
        }
    }
    
    
    /**
     * Runs the full flow over one session and prints the status table, the node table and the
     * field list. It closes the session after the try block, so the close also runs when the
     * snapshot throws.
     */
    public static void main(final String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("172.31.10.156");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 4);

        // Built with a null interface; the session controller created next is given this command
        // object.
        IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiTwinProCommand);
        // A null controller ends the run without any output.
        if (sessionController == null) {
            return;
        }

        try {
            TwinProMCU twinProMCU = ipmiTwinProCommand.getTwinProMCU();
            System.out.print(twinProMCU.toFormatedHeader());
            System.out.println(twinProMCU.toFormatedString());

            System.out.print(twinProMCU.toNodeFormatedHeader());
            System.out.println(twinProMCU.toNodeFormatedString());
            
            System.out.print(twinProMCU.toFieldString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sessionController.closeSession();
    }
}
