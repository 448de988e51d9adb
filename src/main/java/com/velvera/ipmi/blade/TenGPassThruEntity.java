/*
 * Decodes a byte array reported for one blade module into fields and renders them as fixed-width
 * table text under the header "10G Pass Thru". fromRaw has to run first. It checks the array
 * length, copies bytes into the byte fields, sets showModelName from the length and fills
 * modelName. The voltage getters and formatting methods then read that state. toFormatedHeader and
 * toFormatedString produce matching columns, as do the two Line2 methods for the model-name row,
 * and moduleIndex, set only through its setter, labels the rows.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.Observable;

/**
 * Bean for the POJO data transfer helper. Represents a blade 10G pass thru module.
 */
public class TenGPassThruEntity extends Observable
{
    private boolean powerOn;
    private boolean powerReset;
    private byte    present;
    private byte    v33Aux;
    private byte    vvdd;
    private byte    vram_3v3;
    private byte    vcore_1v2;
    private byte    temp_1v25;
    private byte    temp_3v3;
    private byte    i2cError;
    private byte    busNumber;
    private byte    channel;
    private byte    initialized;
    private byte    pollCount;
    private byte    flag;
    private byte    reserve2;
    private byte    type;
    private byte    reserve4;
    private byte    reserve5;
    private byte    reserve6;
    private byte    reserve7;
    private byte    reserve8;
    private byte[]  raw;
    private int     moduleIndex;
    private double  vcore_1v2Formula;
    private double  vram_3v3Formula;
    private byte[]  modelName;

    /**
     * fromRaw sets this to true only when the array has the longer accepted size. It gates both
     * model-name line methods, so before fromRaw they return empty strings.
     */
    public boolean showModelName = false;

    /**
     * Tests the byte stored from raw[17]; any other value, including the default 0 before fromRaw,
     * gives false.
     */
    public boolean is10GPassthru()
    {
        //reserve4 = 1 marks a 10G pass thru module
        if (reserve4 == 1)
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        // Builds a multi-line debug dump: each decoded field on its own line, then the raw array
        // in hex through ByteUtility.bytesToHex, then the two scaled voltages from the formula
        // getters.
        StringBuffer sb = new StringBuffer();
        sb.append("\npowerOn =" + this.powerOn);
        sb.append("\npowerReset =" + this.powerReset);
        sb.append("\npresent =" + this.present);
        sb.append("\nv33Aux =" + this.v33Aux);
        sb.append("\nvvdd =" + this.vvdd);
        sb.append("\nvram_3v3* =" + this.vram_3v3);
        sb.append("\nvcore_1v2* =" + this.vcore_1v2);
        sb.append("\ntemp_1v25* =" + this.temp_1v25);
        sb.append("\ntemp3v3* =" + this.temp_3v3);

        sb.append("\ni2cError =" + this.i2cError);
        sb.append("\nbusNumber =" + this.busNumber);
        sb.append("\nchannel =" + this.channel);
        sb.append("\ninitialized =" + this.initialized);
        sb.append("\npollCount =" + this.pollCount);
        sb.append("\nflag =" + this.flag);
        sb.append("\nreserve2 =" + this.reserve2);
        sb.append("\ntype* =" + this.type);

        sb.append("\nreserve4 =" + this.reserve4);
        sb.append("\nreserve5 =" + this.reserve5);
        sb.append("\nreserve6 =" + this.reserve6);
        sb.append("\nreserve7 =" + this.reserve7);
        sb.append("\nreserve8 =" + this.reserve8);
        sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
        sb.append("\n* Only end of (*) is validate field. Others is dummy field");
        sb.append("\nVram 3v3 = " + getVram_3v3Formula());
        sb.append("\nVcore 1v2 = " + getVcore_1v2Formula());

        return sb.toString();
    }

