/*
 * Base for MCU firmware update procedures. Callers set the IPMI command channel, output sink,
 * firmware bytes and MCU type through the setters, and subclasses supply the prerequisite and
 * file-format checks. Shared helpers check that other nodes are powered off, pick the message
 * shown after an update by MCU type, and find a byte pattern inside a byte array.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

abstract class MCUUpdateInterface {
    IPMITwinProCommand ipmiTwinProComm;
    MOut mout;
    byte[] mcuFirmware;
    String mcuFirmwareName;
    /**
     * ASCII bytes of the text "$VER", a pattern that indexOf can locate.
     */
    byte[] ver = {'$', 'V', 'E', 'R'};
    MCUType mcuType;

    public void setIpmiTwinProComm(IPMITwinProCommand ipmiTwinProComm) {
        this.ipmiTwinProComm = ipmiTwinProComm;
    }

    public void setMCUFirmware(byte[] fileByteArray) {
        this.mcuFirmware = fileByteArray;
    }

    public void setMout(MOut mout) {
        this.mout = mout;
    }

    public MCUType getMcuType() {
        return mcuType;
    }

    public void setMcuType(MCUType mcuType) {
        this.mcuType = mcuType;
    }

    abstract boolean validatePrerequisites();

    abstract boolean verifyFileFormat();

    /**
     * Queries nodes 1 up to nodeSize - 1, so index 0 is never checked. Returns false at the first
     * node reported as "Active", or on any exception, including when the channel or output was
     * never set.
     */
    boolean isNodesShutdown() {
        try{
            for(int i = 1; i < ipmiTwinProComm.getTwinProMCU().nodeSize; i++){
                String nodeState = ipmiTwinProComm.getTwinProMCU().displayPsonString((byte) i);
                if("Active".equals(nodeState)){
                    mout.println("Please power off other nodes.");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only EC and CPLD get the AC power cycle message; null and every other type get the reboot
     * message.
     */
    String notifiyMessage(MCUType mcuType){
        if(mcuType == null) {
            return "Rebooting-System, Please wait...";
        }
        switch(mcuType){
            case EC:
            case CPLD:
                return "Please do AC Power Cycle and BMC will reset immediately.";
        }
        return "Rebooting-System, Please wait...";
    }

    /**
     * Brute-force search that returns the first start index of smallerArray. For example,
     * {1,'$','V','E','R'} searched for ver gives 1. An empty pattern gives 0, and a pattern longer
     * than the array gives -1.
     */
    int indexOf(byte[] outerArray, byte[] smallerArray) {
        for(int i = 0; i < outerArray.length - smallerArray.length+1; ++i) {
            boolean found = true;
            for(int j = 0; j < smallerArray.length; ++j) {
                if (outerArray[i+j] != smallerArray[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return i;
            }
        }
        return -1;
    }
}
