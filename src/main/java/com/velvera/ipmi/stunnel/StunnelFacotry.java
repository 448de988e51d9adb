/*
 * Picks the stunnel setup for an OS description string; the second method also passes a CA mode on
 * to the setup.
 */
package com.velvera.ipmi.stunnel;

public class StunnelFacotry {
	
	public static final String WINDOWS_DIRECTORY = "win"; 
	
	public static final String LINUX_DIRECTORY   = "linux";
	
	public static final String MAC_DIRECTORY     = "mac";

	
	public static BaseStunnel createStunnel(String OS){
		
	 // Checks run in order: a case-sensitive "Windows" wins, then "mac" in any case, and otherwise
	 // Linux, where "64" selects the 64-bit build. "Mac OS X" gives MACStunnel and "Linux amd64"
	 // gives Linux64Stunnel.
	 if(OS.indexOf("Windows") > -1 ){			 			 
			 return new WindowsStunnel(WINDOWS_DIRECTORY);

		 }else if(OS.toLowerCase().indexOf("mac") > -1 ){			 		
			 return new MACStunnel(MAC_DIRECTORY);
			 
		 }else{
			 if(OS.indexOf("64") > -1 )
				 return new Linux64Stunnel(LINUX_DIRECTORY);
			 else
				 return new Linux32Stunnel(LINUX_DIRECTORY);
		 }
	}	
	
	/**
	 * Makes the same choice as the one-argument form and also creates the CA handler for CAMode.
	 */
	public static BaseStunnel createStunnel(String OS,int CAMode){
		
		 if(OS.indexOf("Windows") > -1 ){			 			 
			 return new WindowsStunnel(WINDOWS_DIRECTORY, CAMode);

		 }else if(OS.toLowerCase().indexOf("mac") > -1 ){			 		
			 return new MACStunnel(MAC_DIRECTORY, CAMode);
			 
		 }else{
			 if(OS.indexOf("64") > -1 )
				 return new Linux64Stunnel(LINUX_DIRECTORY, CAMode);
			 else
				 return new Linux32Stunnel(LINUX_DIRECTORY, CAMode);
		 }
	}
	

}
