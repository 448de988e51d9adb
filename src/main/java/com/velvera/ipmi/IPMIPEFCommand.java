/*
 * Builds and sends the IPMI platform event filtering (PEF) requests over a shared IPMIInterface
 * and turns the replies into table objects or success flags. The low-level *Command methods each
 * pack a byte payload into a new IPMIMessage with a fixed command pair and return the raw reply
 * from ipmiInterface.send. The higher-level helpers call these, treat completion code 0 as
 * success, and post any other code's text to MessageCenter before returning null or false. The
 * interface must be set before any command is sent, as the main methods do through
 * setIPMIInterface or the session factory.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.trap.PETAcknowledge;

public class IPMIPEFCommand extends IPMICommand {

	/**
	 * The interface may be null here; it must be replaced before any command runs, because every
	 * command calls send on it directly.
	 */
	public IPMIPEFCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * Sends an empty payload; every command in this class uses first byte 16, and the second byte
	 * tells the requests apart, running from 16 here to 23 for the PET acknowledge.
	 */
	public IPMIMessage getPEFCapabilitiesCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = {};
		ipmiMessage.setCommandAndData((byte) 16, (byte) 16, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * The payload is just the one timeout byte the caller passes, sent unchanged.
	 */
	public IPMIMessage armPEFPostoneTimerCommand(byte bytepostponeTimeoutman) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = { bytepostponeTimeoutman };
		ipmiMessage.setCommandAndData((byte) 16, (byte) 17, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	// ====================== set ========================
	
	public static final byte SET_IN_PROGRESS              = 0x01;
	/**
	 * Parameter selectors passed as the first byte of set requests and as paraSelector in get
	 * requests; the table helpers below use EVENT_FILTER_TABLE and ALERT_POLICY_TABLE.
	 */
	public static final byte PEF_CONTROL                  = 0x02;
	public static final byte PEF_ACTION_GLOBAL_CONTROL    = 0x02;
	public static final byte PEF_STARTUP_DELAY            = 0x03;
	public static final byte PEF_ALERT_STARTUP_DELAY      = 0x04;
	public static final byte NUMBER_OF_EVENT_FILTERS      = 0x05;
	public static final byte EVENT_FILTER_TABLE           = 0x06;
	public static final byte EVENT_FILTER_TABLE_DATA_1    = 0x07;
	public static final byte NUMBER_OF_ALERT_POLICY_ENTRIES = 0x08;
	public static final byte ALERT_POLICY_TABLE = 0x09;
	public static final byte SYSTEM_GUID = 0x0A;
	public static final byte NUMBER_OF_ALERT_STRINGS = 0x0B;
	public static final byte ALERT_STRING_KEYS = 0x0C;
	public static final byte ALERT_STRINGS = 0x0D;
	public static final byte NUMBER_OF_GROUP_CONTROL_TABLE_ENTRIES = 0x0E;
	public static final byte GROUP_CONTROL_TABLE = 0x0F;
	
	/**
	 * The payload is the selector followed by paraData. For example, setPEFControl passes
	 * {enable}, giving the payload {0x01, enable}. An empty paraData sends the selector alone, and
	 * a null one throws before anything is sent.
	 */
	public IPMIMessage setPEFConfigurationParametersCommand(byte paraSelector, byte[] paraData) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1 + paraData.length];
		data[0] = paraSelector;
		System.arraycopy(paraData, 0, data, 1, paraData.length);
		ipmiMessage.setCommandAndData((byte) 16, (byte) 18, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	// ==================== get ========================
	public IPMIMessage getPEFConfigurationParametersCommand(byte paraSelector, byte setSelector, byte blockSelector) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[3];
		data[0] = paraSelector;
		data[1] = setSelector;
		data[2] = blockSelector;
		ipmiMessage.setCommandAndData((byte) 16, (byte) 19, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	// Set LP EVENT Message Command
	// [Data 1] – LP EVENT Selector
	// [Data 2:3] – Record ID least significant byte first.
	public IPMIMessage setLastProcessedEventIDCommand(byte data1, byte[] recordID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[3];
		data[0] = data1;
		data[1] = recordID[0];
		data[2] = recordID[1];
		ipmiMessage.setCommandAndData((byte) 16, (byte) 20, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	// Get LP EVENT Message Command
	public IPMIMessage getLastProcessedEventIDCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = {};
		ipmiMessage.setCommandAndData((byte) 16, (byte) 21, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	// Alert Immediate
	public IPMIMessage alertImmediateCommand(byte channel, byte destinationSelector, byte alertStringSelector) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[3];
		data[0] = channel;
		data[1] = destinationSelector;
		data[2] = alertStringSelector;
		ipmiMessage.setCommandAndData((byte) 16, (byte) 22, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	// Alert Immediate
	public IPMIMessage alertImmediateCommand(byte channel, byte destinationSelector, byte alertStringSelector,
			byte generatorID, byte evMRev, byte sensorType, byte sensorNumber, byte eventDirOrEventType, byte eventData1, byte eventData2,
			byte eventData3) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[11];
		data[0] = channel;
		data[1] = destinationSelector;
		data[2] = alertStringSelector;
		data[3] = generatorID;
		data[4] = evMRev;
		data[5] = sensorType;
		data[6] = sensorNumber;
		data[7] = eventDirOrEventType;
		data[8] = eventData1;
		data[9] = eventData2;
		data[10] = eventData3;
		ipmiMessage.setCommandAndData((byte) 16, (byte) 22, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	// PET Acknowledge
	public IPMIMessage PETAcknowledgeCommand(byte[] seqNumber, byte[] localTimeStap, byte eventSourceType,
			byte sensorDevice, byte sensorNumber, byte[] eventData1to3) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[12];
		data[0] = seqNumber[0];
		data[1] = seqNumber[1];
		data[2] = localTimeStap[0];
		data[3] = localTimeStap[1];
		data[4] = localTimeStap[2];
		data[5] = localTimeStap[3];
		data[6] = eventSourceType;
		data[7] = sensorDevice;
		data[8] = sensorNumber;
		data[9] = eventData1to3[0];
		data[10] = eventData1to3[1];
		data[11] = eventData1to3[2];
		ipmiMessage.setCommandAndData((byte) 16, (byte) 23, data);
		// On an RMCP link the session's authType is set to 0 before sending, and nothing here sets
		// it back, so the field stays 0 for the rest of the session.
		if(this.ipmiInterface instanceof RMCP){
			RMCP rmcp = (RMCP)this.ipmiInterface;
			rmcp.rmcpSession.authType = 0;
		}
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Reads one filter entry by using index as the set selector. The first reply data byte is
	 * skipped and the next 21 are parsed, so a successful reply must carry at least 22 data bytes
	 * or arraycopy throws.
	 */
	public EventFilterTable getEventFilterTableEntry(byte index) {
		EventFilterTable eft = new EventFilterTable();
		IPMIMessage resMessage = getPEFConfigurationParametersCommand(EVENT_FILTER_TABLE, index, (byte) 0x00);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				byte bytes[] = new byte[21];
				System.arraycopy(resMessage.data, 1, bytes, 0, bytes.length);
				eft.fromRaw(bytes);
				return eft;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return null;
	}

	/**
	 * Starts from the EventFilterTable.getDefault() preset, stamps in the filter number and policy
	 * number, and writes it with one set request. Returns true only on completion code 0; a null
	 * reply returns false without posting anything.
	 */
	public boolean setDefaultEventFilterTableEntry(byte index, byte policyNumber) {
		EventFilterTable eft = EventFilterTable.getDefault();
		eft.setAlertPolicyNumber(policyNumber);
		eft.setFilterNumber(index);
		IPMIMessage resMessage = setPEFConfigurationParametersCommand(EVENT_FILTER_TABLE, eft.toRaw());
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return false;
	}

	/**
	 * Same flow as setDefaultEventFilterTableEntry, but starts from the getDefaultForAMI() preset.
	 */
	public boolean setDefaultEventFilterTableEntryForAMI(byte index, byte policyNumber) {
		EventFilterTable eft = EventFilterTable.getDefaultForAMI();
		eft.setAlertPolicyNumber(policyNumber);
		eft.setFilterNumber(index);
		IPMIMessage resMessage = setPEFConfigurationParametersCommand(EVENT_FILTER_TABLE, eft.toRaw());
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return false;
	}
	
	/**
	 * Same flow as setDefaultEventFilterTableEntry, but starts from the getDefaultForATEN()
	 * preset.
	 */
	public boolean setDefaultEventFilterTableEntryForATEN(byte index, byte policyNumber) {
		EventFilterTable eft = EventFilterTable.getDefaultForATEN();
		eft.setAlertPolicyNumber(policyNumber);
		eft.setFilterNumber(index);
		IPMIMessage resMessage = setPEFConfigurationParametersCommand(EVENT_FILTER_TABLE, eft.toRaw());
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return false;
	}
	/**
	 * Writes the getDefaultDisableForATEN() preset at the given index; unlike the other preset
	 * writers it takes no policy number and keeps whatever the preset holds.
	 */
	public boolean setDefaultDisableEventFilterTableEntryForATEN(byte index) {
		EventFilterTable eft = EventFilterTable.getDefaultDisableForATEN();
		eft.setFilterNumber(index);
		IPMIMessage resMessage = setPEFConfigurationParametersCommand(EVENT_FILTER_TABLE, eft.toRaw());
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return false;
	}

	/**
	 * Reads one alert policy entry with index as the set selector; skips the first data byte and
	 * parses the next four, so the reply needs at least five data bytes.
	 */
	public AlertPolicyTable getAlertPolicyTableEntry(byte index) {
		AlertPolicyTable apt = new AlertPolicyTable();
		IPMIMessage resMessage = getPEFConfigurationParametersCommand(ALERT_POLICY_TABLE, index, (byte) 0x00);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				byte bytes[] = new byte[4];
				System.arraycopy(resMessage.data, 1, bytes, 0, bytes.length);
				apt.fromRaw(bytes);
				return apt;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return null;
	}

	/**
	 * Fixed variant of setAlertPolicyTableEntry: the channel is always 1 and the entry is always
	 * enabled; only the entry, policy and destination come from the caller.
	 */
	public boolean setDefaultAlertPolicyTableEntry(byte index, byte policyNumber, byte destIndex) {
		AlertPolicyTable apt = new AlertPolicyTable();
		apt.setEntryNumber(index);
		apt.setPolicyNumber(policyNumber);
		apt.setDestination(destIndex);
		apt.setChannel((byte) 0x01);
		apt.setIsEnable(true);
		IPMIMessage resMessage = setPEFConfigurationParametersCommand(ALERT_POLICY_TABLE, apt.toRaw());
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return false;
	}

	/**
	 * Unlike the fixed variant, the caller picks the channel and enable flag; on a nonzero
	 * completion code the text is also printed to standard output.
	 */
	public boolean setAlertPolicyTableEntry(byte index, byte policyNumber, boolean isEnable, byte channelNo, byte destIndex) {
		AlertPolicyTable apt = new AlertPolicyTable();
		apt.setEntryNumber(index);
		apt.setPolicyNumber(policyNumber);
		apt.setDestination(destIndex);
		apt.setChannel(channelNo);
		apt.setIsEnable(isEnable);
		IPMIMessage resMessage = setPEFConfigurationParametersCommand(ALERT_POLICY_TABLE, apt.toRaw());
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				System.out.println(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return false;
	}

	/**
	 * Triggers an alert to one destination on channel 1 with alert string selector 0, using the
	 * three-byte alertImmediateCommand form.
	 */
	public boolean sendAlertImmediate(byte destinationIndex) {
		IPMIMessage resMessage = alertImmediateCommand((byte) 0x01, destinationIndex, (byte) 0x00);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return false;
	}

	public boolean setPEFControl(byte enable) {
		byte[] data = new byte[1];
		data[0] = enable;
		// parameter selector 1: PEF control
		IPMIMessage resMessage = setPEFConfigurationParametersCommand((byte) 0x01, data);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return false;
	}

	/**
	 * Uses the PEF_ACTION_GLOBAL_CONTROL selector with a one-byte payload, so the request is
	 * {0x02, enable}.
	 */
	public boolean setPEFActionGlobalControl(byte enable) {
		byte[] data = new byte[1];
		data[0] = enable;
		IPMIMessage resMessage = setPEFConfigurationParametersCommand(PEF_ACTION_GLOBAL_CONTROL, data);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return false;
	}

	/**
	 * Copies the fields of the PETAcknowledge object into PETAcknowledgeCommand, which also resets
	 * authType on an RMCP session, and reduces the reply to a boolean.
	 */
	public boolean sendPETAcknowledge(PETAcknowledge petAck) {
		IPMIMessage resMessage = PETAcknowledgeCommand(petAck.sequenceNumber,petAck.timestamp, 
	           petAck.eventSourceType, petAck.sensorDevice, 
	           petAck.sensorNumber, petAck.eventData);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return false;
	}
	
	/**
	 * Standalone setup run: it routes events matching filter 1 through policy 0 to destinations 1
	 * and 2 and prints the four results from the first destination only.
	 */
	public static void main_2(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.10.241");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)0x04);
		
		// Both command objects start with a null interface and receive the same interface only
		// after startup succeeds; calling them before that point would fail.
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIPEFCommand ipmiPEFCommand = new IPMIPEFCommand(null);
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if (rmcp != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiPEFCommand.setIPMIInterface(rmcp);
			ipmiLanCommand.setIPMIInterface(rmcp);
			byte policyNumber = 0;
			byte destinationIndex = 1;
			// The filter entry, the policy entry and the destination address must all refer to the
			// same policy and destination numbers for the alert chain to connect.
			boolean b1 = ipmiPEFCommand.setDefaultEventFilterTableEntry((byte)0x01, policyNumber);
			boolean b2 = ipmiPEFCommand.setDefaultAlertPolicyTableEntry(destinationIndex, policyNumber, destinationIndex);
			boolean b3 = ipmiLanCommand.setDesitnationIPandMAC(destinationIndex, "192.168.10.89", "00:00:00:00:00:00");
			boolean b4 = ipmiLanCommand.setDefaultPEFDestinationType(destinationIndex);
			
			// The second destination reuses policy 0, but its results are not captured or printed.
			destinationIndex = 2;
			ipmiPEFCommand.setDefaultAlertPolicyTableEntry(destinationIndex, policyNumber, destinationIndex);
			ipmiLanCommand.setDesitnationIPandMAC(destinationIndex, "192.168.10.42", "00:00:00:00:00:00");
			ipmiLanCommand.setDefaultPEFDestinationType(destinationIndex);
			
			System.out.println(b1);
			System.out.println(b2);
			System.out.println(b3);
			System.out.println(b4);
		} else {
			MessageCenter.getInstance().put("Network error");
		}
	}
	
	/**
	 * Standalone run that writes filter and policy entry 1 with raw set requests, fires an
	 * immediate alert, writes an alert string, reads it back and closes the session.
	 */
	public static void main_org(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.10.241");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)0x04);
		
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIPEFCommand ipmiPEFCommand = new IPMIPEFCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if (rmcp != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiPEFCommand.setIPMIInterface(rmcp);
			
			EventFilterTable eft = EventFilterTable.getDefault();
			eft.setAlertPolicyNumber((byte)0x01);
			eft.setFilterNumber((byte)0x01);
			IPMIMessage resMessage = ipmiPEFCommand.setPEFConfigurationParametersCommand(EVENT_FILTER_TABLE, eft.toRaw());
			if (resMessage != null) {
				if (resMessage.completionCode == 0) {
					System.out.println("set event filter table OK");
				} else {
					System.out.println(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			}
			AlertPolicyTable apt = new AlertPolicyTable();
			apt.setEntryNumber((byte)0x01);
			apt.setPolicyNumber((byte)0x01);
			apt.setDestination((byte)0x01);
			apt.setChannel((byte)0x01);
			apt.setIsEnable(true);
			resMessage = ipmiPEFCommand.setPEFConfigurationParametersCommand(ALERT_POLICY_TABLE, apt.toRaw());
			if (resMessage != null) {
				if (resMessage.completionCode == 0) {
					System.out.println("set alert policy table OK");
				} else {
					System.out.println(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			}
			// Unlike sendAlertImmediate, this passes alert string selector 0x81 instead of 0.
			resMessage = ipmiPEFCommand.alertImmediateCommand((byte)0x01, (byte)0x01, (byte)0x81);
			if (resMessage != null) {
				if (resMessage.completionCode == 0) {
					System.out.println("alert immediate table OK");
				} else {
					System.out.println(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			}
			
			// Payload of two leading 0x01 bytes, then the characters TEST and a terminating zero
			// byte; setPEFConfigurationParametersCommand puts the ALERT_STRINGS selector in front
			// of it.
			byte raw[] = new byte[7];
			raw[0] = 0x01;
			raw[1] = 0x01;
			raw[2] = 'T';
			raw[3] = 'E';
			raw[4] = 'S';
			raw[5] = 'T';
			raw[6] = 0x00;
			resMessage = ipmiPEFCommand.setPEFConfigurationParametersCommand(ALERT_STRINGS, raw);
			if (resMessage != null) {
				if (resMessage.completionCode == 0) {
					System.out.println("Set Alert String OK");
				} else {
					System.out.println(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			}
			// Reads sets 0 to 2 at block 1 and prints each reply both as text in the platform
			// default charset and as hex.
			for (int i = 0; i < 3; i++) {
				resMessage = ipmiPEFCommand.getPEFConfigurationParametersCommand(ALERT_STRINGS, (byte)i, (byte)1);
				if (resMessage != null) {
					if (resMessage.completionCode == 0) {
						System.out.println("Alert String =" + new String(resMessage.data));
						System.out.println("Alert String =" + ByteUtility.bytesToHex(resMessage.data));
					} else {
						System.out.println(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
					}
				}
			}
			
			sessionController.closeSession();
		} else {
			MessageCenter.getInstance().put("Network error");
		}
	}
	
	
	/**
	 * Current entry point: opens a session through the factory, then dumps filter entries, policy
	 * entries and destinations.
	 */
	public static void main(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.12.170");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)0x04);
		
		IPMIPEFCommand ipmiPEFCommand = new IPMIPEFCommand(null);
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		// The factory is given ipmiPEFCommand, and the next line copies that object's interface
		// into ipmiLanCommand. This copy runs before the null check, so on failure ipmiLanCommand
		// simply receives whatever interface the PEF object holds before main returns.
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiPEFCommand);
		ipmiLanCommand.setIPMIInterface(ipmiPEFCommand.getIPMIInterface());
		if (sessionController == null) {
			return;
		}
		
		// Reads entries 1 to 16 of each table. The returned objects are discarded, and only
		// failures become visible, through MessageCenter.
		for (int i = 1; i < 17; i++) {
			ipmiPEFCommand.getEventFilterTableEntry((byte)i);
		}
		for (int i = 1; i < 17; i++) {
			ipmiPEFCommand.getAlertPolicyTableEntry((byte)i);
		}
		
		int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
		MessageCenter.getInstance().put("Number of Destination = " + numberOfDestination);
		// The bound is inclusive, so with 4 destinations the loop asks for indexes 0 to 4, five in
		// all. An index whose IP comes back null is not printed.
		for (int j = 0; j < numberOfDestination + 1; j++) {
			String dIP = ipmiLanCommand.getDestinationIP((byte)j);
			String dMAC = ipmiLanCommand.getDestinationMAC((byte)j);
			if (dIP != null) {
				System.out.println(j + ": Destination IP address : " + dIP + ", MAC : " + dMAC);
			}
		}
	}
	
	
}