    /**
     * Initialize the entity from the raw data.
     *
     * @param raw the raw data
     */
    public boolean fromRaw( byte[] raw )
    {
        // Only the two lengths defined in BladeSystemEntity are accepted, and any other length
        // returns false before any field changes. A null array throws NullPointerException at this
        // length read.
        if (raw.length != BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE &&
            raw.length != BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE2)
        {
            return false;
        }
        // The longer size means the array also carries a model name after the status bytes.
        showModelName = (raw.length == BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE2);
        try
        {
            // Byte 0 holds bit flags: power counts as on when bit 0 is clear, and reset when bit 1
            // is set. So 0x02 decodes as on and resetting, and 0x01 as off. Byte 1 is never read.
            this.powerOn         = (raw[0] & 0x01) != 0x01;
            this.powerReset      = (raw[0] & 0x02) == 0x02;
            // Bytes 2 through 21 map one to one onto the following fields in declaration order.
            this.present         = raw[2];
            this.v33Aux          = raw[3];
            this.vvdd            = raw[4];
            this.vram_3v3        = raw[5];
            this.vcore_1v2       = raw[6];
            this.temp_1v25       = raw[7];
            this.temp_3v3        = raw[8];
            this.i2cError        = raw[9];
            this.busNumber       = raw[10];
            this.channel         = raw[11];
            this.initialized     = raw[12];
            this.pollCount       = raw[13];
            this.flag            = raw[14];
            this.reserve2        = raw[15];
            this.type            = raw[16];
            this.reserve4        = raw[17];
            this.reserve5        = raw[18];
            this.reserve6        = raw[19];
            this.reserve7        = raw[20];
            this.reserve8        = raw[21];
            // Each call makes a fresh zero-filled 21-byte array, so a short-format array leaves no
            // name from an earlier call, and getModelName trims the zeros to an empty string.
            this.modelName       = new byte[21];
            if (showModelName)
            {
                for (int i=0; i<21; i++)
                {
                    // The name bytes are raw[22] to raw[42]. If the longer size is under 43 bytes,
                    // the resulting ArrayIndexOutOfBoundsException is caught below.
                    this.modelName[i] = raw[22+i];
                }
            }
            // The caller's array is kept by reference, and it is assigned only after every read
            // has succeeded.
            this.raw = raw;
            return true;
        }
        catch( ArrayIndexOutOfBoundsException ex ) {}

        // Reached only when an index was out of range. Fields assigned before the failing read
        // keep their new values, while raw keeps its previous one.
        return false;
    }

    public double getVram_3v3Formula() {
        // Scales the unsigned reading by 0.008 and doubles it. The 0xFF mask turns a signed byte
        // such as -48 (0xD0) into 208, giving 208 × 0.008 × 2 = 3.328.
        return ((vram_3v3 & 0xFF) * 0.008) * 2;
    }

    public double getVcore_1v2Formula() {
        // Uses the same 0.008 scale without doubling, e.g. a byte of 0x96 (150) gives 1.2.
        return ((vcore_1v2 & 0xFF) * 0.008);
    }

    public byte getBusNumber() {
        return busNumber;
    }

    public byte getChannel() {
        return channel;
    }

    public byte getFlag() {
        return flag;
    }

    public byte getI2cError() {
        return i2cError;
    }

