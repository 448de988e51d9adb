/*
 * Sends a TAS period value to the managed system over IPMI and reports whether the system accepted
 * it. runCommand checks the single argument and that the command area is free, then checks the
 * period's range and sends it with a key from getModifiedMacAsKey. It polls for a response for
 * about ten seconds and prints "Done" only when compareKeyFromResponse matches the key that was
 * sent.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

public class IPMITASPeriodCommand extends SuperBladeCommand
{
  public void runCommand() throws Exception
  {
    // The command object starts without an interface and borrows the session's interface from
    // ipmiCMMOEMCommand, so every call below uses the existing connection.
    IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
    ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    int period = 0;
    int i;

    boolean result;
    byte[] response;
    // The same key array is sent with the period and later compared against the response, which
    // ties the reply to this request.
    byte[] key = ipmiTasCommand.getModifiedMacAsKey();
 
    if ((this.parameters == null) || (this.parameters.length != 1))
    {
      MOut.G(this).println("Parameter error!");
      this.statusCode = 147; return;
    }
    
    if (!ipmiTasCommand.isCommandAreaFree())
    {
      MOut.G(this).println("TAS command area has been occupied, please resend the command later.");
      this.statusCode = 0; return;
    }

    try{
      period = Integer.parseInt(this.parameters[0]);
    }catch( NumberFormatException e){
      MOut.G(this).println("Parameter out of range!");
      return;
    }
    // The range is inclusive: "5" and "60" pass, while "4" or "61" print the range error with
    // status 147.
    if ( period >= 5 && period <= 60 ) {}
    else
    {
      MOut.G(this).println("Parameter out of range!");
      this.statusCode = 147; return;
    }
 
    result = ipmiTasCommand.setTasPeriodbyKey(key, period);
    if (result)
    {
      i = 0;
      // There are at most ten polls, and the loop breaks before sleeping, so an immediate response
      // adds no delay; ten empty polls take about ten seconds and leave response null.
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
}
