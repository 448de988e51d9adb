/*
 * Stunnel setup for 64-bit Linux that deploys the stunnel64 binary and its config; the
 * two-argument constructor also creates a CA handler.
 */
package com.velvera.ipmi.stunnel;

public class Linux64Stunnel  extends BaseStunnel  {
	
	Linux64Stunnel(final String OSDircetory){
		this.setOSDirectory(OSDircetory);
	}
	
	Linux64Stunnel(final String OSDircetory , int CAMode) {
		
		this.setOSDirectory(OSDircetory);
		this.createCASoruce(CAMode);
	}	
	
	@Override
	String[] initialSource() {
		String source[] = {"stunnel64" , "stunnel.conf"};
			
		return source;
	}
	
}
