/*
 * Parses a domain ID and a policy ID from the arguments, then sends a set-suspend-periods request
 * carrying a period count of zero and an empty period array for that policy. runNM20Command reads
 * the domainId and policyId fields that preValidate fills in.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.nm.SetNodeManagerPolicySuspendPeriods;

/**
 * Command to clear policy suspend period.
 */
public class NM20ClearSuspendPeriodsCommand extends NM20AbstractCommand { 
    private int domainId;
    private int policyId;

    @Override
    public boolean preValidate() {
        if (parameters == null || parameters.length != 2) {
            help();
            return false;
        }
        try {
            domainId = Integer.parseInt(parameters[0]);
            policyId = Integer.parseInt(parameters[1]);
            // Only policyId is bounded above, to 0..255, so its later cast to byte keeps all eight
            // bits; 300, for example, is rejected here.
            if (domainId < 0 || policyId < 0 || policyId > 255) {
                help();
                return false;
            }
            return true;
        } catch (NumberFormatException ex) {
            // Non-numeric input prints only the parse error, not the usage text.
            MOut.G(this).println(ex.getMessage());
            return false;
        }
    }

    @Override
    public void runNM20Command() throws Exception {
        try { 
            // The zero count and empty array mean no suspend periods are sent for the policy.
            SetNodeManagerPolicySuspendPeriods command =
                    new SetNodeManagerPolicySuspendPeriods(ipmiNM20Command, (byte)domainId,
                                                           (byte)policyId, 0, new byte[0]);
            command.execute();
            MOut.G(this).println("Done");
            statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            // Any failure, including one from execute, is printed and turned into status 148
            // instead of being thrown on.
            statusCode = 148;
        }
    }

    private void help() {
        MOut.G(this).println("getSuspendPeriod <domain ID> <policy ID>");
        MOut.G(this).println("Domain ID:");
        MOut.G(this).println("0 \u00a1V Entire platform");
        MOut.G(this).println("1 \u00a1V CPU subsystem");
        MOut.G(this).println("2 \u00a1V Memory subsystem");
        MOut.G(this).println("3 \u00a1V HW Proection (NM3.0)");
        MOut.G(this).println("4 \u00a1V High Power I/O subsystem");
        MOut.G(this).println("Policy ID: 0~255");
    }
}
