/*
 * Handler for CA mode 2: it uses the mode 1 files, but each name gets a timestamp prefix when the
 * object is built.
 */
package com.velvera.ipmi.stunnel;

public class CAModeTwo extends CAModeOne{
	
	public static byte[] optionCode = {0x0E,0x0F,0x10};

	public CAModeTwo(int CAMode) {
		super(CAMode);
		
	}
	
	@Override
	String[] CASource() {
		
		String[] source    = null;
		String[] sourceTwo = null;
		// The field is null only while the super constructor runs, so names like
		// "<timestamp>_client.crt" are made once and later calls return them unchanged.
		if(CASource == null){
			source      = super.CASource();
			sourceTwo   = new String[source.length];
			
			for(int i=0;i < source.length;i++){
				sourceTwo[i] = timeFormat() + "_" + source[i];
			}
			return sourceTwo;
		}
		
		return CASource;
	}
	
	public byte[] getOptionCode(){
		return optionCode;
	}
	
	/**
	 * Unprefixed mode 1 names.
	 */
	public String[] getCAModeOneSource(){
		return  super.CASource();
	}

}
