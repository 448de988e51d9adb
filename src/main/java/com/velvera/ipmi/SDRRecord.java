package com.velvera.ipmi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

/**
 * A sensor's Sensor Data Record (IPMI 2.0 section 43): the Full Sensor Record (01h) or the Compact Sensor Record (02h),
 * and the conversion of its raw readings to values (section 36.3).
 * The raw data starts with the Record ID, as Get SDR returns it after the Next Record ID.
 */
public class SDRRecord {

	public static final byte SENSOR_TYPE_TEMPERATURE = 0x01;
	public static final byte SENSOR_TYPE_INTRUSION = 0x05;
	public static final byte SENSOR_TYPE_POWER_SUPPLY = 0x08;
	/** OEM sensor type of the temperatures read as text (Low, Medium, High, Overheat). */
	public static final byte SENSOR_TYPE_TEXT_TEMPERATURE = (byte) 0xC0;
	/** Not a sensor type: a filter that selects the intrusion and the power supply sensors. */
	public static final byte SENSOR_TYPE_POWER_SUPPLY_AND_INTRUSION = (byte) 0xFF;

	/** Sensor name by sensor number ("" + (number & 0xFF)), of every record read so far. */
	public static Map<String, String> sensorNumberToSensorName = new Hashtable<String, String>();
	/** Record by sensor number ("" + (number & 0xFF)), of every record read so far. */
	public static Map<String, SDRRecord> sensorNumberToSDRRecord = new Hashtable<String, SDRRecord>();

	static final byte COMPACT_SENSOR_RECORD = 0x02;

	static final int ANALOG_UNSIGNED = 0;
	static final int ANALOG_ONES_COMPLEMENT = 1;
	static final int ANALOG_TWOS_COMPLEMENT = 2;

	static final byte THRESHOLD_EVENT_READING_TYPE = 0x01;

	// Sensor Unit Type Codes (section 43.17), by code
	static final String[] UNIT_NAMES = {
		"unspecified", "degrees C", "degrees F", "degrees K", "Volts", "Amps", "Watts", "Joules", "Coulombs",
		"VA", "Nits", "lumen", "lux", "Candela", "kPa", "PSI", "Newton", "CFM", "RPM", "Hz", "microsecond",
		"millisecond", "second", "minute", "hour", "day", "week", "mil", "inches", "feet", "cu in", "cu feet",
		"mm", "cm", "m", "cu cm", "cu m", "liters", "fluid ounce", "radians", "steradians", "revolutions",
		"cycles", "gravities", "ounce", "pound", "ft-lb", "oz-in", "gauss", "gilberts", "henry", "millihenry",
		"farad", "microfarad", "ohms", "siemens", "mole", "becquerel", "PPM", "reserved", "Decibels", "DbA",
		"DbC", "gray", "sievert", "color temp deg K", "bit", "kilobit", "megabit", "gigabit", "byte",
		"kilobyte", "megabyte", "gigabyte", "word", "dword", "qword", "line", "hit", "miss", "retry", "reset",
		"overrun", "underrun", "collision", "packets", "messages", "characters", "error", "correctable error",
		"uncorrectable error", "fatal error", "grams"
	};

	// rate unit of Sensor Units 1 [5:3]
	static final String[] RATE_UNITS = { "", "per microsecond", "per millisecond", "per second", "per minute",
		"per hour", "per day", "" };

