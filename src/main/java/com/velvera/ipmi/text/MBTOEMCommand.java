package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.BTaskVariable;
import com.velvera.ipmi.task.flow.TaskTarget;
import com.velvera.ipmi.task.flow.TaskTargetWorkingList;
import com.velvera.ipmi.task.mbtauto.MBTAutomation;

/**
 * mbt oem $TASKID <option>, a line of an MBT flow: bmcver1|bmcver2 keep the BMC firmware revision of Get Device ID
 * in the task's $BMC_VER_1|2, biosver1|biosver2 the BIOS version (System Info Parameter 1) in $BIOS_VER_1|2; log
 * adds the task's row of the working list to the day's log of the ECO folder.
 */
public class MBTOEMCommand extends Command
{
    @Override
    public void execute() throws Exception
    {
        String option = (parameters == null || parameters.length < 2) ? "" : parameters[1].toLowerCase();
        BTaskVariable taskVariable = (parameters == null) ? null : BTaskManager.getInstance().getBTaskVariable(parameters[0]);
        if (taskVariable == null || !option.matches("bmcver[12]|biosver[12]|log"))
        {
            MOut.G(this).println("Usage: mbt oem $TASKID <bmcver1|bmcver2|biosver1|biosver2|log>");
            statusCode = 147;
            return;
        }
        if (option.equals("log"))
        {
            log(parameters[0]);
            return;
        }

        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        ISessionController sessionController;
        try
        {
            sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, ipmiOEMCommand);
        }
        catch (IPMIException ex)
        {
            MOut.G(this).println(ex.getMessage());
            statusCode = (ex.getMessage().indexOf("connect") != -1) ? 145 : 146;
            return;
        }
        boolean isBMC = option.startsWith("bmcver");
        String value = null;
        try
        {
            if (isBMC)
            {
                DeviceInfo deviceInfo = new IPMIGlobalCommand(ipmiOEMCommand.getIPMIInterface()).getDevice();
                if (deviceInfo != null)
                {
                    value = deviceInfo.getFirmwareRevision1() + "." + ByteUtility.byteToHex(deviceInfo.getFirmwareRevision2());
                }
            }
            else
            {
                byte[] biosVer = ipmiOEMCommand.getBiosVer();
                if (biosVer != null)
                {
                    value = new String(biosVer).trim();
                }
            }
        }
        finally
        {
            sessionController.closeSession();
        }
        if (value == null)
        {
            MOut.G(this).println("Cannot read the " + (isBMC ? "BMC" : "BIOS") + " version");
            statusCode = 149;
            return;
        }
        String name = isBMC ? (option.endsWith("1") ? BTaskVariable.VAR_MBT_BMC_VER_1 : BTaskVariable.VAR_MBT_BMC_VER_2)
                : (option.endsWith("1") ? BTaskVariable.VAR_MBT_BIOS_VER_1 : BTaskVariable.VAR_MBT_BIOS_VER_2);
        taskVariable.put(name, value);
        MOut.G(this).println(name + " = " + value);
        statusCode = 0;
    }

    /** writes the row of the working list whose task is taskID to the log */
    private void log(String taskID)
    {
        TaskTargetWorkingList workingList = MBTAutomation.getInstance().getTaskTargetWorkingList();
        for (String key : workingList.getKey())
        {
            TaskTarget taskTarget = workingList.getTaskTarget(key);
            if (taskTarget != null && taskID.equals(taskTarget.taskID))
            {
                try
                {
                    MBTAutomation.getInstance().writeWorkingListLog(key);
                }
                catch (Exception ex)
                {
                    MOut.G(this).println(ex.getMessage());
                    statusCode = 149;
                    return;
                }
                statusCode = 0;
                return;
            }
        }
        MOut.G(this).println("T-ID " + taskID + " not found");
        statusCode = 147;
    }
}
