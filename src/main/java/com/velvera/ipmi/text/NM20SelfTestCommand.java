/*
 * Reads the raw self-test result bytes, prints them as text through selfTestResultToString, and
 * sets statusCode to 0.
 */
package com.velvera.ipmi.text;

public class NM20SelfTestCommand extends NM20AbstractCommand {

    @Override
    public void runNM20Command() throws Exception {
        byte[] result = ipmiNM20Command.getSelfTestResults();

        MOut.G(this).println(ipmiNM20Command.selfTestResultToString(result));
        statusCode = 0;

    }
}
