/*
 * Lists the node's System Event Log on the console, one block per entry. It loads the SDR
 * repository with getSDRsEx so sensor numbers can be resolved through SDRRecord's static name and
 * record maps. It then reads all SEL entries. Each is printed with index, time, type, sensor name
 * and event description. For threshold events on fan, voltage or temperature sensors, it adds the
 * converted reading and threshold.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;

import java.util.ArrayList;
import java.util.Iterator;

public class SELListCommand extends SuperBladeCommand
{
    public SELListCommand()
    {
    }

    @Override
    public void runCommand() throws Exception
    {
        IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        ipmiSELCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        ipmiSDRCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        // A null product ID becomes a two-byte zero array, so getEventType is never given null.
        byte[] productID = ipmiOEMCommand.getProductID();
        if (productID == null)
        {
            productID = new byte[2];
        }        
        MOut.G(this).println("Getting SDR records ...");
        SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
        // SDRs are loaded before the SEL loop because names and conversion records come from
        // SDRRecord's static maps, keyed by the decimal sensor-number string.
        ipmiSDRCommand.getSDRsEx(sdrInfo.getRecordCount());
        SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
        MOut.G(this).println("Getting SEL records ...");
        ArrayList list = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
        int count=0;
        if (list.size() == 0)
        {
            MOut.G(this).println("SEL empty");
        }
        else
        {
            Iterator iter = list.iterator();
            while (iter.hasNext())
            {
                SELRecord item = (SELRecord) iter.next();
                ArrayList<byte[]> sensorReadings = new ArrayList();

                // Each entry opens with a separator line, then Event, Time and Type on one line,
                // for example Event:1 Time:... Type:...
                MOut.G(this).println("------------------------------------------------------------------");
                MOut.G(this).print("Event:" + (count+1));
                MOut.G(this).print(" Time:"+ByteUtility.fourByteToDateFormat2(item.getTimeStamp()));

                // print type
                MOut.G(this).println(" Type:"+ GlobalDefine.getSensorType(item.getSensorType() & 0xFF, item.getEventData1()));

                // Passing -v as the first argument also prints each record's toString to standard
                // output.
                if(parameters != null && parameters.length >= 1 && parameters[0].equals("-v"))
                    System.out.println(item.toString());

                // print sensor name 
                if (((item.getSensorType() & 0xFF) >= 0xC1 ) && ((item.getSensorType() & 0xFF) <= 0xc5))
                {
                    // For sensor types 0xC1 to 0xC5, the signed sensor number is appended only
                    // when event data 1 is 0xC0 to 0xC3, so sensor 0x05 prints the type text
                    // followed by 5.
                    if((item.getEventData1() == (byte)0xC0) ||(item.getEventData1() == (byte)0xC1) || (item.getEventData1() == (byte)0xC2) || (item.getEventData1() == (byte)0xC3))
                    {
                        MOut.G(this).print(GlobalDefine.getSensorType(item.getSensorType() & 0xFF, item.getEventData1())+ " " + ((byte)((item.getSensorNumber()) & 0xFF)));
                    }
                    else	
                        MOut.G(this).print(GlobalDefine.getSensorType(item.getSensorType() & 0xFF, item.getEventData1()));
                }
                else
                {
                    // Sensors missing from the SDR map print as #0x followed by the sensor number
                    // from byteToHex.
                    Object sensorName = SDRRecord.sensorNumberToSensorName.get(""+
                            ((item.getSensorNumber()) & 0xFF));
                    if (sensorName != null)
                    {
                        MOut.G(this).print(sensorName.toString());
                    }
                    else
                    {
                        MOut.G(this).print("#0x" + ByteUtility.byteToHex(item.getSensorNumber()));
                    }
                }

                // print reading
                String reading = "";
                // Threshold-class events (0x01) take the raw reading and threshold from event data
                // 2 and 3 and convert them with the SDR record. A sensor with no SDR record gets
                // no reading.
                if(item.getEventType() == 0x01)
                {
                    byte bThreshold = item.getEventData1();
                    double d = 0x00;
                    SDRRecord sdrRecord = (SDRRecord) SDRRecord.sensorNumberToSDRRecord.get(""+
                            ((item.getSensorNumber()) & 0xFF));	
                    if (sdrRecord != null)
                    {
                        double dReading = (sdrRecord.calSensorReading(item.getEventData2() & 0xFF));
                        double dThreshold = (sdrRecord.calSensorReading(item.getEventData3() & 0xFF));

                        // Fan values are truncated to whole RPM. Voltage and temperature use two
                        // decimals, so 3.14159 prints as 3.14.
                        if (item.getSensorType() == 0x04)
                        {
                            reading += "\nReading = " + ( (int) (dReading)) + " RPM, Threshold = " + ((int)dThreshold) + " RPM";
                        }
                        else if (item.getSensorType() == 0x02)
                        {
                            reading += "\nReading = " + String.format("%3.2f",dReading) + " V, Threshold = "  + String.format("%3.2f",dThreshold) + " V";
                        }
                        else if (item.getSensorType() == 0x01)
                        {
                            reading += "\nReading = " + String.format("%3.2f",dReading) + " C, Threshold = " + String.format("%3.2f",dThreshold) + " C";
                        }
                    }
                }
                // The reading text starts with a newline, so it appears on its own line below the
                // indented event description.
                MOut.G(this).println("  " + GlobalDefine.getEventType((byte)(item.getEventDir() | item.getEventType()) ,
                        item.getSensorType(), item.getEventData1(), item.getEventData2(), item.getEventData3(), productID, item.getSensorNumber()) + reading);
                count++;
            }
        }
        // Status 0 is set whether the SEL was empty or listed.
        statusCode = 0;//success  
    }
}
