package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

public class NM20CpuMemoryTemperatureCommand  extends NM20AbstractCommand {

    /**
     * This check runs before the try, so a getDeviceID failure reaches the caller instead of
     * setting 148.
     */
    @Override
    public void runNM20Command() throws Exception {
		// get device id info
		DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
		
		// if there is Greenlow platform, just exit.
		if ( deviceID.productID[0] == 9 ) {
		    MOut.G(this).println("Greenlow platform is not supported.");
			statusCode = 0;
			return;
		}
	    
    	try {
		    IPMINM20Command.CpuMemoryTemperature cpuMemoryTemp = null;
		    try {
		      cpuMemoryTemp = ipmiNM20Command.getCPUandMemoryTemperature();
		    }
		    catch ( IPMIException ie) {
			  // older NM20 servers don't support cpu and memory temperatures. 
			  // For the servers, send the command in the IPMI manner.
		      cpuMemoryTemp = ipmiNM20Command.getCPUTemperature(false);
		    }
		    // The second read fetches the extended channel data. Its failure only drops that extra
		    // output line.
		    IPMINM20Command.CpuMemoryTemperature cpuMemoryTemp2 = null;
		    boolean ExtendDimflag = true; 
		    try {
                                  cpuMemoryTemp2 = ipmiNM20Command.getCPUandMemoryTemperature(true);
		    }catch(IPMIException ex){
			ExtendDimflag = false; 
		    }
		    // read Tjmax of each CPU
		    for ( int i = 0; i < 4; i++) {
		       try {
			   // The sensor number is 0x30 plus the CPU index, so CPU 2 reads 0x32. A zero reading
			   // leaves that Tjmax unset.
			   byte value = ipmiNM20Command.getSensorReading( (byte)(0x30 + i) ); 
			   if(value != 0)
			       cpuMemoryTemp.setTjmaxValue((byte)i, value); 
		       } catch (IPMIException ex1) {
			      // fall back to a raw PECI request
			      byte[] getTempRawPECI =  {0x30,	0x05,  0x05,	(byte)0xa1,	0x00, 
							0x10,	0x00,  0x00
                              };
			      // Only the first byte changes per CPU. The array is rebuilt on each pass.
			      getTempRawPECI[0] = (byte)(0x30 + i);
			      try{
			          byte[] value = ipmiNM20Command.sendRawPECI( getTempRawPECI ); 
			          // Tjmax is taken from response byte 6. A failure here is ignored and leaves
			          // that CPU unset.
			          cpuMemoryTemp.setTjmaxValue((byte)i, value[6]);
			      }catch(IPMIException e){
			      }
		       }//end of catch		      
		    }//end of for
				
			MOut.G(this).print(cpuMemoryTemp.toString());
            
			if(ExtendDimflag == true){  
                             MOut.G(this).println(cpuMemoryTemp2.getExtendChannelString());
			}
    	} catch (Exception ex) {
		    MOut.G(this).println( ex.getMessage() );
		    statusCode = 148;
			return;
    	}
    	statusCode = 0;
    }

}
