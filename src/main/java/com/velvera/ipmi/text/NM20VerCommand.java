/*
 * Queries the Node Manager version and prints it as a release number. It sets status 0 after
 * printing, or 148 when the query throws.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * Node Manager 2.0 version command.
 */
public class NM20VerCommand extends NM20AbstractCommand {
	
	@Override
	public void runNM20Command() throws Exception {
		IPMINM20Command.NodeManagerVersion ver = null;
		try {
			ver = ipmiNM20Command.getNodeManagerVersion();
		}catch (Exception e) {
			// A failed query is reported by its message alone, and returning here skips the
			// version output and leaves status 148.
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
			return;
		}
		
		if (ver == null) {
			MOut.G(this).println("Call getNodeManagerVersion failed");
		}
		
		// Maps raw codes 1 to 7 onto releases 1.0 through 5.0; for example, code 3 prints 2.0 and
		// code 8 prints unknown.
		if (ver.nodeManagerVersion == 1) {
			MOut.G(this).println("Node Manager Version = 1.0");
		}else if (ver.nodeManagerVersion == 2) {
			MOut.G(this).println("Node Manager Version = 1.5");
		}
		else if (ver.nodeManagerVersion == 3) {
			MOut.G(this).println("Node Manager Version = 2.0");
		}
		else if (ver.nodeManagerVersion == 4) {
			MOut.G(this).println("Node Manager Version = 2.5");
		}
		else if (ver.nodeManagerVersion == 5) {
			MOut.G(this).println("Node Manager Version = 3.0");
		}
		else if (ver.nodeManagerVersion == 6) {
			MOut.G(this).println("Node Manager Version = 4.0");
		}
		else if (ver.nodeManagerVersion == 7) {
			MOut.G(this).println("Node Manager Version = 5.0");
		}
		else {
			MOut.G(this).println("Node Manager Version = unknown");
		}
		
		statusCode = 0;
	}

}
