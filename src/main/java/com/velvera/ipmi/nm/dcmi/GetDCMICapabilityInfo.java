/*
 * Requests DCMI capability parameter 5 and parses the reply data into an EnhancedPowerStatAttr.
 * The reply is checked before parsing: a null reply or a non-zero completion code throws.
 */
package com.velvera.ipmi.nm.dcmi;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.nm.Common;

import java.util.HashMap;
import java.util.Map;

public class GetDCMICapabilityInfo {
  private static final Map<String, String> completionCodeToString =
      new HashMap<String, String>();
  static {
    completionCodeToString.put("C1",
        "Returned if DCMI mode is not present.");
  }

  private IPMIDCMICommand dcmi;

  public GetDCMICapabilityInfo(final IPMIDCMICommand dcmi) {
    this.dcmi = dcmi;
  }

  public EnhancedPowerStatAttr execute() throws IPMIException {
    // parameter 5 selects the enhanced power statistics attributes
    IPMIMessage resMessage =
        dcmi.getDCMICapInfoCommand((byte) 5);
    if (resMessage != null) {
      if (resMessage.completionCode != 0) {
        throw Common.cCodeToException(completionCodeToString, resMessage);
      }
    } else {
      throw new IPMIException("Call GetDCMICapabilityInfo failed");
    }
    // Only reached with a non-null reply whose completion code is zero; the whole data array is
    // passed on because the parser's offsets count from index 0.
    return new EnhancedPowerStatAttr(resMessage.data);
  }
}
