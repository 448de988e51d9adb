/*
 * Flashes a device's configuration memory over an IPMI I2C/PMBus channel (bus 0x7, slave address
 * 0xc0) from a .jed file given as the first parameter. runCommand first times the link with
 * speedTest, then has translateFileToHex turn the file's binary fuse lines into hex text in
 * temp.bin in the working directory. It then enters configuration mode, checks the device ID,
 * erases, writes and compares temp.bin, and finishes with program-done, mode disable and refresh.
 * statusCode ends as 0 on success or a slow link, 0x94 on file, write or verify failure, and 0x99
 * on an unknown device.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TPLCMCUpdateCommand extends SuperBladeCommand {

	public TPLCMCUpdateCommand() {
	}

	@Override
	public boolean preValidate() {	
		// Only a null parameters array is rejected here; runCommand later reads parameters[0] as
		// the file path.
		if( parameters == null ) { 
			MOut.G(this).println( "LCMC FW filename (*.jed) is needed" );
			return false;
		}		
		return true;
	}	
	
	@Override
	public void runCommand() throws Exception {
		IPMII2CPMBusCommand ipmiLCMCFlashCommand = new IPMII2CPMBusCommand( null );		
		ipmiLCMCFlashCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		byte cfgBusID = (byte)0x7;
		byte cfgSlaveAddr = (byte)0xc0;
		
		if( parameters == null ) {
			MOut.G(this).println( "Please specify the jed file path." );
		}
		else {
			// check connection speed between server/client		
			if( speedTest() > 50 ) {
				// speedTest returns the average milliseconds per ACPI round trip, so anything over
				// 50 stops before the device is touched.
				MOut.G(this).println( "Network connection between server and client are too slow, abort updating" );
				statusCode = 0;
				return;
			}

			ipmiLCMCFlashCommand.setBusID( cfgBusID );
			ipmiLCMCFlashCommand.setSlaveAddr( cfgSlaveAddr );			
			
			// Converting before entering configuration mode means a bad file fails without
			// changing the device.
			if( !translateFileToHex( parameters[0] ) ) {
			    statusCode=0x94;
			    return;	
			}								

			ipmiLCMCFlashCommand.enableConfigurationMode();
			
			if( !ipmiLCMCFlashCommand.checkLCMCDeviceID() ) {
				MOut.G(this).println( "Not supported chipset" );
				statusCode = 0x99;
				return;
			}
			
			int writeTries = 0;
			do {
				ipmiLCMCFlashCommand.CFGFlashErase();
				java.lang.Thread.sleep(2000);
				
				MOut.G(this).print( "Erasing........" );
				// Spins with no delay or timeout until the device stops reporting busy after the
				// erase.
				do {
				} while( ipmiLCMCFlashCommand.checkLCMCBusy() );				
				ipmiLCMCFlashCommand.resetCFGAddress();
				MOut.G(this).print( "Done\n" );
				
				MOut.G(this).println( "Writing data. It will take several minutes, please wait" );
				//Write the data
			} while(ipmiLCMCFlashCommand.CFGFlashWrite( "temp.bin" ) == false && ++writeTries < 3);
			// Each failed write re-erases before retrying; three failures leave writeTries at 3,
			// while a success skips the increment and leaves it below 3.
			if( writeTries == 3 ) {
				MOut.G(this).println( "Writing failure" );
				statusCode=0x94;
				return;
			}
			
			MOut.G(this).println( "Done" );			
			// Rewinds the address so the compare reads from the same start the write used.
			ipmiLCMCFlashCommand.resetCFGAddress();			

			MOut.G(this).print( "Verifying........" );
			if( !ipmiLCMCFlashCommand.CFGFlashCompare( "temp.bin" ) ) {
				MOut.G(this).println( "Verifying failure, value mismatch" );
				statusCode=0x94;
				return;					
			}
			MOut.G(this).print( "Done\n" );
			
			// Program Done
			ipmiLCMCFlashCommand.programCFGDone();			
			//Configuration Mode Disable
			ipmiLCMCFlashCommand.disableConfigurationModeAndBypass();

			ipmiLCMCFlashCommand.deviceRefresh();			
						
			statusCode = 0;

			MOut.G(this).print( "Update Complete" );
		}
	}
	
	/**
	 * Returns true only if a line containing L0000000 was found; data lines then run until END
	 * CONFIG DATA.
	 */
	public boolean translateFileToHex( String fileName ) throws IOException{
		
		String line="";
		String sub_s="";
		String flashData="";
		FileReader fr;
		
		try {
			fr = new FileReader(fileName);
		} catch (FileNotFoundException e) {
			MOut.G(this).println( "Open file fail." );
			return false;
		}
		
		BufferedReader br = new BufferedReader(fr);
		
		boolean readingFlag=false;
		boolean foundData=false;
		FileWriter fw;
		try {
			fw=new FileWriter("temp.bin");
		} catch (IOException e) {
			MOut.G(this).println( "Can not create tempory Hex file" );
			br.close();
			fr.close();
			return false;
		}

		while(br.ready()){
			line=br.readLine();
			if(line.contains("L0000000")){
				readingFlag=true;
				foundData=true;
			}else if(line.contains("END CONFIG DATA")){
				readingFlag=false;
				fw.flush();
				fw.close();
				break;
			}else if( readingFlag ){
				// Each 4-bit group becomes one hex digit, e.g. "1010" parses to 10 and is written
				// as "A", so a 128-char line becomes 32 digits; lines of any other length are
				// skipped.
				if(line.length() == 128 ){// 128 chars for every line
					for(int i=0;i<128;i=i+4){
						sub_s=line.substring(i,i+4); //get the 4 char
						int value = Integer.parseInt(sub_s,2);
						flashData=Integer.toString(value,16).toUpperCase();
						fw.write(flashData);
					}
					fw.write("\n");
				}
			}
		}
		br.close();
		fr.close();
		fw.close();
		if( !foundData ) {
			MOut.G(this).println( "No configuration data found in file." );
		}
		return foundData;
	}
    
	/**
	 * Times ten getACPI calls and returns total/10 truncated, e.g. 620 ms gives 62; a null reply
	 * throws instead.
	 */
	public int speedTest() throws IPMIException {

		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand( ipmiCMMOEMCommand.getIPMIInterface() );
	    ACPIInfo acpi;
	    
	    long start = System.currentTimeMillis();
	    for( int i=0; i<10; i++ ) {
	    	acpi = ipmiGlobalCommand.getACPI();
	    	if( acpi == null ) {
		    	throw new IPMIException( "test speed failed" );
	    	}	    	
	    }
	    long end = System.currentTimeMillis();
	    
	    return (int)((end-start)/10);
	}
}
