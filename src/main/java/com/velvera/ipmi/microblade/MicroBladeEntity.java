/*
 * Polls a chassis management controller over IPMI for blade, node sensor, node status, switch,
 * power supply, system and CMM data, keeps the latest results in fields and renders them as text
 * tables. Each getData cycle logs in through a session controller unless useExistConnection is
 * set. It then issues the enabled OEM queries in a fixed order and logs out. Observers are told
 * only when both login and logout succeeded, while failed logins or logouts go to
 * DisconnectListeners instead. poolingData repeats getData on a Timer thread, and getData is
 * synchronized so that thread and direct callers never interleave queries. Construction already
 * performs one login to read the backplane blade count, which sets the supported sizes used as
 * denominators in the summaries.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.Debug;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.LogUtil;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.blade.DisconnectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Observers registered here are notified synchronously on whichever thread runs getData, which is
 * the Timer thread while pooling is active.
 */
public class MicroBladeEntity extends Observable {
    
    
    /**
     * When true, each query that ends with a successful logout dumps the blade, sensor, status,
     * switch and power supply arrays to standard output through debugMessage.
     */
    boolean debug = false;
    /**
     * Reset to false at the start of every helpGetData and set true once a session is open, or
     * assumed with useExistConnection; notifyUI requires it together with isLogoutSuccessful.
     */
    public boolean isLoginSuccessful = false;
    /**
     * Holds the result of closing the session, or is forced true with useExistConnection; false
     * means observers are skipped for that query.
     */
    public boolean isLogoutSuccessful = false;
    
    /**
     * Flags consulted by helpGetData to decide which OEM queries run; a category whose flag is
     * false keeps its previous array or object, so readers may see data from an older query.
     */
    public boolean isQueryBladeRemoteInfo = true;
    public boolean isQueryBladeServerInfo = true;
    public boolean isQueryNodeSensorInfo = true;
    public boolean isQueryNodeStatusInfo = true;
    public boolean isQuerySwitchInfo = true;
    public boolean isQueryPowerSupplyInfo = true;
    public boolean isQuerySystemMiscInfo = true;
    public boolean isQueryCMMInfo = true;
    
    /**
     * Before the first query these arrays hold placeholder entries with 1-based indices;
     * helpGetData replaces them wholesale with the arrays returned by the OEM command, so their
     * lengths afterwards come from those calls rather than from the constructor.
     */
    private BladeRemoteInfo[] bladeRemoteInfos;
    private BladeServerInfo[] bladeServerInfos;
    private NodeSensorInfo[] nodeSensorInfos;
    private NodeStatusInfo[] nodeStatusInfos;
    private SwitchInfo[] switchInfos;
    private PowerSupplyInfo[] powerSupplyInfos;
    private SystemMiscInfo systemMiscInfo;
    private CMM2CMMInfo cmm2cmmInfo;
    private RedundantCMMInfo redundantCMMInfo;
    
    /**
     * Notified when login fails twice or logout fails; listeners must not add or remove themselves
     * inside disconnect, because notification iterates this list directly.
     */
    ArrayList<DisconnectListener> disconnectListeners=new ArrayList<DisconnectListener>();
    
    /**
     * Seconds between pooled queries, read only when poolingData schedules the timer; the default
     * 4 gives a 4000 ms period.
     */
    private int poolingInterval=4;
    Timer poolingTimer;
    /**
     * Replaced by every helpLogin; helpLogout closes this session, so it must only run after a
     * helpLogin that returned true.
     */
    private ISessionController sessionController;
        
    private IPMIInterfaceConfig ipmiInterfaceConfig;
    /**
     * Replaced with a fresh instance by every helpLogin, even a failed one, so a command supplied
     * through setIPMIMicroBladeOEMCommand only survives into helpGetData when useExistConnection
     * skips the login.
     */
    IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand;
    
    /**
     * when true, don't use logout when logind, 
     * you need to handle logout by yourself
     */
    boolean useExistConnection = false;   
    
    
    /**
     * Defaults match the fallback branch of setByMiddlePlaneType; the supported sizes are the
     * denominators printed by the summary, switch and power supply text, not the array lengths.
     */
    public int MiddlePlaneType = IPMIMicroBladeOEMCommand.L628;
    public int supportedBladeSize = 28;
    public int supportedPowerSupplySize = 8;
    public int supportedGigabitSwitchSize = 4;
    
    
        
    /**
     * Sizes the placeholder arrays from bytes 8 to 12 of the GUID returned for the configured IP
     * when isCMMGUID accepts it, otherwise from the defaults below: 10, 2, 4, 2 and 2.
     */
    public MicroBladeEntity(IPMIInterfaceConfig ipmiInterfaceConfig) {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ipmiInterfaceConfig.getIp());
        int bladeSize              = 10;
        int cmmModuleSize           = 2;
        int powerSupplySize        = 4;
        int infiniBandSize         = 2;
        int gigabitSwitchSize      = 2;
        // A null GUID, or one that isCMMGUID rejects, leaves all five defaults in place.
        if (guid == null || !IPMIMessagingCommand.isCMMGUID(guid)) 
        {
            //all default;
        } else {
            // The allocations below use byte 8 for both blade arrays, byte 9 for nodeSensorInfos,
            // byte 12 for nodeStatusInfos, byte 11 for switchInfos and byte 10 for
            // powerSupplyInfos.
            bladeSize = guid[8];
            cmmModuleSize  = guid[9];
            powerSupplySize = guid[10];
            infiniBandSize  = guid[11];
            gigabitSwitchSize = guid[12];            
        }
        this.ipmiInterfaceConfig = ipmiInterfaceConfig;        
        // Performs a full login and logout to read the backplane blade count, before the arrays
        // exist; if the login fails the supported sizes keep their field defaults.
        setByMiddlePlaneType();
        bladeRemoteInfos = new BladeRemoteInfo[bladeSize];
        bladeServerInfos = new BladeServerInfo[bladeSize];
        nodeSensorInfos = new NodeSensorInfo[cmmModuleSize];
        nodeStatusInfos = new NodeStatusInfo[gigabitSwitchSize];
        switchInfos = new SwitchInfo[infiniBandSize];
        powerSupplyInfos = new PowerSupplyInfo[powerSupplySize];
        
