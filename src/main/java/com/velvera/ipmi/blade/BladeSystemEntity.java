package com.velvera.ipmi.blade;

import com.velvera.ipmi.Debug;
import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMICMMOEMCommand.DeviceStructureInfoManager;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.LogUtil;
import com.velvera.ipmi.SessionControllerFactory;

/**
 * The SuperBlade enclosure as its CMM reports it: one structure a bay, read with
 * IPMICMMOEMCommand.getSystemInfoByBatch(device type, bay index, 1). The number of bays of
 * each kind comes from the CMM's system GUID; a device that is no CMM keeps the default bays,
 * none of them present.
 */
public class BladeSystemEntity {

    // Sizes of the structures the CMM returns, one a bay
    public static final int BLADE_DATA_SIZE = 19;
    public static final int CMM_MODULE_DATA_SIZE = 4;
    public static final int POWER_SUPPLY_MODULE_DATA_SIZE = 34;
    public static final int GIGABIT_SWITCH_MODULE_DATA_SIZE = 19;
    public static final int GIGABIT_SWITCH_MODULE_DATA_SIZE2 = 40;  // with the model name
    public static final int INFINI_BAND_MODULE_DATA_SIZE = 22;
    public static final int INFINI_BAND_MODULE_DATA_SIZE2 = 43;     // with the model name
    public static final int MOTHER_BOARD_SENSORS_DATA_SIZE = 68;

    /** CMM firmware up to 2.5.88 reports the blade power in one byte (25 W a step) */
    public static boolean isVersionBefore2588 = false;

    public boolean isLoginSuccessful = false;
    private boolean isSupportIPMB = false;

    private boolean isQueryBladeEntity = true;
    private boolean isQueryBladeMiscEntity = true;
    private boolean isQueryMBSensorEntity = true;
    private boolean isQueryCMMModuleEntity = true;
    private boolean isQueryPowerSupplyEntity = true;
    private boolean isQueryGigabitSwitchEntity = true;
    private boolean isQueryInfiniBandEntity = true;

    private BladeEntity[] blades;
    // one a blade bay, of the entity its board model picks
    private AbstractMBSensorEntity[] mbSensors;
    private CMMModuleEntity[] cmmModules;
    private PowerSupplyEntity[] powerSupplies;
    private GigabitSwitchEntity[] gigabitSwitchs;
    // an InfiniBand bay holds one of these modules; each parses the bay's structure
    private InfiniBandEntity[] infiniBands;
    private TenGSwitchEntity[] tenGSwitches;
    private TenGPassThruEntity[] tenGPassThrus;
    private IBQDREntity[] ibQDRs;
    private IBFDREntity[] ibFDRs;

    private IPMIInterfaceConfig ipmiInterfaceConfig;
    private IPMICMMOEMCommand ipmiCMMOEMCommand;

    /**
     * when true, getData uses the session of the IPMICMMOEMCommand given by
     * setIpmiCMMOEMCommand and leaves it open
     */
    private boolean useExistConnection = false;

    public BladeSystemEntity(IPMIInterfaceConfig ipmiInterfaceConfig) {
        this.ipmiInterfaceConfig = ipmiInterfaceConfig;
        int bladeSize = 10;
        int cmmModuleSize = 2;
        int powerSupplySize = 4;
        int infiniBandSize = 2;
        int gigabitSwitchSize = 2;
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ipmiInterfaceConfig.getIp(), ipmiInterfaceConfig.getPort());
        if (guid != null && guid.length > 12 && IPMIMessagingCommand.isCMMGUID(guid)) {
            bladeSize = guid[8] & 0xFF;
            // the commands index the first two CMM, InfiniBand and gigabit bays without checking
            cmmModuleSize = Math.max(guid[9] & 0xFF, cmmModuleSize);
            powerSupplySize = guid[10] & 0xFF;
            infiniBandSize = Math.max(guid[11] & 0xFF, infiniBandSize);
            gigabitSwitchSize = Math.max(guid[12] & 0xFF, gigabitSwitchSize);
        }

