package com.velvera.ipmi.text;

/**
 * prompt <type> <on|off>: what the shell prompt shows (kept as prompt_* in SMCIPMITool.properties); alone, prints
 * whether each is shown.
 */
public class PromptCommand extends Command
{
    private static final String USAGE = "Usage: prompt <type> <on|off>\n"
            + "       type: username | ip | mbname | acpi | powerw | fwver | time | all";

    @Override
    public void execute() throws Exception
    {
        StatusPrompt prompt = StatusPrompt.getInstance();
        if (parameters == null)
        {
            String format = "%-10s : %s\n";
            MOut.G(this).printf(format, "username", prompt.isFlag_username() ? "on" : "off");
            MOut.G(this).printf(format, "ip", prompt.isFlag_ip() ? "on" : "off");
            MOut.G(this).printf(format, "mbname", prompt.isFlag_mbName() ? "on" : "off");
            MOut.G(this).printf(format, "acpi", prompt.isFlag_ACPI() ? "on" : "off");
            MOut.G(this).printf(format, "powerw", prompt.isFlag_powerW() ? "on" : "off");
            MOut.G(this).printf(format, "fwver", prompt.isFlag_fwVer() ? "on" : "off");
            MOut.G(this).printf(format, "time", prompt.isFlag_time() ? "on" : "off");
            statusCode = 0;
            return;
        }
        if (parameters.length < 2 || !parameters[1].matches("(?i)on|off"))
        {
            MOut.G(this).println(USAGE);
            statusCode = 147;
            return;
        }
        boolean on = parameters[1].equalsIgnoreCase("on");
        switch (parameters[0].toLowerCase())
        {
            case "username": prompt.setFlag_username(on); break;
            case "ip":       prompt.setFlag_ip(on); break;
            case "mbname":   prompt.setFlag_mbName(on); break;
            case "acpi":     prompt.setFlag_ACPI(on); break;
            case "powerw":   prompt.setFlag_powerW(on); break;
            case "fwver":    prompt.setFlag_fwVer(on); break;
            case "time":     prompt.setFlag_time(on); break;
            case "all":      prompt.setFlag_All(on); break;
            default:
                MOut.G(this).println(USAGE);
                statusCode = 147;
                return;
        }
        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
