/*
 * Decodes a power supply information multirecord, a fixed 24-byte layout whose fields are read
 * straight from mRecordContent by offset. Multi-byte values are little-endian, and several bytes
 * pack two fields or a set of flag bits. Each getter decodes its own offset independently of the
 * others. toString calls every getter in byte order and writes one labeled line per field.
 */
package com.velvera.ssm.common.health.fru;

public class FRU_PowerSupplyInfoRecord extends FRU_Record
{
    public FRU_PowerSupplyInfoRecord(byte[] aRawData)
    {
        super(aRawData);
        mType = MultiRecordType.PS_INFO;
    }
    
    @Override
    public boolean isRecordFormatValid()
    {
        // Valid only when the record header declares exactly 24 content bytes, which covers
        // indexes 0 to 23 read by the getters.
        return getRecordHeader().getRecordLength() == 24;
    }
    
    public int getOverallCapacity()
    {
        // Only the low nibble of byte 1 belongs to the capacity, giving a 12-bit value: bytes
        // 0x20, 0x03 yield 0x320, which is 800.
        return (mRecordContent[0] & 0xFF) + (mRecordContent[1] & 0x0F) * 256;
    }
    
    public int getPeakVA()
    {
        // Full 16-bit little-endian value from bytes 2 and 3, so no nibble is masked off here.
        return (mRecordContent[2] & 0xFF) + (mRecordContent[3] & 0xFF) * 256;
    }
    
    public int getInrush()
    {
        // Single unsigned byte, 0 to 255.
        return mRecordContent[4] & 0xFF;
    }
    
    public int getInrushInterval()
    {
        return mRecordContent[5] & 0xFF;
    }
    
    public int getLowEndInputVoltageRange1() // mV
    {
        // The stored value counts 10 mV steps, so bytes 0x4C, 0x04 (1100) report 11000 mV.
        return ((mRecordContent[6] & 0xFF) + (mRecordContent[7] & 0xFF) * 256) * 10;
    }
    
    public int getHighEndInputVoltageRange1() // mV
    {
        // Same 10 mV scaling, read from bytes 8 and 9.
        return ((mRecordContent[8] & 0xFF) + (mRecordContent[9] & 0xFF) * 256) * 10;
    }
    
    public int getLowEndInputVoltageRange2() // mV
    {
        // Second input range, same layout, from bytes 10 and 11.
        return ((mRecordContent[10] & 0xFF) + (mRecordContent[11] & 0xFF) * 256) * 10;
    }
    
    public int getHighEndInputVoltageRange2() // mV
    {
        return ((mRecordContent[12] & 0xFF) + (mRecordContent[13] & 0xFF) * 256) * 10;
    }
    
    public int getLowEndInputFrequencyRange()
    {
        // Bytes 14 and 15 hold the frequency range ends as one unsigned byte each.
        return mRecordContent[14] & 0xFF;
    }
    
    public int getHighEndInputFrequencyRange()
    {
        return mRecordContent[15] & 0xFF;
    }
    
    public int getACDropoutTolerance() // ms
    {
        return mRecordContent[16] & 0xFF;
    }
    
    public boolean isTachometerPulsesPerRotationOrPredictiveFailPolarity() // Power supply provides tachometer pulse output, Polarity of predictive fail signal
    {
        // Byte 17 packs five flags in bits 4 to 0; this one is bit 4 (0x10), and each flag getter
        // tests one bit alone.
        return (mRecordContent[17] & 0x10) == 0x10;
    }
    
    public boolean isHotSwapSupport()
    {
        // Bit 3 (0x08) of byte 17.
        return (mRecordContent[17] & 0x08) == 0x08;
    }
    
    public boolean isAutoswitch()
    {
        return (mRecordContent[17] & 0x04) == 0x04;
    }
    
    public boolean isPowerFactorCorrection()
    {
        return (mRecordContent[17] & 0x02) == 0x02;
    }
    
    public boolean isPredictiveFailSupport()
    {
        // Bit 0 (0x01) of byte 17; bits 5 to 7 are not read.
        return (mRecordContent[17] & 0x01) == 0x01;
    }
    
    public int getPeakWattageHoldUpTime() // second
    {
        // Byte 19 is shared: its high nibble is the hold-up time and its low nibble the top of the
        // peak capacity, so 0x12 gives 1 second here.
        return (mRecordContent[19] & 0xF0) >> 4;
    }
    
