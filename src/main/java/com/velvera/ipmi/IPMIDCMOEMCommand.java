package com.velvera.ipmi;

/**
 * The DCMI / Node Manager OEM commands of a BMC. Its callers so far only build it and set its interface.
 */
public class IPMIDCMOEMCommand extends IPMICommand {

	public IPMIDCMOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
}
