/*
 * Maps a CA mode number to its handler: 1 and 2 get their own classes, and any other value gets
 * the no-CA handler.
 */
package com.velvera.ipmi.stunnel;

public class CAFactory {
	
	public static CAModeInterface createCA(int mode) {

		switch (mode) {
		
			case 0x01: 
				return new CAModeOne(mode);
				
			case 0x02:
	
				return new CAModeTwo(mode);
			
			default:
				return new CAModeNone(mode);

		}
		
	}
		
}