	// BCD plus characters of the ID string (section 43.15)
	static final char[] BCD_PLUS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' ', '-', '.', ':', ',', '_' };

	private byte[] raw;

	private byte recordType;
	private int recordID;
	private byte sensorOwnerID;
	private byte sensorOwnerLUN;
	private byte sensorNumber;
	private byte entityID;
	private byte entityInstance;
	private byte sensorType;
	private byte eventReadingTypeCode;
	private byte readableThresholdMask;

	private byte sensorUnits1;
	private byte baseUnit;
	private byte modifierUnit;

	// conversion factors: y = L[(M*x + B*10^K1) * 10^K2]
	private byte linearization;
	private int m = 1;
	private int b;
	private int k1;
	private int k2;

	private byte upperNonRecoverable;
	private byte upperCritical;
	private byte lowerNonRecoverable;
	private byte lowerCritical;
	private byte positiveHysteresis;
	private byte negativeHysteresis;

	private String sensorName = "";

	// the last reading, set by the callers that read the sensor
	private byte currentValue;
	private boolean isValueAvailable;
	private boolean sensorStatus;

	public SDRRecord() {
	}

	/**
	 * The Factory to build a SDRRecord from a Full Sensor Record (01h).
	 * @param raw the record, from the Record ID on
	 */
	public static SDRRecord fromRaw(byte[] raw) {
		SDRRecord record = new SDRRecord();
		record.parseFull(raw);
		record.register();
		return record;
	}

	/**
	 * The Factory to build a SDRRecord from a Compact Sensor Record (02h).
	 * @param raw the record, from the Record ID on
	 */
	public static SDRRecord fromRawSDRType2(byte[] raw) {
		SDRRecord record = new SDRRecord();
		record.parseCompact(raw);
		record.register();
		return record;
	}

	/** The record's bytes, from the Record ID on (a bean property: SsmIPMI keeps its records in an XML file). */
	public byte[] getRaw() {
		return raw;
	}

	public void setRaw(byte[] raw) {
		if (byteAt(raw, 3) == COMPACT_SENSOR_RECORD) {
			parseCompact(raw);
		} else {
			parseFull(raw);
		}
		register();
	}

	private void parseCommon(byte[] raw) {
		this.raw = raw;
		recordID = (byteAt(raw, 0) & 0xFF) | ((byteAt(raw, 1) & 0xFF) << 8);
		recordType = byteAt(raw, 3);
		sensorOwnerID = byteAt(raw, 5);
		sensorOwnerLUN = byteAt(raw, 6);
		sensorNumber = byteAt(raw, 7);
		entityID = byteAt(raw, 8);
		entityInstance = byteAt(raw, 9);
		sensorType = byteAt(raw, 12);
		eventReadingTypeCode = byteAt(raw, 13);
		readableThresholdMask = byteAt(raw, 18);
		sensorUnits1 = byteAt(raw, 20);
		baseUnit = byteAt(raw, 21);
		modifierUnit = byteAt(raw, 22);
	}

	// Full Sensor Record, section 43.1 (byte n of the table at index n - 1)
	private void parseFull(byte[] raw) {
		parseCommon(raw);
		linearization = (byte) (byteAt(raw, 23) & 0x7F);
		m = signExtend((byteAt(raw, 24) & 0xFF) | ((byteAt(raw, 25) & 0xC0) << 2), 10);
		b = signExtend((byteAt(raw, 26) & 0xFF) | ((byteAt(raw, 27) & 0xC0) << 2), 10);
		k2 = signExtend((byteAt(raw, 29) >> 4) & 0x0F, 4);
		k1 = signExtend(byteAt(raw, 29) & 0x0F, 4);
		upperNonRecoverable = byteAt(raw, 36);
		upperCritical = byteAt(raw, 37);
		lowerNonRecoverable = byteAt(raw, 39);
		lowerCritical = byteAt(raw, 40);
		positiveHysteresis = byteAt(raw, 42);
		negativeHysteresis = byteAt(raw, 43);
		sensorName = idString(raw, 47);
	}

	// Compact Sensor Record, section 43.2: no conversion factors and no threshold values
	private void parseCompact(byte[] raw) {
		parseCommon(raw);
		linearization = 0;
		m = 1;
		b = 0;
		k1 = 0;
		k2 = 0;
		upperNonRecoverable = 0;
		upperCritical = 0;
		lowerNonRecoverable = 0;
		lowerCritical = 0;
		readableThresholdMask = 0;
		positiveHysteresis = byteAt(raw, 25);
		negativeHysteresis = byteAt(raw, 26);
		sensorName = idString(raw, 31);
	}

	private void register() {
		String key = "" + (sensorNumber & 0xFF);
		sensorNumberToSensorName.put(key, sensorName);
		sensorNumberToSDRRecord.put(key, this);
	}

	private static byte byteAt(byte[] raw, int index) {
		if (raw == null || index < 0 || index >= raw.length) {
			return 0;
		}
		return raw[index];
	}

	private static int signExtend(int value, int bits) {
		int sign = 1 << (bits - 1);
		return (value & (sign - 1)) - (value & sign);
	}

	/**
	 * The ID String (type/length byte at index typeLength, the bytes after it), section 43.15:
	 * [7:6] 00b Unicode, 01b BCD plus, 10b 6-bit ASCII packed, 11b 8-bit ASCII + Latin 1; [4:0] number of bytes.
	 */
	private static String idString(byte[] raw, int typeLength) {
		int type = (byteAt(raw, typeLength) >> 6) & 0x03;
		int length = byteAt(raw, typeLength) & 0x1F;
		int start = typeLength + 1;
		// the record ends after its header (5 bytes) and Record Length bytes
		int end = Math.min(start + length, 5 + (byteAt(raw, 4) & 0xFF));
		if (raw != null) {
			end = Math.min(end, raw.length);
		}
		if (end <= start) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		switch (type) {
		case 1:
			for (int i = start; i < end; i++) {
				sb.append(BCD_PLUS[(raw[i] >> 4) & 0x0F]);
				sb.append(BCD_PLUS[raw[i] & 0x0F]);
			}
			break;
		case 2:
			// six bits a character, the first one in the least significant bits of the first byte
			int bits = 0;
			int count = 0;
			for (int i = start; i < end; i++) {
				bits |= (raw[i] & 0xFF) << count;
				count += 8;
				while (count >= 6) {
					sb.append((char) ((bits & 0x3F) + 0x20));
					bits >>= 6;
					count -= 6;
				}
			}
			break;
		default:
			// Unicode is not defined further by the specification: its bytes are taken as they are, like 8-bit ASCII
			sb.append(new String(raw, start, end - start, StandardCharsets.ISO_8859_1));
			break;
		}
		return sb.toString().trim();
	}

	public int getRecordID() {
		return recordID;
	}

	public byte getSensorNumber() {
		return sensorNumber;
	}

	public String getSensorName() {
		return sensorName;
	}

	public byte getSensorType() {
		return sensorType;
	}

	public byte getEventReadingTypeCode() {
		return eventReadingTypeCode;
	}

	/**
	 * The unit of the readings (Sensor Units 1, 2 and 3): the base unit, with the modifier unit as base/modifier or
	 * base*modifier, the rate ("per second", ...) and "%" for a percentage.
	 */
	public String getUnit() {
		String unit = unitName(baseUnit);
		int modifier = (sensorUnits1 >> 1) & 0x03;
		if (modifier == 1) {
			unit = unit + "/" + unitName(modifierUnit);
		} else if (modifier == 2) {
			unit = unit + "*" + unitName(modifierUnit);
		}
		String rate = RATE_UNITS[(sensorUnits1 >> 3) & 0x07];
		if (rate.length() > 0) {
			unit = unit + " " + rate;
		}
		if ((sensorUnits1 & 0x01) != 0) {
			unit = (baseUnit == 0 && modifier == 0) ? "%" : "% " + unit;
		}
		return unit;
	}

	private static String unitName(byte code) {
		int index = code & 0xFF;
		if (index < UNIT_NAMES.length) {
			return UNIT_NAMES[index];
		}
		return "unknown";
	}

	/** The value of a raw reading (or threshold) byte. */
	public double calSensorReading(byte raw) {
		return calSensorReading(raw & 0xFF);
	}

	/**
	 * The value of a raw reading (or threshold) byte, given in the low 8 bits, per section 36.3:
	 * y = L[(M*x + B*10^K1) * 10^K2], x taken as the analog data format of Sensor Units 1 says.
	 * A sensor without analog reading gives x.
	 */
	public double calSensorReading(int raw) {
		int x = raw & 0xFF;
		switch ((sensorUnits1 >> 6) & 0x03) {
		case ANALOG_UNSIGNED:
			break;
		case ANALOG_ONES_COMPLEMENT:
			if ((x & 0x80) != 0) {
				x = -((~x) & 0x7F);
			}
			break;
		case ANALOG_TWOS_COMPLEMENT:
			x = (byte) x;
			break;
		default:
			return x;
		}
		double y = (m * x + b * Math.pow(10, k1)) * Math.pow(10, k2);
		return linearize(y);
	}

	// linearization of the Full Sensor Record, byte 24
	private double linearize(double y) {
		switch (linearization) {
		case 0x00:
			return y;
		case 0x01:
			return Math.log(y);
		case 0x02:
			return Math.log10(y);
		case 0x03:
			return Math.log(y) / Math.log(2);
		case 0x04:
			return Math.exp(y);
		case 0x05:
			return Math.pow(10, y);
		case 0x06:
			return Math.pow(2, y);
		case 0x07:
			return y == 0 ? 0 : 1 / y;
		case 0x08:
			return y * y;
		case 0x09:
			return y * y * y;
		case 0x0A:
			return Math.sqrt(y);
		case 0x0B:
			return Math.cbrt(y);
		default:
			// 70h-7Fh non-linear: the factors of the record, taken as linear
			return y;
		}
	}

	// a threshold of the record, 0 when the sensor is not threshold based or the threshold is not readable
	private double threshold(int maskBit, byte value) {
		if (eventReadingTypeCode != THRESHOLD_EVENT_READING_TYPE || (readableThresholdMask & maskBit) == 0) {
			return 0;
		}
		return calSensorReading(value);
	}

	/** Lower non-recoverable threshold. */
	public double getLowNR() {
		return threshold(0x04, lowerNonRecoverable);
	}

	/** Lower critical threshold. */
	public double getLowCT() {
		return threshold(0x02, lowerCritical);
	}

	/** Upper critical threshold. */
	public double getHighCT() {
		return threshold(0x10, upperCritical);
	}

	/** Upper non-recoverable threshold. */
	public double getHighNR() {
		return threshold(0x20, upperNonRecoverable);
	}

	/** The upper limit of a good reading: the upper critical threshold (0 when there is none). */
	public double getHiLimit() {
		return getHighCT();
	}

	/** The lower limit of a good reading: the lower critical threshold (0 when there is none). */
	public double getLowLimit() {
		return getLowCT();
	}

	/** The value of the last reading given by setCurrentValue. */
	public double getReading() {
		return calSensorReading(currentValue);
	}

	public void setCurrentValue(byte currentValue) {
		this.currentValue = currentValue;
	}

	public boolean isIsValueAvailable() {
		return isValueAvailable;
	}

	public void setIsValueAvailable(boolean isValueAvailable) {
		this.isValueAvailable = isValueAvailable;
	}

	/** true when the last reading lies between the limits. */
	public void setSensorStatus(boolean sensorStatus) {
		this.sensorStatus = sensorStatus;
	}

	/** The value with two decimals at most, e.g. "12.0", "3.31". */
	public String doubleToString(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "" + value;
		}
		return "" + BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** The record's sensor, one field a line. */
	public String toSensorString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Record ID          = " + recordID + "\n");
		sb.append("Record Type        = " + ByteUtility.byteToHex(recordType) + "h\n");
		sb.append("Sensor Owner ID    = " + ByteUtility.byteToHex(sensorOwnerID) + "h\n");
		sb.append("Sensor Owner LUN   = " + ByteUtility.byteToHex(sensorOwnerLUN) + "h\n");
		sb.append("Sensor Number      = " + ByteUtility.byteToHex(sensorNumber) + "h\n");
		sb.append("Sensor Name        = " + sensorName + "\n");
		sb.append("Entity ID          = " + (entityID & 0xFF) + "." + (entityInstance & 0x7F) + "\n");
		sb.append("Sensor Type        = " + ByteUtility.byteToHex(sensorType) + "h\n");
		sb.append("Event/Reading Type = " + ByteUtility.byteToHex(eventReadingTypeCode) + "h\n");
		sb.append("Unit               = " + getUnit() + "\n");
		if (eventReadingTypeCode == THRESHOLD_EVENT_READING_TYPE) {
			sb.append("Readable Thresholds= " + ByteUtility.byteToHex(readableThresholdMask) + "h\n");
			sb.append("Lower NR           = " + doubleToString(getLowNR()) + "\n");
			sb.append("Lower CT           = " + doubleToString(getLowCT()) + "\n");
			sb.append("Upper CT           = " + doubleToString(getHighCT()) + "\n");
			sb.append("Upper NR           = " + doubleToString(getHighNR()) + "\n");
		}
		sb.append("Hysteresis +/-     = " + (positiveHysteresis & 0xFF) + "/" + (negativeHysteresis & 0xFF) + "\n");
		sb.append("raw                = " + ByteUtility.bytesToHex(raw) + "\n");
		return sb.toString();
	}
}
