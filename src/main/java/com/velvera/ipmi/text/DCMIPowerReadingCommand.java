/*
 * Fetches the DCMI power reading over ipmiCMMOEMCommand's IPMI interface and prints it formatted.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;

public class DCMIPowerReadingCommand extends SuperBladeCommand {
  public void runCommand() throws Exception {
    IPMIDCMICommand ipmiDCMICommand = new IPMIDCMICommand(null);
    ipmiDCMICommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
    // statusCode becomes 0 only if getPowerStatus returns without throwing.
    IPMIDCMICommand.DCMIPowerReading powerStatus = ipmiDCMICommand.getPowerStatus();
    MOut.G(this).println(powerStatus.toFormatedString());
    this.statusCode = 0;
  }
}
