package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a server that the health check rates (CPU, DIMM, fan, power supply, power state):
 * its name, the SDRs of its sensors, the SEL events of those sensors, and its state.
 */
public abstract class HealthComponent
{
	private String name;

	/** the event that set the state, "<event> (<time>)" */
	private String msg;

	/** a HealthState value */
	private int state = HealthState.UNKNOWN;

	private List<SELRecord> selRecordList = new ArrayList<SELRecord>();

	private List<SDRRecord> sdrRecordList = new ArrayList<SDRRecord>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void addSelRecord(SELRecord selRecord)
	{
		selRecordList.add(selRecord);
	}

	public List<SELRecord> getSelRecordList()
	{
		return selRecordList;
	}

	public void addSdrRecord(SDRRecord sdrRecord)
	{
		sdrRecordList.add(sdrRecord);
	}

	public List<SDRRecord> getSdrRecordList()
	{
		return sdrRecordList;
	}
}
