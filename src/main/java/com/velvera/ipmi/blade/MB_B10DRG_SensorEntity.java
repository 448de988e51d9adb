/*
 * Decodes one fixed-size motherboard sensor record for a blade board with two GPU temperature
 * sensors, and reports it in three forms: a failure list, a formatted text table and a list of
 * temperature entries. fromRaw has to run first, because it fills the reading and limit fields
 * from fixed byte offsets, and the check and output methods then read those fields. Each check
 * returns a status code that the outputs pass along with a label. In the checks shown here, 1
 * means a reading at or above its limit and 2 means the reading cannot be judged. The label for
 * the IB/10G sensor is chosen once, at construction.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.ArrayList;

/**
 * Reuses the inherited reading fields, limits and checks, adds the GPU temperatures and their
 * limits, and overrides decoding and all three report methods so the GPU sensors appear in each of
 * them.
 */
public class MB_B10DRG_SensorEntity extends MB_B10DRI_SensorEntity {
	/**
	 * Module-type codes that the constructor accepts; any other value gets the same label as IBF.
	 */
	public static final int IBF = 0;
	public static final int TP = 1;
	/**
	 * Shared labels, so the failure list, the text table and the temperature list all name the GPU
	 * sensors the same way.
	 */
	public static final String GPU1 = "GPU1 Temp";
    public static final String GPU2 = "GPU2 Temp";
	 /**
	  * Signed bytes copied from offsets 41 and 42 of the record and compared directly against the
	  * limits below.
	  */
	 protected byte gpu1Temp;
	 protected byte gpu2Temp;
	 /**
	  * Per-board limits read from offsets 45 and 46 of each record, not fixed constants; a limit
	  * of 0 makes the matching check return 2.
	  */
	 protected byte gpu1TempLimit;
	 protected byte gpu2TempLimit;
     /**
      * Label used for the ibTemp reading in all three outputs; only the constructor assigns it.
      */
     String IBtempName;


    /**
     * The type only chooses a label. For example, new MB_B10DRG_SensorEntity(TP) labels the sensor
     * 10G Temp, while a type of 5 takes the default branch and gets IB Temp.
     */
    public MB_B10DRG_SensorEntity(int IBType)
    {
    	super();
        // The name of the IB/10G temperature sensor depends on the module type
        switch(IBType)
        {
        case IBF:
        	IBtempName="IB Temp";
        	break;
        case TP:
        	IBtempName="10G Temp";
        	break;
        // Unknown types fall back to the IB label, so the name passed to the report rows is never
        // null.
        default:
        	IBtempName="IB Temp";
        }
    }
	 
	 @Override
	 public boolean fromRaw(byte[] raw) {
	        // A record of the wrong size is rejected before any field is written, so a false
	        // return leaves the previous readings and the stored raw array as they were.
	        if (raw.length != BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE) {
	            return false;
	        }
	        // Every field is a single byte at a fixed offset, read as a signed Java byte, so a
	        // stored value above 127 arrives as a negative number.
	        pollCount = raw[0];
	        flag = raw[1];
	        vccp0 = raw[2];
	        vccp1 = raw[3];
	        vDIMMABVoltage = raw[4];
	        vDIMMCDVoltage = raw[5];
	        vDIMMEFVoltage = raw[6];
	        vDIMMGHVoltage = raw[7];
	        p1v05 = raw[8];
	        p1v5 = raw[9];
	        p1v2 = raw[10];
	        p3v3 = raw[11];
	        p3v3sb = raw[12];
	        p5v = raw[13];
	        p5vsb = raw[14];
	        p12v = raw[15];
	        batteryVoltage = raw[16];
	        remoteCPU1Temp = raw[17];
	        remoteCPU2Temp = raw[18];
	        systemTemp = raw[19];
	        system2Temp = raw[20];
	        pchTemp = raw[21];
	        // raw[22] is not used
	        ibTemp = raw[23];
	        cpu1vrmT = raw[24];
	        cpu2vrmT = raw[25];
	        dimABTemp = raw[26];
	        // raw[27] to raw[29] are not used
	        dimCDTemp = raw[30];
	        dimEFTemp = raw[31];
	        dimGHTemp = raw[32];
	        dimmA1Temp = raw[33];
	        dimmB1Temp = raw[34];
	        dimmC1Temp = raw[35];
	        dimmD1Temp = raw[36];
	        dimmE1Temp = raw[37];
	        dimmF1Temp = raw[38];
	        dimmG1Temp = raw[39];
	        dimmH1Temp = raw[40];
	        // The GPU readings, and the four limits at offsets 43 to 46, sit between the
	        // single-DIMM temperatures and the power bytes.
	        gpu1Temp = raw[41];
	        gpu2Temp = raw[42];
	        cpu1TempLimit = raw[43];
	        cpu2TempLimit = raw[44];
	        gpu1TempLimit = raw[45];
	        gpu2TempLimit = raw[46];
	        //Power Consumption
	        byte[] powerconsumption = new byte[2];
	        System.arraycopy(raw, 47, powerconsumption, 0, 2);
	        pwr = ByteUtility.twoBytesToInt(powerconsumption);
	        // The status bytes after the power value fill offsets 49 to 54, the last being the
	        // watchdog.
	        systemHealth = raw[49];
	        hdd0Status = raw[50];
	        hdd1Status = raw[51];
	        hdd2Status = raw[52];
	        hdd3Status = raw[53];
	        watchdog = raw[54];
	        
	        // The array reference itself is kept, not a copy, so any later write by the caller to
	        // that array shows through this field.
	        this.raw = raw;

	        return true;
	    }
	 
