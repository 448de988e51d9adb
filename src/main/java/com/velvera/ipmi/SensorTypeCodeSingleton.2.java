package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.HashMap;

public class SensorTypeCodeSingleton {

    private ArrayList<ArrayList<String>> code = new ArrayList<ArrayList<String>>();
    private HashMap mrcMap;

	public String getMRCDesc(byte sensorNumber, byte evt1, byte evt2, byte evt3) {
		String eventData1 = ByteUtility.byteToHex(evt1);
        String eventData2 = ByteUtility.byteToHex(evt2);
        String eventData3 = ByteUtility.byteToHex(evt3);
        String mSensorNumber = ByteUtility.byteToHex(sensorNumber);

        ArrayList<ArrayList<String>> mrcCode = (ArrayList<ArrayList<String>>) mrcMap.get(mSensorNumber);

        if (mrcCode == null) {
            return "Undefined sensor number for MRC code (" + mSensorNumber + ")";
        } else {
            for (int i = 0; i < mrcCode.size(); i ++) {
                if (mrcCode.get(i).get(0).equals(eventData1)) {
                    if (mrcCode.get(i).get(1).equals("-")) {
                        return mrcCode.get(i).get(3) + " (" + getDIMMLoc(sensorNumber, evt3) + ")";
                    } else if (mrcCode.get(i).get(1).equals(eventData2)) {
                        return mrcCode.get(i).get(3) + " (" + getDIMMLoc(sensorNumber, evt3) + ")";
                    }
                }
            }
        }
        return "Undefined MRC code (" + mSensorNumber + "," + eventData1 + "," + eventData2 + "," + eventData3 + ")";
	}

    public String getDIMMLoc(byte sensorNumber, byte evt3) {
        // evt3 layout: bits 0-1 DIMM number, bits 2-4 channel (shown as a letter from 'A'),
        // bits 5-7 CPU number; for sensor 0xFF the channel letter also counts on per CPU.

        if (evt3 == -1) {
            return "";
        }

        byte diNumber, chNumber, cpNumber;
        diNumber = (byte)(1 + ((byte)(evt3 & 0x03)));
        cpNumber = (byte)(1 + (byte)((evt3 & 0xFF) >> 5 & 0x07));
        if(sensorNumber == (byte)0xFF){
        	chNumber = (byte)(65 + ((byte)((evt3 & 0xFF) >> 2 & 0x07)) + ((cpNumber - 1) * 4));
        }else{
        	chNumber = (byte)(65 + ((byte)((evt3 & 0xFF) >> 2 & 0x07)));
        }
        String dimmLoc = String.format("P%d-DIMM%c%d", cpNumber, (char)chNumber, diNumber);
        return dimmLoc;
    }
    public String getHDDRemoveLocation(byte sensorNumber,byte evt1, byte evt2, byte evt3) {
    	if(sensorNumber == (byte)0x5F){
    		return getHDDdescription(evt1) + " @ PDSlot" + (evt2) + "(Enclosure " + (evt3 & 0x3F) + ", StorageController " + ((evt3 & 0xC0) >> 6) + ")";
    	}else if((evt1 == (byte)0xA0) || (evt1 == (byte)0xA1) || (evt1 == (byte)0xA2)){
    		return getHDDdescription(evt1) + " @ physical slot" + (evt2 & 0x0F);
    	}else{
        	return getHDDdescription(evt1) + " @ physical slot" + (evt2 & 0x0F) + " @ logical slot" + ((evt2 >> 4) & 0x0F);
        }
    }
    public String getHDDdescription(byte evt1) {
    	switch (evt1) {
    			case (byte)0xA0:
    				return "Drive Presence (HDD removed)";
    			case (byte)0xA1:
    				return "Drive Fault";
    			case (byte)0xA2:
    				return "Predictive Failure";
    			case (byte)0xA3:
    				return "Hot Spare";
    			case (byte)0xA4:
    				return "Consistency Check / Parity Check in progress";
    			case (byte)0xA5:
    				return "In Critical Array";
    			case (byte)0xA6:
    				return "In Failed Array";
    			case (byte)0xA7:
    				return "Rebuild/Remap in progress";
    			case (byte)0xA8:
    				return "Rebuild/Remap Aborted (was not completed normally)";
    			default:
    				return "Undefined";
    		}
    	}
    public String getNVMESlot(byte offset2, byte offset3){
		String line;
		if(offset2 != -1){
			line = "Group @ " + offset2 + " Slot @ " + (offset2 * 12 + offset3);
		}else{
			line = "Slot @ " + offset3;
		}
		return line;
	}
    public String getSystemNICEvent(byte offset2, byte offset3){
		String line;
		line = "System NIC(" + offset3 + ") ";
		if((offset2 & 0x03) == 0x00){
			if((offset2 & 0x08) == 0x08){
				line = line + "IPv6 IP Change";
			}else{
				line = line + "IPv4 IP Change";
			}
		}else if((offset2 & 0x03) == 0x01){
				line = line + "Link Up";
		}else if((offset2 & 0x03) == 0x02){
				line = line + "Link Down";
		}
		return line;
	}
    public String getStorageControllerMessage(byte offset1, byte offset2, byte offset3){
        String line;
        if(offset1 == 0x01){
            line = "StorageController" + offset2 + " access degraded or unavailable";
        }else{
            line = "StorageController" + offset2 + " occurred bursting HDD lost";
        }
        return line;
    }
    public String getBBUFailMessage(byte offset1, byte offset2, byte offset3){
        String line = null;
        switch(offset1){
            case 0x00:
                line = "BBU low";
                break;
            case 0x01:
                line = "BBU failed";
                break;
            case 0x02:
                line = "BBU presence";
                break;
            default:
                line = "battery event";
                break;
        }
        line = line + " (StorageController " + offset2 + ")";

        return line;
    }
    public String getMarvellSataRaidMessage(byte offset1, byte offset2, byte offset3){
        String line = "test";
        int VD = offset2 & 0x3F;
        int deviceNumber = (offset2 & 0xC0) >> 6;

        if(offset1 == (byte)0xA0){
            line = "Device" + deviceNumber + " VD" + VD;
            switch(offset3){
                case 0:
                    line = line + " status is degraded";
                    break;
                case 1:
                    line = line + " status is rebuilding";
                    break;
                case 2:
                    line = line + " status is foreign";
                    break;
                case 3:
                    line = line + " status is offline";
                    break;
                case 4:
                    line = line + " status is rebuild pause";
                    break;
                case 5:
                    line = line + " is created VD";
                    break;
                case 6:
                    line = line + " is deleting VD";
                    break;
                case 7:
                    line = line + " is rebuilding VD";
                    break;
                case 8:
                    line = line + " is importing VD";
                    break;
                case 9:
                    line = line + " status is degrade rebuilding";
                    break;
                case 10:
                    line = line + " status is done rebuilding";
                    break;
                case 11:
                    line = line + " status is optimal";
                    break;
                case 12:
                    line = line + " rebuild function failed";
                    break;
                default:
                    line = "Unkown action happened on " + line;
                    break;
            }
        }else if(offset1 == (byte)0xA1){
            switch(offset3){
                case 0:
                    line = "Device" + deviceNumber + " PD" + VD + " doen not exist";
                    break;
                case 1:
                    line = "Device" + deviceNumber + " PD" + VD + " SATA speed fails to reach Gen 3";
                    break;
                case 2:
                    line = "Device" + deviceNumber + " PD" + VD + " SMART status error";
                    break;
            }
        }else if(offset1 == (byte)0xA2){
            switch(offset3){
                case 0:
                    line = "Device" + deviceNumber + " PCIe Link Width fails to reach 2x";
                    break;
                case 1:
                    line = "Device" + deviceNumber + " FW is updated";
                    break;
                case 2:
                    line = "Device" + deviceNumber + " OpROM FW is updated";
                    break;
                case 3:
                    line = "Device" + deviceNumber + " FW crc checksum error";
                    break;
                case 4:
                    line = "Device" + deviceNumber + " OpROM FW crc checksum error";
                    break;
                case 5:
                    line = "Device" + deviceNumber + " Start FW fails";
                    break;
                case 6:
                    line = "Device" + deviceNumber + " Transmit FW fails";
                    break;
                case 7:
                    line = "Device" + deviceNumber + " Verify FW fails";
                    break;
            }
        }
        return line;
    }

