package com.velvera.ipmi;

/**
 * 0xC0 0xA0 Get/Set Diagnostic Status
 *
 */
public class DiagnosticCommand extends IPMICommand {

	/**
	 * This is an inner, non-static class, so it is created only through a DiagnosticCommand
	 * instance, as fromRaw does.
	 */
	public class Diagnostic {
		public byte revision;
		public byte totalCase;
		public byte currentCase;
		public byte action;//1: Collecting, 2: Detecting, 3: Diagnosting
		public byte item;
			/*
			GLOBAL_DIAG_ITEM_BACK_PLANE = 1,
			GLOBAL_DIAG_ITEM_BIOS = 2,
			GLOBAL_DIAG_ITEM_CPU = 3,
			GLOBAL_DIAG_ITEM_DISPLAY = 4,
			GLOBAL_DIAG_ITEM_FAN = 5,
			GLOBAL_DIAG_ITEM_HDD = 6,
			GLOBAL_DIAG_ITEM_IPMI = 7,
			GLOBAL_DIAG_ITEM_MEMORY = 8,
			GLOBAL_DIAG_ITEM_NETWORK = 9,
			GLOBAL_DIAG_ITEM_PCIE = 10,
			GLOBAL_DIAG_ITEM_PSU = 11,
			GLOBAL_DIAG_ITEM_RAID = 12,
			GLOBAL_DIAG_ITEM_SENSOR = 13,
			GLOBAL_DIAG_ITEM_SERIOIO = 14,
			 */
		public byte name1[];//the name of current case
		public byte name2[];//the name of next case
		public byte progress;//0~100
		public byte time[];//the currently processing time

		public byte getRevision() {
			return revision;
		}
		public byte getTotalCase() {
			return totalCase;
		}
		public byte getCurrentCase() {
			return currentCase;
		}
		/**
		 * Values other than 1 to 3 give an empty string.
		 */
		public String getAction() {
			String actionString = "";
			switch(action){
				case 1 : actionString = "Collecting";break;
				case 2 : actionString = "Detecting";break;
				case 3 : actionString = "Diagnosting";break;
			}
			return actionString;
		}
		/**
		 * Codes outside 1 to 14 give an empty string.
		 */
		public String getItem() {
			String itemString = "";

			switch(item){
				case 1 : itemString = "BackPlane";
						 break;
				case 2 : itemString = "Bios";
						 break;
				case 3 : itemString = "CPU";
						 break;
				case 4 : itemString = "Display";
						 break;
				case 5 : itemString = "Fan";
						 break;
				case 6 : itemString = "HDD";
						 break;
				case 7 : itemString = "IPMI";
						 break;
				case 8 : itemString = "Memory";
						 break;
				case 9 : itemString = "Network";
						 break;
				case 10 : itemString = "PCIe";
						 break;
				case 11 : itemString = "PSU";
						 break;
				case 12 : itemString = "RAID";
						 break;
				case 13 : itemString = "Sensor";
						 break;
				case 14 : itemString = "Serial IO";
						 break;
			}

			return itemString;
		}
		public byte getProgress() {
			return progress;
		}

		public String getTime() {
			String timeString = "";

			// Needs time to hold at least seven bytes. They are joined as signed decimals without
			// separators, so {1,23,...} and {12,3,...} both start "123".
			for(int i=0;i<7;i++){
				timeString = timeString + Byte.toString(time[i]);
			}

			return timeString;
		}

	}

	public DiagnosticCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * Get Diagnostic Status
	 * @return IPMI message, if this command is not supported, this message is null,
	 * you can use completionCode to know this message is valid or not.
	 */
	public IPMIMessage getDiagnosticStatusCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();

		// Second byte 0 selects get; setDiagnosticStatusCommand sends 1 in the same place.
		byte data[] = new byte[2];
		data[0] = (byte) 0x32;	//OEM Code LSB
		data[1] = (byte) 0x0;	//OEM Code MSB

		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send( ipmiMessage );
		return resMessage;
	}

	/**
	 * Set Diagnostic Ststus
	 * @param pdata
	 * @return IPMI message, if this command is not supported, this message is null,
	 * you can use completionCode to know this message is valid or not.
	 */
	public IPMIMessage setDiagnosticStatusCommand(byte pdata[]) {
		IPMIMessage ipmiMessage = new IPMIMessage();

		// A null pdata throws NullPointerException; an empty array sends only the two leading
		// bytes.
		byte data[] = new byte[2 + pdata.length];
		data[0] = (byte) 0x32;	//OEM Code LSB
		data[1] = (byte) 0x1; 	//OEM Code MSB
		System.arraycopy(pdata, 0, data, 2, pdata.length); //Control item and control data

		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Sends a getDiagnosticStatusCommand and check its response to see if this command is capable.
	 * @return true	if the command is supported otherwise false.
	 */
	public boolean isDiagnosticSupported(){
		// Returns true only for a non-null response with completion code 0 whose data fromRaw can
		// parse.
		IPMIMessage resMessage = getDiagnosticStatusCommand();

		if( resMessage != null ){
			//check completion code
			if (resMessage.completionCode == 0x0){
				// fromRaw throws ArrayIndexOutOfBoundsException on data shorter than 29 bytes, and
				// that becomes false here.
				try {
					//this is just for double check,
					//if exception is thrown here, this command is no longer supported
					fromRaw(resMessage.data);
				} catch (Exception e) {
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}

		return true;
	}

	public boolean beginDiagnostic(){
		// Control item 0 is the only byte sent after the two leading bytes.
		byte data[] = new byte[1];
		data[0] = (byte)0x0;

		IPMIMessage resMessage = setDiagnosticStatusCommand(data);
		if( resMessage != null )
			//check completion code
			if (resMessage.completionCode == 0x0){
				return true;
			}else{
				return false;
			}
		else{
			return false;
		}
	}

	public byte[] getDiagnosticRaw() throws IPMIException{
		IPMIMessage resMessage = getDiagnosticStatusCommand();

		if( resMessage != null )
			//check completion code
			if (resMessage.completionCode == 0x0){
				// Returns the response's own data array.
				return resMessage.data;
			}else{
				throw new IPMIException( GlobalDefine.getCompletionCodeString(resMessage.completionCode) );
			}
		else{
			throw new IPMIException( "Call getDiagnosticStatusCommand failed" );
		}

	}

	/**
	 * The numbering above is one-based, so Data n is raw[n-1]. raw[12] and raw[20] are skipped and
	 * the last byte read is raw[28], so raw needs at least 29 bytes. There is no length check, and
	 * extra bytes are ignored.
	 */
	public Diagnostic fromRaw(byte raw[]){
		/*
			Data 1 - Diag MBOX Revision
			Data 2 - Number of cases
			Data 3 - Current case number
			Data 4 - Current action
			Data 5 - Current item
			Data 6 ~ 12 - First case name
			Data 14 ~ 20 - Second case name
			Data 22 - Progress percentage
			Data 23 ~ 29 - Time processed record
		 */
		Diagnostic diag = new Diagnostic();

		diag.revision = raw[0];
		diag.totalCase = raw[1];
		diag.currentCase = raw[2];

		diag.action = raw[3];
		diag.item = raw[4];

		diag.name1 = new byte[7];
		diag.name2 = new byte[7];
		diag.time = new byte[7];

		System.arraycopy(raw, 5, diag.name1, 0, 7);
		System.arraycopy(raw, 13, diag.name2, 0, 7);
		diag.progress = raw[21];
		System.arraycopy(raw, 22, diag.time, 0, 7);

		return diag;
	}
}
