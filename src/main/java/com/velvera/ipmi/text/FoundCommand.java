package com.velvera.ipmi.text;

/**
 * found [clear]: lists the found IPMI devices, or clears them.
 */
public class FoundCommand extends Command {

	@Override
	public void execute() throws Exception {
		Command command = parameters == null ? new FoundListCommand()
				: parameters[0].equalsIgnoreCase("clear") ? new FoundClearCommand() : null;
		if (command == null) {
			MOut.G(this).println("Usage: found [clear]");
			statusCode = 147;
			return;
		}
		command.setConfig(config);
		command.setOriginalParser(getOriginalParser());
		command.execute();
		statusCode = command.getStatusCode();
	}
}
