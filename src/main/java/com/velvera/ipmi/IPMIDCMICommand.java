/*
 * Builds and sends DCMI request messages over an IPMIInterface, and decodes the capability and
 * power-reading replies into report objects. Each low-level command method starts a fresh payload
 * with GROUP_EXTENSION_ID and appends its arguments. It then sends the message through the
 * inherited ipmiInterface and returns the raw reply. The wrapper methods call those commands with
 * fixed arguments and turn a null reply or a nonzero completion code into an IPMIException. They
 * then hand the reply data to the fromRaw parsers of the nested classes.
 * getDCMICapabilitiesInfoByIP opens its own RMCPPlus connection for one capability query and
 * closes its socket afterwards, while the instance methods use whatever interface the object
 * holds.
 */
package com.velvera.ipmi;

public class IPMIDCMICommand extends IPMICommand 
{
    /**
     * Stores the transport through the superclass, and every send in this class goes through it,
     * so a null argument only works if setIPMIInterface supplies an interface before any command
     * is sent, as main_______ does.
     */
    public IPMIDCMICommand( IPMIInterface ipmiInterface ) 
    {
        super( ipmiInterface );
    }
    
    /**
     * Leading byte of every request payload built here; the parsers below read their fields at
     * fixed indexes and skip the reply bytes in front of them.
     */
    public static final byte GROUP_EXTENSION_ID = (byte) 0xDC;
    
    /**
     * Empty body, so calling it has no effect; the methods after it each build one request payload
     * and return the reply unparsed.
     */
    public void CMD_______________________(){}
    
    /**
     * This used to obtain information about the optional manageability features
     * supported by a target system.
     * 
     * @param parameterid
     * @return
     */
    public IPMIMessage getDCMICapInfoCommand( byte parameterid )
    {
        // Two-byte payload of group ID then parameter selector, sent with the pair 0xB0, 0x01; the
        // wrappers below pass selectors 1 to 4, and each decodes the reply with a different nested
        // parser. No completion-code check happens here.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = GROUP_EXTENSION_ID;
        data[1] = parameterid;
        ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x01, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;       
    }
    
