/*
 * Reads raw FRU1 data through the IPMI interface and writes it byte for byte to a file. Takes
 * exactly two parameters, a filename and a password, and the password must equal
 * GlobalDefine.FRU1_EDIT_Password before anything runs.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIFRUCommand;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class IPMIFRU1BackupCommand extends SuperBladeCommand {
	public boolean preValidate(){
		if(this.parameters==null){
			MOut.G(this).println("Filename is needed");
			return false;
		}
		// One parameter or more than two parameters fall to the usage branch; a wrong password
		// prints "Invalid password." and fails.
		if(this.parameters.length == 2){
			if(this.parameters[1].equals(GlobalDefine.FRU1_EDIT_Password))
				return true;
			else
				MOut.G(this).println("Invalid password.");
			return false;
		}else{
			MOut.G(this).println("Invalid field.");
			MOut.G(this).println("");			
			usage();
			return false;
		}
	}
	
	public void usage(){
		MOut.G(this).println("Usage: fru1backup <filename> <password>");
	}
	
	public void runCommand() throws Exception {
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		byte[] fruRawData = ipmiFRUCommand.getFRU1RawData();
		// When no data comes back, no file is created and the status is 149.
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
