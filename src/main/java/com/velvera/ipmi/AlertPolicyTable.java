/*
 * Holds one alert policy table entry and packs it to or unpacks it from four bytes. Byte 0 is the
 * entry number. Byte 1 holds the policy number in its high nibble, the enable flag in bit 3 and
 * the policy in its low bits. Byte 2 holds the channel in its high nibble and the destination in
 * its low nibble. Byte 3 is the alert string key.
 */
package com.velvera.ipmi;

public class AlertPolicyTable
{
    private byte entryNumber;
    private byte policyNumber;
    private byte policy;
    private byte channel;
    private byte destination;
    private byte alertStringKey;
    private boolean isEnable;

    public byte[] toRaw()
    {
        byte[] raw = new byte[4];
        raw[0] = entryNumber;

        byte temp;
        // Bits of policyNumber above the low nibble are lost in the byte cast; e.g. policyNumber
        // 3, enabled, policy 2 gives 0x30, then 0x38, then 0x3A.
        temp = (byte)(policyNumber << 4);
        temp = isEnable ? (byte)(temp | 0x08) : temp;
        temp = (byte)(temp | policy);
        raw[1] = temp;

        temp = 0;
        // Channel 1 with destination 5 packs to 0x15.
        temp = (byte)(channel << 4);

        temp = (byte)(temp | destination);
        raw[2] = temp;

        raw[3] = alertStringKey;
        return raw;
    }

    public boolean fromRaw(byte[] raw)
    {
        // Any length other than four is rejected and every field keeps its old value.
        if(raw.length != 4) return false;
        this.entryNumber = raw[0];
        // Masking with 0xFF before shifting stops sign extension, so a raw byte 0xA3 yields 10
        // rather than a negative value.
        this.policyNumber = (byte)((0xFF & raw[1]) >> 4);
        this.policy = (byte)((int)raw[1] & 0x7);
        this.isEnable = (raw[1] & 0x8) > 0;
        this.channel = (byte)((0xFF & raw[2]) >> 4);
        this.destination = (byte)((int)raw[2] & 0xF);
        this.alertStringKey = raw[3];
        // Each accepted array is also printed as hex to standard output.
        System.out.println("Araw = "+ByteUtility.bytesToHex(raw));
        return true;
    }
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Alert Policy table");
        sb.append("\nentryNumber ="+entryNumber);
        sb.append("\npolicyNumber ="+policyNumber);
        sb.append("\npolicy ="+policy);
        sb.append("\nisEnable ="+isEnable);
        sb.append("\nchannel ="+channel);
        sb.append("\ndestination ="+destination);
        sb.append("\nalertStringKey ="+alertStringKey);
        sb.append("\n");
        return sb.toString();
    }

    public void setPolicyNumber(byte policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setPolicy(byte policy) {
        this.policy = policy;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public void setDestination(byte destination) {
        this.destination = destination;
    }

    public void setAlertStringKey(byte alertStringKey) {
        this.alertStringKey = alertStringKey;
    }

    public void setEntryNumber(byte entryNumber) {
        this.entryNumber = entryNumber;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public byte getPolicy() {
        return policy;
    }

    public byte getDestination() {
        return destination;
    }

    public byte getAlertStringKey() {
        return alertStringKey;
    }

    public byte getEntryNumber() {
        return entryNumber;
    }

    public byte getChannel() {
        return channel;
    }

    public byte getPolicyNumber() {
        return policyNumber;
    }

    public boolean isIsEnable() {
        return isEnable;
    }
}
