/*
 * Fetches a DCMI power reading for a caller-chosen mode and attribute and fills a DCMIPowerReading
 * from the raw reply data. A null reply or a non-zero completion code throws before any parsing
 * happens.
 */
package com.velvera.ipmi.nm.dcmi;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.nm.Common;

import java.util.HashMap;
import java.util.Map;

public class GetPowerReading {
  private static final Map<String, String> completionCodeToString =
      new HashMap<String, String>();
  static {
    completionCodeToString.put("C1",
        "Returned if DCMI mode is not present.");
  }

  private IPMIDCMICommand dcmi;

  public GetPowerReading(final IPMIDCMICommand dcmi) {
    this.dcmi = dcmi;
  }

  public IPMIDCMICommand.DCMIPowerReading execute(final byte mode,
      final byte attribute) throws IPMIException {
    IPMIMessage resMessage =
        dcmi.getPowerReadingCommand(mode, attribute, (byte) 0);
    if (resMessage != null) {
      if (resMessage.completionCode != 0) {
        throw Common.cCodeToException(completionCodeToString, resMessage);
      }
    } else {
      throw new IPMIException("Call GetPowerReading failed");
    }

    IPMIDCMICommand.DCMIPowerReading powerStatus =
        new IPMIDCMICommand.DCMIPowerReading();
    // fromRaw is only called once the reply has been checked, so it never sees data from a failed
    // command.
    powerStatus.fromRaw(resMessage.data);

    return powerStatus;
  }
}
