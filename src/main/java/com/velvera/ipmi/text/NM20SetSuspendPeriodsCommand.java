/*
 * Changes a Node Manager policy's suspend periods by one action: add, update, delete or clear.
 * preValidate must run first, because it builds the action-specific helper from the parameters.
 * runNM20Command then takes the domain and policy IDs from that helper and uses it to derive the
 * new period bytes from the current ones. The command reads the current periods, writes the new
 * list, and reads them back to print.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.nm.GetNodeManagerPolicySuspendPeriods;
import com.velvera.ipmi.nm.PolicySuspendPeriods;
import com.velvera.ipmi.nm.SetNodeManagerPolicySuspendPeriods;
import com.velvera.ipmi.text.nm.suspendperiod.AbstractSuspenPeriodCommand;

public class NM20SetSuspendPeriodsCommand extends NM20AbstractCommand {

    public enum ACTION {

        ADD, UPDATE, DELETE, CLEAR
    }
    /**
     * Null until preValidate succeeds, yet runNM20Command and getSuspendPeriod dereference it.
     */
    private AbstractSuspenPeriodCommand spc;
    private ACTION act;

    public NM20SetSuspendPeriodsCommand(ACTION act) {
        this.act = act;
    }


    @Override
    public boolean preValidate() {

        try {
            spc = AbstractSuspenPeriodCommand.getCommand(act, parameters);
            return true;
        } catch (NumberFormatException ex) {
            if (ex.getMessage() != null) {
                MOut.G(this).println(ex.getMessage());
            }
            return false;
        } catch (IllegalArgumentException ex) {
            if (ex.getMessage() != null) {
                MOut.G(this).println(ex.getMessage());
            }
            return false;
        }

    }

    @Override
    public void runNM20Command() throws Exception {
        try {
            PolicySuspendPeriods currentPeriod = getSuspendPeriod();

            // Only ADD is refused at five periods, and it returns status 0 without sending a set
            // request.
            if (act == ACTION.ADD && currentPeriod.numOfPeriods == 0x05) {
                MOut.G(this).println("The number of periods has reached to maximum.(5)");
                statusCode = 0;
                return;
            }

            byte[] newPeriods = spc.getNewPeriod(currentPeriod.getRawOfPeriods());
            // Each period takes three bytes, so the count is the byte length divided by 3; for
            // example, 9 bytes give 3 periods.
            SetNodeManagerPolicySuspendPeriods command = new SetNodeManagerPolicySuspendPeriods(ipmiNM20Command, (byte) spc.getDomainId(), (byte) spc.getPolicyId(), (newPeriods.length / 3), newPeriods);
            command.execute();

            MOut.G(this).println("Done");
            MOut.G(this).println("=============================================");
            MOut.G(this).println("Domain ID = " + spc.getDomainId() + " , Policy ID = " + spc.getPolicyId());
            MOut.G(this).println("=============================================");

            currentPeriod = getSuspendPeriod();
            currentPeriod.printReadable(MOut.G(this));
            statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 0x94;
        }
    }

    private PolicySuspendPeriods getSuspendPeriod() throws IPMIException {
        GetNodeManagerPolicySuspendPeriods command = new GetNodeManagerPolicySuspendPeriods(ipmiNM20Command);
        return command.execute((byte) spc.getDomainId(), (byte) spc.getPolicyId());
    }
}
