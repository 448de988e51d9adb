/*
 * With exactly one argument, it parses the argument as a T-state and calls
 * setMaxAllowedCPU_P_T_State for domain 0, with the P-state byte set to 0xff. With any other
 * argument count, it reads and prints the current maximum allowed T-state and the number of
 * T-states for domain 0.
 */
package com.velvera.ipmi.text;

public class NM20TStateCommand extends NM20AbstractCommand {

    @Override
    public void runNM20Command() throws Exception {

        if (parameters != null && parameters.length == 1) {
            byte tState = 0;
            String para1 = parameters[0];

            try {
                // The int is narrowed to a byte, so 300 is sent as 44. A non-number sets
                // statusCode 0x93 and nothing is sent.
                tState = (byte) Integer.parseInt(para1);

            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                statusCode = 0x93;
                return;
            }

            try {
                // In this path the P-state byte is always 0xff; only the T-state comes from the
                // argument.
                byte pState = (byte) 0xff;
                ipmiNM20Command.setMaxAllowedCPU_P_T_State((byte) 0x00, pState, tState);
                MOut.G(this).print("Done");
            } catch (Exception ex) {
                MOut.G(this).println(ex.getMessage());
                statusCode = 0x94;
                return;
            }
            statusCode = 0;
            return;
        }


        try {
            byte[] state = ipmiNM20Command.getMaxAllowedCPU_P_T_State((byte) 0x00);
            byte[] nOfState = ipmiNM20Command.getNumberOf_P_T_StateRequest((byte) 0x00);
            // Index 1 of each response holds the value, and a byte of -1 (0xff) is printed as
            // unavailable.
            MOut.G(this).println("Current max allowed T-State   = " + ((state[1] != -1) ? ("" + state[1]) : "value is unavailable"));
            MOut.G(this).println("Number of T-State = " + ((nOfState[1] != -1) ? ("" + nOfState[1]) : "value is unavailable"));
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 0x94;
            return;
        }

        statusCode = 0;

    }
}
