/*
 * Prints a summary of the BMC and host: the BMC IP and MAC, firmware revision and build time, BIOS
 * version and date, CPLD version and the system LAN MAC addresses. It first reads the system GUID
 * and stops with status 0x99 when the GUID is not one the summary supports. The same GUID later
 * decides whether the BIOS lines are skipped and which CPLD query runs. The OEM, LAN and I2C/PMBus
 * helpers are built without an interface and attached to the session interface before any query.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIOEMSummary extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        // This is created with a null interface; setIPMIInterface below attaches the real one
        // before it is used.
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMIInterface ipmiIntf = ipmiCMMOEMCommand.getIPMIInterface();
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiIntf);
        byte[] guid = ipmiMessagingCommand.getSystemGUID();
        if (IPMIMessagingCommand.isSupportedIPMISummary(guid) == false) {
            MOut.G(this).println("Not supported device for this command");
            statusCode = 0x99;
            return;
        }

        ipmiOEMCommand.setIPMIInterface(ipmiIntf);

        IPMIGlobalCommand ipmiGlobal = new IPMIGlobalCommand(ipmiIntf);
        ipmiLanCommand.setIPMIInterface(ipmiIntf);

        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        ipmiI2CPMBusCommand.setIPMIInterface(ipmiIntf);

        DeviceInfo deviceInfo = ipmiGlobal.getDevice();
        MOut.G(this).println("Summary");
        MOut.G(this).println("-------------------------------------------");
        MOut.G(this).println("IP                     : " + ipmiLanCommand.getIP());
        MOut.G(this).println("BMC MAC Address        : " + ipmiLanCommand.getMAC());
        // With an auxiliary revision, the first auxiliary byte is appended as a third part;
        // firmwareRevision1 prints in decimal and the other parts through byteToHex.
        if (deviceInfo.usingAuxiliaryFWVesion) {
            MOut.G(this).println(
                    "Firmware Revision      : " + deviceInfo.firmwareRevision1 + "." + ByteUtility.byteToHex(deviceInfo.firmwareRevision2) + "."
                            + ByteUtility.byteToHex(deviceInfo.auxiliaryFirmwareRevisionInfo[0]));
        } else {
            MOut.G(this).println("Firmware Revision      : " + deviceInfo.firmwareRevision1 + "." + ByteUtility.byteToHex(deviceInfo.firmwareRevision2));
        }
        // str and ch are reused for each reply; a first character of 0x00 means the reply is
        // empty, so that line is skipped.
        String str = null;
        char ch = (char)0x00;
        byte[] bData = ipmiOEMCommand.getFirmwareBuild();
        if (bData != null) {
            str = new String(bData);
            ch = str.toCharArray()[0];
        }
        if(bData != null && ch != (char)0x00)
            MOut.G(this).println("Firmware Build Time    : " + ByteUtility.transferDateFormat(str));

        // P8DTU and POWER9 GUIDs print no BIOS lines, so the empty branch skips them.
        if (IPMIMessagingCommand.isP8DTUGUID(guid) == true || IPMIMessagingCommand.isPOWER9GUID(guid)) {
        } else {
            bData = ipmiOEMCommand.getBiosVer();
            if (bData != null) {
                str = new String(bData);
                ch = str.toCharArray()[0];
            }
            if (bData != null && ch != (char)0x00) { //First byte is 00h. It means no data is taken
                str = str.trim();
                MOut.G(this).println("BIOS Version           : " + str);
            }

            bData = ipmiOEMCommand.getBiosDate();
            if (bData != null) {
                str = new String(bData);
                ch = str.toCharArray()[0];
            }
            if (bData != null && ch != (char)0x00) { //First byte is 00h. It means no data is taken
                MOut.G(this).println("BIOS Build Time        : " + ByteUtility.transferDateFormatFromBiosFormat(str));
            }
        }
        String cpld = null;
        // These GUID families use getPLLDversion2500 and all others use getCPLDversion; a null
        // result prints no CPLD line.
        if (IPMIMessagingCommand.isAST2500GUID(guid) || IPMIMessagingCommand.isAST2500HW1GUID(guid) || IPMIMessagingCommand.is8USuperBladeGUID(guid) || IPMIMessagingCommand.isH11GUID(guid) || IPMIMessagingCommand.isH12GUID(guid)
                || IPMIMessagingCommand.isNuvotonGUID(guid) || IPMIMessagingCommand.isX11RotGUID(guid)) {
            cpld = ipmiI2CPMBusCommand.getPLLDversion2500();
        } else {
            cpld = ipmiI2CPMBusCommand.getCPLDversion();
        }

        if(cpld != null)
            MOut.G(this).println("CPLD Version           : " + cpld);

        // This is the count of system MACs; zero ends the command here, without printing any MAC
        // lines.
        int number = ipmiOEMCommand.getNumberOfMacBy3021();
        if (number == 0)return;

        // The first six reply bytes form the LAN1 address, printed as colon-separated hex.
        bData = ipmiOEMCommand.getSystemMACAddress();
        if (bData != null)
            MOut.G(this).println(
                    "System LAN1 MAC Address: " + ByteUtility.byteToHex(bData[0]) + ":" + ByteUtility.byteToHex(bData[1]) + ":" + ByteUtility.byteToHex(bData[2]) + ":" + ByteUtility.byteToHex(bData[3]) + ":"
                            + ByteUtility.byteToHex(bData[4]) + ":" + ByteUtility.byteToHex(bData[5]));

        // For 2 to 4 MACs, each extra address is derived from LAN1 by adding its offset to the
        // last byte. With a last byte of 0x10 and a count of 3, LAN2 ends in 0x11 and LAN3 in
        // 0x12. The byte cast wraps 0xFF+1 to 0x00 without carrying into byte 4.
        if (number > 1 && number <=4) {
            for (int i = 0; i < number-1 ; i++)
                MOut.G(this).println(
                        "System LAN" + (i+2) + " MAC Address: " + ByteUtility.byteToHex(bData[0]) + ":" + ByteUtility.byteToHex(bData[1]) + ":" + ByteUtility.byteToHex(bData[2]) + ":" + ByteUtility.byteToHex(bData[3]) + ":"
                                + ByteUtility.byteToHex(bData[4]) + ":" + ByteUtility.byteToHex((byte)(bData[5] + i+1)));
            statusCode = 0;
            return;
        }

        // This is reached for any count outside 0 and 2 to 4; the extra MACs are then read as six
        // bytes each. LAN i+2 uses bytes i*6 to i*6+5, so with OtherNumber 2, LAN2 uses bytes 0–5
        // and LAN3 uses bytes 6–11. When OtherNumber is 0, no more lines print.
        int OtherNumber = ipmiOEMCommand.getOtherSystemMacNumber();
        if (OtherNumber >0)
            bData = ipmiOEMCommand.getOtherSystemMacAddress();

        for (int i = 0; i < OtherNumber; i++)
            MOut.G(this).println(
                    "System LAN" + (i+2) + " MAC Address: " + ByteUtility.byteToHex(bData[i * 6 + 0]) + ":" + ByteUtility.byteToHex(bData[i * 6+1]) + ":" + ByteUtility.byteToHex(bData[i * 6+2]) + ":"
                            + ByteUtility.byteToHex(bData[i * 6+3]) + ":" + ByteUtility.byteToHex(bData[i * 6+4]) + ":" + ByteUtility.byteToHex(bData[i * 6+5]));
        statusCode = 0;
    }

}
