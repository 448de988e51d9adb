/*
 * Reads or sets the DCMI power limit. With no arguments preValidate picks read mode. With four
 * arguments it picks set mode, which writes the limit, activates it and then reads it back.
 * Completion code 0x80 is reported as a disabled or unset limit with status 0. Other IPMI errors
 * are rethrown, and other exceptions give status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.nm.dcmi.ActivatePowerLimit;
import com.velvera.ipmi.nm.dcmi.GetPowerLimit;
import com.velvera.ipmi.nm.dcmi.PowerLimit;
import com.velvera.ipmi.nm.dcmi.SetPowerLimit;

public class NM20DCMIPowerLimit extends NM20AbstractCommand {
    /**
     * 0 selects get and 1 selects set; preValidate sets it before runNM20Command reads it.
     */
    private int cmdAction;

    private int action;
    private int limit;
    private int cTime;
    private int period;

    @Override
    public boolean preValidate() {
        if ( parameters == null || parameters.length == 0) {
            cmdAction = 0;
            return true;
        }
        cmdAction = 1;
        return perValidateForSet();
    }

    /**
     * Set mode needs exactly four decimal integers, in the order action, limit, correction time
     * and sampling period.
     */
    private boolean perValidateForSet() {
        if (parameters == null || parameters.length != 4) {
            help();
            return false;
        }
        try {
            action = Integer.parseInt(parameters[0]);
            limit = Integer.parseInt(parameters[1]);
            cTime = Integer.parseInt(parameters[2]);
            period = Integer.parseInt(parameters[3]);
            // Only actions 0, 1 and 17 pass; because parseInt reads decimal, the text "0x11" fails
            // to parse and "16" prints the usage.
            if ( action != 0 && action != 1 && action != 0x11) {
                help();
                return false;
            }
            // Negative values are rejected, but no upper bound is checked here.
            if ( limit < 0 || cTime < 0 || period < 0) {
                help();
                return false;
            }
            return true;
        } catch (NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return false;
        }
    }

    @Override
    public void runNM20Command() throws Exception{
        try {
            IPMIDCMICommand dcmi = new IPMIDCMICommand(ipmiInterfaceForNM);
            if ( cmdAction == 1 ) set ( dcmi );
            else  get ( dcmi );
            statusCode = 0;

        } catch ( IPMIException ie ) {
            // Masking with 0xff compares only the low eight bits, so the match works even when the
            // code is held as a negative signed byte.
            if ( (ie.getIPMIMessage().completionCode & 0xff) == 0x80 ) {
                MOut.G(this).print("Power limit is diabled or not set.");
                statusCode =  0;
            } else {
                // Any other IPMI error leaves runNM20Command without a status being set.
                throw ie;
            }
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 148;
        }
    }

    private void set(IPMIDCMICommand dcmi) throws IPMIException {
        PowerLimit pl = new PowerLimit( action, limit, cTime, period);
        new SetPowerLimit( dcmi, pl ).execute();
        // The new limit is activated right after it is written, and the following get prints what
        // the controller now holds.
        new ActivatePowerLimit( dcmi, 1 ).execute();
        MOut.G(this).println("Done");
        get( dcmi );
    }

    private void get(IPMIDCMICommand dcmi) throws IPMIException {
        GetPowerLimit command = new GetPowerLimit(dcmi);
        PowerLimit resp = command.execute();
        MOut.G(this).println( resp.toReadableString() );
    }

    private void help() {
        MOut.G(this).println("powerLimit <action> <limit> <cTime> <period>");
        MOut.G(this).println("action: Exception actions");
        MOut.G(this).println("\t 0(0x00) \u00a1V No action");
        MOut.G(this).println("\t 1(0x01) \u00a1V Hard Power Off system and log event to SEL");
        MOut.G(this).println("\t17(0x11) \u00a1V Log event to SEL");
        MOut.G(this).println("limit : Power limit in watts");
        MOut.G(this).println("cTime : Correction time limit in milliseconds");
        MOut.G(this).println("period: Management application statistics sampling period in seconds.");
    }
}
