/*
 * Sends a PowerLimit to the node through IPMIDCMICommand.setPowerLimitCommand. The limit and the
 * sampling period are packed into 2-byte arrays and the correction time into a 4-byte array. The
 * other fields go out as fixed zeros or a single byte. A null reply or a non-zero completion code
 * throws, with range errors (84, 85, 89) and C1 given their own text.
 */
package com.velvera.ipmi.nm.dcmi;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.nm.Common;

import java.util.HashMap;
import java.util.Map;

public class SetPowerLimit {
  private static final Map<String, String> completionCodeToString =
      new HashMap<String, String>();
  static {
    completionCodeToString.put("84",
        "Power Limit out of range.");
    completionCodeToString.put("85",
        "Correction Time out of range.");
    completionCodeToString.put("89",
        "Statistics Reporting Period out of range.");
    completionCodeToString.put("C1",
        "Returned if DCMI mode is not present.");
  }

  private IPMIDCMICommand dcmi;
  private PowerLimit limit;

  public SetPowerLimit(final IPMIDCMICommand dcmi,
      final PowerLimit limit) {
    this.dcmi = dcmi;
    this.limit = limit;
  }

  public void execute() throws IPMIException {
    IPMIMessage resMessage;

    // Buffer sizes match the helpers that fill them: two bytes for intTo2Bytes and four for
    // intTo4Bytes, each written from index 0.
    final byte[] powerLimitInBytes = new byte[2];
    final byte[] correctionTimeInBytes = new byte[4];
    final byte[] periodInBytes = new byte[2];
    ByteUtility.intTo2Bytes(powerLimitInBytes, 0, limit.powerLimit);
    ByteUtility.intTo4Bytes(correctionTimeInBytes, 0, limit.correctionTime);
    ByteUtility.intTo2Bytes(periodInBytes, 0, limit.period);

    // exceptionAction is narrowed to one byte, while every zero argument is fixed, so a PowerLimit
    // can only change the action, limit, correction time and period.
    resMessage =
        dcmi.setPowerLimitCommand((byte) 0, (byte) 0, (byte) 0,
            (byte) limit.exceptionAction, powerLimitInBytes,
            correctionTimeInBytes, (byte) 0, (byte) 0, periodInBytes);
    if (resMessage != null) {
      if (resMessage.completionCode != 0) {
        throw Common.cCodeToException(completionCodeToString, resMessage);
      }
    } else {
      throw new IPMIException("Call SetPowerLimit failed");
    }
  }

}
