package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIFRUCommand;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class IPMIFRUBackupCommand extends SuperBladeCommand {
	public boolean preValidate(){
		if(this.parameters==null){
			MOut.G(this).println("Filename is needed");
			return false;
		}
		if(this.parameters.length == 1){
			return true;
		}else{
			MOut.G(this).println("Invalid field.");
			MOut.G(this).println("");
			usage();
			return false;
		}
	}
	
	public void usage(){
		MOut.G(this).println("Usage: frubackup <filename>");
	}
	
	public void runCommand() throws Exception {
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		byte[] fruRawData = ipmiFRUCommand.getFRURawData();
		if(fruRawData!=null){
			OutputStream fileData = new FileOutputStream(this.parameters[0]);
			fileData.write(fruRawData);
			fileData.close();
			MOut.G(this).println("Backup FRU raw data successfully");
			this.statusCode = 0;
		}else{
			MOut.G(this).println("Backup FRU raw data failed");
			this.statusCode = 149;
		}
	}
}
