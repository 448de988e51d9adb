package com.velvera.ipmi.group;

/**
 * What a Command did on a Host: whether it succeeded and its text.
 */
public class Result {

	public Command command;
	public Host host;
	public boolean booleanResult;
	public String description = "";

	public Result(Command command, Host host) {
		this.command = command;
		this.host = host;
	}

	@Override
	public String toString() {
		return host.getIp() + " | " + command + " | " + (booleanResult ? "OK" : "Failed") + " | " + description;
	}
}
