/*
 * Manages NM power policies over IPMI: it reads the version, statistics, capabilities, policies
 * and alert destination, and adds, updates, enables, disables and clears policies. Most public
 * operations open a session with initIPMISessionAndSdrCmdPair and pick the interface with
 * getNMCommandInterface, which is the session's own, an IPMB bridge from the NM OEM SDR, or a
 * KcsChannel aimed at the slave found in the SDR repository. They then send commands and close the
 * session in finally. Guards such as detect open sessions of their own. Reflective commands run
 * through MethodInvocater under getAdjustTimeout. Shared state is the config, timeout, cancel flag
 * and a static IPMB slave cache.
 */
package com.velvera.ssm.ipmi.nm;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIDCMOEMCommand.NodeManagerAlertDestination;
import com.velvera.ipmi.IPMIDCMOEMCommand.NodeManagerCapabilities;
import com.velvera.ipmi.IPMIDCMOEMCommand.NodeManagerPolicySetting;
import com.velvera.ipmi.IPMIDCMOEMCommand.NodeManagerStatistics;
import com.velvera.ipmi.IPMIDCMOEMCommand.NodeManagerVersion;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.exec.InvokeMethodTimeoutException;
import com.velvera.ssm.common.exec.MethodInvocater;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.ipmi.BaseIPMICommand;
import com.velvera.ssm.ipmi.channel.KcsChannel;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeManagerCommand extends BaseIPMICommand {
    private static Logger logger = LoggerFactory.getLogger(NodeManagerCommand.class);

    /**
     * Returned in place of a version string by getVersion and getFirmwareVersion when the version
     * command gives null; isSupportNMandME and clearPolicies detect that failure by comparing with
     * this exact text.
     */
    public static final String GET_VERSION_FAIL_MSG = "Call getNodeManagerVersion failed";

    /**
     * Total time budget for one reflected command, default 20 * 1000; getAdjustTimeout subtracts
     * the session timeout from it, and setCommandTimeout replaces it.
     */
    private long mIimeout = 20 * 1000;
    /**
     * Checked by both clear loops before each step of their outer loop; only setCancel writes it,
     * so once set it stays set until setCancel(false) is called.
     */
    private boolean mCancel = false;
    /**
     * Version strings produced by getVersion from the version byte: 1 gives 1.0, 2 gives 1.5, 3
     * gives 2.0, 4 gives 2.5, 5 gives 3.0. Only 1.5 and 2.0 are accepted by getVersionType, and
     * only 2.0 selects the domain-aware clearing path.
     */
    public static final String VER_NM20 = "2.0";
    public static final String VER_NM15 = "1.5";
    public static final String VER_NM10 = "1.0";
    public static final String VER_NM25 = "2.5";
    public static final String VER_NM30 = "3.0";

    /**
     * Runs once at class initialization and calls deleteObservers on the MessageCenter singleton,
     * so anything registered there before this class loads is dropped.
     */
    static
    {
        MessageCenter.getInstance().deleteObservers();
    }
    /**
     * Static, so every instance in the JVM shares it. Only the KcsChannel path reads or writes it,
     * and 0 is treated as empty, so a scan that returned 0 leads the next call to scan again.
     */
    private static byte mIPMBSlaveCache = 0x00;

    /**
     * Fills the inherited config with address, credentials and connection type; privilege is fixed
     * at 4 for every instance built through this constructor.
     */
    public NodeManagerCommand(String aIP, String aId, String aPwd, int aType) {
        mConfig.setIp(aIP);
        mConfig.setUserName(aId);
        mConfig.setPassword(aPwd);
        mConfig.setPrivilege((byte) 4);
        mConfig.setType(aType);
    }

    /**
     * Uses connection type 1; only type 2 switches commands to KcsChannel, so this instance stays
     * on the session interface.
     */
    public NodeManagerCommand(String aIP, String aId, String aPwd) {
        this(aIP, aId, aPwd, 1);
    }

    /**
     * Adopts the given config as is, without forcing privilege or type.
     */
    public NodeManagerCommand(IPMIInterfaceConfig aConfig) {
        mConfig = aConfig;
    }

    /**
     * Type 2 with no address or credentials: createSessionController, getNMCommandInterface and
     * getInletTemperature all switch to a KcsChannel when the type is 2.
     */
    public NodeManagerCommand() {
        this(null, null, null, 2);
    }

    /**
     * True when the message equals the completion-code text stored under C5, the same code
     * getIPMBSlave maps to TooManyConcurrentAccessException; a null exception gives false.
     */
    private boolean isReservationException(Throwable ex) {
        if( null == ex ) {
            return false;
        }
        String msg = ex.getMessage();
        return GlobalDefine.completionCodeString.get("C5").equals(msg);
    }

    /**
     * Adds the CC entry to the C5 check; executeDCMCommandWithRetry retries only exceptions whose
     * message matches one of these two texts.
     */
    private boolean isRetryableException(Throwable ex) {
        if( null == ex ) {
            return false;
        }
        String msg = ex.getMessage();
        return GlobalDefine.completionCodeString.get("C5").equals(msg) || GlobalDefine.completionCodeString.get("CC").equals(msg);
    }

    /**
     * Calls getIPMBSlave up to three times, retrying at once with no pause while it throws
     * TooManyConcurrentAccessException; any other NMException ends the loop after the first try.
     * Failures are logged, not thrown, and give 0, which detect reads as NM absent.
     */
    private byte getIPMBSlaveEx(IPMISDRCommand ipmiSDRCommand) {
        byte slave = 0;
        boolean isDone = false;
        int count = 0;
        final int max = 3;
        do {
            try {
                slave = getIPMBSlave(ipmiSDRCommand);
                isDone = true;
            } catch (TooManyConcurrentAccessException e) {
                // count reaches 3 on the third failure, so at most three attempts are made.
                if( ++count == max ) {
                    logger.info("Retry to get IPMB Slave failed: reach max attempt count.");
                    isDone = true;
                } else {
                    logger.info("Retry to get IPMI Slave at {} time(s).", count);
                }
            } catch (NMException e) {
                logger.warn("Get IPMB Slave failed: {}", e);
                isDone = true;
            }
        } while ( !isDone );
        return slave;
    }

    private byte getIPMBSlave(IPMISDRCommand ipmiSDRCommand) throws NMException {

        // The cache serves only KcsChannel interfaces and only once it holds a nonzero address.
        if ((ipmiSDRCommand.getIPMIInterface() instanceof KcsChannel) && (mIPMBSlaveCache !=0) )
        {
            logger.debug("Get ipmb slave from cache.");
            return mIPMBSlaveCache;
        }



        logger.debug("Get ipmb slave from bmc.");
        byte[] recordID = new byte[2];
        byte[] nextRecordID = new byte[2];
        byte offset = 0;
        // Each request reads 20 bytes from offset 0 of a record; the slave byte taken below sits
        // at index 12, inside that span.
        byte bytesToRead = 20;
        // get sdr record information
        SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();

        // ge SDR reservation ID
        byte[] reservationID = ipmiSDRCommand.getSDRReservationID();
        byte ipmbSlave = 0;
        int i;
        // Bounded by the repository's record count, so a repository with no 0xC0 record ends after
        // that many requests and returns 0. nextRecordID starts as two zero bytes, so the walk
        // begins at record ID 0.
        for (i = 0; i < sdrInfo.getRecordCount(); i++) {
            // switch to path nextRecordID back into recordID
            recordID[0] = nextRecordID[0];
            recordID[1] = nextRecordID[1];
            // send SDR command to get record ID
            IPMIMessage resMessge = ipmiSDRCommand.getSDRCommand(reservationID, nextRecordID, offset, bytesToRead);
            if( null != resMessge ) {
                if (resMessge.completionCode != 0) {
                    if( resMessge.completionCode == (byte) 0xC5 ) {
                        throw new TooManyConcurrentAccessException();
                    }
                    throw new NMException("Send sdr command failed with complete code " +
                            ByteUtil.getHexStr(resMessge.completionCode));
                }
            } else {
                // A null response skips ahead without updating nextRecordID, so the next pass
                // re-requests the same record and uses up one of the count-bounded iterations.
                continue;
            }
            // data[0,1] next record ID; data[5] record type (0xC0 = OEM record)
            System.arraycopy(resMessge.data, 0, nextRecordID, 0, 2);
            if ((resMessge.data[5] & 0xFF) == 0xC0) {

                // take the IPMB slave from the OEM record
                ipmbSlave = resMessge.data[12];
                break;
            }
        }
        // Caches the result for KcsChannel even when it is 0; because the cache check ignores 0, a
        // zero result is never served from the cache.
        if (ipmiSDRCommand.getIPMIInterface() instanceof KcsChannel) {
            mIPMBSlaveCache = ipmbSlave;
        }
        return ipmbSlave;
    }

    /**
     * Reads the NM OEM SDR, retrying after exceptions with pauses of 1000, 2000 and 3000, so up to
     * four attempts. A record that comes back without an exception but fails isNMOEMSDR ends the
     * loop at once with null. After the last failed attempt the exception is kept, and if it
     * matches the C5 text the method throws TooManyConcurrentAccessException instead of returning
     * null.
     */
    private SDRRecordC0h_NMOEMSDR getNMOEMSDR(IPMISDRCommand ipmiSDRCommand) throws TooManyConcurrentAccessException {
        SDRRecordC0h_NMOEMSDR nmOEMSDR = null;
        boolean isNeedRetry = false;
        int[] waitingTime = { 1000, 2000, 3000 };
        int counts = 0;
        Exception e = null;
        do{
            try{
                nmOEMSDR = ipmiSDRCommand.getNMSDR();
            }catch (Exception ex) {
                logger.warn(ex.getMessage());
                e = ex;
            }finally{
                if( null != nmOEMSDR && nmOEMSDR.isNMOEMSDR() ) {
                    isNeedRetry = false;
                }else if( null != e && counts < waitingTime.length ) {
                    ThreadUtil.sleep(waitingTime[counts]);
                    e = null;
                    isNeedRetry = true;
                }else {
                    nmOEMSDR = null;
                    isNeedRetry = false;
                }
                // Trace with every attempt failing: at counts 0, 1 and 2 the code sleeps and
                // retries; at counts 3 the retry branch is closed, the else branch nulls the
                // result, and the loop stops with e still set.
                counts++;
            }
        }while (counts <= waitingTime.length && isNeedRetry);
        if( null == nmOEMSDR && isReservationException(e)) {
            throw new TooManyConcurrentAccessException();
        }
        return nmOEMSDR;
    }
    /**
     * Returns false without opening a session when isAlive fails. Otherwise it opens a session,
     * scans for the IPMB slave and closes the session; a nonzero slave address means NM is
     * present. For type 2 the scan runs over KcsChannel, which also decides whether the static
     * cache is used.
     */
    public boolean detect() throws NMException {
        if( isAlive() == false ) {
            return false;
        }
        ISessionController sessionController = null;
        byte ipmbSlave = 0;
        try {
            IPMICMMOEMCommand ipmiCMMOEMCommand = new IPMICMMOEMCommand(null);
            sessionController = createSessionController(ipmiCMMOEMCommand);
            IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
            ipmbSlave = getIPMBSlaveEx(ipmiSDRCommand);
            logger.debug("IPMB Slave= {}", ipmbSlave);
        } catch ( NMException e) {
            throw e;
        } catch (Exception e) {
            // Every other failure is wrapped so callers only see NMException.
            throw new NMException(e);
        } finally {
            closeConnection(sessionController);
        }
        return (ipmbSlave == 0 ? false : true);
    }

    /**
     * Runs detect and getNMVersion through getVersion, opening several sessions.
     * NotSupportNMException from a failed detect becomes false; other NMExceptions propagate. Any
     * version text other than GET_VERSION_FAIL_MSG, the unknown-version text included, counts as
     * supported.
     */
    public boolean isSupportNMandME() throws NMException{
        try {
            return !getVersion().equals(GET_VERSION_FAIL_MSG);
        } catch (NotSupportNMException e) {
            return false;
        }
    }

    /**
     * Opens the session with the instance config; for type 2 it then replaces the command's
     * interface with a default KcsChannel, so commands later built from getIPMIInterface go over
     * that channel. The caller must close the returned controller.
     */
    private ISessionController createSessionController(IPMICMMOEMCommand aIpmiCMMOEMCommand) throws NMException{
        ISessionController sc = null;
        try {
            sc = openConnection( mConfig, aIpmiCMMOEMCommand);
        } catch (IPMIException e) {
            throw new NMException(e);
        }
        if( 2 == mConfig.getType()) {
            aIpmiCMMOEMCommand.setIPMIInterface(new KcsChannel());
        }
        return sc;
    }

    /**
     * Calls isSupportNMandME first, which opens its own sessions before this one is created. The
     * statistics call uses retry ratio 1000, so retryable failures pause 1000, 2000 and 3000
     * before attempts two to four.
     */
    public NMStatisticsBean getNMStatistics() throws NMException{
        if( isSupportNMandME() == false ) {
            throw new NotSupportNMException();
        }
        NodeManagerStatistics stat = null;
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {
            stat = executeDCMCommandWithRetry(ipmiSessionSdrCmdPair.getSecond(), "getNodeManagerStatistics",
                    new Class<?>[]{byte.class, byte.class, byte.class},
                    new Byte[]{0x01, 0x00, (byte) 0xFF},
                    NodeManagerStatistics.class, 1000);
        } catch (NMException e) {
            if( isReservationException(e) ) {
                throw new TooManyConcurrentAccessException();
            }
            throw e;
        } finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
        if (stat == null) {
            throw new NMException("Call getNodeManagerStatistics failed");
        }else if( (stat.domainIdAndPolicyState & 0x40) != 0x40 ) {
            throw new NMException("Measurements are suspended");
        }
        NMStatisticsBean nmsb = new NMStatisticsBean();
        // The two-byte fields go through twoBytesToInt, unlike the LSB-first helpers
        // getNMCapabilities uses, and timeStamp goes through fourByteToDate.
        nmsb.setCurrent(ByteUtility.twoBytesToInt(stat.current));
        nmsb.setMaximum(ByteUtility.twoBytesToInt(stat.maximum));
        nmsb.setMinimum(ByteUtility.twoBytesToInt(stat.minimum));
        nmsb.setAverage(ByteUtility.twoBytesToInt(stat.average));
        nmsb.setTimestamp(ByteUtility.fourByteToDate(stat.timeStamp));

        return nmsb;
    }

    /**
     * Resolves the interface again on every call, so each attempt in executeDCMCommandWithRetry
     * rereads the SDR.
     */
    private IPMIDCMOEMCommand getIPMIDCMOEMCommand(IPMISDRCommand ipmiSDRCommand) throws TooManyConcurrentAccessException {
        IPMIInterface ipmiInterface = getNMCommandInterface(ipmiSDRCommand);
        return new IPMIDCMOEMCommand(ipmiInterface);
    }

    /**
     * Type 2 sends commands over a KcsChannel to the IPMB slave scanned from the SDR repository,
     * passing 0 on if the scan failed. Other types look for the NM OEM SDR. When it marks NM as
     * reached over IPMB, requests are bridged to its slave address and channel. Otherwise,
     * including when no SDR is found, they go straight to the session interface.
     * TooManyConcurrentAccessException from the SDR read propagates.
     */
    private IPMIInterface getNMCommandInterface(IPMISDRCommand ipmiSDRCommand) throws TooManyConcurrentAccessException {
        IPMIInterface ipmiInterface = ipmiSDRCommand.getIPMIInterface();
        if( mConfig.getType() == 2) {
            byte ipmbSlave = getIPMBSlaveEx(ipmiSDRCommand);
            return new KcsChannel(ipmbSlave);
        }
        // Check if exists NM format SDR in bmc.
        SDRRecordC0h_NMOEMSDR nmOEMSDR = getNMOEMSDR(ipmiSDRCommand);
        if( null != nmOEMSDR && nmOEMSDR.isIPMB() ) {
            // Send the commands over IPMB to the address given in the NM SDR.
            IPMB ipmb = new IPMB(ipmiInterface);
            ipmb.setAddress(nmOEMSDR.getSlaveAddress());
            ipmb.setChannel(nmOEMSDR.getChannel());
            ipmb.setIpmbType(0);
            return ipmb;
        }else {
            return ipmiInterface;
        }
    }

    private IPMINM20Command getIPMINM20Command(IPMISDRCommand ipmiSDRCommand) throws TooManyConcurrentAccessException {
        IPMIInterface ipmiInterface = getNMCommandInterface(ipmiSDRCommand);
        return new IPMINM20Command(ipmiInterface);
    }

    /**
     * Maps only 1.5 and 2.0 to host type strings; any other value, null included, throws
     * InternalErrorException.
     */
    public String getVersionType(String verStr) throws NMException {
        if( null != verStr ){
            if( verStr.equals(VER_NM15)){
                return "nm_1.5_host";
            }else if( verStr.equals(VER_NM20) ) {
                return "nm_2.0_host";
            }
        }
        throw new InternalErrorException("Not support NM type: " + verStr);
    }

    /**
     * Opens the detect and version sessions through getVersion; GET_VERSION_FAIL_MSG falls into
     * the InternalErrorException branch.
     */
    public String getVersionType() throws NMException {

        String version = getVersion();
        return getVersionType(version);
    }

    /**
     * Default retry ratio 100, giving pauses of 100, 200 and 300.
     */
    private <T> T executeDCMCommandWithRetry(IPMISDRCommand aSDRCommand, String aCommandName,
                                             Class<?>[] aArgTypes, Object[] aArgs, Class<T> aType) throws NMException {
        return executeDCMCommandWithRetry(aSDRCommand, aCommandName, aArgTypes, aArgs, aType, 100);
    }

    /**
     * Invokes the named IPMIDCMOEMCommand method by reflection and rebuilds the command and its
     * interface on each attempt. A timeout is thrown at once as NMCommandTimeoutException. Other
     * failures whose message matches C5 or CC are retried up to three times, sleeping
     * retryIntervalRatio times the retry number first. Anything else, or the fourth failure, is
     * wrapped in NMException. Example with ratio 200: sleeps of 200, 400 and 600 come before
     * attempts two, three and four.
     */
    private <T> T executeDCMCommandWithRetry(IPMISDRCommand aSDRCommand, String aCommandName,
            Class<?>[] aArgTypes, Object[] aArgs, Class<T> aType, int retryIntervalRatio) throws NMException {
       
        T returnValue = null;
        boolean isDone = false;
        int count = 0;
        final int max = 3;
        do {
            try {
                if( count > 0 ) {
                    logger.debug("Retry {} time(s) started.", count);
                }
                
                IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(aSDRCommand);
                returnValue = (T)MethodInvocater.invoke(ipmiDCMOEMCommand, aCommandName, aArgTypes, aArgs, getAdjustTimeout());
                isDone = true;
            } catch (InvokeMethodTimeoutException e) {
                throw new NMCommandTimeoutException(e.getMethodName(), e.getTimeout());
            } catch (Throwable ex) {
                if( isRetryableException(ex) && count < max ) {
                    ++count;
                    logger.warn("Retry to get nm version at {} time(s).", count);
                    ThreadUtil.sleep(retryIntervalRatio * count);
                }else{
                    isDone = true;

                    throw new NMException(ex);
                }
            }
        } while ( !isDone );
        return returnValue;
    }

    /**
     * Sends the version query with retry ratio 200 and closes its own session; a null from the
     * command is returned as is, and the callers turn it into GET_VERSION_FAIL_MSG.
     */
    private NodeManagerVersion getNMVersion() throws NMException{
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {
            NodeManagerVersion returnVrsion = null;
            Class<?>[] theArgTypes = new Class<?>[0];
            returnVrsion = executeDCMCommandWithRetry(ipmiSessionSdrCmdPair.getSecond(), "getNodeManagerVersion",
                            theArgTypes, null, NodeManagerVersion.class, 200);
            return returnVrsion;
        } finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
}
    /**
     * Requires detect, then joins the major revision, a dot and the minor revision as two
     * lowercase hex digits, so a minor revision of 10 is written 0a after the dot.
     */
    public String getFirmwareVersion() throws NMException{
        String strVer = null;
        if ( false == detect() ){
            throw new NotSupportNMException();
        }
        NodeManagerVersion ver = getNMVersion();
        if ( ver == null ) {
            strVer = GET_VERSION_FAIL_MSG;
        }else {
            strVer = StringUtil.apendStrings( ver.majorFirmwareRevision, ".",
                                String.format("%02x", ver.minorFirmwareRevision));
        }
        return strVer;
}


    /**
     * Requires detect, then maps the version byte onto the VER_* constants; values outside 1 to 5
     * give an unknown-version text instead of an exception.
     */
    public String getVersion() throws NMException{
        String strVer = null;
        if ( false == detect() ){
            throw new NotSupportNMException();
        }
        NodeManagerVersion ver = getNMVersion();
        if ( ver == null ) {
            strVer = GET_VERSION_FAIL_MSG;
        }else {
            if ( ver.nodeManagerVersion == 1) {
                strVer = VER_NM10;
            }else if ( ver.nodeManagerVersion == 2 ) {
                strVer = VER_NM15;
            }else if ( ver.nodeManagerVersion == 3 ) {
                strVer = VER_NM20;
            }else if ( ver.nodeManagerVersion == 4 ) {
                strVer = VER_NM25;
            }else if ( ver.nodeManagerVersion == 5 ) {
                strVer = VER_NM30;
            }else{
                strVer = "Node Manager Version = unknown";
            }
        }
        return strVer;
}

    /**
     * Looks for the policy ID in each domain below getTotalDomainNumber and stops at the first
     * domain that returns it. A missing domain jumps to the next valid domain ID the device
     * reports, or past the end when that is -1, and always moves forward by at least one. Example:
     * at domain 0 with next valid ID 2, the next probe is domain 2. Each call also runs
     * getTotalDomainNumber, which opens sessions of its own.
     */
    private boolean isPolicyExist(int aPolicyID, IPMIDCMOEMCommand aIpmiDCMOEMCommand) throws Exception{
        int maxDomainNum = getTotalDomainNumber();
        boolean isExist = false;
        int i = 0;
        for (; i < maxDomainNum && ! isExist; ) {
            try {
                getNMPolicyEx(i, aPolicyID, aIpmiDCMOEMCommand);
                isExist = true;
                ++i;
            } catch (PolicyNotExistsException e) {
                isExist = false;
                ++i;
            } catch (DomainNotExistException e) {
                int nextID = (e.getNextValidDomainID() == -1 ? maxDomainNum : e.getNextValidDomainID());
                i = nextID > i ? nextID : i + 1;
                isExist = false;
            }
        }
        return isExist;
    }

    /**
     * Tries IDs 0 to 255 and returns the first one that no domain holds. Any exception, including
     * those from the domain count inside isPolicyExist, is logged and ends the search with the
     * same not-found NMException as an exhausted range.
     */
    public int getEmptyPolicyID() throws NMException{
        if ( false == detect() ){
            throw new NotSupportNMException();
        }
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {

            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());
            int end = 256;
            for (int j=0; j < end; j++) {
                if( ! isPolicyExist(j, ipmiDCMOEMCommand) ) {
                    return j;
                }
            }
        } catch (Exception ex) {
            logger.warn(ex.getMessage());
        }finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
        throw new NMException("Can\'t find empty policy id.");
    }

    public List<NodeManagerPolicy> getNodeManagerPolicyList() throws NMException {
        return getNMPolicyList(0);
    }

    /**
     * Fetches IDs 0 up to aLimistPolicyID minus one in one domain over a single session. Per-ID
     * failures are logged and skipped inside getNMPolicy, so missing policies only leave gaps. A
     * failure building the command is logged and yields an empty list rather than an exception.
     */
    private List<NodeManagerPolicy> getNMPolicyList(int aDomainID, int aLimistPolicyID) throws NMException {
        if ( false == detect() ){
            throw new NotSupportNMException();
        }
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        List<NodeManagerPolicy> nmPolicyList = new ArrayList<NodeManagerPolicy>();
        try {
            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());
            for (int i = 0; i < aLimistPolicyID; ++i) {
                NodeManagerPolicy policy = getNMPolicy(aDomainID, i, ipmiDCMOEMCommand);
                if( null != policy ) {
                    nmPolicyList.add(policy);
                }
            }
        } catch (Exception ex) {
            logger.warn(ex.getMessage());
        }finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
        return nmPolicyList;
    }

    /**
     * Get the policies of a domain whose policy id is below the given limit.
     * @param aDomainID - Domain Id
     * @param aLimistPolicyID - Policy Number has Limit
     * @return List of NM policies.
     * @throws NMException Cannot connect to IPMI, or Server not support NM function.
     */
    public List<NodeManagerPolicy> getNMPolicyListWithPolicyLimit(int aDomainID, int aLimistPolicyID) throws NMException {
        return getNMPolicyList(aDomainID, aLimistPolicyID);
    }
    /**
     * Limit 255 covers IDs 0 to 254.
     */
    public List<NodeManagerPolicy> getNMPolicyList(int aDomainID) throws NMException {
        return getNMPolicyList(aDomainID, 255);
    }

    /**
     * Issues the get-policy command and sorts the completion code. 0 is parsed into a
     * NodeManagerPolicy tagged with the requested ID. 0x80 becomes PolicyNotExistsException and
     * 0x81 DomainNotExistException, both built with the response; callers read the next valid ID
     * from them. Any other code, or a null response, is a plain NMException.
     */
    private NodeManagerPolicy getNMPolicyEx(int aDomainID, int aPolicyID, IPMIDCMOEMCommand aIpmiDCMOEMCommand) throws Exception{
        NodeManagerPolicy ssm_nmpolicy = null;
        IPMIMessage resMessage = aIpmiDCMOEMCommand.getNodeManagerPolicyCommand((byte) aDomainID, (byte) aPolicyID);
        logger.debug("Get nm policy domain={}, policy={}, completionCode={}", aDomainID, aPolicyID, resMessage == null ? null : resMessage.completionCode);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // NodeManagerPolicy here is an inner class of IPMIDCMOEMCommand, so it is created
                // through the command instance.
                IPMIDCMOEMCommand.NodeManagerPolicy policy = aIpmiDCMOEMCommand.new NodeManagerPolicy();
                policy.fromRaw(resMessage.data);
                ssm_nmpolicy = new NodeManagerPolicy(policy, aPolicyID);
            } else if (resMessage.completionCode == (byte) 0x80) {
                throw new PolicyNotExistsException(aPolicyID, resMessage);
            } else if (resMessage.completionCode == (byte) 0x81) {
                throw new DomainNotExistException(aDomainID, resMessage);
            } else {
                throw new NMException("Get nm policy failed.");
            }
        }else {
            throw new NMException("Get nm policy failed.");
        }
        return ssm_nmpolicy;
    }

    /**
     * Requires detect, then reads one policy over a fresh session; every failure, a missing policy
     * included, is logged and returned as null.
     */
    public NodeManagerPolicy getNMPolicy(int aDomainID, int aPolicyID) throws NMException{
        if ( false == detect() ){
            throw new NotSupportNMException();
        }
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        NodeManagerPolicy ssm_nmpolicy = null;
        try {
            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());
            ssm_nmpolicy = getNMPolicyEx(aDomainID, aPolicyID, ipmiDCMOEMCommand);
        } catch (Exception ex) {
            logger.warn(ex.getMessage());
        }finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
        return ssm_nmpolicy;
    }

    /**
     * Domain 0; the ID is narrowed to a byte before being widened back to int.
     */
    public NodeManagerPolicy getNMPolicy(int aPolicyID) throws NMException {
        return getNMPolicy(0, (byte) aPolicyID);
    }

    /**
     * Catches every exception from getNMPolicyEx, logs it and returns null; deletePolicy,
     * updatePolicy and setPolicyEnabledStatus turn that null into PolicyNotExistsException.
     */
    private NodeManagerPolicy getNMPolicy(int aDomainID, int aPolicyID, IPMIDCMOEMCommand aIpmiDCMOEMCommand) {

        NodeManagerPolicy ssm_nmpolicy = null;
        try {
            ssm_nmpolicy = getNMPolicyEx(aDomainID, aPolicyID, aIpmiDCMOEMCommand);
        } catch (Exception ex) {
            logger.warn(ex.getMessage());
        }
        return ssm_nmpolicy;

    }

    public NodeManagerPolicy getNMPolicy(int aPolicyID, IPMIDCMOEMCommand aIpmiDCMOEMCommand) {
        return getNMPolicy(0, aPolicyID, aIpmiDCMOEMCommand);
    }
    /**
     * Fails with NotSupportNMException when the version query returned null. NM 2.0 clears
     * policies across all domains; every other version, 1.0 and 3.0 included, clears IDs 0 to 63
     * of domain 0. Exceptions from the 2.0 path and from resolving the command are wrapped in
     * NMException.
     */
    public void clearPolicies() throws NMException {

        String version = getVersion();
        if ( version.equals(GET_VERSION_FAIL_MSG)) {
            throw new NotSupportNMException();
        }
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {
            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());
            if ( version.equals( VER_NM20 )) {
                clearNM20Policies(ipmiDCMOEMCommand);
            }else {
                clearPolicies(ipmiDCMOEMCommand);
            }
        } catch (Exception ex) {
            throw new NMException(ex);
        }finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
}
    /**
     * Walks each domain's policy IDs from 0 upward, deleting every policy it finds and jumping
     * over gaps to the next valid ID the device reports; the cancel flag is checked only between
     * domains.
     */
    private void clearNM20Policies(IPMIDCMOEMCommand aIpmiDCMOEMCommand) throws NMException {
        int maxDomainNum = getTotalDomainNumber();
        for (int i = 0; i < maxDomainNum && !mCancel; ++i) {
            int policyID = 0;
            while( policyID != -1 && policyID < 256 ) {
                try {
                    getNMPolicyEx(i, policyID, aIpmiDCMOEMCommand);

                    deletePolicy(i, policyID, aIpmiDCMOEMCommand);
                    ++policyID;
                } catch (PolicyNotExistsException e) {

                    e.printStackTrace();
                    // A next ID that does not move forward, -1 included, ends this domain, so the
                    // loop never requests the same ID twice.
                    if( e.getNextValidPolicyId() > policyID ) {
                        policyID = e.getNextValidPolicyId();
                        logger.debug("Invalid policy={}, domain={}, next={}.", e.getPolicyID(), i, policyID);
                    }else{
                        break;
                    }
                } catch (DomainNotExistException e) {
                    // Setting i to next minus one lets the for loop's ++i land on the next valid
                    // domain, and -1 maps to maxDomainNum, which ends the scan. Example: domain 0
                    // reporting next 2 sets i to 1, so domain 2 is probed next.
                    int next = e.getNextValidDomainID() == -1 ? maxDomainNum : e.getNextValidDomainID();

                    logger.debug("Invalid domain={}, policy={}, next={}.", i, policyID, next);
                    i = next > i ? next - 1 : i;
                    break;
                } catch(NMException e) {
                    logger.warn("Delete policy {} failure.", policyID);
                    ++policyID;
                } catch (Exception e) {
                    logger.warn("Delete policy {} failure.", policyID);
                    break;
                }
            }
        }
    }

    /**
     * Used for versions other than 2.0: tries IDs 0 to 63 in domain 0, skipping missing ones
     * silently and logging other failures; the cancel flag is checked before each ID.
     */
    private void clearPolicies(IPMIDCMOEMCommand aIpmiDCMOEMCommand) {
        for ( int i = 0; i < 64 && ! mCancel; i++) {
            try {
                deletePolicy(0, i, aIpmiDCMOEMCommand);
            } catch (PolicyNotExistsException e) {
                continue;
            } catch(Exception e) {
                logger.warn("Delete policy {} failure.", i);
            }
        }
    }

    /**
     * Takes effect at the next cancel check of a clear loop that is running.
     */
    public void setCancel(boolean mCancel) {
        this.mCancel = mCancel;
    }

    /**
     * Probes domains 0 to 2 with policy 0 and counts those whose answer is anything but 0x81, so a
     * domain that exists without policy 0 still counts.
     */
    private int countDomainNumber(IPMINM20Command aIpminm20Cmd){
        int maxDomainNum = 3;
        int domainCount = 0;
        for ( int i = 0; i < maxDomainNum; i++) {
            IPMIMessage resMessage = aIpminm20Cmd.getNodeManagerPolicyCommand((byte) i, (byte) 0);
            if( resMessage.completionCode != (byte) 0x81 ) {
                ++domainCount;
            }
        }
        return domainCount;
    }

    /**
     * Requires isSupportNMandME and uses its own session. Byte 9 of the raw device ID response is
     * read as the product ID: 0 and 1 give one domain, 2 gives three. Anything else, including a
     * null DeviceInfo mapped to -1, falls back to probing with countDomainNumber.
     */
    public int getTotalDomainNumber() throws NMException {
        if( isSupportNMandME() == false ) {
            throw new NotSupportNMException();
        }
        int domainCount = 0;
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {
            IPMINM20Command ipminm20Cmd = getIPMINM20Command(ipmiSessionSdrCmdPair.getSecond());
            DeviceInfo deviceInfo = ipminm20Cmd.getDeviceID();
            int productID =  (null == deviceInfo ? -1 : deviceInfo.raw[9]);
            switch( productID ) {
                case 0x00:
                case 0x01:
                    domainCount = 1;
                    break;
                case 0x02:
                    domainCount = 3;
                    break;
                default:
                    domainCount = countDomainNumber(ipminm20Cmd);
            }
        } catch (Exception ex) {
            throw new NMException(ex);
        }finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
        return domainCount;
    }

    /**
     * Public form: checks NM support, opens a session and returns the first domain holding the
     * policy, or -1.
     */
    public int getDomainNumber(int aPolicyId) throws NMException {
        if( isSupportNMandME() == false ) {
            throw new NotSupportNMException();
        }
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        int domainOfPolicy = -1;
        try {
            domainOfPolicy = getDomainNumber(aPolicyId, ipmiSessionSdrCmdPair.getSecond());
        }finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
        return domainOfPolicy;
    }

    /**
     * Queries the policy in each domain below getTotalDomainNumber and returns the first that
     * answers with completion code 0, else -1. The support check and the domain count each open
     * sessions of their own while the caller's session stays open.
     */
    private int getDomainNumber(int aPolicyId, IPMISDRCommand aIpmiSDRComd ) throws NMException {
        if( isSupportNMandME() == false ) {
            throw new NotSupportNMException();
        }
        try {
            IPMINM20Command ipminm20Cmd = getIPMINM20Command(aIpmiSDRComd);
            int maxDomainNum = getTotalDomainNumber();
            for (int i = 0; i < maxDomainNum; i++) {
                IPMIMessage resMessage = ipminm20Cmd.getNodeManagerPolicyCommand((byte) i, (byte) aPolicyId);
                if (resMessage.completionCode == 0 ) {
                    return i;
                }
            }
            return -1;
        }catch( Exception ex ) {
            throw new NMException(ex);
        }
    }

    /**
     * Reads the existing policy so its limits can be written back, then disables it with 0x04 and
     * sends setNodeManagerPolicy with policyConfig 0x00 instead of the 0x10 used when adding or
     * updating. A missing policy throws PolicyNotExistsException, which clearPolicies relies on to
     * skip gaps. Both commands run through MethodInvocater under getAdjustTimeout.
     */
    public void deletePolicy(int aDomainID, int aPolicyID, IPMIDCMOEMCommand aIpmiDCMOEMCommand) throws NMException {
        try {
            NodeManagerPolicy nmPolicy = getNMPolicy(aDomainID, aPolicyID, aIpmiDCMOEMCommand);
            if( null == nmPolicy ) {
                throw new PolicyNotExistsException(aPolicyID);
            }
            NodeManagerPolicySetting policySetting = aIpmiDCMOEMCommand.createNodeManagerPolicySetting();
            policySetting.domainID = (byte) aDomainID;
            policySetting.policyID = (byte) aPolicyID;
            policySetting.policyConfig = (byte) 0x00;
            policySetting.PolicyException = 0x01;

            // The existing power limit, correction time, trigger limit and reporting period are
            // carried over into the setting.
            ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, nmPolicy.getPowerLimit());
            ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, nmPolicy.getCorrectionTimeLimit());
            ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, nmPolicy.getTriggerLimit());
            ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, nmPolicy.getStatisticsReportingPeriod());

            Class<?>[] theArgTypesForDis = { byte.class, byte.class, byte.class };
            // Disabled before the set, as in updatePolicy; addPolicy maps the device message about
            // an existing enabled policy to PolicyExistsException.
            MethodInvocater.invoke(aIpmiDCMOEMCommand,
                    "enableDisableNodeManagerPolicyControl", theArgTypesForDis ,new Byte[]{ 0x04, (byte) aDomainID, (byte) aPolicyID }, getAdjustTimeout());

            Class<?>[] theArgTypesForSetPolicy = { NodeManagerPolicySetting.class };
            MethodInvocater.invoke(aIpmiDCMOEMCommand,
                    "setNodeManagerPolicy", theArgTypesForSetPolicy, new NodeManagerPolicySetting[] { policySetting }, getAdjustTimeout());
        } catch (InvokeMethodTimeoutException e) {
            throw new NMCommandTimeoutException(e.getMethodName(), e.getTimeout());
        } catch (NMException e) {
            throw e;
        } catch (Throwable ex) {
            throw new NMException(ex);
        }
    }

    /**
     * Public wrapper: requires detect, opens a session, deletes the policy and closes the session.
     */
    public void deletePoilcy(int aDomainID, int aPolicyID) throws NMException {
        if ( false == detect() ){
            throw new NotSupportNMException();
        }
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {
            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());
            deletePolicy(aDomainID, aPolicyID, ipmiDCMOEMCommand);
        } catch (NMException e) {
            throw e;
        }catch (Exception ex) {
            throw new NMException(ex);
        }finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
    }

    /**
     * Works on domain 0 only and has no detect check. Reads the policy and disables it if it is
     * enabled. Writes the new limit, correction time and reporting period with trigger limit 0. In
     * finally it re-enables the policy when it was enabled before, whether or not the write
     * succeeded. An exception from that re-enable replaces any exception from the try block.
     */
    public void updatePolicy(int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod) throws NMException {
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        IPMIDCMOEMCommand ipmiDCMOEMCommand = null;
        NodeManagerPolicy nodeManagerPolicy = null;
        try {
            ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());

            nodeManagerPolicy = getNMPolicy(aPolicyId, ipmiDCMOEMCommand);
            if( null == nodeManagerPolicy) {
                throw new PolicyNotExistsException(aPolicyId);
            }
            NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand.createNodeManagerPolicySetting();
            policySetting.domainID = (byte) 0x00;
            policySetting.policyID = (byte) aPolicyId;
            policySetting.policyConfig = (byte) 0x10;
            policySetting.PolicyException = 0x01;

            ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, aLimiit);
            ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, aCorrectionTime);
            ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, 0);
            ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, aReportingPeriod);

            // DISABLE
            if( nodeManagerPolicy.isEnable() ) {
                ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte) 0x04, (byte) 0, (byte) aPolicyId);
            }
            // UPDATE
            ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);
        } catch (PolicyNotExistsException e) {
            throw e;
        } catch (Exception ex) {
            throw new NMException(ex);
        } finally {
            // nodeManagerPolicy becomes non-null only after the command exists, so the re-enable
            // never runs with a null command.
            if( null != nodeManagerPolicy && nodeManagerPolicy.isEnable() ) {
                setPolicyEnabledStatus(ipmiDCMOEMCommand, true, aPolicyId);
            }
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
    }

    /**
     * Domain 0 form of the six-argument update.
     */
    public void updatePolicy(int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod, boolean aIsEnabled) throws NMException {
        updatePolicy(0, aPolicyId, aLimiit, aCorrectionTime, aReportingPeriod, aIsEnabled);
    }

    /**
     * Same write sequence as the domain 0 update, but the final state comes from aIsEnabled: 0x05
     * enables and 0x04 disables, whatever the policy's previous state. Nothing restores the state
     * in finally, so after a failure the policy keeps the state the last completed command left it
     * in.
     */
    public void updatePolicy(int aDomainId, int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod, boolean aIsEnabled) throws NMException {
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {
            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());
            NodeManagerPolicy nodeManagerPolicy = getNMPolicy(aDomainId, aPolicyId, ipmiDCMOEMCommand);
            if( null == nodeManagerPolicy) {
                throw new PolicyNotExistsException(aPolicyId);
            }
            NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand.createNodeManagerPolicySetting();
            policySetting.domainID = (byte) aDomainId;
            policySetting.policyID = (byte) aPolicyId;
            policySetting.policyConfig = (byte) 0x10;
            policySetting.PolicyException = 0x01;

            ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, aLimiit);
            ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, aCorrectionTime);
            ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, 0);
            ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, aReportingPeriod);

            // DISABLE
            if( nodeManagerPolicy.isEnable() ) {
                ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte) 0x04, (byte) aDomainId, (byte) aPolicyId);
            }
            // UPDATE
            ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);

            ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl( aIsEnabled ? (byte)0x05 : (byte)0x04, (byte) aDomainId, (byte) aPolicyId);
        }catch( PolicyNotExistsException e) {
            throw e;
        }catch (Exception ex) {
            throw new NMException(ex);
        } finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
    }

    /**
     * Picks the lowest ID free in every domain, then adds it to domain 0; getEmptyPolicyID and
     * addPolicy each open their own sessions.
     */
    public int addPolicy(int aLimiit, int aCorrectionTime, int aReportingPeriod) throws NMException {
        int emptyID = getEmptyPolicyID();
        addPolicy(0, (byte)emptyID, aLimiit, aCorrectionTime, aReportingPeriod);
        return emptyID;
    }

    /**
     * Works on the caller's command and always targets domain 0; the policy is looked up first so
     * a missing one is reported as PolicyNotExistsException.
     */
    private void setPolicyEnabledStatus(IPMIDCMOEMCommand aIpmiDCMOEMCommand, boolean mIsEnable, int aPolicyID) throws NMException {
        NodeManagerPolicy policy = getNMPolicy(aPolicyID, aIpmiDCMOEMCommand);
        if( null == policy ) {
            throw new PolicyNotExistsException(aPolicyID);
        }
        try {
            aIpmiDCMOEMCommand.enableDisableNodeManagerPolicyControl( mIsEnable ? (byte)0x05 : (byte)0x04 , (byte) 0, (byte) aPolicyID);
        }catch (Exception ex) {
            throw new NMException(ex);
        }
    }

    /**
     * Domain 0 form.
     */
    private void setPolicyEnabledStatus(boolean mIsEnable, int aPolicyID) throws NMException {
        setPolicyEnabledStatus(0, mIsEnable, aPolicyID);
    }

    /**
     * Opens its own session, confirms the policy exists in the given domain, then sends 0x05 to
     * enable or 0x04 to disable.
     */
    private void setPolicyEnabledStatus(int aDomainId, boolean mIsEnable, int aPolicyID) throws NMException {
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {
            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());

            NodeManagerPolicy policy = getNMPolicy(aDomainId, aPolicyID, ipmiDCMOEMCommand);
            if( null == policy ) {
                throw new PolicyNotExistsException(aPolicyID);
            }

            ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl( mIsEnable ? (byte)0x05 : (byte)0x04, (byte) aDomainId, (byte) aPolicyID);
        }catch (PolicyNotExistsException e) {
            throw e;
        }catch (Exception ex) {
            throw new NMException(ex);
        }finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
    }

    public void disablePolicy(int aPolicyID) throws NMException {
        setPolicyEnabledStatus(false, aPolicyID);
    }

    public void disablePolicy(int aDomainId,int aPolicyID) throws NMException {
        setPolicyEnabledStatus(aDomainId, false, aPolicyID);
    }

    public void enablePolicy(int aPolicyID) throws NMException {
        setPolicyEnabledStatus(true, aPolicyID);
    }

    public void enablePolicy(int aDomainId,int aPolicyID) throws NMException {
        setPolicyEnabledStatus(aDomainId, true, aPolicyID);
    }

    /**
     * Requires detect, then refuses an ID that getDomainNumber finds in any domain. It writes the
     * setting with policyConfig 0x10 and trigger limit 0 and enables the policy with 0x05. A
     * device error whose message is the already-exists-and-enabled text is reported as
     * PolicyExistsException; everything else is wrapped in NMException.
     */
    public void addPolicy(int aDomainId, int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod) throws NMException {
        if ( false == detect() ){
            throw new NotSupportNMException();
        }
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {
            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());
            int domainOfPolicy = getDomainNumber(aPolicyId, ipmiSessionSdrCmdPair.getSecond());
            if (domainOfPolicy != -1) {
                throw new PolicyExistsException(aPolicyId);
            }
            NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand.createNodeManagerPolicySetting();
            policySetting.domainID = (byte)aDomainId;
            policySetting.policyID = (byte)aPolicyId;
            policySetting.policyConfig = (byte) 0x10;
            policySetting.PolicyException = 0x01;
            ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, aLimiit);
            ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, aCorrectionTime);
            ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, 0);
            ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, aReportingPeriod);
            ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);

            ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte) 0x05, (byte)aDomainId, (byte)aPolicyId);
        } catch (PolicyExistsException e) {
            throw e;
        } catch (Throwable e) {
            if( "Policy could not be updated since PolicyId already exists and is enabled".equals(e.getMessage())) {
                throw new PolicyExistsException(aPolicyId);
            }else{
                throw new NMException(e);
            }
        } finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
    }


    /**
     * Domain 0 with correction time 60 * 1000 and reporting period 1.
     */
    public void addPolicy(int aId, int aLimiit) throws NMException {
        addPolicy(0, aId, aLimiit, 60 * 1000, 1);
    }

    /**
     * Domain 0, policy type 0x10.
     */
    public NMCapabilitiesBean getNMCapabilities() throws NMException {
        return getNMCapabilities((byte) 0, (byte) 0x10);
    }

    /**
     * Returns the session and an SDR command bound to the session's interface, which is already
     * the KcsChannel for type 2. The caller owns the session and must pass getFirst to
     * closeConnection, which every caller here does in finally.
     */
    private Pair<ISessionController, IPMISDRCommand> initIPMISessionAndSdrCmdPair() throws NMException {
        // 1. Creating session connect to IPMI
        IPMICMMOEMCommand ipmiCMMOEMCommand = new IPMICMMOEMCommand(null);
        ISessionController sessionController = createSessionController(ipmiCMMOEMCommand);
        // 2. Create Interface which the nm oem sdr executing on
        IPMIInterface ipmiInterface = ipmiCMMOEMCommand.getIPMIInterface();
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiInterface);
        return new Pair<ISessionController, IPMISDRCommand>(sessionController, ipmiSDRCommand);
    }

    /**
     * Requires detect and fetches capabilities by reflection. The byte fields are decoded with the
     * LSB-first helpers: two-byte values for power limits and reporting periods, four-byte values
     * for correction times. A null result is an NMException.
     */
    public NMCapabilitiesBean getNMCapabilities(byte domainId, byte policyType) throws NMException {

        if ( false == detect() ){
            throw new NotSupportNMException();
        }
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        NodeManagerCapabilities cap = null;
        try {
            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());
            Class<?>[] theArgTypes = { byte.class, byte.class };
            cap = (NodeManagerCapabilities) MethodInvocater.invoke(ipmiDCMOEMCommand,
                    "getNodeManagerCapabilities", theArgTypes, new Byte[]{ domainId, policyType }, getAdjustTimeout());
        } catch (InvokeMethodTimeoutException e) {
            throw new NMCommandTimeoutException(e.getMethodName(), e.getTimeout());
        }catch (NMException e) {
           throw e;
        } catch (Throwable e ) {

            throw new NMException(e);
        } finally {
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
        
        if( null == cap ) {
            throw new NMException("Call getNodeManagerCapabilities failed.");
        }
        
        NMCapabilitiesBean nmCapBean = new NMCapabilitiesBean();
        nmCapBean.setMaxConcurrenctSettings(cap.maxCurrentSettings);
        nmCapBean.setMaxPowerLimit(ByteUtility.twoBytesToIntLSB(cap.maxValue));
        nmCapBean.setMinPowerLimit(ByteUtility.twoBytesToIntLSB(cap.minValue));
        nmCapBean.setMaxCorrectionTime(ByteUtility.fourBytesToIntByLSBFirst(cap.maxCorrectionTime));
        nmCapBean.setMinCorrectionTime(ByteUtility.fourBytesToIntByLSBFirst(cap.minCorrectionTime));
        nmCapBean.setMaxStatReportingPeriod(ByteUtility.twoBytesToIntLSB(cap.maxStatisticsReportingPeriod));
        nmCapBean.setMinStatReportingPeriod(ByteUtility.twoBytesToIntLSB(cap.minStatisticsReportingPeriod));
        nmCapBean.setDomainLimitingScope(cap.domainLimitingScope);
        return nmCapBean;
    }

    /**
     * Gives the reflected call what is left of mIimeout after the session timeout, but never less
     * than the session timeout itself. Example: with mIimeout 20000 and a config timeout of 5,
     * 20000 - 5000 = 15000 is used. With 12, 20000 - 12000 = 8000 is below 12000, so 12000 is
     * used.
     */
    private long getAdjustTimeout() {
        long configTimeout = mConfig.getTimeout() * 1000;
        long adjustTimeout = mIimeout - configTimeout;
        adjustTimeout = adjustTimeout >= configTimeout ? adjustTimeout : configTimeout;
        return adjustTimeout;
    }

    /**
     * Replaces the whole budget used by getAdjustTimeout; the session timeout in the config is
     * left alone.
     */
    public void setCommandTimeout(long aTimeout) {
        mIimeout = aTimeout;
    }

    /**
     * Reads the alert destination over the caller's command by reflection; a null result throws
     * NMException, so callers use the return value without a null check.
     */
    private NodeManagerAlertDestination getNMAlertDestination(IPMIDCMOEMCommand aIpmiDCMOEMCommand) throws NMException {
        NodeManagerAlertDestination alertDestination = null;
        try {
            Class<?>[] theArgTypes = new Class<?>[0];
            Object[] paramArrayOfObject = new Object[0];
            alertDestination = (NodeManagerAlertDestination) MethodInvocater.invoke(aIpmiDCMOEMCommand,
                    "getNodeManagerAlertDestination", theArgTypes, paramArrayOfObject, getAdjustTimeout());
        } catch (InvokeMethodTimeoutException e) {
            throw new NMCommandTimeoutException(e.getMethodName(), e.getTimeout());
        }catch (NMException e) {
            throw e;
        } catch (Throwable e) {
            throw new NMException(e);
        }
        if( null == alertDestination ) {
            throw new NMException("Get nm alert destination failed");
        }else {
            return alertDestination;
        }
    }

    /**
     * Requires isSupportNMandME, reads the destination in its own session, and copies the alert
     * string selector, channel, manufacturer ID and destination selector into the bean.
     */
    public NMAlertDestinationBean getAlertDestination() throws NMException {
        if ( false == isSupportNMandME() ) {
            throw new NotSupportNMException();
        }
        NodeManagerAlertDestination alertDestination = null;
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {
            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());
            alertDestination = getNMAlertDestination(ipmiDCMOEMCommand);
        } finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
        NMAlertDestinationBean bean = new NMAlertDestinationBean();
        bean.setAlertStringSelector(alertDestination.alertStringSelector);
        bean.setChannelNumber(alertDestination.channelNumber);
        bean.setManufacturersID(alertDestination.manufacturersID);
        bean.setDestinationSelector(alertDestination.destinationSelector);
        return bean;
    }

    /**
     * Registers aIP through addSNMPDestination, whose return value becomes the destination
     * selector NM alerts are pointed at.
     */
    public void enableAlertDestination(String aIP) throws NMException {
        try {
            int snmpDestination = addSNMPDestination(aIP);
            // uses channel 0x1 and alert string selector 0x0
            setAlertDestination((byte) snmpDestination);
        } catch ( NMException e) {
            throw e;
        }catch (Exception e) {
            throw new NMException(e);
        }
    }

    public void setAlertDestination(byte aDestSelector) throws NMException {
        setAlertDestination((byte) 1, aDestSelector, (byte) 0);
    }

    public void setAlertDestination(NMAlertDestinationBean aDestBean) throws NMException {
        setAlertDestination(aDestBean.getChannelNumber(), aDestBean.getDestinationSelector(), aDestBean.getAlertStringSelector());
    }

    /**
     * Read-modify-write: fetches the current destination so the fields it leaves alone, such as
     * the manufacturer ID, go back in the same object, then overwrites the channel, destination
     * selector and alert string selector before the set.
     */
    public void setAlertDestination(byte aChannelNumber, byte aDestSelector, byte aAlertStrSelector)throws NMException{
        if ( false == isSupportNMandME() ) {
            throw new NotSupportNMException();
        }
        Pair<ISessionController, IPMISDRCommand> ipmiSessionSdrCmdPair = initIPMISessionAndSdrCmdPair();
        try {
            IPMIDCMOEMCommand ipmiDCMOEMCommand = getIPMIDCMOEMCommand(ipmiSessionSdrCmdPair.getSecond());
            NodeManagerAlertDestination alertDestination = getNMAlertDestination(ipmiDCMOEMCommand);
            alertDestination.channelNumber = aChannelNumber;
            alertDestination.destinationSelector = aDestSelector;
            alertDestination.alertStringSelector = aAlertStrSelector;
            Class<?>[] theArgTypes = { NodeManagerAlertDestination.class };
            MethodInvocater.invoke(ipmiDCMOEMCommand, "setNodeManagerAlertDestination",
                    theArgTypes, new Object[] { alertDestination }, getAdjustTimeout());
        } catch (InvokeMethodTimeoutException e) {
            throw new NMCommandTimeoutException(e.getMethodName(), e.getTimeout());
        }catch (NMException e) {
            throw e;
        } catch (Throwable e) {
            throw new NMException(e);
        } finally{
            closeConnection(ipmiSessionSdrCmdPair.getFirst());
        }
    }

    /**
     * Opens a session directly with an NM 2.0 command and sends the inlet temperature request,
     * skipping detect and the SDR lookup. For type 2 it uses a default KcsChannel rather than one
     * aimed at the IPMB slave. Completion code 0xCB in the IPMIException becomes an NMException
     * with a not-present message; other IPMI errors are wrapped as they are.
     */
    public int getInletTemperature() throws NMException {
        IPMINM20Command ipmiNM20CommandRAW = new IPMINM20Command(null);
        ISessionController sc = null;
        try {

            sc = openConnection(mConfig, ipmiNM20CommandRAW);

            if( 2 == mConfig.getType()) {
                ipmiNM20CommandRAW.setIPMIInterface(new KcsChannel());
            }

            int value = ipmiNM20CommandRAW.oemGetInletTemperature();
            return value;
        }catch (IPMIException e) {
            if( null != e.getIPMIMessage() && e.getIPMIMessage().completionCode == (byte)0xCB ) {
                throw new NMException("Requested Sensor, data, or record not present");
            }else {
                throw new NMException(e);
            }
        }finally{
            closeConnection(sc);
        }
    }
}
