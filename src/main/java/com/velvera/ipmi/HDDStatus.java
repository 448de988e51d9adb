package com.velvera.ipmi;

/**
 * One disk of the HDD info structure (30h/70h 4Dh), as HDDStatusLogical is one logical drive. Its layout is chosen
 * here, shared with the BMC stand-in: state (00h online, 01h failed, 02h rebuild, 03h hot spare), size in GB (4 bytes,
 * LSB first), temperature in degrees C, model (20 bytes ASCII), serial number (20), firmware revision (8).
 */
public class HDDStatus
{
	public static String[][] stateDescription = {
													{"0", "ONLINE"},
													{"1", "FAILED"},
													{"2", "REBUILD"},
													{"3", "HOTSPARE"}
												};

	/** The device the disk is on, for toString (hdd disk sets it). */
	public static int deviceId = 0;

	public long size;
	public byte state;
	public byte temperature;
	public String model;
	public String serialNumber;
	public String firmware;
	byte []raw;
	int index;

	public void setIndex(int inputIndex)
	{
		index = inputIndex;
	}

	public boolean fromRaw(byte []inputRaw)
	{
		if(inputRaw.length < 54) return false;
		byte []sizeBytes = ByteUtility.getBytes(inputRaw, 1, 4);

		state = inputRaw[0];
		size = ByteUtility.fourBytesToLongByLSBFirst(sizeBytes);
		temperature = inputRaw[5];
		model = new String(ByteUtility.getBytes(inputRaw, 6, 20)).trim();
		serialNumber = new String(ByteUtility.getBytes(inputRaw, 26, 20)).trim();
		firmware = new String(ByteUtility.getBytes(inputRaw, 46, 8)).trim();

		raw = inputRaw;
		return true;
	}

	public String getStateShortLabel(int inputState)
	{
		String stateText = "" + inputState;

		for(int i=0; i<stateDescription.length; i++)
		{
			if(stateText.equals(stateDescription[i][0])) return stateDescription[i][1];
		}
		return "UNDEFINED";
	}

	public String toFormatedHeader()
	{
		String formatTemplate = " %-20s | %-20s\n";
		StringBuffer header = new StringBuffer();

		header.append(String.format(formatTemplate, "Field", "Value"));
		header.append(String.format(formatTemplate, "-----", "-----"));

		return header.toString();
	}

	public String toFormatedString()
	{
		String formatTemplate = " %-20s | %-20s\n";
		StringBuffer formatedString = new StringBuffer();

		formatedString.append(String.format(formatTemplate, "Device ID", deviceId));
		formatedString.append(String.format(formatTemplate, "Model", model));
		formatedString.append(String.format(formatTemplate, "Serial Number", serialNumber));
		formatedString.append(String.format(formatTemplate, "Firmware", firmware));
		formatedString.append(String.format(formatTemplate, "Size", ByteUtility.readableFileSize(size << 30)));
		formatedString.append(String.format(formatTemplate, "Temperature", temperature + " C"));
		formatedString.append(String.format(formatTemplate, "State", getStateShortLabel(state)));

		return formatedString.toString();
	}

	public static String toTableFormatedHeader()
	{
		String formatTemplate = " %5s | %6s | %-20s | %-20s | %-8s | %8s | %4s | %-8s \n";
		StringBuffer header = new StringBuffer();

		header.append(String.format(formatTemplate, "Index", "Device", "Model", "Serial Number", "Firmware", "Size", "Temp", "State"));
		header.append(String.format(formatTemplate, "-----", "------", "-----", "-------------", "--------", "----", "----", "-----"));

		return header.toString();
	}

	public String toTableFormatedString(int devID)
	{
		String formatTemplate = " %5s | %6s | %-20s | %-20s | %-8s | %8s | %4s | %-8s \n";

		return String.format(formatTemplate, "" + index, "" + devID, model, serialNumber, firmware,
				ByteUtility.readableFileSize(size << 30), temperature + " C", getStateShortLabel(state));
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append(this.toFormatedHeader());
		sb.append(this.toFormatedString());

		return sb.toString();
	}
}
