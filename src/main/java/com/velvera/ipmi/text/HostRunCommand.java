package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

/**
 * hostrun <host|group> <command...> (hr): runs the command on the named host, or on each host of the group, each
 * output headed by the host's name; a host without a username or password in hosts.properties takes the current ones.
 * The status is 0 when every run is done, else the last other status.
 */
public class HostRunCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null || parameters.length < 2) {
			MOut.G(this).println("Usage: hostrun <host|group> <command>");
			statusCode = 147;
			return;
		}
		HostManager manager = HostManager.getInstance();
		Host host = manager.findHost(parameters[0]);
		Host group = manager.findHostGroup(parameters[0]);
		if (host == null && group == null) {
			MOut.G(this).println("Host or group " + parameters[0] + " not found");
			statusCode = 147;
			return;
		}
		Set<Host> hosts = host != null ? Collections.singleton(host) : group.subHosts;
		String[] words = Arrays.copyOfRange(parameters, 1, parameters.length);
		Parser parser = getOriginalParser();
		int status = 0;
		for (Host h : hosts) {
			MOut.G(this).println("[" + h.getName() + "] " + h.getIp());
			IPMIInterfaceConfig c = new IPMIInterfaceConfig();
			c.setIp(h.getIp());
			c.setUserName(h.getUsername() != null ? h.getUsername() : config.getUserName());
			c.setPassword(h.getPassword() != null ? h.getPassword() : config.getPassword());
			Command command = null;
			try {
				command = parser.parse(parser.argumentRoot, words);
			} catch (CommandIncompleteException ex) {
			}
			if (command == null) {
				statusCode = 180;
				return;
			}
			command.setConfig(c);
			command.setOriginalParser(parser);
			command.execute();
			status = command.getStatusCode() != 0 ? command.getStatusCode() : status;
		}
		statusCode = status;
	}
}
