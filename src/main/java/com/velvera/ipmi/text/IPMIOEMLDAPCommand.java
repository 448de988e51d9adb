/*
 * Shows or writes the BMC's LDAP settings. With no arguments, runCommand reads seven items by
 * selectors 0 to 6 (authentication, SSL, port, server address, bind password, bind DN, search
 * base) and prints them followed by the usage text. With seven arguments, preValidate checks and
 * encodes each one into a field, and runCommand writes them in the same selector order. Writing
 * stops at the first failure with status 149, and items written before it keep their new values.
 * Any other argument count is rejected.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

public class IPMIOEMLDAPCommand extends IPMIX10OEMWebSettingAbstractCommand {

	/**
	 * Single-byte flags, each 0 or 1 after preValidate.
	 */
	private byte authentication, ssl;
	/**
	 * Payloads built by preValidate: port from ByteUtility.intTo2Bytes, ip from
	 * ByteUtility.ipToBytes, and the three strings from String.getBytes.
	 */
	private byte[] port, ip, bindPassword, bindDN, searchBase;

	private String usage = "Usage: ipmi oem x10cfg ldap [<authentication> <SSL> <port> <ip address> <bind password> <bind DN> <search base>]\n" +
						   "For authentication:\n" +
						   "On  : 1\n" +
						   "Off : 0\n" +
						   "For SSL:\n" +
						   "On  : 1\n" +
						   "Off : 0\n" +
						   "* When SLL is on, port number should be 636; Off, port number should be 389";

	@Override
	public boolean preValidate()
	{
		// No arguments selects read mode, which needs none of the fields.
		if ( parameters == null )
			return true;

		if ( parameters.length != 7 )
		{
			MOut.G(this).println(usage);
			return false;
		}
		else
		{
			// authentication

			try {
				authentication = Byte.parseByte(parameters[0]);
			} catch (NumberFormatException e) {
		    	MOut.G(this).println("authentication should be number");
				MOut.G(this).println(usage);
				return false;
			}
			if (( authentication < 0 ) || (authentication > 1))
			{
				MOut.G(this).println("authentication should be 0 or 1");
				MOut.G(this).println(usage);
				return false;
			}
			
			// ssl

			try {
				ssl = Byte.parseByte(parameters[1]);
			} catch (NumberFormatException e) {
		    	MOut.G(this).println("ssl should be number");
				MOut.G(this).println(usage);
				return false;
			}
			if (( ssl < 0 ) || (ssl > 1))
			{
				MOut.G(this).println("ssl should be 0 or 1");
				MOut.G(this).println(usage);
				return false;
			}
			
			// port

			int tempPort = 0;
			try {
				tempPort = Integer.parseInt(parameters[2]);
			} catch (NumberFormatException e) {
		    	MOut.G(this).println("port should be number");
				MOut.G(this).println(usage);
				return false;
			}

			// The port must agree with SSL: 636 when SSL is 1 and 389 when it is 0; for example,
			// "1 1 389 ..." fails here.
			if (ssl == 1)
			{
				if (tempPort != 636)
				{
					MOut.G(this).println("port should be 636");
					MOut.G(this).println(usage);
					return false;
				}
			}
			else
			{
				if (tempPort != 389)
				{
					MOut.G(this).println("port should be 389");
					MOut.G(this).println(usage);
					return false;
				}
			}

			port = new byte[2];
			ByteUtility.intTo2Bytes(port, 0, tempPort);

			// ip

			try {

			    String IPV4_REGEX =
			        "(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)|(25[0-5]\\.)){3}"+
			        "(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))";
			    // A pattern mismatch is thrown as NumberFormatException so that it shares the
			    // catch and message below.
			    if(!Pattern.compile(IPV4_REGEX).matcher(parameters[3]).matches())
			    	throw new NumberFormatException();


				ip = ByteUtility.ipToBytes(parameters[3]);
				
			} catch (NumberFormatException e) {
		    	MOut.G(this).println("ip address should be ###.###.###.###");
				MOut.G(this).println(usage);
				return false;
			}

			// bind password

			bindPassword = parameters[4].getBytes();
			// The limit counts encoded bytes, not characters, so 255 bytes pass and 256 are
			// rejected.
			if (bindPassword.length > 255)
			{
				MOut.G(this).println("Bind password should less then 255 characters");
				MOut.G(this).println(usage);
				return false;
			}

			// bind DN

			bindDN = parameters[5].getBytes();
			if (bindDN.length > 255)
			{
				MOut.G(this).println("Bind DN should less then 255 characters");
				MOut.G(this).println(usage);
				return false;
			}
			// search base

			searchBase = parameters[6].getBytes();
			if (searchBase.length > 255)
			{
				MOut.G(this).println("Search base should less then 255 characters");
				MOut.G(this).println(usage);
				return false;
			}
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception
	{
		if ( !isX10CFGSupported() )
		{
			MOut.G(this).println("This device is not supported ");
			statusCode = 153;
			return;
		}
		if(checkIfSWProductKeyNotActivated())
			return;

		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		if(parameters == null)
		{
			// The read selectors match the write order used below.
			byte[] auth = ipmiOEMWebSettingCommand.getLdap((byte)0);
			byte[] ssl = ipmiOEMWebSettingCommand.getLdap((byte)1);
			byte[] port = ipmiOEMWebSettingCommand.getLdap((byte)2);
			byte[] ip = ipmiOEMWebSettingCommand.getLdap((byte)3);
			byte[] pwd = ipmiOEMWebSettingCommand.getLdap((byte)4);
			byte[] dn = ipmiOEMWebSettingCommand.getLdap((byte)5);
			byte[] searchBase = ipmiOEMWebSettingCommand.getLdap((byte)6);

			String formatServer = " %-50s | %20s \n";
			StringBuffer header = new StringBuffer();
			header.append(String.format(formatServer, "Item", "Value"));
			header.append(String.format(formatServer, "----", "-----"));

			// Only a first byte of 1 prints On.
			MOut.G(this).printf(formatServer, "LDAP Authentication", auth[0]== 1 ? "On" : "Off");
			MOut.G(this).printf(formatServer, "LDAP Authentication over SSL", ssl[0]== 1 ? "On" : "Off");
			// The port is decoded from the first two reply bytes by ByteUtility.twoBytesToIntLSB.
			MOut.G(this).printf(formatServer, "Port", ByteUtility.twoBytesToIntLSB(ByteUtility.getBytes(port, 0, 2)));
			MOut.G(this).printf(formatServer, "IP Address", 
								(ip[0] & 0xFF) + "." + 
								(ip[1] & 0xFF) + "." + 
								(ip[2] & 0xFF) + "." + 
								(ip[3] & 0xFF));
			// Null replies print as empty. String.trim removes every leading and trailing char at
			// or below a space, which includes NUL padding.
			MOut.G(this).printf(formatServer, "Bind Password", pwd == null ? "" : new String(pwd).trim());
			MOut.G(this).printf(formatServer, "Bind DN", dn == null ? "" : new String(dn).trim());
			MOut.G(this).printf(formatServer, "Bind Search Base", searchBase == null ? "" : new String(searchBase).trim());

			statusCode = 0;
			MOut.G(this).println("\n" + usage);
			return;
		}
		
		// The flags are wrapped in one-byte arrays for setLdap.
		ByteBuffer target = ByteBuffer.allocate(1);
		target.put(authentication);
		if(!ipmiOEMWebSettingCommand.setLdap((byte)0, target.array()))
		{
			MOut.G(this).println("Set LDAP authentication failed");
			statusCode = 149;
			return;
		}

		target = ByteBuffer.allocate(1);
		target.put(ssl);
		if(!ipmiOEMWebSettingCommand.setLdap((byte)1, target.array()))
		{
			MOut.G(this).println("Set LDAP authentication over SSL failed");
			statusCode = 149;
			return;
		}
		
		// port, ip and the three strings are built only in preValidate, so this path depends on it
		// having succeeded.
		if(!ipmiOEMWebSettingCommand.setLdap((byte)2, port))
		{
			MOut.G(this).println("Set LDAP port failed");
			statusCode = 149;
			return;
		}

		if(!ipmiOEMWebSettingCommand.setLdap((byte)3, ip))
		{
			MOut.G(this).println("Set LDAP ip failed");
			statusCode = 149;
			return;
		}

		if(!ipmiOEMWebSettingCommand.setLdap((byte)4, bindPassword))
		{
			MOut.G(this).println("Set bind password failed");
			statusCode = 149;
			return;
		}
		if(!ipmiOEMWebSettingCommand.setLdap((byte)5, bindDN))
		{
			MOut.G(this).println("Set bind DN failed");
			statusCode = 149;
			return;
		}
		if(!ipmiOEMWebSettingCommand.setLdap((byte)6, searchBase))
		{
			MOut.G(this).println("Set search base failed");
			statusCode = 149;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
