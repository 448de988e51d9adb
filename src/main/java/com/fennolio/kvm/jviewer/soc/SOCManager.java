/*
 * Factory for the SOC-specific pieces of the viewer. Each getter builds a new implementation of
 * one common interface on every call, so callers must keep the returned object if they need its
 * state. getSOC and getSOCVersion return fixed strings.
 */
package com.fennolio.kvm.jviewer.soc;

import com.fennolio.kvm.jviewer.common.ISOCApp;
import com.fennolio.kvm.jviewer.common.ISOCCreateBuffer;
import com.fennolio.kvm.jviewer.common.ISOCFrameHdr;
import com.fennolio.kvm.jviewer.common.ISOCJVVideo;
import com.fennolio.kvm.jviewer.common.ISOCKvmClient;
import com.fennolio.kvm.jviewer.common.ISOCManager;
import com.fennolio.kvm.jviewer.common.ISOCMenu;

public class SOCManager implements ISOCManager 
{
	public String getSOC()
	{
		return "Rainer";
	}
	
	public ISOCApp getSOCApp()
	{
		return new SOCApp();
	}
	
	public ISOCMenu getSOCmenu()
	{
		return new SOCMenu();
	}
	
	public ISOCKvmClient getSOCKvmClient()
	{
		return new SOCKVMclient();
	}
	
	public ISOCJVVideo getSOCJVVideo()
	{
		return new SOCJVVideo();
	}
	
	public ISOCCreateBuffer getSOCCreateBuffer()
	{
		return new SOCCreateBufferImage();
	}
	
	public ISOCFrameHdr getSOCFramehdr()
	{
		return new SOCFrameHdr();
	}
	public String getSOCVersion()
	{
		return "1.0.3";
	}
}
