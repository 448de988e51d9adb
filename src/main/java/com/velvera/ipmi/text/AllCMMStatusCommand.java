/*
 * Prints a CMM module table, which CMM is being managed now, and CMM IP addresses. On a MicroBlade
 * CMM a single CMM2CMMInfo read describes both the local CMM and its peer. Otherwise only a master
 * CMM goes on: a BladeSystemEntity limited to CMM modules is fetched, and its connected flags
 * decide which module is current. That choice then sets whether the configured IP or the peer IP
 * is printed against CMM 1 and CMM 2. statusCode ends as 0 on success, 150 on a non-master CMM and
 * 146 when login fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.CMMModuleEntity;
import com.velvera.ipmi.microblade.CMM2CMMInfo;

public class AllCMMStatusCommand extends SuperBladeCommand {
    /**
     * Run the All CMM Status command.
     */
    @Override
    public void runCommand() throws Exception {

        byte guid[] = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());

        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) {
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

            CMM2CMMInfo cmm2cmmInfo = ipmiMicroBladeOEMCommand.getCMM2CMMInfo();

            // The local CMM always counts as one; with a peer present the count is 2 and the
            // heading reads "CMM Module(2/2)".
            int cmmCount = 1;

            if (cmm2cmmInfo.isOtherCMMPresent()) {
                cmmCount++;
            }

            StringBuffer sb = new StringBuffer();
            sb.append("CMM Module(" + cmmCount + "/2)\n");
            sb.append("----------------\n");

            // The same template formats the header, the divider and every row, so the columns line
            // up at left-aligned widths of 5, 6 and 8.
            String formatHeaderTemplate = " %-5s | %-6s | %-8s\n";
            sb.append(String.format(formatHeaderTemplate, "CMM", "M/S", "Status"));
            sb.append(String.format(formatHeaderTemplate, "---", "---", "------"));

            // The local CMM is always listed as CMM 1 with status OK, because its info was just
            // read from it.
            String index = "CMM 1";
            String master = cmm2cmmInfo.isMaster() ? "Master" : "Slave";
            String status = "OK";

            sb.append(String.format(formatHeaderTemplate, index, master, status));

            if (cmmCount > 1) {
                index = "CMM 2";
                // The second row's role is the inverse of the local role, and its status comes
                // from whether the peer is alive.
                master = cmm2cmmInfo.isMaster() ? "Slave" : "Master";
                status = cmm2cmmInfo.isOtherCMMAlive() ? "OK" : "Err";

                sb.append(String.format(formatHeaderTemplate, index, master, status));
            }

            MOut.G(this).println(sb.toString());

            int masterDevice = 1;

            // CMM 2 is reported as managed only when the local CMM is a slave and the peer is both
            // present and alive. For example, a local slave whose peer is present but not alive
            // still reports CMM 1.
            if (!cmm2cmmInfo.isMaster() && cmm2cmmInfo.isOtherCMMPresent() && cmm2cmmInfo.isOtherCMMAlive()) {
                masterDevice = 2;
            }

            MOut.G(this).println("CMM "+ masterDevice + " is being managed now");
            MOut.G(this).println("");

            MOut.G(this).println("CMM IP address:");
            MOut.G(this).println("---------------");

            // This path prints only the configured IP, as CMM 1.
            MOut.G(this).println("CMM 1 IP: " + this.config.getIp());

            this.statusCode = 0;

            return;
        }

        if (!this.isMaster) {
            printSlaveCMMUnavailableMessage();
            this.statusCode = 150;
            return;
        }
        
        BladeSystemEntity bladeSystem                  = new BladeSystemEntity(this.config);

        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryCMMModuleEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }

        MOut.G(this).println(bladeSystem.toCMMFormatedString());

        CMMModuleEntity []cmmModules = bladeSystem.getCmmModules();

        // currentCMM stays 0 unless a connected module is found. If several are connected, each
        // prints a line and the last index wins.
        int currentCMM = 0;
        for (int i = 0 ; i < cmmModules.length ; i++) {
            if (cmmModules[i].isConnected()) {
                MOut.G(this).println("CMM " + (i+1) + " is being managed now");
                currentCMM = i;
            }
        }
        MOut.G(this).println("");
        MOut.G(this).println("CMM IP address:");
        MOut.G(this).println("---------------");

        // Indices 0 and 1 are read directly, so this relies on getCmmModules returning at least
        // two entries.
        CMMModuleEntity cmm1 = bladeSystem.getCmmModules()[0];
        CMMModuleEntity cmm2 = bladeSystem.getCmmModules()[1];
        String otherCMMIP = this.ipmiCMMOEMCommand.getCMMOtherIP();

        // The configured IP belongs to the current CMM and the peer IP to the other one. For
        // example, with currentCMM 1 and both modules present, CMM 1 gets the peer IP and CMM 2
        // gets the configured IP.
        if (currentCMM == 0) {
            // A CMM's IP line is printed only when its getPresent() is above 0.
            if (cmm1.getPresent() > 0)
                MOut.G(this).println("CMM 1 IP: " + this.config.getIp());
            if (cmm2.getPresent() > 0)
                MOut.G(this).println("CMM 2 IP: " + otherCMMIP);
        } else {
            if (cmm1.getPresent() > 0)
                MOut.G(this).println("CMM 1 IP: " + otherCMMIP);
            if (cmm2.getPresent() > 0)
                MOut.G(this).println("CMM 2 IP: " + this.config.getIp());
        }
        this.statusCode = 0;
    }
}
