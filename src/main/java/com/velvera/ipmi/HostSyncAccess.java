/*
 * Keeps one process-wide registry of destination IPs that are in use and serves it as a per-host
 * busy flag. isHostAccessingNow checks for an IP and claims it in one synchronized step. Each
 * claim must be paired with a release call, or the host stays marked busy.
 */
package com.velvera.ipmi;

import java.util.Iterator;
import java.util.LinkedList;

public class HostSyncAccess 
{
	public static HostSyncAccess instance = new HostSyncAccess();
	public LinkedList<String> hostIsAccessingNow = new LinkedList<String>();
	private HostSyncAccess()
	{
		
	}
	public static HostSyncAccess getInsatnce()
	{
		return instance;
	}
	/**
	 * Linear scan by string equality. It is not synchronized itself, so it relies on being called
	 * only from isHostAccessingNow.
	 */
	private boolean containIP(String inputIP)
	{
		Iterator iter = hostIsAccessingNow.iterator();
		while(iter.hasNext())
		{
			String item = (String)iter.next();
			if(item.equals(inputIP))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns true if the IP is already held. Otherwise it records the IP and returns false, and
	 * the caller then holds it.
	 */
	public synchronized boolean isHostAccessingNow(String destIP)
	{
		if(containIP(destIP))
		{
			return true;
		}
		else
		{
			hostIsAccessingNow.add(destIP);
			return false;
		}
	}
	
	public synchronized void release(String destIP)
	{
		// Removes one occurrence; does nothing if the IP was not registered.
		hostIsAccessingNow.remove(destIP);
	}
	/**
	 * Calls getTagLocInBackGround on 100 configs for the same host, then sleeps 100 seconds before
	 * returning.
	 */
	public static void main(String []argv)
	{
		IPMIInterfaceConfig []config = new IPMIInterfaceConfig[100];
		for(int i=0; i<config.length;i++)
		{
			config[i] = new IPMIInterfaceConfig();
			config[i].setIp("172.31.9.75");
			config[i].setUserName("ADMIN");
			config[i].setPassword("ADMIN");
		}
		for(int i=0; i<config.length;i++)
		{
			config[i].getTagLocInBackGround();
		}
		
		try
		{
			Thread.sleep(100000);
		}
		catch(InterruptedException e)
		{
			
		}
	}

}
