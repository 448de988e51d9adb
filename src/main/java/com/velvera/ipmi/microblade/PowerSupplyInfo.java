/*
 * Decodes a 90-byte power-supply status record into fields in one pass of fromRaw, then renders
 * those fields as text. Multi-byte counters and wattages go through ByteUtility helpers, the AC
 * current is read as a little-endian float, and single bytes are kept as they stand. Three
 * renderings share the getters: toString dumps most fields, to7UFormatedString gives one
 * twelve-column row under to7UFormatedHeader, and toFormatedString gives an item/value table under
 * toFormatedHeader. The static getIndex pair converts slot numbers 0 to 7 to labels A1 to B4 and
 * back.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;

public class PowerSupplyInfo extends AbstractModuleInfo {
	public static final String CELSIUS_UNIT = "°C";
	public byte present;
	public byte psType;
	public byte temp;
	public byte tempHLimit;
	public byte[] fan1Speed;
	public byte[] fan1SpeedLLimit;
	public byte[] fan2Speed;
	public byte[] fan2SpeedLLimit;
	public byte powerStatus;
	public byte[] acRMSCur;
	public byte dcOutputCur;
	public byte firmwareVer;
	public byte fruVer;
	public byte acCurLimit;
	public byte dcCurLimit;
	public byte[] psWatt;
	public byte[] fanSpeed;

	public byte i2CError;
	public byte initialized;
	public byte pollCount;
	public byte psStatusCnt;
	public byte selReportError;
	public byte error;
	public byte lastPwrOnState;
	public byte numOfFans;
	public byte pollFanCount;
	public byte i2CResetCount;
	public byte ambientTemp;
	public byte[] modelName;
	public byte[] CurPowerConsumption;

	public byte[] PIN;
	public byte[] POUT;
	public byte[] fan3Speed;
	public byte[] acInputVolt;

	@Override
	public void fromRaw(byte[] raw) {
		// index is a cursor that each read advances by the width it consumed, so every field's
		// offset depends on all reads before it; inserting or resizing one read shifts everything
		// after it.
		super.fromRaw(raw);

		int index = 0;

		// Offsets 0 to 23 hold single bytes at 0 to 3, then five 4-byte groups: fan 1 speed and
		// limit, fan 2 speed and limit, and the AC current.
		present = raw[index++];
		psType = raw[index++];
		temp = raw[index++];
		tempHLimit = raw[index++];

		fan1Speed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		fan1SpeedLLimit = ByteUtility.getBytes(raw, index, 4);
		index += 4;

		fan2Speed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		fan2SpeedLLimit = ByteUtility.getBytes(raw, index, 4);
		index += 4;

		acRMSCur = ByteUtility.getBytes(raw, index, 4);
		index += 4;

		// Single bytes at offsets 24 to 29.
		powerStatus = raw[index++];
		dcOutputCur = raw[index++];
		firmwareVer = raw[index++];
		fruVer = raw[index++];
		acCurLimit = raw[index++];
		dcCurLimit = raw[index++];
		// Offsets 30 and 31 are skipped, so psWatt starts at 32 and fanSpeed at 36.
		index += 2;

		psWatt = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		fanSpeed = ByteUtility.getBytes(raw, index, 4);
		index += 4;

		// Offsets 40 to 44; the three skips below cover 45 to 47, so error lands at 48.
		i2CError = raw[index++];
		initialized = raw[index++];
		pollCount = raw[index++];
		psStatusCnt = raw[index++];
		selReportError = raw[index++];
		// skip three bytes
		index++;
		index++;
		index++;

		error = raw[index++];
		lastPwrOnState = raw[index++];
		numOfFans = raw[index++];
		pollFanCount = raw[index++];
		i2CResetCount = raw[index++];

		// Offset 53 is skipped; ambientTemp is at 54.
		index++;
		ambientTemp = raw[index++];
		// The model name spans offsets 55 to 71; the 4-byte groups that follow occupy 72 to 87.
		modelName = ByteUtility.getBytes(raw, index, 17);
		index += 17;
		CurPowerConsumption = ByteUtility.getBytes(raw, index, 4);
		index += 4;

		PIN = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		POUT = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		fan3Speed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		// Last field at offsets 88 and 89, so a complete record is 90 bytes; any direct raw read
		// past the array's end throws ArrayIndexOutOfBoundsException.
		acInputVolt = ByteUtility.getBytes(raw, index, 2);
		index += 2;
	}

	@Override
	public String toString() {
		// Byte fields print as signed decimal and the decoded values come from the getters;
		// firmwareVer is listed twice, first raw and then as "x.y".
		StringBuffer sb = new StringBuffer();

		sb.append("present =" + present);
		sb.append("\npresent =" + isPresent());
		sb.append("\npsType =" + psType);
		sb.append("\ntemp =" + temp);
		sb.append("\ntempHLimit =" + tempHLimit);
		sb.append("\nfan1Speed =" + getFan1Speed());
		sb.append("\nfan1SpeedLimit =" + getFan1SpeedLimit());
		sb.append("\nfan2Speed =" + getFan2Speed());
		sb.append("\nfan2SpeedLimit =" + getFan2SpeedLimit());
		sb.append("\npowerStatus =" + powerStatus);
		sb.append("\nacRMSCur =" + getACRMSCur());
		sb.append("\ndcOutputCur =" + dcOutputCur);
		sb.append("\nfirmwareVer =" + firmwareVer);
		sb.append("\nfirmwareVer =" + getfirmwareVer());
		sb.append("\nfruVer =" + fruVer);
		sb.append("\nacCurLimit =" + acCurLimit);
		sb.append("\ndcCurLimit =" + dcCurLimit);
		sb.append("\npsWatt =" + getPSWatt());
		sb.append("\nfanSpeed =" + getFanSpeed());

		sb.append("\ni2CError =" + i2CError);
		sb.append("\ninitialized =" + initialized);
		sb.append("\npollCount =" + pollCount);
		sb.append("\npsStatusCnt =" + psStatusCnt);
		sb.append("\nselReportError =" + selReportError);

		sb.append("\nerror =" + error);
		sb.append("\nlastPwrOnState =" + lastPwrOnState);
		sb.append("\nnumOfFans =" + numOfFans);
		sb.append("\npollFanCount =" + pollFanCount);
		sb.append("\ni2CResetCount =" + i2CResetCount);
		sb.append("\nacInputVolt =" + getAcInputVolt());
		sb.append("\nmodelName =" + getModelName());
		sb.append("\nPowerConsumption =" + getCurPowerConsumption());
		return sb.toString();
	}

	public boolean isPresent() {
		// Only bit 0 counts: 0x03 is present, 0x02 is not.
		if ((byte) (present & 0x1) == 0x1)
			return true;

		return false;
	}

	public String getfirmwareVer() {
		// Splits the text from ByteUtility.byteToHex after its first character, so "12" becomes
		// "1.2"; text shorter than two characters makes substring throw.
		String ver = ByteUtility.byteToHex(firmwareVer);
		return ver.substring(0, 1) + "." + ver.substring(1, 2);
	}

	public int getFan1Speed() {
		// Each fan, wattage and consumption getter decodes its 4-byte group with
		// ByteUtility.fourBytesToIntByLSBFirst, so fromRaw must run first.
		return ByteUtility.fourBytesToIntByLSBFirst(fan1Speed);
	}

	public int getFan1SpeedLimit() {
		return ByteUtility.fourBytesToIntByLSBFirst(fan1SpeedLLimit);
	}

	public int getFan2Speed() {
		return ByteUtility.fourBytesToIntByLSBFirst(fan2Speed);
	}

	public int getFan2SpeedLimit() {
		return ByteUtility.fourBytesToIntByLSBFirst(fan2SpeedLLimit);
	}

	public float getACRMSCur() {
		// The four bytes are an IEEE 754 float read least significant byte first: 00 00 80 3F
		// gives 1.0.
		return ByteBuffer.wrap(acRMSCur).order(ByteOrder.LITTLE_ENDIAN)
				.getFloat();
	}

	public int getPSWatt() {
		return ByteUtility.fourBytesToIntByLSBFirst(psWatt);
	}

	public int getFanSpeed() {
		return ByteUtility.fourBytesToIntByLSBFirst(fanSpeed);
	}

	public int getAcInputVolt() {
		return ByteUtility.twoBytesToIntLSB(acInputVolt);
	}

	public int getDCOutputCurr() {
		int dcCurr_i = 0;

		// Masking with 0xFF reads the byte as unsigned, so (byte) 0xC8, which is -56, gives 200.
		dcCurr_i = 0xFF & dcOutputCur;

		return dcCurr_i;
	}

	public String getModelName() {
		// Decoded with the platform default charset; trim drops leading and trailing characters up
		// to U+0020, which includes NUL padding.
		return new String(modelName).trim();
	}

	public int getCurPowerConsumption() {
		return ByteUtility.fourBytesToIntByLSBFirst(CurPowerConsumption);
	}

	public static final int getIndex(String index) {
		// Matches case-insensitively; any unknown label gives -1, and a null argument throws
		// NullPointerException.
		int alternateIndex = -1;
		if (index.equalsIgnoreCase("A1")) {
			alternateIndex = 0;
		} else if (index.equalsIgnoreCase("A2")) {
			alternateIndex = 1;
		} else if (index.equalsIgnoreCase("A3")) {
			alternateIndex = 2;
		} else if (index.equalsIgnoreCase("A4")) {
			alternateIndex = 3;
		} else if (index.equalsIgnoreCase("B1")) {
			alternateIndex = 4;
		} else if (index.equalsIgnoreCase("B2")) {
			alternateIndex = 5;
		} else if (index.equalsIgnoreCase("B3")) {
			alternateIndex = 6;
		} else if (index.equalsIgnoreCase("B4")) {
			alternateIndex = 7;
		}
		return alternateIndex;
	}

	public static final String getIndex(int index) {
		String alternateIndex = null;
		// Inverse of getIndex(String); any value outside 0 to 7 gives null.
		switch (index) {
		case 0:
			alternateIndex = "A1";
			break;
		case 1:
			alternateIndex = "A2";
			break;
		case 2:
			alternateIndex = "A3";
			break;
		case 3:
			alternateIndex = "A4";
			break;
		case 4:
			alternateIndex = "B1";
			break;
		case 5:
			alternateIndex = "B2";
			break;
		case 6:
			alternateIndex = "B3";
			break;
		case 7:
			alternateIndex = "B4";
			break;
		}
		return alternateIndex;
	}

	public String to7UFormatedHeader() {
		// Twelve columns; this template is repeated in to7UFormatedString and both must change
		// together to stay aligned.
		String formatTemplate = " %-8s | %-5s | %5s | %5s | %5s | %5s | %-8s | %5s | %6s | %6s | %3s | %3s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "PS", "Power", "Fan 1",
				"Fan 2", "Fan 3", "Fan 4", "Temp.", "Watts", "DC", "AC",
				"F/W", "FRU"));
		header.append(String.format(formatTemplate, "--", "-----", "-----",
				"-----", "-----", "-----", "-----", "-----", "--", "--", "---",
				"---"));
		return header.toString();
	}

	public String to7UFormatedString() {
		String formatTemplate = " %-8s | %-5s | %5s | %5s | %5s | %5s | %-8s | %5s | %6s | %6s | %3s | %3s\n";
		// The inherited slot number becomes a label here; a number outside 0 to 7 prints as "PS
		// null".
		String index = "PS " + PowerSupplyInfo.getIndex(this.getIndex());
		StringBuffer formatedString = new StringBuffer();
		// Only exactly 0x1 counts as on.
		String power = powerStatus == 0x1 ? "On" : "Off";
		// A speed of 0 is taken as no reading.
		String fan1 = this.getFan1Speed() == 0 ? "N/A" : this.getFan1Speed()
				+ "";
		String fan2 = this.getFan2Speed() == 0 ? "N/A" : this.getFan2Speed()
				+ "";
		// Fan 3 and Fan 4 are always "N/A" in this row.
		String fan3 = "N/A";
		String fan4 = "N/A";
		// Up to two decimals with trailing zeros dropped: 1.5 prints "1.5", 1.256 prints "1.26".
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		String dc = this.getDCOutputCurr() > 0 ? this.getDCOutputCurr()
				+ " A" : "N/A";
		String ac = this.getACRMSCur() > 0.0 ? decimalFormat
				.format(this.getACRMSCur()) + " A" : "N/A";
		String watts = this.getPSWatt() > 0 ? this.getPSWatt() + "" : "N/A";
		String temperature = this.showCandF(temp);
		String fVersion = this.getfirmwareVer();
		// FRU version is shown in hex here but as signed decimal in toFormatedString.
		String fru = ByteUtility.byteToHex(fruVer);

		formatedString.append(String.format(formatTemplate, index, power, fan1,
				fan2, fan3, fan4, temperature, watts, dc, ac, fVersion, fru));
		return formatedString.toString();
	}

	public String toFormatedHeader() {
		// Two columns, the label left-aligned to width 30 and the value right-aligned to width 20.
		String formatTemplate = " %-30s | %20s \n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "Item", "Value"));
		header.append(String.format(formatTemplate, "----", "-----"));

		return header.toString();
	}

	public String toFormatedString() {
		// An absent supply yields an empty string, so its table adds nothing when concatenated.
		if (!this.isPresent())
			return "";
		String f = " %-30s | %20s \n";
		StringBuffer stringBuffer = new StringBuffer();
		String index = "Power Supply " + PowerSupplyInfo.getIndex(this.getIndex());
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		
		stringBuffer.append(String.format(f, "Power Supply", index));
		stringBuffer.append(String.format(f, "Model Name", this.getModelName()));
		stringBuffer.append(String.format(f, "Power Status", this.powerStatus == 0x1 ? "On" : "Off" ));
		// temp is signed, so zero and any byte from 0x80 up, such as the 0x81 no-reading mark,
		// read as 0 or below and show "N/A".
		stringBuffer.append(String.format(f, "Temperature", this.temp > 0 ? this.temp + CELSIUS_UNIT : "N/A" ));
		// Shows the larger of the two fan speeds.
		stringBuffer.append(String.format(f, "Fan Speed (RPM)", this.getFan1Speed() >= this.getFan2Speed() ? this.getFan1Speed() : this.getFan2Speed()));
		stringBuffer.append(String.format(f, "AC Input Voltage", this.getAcInputVolt() > 0 ? this.getAcInputVolt() + " V" : "N/A"));
		stringBuffer.append(String.format(f, "Max Watt", this.getPSWatt() > 0 ? this.getPSWatt() + " W" : "N/A"));
		stringBuffer.append(String.format(f, "AC Input Current", this.getACRMSCur() > 0.0 ? decimalFormat.format(this.getACRMSCur()) + " A" : "N/A"));
		stringBuffer.append(String.format(f, "DC Output Current", this.getDCOutputCurr() > 0 ? this.getDCOutputCurr() + " A" : "N/A"));
		// Usage is 100 × DC amps × 12 / psWatt: 20 A on a 2000 W supply gives 24000 / 2000 = 12,
		// shown as "12%"; with psWatt 0 the float division yields Infinity instead of throwing.
		stringBuffer.append(String.format(f, "Current Power Usage", this.getDCOutputCurr() > 0 ? decimalFormat.format((float)(100 * this.getDCOutputCurr() * 12) / (float)this.getPSWatt()) + "%" : "N/A"));
		stringBuffer.append(String.format(f, "FW Version", this.getfirmwareVer()));
		stringBuffer.append(String.format(f, "FRU Version", this.fruVer));
		// A nonzero error prints as a signed byte value.
		stringBuffer.append(String.format(f, "Error", this.error == 0 ? "Normal" : this.error));
		
		return stringBuffer.toString();
	}
	
	/**
	 * Formats a Celsius reading as Celsius and Fahrenheit; 0x81 means no reading.
	 */
	protected String showCandF(byte c) {
		if(c == (byte)0x81) {
			return "N/A";
		}
		// Rounds c × 1.8 + 32 to whole degrees: 25 gives 77 and "25C/ 77F", 40 gives 104 and
		// "40C/104F"; the space keeps results under 100 aligned with three-digit ones.
		long f = Math.round((double) c * 1.8 + 32);

		return c + "C/" + (f < 100 ? " " : "") + f + "F";
	}
}
