/*
 * Exports the node's System Event Log to a CSV file named by the first command argument. The SDR
 * repository is loaded first, so sensor numbers in SEL records can be resolved through SDRRecord's
 * static name and record maps. All SEL entries are then read. Each entry becomes one row with
 * index, timestamp, sensor type, sensor name and event description. Threshold events also get a
 * converted reading. When the SEL is empty, no file is written.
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

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class SELCSVCommand extends SuperBladeCommand
{
    /**
     * Set by preValidate from the first parameter and opened for writing in runCommand.
     */
    String filename = null;

    public SELCSVCommand()
    {
    }

    /**
     * Returning false reports that no filename was given. Otherwise the first parameter becomes
     * filename and parameters is left unchanged.
     */
    @Override
    public boolean preValidate()
    {
        if (parameters == null)
        {
            MOut.G(this).println("Please specify filename");
            return false;
        }
        filename = parameters[0];
        return true;
    }
    
    @Override
    public void runCommand() throws Exception
    {
        // get SEL info
        
        IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
        // All three helper commands share the IPMI interface of ipmiCMMOEMCommand.
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        ipmiSELCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        ipmiSDRCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] productID = ipmiOEMCommand.getProductID();
        // A null product ID becomes a two-byte zero array, so getEventType is never given null.
        if (productID == null)
        {
            productID = new byte[2];
        }
        
        MOut.G(this).println("Getting SDR records ...");
        SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
        // The loop below reads names and conversion records from SDRRecord's static maps, which
        // are keyed by the decimal sensor-number string, so the SDRs are fetched first.
        ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());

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
            // FileWriter truncates an existing file of that name. The file is created only when
            // the SEL has entries.
            FileWriter fw = new FileWriter(filename);
            BufferedWriter bw = new BufferedWriter(fw);            
            
            Iterator iter = list.iterator();
            while (iter.hasNext())
            {
                SELRecord item = (SELRecord) iter.next();
                ArrayList<byte[]> sensorReadings = new ArrayList();

                // Each row starts with the 1-based event index, so the third record writes 3.
                bw.write(""+(count+1));
                bw.write(","+ByteUtility.fourByteToDateFormat2(item.getTimeStamp()));
                // print type
                bw.write(","+ GlobalDefine.getSensorType(item.getSensorType() & 0xFF, item.getEventData1()));

                if(parameters != null && parameters.length >= 1 && parameters[0].equals("-v"))
                    System.out.println(item.toString());

                // Sensor types 0xC1 to 0xC5 are named from the type text plus the signed sensor
                // number, so number 0x85 is written as -123.
                if (((item.getSensorType() & 0xFF) >= 0xC1 ) && ((item.getSensorType() & 0xFF) <= 0xc5 ) )
                {
                    bw.write(","+ GlobalDefine.getSensorType(item.getSensorType() & 0xFF, item.getEventData1())+ " " + ((byte)((item.getSensorNumber()) & 0xFF)));
                }
                else
                {
                    // Other sensors are looked up by their unsigned number. An unknown sensor
                    // leaves the name column empty, so every row keeps the same column count.
                    Object sensorName = SDRRecord.sensorNumberToSensorName.get(""+
                            ((item.getSensorNumber()) & 0xFF));
                    if (sensorName != null)
                    {
                        bw.write(","+ sensorName.toString());
                    }
                    else
                    {
                        bw.write(",");
                    }
                }
                
                // print reading
                String reading = "";
                // Event type 0x01 is the IPMI threshold class. Event data 2 and 3 hold the raw
                // reading and threshold, which are converted with the sensor's SDR record. Without
                // an SDR record, no reading is added.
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

                        // Only fan (0x04), voltage (0x02) and temperature (0x01) sensor types get
                        // a reading text.
                        if (item.getSensorType() == 0x04)
                        {
                            // Fan values are truncated to int, so 1234.7 RPM is written as 1234.
                            reading += ",Reading = " + ( (int) (dReading)) + " RPM (Threshold = " + ((int)dThreshold) + " RPM)";
                        }
                        else if (item.getSensorType() == 0x02)
                        {
                            reading += ",Reading = " + String.format("%3.2f",dReading) + " V (Threshold = "  + String.format("%3.2f",dThreshold) + " V)";
                        }
                        else if (item.getSensorType() == 0x01)
                        {
                            reading += ",Reading = " + String.format("%3.2f",dReading) + " C"  + " (Threshold = " + String.format("%3.2f",dThreshold) + " C)";
                        }
                    }
                }
                
                // Event direction and event type are combined with OR into one byte for
                // getEventType. Because the reading text starts with a comma, it adds a column
                // after the description.
                bw.write(","+GlobalDefine.getEventType((byte)(item.getEventDir() | item.getEventType()) ,
                        item.getSensorType(), item.getEventData1(), item.getEventData2(), item.getEventData3(), productID, (byte)(item.getSensorNumber() & 0xFF)) + reading);

                bw.write("\n");
                count++;
            }
			// Closing bw flushes its buffer and closes fw. The later fw.close finds it already
			// closed.
			bw.close();
			fw.close();
			MOut.G(this).println("file \""+ filename + "\" saved");
        }
        
        // Status 0 is set for both the empty SEL and the written file.
        statusCode = 0;//success  
    }
}