    public String getNutanixOEMEvent(byte offset1){
		String event = "undefined";

		offset1 &= 0xf;

		switch (offset1) {
		case 0x00:
			event = "Bios FW is updated";
			break;
		case 0x01:
			event = "BMC FW is updated";
			break;
		case 0x02:
			event = "Entering Password longer than 20 characters in IPMI utilities.";
			break;
		case 0x03:
			event = "Reset BMC to factory default";
			break;
		case 0x04:
			event = "Reboot BMC";
			break;
		case 0x05:
			event = "EC update successfully";
			break;
		case 0x06:
			event = "EC update fail";
			break;
		}

		return event;
	}

    public String cmmInputVoltageFailureEvent(byte offset2,byte offset3){
        String desc = "Input voltage " + (offset3 & 0xFF)  + "V Power Supply Failure ";

        switch(offset2){
            case 0x01:
                desc += "A1";
                break;
            case 0x02:
                desc += "A2";
                break;
            case 0x03:
                desc += "A3";
                break;
            case 0x04:
                desc += "A4";
                break;
            case 0x05:
                desc += "B1";
                break;
            case 0x06:
                desc += "B2";
                break;
            case 0x07:
                desc += "B3";
                break;
            case 0x08:
                desc += "B4";
                break;
            default:
                break;
        }
        return desc;
    }
    public int size() {
    	return code.size();
    }

    public static void main(String[] args) {
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0x01, (byte)0xE8, (byte)0x00, (byte)0x00));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0xED, (byte)0x00, (byte)0x00));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0xEF, (byte)0x00, (byte)0x00));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0xF0, (byte)0x00, (byte)0x00));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0x07, (byte)0x02, (byte)0x00));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0x07, (byte)0x05, (byte)0x00));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0x14, (byte)0x07, (byte)0x2C));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0x15, (byte)0x07, (byte)0x2C));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0x16, (byte)0x07, (byte)0x2C));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0x17, (byte)0x07, (byte)0x2C));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0x26, (byte)0x07, (byte)0x2C));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0x30, (byte)0x07, (byte)0x2C));
        System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte)0xFF, (byte)0x01, (byte)0x02, (byte)0x03));
	}

}
