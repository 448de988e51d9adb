/*
 * Validates and performs a password-protected write of one field of FRU 1, then reads FRU 1 back
 * and prints it. preValidate checks the argument layout, the field code and the trailing password,
 * and stores the upper-cased field code in field. runCommand reads field to pick the encoding, so
 * it must run only after preValidate returns true. The value is written through
 * IPMIFRUCommand.fru1Write as one hex byte for a chassis type, three bytes of a minute count for
 * the board date, or the joined words as text.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIFRUCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IPMIFRU1WriteCommand extends SuperBladeCommand {

	/**
	 * Upper-cased field code from the first parameter; set in preValidate and read in runCommand
	 * to choose the encoding.
	 */
	String field;
	String[] values;

	@Override
	public boolean preValidate() {
		if (parameters == null) {
			usage();
			return false;
		}
		//----------------------------------------- Field
		if (!(parameters.length >= 3 || (parameters.length == 2 && parameters[1].equals(GlobalDefine.FRU1_EDIT_Password)))) {
			MOut.G(this).println("Invalid field.");
			MOut.G(this).println("");
			usage();
			return false;
		}

		// Upper-casing first makes the comparisons below case-insensitive, so bm and BM are the
		// same field.
		field = parameters[0].toUpperCase();

		if (!(field.equals("CT") ||
		      field.equals("CP") ||
			  field.equals("CS") ||
			  field.equals("BDT") ||
			  field.equals("BM") ||
			  field.equals("BPN") ||
			  field.equals("BS") ||
			  field.equals("BP") ||
			  field.equals("BV") ||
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

			if (field.equals("CT")) {
				// Chassis type takes exactly field, hex value and password; leading zeros are
				// allowed, so 001C parses as 0x1C and is accepted, while 21 (0x21) fails the range
				// test.
				if ((parameters.length == 3) && (parameters[1].matches("0*[0-9A-Fa-f]{1,2}"))) {
					short chassisType = Short.parseShort(parameters[1], 16);
					if ((chassisType >= 0x00 && chassisType <= 0x20)|| chassisType == 0x27) {
						return true;
					}
				}
				MOut.G(this).println("Invalid chassis type.");
				MOut.G(this).println("");
				chassTypeUsage();
				return false;
			}
			else if (field.equals("BDT")) {
				// The date must be the single value word and exactly 12 characters long; its
				// digits are parsed later, in runCommand.
				if (!(parameters.length == 3 && parameters[1].length() == 12)) {
					MOut.G(this).println("Date/Time format error.");
					MOut.G(this).println("");
					MOut.G(this).println("Format: YYYYMMDDhhmm  ex:201007161200 (2010/07/16 12:00)");
					return false;
				}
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
		String str;
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCMMOEMCommand.getIPMIInterface());

		if(field.equals("CT")) {
            byte[] newFRUData = new byte[1];
            // Byte.parseByte accepts the value because preValidate allows only 0x00 to 0x20 or
            // 0x27, all below 0x80.
            newFRUData[0] = Byte.parseByte(parameters[1], 16);

            ipmiFRUCommand.fru1Write(field, newFRUData);
		}
		else if(field.equals("BDT")) {
		    byte[] bdtAry    = new byte[3];
			Date   dt1       = new Date();
			Date   dt2       = new Date();
			SimpleDateFormat sdf   = new SimpleDateFormat();

			// Both dates are parsed with this pattern in the default time zone, so subtracting
			// them gives the time elapsed since 1996-01-01 00:00.
			sdf.applyPattern("yyyyMMddHHmm");
			try {
				dt1 = sdf.parse("199601010000");
				dt2 = sdf.parse(parameters[1]);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Dividing milliseconds by 60000 gives whole minutes; for example 199601020000 yields
			// 86400000 / 60000 = 1440.
			long timeValue = (long)(((dt2.getTime() - dt1.getTime()) / 60000));

			byte[] tempAry = new byte[4];
		    // The minute count is packed into four bytes, and only the first three are copied into
		    // the value that is written.
		    ByteUtility.longTo4Bytes(tempAry, 0, timeValue);
		    System.arraycopy(tempAry, 0, bdtAry, 0, bdtAry.length);

		    ipmiFRUCommand.fru1Write(field, bdtAry);
		}
		else {

			str = "";

			if (parameters.length >= 3) {
				// Joins parameters 1 through length - 2 with single spaces and leaves out the
				// trailing password; [BM, Acme, Corp, pw] gives "Acme Corp".
				for (int i = 1; i < (parameters.length-1); i++)
				{
					if (i ==1)
						str = parameters[i];
					else
						str = str + " " + parameters[i];
				}
			}

			// A value of more than 63 characters is refused with status 149, and nothing is
			// written.
			if (str.length() > 63) {
				MOut.G(this).print("Data exeed the maximum acceptable length.");
				statusCode = 149;
				return;
			}

	        ipmiFRUCommand.fru1Write(field, str.getBytes());
		}

        // Reads FRU 1 back after the write, so the printed fields come from the data read after
        // the write.
        FRUInfo fruInfo = ipmiFRUCommand.getFRUData((byte) 1);
        MOut.G(this).print(fruInfo.toReadableStringForFRU1());
		statusCode = 0;
    }

	public void usage() {
		MOut.G(this).println("Usage: fru1w <field> <value> <password>");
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
		MOut.G(this).println("    BV  :Board Version");
		MOut.G(this).println("  Product Info Fields:");
		MOut.G(this).println("    PM  :Product Manufacturer");
		MOut.G(this).println("    PN  :Product Name");
		MOut.G(this).println("    PPM :Product Part/Model Number");
		MOut.G(this).println("    PV  :Product Version");
		MOut.G(this).println("    PS  :Product Serial Number");
		MOut.G(this).println("    PAT :Asset Tag");
	}

	/**
	 * Printed as a hint after a CT value is rejected.
	 */
	public void chassTypeUsage() {
		MOut.G(this).println("  01h = Other");
		MOut.G(this).println("  02h = Unknown");
		MOut.G(this).println("  03h = Desktop");
		MOut.G(this).println("  04h = Low Profile Desktop");
		MOut.G(this).println("  05h = Pizza Box");
		MOut.G(this).println("  06h = Mini Tower");
		MOut.G(this).println("  07h = Tower");
		MOut.G(this).println("  08h = Portable");
		MOut.G(this).println("  09h = LapTop");
		MOut.G(this).println("  0Ah = Notebook");
		MOut.G(this).println("  0Bh = Hand Held");
		MOut.G(this).println("  0Ch = Docking Station");
		MOut.G(this).println("  0Dh = All in One");
		MOut.G(this).println("  0Eh = Sub Notebook");
		MOut.G(this).println("  0Fh = Space-saving");
		MOut.G(this).println("  10h = Lunch Box");
		MOut.G(this).println("  11h = Main Server Chassis");
		MOut.G(this).println("  12h = Expansion Chassis");
		MOut.G(this).println("  13h = SubChassis");
		MOut.G(this).println("  14h = Bus Expansion Chassis");
		MOut.G(this).println("  15h = Peripheral Chassis");
		MOut.G(this).println("  16h = RAID Chassis");
		MOut.G(this).println("  17h = Rack Mount Chassis");
		MOut.G(this).println("  18h = Sealed-case PC");
		MOut.G(this).println("  19h = Multi-system chassis");
		MOut.G(this).println("  1Ah = Compact PCI");
		MOut.G(this).println("  1Bh = Advanced TCA");
		MOut.G(this).println("  1Ch = Blade");
		MOut.G(this).println("  1Dh = Blade Enclosure");
		MOut.G(this).println("  1Eh = Tablet");
		MOut.G(this).println("  1Fh = Convertible");
		MOut.G(this).println("  20h = Detachable");
	}

}
