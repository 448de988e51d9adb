/*
 * Parses the reply to the DCMI capability request for enhanced power statistics. The reply holds a
 * version, a parameter revision, a count of rolling-average periods and one byte per period. The
 * static helpers split a period byte into a unit and a duration, and getPeriodString uses them to
 * list every period.
 */
package com.velvera.ipmi.nm.dcmi;

import java.util.Arrays;

import com.velvera.ipmi.ByteUtility;

public class EnhancedPowerStatAttr {
  /**
   * Offsets start at 1, so raw[0] is never read; raw needs at least 5 bytes or the constructor
   * throws ArrayIndexOutOfBoundsException.
   */
  private static final int OFF_MAJOR_VER = 1;
  private static final int OFF_MINOR_VER = 2;
  private static final int OFF_PARAM_VER = 3;
  private static final int OFF_NUM_OF_SUPPORTED_PERIODS = 4;

  /**
   * A period byte holds the time unit in bits 7-6 and the duration in bits 5-0.
   */
  private static final int BIT_MASK_TIME_UNIT = 0xc0;
  private static final int BIT_OFF_TIME_UNIT = 6;
  private static final int BIT_MASK_TIME_DURATION = 0x3f;

  public final int majorVersion;
  public final int minorVersion;
  public final int parameterVersion;
  public final int numOfsuuportedPeriods;
  public final byte[] periods;

  public EnhancedPowerStatAttr(final byte[] raw) {
    majorVersion = raw[OFF_MAJOR_VER];
    minorVersion = raw[OFF_MINOR_VER];
    parameterVersion = raw[OFF_PARAM_VER];
    numOfsuuportedPeriods = raw[OFF_NUM_OF_SUPPORTED_PERIODS];
    // The periods are everything from index 5 to the end of raw, not the count stored at offset 4;
    // a 5-byte raw gives an empty array.
    periods = Arrays.copyOfRange(raw, 5, raw.length);
  }

  public String toReadableString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Enhanced Power Statistics attributes\n");
    sb.append("DCMI Version      :" + majorVersion + "." + minorVersion + "\n");
    sb.append("Parameter Revision:" + parameterVersion + "\n");
    sb.append("The number of supported rolling average time periods:" +
        numOfsuuportedPeriods + "\n");
    sb.append("Rolling Average Time periods:" + "\n");
    sb.append(getPeriodString());
    return sb.toString();
  }

  /**
   * Writes one tab-indented line per period byte, in reply order, as hex, duration and unit; no
   * periods gives an empty string.
   */
  public String getPeriodString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < periods.length; i++) {
      sb.append("\t" + ByteUtility.byteToHex(periods[i]) + " - " +
          getTimeDuration(periods[i]) + " " + getTimeUnit(periods[i]) + "\n");
    }
    return sb.toString();
  }

  public static int getTimeDuration(final byte period) {
    return period & BIT_MASK_TIME_DURATION;
  }

  public static String getTimeUnit(final byte period) {
    // Example: 0x45 masks to 0x40, which shifts down to 1 and gives "Minutes"; its duration is
    // 0x45 & 0x3F = 5.
    int unit = (period & BIT_MASK_TIME_UNIT) >> BIT_OFF_TIME_UNIT;
    switch (unit) {
      case 0:
        return "Seconds";
      case 1:
        return "Minutes";
      case 2:
        return "Hours";
      case 3:
        return "Days";
      default:
        return "Undefined unit";
    }
  }
}
