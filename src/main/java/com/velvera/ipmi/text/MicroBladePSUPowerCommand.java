/*
 * Switches one power supply on or off, or lists the on/off state of each present supply. Exactly
 * two arguments (PSU label, on/off) send setPowerStatus with the slot index plus one. Otherwise
 * the first eight characters of the presence and status masks are each reversed and walked
 * position by position. Positions 0 to 3 map to A1 to A4 and positions 4 to 7 to B1 to B4.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.PowerSupplyInfo;

import java.util.Stack;

public class MicroBladePSUPowerCommand extends MicroBladeCommand {

    @Override
    public void execute() throws Exception {

        if (!validateForCMM()) {
            statusCode = 153;
            return;
        }

        IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
        ISessionController sessionController = SessionControllerFactory
                .createSessionController(config, ipmiMicroBladeOEMCommand);
        if (sessionController == null) {
            statusCode = 145;
            return;
        }

        // Only exactly two arguments take the set path; none, one or three fall to the listing
        // below.
        if (!(getParameters() == null) && getParameters().length == 2) {
            String psuIndex = getParameters()[0];
            // A negative result from getIndex ends with status 147 before the on/off word is read.
            byte pIndex = (byte) PowerSupplyInfo.getIndex(psuIndex);
            if (pIndex < 0) {
                MOut.G(this).println("The PSU index must be A1-A4 or B1-B4");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }

            boolean isOn = false;
            // setPowerStatus takes the slot index plus one, so an index of 0 is sent as 1.
            pIndex += 1;
            // The word is matched case-insensitively. Anything other than on or off ends with
            // status 147.
            if (getParameters()[1].equalsIgnoreCase("on")) {
                isOn = true;
            } else if (getParameters()[1].equalsIgnoreCase("off")) {
                isOn = false;
            } else {
                MOut.G(this).println("The command must be either On or Off.");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }
            ipmiMicroBladeOEMCommand.setPowerStatus(pIndex, isOn);
        } else {
            // Read the presence and power status masks of all PSUs and list each present one

            String presentMask = ipmiMicroBladeOEMCommand.getALLPowerPresent();
            String statusMask = ipmiMicroBladeOEMCommand.getALLPowerStatus();

            // Only the first eight characters are used, and substring throws if a mask is shorter.
            // After reversal, the eighth original character comes first: "00000011" becomes
            // "11000000", marking A1 and A2.
            presentMask = presentMask.substring(0, 8);
            presentMask = reverse(presentMask);
            statusMask = statusMask.substring(0, 8);
            statusMask = reverse(statusMask);

            char[] statusChars = statusMask.toCharArray();
            char[] presentChars = presentMask.toCharArray();

            // A slot is listed when its presence character is not '0', and it reads On only for a
            // status character of exactly '1'.
            for (int i = 0; i < statusChars.length; i++) {
                if (presentChars[i] != '0') {
                    String state = statusChars[i] == '1' ? "On" : "Off";
                    if (i < 4) {
                        MOut.G(this).println("A" + (i + 1) + ": " + state);
                    } else {
                        // Positions 4 to 7 become B1 to B4, since i - 3 turns 4 into 1.
                        MOut.G(this).println("B" + (i - 3) + ": " + state);
                    }
                }
            }

            // The usage line follows the listing, and the listing ends with status 0.
            MOut.G(this).println("\nUsage: microbBlade psu <index> [on|off]");
        }
        statusCode = 0;
        sessionController.closeSession();
    }

    /**
     * Pushes every character onto a Stack and pops the same number back, so the last character
     * comes first: "abc" gives "cba". An empty string gives an empty result, and a null argument
     * throws at s.length().
     */
    public static String reverse(String s) {
        Stack stk = new Stack();
        for (int i = 0; i < s.length(); i++) {
            stk.push(s.charAt(i));
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {
            sb.append(stk.pop());
        }

        return sb.toString();
    }
}
