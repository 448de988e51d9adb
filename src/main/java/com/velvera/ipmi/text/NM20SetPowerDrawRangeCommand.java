/*
 * Sets a domain's minimum and maximum power draw. preValidate requires exactly three integer
 * arguments (domain ID, min and max) and checks that min and max lie in 0..0x7fff. runNM20Command
 * then encodes both limits as two-byte values and sends them with SetNodeManagerPowerDrawRange.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.nm.SetNodeManagerPowerDrawRange;

public class NM20SetPowerDrawRangeCommand extends NM20AbstractCommand {

    private static final int POWER_DRAW_MAX = 0x7fff;
    private int domainId;
    private int minPowerDraw;
    private int maxPowerDraw;

    @Override
    public boolean preValidate() {
        // Any argument count other than three prints usage and fails validation.
        if (parameters == null || parameters.length != 3) {
            help();
            return false;
        }

        try {
            domainId = Integer.parseInt(parameters[0]);
            minPowerDraw = Integer.parseInt(parameters[1]);
            maxPowerDraw = Integer.parseInt(parameters[2]);

            // domainId only has to be non-negative here. min and max must each be within 0..32767
            // so that either fits in two bytes.
            if (domainId < 0 || minPowerDraw < 0 || minPowerDraw > 0x7fff || maxPowerDraw < 0 || maxPowerDraw > 0x7fff) {
                help();
                return false;
            }

        } catch (NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public void runNM20Command() throws Exception {
        try {
            // Each limit gets its own two-byte buffer, filled from offset 0 by
            // ByteUtility.intTo2Bytes. For example, 300 is stored as 0x012C in that helper's byte
            // order.
            byte[] minPoweDrawInBytes = new byte[2];
            byte[] maxPoweDrawInBytes = new byte[2];
            
            ByteUtility.intTo2Bytes(minPoweDrawInBytes, 0, minPowerDraw);
            ByteUtility.intTo2Bytes(maxPoweDrawInBytes, 0, maxPowerDraw);
            
            // The domain ID is narrowed to a single byte for the request.
            SetNodeManagerPowerDrawRange command = new SetNodeManagerPowerDrawRange(ipmiNM20Command, (byte) domainId, minPoweDrawInBytes, maxPoweDrawInBytes);
            command.execute();
            MOut.G(this).println("Done");

            statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 0x94;
        }
    }

    /**
     * Prints the argument layout, the domain IDs and the min/max range.
     */
    private void help() {
        MOut.G(this).println("setPowerDrawRange <domain ID> <min> <max>");
        MOut.G(this).println("Domain ID:");
        MOut.G(this).println("0 ¡V Entire platform");
        MOut.G(this).println("1 ¡V CPU subsystem");
        MOut.G(this).println("2 ¡V Memory subsystem");
        MOut.G(this).println("3 ¡V HW Proection (NM3.0)");        
        MOut.G(this).println("4 ¡V High Power I/O subsystem");
        MOut.G(this).println("min/max: 0~32767");
    }
}
