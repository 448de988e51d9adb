/*
 * Holds a DCMI power limit as four ints. The byte-array constructor parses a GetPowerLimit reply,
 * and SetPowerLimit encodes the four fields for sending. toReadableString prints them with units
 * of W, ms and s.
 */
package com.velvera.ipmi.nm.dcmi;

import com.velvera.ipmi.ByteUtility;

import java.util.Arrays;

public class PowerLimit {
  private static final int OFF_EXCEPTION_ACTION = 3;
  private static final int OFF_POWER_LIMIT = 4;
  private static final int OFF_CORRECTION_TIME = 6;
  /**
   * Offsets index into the reply data; bytes 0-2 and 10-11 are not read.
   */
  private static final int OFF_PERIODS = 12;

  public final int exceptionAction;
  public final int powerLimit;
  public final int correctionTime;
  public final int period;

  public PowerLimit(final int action, final int powerLimit,
      final int correctionTime, final int period) {
    super();
    this.exceptionAction = action;
    this.powerLimit = powerLimit;
    this.correctionTime = correctionTime;
    this.period = period;
  }

  public PowerLimit(final byte[] raw) {
    exceptionAction = raw[OFF_EXCEPTION_ACTION];
    // copyOfRange excludes its end index, so the power limit comes from bytes 4 and 5.
    powerLimit =
        ByteUtility.twoBytesToInt(Arrays.copyOfRange(raw, OFF_POWER_LIMIT,
            OFF_CORRECTION_TIME));
    // This copies bytes 6 to 9 and hands all four to twoBytesToInt.
    correctionTime =
        ByteUtility.twoBytesToInt(Arrays.copyOfRange(raw, OFF_CORRECTION_TIME,
            OFF_CORRECTION_TIME + 4));
    // The sampling period comes from bytes 12 and 13.
    period =
        ByteUtility.twoBytesToInt(Arrays.copyOfRange(raw, OFF_PERIODS,
            OFF_PERIODS + 2));
  }

  public String toReadableString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Exception actions     :" + getExceptionActionString(exceptionAction) +
        "\n");
    sb.append("Power limit requested :" + powerLimit + "W\n");
    sb.append("Correction time limit :" + correctionTime + "ms\n");
    sb.append("Management application statistics sampling period :" + period +
        "s\n");
    return sb.toString();
  }

  private String getExceptionActionString(final int action) {
    switch (action) {
      case 0:
        return "No action";
      case 1:
        return "Hard Power Off system and log event to SEL";
      // 16 + 1 is 17 (0x11); any value not listed here prints as "Undefined".
      case 16 + 1:
        return "Log event to SEL";
      default:
        return "Undefined";
    }
  }
}
