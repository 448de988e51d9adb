/*
 * Reads the current DCMI power limit and turns the reply data into a PowerLimit. Failures are
 * thrown before parsing, and code 80 (no limit set) has its own text.
 */
package com.velvera.ipmi.nm.dcmi;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.nm.Common;

import java.util.HashMap;
import java.util.Map;

public class GetPowerLimit {
  private static final Map<String, String> completionCodeToString =
      new HashMap<String, String>();
  static {
    completionCodeToString.put("80",
        "No Set Power Limit.");
    completionCodeToString.put("C1",
        "Returned if DCMI mode is not present.");
  }

  private IPMIDCMICommand dcmi;

  public GetPowerLimit(final IPMIDCMICommand dcmi) {
    this.dcmi = dcmi;
  }

  public PowerLimit execute() throws IPMIException {
    // Both arguments are fixed at zero, so callers cannot choose other values.
    IPMIMessage resMessage = dcmi.getPowerLimitCommand((byte) 0, (byte) 0);
    if (resMessage != null) {
      if (resMessage.completionCode != 0) {
        throw Common.cCodeToException(completionCodeToString, resMessage);
      }
    } else {
      throw new IPMIException("Call GetPowerLimit failed");
    }

    // PowerLimit(byte[]) reads up to index 13, so the reply data must hold at least 14 bytes.
    return new PowerLimit(resMessage.data);
  }
}