	   @Override
	   public ArrayList generateFailureReport(BladeEntity bladeEntity, int index) {
		      // Raw list of failure objects. A sensor is added only when its check returns 1; a
		      // return of 0 or 2 adds nothing.
		      ArrayList ar = new ArrayList();
		      // Unless the flag byte from offset 1 equals 1, no reading is checked and an empty
		      // list comes back.
		      if(getFlag() != 1)
		      {
		                return ar;
		      } else
		      {
		    	  			// The checks run in a fixed order, which becomes the order of the
		    	  			// list. For example, if CPU1 and GPU2 are both at their limits, the
		    	  			// list holds two entries with CPU1 first.
		    	  			if(checkRemoteCPU1Temp() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "CPU1 Temp"));
					        if(checkRemoteCPU2Temp() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "CPU2 Temp"));
					        if(checkGPU1Temp() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, MB_B10DRG_SensorEntity.GPU1));
					        if(checkGPU2Temp() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, MB_B10DRG_SensorEntity.GPU2));
					        if(checkSystemTemp() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "System"));
					        if(checkSystemTemp2() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "Peripheral"));
					        if(checkCpu1CoreVoltage() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "VCPU1"));
					        if(checkCpu2CoreVoltage() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "VCPU2"));
					        if(checkVDIMMABVoltage() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "VDIMMAB"));
					        if(checkVDIMMCDVoltage() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "VDIMMCD"));
					        if(checkVDIMMEFVoltage() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "VDIMMEF"));
					        if(checkVDIMMGHVoltage() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "VDIMMGH"));
					        if(checkp1v05() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "1.05V PCH"));
					        if(checkp1v5() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "1.5V PCH"));
					        if(checkp1v2() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "1.2V BMC"));
					        if(checkV3p3() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "3.3VCC"));
					        if(checkV3p3sb() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "3.3VSB"));
					        if(checkV5() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "5VCC"));
					        if(checkV5sb() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "5VSB"));
					        if(checkV12() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "12V"));
					        if(checkBatteryVoltage() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "VBAT"));
					        if(checkPCHTemp() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "PCH"));
					        // Uses the label chosen in the constructor, so a board built with TP
					        // reports 10G Temp here.
					        if(checkIBTemp() == 1)
					        	ar.add(generateBladeSensorFailure(bladeEntity, index, IBtempName));
					        if(checkCPU1VRMTemp() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "CPU1 VRM"));
					        if(checkCPU2VRMTemp() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "CPU2 VRM"));
					        // The four DIMM-pair readings share checkDIMMXXTemp, and the eight
					        // single-DIMM readings below share checkDIMMTemp, each called with the
					        // reading to test.
					        if(checkDIMMXXTemp(dimABTemp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMMAB VRM"));
					        if(checkDIMMXXTemp(dimCDTemp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMMCD VRM"));
					        if(checkDIMMXXTemp(dimEFTemp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMMEF VRM"));
					        if(checkDIMMXXTemp(dimGHTemp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMMGH VRM"));
					        if(checkDIMMTemp(dimmA1Temp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMM_A1"));
					        if(checkDIMMTemp(dimmB1Temp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMM_B1"));
					        if(checkDIMMTemp(dimmC1Temp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMM_C1"));
					        if(checkDIMMTemp(dimmD1Temp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMM_D1"));
					        if(checkDIMMTemp(dimmE1Temp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMM_E1"));
					        if(checkDIMMTemp(dimmF1Temp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMM_F1"));
					        if(checkDIMMTemp(dimmG1Temp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMM_G1"));
					        if(checkDIMMTemp(dimmH1Temp) == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "DIMM_H1"));
					        // Power is checked last through this class's override, so a zero
					        // reading gives 2 and is left out rather than reported.
					        if(checkPower() == 1)
					            ar.add(generateBladeSensorFailure(bladeEntity, index, "Power Consumption"));

					        return ar;
		      }
		}
	 
	  @Override
	  public String toFormatedString() {
		      // A fresh buffer on each call keeps rows from an earlier call out of the result.
		      formatedString = new StringBuffer();
		      // The header and underline rows go through the same formatTemplate as the data rows,
		      // so the five columns line up.
		      formatedString.append(String.format(formatTemplate, new Object[] {
		          "Status", "Sensor", "Reading", "Low Limit", "High Limit"
		      }));
		      formatedString.append(String.format(formatTemplate, new Object[] {
		          "------", "------", "-------", "---------", "----------"
		      }));
		      // Temperature rows have no low limit, hence N/A. The high limit goes through
		      // showCandF just like the reading, so both columns are shown in the same form.
		      addRaw(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", (new StringBuilder()).append(showCandF(cpu1TempLimit)).toString());
		      addRaw(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", (new StringBuilder()).append(showCandF(cpu2TempLimit)).toString());
		      addRaw(checkGPU1Temp(), MB_B10DRG_SensorEntity.GPU1, showCandF(getGpu1Temp()), "N/A", (new StringBuilder()).append(showCandF(gpu1TempLimit)).toString());
		      addRaw(checkGPU2Temp(), MB_B10DRG_SensorEntity.GPU2, showCandF(getGpu2Temp()), "N/A", (new StringBuilder()).append(showCandF(gpu2TempLimit)).toString());
		      addRaw(checkSystemTemp(), "System", showCandF(systemTemp), "N/A", (new StringBuilder()).append(showCandF(getSystemHighTempLimit())).toString());
		      addRaw(checkSystemTemp2(), "Peripheral", showCandF(system2Temp), "N/A", (new StringBuilder()).append(showCandF(getSystemHighTempLimit())).toString());
		      addRaw(checkCPU1VRMTemp(), "CPU1 VRM", showCandF(cpu1vrmT), "N/A", (new StringBuilder()).append(showCandF(getCPUVRMTempHighLimit())).toString());
		      addRaw(checkCPU2VRMTemp(), "CPU2 VRM", showCandF(cpu2vrmT), "N/A", (new StringBuilder()).append(showCandF(getCPUVRMTempHighLimit())).toString());
		      addRaw(checkDIMMXXTemp(dimABTemp), "DIMMAB VRM", showCandF(dimABTemp), "N/A", (new StringBuilder()).append(showCandF(getDIMXXVRMHighTemp())).toString());
		      addRaw(checkDIMMXXTemp(dimCDTemp), "DIMMCD VRM", showCandF(dimCDTemp), "N/A", (new StringBuilder()).append(showCandF(getDIMXXVRMHighTemp())).toString());
		      addRaw(checkDIMMXXTemp(dimEFTemp), "DIMMEF VRM", showCandF(dimEFTemp), "N/A", (new StringBuilder()).append(showCandF(getDIMXXVRMHighTemp())).toString());
		      addRaw(checkDIMMXXTemp(dimGHTemp), "DIMMGH VRM", showCandF(dimGHTemp), "N/A", (new StringBuilder()).append(showCandF(getDIMXXVRMHighTemp())).toString());
		      addRaw(checkPCHTemp(), "PCH", showCandF(pchTemp), "N/A", (new StringBuilder()).append(showCandF(getControllerHighTempLimit())).toString());
		      addRaw(checkIBTemp(), IBtempName, showCandF(ibTemp), "N/A", (new StringBuilder()).append(showCandF(getControllerHighTempLimit())).toString());
		      // The single-DIMM rows show a fixed high limit of 85, cast to byte, rather than a
		      // limit taken from the record.
		      addRaw(checkDIMMTemp(dimmA1Temp), "DIMM_A1", showCandF(dimmA1Temp), "N/A", (new StringBuilder()).append(showCandF((byte)85)).toString());
		      addRaw(checkDIMMTemp(dimmB1Temp), "DIMM_B1", showCandF(dimmB1Temp), "N/A", (new StringBuilder()).append(showCandF((byte)85)).toString());
		      addRaw(checkDIMMTemp(dimmC1Temp), "DIMM_C1", showCandF(dimmC1Temp), "N/A", (new StringBuilder()).append(showCandF((byte)85)).toString());
		      addRaw(checkDIMMTemp(dimmD1Temp), "DIMM_D1", showCandF(dimmD1Temp), "N/A", (new StringBuilder()).append(showCandF((byte)85)).toString());
		      addRaw(checkDIMMTemp(dimmE1Temp), "DIMM_E1", showCandF(dimmE1Temp), "N/A", (new StringBuilder()).append(showCandF((byte)85)).toString());
		      addRaw(checkDIMMTemp(dimmF1Temp), "DIMM_F1", showCandF(dimmF1Temp), "N/A", (new StringBuilder()).append(showCandF((byte)85)).toString());
		      addRaw(checkDIMMTemp(dimmG1Temp), "DIMM_G1", showCandF(dimmG1Temp), "N/A", (new StringBuilder()).append(showCandF((byte)85)).toString());
		      addRaw(checkDIMMTemp(dimmH1Temp), "DIMM_H1", showCandF(dimmH1Temp), "N/A", (new StringBuilder()).append(showCandF((byte)85)).toString());
		      // Voltage rows show values converted by the Formula getters, with both low and high
		      // limits, all formatted by d2StrV.
		      addRaw(checkCpu1CoreVoltage(), "VCPU1", d2StrV(getCpu1CoreVoltageFormula()), d2StrV(getVccpLowLimit()), d2StrV(getVccpHighLimit()));
		      addRaw(checkCpu2CoreVoltage(), "VCPU2", d2StrV(getCpu2CoreVoltageFormula()), d2StrV(getVccpLowLimit()), d2StrV(getVccpHighLimit()));
		      addRaw(checkVDIMMABVoltage(), "VDIMMAB", d2StrV(getVDIMMABVoltageFormula()), d2StrV(getVDIMMLowLimit()), d2StrV(getVDIMMHighLimit()));
		      addRaw(checkVDIMMCDVoltage(), "VDIMMCD", d2StrV(getVDIMMCDVoltageFormula()), d2StrV(getVDIMMLowLimit()), d2StrV(getVDIMMHighLimit()));
		      addRaw(checkVDIMMEFVoltage(), "VDIMMEF", d2StrV(getVDIMMEFVoltageFormula()), d2StrV(getVDIMMLowLimit()), d2StrV(getVDIMMHighLimit()));
		      addRaw(checkVDIMMGHVoltage(), "VDIMMGH", d2StrV(getVDIMMGHVoltageFormula()), d2StrV(getVDIMMLowLimit()), d2StrV(getVDIMMHighLimit()));
		      addRaw(checkp1v05(), "1.05V PCH", d2StrV(getP1V05Formula()), d2StrV(getP1V05LowLimit()), d2StrV(getP1V05HighLimit()));
		      addRaw(checkp1v5(), "1.5V PCH", d2StrV(getP1V5Formula()), d2StrV(getP1V5LowLimit()), d2StrV(getP1V5HighLimit()));
		      addRaw(checkp1v2(), "1.2V BMC", d2StrV(getP1V2Formula()), d2StrV(getP1V2LowLimit()), d2StrV(getP1V2HighLimit()));
		      addRaw(checkV3p3(), "3.3VCC", d2StrV(getV3p3Formula()), d2StrV(getP3V3LowLimit()), d2StrV(getP3V3HighLimit()));
		      addRaw(checkV3p3sb(), "3.3VSB", d2StrV(getV3p3sbFormula()), d2StrV(getP3V3LowLimit()), d2StrV(getP3V3HighLimit()));
		      addRaw(checkV5(), "5VCC", d2StrV(getV5Formula()), d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
		      addRaw(checkV5sb(), "5VSB", d2StrV(getV5sbFormula()), d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
		      addRaw(checkV12(), "12V", d2StrV(getV12Formula()), d2StrV(getV12LowLimit()), d2StrV(getV12HighLimit()));
		      addRaw(checkBatteryVoltage(), "VBAT", d2StrV(getBatteryVoltageFormula()), d2StrV(getBatteryVoltageLowLimit()), d2StrV(getBatteryVoltageHighLimit()));
		      // Power is printed as the plain int, with 0 shown as the low limit and
		      // getPowerHighLimit as the high limit.
		      addRaw(checkPower(), "Power Consumption", Integer.toString(pwr), "0", (new StringBuilder()).append(getPowerHighLimit()).toString());
		      // Watchdog always gets status 2. Only the text from getWatchDogStatus is shown, with
		      // no limits.
		      addRaw(2, "Watchdog", getWatchDogStatus(), "N/A", "N/A");

		      return formatedString.toString();
	 }
	 
	 @Override
	 public ArrayList<TemperatureData> getTemperatures() {
	        // Builds temperature entries only; the voltage, power and watchdog values from the
	        // text table are not included.
	        ArrayList<TemperatureData> lst = new ArrayList<TemperatureData>();
	        
	        lst.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", "" + showCandF(cpu1TempLimit)));
	        lst.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", "" + showCandF(cpu2TempLimit)));
	        lst.add(createTemperatureData(checkGPU1Temp(), GPU1, showCandF(getGpu1Temp()), "N/A", "" + showCandF(gpu1TempLimit)));
	        lst.add(createTemperatureData(checkGPU2Temp(), GPU2, showCandF(getGpu2Temp()), "N/A", "" + showCandF(gpu2TempLimit)));
	        // System and Peripheral read the field staticSystemTempHighLimit directly, where the
	        // text table calls getSystemHighTempLimit.
	        lst.add(createTemperatureData(checkSystemTemp(), "System", showCandF(getSystemTemp()), "N/A", "" + showCandF(staticSystemTempHighLimit)));
	        lst.add(createTemperatureData(checkSystemTemp2(), "Peripheral", showCandF(system2Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
	        lst.add(createTemperatureData(checkPCHTemp(), "PCH", showCandF(pchTemp), "N/A", "" + showCandF(getControllerHighTempLimit())));
	        lst.add(createTemperatureData(checkIBTemp(), IBtempName, showCandF(ibTemp), "N/A", "" + showCandF(getControllerHighTempLimit())));
	        // This LSI entry appears only in this list: it has no row in the text table and no
	        // check in generateFailureReport.
	        lst.add(createTemperatureData(checkLSITemp(), "LSI Temp", showCandF(lsiTemp), "N/A", "" + showCandF(getLSITempLimit())));
	        lst.add(createTemperatureData(checkCPU1VRMTemp(), "CPU1 VRM", showCandF(cpu1vrmT), "N/A", "" + showCandF(getCPUVRMTempHighLimit())));
	        lst.add(createTemperatureData(checkCPU2VRMTemp(), "CPU2 VRM", showCandF(cpu2vrmT), "N/A", "" + showCandF(getCPUVRMTempHighLimit())));
	        lst.add(createTemperatureData(checkDIMMXXTemp(dimABTemp), "DIMMAB VRM", showCandF(dimABTemp), "N/A", "" + showCandF(getDIMXXVRMHighTemp())));
	        lst.add(createTemperatureData(checkDIMMXXTemp(dimCDTemp), "DIMMCD VRM", showCandF(dimCDTemp), "N/A", "" + showCandF(getDIMXXVRMHighTemp())));
	        lst.add(createTemperatureData(checkDIMMXXTemp(dimEFTemp), "DIMMEF VRM", showCandF(dimEFTemp), "N/A", "" + showCandF(getDIMXXVRMHighTemp())));
	        lst.add(createTemperatureData(checkDIMMXXTemp(dimGHTemp), "DIMMGH VRM", showCandF(dimGHTemp), "N/A", "" + showCandF(getDIMXXVRMHighTemp())));
	        // Same fixed 85 limit as in the text table, so the two outputs agree for the
	        // single-DIMM sensors.
	        lst.add(createTemperatureData(checkDIMMTemp(dimmA1Temp), "DIMM_A1", showCandF(dimmA1Temp), "N/A", "" + showCandF((byte) 85)));
	        lst.add(createTemperatureData(checkDIMMTemp(dimmB1Temp), "DIMM_B1", showCandF(dimmB1Temp), "N/A", "" + showCandF((byte) 85)));
	        lst.add(createTemperatureData(checkDIMMTemp(dimmC1Temp), "DIMM_C1", showCandF(dimmC1Temp), "N/A", "" + showCandF((byte) 85)));
	        lst.add(createTemperatureData(checkDIMMTemp(dimmD1Temp), "DIMM_D1", showCandF(dimmD1Temp), "N/A", "" + showCandF((byte) 85)));
	        lst.add(createTemperatureData(checkDIMMTemp(dimmE1Temp), "DIMM_E1", showCandF(dimmE1Temp), "N/A", "" + showCandF((byte) 85)));
	        lst.add(createTemperatureData(checkDIMMTemp(dimmF1Temp), "DIMM_F1", showCandF(dimmF1Temp), "N/A", "" + showCandF((byte) 85)));
	        lst.add(createTemperatureData(checkDIMMTemp(dimmG1Temp), "DIMM_G1", showCandF(dimmG1Temp), "N/A", "" + showCandF((byte) 85)));
	        lst.add(createTemperatureData(checkDIMMTemp(dimmH1Temp), "DIMM_H1", showCandF(dimmH1Temp), "N/A", "" + showCandF((byte) 85)));

	        return lst;
	   }
	// getters
	 
	 public byte getGpu1Temp() {
	        return gpu1Temp;
	    }

	    public byte getGpu2Temp() {
	        return gpu2Temp;
	    }

	    public byte getGpu1TempLimit() {
	        return gpu1TempLimit;
	    }

	    public byte getGpu2TempLimit() {
	        return gpu2TempLimit;
	    }
	    
	    /**
	     * Returns 2 when the reading is -127 or the limit is 0, 0 when the reading is below the
	     * limit, and 1 otherwise. For example, with a limit of 85, a reading of 70 gives 0 and a
	     * reading of 85 gives 1, so reaching the limit already counts as a failure.
	     */
	    public int checkGPU1Temp() {
	        // The -127 test comes first, so that value gives 2 whatever the limit is.
	        if (getGpu1Temp() == -127) {
	            return 2;
	        }
	        if (gpu1TempLimit == 0) {
	            return 2;
	        }
	        // Both sides are signed bytes, so the comparison follows their signed values as
	        // decoded in fromRaw.
	        if (getGpu1Temp() < gpu1TempLimit) {
	            return 0;
	        }
	        return 1;
	    }

	    /**
	     * Same rules as checkGPU1Temp, applied to the second GPU reading and its own limit.
	     */
	    public int checkGPU2Temp() {
	        if (getGpu2Temp() == -127) {
	            return 2;
	        }
	        if (gpu2TempLimit == 0) {
	            return 2;
	        }
	        if (getGpu2Temp() < gpu2TempLimit) {
	            return 0;
	        }
	        return 1;
	    }
	    
	    /**
	     * Overrides the inherited check: a zero reading gives 2, a reading below getPowerHighLimit
	     * gives 0, and anything else gives 1. If the limit were 400, a reading of 350 would give
	     * 0, 400 would give 1 and 0 would give 2.
	     */
	    @Override
	    public int checkPower() {
	        if (pwr == 0) {
	            return 2;
	        }
	        if (pwr < getPowerHighLimit()) {
	            return 0;
	        } else {
	            return 1;
	        }
	    }
	    //Note: If none of these profiles are chosen, returns generic name for Sensor ("IB Temp")
	    public String getIBtempName()
        {
        	// Set once in the constructor; nothing else in this class writes it.
        	return IBtempName;
        }

}
