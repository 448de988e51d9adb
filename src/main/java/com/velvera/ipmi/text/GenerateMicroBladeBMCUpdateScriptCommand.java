package com.velvera.ipmi.text;

/** As GenerateMicroBladeBIOSUpdateScriptCommand, a line a node that updates its BMC firmware with the file. */
public class GenerateMicroBladeBMCUpdateScriptCommand extends GenerateMicroBladeBIOSUpdateScriptCommand {

	@Override
	String update(String file) {
		return "ipmi flasha " + file;
	}
}
