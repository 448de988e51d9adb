/*
 * Reads or sets the DCMI MCID string over the IPMI interface taken from ipmiCMMOEMCommand.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;

public class DCMIMCIDStringCommand extends SuperBladeCommand {
  public void runCommand() throws Exception {
    IPMIDCMICommand ipmiDCMICommand = new IPMIDCMICommand(null);
    ipmiDCMICommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
    // Exactly one parameter sets the string, which is refused above 15 characters. Any other
    // parameter count prints the current value. statusCode becomes 0 in every branch.
    if (this.parameters != null && this.parameters.length == 1) {
      String s = this.parameters[0];
      if (s.length() > 15) {
        MOut.G(this).println("String length is too long");
      } else if (ipmiDCMICommand.setMCIDString(s)) {
        MOut.G(this).println("Done");
      } else {
        MOut.G(this).println("Set MCID String failed");
      } 
    } else {
      String MCIDString = ipmiDCMICommand.getMCIDString();
      MOut.G(this).println(MCIDString);
    } 
    this.statusCode = 0;
  }
}
