/*
 * Sends IPMI requests to a server, either over a network session or through a local KCS channel,
 * and manages the SNMP alert destinations in the server's LAN settings. Each network operation
 * follows the same order: openConnection gets a session controller with retries,
 * createIPMIInterface starts an interface on it, commands are sent, and closeConnection ends the
 * session in a finally block. When the config type is 2, no session is used: openConnection
 * returns null and createIPMIInterface returns a KcsChannel instead. The only instance state is
 * mConfig, which the instance methods pass to the static helpers.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.RMCPPlus;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.retry.AttemptRetryablePolicy;
import com.velvera.ssm.common.exec.retry.CompositeRetryablePolicy;
import com.velvera.ssm.common.exec.retry.ExceptionRetryablePolicy;
import com.velvera.ssm.common.exec.retry.IRetryablePolicy;
import com.velvera.ssm.common.exec.retry.NullRetryablePolicy;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.VariableSleepStrategy;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.channel.KcsChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This base class handles features that common across all other IPMI commands.
 * 
 */
public abstract class BaseIPMICommand {

    /** The logger. */
    private static Logger logger = LoggerFactory.getLogger(BaseIPMICommand.class);

    /** The Constant LOGIN_FAILURE_MSG. */
    public static final String LOGIN_FAILURE_MSG = "IPMI login failed!!";

    /** The IPMI Interface configuration. */
    protected IPMIInterfaceConfig mConfig = new IPMIInterfaceConfig();

    /**
     * Getter. Returns the IPMI interface config.
     * 
     * @return The IPMI Interface configuration
     */
    public IPMIInterfaceConfig getIPMIInterfaceConfig() {
        return mConfig;
    }

    /**
     * Sets the IPMI interface config.
     * 
     * @param aConfig
     *            The new IPMI interface config
     */
    public void setIPMIInterfaceconfig(IPMIInterfaceConfig aConfig) {
        mConfig = aConfig;
    }

    /**
     * Sends the OEM command through RMCP.
     * 
     * @param aIP
     *            the ip
     * @param aId
     *            the id
     * @param aPwd
     *            the pwd
     * @param aRawCommand
     *            the raw command
     * @return the iPMI message
     */
    public static IPMIMessage sendRMCPOEMCommand(String aIP, String aId, String aPwd, String aRawCommand) {
        // Clears the observers of the shared MessageCenter singleton before this one-shot
        // connection, which may later put a login message on it.
        MessageCenter.getInstance().deleteObservers();

        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(aIP);
        config.setUserName(aId);
        config.setPassword(aPwd);
        config.setPrivilege((byte) 4);
        config.setTimeout(20);
        // Any type other than 2 takes the session path in openConnection, so this method always
        // connects over the network.
        config.setType(1);

        IPMIMessage resIPMIMessage = new IPMIMessage();

        // A null command is answered with a message holding completion code -1 and the error text
        // as data, instead of an exception, and no connection is opened.
        if (null == aRawCommand) {
            resIPMIMessage.completionCode = -1;
            resIPMIMessage.data = "Raw command cannot be null.".getBytes();
            return resIPMIMessage;
        }

        // The command is hex tokens separated by single spaces: netFn, command, then data bytes;
        // for example "06 01 aa" gives netFn 0x06, command 0x01 and one data byte 0xaa.
        String[] tokens = aRawCommand.trim().split(" ");

        // net function and command are both required
        if (tokens.length < 2) {
            resIPMIMessage.completionCode = -1;
            resIPMIMessage.data = "Raw command is too short.".getBytes();
            return resIPMIMessage;
        }

        int netFun = Converter.hexToBytes(tokens[0].toCharArray());
        // Shifting left by two puts netFn in the upper six bits of the netFn/LUN byte and leaves
        // the LUN bits zero; for example netFn 0x06 becomes 0x18.
        netFun <<= 2;

        byte cmd = Converter.hexToBytes(tokens[1].toCharArray());

        // The data length is the token count minus two, so a command with only netFn and command
        // sends an empty data array.
        byte[] requestData = new byte[tokens.length - 2];

        for (int j = 2; j < tokens.length; j++) {
            requestData[j - 2] = Converter.hexToBytes(tokens[j].toCharArray());
        }
        IPMIMessage requestIPMIMessage = new IPMIMessage();
        requestIPMIMessage.setCommand((byte) netFun, cmd);
        requestIPMIMessage.setData(requestData);

        // The controller is declared outside the try so the finally block can close it; it stays
        // null if openConnection throws, and closeConnection skips null.
        ISessionController sessionController = null;
        try {
            sessionController = openConnection(config);
            // The retrying overload is used, so an IPMIRAKPException from session startup is
            // subject to its retry policy.
            IPMIInterface iface = createIPMIInterface(sessionController, config, true);
            return iface.send(requestIPMIMessage);
        } finally {
            closeConnection(sessionController);
        }

    }

