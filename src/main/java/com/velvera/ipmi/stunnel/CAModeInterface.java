/*
 * Base for CA mode handlers. It keeps the mode number and the CA file names that the subclass's
 * CASource() returns during construction. It also supplies timestamp helpers and a directory name
 * built from a fixed prefix and the current epoch milliseconds.
 */
package com.velvera.ipmi.stunnel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class CAModeInterface {

	/** CA required {Key, Cretificate, CA server } **/
	public String[] CASource = null;
	
	/** CA mode: 1, 2, otherwise none **/
	int CAMode = 0;
	
	
	CAModeInterface(int CAMode){
		this.CAMode = CAMode;
		// CASource() runs before subclass fields are set, and CAModeTwo relies on the still-null
		// CASource field to know it is generating names for the first time.
		setCASource(this.CASource());
	}

	abstract String[] CASource();
	
	public String[] getCASource() {	
		return CASource;
	}
	
	public String getStunnelDir() {
		
		return "066077067" + timeLongFormat() + File.separator;
	}
	
	public String timeFormat(){	
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
		String str = formatter.format(new Date());		
		return str;
	}
	
	public String timeLongFormat(){			
		return new Date().getTime()+"";
	}
	
	public int getCAMode() {
		return CAMode;
	}

	final void setCASource(String[] CASource) {
		this.CASource = CASource;
	}
	
	public static void main(String [] args ){
		
		CAModeOne test = new CAModeTwo(2);

		System.out.println(test.toString());
		
	}
	
	@Override
	public String toString(){
		
		String str ="";
		
		for(int i =0;i<CASource.length;i++ ){
			str += CASource[i] + " ";
		}
		
		return str;
	}

}
