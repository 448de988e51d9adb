/*
 * Saves the raw SMBIOS bytes from the MDR region to a text file as hex, 48 characters per line.
 * preValidate requires a file name as the first parameter. runCommand checks the region status,
 * reads the used bytes through getData and MDRRegionRead, formats them and writes the file.
 * statusCode ends as 0 on success and 149 when the write fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.MDRRegionReadCommand;
import com.velvera.ipmi.MDRRegionStatusCommand;

import java.io.File;
import java.io.FileWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmbiosDumpToFileCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {
		// With no parameters there is no file name, so the command is refused before runCommand.
		if(parameters == null){
			MOut.G(this).println("Filename is needed");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		MDRRegionStatusCommand mdrStatus = new MDRRegionStatusCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		mdrStatus = mdrStatus.getMDRRegionStatus();
		byte completionCode = mdrStatus.getCompletionCode();
		// Status failures print a message but leave statusCode at 0, the same value a success
		// gives.
		if (completionCode != 0x00) {// Command failure
			MOut.G(this).println(
					"Not supported (0x" + ByteUtility.byteToHex(completionCode)
							+ ")");
			statusCode = 0;

			return;
		}

		byte valid = mdrStatus.getValid();
		if (valid != 0x01) {
			// Invalid valid bit value
			MOut.G(this).println(
					"Invalid data (0x" + ByteUtility.byteToHex(valid) + ")");
			statusCode = 0;

			return;
		}
		byte[] dataByte = getData(mdrStatus);
		
		//format SMBIOS data and write it to the file
		String dataHex = ByteUtility.bytesToHex(dataByte); 
		// Appends a newline after each full run of 48 characters, and a shorter tail gets none.
		// For example, 100 characters give lines of 48 and 48, then 4 characters with no newline.
		Pattern pattern = Pattern.compile("(.{48})", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(dataHex);
		String newStr = matcher.replaceAll("$1\n");

		if (dataByte != null) {
			try {
				File file = new File(parameters[0]);
				// FileWriter(File) replaces any existing file of that name rather than appending
				// to it.
				FileWriter fileWriter = new FileWriter(file);
				fileWriter.write(newStr);
				fileWriter.close();
			} catch (Exception e) {
				MOut.G(this).println(
						"Dump SMBIOS data failed");
				// Any exception while opening or writing the file ends the command with status
				// 149.
				statusCode = 149;
				return;
			}
			
			MOut.G(this).println(
					"Dump SMBIOS data successfully");
			statusCode = 0;
		}else{
			MOut.G(this).println(
					"Dump SMBIOS data failed");
			statusCode = 149;
		}
	}
	
	/**
	 * Sends one read at the two-byte offset; getData passes -1 for full chunks and the remainder
	 * for the tail.
	 */
	byte[] MDRRegionRead(int dataLength,byte[] offset) {
		MDRRegionReadCommand mdrRead = new MDRRegionReadCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		mdrRead = mdrRead.getMDRRegionRead(dataLength,offset);
		return mdrRead.getDataByte() ;
	}
	
	/**
	 * Uses the same chunking as SmbiosCommand.getData. For a used size of 300, it makes a 255-byte
	 * read at offset 0 and a 45-byte read at offset 255.
	 */
	byte[] getData(MDRRegionStatusCommand mdrStatus) {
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
				postByte = MDRRegionRead(-1, offset);
				
				byte[] destination = new byte[fullData.length + 255];
				System.arraycopy(fullData, 0, destination, 0, fullData.length);
				System.arraycopy(postByte, 0, destination, fullData.length, postByte.length);
				fullData = destination;
				++count;
				i += 255;
			}else{
				ByteUtility.intTo2Bytes(offset, 0, i);
				postByte = MDRRegionRead(remainder,offset);
				
				byte[] destination = new byte[fullData.length + remainder];
				System.arraycopy(fullData, 0, destination, 0, fullData.length);
				System.arraycopy(postByte, 0, destination, fullData.length, postByte.length);
				fullData = destination;
				break;
			}
		}
		return fullData;
	}
}
