/*
 * Prints a table of management and host MAC addresses for the chassis management module and each
 * present blade. runCommand stops with status 150 on a non-master module or 146 on login failure.
 * Otherwise it reads the CMM's own MAC, then for each present blade reads hardware info through
 * the shared OEM command object. It also reads the blade's management MAC by sending a LAN command
 * through an IPMB wrapper built in showSIMBLMac. The table is printed only after every blade has
 * been visited.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class SuperbladeListMacCommand extends SuperBladeCommand {

    StringBuffer formatedString;
    /**
     * Six columns: a left-aligned 12-character module name, then five right-aligned 18-character
     * MAC fields.
     */
    String formatTemplate = "  %-12s | %18s | %18s | %18s | %18s | %18s |\n";

    @Override
    public void runCommand() throws Exception {
        formatedString = new StringBuffer();
        if (isMaster == false) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // Only blade and motherboard sensor entities are queried, which is enough to list blades
        // and their presence.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.setIsQueryMBSensorEntity(true);

        bladeSystem.getData();
        if (bladeSystem.isLoginSuccessful == false) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        String Hmac1 = "";
        String Hmac2 = "";
        String Hmac3 = "";
        String Hmac4 = "";
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        formatedString.append(String.format(formatTemplate, "Module", "Management MAC", "Host MAC1", "Host MAC2", "Host MAC3", "Host MAC4"));
        formatedString.append(String.format(formatTemplate, "------", "--------------", "---------", "---------", "---------", "---------"));
        // This reads the CMM's own management MAC over the direct interface, before any IPMB
        // wrapping.
        String Mmac1 = ipmiLanCommand.getMACEx();
        formatedString.append(String.format(formatTemplate, "CMM", Mmac1, "N/A", "N/A", "N/A", "N/A"));
        // Status starts at 0, but a blade without IPMB support sets 149, and no later blade resets
        // it.
        statusCode = 0;

        for (int i = 0; i < bladeSystem.getBlades().length; i++) {
            BladeEntity b = bladeSystem.getBlades()[i];
            // Blades with a present value of zero or below get no row.
            if (b.getPresent() <= 0) {
                continue;
            }
            byte bladeIndex = (byte) b.getModuleIndex();
            IPMICMMOEMCommand.BladeHWInfo bladeHWInfo = ipmiCMMOEMCommand.getBladeHWInfo((byte) bladeIndex);

            if (bladeHWInfo.isDataReady()) {
                int lanTotal = bladeHWInfo.getNumberOfOnboardLanValue();
                // With two onboard LANs the columns are MAC(0), MAC(1), MAC3 and MAC4; a MAC3
                // equal to MAC2 shows as "not presented".
                if (lanTotal == 2) {
                    Hmac1 = bladeHWInfo.getMAC(0);
                    Hmac2 = bladeHWInfo.getMAC(1);
                    Hmac3 = bladeHWInfo.getMAC3();
                    Hmac4 = bladeHWInfo.getMAC4();

                    if (Hmac3.equalsIgnoreCase(Hmac2)) {
                        Hmac3 = "not presented";
                    }
                } else if (lanTotal == 1) {
                    // With one onboard LAN, MAC3 to MAC5 shift into host columns two to four.
                    Hmac1 = bladeHWInfo.getMAC(0);
                    Hmac2 = bladeHWInfo.getMAC3();
                    Hmac3 = bladeHWInfo.getMAC4();
                    Hmac4 = bladeHWInfo.getMAC5();
                } else {
                    Hmac1 = Hmac2 = Hmac3 = Hmac4 = "";
                }
            } else {
                Hmac1 = "";
                Hmac2 = "";
                Hmac3 = "";
                Hmac4 = "";
            }

            // Cleared so the CMM's MAC is not repeated in a blade row when no management MAC is
            // fetched.
            Mmac1 = "";
            if (bladeHWInfo.isDataReady() && (sessionController != null)) {
                if (bladeSystem.isIsSupportIPMB()) {
                    Mmac1 = showSIMBLMac(bladeIndex);
                } else {
                    MOut.G(this).println("BMC installed, but cannot get MAC address");
                    statusCode = 149;
                }
            }
            formatedString.append(String.format(formatTemplate, "Blade " + bladeIndex, Mmac1, Hmac1, Hmac2, Hmac3, Hmac4));
            MOut.G(this).println("Get data from blade " + bladeIndex);
            // Waits 500 ms between blades before the next hardware query.
            Thread.sleep(500);
        }

        MOut.G(this).print(formatedString.toString());
    }

    /**
     * Wraps the CMM interface in an IPMB of type 1 on a channel equal to the blade index, so
     * getMACEx is sent to that blade's controller instead of the CMM.
     */
    public String showSIMBLMac(byte bladeIndex) throws IPMIException {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        ipmb.setChannel(bladeIndex);

        if (sessionController != null) { // if session created, continue to get MAC address.

            // Normal function commands stay disabled only for the bridged MAC read and are turned
            // back on right after.
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
            String mac;
            try {
                mac = ipmiLanCommand.getMACEx();
            } catch (IPMIException e) {
                // An IPMI failure here becomes the text "BMC Installed" in the table instead of
                // stopping the command.
                mac = "BMC Installed";
            }

            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);

            if (mac != null) {
                return mac;
            } else {
                return "BMC Installed";
            }
        } else {
            return "unknown";
        }
    }
}
