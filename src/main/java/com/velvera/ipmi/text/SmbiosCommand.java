/*
 * Fetches the SMBIOS table from the MDR region over IPMI and prints the structures named by the
 * command string, or a summary of them. runCommand checks the region status first. getData then
 * pulls the used bytes in 255-byte chunks, and EntryPoint strips the table header. getType is then
 * called in a loop, and each call decodes or skips one structure and returns the bytes after it.
 * The debug flag from preValidate, the isNotUsed flag and the shared mdrSummary collector carry
 * state across these calls, so runCommand prints and resets mdrSummary after a summary walk. main
 * does a similar read and walk outside the command framework, using its own static walker.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MDRRegionReadCommand;
import com.velvera.ipmi.MDRRegionStatusCommand;
import com.velvera.ipmi.smbios.BaseboardInfo;
import com.velvera.ipmi.smbios.BiosInfo;
import com.velvera.ipmi.smbios.EntryPoint;
import com.velvera.ipmi.smbios.MemoryDevice;
import com.velvera.ipmi.smbios.NicInfo;
import com.velvera.ipmi.smbios.PcieInfo;
import com.velvera.ipmi.smbios.ProcessorInfo;
import com.velvera.ipmi.smbios.SmbiosEnum;
import com.velvera.ipmi.smbios.StorageDevice;
import com.velvera.ipmi.smbios.SystemInfo;
import com.velvera.ipmi.smbios.SystemSlots;

import java.text.DecimalFormat;
import java.util.Arrays;

public class SmbiosCommand extends SuperBladeCommand {
	/**
	 * Collects BIOS, processor, memory and storage rows while getType walks the table for the
	 * "summary" command; runCommand prints it and clears it after the walk.
	 */
	SmbiosSummaryCommand mdrSummary = new SmbiosSummaryCommand();
	/**
	 * Selects what getType prints: an SmbiosEnum name compared exactly, or "all" and "summary"
	 * compared ignoring case.
	 */
	String command;
	boolean debug;
	/**
	 * Starts true and is cleared only when a NIC or storage structure is printed; runCommand
	 * prints "None" for a NIC or storage command while it is still true.
	 */
	boolean isNotUsed = true;
	
	public SmbiosCommand(String command){
		this.command = command;
	}
	
	@Override
	public boolean preValidate() {
		// Debug turns on only when the first parameter is "--debug" in any case; a different first
		// parameter leaves it unchanged, and no parameters turn it off. Validation itself always
		// passes.
		if(parameters != null){
			if("--debug".equalsIgnoreCase(parameters[0])){
				debug = true;
			}
		}else{
			debug = false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		
		// The status reply supplies the completion code, the valid flag and the used region size
		// that getData needs, so it is fetched before any read.
		MDRRegionStatusCommand mdrStatus = new MDRRegionStatusCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		mdrStatus = mdrStatus.getMDRRegionStatus();
		
		byte completionCode = mdrStatus.getCompletionCode();
		// A nonzero completion code ends the command after a message, still with status 0.
		if (completionCode != 0x00) {// Command failure
			MOut.G(this).println(
					"Not supported (0x" + ByteUtility.byteToHex(completionCode)
							+ ")");
			statusCode = 0;

			return;
		}

		byte valid = mdrStatus.getValid();
		// Only a valid value of 0x01 lets parsing go on; any other value is reported and the
		// command ends with status 0.
		if (valid != 0x01) {
			// Invalid valid bit value
			MOut.G(this).println(
					"Invalid data (0x" + ByteUtility.byteToHex(valid) + ")");
			statusCode = 0;

			return;
		}

		byte[] dataByte = getData(mdrStatus);
		// EntryPoint parses the table header at the front of the region, and remainBytes returns
		// what follows it, which begins with the first structure.
		EntryPoint entry = new EntryPoint(dataByte);
		dataByte = entry.remainBytes();
		
		// Each getType call consumes one structure, and the walk stops once six or fewer bytes
		// remain. This also covers the one-byte array that getType returns when a length runs past
		// the data.
		while(dataByte.length > 6){
			dataByte = getType(dataByte);
		}
		// This line depends on isNotUsed, so it applies only to NIC and storage commands and only
		// when no matching structure was printed.
		if (isNotUsed && 
				(command.equals(SmbiosEnum.NIC_INFO.toString()) || command.equals(SmbiosEnum.STORAGE_DEVICE.toString()))){
			MOut.G().print("None \n");
		}
		// The summary is printed after the walk because the processor and memory counts are
		// complete only then; reset empties the lists and counters for the next run.
		if (command.equalsIgnoreCase("summary")) {
			mdrSummary.printSummary();
			mdrSummary.reset();
		}
		statusCode = 0;
	}

	/**
	 * Sends one MDR region read at the given two-byte offset and returns the reply's data bytes;
	 * getData passes -1 as the length for full chunks and the remainder for the tail.
	 */
	byte[] MDRRegionRead(int dataLength, byte[] offset) {
		MDRRegionReadCommand mdrRead = new MDRRegionReadCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		mdrRead = mdrRead.getMDRRegionRead(dataLength, offset);
		return mdrRead.getDataByte() ;
		
	}

	/**
	 * Reads getUsedRegionSize bytes in order by offset. For 600 bytes, divide is 2 and remainder
	 * is 90, so 255-byte reads go to offsets 0 and 255 and a 90-byte read goes to offset 510,
	 * giving 600 bytes. For an exact multiple such as 510, the loop ends at i == 510 before any
	 * zero-length read; for size 0, no read is sent and the array is empty.
	 */
	public byte[] getData(MDRRegionStatusCommand mdrStatus) {
		byte[] fullData = new byte[0];
		byte[] postByte;
		byte[] offset = new byte[2];
		int divide = 0;
		int remainder = 0;
		
		divide = mdrStatus.getUsedRegionSize() / 255; 
		// The hex round trip returns the same number, so remainder is the size modulo 255 and is
		// always below 255.
		remainder = Integer.parseInt(Integer.toHexString(mdrStatus.getUsedRegionSize() % 255),16)&0xFF;
		int count = 0;
		
		// read the MDR region in 255-byte chunks, then the remainder
		for(int i = 0;i < mdrStatus.getUsedRegionSize();) {
			// count reaches divide only after every full chunk has been read, so the else branch
			// runs at most once, for the tail.
			if (count != divide) {
				// The offset array is rewritten in place before each read and holds the running
				// position i in two bytes.
				ByteUtility.intTo2Bytes(offset, 0, i);
				postByte = MDRRegionRead(-1, offset);
				
				// Each full chunk gets a 255-byte slot whatever the reply length is, so a shorter
				// reply leaves zeros at the end of its slot.
				byte[] destination = new byte[fullData.length + 255];
				System.arraycopy(fullData, 0, destination, 0, fullData.length);
				System.arraycopy(postByte, 0, destination, fullData.length, postByte.length);
				fullData = destination;
				++count;
				i += 255;
			}else{
				ByteUtility.intTo2Bytes(offset, 0, i);
				postByte = MDRRegionRead(remainder,offset);
				
				// The tail slot is sized by remainder, and the loop exits right after it.
				byte[] destination = new byte[fullData.length + remainder];
				System.arraycopy(fullData, 0, destination, 0, fullData.length);
				System.arraycopy(postByte, 0, destination, fullData.length, postByte.length);
				fullData = destination;
				break;
			}
		}
		return fullData;
	}
	

	/**
	 * Decodes the structure at the front of dataByte and returns the bytes after it. Byte 0 is the
	 * structure type and byte 1 is the length of its formatted area. Known types are parsed by
	 * their own class, whose remainBytes finds where the structure ends; other types are skipped
	 * by hand in the last branch.
	 */
	byte[] getType(byte[] dataByte) {
		int type = dataByte[0]&0xFF;
		int length = dataByte[1]&0xFF;
		if(type == SmbiosEnum.BIOS_INFO.getType()){
			BiosInfo biosInfo = new BiosInfo(dataByte);
			biosInfo.stringFieldParser();
			
			// Each known-type branch prints when the command names that type or is "all", and
			// feeds mdrSummary only for "summary".
			if(command.equals(SmbiosEnum.BIOS_INFO.toString())||command.equalsIgnoreCase("all")){
				biosInfo.setDebug(debug);
				MOut.G().print(biosInfo.toFormatedHeader());
				MOut.G().print(biosInfo.toFormatedString());
			}
			
			if(command.equalsIgnoreCase("summary")){
				// The version and the release date are added as two separate BIOS rows.
				mdrSummary.setBios(biosInfo.getBIOSVersion());
				mdrSummary.setBios(biosInfo.getBiosReleaseDate());
			}
			
			dataByte = biosInfo.remainBytes();
		}else if(type == SmbiosEnum.SYSTEM_INFO.getType()){
			SystemInfo systemInfo = new SystemInfo(dataByte);
			systemInfo.stringFieldParser();
			
			if(command.equals(SmbiosEnum.SYSTEM_INFO.toString()) ||command.equalsIgnoreCase("all")){
				systemInfo.setDebug(debug);
				MOut.G().print(systemInfo.toFormatedHeader());
				MOut.G().print(systemInfo.toFormatedString());
			}
			
			dataByte = systemInfo.remainBytes();
		}else if(type == SmbiosEnum.BASEBOARD_INFO.getType()){
			BaseboardInfo baseboardInfo = new BaseboardInfo(dataByte);
			baseboardInfo.stringFieldParser();
			
			if(command.equals(SmbiosEnum.BASEBOARD_INFO.toString()) ||command.equalsIgnoreCase("all")){
				baseboardInfo.setDebug(debug);
				MOut.G().print(baseboardInfo.toFormatedHeader());
				MOut.G().print(baseboardInfo.toFormatedString());
			}
			
			if(command.equalsIgnoreCase("summary")){
				// The baseboard is stored as one array of manufacturer, product and version, so a
				// later baseboard structure replaces an earlier one.
				mdrSummary.setBaseboard(new String[] {baseboardInfo.getBaseboardManufacturer(),baseboardInfo.getBaseboardProduct(),baseboardInfo.getBaseboardVersion()});
			}
			
			dataByte = baseboardInfo.remainBytes();
		}else if(type == SmbiosEnum.PROCESSOR_INFO.getType()){
			ProcessorInfo processorInfo = new ProcessorInfo(dataByte);
			processorInfo.stringFieldParser();
			
			if(command.equals(SmbiosEnum.PROCESSOR_INFO.toString())||command.equalsIgnoreCase("all")){
				processorInfo.setDebug(debug);
				MOut.G().print(processorInfo.toFormatedHeader());
				MOut.G().print(processorInfo.toFormatedString());
			}
			
			if(command.equalsIgnoreCase("summary")){
				// Every processor structure counts toward the total. Only those with a nonzero
				// core count are counted as available and add rows.
				mdrSummary.addTotalProcessor();
				if(processorInfo.getProcessorCoreCount()!= 0){
					mdrSummary.addAvailableProcessor();
					// Each populated socket adds two rows: its socket design and version, then a
					// row with an empty label that holds speed and core count.
					mdrSummary.setProcessor(new String[] {processorInfo.getProcessorSocketDesign()+": ", processorInfo.getProcessorVersion()});
					// The pattern "0.00" keeps two decimals, so a speed of 2.1 prints as 2.10.
					DecimalFormat df = new DecimalFormat("0.00");
					mdrSummary.setProcessor(new String[] {"", "Max Speed: "+df.format(processorInfo.getProcessorMaxSpeed())+" GHz / Core("+processorInfo.getProcessorCoreCount()+")"});
				}
			}
			
			dataByte = processorInfo.remainBytes();
		}else if(type == SmbiosEnum.SYSTEM_SLOTS.getType()){
			SystemSlots sysSlot = new SystemSlots(dataByte);
			sysSlot.stringFieldParser();
			
			if(command.equals(SmbiosEnum.SYSTEM_SLOTS.toString())||command.equalsIgnoreCase("all")){
				sysSlot.setDebug(debug);
				MOut.G().print(sysSlot.toFormatedHeader());
				MOut.G().print(sysSlot.toFormatedString());
			}
			
			dataByte = sysSlot.remainBytes();
		}else if(type == SmbiosEnum.MEMORY_DEVICE.getType()){
			MemoryDevice memoryDevice = new MemoryDevice(dataByte);
			memoryDevice.stringFieldParser();
			
			if(command.equals(SmbiosEnum.MEMORY_DEVICE.toString()) ||command.equalsIgnoreCase("all")){
				memoryDevice.setDebug(debug);
				MOut.G().print(memoryDevice.toFormatedHeader());
				MOut.G().print(memoryDevice.toFormatedString());
			}
			
			if(command.equalsIgnoreCase("summary")){
				mdrSummary.addTotalMemory();
				// A device of size 0 counts only toward the total. Other devices also count as
				// available and add a row of locator, size in MB and speed, so the header reads
				// 2/4 when two of four devices have memory.
				if(memoryDevice.getMemorySize()!= 0){
					mdrSummary.addAvailableMemory();
					mdrSummary.setMemoryDevice(new String[] {memoryDevice.getMemoryDeviceLocator(),memoryDevice.getMemorySize()+" MB " +memoryDevice.getMemorySpeed()});
				}
			}
			
			dataByte = memoryDevice.remainBytes();
		}else if(type == SmbiosEnum.NIC_INFO.getType()){
			NicInfo nicInfo = new NicInfo(dataByte);
			nicInfo.stringFieldParser();
			
			if(command.equals(SmbiosEnum.NIC_INFO.toString()) || command.equalsIgnoreCase("all")){
				// Printing a NIC structure clears isNotUsed, which suppresses the "None" line in
				// runCommand; the storage branch does the same.
				isNotUsed =false;
				nicInfo.setDebug(debug);
				MOut.G().print(nicInfo.toFormatedHeader());
				MOut.G().print(nicInfo.toFormatedString());
			}
			
			dataByte = nicInfo.remainBytes();
		}else if(type == SmbiosEnum.PCIE_INFO.getType()){
			PcieInfo pcieInfo = new PcieInfo(dataByte);
			pcieInfo.stringFieldParser();
			
			if(command.equals(SmbiosEnum.PCIE_INFO.toString())||command.equalsIgnoreCase("all")){
				pcieInfo.setDebug(debug);
				MOut.G().print(pcieInfo.toFormatedHeader());
				MOut.G().print(pcieInfo.toFormatedString());
			}
			
			dataByte = pcieInfo.remainBytes();
		}else if(type == SmbiosEnum.STORAGE_DEVICE.getType()){
			StorageDevice storageDevice = new StorageDevice(dataByte);
			storageDevice.stringFieldParser();
			
			if(command.equals(SmbiosEnum.STORAGE_DEVICE.toString()) || command.equalsIgnoreCase("all")){
				isNotUsed =false;
				storageDevice.setDebug(debug);
				MOut.G().print(storageDevice.toFormatedHeader());
				MOut.G().print(storageDevice.toFormatedString());
			}
			if(command.equalsIgnoreCase("summary")){
				// The RPM part is added only for a nonzero RPM; otherwise the row ends with the
				// capacity in GB.
				if(storageDevice.getStorageDeviceRPM()!= 0){
					mdrSummary.setStorage(
							new String[] {storageDevice.getStorageConnectorType()+" / "
									+storageDevice.getStorageDeviceProtocol(),
									storageDevice.getStorageDeviceCapacity()+" GB / "+storageDevice.getStorageDeviceRPM()+" RPM"});
				}else{
					mdrSummary.setStorage(
							new String[] {storageDevice.getStorageConnectorType()+" / "
									+storageDevice.getStorageDeviceProtocol(),
									storageDevice.getStorageDeviceCapacity()+" GB"});
				}
			}
			
			dataByte = storageDevice.remainBytes();
		}else{
			// skip the formatted area, then the string set ending in two zero bytes
			try{
				// A length beyond the data makes copyOfRange throw. Returning {0} then ends the
				// walk, because one byte is not more than six.
				dataByte = Arrays.copyOfRange(dataByte, length, dataByte.length);
			}catch(Exception ex){
				if(debug){
					ex.printStackTrace();
				}
				return new byte[]{0};
			}
			int zeroCount = 0;
			length = 0;
			// Counts bytes up to and including the second zero in a row. For the bytes
			// 'A',0,'B',0,0 after the formatted area, zeroCount goes 0,1,0,1,2 and length ends at
			// 5, so the next structure starts at index 5. With no strings the set is just 0,0 and
			// length is 2. If no such pair exists, every byte is consumed and an empty array comes
			// back.
			for(byte singleByte : dataByte){
				if(singleByte == 0x00){
					++zeroCount;
				}else{
					zeroCount = 0;
				}
				
				++length;
				if(zeroCount == 2){
					break;
				}
			}
			
			dataByte = Arrays.copyOfRange(dataByte, length, dataByte.length);
			return dataByte;
		}
		return dataByte;
	}   
	
	/**
	 * Runs without the command framework. It opens a session with the configuration set below and
	 * prints the region status, then reads the region with the same chunking as getData. It then
	 * prints the entry point and the remaining length and walks the structures with getTypes.
	 */
	public static void main(String args[]){
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("10.136.160.82");
		config.setUserName("ADMIN");
		config.setPassword("<password>");
		config.setPrivilege((byte) 0x04);
		ISessionController sessionController = IPMIVersion
				.getSessionController(config);
		// startup returns the interface that every MDR command below is sent over.
		IPMIInterface rmcp = sessionController.startup(config);
		
		MDRRegionStatusCommand mdrStatus = new MDRRegionStatusCommand(rmcp);
		mdrStatus = mdrStatus.getMDRRegionStatus();
		MOut.G().print(mdrStatus.toFormatedHeader());
		MOut.G().print(mdrStatus.toFormatedString());
		MOut.G().println();
		
		byte[] fullData = new byte[0];
		byte[] postByte;
		byte[] offset = new byte[2];
		int divide = 0;
		int remainder = 0;
		
		divide = mdrStatus.getUsedRegionSize() / 255; 
		remainder = Integer.parseInt(Integer.toHexString(mdrStatus.getUsedRegionSize() % 255),16)&0xFF;
		int count = 0;
		
		// read the MDR region in 255-byte chunks, then the remainder
		for(int i = 0;i < mdrStatus.getUsedRegionSize();) {
			if (count != divide) {
				ByteUtility.intTo2Bytes(offset, 0, i);
				MDRRegionReadCommand mdrRead = new MDRRegionReadCommand(rmcp);
				mdrRead = mdrRead.getMDRRegionRead(remainder, offset);
				postByte = mdrRead.getDataByte();
				
				byte[] destination = new byte[fullData.length + 255];
				System.arraycopy(fullData, 0, destination, 0, fullData.length);
				System.arraycopy(postByte, 0, destination, fullData.length, postByte.length);
				fullData = destination;
				++count;
				i += 255;
			}else{
				ByteUtility.intTo2Bytes(offset, 0, i);
				MDRRegionReadCommand mdrRead = new MDRRegionReadCommand(rmcp);
				mdrRead = mdrRead.getMDRRegionRead(remainder,offset);
				postByte = mdrRead.getDataByte();
				
				byte[] destination = new byte[fullData.length + remainder];
				System.arraycopy(fullData, 0, destination, 0, fullData.length);
				System.arraycopy(postByte, 0, destination, fullData.length, postByte.length);
				fullData = destination;
				break;
			}
		}
		EntryPoint entry  = new EntryPoint(fullData);
		MOut.G().print(entry.toFormatedHeader());
		MOut.G().print(entry.toFormatedString());
		fullData = entry.remainBytes();
		MOut.G().println("fullData.length: "+fullData.length);
		
		// Uses the same stopping rule as runCommand: the walk continues until six or fewer bytes
		// remain.
		while(fullData.length > 6){
			fullData = getTypes(fullData);
		}
	}
	 
	
	/**
	 * Static walker for main that prints only baseboard and storage structures. It skips every
	 * other type the same way as getType's last branch, except that a failure always prints its
	 * stack trace.
	 */
	static byte[] getTypes(byte[] dataByte) {
		int type = dataByte[0]&0xFF;
		int length = dataByte[1]&0xFF;
		
		if(type == SmbiosEnum.BASEBOARD_INFO.getType()){
			BaseboardInfo baseInfo = new BaseboardInfo(dataByte);
			baseInfo.stringFieldParser();
			MOut.G().print(baseInfo.toFormatedHeader());
			MOut.G().print(baseInfo.toFormatedString());
			
			dataByte = baseInfo.remainBytes();
		}else if(type == SmbiosEnum.STORAGE_DEVICE.getType()){
			StorageDevice storageDevice = new StorageDevice(dataByte);
			storageDevice.stringFieldParser();
			
			MOut.G().print(storageDevice.toFormatedHeader());
			MOut.G().print(storageDevice.toFormatedString());
			
			dataByte = storageDevice.remainBytes();
		}else{
			// skip the formatted area, then the string set ending in two zero bytes
			try{
				dataByte = Arrays.copyOfRange(dataByte, length, dataByte.length);
			}catch(Exception ex){
				ex.printStackTrace();
				return new byte[]{0};
			}
			int zeroCount = 0;
			length = 0;
			for(byte singleByte : dataByte){
				if(singleByte == 0x00){
					++zeroCount;
				}else{
					zeroCount = 0;
				}
				
				++length;
				if(zeroCount == 2){
					break;
				}
			}
			
			dataByte = Arrays.copyOfRange(dataByte, length, dataByte.length);
			return dataByte;
		}
		return dataByte;
	}

}
