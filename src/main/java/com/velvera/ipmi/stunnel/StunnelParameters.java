/*
 * Carries the BMC address and port, the command, the stunnel folder and the local stunnel address
 * and port. Values are set through the nested Builder, and some can be changed afterward through
 * setters.
 */
package com.velvera.ipmi.stunnel;

public class StunnelParameters {
	
	private  String BMCIP;

	private  String BMCPort;
	
	private  String command      = "unKnow";
	
	private  String stunnelFolder  = "";
	
	private  String stunnelIP    = "127.0.0.1";
	
	private  String sturnnlPort;
	
	
	private StunnelParameters(Builder builder){
		
		this.BMCIP     = builder.BMCIP;
		this.BMCPort   = builder.BMCPort;
		// The builder's command replaces the "unKnow" default even when command() was never
		// called, which leaves it null.
		this.command   = builder.command;		
		this.stunnelFolder = builder.stunnelFolder;
		if (builder.stunnelIP != null) {
			this.stunnelIP = builder.stunnelIP;
		}
		// The port is stored as text; without a call to sturnnlPort() it is "0".
		this.sturnnlPort = String.valueOf(builder.sturnnlPort);
	}




	public  String getStunnelIP() {
		return stunnelIP;
	}

	public  void setStunnelIP(String stunnelIP) {
		this.stunnelIP = stunnelIP;
	}

	

	public  String getSturnnlPort() {
		return sturnnlPort;
	}

	public  void setSturnnlPort(String sturnnlPort) {
		this.sturnnlPort = sturnnlPort;
	}

	public   String getStunnelFolder() {
		return stunnelFolder;
	}

	public   void setStunnelFolder(String stunnelFolder) {
		this.stunnelFolder = stunnelFolder;
	}




	public  String getCommand() {
		return command;
	}




	public  void setCommand(String command) {
		this.command = command;
	}




	public  String getBMCIP() {
		return BMCIP;
	}

	public  String getBMCPort() {
		return BMCPort;
	}

	
	/**
	 * The BMC address and port are required by the constructor. The other values come from
	 * optional chained setters, and build copies them into a new StunnelParameters.
	 */
	public static  class Builder{
		
		private String BMCIP;
		
		private String BMCPort;
		
		private String command;
		
		private String stunnelFolder = "";
		
		private String stunnelIP;
		
		private int sturnnlPort;
		
		public Builder(String BMCIP, String BMCPort) {		
			this.BMCIP = BMCIP;
			this.BMCPort = BMCPort;		
		}
		
		public Builder command(String command) {			
			this.command = command;			
			return this;
		}
		
		public Builder stunnelFolder(String stunnelFolder) {			
			this.stunnelFolder = stunnelFolder;			
			return this;		}
		
		
		public Builder stunnelIP(String stunnelIP) {			
			this.stunnelIP = stunnelIP;			
			return this;
		}

		public Builder sturnnlPort(int sturnnlPort) {			
			this.sturnnlPort = sturnnlPort;			
			return this;
		}

		
		public StunnelParameters build(){
			
			return new StunnelParameters(this);
		}
	}
	
	

}