        // Each placeholder gets index i+1, so slot 0 reports index 1.
        for (int i=0;i<bladeSize;i++){
            bladeRemoteInfos[i] =new BladeRemoteInfo();
            bladeRemoteInfos[i].setIndex(i+1);
        }
        for (int i=0;i<bladeSize;i++){
            bladeServerInfos[i] =new BladeServerInfo();
            bladeServerInfos[i].setIndex(i+1);
        }
        for (int i=0;i<cmmModuleSize;i++){
            nodeSensorInfos[i] =new NodeSensorInfo();
            nodeSensorInfos[i].setIndex(i+1);
        }
        for (int i=0;i<gigabitSwitchSize;i++){
            nodeStatusInfos[i] =new NodeStatusInfo();
            nodeStatusInfos[i].setIndex(i+1);
        }
        for (int i=0;i<infiniBandSize;i++){
            switchInfos[i] =new SwitchInfo();
            switchInfos[i].setIndex(i+1);
        }
        for (int i=0;i<powerSupplySize;i++){
            powerSupplyInfos[i] =new PowerSupplyInfo();
            powerSupplyInfos[i].setIndex(i+1);
        }
        // Single-object categories start as empty instances so the text methods can call them
        // before the first query.
        systemMiscInfo = new SystemMiscInfo();
        cmm2cmmInfo = new CMM2CMMInfo();
        redundantCMMInfo = new RedundantCMMInfo();
    }
    /**
     * Same layout as the GUID-based constructor but with caller-supplied sizes; it still probes
     * the middle plane through setByMiddlePlaneType, which logs in and out.
     */
    public MicroBladeEntity(IPMIInterfaceConfig ipmiInterfaceConfig, int bladeSize,
            int cmmModuleSize, int gigabitSwitchSize, int infiniBandSize,
            int powerSupplySize) {        
        
        this.ipmiInterfaceConfig = ipmiInterfaceConfig;
        setByMiddlePlaneType();
        bladeRemoteInfos = new BladeRemoteInfo[bladeSize];
        bladeServerInfos = new BladeServerInfo[bladeSize];
        nodeSensorInfos = new NodeSensorInfo[cmmModuleSize];
        nodeStatusInfos = new NodeStatusInfo[gigabitSwitchSize];
        switchInfos = new SwitchInfo[infiniBandSize];
        powerSupplyInfos = new PowerSupplyInfo[powerSupplySize];
        
        for (int i=0;i<bladeSize;i++){
            bladeRemoteInfos[i] =new BladeRemoteInfo();
            bladeRemoteInfos[i].setIndex(i+1);
        }
        for (int i=0;i<bladeSize;i++){
            bladeServerInfos[i] =new BladeServerInfo();
            bladeServerInfos[i].setIndex(i+1);
        }
        for (int i=0;i<cmmModuleSize;i++){
            nodeSensorInfos[i] =new NodeSensorInfo();
            nodeSensorInfos[i].setIndex(i+1);
        }
        for (int i=0;i<gigabitSwitchSize;i++){
            nodeStatusInfos[i] =new NodeStatusInfo();
            nodeStatusInfos[i].setIndex(i+1);
        }
        for (int i=0;i<infiniBandSize;i++){
            switchInfos[i] =new SwitchInfo();
            switchInfos[i].setIndex(i+1);
        }
        for (int i=0;i<powerSupplySize;i++){
            powerSupplyInfos[i] =new PowerSupplyInfo();
            powerSupplyInfos[i].setIndex(i+1);
        }
        systemMiscInfo = new SystemMiscInfo();
        cmm2cmmInfo = new CMM2CMMInfo();
        redundantCMMInfo = new RedundantCMMInfo();
        
    }

    /**
     * Maps the backplane blade count to supported sizes and MiddlePlaneType. 14 gives 14 blades, 4
     * power supplies, 2 switches and E314; 20 gives 20, 8, 4 and C820; any other count gives 28,
     * 8, 4 and L628. If login fails it returns without touching the fields.
     */
    public              
        void setByMiddlePlaneType(){
        if (!helpLogin()) return;
        int maxBlade = 28;
        try {
            // A failed query is swallowed and leaves maxBlade at 28, which selects the L628
            // branch.
            maxBlade = this.ipmiMicroBladeOEMCommand.getBackPlaneBladeNumber();
        } catch (IPMIException ex) {}
                
        if (maxBlade==14) {
            supportedBladeSize = 14;
            supportedPowerSupplySize = 4;
            supportedGigabitSwitchSize = 2;
            MiddlePlaneType = IPMIMicroBladeOEMCommand.E314;
        } else if (maxBlade==20) {
            supportedBladeSize = 20;
            supportedPowerSupplySize = 8;
            supportedGigabitSwitchSize = 4;
            MiddlePlaneType = IPMIMicroBladeOEMCommand.C820;
        } else {
            supportedBladeSize = 28;
            supportedPowerSupplySize = 8;
            supportedGigabitSwitchSize = 4;
            MiddlePlaneType = IPMIMicroBladeOEMCommand.L628;
        }
        // Closes the session opened at the top; reached only when helpLogin returned true, so
        // sessionController is set.
        helpLogout();
    }
    
    
    /**
     * Logs the observer's class name when the get-data debug flag is on, then registers it as
     * usual.
     */
    @Override
    public void addObserver(Observer o) {
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[BladeSystemEntity] [AddObserver] " + o.getClass().getName());
        super.addObserver(o);
    }
    /**
     * Starts a new Timer whose task calls getData immediately and then every poolingInterval
     * seconds with fixed delay. Exceptions are caught inside run because an exception escaping a
     * TimerTask ends the Timer thread and all later runs. A second call replaces poolingTimer, so
     * stopPooling cancels only the most recent timer.
     */
    public void poolingData(){
        TimerTask t = new TimerTask(){            
            @Override
            public void run(){ 
                try {                         
                    getData();
                } catch (Exception ex) {                    
                    System.out.println("An exception occured in poolingData "+ex.toString());
                    ex.printStackTrace();                    
                }
            }
        };
        poolingTimer =new Timer();        
        poolingTimer.schedule(t, 0, poolingInterval*1000);
    }
    /**
     * Cancels future runs and clears the reference, so a repeated call does nothing; a run already
     * in progress finishes.
     */
    public void stopPooling(){
        if (poolingTimer!=null){  
            poolingTimer.cancel();
            poolingTimer=null;
        }
    }

    
    public void addDisconnectListener(DisconnectListener l){
        disconnectListeners.add(l);
    }    
    public void removeDisconnectListener(DisconnectListener l){
        disconnectListeners.remove(l);
    }    
    public void removeallDisconnectListener(){
        disconnectListeners.clear();
    }    
    
    /**
     * Calls disconnect on every registered listener in insertion order, on the querying thread,
     * passing this entity.
     */
    public 
    void notifyDisconnectListener(){
        Iterator<DisconnectListener> iter=disconnectListeners.iterator();        
        while (iter.hasNext()){
            DisconnectListener item=iter.next();            
            item.disconnect(this);
        }
    }
    
    /**
     * Looks up a session controller for the config and creates a new OEM command without an
     * interface. When startup returns an interface, it attaches that interface and returns true.
     * It returns false when no controller exists or startup returns null.
     */
    private boolean helpLogin() {  
        sessionController = IPMIVersion.getSessionController(
                    ipmiInterfaceConfig);
        ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
        
        if (sessionController == null) {
            return false;
        } else {           
            IPMIInterface rmcp = sessionController.startup(ipmiInterfaceConfig);
            if (rmcp == null) return false;
            ipmiMicroBladeOEMCommand.setIPMIInterface(rmcp);
            return true;
        }
        
    }
    
    /**
     * Returns whether closeSession succeeded; helpGetData treats false as a disconnect.
     */
    private boolean helpLogout(){        
        return sessionController.closeSession();        
    }
    
    
    int count=0;
    /**
     * Synchronized so the pooling Timer thread and direct callers run one query at a time; an
     * IPMIException from a query propagates out before notifyUI is reached.
     */
    public synchronized void getData()  throws IPMIException{
        helpGetData();        
        notifyUI();
    }
    
    
    /**
     * SimpleDateFormat is not thread-safe, so sharing this instance across threads needs external
     * locking.
     */
    SimpleDateFormat f =   new SimpleDateFormat("MM/dd HH:mm:ss");
    
    int countOfGetData=0;
    /**
     * Runs one query cycle: up to two login attempts unless useExistConnection is set, then the
     * enabled OEM queries in order 1 to 7, then logout. The two success flags it leaves behind
     * decide whether notifyUI informs observers.
     */
    private void helpGetData() throws IPMIException{
        if (Debug.bladeSystemGetDataDebug)    
            LogUtil.printLog("[MicriBladeEntity] 0.Start query");
        countOfGetData++;
        // Clearing both flags first means an early return or exception leaves them describing this
        // query, not the previous one.
        isLoginSuccessful = false;
        isLogoutSuccessful = false;
        if (!useExistConnection) {            
            int count=0;
            boolean result=false;
            // At most two attempts, as count goes 1 then 2 and the loop stops at 2 even if both
            // fail; a true result breaks out early.
            while (count!=2) {
                count++;                
                result = helpLogin();
                if (result) break;
            }
            // Listeners hear about the failure and the method returns before any query; getData
            // still calls notifyUI, which does nothing because isLoginSuccessful is false.
            if (!result) {
                isLoginSuccessful=false;
                notifyDisconnectListener();
                return ;
            }            
            isLoginSuccessful = true;            
        } else {
            // With an existing connection, login is assumed and no session is opened here.
            isLoginSuccessful = true;        
        }        
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[MicroBladeEntity] 0.Login");
        

        //1. blade remote information
        boolean queried = false;
        // queried turns true only after every enabled step returns, so the finally block closes
        // the session exactly when a query threw; the exception still propagates through getData
        // to its caller.
        try {
        // Each enabled step overwrites its field with a new array from the OEM command, discarding
        // the placeholders sized in the constructor.
        if (isQueryBladeRemoteInfo) {
            bladeRemoteInfos = ipmiMicroBladeOEMCommand.getAllBladeRemoteInfo(28);//always make it 28 regardless of systMiddlePlaneType
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[MicroBladeEntity] 1.get Blade Remote Info ok");
        }
        //2. Node Sensor
        if (isQueryNodeSensorInfo) {
            nodeSensorInfos = ipmiMicroBladeOEMCommand.getAllNodeSensor(28);//always make it 28 regardless of systMiddlePlaneType
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[MicroBladeEntity] 2.Node Sensor ok");
        }
        //3. Node Status
        if (isQueryNodeStatusInfo) {
            nodeStatusInfos = ipmiMicroBladeOEMCommand.getAllNodeStatus(28);//always make it 28 regardless of systMiddlePlaneType
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[MicroBladeEntity] 3.Node Status ok");
        }        
                
        //4. Switch
        if (isQuerySwitchInfo) {
            switchInfos = ipmiMicroBladeOEMCommand.getAllSwitch(4);//always make it 4 regardless of systMiddlePlaneType
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[MicroBladeEntity] 4.Get Switch ok");
        }
        
        //5. Power Supply
        if (isQueryPowerSupplyInfo) {
            powerSupplyInfos = ipmiMicroBladeOEMCommand.getAllPowerSupply(8);//always make it 8 regardless of systMiddlePlaneType
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[MicroBladeEntity] 5.Get Power Supply ok");
        }
        
        //6. System Misc.
        if (isQuerySystemMiscInfo) {
            systemMiscInfo = ipmiMicroBladeOEMCommand.getSystemMisc();
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[MicroBladeEntity] 6.Get System Misc ok");            
        }
        
        //7. CMM status.
        if (isQueryCMMInfo) {
            cmm2cmmInfo = ipmiMicroBladeOEMCommand.getCMM2CMMInfo();
            redundantCMMInfo = ipmiMicroBladeOEMCommand.getRedundantCMMInfo();
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[MicroBladeEntity] 7.Get CMMInfo ok");            
        }
        
        
        queried = true;
        } finally {
            if (!queried && !useExistConnection) helpLogout();
        }
        // On success the session is closed here; with an existing connection it is left open and
        // logout counts as successful.
        if (useExistConnection) {
            isLogoutSuccessful = true;
        } else {
            isLogoutSuccessful = helpLogout();
        }        
        
        // A failed close is reported like a lost connection, and because isLogoutSuccessful stays
        // false, observers are not notified even though the data fields were already updated.
        if (!isLogoutSuccessful) {
            notifyDisconnectListener();
            return;
        }
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[MicroBladeEntity] 6.logout ok");
        
        // The dump runs only after a successful logout.
        if (debug) {
            debugMessage();
        }
            
        StringBuffer sb = new StringBuffer();
        sb.append("Login:"+(isLoginSuccessful?"OK":"X"));
        sb.append(", Logout:"+(isLoginSuccessful?"O":"X"));
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[MicroBladeEntity] 7.done");
            
    }
    
    /**
     * Notifies only when both flags hold; setChanged is required because
     * Observable.notifyObservers does nothing unless the changed flag is set, and it clears that
     * flag again before calling observers.
     */
    private void notifyUI() {
        if (isLoginSuccessful && isLogoutSuccessful) {
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[BladeSystemEntity] 13.Start Notify");
                    
            Calendar cStart = Calendar.getInstance();                    

            setChanged();
            notifyObservers();

            Calendar cEnd = Calendar.getInstance();            
                
            // Elapsed milliseconds across all observer callbacks, logged in seconds, e.g. 250 ms
            // prints 0.25secs.
            double time = (cEnd.getTimeInMillis()-cStart.getTimeInMillis());                                
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[BladeSystemEntity] 14.End Notify  Notify(" + countObservers() + ") = " + time/1000.0 +"secs");                    
        }
    }    
    
    
    int queryCount = 0;    
    
    /**
     * Assumes every array element is non-null, as the constructor placeholders are; the first line
     * of each blade block uses print so toString continues on the same line.
     */
    private void debugMessage() {
        System.out.println("query count ="+(queryCount++) );
        for (int i=0;i<bladeRemoteInfos.length;i++) {
            System.out.print ("================Start MicroBlade ("+ (i+1) +")================");            
            System.out.println( bladeRemoteInfos[i].toString() );
            System.out.println("================End MicroBlade ("+ (i+1) +")================");
        }
        for (int i=0;i<nodeSensorInfos.length;i++) {
            System.out.println ("================Start MicroBlade Sensor ("+ (i+1) +")================");            
            System.out.println( nodeSensorInfos[i].toString() );
            System.out.println("================End MicroBlade Sensor ("+ (i+1) +")================");
        }
        for (int i=0;i<nodeStatusInfos.length;i++) {
            System.out.println ("================Start MicroBlade Status ("+ (i+1) +")================");            
            System.out.println( nodeStatusInfos[i].toString() );
            System.out.println("================End MicroBlade Status ("+ (i+1) +")================");
        }
        for (int i=0;i<switchInfos.length;i++) {
            System.out.println ("================Start gigabit switch ("+ (i+1) +")================");            
            System.out.println( switchInfos[i].toString() );
            System.out.println("================End gigabit switch ("+ (i+1) +")================");
        }
        for (int i=0;i<powerSupplyInfos.length;i++) {
            System.out.println ("================Start Power Supply ("+ (i+1) +")================");            
            System.out.println( powerSupplyInfos[i].toString() );
            System.out.println("================End Power Supply ("+ (i+1) +")================");
        }
    }    
    
    /**
     * Sets all eight query flags at once; true restores the default of querying everything.
     */
    public void setEnableAllQuery(boolean enable) {
        isQueryBladeRemoteInfo = enable;
        isQueryBladeServerInfo = enable;
        isQueryNodeSensorInfo = enable;
        isQueryNodeStatusInfo = enable;
        isQuerySwitchInfo = enable;
        isQueryPowerSupplyInfo = enable;
        isQuerySystemMiscInfo = enable;
        isQueryCMMInfo = enable;
    }
    
    
    /**
     * Truncates toward zero to two decimals by scaling by 100 and casting to int. For example,
     * 3.456 becomes 345 and then 3.45, and -1.239 becomes -123 and then -1.23. Scaled values
     * beyond the int range are clamped by the cast.
     */
    public String doubleToString(double value) {
        int temp = (int)(value*100);
        double d = temp/100.0;
        return ""+d;
    }
    
    /**
     * Formats the current time as month/day/year, 24-hour time and abbreviated weekday in the
     * default locale and time zone, using a new formatter per call.
     */
    public String getDataTimeString() {
        Date date =   Calendar.getInstance().getTime();
        SimpleDateFormat f =   new SimpleDateFormat("MM/dd/yyyy HH:mm:ss EEE");
        return f.format(date);    
    }
    
    /**
     * Returns the held array itself, not a copy, so callers see the entries this entity holds
     * until the next query replaces the field.
     */
    public BladeRemoteInfo[] getBladeRemoteInfos() {
        return bladeRemoteInfos;
    }

    public BladeServerInfo[] getBladeServerInfos() {
        return bladeServerInfos;
    }

    public NodeSensorInfo[] getNodeSensorInfos() {
        return nodeSensorInfos;
    }

    public NodeStatusInfo[] getNodeStatusInfos() {
        return nodeStatusInfos;
    }

    public SwitchInfo[] getSwitchInfos() {
        return switchInfos;
    }

    public PowerSupplyInfo[] getPowerSupplyInfos() {
        return powerSupplyInfos;
    }

    public SystemMiscInfo getSystemMiscInfo() {
        return systemMiscInfo;
    }

    public CMM2CMMInfo getCMM2CMMInfo() {
        return cmm2cmmInfo;
    }

    public RedundantCMMInfo getRedundantCMMInfo() {
        return redundantCMMInfo;
    }

    

    public int getPoolingInterval() {
        return poolingInterval;
    }

    public boolean isIsLoginSuccessful() {
        return isLoginSuccessful;
    }

    public boolean isIsLogoutSuccessful() {
        return isLogoutSuccessful;
    }

    public boolean isUseExistConnection() {
        return useExistConnection;
    }    

    
    
    
    /**
     * Takes effect at the next poolingData call, since a running timer keeps its old period; zero
     * or a negative value makes Timer.schedule throw IllegalArgumentException.
     */
    public void setPoolingInterval(int poolingInterval) {
        this.poolingInterval = poolingInterval;
    }
    
    /**
     * Controls query step 1, the blade remote information held in isQueryBladeRemoteInfo.
     */
    public void setIsQueryBladeEntity(boolean isQueryBladeEntity) {
        this.isQueryBladeRemoteInfo = isQueryBladeEntity;
    }

    public void setIsQueryBladeServerInfo(boolean isQueryBladeServerInfo) {
        this.isQueryBladeServerInfo = isQueryBladeServerInfo;
    }

    public void setIsQuerySystemMiscInfo(boolean isQuerySystemMiscInfo) {
        this.isQuerySystemMiscInfo = isQuerySystemMiscInfo;
    }

    public void setIsQueryCMMInfo(boolean isQueryCMMInfo) {
        this.isQueryCMMInfo = isQueryCMMInfo;
    }

    public void setIsQueryNodeSensorInfo(boolean isQueryNodeSensorInfo) {
        this.isQueryNodeSensorInfo = isQueryNodeSensorInfo;
    }

    public void setIsQueryNodeStatusInfo(boolean isQueryNodeStatusInfo) {
        this.isQueryNodeStatusInfo = isQueryNodeStatusInfo;
    }

    public void setIsQueryPowerSupplyInfo(boolean isQueryPowerSupplyInfo) {
        this.isQueryPowerSupplyInfo = isQueryPowerSupplyInfo;
    }

    public void setIsQuerySwitchInfo(boolean isQuerySwitchInfo) {
        this.isQuerySwitchInfo = isQuerySwitchInfo;
    }
    /**
     * When true the caller owns the session: helpGetData neither logs in nor out and uses the
     * current ipmiMicroBladeOEMCommand, which must already have a working interface.
     */
    public void setUseExistConnection(boolean useExistConnection) {
        this.useExistConnection = useExistConnection;
    }

    /**
     * Pairs with useExistConnection, because any helpLogin overwrites this field.
     */
    public void setIPMIMicroBladeOEMCommand(IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand) {
        this.ipmiMicroBladeOEMCommand = ipmiMicroBladeOEMCommand;
    }
    /**
     * Maps a zero-based slot to its label: 0 to 13 become A1 to A14, and 14 to 27 become B1 to
     * B14, e.g. 15 gives B2. Any other value returns null, which String.format prints as null.
     */
    public String getBladeIndex(int index) {
        String alternateBladeIndex = null;
        switch(index) {
            case 0: alternateBladeIndex = "A1"; break;
            case 1: alternateBladeIndex = "A2"; break;
            case 2: alternateBladeIndex = "A3"; break;
            case 3: alternateBladeIndex = "A4"; break;
            case 4: alternateBladeIndex = "A5"; break;
            case 5: alternateBladeIndex = "A6"; break;
            case 6: alternateBladeIndex = "A7"; break;
            case 7: alternateBladeIndex = "A8"; break;
            case 8: alternateBladeIndex = "A9"; break;
            case 9: alternateBladeIndex = "A10"; break;
            case 10: alternateBladeIndex = "A11"; break;
            case 11: alternateBladeIndex = "A12"; break;
            case 12: alternateBladeIndex = "A13"; break;
            case 13: alternateBladeIndex = "A14"; break;
            case 14: alternateBladeIndex = "B1"; break;
            case 15: alternateBladeIndex = "B2"; break;
            case 16: alternateBladeIndex = "B3"; break;
            case 17: alternateBladeIndex = "B4"; break;
            case 18: alternateBladeIndex = "B5"; break;
            case 19: alternateBladeIndex = "B6"; break;
            case 20: alternateBladeIndex = "B7"; break;
            case 21: alternateBladeIndex = "B8"; break;
            case 22: alternateBladeIndex = "B9"; break;
            case 23: alternateBladeIndex = "B10"; break;
            case 24: alternateBladeIndex = "B11"; break;
            case 25: alternateBladeIndex = "B12"; break;
            case 26: alternateBladeIndex = "B13"; break;
            case 27: alternateBladeIndex = "B14"; break;           
        }
        
        return alternateBladeIndex;
    }
    
    /************************
     * For Text UI
     */
    
    //<editor-fold defaultstate="collapsed" desc="Text Summary">    
    public String toSummaryFormatedString() {
        
        // Builds one row per present blade, each followed by its node table, then appends the
        // switch and power supply sections. The title counts present blades against
        // supportedBladeSize, e.g. Blade Module (3/14).
        StringBuffer sbTitle = new StringBuffer();
        StringBuffer sb = new StringBuffer();        
        StringBuffer header = new StringBuffer();
        int available = 0;
        header.append(String.format(" %-5s | %-1s\n", "Blade", "Status"));
        header.append(String.format(" %-5s | %-8s\n", "-----", "------"));        
        sb.append(header);
        
        header = new StringBuffer();
        header.append(String.format("    %-4s | %-15s | %-8s\n", "Node", "BMC IP", "Status"));
        header.append(String.format("    %-4s | %-15s | %-8s\n", "----", "------", "------"));
        // nodeIndex walks nodeSensorInfos four entries per blade slot, so slot i uses entries 4i
        // to 4i+3; the array must reach at least 4i+nodeCount for every present blade.
        int nodeIndex = 0;
        for (int i=0;i<bladeRemoteInfos.length;i++) {
            BladeRemoteInfo bladeRemoteInfo = bladeRemoteInfos[i];
            if (bladeRemoteInfo.isPresent()) {
                StringBuffer sbTemp = new StringBuffer();
                boolean error= false;
                available++;
                sbTemp.append(header);                
                // A node is Normal when its sensor error() is 0; any other value marks that node,
                // and with it the whole blade, as Error.
                for (int j=0;j< bladeRemoteInfo.nodeCount;j++) {
                    NodeRemoteInfo nodeRemoteInfo = bladeRemoteInfo.getNodeRemoteInfo(j);
                    if (nodeSensorInfos[nodeIndex++].error()==0) {
                        sbTemp.append(String.format("    %-4s | %-15s | %-8s\n",
                            j+1, nodeRemoteInfo.getBMCPIP(), "Normal"));                        
                    } else {
                        error = true;
                        sbTemp.append(String.format("    %-4s | %-15s | %-8s\n",
                            j+1, nodeRemoteInfo.getBMCPIP(), "Error"));                        
                    }
                }
                // The blade row is written after its nodes were checked, so its status reflects
                // all of them, yet it still precedes the node table in the output.
                sb.append(String.format(" %-5s | %-8s\n", getBladeIndex(i), error ? "Error":"Normal"));                    
                sb.append(sbTemp);
                
                // skip the unused node slots of this blade (4 per blade)
                for (int j=4;j-bladeRemoteInfo.nodeCount>0;j--) {
                    // Example: nodeCount 2 runs this twice, with j at 4 and then 3, so the blade
                    // consumes 2 + 2 = 4 entries; a nodeCount of 4 runs it zero times.
                    nodeIndex++;
                }
                
            } else {
                // An absent blade still consumes its four sensor entries, keeping later blades
                // aligned.
                nodeIndex++;nodeIndex++;nodeIndex++;nodeIndex++;
            }            
        }
        
        sb.append("\n");
        sb.append(toSwitchInfoFormatedString());    
        sb.append("\n");
        sb.append(toPowerSupplyInfoFormatedString());
        
        // The denominator is supportedBladeSize from the middle plane probe, not
        // bladeRemoteInfos.length.
        sbTitle.append("Blade Module ("+available+"/"+supportedBladeSize+")\n");
        sbTitle.append("------------------------\n");
        sbTitle.append(sb);
        return sbTitle.toString();
        
    }    
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Text Blade">
    public String toBladeFormatedString() {
                
        // Returns an empty string when no blade is present. Otherwise the title counts present
        // blades against the array length, and every slot, present or not, is printed under the
        // header taken from slot 0.
        StringBuffer sb = new StringBuffer();
        int bladeCount = 0;  
        for (int i=0;i<bladeRemoteInfos.length;i++) {
            BladeRemoteInfo b = bladeRemoteInfos[i];
            if (b.isPresent()) bladeCount++;
        }        
        if (bladeCount > 0) {
            sb.append("Blade Module ("+bladeCount+"/"+bladeRemoteInfos.length+")\n");            
            sb.append("--------------------\n");
            sb.append(bladeRemoteInfos[0].toFormatedHeader());
            for (int i=0;i<bladeRemoteInfos.length;i++) {
                BladeRemoteInfo b = bladeRemoteInfos[i];
                sb.append(b.toFormatedString());
            }
        }
        return sb.toString();
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="NodeSensorInfo">
    public String toNodeSensorFormatedString() {
        // No presence filter here: all entries are listed and the header comes from element 0, so
        // an empty array throws.
        StringBuffer sb = new StringBuffer();        
        sb.append("Node Sensor ("+nodeSensorInfos.length+")\n");
        sb.append("------------------------\n");
        
        sb.append(nodeSensorInfos[0].toFormatedHeader());
        for (int i=0;i<nodeSensorInfos.length;i++) {
            NodeSensorInfo e = nodeSensorInfos[i];
            sb.append(e.toFormatedString());
        }
        return sb.toString();
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Text NodeStatus">
    public String toNodeStatusInfoFormatedString() {
        // Empty string when no entry is present; otherwise the title counts present entries
        // against the array length and all entries are listed.
        StringBuffer sb = new StringBuffer();
        int cmmCount=0;
        for (int i=0;i<nodeStatusInfos.length;i++) {
            NodeStatusInfo nodeStatusInfo = nodeStatusInfos[i];
            if (nodeStatusInfo.isPresent()) cmmCount++;
        }
        if (cmmCount>0) {
            sb.append("Node Status("+cmmCount+"/"+nodeStatusInfos.length+")\n");
            sb.append("----------------\n");
            sb.append(nodeStatusInfos[0].toFormatedHeader());
            for (int i=0;i<nodeStatusInfos.length;i++) {
                NodeStatusInfo e = nodeStatusInfos[i];
                sb.append(e.toFormatedString());
            }
        }
        return sb.toString();
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="SwitchInfo">
    public String toSwitchInfoFormatedString() {
        // Lists only present switches; the title counts them against supportedGigabitSwitchSize.
        StringBuffer sbTitle = new StringBuffer();
        StringBuffer sb = new StringBuffer();       
        StringBuffer header = new StringBuffer();
        int available = 0;
        header.append(String.format(" %-6s | %-8s\n", "Switch", "Status"));
        header.append(String.format(" %-6s | %-8s\n", "------", "------"));
        sb.append(header);
        
        
        for (int i=0;i<switchInfos.length;i++) {
            if (switchInfos[i].isPresent()) {
                available++;
                String status;
                // A powered switch whose Bit4_SysOK is false shows Initializing; otherwise power
                // status alone gives On or Off, so an unpowered switch is Off regardless of that
                // bit.
                if (switchInfos[i].getPowerStatus() && !switchInfos[i].getBit4_SysOK()) {
                    status = "Initializing";
                } else {
                    status = switchInfos[i].getPowerStatus() ?"On":"Off";
                }
                
                // The label comes from the static SwitchInfo.getIndex for the zero-based slot.
                sb.append(String.format(" %-6s | %-8s\n", SwitchInfo.getIndex(i), status));
            }
        } 
        
        sbTitle.append("Switch Module ("+available+"/"+supportedGigabitSwitchSize+")\n");
        sbTitle.append("------------------------\n");
        sbTitle.append(sb);
        return sbTitle.toString();
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="PowerSupplyInfo">
    public String toPowerSupplyInfoFormatedString() {
        // Lists only present supplies, each shown as Normal, counted against
        // supportedPowerSupplySize.
        StringBuffer sbTitle = new StringBuffer();
        StringBuffer sb = new StringBuffer();        
        StringBuffer header = new StringBuffer();        
        int available = 0;        
        
        header.append(String.format(" %-12s | %-8s\n", "Power Suuply", "Status"));
        header.append(String.format(" %-12s | %-8s\n", "------------", "------"));
        sb.append(header);
        
        for (int i=0;i<powerSupplyInfos.length;i++) {
            if (powerSupplyInfos[i].isPresent()) {
                available++;
                sb.append(String.format(" %-12s | %-8s\n", PowerSupplyInfo.getIndex(i), powerSupplyInfos[i].isPresent()?"Normal":"N/A"));
            }
        } 
        
                
        sbTitle.append("Power Supply Module ("+available+"/"+supportedPowerSupplySize+")\n");
        sbTitle.append("------------------------\n");
        sbTitle.append(sb);
        return sbTitle.toString();
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="SystemInfo">
    public String toSystemMiscInfoFormatedString() {
        // No presence check; both header and row come from systemMiscInfo, which the constructor
        // and each enabled query fill.
        StringBuffer sb = new StringBuffer();
        sb.append("System Misc\n");
        sb.append("------------------------\n");        
        sb.append(systemMiscInfo.toFormatedHeader());
        sb.append(systemMiscInfo.toFormatedString());
        return sb.toString();
    }        
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="AllMddule">
    public String toFormatedString() {
        // Joins all six sections, adding a newline only after sections that produced text, so an
        // empty blade or node status section leaves no blank line; the system section ends the
        // output without one.
        StringBuffer sb = new StringBuffer();
        
        String s1 = toBladeFormatedString();
        String s2 = toNodeSensorFormatedString();
        String s3 = toNodeStatusInfoFormatedString();
        String s4 = toSwitchInfoFormatedString();
        String s5 = toPowerSupplyInfoFormatedString();
        String s6 = toSystemMiscInfoFormatedString();
        
        sb.append(s1+(s1.length()!=0?"\n":""));
        sb.append(s2+(s2.length()!=0?"\n":""));
        sb.append(s3+(s3.length()!=0?"\n":""));
        sb.append(s4+(s4.length()!=0?"\n":""));
        sb.append(s5+(s5.length()!=0?"\n":""));
        sb.append(s6);
        
        return sb.toString();
    }    
    //</editor-fold>
    
    /*************************
    * Test Code 
    */
    //<editor-fold defaultstate="collapsed" desc="Main">
    public static void main(String[] args) throws IPMIException{

        String ip = "";
        String id = "ADMIN";
        String pw = "ADMIN";
        String module = "";
        int index = 0;
        int number = 1;
        boolean infinite = false;

        // Exactly five or six arguments are accepted; anything else prints usage and exits with
        // status 0.
        if (args.length != 5 && args.length != 6) {
            System.out.println("MicroBladeEntity Build:140207");
            System.out.println("Usage: MicroBladeEntity IP USERNAME PASSWORD MODULE_NAME INDEX [number]");
            System.out.println("  IP:          IP address of CMM");
            System.out.println("  USERNAME:    username");
            System.out.println("  PASSWORD:    password");
            System.out.println("  MODULE_NAME: b(Blade),s(Node Sensor),ss(Node Status),g(Switch),");
            System.out.println("               p(Power Supply),m(System Misc)");
            System.out.println("  INDEX:       1-based index number of module. Use 0 for all ");
            System.out.println("  number:      run number of this command. Use 0 for infinite times (Ctr-C to stop).");
            System.exit(0);
        }
        ip = args[0];
        id = args[1];
        pw = args[2];
        module = args[3];
        try {
            // A non-numeric index exits; a numeric index outside the chosen array makes the later
            // index-1 access throw ArrayIndexOutOfBoundsException.
            index = Integer.parseInt(args[4]);
        } catch(NumberFormatException ex) {
            System.out.println("INDEX parameter error");
            System.exit(0);
        }
        if (args.length == 6) {
            try {
                number = Integer.parseInt(args[5]);
            } catch(NumberFormatException ex) {
                System.out.println("[number] parameter error");
                System.exit(0);
            }            
        }


        MessageCenter.getInstance().deleteObservers();
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ip);
        config.setUserName(id);
        config.setPassword(pw);
        // Requests IPMI privilege level 4, Administrator.
        config.setPrivilege( (byte)4);
                 
        // Construction already logs in once to probe the middle plane, before the first query
        // below.
        MicroBladeEntity bladeSystem = new MicroBladeEntity(config);
        
        // number 0 means run forever: number becomes 2 and i is never incremented, so i stays 0,
        // which differs from number-1, and every iteration also sleeps one second.
        if (number == 0) {
            number = 2;
            infinite = true;
        }
        
        int i=0;
        // Each iteration runs a full query before printing; an unrecognized module name still
        // queries but prints nothing.
        while (i<number) {
            bladeSystem.getData();
            if (module.equalsIgnoreCase("b")) {
                if (index != 0) {
                    System.out.print ("===== Blade "+index+":");
                    System.out.println(bladeSystem.bladeRemoteInfos[index-1].toString());
                } else {
                    for (int j=0;j<bladeSystem.bladeRemoteInfos.length;j++) {
                        System.out.print ("===== Blade "+(j+1)+":");
                        System.out.println(bladeSystem.bladeRemoteInfos[j].toString());
                    }
                }
            } else if (module.equalsIgnoreCase("s")) {
                if (index != 0) {
                    System.out.print ("===== CMM "+index+":");
                    // Indexes the array returned by the last query, so the valid index range is
                    // set by what the OEM command returned.
                    System.out.println(bladeSystem.nodeSensorInfos[index-1].toString());
                } else {
                    for (int j=0;j<bladeSystem.nodeSensorInfos.length;j++) {
                        System.out.print ("===== CMM "+(j+1)+":");
                        System.out.println(bladeSystem.nodeSensorInfos[j].toString());
                    }
                }
            } else if (module.equalsIgnoreCase("ss")) {
                if (index != 0) {
                    System.out.print ("===== Switch "+index+":");
                    System.out.println(bladeSystem.nodeStatusInfos[index-1].toString());
                } else {
                    for (int j=0;j<bladeSystem.nodeStatusInfos.length;j++) {
                        System.out.print ("===== Switch "+(j+1)+":");
                        System.out.println(bladeSystem.nodeStatusInfos[j].toString());
                    }
                }
            } else if (module.equalsIgnoreCase("g")) {
                if (index != 0) {
                    System.out.print ("===== Switch "+index+":");
                    System.out.println(bladeSystem.switchInfos[index-1].toString());
                } else {
                    for (int j=0;j<bladeSystem.switchInfos.length;j++) {
                        System.out.print ("===== Switch "+(j+1)+":");
                        System.out.println(bladeSystem.switchInfos[j].toString());
                    }
                }
            } else if (module.equalsIgnoreCase("p")) {
                if (index != 0) {
                    System.out.print ("===== Power Supply "+index+":");
                    System.out.println(bladeSystem.powerSupplyInfos[index-1].toString());
                } else {
                    for (int j=0;j<bladeSystem.powerSupplyInfos.length;j++) {
                        System.out.print ("===== Power Supply "+(j+1)+":");
                        System.out.println(bladeSystem.powerSupplyInfos[j].toString());
                    }
                }
            } else if (module.equalsIgnoreCase("m")) {
                System.out.print ("===== System Misc:");
                System.out.println(bladeSystem.systemMiscInfo.toString());
            }
            // No sleep after the final iteration of a finite run, e.g. number 3 sleeps after the
            // first two iterations only.
            if (i != (number - 1)) {
                try {
                    Thread.sleep(1000);
                } catch(InterruptedException ex) {}
            }
            if (!infinite) i++;
        }

    }
    
    
    /**
     * Manual pooling test: enables debug dumps, pools at the default four-second interval and
     * stops after 300000 ms, five minutes.
     */
    public static void main_poolingTest(String[] args){

        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.10.240");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege( (byte)4);
                 
        MicroBladeEntity bladeSystem = new MicroBladeEntity(config);
        bladeSystem.debug =true;
        bladeSystem.poolingData();

        try {
            Thread.sleep(300000);
        } catch(InterruptedException ex) {}

        bladeSystem.stopPooling();
    }
    //</editor-fold>    
}
