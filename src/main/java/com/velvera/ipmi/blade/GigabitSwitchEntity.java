/*
 * Decodes a fixed-layout status record for one gigabit switch module into per-byte fields and
 * renders it as text table rows. fromRaw is the only method that fills the fields from device
 * data, and it must run before getModelName or the row formatters, because it allocates modelName
 * and sets showModelName. moduleIndex is never read from the record; a caller sets it separately,
 * and it only labels rows. toFormatedHeader and toFormatedString share one column template, and
 * the two Line2 methods share another, so each pair must be changed together.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.Observable;

public class GigabitSwitchEntity extends Observable {

	// SwitchConfiguration
	public static final byte GB_SWITCH = 0;
	public static final byte GB_PASSTHRU = 1;
	public static final byte GB_L3_SWITCH = 2;
	public static final byte GB_20X_PASSTHRU = 4;
	public static final byte GB_SWITCH_3_AND_4 = 8;
	
	private boolean reset;
	private boolean powerOn;
	private boolean error;
	private boolean initOK;
	private byte present;
	private byte p2v5;
	private byte p1v25;
	private byte switchTemperature;
	private byte boardTemperature;
	private byte i2cError;
	private byte busNumber;
	private byte channel;
	private byte initialized;
	private byte pollCount;
	private byte selReportError;
	private byte flag;
	private byte reserve3;
	private byte reserve4;
	private byte reserve5;
	private byte reserve6;
	private byte reserve7;
	private byte reserve8;
	/**
	 * The caller's array itself as last accepted by fromRaw, not a copy.
	 */
	private byte[] raw;
	private int moduleIndex;
	private byte[] modelName;
	/**
	 * Set by fromRaw from the record length; only the longer record variant carries model-name
	 * bytes, and both Line2 formatters print nothing while it is false.
	 */
	public boolean  showModelName = false;
	
	public double p2v5Formula(){
		// The byte is read unsigned, then doubled on top of the 0.008 step: 0x9C is 156, and 156 *
		// 0.008 * 2 gives about 2.496.
		double v =(p2v5&0xFF) * 0.008 * 2;
		return v;
	}
	
	public double p1v25Formula(){
		// Same unsigned reading without doubling: 156 * 0.008 gives about 1.248.
		double v = (p1v25&0xFF) * 0.008;
		return v;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nreset =" + reset);
		sb.append("\npowerOn =" + powerOn);
		sb.append("\nerror =" + error);
		sb.append("\ninitOK =" + initOK);
		sb.append("\npresent =" + present);
		sb.append("\np2v5 =" + ByteUtility.byteToHex(p2v5));
		sb.append("\np1v25 =" + ByteUtility.byteToHex(p1v25));
		sb.append("\nswitchTemperature =" + ByteUtility.byteToHex(switchTemperature));
		sb.append("\nboardTemperature =" + ByteUtility.byteToHex(boardTemperature));
		sb.append("\ni2cError =" + i2cError);
		sb.append("\nbusNumber =" + busNumber);
		sb.append("\nchannel =" + channel);
		sb.append("\ninitialized =" + initialized);
		sb.append("\npollCount =" + pollCount);
		sb.append("\nselReportError =" + selReportError);
		sb.append("\nflag =" + flag);
		sb.append("\nreserve3 =" + reserve3);
		sb.append("\nreserve4 =" + reserve4);
		sb.append("\nreserve5 =" + reserve5);
		sb.append("\nreserve6 =" + reserve6);
		sb.append("\nreserve7 =" + reserve7);
		sb.append("\nreserve8 =" + reserve8);
		sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
		return sb.toString();
	}



	public boolean fromRaw(byte[] raw) {
		// Only the two record sizes defined in BladeSystemEntity are accepted; any other length
		// returns false before any field changes.
		if ((raw.length != BladeSystemEntity.GIGABIT_SWITCH_MODULE_DATA_SIZE) && (raw.length != BladeSystemEntity.GIGABIT_SWITCH_MODULE_DATA_SIZE2))
			return false;
	  	if(raw.length == BladeSystemEntity.GIGABIT_SWITCH_MODULE_DATA_SIZE2)
	  		showModelName = true;
	  	else
	  		showModelName = false;
		try {
			// Bits of byte 0: reset and powerOn are true when their bit is set, while error and
			// initOK are true when their bit is clear.
			reset = (raw[0] & 0x01) == 0x01;
			powerOn = (raw[0] & 0x02) == 2;
			error = (raw[0] & 0x20) != 32;
			initOK = (raw[0] & 0x40) != 64;
			present = raw[1];

			p2v5 = raw[2];
			p1v25 = raw[3];
	
			switchTemperature = raw[4];
			boardTemperature = raw[5];
	
			i2cError = raw[6];
			busNumber = raw[7];

			channel = raw[8];
			initialized = raw[9];

			pollCount = raw[10];
			selReportError = raw[11];

			flag = raw[12];
			reserve3 = raw[13];
			reserve4 = raw[14];
			reserve5 = raw[15];
			reserve6 = raw[16];
			reserve7 = raw[17];
			reserve8 = raw[18];
			// Always allocated at 21 bytes, so with the shorter record it stays all zero and
			// getModelName trims it to an empty string.
			modelName = new byte[21];
			if(showModelName)
			{
				// Copies record bytes 19 through 39.
				for(int i=0; i<21; i++)
					modelName[i] = raw[19+i];//19~39
			}
			// Stored only once every index above has been read, so a failed read leaves the
			// previous raw array in place.
			this.raw = raw;
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			// Fields assigned before the failing index keep their new values even though false is
			// returned.
			return false;
		}
		return true;
	}

	public void setReset(boolean reset) {
		this.reset = reset;
	}

	public void setPowerOn(boolean powerOn) {
		this.powerOn = powerOn;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setInitOK(boolean initOK) {
		this.initOK = initOK;
	}

	public void setPresent(byte present) {
		this.present = present;
	}

	public void setP2v5(byte p2v5) {
		this.p2v5 = p2v5;
	}

	public void setP1v25(byte p1v25) {
		this.p1v25 = p1v25;
	}

	public void setSwitchTemperature(byte switchTemperature) {
		this.switchTemperature = switchTemperature;
	}

	public void setBoardTemperature(byte boardTemperature) {
		this.boardTemperature = boardTemperature;
	}

	public void setI2cError(byte i2cError) {
		this.i2cError = i2cError;
	}

	public void setBusNumber(byte busNumber) {
		this.busNumber = busNumber;
	}

	public void setChannel(byte channel) {
		this.channel = channel;
	}

	public void setInitialized(byte initialized) {
		this.initialized = initialized;
	}

	public void setPollCount(byte pollCount) {
		this.pollCount = pollCount;
	}

	public void setRaw(byte[] raw) {
		this.raw = raw;
	}

	public void setSELReportError(byte selReportError) {
		this.selReportError = selReportError;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setReserve3(byte reserve3) {
		this.reserve3 = reserve3;
	}

	public void setReserve4(byte reserve4) {
		this.reserve4 = reserve4;
	}

	public void setReserve5(byte reserve5) {
		this.reserve5 = reserve5;
	}

	public void setReserve6(byte reserve6) {
		this.reserve6 = reserve6;
	}

	public void setReserve7(byte reserve7) {
		this.reserve7 = reserve7;
	}

	public void setReserve8(byte reserve8) {
		this.reserve8 = reserve8;
	}

	public void setModuleIndex(int moduleIndex) {
		this.moduleIndex = moduleIndex;
	}

	public boolean isReset() {
		return reset;
	}

	public boolean isPowerOn() {
		return powerOn;
	}
	
	public boolean isPowerOnCheckedByVoltage() {
		// The power bit alone is not trusted: both voltage readings must also be nonzero, and
		// every voltage-dependent column in toFormatedString uses this check.
		return isPowerOn() && getP1v25() != 0 && getP2v5() != 0;
	}
	

	public boolean isError() {
		return error;
	}

	public boolean isInitOK() {
		return initOK;
	}

	public byte getPresent() {
		return present;
	}

	public byte getP2v5() {
		return p2v5;
	}

	public byte getP1v25() {
		return p1v25;
	}

	public byte getSwitchTemperature() {
		return switchTemperature;
	}

	public byte getBoardTemperature() {
		return boardTemperature;
	}

	public byte getI2cError() {
		return i2cError;
	}

	public byte getBusNumber() {
		return busNumber;
	}

	public byte getChannel() {
		return channel;
	}

	public byte getInitialized() {
		return initialized;
	}

	public byte getPollCount() {
		return pollCount;
	}

	public byte[] getRaw() {
		return raw;
	}

	public byte getSELReportError() {
		return selReportError;
	}

	public byte getFlag() {
		return flag;
	}

	public byte getReserve3() {
		return reserve3;
	}

	public byte getReserve4() {
		return reserve4;
	}

	public byte getReserve5() {
		return reserve5;
	}

	public byte getReserve6() {
		return reserve6;
	}

	public byte getReserve7() {
		return reserve7;
	}

	public byte getReserve8() {
		return reserve8;
	}

	public int getModuleIndex() {
		return moduleIndex;
	}
	
	public String getModelName()
	{
		// Throws if fromRaw has never succeeded, since modelName is only allocated there; trim
		// strips the zero padding bytes along with spaces.
		if(modelName.length == 0)
			return "";
		else
			return new String(modelName).trim();
	}

	public String toFormatedHeader() {
		// Must stay in step with the template in toFormatedString so headers line up with rows.
		String formatTemplate = " %-6s | %-5s | %-5s | %-4s | %8s | %6s | %6s | %-10s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "GBSW", "Power","Error","Init","Switch","2.5V","1.25V","Type"));
		header.append(String.format(formatTemplate, "----", "-----","-----","----","------","----","-----","----------"));
		return header.toString();
	}

	public String toFormatedHeaderLine2() {
		// Empty unless the last decoded record was the longer variant.
		if(!this.showModelName)
			return "";
		
		String formatTemplate = " %-6s | %-25s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "", "Model Name"));
		header.append(String.format(formatTemplate, "----", "-------------------------"));
		return header.toString();
	}

	public String toFormatedString() {
		// Modules that are absent or whose initialized byte is not exactly 1 produce no row at
		// all.
		if (this.getPresent() == 0) 
			return "";
		
		if (this.getInitialized() != 0x01) {
			return "";
		}
		
		String formatTemplate = " %-6s | %-5s | %-5s | %-4s | %8s | %6s | %6s | %-10s\n";
		StringBuffer formatedString = new StringBuffer();
		String index = "GBSW " + moduleIndex;
		// When the voltage check fails, the row shows Off and leaves the Error, Init, temperature
		// and voltage columns blank.
		String power = this.isPowerOnCheckedByVoltage() ? "On" : "Off";
		String error = this.isPowerOnCheckedByVoltage() && this.isError() ? "Error" : "";
		String initial = this.isPowerOnCheckedByVoltage() ? (isGBInitialized() ? "OK" : "Not") : "";
		// Despite the variable name, this is the switch temperature, shown under the Switch
		// header; the board temperature is not displayed.
		String boardTemp = this.isPowerOnCheckedByVoltage() ? showCandF(getSwitchTemperature()) :"" ; 
		// The formula result is concatenated unrounded, so the printed digits depend on how the
		// double converts to a string.
		String v2v5 = this.isPowerOnCheckedByVoltage() ? p2v5Formula() + "V" : "";
		String v1v25 = this.isPowerOnCheckedByVoltage() ? (p1v25Formula() + "V") : "";
		String type = "";
		// A flag value not among the constants leaves Type blank.
		switch (this.getFlag()) {
			case GB_SWITCH:
				type = "GB Switch";
				break;
			case GB_PASSTHRU:
				type = "Pass Thru";
				break;
			case GB_20X_PASSTHRU:
				type = "20x Pass Thru";
				break;
			case GB_L3_SWITCH:
				type ="L3 Switch";
				break;
			case GB_SWITCH_3_AND_4:
				type = "GB Switch";
				break;
		}
		formatedString.append(String.format(formatTemplate, index,
				                power,error,initial,boardTemp,v2v5,v1v25,type));
		return formatedString.toString();
	}

	public String toFormatedStringLine2() {
		if (this.getPresent() == 0) 
			return "";
		
		if (this.getInitialized() != 0x01) {
			return "";
		}
		
		if(!this.showModelName)
			return "";
		
		// Unlike the other templates, this one has no trailing newline, so the caller must supply
		// the line break.
		String formatTemplate = " %-6s | %-25s";
		StringBuffer formatedString = new StringBuffer();
		String index = "GBSW " + moduleIndex;
		formatedString.append(String.format(formatTemplate, index,
				this.getModelName()));
		return formatedString.toString();
	}

	private boolean isGBInitialized(){
		// Switch types count as initialized only when the init, power and present fields all
		// agree; present is a signed byte, so values of 0x80 and above fail the > 0 test.
		if(this.getFlag() == GB_SWITCH || this.getFlag() == GB_L3_SWITCH || this.getFlag() == GB_SWITCH_3_AND_4){
			if(isInitOK() && isPowerOn() && getPresent() > 0){
				return true;
			}
		}
		else if(this.getFlag() == GB_PASSTHRU || this.getFlag() == GB_20X_PASSTHRU){
			// Pass-through types count as initialized with no further check; any other flag value
			// gives Not.
			return true;
		}
		return false;
	}
	
	protected String showCandF(byte c)
	{
		// 0x81 is a reserved reading shown as N/A instead of a temperature.
		if (c == (byte)0x81)
			return "N/A";
		else {
			// The byte is signed, so readings convert both ways: 25 gives 77 and prints "25C/
			// 77F", with a space padding two-digit Fahrenheit values to the width of 40, which
			// prints "40C/104F".
			long f = Math.round(1.8*(c) + 32);
			return c+ "C/" + (f<100 ? " " : "") + f + "F";
		}
	}
}
