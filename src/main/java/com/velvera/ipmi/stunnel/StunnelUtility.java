package com.velvera.ipmi.stunnel;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * Runs stunnel in client mode for the iKVM viewers: a local port on 127.0.0.1 whose connections go over TLS to the
 * BMC's port. On Linux the program is Debian's stunnel4 (elsewhere `stunnel` on the PATH); it runs in the background
 * from a folder under the temp folder (its stunnel.conf, pid and log) that the viewer gets with --stunnelFolder- and
 * whose stunnel it stops when it ends.
 */
public class StunnelUtility {

	/** @return the temp folder, ending with the file separator */
	public static String getTmpDir() {
		String tmp = System.getProperty("java.io.tmpdir");
		return tmp.endsWith(File.separator) ? tmp : tmp + File.separator;
	}

	/** @return the OS name and architecture, as StunnelFacotry tells the platforms apart */
	public static String checkOS() {
		return System.getProperty("os.name") + " " + System.getProperty("os.arch");
	}

	/**
	 * Writes the stunnel configuration for the BMC's address and port of the parameters and starts stunnel; the
	 * parameters get the local port and the folder. Only certificate mode 0 (no client certificate) is run: modes 1 and
	 * 2 need the BMC's certificates, which are not fetched here.
	 */
	public static void configAndStartStunnel(StunnelParameters parameters, IPMIInterface ipmiInterface, int CAMode)
			throws Exception {
		BaseStunnel stunnel = StunnelFacotry.createStunnel(checkOS(), CAMode);
		if (CAMode != 0) {
			throw new IPMIException("stunnel certificate mode " + CAMode + " is not supported");
		}
		File folder = new File(getTmpDir() + stunnel.getCaInterface().getStunnelDir());
		if (!folder.mkdirs()) {
			throw new IOException("Cannot make " + folder);
		}
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String bmc = parameters.getBMCIP().indexOf(':') >= 0 ? "[" + parameters.getBMCIP() + "]" : parameters.getBMCIP();
		File config = new File(folder, BaseStunnel.CONFIG);
		try (FileWriter fw = new FileWriter(config, StandardCharsets.UTF_8)) {
			fw.write("pid = " + new File(folder, "stunnel.pid").getAbsolutePath() + "\n");
			fw.write("output = " + new File(folder, "stunnel.log").getAbsolutePath() + "\n");
			fw.write("[" + BaseStunnel.HOST + parameters.getCommand() + "]\n");
			fw.write(BaseStunnel.CLIENT + " = yes\n");
			fw.write(BaseStunnel.ACCEPT + " = " + parameters.getStunnelIP() + ":" + port + "\n");
			fw.write(BaseStunnel.CONNECT + " = " + bmc + ":" + parameters.getBMCPort() + "\n");
		}
		String program = StunnelFacotry.LINUX_DIRECTORY.equals(stunnel.OSDircetory) ? "stunnel4" : "stunnel";
		// stunnel binds the port, then goes to the background: its exit status tells whether it runs
		Process p = new ProcessBuilder(program, config.getAbsolutePath()).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (p.waitFor() != 0) {
			throw new IOException(program + " failed: " + output);
		}
		parameters.setSturnnlPort(String.valueOf(port));
		parameters.setStunnelFolder(folder.getAbsolutePath());
	}
}
