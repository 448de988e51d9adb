/*
 * Fetches the SEL time as a string, prints it, and sets statusCode to 0.
 */
package com.velvera.ipmi.text;

public class NM20SELTimeCommand extends NM20AbstractCommand {

    @Override
    public void runNM20Command() throws Exception {
        String time = ipmiNM20Command.getSELTime();
        MOut.G(this).println("SEL Time = " + time);
        statusCode = 0;
    }
}
