/*
 * Configures the Active Directory server settings of a device from eight command-line arguments.
 * preValidate parses and range-checks each argument and stores it in byte form in the instance
 * fields. runCommand reads those fields without checking them, so it must run only after
 * preValidate returns true. It writes the settings in three setActiveDirectory calls: selector 0
 * for the flag-and-number block, 1 for the domain name and 2 for the three server addresses. It
 * stops at the first call that returns false, with status 0x95; an unsupported device gives 0x99
 * and success gives 0x00.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IPMIOEMADServerCommand extends IPMIX10OEMWebSettingAbstractCommand
{
	/**
	 * Each field below is set only by preValidate and stays zero or null until it succeeds.
	 */
	private byte authentication;
	private byte ssl;
	/**
	 * port and timeout hold the two-byte encodings produced by ByteUtility.intTo2Bytes.
	 */
	private byte[] port;
	private byte[] timeout;
	private byte[] userDomainName;
	/**
	 * Address bytes from ByteUtility.ipToBytes; runCommand sends ip1, ip2 and ip3 back to back in
	 * this order.
	 */
	private byte[] ip1;
	private byte[] ip2;
	private byte[] ip3;
	@Override
	public boolean preValidate()
	{
		String usage = "Usage: ipmi oem x10cfg ad server <authentication> <SSL> <port> <time out> <user domain name> <domain controller server address1> <domain controller server address2> <domain controller server address3> \n\n"+
		"For authentication:\n"+
		"On  : 1\n"+
		"Off : 0\n"+
		"For SSL:\n"+
		"On  : 1\n"+
		"Off : 0\n"+
		"* When SLL is on, port number should be 636 or 3269; Off, port number should be 389 or 3268";
		// A null array or any count other than eight only prints the usage text and fails.
		if (this.parameters != null && this.parameters.length == 8)
		{
			try
			{
				authentication = Byte.parseByte(parameters[0]);
			} 
			catch (NumberFormatException e)
			{
				MOut.G(this).println("authentication should be number");
				MOut.G(this).println(usage);
				return false;
			}
			if (authentication < 0 || authentication > 1)
			{
				MOut.G(this).println("authentication should be 0 or 1");
				MOut.G(this).println(usage);
				return false;
			}
			try
			{
				ssl = Byte.parseByte(parameters[1]);
			} 
			catch (NumberFormatException e)
			{
				MOut.G(this).println("ssl should be number");
				MOut.G(this).println(usage);
				return false;
			}
			if (ssl < 0 || ssl > 1)
			{
				MOut.G(this).println("ssl should be 0 or 1");
				MOut.G(this).println(usage);
				return false;
			}
			int tempPort = 0;
			try
			{
				tempPort = Integer.parseInt(parameters[2]);
			} 
			catch (NumberFormatException e)
			{
				MOut.G(this).println("port should be number");
				MOut.G(this).println(usage);
				return false;
			}
			// The allowed port pair depends on the SSL flag parsed above. With ssl 1, port 389 is
			// rejected; with ssl 0, port 636 is rejected.
			if (ssl == 1)
			{
				if (tempPort != 636 && tempPort != 3269)
				{				
					MOut.G(this).println("port should be 636 or 3269");
					MOut.G(this).println(usage);
					return false;
				}
			}
			else
			{
				if (tempPort != 389 && tempPort != 3268)
				{				
					MOut.G(this).println("port should be 389 or 3268");
					MOut.G(this).println(usage);
					return false;
				}
			}
			
			port = new byte[2];
			ByteUtility.intTo2Bytes(port, 0, tempPort);
			
			int tempTimeout;
			try
			{
				tempTimeout = Integer.parseInt(parameters[3]);
				// 0 to 65535 is the full unsigned two-byte range, so the timeout fits the array
				// filled below.
				if (tempTimeout < 0 || tempTimeout > 65535)
				{
					MOut.G(this).println("Time out is out of range");
					MOut.G(this).println(usage);
					return false;
				}
			} 
			catch (NumberFormatException e)
			{
				MOut.G(this).println("time out should be number");
				MOut.G(this).println(usage);
				return false;
			}
			timeout = new byte[2];
			ByteUtility.intTo2Bytes(timeout, 0, tempTimeout);
			
			// The limit counts bytes in the default charset, not characters. runCommand appends a
			// zero byte, so the sent field is at most 64 bytes.
			userDomainName = parameters[4].getBytes();
			if (userDomainName.length > 63)
			{
				MOut.G(this).println("user domain name should less then 63 characters");
				MOut.G(this).println(usage);		
				return false;			
			}
			
			String IPV4_REGEX = "(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)|(25[0-5]\\.)){3}(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))";
			
			try
			{
				Pattern pattern= Pattern.compile(IPV4_REGEX);
				Matcher matcher = pattern.matcher(parameters[5]);
				// A mismatch is thrown as NumberFormatException so that it shares the catch and
				// the message with any failure from ipToBytes.
				if(!matcher.matches()) {
					throw new NumberFormatException();
				}
				ip1 = ByteUtility.ipToBytes(parameters[5]);
			} catch(NumberFormatException e){
				MOut.G(this).println("domain controller server address1 should be ###.###.###.###");
			    MOut.G(this).println(usage);
			    return false;
			}
			
			try
			{
				Pattern pattern= Pattern.compile(IPV4_REGEX);
				Matcher matcher = pattern.matcher(parameters[6]);
				if(!matcher.matches()) {
					throw new NumberFormatException();
				}
				ip2 = ByteUtility.ipToBytes(parameters[6]);
			} catch(NumberFormatException e){
				MOut.G(this).println("domain controller server address2 should be ###.###.###.###");
			    MOut.G(this).println(usage);
			    return false;
			}
			
			try
			{
				Pattern pattern= Pattern.compile(IPV4_REGEX);
				Matcher matcher = pattern.matcher(parameters[7]);
				if(!matcher.matches()) {
					throw new NumberFormatException();
				}
				ip3 = ByteUtility.ipToBytes(parameters[7]);
			} catch(NumberFormatException e){
				MOut.G(this).println("domain controller server address3 should be ###.###.###.###");
			    MOut.G(this).println(usage);
			    return false;
			}
			return true;
		}
		MOut.G(this).println(usage);
		return false;
	}

	@Override
	public void runCommand() throws Exception
	{
		if(!isX10CFGSupported())
		{
			MOut.G(this).println("This device is not supported ");
			this.statusCode = 0x99;
			return;
		}
		// When this returns true, the command stops here without setting statusCode.
		if(checkIfSWProductKeyNotActivated())
			return;
		
		// The setting command is created without an interface, and the CMM command's interface is
		// attached afterward.
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		ByteBuffer target;
		// Six bytes, in this order: authentication (1), SSL (1), port (2) and timeout (2).
		target = ByteBuffer.allocate(6);
		target.put(this.authentication); 
		target.put(this.ssl); 
		target.put(this.port); 
		target.put(this.timeout); 
		if (!ipmiOEMWebSettingCommand.setActiveDirectory((byte)0, target.array()))
		{
			MOut.G(this).println("Set AD server parameters failed");
			this.statusCode = 0x95;
			return;
		}
		
		// One extra byte holds the zero terminator, so a 7-byte name is sent as 8 bytes.
		target = ByteBuffer.allocate(userDomainName.length + 1);
		target.put(this.userDomainName); 
		target.put((byte)0);
		if (!ipmiOEMWebSettingCommand.setActiveDirectory((byte)1, target.array()))
		{
			MOut.G(this).println("Set AD server domain name failed");
			this.statusCode = 0x95;
			return;
		}
		
		// Sized from the lengths ipToBytes returned, so the payload is the three addresses
		// concatenated with no separator.
		target = ByteBuffer.allocate(ip1.length + ip2.length + ip3.length);
		target.put(this.ip1); 
		target.put(this.ip2); 
		target.put(this.ip3); 
		if (!ipmiOEMWebSettingCommand.setActiveDirectory((byte)2, target.array()))
		{
			MOut.G(this).println("Set AD server 3 ip failed");
			this.statusCode = 0x95;
			return;
		}
		
		MOut.G(this).println("Done");
		this.statusCode = 0x00;
	}
}