        blades = new BladeEntity[bladeSize];
        for (int i = 0; i < bladeSize; i++) {
            blades[i] = new BladeEntity();
            blades[i].setModuleIndex(i + 1);
        }
        mbSensors = new AbstractMBSensorEntity[bladeSize];
        for (int i = 0; i < bladeSize; i++) {
            mbSensors[i] = new MB_B7DBE_SensorEntity();
        }
        cmmModules = new CMMModuleEntity[cmmModuleSize];
        for (int i = 0; i < cmmModuleSize; i++) {
            cmmModules[i] = new CMMModuleEntity();
            cmmModules[i].setModuleIndex(i + 1);
        }
        powerSupplies = new PowerSupplyEntity[powerSupplySize];
        for (int i = 0; i < powerSupplySize; i++) {
            powerSupplies[i] = new PowerSupplyEntity();
            powerSupplies[i].setModuleIndex(i + 1);
        }
        gigabitSwitchs = new GigabitSwitchEntity[gigabitSwitchSize];
        for (int i = 0; i < gigabitSwitchSize; i++) {
            gigabitSwitchs[i] = new GigabitSwitchEntity();
            gigabitSwitchs[i].setModuleIndex(i + 1);
        }
        infiniBands = new InfiniBandEntity[infiniBandSize];
        tenGSwitches = new TenGSwitchEntity[infiniBandSize];
        tenGPassThrus = new TenGPassThruEntity[infiniBandSize];
        ibQDRs = new IBQDREntity[infiniBandSize];
        ibFDRs = new IBFDREntity[infiniBandSize];
        for (int i = 0; i < infiniBandSize; i++) {
            infiniBands[i] = new InfiniBandEntity();
            infiniBands[i].setModuleIndex(i + 1);
            tenGSwitches[i] = new TenGSwitchEntity();
            tenGSwitches[i].setModuleIndex(i + 1);
            tenGPassThrus[i] = new TenGPassThruEntity();
            tenGPassThrus[i].setModuleIndex(i + 1);
            ibQDRs[i] = new IBQDREntity();
            ibQDRs[i].setModuleIndex(i + 1);
            ibFDRs[i] = new IBFDREntity();
            ibFDRs[i].setModuleIndex(i + 1);
        }
    }

    /**
     * Reads the modules asked for. isLoginSuccessful tells whether the CMM could be asked at all;
     * a kind of module the device does not report (a server BMC answers C1h) stays not present.
     */
    public void getData() {
        isLoginSuccessful = false;
        ISessionController sessionController = null;
        if (useExistConnection) {
            if (ipmiCMMOEMCommand == null || ipmiCMMOEMCommand.getIPMIInterface() == null) {
                return;
            }
        } else {
            ipmiCMMOEMCommand = new IPMICMMOEMCommand(null);
            sessionController = SessionControllerFactory.createSessionController(ipmiInterfaceConfig, ipmiCMMOEMCommand);
            if (sessionController == null) {
                return;
            }
        }
        isLoginSuccessful = true;
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[BladeSystemEntity] 0.Login");

        try {
            if (isQueryCMMModuleEntity) {
                queryCMMModules();
            }
            // the sensors and the misc data depend on the blade's presence and board model
            if (isQueryBladeEntity || isQueryMBSensorEntity || isQueryBladeMiscEntity) {
                queryBlades();
            }
            if (isQueryPowerSupplyEntity) {
                queryPowerSupplies();
            }
            if (isQueryGigabitSwitchEntity) {
                queryGigabitSwitchs();
            }
            if (isQueryInfiniBandEntity) {
                queryInfiniBands();
            }
        } finally {
            if (sessionController != null) {
                sessionController.closeSession();
            }
        }
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[BladeSystemEntity] 6.done");
    }

    private void queryCMMModules() {
        for (int i = 0; i < cmmModules.length; i++) {
            byte[] raw = getModuleData(DeviceStructureInfoManager.DEVICE_TYPE_CMM, i);
            if (raw == null) {
                break;
            }
            cmmModules[i].fromRaw(raw);
        }
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[BladeSystemEntity] 1.CMM modules ok");
    }

    private void queryBlades() {
        isVersionBefore2588 = checkVersionBefore2588();
        try {
            isSupportIPMB = ipmiCMMOEMCommand.isCMMSupportIPMB();
        } catch (IPMIException ex) {
            isSupportIPMB = false;
        }
        for (int i = 0; i < blades.length; i++) {
            byte[] raw = getModuleData(DeviceStructureInfoManager.DEVICE_TYPE_BLADE_SERVER, i);
            if (raw == null) {
                break;
            }
            blades[i].fromRaw(raw);
        }
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[BladeSystemEntity] 2.Blades ok");

        if (isQueryMBSensorEntity) {
            for (int i = 0; i < blades.length; i++) {
                if (blades[i].getPresent() == 0) {
                    continue;
                }
                byte mbModel = blades[i].getMBModel();
                if (!MBSensorEntityFactory.checkMBSensorType(mbModel, mbSensors[i])) {
                    mbSensors[i] = MBSensorEntityFactory.createAbstractMBSensorEntity(mbModel);
                }
                byte[] raw = getModuleData(DeviceStructureInfoManager.DEVICE_TYPE_BLADESENSOR, i);
                if (raw == null) {
                    break;
                }
                mbSensors[i].fromRaw(raw);
            }
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[BladeSystemEntity] 2.Blade sensors ok");
        }

        if (isQueryBladeMiscEntity) {
            for (int i = 0; i < blades.length; i++) {
                if (blades[i].getPresent() == 0) {
                    continue;
                }
                byte[] raw = getModuleData(DeviceStructureInfoManager.DEVICE_TYPE_BLADE, i);
                if (raw == null) {
                    break;
                }
                blades[i].getMiscEntity().fromRaw(raw);
            }
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[BladeSystemEntity] 2.Blade misc ok");
        }
    }

    private void queryPowerSupplies() {
        for (int i = 0; i < powerSupplies.length; i++) {
            byte[] raw = getModuleData(DeviceStructureInfoManager.DEVICE_TYPE_PS, i);
            if (raw == null) {
                break;
            }
            powerSupplies[i].fromRaw(raw);
        }
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[BladeSystemEntity] 3.Power supplies ok");
    }

    private void queryGigabitSwitchs() {
        for (int i = 0; i < gigabitSwitchs.length; i++) {
            byte[] raw = getModuleData(DeviceStructureInfoManager.DEVICE_TYPE_GB, i);
            if (raw == null) {
                break;
            }
            gigabitSwitchs[i].fromRaw(raw);
        }
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[BladeSystemEntity] 4.Gigabit switches ok");
    }

    private void queryInfiniBands() {
        for (int i = 0; i < infiniBands.length; i++) {
            byte[] raw = getModuleData(DeviceStructureInfoManager.DEVICE_TYPE_IB, i);
            if (raw == null) {
                break;
            }
            infiniBands[i].fromRaw(raw);
            tenGSwitches[i].fromRaw(raw);
            tenGPassThrus[i].fromRaw(raw);
            ibQDRs[i].fromRaw(raw);
            ibFDRs[i].fromRaw(raw);
        }
        if (Debug.bladeSystemGetDataDebug)
            LogUtil.printLog("[BladeSystemEntity] 5.InfiniBand bays ok");
    }

    /**
     * @return the structure of one bay, or null when the device gave none (no answer, or a
     *         completion code other than 00h): the CMM holds a structure for every bay, so the
     *         other bays of that kind are not asked for
     */
    private byte[] getModuleData(byte deviceType, int index) {
        try {
            return ipmiCMMOEMCommand.getSystemInfoByBatch(deviceType, index, 1);
        } catch (IPMIException ex) {
            if (Debug.bladeSystemGetDataDebug)
                LogUtil.printLog("[BladeSystemEntity] device type " + deviceType + " bay " + index + ": " + ex.getMessage());
            return null;
        }
    }

    private boolean checkVersionBefore2588() {
        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        IPMIMessage resMessage = ipmiRaritanOEMCommand.getFirmwareVersionCommand();
        if (resMessage == null || resMessage.completionCode != 0x00 || resMessage.data.length < 12) {
            return false;
        }
        return ipmiRaritanOEMCommand.isVersionBefore2588();
    }

    public String toCMMFormatedString() {
        StringBuffer sb = new StringBuffer();
        int presentCount = 0;
        for (int i = 0; i < cmmModules.length; i++) {
            if (cmmModules[i].getPresent() != 0) {
                presentCount++;
                sb.append(cmmModules[i].toFormatedString());
            }
        }
        StringBuffer formatedString = new StringBuffer();
        formatedString.append("CMM Module(" + presentCount + "/" + cmmModules.length + ")\n");
        formatedString.append("----------------\n");
        formatedString.append(new CMMModuleEntity().toFormatedHeader());
        formatedString.append(sb);
        return formatedString.toString();
    }

    public String toBladeFormatedString() {
        StringBuffer sb = new StringBuffer();
        int presentCount = 0;
        for (int i = 0; i < blades.length; i++) {
            if (blades[i].getPresent() != 0) {
                presentCount++;
                sb.append(blades[i].toFormatedString());
            }
        }
        if (presentCount == 0)
            return "";
        StringBuffer formatedString = new StringBuffer();
        formatedString.append("Blade Module (" + presentCount + "/" + blades.length + ")\n");
        formatedString.append("--------------------\n");
        formatedString.append(new BladeEntity().toFormatedHeader());
        formatedString.append(sb);
        return formatedString.toString();
    }

    public String toPowerSupplyFormatedString() {
        StringBuffer sb = new StringBuffer();
        int presentCount = 0;
        for (int i = 0; i < powerSupplies.length; i++) {
            if (powerSupplies[i].getPresent() != 0) {
                presentCount++;
                sb.append(powerSupplies[i].toFormatedString());
            }
        }
        StringBuffer formatedString = new StringBuffer();
        formatedString.append("Power Supply Module (" + presentCount + "/" + powerSupplies.length + ")\n");
        formatedString.append("--------------------------\n");
        formatedString.append(new PowerSupplyEntity().toFormatedHeader());
        formatedString.append(sb);
        return formatedString.toString();
    }

    public String toGigabitSwitchFormatedString() {
        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        String headerLine2 = "";
        int presentCount = 0;
        for (int i = 0; i < gigabitSwitchs.length; i++) {
            GigabitSwitchEntity gb = gigabitSwitchs[i];
            if (gb.getPresent() != 0) {
                presentCount++;
                sb.append(gb.toFormatedString());
                if (gb.showModelName && gb.getInitialized() == 0x01) {
                    headerLine2 = gb.toFormatedHeaderLine2();
                    sb2.append(gb.toFormatedStringLine2() + "\n");
                }
            }
        }
        return toSwitchTable("Gigabit Switch Module (" + presentCount + "/" + gigabitSwitchs.length + ")", presentCount, new GigabitSwitchEntity().toFormatedHeader(), sb, headerLine2, sb2);
    }

    public String to10gPassThruFormatedString() {
        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        String headerLine2 = "";
        int presentCount = 0;
        for (int i = 0; i < tenGPassThrus.length; i++) {
            TenGPassThruEntity passThru = tenGPassThrus[i];
            if (passThru.getPresent() != 0 && passThru.is10GPassthru()) {
                presentCount++;
                sb.append(passThru.toFormatedString());
                if (passThru.showModelName && passThru.getInitialized() == 0x01) {
                    headerLine2 = passThru.toFormatedHeaderLine2();
                    sb2.append(passThru.toFormatedStringLine2() + "\n");
                }
            }
        }
        return toSwitchTable("10G Pass Thru Module (" + presentCount + "/" + tenGPassThrus.length + ")", presentCount, new TenGPassThruEntity().toFormatedHeader(), sb, headerLine2, sb2);
    }

    public String to10gSwitchString() {
        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        String headerLine2 = "";
        int presentCount = 0;
        for (int i = 0; i < tenGSwitches.length; i++) {
            TenGSwitchEntity tenG = tenGSwitches[i];
            if (tenG.getPresent() != 0 && tenG.is10GSwitch()) {
                presentCount++;
                sb.append(tenG.toFormatedString());
                if (tenG.showModelName && tenG.getInitialized() == 0x01) {
                    headerLine2 = tenG.toFormatedHeaderLine2();
                    sb2.append(tenG.toFormatedStringLine2() + "\n");
                }
            }
        }
        return toSwitchTable("10G Switch Module (" + presentCount + "/" + tenGSwitches.length + ")", presentCount, new TenGSwitchEntity().toFormatedHeader(), sb, headerLine2, sb2);
    }

    /** a switch table: its title line, the header and rows of the present modules, then the table of their model names if any */
    private static String toSwitchTable(String title, int presentCount, String header, StringBuffer sb, String headerLine2, StringBuffer sb2) {
        if (presentCount == 0)
            return "";
        StringBuffer formatedString = new StringBuffer();
        formatedString.append(title + "\n");
        formatedString.append(header);
        formatedString.append(sb);
        if (sb2.length() > 0) {
            formatedString.append("\n");
            formatedString.append(headerLine2);
            formatedString.append(sb2);
        }
        return formatedString.toString();
    }

    public BladeEntity[] getBlades() {
        return blades;
    }

    public AbstractMBSensorEntity[] getMbSensors() {
        return mbSensors;
    }

    public CMMModuleEntity[] getCmmModules() {
        return cmmModules;
    }

    public PowerSupplyEntity[] getPowerSupplies() {
        return powerSupplies;
    }

    public GigabitSwitchEntity[] getGigabitSwitchs() {
        return gigabitSwitchs;
    }

    public InfiniBandEntity[] getInfiniBands() {
        return infiniBands;
    }

    public TenGSwitchEntity[] getTenGSwitches() {
        return tenGSwitches;
    }

    public IBQDREntity[] getIBQDRs() {
        return ibQDRs;
    }

    public IBFDREntity[] getIBFDRs() {
        return ibFDRs;
    }

    public boolean isIsSupportIPMB() {
        return isSupportIPMB;
    }

    public void setEnableAllQuery(boolean enableAllQuery) {
        isQueryBladeEntity = enableAllQuery;
        isQueryBladeMiscEntity = enableAllQuery;
        isQueryMBSensorEntity = enableAllQuery;
        isQueryCMMModuleEntity = enableAllQuery;
        isQueryPowerSupplyEntity = enableAllQuery;
        isQueryGigabitSwitchEntity = enableAllQuery;
        isQueryInfiniBandEntity = enableAllQuery;
    }

    public void setIsQueryBladeEntity(boolean isQueryBladeEntity) {
        this.isQueryBladeEntity = isQueryBladeEntity;
    }

    public void setIsQueryBladeMiscEntity(boolean isQueryBladeMiscEntity) {
        this.isQueryBladeMiscEntity = isQueryBladeMiscEntity;
    }

    public void setIsQueryMBSensorEntity(boolean isQueryMBSensorEntity) {
        this.isQueryMBSensorEntity = isQueryMBSensorEntity;
    }

    public void setIsQueryCMMModuleEntity(boolean isQueryCMMModuleEntity) {
        this.isQueryCMMModuleEntity = isQueryCMMModuleEntity;
    }

    public void setIsQueryPowerSupplyEntity(boolean isQueryPowerSupplyEntity) {
        this.isQueryPowerSupplyEntity = isQueryPowerSupplyEntity;
    }

    public void setIsQueryGigabitSwitchEntity(boolean isQueryGigabitSwitchEntity) {
        this.isQueryGigabitSwitchEntity = isQueryGigabitSwitchEntity;
    }

    public void setIsQueryInfiniBandEntity(boolean isQueryInfiniBandEntity) {
        this.isQueryInfiniBandEntity = isQueryInfiniBandEntity;
    }

    public void setUseExistConnection(boolean useExistConnection) {
        this.useExistConnection = useExistConnection;
    }

    public void setIpmiCMMOEMCommand(IPMICMMOEMCommand ipmiCMMOEMCommand) {
        this.ipmiCMMOEMCommand = ipmiCMMOEMCommand;
    }
}
