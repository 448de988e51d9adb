/*
 * Reads DCMI power statistics in one of two modes. preValidate parses the mode and, for mode 2, a
 * hexadecimal rolling-average period into fields, and runNM20Command then uses them to build and
 * send a GetPowerReading request. Mode 2 output also shows the period's duration and unit, decoded
 * by EnhancedPowerStatAttr.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.nm.dcmi.EnhancedPowerStatAttr;
import com.velvera.ipmi.nm.dcmi.GetPowerReading;

public class NM20DCMIGetPowerReading extends NM20AbstractCommand { 
    private int mode;
    private byte period;
    /**
     * dcmi and command are rebuilt on every run, so nothing carries over between runs.
     */
    private IPMIDCMICommand dcmi;
    private GetPowerReading command;

    @Override
    public boolean preValidate() {
        try {
            if ( parameters == null ||  parameters.length == 0 ) {
               help();
               return false;
            }
            mode = Integer.parseInt(parameters[0]);
            // Two shapes are accepted: "1" alone, or "2" followed by exactly one period; any other
            // mode or count prints the usage.
            if ( mode == 1 && parameters.length == 1) {
               return true;
            } else if ( mode == 2 && parameters.length == 2) {
               // The period is read in base 16 and only its low eight bits survive the cast, so
               // "1E" gives 30 and "10A" gives 10.
               period = (byte)Integer.parseInt(parameters[1], 16);
               return true;
            } else {
               help();
               return false;
            }
            
        } catch (NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return false;
        }
    }

    @Override
    public void runNM20Command() throws Exception{
        try {
            dcmi = new IPMIDCMICommand(ipmiInterfaceForNM);
            command = new GetPowerReading( dcmi );
            if ( mode == 1 ) {
                // Mode 1 takes no period argument, so 0 is sent in its place.
                IPMIDCMICommand.DCMIPowerReading powerStatus = command.execute( (byte)mode, (byte)0 );
                MOut.G(this).println( powerStatus.toFormatedString());
            } else {
                IPMIDCMICommand.DCMIPowerReading powerStatus = command.execute( (byte)mode, period );
                MOut.G(this).println( powerStatus.toFormatedString(
                        EnhancedPowerStatAttr.getTimeDuration( period), 
                        EnhancedPowerStatAttr.getTimeUnit( period) ));
            }
            statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 148;
        }
    }

    private void help() {
        MOut.G(this).println("powerReading <mode> [<period>]");
        MOut.G(this).println("mode:");
        MOut.G(this).println("\t 1 \u00a1V System Power Statistics");
        MOut.G(this).println("\t 2 \u00a1V Enhanced System Power Statistics");
        MOut.G(this).println("period (hex): Rolling average time period.");
        MOut.G(this).println("\t For mode=2, use \"nm20 dcmi cap\" to get supported value.");
    }
}