    /**
     * Send the OEM command.
     * 
     * @param aRawCommand
     *            is an IPMI OEM raw command.
     * @return the iPMI message
     */
    public IPMIMessage sendOEMCommand(String aRawCommand) {
        // The instance variant uses mConfig and the non-retrying createIPMIInterface, then
        // delegates parsing and sending to the static overload.
        ISessionController sessionController = null;
        try {
            sessionController = openConnection(mConfig);

            IPMIInterface iface = createIPMIInterface(sessionController, mConfig);

            return sendOEMCommand(iface, aRawCommand);
        } finally {
            closeConnection(sessionController);
        }
    }

    /**
     * Send the OEM command.
     * 
     * @param aRawCommand
     *            is an IPMI OEM raw command.
     * @return the iPMI message
     */
    public static IPMIMessage sendOEMCommand(IPMIInterface aIface, String aRawCommand) {
        // Parses the same raw format as sendRMCPOEMCommand but opens and closes nothing, so the
        // caller owns the interface and its session.
        IPMIMessage resIPMIMessage = new IPMIMessage();

        if (null == aRawCommand) {
            resIPMIMessage.completionCode = -1;
            resIPMIMessage.data = "Raw command cannot be null.".getBytes();
            return resIPMIMessage;
        }

        String[] tokens = aRawCommand.trim().split(" ");

        // net function and command are both required
        if (tokens.length < 2) {
            resIPMIMessage.completionCode = -1;
            resIPMIMessage.data = "Raw command is too short.".getBytes();
            return resIPMIMessage;
        }

        int netFun = Converter.hexToBytes(tokens[0].toCharArray());
        netFun <<= 2;

        byte cmd = Converter.hexToBytes(tokens[1].toCharArray());

        byte[] requestData = new byte[tokens.length - 2];

        for (int j = 2; j < tokens.length; j++) {
            requestData[j - 2] = Converter.hexToBytes(tokens[j].toCharArray());
        }
        IPMIMessage requestIPMIMessage = new IPMIMessage();
        requestIPMIMessage.setCommand((byte) netFun, cmd);
        requestIPMIMessage.setData(requestData);

        // The device response is returned as received; its completion code is not checked here.
        IPMIMessage resMessage = aIface.send(requestIPMIMessage);

        return resMessage;
    }

    /**
     * Open a connection to an IPMI device specified by the passed IPMICommand.
     * 
     * @param config
     *            The device configuration
     * @param command
     *            The IPMICommand to connect to the IPMI device for
     * @return The opened connection
     * @throws IPMIException
     *             If an error occurs while opening a connection
     */
    protected static ISessionController openConnection(IPMIInterfaceConfig config, IPMICommand command)
            throws IPMIException {
        // For type 2 this returns null without setting an interface on the command.
        if (2 == config.getType()) {
            // KCS connection is happen in the interface creation.
            return null;
        }

        ISessionController sessionController = null;
        // Any failure from the retrying openConnection is rewrapped as a checked IPMIException
        // naming the target IP.
        try {
            sessionController = openConnection(config);
        } catch (Exception e) {
            throw new IPMIException("Can't connect to " + config.getIp(), e);
        }

        // Exceptions from interface creation are not wrapped here and propagate unchanged; on
        // success the caller must pass the returned controller to closeConnection.
        IPMIInterface ipmiInterface = createIPMIInterface(sessionController, config, true);

        command.setIPMIInterface(ipmiInterface);

        return sessionController;
    }

