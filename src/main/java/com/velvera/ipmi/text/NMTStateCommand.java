/*
 * Sets or shows the maximum allowed CPU T-state through Node Manager. Node Manager is reached over
 * IPMB or directly, as its OEM SDR indicates. One numeric argument sets the T-state with the
 * P-state byte at 0xff and ends. With no argument, it reads the current T-state and the number of
 * T-states and prints both.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMTStateCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
        IPMIDCMOEMCommand ipmiDCMOEMCommand = null;

        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());

        SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();

        if (nmOEMSDR != null && nmOEMSDR.isNMOEMSDR()) {
            if (nmOEMSDR.isIPMB()) {
                IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
                ipmb.setAddress(nmOEMSDR.getSlaveAddress());

                ipmb.setChannel(nmOEMSDR.getChannel());

                ipmb.setIpmbType(0);

                ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);
            }
            else {
                ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
            }



            // Any parameter count other than one skips the set path and goes to the read path.
            if (parameters != null && parameters.length == 1) {
                byte tState = 0x00;
                String para1 = parameters[0];

                try {
                    // The text is parsed as an int and then narrowed to a byte, so "300" becomes
                    // 44 and "-1" becomes 0xff. Non-numeric text sets status 147.
                    tState = (byte)Integer.parseInt(para1);
                }
                catch (NumberFormatException e) {
                    MOut.G(this).print(e.getMessage());
                    statusCode = 147;
                    return;
                }

                try {
                    // Domain 0 and P-state 0xff are sent together with the requested T-state.
                    byte pState = (byte)0xff;
                    ipmiDCMOEMCommand.setMaxAllowedCPU_P_T_State(   
                        (byte)0x00, pState, tState);
                    MOut.G(this).print("Done");
                    statusCode = 0;
                    // exit here
                    return;
                }
                catch (Exception e1) {
                    MOut.G(this).println(e1.getMessage());
                    // When the set fails, this hint follows the exception message and the status
                    // is 148.
                    MOut.G(this).println("(Node manager should be disabled for setting T-State)");
                    statusCode = 148;
                    return;
                }
            }


            byte[] state = null;
            byte[] nOfState = null;
            try {
                state =
                    ipmiDCMOEMCommand.getMaxAllowedCPU_P_T_State((byte)0x00);
                nOfState =
                    ipmiDCMOEMCommand.getNumberOf_P_T_StateRequest((byte)0x00);

                // Only byte index 1 of each response is printed, as a signed byte value.
                MOut.G(this).println("Current T-State   = " + state[1]);
                MOut.G(this).println("Number of T-State = " + nOfState[1]);
            }
            catch (Exception e) {
                MOut.G(this).println(e.getMessage());
                statusCode = 148;
                return;
            }

            statusCode = 0;
        }
        else {
            MOut.G(this).println("This device does not support Node Manager");
            statusCode = 153;
        }
	}
}
