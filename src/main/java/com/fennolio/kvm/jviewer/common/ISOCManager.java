package com.fennolio.kvm.jviewer.common;

public interface ISOCManager 
{
	String getSOC(); 
	
	String getSOCVersion();
	
	ISOCApp getSOCApp();
	
	ISOCMenu getSOCmenu();
	
	ISOCKvmClient getSOCKvmClient();
		
	ISOCJVVideo getSOCJVVideo();
	
  ISOCCreateBuffer getSOCCreateBuffer();
  
  ISOCFrameHdr getSOCFramehdr();  

}