    /**
     * The Asset Tag is a customer unique value that can be used to identify and
     * track a system. 
     * 
     * @param offset
     * @param byte2Read
     * @return
     */
    public IPMIMessage getAssetTagCommand( byte offset, byte byte2Read )
    {
        // Three-byte payload of group ID, start offset and byte count; the reply is returned
        // unchecked, so the caller must inspect completionCode and data.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = GROUP_EXTENSION_ID;
        data[1] = offset;
        data[2] = byte2Read;
        ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x06, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * The Asset Tag is a customer unique value that can be used to identify and
     * track a system. 
     * 
     * @param offset
     * @param dataLength
     * @param data2Write
     * @return
     */
    public IPMIMessage setAssetTagCommand( byte offset, byte dataLength,
            byte[] data2Write )
    {
        // Payload length follows data2Write, while dataLength is copied as given and never
        // compared with it. For example, offset 0, dataLength 4 and a 4-byte array give a 7-byte
        // payload. A null data2Write fails with NullPointerException at the array sizing.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + data2Write.length];
        data[0] = GROUP_EXTENSION_ID;
        data[1] = offset;
        data[2] = dataLength;
        System.arraycopy(data2Write, 0, data, 3, data2Write.length);
        ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x08, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * This command is used to obtain information used for tracking management controllers
     * within high availability solutions. The Get Management Controller Identifier
     * String command returns an ASCII string that represents a unique name for the
     * controller.
     * 
     *  
     * @param offset
     * @param byte2Read
     * @return
     */
    public IPMIMessage getMagControllerIdStringCommand( byte offset, byte byte2Read )
    {
        // Same layout as the asset-tag read but sent with command byte 0x09; getMCIDString calls
        // it with offset 0 and 16 bytes.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = GROUP_EXTENSION_ID;
        data[1] = offset;
        data[2] = byte2Read;
        ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x09, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    public IPMIMessage setMagControllerIdStringCommand( byte offset, byte dataLength,
            byte[] data2Write )
    {
        // Mirrors setAssetTagCommand with command byte 0x0A; setMCIDString always hands it a
        // 16-byte array with dataLength 16.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + data2Write.length];
        data[0] = GROUP_EXTENSION_ID;
        data[1] = offset;
        data[2] = dataLength;
        System.arraycopy(data2Write, 0, data, 3, data2Write.length);
        ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x0A, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    public IPMIMessage getDCMISensorInfoCommand( byte sensorType, byte entityID, byte entityInstance, byte entityInstanceStart )
    {
        // Five-byte payload of group ID, sensor type, entity ID, entity instance and starting
        // instance, in that order; the reply is returned unparsed.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[5];
        data[0] = GROUP_EXTENSION_ID;
        data[1] = sensorType;
        data[2] = entityID;
        data[3] = entityInstance;
        data[4] = entityInstanceStart;
        ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x07, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Command for Platform Power Management
    ////////////////////////////////////////////////////////////////////////////
        
    /**
     * This command is used to obtain the current power consumption statistics for the whole platform.
     * 
     * @param rev1
     * @param rev2
     * @param rev3
     * @return
     */
    public IPMIMessage getPowerReadingCommand( byte rev1, byte rev2, byte rev3 ) 
    {
    	// Four-byte payload with the three arguments after the group ID; getPowerStatus sends 1,
    	// 0, 0 and parses the reply with DCMIPowerReading.
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[4];
    	data[0] = GROUP_EXTENSION_ID;
    	data[1] = rev1;
    	data[2] = rev2;
    	data[3] = rev3;
    	ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x02, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }
    
    /**
     * This command is used to transfer the engineering power limit settings from a platform power management controller
     * 
     * @param rev1
     * @param rev2
     * @return
     */
    public IPMIMessage getPowerLimitCommand( byte rev1, byte rev2 ) 
    {
    	// Three-byte payload; the two arguments follow the group ID unchanged.
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[3];
    	data[0] = GROUP_EXTENSION_ID;
    	data[1] = rev1;
    	data[2] = rev2;
    	ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x03, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }
    
    /**
     * This command is used to set power limit settings of a power management controller. Activation of
     * the power limit is managed using a separate command.
     * 
     * @param rev1
     * @param rev2
     * @param rev3
     * @param action
     * @param limitWatts
     * @param correctionTime
     * @param rev4
     * @param rev5
     * @param period
     * @return
     */
    public IPMIMessage setPowerLimitCommand( byte rev1, byte rev2, byte rev3,
    										  byte action, byte[] limitWatts,
    										  byte[] correctionTime, byte rev4,
    										  byte rev5, byte[] period ) 
	{
    	// Fixed 15-byte layout: four single bytes, then 2 bytes of limitWatts, 4 of
    	// correctionTime, two more single bytes and 2 of period. Each array is copied in the order
    	// given, with no byte swapping. Arrays shorter than 2, 4 and 2 bytes throw
    	// ArrayIndexOutOfBoundsException, and extra bytes are ignored.
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[15];
    	data[0] = GROUP_EXTENSION_ID;
    	data[1] = rev1;
    	data[2] = rev2;
    	data[3] = rev3;
    	data[4] = action;
    	data[5] = limitWatts[0];
    	data[6] = limitWatts[1];
    	data[7] = correctionTime[0];
    	data[8] = correctionTime[1];
    	data[9] = correctionTime[2];
    	data[10] = correctionTime[3];
    	data[11] = rev4;
    	data[12] = rev5;
    	data[13] = period[0];
    	data[14] = period[1];
    	ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x04, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
	}
    
    /**
     * This command activates or deactivates the power limit specified in the "Set Power Limit Settings" command
     * 
     * @param activation
     * @return
     */
    public IPMIMessage activatePowerLimitCommand( byte activation ) 
	{
    	// The activation byte sits at index 1 and the two trailing bytes are always zero, giving a
    	// 4-byte payload.
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[4];
    	data[0] = GROUP_EXTENSION_ID;
    	data[1] = activation;
    	data[2] = 0;
    	data[3] = 0;
    	ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x05, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }
    
    /**
     * Empty body, so calling it has no effect; the methods after it turn replies into exceptions,
     * byte arrays or parsed objects.
     */
    public void API_______________________(){}

    /**
     * To get DCMIInfo
     * 
     * @param ip
     * @param timeout
     * @param retry
     * @return
     * @throws IPMIException
     */
    public static DCMICapabilitiesInfo getDCMICapabilitiesInfoByIP( String ip,
            int timeout, int retry ) throws IPMIException {
        // Builds a one-off connection config; cipher suite 0x00 is fixed, so only timeout, retry
        // and address come from the caller.
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setTimeout( timeout );
        config.setRetry( retry );
        config.setIp( ip );
        config.setCipherSuiteID( (byte) 0x00 );
        RMCPPlus rmcp = new RMCPPlus();
        rmcp.initialize(config);
        
        // The finally block closes the socket whether the query returns or throws, so each call
        // costs one connection.
        try {
            IPMIDCMICommand ipmiDCMICommand = new IPMIDCMICommand(rmcp);
            DCMICapabilitiesInfo d = ipmiDCMICommand.getDCMICapabilitiesInfo();
            return d;
        } finally {
            rmcp.closeSocket();
        }
    }
    
    /**
     * To get DCMI Capabilities info, return DCMICapabilitiesInfo object
     * 
     * @return
     * @throws IPMIException
     */
    public DCMICapabilitiesInfo getDCMICapabilitiesInfo() throws IPMIException 
    {
        // Four separate round trips in fixed order; if any of them throws, no DCMICapabilitiesInfo
        // is built and earlier results are dropped.
        byte[] byteArray1 = getDCMICapabilities();
        byte[] byteArray2 = getPlatformAttrbutes();
        byte[] byteArray3 = getOptPlatformAttrbutes();
        byte[] byteArray4 = getManageAccessAttrbutes();
        
        // Version comes from bytes 1 and 2 of the first reply. It is set in the constructor before
        // platformAttributes.fromRaw runs, and that parser reads majorVersion and minorVersion.
        byte major = byteArray1[1];
        byte minor = byteArray1[2];
        // DCMICapabilitiesInfo is an inner class, so it is created with this instance as its
        // enclosing object.
        DCMICapabilitiesInfo dcmiCap = new DCMICapabilitiesInfo(major, minor);
        dcmiCap.dcmiCapabilities.fromRaw(byteArray1);
        dcmiCap.platformAttributes.fromRaw(byteArray2);
        dcmiCap.optPlatformAttributes.fromRaw(byteArray3);
        dcmiCap.manageAccessAttributes.fromRaw(byteArray4);
        
        return dcmiCap;
    }
    
    public byte[] getDCMICapabilities() throws IPMIException
    {
        // Selector 1; returns the whole reply data, including the bytes before the capability
        // fields, which DCMICapabilities.fromRaw reads from index 4.
        IPMIMessage resMessage = getDCMICapInfoCommand((byte) 0x01);
        if (resMessage != null) 
        {
            // Any nonzero completion code becomes an IPMIException with the text GlobalDefine maps
            // it to; a null reply instead gets a fixed message naming the selector.
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }
        else
        {
            throw new IPMIException("call getDCMICapInfoCommand(1) failed");
        }
    }
    
    public byte[] getPlatformAttrbutes() throws IPMIException
    {
        // Selector 2; same error handling as getDCMICapabilities, and the data is decoded later by
        // PlatformAttributes.
        IPMIMessage resMessage = getDCMICapInfoCommand((byte) 0x02);
        if (resMessage != null) 
        {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }
        else
        {
            throw new IPMIException("call getDCMICapInfoCommand(2) failed");
        }
    }
    
    public byte[] getOptPlatformAttrbutes() throws IPMIException
    {
        // Selector 3; the data is decoded later by OptPlatformAttributes, which reads only bytes 4
        // and 5.
        IPMIMessage resMessage = getDCMICapInfoCommand((byte) 0x03);
        if (resMessage != null) 
        {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }
        else
        {
            throw new IPMIException("call getDCMICapInfoCommand(3) failed");
        }
    }
    
    /*
     * get byte[] data from BMC
     */
    public byte[] getManageAccessAttrbutes() throws IPMIException
    {
        // Selector 4; the data is decoded later by ManageAccessAttributes from bytes 4 to 6.
        IPMIMessage resMessage = getDCMICapInfoCommand((byte) 0x04);
        if (resMessage != null) 
        {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }
        else
        {
            throw new IPMIException("call getDCMICapInfoCommand(4) failed");
        }
    }
    
    /**
     * To get Power Instantaneous power reading
     * 
     * @return
     */
    public DCMIPowerReading getPowerStatus() throws IPMIException
    {
    	// Sends the fixed arguments 1, 0, 0; the parser object is created before the checks but is
    	// returned only when the completion code is zero.
    	IPMIMessage resMessage = getPowerReadingCommand((byte )0x01, (byte)0x00, (byte)0x00);
    	DCMIPowerReading powerStatus = new DCMIPowerReading();
    	if (resMessage != null) 
        {
            if (resMessage.completionCode == 0) {
            	// fromRaw reads through index 17, so a reply shorter than 18 bytes throws
            	// ArrayIndexOutOfBoundsException here.
            	powerStatus.fromRaw(resMessage.data);
                return powerStatus;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }
        else
        {
            throw new IPMIException("call getDCMIPowerReading failed");
        }
    	
    }
    
    /**
     * To get the System Management Controller ID String
     * 
     * @return
     */
    public String getMCIDString() throws IPMIException
    {
    	// Asks for 16 bytes starting at offset 0.
    	IPMIMessage resMessage = getMagControllerIdStringCommand((byte )0x00, (byte)0x10);
    	if (resMessage != null) 
        {
            if (resMessage.completionCode == 0) {
            	// data[1] gives the string length and is read unsigned, and the copy is capped by
            	// the bytes actually present after index 1. Example: 18 data bytes with data[1] =
            	// 5 copy bytes 2 to 6; with data[1] = 0xFF the cap is 16.
            	byte[] temp = new byte[Math.min(resMessage.data[1] & 0xff, resMessage.data.length - 2)];
            	System.arraycopy(resMessage.data, 2, temp, 0, temp.length);
                // Decoded with the platform default charset; any padding bytes inside the counted
                // length stay in the string.
                return new String(temp);
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }
        else
        {
            throw new IPMIException("call getMCIDString"+"failed");
        }
    	
    }
    
    /**
     * To set with the System Management Controller ID String
     * 
     * @param MCID
     * @return boolean
     */
    public boolean setMCIDString(String MCID) throws Exception
    {
    	// getBytes uses the platform default charset, and the result is zero-padded to 16 bytes. A
    	// string that encodes to more than 16 bytes makes arraycopy throw
    	// IndexOutOfBoundsException before anything is sent.
    	byte[] temp = MCID.getBytes();
    	byte[] MCIDbyte = new byte[16];
    	System.arraycopy(temp, 0, MCIDbyte, 0, temp.length);
    	IPMIMessage resMessage = setMagControllerIdStringCommand((byte )0x00, (byte)0x10,MCIDbyte);
    	// Failures are reported as false rather than thrown: both a nonzero completion code and a
    	// null reply give false.
    	if (resMessage != null) 
        {
            if (resMessage.completionCode == 0) {
            	return true;
            } else {
                return false;
            }
        }
        else
        {
        	return false;
        }
    	
    }
 
    /**
     * Empty body, so calling it has no effect; the classes after it hold parsed reply fields and
     * format them as text.
     */
    public void ENTITY_______________________(){}
    
    /**
     * the parse result of DCMI Capabilities Info
     */
    public class DCMICapabilitiesInfo 
    {
        /**
         * Signed bytes taken from bytes 1 and 2 of the capabilities reply; getDCMIVersion prints
         * them as signed decimals, so 1 and 5 give "1.5".
         */
        public byte majorVersion;
        public byte minorVersion;

        public String getDCMIVersion() 
        {
            return "" + majorVersion + "." + minorVersion;
        }
        
        public DCMICapabilities dcmiCapabilities;
        public ManageAccessAttributes manageAccessAttributes;
        public OptPlatformAttributes optPlatformAttributes;
        public PlatformAttributes platformAttributes;
                
        @Override
        public String toString()
        {
            // Sections appear as capabilities, platform attributes, optional attributes, then
            // access attributes. Each field must be non-null, which the constructor ensures by
            // creating all four.
            StringBuffer sb = new StringBuffer();
            sb.append( "DCMI Version = " + this.getDCMIVersion() + "\n" );
            
            sb.append( dcmiCapabilities.toString() );
            
            sb.append( platformAttributes.toString() );
            
            sb.append( optPlatformAttributes.toString() );
            
            sb.append( manageAccessAttributes.toString() );
            
            return sb.toString();
        }
        public DCMICapabilitiesInfo(byte major, byte minor) 
        {
            // The version is stored first, so the nested parsers created next can read it through
            // the enclosing instance.
            setVersion(major, minor);
            dcmiCapabilities = new DCMICapabilities();
            manageAccessAttributes = new ManageAccessAttributes();
            optPlatformAttributes = new OptPlatformAttributes();
            platformAttributes = new PlatformAttributes();
        }

        public void setVersion(byte major, byte minor) 
        {
            majorVersion = major;
            minorVersion = minor;
        }
        
        public class DCMICapabilities
        {
            /**
             * Raw reply bytes 4, 5 and 6, kept as bit masks and decoded only in toString.
             */
            public byte byte1;
            public byte byte2;
            public byte byte3;

            public void fromRaw(byte[] raw) 
            {
                // The reply needs at least 7 bytes; bytes 0 to 3 are skipped.
                byte1 = raw[4];
                byte2 = raw[5];
                byte3 = raw[6];
            }
            
            @Override
            public String toString()
            {
                String NC = "Not Compliant";
                String C = "Compliant";
                
                String NP = "Not present";
                String A = "Available";
                StringBuffer sb = new StringBuffer();
                
                sb.append( "Mandatory Platform capabilities\n" );
                // Each line tests one bit, and the masked value stays below 0x80, so the byte cast
                // keeps it unchanged and the comparison is a plain bit test. For example, byte1 =
                // 0x0B marks temperature, SEL and identification compliant but chassis power not.
                sb.append( "Temperature Monitor    :" + ((byte)(this.byte1 & 0x08)==0x08?C:NC) + "\n" );
                sb.append( "Chassis Power          :" + ((byte)(this.byte1 & 0x04)==0x04?C:NC) + "\n" );
                sb.append( "SEL logging            :" + ((byte)(this.byte1 & 0x02)==0x02?C:NC) + "\n" );
                sb.append( "Identification Support :" + ((byte)(this.byte1 & 0x01)==0x01?C:NC) + "\n\n" );
                
                sb.append( "Optional Platform capabilities\n" );
                sb.append( "Power Management       :" + ((byte)(this.byte2 & 0x01)==0x01?C:NC) + "\n\n" );
                
                
                sb.append( "Manageability Access Capabilities\n" );
                // The six low bits of byte3 map to one line each; bits 0x40 and 0x80 are not
                // reported.
                sb.append( "VLAN Capable                           :" + ((byte)(this.byte3 & 0x20)==0x20?A:NP) + "\n" );
                sb.append( "SOL Supported                          :" + ((byte)(this.byte3 & 0x10)==0x10?A:NP) + "\n" );
                sb.append( "OOB Primary LAN Channel Available      :" + ((byte)(this.byte3 & 0x08)==0x08?A:NP) + "\n" );
                sb.append( "OOB Secondary LAN Channel Available    :" + ((byte)(this.byte3 & 0x04)==0x04?A:NP) + "\n" );
                sb.append( "OOB Serial TMODE Available             :" + ((byte)(this.byte3 & 0x02)==0x02?A:NP) + "\n" );
                sb.append( "In-Band KCS Channel Available          :" + ((byte)(this.byte3 & 0x01)==0x01?A:NP) + "\n\n" );
                
                return sb.toString();
            }
        }
        
        public String BS(byte b)
        {
            // Formats one byte through ByteUtility.byteToHex and appends a single trailing space.
            return ByteUtility.byteToHex( b ) + " ";
        }
        
        public class PlatformAttributes 
        {
            /**
             * Raw reply bytes 4 to 7. byte5 is assigned only for major version 1 with a minor
             * version above 1, and toString never prints it.
             */
            public byte byte1;
            public byte byte2;
            public byte byte3;
            public byte byte4;
            public byte byte5;

            public void fromRaw(byte[] raw) 
            {
                byte1 = raw[4];
                byte2 = raw[5];
                byte3 = raw[6];
                byte4 = raw[7];
                // Reads the enclosing DCMICapabilitiesInfo's version, so the version must be set
                // before fromRaw; if it is not, both fields hold 0 and the branch is skipped.
                if (majorVersion == 1 && minorVersion>1)
                	byte5 = raw[4];
            }
            
            @Override
            public String toString() 
            {
                String NP = "Not presnt";
                String A = "Available";
                StringBuffer sb = new StringBuffer();
                
                sb.append( "SEL Attributes\n" );
                // Bit 0x80 of byte2 is printed as the rollover flag, while its low four bits form
                // the high nibble of the entry count below.
                sb.append( "SEL automatic rollover enabled    :" + ((byte)(this.byte2 & 0x80)==(byte)0x80?A:NP) + "\n" );
                // 12-bit count: (byte2 << 8) & 0x0F00 plus byte1 read unsigned, and the mask also
                // removes the sign extension of byte2. Example: byte2 = 0x81 and byte1 = 0x10 give
                // 0x0100 + 0x10 = 272 entries.
                sb.append( "Number of SEL entries             :" + (((this.byte2 << 8) & 0x0f00) + (this.byte1 & 0xff)) + "\n\n" );
                
                sb.append( "Identification Attributes\n" );
                sb.append( "Asset Tag Support       :" + ((byte)(this.byte3 & 0x04)==0x04?A:NP) + "\n" );
                sb.append( "DHCP Host Name Support  :" + ((byte)(this.byte3 & 0x02)==0x02?A:NP) + "\n" );
                sb.append( "GUID Support            :" + ((byte)(this.byte3 & 0x01)==0x01?A:NP) + "\n\n" );
                
                sb.append( "Temperature Monitoring\n" );                
                // Bits 0x04, 0x02 and 0x01 of byte4 each report whether at least one sensor of
                // that kind exists.
                sb.append( "Baseboard temperature   :" + ((byte)(this.byte4 & 0x04)==0x04?"At least 1":NP) + "\n" );
                sb.append( "Processors temperature  :" + ((byte)(this.byte4 & 0x02)==0x02?"At least 1":NP) + "\n" );
                sb.append( "Inlet temperature       :" + ((byte)(this.byte4 & 0x01)==0x01?"At least 1":NP) + "\n\n" );
                
                return sb.toString();
            }
        }
        
        public class OptPlatformAttributes 
        {
            /**
             * Raw bytes 4 and 5 of the selector-3 reply.
             */
            public byte byte1;
            public byte byte2;

            public void fromRaw(byte[] raw) 
            {
                byte1 = raw[4];
                byte2 = raw[5];
            }
            
            @Override
            public String toString() 
            {                
                StringBuffer sb = new StringBuffer();
                
                sb.append( "Power Management Device Slave Address\n" );
                // Shifts out bit 0 to print a seven-bit value; byte1 = 0x40 prints 0x20 in
                // ByteUtility's hex form.
                sb.append( "7-bit I2C Slave Address of device on IPMB  :" + ByteUtility.byteToHex((byte) (this.byte1>>1)) + "\n\n" );
                sb.append( "Power Management Controller Channel Number\n" );
                // The high nibble is printed as the channel number and the low nibble as the
                // revision; byte2 = 0x31 gives channel 3 and revision 1 in ByteUtility's hex form.
                sb.append( "Channel Number    :" + ByteUtility.byteToHex((byte)(this.byte2>>4)) + "\n" );
                sb.append( "Device Revision   :" + ByteUtility.byteToHex((byte)(this.byte2 & 0x0f)) + "\n\n" );
                return sb.toString();
            }
        }

        public class ManageAccessAttributes 
        {
            /**
             * Raw bytes 4 to 6 of the selector-4 reply; each is compared as a whole value, not as
             * bits.
             */
            public byte byte1;
            public byte byte2;
            public byte byte3;

            public void fromRaw(byte[] raw) 
            {
                byte1 = raw[4];
                byte2 = raw[5];
                byte3 = raw[6];
            }
            
            @Override
            public String toString() 
            {                
                StringBuffer sb = new StringBuffer();
                
                sb.append( "Manageability Access Attributes\n" );
                // Only the value 0xFF prints as not supported; any other value, including 0,
                // prints as supported.
                sb.append( "Mandatory Primary LAN OOB Support(RMCP+ Support Only) :" + ((byte1==(byte)0xff)?"Not supported":"supported") + "\n" );
                sb.append( "Optional Secondary LAN OOB Support(RMCP+ Support Only):" + ((byte2==(byte)0xff)?"Not supported":"supported") + "\n" );
                sb.append( "Optional Serial OOB TMODE Capability                  :" + ((byte3==(byte)0xff)?"Not supported":"supported") + "\n" );
                return sb.toString();
            }
        }

    }
    
    public static class DCMIPowerReading 
    {
    	/**
    	 * Static nested class, so it can be created on its own. Fields are package-private and set
    	 * only by fromRaw; before that the numbers are 0 and timeStamp is null.
    	 */
    	int currentPower;
    	int minimumPower;
    	int maximumPower;
    	int averagePower;
    	String timeStamp;
    	long collectingPeriod;
    	byte powerReadingstate;
     
		public void fromRaw( byte[] raw ) 
        {
    		// Walks the layout by index from 1, so byte 0 is skipped. Current, minimum, maximum
    		// and average power are 2-byte values at 1, 3, 5 and 7, decoded by twoBytesToIntLSB. A
    		// 4-byte timestamp follows at 9, a 4-byte period at 13, and the state byte at 17.
    		int index=1;
    		// One two-byte buffer is reused for all four power values; each arraycopy overwrites
    		// it fully before decoding.
    		byte[] temp = new byte[2];
    		System.arraycopy( raw, index, temp, 0, 2 );
    		currentPower = ByteUtility.twoBytesToIntLSB(temp);
    		index+=2;
    		System.arraycopy( raw, index, temp, 0, 2 );
    		minimumPower = ByteUtility.twoBytesToIntLSB(temp);
    		index+=2;
    		System.arraycopy( raw, index, temp, 0, 2 );
    		maximumPower = ByteUtility.twoBytesToIntLSB(temp);
    		index+=2;
    		System.arraycopy( raw, index, temp, 0, 2 );
    		averagePower = ByteUtility.twoBytesToIntLSB(temp);
    		index+=2;
    		// A fresh 4-byte buffer is needed for the wider fields, and it is reused for the
    		// period the same way.
    		temp = new byte[4];
    		System.arraycopy( raw, index, temp, 0, 4 );
    		timeStamp = ByteUtility.fourByteToDateFormat2(temp);
    		index+=4;
    		System.arraycopy( raw, index, temp, 0, 4 );
    		collectingPeriod = ByteUtility.fourBytesToLongByLSBFirst(temp);
    		index+=4;
    		powerReadingstate = raw[index];
        }

		public int getCurrentPower() {
			return currentPower;
		}

		public int getMinimumPower() {
			return minimumPower;
		}

		public int getMaximumPower() {
			return maximumPower;
		}

		public int getAveragePower() {
			return averagePower;
		}

		public String getTimeStamp() {
			return timeStamp;
		}

		public long getCollectingPeriod() {
			return collectingPeriod;
		}
		
		public String getPowerReadingstate()
		{
			// Only bit 0x40 of the state byte is examined; all other bits are ignored.
			if ((powerReadingstate & 0x40) == 0x40)
				return "Activated";
			else
				return "In-Activated";
		}
		
		public String toFormatedString( long period, String periodUnit )
        {
            // Period and unit come from the caller and are printed as given, so this overload
            // never prints the stored collectingPeriod unless the caller passes it. Each row pads
            // label and value to 30 columns.
            String formatTemplate = "%-30s | %-30s\n";
            StringBuffer formatedString = new StringBuffer();
            formatedString.append( String.format( formatTemplate, "Instantaneous power reading", currentPower + "W" ) );
            formatedString.append( String.format( formatTemplate, "Minimum during sampling period", minimumPower + "W" ) );
            formatedString.append( String.format( formatTemplate, "Maximum during sampling period", maximumPower + "W" ) );
            formatedString.append( String.format( formatTemplate, "Average during sampling period", averagePower + "W" ) );
            formatedString.append( String.format( formatTemplate, "IPMI timestamp", timeStamp ));
            formatedString.append( String.format( formatTemplate, "Sampling period", period + " " + periodUnit ));
            formatedString.append( String.format( formatTemplate, "Power reading state", getPowerReadingstate()) );
            return formatedString.toString();
        }
	
		public String toFormatedString()
        {
            // Prints the stored collectingPeriod with the unit text "Milliseconds"; the unit is
            // only a label, and no conversion happens.
            return toFormatedString(collectingPeriod, "Milliseconds");
        }
    }
	/*
	 * command line test
	 */
    public static void main_main( String[] args ) throws IPMIException 
    {
    		// Needs both an address and a command code; with fewer than two arguments it prints
    		// usage and returns.
    		if (args.length <= 1)
    	    {
    	    	System.out.println("Param: [IP] [command]");
    	    	System.out.println("0 -> test System GUID");
    	    	System.out.println("1 -> test DCMI CAP");
    	    	return;
    	    }
    	    String ip = args[0];
    	    String cmd = args[1];
    	    // Command "0" prints the system GUID as hex, and "1" prints the full capability report
    	    // with timeout 5 and retry 2; any other code does nothing.
    	    if (cmd.equals("0"))
    	    {
    	    	byte[] byteArray = IPMIMessagingCommand.getSystemGUIDByIP(args[0]);
    	    	System.out.println(ByteUtility.bytesToHex(byteArray));
    	    }
    	    else if (cmd.equals("1"))
    	    {
    	    	System.out.println( getDCMICapabilitiesInfoByIP(args[0],5,2).toString() );
    	    }
    }
    
    public static void main( String[] args ) throws IPMIException
    {
		// Runs the capability report against a fixed host with timeout 5 and retry 2, letting
		// IPMIException propagate to the caller.
		System.out.println(getDCMICapabilitiesInfoByIP("192.168.12.151",5,2).toString() );
    }
    public static void main_______( String[] args )
    {
        // Logs in through a session config with user, password and privilege level 4, instead of
        // the cipher-suite-0 path that getDCMICapabilitiesInfoByIP uses.
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp( "192.168.12.151" );
        config.setUserName( "ADMIN" );
        config.setPassword( "ADMIN" );
        config.setPrivilege( (byte) 4 );
        
        ISessionController sessionController = IPMIVersion.getSessionController( config );
        
        // The command object is built with no interface and receives the session's interface once
        // startup returns non-null; a null result from startup is reported as a network error.
        IPMIDCMICommand ipmiDCMICommand = new IPMIDCMICommand( null );
        IPMIInterface rmcp = sessionController.startup( config );     
        
        if ( rmcp != null ) 
        { 
        	MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiDCMICommand.setIPMIInterface( rmcp );
            DCMICapabilitiesInfo d = null;
            try {
                d = ipmiDCMICommand.getDCMICapabilitiesInfo();
            } catch ( IPMIException e ) {}
            System.out.println(d.toString());
        } 
        else 
        {
        	MessageCenter.getInstance().put("Network error");
        }
    }
}
