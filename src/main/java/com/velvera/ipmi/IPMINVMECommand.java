/*
 * Builds raw OEM request payloads for NVMe add-on cards and sends each one through the inherited
 * ipmiInterface. Wrapper methods check each reply: a missing reply or a non-zero completion code
 * becomes an IPMIException, and success yields data, a byte or a flag. getAll first probes how
 * many slots can be read and checks the board model. It then walks card, group and slot to build a
 * tree of NVMEAOCInfo holding AOCGroupInfo holding VPD. The inner classes are non-static, so they
 * read the outer groupingWithCPU flag, which getAll sets together with the size fields.
 */
package com.velvera.ipmi;

import java.util.ArrayList;

public class IPMINVMECommand extends IPMICommand{

	/**
	 * Default counts for getAll: cards to probe, slots per group and groups per card. A board
	 * model match overwrites all three, and the new values persist for later calls on this
	 * instance.
	 */
	int aocSize=2;
	int slotSize=32;
	int groupSize=4;
	/**
	 * Read by VPD and NVMEAOCInfo formatting to choose between slot numbering inside a card and
	 * CPU-oriented labels.
	 */
	boolean groupingWithCPU=false;
	public IPMINVMECommand(IPMIInterface IPMIInterface) {
		super(IPMIInterface);
		
	}
	/**
	 * Sends an 8-byte payload: a fixed lead byte, sub-op 0x00, card, slot, action, group, then two
	 * fixed trailing bytes. The reply is returned unchecked and may be null; the wrappers below
	 * test for both cases. getNVMEAOCMetaData passes slot 0 with action 0, and getNVMERaw passes
	 * the slot offset with action 1.
	 */
	public IPMIMessage getPCIeSSDParameterCommand(byte AOCNum,byte slot,byte action,byte group)
	{
		  
		    IPMIMessage IPMIMessage=new IPMIMessage();
			byte []data=new byte[8];
			data[0]=0x6C;
			data[1]=0x00;
			data[2]=AOCNum;
			data[3]=slot;
			data[4]=action;
			data[5]=group;
			data[6]=0x00;
			data[7]=0x72;
			IPMIMessage.setCommandAndData((byte)0xC0,(byte)0x70,data);
			IPMIMessage rMessage=ipmiInterface.send(IPMIMessage);
			return rMessage;	
	}
	/**
	 * Same leading layout as the read request, but the second byte is 0x01 and there is no
	 * trailing pair, giving six bytes. setLocate is its only caller here.
	 */
	public IPMIMessage setPCIeSSDParameterCommand(byte AOCNum,byte slot,byte action,byte group)
	{
		    IPMIMessage IPMIMessage=new IPMIMessage();
			byte []data=new byte[6];
			data[0]=0x6C;
			data[1]=0x01;
			data[2]=AOCNum;
			data[3]=slot;
			data[4]=action;
			data[5]=group;
			IPMIMessage.setCommandAndData((byte)0xC0,(byte)0x70,data);
			IPMIMessage rMessage=ipmiInterface.send(IPMIMessage);
			return rMessage;	
	}
	/**
	 * Read layout with the slot fixed at 0 and the action fixed at 0x02, sent without the two
	 * trailing bytes of getPCIeSSDParameterCommand.
	 */
	public IPMIMessage getEjectFlagCommand(byte AOCNum,byte group)
	{
		    IPMIMessage IPMIMessage=new IPMIMessage();
			byte []data=new byte[6];
			data[0]=0x6C;
			data[1]=0x00;
			data[2]=AOCNum;
			data[3]=0x00;
			data[4]=0x02;
			data[5]=group;
			IPMIMessage.setCommandAndData((byte)0xC0,(byte)0x70,data);
			IPMIMessage rMessage=ipmiInterface.send(IPMIMessage);
			return rMessage;
	}
	
//	  Get VPD, cmd = [0xD5 0x01 para1 para2 para3 para4]
//	  para1 = 0x01 = Get NVMe Sub System Health Data, 0x02 = Get NVMe Controller Health Data
//	  para2 = device number
//	  para3 = sub-group number
//	  para4 = slot number

