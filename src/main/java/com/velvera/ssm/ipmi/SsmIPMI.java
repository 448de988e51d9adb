/*
 * Monitors a server's BMC over IPMI. Most public operations open a session from the inherited
 * mConfig, issue LAN, SDR, sensor, chassis, OEM, SEL or FRU commands, and close the session in a
 * finally block. SDR records are cached in mSdrCacheMap and, for config type 2, in an XML file.
 * cook2SensorBean turns them into SensorBean objects, and setupConfigProperties then copies saved
 * monitoring flags and limits onto them, matched by index. Power supply sensors come from PMBus
 * slaves found on the bus, and smart battery sensors from FRU probes of four fixed slaves, each
 * with its own per-instance caches. initIPMICfg, or getIPMICfgList(true), creates the power supply
 * index file and the per-sensor config file; clearIPMICfg deletes all three cache files so the
 * next run rebuilds them.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.FRU;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand.PMBusHealth;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.common.health.fru.FRUInfo;
import com.velvera.ssm.common.health.fru.FRU_ProductInfoAreaException;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.util.II2CPMBusUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of ensure all IPMI Commands <br>
 * All IPMI function implements here.
 */
public class SsmIPMI extends BaseIPMICommand {

	static {
		// Runs once, when the class is first loaded and before any instance exists; the call acts
		// on the process-wide MessageCenter singleton, not on one instance.
		MessageCenter.getInstance().deleteObservers();  //remove ipmi observer
	}
	
    private static Logger logger = LoggerFactory.getLogger(SsmIPMI.class);

    /**
     * Written only by setupSDRRecordCacheList and only for config type 2; later type 2 instances
     * read records from this file instead of walking the BMC's SDR repository.
     */
    public static final String SDR_CACHE_FILEPATH = StringUtil.apendStrings(Consts.SD5_CACHE_PATH,File.separator,"sdrRecords.xml");
    /**
     * Properties file of "slave<address>=<index>" lines. createPWSCfg writes it and getPWSIndex
     * reads it, so power supply numbering follows the order of the first detection.
     */
    public static final String PWS_CACHE_FILEPATH = StringUtil.apendStrings(Consts.SD5_CACHE_PATH,File.separator,"powersupply.properties");
	/**
	 * Holds per-sensor monitoring flags and limits keyed by sensor name. saveIPMICfg writes it
	 * under a file lock, and loadIPMICfgEx reloads it whenever its modification time changes.
	 */
	public static final String IPMI_CFG_FILEPATH = StringUtil.apendStrings(Consts.SD5_CONFIG_PATH,File.separator,"ipmicfg.xml");
    /**
     * Null until loaded or built; while null, setupConfigProperties skips the overlay and the
     * limit getters fall back to SDR values. The map is replaced whole on reload, but updateSensor
     * and updateSensors change its beans in place.
     */
    private volatile Map<String,SensorBean> mIPMICfgMap = null;  //key - stands for sensor name
    /**
     * Filled lazily by getSdrCacheMap through setupSDRRecordCacheList and never refreshed
     * afterwards; stays null while the BMC is unreachable.
     */
    private Map<String,SDRRecord> mSdrCacheMap =null;              //key - stands for sensor name
    /**
     * Module name of the last PMBus power supply processed. Null means unknown, so getPMBusPWSName
     * scans the bus; "" is set when detection is off.
     */
    private String mPMBusPWSName= null;
    
    /**
     * Besides answering getPMBusPSRevision, a key here marks a slave as already processed, so
     * getPSSensorsMap skips isValidPMBusPWS for it on later scans; failed slaves store "".
     */
    private Map<Byte,String> mPMBusPWRevisionMap = null; //key - stands for slave address
    /**
     * Product names of detected smart battery modules; initSBCacheInfo creates it together with
     * mSBRevisionMap and mSBSlaveList.
     */
    private Map<Byte,String> mSBNameMap = null; //key - stands for slave address
    private Map<Byte,String>  mSBRevisionMap = null;    //key - stands for slave address
    /**
     * Raw 256-byte FRU images read by getFRUInfo, keyed by the slave address shifted right by one,
     * e.g. slave 0x70 is stored under 0x38. A null value marks a slave whose product area failed
     * to parse.
     */
    private Map<Byte,byte[]> mFRUDataCache = new HashMap<Byte,byte[]>();      //cache of the fru data, key - slave address >> 1
    
    /**
     * getPSSensorsMap clears this when a scan returns an empty address array; this instance then
     * reports no power supplies until setPWSDetection(true).
     */
    private boolean mDetectPWS = true;
    /**
     * Smart battery slaves with a valid module name, in probe order. Once the list is non-empty,
     * getSmartBatterySensors reads sensors from these slaves without probing FRU again.
     */
    private List<Byte> mSBSlaveList = null;
    /**
     * When true, fetchSDRRecordMap drops records whose names SensorNameUtil treats as plugin power
     * supply sensors; those power supplies are reported through the PMBus path instead.
     */
    private boolean mSkipPMBusInSDR = true; //to revise the plugin pws sensors from sdr cache map.
    /**
     * -1 means not yet known; the first detected value is cached for the life of the instance.
     */
    private byte mBusID = -1;
    
    /**
     * Stores connection settings only; no session is opened here. Type 1 uses the scan position as
     * power supply index, type 2 writes and reuses the SDR cache file, and isLoginable accepts
     * type 2 without connecting.
     */
    public SsmIPMI(String ip,String uid,String pwd,int aType)
    {
    	init(ip, uid, pwd, aType);
    }

    public SsmIPMI() {
    	// Null address and credentials with type 2, so isLoginable returns true for such an
    	// instance without contacting a BMC.
    	this(null,null,null,2);
    }

    public SsmIPMI(final String ip,final String uid,final String pwd)
    {
    	// Type 1, so getPWSIndex numbers power supplies by scan position instead of reading the
    	// properties file.
    	this(ip, uid, pwd, 1);
    }

    private void init(String aIP, String aId, String aPwd, int aType) {
    	// The privilege byte and timeout are the same for every instance; none of the constructors
    	// can change them.
    	mConfig.setIp(aIP);
        mConfig.setUserName(aId);
        mConfig.setPassword(aPwd);
        mConfig.setPrivilege((byte) 0x04);
        mConfig.setTimeout(20);
        mConfig.setType(aType);
	}
    

    /**
     * 1. Create IPMI cfg xml file
     * 2. IF IPMI config file exist, it will return 
     */
    public void initIPMICfg() throws IpmiConfigInitializationException
    {
    	// The power supply index file must exist before the sensor config is built, because
    	// createIPMICfgList reaches getPWSIndex through getPSSensors. For types other than 1,
    	// getPWSIndex throws without the file, and getPSSensorsMap catches that and drops the
    	// remaining power supplies. The index file is written only when absent, so the first
    	// numbering persists until clearIPMICfg. An unreachable BMC throws at once, so the later
    	// isalive tests are always true.
    	logger.debug("initIPMICfg");
    	
    	boolean isalive = isAlive();
    	if(!isalive){
    		throw new IpmiConfigInitializationException("IPMI is not working.");
    	}
    	
    	if(isalive && !FileUtil.isExist(PWS_CACHE_FILEPATH)){
    		createPWSCfg();
    	}
    	
        if (isalive && !isIPMIConfigAvailable())
        {
        	//it will be detection pwblock here
            mIPMICfgMap = createIPMICfgList();
            saveIPMICfg(mIPMICfgMap);
            logger.debug("Create IPMI Config={}",IPMI_CFG_FILEPATH);
        }
    }
    

	public boolean ipmiConfigExist() {
		return FileUtil.isExist(IPMI_CFG_FILEPATH);
	}
	
    public boolean isIPMIConfigAvailable() {
        // Returns true only when the file exists and loads; loading also refreshes mIPMICfgMap. A
        // ClassCastException deletes all three cache files so the next initIPMICfg rebuilds them.
        // Any other failure leaves the file in place and returns false, after which initIPMICfg
        // writes a new config over it.
        try {
        	if(!ipmiConfigExist())
        	{
        		return false;
        	}
        	loadIPMICfgEx();
        	return true;
        } catch (ClassCastException e){
        	logger.warn("Load incorrect version config. Delete the original one.");
        	clearIPMICfg();
        }
        catch (Exception e) {
        	logger.warn("Load ipmiconfig failed.",e);
        }
        return false;
    }
	
    //********** SM_IPMI *********//
	
    public void setBusID(byte aBusID)
    {
    	// Presetting any value other than -1 skips bus detection in both getBusID overloads.
    	mBusID = aBusID;
    }
    
    private byte getBusID(IPMIInterface aIface)
    {
    	// Uses the caller's open interface, so no extra session is opened; detection failures are
    	// wrapped in UnhandledException.
    	if(mBusID == -1)
    	{
    		try{
    			IPMII2CPMBusCommand psCommand = new SSMIPMII2CPMBusCommand(aIface, false);
    			mBusID = psCommand.detectBusID();
    			}catch(Exception ex)
    			{
    				throw new UnhandledException(ex);
    			}
    	}
    	return mBusID;
    }
    
    public byte getBusID()
    {
    	// Opens its own session only when the bus ID is still unknown; once it is cached, this
    	// method sends nothing to the BMC.
    	if(mBusID == -1)
    	{
    		ISessionController sessionController = null;
    		try {
    			sessionController = openConnection(mConfig);
    			IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
    			getBusID(iface);
            } catch (Exception ex) {
            	throw new UnhandledException(ex);
            } finally {
                closeConnection(sessionController);
            }
    	}
    	return mBusID;
    }
    
    public Boolean setIP(String sIP)
    {
    	// Both setters dispatch by method name through setIPMILanCommand.
    	return setIPMILanCommand("setIP",sIP);
    }
    
    public Boolean setMAC(String setMAC)
    {
    	return setIPMILanCommand("setMAC",setMAC);
    }
    
    private Boolean setIPMILanCommand(String method_name, String argv)
    {
    	// Looks up a public single-String-argument method by name on IPMILanCommand and invokes
    	// it. An unknown name, an invocation failure or a non-Boolean result all surface as
    	// UnhandledException; a null return gives null.
    	ISessionController sessionController = null;
    	Boolean retval = null;
        try {

        	sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMILanCommand lanCommand = new IPMILanCommand(iface);
            Class  cls = Class.forName("com.velvera.ipmi.IPMILanCommand");
            Class[] partypes = new Class[1];
            partypes[0] = String.class;
            Method m = cls.getMethod(method_name, partypes);
            Object retobj = m.invoke(lanCommand, argv);
            retval = (Boolean)retobj;
        	} catch (Exception ex) {
        		throw new UnhandledException(ex);
        	} finally {
        		closeConnection(sessionController);
        	}
        return retval;
    }
    
    public String getIP() {
        // Session or command failures throw UnhandledException, but a null or empty address is
        // only logged and comes back as "". Callers must therefore test for "" rather than null.
        String sIP;
        ISessionController sessionController = null;
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMILanCommand lanCommand = new IPMILanCommand(iface);
            sIP = lanCommand.getIP();
            
        } catch (Exception ex) {
            throw new UnhandledException(ex);
        } finally {
            closeConnection(sessionController);
        }
        
        if (sIP == null || sIP.isEmpty()) {
            logger.error("Can't get the IP. value:" + sIP);
            sIP = "";
        }
        
