package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;

/** The BMC's DCMI capabilities (Get DCMI Capabilities Info, parameters 1-4). */
public class DCMICapCommand extends SuperBladeCommand {
  public void runCommand() throws Exception {
    IPMIDCMICommand ipmiDCMICommand = new IPMIDCMICommand(null);
    ipmiDCMICommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
    MOut.G(this).println(ipmiDCMICommand.getDCMICapabilitiesInfo().toString());
    this.statusCode = 0;
  }
}
