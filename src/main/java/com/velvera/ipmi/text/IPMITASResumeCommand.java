/*
 * Asks the managed system over IPMI to resume TAS, following the same send-poll-compare flow as
 * the refresh and period commands with the branches nested. When the command area is free, it
 * sends a resume with a key from getModifiedMacAsKey and polls for a reply. It reports "Done" only
 * when the key echoed in the reply matches.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

public class IPMITASResumeCommand extends SuperBladeCommand
{
  public void runCommand() throws Exception
  {
    IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
    ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    boolean result;
    byte[] response;
    byte[] key = ipmiTasCommand.getModifiedMacAsKey();
    // The busy case is handled in the final else, which prints the occupied message and sets
    // status 0.
    if (ipmiTasCommand.isCommandAreaFree())
    {
      result = ipmiTasCommand.setTasResumebyKey(key);
      if (result)
      {
        int i = 0;
        // Stops at the first non-null response, otherwise at most ten tries about one second
        // apart; when none arrives, response stays null and the status becomes 149.
        do
        {
          response = ipmiTasCommand.getCommandResponse();
          if (response != null) {
            break;
          }
          i++;

          Thread.sleep(1000L);
        }
        while (i < 10);

        if (response == null)
        {
          MOut.G(this).println("Command timeOut, please try again.");
          this.statusCode = 149; return;
        }
        
        if (ipmiTasCommand.compareKeyFromResponse(key, response))
        {
          MOut.G(this).println("Done");
          this.statusCode = 0;
        }
        else
        {
          MOut.G(this).println("Command fail, please try again.");
          this.statusCode = 149;
        }
      }
      else
      {
        MOut.G(this).println("Failed");
        this.statusCode = 149;
      }
    }
    else
    {
      MOut.G(this).println("TAS command area has been occupied, please resend the command later.");
      this.statusCode = 0; return;
    }
  }
}
