/*
 * Decodes a fixed-layout status record for one IBFDR module into per-byte fields, combines some of
 * them into voltages and temperatures, and renders table rows. fromRaw fills every field and must
 * run before getModelName or the row formatters; moduleIndex comes only from setModuleIndex and
 * serves as the row label. The voltage formulas take a low-order fraction from the shared pvlsb
 * byte, and both temperature formulas use the shared trlsb byte. Each header method uses the same
 * column template as its matching row method.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.Observable;

public class IBFDREntity extends Observable
{
	// IBFDR Data
	private boolean powerOn;
	private boolean powerReset;
	private byte present;
	private byte p3v3;
	private byte p1v25;
	private byte switchTemp;
	private byte boardTemp;
	private byte i2cError;
	private byte busNumber;
	private byte channel;
	private byte initialized;
	private byte pollCount;
	private byte flag;
	private byte reserve2;
	private byte type;
	private byte i2cResetCount;
	private byte trlsb;
	private byte reserve6;
	private byte reserve7;
	private byte reserve8;
	private byte p0v9;
	private byte pvlsb;
	private byte[] raw;
	private int moduleIndex;
	private byte[] modelName;
	/**
	 * Set by fromRaw when the record has the longer length, the only variant carrying model-name
	 * bytes.
	 */
	public boolean  showModelName = false;
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("\npowerOn =" + powerOn);
		sb.append("\npowerReset =" + powerReset);
		sb.append("\npresent =" + present);
		sb.append("\np3v3 =" + p3v3);
		sb.append("\np1v25 =" + p1v25);
		sb.append("\nvswitchTemp =" + switchTemp);
		sb.append("\nvboardTemp =" + boardTemp);
		sb.append("\ni2cError =" + i2cError);
		sb.append("\nbusNumber =" + busNumber);
		sb.append("\nchannel =" + channel);
		sb.append("\ninitialized =" + initialized);
		sb.append("\npollCount =" + pollCount);
		sb.append("\nflag =" + flag);
		sb.append("\nreserve2 =" + reserve2);
		sb.append("\ntype* =" + type);
		sb.append("\ni2cResetCount =" + i2cResetCount);
		sb.append("\trlsb =" + trlsb);
		sb.append("\nreserve6 =" + reserve6);
		sb.append("\nreserve7 =" + reserve7);
		sb.append("\nreserve8 =" + reserve8);
		sb.append("\np0v9 =" + p0v9);
		sb.append("\npvlsb =" + pvlsb);
		sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));

		
		sb.append("\n3.3V = " + getP3v3Formula());
		sb.append("\n1.25V = " + getP1v25Formula());
		
		return sb.toString(); 
	}
	
	public boolean fromRaw (byte[] raw){
		// Any length other than the two BladeSystemEntity sizes is rejected before a field is
		// touched.
		if ((raw.length != BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE) && (raw.length != BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE2))
			return false;
	  	if(raw.length == BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE2)
	  		showModelName = true;
	  	else
	  		showModelName = false;    
		try {
			 // Power is bit 0x20 and reset is bit 0x10 of byte 0; the remaining bits of byte 0 and
			 // all of byte 1 are not decoded.
			 powerOn = (raw[0]&0x20)==0x20;
			 powerReset = (raw[0]&0x10)==0x10;
			 present = raw[2];
	
			 p3v3 = raw[3];
			 p1v25 = raw[4];
	
			 switchTemp = raw[5];
			 boardTemp = raw[6];
			 // The 0.9V reading and the shared voltage-fraction byte sit between the temperatures
			 // and the error byte, so the order of fields in the record differs from the order of
			 // fields in the class.
			 p0v9 = raw[7];
			 pvlsb = raw[8];
			 i2cError = raw[9];
	
			 busNumber = raw[10];
			 channel = raw[11];
	
			 initialized = raw[12];
			 pollCount = raw[13];
	
			 flag = raw[14];
			 reserve2 = raw[15];
			 type = raw[16];
			 i2cResetCount = raw[17];
			 trlsb = raw[18];
	
			 reserve6 = raw[19];
			 reserve7 = raw[20];
			 reserve8 = raw[21];
			 // Always 21 bytes; it is left zero-filled for the shorter record, and getModelName
			 // then returns an empty string.
			 modelName = new byte[21];
			 if(showModelName)
			 {
				 // Copies record bytes 22 through 42; an index past the end is caught below and
				 // makes the call return false, with earlier fields already overwritten.
				 for(int i=0;i<21;i++)
					 modelName[i] = raw[22+i];
			 }
			 this.raw = raw;
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			// The raw array is assigned last, so after a failure it still holds the previous
			// record.
			return false;
		}
		return true;
	}
	
	public double getP3v3Formula(){
		// The raw byte is scaled by 4 and the top two bits of pvlsb (0 to 3) are added: with p3v3
		// = 206 and pvlsb = 0x80, (824 + 2) * 0.004 is about 3.304.
		double v = ((p3v3&0xFF)*4 + (pvlsb&0xC0) / 64 )* 0.004;
		return v;
	}
	
	public double getP1v25Formula(){
		// Same combination at half the step and with the same pvlsb bits: with p1v25 = 156 and
		// those bits 0, 624 * 0.002 is about 1.248.
		double v = ((p1v25&0xFF)*4 + (pvlsb&0xC0) / 64 )* 0.002;
		return v;
	}
	
	public double getP0v9Formula(){
		double v = ((p0v9&0xFF)*4 + (pvlsb&0xC0) / 64 )* 0.002;
		return v;
	}

	public byte getBusNumber() {
		return busNumber;
	}

	public byte getChannel() {
		return channel;
	}

	public byte getFlag() {
		return flag;
	}

	public byte getI2cError() {
		return i2cError;
	}

	public byte getInitialized() {
		return initialized;
	}

	public int getModuleIndex() {
		return moduleIndex;
	}

	public byte getPollCount() {
		return pollCount;
	}

	public boolean isPowerOn() {
		return powerOn;
	}

	public boolean isPowerReset() {
		return powerReset;
	}

	public byte getPresent() {
		return present;
	}

	public byte[] getRaw() {
		return raw;
	}

	public byte getReserve2() {
		return reserve2;
	}

	public byte getReserve6() {
		return reserve6;
	}

	public byte getReserve7() {
		return reserve7;
	}

	public byte getSwitchTemp() {
		return switchTemp;
	}

	public byte getType() {
		return type;
	}

	public byte getBoardTemp() {
		return boardTemp;
	}

	public int getSwitchTempFormula(){
		// The 0x81 marker passes through unchanged as -127, which showCandF recognises and prints
		// as N/A.
		if (switchTemp == (byte)0x81)
			return switchTemp;
		// Adds eighths of a degree from trlsb, then truncates toward zero: 40 + 4 * 0.125 = 40.5
		// becomes 40, and -5 + 0.5 = -4.5 becomes -4.
		double c = switchTemp + trlsb * 0.125;
		return (int) c;
	}
	
	public int getBoardTempFormula(){
		if (boardTemp == (byte)0x81)
			return boardTemp;
		// Uses the same trlsb byte as the switch temperature.
		double c = boardTemp + trlsb * 0.125;
		return (int) c;
	}

	public byte getP1v25() {
		return p1v25;
	}

	public byte getP3v3() {
		return p3v3;
	}

	public byte getReserve8() {
		return reserve8;
	}
	
	public String getModelName()
	{
		// Throws if fromRaw has never succeeded, since modelName is only allocated there.
		if(modelName.length == 0)
			return "";
		else
			return new String(modelName).trim();
	}

	public void setBusNumber(byte busNumber){
		this.busNumber = busNumber;
	}

	public void setChannel(byte channel){
		this.channel = channel;
	}

	public void setFlag(byte flag){
		this.flag = flag;
	}

	public void setI2cError(byte i2cError){
		this.i2cError = i2cError;
	}

	public void setModuleIndex(int moduleIndex){
		this.moduleIndex = moduleIndex;
	}

	public void setInitialized(byte initialized){
		this.initialized = initialized;
	}

	public void setPollCount(byte pollCount){
		this.pollCount = pollCount;
	}

	public void setPowerOn(boolean powerOn){
		this.powerOn = powerOn;
	}

	public void setPowerReset(boolean powerReset){
		this.powerReset = powerReset;
	}

	public void setPresent(byte present){
		this.present = present;
	}

	public void setRaw(byte[] raw){
		this.raw = raw;
	}

	public void setReserve2(byte reserve2){
		this.reserve2 = reserve2;
	}

	public void setReserve6(byte reserve6){
		this.reserve6 = reserve6;
	}

	public void setReserve7(byte reserve7){
		this.reserve7 = reserve7;
	}

	public void setReserve8(byte reserve8){
		this.reserve8 = reserve8;
	}

	public void setSwitchTemp(byte switchTemp){
		this.switchTemp = switchTemp;
	}

	public void setBoardTemp(byte boardTemp){
		this.boardTemp = boardTemp;
	}

	public void setType(byte type){
		this.type = type;
	}

	public void setP1v25(byte p1v25){
		this.p1v25 = p1v25;
	}

	public void setP3v3(byte p3v3){
		this.p3v3 = p3v3;
	}
	
	public String toFormatedHeader(){
		String formatTemplate = " %-7s | %-5s | %13s | %13s | %6s | %6s | %6s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate,"IBFDR","Power","Temp. Switch","Temp. Board","3.3V","1.25V","0.9V"));
		header.append(String.format(formatTemplate, "-----","-----","------------","-----------","----","-----","----"));
		return header.toString();
	}
	
	public String toFormatedHeaderLine2(){
		if(!this.showModelName)
			return "";
		
		String formatTemplate = " %-7s | %-25s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate,"","Model Name"));
		header.append(String.format(formatTemplate, "-----","-------------------------"));
		return header.toString();
	}
	
	public String toFormatedString(){
		if(this.getPresent()==0)
			return "";
		
		// Absent modules and modules whose initialized byte is not exactly 1 produce no row.
		if (this.getInitialized() != 0x1) {
			return "";
		}
		
		String formatTemplate = " %-7s | %-5s | %13s | %13s | %6s | %6s | %6s\n";
		StringBuffer formatedString = new StringBuffer();
		String index = "IBFDR " + moduleIndex;
		// Unlike GigabitSwitchEntity, power is the status bit alone, and the temperature and
		// voltage columns are filled even when power is off.
		String power = isPowerOn()? "On" : "Off";
		String switchTemp = ""+ showCandF(getSwitchTempFormula());
		String boardTemp = "" + showCandF(getBoardTempFormula());
		String v33 = d2StrV(getP3v3Formula());
		String v12 = d2StrV(getP1v25Formula());
		String v09 = d2StrV(getP0v9Formula());
		
		formatedString.append(String.format(formatTemplate,index,power,switchTemp,boardTemp,v33,v12,v09));
		return formatedString.toString();
	}
	
	public String toFormatedStringLine2(){
		if(this.getPresent()==0)
			return "";
		
		if (this.getInitialized() != 0x1) {
			return "";
		}
		
		if(!this.showModelName)
			return "";
		
		// No trailing newline, unlike the other templates.
		String formatTemplate = " %-7s | %-25s";
		StringBuffer formatedString = new StringBuffer();
		String index = "IBFDR " + moduleIndex;
		formatedString.append(String.format(formatTemplate,index, getModelName()));
		return formatedString.toString();
	}
	
	protected String showCandF(int c){
		// The int is compared with -127, the value the formula methods return for the 0x81 marker.
		if (c == (byte)0x81)
			return "N/A";
		else {
			// With no padding here, 25 prints "25C/77F" and 40 prints "40C/104F".
			long f = Math.round(1.8*(c) + 32);
			return c+ "C/" + f+"F";
		}
	}
	
	public String d2StrV(double value) {
		// Truncates, not rounds, to hundredths: 3.304 becomes 330, then 3.3, printed as "3.3V".
		int temp = (int) (value*100);
		double d = temp/100.0;
		return ""+ d + "V";
	}
	
	public boolean isIBFDR() {
		// A nonzero type byte rules the module out before the flag is checked.
		if (type != 0)
			return false;
		// Only bit 3 of the flag matters: 0x0C and 0x08 both qualify, 0x04 does not.
		boolean isIBFDR = (getFlag() & 0x8) == (byte)0x8; 
		return isIBFDR;
	}
}
