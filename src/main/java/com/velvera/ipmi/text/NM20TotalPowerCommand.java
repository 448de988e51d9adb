/*
 * Gets or sets the total power budget for a domain given as the first argument, and prints usage
 * when there is none. With exactly two arguments, the second is sent as the budget in watts
 * through setTotalPowerBudgetRequest. Otherwise the current budget is read with
 * getTotalPowerBudgetRequest and printed.
 */
package com.velvera.ipmi.text;

public class NM20TotalPowerCommand extends NM20AbstractCommand {

    @Override
    public void runNM20Command() throws Exception {
        // Every path that reaches a request has replaced -1 with the parsed domain ID.
        byte did = -1;

        if (parameters != null && parameters.length >= 1) {
            try {
                // Byte.parseByte rejects values outside -128..127, which ends with statusCode
                // 0x93.
                did = Byte.parseByte(parameters[0]);

            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                statusCode = 0x93;
                return;
            }
        } else {
            MOut.G(this).println("totalPower <domainID> [watts]");
            MOut.G(this).println("Domain ID:");
            MOut.G(this).println(" 0 - Entire platform");
            MOut.G(this).println(" 1 - CPU subsystem");
            MOut.G(this).println(" 2 - Memory subsystem");
            MOut.G(this).println(" 4 - High Power I/O subsystem");
            statusCode = 0;
            return;
        }

        // Exactly two arguments selects the set path; one argument, or three or more, falls
        // through to the read below.
        if (parameters != null && parameters.length == 2) {
            int value = 0;

            String para1 = parameters[1];
            try {
                // Any int is accepted here, and no range check is made before the call.
                value = Integer.parseInt(para1);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                statusCode = 0x93;
                return;
            }

            try {
                ipmiNM20Command.setTotalPowerBudgetRequest(did, value);
                MOut.G(this).print("Done");
                statusCode = 0;
            } catch (Exception ex) {
                MOut.G(this).println(ex.getMessage());
                statusCode = 0x94;
                return;
            }
            return;
        }

        try {
            // The read path also maps failures to 0x94 and only reaches statusCode 0 after the
            // budget has been printed.
            int totalPower = ipmiNM20Command.getTotalPowerBudgetRequest(did);
            MOut.G(this).println("Total Power Budget in [Watts] = " + totalPower);
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 0x94;
            return;
        }

        statusCode = 0;

    }
}
