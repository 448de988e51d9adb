/*
 * Sends an update request (network function 0xB0, command 0x21) for the region with ID 0x04, using
 * a session lock handle from MDRRegionLockCommand. setMDRRegionUpdate returns a new instance
 * holding the completion code and the first reply byte. For the known error codes it prints a
 * message instead, and main shows the lock-then-update order.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

public class MDRRegionUpdateCommand extends IPMICommand {

    final byte intelRSDSpec = 0x04;
    final byte smbiosRegion = 0x01;
    final byte iSCSIRegion = 0x04;

    byte completionCode;
    /**
     * First reply byte; it is meaningful only when isResult is true.
     */
    byte result;
    boolean isResult;

    public MDRRegionUpdateCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public byte getResult() {
        return result;
    }

    /**
     * sessionLock should be the handle from a successful lock. This method does not check it, so a
     * wrong or absent lock comes back only as a completion code.
     */
    public MDRRegionUpdateCommand setMDRRegionUpdate(byte sessionLock) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data =  new byte[3];
        data[0] = intelRSDSpec;
        data[1] = sessionLock;
        data[2] = iSCSIRegion;

        ipmiMessage.setCommandAndData((byte) 0xB0, (byte) 0x21, data);
        IPMIMessage resMessage = getIPMIInterface().send(ipmiMessage);
        MDRRegionUpdateCommand mdrRegionUpdate = new MDRRegionUpdateCommand(getIPMIInterface());
        if (resMessage != null) {
            mdrRegionUpdate.completionCode = resMessage.completionCode;
            // Codes other than the four cases leave isResult false and print nothing. The messages
            // use print without a newline, so any following output continues on the same line.
            switch (mdrRegionUpdate.completionCode) {
                case 0x00:
                    try{
                        // Reads data[0], whereas the lock command takes its handle from data[1].
                        mdrRegionUpdate.result = resMessage.data[0];
                        mdrRegionUpdate.isResult = true;
                    } 
                    catch(Exception E) {
                        mdrRegionUpdate.isResult = false;
                    }
                    break;
                case (byte) 0x81:
                    MOut.G().print("Region is in use by another user (0x81)");
                    break;
                case (byte) 0xC9:
                    MOut.G().print("Invalid Region Specified (0xC9)");
                    break;
                case (byte) 0xD5:
                    MOut.G().print("Region is not locked (0xD5)");
                    break;
            }
        }
        return mdrRegionUpdate;
    }

    @Override
    public String toFormatedHeader() {
        String formatTemplate = " %-20s | %21s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "Item", "Value"));
        header.append(String.format(formatTemplate, "----", "-----"));

        return header.toString();
    }

    @Override
    public String toFormatedString() {
        String format = " %-20s | %21s \n";
        StringBuffer fStr = new StringBuffer();

        // isResult is set only when the completion code is 0x00, so the Result row shows that code
        // whenever it is not "N/A".
        fStr.append(String.format(format, "Result", isResult ? "Normal (0x" + ByteUtility.byteToHex(completionCode) + ")": "N/A"));
        // The Type row shows the raw first reply byte in hex.
        fStr.append(String.format(format, "Type", isResult ? "Intel RSD Spec (0x" + ByteUtility.byteToHex(getResult()) + ")": "N/A"));

        return fStr.toString();
    }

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

        // If the lock failed, getSessionLock returns the default 0, and the update is still sent
        // with it.
        MDRRegionUpdateCommand mdrRegionUpdate = new MDRRegionUpdateCommand(rmcp);
        mdrRegionUpdate = mdrRegionUpdate.setMDRRegionUpdate(mdrRegionLock.getSessionLock());

        MOut.G().print(mdrRegionUpdate.toFormatedHeader());
        MOut.G().print(mdrRegionUpdate.toFormatedString());
    }
}
