/*
 * Holds one event filter entry as twenty-one single-byte fields and converts it to and from a
 * 21-byte array. The static factories build preset entries that differ in a few bytes. They leave
 * the filter number and every event data and-mask and compare byte at zero, so a caller sets the
 * filter number afterwards. toRaw and fromRaw use the same index for each field, so an array
 * written by one is read back unchanged by the other. toString and the accessors expose the same
 * fields without checking their values.
 */
package com.velvera.ipmi;

public class EventFilterTable {
	/**
	 * Filter number
	 */
	private byte filterNumber;
	
	/**
	 * Filter configuration
	 */
	private byte filterConfiguration;

	/**
	 * Event filter action
	 */
	private byte eventFilterAction;
	
	/**
	 * Alert policy number
	 */
	private byte alertPolicyNumber;
	
	/**
	 * Event severity 
	 */
	private byte eventSeverity;
	
	/**
	 * Generator ID Byte 1
	 */
	private byte generatorIDByte1;
	
	/**
	 * Generator ID Byte 2
	 */
	private byte generatorIDByte2;
	
	/**
	 * Sensor type
	 */
	private byte sensorType;
	
	/**
	 * Sensor number
	 */
	private byte sensorNumber;
	
	/**
	 * Event trigger
	 */
	private byte eventTrigger;
	
	/**
	 * Event data 1 offset mask 1
	 */
	private byte eventData1EventOffsetMask1;
	
	/**
	 * Event data 1 offset mask 2
	 */
	private byte eventData1EventOffsetMask2;
	
	/**
	 * Event data 1 and mask
	 */
	private byte eventData1AndMask;
	
	/**
	 * Event data 1 compare 1
	 */
	private byte eventData1Compare1;
	
	/**
	 * Event data 1 compare 2
	 */
	private byte eventData1Compare2;
	
	/**
	 * Event data 2 and mask
	 */
	private byte eventData2AndMask;
	/**
	 * Event data 2 compare 1
	 */
	private byte eventData2Compare1;
	/**
	 * Event data 2 compare 2
	 */
	private byte eventData2Compare2;
	/**
	 * Event data 3 and mask
	 */
	private byte eventData3AndMask;
	/**
	 * Event data 3 compare 1
	 */
	private byte eventData3Compare1;
	/**
	 * Event data 3 compare 2
	 */
	private byte eventData3Compare2;	
	
	/**
	 * Get default event filter table
	 */
	public static EventFilterTable getDefault(){
		// Starts from Java's zero defaults, so filterNumber and every byte from eventData1AndMask
		// through eventData3Compare2 stay 0 in the returned entry.
		EventFilterTable eftb  = new EventFilterTable();
		eftb.filterConfiguration = (byte)0x80;
		eftb.eventFilterAction = (byte)0x01;
		eftb.alertPolicyNumber = (byte)0x00;
		eftb.eventSeverity = (byte)0x00;
		// 0xFF goes into both generator bytes, sensor type, sensor number, trigger and both offset
		// masks; all factories share these values except getDefaultDisableForATEN's two offset
		// masks.
		eftb.generatorIDByte1 = (byte)0xFF;
		eftb.generatorIDByte2 = (byte)0xFF;
		eftb.sensorType = (byte)0xFF;
		eftb.sensorNumber = (byte)0xFF;
		eftb.eventTrigger = (byte)0xFF;
		eftb.eventData1EventOffsetMask1 = (byte)0xFF;
		eftb.eventData1EventOffsetMask2 = (byte)0xFF;
		
		return eftb;
	}
	
