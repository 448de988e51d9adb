/*
 * Fetches the DCMI power limit once at construction and prints it as a line or a small table.
 * There are three outcomes: a limit in watts, or a message when the BMC answers with completion
 * code 0x80. The third is an error, after which both print methods stay silent.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.nm.dcmi.GetPowerLimit;
import com.velvera.ipmi.nm.dcmi.PowerLimit;
import com.velvera.ipmi.util.StringUtil;

public class DCMIInfo {
	private IPMIDCMICommand dcmi;
	/**
	 * Holds the limit in watts only when the query succeeds; it stays 0 when message is set.
	 */
	private int limit;
	private boolean exception = false;
	private String message = null;
	
	private String splitLine = "+--------+";
	private String format = "|%8s|\n";
	private String[] fields = {"Limit"};

	public DCMIInfo(IPMIDCMICommand dcmi) {
		this.dcmi = dcmi;
		try{
			getInfo();
		} catch (IPMIException e){
			exception = true;
			System.out.format("[Error] Get DCMI Information %s",e.getMessage() == null?"":":"+e.getMessage());
		}
	}
	
	private void getInfo() throws IPMIException {
		try{
			GetPowerLimit command = new GetPowerLimit(dcmi);
			PowerLimit resp=command.execute();
			this.limit = resp.powerLimit;
		}catch(IPMIException e){
			// completion code 0x80: no power limit is active
			if((e.getIPMIMessage().completionCode&0xff)!=0x80){
				exception = true;
				throw e;
			}
			message = "Disabled or not set";
		}
	}
	
	public void lineDisplay() {
		if(exception)
			return;
		if(message!=null){
			System.out.println("DCMI Power Limit: "+message);
			return;
		}
		System.out.println("DCMI Power Limit (W):\t"+limit);
	}
	public void display() {
		if(exception)
			return;
		System.out.println(StringUtil.center("DCMI Power Limit",splitLine.length()));
		// The centred title is still printed before the message, but the table is not.
		if(message!=null){
			System.out.println(message);
			return;
		}
		System.out.println(splitLine);
		System.out.format(format,(Object[])fields);
		System.out.println(splitLine);
		System.out.format(format,limit);
		System.out.println(splitLine);
	}
}
