/*
 * Stunnel setup for macOS that deploys the stunnel binary and its config; the two-argument
 * constructor also creates a CA handler.
 */
package com.velvera.ipmi.stunnel;

public class MACStunnel  extends BaseStunnel  {
	
	MACStunnel(final String OSDircetory){

		this.setOSDirectory(OSDircetory);
	}	
	
	MACStunnel(final String OSDircetory, int CAMode) {
		
		this.setOSDirectory(OSDircetory);
		this.createCASoruce(CAMode);
		
	}
		
	@Override
	String[] initialSource() {
		String source[] = {"stunnel" , "stunnel.conf"};
			
		return source;
	}
}
