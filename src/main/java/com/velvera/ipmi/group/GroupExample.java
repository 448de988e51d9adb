package com.velvera.ipmi.group;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.MOut;

/**
 * An example of the group library: reads the sensors and the SEL of each host given and prints each Result; exits 0
 * when every command succeeded. Reads rmcp_port, timeout and retry of SMCIPMITool.properties as the CLI does.
 *
 *     java -cp smcipmitool.jar com.velvera.ipmi.group.GroupExample <IP> <username> <password> [<IP> <username> <password> ...]
 */
public class GroupExample {

	public static void main(String[] args) {
		System.exit(run(args) ? 0 : 1);
	}

	/** true when every command succeeded on every host */
	public static boolean run(String[] args) {
		if (args.length == 0 || args.length % 3 != 0) {
			MOut.G().println("Usage: GroupExample <IP> <username> <password> [<IP> <username> <password> ...]");
			return false;
		}
		ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");
		if (ca.getProperty("rmcp_port") != null) {
			GlobalDefine.RMCPPort = Integer.parseInt(ca.getProperty("rmcp_port"));
		}
		if (ca.getProperty("timeout") != null) {
			GlobalDefine.timeout = Integer.parseInt(ca.getProperty("timeout"));
		}
		if (ca.getProperty("retry") != null) {
			GlobalDefine.retryCount = Integer.parseInt(ca.getProperty("retry"));
		}
		Command[] commands = {new CommandForReadingSensors(), new CommandForGettingSELRecords()};
		boolean ok = true;
		for (int i = 0; i < args.length; i += 3) {
			IPMIInterfaceConfig config = new IPMIInterfaceConfig();
			config.setIp(args[i]);
			config.setUserName(args[i + 1]);
			config.setPassword(args[i + 2]);
			Host host = new Host(config);
			for (Command command : commands) {
				Result result = command.execute(host);
				MOut.G().println(result.toString());
				ok &= result.booleanResult;
			}
		}
		return ok;
	}
}
