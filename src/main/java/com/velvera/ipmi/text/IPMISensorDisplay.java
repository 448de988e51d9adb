/*
 * Prints one text table row per sensor data record, reading the sensor's live value over IPMI and
 * tagging the row OK, Fail or blank. print picks a branch first by event/reading type code and
 * then by sensor type, fetches the reading through the shared IPMISDRCommand, and turns it into
 * display text plus a status code. It then hands both to one of the addRaw or addRawValueOnly
 * overloads, which map the status to a word and format the row. print rewrites the format template
 * fields when GlobalDefine.THERMAL_TEAM_SCRIPT is set, so the row writers rely on print running
 * first, and the rewrite and hasSensorData both persist for later records.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.util.StringUtil;

import java.io.IOException;

public class IPMISensorDisplay extends IPMICommand {
    public IPMISensorDisplay(final IPMIInterface network) {
        super(network);
    }

    /**
     * Built in a field initializer, which runs after the superclass constructor returns, so it
     * uses whatever interface getIPMIInterface yields at that point; every sensor query in this
     * class goes through this one command object.
     */
    IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());

    private IPMIInterfaceConfig config;
    /**
     * The three status codes that every row writer maps to text: 0 prints "OK", 1 prints "Fail"
     * and 2 prints an empty status cell; any other int prints "Unknown".
     */
    static final int READING_SAFE = 0;
    static final int READING_UNSAFE = 1;
    static final int READING_UNKNOWN = 2;
    
    /**
     * Row layouts for the compact table: status, left-aligned name, then value, low limit and high
     * limit; the value-only layout merges the last three columns into one 37-wide cell. The widths
     * pad short text but do not cut long text, so an overlong name shifts the following columns.
     */
    String formatTemplate =                     "  %-6s | %-24s | %12s | %9s | %10s |\n";
    String formatTemplateValueOnly =            "  %-6s | %-24s | %37s |\n";

    /**
     * Row layouts for the detailed table, with record ID and hex sensor number ahead of the name,
     * followed by the reading and four threshold cells; the non-threshold layout merges those five
     * cells into one 58-wide cell. print replaces both strings when the script flag is set.
     */
    String formatTemplateThreshold =            "  %-6s | %6s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n";
    String formatTemplateNonThreshold =         "  %-6s | %6s | %8s | %-24s | %58s |\n";


    /**
     * Holds the showThreshold flag from the most recent print call.
     */
    boolean threshold;
    /**
     * Becomes true on the first record printed by the discrete, threshold, sensor-specific or OEM
     * branches and stays true for the life of the object, because no code resets it.
     */
    boolean hasSensorData = false;
    
    /**
     * Display the Sensor data. Only with the values that correspondent to the
     * the assigned Record.
     * 
     * @param item
     *            Sensor Data Record.
     * @throws IPMIException
     */
    public boolean print(final SDRRecord item, boolean showThreshold) throws IOException, IPMIException {
        
        // Set format. no fixed width of Sensor Name no threshold info.
        if (GlobalDefine.THERMAL_TEAM_SCRIPT) {
            // With the script flag set, the detailed threshold layout gains a fourth leading
            // column that the seven-argument addRaw fills with a duty-cycle byte, and the
            // non-threshold layout gets a 35-wide name and a 46-wide value. These assignments
            // change the fields for every later call too.
            if (showThreshold) {
                formatTemplateThreshold =  "  %-6s | %6s | %8s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n";
            }
            formatTemplateNonThreshold =  "  %-6s | %6s | %8s | %-35s | %46s |\n";
        }

        
        // The GUID is fetched once per call and reused below for the VBAT rule in the voltage case
        // and the GUID check for sensor type 0x08.
        this.threshold = showThreshold;
        
        
        byte[] systemGUID = new IPMIMessagingCommand(ipmiSDRCommand.getIPMIInterface()).getSystemGUID();
        boolean isMicroNode = IPMIMessagingCommand.isMicroBladeNodeGUID(systemGUID);
        
        
        // Branch order matters: this test on the event/reading type code comes first, so a record
        // with one of these four codes is handled here whatever its sensor type, and the
        // sensor-type branches below only see records with other codes.
        if (item.getEventReadingTypeCode() == 0x03
                || item.getEventReadingTypeCode() == 0x06
                || item.getEventReadingTypeCode() == 0x09
                || item.getEventReadingTypeCode() == 0x6F) { /* Sensor Specific Type */

            // Starts as unknown; the branches below raise it to safe or unsafe only for the
            // offsets they recognise, so any unlisted combination prints with an empty status.
            int checkedResult = READING_UNKNOWN;

            /**
             * Get Discrte Offset number.
             */
            byte discreteReading = getDiscreteOffset(item.getSensorNumber());

            // Scans bits 0 to 7 and keeps the highest set bit, so a reading of 0x05 (bits 0 and 2)
            // gives offset 2 and a reading of 0 leaves offset at -1. A byte of 0xFF equals the -1
            // returned on failure, so it skips the scan too.
            int offset = -1;
            if (discreteReading != -1) {
                for (int i = 0; i < 8; i++) {
                    if ((byte) ((byte) (discreteReading >> i) & 0x01) == 0x01) {
                        offset = (byte) i;
                    }

                }
            }
            // The text comes from GlobalDefine's discrete lookup for the code, sensor type and
            // offset, or "N/A" when no bit was set.
            String value;
            if (offset == -1) {
                value = "N/A";
            } else {
                value = GlobalDefine.getDiscreteSensorReading(item.getEventReadingTypeCode(), item.getSensorType(), (byte) offset);
            }

            // Code 0x6F uses per-sensor-type rules: for type 0x05 any set bit is unsafe and no bit
            // means "OK"; for type 0x07 only offset 7 is safe; for type 0x08 only offset 0 is
            // safe, and even -1 counts as unsafe; for type 12 only offset 6 is safe; for type 13
            // offsets 0 and 4 are safe; for type 41 offset 2 is safe and offset 1 unsafe.
            if (item.getEventReadingTypeCode() == 0x6F) {
                if(item.getSensorType() == 0x05) {
                    if (offset == -1) {
                        value = "OK";
                        checkedResult = READING_SAFE;
                    } else {
                        checkedResult = READING_UNSAFE;
                    }
                } else if(item.getSensorType() == 0x07) {
                    
                    // Processor status
                    
                    if (offset == 0x07)
                        checkedResult = READING_SAFE;
                    else if (offset == -1)
                        checkedResult = READING_UNKNOWN;
                    else
                        checkedResult = READING_UNSAFE;
                } else if(item.getSensorType() == 0x08) {
                    if (offset == 0x00)
                        checkedResult = READING_SAFE;
                    else
                        checkedResult = READING_UNSAFE;
                } else if(item.getSensorType() == 12) {
                    if (offset == 0x06) {
                        checkedResult = READING_SAFE;
                    } else if (offset == -1) {
                        checkedResult = READING_UNKNOWN;
                    } else { 
                        checkedResult = READING_UNSAFE;
                    }

                } else if(item.getSensorType() == 13) {
                    if (offset == 0x00 || offset == 0x04) {
                    	checkedResult = READING_SAFE;
                    } else if (offset == -1) {
                        checkedResult = READING_UNKNOWN;
                    } else { 
                        checkedResult = READING_UNSAFE;
                    }

                } else if(item.getSensorType() == 41) {
                    if (offset == 0x02) {
                    	checkedResult = READING_SAFE;
                    } else if (offset == 0x01) {
                    	checkedResult = READING_UNSAFE;
                    } 

                } else if (item.getSensorType() == (byte) 0xC3) {
                    // For sensor type 0xC3 the raw reading is shown as a signed decimal, so 0x90
                    // prints as "-112", and the status stays unknown.
                    value = Byte.toString(discreteReading);
                }
            } else {
                // Generic discrete codes are judged only at offsets 0, 1 and 5. Offset 0 is safe
                // for 0x03 and 0x06. Offset 1 is safe for 0x03 and 0x09 but unsafe for 0x06.
                // Offset 5 is unsafe for 0x09. Every other pairing stays unknown.
                if (offset == 0) {
                    switch (item.getEventReadingTypeCode()) {
                    case 0x03:
                    case 0x06:
                        checkedResult = READING_SAFE;
                        break;
                    default:
                        break;
                    }
                } else if (offset == 1) {
                    switch (item.getEventReadingTypeCode()) {
                    case 0x03:
                    case 0x09:
                        checkedResult = READING_SAFE;
                        break;
                    case 0x06:
                        checkedResult = READING_UNSAFE;
                        break;
                    default:
                        break;
                    }

                } else if (offset == 5) {
                    switch (item.getEventReadingTypeCode()) {
                    case 0x09:
                        checkedResult = READING_UNSAFE;
                        break;
                    default:
                        break;
                    }
                }
            }

            // A value still reading "N/A" is forced back to unknown, overriding any status set
            // above; sensor type 0x05 escapes this because its no-bit case already replaced the
            // text with "OK".
            if (value == "N/A")
                checkedResult = READING_UNKNOWN;
            
            // The detailed table takes the record itself so it can print the ID and hex number
            // columns; the compact table gets the "(ID) name" label instead.
            if (showThreshold) {
                addRawValueOnly(checkedResult, item, value);
            } else {
                addRawValueOnly(checkedResult, getSensornameAndNumber(item), value);
            }

            hasSensorData = true;
            return hasSensorData;
        } else if (item.getSensorType() == 0x01 
                || item.getSensorType() == 0x02 
                || item.getSensorType() == 0x03 
                || item.getSensorType() == 0x04
                || item.getSensorType() == 0x09
                || item.getSensorType() == 0x0B
                || item.getSensorType() == (byte) 0xC0
                || item.getSensorType() == (byte) 0xC2
                || item.getSensorType() == (byte) 0xC1) {
            /* Threshold-Sensor type */
            byte value = (byte) ipmiSDRCommand.getSensorReading(item.getSensorNumber(), item.getSensorType());
            // The six strings below hold the formatted reading and the high, low and four
            // threshold limits; types not matched in the switch keep them empty.
            String valueString = "";

            String HiS = "";
            String LowS = "";
            String lnrS = "";
            String lctS = "";
            String hctS = "";
            String hnrS = "";

            switch (item.getSensorType()) {
            case (byte) 0xC0: {
                // Sensor type 0xC0 ignores the single-byte reading and takes byte 2 of the full
                // reading response. Bit 0x20 of byte 1 forces the value to 7, which falls to
                // "N/A". The replaced value is also what checkSensorValue judges later, so 7
                // yields unknown.
                byte values[] = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
                valueString = "N/A";
                if (values != null) {
                    value = values[2];
                    
                    if((values[1] & 0x20) > 0) value = 7;
                    
                    switch (value) {
                    case 0x00:
                        valueString = "Low";
                        break;
                    case 0x01:
                        valueString = "Medium";
                        break;
                    case 0x02:
                        valueString = "High";
                        break;
                    case 0x04:
                        valueString = "Overheat";
                        break;
                    default:
                        valueString = "N/A";
                    }
                }
                
                // For this type a stored limit of zero is shown as "N/A" rather than as a number.
                HiS = item.getHiLimit() == 0 ? "N/A" : "" + item.getHiLimit();
                LowS = item.getLowLimit() == 0 ? "N/A" : "" + item.getLowLimit();
                
                lnrS = item.getLowNR() == 0 ? "N/A" : "" + item.getLowNR();
                lctS = item.getLowCT() == 0 ? "N/A" : "" + item.getLowCT();
                hctS = item.getHighCT() == 0 ? "N/A" : "" + item.getHighCT();
                hnrS = item.getHighNR() == 0 ? "N/A" : "" + item.getHighNR();
                break;}
                
            case (byte) 0xC2:
            case 9:
            case 0xB:
                // For these types 0xFF means no reading; otherwise the raw byte is converted as
                // unsigned and truncated to an int before the record's unit is appended, so 37.8
                // prints as "37 " plus the unit.
                if (value == (byte)0xff) {
                    valueString = "N/A";
                } else {
                    valueString = (int) item.calSensorReading(value & 0xff)+ " " + item.getUnit();
                }
                HiS = item.getHiLimit() == 0 ? "N/A" : "" + item.getHiLimit();
                LowS = item.getLowLimit() == 0 ? "N/A" : "" + item.getLowLimit();
                
                lnrS = item.getLowNR() == 0 ? "N/A" : "" + item.getLowNR();
                lctS = item.getLowCT() == 0 ? "N/A" : "" + item.getLowCT();
                hctS = item.getHighCT() == 0 ? "N/A" : "" + item.getHighCT();
                hnrS = item.getHighNR() == 0 ? "N/A" : "" + item.getHighNR();
                
                break;
            case (byte) 0xC1:
                if (value == (byte)0xff) {
                    valueString = "N/A";
                } else {
                    valueString = (int) item.calSensorReading(value & 0xff) + " " + item.getUnit();
                }
                
                // Sensor type 0xC1 never shows limits, and checkSensorValue always rates it safe.
                HiS = "N/A";
                LowS = "N/A";
                
                lnrS = "N/A";
                lctS = "N/A";
                hctS = "N/A";
                hnrS = "N/A";
                
                break;
            
            case 1:// Temperature
                // 0x80 marks an unreadable temperature, and all cells become "N/A". Unlike the
                // other types, the byte is passed to calSensorReading signed, without masking with
                // 0xFF.
                if (value == (byte)0x80) {
                    valueString = "N/A";
                    
                    HiS = "N/A";
                    LowS = "N/A";
                    
                    lnrS = "N/A";
                    lctS = "N/A";
                    hctS = "N/A";
                    hnrS = "N/A";
                    break;
                }
                valueString = showCandF((int)item.calSensorReading(value));
                HiS = showCandF((int)item.getHiLimit());
                LowS = showCandF((int)item.getLowLimit());
                
                lnrS = showCandF((int)item.getLowNR());
                lctS = showCandF((int)item.getLowCT());
                hctS = showCandF((int)item.getHighCT());
                hnrS = showCandF((int)item.getHighNR());
                
                break;
            case 2:// Voltage
                // Both 0xFF and 0 count as no reading for voltage, current and fan. The reading is
                // masked to unsigned before conversion, and limits are always printed, even when
                // they are zero.
                if (value == (byte)0xff || value == 0x0) {
                    valueString = "N/A";
                } else {
                    valueString = item.doubleToString(item.calSensorReading(value&0xff)) + " V";
                }
                
                HiS = item.doubleToString(item.getHiLimit()) + " V";
                LowS = item.doubleToString(item.getLowLimit()) + " V";
                
                lnrS = item.doubleToString(item.getLowNR()) + " V";
                lctS = item.doubleToString(item.getLowCT()) + " V";
                hctS = item.doubleToString(item.getHighCT()) + " V";
                hnrS = item.doubleToString(item.getHighNR()) + " V";
                
                // No upper thresholds shown for VBAT on MicroBlade nodes
                if (isMicroNode && item.getSensorName().contains("VBAT")) {
                    HiS = "N/A";
                    hctS = "N/A";
                    hnrS = "N/A";
                }
                
                break;
            case 3:// Current
                if (value == (byte)0xff || value == 0x0) {
                    valueString = "N/A";
                } else {
                    valueString = item.doubleToString(item.calSensorReading(value&0xff)) + " A";
                }
                HiS = item.doubleToString(item.getHiLimit()) + " A";
                LowS = item.doubleToString(item.getLowLimit()) + " A";
                
                lnrS = item.doubleToString(item.getLowNR()) + " A";
                lctS = item.doubleToString(item.getLowCT()) + " A";
                hctS = item.doubleToString(item.getHighCT()) + " A";
                hnrS = item.doubleToString(item.getHighNR()) + " A";
                
                break;
            case 4:// Fan
                if (value == (byte)0xff || value == 0x0) {
                    valueString = "N/A";
                } else {
                    // Fan speeds are cast to int, dropping any fraction, so 1350.6 prints as "1350
                    // RPM".
                    valueString = (int) item.calSensorReading(value & 0xff)+ " RPM";
                }
                
                HiS = (int) item.getHiLimit() + " RPM";
                LowS = (int) item.getLowLimit() + " RPM";
                
                lnrS = (int) item.getLowNR() + " RPM";
                lctS = (int) item.getLowCT() + " RPM";
                hctS = (int) item.getHighCT() + " RPM";
                hnrS = (int) item.getHighNR() + " RPM";
                
                break;              

            default:
                break;
            }
            
            // On a powered-on board, an unreadable sensor that has limits is reported as failed
            boolean failNa = false;
            // The override needs four conditions at once: the GUID matches any of the listed
            // checks, the chassis reports power on, the record's value-available flag is set, and
            // at least one of the high or low limits is nonzero. Each N/A row costs one more GUID
            // request and one chassis power request.
            if (valueString.equalsIgnoreCase("N/A")) {
                byte[] systemGuid = new IPMIMessagingCommand(ipmiSDRCommand.getIPMIInterface()).getSystemGUID();
                boolean isAten = false;
                if(
                          IPMIMessagingCommand.isATENGUID(systemGuid)
                       || IPMIMessagingCommand.isATENAspeedGUID(systemGuid)
                       || IPMIMessagingCommand.isATENSuperBladeGUID(systemGuid)
                       || IPMIMessagingCommand.isMicroBladeNodeGUID(systemGuid)
                       || IPMIMessagingCommand.isSAS3_946E90GUID(systemGuid)
                       || IPMIMessagingCommand.isAST2400GUID(systemGuid)
                       || IPMIMessagingCommand.isAST2500GUID(systemGuid)
                       || IPMIMessagingCommand.isP8DTUGUID(systemGuid)
                       || IPMIMessagingCommand.is8USuperBladeGUID(systemGuid)
                       || IPMIMessagingCommand.isAST2500HW1GUID(systemGuid)
                       || IPMIMessagingCommand.isH11GUID(systemGuid)
                       || IPMIMessagingCommand.isH12GUID(systemGuid)
                       || IPMIMessagingCommand.isNuvotonGUID(systemGuid)
                       || IPMIMessagingCommand.isX11RotGUID(systemGuid)
                        ) {
                    isAten = true;
                }

                IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(ipmiSDRCommand.getIPMIInterface());
                boolean ispowerOn = ipmiChassisCommand.isPowerOn();
                if (isAten && ispowerOn) {
                    if (item.isIsValueAvailable()) {
                        if (item.getHiLimit() != 0 || item.getLowLimit() != 0) {

                            failNa = true;
                        }
                    }
                }
            }

            // A forced failure prints "0" as the reading and status Fail. Otherwise
            // checkSensorValue judges the raw byte, or the replaced byte for type 0xC0, against
            // the record's limits.
            if (showThreshold) {
                if (failNa) {
                        addRaw(READING_UNSAFE, item, "0", lnrS, lctS, hctS, hnrS);
                }
                else {
                        addRaw(checkSensorValue(value, item), item, valueString, lnrS, lctS, hctS, hnrS);
                }
                    
            } else {
                if (failNa) {
                    addRaw(READING_UNSAFE, getSensornameAndNumber(item), "0", LowS, HiS);
                }
                else {
                    addRaw(checkSensorValue(value, item), getSensornameAndNumber(item), valueString, LowS, HiS);
                }
            }
            
            hasSensorData = true;
            return hasSensorData;
            
        } else if (item.getSensorType() == 0x05 
                || item.getSensorType() == 0x08
                || item.getSensorType() == 0x15 
                || item.getSensorType() == 0x07) { 
            /* Sensor Specific Type */
            byte[] values = this.ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
            // The row shows every byte of the full reading response in hex. The status comes from
            // byte 2: zero is safe, anything else unsafe, except that type 0x08 also treats 1 as
            // safe. When no response comes back, the row is unknown with "N/A".
            if (values != null) {
                int checkedResult = READING_SAFE;

                if (values[2] == 0) {
                    checkedResult = 0;
                } else {
                    checkedResult = 1;
                }
                
                if (item.getSensorType() == 0x08 && values[2]== 0x01) { 
                    checkedResult = 0;
                }
                
                // When the GUID passes the OSA check, type 0x08 uses its own rule instead: byte 2
                // equal to 2 is safe, 0 is unsafe, and any other value is unknown.
                if(item.getSensorType() == 0x08){
                    byte[] guid = systemGUID;
                    if(guid!=null && IPMIMessagingCommand.isOSAGUID(guid)){
                        if (values[2]== 0x02)
                            checkedResult = 0;
                        else if(values[2] == 0x00) 
                            checkedResult = READING_UNSAFE;
                        else
                            checkedResult = READING_UNKNOWN;
                    }
                }

                if (showThreshold) {
                    addRaw(checkedResult, item, ByteUtility.bytesToHex(values), "N/A", "N/A", "N/A", "N/A");    
                } else {
                    addRaw(checkedResult, getSensornameAndNumber(item), ByteUtility.bytesToHex(values), "N/A", "N/A");
                }
            } else {
                if (showThreshold) {
                    addRaw(READING_UNKNOWN ,item , "N/A", "N/A", "N/A", "N/A", "N/A");
                } else {
                    addRaw(READING_UNKNOWN ,getSensornameAndNumber(item) , "N/A", "N/A", "N/A");
                }
            }
            hasSensorData = true;
            return hasSensorData;
            
        } else if (item.getSensorType() == (byte) 0xF2 // Over Temp
                || item.getSensorType() == (byte) 0xF1 // presence
                || item.getSensorType() == (byte) 0xF0
                || item.getSensorType() == (byte) 0xF3) {
            /* OEM discrete sensors */
            byte value = 0x0;
            // These OEM types use the single-argument reading call. For each type only the raw
            // values 0 and 1 have a label; any other value is printed in hex with an unknown
            // status.
            value = (byte) ipmiSDRCommand.getSensorReading(item.getSensorNumber());
            int checkedResult = READING_SAFE;

            switch (item.getSensorType()) {
            case (byte) 0xF0:
                if (value == 0x00) {
                    checkedResult = READING_SAFE;
                    if (showThreshold) {
                        addRaw(checkedResult, item, "OK", "N/A", "N/A", "N/A", "N/A");
                    } else {
                        addRaw(checkedResult, getSensornameAndNumber(item), "OK", "N/A", "N/A");
                    }
                } else if (value == 0x01) {
                    checkedResult = READING_UNSAFE;
                    if (showThreshold) {
                        addRaw(checkedResult, item, "Error", "N/A", "N/A", "N/A", "N/A");
                    } else {
                        addRaw(checkedResult, getSensornameAndNumber(item), "Error", "N/A", "N/A");
                    }
                } else {
                    checkedResult = READING_UNKNOWN;
                    if (showThreshold) {
                        addRaw(checkedResult, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A");
                    }else {
                        addRaw(checkedResult, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A");
                    }
                }
                break;
            // For type 0xF1, 1 is shown as present and safe, while 0 is shown as not present with
            // an empty status rather than a failure.
            case (byte) 0xF1:
                if (value == 0x0) {
                    checkedResult = READING_UNKNOWN;
                    if (showThreshold) {
                        addRaw(checkedResult, item, "Not Presence", "N/A", "N/A", "N/A", "N/A");
                    }else {
                        addRaw(checkedResult, getSensornameAndNumber(item), "Not Presence", "N/A", "N/A");
                    }
                } else if (value == 0x01) {
                    checkedResult = READING_SAFE;
                    if (showThreshold) {
                        addRaw(checkedResult, item, "Presence", "N/A", "N/A", "N/A", "N/A");
                    }else {
                        addRaw(checkedResult, getSensornameAndNumber(item), "Presence", "N/A", "N/A");
                    }
                } else {
                    checkedResult = READING_UNKNOWN;
                    if (showThreshold) {
                        addRaw(checkedResult, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A");
                    }else {
                        addRaw(checkedResult, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A");
                    }
                }
                break;
            case (byte) 0xF2:
                if (value == 0x0) {
                    checkedResult = READING_SAFE;
                    if (showThreshold) {
                        addRaw(checkedResult, item, "OK", "N/A", "N/A", "N/A", "N/A");
                    }else {
                        addRaw(checkedResult, getSensornameAndNumber(item), "OK", "N/A", "N/A");
                    }
                } else if (value == 0x01) {
                    checkedResult = READING_UNSAFE;
                    if (showThreshold) {
                        addRaw(checkedResult, item, "Over Temp", "N/A", "N/A", "N/A", "N/A");
                    } else {
                        addRaw(checkedResult, getSensornameAndNumber(item), "Over Temp", "N/A", "N/A");
                    }
                } else {
                    checkedResult = READING_UNKNOWN;
                    if (showThreshold) {
                        addRaw(checkedResult, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A");
                    }else {
                        addRaw(checkedResult, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A");
                    }
                }
                break;
            case (byte) 0xF3:
                if (value == 0x0) {
                    checkedResult = READING_SAFE;
                    if (showThreshold) {
                        addRaw(checkedResult, item, "OK", "N/A", "N/A", "N/A", "N/A");
                    }else {
                        addRaw(checkedResult, getSensornameAndNumber(item), "OK", "N/A", "N/A");
                    }
                } else if (value == 0x01) {
                    // For type 0xF3 the value 1 keeps an unknown status, so its label is printed
                    // without "OK" or "Fail".
                    checkedResult = READING_UNKNOWN;
                    if (showThreshold) {
                        addRaw(checkedResult, item, "Warp around", "N/A", "N/A", "N/A","N/A");
                    }else {
                        addRaw(checkedResult, getSensornameAndNumber(item), "Warp around", "N/A", "N/A");
                    }
                } else {
                    checkedResult = READING_UNKNOWN;
                    if (showThreshold) {
                        addRaw(checkedResult, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A");
                    }else {
                        addRaw(checkedResult, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A");
                    }
                }
                break;
            default:
               
                if (showThreshold) {
                    addRaw(checkedResult, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A");
                }else {
                    addRaw(checkedResult, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A");
                }
                break;
            }

            
            hasSensorData = true;
            return hasSensorData;
            
            
        } else if (item.getSensorType() == (byte)0x23) {
            // Only the exact values 1, 2 and 4 get a label; a byte with several bits set, such as
            // 0x03, falls to "N/A" and an empty status.
            byte value = 0x0;
            value = (byte) ipmiSDRCommand.getSensorReading(item.getSensorNumber());
            
            String dutyValue = "";
            switch (value) {
            case 0x01:
                dutyValue = "Tr. to Idle";
                break;
            case 0x02:
                dutyValue = "Tr. to Active";
                break;
            case 0x04:
                dutyValue =  "Tr. to Busy";
                break;
            default:
                dutyValue =  "N/A";
                break;
            }
            
            if (showThreshold) {
                if(dutyValue.equalsIgnoreCase("N/A")) {
                    addRaw(2, item, dutyValue, "N/A", "N/A", "N/A", "N/A");
                } else {
                    addRaw(0, item, dutyValue, "N/A", "N/A", "N/A", "N/A");
                }
            } else {
                if(dutyValue.equalsIgnoreCase("N/A")) {
                    addRaw(2, getSensornameAndNumber(item), dutyValue, "N/A", "N/A");
                } else {
                    addRaw(0, getSensornameAndNumber(item), dutyValue, "N/A", "N/A");
                }
                
            }
            // Returns the field as it stands; this branch does not set it, so the result depends
            // on what earlier records printed.
            return hasSensorData;
            
        } else if (item.getSensorType() == 13) {
            // The response needs at least four bytes; a shorter or missing response prints "No
            // reading" with an empty status.
            byte[] values = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
            int checkedResult = READING_SAFE;
            String valueString = "";

            if (values != null && values.length >= 4) {
                // The bits are tested in fixed priority order, lowest bit of byte 2 first, so only
                // the first set bit is reported. For example, byte 2 equal to 0x03 prints "Drive
                // Presence" as OK, even though bit 0x02 is also set.
                if (((byte) (values[2] & 0x01)) == 0x01) {
                    valueString = "Drive Presence";
                    checkedResult = 0;
                } else if (((byte) (values[2] & 0x02)) == 0x02) {
                    valueString = "Drive Fault";
                    checkedResult = 1;
                } else if (((byte) (values[2] & 0x04)) == 0x04) {
                    valueString = "Predictive Failure";
                    checkedResult = 1;
                } else if (((byte) (values[2] & 0x08)) == 0x08) {
                    valueString = "Hot Spare";
                    checkedResult = 1;
                } else if (((byte) (values[2] & 0x10)) == 0x10) {
                    valueString = "Consistency Check/Parity Check in progress";
                    checkedResult = 0;
                } else if (((byte) (values[2] & 0x20)) == 0x20) {
                    valueString = "In Critical Array";
                    checkedResult = 1;
                } else if (((byte) (values[2] & 0x40)) == 0x40) {
                    valueString = "In Failed Array";
                    checkedResult = 1;
                } else if (((byte) (values[2] & 0x80)) == (byte) 0x80) {
                    valueString = "Rebuild/Remap in progress";
                    checkedResult = 1;

                } else if (((byte) (values[3] & 0x01)) == 0x01) {
                    // Bit 0 of byte 3 is checked only after every bit of byte 2 is clear. If both
                    // bytes are zero the drive is not present, with an empty status; any other bit
                    // left in byte 3 prints "Unknown" with status Fail.
                    valueString = "Rebuild/Remap Aborted (was not completed normally)";
                    checkedResult = 1;
                } else {
                    if (values[2] == 0x00 && values[3] == 0x00) {
                        valueString = "Not Present";
                        checkedResult = 2;
                    } else {
                        valueString = "Unknown";
                        checkedResult = 1;
                    }
                }
            } else {
                checkedResult = 2;
                valueString = "No reading";
            }
            
            if (showThreshold) {
                // The detailed table uses the three-argument row writer, which leaves the ID and
                // number columns blank and prints the bare sensor name.
                addRaw(checkedResult, item.getSensorName(), valueString);
            } else {
                addRawValueOnly(checkedResult, getSensornameAndNumber(item), valueString);
            }
            
            return hasSensorData;
            
        }
        return hasSensorData;
    }

    /**
     * Sends Get Sensor Reading and, on completion code 0, returns byte 2 of the response data. A
     * nonzero completion code posts its text to MessageCenter, and a missing response posts a
     * fixed message. Both failure paths return -1, which the caller treats as no bit set.
     */
    public byte getDiscreteOffset(final byte sensorNumber) {
        IPMIMessage resMessage = null;

        resMessage = ipmiSDRCommand.getSensorReadingCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                return resMessage.data[2];
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            MessageCenter.getInstance().put(this, "Cannot execute Get Sensor Reading.");
        }

        return -1;
    }
    /**
     * Builds the compact table's name label, for example record 12 named "CPU Temp" gives "(12)
     * CPU Temp".
     */
    private String getSensornameAndNumber(SDRRecord item) {
            String sensorNameAndNumber = "(" + item.getRecordID()
                            + ") " + item.getSensorName(); 
        return sensorNameAndNumber; 
    }
    
    /**
     * Returns one of the three status codes for a threshold sensor's raw byte. Type 0xC0 uses its
     * state values: 0 to 2 are safe, 4 is unsafe, and anything else is unknown. Type 0xC1 is
     * always safe. For other types the byte is converted and compared with the record's high and
     * low limits.
     */
    public int checkSensorValue(byte Value, SDRRecord item) {
        int check = READING_SAFE;
        
        double value = 0;
        
        if (item.getSensorType() == (byte)0xC0) {
            if(Value == 0x00 || Value == 0x01 || Value == 0x02) 
                check = READING_SAFE; // Acceptable value : Low/Medium/High
            else if(Value == 0x04) 
                check = READING_UNSAFE; // Unacceptable value: Overheat
            else 
                check = READING_UNKNOWN;
            
            return check;
        }
        
        if (item.getSensorType() == (byte)0xC1) {
            return check = READING_SAFE; 
        }
        
        // For temperature the byte is converted signed, and both 0x80 and 0 are unknown, so a raw
        // zero reading is never judged.
        if (item.getSensorType() == 0x01) {
            if (Value == (byte)0x80 || Value ==0x00) {
                return check = READING_UNKNOWN;
            }
            value = item.calSensorReading(Value);
        } else {
            // For other types, 0xFF (which is -1 as a byte) and 0 are unknown, and anything else
            // is converted as unsigned.
            if ((int)Value == (-1)  || (int)Value == 0) 
                return check = READING_UNKNOWN;
            
            value = item.calSensorReading(Value&0xff);
        }
        
        // With both limits zero the sensor is treated as having no limits and rated safe.
        // Otherwise the reading must lie strictly between them, so with low 5 and high 85 a
        // reading of exactly 85 is unsafe. If only the high limit is set, the low limit of 0 still
        // applies.
        double hi = item.getHiLimit();
        double low = item.getLowLimit();
        
        if (hi == 0 && low==0) 
            return check; // Safe 
        
        if (value<hi && value>low) {
            check =READING_SAFE; 
        } else {
            check = READING_UNSAFE; 
        }
        
        return check;
    }
    
    /**
     * Writes a row through the non-threshold layout with empty ID and number cells. With the
     * script flag the name is centered in 35 columns and the value in 46; otherwise the name is
     * printed as given and the value is centered in 58.
     */
    protected void addRaw(int checkedResult, String name, String value) {
        String result = null;

        switch (checkedResult) {
        case READING_SAFE:
            result = "OK";
            break;
        case READING_UNSAFE:
            result = "Fail";
            break;
        case READING_UNKNOWN:
            result = "";
            break;
        default:
            result = "Unknown";
        }

        if (GlobalDefine.THERMAL_TEAM_SCRIPT) {
            MOut.G().print(String.format(formatTemplateNonThreshold, result, "", "", StringUtil.center(name, 35), StringUtil.center(value, 46)));
        }
        else {
            MOut.G().print(String.format(formatTemplateNonThreshold, result, "", "", name, StringUtil.center(value, 58)));
        }
    }
    
    /**
     * Writes a compact-table row with the reading and the low and high limits in their own cells.
     */
    protected void addRaw(int checkedResult, String name, String value, String low, String high) {
        String result = null;

        switch (checkedResult) {
        case READING_SAFE:
            result = "OK";
            break;
        case READING_UNSAFE:
            result = "Fail";
            break;
        case READING_UNKNOWN:
            result = "";
            break;
        default:
            result = "Unknown";
        }
        
        MOut.G().print(String.format(formatTemplate, result, name, value, low, high));
    }
    
    /**
     * Writes a detailed-table row with four threshold cells. With the script flag it also fetches
     * the sensor's duty cycle and prints byte 1 of it. Any exception from that fetch is dropped
     * and shows as "N/A". The eleven format arguments rely on print having already widened the
     * template.
     */
    protected void addRaw(int checkedResult, SDRRecord item, String value, String lnr, String lct, String hct, String hnr) {
        String result = null;

        switch (checkedResult) {
        case READING_SAFE:
            result = "OK";
            break;
        case READING_UNSAFE:
            result = "Fail";
            break;
        case READING_UNKNOWN:
            result = "";
            break;
        default:
            result = "Unknown";
        }
        if (GlobalDefine.THERMAL_TEAM_SCRIPT) {
            byte[] duty = null;
            try {
                duty = ipmiSDRCommand.getDutyCycle(item.getSensorNumber());
            } catch (Exception e) {}
            MOut.G().print(String.format(formatTemplateThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), duty == null ? "N/A" : duty[1], item.getSensorName(), value, lnr, lct, hct, hnr));
        } else {
            MOut.G().print(String.format(formatTemplateThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), item.getSensorName(), value, lnr, lct, hct, hnr));
        }
    }
    
    /**
     * Writes a compact-table row whose value is centered across the merged 37-wide cell, with no
     * limit cells.
     */
    protected void addRawValueOnly(int checkedResult, String name, String value) {
        String result = null;

        switch (checkedResult) {
        case READING_SAFE:
            result = "OK";
            break;
        case READING_UNSAFE:
            result = "Fail";
            break;
        case READING_UNKNOWN:
            result = "";
            break;
        default:
            result = "Unknown";
        }
        
        MOut.G().print(String.format(formatTemplateValueOnly, result, name, StringUtil.center(value, 37)));
    }
    
    /**
     * Writes a detailed-table row with ID and hex number but a single merged value cell. It picks
     * the 35/46 widths when the script flag is set and the 58-wide cell otherwise, matching the
     * template print chose.
     */
    protected void addRawValueOnly(int checkedResult, SDRRecord item, String value) {
        String result = null;

        switch (checkedResult) {
        case READING_SAFE:
            result = "OK";
            break;
        case READING_UNSAFE:
            result = "Fail";
            break;
        case READING_UNKNOWN:
            result = "";
            break;
        default:
            result = "Unknown";
        }

        if (GlobalDefine.THERMAL_TEAM_SCRIPT) {
            MOut.G().print(String.format(formatTemplateNonThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), StringUtil.center(item.getSensorName(), 35), StringUtil.center(value, 46)));
        }
        else {
            MOut.G().print(String.format(formatTemplateNonThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), item.getSensorName(), StringUtil.center(value, 58)));
        }
    }

    
    
    /**
     * Rounds 1.8 times Celsius plus 32 to the nearest Fahrenheit, so 25 gives "25C/77F". With the
     * script flag set, only the Celsius number is returned and the computed Fahrenheit value is
     * not used.
     */
    protected String showCandF(int c) {
        long f; // Convert C to F
        f = Math.round(1.8*c+32.0);
        if (GlobalDefine.THERMAL_TEAM_SCRIPT) {
            return ""+c; 
        }
        else {
            return c+"C/"+f+"F";
        }
    }
}
