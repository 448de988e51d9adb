/*
 * Unchecked error carrying RAKP status text; createIPMIInterface rethrows it unwrapped and retries
 * on it.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.exception.UnhandledException;

public class IPMIRAKPException extends UnhandledException{

   private static final long serialVersionUID = -2955523054356540567L;

   public IPMIRAKPException(String aMsg) {
		super(aMsg);
	}
}
