/*
 * Holds a BMC LAN setting as four strings (IP, subnet mask, MAC and gateway), each starting as an
 * empty string, and renders them as one key=value line apiece.
 */
package com.velvera.ssm.ipmi;

public class LanConfiguration {
	private String IP = "";
	private String Mask = "";
	private String Mac = "";
	private String GatewayIP = "";
	
	public LanConfiguration() {
		
	}

	public LanConfiguration(String IP, String Mask, String Mac, String GatewayIP) {
		super();
		this.IP = IP;
		this.Mask = Mask;
		this.Mac = Mac;
		this.GatewayIP = GatewayIP;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		this.IP = iP;
	}

	public String getMask() {
		return Mask;
	}
	
	@Override
	public String toString() {
		// Uses the platform line separator, and every line ends with it, the last included.
		String line = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();
		sb.append("IP Address=" + IP).append(line);
		sb.append("Subnet Mask=" + Mask).append(line);
		sb.append("MAC Address=" + Mac).append(line);
		sb.append("Gateway IP=" + GatewayIP).append(line);
		return sb.toString();
	}

	public void setMask(String mask) {
		Mask = mask;
	}

	public String getMac() {
		return Mac;
	}

	public void setMac(String mac) {
		Mac = mac;
	}

	public String getGatewayIP() {
		return GatewayIP;
	}

	public void setGatewayIP(String gatewayIP) {
		GatewayIP = gatewayIP;
	}
}
