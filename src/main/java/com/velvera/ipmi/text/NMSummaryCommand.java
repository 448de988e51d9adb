/*
 * Prints a Node Manager summary as a run of sections, each built from ipmiNM20Command and printed
 * by its own display call. The management engine section comes first because its Node Manager
 * version decides whether the two CUPS sections appear. Blank lines separate the sections, and any
 * exception ends the run with status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.text.nm.summary.CPUInfo;
import com.velvera.ipmi.text.nm.summary.CUPSPolicyInfo;
import com.velvera.ipmi.text.nm.summary.CUPSUtilizationInfo;
import com.velvera.ipmi.text.nm.summary.DCMIInfo;
import com.velvera.ipmi.text.nm.summary.MEBasicInfo;
import com.velvera.ipmi.text.nm.summary.NMPolicyInfo;
import com.velvera.ipmi.text.nm.summary.PowerBudgetInfo;
import com.velvera.ipmi.text.nm.summary.PowerUsageInfo;

/**
 * Displays the node Manager summary information
 *
 */

public class NMSummaryCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
        try {
            MEBasicInfo basic = new MEBasicInfo(ipmiNM20Command);
            // With a version above 2.0, for example 2.5, both CUPS sections are shown, while 2.0
            // skips them.
            double nmVersion = basic.getNmVersion();

            // Only the basic section receives this border length as its line width.
            int lineLength = "+-----------------------------------------------------------------+".length();
            basic.display(lineLength);
            System.out.println();

            NMPolicyInfo nmp = new NMPolicyInfo(ipmiNM20Command);
            nmp.display();
            System.out.println();

            PowerBudgetInfo pb = new PowerBudgetInfo(ipmiNM20Command);
            pb.display();
            System.out.println();

            // The DCMI section uses its own IPMIDCMICommand on ipmiInterfaceForNM instead of
            // ipmiNM20Command.
            DCMIInfo dcmi = new DCMIInfo(new IPMIDCMICommand(ipmiInterfaceForNM));
            dcmi.lineDisplay();

            if (nmVersion > 2.0) {
                System.out.println();
                CUPSPolicyInfo cp = new CUPSPolicyInfo(ipmiNM20Command);
                cp.display();
            }


            System.out.println();
            CPUInfo cpuInfo = new CPUInfo(ipmiNM20Command);
            cpuInfo.display();

            System.out.println();
            PowerUsageInfo pu = new PowerUsageInfo(ipmiNM20Command);
            pu.display();


            if (nmVersion > 2.0) {
                System.out.println();
                CUPSUtilizationInfo cupsu = new CUPSUtilizationInfo(ipmiNM20Command);
                cupsu.display();
            }

            statusCode = 0;
        }
        catch (Exception e) {
            MOut.G(this).println(e.getMessage());
            statusCode = 148;
        }
    }

}
