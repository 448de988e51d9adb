package com.velvera.ipmi.blade;

import java.util.Observable;

/**
 * A CMM bay of the SuperBlade enclosure, as the CMM reports it (device type CMM of
 * IPMICMMOEMCommand.getSystemInfoByBatch).
 * <pre>
 * raw[0] present      0: no CMM in the bay
 * raw[1] master/slave 0: master, 1: slave
 * raw[2] connected    1: the CMM that answers, the one the session is connected to
 * raw[3] status       0: OK, else an error
 * </pre>
 */
public class CMMModuleEntity extends Observable {

    private byte present;
    private byte masterSlave;
    private boolean connected;
    private byte status;
    private int moduleIndex;

    public boolean fromRaw(byte[] raw) {
        if (raw.length != BladeSystemEntity.CMM_MODULE_DATA_SIZE) {
            return false;
        }
        try {
            present = raw[0];
            masterSlave = raw[1];
            connected = raw[2] == 0x01;
            status = raw[3];
            return true;
        } catch (ArrayIndexOutOfBoundsException ex) {
            return false;
        }
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public byte getPresent() {
        return present;
    }

    public byte getMasterSlave() {
        return masterSlave;
    }

    public boolean isConnected() {
        return connected;
    }

    public String toFormatedHeader() {
        String formatTemplate = " %-5s | %-6s | %-8s\n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "CMM", "M/S", "Status"));
        header.append(String.format(formatTemplate, "---", "---", "------"));
        return header.toString();
    }

    public String toFormatedString() {
        if (getPresent() == 0)
            return "";
        String formatTemplate = " %-5s | %-6s | %-8s\n";
        StringBuffer formatedString = new StringBuffer();
        String index = "CMM " + moduleIndex;
        String master = getMasterSlave() == 0 ? "Master" : "Slave";
        String error = status == 0 ? "OK" : "Err";
        formatedString.append(String.format(formatTemplate, index, master, error));
        return formatedString.toString();
    }
}
