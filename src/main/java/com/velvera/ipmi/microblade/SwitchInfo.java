/*
 * Decodes a fixed-layout byte record for a Microblade switch module into public fields and renders
 * them as text. fromRaw must run first: it passes raw to the superclass, then advances a running
 * offset through the array and copies each field in turn. The getters and formatters only read
 * those fields, and the array-based ones need fromRaw to have filled them. One status byte is
 * copied into six fields, and each getter masks its own bit. Each header method shares a format
 * template with its row method so the columns line up, and row methods return an empty string when
 * the switch is not present.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * This is class is for Microblade Switch data
 * 
 */

public class SwitchInfo extends AbstractModuleInfo{

	/**
	 * Only bit 0 is tested, by isPresent; toString also prints the whole byte.
	 */
	public byte present;
        public byte switchType;
        /**
         * initialized through unused2 all hold the same status byte from offset 2, and each getter
         * keeps only its own bit or bits.
         */
        public byte initialized;
        public byte powerStatus;
        public byte uid;
        public byte uidbtnReleased;
        public byte bit4_sysok;
        public byte unused2;
        public byte temp;
	/**
	 * Four bytes from offset 4; any nonzero value after fourBytesToInt makes the status formatters
	 * report "Error".
	 */
	public byte[] selReport;
	public byte error;
        public byte[] modelName;
        public byte[] modelVersion;
        public byte ipSrc;
	public byte[] ipAddr;
	public byte[] netMask;
	public byte[] gateway;
        public byte[] userName;
        public byte[] password;
        public byte[] dateTime;
        public byte cmmActiveSlot;
        public byte[] port1MAC;
        public byte[] port2MAC;
        public byte[] boardSerialNum;
        public byte[] productSerialNum;
	public byte[] fwVer;
        public byte[] powerConsumption;
	public byte[] productName;
       
