/*
 * Walks the policies of four fixed Node Manager domains, printing each policy with its alert
 * thresholds and suspend periods, then the total found. In each domain it probes policy IDs upward
 * from zero. A successful read prints the policy and moves to the next ID. An IPMIException with
 * completion code 0x80 gives the next ID to jump to. A domain ends when the printed count matches
 * the count in that error, on any other error, or at ID 0xff.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.GetNodeManagerPolicyAlertThresholds;
import com.velvera.ipmi.nm.GetNodeManagerPolicySuspendPeriods;
import com.velvera.ipmi.nm.PolicyAlertThresholds;
import com.velvera.ipmi.nm.PolicySuspendPeriods;

public class NM20ScanPolicyCommand extends NM20AbstractCommand {

    @Override
    public void runNM20Command() throws Exception {
        int totalPoliciesCount = 0;
        IPMINM20Command.NodeManagerPolicy policy = null;

        GetNodeManagerPolicySuspendPeriods getSuspendPeriods = new GetNodeManagerPolicySuspendPeriods(ipmiNM20Command);
        GetNodeManagerPolicyAlertThresholds getAlertThresholds = new GetNodeManagerPolicyAlertThresholds(ipmiNM20Command);

        byte[] domainIDs = {
            (byte) 0x00,
            (byte) 0x01,
            (byte) 0x02,
            (byte) 0x04
        };

        // pid and policyCount restart for each domain, while totalPoliciesCount adds up across all
        // four.
        for (int i = 0; i < domainIDs.length; i++) {
            byte pid = 0;
            byte policyCount = 0;
            do {
                try {
                    policy = ipmiNM20Command.getNodeManagerPolicy(domainIDs[i], pid);

                    MOut.G(this).println("=============================================");
                    MOut.G(this).println("Domain ID = " + (domainIDs[i] & 0xff) + " , Policy ID = " + (pid & 0xff));
                    MOut.G(this).println("=============================================");
                    NM20GetPolicyCommand.printPolicy(policy, MOut.G(this));
                    MOut.G(this).println("\nAlert Thresholds:");
                    // These reads use the same domain and policy ID, so an IPMIException from
                    // either one goes to the same catch as a failed policy read.
                    PolicyAlertThresholds thresholds = getAlertThresholds.execute(domainIDs[i], pid);
                    thresholds.printReadable(MOut.G(this));
                    MOut.G(this).println("\nSuspend Periods:");
                    PolicySuspendPeriods periods = getSuspendPeriods.execute(domainIDs[i], pid);
                    periods.printReadable(MOut.G(this));

                    policyCount++;
                    totalPoliciesCount++;

                    // A byte pid would wrap from 0xff to 0 on increment, so stopping here keeps
                    // the domain from being scanned again.
                    if ((0xff & pid) == 0xff) {
                        break;
                    }
                    pid++;
                } catch (IPMIException ex) {
                    if ((0xff & pid) == 0xff) {
                        break;
                    }

                    IPMIMessage ipmiMessage = ex.getIPMIMessage();

                    if (ipmiMessage.completionCode == (byte) 0x80) {
                        // Byte 3 of the reply is used as the next policy ID and byte 4 as the
                        // domain's policy count. For example, after policies 0 and 1 are printed,
                        // a reply of next=5, count=3 sends pid to 5, and the domain ends once
                        // policyCount reaches 3.
                        byte nextValidPid = ex.getIPMIMessage().data[3];
                        byte NoOfPolicy = ex.getIPMIMessage().data[4];

                        if (policyCount != NoOfPolicy) {
                            pid = nextValidPid;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } while (true);
        }

        MOut.G(this).println("");
        MOut.G(this).println("Total Policies = " + totalPoliciesCount);
        statusCode = 0;
    }
}
