/*
 * Turns an InfiniBand module's power on or off, or resets it, through the chassis management
 * controller. The module index is the second pre-parameter and must be 1 or 2. preValidate also
 * maps the first parameter to a sub-command, which runCommand then dispatches on. The command runs
 * only on the master controller and only when the indexed module is present.
 */
package com.velvera.ipmi.text;

public class InfinibandPowerCommand extends SuperBladeCommand
{
  /**
   * These constants match the literal values stored in subCommand and tested in the switch: 0 for
   * on, 1 for off, 2 for reset.
   */
  public static final int ON = 0;
  public static final int OFF = 1;
  public static final int RESET = 2;
  /**
   * The -1 value means no sub-command; it stays -1 unless preValidate recognises the first
   * parameter.
   */
  private int subCommand = -1;

  public String[] getSubCommandsForTabCompletion()
  {
    return new String[] { "on", "off", "reset" };
  }

  public boolean preValidate() {
    boolean passValidate = false;
    // Byte.parseByte throws NumberFormatException for a non-numeric index instead of returning
    // false.
    byte ibIndex = Byte.parseByte((String)this.preParameters.get(1));
    if ((ibIndex < 1) || (ibIndex > 2)) {
      MOut.G(this).println("Infiniband Index out of range");
      return false;
    }

    if (this.parameters != null) {
      // The match ignores case, so "ON", "Off" and "reset" are all accepted; any other word, or no
      // parameters, prints the list of sub-commands.
      if (this.parameters[0].equalsIgnoreCase("on")) {
        this.subCommand = 0;
        passValidate = true;
      } else if (this.parameters[0].equalsIgnoreCase("off")) {
        this.subCommand = 1;
        passValidate = true;
      } else if (this.parameters[0].equalsIgnoreCase("reset")) {
        this.subCommand = 2;
        passValidate = true;
      }
    }
    if (!passValidate) {
      MOut.G(this).println("Available command: on,off,reset");
      return false;
    }

    return true;
  }

  public void runCommand()
    throws Exception
  {
    // On a non-master controller the command stops with status 150 before the index is read.
    if (!this.isMaster) {
      printSlaveCMMUnavailableMessage();
      this.statusCode = 150; return;
    }
    boolean boolResult;
    byte ibIndex = Byte.parseByte((String)this.preParameters.get(1));
    if (!isIBPresent(ibIndex)) {
      MOut.G(this).println("Infiniband " + ibIndex + " is not present");
      this.statusCode = 151; return;
    }
    switch (this.subCommand)
    {
    case 0:
      // The second argument selects the power state: 1 powers the module on, and off below passes
      // 0.
      boolResult = this.ipmiCMMOEMCommand.enableInfinibandPower(ibIndex, (byte)1);

      if (boolResult) {
        MOut.G(this).println("Done");
        this.statusCode = 0;
      } else {
        MOut.G(this).println("Failed");
        this.statusCode = 149; } break;
    case 1:
      boolResult = this.ipmiCMMOEMCommand.enableInfinibandPower(ibIndex, (byte)0);

      if (boolResult) {
        MOut.G(this).println("Done");
        this.statusCode = 0;
      } else {
        MOut.G(this).println("Failed");
        this.statusCode = 149; } break;
    case 2:
      boolResult = this.ipmiCMMOEMCommand.resetInfiniband(ibIndex);

      if (boolResult) {
        MOut.G(this).println("Done");
        this.statusCode = 0;
      } else {
        MOut.G(this).println("Failed");
        this.statusCode = 149;
      }break; 
    }
  }
}
