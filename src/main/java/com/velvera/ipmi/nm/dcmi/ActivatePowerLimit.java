/*
 * Activates or deactivates the DCMI power limit with a single command and returns nothing on
 * success. A missing reply or a non-zero completion code is raised as an IPMIException, and code
 * C1 has its own text in the table.
 */
package com.velvera.ipmi.nm.dcmi;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.nm.Common;

import java.util.HashMap;
import java.util.Map;

public class ActivatePowerLimit {
  private static final Map<String, String> completionCodeToString =
      new HashMap<String, String>();
  static {
    completionCodeToString.put("C1",
        "Returned if DCMI mode is not present.");
  }

  private IPMIDCMICommand dcmi;
  private int activation;

  public ActivatePowerLimit(final IPMIDCMICommand dcmi,
      final int activation) {
    this.dcmi = dcmi;
    this.activation = activation;
  }

  public void execute() throws IPMIException {
    IPMIMessage resMessage =
        dcmi.activatePowerLimitCommand((byte) activation);
    if (resMessage != null) {
      if (resMessage.completionCode != 0) {
        throw Common.cCodeToException(completionCodeToString, resMessage);
      }
    } else {
      throw new IPMIException("Call ActivatePowerLimit failed");
    }
  }
}
