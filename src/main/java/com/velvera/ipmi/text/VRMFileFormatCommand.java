/*
 * Reads a PSF text file line by line, strips comments, skips lines that are too short or flagged
 * in the second column, and prints each register address with its two data bytes.
 */
package com.velvera.ipmi.text;

import java.io.BufferedReader;
import java.io.FileReader;

import com.velvera.ipmi.ByteUtility;

/**
 * Prints the register addresses and values parsed from a PSF file.
 */
public class VRMFileFormatCommand extends SuperBladeCommand
{
	/**
	 * command controller.
	 */
	@Override
	public void runCommand() throws Exception
	{
		if(parameters == null){
			MOut.G(this).println("Please specify the psf file path.");
		}
		else{
			// A path that is not a regular file yields null, which ends the command with status
			// 0x93.
			FileReader fr = new java.io.File(parameters[0]).isFile() ? new FileReader(parameters[0]) : null;
			if(fr == null){
				MOut.G(this).println("Open file fail.");
				statusCode=0x93;
				return;
			}
			BufferedReader br = new BufferedReader(fr);
			boolean isExtend = false;
			while(br.ready()){
				String s = br.readLine();
				byte[] value = new byte[2];
				int notePosition = s.indexOf("/");

				if (notePosition == 0)
				{
					continue;			// comment lines are skipped
				}
				else if( notePosition > 0)
				{
					s = s.substring(0, notePosition);
				}

				if( s.length() >= 2 && s.substring(1,2).contains("1") )	// lines with '1' in the second column are skipped.
				{
					isExtend = true;  
					continue;
				}
				
				if(s.length() < 21 )
					continue;   // too short to hold address and data
				byte adress = get_Adress(s);
				value = get_data(s);
				// The low byte is printed before the high byte, and the address is shown after a
				// literal 40 prefix.
				System.out.println("adress: " + "40" + ByteUtility.byteToHex(adress) + " value: " + ByteUtility.byteToHex(value[0])+ " " + ByteUtility.byteToHex(value[1]));
			}
			fr.close();
		}
	}
	public byte get_Adress(String s){
		byte adress = (byte)(Integer.parseInt(s.substring(2,4),16));
		return adress;
	}
	
	/**
	 * Characters 5 to 20 hold 16 binary digits: for 0000000100000010 the first eight give data[1]
	 * = 0x01 and the last eight give data[0] = 0x02.
	 */
	public byte[] get_data(String s){
		byte[] data = new byte[2];
		String str_value = s.substring(5,21);
		data[1] = (byte)(Integer.parseInt(str_value.substring(0,8), 2));
		data[0] = (byte)(Integer.parseInt(str_value.substring(8,16), 2));
		
		return data;
	}
}
