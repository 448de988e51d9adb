/*
 * Builds SensorBean readings for a smart battery by sending OEM commands through SsmIPMI, one
 * command per register offset on the bus reported by getBusID. Each sensor getter reads one or two
 * byte registers through a shared helper and scales the combined value. Most getters fill a bean
 * named "BBP<index> <name>" with ±10000 limits, and every bean built here gets source 2.
 * getSensors collects five of these in a fixed order; the status sensor reads current as well, so
 * current is read twice per sweep.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMSmartbatteryCommand {
	private static Logger logger = LoggerFactory
			.getLogger(SSMSmartbatteryCommand.class);
    private SsmIPMI mSsmIpmi;
	/**
	 * Source value stamped on every bean built here.
	 */
	private int mSource = 2;
	/**
	 * Used as both the current and the factory high and low limits on the temperature, current,
	 * voltage and energy beans.
	 */
	public static final double HI_LIMIT = 10000;
	public static final double LOW_LIMIT = -10000;
	public static final double FAN_LOW_LIMIT = 720;
	
	public SSMSmartbatteryCommand(SsmIPMI aSsmIpmi){
		mSsmIpmi = aSsmIpmi;
	}
	
	/**
	 * Reads one register per offset with the command 06 52 <bus> <slave> 01 <offset>. The first
	 * offset's byte goes to readings[1] and the second to readings[0], so offsets must hold one or
	 * two entries, since a third would index -1. With one offset, readings[0] stays 0. A reply
	 * with a nonzero completion code, or without exactly one data byte, counts as 0.
	 * Converter.byteArrayToInt then turns the pair into an int.
	 */
	private int getSmartBatteryReading(byte aSlave,byte[] offsets) {
		byte[] readings = new byte[2];
		int i = 1;
		for (byte offset : offsets) {
			String cmd = StringUtil.apendStrings("06 52 ",ByteUtil.getHexStrWithNo0x(mSsmIpmi.getBusID())," ",ByteUtil.getHexStrWithNo0x(aSlave)," 01 ",ByteUtil.getHexStrWithNo0x(offset));
			
			logger.debug("Battery Cmd ={}",cmd);	
			IPMIMessage  msg = mSsmIpmi.sendOEMCommand(cmd);
			if (msg.completionCode == 0 && msg.data.length == 1) {
				readings[i] = msg.data[0];
			} else {
				readings[i] = 0x00;
			}
			i--;
		}
		return Converter.byteArrayToInt(readings);
	}
	
	/**
	 * Follows the same read pattern as getSmartBatteryReading, fixed to offsets 0xec and 0xed. It
	 * returns Converter.byteArrayToObject of the byte pair instead of an int.
	 */
	public Object getOEMReading(byte aSlave,byte code) {
		byte[] readings = new byte[2];
		byte[] offsets = new byte[] {(byte)0xec,(byte)0xed};
		int i = 1;
		for (byte offset : offsets) {
			String cmd = StringUtil.apendStrings("06 52 ",ByteUtil.getHexStrWithNo0x(mSsmIpmi.getBusID())," ",ByteUtil.getHexStrWithNo0x(aSlave)," 01 ",ByteUtil.getHexStrWithNo0x(offset));
			
			logger.debug("Battery Cmd ={}",cmd);	
			IPMIMessage  msg = mSsmIpmi.sendOEMCommand(cmd);
			if (msg.completionCode == 0 && msg.data.length == 1) {
				readings[i] = msg.data[0];
			} else {
				readings[i] = 0x00;
			}
			i--;
		}
		System.out.println(readings[1]+","+readings[0]);
		System.out.println(Converter.byteArrayToInt(readings));
		return (Object) (Converter.byteArrayToObject(readings));
	}
	public SensorBean getTempSensor(int aIndex, byte aSlave) {
		byte[] offsets = new byte[] {0x09};
		
		String status_sensor_name = "BBP" + aIndex + " "+SBSensorEnum.Temperature.getName();
		
		// Reads the single register 0x09 and uses it unscaled as the Celsius reading.
		int reading = getSmartBatteryReading(aSlave, offsets);
		
		
		SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(status_sensor_name);	
        sb.setReading((double)(reading));
        sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
        sb.setUnit("C");
        sb.setSource(mSource);
        sb.setIndex(SBSensorEnum.Temperature.getSBIndex(aIndex));
        sb.setSlave(aSlave);
        sb.setHiLimit(HI_LIMIT); 
        sb.setLowLimit(LOW_LIMIT);	 	  
		sb.setFactoryHiLimit(HI_LIMIT); 
		sb.setFactoryLowLimit(LOW_LIMIT); 
		
		return sb;
	}
	
	public SensorBean getCurrentSensor(int aIndex, byte aSlave) {
		byte[] offsets = new byte[] {(byte)0xe3,(byte)0xe4};

		String status_sensor_name = "BBP" + aIndex + " "+SBSensorEnum.Current.getName();
		
		// The raw value is multiplied by 10 here and divided by 1000 below, a net factor of 0.01.
		// For example, raw 250 becomes 2500 and then 2.5 A.
		int reading = getSmartBatteryReading(aSlave, offsets)*10;
		
		
		SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(status_sensor_name);	
        sb.setReading((double)(reading)/1000);
        sb.setSensorType(SensorTypeEnum.CURRENT.getValue());
        sb.setUnit("A");
        sb.setSource(mSource);
        sb.setIndex(SBSensorEnum.Current.getSBIndex(aIndex));
        sb.setSlave(aSlave);
        sb.setHiLimit(HI_LIMIT); 
        sb.setLowLimit(LOW_LIMIT);	 
		sb.setFactoryHiLimit(HI_LIMIT); 
		sb.setFactoryLowLimit(LOW_LIMIT); 

		return sb;
	}
	
	public SensorBean getVoltageSensor(int aIndex, byte aSlave) {
		byte[] offsets = new byte[] {(byte)0xe1,(byte)0xe2};
		String status_sensor_name = "BBP" + aIndex + " "+SBSensorEnum.Voltage.getName();
		
		int reading = getSmartBatteryReading(aSlave, offsets);
		
		
		SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(status_sensor_name);	
        // The raw value is in thousandths, so 12600 becomes 12.6 V.
        sb.setReading((double)(reading)/1000);
        sb.setSensorType(SensorTypeEnum.VOLTAGE.getValue());
        sb.setUnit("V");
        sb.setSource(mSource);
        sb.setIndex(SBSensorEnum.Voltage.getSBIndex(aIndex));
        sb.setSlave(aSlave);
        sb.setHiLimit(HI_LIMIT); 
        sb.setLowLimit(LOW_LIMIT);	 	  
		sb.setFactoryHiLimit(HI_LIMIT); 
		sb.setFactoryLowLimit(LOW_LIMIT); 

		return sb;
	}
	
	public SensorBean getStatusSensor(int aIndex, byte aSlave) {
		byte[] offsets = new byte[] {0x0c};
		String status_sensor_name = "BBP" + aIndex + " "+SBSensorEnum.Status.getName();
		
		int reading = getSmartBatteryReading(aSlave, offsets);
		
		// Only bit 0 of register 0x0c matters. For example, 0x03 gives status 1 and 0x02 gives 0.
		int status = reading & 0x01;
		
		SensorBean sb = new SensorBean();
        
		sb.setMonitored(true);
        sb.setName(status_sensor_name);	
        // Makes a fresh current read, costing two more commands, to choose between the status
        // codes.
        double currentReading = getCurrentSensor(aIndex, aSlave).getReading();
        
        //current>=0 & status==1 => 0
        //current<0 & status==1 => 1
        //status==0 => 2
        if (currentReading >= 0 && status == 1) {
        	sb.setReading(0.0);
        } else if (currentReading < 0 && status == 1) {
        	sb.setReading(1.0);
        } else {
        	sb.setReading(2.0);
        }
        
        // The state comes from reading code 0, 1 or 2 through ExitCodeEnum.valueOf, so each of
        // those codes must map to an ExitCodeEnum entry.
        sb.setState(ExitCodeEnum.valueOf(new Double(sb.getReading()).intValue()).getValue());
        sb.setSensorType(SensorTypeEnum.POWER.getValue());
        sb.setUnit("");
        sb.setSource(mSource);
        sb.setIndex(SBSensorEnum.Status.getSBIndex(aIndex));
        sb.setSlave(aSlave);

		return sb;
	}
	
	public SensorBean getEnergySensor(int aIndex, byte aSlave) {
		// Reads the single register 0xe0 and reports it unscaled with unit %.
		byte[] offsets = new byte[] {(byte)0xe0};
		String status_sensor_name = "BBP" + aIndex + " "+SBSensorEnum.Energy.getName();
		
		int reading = getSmartBatteryReading(aSlave, offsets);
		
		
		SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(status_sensor_name);	
        sb.setReading((double)(reading));
        sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
        sb.setUnit("%");
        sb.setSource(mSource);
        sb.setIndex(SBSensorEnum.Energy.getSBIndex(aIndex));
        sb.setSlave(aSlave);
        sb.setHiLimit(HI_LIMIT); 
        sb.setLowLimit(LOW_LIMIT);
		sb.setFactoryHiLimit(HI_LIMIT); 
		sb.setFactoryLowLimit(LOW_LIMIT);
		
		return sb;
	}
	
	public SensorBean getOEMSensor(int aIndex, byte aSlave) {
		//0xec || 0xed 
		byte offsets = (byte)0x08;
		String status_sensor_name = "BBP" + aIndex + " "+"Battery energy";
		
		Object reading = getOEMReading(aSlave,offsets);
		
		
		SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(status_sensor_name);	
        // Parses the result's string form as a Double. A value whose string isn't numeric throws
        // NumberFormatException here.
        sb.setReading(new Double(reading.toString()));
        sb.setSensorType(SensorTypeEnum.POWER.getValue());
        sb.setUnit("%");
        sb.setSource(mSource);

		return sb;
	}
	
	/**
	 * synchronized lets only one thread at a time run a full sweep on a given instance, so two
	 * sweeps' command sequences don't interleave. The single getters, when called directly, are
	 * not guarded. The list order is temperature, current, voltage, status, energy.
	 */
	public synchronized List<SensorBean> getSensors(int aIndex, byte aSlave) {
        List<SensorBean> sbSensors = new ArrayList<SensorBean>();
		
		sbSensors.add(getTempSensor(aIndex, aSlave));
		sbSensors.add(getCurrentSensor(aIndex, aSlave));
		sbSensors.add(getVoltageSensor(aIndex, aSlave));
		sbSensors.add(getStatusSensor(aIndex, aSlave));
		sbSensors.add(getEnergySensor(aIndex, aSlave));
		return sbSensors;
	}

}
