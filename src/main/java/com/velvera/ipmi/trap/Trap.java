/*
 * Holds one trap's data as plain fields filled through setters: sender, community, oid, time,
 * sensor, raw bytes, event type, sensor type, offset and direction, plus two Object slots.
 * getDescription and toString build their text from the fields at call time, so they reflect
 * whatever setters ran last. Nothing is validated, and unset strings stay null except sensor.
 */
package com.velvera.ipmi.trap;

public class Trap {
    private byte[] dataBuff;
    private String community;
    private String enterprise;
    private String ip;
    private String description;
    private String oid;
    private String time;
    private int messageLength;
    private String messageVersion;
    private int dataLength;
    private PETAcknowledge petAck;
    private boolean read;
    private int num;
    /**
     * Starts empty rather than null, so toString prints "Sensor      = " with nothing after it
     * until a sensor is set.
     */
    private String sensor = "";

    /**
     * These are package-private, so classes in this package can read them directly as well as
     * through the getters.
     */
    Object uiObject1;
    Object uiObject2;

    /**
     * 0 means assertion, and getDescription treats every other value as de-assertion.
     */
    private int assertionType;
    private byte eventSensorType;
    private byte eventType;
    private byte eventOffset;

    /**
     * Returns the internal array itself, so changes made through it alter this trap's data. It is
     * null until copyDataBuff runs.
     */
    public byte[] getDataBuff() {
        return dataBuff;
    }

    /**
     * Copies the input, so later changes to the caller's array leave this trap untouched. A null
     * argument throws NullPointerException on dataBuff.length.
     */
    public void copyDataBuff(byte[] dataBuff) {
        this.dataBuff = new byte[dataBuff.length];
        System.arraycopy(dataBuff, 0, this.dataBuff, 0, dataBuff.length);
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Prefixes the stored text with the event direction. For example, assertionType 1 and
     * description "Temp high" give "Event Dir : De-assertion\nTemp high", and a null description
     * becomes the text "null".
     */
    public String getDescription() {
        String assertionStr = assertionType == 0 ? "Assertion" : "De-assertion";
        return "Event Dir : " + assertionStr + "\n" + description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getMessageLength() {
        return messageLength;
    }

    public void setMessageLength(int messageLength) {
        this.messageLength = messageLength;
    }

    public String getMessageVersion() {
        return messageVersion;
    }

    public void setMessageVersion(String messageVersion) {
        this.messageVersion = messageVersion;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public String getSensor() {
        return sensor;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    public Object getUiObject1() {
        return uiObject1;
    }

    public Object getUiObject2() {
        return uiObject2;
    }

    public void setUiObject1(Object uiObject1) {
        this.uiObject1 = uiObject1;
    }

    public void setUiObject2(Object uiObject2) {
        this.uiObject2 = uiObject2;
    }

    public int getNum() {
        return num;
    }

    public int getAssertionType() {
        return assertionType;
    }

    public byte getEventSensorType() {
        return eventSensorType;
    }

    public byte getEventType() {
        return eventType;
    }

    public byte getEventOffset() {
        return eventOffset;
    }

    public PETAcknowledge getPETAck() {
        return petAck;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setAssertionType(int aAssertionType) {
        this.assertionType = aAssertionType;
    }

    public void setEventSensorType(byte aEventSensorType) {
        this.eventSensorType = aEventSensorType;
    }

    public void setEventType(byte aEventType) {
        this.eventType = aEventType;
    }

    public void setEventOffset(byte aEventOffset) {
        this.eventOffset = aEventOffset;
    }

    public void setPETAck(PETAcknowledge aPETAck) {
        this.petAck = aPETAck;
    }

    /**
     * Builds one line per field, each starting with a newline, and calls getDescription so the
     * direction line appears inside the description block.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nSender      = " + getIp());
        sb.append("\nCommunity   = " + getCommunity());
        sb.append("\nSensor      = " + getSensor());
        sb.append("\nLocal Time Stamp = " + getTime());
        sb.append("\nDescription : \n" + getDescription());
        return sb.toString();
    }
}