        return sIP;
    }

    public String getMask() {
        // Same contract as getIP: failures throw, and a missing mask comes back as "".
        String sMask;
        ISessionController sessionController = null;
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMILanCommand lanCommand = new IPMILanCommand(iface);
            sMask = lanCommand.getSubnetMask();

        } catch (Exception ex) {
        	throw new UnhandledException(ex);
        } finally {
            closeConnection(sessionController);
        }
        
        if (sMask == null || sMask.isEmpty()) {
            logger.error("Can't get the Subnet Mask. value:" + sMask);
            sMask = "";
        }
        
        return sMask;
    }

    public String getMac() {
        // Same contract as getIP: failures throw, and a missing MAC comes back as "".
        String sMac;
        ISessionController sessionController = null;
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMILanCommand lanCommand = new IPMILanCommand(iface);
            sMac = lanCommand.getMAC();

        } catch (Exception ex) {
        	throw new UnhandledException(ex);
        } finally {
        	closeConnection(sessionController);
        }

        if (sMac == null || sMac.isEmpty()) {
        	logger.error("Can't get the Mac Address. value:" + sMac);
        	sMac = "";
        }

        return sMac;
    }

    public String getGatewayIP() {
        // Same contract as getIP: failures throw, and a missing gateway comes back as "".
        String sGatewayIP;
        ISessionController sessionController = null;
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMILanCommand lanCommand = new IPMILanCommand(iface);
            sGatewayIP = lanCommand.getGatewayIP();

        } catch (Exception ex) {
        	throw new UnhandledException(ex);
        } finally {
        	closeConnection(sessionController);
        }

        if (sGatewayIP == null || sGatewayIP.isEmpty()) {
            logger.error("Can't get the Gateway IP. value:" + sGatewayIP);
            sGatewayIP = "";
        }

        return sGatewayIP;
    }

    public  LanConfiguration getLanConfiguration(){
        // Reads all four values in one session. Unlike the single getters, null or empty values
        // are only logged and kept as returned, so fields of the result may be null.
        ISessionController sessionController = null;
        LanConfiguration lanConfiguration = new LanConfiguration();
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMILanCommand lanCommand = new IPMILanCommand(iface);
            String sIP = lanCommand.getIP();
            String sMask = lanCommand.getSubnetMask();
            String sMac = lanCommand.getMAC();
            String sGatewayIP = lanCommand.getGatewayIP();
            lanConfiguration.setIP(sIP);
            lanConfiguration.setMask(sMask);
            lanConfiguration.setMac(sMac);
            lanConfiguration.setGatewayIP(sGatewayIP);
        } catch (Exception ex) {
        	throw new UnhandledException(ex);
        } finally {
            closeConnection(sessionController);
        }
        if (lanConfiguration.getIP() == null || lanConfiguration.getIP().isEmpty()) {
            logger.error("Can't get the Lan configuration IP: " + lanConfiguration.getIP());
        }
        if (lanConfiguration.getMask() == null || lanConfiguration.getMask().isEmpty()) {
            logger.error("Can't get the Lan configuration Subnet Mask: " + lanConfiguration.getMask());
        }
        if (lanConfiguration.getMac() == null || lanConfiguration.getMac().isEmpty()) {
            logger.error("Can't get the Lan configuration Mac Address: " + lanConfiguration.getMac());
        }
        if (lanConfiguration.getGatewayIP() == null || lanConfiguration.getGatewayIP().isEmpty()) {
            logger.error("Can't get the Lan configuration Gateway IP: " +lanConfiguration.getGatewayIP());
        }
        return lanConfiguration;
    }

    //********** private methods *********//
    
    private void createPWSCfg()
    {
        // Writes one line per detected slave: the address in signed decimal and its 1-based scan
        // position. For example, slaves 0x78 and 0x7A give "slave120=1" and "slave122=2", and
        // getPWSIndex builds its keys the same way. A null address array still creates an empty
        // file, so every later lookup falls back to the scan position.
        ISessionController sessionController = null;
        try {
        	StringBuffer sb = new StringBuffer();
        	
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMII2CPMBusCommand psCommand = new SSMIPMII2CPMBusCommand(iface);
            byte[] addrs = psCommand.getAvailableSlaveAddrs();
            if(null != addrs)
            {
                dumpDetectedPMBusPS(addrs);
            	for(int i=0; i< addrs.length;i++)
            	{
            		byte b = addrs[i];
            		sb.append("slave"+b+"="+(i+1)+"\n");
            	}
            }
            FileUtil.create(sb.toString(), PWS_CACHE_FILEPATH);
        } catch (Exception ex) {
        	throw new UnhandledException(ex);
        } finally {
            closeConnection(sessionController);
        }
    }
    
    private int getPWSIndex(byte b, int aIndex)
    {
        // Type 1 never consults the file. Otherwise the file is read on every call, and a listed
        // slave gets its recorded index: slave 120 recorded as 1 stays PS1 even when found third
        // (aIndex 3). An unlisted slave keeps aIndex, and a missing or unreadable file throws
        // InternalErrorException.
        if(mConfig.getType() == 1)
    	{
    		return aIndex;
    	}

    	File file = new File(PWS_CACHE_FILEPATH); 
    	Properties pws = new Properties();
    	FileInputStream inputStream = null;
    	try {
			inputStream = new FileInputStream(file);
			pws.load(inputStream);
			if(!pws.containsKey("slave"+b))
	    	{
	    		return aIndex;
	    	}
			return Integer.parseInt(pws.get("slave"+b).toString());
		} catch (FileNotFoundException e) {
			logger.debug(e.getMessage());
			throw new InternalErrorException(e.getMessage());
		}catch (IOException e) {
			logger.debug(e.getMessage());
			throw new InternalErrorException(e.getMessage());
		} finally{
    		Cleaner.close(inputStream);
    	}
    }

    //********** public methods *********//
    
    public File getIPMIDB() {
        // Only wraps the path; the file may not exist yet.
        return new File(IPMI_CFG_FILEPATH);
    }

	public static synchronized void clearIPMICfg() {
		
		// Static and class-locked, so it serializes with other clearIPMICfg calls across instances
		// but not with instance methods. The deletes run in order inside one try, so an
		// IOException on one skips the rest. In-memory maps of existing instances are left
		// untouched.
		try {
			logger.debug("Clear IPMI configs.");
			FileUtil.deleteRetry(IPMI_CFG_FILEPATH);
			FileUtil.deleteRetry(SDR_CACHE_FILEPATH);
			FileUtil.deleteRetry(PWS_CACHE_FILEPATH);
		} catch (IOException e) {
			logger.debug("Clear IPMI CFG Error ={}", e.getMessage());
		}
	}

    private Map<String,SensorBean> loadIPMICfg() {
    	// Never throws: a failed load is logged and becomes a new empty map. getIPMICfgList stores
    	// that map, after which the limit getters throw for every name and setupConfigProperties
    	// copies nothing.
    	try {
		    return loadIPMICfgEx();        	
        } catch (Exception e1) {
	        logger.error("Load ipmi config failed: "+e1.getMessage());
	        return new HashMap<String,SensorBean>();
        }
    }
    /**
     * Modification time of the file at the last load; -1 forces the first load.
     */
    private long mCfg_file_timestamp = -1;
    private Map<String,SensorBean> loadIPMICfgEx() throws Exception
    {
    	// Reloads only when nothing is cached or the file's modification time differs from the
    	// last load. A missing file returns whatever is cached, possibly null. The read goes
    	// through FileLockHandler with IPMIConfigHandler, and any exception reaches the caller
    	// unchanged.
    	try 
        {
    		File configFile = new File(IPMI_CFG_FILEPATH);
    		long last = configFile.lastModified();
    		if((null == mIPMICfgMap || mCfg_file_timestamp!= last) 
            		&& configFile.exists()){
                FileLockHandler fileLockHandler = new FileLockHandler(new IPMIConfigHandler(),IPMI_CFG_FILEPATH);
                mIPMICfgMap = (Map<String, SensorBean>) fileLockHandler.read();
                mCfg_file_timestamp = last;
                return mIPMICfgMap;
            }else{
            	return mIPMICfgMap;
            }
		} catch (Exception e1) {
			throw e1; 
		}
    }

    private synchronized void saveIPMICfg(Map<String,SensorBean> aData) {
    	
    	// The per-sensor dump runs only at debug level.
    	if(logger.isDebugEnabled())
    	{
    		logger.debug("Save ipmi cfg data size={}",aData.size());
    		for(SensorBean sb : aData.values()){
       			logger.debug("{}, monitored={}, hl/fhl={}/{},ll/fll={}/{},"
       					,sb.getName(),sb.isMonitored(),sb.getHiLimit(),sb.getFactoryHiLimit(),
       					sb.getLowLimit(),sb.getFactoryLowLimit());
       		}
    	}
    	
        FileLockHandler fileLockHandler = new FileLockHandler(new IPMIConfigHandler(),IPMI_CFG_FILEPATH);
        // Makes up to five writes. After each of the first four failures, clearIPMICfg deletes all
        // three cache files, including the SDR and power supply caches, and the loop sleeps one
        // second. The fifth failure is logged and dropped, so write failures never reach the
        // caller. mCfg_file_timestamp is not updated, so the next loadIPMICfgEx sees a new
        // modification time and re-reads the file.
        boolean isDone = false;
        int count = 0,maxRetry=4;
    	while(!isDone)
    	{
    		try {
	    		fileLockHandler.write(aData);
	    		isDone = true;
			} catch (Throwable e) {
				if(++count >maxRetry){ //skip the exception and continue to run.
					logger.error("Init ipmi config failed:",e);
					isDone = true;
					continue;
				}
				clearIPMICfg();
				logger.warn("Init ipmi config failed, and retry at {}th time.",count);
				ThreadUtil.sleep(1000);
			}
    	}
        
    }
    
    public synchronized  void updateSensors(List<SensorBean> aSensorBeans){
        // mIPMICfgMap must already be loaded; a null map throws NullPointerException. Beans whose
        // names are not in the config are ignored, and five fields are copied onto each match. The
        // file is saved once at the end, and only if something matched.
        boolean dirty = false;
        for(SensorBean updatedSB : aSensorBeans){
            if(mIPMICfgMap.containsKey(updatedSB.getName())){
                SensorBean sb = mIPMICfgMap.get(updatedSB.getName());
                sb.setMonitored(updatedSB.isMonitored());
                sb.setHiLimit(updatedSB.getHiLimit());
                sb.setLowLimit(updatedSB.getLowLimit());
                sb.setFactoryHiLimit(updatedSB.getFactoryHiLimit());
                sb.setFactoryLowLimit(updatedSB.getFactoryLowLimit());
                dirty = true;
            }
        }// end of for
        if(dirty){
            saveIPMICfg(mIPMICfgMap);
        }
    }
    
    public void updateSensor(SensorBean aSensorBean){
    	// Single-bean form of updateSensors, with the same precondition and fields. It saves right
    	// after the match and does nothing for an unknown name.
    	if(mIPMICfgMap.containsKey(aSensorBean.getName())){
            SensorBean sb = mIPMICfgMap.get(aSensorBean.getName());
            sb.setMonitored(aSensorBean.isMonitored());
            sb.setHiLimit(aSensorBean.getHiLimit());
            sb.setLowLimit(aSensorBean.getLowLimit());
            sb.setFactoryHiLimit(aSensorBean.getFactoryHiLimit());
            sb.setFactoryLowLimit(aSensorBean.getFactoryLowLimit());
            saveIPMICfg(mIPMICfgMap);
    	}
    }

    public void setupSDRRecordCacheList()
    {
    	// An unreachable BMC returns without touching mSdrCacheMap, so getSdrCacheMap yields null
    	// on a first call. Records are fetched from the BMC when the cache file is missing or the
    	// type is not 2, and only type 2 writes the file. A type 2 instance with an existing file
    	// reads it and never re-walks the repository until clearIPMICfg removes the file.
    	if(!isAlive()){
    		return;
    	}
    	if (!FileUtil.isExist(SDR_CACHE_FILEPATH) || getType() != 2 )
    	{
    		logger.debug("initSDRRecordList");
            mSdrCacheMap = fetchSDRRecordMap();
            dumpSDRRecordList();
            logger.debug("Write SDR cache to file.");
            if(getType() == 2)
            {
            	BeanUtil.writeToXML(mSdrCacheMap,SDR_CACHE_FILEPATH);
            }
    	}else{
        	try {
        		logger.debug("read sdr cache file = {}",SDR_CACHE_FILEPATH);
    			// If the file is gone by the time of this read, FileNotFoundException becomes
    			// InternalErrorException.
    			mSdrCacheMap = BeanUtil.readObjectFromXML(Map.class, SDR_CACHE_FILEPATH);
    		} catch (FileNotFoundException e) {
    			throw new InternalErrorException(e);
    		}
    	}
    }

    private void dumpSDRRecordList()
    {
    	// Debug-only dump of each record's name, limits, record ID and sensor number.
    	if(!logger.isDebugEnabled())
		{
			return;
		}
    	if(mSdrCacheMap ==null || mSdrCacheMap.isEmpty())
    	{
    		logger.debug("SDRRocrds is empty!");
    	}else
    	{
    		for(SDRRecord record : mSdrCacheMap.values())
    		{
    			logger.debug("SDRRecord Name={}, HL={}, LL={}, ID={}, NUM={}",record.getSensorName(), record.getHiLimit(),record.getLowLimit(),record.getRecordID(),record.getSensorNumber());
    		}
    	}
    }
    
    public List<SensorBean> getIPMICfgList(boolean isInit) {
    	// With isInit, initialization errors are logged and the method continues with whatever
    	// config loads. The returned list is new, but its beans are the cached config objects, so
    	// editing one changes mIPMICfgMap without saving it.
    	if(isInit){
	    	try {
				initIPMICfg();
			} catch (Exception e) {
				logger.error("Init ipmi config failed.",e);
			}
    	}
    	mIPMICfgMap = loadIPMICfg();
        List<SensorBean> sensorList = new ArrayList<SensorBean>();
        // Null only when the config file is missing and nothing was cached before.
        if(mIPMICfgMap != null){
            sensorList.addAll(mIPMICfgMap.values());
        }
        return sensorList;
    }

    public List<SensorBean> getIPMICfgList() {
    	return getIPMICfgList(false);
    }

    /**
     *  Fetch the SDR records from the BMC, keyed by sensor name.
     */
    private Map<String,SDRRecord> fetchSDRRecordMap() {
    	// The repository's record count sets how many records getSDRs walks, and records stay in
    	// walk order. With mSkipPMBusInSDR set, a second map is built without plugin power supply
    	// sensor names.
    	Map<String,SDRRecord> resultMap = new LinkedHashMap<String,SDRRecord>();
        ISessionController sessionController = openConnection(mConfig);
        IPMISDRCommand ipmiSDRCommand = buildIPMISDRCommand(sessionController, mConfig);
        
        try {
        	SDRInfo sdrInfo = getSDRInfo(ipmiSDRCommand);
            resultMap = getSDRs(ipmiSDRCommand, sdrInfo.getRecordCount());
        } catch (Exception e)
        {
        	throw new UnhandledException(e);
        }
        finally {
            closeConnection(sessionController);
        }
    	if(mSkipPMBusInSDR)
        {
        	Map<String,SDRRecord> revisedResultMap = new LinkedHashMap<String,SDRRecord>();
        	for(Map.Entry<String,SDRRecord> sdrEntry : resultMap.entrySet())
	        {
	        	if(SensorNameUtil.isPluginPSSensor(sdrEntry.getKey()))
	        	{
	        		continue;
	        	}
	        	revisedResultMap.put(sdrEntry.getKey(), sdrEntry.getValue());
	        }
        	return revisedResultMap;
        }
        return resultMap;
    }

    private SDRInfo getSDRInfo(IPMISDRCommand ipmiSDRCommand) {
    	// Makes at most three tries. A failure or null info sleeps 1 and then 2 seconds before
    	// retrying. The third failure sleeps 5 seconds and then throws UnhandledException, so an
    	// unresponsive repository costs eight seconds before the error.
    	boolean needRetry = true;  // retry the command with some sleep interval when it fails
    	int[] sleepTimes = { 1000, 2000, 5000 };
    	int maxAttempt = sleepTimes.length;
    	int attempt = 0;
    	SDRInfo sdrInfo = null;
    	while(true)
    	{
    		try
    		{
    			sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
	            logger.debug("SDRInfo={}",sdrInfo);
	            if(sdrInfo == null){
	            	throw new RuntimeException("Get null SDRInfo.");
	            }
	            needRetry = false;
    		}
    		catch(Exception e)
    		{
    			logger.error("Inistial SDR excpetion...",e);
    			
    			sleep(sleepTimes[attempt]);
    			if(++attempt == maxAttempt)
    			{
    				needRetry = false;
    				throw new UnhandledException(e);
    			}
    			
	            if(attempt < maxAttempt && needRetry)
	            {
	            	continue;
	            }
    		}
    		return sdrInfo;
    	}
    }
    
    private byte[] readSDRRecord(IPMISDRCommand aIpmiSDRCommand, IPMIMessage aResMessage, byte aByteToRead, byte[] aReservationID, byte[] aRecordID) throws IPMIException
    {
    	 // In the first response, data[0..1] hold the next record ID, the record starts at
    	 // data[2], and data[6] is its length byte; adding 5 gives the total to copy, e.g. a
    	 // length byte of 43 gives 48. Further chunks of aByteToRead are read at offsets 8, 16 and
    	 // so on, with the last chunk shortened. A total of 50 reads 8 bytes at each offset from 8
    	 // to 40, then 2 at offset 48. The array keeps 5 spare bytes beyond that total.
    	 byte recordLength = (byte)(aResMessage.data[6]+5);
         byte[] bytes = new byte[5 + recordLength];

         System.arraycopy(aResMessage.data, 2, bytes, 0, aByteToRead);
         int multi = 1;
         while(recordLength-aByteToRead>0){
		         byte byteToRead = (recordLength-aByteToRead) > aByteToRead ? aByteToRead : (byte)(recordLength-aByteToRead);
		         IPMIMessage resMessage = aIpmiSDRCommand.getSDRCommand(aReservationID, aRecordID, (byte)(multi*aByteToRead) , byteToRead);
		         // A missing response or non-zero completion code on any chunk aborts the record
		         // with IPMIException, which getSDRs retries from the first chunk with a new
		         // reservation.
		         if(resMessage != null && resMessage.completionCode==0){
		             System.arraycopy(resMessage.data, 2, bytes, multi*aByteToRead, byteToRead);
		             recordLength = (byte)(recordLength - aByteToRead);
					 multi ++;
		         }else{
		        	 if(resMessage == null){
		        		 throw new IPMIException("Get SDR error: Unknown complete code."); 
		        	 }else{
		        		 throw new IPMIException("Get SDR error:"+GlobalDefine.completionCodeString.get(ByteUtility.byteToHex(resMessage.completionCode)));
		        	 }
		         }
         }
         return bytes;
    }
    
    private Map<String,SDRRecord> getSDRs(IPMISDRCommand aIpmiSDRCommand, int aSdrRecordLength) {
    	// Walks the repository as a linked list from record ID 0x0000, one step per counted
    	// record. Each step takes a fresh reservation, reads the first 8 bytes and takes the next
    	// ID from the response. Only records whose type byte is 1 are read in full and stored by
    	// sensor name. A later record with the same name replaces the value but keeps the first
    	// position.
    	Map<String,SDRRecord> map = new LinkedHashMap<String,SDRRecord>();
        byte[] recordID = new byte[2];
        byte[] nextRecordID = new byte[2];

        final byte offset = 0x00;
        byte byteToRead = 8;
        
        for (int i = 0; i < aSdrRecordLength; i++) {

        	int[] sleepTimes = { 1000, 2000, 5000 };
        	int maxAttempt = sleepTimes.length;
        	int attempt = 0;
        	boolean needRetry = true;  // if an error occurs, retry with some sleep interval
        	while(true)
        	{
        		byte[] reservationID = null;
	        	try
	        	{
		        	reservationID = aIpmiSDRCommand.getSDRReservationID();
		        	if (reservationID == null)
		        		throw new IPMIException("Can't get SDR reservation ID");
		        	// Because recordID is copied from nextRecordID at the top of each try, a retry
		        	// re-reads the same record instead of skipping it.
		        	recordID[0] = nextRecordID[0];
		        	recordID[1] = nextRecordID[1];
		        	IPMIMessage resMessage = aIpmiSDRCommand.getSDRCommand(reservationID, recordID, offset, byteToRead);
		        	if(resMessage == null || resMessage.completionCode!=0){
		        		String msg = resMessage != null ? GlobalDefine.getCompletionCodeString(resMessage.completionCode) : "Can't execute Get SDR";
		        		throw new IPMIException(msg);
		        	}
		        	byte recordType = resMessage.data[5];
		            if (recordType != 1) {
		                System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2); 
		            } else {
		            	byte[] bytes = readSDRRecord(aIpmiSDRCommand, resMessage, byteToRead, reservationID, recordID);
		            	SDRRecord sdr = SDRRecord.fromRaw(bytes);
		            	String sensorName = sdr.getSensorName();
		            	map.put(sensorName, sdr);
	
		            	System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
		            	needRetry = false;
		            }
	        	}
        		catch(IPMIException e)
	    		{
	    			logger.warn("Initial SDR {} failed: {}",recordID, e.getMessage());
	    			
	    			sleep(sleepTimes[attempt]);
	    			if(++attempt == maxAttempt)
	    			{
	    				needRetry = false;
	    				throw new UnhandledException(e);
	    			}
	    			
		            if(needRetry && attempt < maxAttempt)
		            {
		            	continue;
		            }
	    		}
	        	break;
        	}
        }
        return map;
    }
    
    private void sleep(long time)
    {
    	try {
			Thread.sleep(time);
		} catch (InterruptedException e1) {
			logger.error("Sleep failure: ",e1);
		}
    }
    
    private Map<String,SensorBean> createIPMICfgList() {
        // One session serves every SDR reading. Power supply and battery sensors are added
        // afterwards through their own sessions and replace any SDR entries with the same name.
        // Without an SDR cache the empty map is returned, and initIPMICfg then saves that empty
        // config.
        logger.debug("createSchemaSensorBeans");
        Map<String,SensorBean> resultMap = new LinkedHashMap<String,SensorBean>();

        ISessionController sessionController = openConnection(mConfig);
        IPMISDRCommand ipmiSDRCommand = buildIPMISDRCommand(sessionController, mConfig);

        Map<String,SDRRecord> sdrList = getSdrCacheMap();
        if(sdrList == null){
        	closeConnection(sessionController);
        	return resultMap;
        }
		for (SDRRecord item : sdrList.values())
		{
		    SensorBean sb = cook2SensorBean(ipmiSDRCommand, item);
		    resultMap.put(sb.getName(), sb);
		}

        logger.debug("fetch SDR success");
        closeConnection(sessionController);
        
        //get all ps reading into map
        List<SensorBean> ps = getPSSensors();
        for(SensorBean sb : ps){
        	resultMap.put(sb.getName(), sb);
        }

        List<SensorBean> sbs = getSmartBatterySensors();
        for(SensorBean sb : sbs)
        {
        	resultMap.put(sb.getName(), sb);
        }
        return resultMap;
    }
    
    private IPMISDRCommand buildIPMISDRCommand(ISessionController sessionController, IPMIInterfaceConfig config) {
    	
    
        // The SDR command is created without an interface and attached afterwards; the caller owns
        // the session and must close it.
        IPMIInterface ipmiInterface = createIPMIInterface(sessionController, config,true);
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
        ipmiSDRCommand.setIPMIInterface(ipmiInterface);

        return ipmiSDRCommand;
    }

    public String getFirmwareName() {
        // Reads the GUID through the inherited getGUID and reports the type derived from it.
        return IPMIMessagingCommand.getIPMIGUIDType(getGUID()).toString();
    }

    public Double getSensorHighLimit(String aSensorName) {
        // Prefers the saved config whenever it is loaded, and there an unknown name throws.
        // Without a config it falls back to the SDR cache, where an unknown name returns null and
        // an unavailable cache throws.
        if(mIPMICfgMap != null){
            SensorBean sb = mIPMICfgMap.get(aSensorName);
            if(sb == null){
                throw new UnhandledException("Get sensor from config failed.");
            }
            return sb.getHiLimit();
        }else{
            Map<String,SDRRecord> map = getSdrCacheMap();
            if(map == null){
                throw new UnhandledException("Get sdr cache map failed.");
            }
            SDRRecord sdr = map.get(aSensorName);
            if (sdr == null) {
                return null;
            } else {
                return sdr.getHiLimit();
            }
        }
    }

    public Double getSensorLowLimit(String aSensorName) {    	
        // Same lookup order and failure cases as getSensorHighLimit, applied to the low limit.
        if(mIPMICfgMap != null){
            SensorBean sb = mIPMICfgMap.get(aSensorName);
            if(sb == null){
                throw new UnhandledException("Get sensor from config failed.");
            }
            return sb.getLowLimit();
        }else{
            Map<String,SDRRecord> map = getSdrCacheMap();
            if(map == null){
                throw new UnhandledException("Get sdr cache map failed.");
            }
            SDRRecord sdr = map.get(aSensorName);
            if (sdr == null) {
                return null;
            } else {
                return sdr.getLowLimit();
            }
        }
    }
    
    public Double getPSSensorHighLimit(String aSensorName)
    {
    	// Fixed limits, not tied to any reading: the high limit is 10000 for every name.
    	return 10000.0;
    }
    public Double getPSSensorLowLimit(String aSensorName)
    {
    	// Any name containing "fan" in any letter case, such as "PS1 Fan1", gets a low limit of
    	// 720; all other names get -10000.
    	if(aSensorName.toLowerCase().contains("fan"))
    	{
    		return 720.0;
    	}
    	return -10000.0;
    }
    

    public SensorBean getSensorBean(String aSensorName){

        // Returns null when the SDR cache is unavailable or lacks the name. Otherwise it takes a
        // live reading in its own session and overlays the saved config by index.
        Map<String,SDRRecord> map = getSdrCacheMap();
        
        if(map == null){
        	return null;
        }
        
        SDRRecord sdr = map.get(aSensorName);
        if(sdr == null){
            return null;
        }
        ISessionController sessionController = openConnection(mConfig);
        IPMISDRCommand ipmiSDRCommand = buildIPMISDRCommand(sessionController, mConfig);
        try {
            SensorBean vo  = cook2SensorBean(ipmiSDRCommand, sdr);
            setupConfigProperties(vo);
            return vo;
        } catch (Exception e) {
            throw new UnhandledException(e);
        } finally {
            closeConnection(sessionController);
        }
    }

    public SensorBean getSBSensorBean(String aSensorName, byte aSlave){
    	// Name parsing and dispatch by sensor type happen in SBSensorReader.
    	SBSensorReader reader = new SBSensorReader(aSensorName,aSlave);
    	return reader.getReading();
    }
    		
	 private class SBSensorReader {
       
		 private SBSensorEnum sensorType;
       private byte slave;
       private String sensorName;
       private int pwIndex;

       public SBSensorReader(String aSensorName,byte aSlave) {
           // Expects names like "BBP2 Voltage": the second space-separated word selects the type,
           // and the digits after "BBP" in the first word give the index, here 2. Names without
           // that shape throw from split or parseInt.
           sensorName = aSensorName;
           slave = aSlave;
           sensorType = SBSensorEnum.parseString(sensorName.split(" ")[1]);
           pwIndex = Integer.parseInt(sensorName.split(" ")[0].split("BBP")[1]);
       }

       public SensorBean getReading(){
        	// A type outside the five handled cases returns null. SSMSmartbatteryCommand receives
        	// this outer instance rather than a session.
        	SensorBean sb = null;
        	SSMSmartbatteryCommand sbCommand = new SSMSmartbatteryCommand(SsmIPMI.this);
            switch (sensorType) {
            case Temperature:
            	sb = sbCommand.getTempSensor(pwIndex, slave);
                break;
            case Current:
            	sb = sbCommand.getCurrentSensor(pwIndex, slave);
                break;
            case Voltage:
            	sb = sbCommand.getVoltageSensor(pwIndex, slave);
                break;
            case Status:
            	sb = sbCommand.getStatusSensor(pwIndex, slave);
                break;
            case Energy:
            	sb = sbCommand.getEnergySensor(pwIndex, slave);
                break;
            default:
                break;
            }
            return sb;
        }
    }
    
    public boolean isSystemWorking()
    {
    	 // Only system state 0 counts as working, and any failure throws UnhandledException rather
    	 // than returning false. Each call opens its own session, including calls from the power
    	 // supply status helpers.
    	 boolean result = false;
         ISessionController sessionController = null;
    	try {
           sessionController =  openConnection(mConfig);
           IPMIGlobalCommand ipmiCmand = new IPMIGlobalCommand(createIPMIInterface(sessionController, mConfig,true));
           ACPIInfo acpiInfo = ipmiCmand.getACPI();
           logger.debug("ACPIInfo = {}", acpiInfo.getSystemStateDescription());
           result = (acpiInfo.getSystemState() == 0);
            /* systemState
              00h = S0/G0 "working"
              01h = S1 sleeping with system hw & processor context maintained
              02h = 82h S1 sleeping, system hw & processor context may be lost
              03h = S2 non-Intel "sleeping with system hw & processor context
              lost very much like the S1 sleeping state
              04h = S3 "sleeping", processor context lost, memory retained
              05h = S4 non-volatile sleep/suspend-to disk (all content saved into
              non-volatile storage and all power is lost)
              06h = S5/G2 "soft-off" requires full OS reboot
              07h = S4/S5 - soft-off (no way to differentiate between S4 and S5)
              08h = G3/mechanical off (power cord disconnected on normally
              configured system)

              0Ah - 1Fh = reserved (report as S5 if encountered)
              20h = Sleeping in an S0 power state.
              21h = G1 sleeping (S1-S4 states used only)
              22h = S5/G2 entered by override
              23h = Legacy ON state (S0 full on only if S0/G0 working on r3.5).
              24h = Legacy OFF state (S5 entered if S0 goes off on r3.5).
              25h - 3Fh = Reserved for software usages
              80h - FFh = reserved/OEM.
             */
         } catch (Exception e) {
         	throw new UnhandledException(e,"Get ACPI info failed.");
         }
         finally{
         	closeConnection(sessionController);
         }
         return result;
    }
    
    public boolean isProductKeyActivated()
    {
    	ISessionController sessionController = null;
    	boolean result = false;
    	// Returns true only when BIOS update support is reported and the product is not reported
    	// as unactivated; either check failing returns false early. Communication errors throw
    	// UnhandledException.
    	try {
    		sessionController = openConnection(mConfig);
    		IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
    		IPMIX9BIOSOEMCommand command = new IPMIX9BIOSOEMCommand(iface);
    		if(!command.checkIfSupportBIOSUpdate()) return result;
    		logger.debug("checkIfSupportBIOSUpdate = {}", command.checkIfSupportBIOSUpdate());
    		if(command.checkIfProductNotActivated()) return result;
    		result = true;
    	} catch (Exception ex) {
    		throw new UnhandledException(ex);
    	} finally {
    		closeConnection(sessionController);
    	}
    	return result;
    }

    
    public SensorBean getSensorBean(String aSensorName,byte aSlave){
        // PMBus counterpart of getSBSensorBean; PWSensorReader does the reading and the status
        // fallback.
        PWSensorReader reader = new PWSensorReader(aSensorName,aSlave);
        return reader.getReading();
    }

    private boolean isNoFRUPMBusPWS(String aModel)
    {
    	return aModel.contains("PWS-721P-1R") || aModel.contains("PWS-1K66P-1R");
    }
    
    private class PWSensorReader {
        
        private PowerSensorEnum sensorType;
        private byte slave;
        private String sensorName;
        private int pwIndex;

        public PWSensorReader(String aSensorName,byte aSlave) {
            // Expects names like "PS2 Fan1": the second word selects the type, and the digits
            // after "PS" in the first word give the index, here 2.
            sensorName = aSensorName;
            slave = aSlave;
            sensorType = PowerSensorEnum.parseString(sensorName.split(" ")[1]);
            pwIndex = Integer.parseInt(sensorName.split(" ")[0].split("PS")[1]);
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
		public SensorBean getReading(){
        	// Uses one session per reading. The module number is read before the switch on every
        	// call because the Status case chooses its source from it; a failure there reaches the
        	// catch below like any other read.
        	SensorBean sb = null;
        	Object reading = null;
            ISessionController sessionController = null;
            try {
                sessionController = openConnection(mConfig);
                IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
                IPMII2CPMBusCommand psCommand = new SSMIPMII2CPMBusCommand(iface, false);
                psCommand.setBusID(getBusID(iface));
                
                psCommand.setSlaveAddr(slave);
                IPMII2CPMBusCommand.PMBusHealth pmBusHealth = psCommand.new PMBusHealth();

				pmBusHealth.pwsModuleNumber = psCommand.getPWSModuleNumber();
				pmBusHealth.isPwsModuleNumber = true;
				String moduleNumber = pmBusHealth.getPWSModuleNumber();
				moduleNumber = moduleNumber == null? "" : moduleNumber;
                switch (sensorType) {
                case Fan1:
                	
					pmBusHealth.fan1 = psCommand.readFan1();
					pmBusHealth.isFan1 = true;
                	reading = pmBusHealth.getFan1();
                    break;
                case Fan2:
					pmBusHealth.fan2 = psCommand.readFan2();
					pmBusHealth.isFan2 = true;
                	reading = pmBusHealth.getFan2();
                    break;
                case Temperature1:
					pmBusHealth.temperature1 = psCommand.readTemperature1();
					pmBusHealth.isTemperature1 = true;
                	reading = pmBusHealth.getTemperature1();
                    break;
                case Temperature2:
					pmBusHealth.temperature2 = psCommand.readTemperature2();
					pmBusHealth.isTemperature2 = true;
                	reading = pmBusHealth.getTemperature2();
                    break;
                case ACInputCurrent:
					pmBusHealth.acInputCurrent = psCommand.readACInputCurrent();
					pmBusHealth.isAcInputCurrent = true;
                	reading = pmBusHealth.getACInputCurrent();
                    break;
                case ACInputVoltage:
					pmBusHealth.acInputVoltage = psCommand.readACInputVoltage();
					pmBusHealth.isAcInputVoltage = true;
                	reading = pmBusHealth.getACInputVoltage();
                    break;
                case ACInputPower:
					pmBusHealth.acInputPower = psCommand.readACInputPower();
					pmBusHealth.isAcInputPower = true;
                	reading = pmBusHealth.getACInputPower();
                    break;
                case DC12VOutputCurrent:
					pmBusHealth.dc12VOutputCurrent = psCommand.readDC12VOutputCurrent();
					pmBusHealth.isDc12VOutputCurrent = true;
                	reading = pmBusHealth.getDC12VOutputCurrent();
                    break;
                case DC12VOutputPower:
					pmBusHealth.dc12VOutputPower = psCommand.readDC12VOutputPower();
					pmBusHealth.isDc12VOutputPower = true;
                	// Output power and output voltage also need VOUT_MODE before PMBusHealth can
                	// convert the raw value.
                	pmBusHealth.VOUT_MODE = psCommand.getVOUT_MODE();
                	pmBusHealth.isVOUT_MODE = true;
                	reading = pmBusHealth.getDC12VOutputPower();
                    break;
                case DC12VOutputVoltage:
					pmBusHealth.dc12VOutputVoltage = psCommand.readDC12VOutputVoltage();
					pmBusHealth.isDc12VOutputVoltage = true;
					pmBusHealth.VOUT_MODE = psCommand.getVOUT_MODE();
					pmBusHealth.isVOUT_MODE = true;
                	reading = pmBusHealth.getDC12VOutputVoltage();
                    break;
                case Status:
                	// Status returns from inside the try, and the finally block still closes this
                	// session. The helpers call isSystemWorking, which opens a session of its own.
                	if(isNoFRUPMBusPWS(moduleNumber)){
						pmBusHealth.statusByte = psCommand.getStatusByte();
						pmBusHealth.isStatusByte = true;
    					return getPWSStatusFromPMBus(pwIndex,pmBusHealth,slave);
                	}else{
                		return getPWSStatusFromFRU(pwIndex,slave);
                	}
                default:
                    break;
                }
    			sb = II2CPMBusUtil.cook2SensorBean(sensorName, reading);
    			sb.setIndex(sensorType.genPSIndex(pwIndex));
            } catch (Exception ex) {
                // A failed Status reading degrades to a WARNING bean with reading 1 instead of
                // throwing; failures for every other type throw UnhandledException.
                if(sensorType == PowerSensorEnum.Status)
                {
                	sb = II2CPMBusUtil.cook2SensorBean(sensorName, "",false);
                	sb.setIndex(sensorType.genPSIndex(pwIndex));
                	sb.setReading(1);
                	sb.setState(ExitCodeEnum.WARNING.getValue());
                	return sb;
                }else{
                	throw new UnhandledException(ex);
                }
            } finally {
                closeConnection(sessionController);
            }
            return sb;
        }
    }
    
    /**
     * Query sensor bean by type
     * @param aSensorTypeEnum the sensor type, or null for all sensors
     * @return the matching sensors, followed by the power supply and smart battery sensors
     */
    public List<SensorBean> getSersors(SensorTypeEnum aSensorTypeEnum) {
    	// The type argument filters only SDR sensors, comparing sensor type values, and each one
    	// is read live and overlaid with the saved config. Power supply and smart battery sensors
    	// are appended regardless of the filter and open their own sessions.
    	logger.debug("getSersors hashCode:{}",this.hashCode());
    	List<SensorBean> sensors=new ArrayList<SensorBean>();
    	    	
        ISessionController sessionController=openConnection(mConfig);
        IPMISDRCommand ipmiSDRCommand = buildIPMISDRCommand(sessionController, mConfig);
        
        if(getSdrCacheMap() == null){
        	return sensors;
        }
        
        try {
        	
	        for(SDRRecord item : getSdrCacheMap().values())
	        {
	                SensorBean vo  = cook2SensorBean(ipmiSDRCommand, item);
	                setupConfigProperties(vo);
	                if(null == aSensorTypeEnum){
	                    sensors.add(vo);
	                }else if(aSensorTypeEnum.getValue() ==vo.getSensorType())
	                {
	                    sensors.add(vo);
	                }
	        }
        } catch (Exception e) {
            throw new UnhandledException(e);
        } finally {
            closeConnection(sessionController);
        }

        List<SensorBean> psSensors = getPSSensors();
	    sensors.addAll(psSensors);
	    sensors.addAll(getSmartBatterySensors());
        
        if(logger.isDebugEnabled()){
            logger.debug("=======================================");
            for(SensorBean sensorBean : psSensors){
                logger.debug(sensorBean.getName()+"="+sensorBean.getReading());
            }
            logger.debug("=======================================");
        }
		
        
        return sensors;
    }

    private void setupConfigProperties(SensorBean aSensorBean) {
        // Matches by index rather than name, and the first config entry with an equal index wins,
        // so indexes must be unique across SDR, power supply and battery sensors. Without a loaded
        // config the bean keeps its own values.
        if(mIPMICfgMap == null){
            return;
        }
        for(SensorBean sb : mIPMICfgMap.values()){
            if(sb.getIndex() == aSensorBean.getIndex()){
                aSensorBean.setMonitored(sb.isMonitored());
                aSensorBean.setFactoryHiLimit(sb.getFactoryHiLimit());
                aSensorBean.setFactoryLowLimit(sb.getFactoryLowLimit());
                aSensorBean.setHiLimit(sb.getHiLimit());
                aSensorBean.setLowLimit(sb.getLowLimit());
                return;
            }
        }
    }

	public List<SensorBean> getSensors() {
		// Passing null selects every SDR sensor type.
		return getSersors(null);
	}

    public double getCurrentReading(SDRRecord item, byte value){
        // Thermal text and switch-type sensors keep the raw byte. Other sensors map the -1 "no
        // value" marker to 0, which also catches a raw 0xFF. The unsigned byte then goes to
        // calSensorReading, so raw 0xC8 (-56 as a byte) is converted as 200.
        double reading;
        if(SensorTypeEnum.THERMALTEXT.getValue() == item.getSensorType() || isSwitchTypeSensor(item)){
            reading=value;
        }else{
            reading= value == -1 ? 0 : item.calSensorReading(value&0xFF);
        }
        return reading;

    }





    private boolean isSwitchTypeSensor(SDRRecord item) {

        // Power and chassis sensors are handled as state bytes rather than converted values.
        byte type = item.getSensorType();
	    return SensorTypeEnum.POWER.getValue() == type || SensorTypeEnum.CHASSIS.getValue()==type;
    }

	private byte getReading(IPMISDRCommand ipmiSDRCommand, SDRRecord item, boolean aNeedRetry) {
        
		byte type = item.getSensorType();
		byte[] values = null;
		String itemName = item.getSensorName();
		byte sensorNumber = item.getSensorNumber();
		
		// With aNeedRetry, makes up to four reads with a 500 ms sleep after each null result,
		// including the last one; without it, a single read.
		int maxRetry = 3;
		int times = 0;

		do {
			values = ipmiSDRCommand.getFullSensorValue(sensorNumber);
			if(values == null && aNeedRetry){
				logger.debug("Retry to get {}({}) reading.",itemName,Integer.toHexString(sensorNumber));
				times++;
				sleep(500);
			}
		} while (aNeedRetry && values == null && times <= maxRetry);
		
        // -1 means no value; getCurrentReading and cook2SensorBean treat it as unread.
        if (null == values) {
        	logger.debug("{} value is null.",itemName);
        	return -1;
        }
        
        // State-style sensors return values[2] instead of the reading byte in values[0].
        if ((isSwitchTypeSensor(item) || SensorTypeEnum.THERMALTEXT.getValue() == type)) {

        	if(logger.isDebugEnabled()) logger.debug("{}({}), value[1]={}, value[2]={}",itemName, Integer.toHexString(sensorNumber),Integer.toHexString(values[1]),Integer.toHexString(values[2]));
      
        	if (SensorTypeEnum.THERMALTEXT.getValue() == type && (values[1] & 0x20)>0) {
        		return 7; // bit 0x20 of values[1] is set: report the state as 7 instead of values[2]
        	}
			return values[2];
        }
        
		if (logger.isDebugEnabled()) {
			logger.debug("{}, value[0]={}", itemName,
					Integer.toHexString(values[0]));
		}
    	// Numeric sensors return the raw reading byte; getCurrentReading does the conversion.
    	return values[0];
    }

    /**
     * cook from SDR record to sensor bean
     * @param ipmiSDRCommand
     * @param item
     * @return sensor bean
     */
    private SensorBean cook2SensorBean(IPMISDRCommand ipmiSDRCommand, SDRRecord item) {
    	
        // The sensor reading command is sent first. Only a zero completion code enables the retry
        // loop in getReading, and a non-zero code marks the sensor unmonitored below.
        byte completionCode = ipmiSDRCommand.getSensorReadingCommand(item.getSensorNumber()).completionCode;
		byte value = getReading(ipmiSDRCommand, item, completionCode==0);
        
        SensorBean vo= new SensorBean();

        double reading = getCurrentReading(item, value);
        double hl=item.getHiLimit();
        double ll=item.getLowLimit();

        vo.setName(item.getSensorName());
        vo.setMonitored(true);
        vo.setReading(reading);
        vo.setHiLimit(hl);
        vo.setLowLimit(ll);
        vo.setFactoryHiLimit(hl);
        vo.setFactoryLowLimit(ll);
        vo.setUnit(item.getUnit());
        vo.setSensorType(item.getSensorType());
        vo.setIndex(item.getSensorNumber());

        SensorTypeEnum sensorType = SensorTypeEnum.valueOf(item.getSensorType());
        
        // For types other than power and chassis, a raw 0 or -1 also clears monitoring; power and
        // chassis sensors stay monitored whatever their state byte.
        if (completionCode != 0) {
        	vo.setMonitored(false);
        } else if(sensorType !=SensorTypeEnum.CHASSIS&& sensorType != SensorTypeEnum.POWER)
        {
    		boolean monitored = (value!=0 && value!=-1);
    		vo.setMonitored(monitored);
        }
        // A null type from SensorTypeEnum.valueOf returns the bean unmonitored and without a
        // computed state.
        if(sensorType == null){
        	vo.setMonitored(false);
        	return vo;
        }
        
        switch (sensorType) {
        case CHASSIS:
        case POWER:
            vo.setReading(reading);
            break;
        case THERMALTEXT:
        	// Thermal text raw states 0 to 3 become 1 to 4, and 4 stays 4. Raw 0 therefore ends as
        	// 1 (OK) and raw 1 as 2 (WARNING), while raw 2, 3 and 4 become 3 or 4 (CRITICAL in
        	// getSensorState). Anything else, including 7 from getReading, becomes 0 and
        	// unmonitored. This case then falls through to default, which only breaks.
        	if(reading >= 0.0 && reading < 4.0)
        	{
        		reading++;
        	}else if(reading == 4.0)
        	{
        		/** nothing to do */
        	}else{       		
        		reading = 0.0;
        	}  
            vo.setReading(reading);
            if(reading == 0.0){            	
            	vo.setMonitored(false);
            }else{
            	vo.setMonitored(true);
            }
        default:
            break;

        }
        vo.setState(getSensorState(vo).getValue());
        return vo;
    }


    public static ExitCodeEnum getSensorState(SensorBean sensor) {
        // Unknown types are CRITICAL, and known types not listed below are OK. Current, voltage
        // and power readings must lie within [low, high]. Fans only need to stay at or above the
        // low limit, and temperatures at or below the high limit.
        double reading = sensor.getReading();
        double hl=sensor.getHiLimit();
        double ll=sensor.getLowLimit();

        SensorTypeEnum sensorType = SensorTypeEnum.valueOf(sensor.getSensorType());

        if(sensorType == null){
            return ExitCodeEnum.CRITICAL;
        }
        switch (sensorType) {
        case CURRENT:
        case VOLTAGE:
        case WATT:
            if(ll>reading || reading >hl){
                return ExitCodeEnum.CRITICAL;
            }
            break;
        case FAN:
            if(ll>reading){
                return ExitCodeEnum.CRITICAL;
            }
            break;
        case TEMPERATURE:
            if(reading>hl){
                return ExitCodeEnum.CRITICAL;
            }
            break;
        case THERMALTEXT: {
                if(reading == 4 || reading == 3){
                    return ExitCodeEnum.CRITICAL;
                }else if(reading == 2){
                    return ExitCodeEnum.WARNING;
                }
            }
            break;
        case POWER:
            // With source 0, as opposed to the 1 set on PMBus beans, any bit other than bit 0 is
            // abnormal: 1 is OK, while 2 and 3 are abnormal. An even abnormal value is a WARNING
            // only for names SensorNameUtil treats as plugin power supplies, and CRITICAL
            // otherwise. For other sources the reading itself is taken as an ExitCodeEnum value,
            // and an unknown code is CRITICAL.
            if(sensor.getSource() ==0){
            	boolean isBuildinSensor = !SensorNameUtil.isPluginPSSensor(sensor.getName());
                boolean isNotNormal = ((int)reading&0xFE)!=0;
    			if(!isBuildinSensor && reading % 2 == 0.0 && isNotNormal){
                    return ExitCodeEnum.WARNING;
                }else if(isNotNormal){
                    return ExitCodeEnum.CRITICAL;
                }
            }else{
                ExitCodeEnum state = ExitCodeEnum.valueOf((int)sensor.getReading());
                if(state == null){
                    return ExitCodeEnum.CRITICAL;
                }
                return state;
            }
            break;
        case CHASSIS:
            // Any non-zero chassis state is CRITICAL.
            if(reading != 0){
                return ExitCodeEnum.CRITICAL;
            }
            break;
        }
        return ExitCodeEnum.OK;
    }

    private String getIPMItype(String aIP){
    	// Fetches the GUID by address alone, without the session or credentials in mConfig. Three
    	// GUID checks map to one fixed type string; every other GUID is reported by its type name.
    	logger.debug("ipmi ip={}",aIP);
    	byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(aIP);
        if (IPMIMessagingCommand.isCMMGUID(guid) || IPMIMessagingCommand.isPepperconGUID(guid) || IPMIMessagingCommand.isSIMBL(guid)) {
        	return "peppercon";
        }
        logger.debug("ipmi guid={}",guid);
        String type =  IPMIMessagingCommand.getIPMIGUIDType(guid).toString();
        logger.debug("ipmi type={}",type);
        return type; 
    }

    public String getSSMIPMItype() {
    	
    	// Runs case-insensitive substring checks in a fixed order, so the first match wins; a type
    	// matching none gets the generic host name.
    	String type = getIPMItype(mConfig.getIp());
    	
    	if (type.toLowerCase().indexOf("aten") > -1) {
            return "ipmi_aten_host";
        }else if (type.toLowerCase().indexOf("ami") > -1) {
            return "ipmi_ami_host";
        }else if(type.toLowerCase().indexOf("peppercon") > -1){
            return "ipmi_peppercon_host";
        }else {
            return "ipmi_host";

        }

    }

    public String getFirmwareVer() {
        // Joins the two revision bytes in hex with a dot; errors are logged and null is returned.
        String ver = null;
    	ISessionController sessionController = null;

        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMIGlobalCommand gCommand = new IPMIGlobalCommand(iface);
            DeviceInfo device = gCommand.getDevice();
            ver = new StringBuilder()
                    .append(ByteUtility.byteToHex(device.getFirmwareRevision1()))
                    .append(".")
                    .append(ByteUtility.byteToHex(device.getFirmwareRevision2())).toString();
        } catch (Exception e) {
        	logger.error("Get the firmware version failed.",e);
        } finally {
            closeConnection(sessionController);
        }

        return ver;
    }

    public String getIPMIVersion() {
    	// Version byte 0x2 is reported as "2.0" and other values as hex; errors give null.
    	String ver = null;
    	ISessionController sessionController = null;

        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMIGlobalCommand gCommand = new IPMIGlobalCommand(iface);
            DeviceInfo device = gCommand.getDevice();

            ver = device.getIPMIVersion()==0x2?"2.0":ByteUtility.byteToHex(device.getIPMIVersion());

        } catch (Exception e) {
        	logger.error("Get the ipmi version failed.",e);
        } finally {
            closeConnection(sessionController);
        }
        
        return ver;

    }

    public String getDeviceInfo() {
    	// Errors come back as the exception message text, so the return type alone cannot tell a
    	// failure from a device description.
    	ISessionController sessionController = null;
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMIGlobalCommand gCommand = new IPMIGlobalCommand(iface);
            DeviceInfo device = gCommand.getDevice();
            return device.toReadableString();
        } catch (Exception ex) {
            return ex.getMessage();
        }finally {
            closeConnection(sessionController);
        }
    }

    
    //********** Chassis commands *********//
    
    public boolean powerDown(){
    	// Binds the session directly to the chassis command through SessionControllerFactory
    	// instead of createIPMIInterface. Every exception is swallowed, so false means either a
    	// refused command or a failed connection.
    	boolean b=false;
    	ISessionController sessionController=null;
    	try{
	    	IPMIChassisCommand ipmiChassisCommand= new IPMIChassisCommand(null);
	        sessionController= SessionControllerFactory.createSessionController(mConfig, ipmiChassisCommand);
	        b=ipmiChassisCommand.powerDown();
    	}catch(Exception ex){}
    	finally{
    		closeConnection(sessionController);
    	}
    	return b;
    }
    
    public boolean powerUp(){
    	// Same session binding and false-on-any-error contract as powerDown.
    	boolean b=false;
    	ISessionController sessionController=null;
    	try{
	    	IPMIChassisCommand ipmiChassisCommand= new IPMIChassisCommand(null);
	        sessionController= SessionControllerFactory.createSessionController(mConfig, ipmiChassisCommand);
	        b=ipmiChassisCommand.powerUp();
    	}catch(Exception ex){}
    	finally{
    		closeConnection(sessionController);
    	}
    	return b;
    }
    
    public boolean gracefulPowerDown(){
    	// Same session binding and false-on-any-error contract as powerDown, using the soft
    	// shutdown command.
    	boolean b=false;
    	ISessionController sessionController=null;
    	try{
	    	IPMIChassisCommand ipmiChassisCommand= new IPMIChassisCommand(null);
	        sessionController= SessionControllerFactory.createSessionController(mConfig, ipmiChassisCommand);
	        b=ipmiChassisCommand.softShutdown();
    	}catch(Exception ex){}
    	finally{
    		closeConnection(sessionController);
    	}
    	return b;
    }
    
    public boolean reset(){
    	// Same session binding and false-on-any-error contract as powerDown.
    	boolean b=false;
    	ISessionController sessionController=null;
    	try{
	    	IPMIChassisCommand ipmiChassisCommand= new IPMIChassisCommand(null);
	        sessionController= SessionControllerFactory.createSessionController(mConfig, ipmiChassisCommand);
	        b=ipmiChassisCommand.reset();
    	}catch(Exception ex){}
    	finally{
    		closeConnection(sessionController);
    	}
    	return b;
    }

    //********** OEM Commands *********//
    
    public SensorBean getSensorBeanByIndex(int index)
    {
    	// Refreshes every sensor (SDR, power supply and battery) in new sessions just to find one;
    	// returns the first with an equal index, or null.
    	List<SensorBean> sensors = getSensors();
    	for(SensorBean sensorBean : sensors)
    	{
    		if(sensorBean.getIndex() == index){
    			return sensorBean;
    		}
    	}
    	return null;
    }
    
    public boolean clearChassisIntrusion()
    {
    	// As with the chassis commands, any exception yields false.
    	boolean b=false;
    	ISessionController sessionController=null;
    	try{
    		sessionController = openConnection(mConfig);
        	IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
    		IPMIOEMCommand command = new IPMIOEMCommand(iface);
    		b = command.clearChassisIntrusion();
    	}catch(Exception ex){}
    	finally{
    		closeConnection(sessionController);
    	}
    	return b;
    }
    
    public boolean enableUIDLED(){
    	// Any exception yields false.
    	boolean b=false;
    	ISessionController sessionController=null;
    	try{
    		sessionController = openConnection(mConfig);
        	IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
    		IPMIOEMCommand command = new IPMIOEMCommand(iface);
    		b = command.enableUIDLED();
    	}catch(Exception ex){}
    	finally{
    		closeConnection(sessionController);
    	}
    	return b;
    }
    
    public boolean disableUIDLED(){
    	// Any exception yields false.
    	boolean b=false;
    	ISessionController sessionController=null;
    	try{
    		sessionController = openConnection(mConfig);
        	IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
    		IPMIOEMCommand command = new IPMIOEMCommand(iface);
    		b = command.disableUIDLED();
    	}catch(Exception ex){}
    	finally{
    		closeConnection(sessionController);
    	}
    	return b;
    }

    //********** Global Commands ******/
    
    public boolean coldReset(){
    	// Any exception yields false.
    	boolean b=false;
    	ISessionController sessionController=null;
    	try{
    		sessionController = openConnection(mConfig);
        	IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
    		IPMIGlobalCommand gCommand = new IPMIGlobalCommand(iface);
    		b = gCommand.coldReset();
    	}catch(Exception ex){}
    	finally{
    		closeConnection(sessionController);
    	}
    	return b;
    }
    
    public boolean setPassword(String aPassword){
    	// Looks up the user ID for the configured user name and sets that user's password. mConfig
    	// gets the new password only on success, so later sessions log in with it; errors give
    	// false.
    	boolean b=false;
    	ISessionController sessionController=null;
    	try{
    		sessionController = openConnection(mConfig);
        	IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
    		IPMIMessagingCommand msgCommand = new IPMIMessagingCommand(iface);
    		byte uid = msgCommand.getUserIDByName(mConfig.getUserName());
    		b = msgCommand.setUserPasswordByID(uid, aPassword);
    		if(b) {
    			mConfig.setPassword(aPassword);
    		}
    	}catch(Exception ex){}
    	finally{
    		closeConnection(sessionController);
    	}
    	return b;
    }

    //********** SEL ******/

    @Deprecated
    public List<SELRecordBean> getLogs() {

        // Adds one bean per SEL entry read. An error is logged, and if it occurs before the
        // entries are read, an empty list is returned.
        List<SELRecordBean> logs = new ArrayList<SELRecordBean>();
        ISessionController sessionController = null;
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            IPMISELCommand ipmiSELCommand = new IPMISELCommand(iface);
            SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
            ArrayList<SELRecord> list = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
            for(SELRecord selRecord: list){
                logs.add(new SELRecordBean());
            }

        }catch(Exception ex){
            logger.error("Get the SEL failed.",ex);
        }finally{
            closeConnection(sessionController);
        }
        return logs;
    }

    //********** FRU ******/
    
    @Deprecated
    public FRUBean getFRUInformation() {
    	// Uses the two-argument createIPMIInterface overload, unlike the other commands. Byte
    	// fields become strings through the platform default charset, and optional custom areas
    	// are set only when present and non-empty. Any failure becomes InternalErrorException.
    	FRUBean fruBean = new FRUBean();

    	ISessionController sessionController = null;
    	try {
    		sessionController = openConnection(mConfig);
    		IPMIInterface iface = createIPMIInterface(sessionController, mConfig);
    		IPMIFRUCommand fruCommand = new IPMIFRUCommand(iface);
    		FRU fru = fruCommand.getFRUData().fru;

    		fruBean.setChassisType(fru.chassis.getChassisTypeDesc()+ " (" + ByteUtility.byteToHex(fru.chassis.chassisType)+"h)");
    		fruBean.setChassisPartNumber(new String(fru.chassis.partNumber));
    		fruBean.setChassisSerialNumber(new String(fru.chassis.serialNumber));
    		if (fru.chassis.customChassisInfo != null
    				&& fru.chassis.customChassisInfo.length != 0)
    		{
    			fruBean.setChassisCustomInfo(ByteUtility.byteToHex(fru.chassis.chassisType).toString());
    		}

    		fruBean.setBoardManufacturerName(new String(fru.board.boardManufacturer));
    		fruBean.setBoardProductName(new String(fru.board.boardProductName));
    		fruBean.setBoardPartNumber(new String(fru.board.boardPartNumber));
    		fruBean.setBoardSerialNumber(new String(fru.board.boardSerialNumber));
    		if (fru.board.customBoardInfo != null
    				&& fru.board.customBoardInfo.length != 0){
    			fruBean.setBoardCustomInfo(ByteUtility.bytesToHex(fru.board.customBoardInfo));
    		}

    		fruBean.setProductManufacturerName(new String(fru.product.productManufacturerName));
    		fruBean.setProductName(new String(fru.product.productName));
    		fruBean.setProductPartModelNumber(new String(fru.product.productPartModelNumber));
    		fruBean.setProductVersion(new String(fru.product.productVersion));
    		fruBean.setProductSerialNumber(new String(fru.product.productSerialNumber));
    		fruBean.setProductAssetTag(new String(fru.product.assetTag));
    		if (fru.product.customProductInfo != null
    				&& fru.product.customProductInfo.length != 0){
    			fruBean.setProductCustomInfo(ByteUtility.bytesToHex(fru.product.customProductInfo));
    		}

    		if (fru.isInternalExist){
    			fruBean.setInternalUseArea(ByteUtility.bytesToHex(fru.internal.useData));
    		}
    		if (fru.isMultiRecordExist){
    			fruBean.setMultiRecord(fru.multiRecord.toString());
    		}

    	} catch (Exception ex) {
    		throw new InternalErrorException(ex);
    	} finally  {
    		closeConnection(sessionController);
    	}
    	return fruBean;
    }

    private void dumpDetectedPMBusPS(byte[] addrs){
        // Debug-only; addresses are printed as signed decimals.
        if(!logger.isDebugEnabled()||null == addrs){
            return;
        }
        String dumpString="Detect PMBusPS Slaves: ";
        for(Byte b : addrs){
            dumpString = StringUtil.apendStrings(dumpString,b.toString(),",");
        }
        logger.debug(dumpString);
    }
    
    public synchronized List<SensorBean> getPSSensors(){
    	// Order follows HashMap iteration over slave addresses, not detection order or power
    	// supply index.
    	Map<Byte, List<SensorBean>> sensorsMap = getPSSensorsMap();
    	List<SensorBean> psSensors = new ArrayList<SensorBean>();
    	for(List<SensorBean> sbList : sensorsMap.values()){
    		psSensors.addAll(sbList);
    	}
    	return psSensors;
    }
    
    /**
     * create the empty sb cache maps and slave list. 	
     */
    private void initSBCacheInfo()
    {
    	// All three caches are created together whenever mSBNameMap is null, so the revision map
    	// and slave list are non-null whenever the name map is.
    	if(mSBNameMap == null)
        {
    		mSBNameMap = new HashMap<Byte,String>();
    		mSBRevisionMap = new HashMap<Byte,String>();
    		mSBSlaveList = new ArrayList<Byte>();
        }
    }
    
    public synchronized List<SensorBean> getSmartBatterySensors() {

    	List<SensorBean> sensors = new ArrayList<SensorBean>();
    	// While the slave list is empty, the four fixed slaves are probed in order through
    	// getFRUInfo. Only slaves with a valid module name are kept and numbered from 1; if only
    	// the second and fourth qualify, they become indexes 1 and 2. If none qualify, the list
    	// stays empty and every call probes all four again. Once the list is filled, later calls
    	// read sensors from the listed slaves only.
    	int index = 1;
		byte[] slaves={(byte) 0x70,(byte) 0x72,(byte) 0x74,(byte) 0x76};
		
		initSBCacheInfo();
		if(mSBSlaveList.size()==0){
			for(byte b : slaves){
				FRUInfo fruInfo = getFRUInfo(b);
				if(null==fruInfo)
				{
					continue;
				}
				String pdName = SensorNameUtil.reduceInvalidCharForPowerName(fruInfo.getProductName());
				String ver = SensorNameUtil.reduceInvalidCharForPowerRev(fruInfo.getProductVersion());
				logger.debug("FRU product name={}, ver={}",pdName, ver);
				if(SensorNameUtil.isValidSmartBatteryModuleName(pdName)){
					mSBNameMap.put(b,(null==pdName?"":pdName));
					mSBRevisionMap.put(b,(null==ver?"":ver));
					
					mSBSlaveList.add(b);
					
					logger.info("Detect BBP of {}: {}.",ByteUtil.getHexStr(b),pdName);
					
					sensors.addAll(new SSMSmartbatteryCommand(this).getSensors(index, b));
					index++;
				}
			}
		}else{
			for(byte slave : mSBSlaveList)
			{
				sensors.addAll(new SSMSmartbatteryCommand(this).getSensors(index, slave));
				index ++;
			}
		}
		
		// The saved config is overlaid by index on every battery sensor.
		for(SensorBean sb : sensors){
            setupConfigProperties(sb);
        }
    	
    	return sensors;
    }
    
    
    public FRUInfo getFRUInfo(byte slave){
   
	    // Reads the FRU image one byte at a time with an OEM command built from the bus ID, the
	    // slave and the offset in hex. Each byte gets up to five tries with 500 ms sleeps between
	    // them. Completion code -125 ends the scan at once, as does a zero first byte. Any such
	    // stop returns null and leaves the FRU cache untouched; exceptions from the command
	    // propagate after the session closes.
	    byte[] rawData = new byte[256];
	    
	    ISessionController sessionController = null;
	    
	    try {
	    	sessionController = openConnection(mConfig);
	    	IPMIInterface iface = createIPMIInterface(sessionController, mConfig, true);
	    	
	    	boolean isAvailable = true; 
	    	for(int i=0; i < 256 && isAvailable; i++){
	    		
	    		boolean isDone = false;
	    		int count=0, maxRetry=4;
	    		String hex = ByteUtil.getHexStrWithNo0x((byte) i);
	    		
	    		while(!isDone){
	    			String cmd = StringUtil.apendStrings("06 52 ", ByteUtil.getHexStrWithNo0x(getBusID(iface)), " ",
		    			ByteUtil.getHexStrWithNo0x(slave), " 01 ", hex); 
	    			IPMIMessage message = sendOEMCommand(iface, cmd);
			    	
			    	if(message.completionCode == 0){
			    		rawData[i] = message.data[0];
			    		if(i==0 && rawData[i] == 0){
			    			isAvailable = false;
			    		}
			    		isDone = true;
			    	    continue;
			    	}
			    	
			    	if(message.completionCode == -125){
			    		isDone = true;
			    		isAvailable = false;
			    		continue;
			    	}
			    	
			    	if(++count > maxRetry){
			    		isDone = true;
			    		isAvailable = false;
			    		continue;
			    	}
			    	ThreadUtil.sleep(500);
		    	}
	    	}
	    	
	        if(!isAvailable){
	        	return null;
	        }
	    } finally {
			closeConnection(sessionController);
	    }
	    
	    FRUInfo fruinfo = null;
	    try {
		    // Parsed images are cached under slave >> 1; a product area parse error caches null
		    // under that key and returns null.
		    fruinfo = FRUInfo.fromRaw(rawData);
		    mFRUDataCache.put((byte)(slave >> 1), rawData);
		} catch (FRU_ProductInfoAreaException e) {
			logger.error("Get FRU info failed: {}",e.getMessage());
			mFRUDataCache.put((byte)(slave >> 1), null);
		}    
        
	    return fruinfo;
    }
    
    public synchronized Map<Byte,List<SensorBean>> getPSSensorsMap()
    {
    	// The revision map is created even with detection off, so getPMBusPSRevision then answers
    	// "" instead of scanning.
    	Map<Byte,List<SensorBean>> sensorsMap = new HashMap<Byte,List<SensorBean>>();
    	if(mPMBusPWRevisionMap ==null){
    		mPMBusPWRevisionMap = new HashMap<Byte,String>();
    	}
    	
    	if(!mDetectPWS)
    	{
    		mPMBusPWSName = "";
    		return sensorsMap;
    	}
        
        ISessionController sessionController = null;
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
            SSMIPMII2CPMBusCommand psCommand = new SSMIPMII2CPMBusCommand(iface);
            // A null address array returns an empty map but leaves detection on; an empty array
            // turns detection off for later calls. Any exception is logged, and the map built so
            // far is returned.
            byte[] addrs = psCommand.getAvailableSlaveAddrs();
            dumpDetectedPMBusPS(addrs);
            if(addrs == null){
                return sensorsMap;
			}
			
        	for(int i=0; i< addrs.length;i++) {
        		byte b = addrs[i];
        		psCommand.setSlaveAddr(b);
        		IPMII2CPMBusCommand.PMBusHealth aPmBusHealth = psCommand.getAllWithRetry();
        		logger.debug("Start to get the pmbus health for {}",ByteUtil.getHexStr(b));
        		// Only slaves not yet recorded are validated. A rejected slave is not recorded, so
        		// it is validated again on the next scan, while a processed one is never checked
        		// again. The index comes from getPWSIndex, with the 1-based scan position as
        		// fallback.
        		if(!mPMBusPWRevisionMap.containsKey(b)){
        			byte vout = psCommand.getVOUT_MODE();
        			if(!isValidPMBusPWS(aPmBusHealth,vout)){
        				continue;
        			}
        			logger.info("Detect power supply of {}: {}.",ByteUtil.getHexStr(b),aPmBusHealth.getPWSModuleNumber());
        		}
        		sensorsMap.put(b, getPSSensors(aPmBusHealth,getPWSIndex(b,i+1),b) );
        	}
        	if(addrs.length == 0){
        		mDetectPWS = false;
        	}
        } catch (Exception ex) {
          logger.error("Detect power supply failed.",ex);
        } finally {
          closeConnection(sessionController);
        }
        return sensorsMap;
    }
    
    private boolean isValidPMBusPWS(PMBusHealth aPmBusHealth,byte vout) {
    	
    	// VOUT_MODE values with any of the top three bits set are rejected outright, so 0x17
    	// passes and 0x40 fails. After that, a recognised module name is enough; otherwise AC
    	// input current, power and voltage must all be non-zero.
    	String pwsModuleNumber = SensorNameUtil.adjustPSModuleName(aPmBusHealth.getPWSModuleNumber());
    	double acInputCurrent = aPmBusHealth.getACInputCurrent();
    	double acInputPower = aPmBusHealth.getACInputPower();
    	double acInputVoltage = aPmBusHealth.getACInputVoltage();
    	
    	boolean isValidModuleNumber = SensorNameUtil.isValidPWSModuleName(pwsModuleNumber);
    	if((vout & 0xE0) !=0 ){
    		logger.info("Detect power supply {} and check VOUT failed: VOUT={}",pwsModuleNumber,ByteUtil.getHexStr(vout));
			return false;
		}
    	if(isValidModuleNumber){
    		return true;
    	}
		boolean result = acInputCurrent != 0.0 && acInputPower !=0.0 && acInputVoltage !=0.0;
		if(!result) {
			logger.info("Detect power supply {} and check reading failed: AC_CIN={}, AC_PIN={}, AC_VIN={}",aPmBusHealth.getPWSModuleNumber(), acInputCurrent,acInputPower,acInputVoltage);
		}
		return result;
	}

	private List<SensorBean> getPSSensors(PMBusHealth aPmBusHealth, int index, byte slave)
	{
		// Stores this slave's module name in mPMBusPWSName before building beans, so the
		// getPMBusPWSName call inside cook2PSSensorBeans sees it without scanning. Failures record
		// an empty revision and return no sensors, and the finally block normalises the stored
		// name either way.
		List<SensorBean> sensors = null;
		try {
			mPMBusPWSName = aPmBusHealth.getPWSModuleNumber();
			String psRev = SensorNameUtil.adjustPSModuleRev(aPmBusHealth.getPWSRevision());
			logger.debug("PWS Module name={}, rev={}, slave={}",mPMBusPWSName,psRev,ByteUtil.getHexStr(slave));
			mPMBusPWRevisionMap.put(slave,psRev);
			sensors = cook2PSSensorBeans(index,aPmBusHealth,slave);
		} catch (Exception e) {
			logger.warn("getPSSenser fail.",e);
			mPMBusPWRevisionMap.put(slave,"");
			sensors = new ArrayList<SensorBean>();
		}
		finally{
			mPMBusPWSName = SensorNameUtil.adjustPSModuleName(mPMBusPWSName);
		}
		logger.debug("mPMBusPWSName={}",mPMBusPWSName);
		return sensors;
	}

	private boolean isValidPSSensor(PMBusHealth aPmBusHeath,String  names)
	{
		// Fan2 is dropped for the first model number listed in isNoFRUPMBusPWS, compared exactly
		// here. Otherwise the second sensor is kept only when bits 3 and up of its second raw byte
		// match the first sensor's. For example, fan1[1]=0x12 and fan2[1]=0x15 both give 2, so
		// Fan2 is kept, while fan2[1]=0x1A gives 3 and is dropped. Temperature2 follows the same
		// rule against Temperature1.
		if(names.equals(PowerSensorEnum.Fan2.getName()))
		{
			String moduleNumber = aPmBusHeath.getPWSModuleNumber();
			if(moduleNumber.equals("PWS-721P-1R"))
			{
				return false;
			}
			return aPmBusHeath.fan1[1]>>3 == aPmBusHeath.fan2[1]>>3;
		}else if(names.equals(PowerSensorEnum.Temperature2.getName()))
		{
			return aPmBusHeath.temperature1[1]>>3 == aPmBusHeath.temperature2[1]>>3;
		}
		return true;
	}
	
	public String getPMBusPWSName(){
		// Scans only while the name is unknown, and when several slaves carry a valid model number
		// the last one wins. A null address array returns "" and leaves the field null, so the
		// next call scans again. Errors are only logged, and the result is normalised by
		// adjustPSModuleName.
		if(mPMBusPWSName== null){
        	ISessionController sessionController = null;
            try {
                sessionController = openConnection(mConfig);
                IPMIInterface iface = createIPMIInterface(sessionController, mConfig,true);
                IPMII2CPMBusCommand psCommand = new SSMIPMII2CPMBusCommand(iface);
                byte[] addrs = psCommand.getAvailableSlaveAddrs();
                dumpDetectedPMBusPS(addrs);
                logger.debug("pmbus slave addresses={}",ByteUtil.getHexStr(addrs));
                if(addrs == null){
                	return "";
                }
    	    	for (byte b: addrs) {
                	psCommand.setSlaveAddr(b);
                	String model=new String(psCommand.getPWSModuleNumber());
                	if(SensorNameUtil.isValidPWSModuleName(model))
                	{
                		mPMBusPWSName = model;
                	}
                }
            } catch (Exception ex) {
            	logger.error(ex.getMessage());
            }finally{
            	closeConnection(sessionController);
            }
            mPMBusPWSName = SensorNameUtil.adjustPSModuleName(mPMBusPWSName);
        }
        return mPMBusPWSName;
    }

    public String getSBRevision(Byte slave) {
    	// Runs a battery scan first if none has happened; unknown slaves give "".
    	if(mSBRevisionMap==null){
    		getSmartBatterySensors();
    	}
    	if(mSBRevisionMap.containsKey(slave)){
    		return mSBRevisionMap.get(slave);
    	}
    	return "";
	}
    
    public String getSBProductName(Byte slave){
    	// Runs a battery scan first if none has happened; unknown slaves give "".
    	if(mSBNameMap ==null)
    	{
    		getSmartBatterySensors();
    	}
    	if(mSBNameMap.containsKey(slave))
    	{
    		return mSBNameMap.get(slave);
    	}
    	return "";
    }
    
	public String getPMBusPSRevision(Byte slave) {
		// Runs a power supply scan first if none has happened; unknown or failed slaves give "".
		if(mPMBusPWRevisionMap==null){
			getPSSensors();
    	}
    	if(mPMBusPWRevisionMap.containsKey(slave)){
    		return mPMBusPWRevisionMap.get(slave);
    	}
    	return "";
	}
    
	/**
	 * Lower-case the first letter of the key when the second one is lower case, to get the bean property name.
	 */
	private String reviseBeanKey(String aKey)
	{
		// "Fan1" becomes "fan1" by adding 32, the ASCII offset between upper and lower case.
		// "ACInputVoltage" and "DC12VOutputPower" stay unchanged because their second character is
		// not lower case. Keys shorter than two characters are returned as they are.
		if(aKey.length() < 2)
		{
			return aKey;
		}
		char char_at_first = aKey.charAt(0);
		char char_at_second = aKey.charAt(1);
		if(char_at_second >= 'a' && char_at_second <= 'z' &&
				char_at_first >= 'A'&& char_at_first <= 'Z')
		{
			return (char)(char_at_first+32)+(aKey.substring(1,aKey.length()));
		}else{
			return aKey;
		}
	}
	
	private List<SensorBean> cook2PSSensorBeans(int index, PMBusHealth aPmBusHeath, byte slave) {
		// Each name from II2CPMBusUtil must match a PMBusHealth property after reviseBeanKey, and
		// also a PowerSensorEnum constant name, since Enum.valueOf throws IllegalArgumentException
		// otherwise. Failed property reads are logged and skipped. Names containing "status"
		// produce no bean in this loop; one status bean is appended at the end.
		logger.debug("enter cook2PSSensorBeans from index={}, slave={}",index,slave);
		List<SensorBean> sensors = new ArrayList<SensorBean>();
		String[] names = II2CPMBusUtil.getSensorNames();
		
		for (String s : names)
		{
			
			if(!isValidPSSensor(aPmBusHeath, s))
			{
				continue;
			}
			
			SensorBean sensor = null;
					
			if(s.toLowerCase().indexOf("status") == -1){
				Object reading = null;
				try{
					String revisedBeanKey = reviseBeanKey(s);
					logger.debug("Revise bean key {}:{}",revisedBeanKey,s);
					reading = SSMBeanUtils.getProperty(aPmBusHeath,revisedBeanKey);
				}catch(Exception ex)
	        	{
					 logger.error("PW Sensor "+s+" reading fail.",ex);
					 continue;
				}
				
				sensor = II2CPMBusUtil.cook2SensorBean("PS"+index+" "+ s, reading);
				// Source 1 sends power-type beans down the stored-exit-code branch of
				// getSensorState rather than the state-bit branch.
				sensor.setSource(1);
				sensor.setSlave(slave);
			}
			if(sensor !=null && logger.isDebugEnabled()){
				logger.debug("{}:{}",sensor.getSlave(),sensor.getName());
			}
			if(sensor != null){
				sensor.setIndex(PowerSensorEnum.valueOf(s).genPSIndex(index));
				setupConfigProperties(sensor);
				sensors.add(sensor);
			}
		}				
		// Returns the name getPSSensors just stored for this slave, so the status source is chosen
		// per slave.
		String pws_name = getPMBusPWSName();
		SensorBean sensor = null;
		// An exception from either status helper propagates to getPSSensors, which then reports no
		// sensors for this slave.
		if(isNoFRUPMBusPWS(pws_name)){
			sensor = getPWSStatusFromPMBus(index,aPmBusHeath,slave);
		}else{
			sensor = getPWSStatusFromFRU(index,slave);
		}
		setupConfigProperties(sensor);
		sensors.add(sensor);
		return sensors;
	}
	
	private SensorBean getPWSStatusFromPMBus(int aIndex,PMBusHealth aPmBusHeath, byte aSlave)
	{
		// The cooked state depends on whether the host is in the working state, which
		// isSystemWorking checks in its own session.
		String status_sensor_name = "PS" + aIndex + " " + PowerSensorEnum.Status.getName();
		Object reading = aPmBusHeath.getStatus();
		SensorBean sensor = null;
		sensor = II2CPMBusUtil.cook2SensorBean(status_sensor_name, reading,isSystemWorking());
		sensor.setSource(1);
		sensor.setSlave(aSlave);
		sensor.setIndex(PowerSensorEnum.Status.genPSIndex(aIndex));
		return sensor;
	}

	private SensorBean getPWSStatusFromFRU(int aIndex, byte aSlave) {
		logger.debug("enter getPWSStatusFromFRU");
		// The bean starts as CRITICAL with reading 2 and only changes once a response arrives.
		SensorBean sensor = new SensorBean();
		String status_sensor_name = "PS" + aIndex + " " + PowerSensorEnum.Status.getName();
		sensor.setMonitored(true);
		sensor.setName(status_sensor_name);
		sensor.setSensorType(SensorTypeEnum.POWER.getValue());
		sensor.setUnit("");
		sensor.setReading(2.0);
		sensor.setState(ExitCodeEnum.CRITICAL.getValue());
		sensor.setSource(1);
		sensor.setSlave(aSlave);
		sensor.setIndex(PowerSensorEnum.Status.genPSIndex(aIndex));
		
		// The FRU slave sits 8 below the PMBus slave, e.g. 0x78 maps to 0x70, and a single byte is
		// read at offset 0x0c.
		byte fru_slave = (byte)(aSlave-8);
		String cmd = StringUtil.apendStrings("06 52 ", ByteUtil.getHexStrWithNo0x(getBusID()), " ", ByteUtil.getHexStrWithNo0x(fru_slave), " 01 0c");
		logger.debug("sendFRUOEMCommand with cmd={}",cmd);
		IPMIMessage msg = sendOEMCommandEx(cmd);
        // A byte of 1, or a host not in the working state, gives reading 0 and OK. Any other byte
        // gives reading 2 and keeps CRITICAL. A non-zero code or a data length other than 1 gives
        // reading 1 and WARNING.
        if (msg.completionCode == 0x00 && msg.data.length == 1) {
        	byte reading = msg.data[0];
        	if((reading&0xFF) == 1 || !isSystemWorking()){
        		sensor.setReading(0.0);
        		sensor.setState(ExitCodeEnum.OK.getValue());
        	}else{
        		sensor.setReading(2.0);
        	}
        }else
        {
        	sensor.setReading(1.0);
    		sensor.setState(ExitCodeEnum.WARNING.getValue());
        }	
		logger.debug("after getPWSStatusFromFRU");
		return sensor;
	}

	public IPMIMessage sendOEMCommandEx(String aCmd)
	{
		// Makes up to three tries with 1, 2 and 5 second sleeps, then throws UnhandledException.
		// Because && binds tighter than ||, only a null message, or a failed completion code with
		// exactly one data byte, is retried. A failed code with any other data length is returned
		// to the caller as is.
		IPMIMessage msg = null;
       	boolean needRetry = true;  // retry the command with some sleep interval when it fails
       	int[] sleepTimes = { 1000, 2000, 5000 };
       	int maxAttempt = sleepTimes.length;
       	int attempt = 0;
    	while(true)
    	{
    		try
    		{
				msg = sendOEMCommand(aCmd)	;
				if(msg == null || msg.completionCode!=0x00 && msg.data.length == 1){
	            	throw new RuntimeException("Get null IPMIMessage.");
	            }
	            needRetry = false;
	            return msg;
    		}
    		catch(Exception e)
    		{
    			logger.error("IPMIMessage excpetion...",e);
    			
    			sleep(sleepTimes[attempt]);
    			if(++attempt == maxAttempt)
    			{
    				needRetry = false;
    				throw new UnhandledException(e);
    			}
    			
	            if(attempt < maxAttempt && needRetry)
	            {
	            	continue;
	            }
    		}
    		return msg;
    	}
	}
	
	public Map<String,SDRRecord> getSdrCacheMap() {
		
		// Once set, the map is never refreshed for this instance; null is returned while setup
		// keeps finding the BMC unreachable.
		if(null != mSdrCacheMap ){
			return mSdrCacheMap;
		}
		
		setupSDRRecordCacheList();
		
		return mSdrCacheMap;
	}
	
	
	public boolean clearSEL(){
    	// Unlike most commands here, failures propagate to the caller; the session is still
    	// closed.
    	IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
    	ISessionController sessionController = null;
		 try {
			 sessionController=openConnection(mConfig);
			 IPMIInterface ipmiInterface = createIPMIInterface(sessionController, mConfig, true);
			 ipmiSELCommand.setIPMIInterface(ipmiInterface);
			 return ipmiSELCommand.clearSEL();
		    }
		    finally
		    {
		    	closeConnection(sessionController);
    		}
	} 
	
	public int getType() {
		return mConfig.getType();
	}
	
	public void setPWSDetection(boolean flag){
		// Also turns detection back on after getPSSensorsMap switched it off on an empty scan.
		mDetectPWS = flag;
	}
	
	
	
	public static boolean checkAlive(String aIp) {
		// Builds a throwaway type 1 instance with no credentials and delegates to the inherited
		// isAlive.
		SsmIPMI ssmIpmi = new SsmIPMI(aIp, null, null);
		return ssmIpmi.isAlive();
	}

	public static boolean isLoginable(IPMIInterfaceConfig config) {
		// Type 2 is accepted without any connection; for other types, success of session and
		// interface creation decides the answer.
		if (config == null) {
			return false;
		}
		if (2 == config.getType()) {
			return true;
		}

		ISessionController sessionController = null;
		IPMIInterface ipmiinterface = null;
		try {
			sessionController = openConnection(config);
			ipmiinterface = createIPMIInterface(sessionController, config, true);
		} catch (Exception e) {
			return false;
		} finally {
			if (null != ipmiinterface) {
				closeConnection(sessionController);
			}
		}
		return true;
	}
	
	public List<Byte> getSBSlaveList(){
		// Returns the list itself, null until the first battery scan.
		return mSBSlaveList;
	}
	
	/**
	 * Revise PMBus sensor from sdr cache list.
	 * 
	 */
	public void setSkipPMBusPSInSDR(boolean aFlag){
        // Takes effect on the next fetchSDRRecordMap; an SDR map already cached, in memory or in
        // the file, is not filtered again.
        mSkipPMBusInSDR = aFlag;
    }
	
	public Map<Byte,byte[]> getFRUDataCache(){
		// Returns the map itself, so callers see later FRU reads; keys are slave >> 1.
		return mFRUDataCache;
	}
}
