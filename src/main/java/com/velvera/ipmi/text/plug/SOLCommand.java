package com.velvera.ipmi.text.plug;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMINetworkInterface;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SOLSessionController;
import com.velvera.ipmi.sol.SOLPacketSender;
import com.velvera.ipmi.text.CommandPlugIn;
import com.velvera.ipmi.text.MOut;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.Observer;

/**
 * sol: the host's serial console over LAN (the SOL payload of an RMCP+ session). What is typed goes
 * to the host and what the host sends is shown, until the end of the input or "~." at the start of a line.
 * An administrator enables SOL and its own access to it first; a lower user activates it if the BMC lets it.
 */
public class SOLCommand extends CommandPlugIn implements Observer {

	public String getName() {
		return "sol";
	}

	public boolean isSupportShellMode() {
		return true;
	}

	public boolean isSupportCLIMode() {
		return true;
	}

	public void execute() throws Exception {
		if (IPMIVersion.getSessionController(config) == null) {
			MOut.G(this).println("Cannot connect to " + config.getIp());
			statusCode = STATUS_CONNECT_FAILED;
			return;
		}
		// as the other commands log in: the configured privilege first, then each lower one down to User
		SOLSessionController solSessionController = new SOLSessionController();
		IPMINetworkInterface ipmiNetworkInterface = null;
		byte privilege = config.getPrivilege();
		for (byte p = privilege; ipmiNetworkInterface == null && p >= IPMIInterfaceConfig.PRIVILEGE_USER; p--) {
			config.setPrivilege(p);
			ipmiNetworkInterface = solSessionController.startup(config);
		}
		config.setPrivilege(privilege);
		if (ipmiNetworkInterface == null) {
			MOut.G(this).println("Cannot login to " + config.getIp());
			statusCode = STATUS_LOGIN_FAILED;
			return;
		}
		MOut.G(this).println(MessageCenter.getInstance().getMessage());
		if (!solSessionController.isSOLActivated) {
			solSessionController.closeSession();
			statusCode = STATUS_EXECUTE_FAILED;
			return;
		}

		SOLPacketSender solPacketSender = new SOLPacketSender(solSessionController);
		ipmiNetworkInterface.addObserver(solSessionController);
		ipmiNetworkInterface.addObserver(this);
		solPacketSender.start();

		typeKeys(System.in, solPacketSender);

		// the last keys acknowledged, then what the host answers them
		for (int i = 0; i < 20 && !solPacketSender.isSent(); i++) {
			Thread.sleep(SOLSessionController.solTimeout / 2);
		}
		Thread.sleep(SOLSessionController.solTimeout);
		solPacketSender.close();
		ipmiNetworkInterface.deleteObserver(this);

		MOut.G(this).println("");
		if (solSessionController.closeSession()) {
			MOut.G(this).println("deactivate SOL ok");
		} else {
			MOut.G(this).println("deactivate SOL fail");
		}
		statusCode = STATUS_DONE;
	}

	/** the keys of the input to the host until its end or "~." at the start of a line ("~~" types one "~") */
	private void typeKeys(InputStream in, SOLPacketSender solPacketSender) throws IOException {
		boolean lineStart = true;
		int key;
		while ((key = in.read()) != -1) {
			if (lineStart && key == '~') {
				int next = in.read();
				if (next == -1 || next == '.') {
					return;
				}
				solPacketSender.put((byte) '~');
				if (next == '~') {
					lineStart = false;
					continue;
				}
				key = next;
			}
			solPacketSender.put((byte) key);
			lineStart = key == '\n' || key == '\r';
		}
	}

	/** what the host sends */
	public void update(Observable o, Object arg) {
		if (arg instanceof byte[]) {
			MOut.G(this).print(new String((byte[]) arg, StandardCharsets.ISO_8859_1));
		}
	}
}
