package com.velvera.ssm.example;

import java.util.List;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.TrueLicenseUtil;
import com.velvera.ssm.ipmi.FRUBean;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.util.KCSReading;

/**
 * An example of the SSM library: the BMC over LAN (firmware, sensors and their states, SEL, FRU board), the PSU and
 * smart-battery readings, the product key status, the SD5 home and branding, the licence, and with --kcs the local BMC
 * over KCS; one line each. Reads rmcp_port of SMCIPMITool.properties as the CLI does.
 *
 *     java -cp smcipmitool.jar com.velvera.ssm.example.SsmExample <IP> <username> <password> [--kcs]
 */
public class SsmExample {

	public static void main(String[] args) {
		System.exit(run(args));
	}

	/** the exit code: 0 done, 1 no login, 2 wrong arguments */
	public static int run(String[] args) {
		if (args.length != 3 && !(args.length == 4 && args[3].equals("--kcs"))) {
			System.out.println("Usage: SsmExample <IP> <username> <password> [--kcs]");
			return 2;
		}
		ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");
		if (ca.getProperty("rmcp_port") != null) {
			GlobalDefine.RMCPPort = Integer.parseInt(ca.getProperty("rmcp_port"));
		}
		SsmIPMI ipmi = new SsmIPMI(args[0], args[1], args[2]);
		if (!SsmIPMI.isLoginable(ipmi.getIPMIInterfaceConfig())) {
			System.out.println("Cannot log in to " + args[0]);
			return 1;
		}
		System.out.println("Firmware: " + ipmi.getFirmwareVer());
		StringBuilder sensors = new StringBuilder();
		List<SensorBean> list = ipmi.getSensors();
		for (SensorBean s : list) {
			sensors.append(sensors.length() == 0 ? "" : ", ").append(s.getName()).append(' ')
					.append(SsmIPMI.getSensorState(s));
		}
		System.out.println(list.size() + " sensors: " + sensors + "; " + ipmi.getLogs().size() + " SEL entries");
		FRUBean fru = ipmi.getFRUInformation();
		System.out.println("Board: " + fru.getBoardManufacturerName() + " " + fru.getBoardProductName() + ", serial "
				+ fru.getBoardSerialNumber());
		System.out.println("PSU and battery readings: " + ipmi.getPSSensors().size() + " + "
				+ ipmi.getSmartBatterySensors().size());
		System.out.println("Product key: " + (ipmi.isProductKeyActivated() ? "activated" : "not activated"));
		System.out.println("GUID: " + ByteUtility.bytesToHex(ipmi.getGUID()).trim());
		try {
			if (args.length == 4) {
				System.out.println("Over KCS: GUID " + ByteUtility.bytesToHex(new SsmIPMI().getGUID()).trim()
						+ ", raw 06 37: " + ByteUtility.bytesToHex(IpmiUtil.executeRawCommand("06 37").data).trim()
						+ ", IPMICFG: " + KCSReading.getIPMIAddress() + " " + KCSReading.getGUID());
			}
		} catch (RuntimeException e) {
			System.out.println("Over KCS: " + e.getMessage());
		}
		System.out.println(Consts.SD5_FULLNAME + " home: " + SD5HomeUtil.getSD5HomePath());
		System.out.println("Licence: " + (TrueLicenseUtil.verifyLicenseKey(SsmExample.class, TrueLicenseUtil.AGENT)
				? "valid" : "not found"));
		return 0;
	}
}
