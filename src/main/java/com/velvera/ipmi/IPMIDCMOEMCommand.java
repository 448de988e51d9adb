package com.velvera.ipmi;

import com.velvera.ipmi.nm.Common;

import java.util.HashMap;
import java.util.Map;

/**
 * Intel Node Manager commands (NM 1.5, and the P-/T-state ones of NM 2.0), answered by the ME: netFn 2Eh (OEM
 * group), the Intel IANA 57 01 00 first in the request and the response data, the command numbers of the Intel
 * Node Manager specification. The interface is an IPMB to the ME (address and channel from the NM SDR) or a BMC
 * that forwards them.
 */
public class IPMIDCMOEMCommand extends IPMICommand {

	/** netFn 2Eh, LUN 0 */
	protected static final byte NM_NETFN = (byte)0xB8;

	/** what 80h and 81h mean for a policy (com.velvera.ipmi.nm's words) */
	static final private Map<String, String> policyCodes = new HashMap<String, String>();
	/** what D5h means for a P-/T-state or CPU cores setting: Node Manager policy control is enabled */
	static final protected Map<String, String> stateCodes = new HashMap<String, String>();

	static {
		policyCodes.put("80", "Policy ID Invalid.");
		policyCodes.put("81", "Domain ID Invalid.");
		stateCodes.put("D5", "Not supported in present state (Node manager should be disabled)");
	}

	public IPMIDCMOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/** a Node Manager request: the Intel IANA, then data; the response, or null when none came */
	protected IPMIMessage nmCommand(byte cmd, byte... data) {
		byte[] request = new byte[3 + data.length];
		System.arraycopy(Common.INTEL_MANUFACTURERS_ID, 0, request, 0, 3);
		System.arraycopy(data, 0, request, 3, data.length);
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(NM_NETFN, cmd, request);
		return ipmiInterface.send(ipmiMessage);
	}

	/**
	 * the response data of a request answered 00h with at least length bytes; IPMIException when none came, for
	 * another completion code (its text from codes where that names it) or a shorter answer
	 */
	protected byte[] check(IPMIMessage resMessage, int length, String name, Map<String, String> codes)
			throws IPMIException {
		if(resMessage == null){
			throw new IPMIException("Call " + name + " failed");
		}
		if(resMessage.completionCode != 0x00){
			throw codes == null ? ccode2Exception(resMessage) : Common.cCodeToException(codes, resMessage);
		}
		if(resMessage.data.length < length){
			throw new IPMIException(resMessage, "Invalid " + name + " response");
		}
		return resMessage.data;
	}

	/** the response data (IANA first) of a Node Manager request, checked as check does */
	protected byte[] nmData(String name, int length, byte cmd, byte... data) throws IPMIException {
		return check(nmCommand(cmd, data), length, name, null);
	}

	//-------------------------------------------
	//  Policies
	//-------------------------------------------

	/** The fields of Set Node Manager Policy (C1h): the caller fills them in. */
	public class NodeManagerPolicySetting {
		public byte domainID;//[3:0] domain, [4] policy enabled
		public byte policyID;
		public byte policyConfig;//[3:0] trigger type, [4] 1 add/modify, 0 remove, [6:5] aggressive CPU correction, [7] volatile
		public byte PolicyException;//[0] send alert, [1] shutdown system
		public byte[] powerLimit = new byte[2];
		public byte[] correctionTimeLimit = new byte[4];//ms
		public byte[] policyTriggerLimit = new byte[2];
		public byte[] statisticsReportingPeriod = new byte[2];//s
	}

	/** A policy as Get Node Manager Policy (C2h) answers it, IANA first. */
	public class NodeManagerPolicy {
		public byte[] raw;
		public byte domainIDAndPolicyState;//[3:0] domain, [4] policy, [5] domain, [6] global control enabled, [7] other client's
		public byte policyAndTriggerType;//[3:0] trigger type, [4] power policy, [6:5] aggressive CPU correction, [7] volatile
		public byte policyException;
		public byte[] powerLimit = new byte[2];
		public byte[] correctionTimeLimit = new byte[4];
		public byte[] policyTriggerLimit = new byte[2];
		public byte[] statisticsReportingPeriod = new byte[2];

		public void fromRaw(byte[] data) {
			raw = data;
			domainIDAndPolicyState = data[3];
			policyAndTriggerType = data[4];
			policyException = data[5];
			System.arraycopy(data, 6, powerLimit, 0, 2);
			System.arraycopy(data, 8, correctionTimeLimit, 0, 4);
			System.arraycopy(data, 12, policyTriggerLimit, 0, 2);
			System.arraycopy(data, 14, statisticsReportingPeriod, 0, 2);
		}
	}