	public IPMIMessage getNVMEVPDCommand(byte value,byte device,byte group,byte slot)
	{
		    // The value byte selects the operation: getNVMeSubsystemHealth passes 1,
		    // getControllerHealth passes 2 and assignVPDparameters passes 0xc1.
		    IPMIMessage IPMIMessage=new IPMIMessage();
			byte []data=new byte[6];
			data[0]=(byte)0xd5;
			data[1]=(byte)0x01;
			data[2]=value;
			data[3]=device;
			data[4]=group;
			data[5]=slot;
			IPMIMessage.setCommandAndData((byte)0xC0,(byte)0x70,data);
			IPMIMessage rMessage=ipmiInterface.send(IPMIMessage);
			return rMessage;
	}
	
	//param1 = Device number
	//param2 = Sub-group number
	//param3 = Slot number
	//param4 = Controller number
	public IPMIMessage setFWUploadArgumentCommand(byte device, byte group, byte slot, byte controller){
		    // Uses the same two leading bytes as the VPD request, with the operation byte fixed at
		    // 0xc4 and a fourth argument for the controller.
		    IPMIMessage IPMIMessage=new IPMIMessage();
			byte []data=new byte[7];
			data[0]=(byte)0xd5;
			data[1]=(byte)0x01;
			data[2]=(byte)0xc4;
			data[3]=device;
			data[4]=group;
			data[5]=slot;
			data[6]=controller;
			IPMIMessage.setCommandAndData((byte)0xC0,(byte)0x70,data);
			IPMIMessage rMessage=ipmiInterface.send(IPMIMessage);
			return rMessage;	
	}
	
	public IPMIMessage getFWUploadStatusCommand(){
		IPMIMessage IPMIMessage=new IPMIMessage();
		// The two-byte payload names no device, group or slot, so the reply is not tied to one
		// drive.
		byte []data=new byte[2];
		data[0]=(byte)0x81;
		data[1]=(byte)0x06;
		IPMIMessage.setCommandAndData((byte)0xC0,(byte)0x70,data);
		IPMIMessage rMessage=ipmiInterface.send(IPMIMessage);
		return rMessage;
	}

	//Remaining bytes 7~22 are zero, except byte 19 = 0x0a
	