    /**
     * Open an IPMI connection, retrying up to three attempts.
     * 
     * @param config
     *            The IPMI device configuration
     * @return The opened connection
     */
    protected static ISessionController openConnection(final IPMIInterfaceConfig config) {
        logger.debug("openConnection");
        logger.debug("IPMIInterfaceConfig.getIp={}", config.getIp());
        logger.debug("IPMIInterfaceConfig.getUserName={}", config.getUserName());
        logger.debug("IPMIInterfaceConfig.getProxyConfig={}", config.getProxyConfig());
        logger.debug("IPMIInterfaceConfig.getTimeout={}", config.getTimeout());
        logger.debug("IPMIInterfaceConfig.getType={}", config.getType());

        // KCS needs no session controller, so callers receive null and createIPMIInterface builds
        // the channel itself.
        if (2 == config.getType()) {
            // KCS connection is happen in the interface creation.
            return null;
        }

        // The lookup is wrapped in a Callable so RetryableTask can run it again on a later
        // attempt.
        Callable<ISessionController> getSCTask = new Callable<ISessionController>() {
            public ISessionController call() throws Exception {
                return IPMIVersion.getSessionController(config);
            }
        };

        // The retry decision combines an attempt limit of 3 with a NullRetryablePolicy, and
        // CompositeRetryablePolicy decides how the two combine.
        List<IRetryablePolicy> policyList = new ArrayList<IRetryablePolicy>();
        policyList.add(new AttemptRetryablePolicy(3));
        policyList.add(new NullRetryablePolicy());

        RetryableTask<ISessionController> retryableTask = new RetryableTask<ISessionController>(getSCTask);
        // The wait before each further attempt is taken from this array.
        retryableTask.setSleepStrategy(new VariableSleepStrategy(new long[]{500L, 1000L, 1500L}));
        retryableTask.setRetryablePolicy(new CompositeRetryablePolicy(policyList));

        ISessionController sessionController = null;
        try {
            // Any Throwable from the task is wrapped in UnhandledException, so callers see a
            // single unchecked type.
            sessionController = retryableTask.call();
        } catch (Throwable e) {
            throw new UnhandledException(e);
        }

        logger.debug("sessionController={}", sessionController);

        // A null controller after the retries is turned into an exception naming the IP, so
        // callers on the network path never receive null.
        if (null == sessionController) {
            String msg = StringUtil.apendStrings("Create the session controller failed. IP=", config.getIp());
            throw new UnhandledException(msg);
        }

        return sessionController;
    }

