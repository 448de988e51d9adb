/*
 * Decodes a byte array reported for one blade switch module into flags and byte readings and
 * renders them as fixed-width table rows headed "10G SW". fromRaw must run first. It checks the
 * length, unpacks status bits from byte 0, copies the readings, sets showModelName and fills
 * modelName. The voltage formulas and formatting methods then read those fields. toFormatedString
 * blanks every column except the label, the power state and the type unless
 * isPowerOnCheckedByVoltage holds, which combines the power bit with both voltage bytes; the Line2
 * methods add a model-name row only for arrays in the longer format.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.text.DecimalFormat;
import java.util.Observable;

/**
 * Bean for the POJO data transfer helper. Represents a blade 10G switch module.
 */
public class TenGSwitchEntity extends Observable
{
    private boolean reset;
    private boolean powerOn;
    private boolean error;
    private boolean initOK;
    private byte    present;
    private byte    p3v3;
    private byte    p1v25;
    private byte    switchTemperature;
    private byte    boardTemperature;
    private byte    i2cError;
    private byte    busNumber;
    private byte    channel;
    private byte    initialized;
    private byte    pollCount;
    private byte    selReportError;
    private byte    flag;
    private byte    reserve3;
    private byte    reserve4;
    private byte    reserve5;
    private byte    reserve6;
    private byte    reserve7;
    private byte    reserve8;
    private byte[]  raw;
    private int     moduleIndex;
    private byte[]  modelName;

    /**
     * fromRaw sets this to true only for the longer accepted array size. Both Line2 methods return
     * empty strings while it is false.
     */
    public boolean showModelName = false;

    /**
     * reserve4 is filled from raw[16], the byte toString prints under the label "type". The
     * default 0 before fromRaw gives false.
     */
    public boolean is10GSwitch()
    {
        //reserve4 = 4 marks a 10G switch module
        if (reserve4 == 4)
        {
            return true;
        }
        return false;
    }

    public double p3v3Formula() {
        // Masks the signed byte to 0..255, scales it by 0.008 and doubles it, e.g. 0xD0 (208)
        // gives 3.328.
        double v = ((0xFF & p3v3) * 0.008) * 2;

        return v;
    }

    public double p1v25Formula() {
        // Uses the same scaling without doubling, e.g. 0x9C (156) gives 1.248.
        double v = (0xFF & p1v25) * 0.008;

        return v;
    }

