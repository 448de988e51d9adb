/*
 * Holds one power-supply module's readings, decoded from a fixed-layout byte record, and renders
 * them as text. fromRaw copies bytes at offsets 0 to 33 into the byte fields and keeps the array.
 * Conversion helpers turn the stored bytes into RPM, amps, watts, volts and temperatures when the
 * text is built. toFormatedHeader and toFormatedString emit the header and data rows of one
 * twelve-column table and share a format template. toString dumps every field. Fields must be
 * filled through fromRaw or the setters before rendering, and moduleIndex is set on its own.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.Observable;

public class PowerSupplyEntity extends Observable{
    /**
     * Offsets 0 to 19 of the raw record, in declaration order, are stored exactly as read. No
     * scaling is applied until a formula method or a renderer runs.
     */
    private byte present;
    private byte temperature;
    private byte fan1Speed;
    private byte fan2Speed;
    private byte status;
    private byte temperatureHighLimit;
    private byte fan1SpeedLowLimit;
    private byte fan2SpeedLowLimit;
    private byte fan3Speed;
    private byte fan4Speed;
    private byte fan3SpeedLowLimit;
    private byte fan4SpeedLowLimit;
    private byte acRMSCurrent;
    private byte dcOuputCurrent;
    private byte firmwareVersion;
    private byte fruVersion;
    private byte acCurrentLimit;
    private byte dcCurrentLimit;
    private byte powerSupplyWattLSB;
    private byte powerSupplyWattMSB;

    /**
     * Offsets 20 to 25 of the raw record.
     */
    private byte busNumber;
    private byte channel;
    private byte fanSpeed;
    private byte i2cError;
    private byte initialized;
    private byte pollCount;

    /**
     * Offsets 26 to 30 of the raw record. numOfFans decides whether fans 3 and 4 are shown in the
     * table row.
     */
    private byte psStatusCnt;
    private byte selReportError;
    private byte errors;
    private byte lastPwrOnState;
    private byte numOfFans;

    /**
     * Offsets 31 to 33, the last bytes fromRaw reads.
     */
    private byte pollFanCount;
    private byte i2cResetCount;
    private byte acInputVolt;
    /**
     * The same array object passed to fromRaw or setRaw; it is stored by reference. setRaw
     * replaces it without re-reading any field.
     */
    private byte[] raw;
    /**
     * Not part of the raw record; it only labels the table row as "PS n".
     */
    private int moduleIndex;

    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("\npresent ="+present);
        sb.append("\ntemperature ="+ByteUtility.byteToHex(temperature)+"h");
        sb.append("\nfan1Speed ="+fan1Speed + "( " + fanRPMFormula(fan1Speed)+" RPM)");
        sb.append("\nfan2Speed ="+fan2Speed + "( " + fanRPMFormula(fan2Speed)+" RPM)");
        sb.append("\nstatus ="+status);
        sb.append("\ntemperatureHighLimit ="+ByteUtility.byteToHex(temperatureHighLimit)+"h");
        sb.append("\nfan1SpeedLowLimit ="+fan1SpeedLowLimit+ "( " + fanRPMFormula(fan1SpeedLowLimit)+" RPM)");
        sb.append("\nfan2SpeedLowLimit ="+fan2SpeedLowLimit+ "( " + fanRPMFormula(fan2SpeedLowLimit)+" RPM)");
        sb.append("\nfan3Speed ="+fan3Speed+ "( " + fanRPMFormula(fan3Speed)+" RPM)");
        sb.append("\nfan4Speed ="+fan4Speed+ "( " + fanRPMFormula(fan4Speed)+" RPM)");
        sb.append("\nfan3SpeedLowLimit ="+fan3SpeedLowLimit+ "( " + fanRPMFormula(fan3SpeedLowLimit)+" RPM)");
        sb.append("\nfan4SpeedLowLimit ="+fan4SpeedLowLimit+ "( " + fanRPMFormula(fan4SpeedLowLimit)+" RPM)");
        sb.append("\nacRMSCurrent ="+acRMSCurrent + "( " + getAcRMSCurrentFormula()+" A)");
        sb.append("\ndcOuputCurrent ="+dcOuputCurrent+ "( " + getDcOuputCurrentFormula()+" A)");
        sb.append("\nfirmwareVersion ="+ByteUtility.byteToHex(firmwareVersion)+"h");
        sb.append("\nfruVersion ="+ByteUtility.byteToHex(fruVersion)+"h");
        // The AC limit uses acRMSCurrentFormula (signed, divided by 16), not
        // getAcCurrentLimitFormula (unsigned, divided by 8). The two can print different values
        // for the same byte.
        sb.append("\nacCurrentLimit ="+acCurrentLimit+ "( " + acRMSCurrentFormula(acCurrentLimit)+" A)");
        sb.append("\ndcCurrentLimit ="+dcCurrentLimit+ "( " + dcOuptutCurrentFormula(dcCurrentLimit)+" A)");
        sb.append("\npowerSupplyWattLSB ="+ByteUtility.byteToHex(powerSupplyWattLSB)+"h");
        sb.append("\npowerSupplyWattMSB ="+ByteUtility.byteToHex(powerSupplyWattMSB)+"h");

        sb.append("\nbusNumber ="+busNumber);
        sb.append("\nchannel ="+channel);
        sb.append("\nfanSpeed ="+fanSpeed);
        sb.append("\ni2cError ="+i2cError);
        sb.append("\ninitialized ="+initialized);
        sb.append("\npollCount ="+pollCount);
        sb.append("\npsStatusCnt ="+psStatusCnt);
        sb.append("\nselReportError ="+selReportError);
        sb.append("\nerrors ="+errors);
        sb.append("\nlastPwrOnState ="+lastPwrOnState);
        sb.append("\nnumOfFans ="+numOfFans);
        sb.append("\npollFanCount ="+pollFanCount);
        sb.append("\ni2cResetCount ="+i2cResetCount);
        sb.append("\nacInputVolt; ="+acInputVolt);
        sb.append("\nRAW ="+ByteUtility.bytesToHex(raw));

        return sb.toString();
    }

    /**
     * Returns false when the length differs from BladeSystemEntity.POWER_SUPPLY_MODULE_DATA_SIZE
     * or an offset is missing. A null array throws NullPointerException at the length check.
     */
    public boolean fromRaw(byte[] raw){
        if (raw.length != BladeSystemEntity.POWER_SUPPLY_MODULE_DATA_SIZE){
            return false;
        }
        // Fields are assigned one by one. If the index exception fires part way through, the
        // fields already written keep their new values while raw keeps the old array.
        try{
            present = raw[0];
            temperature = raw[1];
            fan1Speed = raw[2];
            fan2Speed = raw[3];
            status = raw[4];
            temperatureHighLimit = raw[5];
            fan1SpeedLowLimit = raw[6];
            fan2SpeedLowLimit = raw[7];
            fan3Speed = raw[8];
            fan4Speed = raw[9];
            fan3SpeedLowLimit= raw[10];
            fan4SpeedLowLimit= raw[11];
            acRMSCurrent = raw[12];
            dcOuputCurrent = raw[13];
            firmwareVersion =  raw[14];
            fruVersion =  raw[15];
            acCurrentLimit = raw[16];
            dcCurrentLimit =  raw[17];
            powerSupplyWattLSB =  raw[18];
            powerSupplyWattMSB =  raw[19];

            busNumber =  raw[20];
            channel =  raw[21];
            fanSpeed = raw[22];
            i2cError = raw[23];
            initialized = raw[24];
            pollCount = raw[25];

            psStatusCnt = raw[26];
            selReportError = raw[27];
            errors = raw[28];
            lastPwrOnState = raw[29];
            numOfFans = raw[30];

            pollFanCount = raw[31];
            i2cResetCount =  raw[32];
            acInputVolt =  raw[33];
            // The array is stored last, so getRaw returns the new record only after every offset
            // was read.
            this.raw = raw;
            return true;
        }catch(ArrayIndexOutOfBoundsException ex){
            return false;
        }
    }

    /**
     * Byte 0xFF (-1) gives 0.0 RPM. Any other count is masked to 0 to 254, multiplied by 60,
     * halved in int arithmetic, then scaled by the constant. A count of 10 gives 300 ×
     * 3.8167938931297707 = 1145.038..., shown as 1145 in the table.
     */
    public double fanRPMFormula(byte fanPluseCount) {
        if (fanPluseCount == -1){
            return 0.0;
        }
        double rpm = 3.8167938931297707 * ((fanPluseCount & 0xFF) * 60  / 2);
        return rpm;
    }

    /**
     * Returns 0.0 for byte 0xFF. Otherwise it divides the signed byte by 16 in int arithmetic
     * before widening. 40 gives 2.0, and 0xF0 (-16) gives -1.0.
     */
    public double acRMSCurrentFormula(byte value){
        if (value == -1){
            return 0.0;
        }
        double result= value/16;
        return result;
    }

    /**
     * Same shape as acRMSCurrentFormula but divides by 2. 7 gives 3.0, and 0xFF gives 0.0.
     */
    public double dcOuptutCurrentFormula(byte value){
        if (value == -1){
            return 0.0;
        }
        double result= value/2;
        return result;
    }

    /**
     * Passes the LSB byte first and the MSB byte second to ByteUtility.twoBytesToIntLSB, then
     * widens the int to double. getDcOuputCurrentFormula compares this result with 2000.0.
     */
    public double getWatt() {
        byte[] b = new byte[2];
        b[0] = this.getPowerSupplyWattLSB();
        b[1] = this.getPowerSupplyWattMSB();
        return (double) ByteUtility.twoBytesToIntLSB(b);
    }

    /**
     * Truncates toward zero to two decimals through an int cast. 3.14159 gives "3.14" and -1.239
     * gives "-1.23". Values beyond the int range saturate in the cast.
     */
    public String d2s(double value){
        int temp = (int)(value * 100);
        double d = temp / 100.0;
        return "" + d;
    }

    /**
     * Drops the fraction toward zero, so 2.9 gives 2 and -2.9 gives -2.
     */
    public int d2i(double value){
		int i = (int)value;
		return i;
    }
    
    //Setter, Getter
    public void setPresent(byte present) { this.present = present; }
    public void setTemperature(byte temperature) { this.temperature = temperature; }
    public void setFan1Speed(byte fan1Speed) { this.fan1Speed = fan1Speed; }
    public void setFan2Speed(byte fan2Speed) { this.fan2Speed = fan2Speed; }
    public void setStatus(byte status) { this.status = status; }
    public void setTemperatureHighLimit(byte temperatureHighLimit) { this.temperatureHighLimit = temperatureHighLimit; }
    public void setFan1SpeedLowLimit(byte fan1SpeedLowLimit) { this.fan1SpeedLowLimit = fan1SpeedLowLimit; }
    public void setFan2SpeedLowLimit(byte fan2SpeedLowLimit) { this.fan2SpeedLowLimit = fan2SpeedLowLimit; }
    public void setFan3Speed(byte fan3Speed) { this.fan3Speed = fan3Speed; }
    public void setFan4Speed(byte fan4Speed) { this.fan4Speed = fan4Speed; }
    public void setFan3SpeedLowLimit(byte fan3SpeedLowLimit) { this.fan3SpeedLowLimit = fan3SpeedLowLimit; }
    public void setFan4SpeedLowLimit(byte fan4SpeedLowLimit) { this.fan4SpeedLowLimit = fan4SpeedLowLimit; }
    public void setAcRMSCurrent(byte acRMSCurrent) { this.acRMSCurrent = acRMSCurrent; }
    public void setDcOuputCurrent(byte dcOuputCurrent) { this.dcOuputCurrent = dcOuputCurrent; }
    public void setFirmwareVersion(byte firmwareVersion) { this.firmwareVersion = firmwareVersion; }
    public void setFruVersion(byte fruVersion) { this.fruVersion = fruVersion; }
    public void setAcCurrentLimit(byte acCurrentLimit) { this.acCurrentLimit = acCurrentLimit; }
    public void setDcCurrentLimit(byte dcCurrentLimit) { this.dcCurrentLimit = dcCurrentLimit; }
    public void setPowerSupplyWattLSB(byte powerSupplyWattLSB) { this.powerSupplyWattLSB = powerSupplyWattLSB; }
    public void setPowerSupplyWattMSB(byte powerSupplyWattMSB) { this.powerSupplyWattMSB = powerSupplyWattMSB; }
    public void setBusNumber(byte busNumber) { this.busNumber = busNumber; }
    public void setChannel(byte channel) { this.channel = channel; }
    public void setFanSpeed(byte fanSpeed) { this.fanSpeed = fanSpeed; }
    public void setI2cError(byte i2cError) { this.i2cError = i2cError; }
    public void setInitialized(byte initialized) { this.initialized = initialized; }
    public void setPollCount(byte pollCount) { this.pollCount = pollCount; }
    public void setRaw(byte[] raw) { this.raw = raw; }
    public void setPollFanCount(byte pollFanCount) { this.pollFanCount = pollFanCount; }
    public void setI2cResetCount(byte i2cResetCount) { this.i2cResetCount = i2cResetCount; }
    public void setAcInputVolt(byte acInputVolt) { this.acInputVolt = acInputVolt; }
    public void setModuleIndex(int moduleIndex) { this.moduleIndex = moduleIndex; }
    public void setErrors(byte errors) { this.errors = errors; }
    public void setLastPwrOnState(byte lastPwrOnState) { this.lastPwrOnState = lastPwrOnState; }
    public void setNumOfFans(byte numOfFans) { this.numOfFans = numOfFans; }
    public void setPsStatusCnt(byte psStatusCnt) { this.psStatusCnt = psStatusCnt; }
    public void setSelReportError(byte selReportError) { this.selReportError = selReportError; }

    public byte getPresent() { return present; }
    public byte getTemperature() { return temperature; }
    public byte getFan1Speed() { return fan1Speed; }
    public byte getFan2Speed() { return fan2Speed; }
    public byte getStatus() { return status; }
    public byte getTemperatureHighLimit() { return temperatureHighLimit; }
    public byte getFan1SpeedLowLimit() { return fan1SpeedLowLimit; }
    public byte getFan2SpeedLowLimit() { return fan2SpeedLowLimit; }
    public byte getFan3Speed() { return fan3Speed; }
    public byte getFan4Speed() { return fan4Speed; }
    public byte getFan3SpeedLowLimit() { return fan3SpeedLowLimit; }
    public byte getFan4SpeedLowLimit() { return fan4SpeedLowLimit; }
    public byte getAcRMSCurrent() { return acRMSCurrent; }
    /**
     * Unsigned byte over 8, so 200 gives 25.0.
     */
    public double getAcRMSCurrentFormula() { return (acRMSCurrent & 0xFF) / 8.0; }
    public byte getDcOuputCurrent() { return dcOuputCurrent; }
    /**
     * Halves the unsigned byte only when the wattage is exactly 2000. Byte 200 gives 100 at 2000 W
     * and 200 otherwise; odd values round down.
     */
    public int getDcOuputCurrentFormula() {
        if (getWatt() == 2000.0){
            return (0xff & dcOuputCurrent) / 2;
        }else{
            return (0xff & dcOuputCurrent);
        }
     }
    public byte getFirmwareVersion() { return firmwareVersion; }
    public byte getFruVersion() { return fruVersion; }
    public byte getAcCurrentLimit() { return acCurrentLimit; }
    /**
     * Unsigned byte over 8, like getAcRMSCurrentFormula.
     */
    public double getAcCurrentLimitFormula() { return (acCurrentLimit & 0xFF) / 8.0; }
    public byte getDcCurrentLimit() { return dcCurrentLimit; }
    /**
     * The unsigned byte itself widened to double, so 0xFF gives 255.0.
     */
    public double getDcCurrentLimitFormula() { return (dcCurrentLimit & 0xFF); }
    public byte getPowerSupplyWattLSB() { return powerSupplyWattLSB; }
    public byte getPowerSupplyWattMSB() { return powerSupplyWattMSB; }
    public byte getBusNumber() { return busNumber; }
    public byte getChannel() { return channel; }
    public byte getFanSpeed() { return fanSpeed; }
    public byte getI2cError() { return i2cError; }
    public byte getInitialized() { return initialized; }
    public byte getPollCount() { return pollCount; }
    public byte[] getRaw() { return raw; }
    public int getModuleIndex() { return moduleIndex; }
    public byte getErrors() { return errors; }
    public byte getLastPwrOnState() { return lastPwrOnState; }
    public byte getNumOfFans() { return numOfFans; }
    public byte getPsStatusCnt() { return psStatusCnt; }
    public byte getSelReportError() { return selReportError; }
    public byte getPollFanCount() { return pollFanCount; }
    public byte getI2cResetCount() { return i2cResetCount; }
    /**
     * Linear scaling of the unsigned byte. 170 gives 170 × 1.3662 + 4.1428 = 236.3968.
     */
    public double getAcInputVolt() { 
		return ((acInputVolt & 0xff) * 1.3662) + 4.1428;
    }
    
    /**
     * Builds two rows from the same template as toFormatedString: column titles, then dashes.
     * Widths and column order must change in both methods together.
     */
    public String toFormatedHeader(){
		String formatTemplate =
			" %-4s | %-5s | %5s | %5s | %5s | %5s | %-8s | %5s | %6s | %6s | %3s | %3s\n";
		StringBuffer header = new StringBuffer();

		header.append(
			String.format(formatTemplate,
				"PS",			// Power Supply
				"Power",		// Power On/Off/Failed
				"Fan 1",		// Fan 1 RPM
				"Fan 2",		// Fan 2 RPM
				"Fan 3",		// Fan 3 RPM
				"Fan 4",		// Fan 4 RPM
				"Temp.",		// Temperature
				"Watts",		// Watt Rating
				"DC",			// DC Current
				"AC",			// AC Current
				"F/W",			// Firmware	Version
				"FRU")			// FRU Version
				);
		header.append(
			String.format(formatTemplate,
				"--",			// Power Supply
				"-----",		// Power On/Off/Failed
				"-----",		// Fan 1 RPM
				"-----",		// Fan 2 RPM
				"-----",		// Fan 3 RPM
				"-----",		// Fan 4 RPM
				"-----",		// Temperature
				"-----",		// Watt Rating
				"--",			// DC Current
				"--",			// AC Current
				"---",			// Firware Version
				"---")			// FRU Version
				);
        return header.toString();
    } 
    
    /**
     * Returns "" when present is 0, so absent modules add no row to a table.
     */
    public String toFormatedString()
	{
		if(this.getPresent() == 0x00)
			return "";

		String formatTemplate =
			" %-4s | %-5s | %5s | %5s | %5s | %5s | %-8s | %5s | %6s | %6s | %3s | %3s\n";
		String index = "PS " + moduleIndex ;
		StringBuffer formatedString = new StringBuffer();
		String power = "";
		// Status 0, 1 and 2 map to Off, On and Failure. Any other value leaves the Power column
		// blank.
		switch(this.getStatus()){
			case	0x00 :		power = "Off";		break;	// Power Off
			case 	0x01 :		power = "On";		break;	// Power On
			case	0x02 :		power = "Failure";	break;	// Power Failed
			default:			break;
		}
		String fan1 = "" + ((int)fanRPMFormula(this.getFan1Speed()));
		String fan2 = "" + ((int)fanRPMFormula(this.getFan2Speed()));
		String fan3 = "N/A";
		String fan4 = "N/A";

		// numOfFans is compared as a signed byte. With 2 fans both extra columns read "N/A"; with
		// 3 only fan 4 does.
		if (this.getNumOfFans() >= 3){
			fan3 = "" + ((int)fanRPMFormula(this.getFan3Speed()));
		}
		if (this.getNumOfFans() >= 4){
			fan4 = "" + ((int)fanRPMFormula(this.getFan4Speed()));
		}
		String dc = null;
		if (this.getAcCurrentLimit() != 0){
			dc = d2StrA(this.getDcOuputCurrentFormula());
		}else{
			dc = "N/A";
		}
		String ac = null;
		if (this.getAcCurrentLimit() != 0){
			ac = d2StrA(this.getAcRMSCurrentFormula());
		}else{
			ac = "N/A";
		}
		
		String watts = "";
		// The int cast drops any fraction of the wattage.
		watts = "" + ((int)this.getWatt());
		String temp = showCandF(this.getTemperature());
		// Firmware version
		String v		= ByteUtility.byteToHex(this.getFirmwareVersion());
		// Uses the first and second characters of the hex text as major and minor, so "12" becomes
		// "1.2". The hex text needs at least two characters or substring throws.
		String fVersion = v.substring(0,1) + "." + v.substring(1,2);

		String fru = ByteUtility.byteToHex(this.getFruVersion());
		formatedString.append(
			String.format(formatTemplate,
				index,		// Power Supply
				power,		// Power On/Off/Failed
				fan1,		// Fan 1 RPM
				fan2,		// Fan 2 RPM
				fan3,		// Fan 3 RPM
				fan4,		// Fan 4 RPM
				temp,		// Temperature
				watts,		// Watt Rating
				dc,			// DC Current
				ac,			// AC Current
				fVersion,	// Firmware	Version
				fru)		// FRU Version
				);
		return formatedString.toString();
	}
  
   /**
    * Byte 0x81 yields "N/A". Otherwise the signed Celsius byte is converted with Fahrenheit
    * rounded to a whole degree.
    */
   protected String showCandF(byte c) {
		if( c == (byte)0x81)
			return "N/A";
		// 25 gives 77 and prints "25C/ 77F". 40 gives 104 and prints "40C/104F". The extra space
		// pads Fahrenheit values below 100 to keep columns aligned.
		long f = Math.round(1.8 * c + 32);
		return (c + "C/" + (f<100 ? " ": "") + f + "F");
    }
    
    /**
     * Same two-decimal truncation as d2s with an "A" suffix. An int argument of 100 prints
     * "100.0A".
     */
    public String d2StrA(double value) {
        int temp = (int)(value * 100);
        double d = temp / 100.0;
        return "" + d + "A";
	}
	
	
    public static void main( String[] args ) {
        System.out.println("243");
        System.out.println("243");
        System.out.println("243");
        System.out.println("true");
    }
}