    /**
     * Fetch the RAKP status code. If invalid, returns 0.
     */
    private static int fetchRMCPPlusStatusCode(String message) {
        // Takes the fourth line of the message, splits it on single spaces, and parses the third
        // token as a decimal number only when there are exactly three tokens; for example "a b 13"
        // gives 13, while "a b" or fewer than four lines gives 0. A non-numeric third token throws
        // NumberFormatException.
        String[] msgTokenArray = message.split("\n");
        if (msgTokenArray.length >= 4) {
            String[] msgTokens = msgTokenArray[3].trim().split(" ");
            if (msgTokens.length == 3) {
                return Integer.valueOf(msgTokens[2]);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Check if the login failed or not.
     * 
     * @param sessionController
     *            the session controller
     * @return true, if it is a login error
     */
    private static boolean isLoginError(ISessionController sessionController) {
        // Returns true only for an RMCP+ controller whose RAKP messages 2 and 4 both yield status
        // 0; createIPMIInterface treats that case, when startup failed, as wrong credentials.
        if (sessionController instanceof RMCPPlusSessionController) {
            RMCPPlusSessionController rmcpPlusSessionController = (RMCPPlusSessionController) sessionController;
            String rakpMessage2 = rmcpPlusSessionController.rakpMessage2.toString();
            String rakpMessage4 = rmcpPlusSessionController.rakpMessage4.toString();

            return (fetchRMCPPlusStatusCode(rakpMessage2) == 0
                    && fetchRMCPPlusStatusCode(rakpMessage4) == 0);
        } else {
            return false;
        }
    }

    /**
     * Gets the RAKP error message.
     * 
     * @param sessionController
     *            the session controller
     * 
     * @return the RAKP error message
     */
    protected static String getRAKPErrorMessage(ISessionController sessionController) {
        // Message 2 is checked before message 4, and the first nonzero code indexes
        // RMCPPlus.RMCPPlusStatusCode; for example a code of 13 in message 2 returns entry 13. If
        // there is no code, or the controller is not RMCP+, the result is "".
        if (sessionController instanceof RMCPPlusSessionController) {
            RMCPPlusSessionController rmcpPlusSessionController = (RMCPPlusSessionController) sessionController;

            String rakpMessage2 = rmcpPlusSessionController.rakpMessage2.toString();
            String rakpMessage4 = rmcpPlusSessionController.rakpMessage4.toString();

            int status = 0;
            if ((status = fetchRMCPPlusStatusCode(rakpMessage2)) != 0) {
                return RMCPPlus.RMCPPlusStatusCode[status];
            } else if ((status = fetchRMCPPlusStatusCode(rakpMessage4)) != 0) {
                return RMCPPlus.RMCPPlusStatusCode[status];
            }
        }
        return "";
    }

    /**
     * Creates the IPMI interface.
     * 
     * @param sessionController
     *            the session controller
     * @param config
     *            the config
     * @param retry
     *            the retry
     * @return the iPMI interface command
     */
    protected static IPMIInterface createIPMIInterface(final ISessionController sessionController,
            final IPMIInterfaceConfig config,
            boolean retry) {

        // Wraps the two-argument overload; when retry is false, no policy or sleep strategy is
        // set, so the defaults of RetryableTask apply.
        Callable<IPMIInterface> getSCTask = new Callable<IPMIInterface>() {
            public IPMIInterface call() throws Exception {
                return createIPMIInterface(sessionController, config);
            }
        };

        RetryableTask<IPMIInterface> retryableTask = new RetryableTask<IPMIInterface>(getSCTask);
        if (retry) {
            // With retry on, the policy combines an attempt limit of 3 with the exception type
            // IPMIRAKPException.
            List<Class<? extends Throwable>> exceptionList = new ArrayList<Class<? extends Throwable>>();
            exceptionList.add(IPMIRAKPException.class);
            List<IRetryablePolicy> policyList = new ArrayList<IRetryablePolicy>();
            policyList.add(new AttemptRetryablePolicy(3));
            policyList.add(new ExceptionRetryablePolicy(exceptionList));

            retryableTask.setSleepStrategy(new VariableSleepStrategy(new long[]{500L, 1000L, 1500L}));
            retryableTask.setRetryablePolicy(new CompositeRetryablePolicy(policyList));
        }

        IPMIInterface ipmiInterface = null;
        try {
            ipmiInterface = retryableTask.call();
        } catch (IPMIRAKPException e) {
            throw e;
        } catch (Throwable e) {
            throw new UnhandledException(e);
        }

        return ipmiInterface;

    }

    /**
     * Creates the IPMI interface.
     * 
     * @param sessionController
     *            the session controller
     * @param config
     *            the config
     * @return the iPMI interface command
     */
    protected static IPMIInterface createIPMIInterface(ISessionController sessionController,
            IPMIInterfaceConfig config) {
        IPMIInterface rmcp = null;
        IPMIInterface kcs = null;

        // For type 2 the session controller is ignored and a new KcsChannel is returned.
        if (2 == config.getType()) {
            logger.debug("Begin creating KCS channel.");
            kcs = new KcsChannel();
            logger.debug("End creating KCS channel.");
            return kcs;
        }

        // A null controller on the network path is reported as a login failure.
        if (sessionController == null)
            throw new UnhandledException(LOGIN_FAILURE_MSG);

        // A null result from startup means the session failed, and the else branch works out why.
        rmcp = sessionController.startup(config);

        if (rmcp != null) {
            // Posts a success notice on the shared MessageCenter before returning the interface.
            MessageCenter.getInstance().put("RMCP login successfully");
            return rmcp;
        } else {
            boolean b = true;
            // Queries the system GUID by IP without a session to tell an unreachable device from a
            // refused login: an empty hex result means "Network error".
            byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
            String result = ByteUtility.bytesToHex(guid);
            if (result.length() == 0) {
                b = false;
            }

            if (b) {
                // Zero RAKP status codes give IPMIAuthenticationException; any nonzero code gives
                // IPMIRAKPException with its status text. The longer message is only logged at
                // debug level, and the exception carries LOGIN_FAILURE_MSG.
                if (isLoginError(sessionController)) {
                    String msg = "RMCP login failed!!\n" +
                            "The ID or password that you entered is incorrect. Please check the spelling and try again.";
                    logger.debug("IPMI={}", msg);
                    throw new IPMIAuthenticationException(LOGIN_FAILURE_MSG);
                } else
                    throw new IPMIRAKPException(getRAKPErrorMessage(sessionController));
            } else {
                throw new UnhandledException("Network error");
            }

        }
    }

    /**
     * Close the IPMI session.
     * 
     * @param sessionController
     *            the session controller
     */
    protected static void closeConnection(ISessionController sessionController) {
        logger.debug("closeConnection");
        // Close failures are logged and not rethrown, so a finally block that calls this cannot
        // replace the caller's result or its original exception.
        try {
            if (sessionController != null)
                sessionController.closeSession();
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Gets the Server GUID.
     * 
     * @return the GUID
     */
    public byte[] getGUID() {
        byte[] guid = null;

        // Type 2 reads the GUID through a freshly initialized KcsChannel; other types query by IP,
        // and no session is opened or closed either way.
        if (2 == mConfig.getType()) {
            IPMIInterface kcs = new KcsChannel();

            kcs.initialize(mConfig);

            IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(kcs);

            guid = ipmiMessagingCommand.getSystemGUID();
        } else {
            guid = IPMIMessagingCommand.getSystemGUIDByIP(mConfig.getIp());
        }

        return guid;
    }

    /**
     * Check the server is alive.
     * 
     * @return true,when alive
     */
    public boolean isAlive() {
        // Reports dead when the GUID hex is empty or when reading it throws; UnsatisfiedLinkError
        // is an Error, not an Exception, so it needs its own catch to be counted here.
        boolean b = true;
        try {
            byte[] guid = this.getGUID();
            String result = ByteUtility.bytesToHex(guid);
            if (result.length() == 0) {
                b = false;
            }
        } catch (RuntimeException e) {
            b = false;
            logger.info(e.getMessage());
        } catch (Exception e) {
            b = false;
            logger.info(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            b = false;
            logger.info(e.getMessage());
        }
        return b;
    }

    /**
     * Determine whether the destination ip is empty.
     * 
     * @param aIP
     * @return true, when it is empty.
     */
    private boolean isEmptyDestinationIP(String aIP) {
        return aIP == null || aIP.equals("0.0.0.0");
    }

    /**
     * Remove the destination ip.
     * 
     * @param aIP
     */
    public void removeSNMPDestination(String aIP) {
        // Reading the map opens and closes its own session; a second session is opened only when
        // the IP is present, to clear its slot with a zero IP and MAC.
        Map<String, Integer> ipSeqMap = this.getSNMPDestIpSeqMap();
        boolean result = false;
        boolean containFlag = ipSeqMap.containsKey(aIP);

        if (containFlag) {
            ISessionController sessionController = openConnection(mConfig);
            try {
                IPMIInterface ipmiInterface = createIPMIInterface(sessionController, mConfig);
                IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmiInterface);
                result = ipmiLanCommand.setDesitnationIPandMAC(
                        ipSeqMap.get(aIP).byteValue(), "0.0.0.0", "00:00:00:00:00:00");
            } finally {
                closeConnection(sessionController);
            }
        }
        // An IP that is not configured and a write the device rejects both end in the same
        // exception.
        if (!result) {
            throw new UnhandledException("Remove snmp destination " + aIP + " failed.");
        }

    }

    /**
     * Add the destination ip.
     * 
     * @param aIP
     * @return the sequence number of the destination
     */
    public int addSNMPDestination(String aIP) {
        Map<String, Integer> ipSeqMap = this.getSNMPDestIpSeqMap();

        // An IP that is already configured returns its existing slot number without writing
        // anything.
        if (ipSeqMap.containsKey(aIP))
            return ipSeqMap.get(aIP);

        ISessionController sessionController = openConnection(mConfig);

        try {
            IPMIInterface ipmiInterface = createIPMIInterface(sessionController, mConfig);

            IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmiInterface);

            int numberOfDestination = ipmiLanCommand.getNumberOfDestination();

            // Slots 1 to numberOfDestination-1 are scanned and slot 0 is skipped; for example a
            // count of 4 checks slots 1, 2 and 3. Only the first free slot is tried: if writing it
            // fails, the loop breaks and the method throws.
            for (int i = 1; i < numberOfDestination; i++) {
                String destIP = ipmiLanCommand.getDestinationIP((byte) i);
                if (isEmptyDestinationIP(destIP)) {
                    if (ipmiLanCommand.setDesitnationIPandMAC((byte) i, aIP, "00:00:00:00:00:00")) {
                        return i;
                    }
                    break;
                }
            }
        } finally {
            closeConnection(sessionController);
        }
        // Reached when no free slot exists or the write to the first free slot failed; the finally
        // block has already closed the session.
        throw new UnhandledException("Add snmp destination failed.");
    }

    /**
     * Gets the SNMP dest ip seq map.
     * 
     * @return <ip, seqNumber>
     */
    public Map<String, Integer> getSNMPDestIpSeqMap() {
        // openConnection is called outside the try, so a failure to connect leaves nothing to
        // close.
        ISessionController sessionController = openConnection(mConfig);
        Map<String, Integer> destIPSeqMap = new HashMap<String, Integer>();
        try {
            IPMIInterface ipmiInterface = createIPMIInterface(sessionController, mConfig, true);
            IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmiInterface);

            int numberOfDestination = ipmiLanCommand.getNumberOfDestination();

            // Scans the same slot range as addSNMPDestination; if an IP appears in two slots, the
            // later slot number overwrites the earlier in the map.
            for (int i = 1; i < numberOfDestination; i++) {
                String destIP = ipmiLanCommand.getDestinationIP((byte) i);
                if (!isEmptyDestinationIP(destIP)) {
                    destIPSeqMap.put(destIP, i);
                }
            }
        } finally {
            closeConnection(sessionController);
        }
        return destIPSeqMap;
    }
}
