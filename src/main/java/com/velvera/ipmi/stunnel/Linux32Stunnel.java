/*
 * Stunnel setup for 32-bit Linux that deploys the stunnel32 binary and its config; the
 * two-argument constructor also creates a CA handler.
 */
package com.velvera.ipmi.stunnel;

public class Linux32Stunnel extends BaseStunnel {

	Linux32Stunnel(final String OSDircetory) {
		this.setOSDirectory(OSDircetory);
	}

	Linux32Stunnel(final String OSDircetory, int CAMode) {

		this.setOSDirectory(OSDircetory);
		this.createCASoruce(CAMode);
	}

	@Override
	String[] initialSource() {

		String source[] = {"stunnel32" , "stunnel.conf"};
			
		return source;
	}
}
