/*
 * Stand-in for AMI's virtual media (IUSB) client library, not AMI's code: the members that
 * com.velvera.ipmi.text.deploy.DeployBIOSAMITask and SMCVMPlugIn call.
 *
 * A redirection session is opened with a KVM session token that the BMC gives to a login: AMI OEM netFn 32h command
 * B0h, no data, the token in ASCII (the number of com.velvera.ipmi.IPMIAMIOEMCommand.getKVMSessionTokenSH7757). The
 * manager keeps the login each token was given to; IUSBRedirSession sends its requests under it.
 */
package com.fennolio.iusb;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public class SMCVMManager {
	private static final SMCVMManager instance = new SMCVMManager();

	private final Map<String, IPMIInterfaceConfig> logins = new ConcurrentHashMap<>();

	public static SMCVMManager getInstance() {
		return instance;
	}

	public IUSBRedirSession createIUSBRedirSession(String ip) {
		return new IUSBRedirSession();
	}

	/** Logs in to the BMC at ip and asks it for a KVM session token. */
	public String helpGetKVMSessionToken(String ip, String userName, String password) throws IPMIException {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(userName);
		config.setPassword(password);
		String token = new String(request(config, (byte) 0xB0, new byte[0]), StandardCharsets.US_ASCII);
		logins.put(token, config);
		return token;
	}

	/** the answer of an AMI OEM (32h) request under the login of a token, after the completion code */
	byte[] request(String token, byte command, byte[] data) throws IPMIException {
		IPMIInterfaceConfig config = token == null ? null : logins.get(token);
		if (config == null) {
			throw new IPMIException("Invalid session token");
		}
		return request(config, command, data);
	}

	private static byte[] request(IPMIInterfaceConfig config, byte command, byte[] data) throws IPMIException {
		IPMICommand ipmiCommand = new IPMICommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(config, ipmiCommand);
		try {
			IPMIMessage ipmiMessage = new IPMIMessage();
			ipmiMessage.setCommandAndData((byte) 0xC8, command, data);
			IPMIMessage resMessage = ipmiCommand.getIPMIInterface().send(ipmiMessage);
			if (resMessage == null) {
				throw new IPMIException("No answer from " + config.getIp());
			}
			if (resMessage.completionCode != 0x00) {
				throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
			return resMessage.data;
		} finally {
			sessionController.closeSession();
		}
	}
}
