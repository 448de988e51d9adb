package com.velvera.ipmi.text;

import com.velvera.ipmi.task.mbtauto.MBTAutomation;

/**
 * mbt start <SIP> <EIP> <MBT_ini>: loads MBT_ini and its ECO list, then scans the addresses from SIP to EIP (one
 * network segment) for BMCs and runs the MBT_ini flow on each new board (MBTAutomation).
 */
public class MBTStartCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        if (parameters == null || parameters.length < 3)
        {
            MOut.G(this).println("Usage: mbt start <SIP> <EIP> <MBT_ini>");
            statusCode = 147;
            return;
        }
        MBTAutomation mbtAutomation = MBTAutomation.getInstance();
        if (mbtAutomation.isStarted())
        {
            MOut.G(this).println("MBT process already started");
            statusCode = 147;
            return;
        }
        try
        {
            mbtAutomation.init(parameters[0], parameters[1], parameters[2]);
        }
        catch (Exception ex)
        {
            MOut.G(this).println(ex.getMessage());
            statusCode = 147;
            return;
        }
        mbtAutomation.go();
        if (!mbtAutomation.isStarted()) // go() printed why
        {
            statusCode = 147;
            return;
        }
        MOut.G(this).println("MBT process started (" + parameters[0] + " - " + parameters[1] + ")");
        statusCode = 0;
    }
}
