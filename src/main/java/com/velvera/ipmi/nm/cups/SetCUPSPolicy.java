/*
 * Sends a CUPSPolicyParam to the node through IPMINM20Command.setCUPSPolicyCommand and turns a
 * failed reply into an IPMIException. A null reply and a non-zero completion code are both
 * failures, and the method returns nothing on success.
 */
package com.velvera.ipmi.nm.cups;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.Common;

import java.util.HashMap;
import java.util.Map;

public class SetCUPSPolicy {
  /**
   * Holds text for codes specific to this command, keyed by the uppercase hex spelling of the
   * code; Common.cCodeToException receives it together with the reply.
   */
  private static final Map<String, String> completionCodeToString =
      new HashMap<String, String>();
  static {
    completionCodeToString.put("80", "Policy ID Invalid.");
  }

  private IPMINM20Command ipmiCommand;
  private CUPSPolicyParam policy;

  public SetCUPSPolicy(final IPMINM20Command ipmiCommand,
      final CUPSPolicyParam policy) {
    this.ipmiCommand = ipmiCommand;
    this.policy = policy;
  }

  public void execute() throws IPMIException {
    IPMIMessage resMessage =
        ipmiCommand.setCUPSPolicyCommand(policy.policyID, policy.targetID,
            policy.policyStatus, policy.policyType, policy.policyActions,
            policy.CUPSThreshold, policy.avgWindow);
    // A null reply means no response came back at all, so it gets its own generic error; a reply
    // that did arrive fails only when its completion code is non-zero.
    if (resMessage != null) {
      if (resMessage.completionCode != 0) {
        throw Common.cCodeToException(completionCodeToString, resMessage);
      }
    } else {
      throw new IPMIException("Call SetCUPSPolicies failed");
    }
  }
}
