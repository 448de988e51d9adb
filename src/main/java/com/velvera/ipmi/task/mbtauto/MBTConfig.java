package com.velvera.ipmi.task.mbtauto;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The MBT_ini file of "mbt start", a properties file:
 * <pre>
 * ECO_PATH=eco/                     folder of ECOList.txt and of the daily logs (default eco/)
 * ACCOUNT.1=ADMIN,ADMIN             BMC logins, user and password, tried in order (ACCOUNT.2, ...)
 * FLOW.1=mbt oem $TASKID bmcver1    the CLI lines of each new board's task flow, in order (FLOW.2, ...)
 * SCAN_INTERVAL=5                   seconds between two scan passes (default 5)
 * </pre>
 */
public class MBTConfig {

	/** A BMC login of the file. */
	public static class IPMIAccount {
		public String username;
		public String password;
	}

	public String ecoPath = "eco/";
	public ArrayList<IPMIAccount> ipmiAccounts = new ArrayList<IPMIAccount>();
	/** the flow's CLI lines */
	public ArrayList<String> flow = new ArrayList<String>();
	public int scanInterval = 5;

	public void load(String filename) throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(filename)) {
			properties.load(in);
		} catch (IOException e) {
			throw new Exception("Cannot read MBT_ini " + filename);
		}
		ecoPath = properties.getProperty("ECO_PATH", ecoPath).trim();
		if (!ecoPath.isEmpty() && !ecoPath.endsWith("/") && !ecoPath.endsWith("\\")) {
			ecoPath += "/";
		}
		String interval = properties.getProperty("SCAN_INTERVAL", "" + scanInterval).trim();
		if (!interval.matches("\\d{1,6}")) {
			throw new Exception("MBT_ini: SCAN_INTERVAL must be a number of seconds");
		}
		scanInterval = Integer.parseInt(interval);
		for (int i = 1; properties.getProperty("ACCOUNT." + i) != null; i++) {
			String[] account = properties.getProperty("ACCOUNT." + i).trim().split(",", 2);
			IPMIAccount ipmiAccount = new IPMIAccount();
			ipmiAccount.username = account[0];
			ipmiAccount.password = (account.length > 1) ? account[1] : "";
			ipmiAccounts.add(ipmiAccount);
		}
		for (int i = 1; properties.getProperty("FLOW." + i) != null; i++) {
			flow.add(properties.getProperty("FLOW." + i).trim());
		}
		if (ipmiAccounts.isEmpty()) {
			throw new Exception("MBT_ini: ACCOUNT.1 missing");
		}
		if (flow.isEmpty()) {
			throw new Exception("MBT_ini: FLOW.1 missing");
		}
	}
}
