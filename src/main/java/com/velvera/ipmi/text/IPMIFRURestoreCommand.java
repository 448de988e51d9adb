package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class IPMIFRURestoreCommand extends SuperBladeCommand {
	public boolean preValidate(){
		if(this.parameters==null){
			MOut.G(this).println("Filename is needed");
			return false;
		}
		if(this.parameters.length == 1){
			File file = new File(this.parameters[0]);
			if(!file.isFile()){
				MOut.G(this).println("File("+this.parameters[0]+") not found");
				return false;
			}
			return true;
		}else{
			MOut.G(this).println("Invalid field.");
			MOut.G(this).println("");
			usage();
			return false;
		}
	}
	
	public void usage(){
		MOut.G(this).println("Usage: frurestore <filename>");
	}
	
	public void runCommand() throws Exception {
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		File file = new File(this.parameters[0]);
		InputStream fileData = new FileInputStream(file);
		byte[] fruData = new byte[(int) file.length()];
		fileData.read(fruData);
		fileData.close();
		
		FRUInfo fruInfo = FRUInfo.fromRaw(fruData);
		
		ipmiFRUCommand.unlockFRU();
		boolean result = ipmiFRUCommand.writeFRU(fruInfo.fru);
		ipmiFRUCommand.lockFRU();
		if(result){
			MOut.G(this).println("Restore FRU raw data successfully");
			this.statusCode = 0;
		}else{
			MOut.G(this).println("Restore FRU raw data failed");
			this.statusCode = 149;
		}
	}
}