	public NodeManagerPolicySetting createNodeManagerPolicySetting() {
		return new NodeManagerPolicySetting();
	}

	/**
	 * Enable/Disable Node Manager Policy Control (C0h). flags: 00h/01h global disable/enable, 02h/03h the domain's,
	 * 04h/05h the policy's.
	 */
	public void enableDisableNodeManagerPolicyControl(byte flags, byte domainID, byte policyID) throws IPMIException {
		check(nmCommand((byte)0xC0, flags, domainID, policyID), 3, "enableDisableNodeManagerPolicyControl", policyCodes);
	}

	public void setNodeManagerPolicy(NodeManagerPolicySetting setting) throws IPMIException {
		byte[] data = new byte[14];
		data[0] = setting.domainID;
		data[1] = setting.policyID;
		data[2] = setting.policyConfig;
		data[3] = setting.PolicyException;
		System.arraycopy(setting.powerLimit, 0, data, 4, 2);
		System.arraycopy(setting.correctionTimeLimit, 0, data, 6, 4);
		System.arraycopy(setting.policyTriggerLimit, 0, data, 10, 2);
		System.arraycopy(setting.statisticsReportingPeriod, 0, data, 12, 2);
		check(nmCommand((byte)0xC1, data), 3, "setNodeManagerPolicy", policyCodes);
	}

	/** Get Node Manager Policy (C2h); an unknown policy answers 80h, IANA, the next valid policy ID, the domain's count */
	public IPMIMessage getNodeManagerPolicyCommand(byte domainID, byte policyID) {
		return nmCommand((byte)0xC2, domainID, policyID);
	}

	/** the policy; IPMIException ("Policy ID Invalid.(80h)" with the response) for an unknown one */
	public NodeManagerPolicy getNodeManagerPolicy(byte domainID, byte policyID) throws IPMIException {
		byte[] data = check(getNodeManagerPolicyCommand(domainID, policyID), 16, "getNodeManagerPolicy", policyCodes);
		NodeManagerPolicy policy = new NodeManagerPolicy();
		policy.fromRaw(data);
		return policy;
	}

	//-------------------------------------------
	//  Statistics, capabilities, version, alert destination
	//-------------------------------------------

	/** Get Node Manager Statistics (C8h), IANA first. */
	public class NodeManagerStatistics {
		public byte[] raw;
		public byte[] current = new byte[2];
		public byte[] minimum = new byte[2];
		public byte[] maximum = new byte[2];
		public byte[] average = new byte[2];
		public byte[] timeStamp = new byte[4];
		public byte[] statisticsReportingPeriod = new byte[4];//s since the last reset
		public byte domainIdAndPolicyState;//[3:0] domain, [4] enabled, [5] operational, [6] measuring, [7] limiting
	}

	/** mode: 01h global power, 02h global inlet temperature, 11h/12h a policy's power/trigger statistics, ... */
	public NodeManagerStatistics getNodeManagerStatistics(byte mode, byte domainID, byte policyID) throws IPMIException {
		byte[] data = check(nmCommand((byte)0xC8, mode, domainID, policyID), 20, "getNodeManagerStatistics", policyCodes);
		NodeManagerStatistics stat = new NodeManagerStatistics();
		stat.raw = data;
		System.arraycopy(data, 3, stat.current, 0, 2);
		System.arraycopy(data, 5, stat.minimum, 0, 2);
		System.arraycopy(data, 7, stat.maximum, 0, 2);
		System.arraycopy(data, 9, stat.average, 0, 2);
		System.arraycopy(data, 11, stat.timeStamp, 0, 4);
		System.arraycopy(data, 15, stat.statisticsReportingPeriod, 0, 4);
		stat.domainIdAndPolicyState = data[19];
		return stat;
	}

	/** Reset Node Manager Statistics (C7h); mode 00h global, 01h the policy's */
	public void resetNodeManagerStatistics(byte mode, byte domainID, byte policyID) throws IPMIException {
		check(nmCommand((byte)0xC7, mode, domainID, policyID), 3, "resetNodeManagerStatistics", policyCodes);
	}

