/*
 * Reads or sets the fan speed level, shown to the user as 1 to 10 over a zero-based value from
 * IPMIMicroBladeOEMCommand. No arguments shows the level, one argument sets it, and more arguments
 * show the level plus the valid range.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public class MicroBladePSUFanSpeedCommand extends MicroBladeCommand {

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
            // The value read is zero-based, so a raw 0 is shown as level 1.
            int speed = ipmiMicroBladeOEMCommand.getFanSpeed();
            speed += 1;
            MOut.G(this).println("Current Fan Speed Level: " + speed);
        } else if (getParameters().length == 1) {
            String level = getParameters()[0];
            int index = Integer.parseInt(level);
            // Levels outside 1 to 10 end with status 147. A valid level is sent minus one, so 10
            // becomes 9.
            if (index < 1 || index > 10) {
                MOut.G(this).println("Speed level is within 1 ~ 10");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }
            ipmiMicroBladeOEMCommand.setFanSpeed(index - 1);
        } else {
            // Two or more arguments are not rejected; the level and range are shown and the status
            // stays 0.
            int speed = ipmiMicroBladeOEMCommand.getFanSpeed();
            speed += 1;
            MOut.G(this).println("Current Fan Speed Level: " + speed);
            MOut.G(this).print("Speed level is within 1 ~ 10");
        }

        statusCode = 0;
        sessionController.closeSession();
    }
}
