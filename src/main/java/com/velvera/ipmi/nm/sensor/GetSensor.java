/*
 * Reads every non-event-only sensor definition, fetches its current reading, and prints a table.
 * Each definition runs in a fixed order: read the sensor, skip it if the read fails, fetch
 * thresholds only for threshold-type sensors, then wrap the reading in a sensor object. Threshold
 * sensors and discrete sensors collect into separate lists that persist across calls. Those lists
 * are never cleared, so calling execute twice prints every sensor twice. The two lists are printed
 * one after the other, sharing column widths so that they line up.
 */
package com.velvera.ipmi.nm.sensor;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GetSensor {
    private IPMINM20Command ipmiCommand;
    private IPMISDRCommand sdrCommand;
    
    /**
     * Filled by execute and read by the print methods. They keep the order of
     * Common.SENSOR_DEFINES iteration.
     */
    private List<ThresholdSensor> tsensors = new ArrayList<>();
    private List<DiscreteSensor> dsensors = new ArrayList<>();
    
    public GetSensor(IPMINM20Command ipmiCommand, IPMISDRCommand sdrCommand) {
        this.ipmiCommand = ipmiCommand;
        this.sdrCommand = sdrCommand;
    }
    
    public void execute() {
        int i = 1;
        for(SensorDefine s : Common.SENSOR_DEFINES.values()) {
            // The carriage return lets each progress count overwrite the one before it on the same
            // line. The counter still advances for skipped sensors.
            System.out.print("Get Sensors... (" + i +"/"+Common.SENSOR_DEFINES.size()+")\r");
            i++;
            if(s.isEventOnly()) {
                continue;
            }
            
            byte[] reading = getSensorReading(s.getId());
            // A missing response or a nonzero completion code drops the sensor from both tables
            // entirely.
            if(reading == null) {
                continue;
            }
            
            // Masked so the byte compares as unsigned. Event type 0x01 marks a threshold sensor,
            // and any other value goes to the discrete factory.
            if((s.getEventType() & 0xFF) == 0x01) {
                SensorThreshold th = getThreshold(s.getId());
                if (isCUPSSenor(s.getId())) {
                    tsensors.add(new CUPSSensor(s, reading, th));
                } else {
                    tsensors.add(new ThresholdSensor(s, reading, th));
                }
            }
            else {
                dsensors.add(DiscreteSensorFactory.getSensor(s, reading));
            }
            
            // This adds a 50 ms pause between sensor queries. On interrupt, the flag is restored
            // and the loop goes on. Every later sleep then throws at once, so the remaining
            // sensors run without delay.
            try { 
                Thread.sleep(50); 
            }
            catch(InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        
        print();
    }

    private boolean isCUPSSenor(int id) {
        return id == 0xbe || id == 0xbf || id == 0xc0;
    }
    
    /**
     * Returns the response payload only when the completion code is 0, and null otherwise.
     */
    private byte[] getSensorReading(int id) {
        IPMIMessage resMessage = ipmiCommand.getSensorReadingCommand((byte)id);
        if(resMessage != null && resMessage.completionCode == 0) {
            return resMessage.data;
        }
        return null;
    }
    
    /**
     * A failed query yields an empty SensorThreshold, never null. Its limits then all read -1 and
     * print as N/A or as a converted value.
     */
    private SensorThreshold getThreshold(int id) {
        IPMIMessage resMessage = sdrCommand.getSensorThresholdCommand((byte)id);
        if(resMessage != null && resMessage.completionCode == 0) {
            return new SensorThreshold(resMessage.data);
        }
        return new SensorThreshold();
    }
    
    private void print() {
        printThresholdSensor();
        printDiscreteSensor();
    }
    
    private void printThresholdSensor() {
        // The widths of the last three columns plus their separators are 12 + 3 + 10 + 3 + 10 =
        // 38, which matches the discrete row's centered field.
        String formatThreshold = "  %-6s | %-48s | %12s | %10s | %10s | \n";
        System.out.print(String.format(formatThreshold, "Id", "Sensor", "Reading", "Low Limit", "High Limit"));
        System.out.print(String.format(formatThreshold, "------", "---------", "-------", "---------", "----------"));
        for(ThresholdSensor ts : tsensors) {
            String reading = "N/A";
            String lowLimit = "N/A";
            String hiLimit = "N/A";
            
            // Any status other than NORMAL leaves all three columns at "N/A".
            if(ts.getStatus() == Sensor.STATUS.NORMAL) {
                reading = getReadingUnitFormat(ts.getUnit(), ts.getReading());
                lowLimit = getReadingUnitFormat(ts.getUnit(), ts.getLowLimit());
                hiLimit = getReadingUnitFormat(ts.getUnit(), ts.getHighLimit());
            }
            
            System.out.print(String.format(formatThreshold, 
                    ts.getId(), 
                    ts.getName(),
                    reading, 
                    lowLimit,
                    hiLimit));
        }
        System.out.print(String.format(formatThreshold, "------", "---------", "-------", "---------", "----------"));
    }
    
    private void printDiscreteSensor() {
        // No header is printed here. These rows continue straight after the threshold table's
        // closing separator.
        String formatDiscrete = "  %-6s | %-48s | %38s | \n";
        for(DiscreteSensor ds : dsensors) {
            System.out.print(String.format(formatDiscrete, 
                    ds.getId(),
                    ds.getName(), 
                    StringUtil.center(ds.getSensorStateDesc(), 38)));
        }
    }
    
    private void printReadingRaw() {
        String formatThreshold = "  %-6s | %-48s | %12s | %10s | %10s | %20s |\n";
        String formatDiscrete = "  %-6s | %-48s | %38s | %20s |\n";
        
        System.out.print(String.format(formatThreshold, "Id", "Sensor", "Reading", "Low Limit", "High Limit", "Reading Raw"));
        System.out.print(String.format(formatThreshold, "------", "---------", "-------", "---------", "----------", "----------"));
        for(ThresholdSensor ts : tsensors) {
            String reading = "N/A";
            String lowLimit = "N/A";
            String hiLimit = "N/A";
            
            if(ts.getStatus() == Sensor.STATUS.NORMAL) {
                reading = getReadingUnitFormat(ts.getUnit(), ts.getReading());
                lowLimit = getReadingUnitFormat(ts.getUnit(), ts.getLowLimit());
                hiLimit = getReadingUnitFormat(ts.getUnit(), ts.getHighLimit());
            }
            
            System.out.print(String.format(formatThreshold, 
                    ts.getId(), 
                    ts.getName(),
                    reading, 
                    lowLimit,
                    hiLimit,
                    ts.getReadingDataString()));
        }
        System.out.print(String.format(formatThreshold, "------", "---------", "-------", "---------", "----------", "----------"));
        for(DiscreteSensor ds : dsensors) {
            System.out.print(String.format(formatDiscrete, ds.getId(), ds.getName(), ds.getSensorStateDesc(), ds.getReadingDataString()));
        }
    }

    private String getReadingUnitFormat(String unit, int reading) {
        // Celsius is checked before the -1 sentinel, so a missing Celsius limit prints as
        // "-1C/30F", because 1.8 * -1 + 32 = 30.2, which rounds to 30.
        if("C".equals(unit)) {
            return showCandF(reading);
        }
        
        if(reading == -1) {
            return "N/A";
        }
        
        // Otherwise the value is printed with a space before the unit, for example 12 with "V"
        // gives "12 V".
        if(unit == "" || unit == null) {
            return Integer.toString(reading);
        }
        
        return reading + " " + unit;
    }

    private String showCandF(int c) {
        // For example, 40 gives 1.8 * 40 + 32 = 104, so the result is "40C/104F".
        long f = Math.round(1.8 * c + 32);
        // When this global flag is set, only the bare Celsius number is printed.
        if(GlobalDefine.THERMAL_TEAM_SCRIPT) {
            return c+"";
        }
        
        return c +"C/" + f +"F";
    }
}
