/*
 * Reads the CUPS policy for one domain and target by delegating to IPMINM20Command.getCUPSPolicy.
 * It returns that command's result without checking it.
 */
package com.velvera.ipmi.nm.cups;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

public class GetCUPSPolicy {
  private IPMINM20Command ipmiCommand;
  private int domain;
  private int target;

  public GetCUPSPolicy(final IPMINM20Command ipmiNM20Command, final int domain,
      final int target) {
    this.domain = domain;
    this.target = target;
    ipmiCommand = ipmiNM20Command;
  }

  public IPMINM20Command.CUPSPolicy execute() throws IPMIException {
    IPMINM20Command.CUPSPolicy cupsPolicy = null;

    // Each int is cast to byte, so only its low 8 bits are sent; for example, a domain of 256 goes
    // out as 0.
    cupsPolicy = ipmiCommand.getCUPSPolicy((byte) domain, (byte) target);

    return cupsPolicy;
  }
}
