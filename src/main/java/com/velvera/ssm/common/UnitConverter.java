/*
 * Converts readings between paired units (millivolts and volts, milliamps and amps, milliwatts and
 * watts, Celsius and Fahrenheit) and formats byte counts with a binary size suffix. The generic
 * convert first calls verifyUnit, which throws IllegalArgumentException for anything other than
 * identity or those eight directions, and then switches on the source unit; the covert_* helpers
 * each fix one pair. convertUnit maps a milli unit to its base unit, and its String overload goes
 * through UnitEnum.parseString and getShortName.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.enums.UnitEnum;

import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitConverter {

    private static Logger logger = LoggerFactory.getLogger(UnitConverter.class);
    /**
     * Convert an integer reading from source to target unit.
     * 
     * @param aReading the value to convert
     * @param aSrcUnit Source unit
     * @param aTagUnit Target unit
     * @return Convert value.
     */
    public static double convert(int aReading, UnitEnum aSrcUnit, UnitEnum aTagUnit) {
        // Widens to double and delegates, so 1500 mV to V gives 1.5.
        return convert(Integer.valueOf(aReading).doubleValue(), aSrcUnit, aTagUnit);
    }

    /**
     * Factor between milli and base units; the three constants all hold 1000, one per quantity.
     */
    private static final double CONVERT_MULTIPLIER = 1000;

    private static final double CONVERT_MULTIPLIER_AMPS = 1000;

    private static final double CONVERT_MULTIPLIER_WATTS = 1000;

    /**
     * Convert Reading Value from Source to Target Unit.
     * 
     * @param aReading the value to convert
     * @param aSrcUnit Source unit
     * @param aTagUnit Target unit
     * @return Convert value.
     */
    public static double convert(double aReading, UnitEnum aSrcUnit, UnitEnum aTagUnit) {
        // Validation runs first, so the switch only sees identical units or a supported pair, and
        // identical units reach the else branches and come back unchanged.
        verifyUnit(aSrcUnit, aTagUnit);

        switch (aSrcUnit) {
            case mV:
                if (aTagUnit == UnitEnum.V) {
                    return aReading / CONVERT_MULTIPLIER;
                } else {
                    return aReading;
                }
            case V:
                if (aTagUnit == UnitEnum.mV) {
                    return aReading * CONVERT_MULTIPLIER;
                } else {
                    return aReading;
                }
            case mA:
                if (aTagUnit == UnitEnum.A) {
                    return aReading / CONVERT_MULTIPLIER_AMPS;
                } else {
                    return aReading;
                }
            case A:
                if (aTagUnit == UnitEnum.mA) {
                    return aReading * CONVERT_MULTIPLIER_AMPS;
                } else {
                    return aReading;
                }
            case mW:
                if (aTagUnit == UnitEnum.W) {
                    return aReading / CONVERT_MULTIPLIER_WATTS;
                } else {
                    return aReading;
                }
            case W:
                if (aTagUnit == UnitEnum.mW) {
                    return aReading * CONVERT_MULTIPLIER_WATTS;
                } else {
                    return aReading;
                }
            case C:
                if (aTagUnit == UnitEnum.F) {
                    // Example: 100 C gives 100*9/5+32 = 212 F; the double reading keeps the int
                    // literals from truncating.
                    return (aReading * 9 / 5 + 32);
                } else {
                    return aReading;
                }
            case F:
                if (aTagUnit == UnitEnum.C) {
                    // Example: 212 F gives (212-32)*5/9 = 100 C.
                    return ((aReading - 32) * 5 / 9);
                } else {
                    return aReading;
                }
            // Reached only when source and target are the same unit and that unit has no case
            // here, since verifyUnit rejects every other pair.
            default:
                return 0;
        }
    }

    /**
     * Fixed-pair shortcuts; each goes through the same validation and switch as convert.
     */
    public static double covert_mV2V(double aReading) {
        return convert(aReading, UnitEnum.mV, UnitEnum.V);
    }

    public static double covert_mA2A(double aReading) {
        return convert(aReading, UnitEnum.mA, UnitEnum.A);
    }

    public static double covert_mW2W(double aReading) {
        return convert(aReading, UnitEnum.mW, UnitEnum.W);
    }

    public static double covert_C2F(double aReading) {
        return convert(aReading, UnitEnum.C, UnitEnum.F);
    }

    public static double covert_V2mV(double aReading) {
        return convert(aReading, UnitEnum.V, UnitEnum.mV);
    }

    public static double covert_A2mA(double aReading) {
        return convert(aReading, UnitEnum.A, UnitEnum.mA);
    }

    public static double covert_W2mW(double aReading) {
        return convert(aReading, UnitEnum.W, UnitEnum.mW);
    }

    /**
     * Maps each milli unit to its base unit and returns any other unit unchanged.
     */
    public static UnitEnum convertUnit(UnitEnum aSrcUnit) {
        if (aSrcUnit == UnitEnum.mV) {
            return UnitEnum.V;
        } else if (aSrcUnit == UnitEnum.mA) {
            return UnitEnum.A;
        } else if (aSrcUnit == UnitEnum.mW) {
            return UnitEnum.W;
        } else {
            return aSrcUnit;
        }
    }

    public static String convertUnit(String aSrcUnitStr) {
        UnitEnum srcUnit = UnitEnum.parseString(aSrcUnitStr);
        return convertUnit(srcUnit).getShortName();
    }

    /**
     * Verify that the source unit can be converted to the target unit, in either direction.
     */
    private static void verifyUnit(UnitEnum aSrcUnit, UnitEnum aTagUnit) {
        // Target Unit even with Source Unit, then valid.
        if (aSrcUnit == aTagUnit) {
            return;
        }

        // Convertible unit pairs
        if (aSrcUnit == UnitEnum.mV && aTagUnit == UnitEnum.V)
            return;
        if (aSrcUnit == UnitEnum.V && aTagUnit == UnitEnum.mV)
            return;
        if (aSrcUnit == UnitEnum.mA && aTagUnit == UnitEnum.A)
            return;
        if (aSrcUnit == UnitEnum.A && aTagUnit == UnitEnum.mA)
            return;
        if (aSrcUnit == UnitEnum.W && aTagUnit == UnitEnum.mW)
            return;
        if (aSrcUnit == UnitEnum.mW && aTagUnit == UnitEnum.W)
            return;
        if (aSrcUnit == UnitEnum.F && aTagUnit == UnitEnum.C)
            return;
        if (aSrcUnit == UnitEnum.C && aTagUnit == UnitEnum.F)
            return;

        // Any other combination, such as mV to A or C to W, is rejected before the switch.
        throw new IllegalArgumentException("Source Unit " + aSrcUnit + "  can't convert to Target Unit " + aTagUnit + ".");
    }
    
    /**
     * convert format.
     * <p>
     * @param aByteSize       value to format
     * @return the formated byte size string
     */
    public static String convertByteSize(long aByteSize) {
        // Sizes step by 1024: 1536 bytes gives 1.5 and prints "1.5KB", 5242880 bytes prints "5MB",
        // and values under 1 KB still print in KB, e.g. 512 bytes as "0.5KB".
        double kb = (double) aByteSize / 1024D;
        // The ##.## pattern keeps at most two decimals and drops trailing zeros.
        DecimalFormat formatter = new DecimalFormat("##.##");
        // KB
        if (kb < 1024) {
            return formatter.format(kb) + "KB";
        }

        // MB
        double mb = kb / 1024D;
        if (mb < 1024) {
            return formatter.format(mb) + "MB";
        }

        // GB
        double gb = mb / 1024D;
        if (gb < 1024) {
            return formatter.format(gb) + "GB";
        }

        // TB
        double tb = gb / 1024D;
        if (tb < 1024) {
            return formatter.format(tb) + "TB";
        }

        // Sizes of 1024 TB or more produce an empty string.
        return "";
    }
}
