/*
 * Handler for CA mode 1, using fixed file names for the client certificate, the client key and the
 * server certificate.
 */
package com.velvera.ipmi.stunnel;

public class CAModeOne extends CAModeInterface {
	
	public final static String CACERT_FILE = "client.crt";

	public final static String CAEKY_FILE = "client.key";
	
	public final static String CASERVER_FILE = "server.crt";
	
	
	
	private final static String[] CAfileNames = {CACERT_FILE,  CAEKY_FILE , CASERVER_FILE};
	
	public  CAModeOne(int CAMode){
		super(CAMode);		
	}	
	
	/**
	 * file names of the CA material for this mode
	 */
	@Override
	String[] CASource() {
		return CAfileNames;
	}
	
	/**
	 * Returns the shared static array itself, so a change made by a caller shows in every
	 * instance.
	 */
	public static String[] getCAfileNames() {
		return CAfileNames;
	}
}
