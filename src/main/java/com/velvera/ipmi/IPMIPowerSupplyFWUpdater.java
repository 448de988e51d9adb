/*
 * Updates a power supply's firmware over IPMI-bridged PMBus. update() first checks the slave
 * address and reads the unit's capability, firmware revision, hardware revision and model into a
 * PWSInfo. It then loads a fixed-size image file, parses its 32-byte header into a
 * FirmwareImageHeader, and rejects the image if the model, power state, version, hardware revision
 * or downgrade rule does not fit. After that it switches the unit into update mode, streams the
 * image in blocks sized by the header with a delay from the header, reads the upload status and
 * leaves update mode. All bus traffic goes through three helper commands built on the shared IPMI
 * interface, and setFirmwareName must be called before update.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.RandomAccessFile;

public class IPMIPowerSupplyFWUpdater extends IPMICommand {
	/**
	 * Output sink for progress and info lines; it defaults to MOut.G() and can be replaced with
	 * setMOut.
	 */
	MOut mout = MOut.G();
	public void setMOut(MOut mout){
		this.mout = mout;
	}
	
	/**
	 * Count of trailing bytes in the image file that are not uploaded. load requires the file to
	 * be 32832 plus this many bytes, so with 1416 the file must be 34248 bytes and 32832 of them
	 * are sent.
	 */
	public static int signedDataLength = 1416;

	/**
	 * All three helpers are built on the same interface; setIPMIInterface rebuilds them so that
	 * none keeps the previous one.
	 */
	IPMIMessagingCommand ipmiMessageCommand;
	IPMII2CPMBusCommand  ipmiI2CPMBusCommand;
	IPMIChassisCommand ipmiChassisCommand;
	
	/**
	 * Path of the image file read by update; if it was never set, new File(null) inside load
	 * throws NullPointerException.
	 */
	String firmwareName;
	
	public IPMIPowerSupplyFWUpdater(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
		ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);
		ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(ipmiInterface);
		ipmiChassisCommand = new IPMIChassisCommand(ipmiInterface);
	}
	
	@Override
	public void setIPMIInterface(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
		ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);
		ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(ipmiInterface);
		ipmiChassisCommand = new IPMIChassisCommand(ipmiInterface);
	}

	/**
	 * Every check runs before enterFWUpdateMode, so any rejection leaves the unit in normal mode.
	 */
	public void update(byte slaveAddr) throws Exception {
		long start = System.currentTimeMillis();
		boolean ok = ipmiI2CPMBusCommand.checkIfPMBusSlaveAddrWorks(slaveAddr);
		if(!ok){
			throw new Exception("Invalid Slave address");
		}
		// Binds the boot loader helper to this address; getPWSInfo rebinds it the same way.
		ipmiI2CPMBusCommand.bootLoader = ipmiI2CPMBusCommand.new PSUBootLoader(slaveAddr);
		PWSInfo pwsInfo = getPWSInfo(slaveAddr);
		
		if(!pwsInfo.isSupportFWUpdate){
			throw new Exception("This power supply does not support firmware update");
		}

		FirmwareFile fwfile = new FirmwareFile(firmwareName);
		fwfile.load();
		
		// Both names are decoded with the default charset, so the unit's model must match the
		// header's 12 model bytes exactly, padding included.
		if(!pwsInfo.getModelNameString().equals(fwfile.getFirmwareImageHeader().getModelNameString())){
			throw new Exception("Model type mismatch");
		}

		// A unit for which isSupportPSONUpdate is false can only be updated while the chassis is
		// powered off.
		if(!pwsInfo.isSupportPSONUpdate() && ipmiChassisCommand.isPowerOn()){
			throw new Exception("This power supply doesn't support firmware update in PSON state");
		}

		// Bit 7 of the unit's third revision byte is the downgrade flag, so it is masked off
		// before comparing. For example, a unit reporting 1.2.0x83 and a 1.2.3 file count as
		// equal, and the update is refused.
		if(
			fwfile.firmwareImageHeader.fwMajor == pwsInfo.fwVer[0] && 
			fwfile.firmwareImageHeader.fwMinorPrimary == pwsInfo.fwVer[1] && 
			fwfile.firmwareImageHeader.fwMinorSecondary == (byte) (pwsInfo.fwVer[2] & 0x7F) 
		){
			throw new Exception("FW file is the same version as PWS, no need to update.");
		}

		// The unit's revision bytes at index 3 and 5 must equal the header's two hardware revision
		// bytes.
		if( pwsInfo.pwsRevision[3] != fwfile.firmwareImageHeader.hwRevisionFirst || 
			pwsInfo.pwsRevision[5] != fwfile.firmwareImageHeader.hwRevisionSecond){
			throw new Exception("Invalid FW file, different HW Revision from PWS");
		}

		// FW Downgrade avoidance check
		if(!pwsInfo.isAllowDownGrade()){
			// Versions are folded into one number as major*100+minor*10+secondary. A unit at
			// 1.2.0x83 gives 123 and a 1.1.9 file gives 119, which is rejected because bit 7
			// forbids downgrade.
			int pwsVersion = pwsInfo.fwVer[0] * 100 + pwsInfo.fwVer[1] * 10 + (pwsInfo.fwVer[2] & 0x7F);
			int fileVersion = fwfile.firmwareImageHeader.fwMajor * 100 + fwfile.firmwareImageHeader.fwMinorPrimary * 10 + fwfile.firmwareImageHeader.fwMinorSecondary;
			if (fileVersion < pwsVersion ) {
				throw new Exception("This device does not allow FW down grade.");
			}
		}

		mout.println("PWS Info:");
		mout.println(pwsInfo.toString());
		
		mout.println("Firmware Info:");
		mout.println(fwfile.toString());
		
		ipmiI2CPMBusCommand.enterFWUpdateMode();
		
		// write MFR_FWUPLOAD_CMD
		
		int currentProgress = 0;
		int lastProgress = 0;
		// Only the bytes before the signed trailer are sent; at the required file size this is
		// 32832 bytes.
		int totalSize = fwfile.raw.length - signedDataLength;
		mout.print("Progress:|");
		int bSize = fwfile.getFirmwareImageHeader().getBlockSize();
		// A zero block size in the header falls back to 64 bytes.
		if(bSize == 0) bSize = 64;
		int writeTime = fwfile.getFirmwareImageHeader().getWriteTime();
		// Integer division sends only whole blocks, starting at file offset 0 with the header
		// included. With 64-byte blocks that is 32832/64 = 513 blocks.
		for (int i=0; i<(totalSize/bSize); ++i){
			byte[] raw = new byte[bSize+1];
			// Each PMBus write carries a leading length byte followed by the block data.
			raw[0] = (byte)bSize;
			System.arraycopy(fwfile.raw, i*bSize, raw, 1, bSize);
			ipmiI2CPMBusCommand.setMFR_FWUPLOAD(raw);
			try {
				// Milliseconds taken from the header; an interrupt only cuts this wait short and
				// the loop goes on.
				Thread.sleep(writeTime);
			} catch (InterruptedException ex) {
			}

			// update progress
			currentProgress = i*100/(totalSize/bSize);
			if (currentProgress > lastProgress){
				// A marker is printed only when the new percentage is even, which halves the
				// length of the bar.
				if (currentProgress % 2 == 0)   mout.print(">");
				lastProgress = currentProgress;
			}
		}
		mout.println("| 100%");

		// The status is read once, after every block has been written.
		byte result = ipmiI2CPMBusCommand.getMFR_FWUPLOAD_STATUS();
		 
		if(isFWUploadDone(result)){
			mout.println(getFWUploadStatusString(result));
		} else {
			// Update mode is left before throwing, so a bad status does not leave the unit in
			// update mode.
			ipmiI2CPMBusCommand.exitFWUpdateMode();
			throw new Exception(getFWUploadStatusString(result));
		}
		
		ipmiI2CPMBusCommand.exitFWUpdateMode();
		// This line goes to standard output rather than to mout.
		System.out.println("Done");
		printTimeString("Upload Time",System.currentTimeMillis() - start);
	}
	
	/**
	 * Splits the elapsed time into days, hours, minutes and seconds but prints only minutes and
	 * seconds; for example, 125000 ms gives "2 min 5 sec(s)". Zero elapsed time prints nothing.
	 */
	private void printTimeString(String label, long diffMillis){
		if ( diffMillis == 0 ) return;

		long diffDays = diffMillis / (24 * 60 * 60 * 1000);

		long diff = diffMillis;
		diff = diff % (24 * 60 * 60 * 1000);
		long leftHours = diff / (60 * 60 * 1000);

		diff = diff % (60 * 60 * 1000);
		long leftMins = diff / (60 * 1000);

		diff = diff % (60 * 1000);
		long leftSecs = diff / (1000);
		
		mout.println(label + ": "+ leftMins + " min " + leftSecs + " sec(s)");

	}

	/**
	 * Selects the bus and slave and rebinds the boot loader before reading, so it can be called on
	 * its own, as main does. The support probe runs last because it toggles the upload mode.
	 */
	public PWSInfo getPWSInfo(byte slaveAddr) throws Exception{
		ipmiI2CPMBusCommand.detectBusID();
		ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
		ipmiI2CPMBusCommand.bootLoader = ipmiI2CPMBusCommand.new PSUBootLoader(slaveAddr);
		byte compatibility = ipmiI2CPMBusCommand.getMFR_FWUPLOAD_CAPABILITY();
		byte[] fwVerBytes = ipmiI2CPMBusCommand.getMFR_FW_REVISION();

		//MFR_REVISION
		byte[] hwVerBytes = ipmiI2CPMBusCommand.getMFR_REVISION();
		
		byte[] modelBytes = ipmiI2CPMBusCommand.getMFR_MODEL();
		
		boolean isSupportFWUpdate = checkIfSupportFWUpdate(slaveAddr);
		PWSInfo pwsInfo = new PWSInfo();
		pwsInfo.isSupportFWUpdate = isSupportFWUpdate;
		pwsInfo.compatibility = compatibility;
		pwsInfo.fwVer = fwVerBytes;
		pwsInfo.pwsRevision = hwVerBytes;
		pwsInfo.modelName = modelBytes;
		return pwsInfo;
	}
	
	/**
	 * Asks for update mode (01h), waits 500 ms, reads the mode back and then restores normal mode
	 * (00h), so the unit ends in normal mode whatever it reported.
	 */
	public boolean checkIfSupportFWUpdate(byte slaveAddr) throws Exception{
		ipmiI2CPMBusCommand.detectBusID();
		ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
		ipmiI2CPMBusCommand.bootLoader = ipmiI2CPMBusCommand.new PSUBootLoader(slaveAddr);
		ipmiI2CPMBusCommand.setMFR_FWUPLOAD_MODE((byte)0x1);//01h – Firmware update mode
		
		
		try{ Thread.sleep(500); }catch(InterruptedException ex){}
		
		
		byte mode = ipmiI2CPMBusCommand.getMFR_FWUPLOAD_MODE();
		ipmiI2CPMBusCommand.setMFR_FWUPLOAD_MODE((byte)0x0);//00h - Normal mode
		
		boolean result2 = true;
		try{
			byte cap = ipmiI2CPMBusCommand.getMFR_FWUPLOAD_CAPABILITY();
			// A capability of 00h, FFh or a signed value above 08h counts as unsupported, as does
			// any failure to read it.
			if(cap == (byte)0xFF || cap == (byte)0x00 || cap > (byte)0x08){
				result2 = false;
			}
		}catch(Exception ex){
			result2 = false;
		}
		
		
		// Both the mode readback and the capability check must pass.
		if(mode == (byte)0x01 && result2){
			return true;
		}
		return false;
	}
	
	/**
	 * Success depends on bit 0 of the status alone, whatever the other bits hold.
	 */
	public boolean isFWUploadDone(byte result){
		if((result & (byte)0x01) == (byte)0x01){
			return true;
		}
		return false;
	}
	
	public String getFWUploadStatusString(byte result){
		String str = "";
		// Only single-bit values have texts; any combination, such as 03h, falls to the default
		// and is shown in hex.
		switch(result){
			case (byte)0x01 : str = "Full image received successfully"; break;
			case (byte)0x02 : str = "Full image not received yet.The PSU will keep this bit asserted until the full image is received by the PSU."; break;
			case (byte)0x04 : str = "Full image received but image is bad or corrupt. Power supply can power ON," +
					" but only in \u00a1\u00a5safe mode\u00a1\u00a6 with minimal operating capability"; break;
			case (byte)0x08 : str = "Full image received but image is bad or corrupt. Power supply can power ON and support full features"; break;
			case (byte)0x10 : str = "FW image not supported by PSU. If the PSU receives the image header and " +
					"determines that the PSU HW does not support the image being sent by the system; it shall " +
					"not accept the image and it shall assert this bit."; break;
			default:
				str = "Unknown status (" + ByteUtility.byteToHex(result) + "h)";
		}
		return str;
	}

	/**
	 * Raw PMBus replies about the unit, filled by getPWSInfo; as an inner class it needs an
	 * updater instance to be created.
	 */
	public class PWSInfo {
		public boolean isSupportFWUpdate;
		public byte compatibility;
		/**
		 * At least three bytes are expected; index 2 holds both the last version part and the
		 * downgrade flag in bit 7.
		 */
		public byte[] fwVer;
		public byte[] modelName;
		/**
		 * Bytes 3 and 5 are compared with the image header in update.
		 */
		public byte[] pwsRevision;
		
		public  String getModelNameString(){
			return new String(modelName);
		}
		
		@Override
		public String toString() {
			String result = "";
			result += ("Capability   = " + ByteUtility.byteToHex(this.compatibility) + "\n");
			// Bit 7 is masked so the downgrade flag does not change the shown version; the bytes
			// print as signed decimals.
			result += ("FW Version   = " + this.fwVer[0] + "." + this.fwVer[1] +"." +(this.fwVer[2] & 0x7F) + "\n");
			result += ("Model Name   = " + new String(this.modelName) + "\n");
			result += ("PWS Revision = " + new String(this.pwsRevision) + "\n");
			return result;
		}
		
		/*
		 *  Byte 9- Compatibility Code
	        00h – Normal mode download is not supported. If the PSU does not support loading an 
	        alternative firmware image in NORMAL mode download by the System, the PSU shall always 
	        assert bit 0 of MFR_FWUPLOAD_STATUS command and 00h shall be returned to this command 
	        code. This status will be asserted at all times in NORMAL mode until the PSU has shifted 
	        into the FW Updating mode. If the PSU does not support updating if the system is in PSON, 
	        then MFR_FWUPLOAD_CAPABILITY would return 00h. 
	        01-02h – Reserved 
	        04h – Support alternate firmware images to be downloaded by the system on the fly 
	        (changing the firmware in the PSU without power cycles) 
	        08h – Support alternate firmware images to be downloaded by the System on next boot (firmware changes after the 
	        next POWER CYCLE) 
	        When the PSU supports alternative firmware images to be downloaded by the Systems, 
	        then Bits 0 of MFR_FWUPLOAD_STATUS command shall be de-asserted. 
	        Values other than the ones mentioned as above should NOT be returned by the PSU. 
	        If a firmware image has errors, the MFR_FWUPLOAD_CAPABILITY would not change.
		 */
		public boolean isSupportPSONUpdate() {
			// True if bit 1 or bit 2 of the capability is set; the byte is promoted to int, so the
			// masked value lies between 0 and 6.
			if((compatibility & (byte)0x06) > 0){
				return true;
			}
			return false;
		}
		
		//use most significant bit of the 3rd byte in MFR_FW Revision command to indicate the PSU supports or does not 
		//support FW downgrade. For example, if the 3rd byte in the MFR_FW Revision is 0x83, this indicates that 
		//the FW version is 0x3 and this PSU does not support FW downgrade.
		public boolean isAllowDownGrade(){
			// bit 7 of fwVer[2] set: FW down grade not allowed.
			if((fwVer[2] & (byte)0x80) != 0){
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Holds the whole image in raw once load succeeds; raw stays null before that, and update
	 * reads it directly.
	 */
	public class FirmwareFile {
		FirmwareImageHeader firmwareImageHeader;
		String filename;
		byte[] raw;
		public FirmwareFile(String filename){
			super();
			this.filename = filename;
			this.firmwareImageHeader = new FirmwareImageHeader();
		}
		public void load() throws Exception{
			File f = new File(filename);
			if(!f.exists()){
				throw new Exception("File is not exist");
			}
			
			if(f.length() != (32832 + IPMIPowerSupplyFWUpdater.signedDataLength)){
				throw new Exception("File size is not correct");
			}
			
			// The first 32 bytes are parsed as the header, then the file is read again from offset
			// 0, so raw also starts with the header.
			RandomAccessFile raf = new RandomAccessFile(filename,"r");
			byte[] header = new byte[32];
			raf.read(header);
			firmwareImageHeader.fromRaw(header);
			
			raf.seek(0);
			raw = new byte[(int)raf.length()];
			raf.read(raw);
			raf.close();
		}
		public FirmwareImageHeader getFirmwareImageHeader(){
			return this.firmwareImageHeader;
		}
		
		@Override
		public String toString() {
			String result = "";
			result += ("Filename     = " + this.filename + "\n");
			result += (this.firmwareImageHeader.toDisplayString());
			return result;
		}
	}
	
	/**
	 * The field sizes fix the header layout, and fromRaw consumes exactly 32 bytes.
	 */
	public class FirmwareImageHeader {
		byte[] crcByte = new byte[2];
		byte[] imageInfo = new byte[8];
		byte[] modelName = new byte[12];

		byte fwMajor;
		byte fwMinorPrimary;
		byte fwMinorSecondary;
		byte hwRevisionFirst;
		byte hwRevisionSecond;
		byte[] blockSize = new byte[2];
		byte[] writeTime = new byte[2];
		
		public  String getModelNameString(){
			return new String(modelName);
		}
		/**
		 * Block size and write time are two bytes each, decoded by ByteUtility.twoBytesToInt.
		 */
		public int getBlockSize(){
			return ByteUtility.twoBytesToInt(blockSize);
		}
		public int getWriteTime(){
			return ByteUtility.twoBytesToInt(writeTime);
		}
		public String getImageInfo(){
			return new String(imageInfo);
		}
		
		/**
		 * Layout by offset: CRC 0-1, image info 2-9, model 10-21, reserved 22, firmware major 23,
		 * minor primary 24, minor secondary 25, hardware revisions 26 and 27, block size 28-29,
		 * write time 30-31. An array shorter than 32 bytes throws an index exception.
		 */
		public void fromRaw(byte[] raw) throws Exception{
			int index = 0;
			System.arraycopy(raw, index, crcByte, 0, crcByte.length);
			index += crcByte.length;

			System.arraycopy(raw, index, imageInfo, 0, imageInfo.length);
			index += imageInfo.length;

			System.arraycopy(raw, index, modelName, 0, modelName.length);
			index += modelName.length;

			index ++;//reserved
			fwMajor = raw[index];
			index ++;
			fwMinorPrimary = raw[index];
			index ++;
			fwMinorSecondary = raw[index];
			index ++;
			hwRevisionFirst = raw[index];
			index ++;
			hwRevisionSecond = raw[index];
			index ++;
			System.arraycopy(raw, index, blockSize, 0, blockSize.length);
			index += blockSize.length;

			System.arraycopy(raw, index, writeTime, 0, writeTime.length);
			index += writeTime.length;
		}
		
		public String toDisplayString(){
			// The revision bytes are wrapped in one-byte arrays so they print as characters rather
			// than numbers.
			byte[] hw1 = new byte[1];
			byte[] hw2 = new byte[1];
			hw1[0] = hwRevisionFirst;
			hw2[0] = hwRevisionSecond;
			
			String result = "";
			result += ("FW Version   = " + this.fwMajor + "." + this.fwMinorPrimary +"." +this.fwMinorSecondary + "\n");
			result += ("Model Name   = " + new String(this.modelName) + "\n");
			result += ("PWS Revision = REV" + new String(hw1) + "." + new String(hw2) + "\n");
			result += ("Image Info   = " + new String(this.imageInfo) + "\n");
			result += ("block Size   = " + ByteUtility.twoBytesToInt(this.blockSize) + " bytes \n");
			result += ("write Time   = " + ByteUtility.twoBytesToInt(this.writeTime) + " ms \n");
			return result;
		}
		
		@Override
		public String toString() {
			String result = "";
			result += "crcByte =" + ByteUtility.bytesToHex(this.crcByte)+"\n";
			result += "imageInfo =" + new String(this.imageInfo)+", "+ByteUtility.bytesToHex(this.imageInfo)+"\n";
			result += "modelName =" + new String(this.modelName)+", "+ByteUtility.bytesToHex(this.modelName)+"\n";
			result += "fwMajor =" + ByteUtility.byteToHex(this.fwMajor)+"\n";
			result += "fwMinorPrimary =" + ByteUtility.byteToHex(this.fwMinorPrimary)+"\n";
			result += "fwMinorSecondary =" + ByteUtility.byteToHex(this.fwMinorSecondary)+"\n";
			result += "hwRevisionFirst =" + ByteUtility.byteToHex(this.hwRevisionFirst)+"\n";
			result += "hwRevisionSecond =" + ByteUtility.byteToHex(this.hwRevisionSecond)+"\n";
			result += "blockSize =" + ByteUtility.bytesToHex(this.blockSize)+"\n";
			result += "writeTime =" + ByteUtility.bytesToHex(this.writeTime)+"\n";
			return result;
		}
	}
	
	
	public String getFirmwareName() {
		return firmwareName;
	}

	public void setFirmwareName(String firmwareName) {
		this.firmwareName = firmwareName;
	}



	/**
	 * Opens a session, reads unit info for slave address B0h and parses a local image header
	 * without uploading anything; the session is closed even after a caught exception.
	 */
	public static void main(String[] args) {
		
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("10.133.176.140");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)0x4);
		
		// Built with no interface and then passed to the session factory; a null controller ends
		// the run.
		IPMIPowerSupplyFWUpdater ipmiPowerSupplyFWUpdater = new IPMIPowerSupplyFWUpdater(null);

		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiPowerSupplyFWUpdater);
		if(sessionController == null){
			return;
		}
		
	    try {
			byte slaveAddr = (byte)0xB0;
	    	PWSInfo pwsInfo = ipmiPowerSupplyFWUpdater.getPWSInfo(slaveAddr);
			System.out.println(pwsInfo.toString());

			System.out.println("FW File Info: ");
			FirmwareFile f = ipmiPowerSupplyFWUpdater.new FirmwareFile("c:\\PWS2.bin");
			f.load();
			System.out.println(f.getFirmwareImageHeader().toDisplayString());
	    	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	    
	    sessionController.closeSession();
	}
	
	/**
	 * Offline check of the file parser that makes no IPMI call: it loads an image and prints its
	 * header both ways, then the whole file in hex and its length.
	 */
	public static void main_file(String[] args) throws Exception{
		IPMIPowerSupplyFWUpdater ipmiPowerSupplyFWUpdater = new IPMIPowerSupplyFWUpdater(null);
		FirmwareFile f = ipmiPowerSupplyFWUpdater.new FirmwareFile("c:\\PWS.bin");
		f.load();
		
		System.out.println(f.getFirmwareImageHeader().toString());
		System.out.println(f.getFirmwareImageHeader().toDisplayString());
		
		System.out.println(ByteUtility.bytesToHex(f.raw));

		System.out.println("raw size =" + f.raw.length);
		
	}
	
}
