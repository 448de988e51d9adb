/*
 * Base for per-OS stunnel setups. It holds the OS folder name, the native files to deploy and an
 * optional CA mode handler, along with shared names for config keys and files. The constructor
 * fills nativeSource from the subclass's initialSource. Subclass constructors then set the OS
 * folder and, when given a CA mode, create the handler through CAFactory.
 */
package com.velvera.ipmi.stunnel;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseStunnel {

	public final static String PRIVATE_KEY   = "mail.pem";

	public final static String CONFIG        = "stunnel.conf";

	public final static String LOCKKEY        = "lockKey.txt";

	public final static String CLIENT = "client";

	public final static String ACCEPT = "accept";

	public final static String CONNECT = "connect";

	public final static String HOST = "HOST_";

	public final static String CERT = "cert";

	public final static String STUNNEL_Folder = "BMCSecurity";

	public final static String STUNNEL_Folder_ASCII = "066077067";

	public final static String CACERT_FILE = "client.crt";

	public final static String CAEKY_FILE = "client.key";
	
	public final static String CASERVER_FILE = "server.crt";
	
	

	// config keys for the CA files: cert, key, CAfile
	public final static String CACERT      = "cert";

	public final static String CAEKY       = "key";

	public final static String CASERVER    = "CAfile";

	

	/** OSDircetory = {win,mac,linux} **/
	public String OSDircetory = "";

	/** native source that for run stunnel **/
	public String[] nativeSource = null;
		
	/** CA required {Key, Cretificate, CA server } **/
	public String[] CASource = null;
	
	/** CA mode handling **/
	CAModeInterface  caInterface = null;
	
	
	/**
	 * initialSource runs here before subclass fields are initialized, so an override must not rely
	 * on them; the subclasses shown return fresh literals.
	 */
	BaseStunnel() {
		setNativeSource(this.initialSource());
	}

	public String[] getNativeSource() {
		return nativeSource;
	}
	
	final void setNativeSource(String[] nativeSource) {
		this.nativeSource = nativeSource;
	}
	
	final void setOSDirectory(String OSDircetory){
		this.OSDircetory = OSDircetory;
	}
	
	/**
	 * Creates the handler only once; later calls keep the first mode.
	 */
	final void createCASoruce(int CAMode){
		
		if(caInterface == null){
			caInterface = CAFactory.createCA(CAMode);
		}
	}
	
	public CAModeInterface getCaInterface() {
		return caInterface;
	}
	

	



	abstract String[] initialSource();
	
	public String timeFormat() {

		// hh is the 12-hour field, so 3 PM is written as 03.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
		String str = formatter.format(new Date());		
		return str;
	}

	@Override
	public String toString() {

		String seperate = ", ";
		StringBuffer strbuffer = new StringBuffer();

		strbuffer.append("OS Directory => " + OSDircetory + "\r\n");

		strbuffer.append("Source => ");
		for (int i = 0; i < nativeSource.length; i++) {
			strbuffer.append(nativeSource[i] + seperate);
		}

		// Removes the separator left after the last entry.
		strbuffer.delete((strbuffer.length() - seperate.length()),
				(strbuffer.length()));

		return strbuffer.toString();
	}

	

}