	/**
	 * Get default for AMI
	 */
	public static EventFilterTable getDefaultForAMI(){
		// Identical to getDefault except eventSeverity, which is 0x02 here instead of 0x00.
		EventFilterTable eftb  = new EventFilterTable();
		eftb.filterConfiguration = (byte)0x80;
		eftb.eventFilterAction = (byte)0x01;
		eftb.alertPolicyNumber = (byte)0x00;
		eftb.eventSeverity = (byte)0x02;
		eftb.generatorIDByte1 = (byte)0xFF;
		eftb.generatorIDByte2 = (byte)0xFF;
		eftb.sensorType = (byte)0xFF;
		eftb.sensorNumber = (byte)0xFF;
		eftb.eventTrigger = (byte)0xFF;
		eftb.eventData1EventOffsetMask1 = (byte)0xFF;
		eftb.eventData1EventOffsetMask2 = (byte)0xFF;
		
		return eftb;
	}

	/**
	 * Get default for ATEN
	 */
	public static EventFilterTable getDefaultForATEN(){
		// Same as getDefaultForAMI except alertPolicyNumber, which is 0x04 instead of 0x00.
		EventFilterTable eftb  = new EventFilterTable();
		eftb.filterConfiguration = (byte)0x80;
		eftb.eventFilterAction = (byte)0x01;
		eftb.alertPolicyNumber = (byte)0x04;
		eftb.eventSeverity = (byte)0x02;
		eftb.generatorIDByte1 = (byte)0xFF;
		eftb.generatorIDByte2 = (byte)0xFF;
		eftb.sensorType = (byte)0xFF;
		eftb.sensorNumber = (byte)0xFF;
		eftb.eventTrigger = (byte)0xFF;
		eftb.eventData1EventOffsetMask1 = (byte)0xFF;
		eftb.eventData1EventOffsetMask2 = (byte)0xFF;
		
		return eftb;
	}

	/**
	 * Get default disable for ATEN
	 */
	public static EventFilterTable getDefaultDisableForATEN(){
		// Compared with getDefaultForATEN, filterConfiguration becomes 0x00 instead of 0x80 and
		// eventSeverity returns to 0x00. The two offset masks become 0x95 and 0x0A instead of
		// 0xFF, while alertPolicyNumber stays 0x04.
		EventFilterTable eftb  = new EventFilterTable();
		eftb.filterConfiguration = (byte)0x00;
		eftb.eventFilterAction = (byte)0x01;
		eftb.alertPolicyNumber = (byte)0x04;
		eftb.eventSeverity = (byte)0x00;
		eftb.generatorIDByte1 = (byte)0xFF;
		eftb.generatorIDByte2 = (byte)0xFF;
		eftb.sensorType = (byte)0xFF;
		eftb.sensorNumber = (byte)0xFF;
		eftb.eventTrigger = (byte)0xFF;
		eftb.eventData1EventOffsetMask1 = (byte)0x95;
		eftb.eventData1EventOffsetMask2 = (byte)0x0A;
		
		return eftb;
	}

	/**
	 * Get raw data
	 * @return raw data
	 */
	public byte[] toRaw(){
		// Fixed 21-byte layout in field declaration order; index i here must match index i in
		// fromRaw, otherwise a round trip would move values into the wrong fields.
		byte[] raw = new byte[21];
		
		// filterNumber comes first even though no factory sets it, so a factory-built entry
		// serializes with 0 here until setFilterNumber is called.
		raw[0] = filterNumber;
		raw[1] = filterConfiguration;
		raw[2] = eventFilterAction;
		raw[3] = alertPolicyNumber;
		raw[4] = eventSeverity;
		raw[5] = generatorIDByte1;
		raw[6] = generatorIDByte2;
		raw[7] = sensorType;
		raw[8] = sensorNumber;
		raw[9] = eventTrigger;
		raw[10] = eventData1EventOffsetMask1;
		raw[11] = eventData1EventOffsetMask2;
		raw[12] = eventData1AndMask;
		raw[13] = eventData1Compare1;
		raw[14] = eventData1Compare2;
		raw[15] = eventData2AndMask;
		raw[16] = eventData2Compare1;
		raw[17] = eventData2Compare2;
		raw[18] = eventData3AndMask;
		raw[19] = eventData3Compare1;
		raw[20] = eventData3Compare2;	
	
		return raw;
	}
	
