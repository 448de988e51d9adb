/*
 * Requests a preemptible lock on a managed data region over IPMI (network function 0xB0, command
 * 0x24) and reports the session lock handle the controller returns. For the known error completion
 * codes it prints a message instead. getMDRRegionLock puts the result in a new instance rather
 * than updating the caller, and main shows the call sequence from session startup to printing the
 * table.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

public class MDRRegionLockCommand extends IPMICommand {

    final byte intelRSDSpec = 0x04;
    final byte lockSessionHandle = 0x00;
    final byte smbiosRegion = 0x01;
    final byte iSCSIRegion = 0x04;
    final byte unlockComplete = 0x00;
    final byte strickLock = 0x01;
    final byte preemptibleLock = 0x02;
    /**
     * Sent as two bytes: 10000 is 0x2710, so data[4] is 0x10 and data[5] is 0x27.
     */
    final int timeout = 10000;

    byte completionCode;
    /**
     * Filled only on the instance returned by getMDRRegionLock. It stays 0 unless the reply had
     * completion code 0x00 and at least two data bytes.
     */
    byte sessionLockHandle;
    boolean isSessionLock = false;

    public MDRRegionLockCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public byte getSessionLock() {
        return sessionLockHandle;
    }


    public MDRRegionLockCommand getMDRRegionLock() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data =  new byte[6];
        data[0] = intelRSDSpec;
        data[1] = lockSessionHandle;
        // Region byte is the ID 0x04, which MDRRegionStatusCommand labels iSCSI Boot Options.
        data[2] = iSCSIRegion;
        data[3] = preemptibleLock;
        // timeout, least significant byte first
        data[4] = (byte) (timeout & 0xFF);
        data[5] = (byte) ((timeout >> 8) & 0xFF);
        ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x24, data);
        IPMIMessage resMessage = getIPMIInterface().send(ipmiMessage);
        // The result goes into a fresh instance, so callers must use the returned object, as main
        // does by reassigning.
        MDRRegionLockCommand mdrRegionLock = new MDRRegionLockCommand(getIPMIInterface());
        if (resMessage != null) {
            mdrRegionLock.completionCode = resMessage.completionCode;
            switch (mdrRegionLock.completionCode) {
                case 0x00:
                    try{
                        // Handle comes from data[1]. If the reply is shorter, the exception is
                        // swallowed and isSessionLock stays false.
                        mdrRegionLock.sessionLockHandle = resMessage.data[1];
                        mdrRegionLock.isSessionLock = true;
                    } 
                    catch(Exception E) {
                    }
                    break;
                // The cast is needed because the byte completion code is signed. Codes without a
                // case here print nothing and leave no handle.
                case (byte) 0x81:
                    MOut.G().println("Region is in use or session handle is invalid (0x81)");
                    break;
                case (byte) 0xC9:
                    MOut.G().println("Invalid Region Specified (0xC9)");
                    break;
                case (byte) 0xD5:
                    MOut.G().println("Data region locked (0xD5)");
                    break;
            }
        }
        return mdrRegionLock;
    }

    @Override
    public String toFormatedHeader() {
        String formatTemplate = " %-20s | %14s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "Item", "Value"));
        header.append(String.format(formatTemplate, "----", "-----"));

        return header.toString();
    }

    @Override
    public String toFormatedString() {
        String format = " %-20s | %14s \n";
        StringBuffer fStr = new StringBuffer();

        // Shows "N/A" whenever no handle was parsed, so a failed lock never prints the default
        // 0x00.
        fStr.append(String.format(format, "Session Lock Handle", isSessionLock ? "0x" + ByteUtility.byteToHex(getSessionLock()) : "N/A"));

        return fStr.toString();
    }

    /**
     * Standalone demo with fixed connection settings and privilege level 4: it starts a session,
     * requests the lock and prints the header and row.
     */
    public static void main(String args[]) {
        
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("10.136.160.82");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 4);

        ISessionController sessionController = IPMIVersion.getSessionController(config);
        final IPMIInterface rmcp = sessionController.startup(config);

        MDRRegionLockCommand mdrRegionLock = new MDRRegionLockCommand(rmcp);
        mdrRegionLock = mdrRegionLock.getMDRRegionLock();

        MOut.G().print(mdrRegionLock.toFormatedHeader());
        MOut.G().print(mdrRegionLock.toFormatedString());
    }
}
