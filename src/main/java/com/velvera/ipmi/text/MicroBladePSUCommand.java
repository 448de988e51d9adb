/*
 * Reports power supply details. With no arguments it queries slots 0 to 7 in turn and, for each,
 * writes the formatted header and row or a not-presented line. With one argument it converts the
 * PSU label to a slot with PowerSupplyInfo.getIndex and shows only that supply. Bad labels or
 * counts end with status 147 and an absent supply with 151, each after closing the session.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.PowerSupplyInfo;

public class MicroBladePSUCommand extends MicroBladeCommand {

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
            // Eight slots are scanned. getIndex(int) turns a slot number back into the label used
            // in the not-presented message.
            for (int i = 0; i < 8; i++) {
                // The second argument is the same constant 1 in both getPowerSupply calls in this
                // method.
                PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand.getPowerSupply((byte) i,
                        (byte) 1);
                if (powerSupplyInfo.isPresent()) {

                    // The header is written with print and the row with println, so each supply
                    // takes one header plus one row.
                    MOut.G(this).print(powerSupplyInfo.toFormatedHeader());
                    MOut.G(this).println(powerSupplyInfo.toFormatedString());
                } else {
                    MOut.G(this).println("PSU " + PowerSupplyInfo.getIndex(i) + " is not presented");
                }
            }
        } else {
            // Any count other than one, for example two labels, ends with status 147.
            if (!(getParameters().length == 1)) {
                MOut.G(this).println("[psu index] is required");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }

            String psuIndex = getParameters()[0];
            // A negative result from getIndex marks an unknown label.
            byte pIndex = (byte) PowerSupplyInfo.getIndex(psuIndex);
            if (pIndex < 0) {
                MOut.G(this).println("The PSU index must be A1-A4 or B1-B4");
                statusCode = 147;
                sessionController.closeSession();
                return;
            }
            PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand.getPowerSupply(pIndex,
                    (byte) 1);
            // An absent supply ends with status 151 instead of printing empty details.
            if (!powerSupplyInfo.isPresent()) {
                MOut.G(this).println("PSU " + psuIndex + " is not presented");
                statusCode = 151;
                sessionController.closeSession();
                return;
            }

            MOut.G(this).print(powerSupplyInfo.toFormatedHeader());
            MOut.G(this).println(powerSupplyInfo.toFormatedString());
        }
        sessionController.closeSession();
        statusCode = 0;
    }
}