        /**
         * Built in fromRaw from the 16-byte slice at offsets 168 to 183, which is passed to its
         * own fromRaw.
         */
        public GB gb;
        @Override
        public void fromRaw(byte[] raw) {
            super.fromRaw(raw);
            int index = 0;
            present = raw[index++];
            switchType = raw[index++];
            // the following status flags share a single byte
            initialized = raw[index];
            powerStatus = raw[index];
            uid = raw[index];
            uidbtnReleased = raw[index];
            bit4_sysok = raw[index];
            unused2 = raw[index++];
            // temp is a signed byte at offset 3, where -127 is shown as N/A by showCandF.
            temp = raw[index++];
            selReport = ByteUtility.getBytes(raw, index, 4);
            index += 4;
            error = raw[index++];
            modelName = ByteUtility.getBytes(raw, index, 17);
            index += 17;
            modelVersion = ByteUtility.getBytes(raw, index, 5);
            index += 5;
            ipSrc = raw[index++];
            ipAddr = ByteUtility.getBytes(raw, index, 4);
            index += 4;            
            netMask = ByteUtility.getBytes(raw, index,4);
            index += 4;            
            gateway = ByteUtility.getBytes(raw, index, 4);
            index += 4;            
            userName = ByteUtility.getBytes(raw, index, 25);
            index += 25;            
            password = ByteUtility.getBytes(raw, index, 25);
            index += 25;            
            dateTime = ByteUtility.getBytes(raw, index ,8);
            index += 8;          
            // Offset 102 is skipped, so cmmActiveSlot is read from offset 103.
            index++;
            cmmActiveSlot = raw[index++];       
            // Bytes 104 to 167 are stepped over without being stored.
            index += 64;
            gb = new GB();
            byte[] subRaw = ByteUtility.getBytes(raw, index, 16);
            index += 16;
            gb.fromRaw(subRaw);

            // The two 6-byte MAC fields occupy offsets 184 to 195, and offsets 196 to 199 are then
            // skipped.
            port1MAC = ByteUtility.getBytes(raw, index,6);
            index += 6;            
            port2MAC = ByteUtility.getBytes(raw, index, 6);
            index += 6;            
            index += 4;          
            boardSerialNum = ByteUtility.getBytes(raw, index, 17);
            index += 17;          
            productSerialNum = ByteUtility.getBytes(raw, index, 17);
            index += 17;          
            fwVer = ByteUtility.getBytes(raw, index, 15);
            // fwVer is read from offsets 234 to 248, but the offset moves 25 and then 1 more, so
            // powerConsumption is read at 260 and 261 and productName, after 2 more skipped bytes,
            // at 264 to 291.
            index += 25;           
            index++;
            powerConsumption = ByteUtility.getBytes(raw, index, 2);
            index += 2;          
            index += 2;          
            productName = ByteUtility.getBytes(raw, index, 28);
            index += 28;      
        }
	@Override
	public String toString(){
            // The password is printed as a fixed mask, and the user name is decrypted first; RAW
            // dumps the inherited raw field as hex.
            StringBuffer sb = new StringBuffer();
            
            sb.append("present =" + present);
            sb.append("\npresent =" + isPresent());
            sb.append("\nswitchType =" + switchType);
            sb.append("\ninitialized =" + isInitialized());
            sb.append("\npowerStatus =" + getPowerStatus());
            sb.append("\nuid =" + getUid());
            sb.append("\nunused2 =" + getUnused2());
            sb.append("\ntemp =" + temp);
            sb.append("\nselReport =" + getSelReport());
            sb.append("\nerror =" + error);
            sb.append("\nmodelName =" + getModelName());
            sb.append("\nipSrc =" + ipSrc);
            sb.append("\nipAddr =" + getIPAddr());
            sb.append("\nnetMask =" + getNetMask());
            sb.append("\ngateway =" + getGateway());
            sb.append("\nuserName =" + getDecryptedUsername());
            sb.append("\npassword =********");
            sb.append("\ndateTime =" + getDateTime());
            sb.append("\ngb :" + gb);
            sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
            
            return sb.toString();
        }
	public boolean isPresent(){
            
            // The cast and mask test only bit 0, so a value such as 0x03 still counts as present.
            if((byte)(present & 0x01) == 0x01){
                return true;
            }
            else{
                return false;
            }
	}
        public boolean isInitialized(){
            
            // Bit 0 of the shared status byte; for 0x13 this gives true.
            if((byte)(initialized & 0x01) == 0x01){
                return true;
            }
            else{
                return false;
            }
	}
        public boolean getPowerStatus(){
           // Bit 1 (0x02); for 0x13 the power is on.
           if((byte)(powerStatus & 0x02) == 0x02){
                return true;
            }
            else{
                return false;
            }
	}
        public boolean getUid(){
           // Bit 2 (0x04); for 0x13 this is false.
           if((byte)(uid & 0x04) == 0x04){
                return true;
            }
            else{
                return false;
            }
	}
        public boolean getUidBTNReleased(){ 
            // Bit 3 (0x08).
            if((byte)(uidbtnReleased & 0x08) == 0x08){
                return true;
            }
            else{
                return false;
            }
	}
         public boolean getBit4_SysOK(){ 
            // Bit 4 (0x10); the formatters treat power on with this bit clear as still
            // initializing.
            if((byte)(bit4_sysok & 0x10) == 0x10){
                return true;
            }
            else{
                return false;
            }
	}
        public byte getUnused2(){
            // Keeps bits 3 to 7 and clears the low three, so 0x13 gives 0x10.
            return (byte)(unused2 & 0xF8);
        }
        public byte getIPSRC(){
            return ipSrc;
        }
        /**
         * The conversion of the four bytes is left to ByteUtility, and callers only compare the
         * result with zero.
         */
        public int getSelReport(){         
                return ByteUtility.fourBytesToInt(selReport);      
        }
        public String getModelName(){
            // Decodes with the platform default charset; trim removes surrounding spaces and
            // padding characters at or below U+0020, such as NUL.
            return new String(modelName).trim();
        }
        public String getIPAddr(){
           // Masking with 0xff turns each signed byte into 0 to 255, so a byte of -64 prints as
           // 192 rather than -64.
           return (ipAddr[0] & 0xff)+ "." + (ipAddr[1] & 0xff) + "." + (ipAddr[2] & 0xff) +"." + (ipAddr[3] & 0xff);
        }
	public String getNetMask(){
            return (netMask[0] & 0xff)+ "." + (netMask[1] & 0xff) + "." + (netMask[2] & 0xff) +"." + (netMask[3] & 0xff);
	}
	public String getGateway(){
            return (gateway[0] & 0xff)+ "." + (gateway[1] & 0xff) + "." + (gateway[2] & 0xff) +"." + (gateway[3] & 0xff);
	}
        /**
         * Only the first 24 of the 25 stored bytes are decrypted; if all 25 are zero it returns ""
         * without calling the decrypt step, and any exception is printed and "" is returned.
         */
        public String getDecryptedUsername(){
         String str = "";
            try {
                byte[] b = ByteUtility.getBytes(userName, 0, 24);
                boolean empty = true;
                for(byte b1: userName){
                    if(b1 != 0) empty= false;
                }
                if(empty)
                    return "";
                str = NodeRemoteInfo.blowFishDecrypt(b);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        return str;
        }
              /**
               * Same as the user name path but with no all-zero check, so an empty field still
               * goes through NodeRemoteInfo.blowFishDecrypt; failures print a stack trace and
               * yield "".
               */
              public String getDecryptedPassword(){
         String str = "";
            try {
                byte[] b = ByteUtility.getBytes(password, 0, 24);
                str = NodeRemoteInfo.blowFishDecrypt(b);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        return str;
        }
	public String getUserName(){
            return new String(userName).trim();
	}
        public String getDateTime(){
            // Output is field5-field4-year then field2:field1:field0, where year is
            // dateTime[7]*100 + dateTime[6]; values print as signed bytes without zero padding, so
            // 5 minutes shows as "5".
            return String.format("%d-%d-%d %d:%d:%d", dateTime[5], dateTime[4], dateTime[7] * 100 + dateTime[6], dateTime[2], dateTime[1], dateTime[0]).toString();
	}
        public byte getCMMActiveSlot(){
            return cmmActiveSlot;
        }
        public String getBoardSerialNum(){
            return new String(boardSerialNum).trim();
        }
        public String getProductSerialNum(){
            return new String(productSerialNum).trim();
        }
        public String getFWVer(){
            return new String(fwVer).trim();
        }
        public int getPowerConsumption(){
         // Two bytes from offset 260, combined by ByteUtility into an int.
         return ByteUtility.twoBytesToInt(powerConsumption);
         }
         public String getProductName(){
            return new String(productName).trim();
        }
    	
        /**
         * Case-insensitive: "a2" gives 1, and any label other than A1, A2, B1 or B2 gives -1; a
         * null argument throws because equalsIgnoreCase is called on it.
         */
        public static final int getIndex(String index)
	{
		int alternateIndex = -1;
		if(index.equalsIgnoreCase("A1")) {
			alternateIndex = 0;
		}
		else if(index.equalsIgnoreCase("A2")){
			alternateIndex = 1;
		}
		else if(index.equalsIgnoreCase("B1")){
			alternateIndex = 2;
		}
		else if(index.equalsIgnoreCase("B2")){
			alternateIndex = 3;
		}
		
		return alternateIndex;
	}

	/**
	 * Inverse of the String overload for 0 to 3; any other number leaves the result null.
	 */
	public static final String getIndex(int index)
	{
		String alternateIndex = null;

		switch(index)
		{
		case 0:
			alternateIndex = "A1";
			break;
		case 1:
			alternateIndex = "A2";
			break;
		case 2:
			alternateIndex = "B1";
			break;
		case 3:
			alternateIndex = "B2";
			break;
		}
		
		return alternateIndex;
	}

	///GB Switch
	public String to7UStatusFormatedHeader1()
	{
            // Keep this template identical to the one in to7UStatusFormatedString1 so headers and
            // rows stay in the same columns.
            String formatTemplate = " %-8s | %-5s | %-5s | %-4s | %8s | %6s | %6s | %-10s\n";
            StringBuffer header = new StringBuffer();
            header.append(String.format(formatTemplate, "GBSW", "Power", "Error", "Init", "Switch", "2.5V", "1.25V", "Type"));
            header.append(String.format(formatTemplate, "----", "-----", "-----", "----", "------", "----", "-----", "----------"));
            return header.toString();
	}

	///GB Switch
	public String to7UStatusFormatedString1()
	{
            if(!isPresent()){
               return "";
            }
            String nodeStatus = null;
            // Precedence: powered with bit 4 clear is Initializing, otherwise a nonzero SEL report
            // is Error, otherwise Normal.
            if (getPowerStatus() && !getBit4_SysOK()) {
                nodeStatus = "Initializing";
            }
            else if(getSelReport() != 0) {
                    nodeStatus = "Error";
            }
            else {
                nodeStatus = "Normal";
            }
            String formatTemplate = " %-8s | %-5s | %-5s | %-4s | %8s | %6s | %6s | %-10s\n";
            StringBuffer formatedString = new StringBuffer();
            // The slot label comes from the inherited getIndex() passed through the int overload,
            // such as "GBSW B1" for slot 2.
            String index = "GBSW " + getIndex(this.getIndex());
            String power = getPowerStatus()? "On" : "Off";
            String error = (getSelReport() != 0) ? "Error" : "";
            // Blank when powered off, otherwise "OK" if bit 4 is set and "Not" if it is clear.
            String initial = (getPowerStatus())? (getBit4_SysOK()) ?  "OK" : "Not" :  "";
            // Temperature appears only when the power bit is set, and it is formatted by
            // showCandF.
            String boardTemp = (getPowerStatus())? showCandF(temp) : "";
            // Both voltage columns are fixed at N/A, since the record stores no voltage values.
            String v2v5 = "N/A";
            String v1v25 = "N/A";
            String type =  getProductName();
            formatedString.append(String.format(formatTemplate, index, power, error, initial, boardTemp, v2v5, v1v25, type));
            return formatedString.toString();
	}

	public String to7UStatusFormatedHeaderLine2(){
            // Shared with to7UStatusFormatedStringLine2, whose rows put the slot label in the
            // first column.
            String formatTemplate1 = " %-8s | %-25s\n";
            StringBuffer header1 = new StringBuffer();
            header1.append(String.format(formatTemplate1, "", "Model Name"));
            header1.append(String.format(formatTemplate1, "----", "-------------------------"));
            return header1.toString();
	}

	public String to7UStatusFormatedStringLine2() {
            if(!isPresent()) return "";
            String formatTemplate1 = " %-8s | %-25s\n";
            StringBuffer formatedString1 = new StringBuffer();
            String index = "GBSW " + getIndex(this.getIndex());
            formatedString1.append(String.format(formatTemplate1,index, getModelName()));
            return formatedString1.toString();
	}

	public String toFormatedHeader()
	{
	    // The same template is used in toFormatedString so item names and values line up under
	    // these headings.
	    String f = " %-30s | %20s \n";
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(String.format(f, "Item", "Value"));
	    stringBuffer.append(String.format(f, "----", "-----"));
            return stringBuffer.toString();
	}

	public String toFormatedString()
	{
             if(!isPresent()){
               return "";
            }
            String status = null;
            // The same three-way precedence as the 7U row, and here the result fills the "Error"
            // line.
            if (getPowerStatus() && !getBit4_SysOK()) {
                status = "Initializing";
            }
            else if(getSelReport() != 0) {
                    status = "Error";
            }
            else
                status = "Normal";
 	    String f = " %-30s | %20s \n";
            StringBuffer stringBuffer = new StringBuffer();
            String tmp = "Switch " + getIndex(this.getIndex());
            stringBuffer.append(String.format(f, "Switch", tmp));
            // Type 1 is labelled "Gigabit Switch", and any other value is printed as its raw
            // number.
            stringBuffer.append(String.format(f, "Switch Type", ((switchType == 1) ? "Gigabit Switch" : switchType)));
            stringBuffer.append(String.format(f, "Model Name", getModelName()));
            stringBuffer.append(String.format(f, "Power Status", getPowerStatus()? "On" : "Off"));
            // Printed as the raw signed byte with no C/F conversion, unlike the 7U row.
            stringBuffer.append(String.format(f, "Temperature", temp));
            stringBuffer.append(String.format(f, "UID", getUid()? "Enabled" : "Disabled"));
            stringBuffer.append(String.format(f, "Error", status));
            // Uses bit 0 (isInitialized), not bit 4 as the 7U row does.
            stringBuffer.append(String.format(f, "Initialized", isInitialized()? "OK" : "N/A"));
            stringBuffer.append(String.format(f, "FW version", getFWVer()));
            stringBuffer.append(String.format(f, "PowerConsumption", getPowerConsumption()));
            stringBuffer.append(String.format(f, "Switch type", getProductName()));
            stringBuffer.append(String.format(f, "IP Address", this.getIPAddr()));
            stringBuffer.append(String.format(f, "Subnet Mask", this.getNetMask()));
            stringBuffer.append(String.format(f, "Gateway", this.getGateway()));
            stringBuffer.append(String.format(f, "Date and Time", this.getDateTime()));
            stringBuffer.append(String.format(f, "User Name", this.getDecryptedUsername()));
            return stringBuffer.toString();
	}
    
       /**
        * -127 is the sentinel for N/A; otherwise f = round(1.8c+32), so 40 gives "40C/104F" and 25
        * gives "25C/ 77F", where the extra space keeps two-digit Fahrenheit values the same width.
        */
       protected String showCandF(byte c) {
        String s = "";
        long f = 0;
        if(c == -127){
            s = ("N/A");
        }
        else
        {
            f = Math.round(1.8*c+32);
            s = c + "C/" + ((f < 100) ? " " : "") + f + "F";
        }
        return s;
}
    
}
