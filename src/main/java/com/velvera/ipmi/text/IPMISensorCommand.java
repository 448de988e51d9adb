/*
 * Prints the sensor table for the blade, either in a short form or, with --full, in a threshold
 * form. preValidate sets showThreshold, which runCommand uses to choose the header template and
 * also passes to the SDR fetch and to per-record printing. SDR records are cached per configured
 * IP in ipToSDRs, so the repository is read only when that IP has no entry. Later runs on the same
 * instance print the cached records through IPMISensorDisplay.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class IPMISensorCommand extends SuperBladeCommand
{
	String formatTemplate = "  %-6s | %-24s | %12s | %9s | %10s |\n";
	String formatTemplateThreshold = "  %-6s | %6s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n";
	/**
	 * Raw map from config IP to an ArrayList of SDRRecord; a null stored after a failed fetch
	 * reads as absent, so the next run fetches again.
	 */
	HashMap ipToSDRs = new HashMap();
	boolean showThreshold;

	public boolean preValidate()
	{
		if(parameters == null)
		{
			showThreshold = false;
			return true;
		}
		else
		{
			// Only the first word is checked: anything other than an exact '--full' is rejected,
			// and words after it are ignored.
			if(parameters[0].equals("--full"))
			{
				showThreshold = true;
				return true;
			}
			else
			{
				MOut.G(this).println("Parameter error!");
				return false;
			}
		}
	}

	public void runCommand() throws Exception
	{
		// ------------------------------
		// create ipmi command
		// ------------------------------
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		IPMISensorDisplay ipmiDisplay = new IPMISensorDisplay(ipmiCMMOEMCommand.getIPMIInterface());

		ArrayList sdrList = null;

		boolean hasSensorData = false;

		MOut.G(this).println("Getting SDR records ...");

		if(showThreshold)
		{
			if(GlobalDefine.THERMAL_TEAM_SCRIPT)
			{
				// Overwrites the field for this instance, adding a Duty column so the PWM rows
				// printed below use the same layout.
				formatTemplateThreshold = "  %-6s | %6s | %8s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n";
				MOut.G(this).print(String.format(formatTemplateThreshold, "Status", "ID", "Num(Hex)", "Duty", "Sensor", "Reading", " Low NR ", " Low CT ", " High CT ", " High NR "));
				MOut.G(this).print(String.format(formatTemplateThreshold, "------", "--", "--------", "----", "---------", "-------", "--------", "--------", "---------", "---------"));
			}
			else
			{
				MOut.G(this).print(String.format(formatTemplateThreshold, "Status", "ID", "Num(Hex)", "Sensor", "Reading", " Low NR ", " Low CT ", " High CT ", " High NR "));
				MOut.G(this).print(String.format(formatTemplateThreshold, "------", "--", "--------", "---------", "-------", "--------", "--------", "---------", "---------"));
			}
		}
		else
		{
			MOut.G(this).print(String.format(formatTemplate, "Status", "(#)Sensor", "Reading", "Low Limit", "High Limit"));
			MOut.G(this).print(String.format(formatTemplate, "------", "---------", "-------", "---------", "----------"));
		}

		if(ipToSDRs.get(config.getIp()) == null)
		{
			SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
			if(sdrInfo == null)
			{
				MOut.G(this).println("Get SDR Repository error");
				statusCode = 149;
				return;
			}

			try
			{
				sdrList = ipmiSDRCommand.getSDRbyLine(sdrInfo.getRecordCount(), showThreshold);
				hasSensorData = true;
			}
			catch(IPMIException e)
			{

			}
			catch(Exception e)
			{
				MOut.G(this).println("Get SDR failed:" + e.getMessage());
				statusCode = 149;
				return;
			}

			// After an IPMIException, sdrList is still null and hasSensorData is false, so 'no
			// sensor data' is printed and the null entry makes the next run retry.
			ipToSDRs.put(config.getIp(), sdrList);
		}
		else
		{
			sdrList = (ArrayList) ipToSDRs.get(config.getIp());
			Iterator iter = sdrList.iterator();

			while(iter.hasNext())
			{
				SDRRecord item = (SDRRecord) iter.next();
				try
				{
					// hasSensorData takes the result of the last record printed, not an OR over
					// all records.
					hasSensorData = ipmiDisplay.print(item, showThreshold);
				}
				catch(IPMIException e)
				{

				}
			}
		}

		if(GlobalDefine.THERMAL_TEAM_SCRIPT && showThreshold)
		{
			// One row per duty byte, labelled PWM 1, PWM 2 and so on, with the byte in the Duty
			// column and the threshold columns shown as N/A.
			byte[] PWMdata = ipmiSDRCommand.getPWMDutyCycle();
			for(int i = 0; i < PWMdata.length; i++)
				MOut.G(this).print(String.format(formatTemplateThreshold, "", "", "", PWMdata[i], "PWM " + (i + 1), "", "N/A", "N/A", "N/A", "N/A"));
		}

		if(!hasSensorData)
			MOut.G(this).println("no sensor data");

		statusCode = 0;
	}
}