	/** Get Node Manager Capabilities (C9h), IANA first. */
	public class NodeManagerCapabilities {
		public byte[] raw;
		public int maxCurrentSettings;//policies a domain can hold
		public byte[] maxValue = new byte[2];
		public byte[] minValue = new byte[2];
		public byte[] minCorrectionTime = new byte[4];
		public byte[] maxCorrectionTime = new byte[4];
		public byte[] minStatisticsReportingPeriod = new byte[2];
		public byte[] maxStatisticsReportingPeriod = new byte[2];
		public byte domainLimitingScope;//[3:0] domain, [7] limiting based on wall input (PSU input) power
	}

	/** policyType: [3:0] policy trigger type, [4] power control policy */
	public NodeManagerCapabilities getNodeManagerCapabilities(byte domainID, byte policyType) throws IPMIException {
		byte[] data = check(nmCommand((byte)0xC9, domainID, policyType), 21, "getNodeManagerCapabilities", policyCodes);
		NodeManagerCapabilities cap = new NodeManagerCapabilities();
		cap.raw = data;
		cap.maxCurrentSettings = data[3] & 0xFF;
		System.arraycopy(data, 4, cap.maxValue, 0, 2);
		System.arraycopy(data, 6, cap.minValue, 0, 2);
		System.arraycopy(data, 8, cap.minCorrectionTime, 0, 4);
		System.arraycopy(data, 12, cap.maxCorrectionTime, 0, 4);
		System.arraycopy(data, 16, cap.minStatisticsReportingPeriod, 0, 2);
		System.arraycopy(data, 18, cap.maxStatisticsReportingPeriod, 0, 2);
		cap.domainLimitingScope = data[20];
		return cap;
	}

	/**
	 * Get Node Manager Version (CAh): IANA, NM version (02h 1.5, 03h 2.0, 05h 3.0, 06h 4.0), IPMI interface and patch
	 * version, major and minor firmware revision.
	 */
	public class NodeManagerVersion {
		public byte nodeManagerVersion;
		public byte majorFirmwareRevision;
		public byte minorFirmwareRevision;
	}

	public NodeManagerVersion getNodeManagerVersion() throws IPMIException {
		byte[] data = nmData("getNodeManagerVersion", 8, (byte)0xCA);
		NodeManagerVersion ver = new NodeManagerVersion();
		ver.nodeManagerVersion = data[3];
		ver.majorFirmwareRevision = data[6];
		ver.minorFirmwareRevision = data[7];
		return ver;
	}

	/** Get (CFh) / Set (CEh) Node Manager Alert Destination. */
	public class NodeManagerAlertDestination {
		public byte[] manufacturersID = new byte[3];
		public byte channelNumber;//[3:0] channel, [7] receiver not registered (set: unregister)
		public byte destinationSelector;//LAN alert destination, or the receiver's slave address on IPMB
		public byte alertStringSelector;
	}

	public NodeManagerAlertDestination getNodeManagerAlertDestination() throws IPMIException {
		byte[] data = nmData("getNodeManagerAlertDestination", 6, (byte)0xCF);
		NodeManagerAlertDestination alert = new NodeManagerAlertDestination();
		System.arraycopy(data, 0, alert.manufacturersID, 0, 3);
		alert.channelNumber = data[3];
		alert.destinationSelector = data[4];
		alert.alertStringSelector = data[5];
		return alert;
	}

	public void setNodeManagerAlertDestination(NodeManagerAlertDestination alert) throws IPMIException {
		nmData("setNodeManagerAlertDestination", 3, (byte)0xCE,
				alert.channelNumber, alert.destinationSelector, alert.alertStringSelector);
	}

	//-------------------------------------------
	//  CPU P-states and T-states
	//-------------------------------------------

	/** Set Max Allowed CPU P-state/T-state (D2h); FFh leaves one as it is. D5h: Node Manager policy control is enabled. */
	public void setMaxAllowedCPU_P_T_State(byte domainID, byte pState, byte tState) throws IPMIException {
		check(nmCommand((byte)0xD2, domainID, pState, tState), 3, "setMaxAllowedCPU_P_T_State", stateCodes);
	}

	/** Get Max Allowed CPU P-state/T-state (D3h): {P-state, T-state} */
	public byte[] getMaxAllowedCPU_P_T_State(byte domainID) throws IPMIException {
		byte[] data = nmData("getMaxAllowedCPU_P_T_State", 5, (byte)0xD3, domainID);
		return new byte[]{data[3], data[4]};
	}

	/** Get Number of P-states/T-states (D4h): {P-states, T-states} */
	public byte[] getNumberOf_P_T_StateRequest(byte domainID) throws IPMIException {
		byte[] data = nmData("getNumberOf_P_T_StateRequest", 5, (byte)0xD4, domainID);
		return new byte[]{data[3], data[4]};
	}
}