    public byte getInitialized() {
        return initialized;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public byte getPollCount() {
        return pollCount;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public boolean isPowerReset() {
        return powerReset;
    }

    public byte getPresent() {
        return present;
    }

    public byte[] getRaw() {
        // Returns the stored array itself, so changes the caller makes show through here and in
        // toString.
        return raw;
    }

    public byte getReserve2() {
        return reserve2;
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

    public byte getTemp_1v25() {
        return temp_1v25;
    }

    public byte getType() {
        return type;
    }

    public byte getTemp_3v3() {
        return temp_3v3;
    }

    public byte getV33Aux() {
        return v33Aux;
    }

    public byte getVcore_1v2() {
        return vcore_1v2;
    }

    public byte getVram_3v3() {
        return vram_3v3;
    }

    public byte getVvdd() {
        return vvdd;
    }

    public byte getReserve8() {
        return reserve8;
    }

    public String getModelName()
    {
        // Call after fromRaw: modelName is only assigned there.
        if (modelName.length == 0)
        {
            return "";
        }
        // The bytes are decoded with the platform default charset, and trim removes the zero
        // padding and surrounding spaces. For example, "ABC" followed by 18 zero bytes becomes
        // "ABC".
        return new String(modelName).trim();
    }

    public void setBusNumber(byte busNumber) {
        this.busNumber = busNumber;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setI2cError(byte i2cError) {
        this.i2cError = i2cError;
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public void setInitialized(byte initialized) {
        this.initialized = initialized;
    }

    public void setPollCount(byte pollCount) {
        this.pollCount = pollCount;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public void setPowerReset(boolean powerReset) {
        this.powerReset = powerReset;
    }

    public void setPresent(byte present) {
        this.present = present;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }

    public void setReserve2(byte reserve2) {
        this.reserve2 = reserve2;
    }

    public void setReserve4(byte reserve4) {
        this.reserve4 = reserve4;
    }

    public void setReserve5(byte reserve5) {
        this.reserve5 = reserve5;
    }

    public void setReserve6(byte reserve6) {
        this.reserve6 = reserve6;
    }

    public void setReserve7(byte reserve7) {
        this.reserve7 = reserve7;
    }

    public void setReserve8(byte reserve8) {
        this.reserve8 = reserve8;
    }

    public void setTemp_1v25(byte temp_1v25) {
        this.temp_1v25 = temp_1v25;
    }

    public void setTemp_3v3(byte temp_3v3) {
        this.temp_3v3 = temp_3v3;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setV33Aux(byte v33Aux) {
        this.v33Aux = v33Aux;
    }

    public void setVcore_1v2(byte vcore_1v2) {
        this.vcore_1v2 = vcore_1v2;
    }

    public void setVcore_1v2Formula(double vcore_1v2Formula) {
        this.vcore_1v2Formula = vcore_1v2Formula;
    }

    public void setVram_3v3(byte vram_3v3) {
        this.vram_3v3 = vram_3v3;
    }

    public void setVram_3v3Formula(double vram_3v3Formula) {
        this.vram_3v3Formula = vram_3v3Formula;
    }

    public void setVvdd(byte vvdd) {
        this.vvdd = vvdd;
    }

    public String toFormatedHeader()
    {
        // The column widths must stay in step with the template in toFormatedString so that header
        // and data rows line up. Each call returns the title row and a dashed underline row.
        String formatTemplate = " %-14s | %-5s | %13s | %13s | %6s | %6s\n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "10G Pass Thru", "Power",
           "Temp. VR3.3V", "Temp. VR1.25V", "3.3V", "1.2V"));
        header.append(String.format(formatTemplate, "-------------", "-----",
           "------------", "-------------", "----", "----"));

        return header.toString();
    }

    public String toFormatedHeaderLine2()
    {
        // showModelName comes from the last fromRaw on this instance, so the header needs an
        // entity decoded from the long format.
        if (!showModelName)
        {
            return "";
        }

        String formatTemplate = " %-14s | %-25s\n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "", "Model Name"));
        header.append(String.format(formatTemplate, "-------------",
           "-------------------------"));

        return header.toString();
    }

    public String toFormatedString()
    {
        // Absent modules, and those whose initialized byte is not exactly 1, produce an empty
        // string, which adds nothing when rows are concatenated.
        if (getPresent() == 0)
        {
            return "";
        }
        if (getInitialized() != 1)
        {
            return "";
        }

        String formatTemplate = " %-14s | %-5s | %13s | %13s | %6s | %6s\n";
        StringBuffer formatedString = new StringBuffer();
        // The label is the text followed directly by moduleIndex, e.g. index 3 gives "10G Pass3".
        String index = "10G Pass" + moduleIndex;
        String power = isPowerOn() ? "On" : "Off";
        // Temperatures go through showCandF and voltages through d2StrV. The 3.3V temperature
        // fills the third column and the 1.25V one the fourth, matching the header order.
        String temp1v25 = "" + showCandF(getTemp_1v25());
        String temp3v3 = "" + showCandF(getTemp_3v3());
        String v33 = d2StrV(getVram_3v3Formula());
        String v12 = d2StrV(getVcore_1v2Formula());
        formatedString.append(String.format(formatTemplate,
           index, power, temp3v3, temp1v25, v33, v12));

        return formatedString.toString();
    }

    public String toFormatedStringLine2()
    {
        if (getPresent() == 0)
        {
            return "";
        }
        if (getInitialized() != 1)
        {
            return "";
        }
        if (!showModelName)
        {
            return "";
        }

        // Unlike the header lines, this template has no trailing newline, so the caller supplies
        // the line break.
        String formatTemplate = " %-14s | %-25s";
        StringBuffer formatedString = new StringBuffer();
        String index = "10G Pass " + moduleIndex;
        formatedString.append(String.format(formatTemplate, index, getModelName()));

        return formatedString.toString();
    }

    /**
     * Returns the temperature string.
     *
     * @param c the celsius
     *
     * @return the converted string
     */
    protected String showCandF( byte c )
    {
        // A byte of 0x81 (-127 as a signed byte) is shown as N/A instead of being converted.
        if (c == (byte)0x81)
        {
           return "N/A";
        }
        else
        {
           // Converts the signed Celsius byte to Fahrenheit, rounded to the nearest whole degree.
           // For example, 25 gives "25C/77F" and -40 gives "-40C/-40F".
           long f = Math.round((1.8 * ((double)c)) + 32);
           return c + "C/" + f + "F";
        }
    }

    public String d2StrV( double value )
    {
        // Truncates to two decimal places
        int temp = (int)(value*100);

        // Multiplying by 100 and casting to int drops extra digits toward zero instead of
        // rounding, so 3.328 becomes 332 and then 3.32. The double prints without trailing zeros,
        // so 1.5 shows as "1.5V".
        double d = temp/(double)100;

        return "" + d + "V";
    }
}
