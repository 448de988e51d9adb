package com.velvera.ipmi.text;

import com.velvera.ipmi.task.mbtauto.MBTAutomation;

/**
 * mbt monitor <on|off> [interval]: prints "mbt status" now and then every interval seconds (10 if not given) until
 * "mbt monitor off".
 */
public class MBTMonitorCommand extends Command
{
    /** the thread that prints, null while off */
    private static Thread monitor;

    @Override
    public void execute() throws Exception
    {
        String word = (parameters == null) ? "" : parameters[0].toLowerCase();
        String interval = (parameters != null && parameters.length > 1) ? parameters[1] : "10";
        if (!word.matches("on|off") || !interval.matches("\\d{1,6}") || Integer.parseInt(interval) < 1)
        {
            MOut.G(this).println("Usage: mbt monitor <on|off> [interval]");
            statusCode = 147;
            return;
        }
        synchronized (MBTMonitorCommand.class)
        {
            if (monitor != null)
            {
                monitor.interrupt();
                monitor = null;
            }
            if (word.equals("off"))
            {
                MOut.G(this).println("Monitor off");
                statusCode = 0;
                return;
            }
            MOut.G(this).println(MBTAutomation.getInstance().getWorkingListStatusDisplay());
            final long millis = Integer.parseInt(interval) * 1000L;
            monitor = new Thread("mbt-monitor")
            {
                public void run()
                {
                    try
                    {
                        while (true)
                        {
                            Thread.sleep(millis);
                            MOut.G(MBTMonitorCommand.this).println(MBTAutomation.getInstance().getWorkingListStatusDisplay());
                        }
                    }
                    catch (InterruptedException ex)
                    {
                        // mbt monitor off
                    }
                }
            };
            monitor.setDaemon(true);
            monitor.start();
        }
        statusCode = 0;
    }
}
