/*
 * Holds the settings of one CUPS policy as public immutable fields so that SetCUPSPolicy can pass
 * them to the set-policy command in the order they are declared here. The object carries no logic
 * beyond a debug string.
 */
package com.velvera.ipmi.nm.cups;

import com.velvera.ipmi.ByteUtility;

public class CUPSPolicyParam {
  public final byte policyID;
  public final byte targetID;
  public final byte policyStatus;
  public final byte policyType;
  public final byte policyActions;
  public final byte CUPSThreshold;
  /**
   * The constructor stores the caller's array reference, so later changes the caller makes to that
   * array show up here and in any later send.
   */
  public final byte[] avgWindow;

  public CUPSPolicyParam(final byte policyID, final byte targetID,
      final byte policyStatus, final byte policyType,
      final byte policyActions, final byte CUPSThreshold,
      final byte[] avgWindow) {
    super();
    this.policyID = policyID;
    this.targetID = targetID;
    this.policyStatus = policyStatus;
    this.policyType = policyType;
    this.policyActions = policyActions;
    this.CUPSThreshold = CUPSThreshold;
    this.avgWindow = avgWindow;
  }

  @Override
  public String toString() {
    // The byte fields print as signed decimals (0xFF shows as -1), while avgWindow is shown as hex
    // through ByteUtility.bytesToHex.
    return "CUPSPolicyParam [policyID=" + policyID + ", targetID=" + targetID
        + ", policyStatus=" + policyStatus + ", policyType=" + policyType
        + ", policyActions=" + policyActions + ", CUPSThreshold="
        + CUPSThreshold + ", avgWindow=" + ByteUtility.bytesToHex(avgWindow)
        + "]";
  }

}