	/**
	 * Overwrites every field from a 21-byte array using the same indices as toRaw. Any other
	 * length returns false before any field changes, so the object keeps its previous state. A
	 * null array throws NullPointerException at the length check.
	 */
	public boolean fromRaw(byte[] raw){
		if(raw.length != 21)
			return false;
		
		filterNumber = raw[0];
		filterConfiguration = raw[1];
		eventFilterAction = raw[2];
		alertPolicyNumber = raw[3];
		eventSeverity = raw[4];
		generatorIDByte1 = raw[5];
		generatorIDByte2 = raw[6];
		sensorType = raw[7];
		sensorNumber = raw[8];
		eventTrigger = raw[9];
		eventData1EventOffsetMask1 = raw[10];
		eventData1EventOffsetMask2 = raw[11];
		eventData1AndMask = raw[12];
		eventData1Compare1 = raw[13];
		eventData1Compare2 = raw[14];
		eventData2AndMask = raw[15];
		eventData2Compare1 = raw[16];
		eventData2Compare2 = raw[17];
		eventData3AndMask = raw[18];
		eventData3Compare1 = raw[19];
		eventData3Compare2 = raw[20];	
		
		// Runs only after all fields are assigned, so each successful parse prints the whole input
		// array as hex to standard output.
		System.out.println("raw = "+ByteUtility.bytesToHex(raw));
		
		return true;
	}
	
