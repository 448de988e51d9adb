/*
 * Reads live sensor values from one host over IPMI and writes a plain text report into the result
 * description. When the option field is a Byte, it picks the sensor type to keep. SDR info and
 * records are fetched once and cached on the host. Each kept record is read either as one raw byte
 * or, for types 5, 8 and -64, as a full sensor state, and the value and its availability are
 * written back onto the cached SDRRecord. Every return after a successful login closes the session
 * first.
 */
package com.velvera.ipmi.group;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.lang.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class CommandForReadingSensors extends Command {

	public static String SENSOR_RESULTS = "SENSOR_RESULTS";

	@Override
	public Result execute(Host host) {

		ArrayList list = new ArrayList();

		// Zero means no filter; an option of any type other than Byte also leaves filtering off.
		byte filterSensorType = 0;
		if (option != null && (option instanceof Byte)) {
			filterSensorType = ((Byte) option).byteValue();
		}

		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		Result result = new Result(this,host);

		SDRInfo sdrInfo = null;

		ISessionController sessionController = IPMIVersion
				.getSessionController(host.config);

		if (sessionController == null) {
			result.booleanResult = false;
			result.description = L.t("group.Cannot_connect_to_the_host");
			return result;
		}

		IPMIInterface rmcp = sessionController.startup(host.config);

		if (rmcp == null) {
			result.description = L.t("group.Cannot_login_to")
					+ host.getIp();
			return result;
		}

		ipmiSDRCommand.setIPMIInterface(rmcp);
		ipmiGlobalCommand.setIPMIInterface(rmcp);

		// Later runs skip this block and reuse the records cached on the host.
		if (host.sdrInfo == null) {
			sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
			if (sdrInfo == null) {
				result.booleanResult = false;
				result.description = L.t("group.Cannot_execute_get_SDR_info_command");
				sessionController.closeSession();
				return result;
			}
			host.sdrInfo = sdrInfo;

			ArrayList sdrRecords = null;

			// Both exceptions are only printed and leave sdrRecords null, which is reported as a
			// failure just below.
			try {
				sdrRecords = ipmiSDRCommand.getSDRsEx(host.sdrInfo
						.getRecordCount());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IPMIException e) {
				e.printStackTrace();
			}
			if (sdrRecords == null) {
				result.booleanResult = false;
				result.description =  L.t("group.Cannot_execute_get_SDR_Records_command");
				sessionController.closeSession();
				return result;			
			}
			
			host.sdrRecords = sdrRecords;
		}

		result.description += "\n";

		for (Iterator iter = host.sdrRecords.iterator(); iter.hasNext();) {
			SDRRecord record = (SDRRecord) iter.next();

			// The combined power-supply-and-intrusion value keeps both of those types. Any other
			// filter needs an exact type match, except that a temperature filter also keeps text
			// temperature records.
			if (option != null && filterSensorType != 0) {
				if (filterSensorType == SDRRecord.SENSOR_TYPE_POWER_SUPPLY_AND_INTRUSION) {
					if ((record.getSensorType() != SDRRecord.SENSOR_TYPE_INTRUSION)
							&& (record.getSensorType() != SDRRecord.SENSOR_TYPE_POWER_SUPPLY)) {
						continue;
					}
				} else {				
					//Temperature Sensors With Text Readings
					if (record.getSensorType() != filterSensorType) {
						if((filterSensorType != SDRRecord.SENSOR_TYPE_TEMPERATURE) || (record.getSensorType() != SDRRecord.SENSOR_TYPE_TEXT_TEMPERATURE)) {
							continue;
						}
					}
				}
			}


			// sensors other than the discrete ones handled below
			if (record.getSensorType() != 5
					&& record.getSensorType() != 8
					&& record.getSensorType() != -64){

				byte sensorReading = 0;

				String strValue = "";
				String strHi = "";
				String strLow = "";

				boolean isValueAvailable = true;

				sensorReading = ipmiSDRCommand.getSensorReading(record.getSensorNumber(), record.getSensorType());

				// Type 1 is read as a signed byte, with 0x80 meaning no value; other types are
				// masked to 0..255, with 0xFF meaning no value. Example: raw 0xC8 is passed as -56
				// for type 1 and as 200 otherwise.
				if (record.getSensorType() == 1) {
					if (sensorReading != (byte) 0x80) {
						strValue = record.doubleToString(record
								.calSensorReading(sensorReading));
					} else {
						strValue = "?";
						isValueAvailable = false;
					}
				} else {
					if (sensorReading != (byte) 0xFF) {
						strValue = record.doubleToString(record
								.calSensorReading(sensorReading & 0xFF));
					} else {
						strValue = "?";
						isValueAvailable = false;
					}
				}

				strHi = record.doubleToString(record.getHiLimit());
				strLow = record.doubleToString(record.getLowLimit());

				result.description += record.getSensorName() + " \t"
						+ "value = " + strValue + "(" + record.getUnit()
						+ ") \t Low = " + strLow + " \t Hi = " + strHi + "\n";

				// The raw byte is stored even when the report shows "?"; the availability flag
				// tells readers whether to use it.
				record.setCurrentValue(sensorReading);
				record.setIsValueAvailable(isValueAvailable);

			} else {
				// Indexes 1 and 2 are read below, so a non-null state must hold at least three
				// bytes.
				byte[] state;
				state = ipmiSDRCommand.getFullSensorValue(record.getSensorNumber());

				// text temperature sensor type
				if (record.getSensorType() == SDRRecord.SENSOR_TYPE_TEXT_TEMPERATURE) {
					// If bit 0x20 of state[1] is set, the value is forced to 7; otherwise it is
					// state[2]. A null state leaves the record unchanged.
					if(state!=null){
						byte mValue = state[2];
						if ((state[1] & 0x20) > 0) {
							mValue = 7;
						} else {
							mValue = state[2];	
						}
						record.setCurrentValue(mValue);						
					}
				} else { 
					// IntrusionPowerSupply
					if (record.getSensorType() == SDRRecord.SENSOR_TYPE_INTRUSION) {
						if(state != null){
							// Bit 0 of state[2] set means open: 0x01 or 0x03 both report "Chassis
							// Opened".
							if ((state[2] & 0x01) == 1) {
								result.description += "Chassis Opened ! \n";
							} else {
								result.description += "Chassis OK \n";
							}
							record.setCurrentValue(state[2]);
							record.setIsValueAvailable(true);
						}else {
							result.description += "Chassis Intrusion state unknown ! \n";
							// 0xFF together with availability false marks an unreadable state.
							record.setCurrentValue((byte)0xFF);
							record.setIsValueAvailable(false);
						}
					} else { 
						// power supply
						if (record.getSensorType() == SDRRecord.SENSOR_TYPE_POWER_SUPPLY) {
							if(state != null){
								// OSA boards report health in bit 1 of state[2], where set means
								// OK. On other boards any non-zero state[2] is a failure, and the
								// stored value is rewritten to 0x02 for OK or 0x00 for failed, so
								// readers can test bit 1 either way. Example: a non-OSA 0x04
								// reports failed and stores 0x00.
								if (ipmiGlobalCommand.isOSA()) {
									// OSA
									if ((state[2] & 0x02) == 0) {
	
										result.description += "Power Supply Failed !\n";
									} else {
										result.description += "Power Supply OK\n";
									}
									record.setCurrentValue(state[2]);
								} else {
									// NonOSA
									if (state[2] == 0) {
										result.description += "Power Supply OK !\n";
									} else {
										result.description += "Power Supply Failed\n";
									}						
									record.setCurrentValue(state[2] == 0 ? (byte)0x02 : (byte)0x00);
								}

								record.setIsValueAvailable(true);
							}else {
								result.description += "Power Supply state unknown ! \n";
								record.setCurrentValue((byte)0xFF);
								record.setIsValueAvailable(false);
							}
						}
					}
				}
			}
		}
		// Success once every record is walked, even if some readings were unavailable.
		result.booleanResult = true;

		sessionController.closeSession();

		return result;
	}

	public String toString() {
		return "Get Sensors Reading";
	}

}
