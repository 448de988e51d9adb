package com.velvera.ipmi;

/**
 * The base of the IPMI*Command classes: the interface their requests go through.
 */
public class IPMICommand {

	protected IPMIInterface ipmiInterface;

	public IPMICommand(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
	}

	public IPMIInterface getIPMIInterface() {
		return ipmiInterface;
	}

	public void setIPMIInterface(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
	}

	/** the device error for a response whose completion code is not 00h */
	protected IPMIException ccode2Exception(IPMIMessage resMessage) {
		return new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
	}

	/** The header of the table that toFormatedString fills: none here, the commands that read a record give theirs. */
	public String toFormatedHeader() {
		return "";
	}

	/** The record read, formatted as a table: none here. */
	public String toFormatedString() {
		return "";
	}
}
