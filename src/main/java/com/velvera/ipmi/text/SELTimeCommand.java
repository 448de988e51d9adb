/*
 * Reads or sets the SEL clock through the IPMI interface already held by ipmiCMMOEMCommand. With
 * no parameter, runCommand prints the formatted SEL time. With a 12- or 14-digit date string saved
 * by preValidate, it parses the string as GMT, converts it to seconds since the epoch and passes
 * those four bytes to setSELTime. Status codes are 0 on success, 147 for a malformed date and 149
 * when the set call reports failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMISELCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SELTimeCommand extends SuperBladeCommand {

    /**
     * Null selects read mode; preValidate fills it from the first parameter when one is present.
     */
    String dateTimeString = null;
    
    @Override
    public boolean preValidate(){        
        // Reset on every validation so a date from an earlier call never turns a later call with
        // no parameter into a set.
        dateTimeString = null;
                
        if ((parameters != null) && (parameters[0] != null))
        {
            dateTimeString = parameters[0];
        }               
        return true;
    }
            
    @Override
    public void runCommand() throws Exception {

        IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
        ipmiSELCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if (dateTimeString == null)// get SEL time
        {
            String selTime = ipmiSELCommand.getSELTimeWithFormat();
            MOut.G(this).println(selTime);
            statusCode = 0;
        
        } 
        else // set SEL time
        {      
            // Only the two fixed lengths are accepted: 201007161200 (12 characters) uses
            // yyyyMMddHHmm, and a 14-character string adds seconds.
            if((dateTimeString.length() != 12 ) && (dateTimeString.length() != 14 ))
            {
                usage();
                statusCode = 147; 
                return;
            }
                        
            byte bdtAry[] = new byte[3];            
            Date           dt2        = new Date();                 // 得到目前時間
			// The formatter is switched to GMT below, so 201007161200 is read as 12:00 UTC rather
			// than local time.
			SimpleDateFormat sdf    = new SimpleDateFormat();
                        
            //set timezone +0 for GMT(greenwhich time) here. 
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            
            //set to 12 string time format  yyyyMMddHHmm  ex:201007161200 (2010/07/16 12:00)
            if (dateTimeString.length() == 12)
                sdf.applyPattern("yyyyMMddHHmm");
            else if (dateTimeString.length() == 14)
                sdf.applyPattern("yyyyMMddHHmmss");

            try{
                // A string of the right length that does not match the pattern lands here and gets
                // the same 147 result as a wrong length.
                dt2 = sdf.parse(dateTimeString);                   
            }
            catch (ParseException e){
                //Enter invalid date
                //invoke the help message
                usage();
                statusCode = 147;
                return;
            }
            long timeValue = dt2.getTime(); 
            // Milliseconds become whole seconds since the epoch; for example, 201007161200 in GMT
            // gives 1279281600.
            timeValue = timeValue/1000;
            byte[] tempAry = new byte[4];
            // The seconds value is packed into four bytes, and setSELTime receives the whole
            // four-byte array.
            ByteUtility.longTo4Bytes(tempAry, 0, timeValue);
            System.arraycopy(tempAry, 0, bdtAry, 0, bdtAry.length);                        
           
            boolean b = ipmiSELCommand.setSELTime(tempAry);

            if (b)
            {
                MOut.G(this).println("Done");
                statusCode = 0;
            }
            else
            {
                MOut.G(this).println("Set SEL Time failed");
                statusCode = 149;
            }       
        } 
    }

    public void usage()
    {
        MOut.G(this).println("Date/Time format error.");
        MOut.G(this).println("");
        MOut.G(this).println("Format: YYYYMMDDhhmm    ex:201007161200   (2010/07/16 12:00)");
        MOut.G(this).println("Format: YYYYMMDDhhmmss  ex:20100716120030 (2010/07/16 12:30)");
    }
    
    public static void main(String args[]){
        
        byte eData2 = (byte)0xff;
        byte eData3 = (byte)0xff;
        
        byte bank_high =(byte)(((eData2) >>4) + 0x40 + (eData3 & 0x03) *4);
        byte bank_low = (byte)(((eData2) & 0x0f) + 0x27);

        System.out.println(""+( ((eData2) >>4) + 0x40));
        System.out.println(""+( (eData3 & 0x03) *4));
        System.out.println("bank_high ="+bank_high);
        System.out.println("bank_low ="+bank_low);
        String loc = String.format("@DIMM%c%c(CPU%x)", bank_high, bank_low,
                ((eData3 & 0x03) + 1));

        System.out.println("loc ="+loc);

    
    }
    
}
