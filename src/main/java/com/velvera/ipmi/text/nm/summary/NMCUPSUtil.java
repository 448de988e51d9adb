/*
 * Reads three CUPS utilisation sensors through Get Sensor Reading and returns them together as a
 * CUPS value. Each read looks up the sensor's definition in Common and decodes the response data
 * with CUPSSensor.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.nm.sensor.CUPSSensor;
import com.velvera.ipmi.nm.sensor.SensorDefine;

public class NMCUPSUtil {
	
	private IPMINM20Command ipmiCommand;
	
	/**
	 * This is an inner class, not a static one, so each instance is tied to an enclosing
	 * NMCUPSUtil.
	 */
	public class CUPS {
		public final int core;
		public final int mem;
		public final int io;
		
		public CUPS(int core, int mem, int io) {
			this.core = core;
			this.mem = mem;
			this.io = io;
		}
	}
	
	public NMCUPSUtil(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
	}
	
	public CUPS getCUPS() throws IPMIException {
		
		// The reads run in the order core, IO, memory, but the CUPS constructor takes core, mem,
		// io.
		int core = getCUPSSensor(0xBE); //Core CU Usage
			
		int io = getCUPSSensor(0xBF); //IO CU Usage
		
		int mem = getCUPSSensor(0xC0); //Memory CU Usage
		
		return new CUPS(core, mem, io);
	}
	
	private int getCUPSSensor(int sensorId) throws IPMIException {
				
		SensorDefine sensor = Common.SENSOR_DEFINES.get(sensorId);
		
		IPMIMessage resMessage = ipmiCommand.getSensorReadingCommand((byte) sensorId);					
		// A null response or a non-zero completion code becomes an IPMIException with no message,
		// which ends getCUPS.
		if (resMessage != null && resMessage.completionCode == 0) {																
			return (new CUPSSensor(sensor, resMessage.data, null)).getReading();
		}
		
		throw new IPMIException();
	}
}
