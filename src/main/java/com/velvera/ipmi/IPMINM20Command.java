package com.velvera.ipmi;

import java.util.HashMap;
import java.util.Map;

/**
 * Intel Node Manager 2.0 commands, answered by the ME: netFn 2Eh (OEM group), the Intel IANA 57 01 00 first in the
 * request and the response data. The interface is an IPMB to the ME (address and channel from the NM SDR) or a BMC
 * that forwards them. The NM 1.5 commands and their classes come from IPMIDCMOEMCommand; the standard commands here
 * go to the ME itself. Where the Intel NM specification gives this project no number or layout, the one used here is
 * marked "number chosen here" (the BMC stand-in's ME shares it).
 */
public class IPMINM20Command extends IPMIDCMOEMCommand {

	public IPMINM20Command(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * Get Device ID of the ME (App 06h/01h): raw[9] is its platform (product ID LSB), firmwareRevision1/2 and the
	 * auxiliary revision its SPS version (DeviceInfo.toNM20ReadableString).
	 */
	public DeviceInfo getDeviceID() throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x01, null);//App: Get Device ID
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if(resMessage == null){
			throw new IPMIException("Call getDeviceID failed");
		}
		if(resMessage.completionCode != 0x00){
			throw ccode2Exception(resMessage);
		}
		DeviceInfo deviceInfo = DeviceInfo.fromRaw(resMessage.data);
		if(deviceInfo == null){
			throw new IPMIException(resMessage, "Invalid Get Device ID response");
		}
		return deviceInfo;
	}

	/**
	 * The platform's current power in watts: Get Node Manager Statistics (2Eh/C8h), mode 01h (global power
	 * statistics) of domain 0 (the entire platform). The response holds the IANA, then the current value LSB first.
	 */
	public int oemGetPowerConsumption() throws IPMIException {
		byte[] data = nmData("oemGetPowerConsumption", 5, (byte)0xC8, (byte)0x01, (byte)0x00, (byte)0x00);
		return ByteUtility.twoBytesToIntLSB(data, 3);
	}

	/** the platform's inlet temperature in Celsius: the same, mode 02h (global inlet temperature statistics) */
	public int oemGetInletTemperature() throws IPMIException {
		byte[] data = nmData("oemGetInletTemperature", 5, (byte)0xC8, (byte)0x02, (byte)0x00, (byte)0x00);
		return ByteUtility.twoBytesToIntLSB(data, 3);
	}

	/** the response data of a standard request to the ME, checked as check does */
	private byte[] send(String name, byte netFnLun, byte cmd, int length, byte... data) throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(netFnLun, cmd, data);
		return check(ipmiInterface.send(ipmiMessage), length, name, null);
	}

	//-------------------------------------------
	//  The ME itself
	//-------------------------------------------

	/** Get SEL Time of the ME (Storage 0Ah/48h), "yyyy/MM/dd HH:mm:ss" */
	public String getSELTime() throws IPMIException {
		return ByteUtility.fourByteToDateFormat2(send("getSELTime", (byte)0x28, (byte)0x48, 4));
	}

	/** Get Self Test Results of the ME (App 06h/04h): the result code and its detail byte */
	public byte[] getSelfTestResults() throws IPMIException {
		return send("getSelfTestResults", (byte)0x18, (byte)0x04, 2);
	}

	public String selfTestResultToString(byte[] result) {
		SelfTestResultInfo info = SelfTestResultInfo.fromRaw(result);
		return (info == null) ? "Invalid Get Self Test Results response" : info.toString();
	}

	/** Cold Reset of the ME (App 06h/02h) */
	public void coldReset() throws IPMIException {
		send("coldReset", (byte)0x18, (byte)0x02, 0);
	}

	/** Force Intel ME Recovery (DFh), 02h: restore the factory default variable values */
	public void resetToDefault() throws IPMIException {
		nmData("resetToDefault", 3, (byte)0xDF, (byte)0x02);
	}

	/** Force Intel ME Recovery (DFh), 01h: restart the ME in recovery (update) mode */
	public void enterToUpdateMode() throws IPMIException {
		nmData("enterToUpdateMode", 3, (byte)0xDF, (byte)0x01);
	}

	/** Set ME Power State (2Eh/DBh, number chosen here): 00h off until the host enters S0; D5h while the host runs */
	public void setMEPowerState(byte state) throws IPMIException {
		nmData("setMEPowerState", 3, (byte)0xDB, state);
	}

	/**
	 * An ME firmware image (2Eh/DAh, number and layout chosen here): request the image, 00h recovery, 01h/02h the
	 * 1st/2nd operational one; response IANA, major, minor and hotfix version, build number (LSB first).
	 */
	public class ImageInventory {
		public boolean isCreateFail;
		private String failString;
		public int major, minor, hotfix, build;

		public String getFailString() {
			return failString;
		}

		@Override
		public String toString() {
			return "Version = " + major + "." + minor + "." + hotfix + "." + build;
		}
	}

	/** the image; isCreateFail with the reason when the ME gives none (CBh: not present) */
	public ImageInventory getImageInventory(byte image) {
		ImageInventory i = new ImageInventory();
		try {
			byte[] data = nmData("getImageInventory", 8, (byte)0xDA, image);
			i.major = data[3] & 0xFF;
			i.minor = data[4] & 0xFF;
			i.hotfix = data[5] & 0xFF;
			i.build = ByteUtility.twoBytesToIntLSB(data, 6);
		} catch (IPMIException ex) {
			i.isCreateFail = true;
			i.failString = ex.getMessage();
		}
		return i;
	}

	//-------------------------------------------
	//  Sensors, temperatures, PECI
	//-------------------------------------------

	/** Get Sensor Reading (Sensor 04h/2Dh) of an ME sensor; null when no answer came */
	public IPMIMessage getSensorReadingCommand(byte sensorNumber) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte)0x10, (byte)0x2D, new byte[]{sensorNumber});
		return ipmiInterface.send(ipmiMessage);
	}

	/** the raw reading of an ME sensor */
	public byte getSensorReading(byte sensorNumber) throws IPMIException {
		return check(getSensorReadingCommand(sensorNumber), 1, "getSensorReading", null)[0];
	}

	/**
	 * Send Raw PECI (40h): peci is the PECI client address (30h + CPU), write length, read length and the PECI
	 * request; the response data: IANA, then what the CPU read back (its completion code 40h first).
	 */
	public byte[] sendRawPECI(byte[] peci) throws IPMIException {
		return nmData("sendRawPECI", 4, (byte)0x40, peci);
	}

	/**
	 * CPU and memory temperatures in Celsius (FFh: none), of Get CPU and Memory Temperature (4Bh): request IANA, the
	 * CPU mask ([3:0] CPUs 0-3; [7] extended form, chosen here), one memory channel mask ([3:0] channels 0-3) per
	 * CPU 0-3; response IANA, one byte a requested CPU, then for each requested channel one byte, or two (DIMMs 0
	 * and 1) in the extended form (layout chosen here). Tjmax comes from the CPU's T-JMAX sensor or PECI.
	 */
	public class CpuMemoryTemperature {
		public final int[] cpu = {0xFF, 0xFF, 0xFF, 0xFF};
		public final int[] tjmax = {0xFF, 0xFF, 0xFF, 0xFF};
		/** per CPU: the channels' temperatures, or in the extended form its DIMMs' (channel * 2 + DIMM) */
		public final int[][] memory = new int[4][];

		public void setTjmaxValue(byte cpuIndex, byte value) {
			tjmax[cpuIndex] = value & 0xFF;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 4; i++) {
				if (cpu[i] != 0xFF) {
					sb.append("CPU " + i + " Temperature = " + cpu[i] + " (c)"
							+ (tjmax[i] != 0xFF ? ", Tjmax = " + tjmax[i] + " (c)" : "") + "\n");
				}
			}
			for (int i = 0; i < 4; i++) {
				for (int c = 0; memory[i] != null && c < memory[i].length; c++) {
					if (memory[i][c] != 0xFF) {
						sb.append("CPU " + i + " Memory Channel " + c + " = " + memory[i][c] + " (c)\n");
					}
				}
			}
			return sb.toString();
		}

		/** the extended form's DIMM temperatures, a line each */
		public String getExtendChannelString() {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 4; i++) {
				for (int d = 0; memory[i] != null && d < memory[i].length; d++) {
					if (memory[i][d] != 0xFF) {
						sb.append("CPU " + i + " Channel " + (d / 2) + " DIMM " + (d % 2) + " = " + memory[i][d] + " (c)\n");
					}
				}
			}
			return sb.toString().trim();
		}
	}

	private CpuMemoryTemperature getTemperature(String name, boolean extended, byte channels) throws IPMIException {
		int perChannel = (extended ? 2 : 1) * Integer.bitCount(channels & 0x0F);
		byte[] data = nmData(name, 7 + 4 * perChannel, (byte)0x4B,
				(byte)(0x0F | (extended ? 0x80 : 0)), channels, channels, channels, channels);
		CpuMemoryTemperature t = new CpuMemoryTemperature();
		for (int i = 0; i < 4; i++) {
			t.cpu[i] = data[3 + i] & 0xFF;
			t.memory[i] = new int[perChannel];
			for (int c = 0; c < perChannel; c++) {
				t.memory[i][c] = data[7 + i * perChannel + c] & 0xFF;
			}
		}
		return t;
	}

	public CpuMemoryTemperature getCPUandMemoryTemperature() throws IPMIException {
		return getCPUandMemoryTemperature(false);
	}

	/** all CPUs and memory channels; extended: the DIMMs of each channel */
	public CpuMemoryTemperature getCPUandMemoryTemperature(boolean extended) throws IPMIException {
		return getTemperature("getCPUandMemoryTemperature", extended, (byte)0x0F);
	}

	/** the CPUs' temperatures alone (no memory channel asked) */
	public CpuMemoryTemperature getCPUTemperature(boolean extended) throws IPMIException {
		return getTemperature("getCPUTemperature", extended, (byte)0x00);
	}

	/**
	 * Host CPU data (2Eh/D8h, number and layout chosen here): request the domain; response IANA, installed CPU
	 * packages, the base (P1) and the maximum turbo ratio (x 100 MHz).
	 */
	public class HostCpuData {
		public int installedCPUs, baseRatio, turboRatio;

		public int getNumberOfInstalledCPU() {
			return installedCPUs;
		}

		@Override
		public String toString() {
			return "Number of installed CPUs = " + installedCPUs + "\n"
					+ "CPU base frequency       = " + baseRatio * 100 + " MHz\n"
					+ "CPU max turbo frequency  = " + turboRatio * 100 + " MHz";
		}
	}

	public HostCpuData getHostCPUData(byte domainID) throws IPMIException {
		byte[] data = nmData("getHostCPUData", 6, (byte)0xD8, domainID);
		HostCpuData h = new HostCpuData();
		h.installedCPUs = data[3] & 0xFF;
		h.baseRatio = data[4] & 0xFF;
		h.turboRatio = data[5] & 0xFF;
		return h;
	}

	//-------------------------------------------
	//  Platform limits
	//-------------------------------------------

	/** Set Total Power Budget (D0h): the domain, the budget in watts (2 bytes LSB first) */
	public void setTotalPowerBudgetRequest(byte domainID, int watts) throws IPMIException {
		nmData("setTotalPowerBudgetRequest", 3, (byte)0xD0, domainID, (byte)watts, (byte)(watts >> 8));
	}

	/** Get Total Power Budget (D1h), watts */
	public int getTotalPowerBudgetRequest(byte domainID) throws IPMIException {
		return ByteUtility.twoBytesToIntLSB(nmData("getTotalPowerBudgetRequest", 5, (byte)0xD1, domainID), 3);
	}

	/** Set Max Allowed CPU Cores (2Eh/D5h, number chosen here): the domain, logical processors (2 bytes LSB first) */
	public void setMaxAllowedCPUCores(byte domainID, int cores) throws IPMIException {
		check(nmCommand((byte)0xD5, domainID, (byte)cores, (byte)(cores >> 8)), 3, "setMaxAllowedCPUCores", stateCodes);
	}

	/** Get Max Allowed CPU Cores (2Eh/D6h, number chosen here) */
	public int getMaxAllowedCPUCores(byte domainID) throws IPMIException {
		return ByteUtility.twoBytesToIntLSB(nmData("getMaxAllowedCPUCores", 5, (byte)0xD6, domainID), 3);
	}

	/** Get Number of CPU Cores (2Eh/D7h, number chosen here): the platform's logical processors, 2 bytes LSB first */
	public byte[] getNumberOfCPUCoresRequest(byte domainID) throws IPMIException {
		byte[] data = nmData("getNumberOfCPUCoresRequest", 5, (byte)0xD7, domainID);
		return new byte[]{data[3], data[4]};
	}

	//-------------------------------------------
	//  Policy alert thresholds, suspend periods, power draw range (com.velvera.ipmi.nm checks the answers)
	//-------------------------------------------

	/** Get Node Manager Policy Alert Thresholds (C4h): IANA, count, thresholds (2 bytes each) */
	public IPMIMessage getNodeManagerAlertThresholdsCommand(byte domainID, byte policyID) {
		return nmCommand((byte)0xC4, domainID, policyID);
	}

	/** Set Node Manager Policy Alert Thresholds (C3h) */
	public IPMIMessage setNodeManagerAlertThresholdsCommand(byte domainID, byte policyID, byte count, byte[] thresholds) {
		return nmCommand((byte)0xC3, concat(new byte[]{domainID, policyID, count}, thresholds));
	}

	/** Get Node Manager Policy Suspend Periods (C6h): IANA, count, periods (start, stop in 1/10 h, days) */
	public IPMIMessage getNodeManagerPolicySuspendPeriodsCommand(byte domainID, byte policyID) {
		return nmCommand((byte)0xC6, domainID, policyID);
	}

	/** Set Node Manager Policy Suspend Periods (C5h) */
	public IPMIMessage setNodeManagerPolicySuspendPeriodsCommand(byte domainID, byte policyID, byte count, byte[] periods) {
		return nmCommand((byte)0xC5, concat(new byte[]{domainID, policyID, count}, periods));
	}

	/** Set Node Manager Power Draw Range (CBh): the domain, minimum and maximum watts (2 bytes each) */
	public IPMIMessage setNodeManagerPowerDrawRangeCommand(byte domainID, byte[] minPowerDraw, byte[] maxPowerDraw) {
		return nmCommand((byte)0xCB, concat(new byte[]{domainID}, minPowerDraw, maxPowerDraw));
	}

	//-------------------------------------------
	//  CUPS, Compute Usage Per Second (NM 3.0): Get CUPS Capabilities 64h, Get CUPS Data 65h, Set/Get CUPS
	//  Configuration 66h/67h, Set/Get CUPS Policies 68h/69h; the response layouts are chosen here
	//-------------------------------------------

	/** what a CUPS request's completion code means: the code's own text, "(XXh)" after it */
	private static final Map<String, String> cupsCodes = new HashMap<String, String>();

	/** Get CUPS Capabilities: IANA, [0] CUPS enabled, [1] CUPS policies supported; the CUPS version. */
	public class CUPSCapabilities {
		public byte capabilities;
		public int version;

		@Override
		public String toString() {
			return "CUPS Enabled            = " + ((capabilities & 1) != 0 ? "Yes" : "No") + "\n"
					+ "CUPS Policies Supported = " + ((capabilities & 2) != 0 ? "Yes" : "No") + "\n"
					+ "CUPS Version            = " + version;
		}
	}

	public CUPSCapabilities getCUPSCapabilities() throws IPMIException {
		byte[] data = check(nmCommand((byte)0x64), 5, "getCUPSCapabilities", cupsCodes);
		CUPSCapabilities cap = new CUPSCapabilities();
		cap.capabilities = data[3];
		cap.version = data[4] & 0xFF;
		return cap;
	}

	/**
	 * Get CUPS Data of a parameter, IANA first: 01h the CUPS index (2 bytes); 02h/03h the dynamic/static load factors
	 * and 04h the utilization of the core, memory and IO domains (2 bytes each; the utilization as the CUPS sensors read);
	 * 05h the aggregated utilization counters of the three (8 bytes each).
	 */
	public class CUPSData {
		public int parameter;
		public long[] values;

		@Override
		public String toString() {
			String[] names = {"CUPS Index", "Dynamic Load Factors", "Static Load Factors", "Utilization", "Aggregated Utilization"};
			return names[parameter - 1] + (values.length == 1 ? " = " + values[0]
					: ": Core = " + values[0] + ", Memory = " + values[1] + ", IO = " + values[2]);
		}
	}

	public CUPSData getCUPSData(byte parameter) throws IPMIException {
		int size = parameter == 5 ? 8 : 2, n = parameter == 1 ? 1 : 3;
		byte[] data = check(nmCommand((byte)0x65, parameter), 3 + n * size, "getCUPSData", cupsCodes);
		CUPSData d = new CUPSData();
		d.parameter = parameter;
		d.values = new long[n];
		for (int i = 0; i < n; i++) {
			for (int b = size - 1; b >= 0; b--) {
				d.values[i] = d.values[i] << 8 | (data[3 + i * size + b] & 0xFF);
			}
		}
		return d;
	}

	/**
	 * Get CUPS Configuration (Set CUPS Configuration takes the same after the IANA): IANA, [0] CUPS enabled, then
	 * [0] static load factors in use, else dynamic ones; the static load factors of core, memory and IO (2 bytes each).
	 */
	public class CUPSConfiguration {
		public boolean enabled, staticLoadFactors;
		public int coreLoadFactor, memoryLoadFactor, ioLoadFactor;

		@Override
		public String toString() {
			return "CUPS Enabled      = " + (enabled ? "Yes" : "No") + "\n"
					+ "Load Factors      = " + (staticLoadFactors ? "Static" : "Dynamic") + "\n"
					+ "Static Load Factors: Core = " + coreLoadFactor + ", Memory = " + memoryLoadFactor + ", IO = " + ioLoadFactor;
		}
	}

	public CUPSConfiguration getCUPSConfig() throws IPMIException {
		byte[] data = check(nmCommand((byte)0x67), 11, "getCUPSConfig", cupsCodes);
		CUPSConfiguration c = new CUPSConfiguration();
		c.enabled = (data[3] & 1) != 0;
		c.staticLoadFactors = (data[4] & 1) != 0;
		c.coreLoadFactor = ByteUtility.twoBytesToIntLSB(data, 5);
		c.memoryLoadFactor = ByteUtility.twoBytesToIntLSB(data, 7);
		c.ioLoadFactor = ByteUtility.twoBytesToIntLSB(data, 9);
		return c;
	}

	/**
	 * A CUPS policy, as Get CUPS Policies answers it after the IANA: the policy ID ([3:0] domain 1 core, 2 memory, 4 IO;
	 * [4] target 1 remote console, 0 BMC), the status ([0] enabled), the type ([7] 1 volatile, 0 persistent storage),
	 * the actions ([0] send an alert), the CUPS threshold (%), the averaging window (s, 2 bytes LSB first).
	 */
	public class CUPSPolicy {
		public byte policyID, policyStatus, policyType, policyAction, cupsThreshold;
		public byte[] avgWindowInSec = new byte[2];

		@Override
		public String toString() {
			return "Domain ID = " + (policyID & 0x0F) + ", Target = " + ((policyID & 0x10) != 0 ? "Remote Console" : "BMC") + "\n"
					+ "\tPolicy           = " + ((policyStatus & 1) != 0 ? "Enabled" : "Disabled") + "\n"
					+ "\tStorage          = " + ((policyType & 0x80) != 0 ? "Volatile memory" : "Persistent storage") + "\n"
					+ "\tAlert            = " + ((policyAction & 1) != 0 ? "Enabled" : "Disabled") + "\n"
					+ "\tCUPS Threshold   = " + (cupsThreshold & 0xFF) + " %\n"
					+ "\tAveraging Window = " + ByteUtility.twoBytesToIntLSB(avgWindowInSec) + " s";
		}
	}

	/** Get CUPS Policies of the domain and the target (0 BMC, 1 remote console); a policy not set reads all zero */
	public CUPSPolicy getCUPSPolicy(byte domain, byte target) throws IPMIException {
		byte[] data = check(nmCommand((byte)0x69, (byte)(domain | target << 4)), 10, "getCUPSPolicy", cupsCodes);
		CUPSPolicy p = new CUPSPolicy();
		p.policyID = data[3];
		p.policyStatus = data[4];
		p.policyType = data[5];
		p.policyAction = data[6];
		p.cupsThreshold = data[7];
		System.arraycopy(data, 8, p.avgWindowInSec, 0, 2);
		return p;
	}

	/** Set CUPS Policies: the policy ID (domain, target in [4]) and the fields as CUPSPolicy holds them; 80h an invalid ID */
	public IPMIMessage setCUPSPolicyCommand(byte policyID, byte targetID, byte policyStatus, byte policyType,
			byte policyActions, byte CUPSThreshold, byte[] avgWindow) {
		return nmCommand((byte)0x68, (byte)(policyID | targetID << 4), policyStatus, policyType, policyActions,
				CUPSThreshold, avgWindow[0], avgWindow[1]);
	}

	/** the CUPS sensors of the ME, Core BEh, IO BFh, Memory C0h: their Get Sensor Reading response data */
	private byte[] getCUPSSensor(byte sensorNumber) throws IPMIException {
		return check(getSensorReadingCommand(sensorNumber), 1, "getCUPSSensor", cupsCodes);
	}

	public byte[] getCoreCUPSSensor() throws IPMIException {
		return getCUPSSensor((byte)0xBE);
	}

	public byte[] getIOCUPSSensor() throws IPMIException {
		return getCUPSSensor((byte)0xBF);
	}

	public byte[] getMemoryCUPSSensor() throws IPMIException {
		return getCUPSSensor((byte)0xC0);
	}

	//-------------------------------------------
	//  Turbo ratio (NM 4.0; com.velvera.ipmi.nm checks the answers)
	//-------------------------------------------

	/** Set Turbo Synchronization Ratio (CCh): CPU socket (FFh all), active cores configuration (FFh all), limit (0: default) */
	public IPMIMessage setTurboSynchronizationRatioCommand(byte socketNumber, byte activeCoresConfig, byte turboRatioLimit) {
		return nmCommand((byte)0xCC, socketNumber, activeCoresConfig, turboRatioLimit);
	}

	/** Get Turbo Synchronization Ratio (CDh): IANA, the current, default, maximum and minimum turbo ratio limit */
	public IPMIMessage getTurboSynchronizationRatioCommand(byte socketNumber, byte activeCoresConfig) {
		return nmCommand((byte)0xCD, socketNumber, activeCoresConfig);
	}

	private static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] all = new byte[n];
		n = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, all, n, p.length);
			n += p.length;
		}
		return all;
	}
}