	public IPMIMessage commitFWUpdateCommand(byte device, byte group, byte slot, byte controller){
	    IPMIMessage IPMIMessage=new IPMIMessage();
		// Uses sub-op 0x02 and operation 0x10, followed by the same device, group, slot,
		// controller order as setFWUploadArgumentCommand.
		byte []data = new byte[23];
		data[0] = (byte)0xd5;
		data[1] = (byte)0x02;
		data[2] = (byte)0x10;
		data[3] = device;
		data[4] = group;
		data[5] = slot;
		data[6] = controller;
		// New Java byte arrays already start at zero, so index 19 is the only byte this loop
		// changes.
		for(int i = 7; i < 23; i++){
			if(i == 19){
				data[i] = 0x0a;
			}else{
				data[i] = 0x0;
			}
		}
		
		IPMIMessage.setCommandAndData((byte)0xC0,(byte)0x70,data);
		IPMIMessage rMessage=ipmiInterface.send(IPMIMessage);
		return rMessage;
	}
	/**
	 * Returns the whole reply data array unaltered. A null reply throws with fixed text, and a
	 * non-zero code throws with the text from GlobalDefine.
	 */
	public byte [] getNVMeSubsystemHealth(byte device, byte group, byte slot) throws IPMIException{
		IPMIMessage iMessage =  getNVMEVPDCommand((byte)1, device, group, slot);
		if(iMessage !=null){
			if(iMessage.completionCode==0x00){
				return iMessage.data;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(iMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call getNVMEVPDCommand failed");
		}
	}
	/**
	 * Either returns true or throws; no path returns false.
	 */
	public boolean assignVPDparameters(byte device, byte group, byte slot) throws IPMIException{
		IPMIMessage iMessage =  getNVMEVPDCommand((byte)0xc1, device, group, slot);
		if(iMessage !=null){
			if(iMessage.completionCode==0x00){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(iMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call getNVMEVPDCommand failed");
		}
	}
	
	public byte [] getControllerHealth(byte device, byte group, byte slot) throws IPMIException{
		IPMIMessage iMessage =  getNVMEVPDCommand((byte)2, device, group, slot);
		if(iMessage !=null){
			if(iMessage.completionCode==0x00){
				return iMessage.data;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(iMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call getNVMEVPDCommand failed");
		}
	}
	
	/**
	 * Unlike its siblings this never throws: a null reply and a non-zero completion code both give
	 * false, so a caller cannot tell them apart.
	 */
	public boolean setFWUploadArgument(byte device, byte group, byte slot, byte controller){
		IPMIMessage iMessage = setFWUploadArgumentCommand(device, group, slot, controller);
		if(iMessage != null){
			if(iMessage.completionCode == 0)
				return true;
			else
				return false;
		}
		return false;
	}
	
	//Returns the first data byte of the response: the firmware upload status
	public byte getFWUploadStatus() throws IPMIException{
		IPMIMessage iMessage = this.getFWUploadStatusCommand();
		if(iMessage != null){
			if(iMessage.completionCode == 0){
				// Indexes data[0] without a length check, so a successful reply with empty data
				// throws ArrayIndexOutOfBoundsException.
				return iMessage.data[0];
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(iMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call getFWUploadStatusCommand failed");
		}
	}
	
	/**
	 * Returns true or throws, so callers need only catch the exception.
	 */
	public boolean commitFWUpdate(byte device, byte group, byte slot, byte controller) throws IPMIException{
		IPMIMessage iMessage = this.commitFWUpdateCommand(device, group, slot, controller);
		if(iMessage != null){
			if(iMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(iMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call commitFWUpdate failed");
		}
	}
	
//	  Raw eject status; one bit per slot in bytes 4-5 (and 12-13 on longer responses)
	public byte[] getEjectFlagArray(byte AOCNum, byte group)throws IPMIException
	{
		IPMIMessage iMessage =  getEjectFlagCommand(AOCNum,group);
		if(iMessage !=null){
			if(iMessage.completionCode==0x00){
				return iMessage.data;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(iMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call getPCIeSSDParameterCommand failed (NVME)");
		}	
	}
	
//	  Byte 0: I2C address
//	  Byte 1: OOB card presented (0x01 = Yes)
//	  Bytes 6~16: Firmware info
	public byte[] getNVMEAOCMetaData(byte AOCNum,byte group)throws IPMIException
	{
		// Slot 0 with action 0 reads card-level metadata for the given group. getAll uses the
		// group 0 reply for presence and layout detection, and the other groups' replies for
		// AOCGroupInfo masks.
		IPMIMessage iMessage =  getPCIeSSDParameterCommand(AOCNum,(byte)0x00,(byte)0x00,group);
		if(iMessage !=null){
			if(iMessage.completionCode==0x00){
				return iMessage.data;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(iMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call getPCIeSSDParameterCommand failed (NVME)");
		}	
	}
	public byte[] getNVMERaw(byte AOCNum,byte offset,byte group)throws IPMIException
	{
		// The offset travels in the slot byte with action 1. The reply is the per-slot block that
		// VPD.fromRaw parses.
		IPMIMessage iMessage =  getPCIeSSDParameterCommand((byte)AOCNum,(byte)offset,(byte)0x01,(byte)group);
		if(iMessage !=null){
			if(iMessage.completionCode==0x00){
				return iMessage.data;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(iMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call getPCIeSSDParameterCommand failed (NVME)");
		}	
	}
	public byte[] setLocate(byte AOCNum,byte offset,byte type,byte group)throws IPMIException
	{
		// The type goes in the action byte. main calls this with 0 and then 1 on offset 23 and
		// reads the inventory after each.
		IPMIMessage iMessage =  setPCIeSSDParameterCommand(AOCNum,offset,type,group);
		if(iMessage !=null){
			if(iMessage.completionCode==0x00){
				return iMessage.data;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(iMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call setPCIeSSDParameterCommand failed (NVME)");
		}	
	}
	/**
	 * Reply length picks the mask width: up to 8 bytes gives a 16-bit LSB-first value from bytes
	 * 4-5; longer gives 32 bits from bytes 4, 5, 12 and 13. Example: data[4]=0x05, data[5]=0 gives
	 * mask 5, so disk 2 is ejected and disk 1 is not. Java masks an int shift count to five bits,
	 * so disk 32 tests bit 0.
	 */
	public boolean isEjected(int AOCNum,int disk,int group)throws IPMIException
	{
		byte []data=getEjectFlagArray((byte)AOCNum,(byte)group);
		long temp;
		if(data.length<=8){
			temp=ByteUtility.twoBytesToIntLSB(data,4);
		}else{
			byte [] b=new byte[4];
			b[0]=data[4];
			b[1]=data[5];
			b[2]=data[12];
			b[3]=data[13];
		
			temp=ByteUtility.fourBytesToLongByLSBFirst(b);
		}
		if((temp&(1<<disk))>=1)
			return true;
		else
			return false;
	}

	public byte getNVMEVPDWriteStatus() throws IPMIException {
		IPMIMessage ipmiMessage=new IPMIMessage();
		// Only the first three of the six bytes are set, so three zero bytes follow them in the
		// payload.
		byte []data=new byte[6];
		data[0]=(byte)0xd5;
		data[1]=(byte)0x01;
		data[2]=(byte)0xc3;
		ipmiMessage.setCommandAndData((byte)0xC0,(byte)0x70,data);
		IPMIMessage rMessage=ipmiInterface.send(ipmiMessage);
		if(rMessage !=null){
			if(rMessage.completionCode==0x00){
				return rMessage.data[0];
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(rMessage.completionCode));
			}
		}else{
			throw new IPMIException("Call getNVMEVPDWriteStatusCommand failed (NVME)");
		}	
	}
	
	public ArrayList<NVMEAOCInfo> getAll() throws IPMIException{
		ArrayList<NVMEAOCInfo> data=new ArrayList<NVMEAOCInfo>();
		// sz is local, so changes to slotSize further down do not affect the slot loop of this
		// call.
		int sz=slotSize;
		try{
			// A card 0, group 0 metadata reply under 18 bytes means the 12-slot layout. Any
			// failure here returns null instead of throwing.
			byte []temp=this.getNVMEAOCMetaData((byte)0, (byte)0);
			if(temp.length<18)
				sz=12;
		}
		catch(Exception e){
			return null;
		}
		if(sz!=12){
			try{
				// Success discards the reply and leaves sz at slotSize: 32 on a fresh instance, or
				// 4 if an earlier call saw a matching board.
				this.getNVMERaw((byte)0, (byte)24, (byte)0);
			}
			catch (Exception e) {
				// slot 24 not readable: only 24 slots available
				sz=24;
			}
		}
		// A separate OEM command object reuses this instance's interface to request the product
		// ID.
		IPMIOEMCommand ioc=new IPMIOEMCommand(null);
		ioc.setIPMIInterface(this.ipmiInterface);
		byte []id=ioc.getProductID();
		String bm=IPMIOEMCommand.getBoardModel(id);
		// A matching board switches to one card with eight groups, and formatting labels each
		// group as a CPU.
		if(bm.contains("X11OP")){
			this.groupingWithCPU=true;
			aocSize=1;
			groupSize=8;
			slotSize=4;
		}
		
		for(int i=0;i<aocSize;i++){
			// Presence comes from byte 1 of group 0 metadata. An exception here leaves getAll,
			// unlike the skipped group and slot failures below.
			byte raw[]=getNVMEAOCMetaData((byte)i,(byte)0);
			if(checkIfCardPresentedFromRawData(raw)){
				NVMEAOCInfo nai=new NVMEAOCInfo();
				nai.fromRaw((byte)i,raw);
				for(int k=0;k<groupSize;k++){
					try{
						// Group 0 is requested again here, and groups whose request fails are
						// skipped without an entry.
						raw=getNVMEAOCMetaData((byte)i,(byte)k);
					}
					catch(IPMIException e){
						continue;
					}
					AOCGroupInfo agi=new AOCGroupInfo();
					agi.fromRaw(raw);
					// The group must be set before the slot loop, because addVDP copies it into
					// each VPD.
					agi.group=(byte)k;
					nai.aocGroups.add(agi);
					for(int j=0;j<sz;j++){
						try{
						// Failed slots are skipped, so a VPD's index in vpds can differ from its
						// slot number; VPD keeps its own slot.
						raw=getNVMERaw((byte)i, (byte)j, (byte)k);
							agi.addVDP((byte)(j), raw);
						}catch(IPMIException e){}
					}
				}
				data.add(nai);
			}
		}
		return data;
	}
	private boolean checkIfCardPresentedFromRawData(byte []raw){
		boolean result=false;
		// Needs at least two bytes in raw, otherwise an ArrayIndexOutOfBoundsException is thrown.
		if(raw[1]==0x01) result=true;
		return result;
	}
	public boolean isGroupingWithCPU(){
		return this.groupingWithCPU;
	}
	
	/**
	 * A parsed per-slot record. The two long masks hold the whole group's bits, copied in by
	 * addVDP, and slot selects the bit. Example: ssdPresentStatus 0b1010 with slot 1 reports
	 * present, and with slot 0 reports absent.
	 */
	public class VPD {
		byte slot;
		int slotPerGroup;
		byte group;
		public boolean isPresented(){
			if((this.ssdPresentStatus&(1<<slot))>=1)
				return true;
			else
				return false;
		}
		public boolean isLocated(){
			if((this.locateStatus&(1<<slot))>=1)
				return true;
			else
				return false;
		}
		long locateStatus;
		long ssdPresentStatus;
		byte totalDataLength;
		byte data2;
		byte []classCode=new byte[3];
		byte []id=new byte[2];
		byte []serialNumber=new byte[20];
		byte []modelNumber=new byte[40];
		byte pciePort0MaxLinkSpeed;
		byte pciePort0MaxLinkWidth;
		byte pciePort1MaxLinkSpeed;
		byte pciePort1MaxLinkWidth;
		byte iniPower;
		byte maxPower;
		byte ssdTemp;
		byte []capListPointer=new byte[2];
		
		/**
		 * Matches exact codes 1 to 3 only; any other value gives "N/A".
		 */
		public String indexLinkSpeed(byte b){
			if(b==0x01) return "2.5 GT/s";
			if(b==0x02) return "5.0 GT/s";
			if(b==0x03) return "8.0 GT/s";
			return "N/A";
		}
		/**
		 * Keeps the highest set bit below bit 7. Bit 7 makes the masked value negative, so it
		 * never passes the >0 test. Example: 0x81 skips bit 7, keeps bit 0 and returns "2.5 GT/s";
		 * 0x06 keeps 0x04 and returns "8.0 GT/s".
		 */
		public String indexLinkSpeed_old(byte b){
			byte temp=0x00;
			for(int t=7;t>=0;t--){
				if((b&(byte)(1<<t))>0){
					temp=(byte)(1<<t);
					break;
				}
			}
			if(temp==0x01) return "2.5 GT/s";
			if(temp==0x02) return "5.0 GT/s";
			if(temp==0x04) return "8.0 GT/s";
			return "Unknown";
		}
		/**
		 * Only exact powers 1, 2, 4 and 8 match; for example 0x10 or 0x03 gives "Unknown".
		 */
		public String indexLinkWidth(byte b){
			if(b==0x01) return "x1";
			if(b==0x02) return "x2";
			if(b==0x04) return "x4";
			if(b==0x08) return "x8";
			return "Unknown";
		}
		/**
		 * Offsets: 0 length, 1-3 class code, 4-5 id, 6-25 serial, 26-65 model, 66-69 port speeds
		 * and widths, 70 initial power, 73 max power, 76-77 capability pointer. Bytes 71-72 and
		 * 74-75 are skipped. Temperature is read from fixed offset 103, so raw must be at least
		 * 104 bytes long.
		 */
		public void fromRaw(byte aSlot,long locate,long status,int slotPerGroup,byte []raw) {
			int index=0;
			slot=aSlot;
			locateStatus=locate;
			ssdPresentStatus=status;
			this.slotPerGroup=slotPerGroup;
			
			totalDataLength=raw[index++];
			
			System.arraycopy(raw, index, classCode, 0, classCode.length);
			index+=classCode.length;
			System.arraycopy(raw, index, id, 0, id.length);
			index+=id.length;
			System.arraycopy(raw, index, serialNumber, 0, serialNumber.length);
			index+=serialNumber.length;
			System.arraycopy(raw, index, modelNumber, 0, modelNumber.length);
			index+=modelNumber.length;
			pciePort0MaxLinkSpeed=raw[index++];
			pciePort0MaxLinkWidth=raw[index++];
			pciePort1MaxLinkSpeed=raw[index++];
			pciePort1MaxLinkWidth=raw[index++];
			iniPower=raw[index++];
			index+=2;
			maxPower=raw[index++];
			index+=2;
			System.arraycopy(raw, index, capListPointer, 0, capListPointer.length);
			index+=capListPointer.length;
			ssdTemp=raw[103];
			// swap the two ID bytes
			byte tempss=id[0];
			id[0]=id[1];
			id[1]=tempss;
		}
		public byte getSlot() {
			return this.slot;
		}
		/**
		 * Example: group 1, 24 slots per group, slot 5 gives 29. slotPerGroup comes from
		 * AOCGroupInfo (12 or 24), not from getAll's sz.
		 */
		public int getRealSlot(){
			return this.group*this.slotPerGroup+this.slot;
		}
		/**
		 * Uses the same column format as toFormatedString so the header lines up with the rows.
		 */
		public String toFormatedHeader() {
			String f=" %-30s | %25s \n";
			StringBuffer sb=new StringBuffer();
			sb.append(String.format(f, "Item","Value"));
			sb.append(String.format(f, "----","-----"));
			return sb.toString();
		}
		/**
		 * Returns the field array itself, so changes made by a caller alter this record.
		 */
		public byte[] getClassCode() {
			
			return classCode;
		}
		public byte[] getId() {
			return id;
		}
		public byte[] getSerialNumber() {
			return serialNumber;
		}
		public byte[] getModelNumber() {
			return modelNumber;
		}

		public byte getPciePort0MaxLinkSpeed() {
			
			return pciePort0MaxLinkSpeed;
		}
		public byte getPciePort0MaxLinkWidth() {
			return pciePort0MaxLinkWidth;
		}
		public byte getPciePort1MaxLinkSpeed() {
			return pciePort1MaxLinkSpeed;
		}
		public byte getPciePort1MaxLinkWidth() {
			return pciePort1MaxLinkWidth;
		}
		public byte getIniPower() {
			return iniPower;
		}
		public byte getMaxPower() {
			return maxPower;
		}
		public byte getSsdTemp() {
			return ssdTemp;
		}
		/**
		 * Bytes print signed, so a temperature or power byte above 127 shows as negative. new
		 * String uses the default charset, and trim also removes NUL padding, which is below ' '.
		 */
		public String toFormatedString() {
			String f=" %-30s | %25s \n";
			
			StringBuffer fStr=new StringBuffer();
			if(groupingWithCPU)
				fStr.append(String.format(f, "Slot", this.getSlot()));
			else
				fStr.append(String.format(f, "Slot", this.getRealSlot()));
			fStr.append(String.format(f, "Located", this.isLocated()?"Yes":"No"));
			fStr.append(String.format(f, "OOB Temp.", ssdTemp+" C"));
			fStr.append(String.format(f, "Class Code",ByteUtility.bytesToHex(this.classCode).trim()));
			fStr.append(String.format(f, "ID", ByteUtility.bytesToHex(id).trim() ));
			fStr.append(String.format(f, "Serial Number", new String(serialNumber).trim() ));
			fStr.append(String.format(f, "Model Number", new String(modelNumber).trim() ));
			fStr.append(String.format(f, "Port0 Max Link Speed", this.indexLinkSpeed(this.pciePort0MaxLinkSpeed)));
			fStr.append(String.format(f, "Port0 Max Link Width", this.indexLinkWidth(this.pciePort0MaxLinkWidth)));
			fStr.append(String.format(f, "Port1 Max Link Speed", this.indexLinkSpeed(this.pciePort1MaxLinkSpeed)));
			fStr.append(String.format(f, "Port1 Max Link Width", this.indexLinkWidth(this.pciePort1MaxLinkWidth)));
			fStr.append(String.format(f, "Init Power Requirement", iniPower+" Watts"));
			fStr.append(String.format(f, "Max  Power Requirement", maxPower+" Watts"));
			return fStr.toString();
		}
	}
	/**
	 * Per-group locate and present bitmasks plus the VPD list. slotPerGroup starts at 24, and
	 * fromRaw can only lower it to 12.
	 */
	public class AOCGroupInfo{
		public byte group;
		public int slotPerGroup=24;
		public long locateStatus;
		public long ssdPresentStatus;
		public ArrayList<VPD> vpds=new ArrayList<VPD>();
		public void fromRaw(byte []data){
			// A reply of up to 17 bytes uses 16-bit masks from bytes 2-3 (locate) and 4-5
			// (present). Longer replies build 32-bit LSB-first masks from bytes 2, 3, 17, 18 and
			// 4, 5, 19, 20, which needs at least 21 bytes.
			if(data.length<=17)
				slotPerGroup=12;
			if(slotPerGroup==12){
				locateStatus=ByteUtility.twoBytesToIntLSB(data,2);
				ssdPresentStatus=ByteUtility.twoBytesToIntLSB(data,4);
			}else{
				byte [] b=new byte[4];
				b[0]=data[2];
				b[1]=data[3];
				b[2]=data[17];
				b[3]=data[18];			
				locateStatus=ByteUtility.fourBytesToLongByLSBFirst(b);
			    b[0]=data[4];
				b[1]=data[5];
				b[2]=data[19];
				b[3]=data[20];			
				ssdPresentStatus=ByteUtility.fourBytesToLongByLSBFirst(b);
			}
		}
		/**
		 * Each VPD gets a snapshot of the group's masks at call time; the group is set after
		 * fromRaw.
		 */
		public void addVDP(byte slot,byte []vpd){
			VPD v=new VPD();
			v.fromRaw(slot,this.locateStatus,this.ssdPresentStatus,this.slotPerGroup,vpd);
			v.group=this.group;
			vpds.add(v);
		}
		/**
		 * Compares only present slots. When s starts with 'S' and has 'N' at index 4, a '0' at
		 * index 3 becomes 'O', e.g. "SAB0N12" becomes "SABON12". s needs at least five characters
		 * once any slot is present.
		 */
		public boolean isMatchSerialNumber(String s){
			for(int j=0;j<vpds.size();j++){
			  if(vpds.get(j).isPresented()){
				if(s.charAt(0)=='S' && s.charAt(4)=='N'){
					char []data=s.toCharArray();
					if(data[3]=='0'){
						data[3]='O';
					}
					s=new String(data);
				}
				String cSN=new String(vpds.get(j).serialNumber).trim();
				if(cSN.equals(s)){
					return true;
				}	
			  }
			}
			return false;
		}
		/**
		 * Same matching as isMatchSerialNumber, but returns the matching VPD, or null when none
		 * matches.
		 */
		public VPD getMatchVPD(String s){
			for(int j=0;j<vpds.size();j++){
			  if(vpds.get(j).isPresented()){
				if(s.charAt(0)=='S' && s.charAt(4)=='N'){
					char []data=s.toCharArray();
					if(data[3]=='0'){
						data[3]='O';
					}
					s=new String(data);
				}
				String cSN=new String(vpds.get(j).serialNumber).trim();
				if(cSN.equals(s)){
					return vpds.get(j);
				}	
			  }
			}
			return null;
		}
		/**
		 * Returns the list index j rather than VPD.slot, so the result can differ from the slot
		 * when earlier slot reads failed. Returns -1 when nothing matches.
		 */
		public int getOOBSlot(String s){
			for(int j=0;j<vpds.size();j++){
				  if(vpds.get(j).isPresented()){
					if(s.charAt(0)=='S' && s.charAt(4)=='N'){
						char []data=s.toCharArray();
						if(data[3]=='0'){
							data[3]='O';
						}
						s=new String(data);
					}
					String cSN=new String(vpds.get(j).serialNumber).trim();
					if(cSN.equals(s)){
						return j;
					}	
				  }
				}
				return -1;
		}

	}
	public class NVMEAOCInfo{
		public byte aoc;
		public byte i2c;
		public byte isCardPresented;
		/**
		 * The byte is signed, so values 0x80 and above count as not presented.
		 */
		public boolean isCardPresented(){
			if(this.isCardPresented>0)
				return true;
			else
				return false;
		}
		public byte[] firmwareInfo=new byte[11];
		public ArrayList<AOCGroupInfo> aocGroups=new ArrayList<AOCGroupInfo>();
		/**
		 * Needs at least 17 bytes: i2c from byte 0, presence from byte 1 and firmware info from
		 * bytes 6-16.
		 */
		public void fromRaw(byte aocNum,byte []bytes){
			this.aoc=aocNum;
			this.i2c=bytes[0];
			this.isCardPresented=bytes[1];
			System.arraycopy(bytes, 6, this.firmwareInfo, 0, 11);		
		}
		@Override
		public String toString() {
			String data="";
			if(groupingWithCPU)
				data+="[Device Number:"+aoc+"] ";
			else
				data+="[AOC Number:"+aoc+"] ";
			data+="[Firmware Info:"+ByteUtility.byteToHex(this.firmwareInfo[0])+" "+ByteUtility.byteToHex(this.firmwareInfo[1])+"]";
			for(int k=0;k<this.aocGroups.size();k++){
				boolean willPrint=true;
				AOCGroupInfo vpdg=this.aocGroups.get(k);
				ArrayList<VPD> vpd=vpdg.vpds;
				for(int i=0;i<vpd.size();i++){
					try{
					if(vpd.get(i).isPresented()){
						if(!isEjected(aoc, vpd.get(i).slot, vpdg.group)){
							data=data+"\n";
							data+=vpd.get(i).toFormatedHeader();
							data+=vpd.get(i).toFormatedString();
							willPrint=false;
						}
					}
					}catch(IPMIException ipme){
						ipme.printStackTrace();
					}
				}
				// willPrint turns false once any slot is printed, and only then is a footer added.
				// CPUs are numbered from 1 and groups from 0.
				if(!willPrint){
					if(groupingWithCPU)
						data+="--------------------------End of CPU "+(k+1)+"-------------------\n";
					else
						data+="--------------------------End of Group "+(k)+"-------------------\n";
				}
			}
			return data;
		}
	}
	
	//Test code
	public static void main(String []args){
		
			IPMIInterfaceConfig iic=new IPMIInterfaceConfig();
			iic.setIp("10.158.6.14");
			iic.setUserName("ADMIN");
			iic.setPassword("ADMIN");
			iic.setPrivilege((byte)0x04);
			// Created without an interface; createSessionController receives this object, and a
			// null controller ends main before any request.
			IPMINVMECommand switchCmd=new IPMINVMECommand(null);
			ISessionController isc =SessionControllerFactory.createSessionController(iic, switchCmd);
            if(isc==null){
                return;
            }
           try{
				ArrayList<NVMEAOCInfo> data=switchCmd.getAll();
    			for(int i=0;i<data.size();i++){
    				System.out.println(data.get(i).toString());
    			}
    			// Sends type 0 and then type 1 for offset 23 on card 0 group 0, rereading the
    			// whole inventory after each.
    			switchCmd.setLocate((byte)0, (byte)23, (byte)0, (byte)0);
    			data=switchCmd.getAll();
    			for(int i=0;i<data.size();i++){
    				System.out.println(data.get(i).toString());
    			}
    			switchCmd.setLocate((byte)0, (byte)23, (byte)1, (byte)0);
    			data=switchCmd.getAll();
    			for(int i=0;i<data.size();i++){
    				System.out.println(data.get(i).toString());
    			}

			}catch(Exception ex){
				ex.printStackTrace();
			}
			// The catch swallows every exception, so the session is closed whether or not a
			// request failed.
			isc.closeSession();		
	}
}