	/**
	 * Prints each field on its own line as a signed decimal, because concatenating a byte uses
	 * Java's signed range: 0xFF shows as -1, 0x80 as -128, 0x95 as -107 and 0x0A as 10.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("\nEvent filter table");
		sb.append("\nfilterNumber ="+filterNumber);
		sb.append("\nfilterConfiguration ="+filterConfiguration);
		sb.append("\neventFilterAction ="+eventFilterAction);
		sb.append("\nalertPolicyNumber ="+alertPolicyNumber);
		sb.append("\neventSeverity ="+eventSeverity);
		sb.append("\ngeneratorIDByte1 ="+generatorIDByte1);
		sb.append("\ngeneratorIDByte2 ="+generatorIDByte2);
		sb.append("\nsensorType ="+sensorType);
		sb.append("\nsensorNumber ="+sensorNumber);
		sb.append("\neventTrigger ="+eventTrigger);
		sb.append("\neventData1EventOffsetMask1 ="+eventData1EventOffsetMask1);
		sb.append("\neventData1EventOffsetMask2 ="+eventData1EventOffsetMask2);
		sb.append("\neventData1AndMask ="+eventData1AndMask);
		sb.append("\neventData1Compare1 ="+eventData1Compare1);
		sb.append("\neventData1Compare2 ="+eventData1Compare2);
		sb.append("\neventData2AndMask ="+eventData2AndMask);
		sb.append("\neventData2Compare1 ="+eventData2Compare1);
		sb.append("\neventData2Compare2 ="+eventData2Compare2);
		sb.append("\neventData3AndMask ="+eventData3AndMask);
		sb.append("\neventData3Compare1 ="+eventData3Compare1);
		sb.append("\neventData3Compare2 ="+eventData3Compare2);
		sb.append("\n");
		
		return sb.toString();
	}	
	
	/**
	 * Setters do no range checks; any byte, including negative results of casts such as
	 * (byte)0x80, is stored as is and later copied straight into toRaw.
	 */
	public void setFilterConfiguration(byte filterConfiguration) {
		this.filterConfiguration = filterConfiguration;
	}
	public void setEventFilterAction(byte eventFilterAction) {
		this.eventFilterAction = eventFilterAction;
	}
	public void setAlertPolicyNumber(byte alertPolicyNumber) {
		this.alertPolicyNumber = alertPolicyNumber;
	}
	public void setEventSeverity(byte eventSeverity) {
		this.eventSeverity = eventSeverity;
	}
	public void setGeneratorIDByte1(byte generatorIDByte1) {
		this.generatorIDByte1 = generatorIDByte1;
	}
	public void setGeneratorIDByte2(byte generatorIDByte2) {
		this.generatorIDByte2 = generatorIDByte2;
	}
	public void setSensorType(byte sensorType) {
		this.sensorType = sensorType;
	}
	public void setSensorNumber(byte sensorNumber) {
		this.sensorNumber = sensorNumber;
	}
	public void setEventTrigger(byte eventTrigger) {
		this.eventTrigger = eventTrigger;
	}
	public void setEventData1EventOffsetMask1(byte eventData1EventOffsetMask1) {
		this.eventData1EventOffsetMask1 = eventData1EventOffsetMask1;
	}
	public void setEventData1EventOffsetMask2(byte eventData1EventOffsetMask2) {
		this.eventData1EventOffsetMask2 = eventData1EventOffsetMask2;
	}
	public void setEventData1AndMask(byte eventData1AndMask) {
		this.eventData1AndMask = eventData1AndMask;
	}
	public void setEventData1Compare1(byte eventData1Compare1) {
		this.eventData1Compare1 = eventData1Compare1;
	}
	public void setEventData1Compare2(byte eventData1Compare2) {
		this.eventData1Compare2 = eventData1Compare2;
	}
	public void setEventData2AndMask(byte eventData2AndMask) {
		this.eventData2AndMask = eventData2AndMask;
	}
	public void setEventData2Compare1(byte eventData2Compare1) {
		this.eventData2Compare1 = eventData2Compare1;
	}
	public void setEventData2Compare2(byte eventData2Compare2) {
		this.eventData2Compare2 = eventData2Compare2;
	}
	public void setEventData3AndMask(byte eventData3AndMask) {
		this.eventData3AndMask = eventData3AndMask;
	}
	public void setEventData3Compare1(byte eventData3Compare1) {
		this.eventData3Compare1 = eventData3Compare1;
	}
	public void setEventData3Compare2(byte eventData3Compare2) {
		this.eventData3Compare2 = eventData3Compare2;
	}
	/**
	 * Only setter for the first byte of toRaw; call it before toRaw whenever the entry needs a
	 * filter number other than the 0 that every factory leaves.
	 */
	public void setFilterNumber(byte filterNumber) {
		this.filterNumber = filterNumber;
	}
	/**
	 * Getters return stored bytes unchanged, so values at or above 0x80 come back negative; mask
	 * with 0xFF to read them as unsigned.
	 */
	public byte getFilterConfiguration() {
		return filterConfiguration;
	}
	public byte getEventFilterAction() {
		return eventFilterAction;
	}
	public byte getAlertPolicyNumber() {
		return alertPolicyNumber;
	}
	public byte getEventSeverity() {
		return eventSeverity;
	}
	public byte getGeneratorIDByte1() {
		return generatorIDByte1;
	}
	public byte getGeneratorIDByte2() {
		return generatorIDByte2;
	}
	public byte getSensorType() {
		return sensorType;
	}
	public byte getSensorNumber() {
		return sensorNumber;
	}
	public byte getEventTrigger() {
		return eventTrigger;
	}
	public byte getEventData1EventOffsetMask1() {
		return eventData1EventOffsetMask1;
	}
	public byte getEventData1EventOffsetMask2() {
		return eventData1EventOffsetMask2;
	}
	public byte getEventData1AndMask() {
		return eventData1AndMask;
	}
	public byte getEventData1Compare1() {
		return eventData1Compare1;
	}
	public byte getEventData1Compare2() {
		return eventData1Compare2;
	}
	public byte getEventData2AndMask() {
		return eventData2AndMask;
	}
	public byte getEventData2Compare1() {
		return eventData2Compare1;
	}
	public byte getEventData2Compare2() {
		return eventData2Compare2;
	}
	public byte getEventData3AndMask() {
		return eventData3AndMask;
	}
	public byte getEventData3Compare1() {
		return eventData3Compare1;
	}
	public byte getEventData3Compare2() {
		return eventData3Compare2;
	}

	public byte getFilterNumber() {
		return filterNumber;
	}
}