    @Override
    public String toString()
    {
        // In this debug dump the four voltage and temperature bytes appear in hex through
        // ByteUtility.byteToHex, other bytes as signed decimals, and reserve4 under the name
        // "type".
        StringBuffer sb = new StringBuffer();
        sb.append("\n10G SW type");
        sb.append("\nreset =" + this.reset);
        sb.append("\npowerOn =" + this.powerOn);
        sb.append("\nerror =" + this.error);
        sb.append("\ninitOK =" + this.initOK);
        sb.append("\npresent =" + this.present);
        sb.append("\np3v3 =" + ByteUtility.byteToHex(p3v3));
        sb.append("\np1v25 =" + ByteUtility.byteToHex(p1v25));
        sb.append("\nswitchTemperature =" + ByteUtility.byteToHex(switchTemperature));
        sb.append("\nboardTemperature =" + ByteUtility.byteToHex(boardTemperature));
        sb.append("\ni2cError =" + this.i2cError);
        sb.append("\nbusNumber =" + this.busNumber);
        sb.append("\nchannel =" + this.channel);
        sb.append("\ninitialized =" + this.initialized);
        sb.append("\npollCount =" + this.pollCount);
        sb.append("\nselReportError =" + this.selReportError);
        sb.append("\nflag =" + this.flag);
        sb.append("\nreserve3 =" + this.reserve3);
        sb.append("\ntype     =" + this.reserve4);
        sb.append("\nreserve5 =" + this.reserve5);
        sb.append("\nreserve6 =" + this.reserve6);
        sb.append("\nreserve7 =" + this.reserve7);
        sb.append("\nreserve8 =" + this.reserve8);
        sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));

        return sb.toString();
    }

    /**
     * Initialize the entity from the raw data.
     *
     * @param raw the raw data
     */
    public boolean fromRaw( byte[] raw )
    {
        // Only the two lengths defined in BladeSystemEntity are accepted, and any other returns
        // false with no field changed. A null array throws NullPointerException at this length
        // read.
        if (raw.length != BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE &&
            raw.length != BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE2)
        {
            return false;
        }
        showModelName = (raw.length == BladeSystemEntity.INFINI_BAND_MODULE_DATA_SIZE2);
        try
        {
            // Byte 0 holds bit flags. Reset means bit 0 is set and power means bit 1 is set, while
            // error and initOK are true when bits 5 and 6 are clear. So 0x02 decodes as powered
            // with error and initOK both true, and 0x62 as powered with both false.
            this.reset          = (raw[0] & 0x01) == 1;
            this.powerOn        = (raw[0] & 0x02) == 0x02;
            this.error          = (raw[0] & 0x20) != 0x20;
            this.initOK         = (raw[0] & 0x40) != 0x40;
            // Bytes 2 to 6 hold presence, the two voltage readings and the two temperatures. Bytes
            // 1, 7 and 8 are not read.
            this.present        = raw[2];
            this.p3v3           = raw[3];
            this.p1v25          = raw[4];
            this.switchTemperature = raw[5];
            this.boardTemperature = raw[6];

            this.i2cError       = raw[9];
            this.busNumber      = raw[10];
            this.channel        = raw[11];
            this.initialized    = raw[12];
            this.pollCount      = raw[13];
            // Bytes 14 to 17 are not stored in field order: flag comes from 14, selReportError
            // from 15, reserve4 from 16 and reserve3 from 17.
            this.selReportError = raw[15];
            this.flag           = raw[14];
            this.reserve4       = raw[16];
            this.reserve3       = raw[17];
            this.reserve5       = raw[18];
            this.reserve6       = raw[19];
            // Each call makes a new zero-filled 21-byte name, so a short-format array yields an
            // empty model name after trimming.
            this.modelName      = new byte[21];
            if (showModelName)
            {
                for (int i=0; i<21; i++)
                {
                    // The name bytes are raw[22] to raw[42]. An out-of-range index here is caught
                    // below, and the method then returns false.
                    this.modelName[i] = raw[22+i];
                }
            }

            // The array is kept by reference and assigned only after every read has succeeded.
            this.raw = raw;
            return true;
        }
        catch( ArrayIndexOutOfBoundsException ex ) {}

        // Reached only after an out-of-range read. Fields assigned before it keep their new
        // values, and raw keeps its previous one.
        return false;
    }

    public void setReset(boolean reset)
    {
        this.reset = reset;
    }
     public void setPowerOn(boolean powerOn)
    {
        this.powerOn = powerOn;
    }
     public void setError(boolean error)
    {
        this.error = error;
    }
     public void setInitOK(boolean initOK)
    {
        this.initOK = initOK;
    }
     public void setPresent(byte present)
    {
        this.present = present;
    }
     public void setP3v3(byte p3v3)
    {
        this.p3v3 = p3v3;
    }
     public void setP1v25(byte p1v25)
    {
        this.p1v25 = p1v25;
    }
     public void setSwitchTemperature(byte switchTemperature)
    {
        this.switchTemperature = switchTemperature;
    }
     public void setBoardTemperature(byte boardTemperature)
    {
        this.boardTemperature = boardTemperature;
    }
     public void setI2cError(byte i2cError)
    {
        this.i2cError = i2cError;
    }
     public void setBusNumber(byte busNumber)
    {
        this.busNumber = busNumber;
    }
     public void setChannel(byte channel)
    {
        this.channel = channel;
    }
     public void setInitialized(byte initialized)
    {
        this.initialized = initialized;
    }
     public void setPollCount(byte pollCount)
    {
        this.pollCount = pollCount;
    }
     public void setRaw(byte[] raw)
    {
        this.raw = raw;
    }

     public void setSELReportError(byte selReportError) {
        this.selReportError = selReportError;
    }

     public void setFlag(byte flag) {
        this.flag = flag;
    }

     public void setReserve3(byte reserve3) {
        this.reserve3 = reserve3;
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
     public void setModuleIndex(int moduleIndex)
    {
        this.moduleIndex = moduleIndex;
    }
     public boolean isReset()
    {
        return reset;
    }
     public boolean isPowerOn()
    {
        return powerOn;
    }

    //Counts as on only when the power bit is set and both voltage readings are non-zero
    public boolean isPowerOnCheckedByVoltage()
    {
        return isPowerOn() && getP1v25() !=0 && getP3v3() != 0;
    }

     public boolean isError()
    {
        return error;
    }
     public boolean isInitOK()
    {
        return initOK;
    }
     public byte getPresent()
    {
        return present;
    }
     public byte getP3v3()
    {
        return p3v3;
    }
     public byte getP1v25()
    {
        return p1v25;
    }
     public byte getSwitchTemperature()
    {
        return switchTemperature;
    }
     public byte getBoardTemperature()
    {
        return boardTemperature;
    }
     public byte getI2cError()
    {
        return i2cError;
    }
     public byte getBusNumber()
    {
        return busNumber;
    }
     public byte getChannel()
    {
        return channel;
    }
     public byte getInitialized()
    {
        return initialized;
    }
     public byte getPollCount()
    {
        return pollCount;
    }
     public byte[] getRaw()
    {
        return raw;
    }
     public byte getSELReportError()
    {
        return selReportError;
    }

     public byte getFlag()
    {
        return flag;
    }

     public byte getReserve3()
    {
        return reserve3;
    }

     public byte getReserve4()
    {
        return reserve4;
    }

     public byte getReserve5()
    {
        return reserve5;
    }

     public byte getReserve6()
    {
        return reserve6;
    }

     public byte getReserve7()
    {
        return reserve7;
    }

     public byte getReserve8()
    {
        return reserve8;
    }
     public int getModuleIndex()
    {
        return moduleIndex;
    }

    public String getModelName()
    {
        // modelName stays null until fromRaw reaches its assignment, so an undecoded entity yields
        // "" here.
        if (modelName == null || modelName.length == 0)
        {
            return "";
        }
        // The bytes are decoded with the platform default charset, and trim strips the zero
        // padding, so a name shorter than 21 bytes comes back without trailing zeros.
        return new String(modelName).trim();
    }

    public String toFormatedHeader()
    {
        // This template must match the one in toFormatedString column for column. The "Switch"
        // column carries the switch temperature.
        String formatTemplate = " %-8s | %-5s | %-5s | %-4s | %8s | %6s | %6s | %-10s\n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "10G SW", "Power", "Error",
           "Init", "Switch", "3.3V", "1.25V", "Type"));
        header.append(String.format(formatTemplate, "------", "-----", "-----",
           "----", "------", "----", "-----", "----------"));

        return header.toString();
    }

    public String toFormatedHeaderLine2()
    {
        // Depends on showModelName from the last fromRaw on this instance.
        if (!showModelName)
        {
            return "";
        }

        String formatTemplate = " %-8s | %-25s\n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "", "Model Name"));
        header.append(String.format(formatTemplate, "------",
           "-------------------------"));

        return header.toString();
    }

    public String toFormatedString()
    {
        // Only absence suppresses the row here. A present but uninitialised module still gets a
        // row, with its columns blanked when the voltage check fails.
        if (getPresent() == 0)
        {
            return "";
        }

        // Shows up to three decimals with trailing zeros dropped, e.g. 3.328 shows as "3.328" and
        // 150 × 0.008 as "1.2".
        DecimalFormat df = new DecimalFormat("#.###");

        String formatTemplate = " %-8s | %-5s | %-5s | %-4s | %8s | %6s | %6s | %-10s\n";
        StringBuffer formatedString = new StringBuffer();
        // The label adds 2 to moduleIndex while the type column uses it as is. For example,
        // moduleIndex 0 gives "10G SW 2" and "10G(IB loc:0)".
        String index = "10G SW " + (moduleIndex+2);
        String power = isPowerOnCheckedByVoltage() ? "On" : "Off";
        // When the voltage check fails, power reads "Off" and the error, init, temperature and
        // voltage cells are empty strings.
        String error = isPowerOnCheckedByVoltage() ? isError() ?
           "Error" : "" : "";
        // "OK" needs the initOK bit, the power bit and a present byte above zero. present is
        // signed, so bytes 0x80 to 0xFF count as not present in this test and show "Not".
        String initial = isPowerOnCheckedByVoltage() ? isGBInitialized() ?
           "OK" : "Not" : "";
        String boardTemp = isPowerOnCheckedByVoltage() ? showCandF(getSwitchTemperature()) : "";
        String v3v3 = isPowerOnCheckedByVoltage() ? df.format(p3v3Formula()) + "V" : "";
        String v1v25 = isPowerOnCheckedByVoltage() ? df.format(p1v25Formula()) + "V" : "";
        String type = "10G(IB loc:" + moduleIndex + ")";

        // No 1.25V reading is shown for SBM-XEM-X8SM modules
        if (getModelName().contains("SBM-XEM-X8SM"))
        {
            // This override runs after the power gating, so the column reads N/A even for a module
            // shown as Off.
            v1v25 = "N/A";
        }

        formatedString.append(String.format(formatTemplate,
           index, power, error, initial,
           boardTemp, v3v3, v1v25, type));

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

        String formatTemplate = " %-8s | %-25s";
        StringBuffer formatedString = new StringBuffer();
        // The label uses moduleIndex as is, and the template has no trailing newline, so the
        // caller adds the line break.
        String index = "10G SW " + moduleIndex;
        formatedString.append(String.format(formatTemplate, index, getModelName()));

        return formatedString.toString();
    }

    private boolean isGBInitialized()
    {
        boolean OK = false;

        if (isInitOK() && isPowerOn() && getPresent() > 0)
        {
            OK = true;
        }
        return OK;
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
        // A byte of 0x81 (-127 as a signed byte) prints as N/A.
        if (c == (byte)0x81)
        {
            return "N/A";
        }
        else
        {
            long f = Math.round((1.8*((double)c)) + 32);
            // The rounded Fahrenheit value gets a leading space when it is below 100, so the
            // column keeps its width. For example, 25 gives "25C/ 77F" and 40 gives "40C/104F".
            return c + "C/" + ((f<100)?" ":"") + f + "F";
        }
    }
}
