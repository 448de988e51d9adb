/*
 * Reads or sets the fan mode. With no arguments it asks getFanMode and writes AUTO for 0 or Manual
 * for 1. With one numeric argument, 0 calls setFanMode(true) and 1 calls setFanMode(false). Other
 * argument counts or numbers end with status 147.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public class MicroBladePSUFanModeCommand extends MicroBladeCommand {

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

        if (getParameters() == null) {
            // Values other than 0 and 1 write nothing and still end with status 0.
            byte auto = ipmiMicroBladeOEMCommand.getFanMode();
            if (auto == 0) {
                MOut.G(this).println("Current Fan Mode: AUTO");
            } else if (auto == 1) {
                MOut.G(this).println("Current Fan Mode: Manual");
            }
        } else {
            // Two or more arguments write the mode codes and end with status 147.
            if (!(getParameters().length == 1)) {
                MOut.G(this).println("AUTO:0  Manual:1");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }

            String mode = getParameters()[0];
            boolean isAuto = false;
            // A non-numeric mode makes parseInt throw out of execute. For example, "2" ends with
            // status 147 and nothing is sent.
            int auto = Integer.parseInt(mode);
            if (auto == 0) {
                isAuto = true;
            } else if (auto == 1) {
                isAuto = false;
            } else {

                MOut.G(this).println("AUTO:0  Manual:1");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }
            ipmiMicroBladeOEMCommand.setFanMode(isAuto);
        }
        statusCode = 0;
        sessionController.closeSession();
    }
}
