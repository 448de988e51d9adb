package com.velvera.ipmi;

/**
 * Logs a command in: chooses the session controller by the BMC's IPMI version, starts the
 * session and gives the command the logged-in interface.
 */
public class SessionControllerFactory {

	/** @return the session's controller, or null when the BMC did not answer or the login failed */
	public static ISessionController createSessionController(IPMIInterfaceConfig config, IPMICommand command) {
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		if (sessionController == null) {
			return null;
		}
		return login(sessionController, config, command) ? sessionController : null;
	}

	/**
	 * As createSessionController, trying the configured privilege first and then each lower
	 * one down to User, for users whose privilege is below the configured one.
	 */
	public static ISessionController createSessionControllerWithAutomaticllyCheckPrivilege(IPMIInterfaceConfig config,
			IPMICommand command) {
		try {
			return createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, command);
		} catch (IPMIException e) {
			return null;
		}
	}

	/** @throws IPMIException "Cannot connect to ..." when the BMC did not answer, "Cannot login to ..." when no login worked */
	public static ISessionController createSessionControllerWithAutomaticllyCheckPrivilegeEx(IPMIInterfaceConfig config,
			IPMICommand command) throws IPMIException {
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		if (sessionController == null) {
			throw new IPMIException("Cannot connect to " + config.getIp());
		}
		for (byte privilege = config.getPrivilege(); privilege >= IPMIInterfaceConfig.PRIVILEGE_USER; privilege--) {
			config.setPrivilege(privilege);
			if (login(sessionController, config, command)) {
				return sessionController;
			}
		}
		config.setPrivilege(IPMIInterfaceConfig.PRIVILEGE_ADMINISTRATOR);
		throw new IPMIException("Cannot login to " + config.getIp());
	}

	/** As createSessionController; @throws IPMIException "Cannot connect to ..." or "Cannot login to ..." instead of null */
	public static ISessionController createSessionControllerEx(IPMIInterfaceConfig config, IPMICommand command)
			throws IPMIException {
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		if (sessionController == null) {
			throw new IPMIException("Cannot connect to " + config.getIp());
		}
		if (!login(sessionController, config, command)) {
			throw new IPMIException("Cannot login to " + config.getIp());
		}
		return sessionController;
	}

	private static boolean login(ISessionController sessionController, IPMIInterfaceConfig config, IPMICommand command) {
		IPMIInterface ipmiInterface = sessionController.startup(config);
		if (ipmiInterface == null) {
			return false;
		}
		command.setIPMIInterface(ipmiInterface);
		return true;
	}
}
