package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.GlobalDefine;

/**
 * debug [0|1|2|3]: sets how the IPMI messages between the tool and the BMC are shown (0 not, 1 readable bytes,
 * 2 wire bytes, 3 message dump) and keeps it as debug_level in SMCIPMITool.properties; alone, prints the level.
 */
public class DebugCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        if (parameters != null)
        {
            if (!parameters[0].matches("[0-3]"))
            {
                MOut.G(this).println("Usage: debug [0|1|2|3]");
                statusCode = 147;
                return;
            }
            GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = Integer.parseInt(parameters[0]);
            new ConfigAccessor(".", "SMCIPMITool.properties").setProperty("debug_level", parameters[0]);
        }
        MOut.G(this).println("Debug level: " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
        statusCode = 0;
    }
}