    public int getPeakWattageCapacity() // Watts
    {
        // Peak capacity is 12 bits, with byte 18 low and the low nibble of byte 19 high: bytes
        // 0xF4, 0x12 give 0x2F4, which is 756 watts.
        return (mRecordContent[18] & 0xFF) + (mRecordContent[19] & 0x0F) * 256;
    }
    
    public int getCombinedWattageVoltage1()
    {
        // Byte 20 holds two 4-bit voltage codes with the first in the high nibble: 0x21 gives code
        // 2 here and code 1 for the second voltage.
        return (mRecordContent[20] & 0xF0) >>  4;
    }
    
    public String getCombinedWattageVoltage1String()
    {
        int volt =  getCombinedWattageVoltage1();
        // Codes 0 to 3 name a rail, and any other code gives an empty string.
        switch (volt)
        {
        case 0:
            return "12V";
            
        case 1:
            return "-12V";
            
        case 2:
            return "5V";
            
        case 3:
            return "3.3V";
            
        default:
            return "";
        }
    }
    
    public int getCombinedWattageVoltage2()
    {
        // Low nibble of byte 20; decoded to text by the same table as the first voltage.
        return mRecordContent[20] & 0x0F;
    }
    
    public String getCombinedWattageVoltage2String()
    {
        int volt =  getCombinedWattageVoltage2();
        switch (volt)
        {
        case 0:
            return "12V";
            
        case 1:
            return "-12V";
            
        case 2:
            return "5V";
            
        case 3:
            return "3.3V";
            
        default:
            return "";
        }
    }
    
    public int getTotalCombinedWattage() // Watts
    {
        // Bytes 21 and 22 form a 16-bit little-endian wattage.
        return (mRecordContent[21] & 0xFF) + (mRecordContent[22] & 0xFF) * 256;
    }
    
    public int getPredictiveFailTachometerLowerThreshold() // RPS
    {
        // Last content byte, index 23.
        return mRecordContent[23] & 0xFF;
    }
    
    @Override
    public String toString()
    {
        // Output follows byte order, one name = value line per field, each ending in a newline.
        // The flag getters print as true or false.
        StringBuffer sb = new StringBuffer();
        
        sb.append("Overall capacity(watts)                                 = ").append(getOverallCapacity()).append("\n");
        sb.append("Peak VA                                                 = ").append(getPeakVA()).append("\n");
        sb.append("Inrush                                                  = ").append(getInrush()).append("\n");
        sb.append("Inrush interval(ms)                                     = ").append(getInrushInterval()).append("\n");
        
        sb.append("Low end Input voltage reange 1 (mV)                     = ").append(getLowEndInputVoltageRange1()).append("\n");
        sb.append("High end Input voltage reange 1 (mV)                    = ").append(getHighEndInputVoltageRange1()).append("\n");
        sb.append("Low end Input voltage reange 2 (mV)                     = ").append(getLowEndInputVoltageRange2()).append("\n");
        sb.append("High end Input voltage reange 2 (mV)                    = ").append(getHighEndInputVoltageRange2()).append("\n");
        
        sb.append("Low end Input frequency range                           = ").append(getLowEndInputFrequencyRange()).append("\n");
        sb.append("High end Input frequency range                          = ").append(getHighEndInputFrequencyRange()).append("\n");
        
        sb.append("A/C dropout tolerance (ms)                              = ").append(getACDropoutTolerance()).append("\n");
        sb.append("Tachometer pulses per rotation/Predictive fail polarity = ").append(isTachometerPulsesPerRotationOrPredictiveFailPolarity()).append("\n");
        sb.append("Hot Swap Support                                        = ").append(isHotSwapSupport()).append("\n");
        sb.append("Autoswitch                                              = ").append(isAutoswitch()).append("\n");
        sb.append("Power factor correction                                 = ").append(isPowerFactorCorrection()).append("\n");
        sb.append("Predictive fail support                                 = ").append(isPredictiveFailSupport()).append("\n");
        
        sb.append("Hold up time (second)                                   = ").append(getPeakWattageHoldUpTime()).append("\n");
        
        sb.append("Peak capacity (watts)                                   = ").append(getPeakWattageCapacity()).append("\n");
        
        sb.append("Combined Wattage Voltage 1                              = ").append(getCombinedWattageVoltage1String()).append("\n");
        sb.append("Combined Wattage Voltage 2                              = ").append(getCombinedWattageVoltage2String()).append("\n");
        sb.append("Total Combined Wattage Voltage                          = ").append(getTotalCombinedWattage()).append("\n");
        sb.append("Predictive fail tachometer lower threshold (RPS)        = ").append(getPredictiveFailTachometerLowerThreshold()).append("\n");
        
        return sb.toString();
    }

}
