/*
 * Decodes the status buffer for one InfiniBand module. It uses the same length rules and
 * model-name tail as the IBQDR decoder, but a different field layout with five voltage readings
 * and one temperature. fromRaw fills the fields and showModelName, and the Formula methods scale
 * each unsigned reading against its own span over 256 steps. toFormatedString and
 * toFormatedStringLine2 render a present, initialized module as rows whose columns mirror
 * toFormatedHeader and toFormatedHeaderLine2.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.Observable;

public class InfiniBandEntity extends Observable
{
	private boolean powerOn;
	private boolean powerReset;
	private byte present;
	private byte v33Aux;
	private byte vvdd;
	private byte v12;
	private byte v18;
	private byte v33;
	private byte temperature;
	private byte i2cError;
	private byte busNumber;
	private byte channel;
	private byte initialized;
	private byte pollCount;
	private byte flag;
	private byte reserve2;
	private byte reserve3;
	private byte reserve4;
	private byte reserve5;
	private byte reserve6;
	private byte reserve7;
	private byte reserve8;
	/**
	 * Stored by reference rather than copied; it holds the buffer from the last successful
	 * fromRaw.
	 */
	private byte raw[];
	private int moduleIndex;
	/**
	 * Null until fromRaw allocates it; after that it is 21 bytes, all zero for the short buffer
	 * form.
	 */
	private byte modelName[];

	/**
	 * True only when fromRaw accepted a buffer of INFINI_BAND_MODULE_DATA_SIZE2 bytes; it gates
	 * both model-name methods.
	 */
	public boolean showModelName = false;

	

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\npowerOn ="+powerOn);
		sb.append("\npowerReset ="+powerReset);
		sb.append("\npresent ="+present);
		sb.append("\nv33Aux ="+v33Aux);
		sb.append("\nvvdd ="+vvdd);
		sb.append("\nv12 ="+v12);
		sb.append("\nv18 ="+v18);
		sb.append("\nv33 ="+v33);
		sb.append("\ntemperature ="+temperature);
		sb.append("\ni2cError ="+i2cError);
		sb.append("\nbusNumber ="+busNumber);
		sb.append("\nchannel ="+channel);
		sb.append("\ninitialized ="+initialized);
		sb.append("\npollCount ="+pollCount);
		sb.append("\nflag ="+flag);
		sb.append("\nreserve2 ="+reserve2);
		sb.append("\nreserve3 ="+reserve3);
		sb.append("\nreserve4 ="+reserve4);
		sb.append("\nreserve5 ="+reserve5);
		sb.append("\nreserve6 ="+reserve6);
		sb.append("\nreserve7 ="+reserve7);
		sb.append("\nreserve8 ="+reserve8);
		
		
		sb.append("\nRAW ="+ByteUtility.bytesToHex(raw));
		return sb.toString();
	}

	/**
	 * Accepts only the two module data sizes; any other length returns false with the fields
	 * unchanged, and a null array throws at the length check. Byte 1 is never read.
	 */
	public boolean fromRaw(byte raw[]){
		if(raw.length != BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE 
				&& raw.length != BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE2)
			return false;
		else showModelName = (raw.length == BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE2);
		
		// If an index runs past the end, fields already assigned keep their new values and
		// showModelName stays set, then false is returned.
		try{
			// Power-on is the inverse of bit 0 of byte 0, so 0x00 reads as on and 0x01 as off,
			// while reset comes from bit 1; the IBQDR layout uses bit 1 for power and does not
			// invert it.
			powerOn = ((raw[0]&0x01)!=0x01);
			powerReset = ((raw[0]&0x02)==0x02);
			present = raw[2];
			v33Aux = raw[3];
			vvdd = raw[4];
			v12 = raw[5];
			v18 = raw[6];
			v33 = raw[7];
			temperature = raw[8];
			i2cError = raw[9];
			busNumber = raw[10];
			channel = raw[11];
			initialized = raw[12];
			pollCount = raw[13];
			flag = raw[14];
			reserve2 = raw[15];
			reserve3 = raw[16];
			reserve4 = raw[17];
			reserve5 = raw[18];
			reserve6 = raw[19];
			reserve7 = raw[20];
			reserve8 = raw[21];
			
			// This is allocated even for the short form; the copy reads offsets 22 through 42.
			modelName = new byte[21];
			if(showModelName){
				for(int i = 0; i < 21; i++) {
					modelName[i] = raw[22+i];
				}
			}
			
			// raw is replaced only after every read has succeeded.
			this.raw = raw;
			return true;
		}catch (ArrayIndexOutOfBoundsException ex) {
			return false;
		}
	}



	public void setPowerOn(boolean powerOn) {
		this.powerOn = powerOn;
	}

	public void setPowerReset(boolean powerReset) {
		this.powerReset = powerReset;
	}

	public void setV33Aux(byte v33Aux) {
		this.v33Aux = v33Aux;
	}

	public void setVvdd(byte vvdd) {
		this.vvdd = vvdd;
	}

	public void setV12(byte v12) {
		this.v12 = v12;
	}

	public void setV18(byte v18) {
		this.v18 = v18;
	}

	public void setV33(byte v33) {
		this.v33 = v33;
	}

	public void setTemperature(byte temperature) {
		this.temperature = temperature;
	}

	public void setI2cError(byte error) {
		this.i2cError = error;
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

	public void setPresent(byte present) {
		this.present = present;
	}

	public void setRaw(byte[] raw) {
		this.raw = raw;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setReserve2(byte reserve2) {
		this.reserve2 = reserve2;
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

	/**
	 * Writes the reserve6 field, which getReserve6 reads back.
	 */
	public void setReserve64(byte reserve6) {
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
	
	
	
	public boolean isPowerOn() {
		return powerOn;
	}

	public boolean isPowerReset() {
		return powerReset;
	}

	public byte getV33Aux() {
		return v33Aux;
	}

	public byte getVvdd() {
		return vvdd;
	}

	public byte getV12() {
		return v12;
	}

	public byte getV18() {
		return v18;
	}

	public byte getV33() {
		return v33;
	}
	
	/**
	 * Masks to 0..255 and scales so that 256 steps span 3.6; for example, 230 gives about 3.234.
	 */
	public double getV33AuxFormula() {
		return ((v33Aux&0xff)*3.6/256d);
	}
	
	/**
	 * Uses a 3.333 span, so 96 gives about 1.25.
	 */
	public double getVvddFormula() {
		return ((vvdd&0xff)*3.333/256d);
	}
	
	/**
	 * Uses a 3.6 span, so 85 gives about 1.195.
	 */
	public double getV12Formula() {
		return ((v12&0xff)*3.6/256d);
	}
	
	/**
	 * Uses a 6.66 span, so 69 gives about 1.795.
	 */
	public double getV18Formula() {
		return ((v18&0xff)*6.66/256d);
	}
	
	/**
	 * Each step is 1/16, so 53 gives 3.3125.
	 */
	public double getV33Formula() {
		return ((v33&0xff)*16/256d);
	}

	public byte getTemperature() {
		return temperature;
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

	public byte getPresent() {
		return present;
	}

	public byte[] getRaw() {
		return raw;
	}

	public byte getFlag() {
		return flag;
	}

	public byte getReserve2() {
		return reserve2;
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
	
	/**
	 * NUL characters from zero bytes are removed by trim, so the short form returns an empty
	 * string; this throws NullPointerException if modelName was never allocated.
	 */
	public String getModelName(){
		if(modelName.length == 0) return "";
		return new String(modelName).trim();
	}

	/**
	 * These widths must match the template in toFormatedString so that values sit under their
	 * titles.
	 */
	public String toFormatedHeader() {
		final String formatTemplate = " %-4s | %-5s | %-4s | %5s | %8s | %5s | %5s | %5s | %7s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, 
				"IB","Power", "Init", "VVDD", "3.3V Aux", "1.2V", "1.8V", "3.3V", "Temp.") );
		header.append(String.format(formatTemplate, 
				"--","-----", "----", "----", "--------", "----", "----", "----", "-----") );
		return header.toString();
	}
	
	/**
	 * Returns an empty string for the short buffer form, and in that case toFormatedStringLine2
	 * also prints nothing.
	 */
	public String toFormatedHeaderLine2() {
		if(!showModelName) return "";
		final String formatTemplate = " %-4s | %-25s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "","Model Name"));
		header.append(String.format(formatTemplate, "--","-------------------------"));
		return header.toString();
	}

	/**
	 * No row is produced unless present is nonzero and initialized is exactly 1.
	 */
	public String toFormatedString() {
		if (this.getPresent() == 0) return "";
		if (this.getInitialized() != 1) return "";
		
		final String formatTemplate = " %-4s | %-5s | %-4s | %5s | %8s | %5s | %5s | %5s | %7s\n";
		StringBuffer formatedString = new StringBuffer();
	
		String index = "IB "+moduleIndex;
		// The Off text carries a leading space, making it four characters, which still fits the
		// five-wide left-aligned column.
		String power = this.isPowerOn()?"On":" Off";
		// Rows are built only when initialized is 1, so this column always shows OK.
		String Initial = this.getInitialized()>0?"OK":"Err";
		String temp = showCandF(this.getTemperature())+"";
		String v33 = this.d2StrV(getV33Formula());
		String vvdd = this.d2StrV(getVvddFormula());
		String v12 = this.d2StrV(getV12Formula());
		String v18 = this.d2StrV(getV18Formula());
		String v33Aux = this.d2StrV(getV33AuxFormula());
		
		formatedString.append(String.format(formatTemplate,
				index, power, Initial, vvdd, v33Aux, v12, v18, v33, temp ) );

		return formatedString.toString();
	}

	public String toFormatedStringLine2() {
		if (this.getPresent() == 0) return "";
		if (this.getInitialized() != 1) return "";
		if(!showModelName) return "";
		
		// This row has no trailing newline, unlike the second header line, so the caller must add
		// the line break.
		final String formatTemplate = " %-4s | %-25s";
		StringBuffer formatedString = new StringBuffer();
		
		String index = "IB "+moduleIndex;		
		formatedString.append(String.format(formatTemplate, index, this.getModelName()) );

		return formatedString.toString();
	}
	
	/**
	 * -127 is shown as N/A; other values are converted from Celsius with rounding, so 40 gives
	 * 40C/104F.
	 */
	protected String showCandF(byte c){
		if(c == -127) return "N/A";
		long f = Math.round(1.8*c+32.0);
		return c +"C/" + f + "F";
	}
	
	/**
	 * Truncates toward zero to hundredths, so 3.3125 becomes 331 and then 3.31V, and 1.195 becomes
	 * 119 and then 1.19V.
	 */
	public String d2StrV(double d){
		int tmp = (int)(d*100);
		double tmp2 = (double)tmp;
		double result = tmp2/100;
		return result+"V";
	}
}
