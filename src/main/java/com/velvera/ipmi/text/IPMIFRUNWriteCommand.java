/*
 * Writes one board or product field of a numbered FRU device after checking a trailing password,
 * then reads that device back and prints it. preValidate expects number, field, value words and
 * password, and stores the upper-cased field from parameters[1]. runCommand parses the device
 * number and refuses to write when the device returns no data. It then encodes the value and calls
 * IPMIFRUCommand.frunWrite.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIFRUCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IPMIFRUNWriteCommand extends SuperBladeCommand {

	String field;
	String[] values;

	@Override
	public boolean preValidate() {
		// At least four parameters are needed: number, field, one or more value words and the
		// password.
		if (parameters == null || parameters.length < 4) {
			usage();
			return false;
		}
		//----------------------------------------- Field
		field = parameters[1].toUpperCase();

		// Only board and product codes pass this check; chassis codes are rejected here.
		if (!(field.equals("BDT") ||
			  field.equals("BM") ||
			  field.equals("BPN") ||
			  field.equals("BS") ||
			  field.equals("BP") ||
			  field.equals("PM") ||
			  field.equals("PN") ||
			  field.equals("PPM") ||
			  field.equals("PV") ||
			  field.equals("PS") ||
			  field.equals("PAT"))) {
			MOut.G(this).println("Invalid field.");
			MOut.G(this).println("");
			usage();
		    return false;
		}

		//----------------------------------------------- Value
		if (parameters[parameters.length - 1].equals(GlobalDefine.FRU1_EDIT_Password)) {
			if (field.equals("BDT"))
				if (!(parameters.length == 4 && parameters[2].length() == 12)) {
					MOut.G(this).println("Date/Time format error.");
					MOut.G(this).println("");
					MOut.G(this).println("Format: YYYYMMDDhhmm  ex:201007161200 (2010/07/16 12:00)");
					return false;
				}
		}
		else {
			MOut.G(this).println("Invalid password.");
			return false;
		}

		return true;
	}

	@Override
    public void runCommand() throws Exception {
		int number = 0;
		try {
			// The device number is parsed only here, so a non-numeric first parameter passes
			// preValidate and is caught now, which prints usage and sets status 0.
			number = Integer.parseInt(parameters[0]);
		} catch(NumberFormatException ex) {
			usage();
			statusCode = 0;
			return;
		}

		String str;
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCMMOEMCommand.getIPMIInterface());

		FRUInfo fruInfo = ipmiFRUCommand.getFRUNData((byte)number);
		// When the device returns no data, nothing is written.
		if(fruInfo == null)
		{
			MOut.G(this).print("FRU " + number + " is empty");
			statusCode = 0;
			return;
		}

		if(field.equals("BDT")) {
		    byte[] bdtAry    = new byte[3];
			Date   dt1       = new Date();
			Date   dt2       = new Date();
			SimpleDateFormat sdf   = new SimpleDateFormat();

			sdf.applyPattern("yyyyMMddHHmm");
			try {
				dt1 = sdf.parse("199601010000");
				dt2 = sdf.parse(parameters[2]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Whole minutes since 1996-01-01 00:00; for example 199601011000 gives 600, and only
			// the first three of the four packed bytes are written.
			long timeValue = (long)(((dt2.getTime() - dt1.getTime()) / 60000));
			byte[] tempAry = new byte[4];
		    ByteUtility.longTo4Bytes(tempAry, 0, timeValue);
		    System.arraycopy(tempAry, 0, bdtAry, 0, bdtAry.length);

		    ipmiFRUCommand.frunWrite(number, field, bdtAry);
		}
		else {
			str = "";

			if (parameters.length >= 4) {
				// Value words start at index 2 and stop before the password at the last index.
				for (int i = 2; i < (parameters.length-1); i++)
				{
					if (i ==2)
						str = parameters[i];
					else
						str = str + " " + parameters[i];
				}
			}

			// More than 63 characters ends with status 149 and no write.
			if (str.length() > 63) {
				MOut.G(this).print("Data exeed the maximum acceptable length.");
				statusCode = 149;
				return;
			}

	        ipmiFRUCommand.frunWrite(number, field, str.getBytes());
		}

        // Re-reads the device so the output shows the data read after the write.
        fruInfo = ipmiFRUCommand.getFRUNData((byte)number);

        MOut.G(this).print(fruInfo.toReadableString());
		statusCode = 0;
    }

	public void usage() {
		MOut.G(this).println("Usage: fruidw <number> <field> <value> <password>");
		MOut.G(this).println("Available Fields for FRU:");
		MOut.G(this).println("  Chassis Info Fields:");
		MOut.G(this).println("    CT  :Chassis Type");
		MOut.G(this).println("    CP  :Chassis Part number");
		MOut.G(this).println("    CS  :Chassis Serial number");
		MOut.G(this).println("  Board Info Fields:");
		MOut.G(this).println("    BDT :Board Mfg. Date/Time (YYYYMMDDhhmm)");
		MOut.G(this).println("    BM  :Board Manufacturer");
		MOut.G(this).println("    BPN :Board Product Name");
		MOut.G(this).println("    BS  :Board Serial Name");
		MOut.G(this).println("    BP  :Board Part Number");
		MOut.G(this).println("  Product Info Fields:");
		MOut.G(this).println("    PM  :Product Manufacturer");
		MOut.G(this).println("    PN  :Product Name");
		MOut.G(this).println("    PPM :Product Part/Model Number");
		MOut.G(this).println("    PV  :Product Version");
		MOut.G(this).println("    PS  :Product Serial Number");
		MOut.G(this).println("    PAT :Asset Tag");
	}

}
