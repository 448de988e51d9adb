/*
 * Prints the status of one InfiniBand slot, chosen by the second pre-parameter, which must be 1 or
 * 2. runCommand queries the blade system with only the InfiniBand entity enabled and stops on a
 * login failure. From the data it picks the entry at that slot from four parallel arrays, then
 * prints the first view that fits: generic InfiniBand, QDR or FDR. When no view fits, nothing is
 * printed and the status is still 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.IBFDREntity;
import com.velvera.ipmi.blade.IBQDREntity;
import com.velvera.ipmi.blade.InfiniBandEntity;
import com.velvera.ipmi.blade.TenGSwitchEntity;

public class InfinibandStatusCommand extends SuperBladeCommand
{
  public boolean preValidate()
  {
    byte ibIndex = Byte.parseByte((String)this.preParameters.get(1));
    if ((ibIndex < 1) || (ibIndex > 2)) {
      MOut.G(this).println("Infiniband Index out of range");
      return false;
    }
    return true;
  }

  public void runCommand() throws Exception
  {
    if (!this.isMaster) {
      printSlaveCMMUnavailableMessage();
      this.statusCode = 150; return;
    }
    BladeSystemEntity bladeSystem = new BladeSystemEntity(this.config);
    // Turning off all queries and then enabling only the InfiniBand query keeps getData limited to
    // the data read below.
    bladeSystem.setEnableAllQuery(false);
    bladeSystem.setIsQueryInfiniBandEntity(true);
    bladeSystem.getData();

    if (!bladeSystem.isLoginSuccessful)
    {
      MOut.G(this).println("Login error!");
      this.statusCode = 146; return;
    }
    byte index = Byte.parseByte((String)this.preParameters.get(1));
    // Slot numbers start at 1 and array indexes at 0, so slot 2 reads element 1 of each array.
    InfiniBandEntity ib = bladeSystem.getInfiniBands()[(index - 1)];
    TenGSwitchEntity tenG = bladeSystem.getTenGSwitches()[(index - 1)];
    IBQDREntity ibQDR = bladeSystem.getIBQDRs()[(index - 1)];
    IBFDREntity ibFDR = bladeSystem.getIBFDRs()[(index - 1)];

    if (ib.getPresent() == 0) {
      MOut.G(this).println("InfiniBand " + index + " is not presented");
      this.statusCode = 151; return;
    }
    // The generic view requires that the module is present, that reserve3 is zero, that flag bits
    // 1 to 7 are clear (0xFE mask), that it is not a 10G switch, and that it is initialized; for
    // example, flag 0x01 passes and 0x02 fails.
    if ((ib.getPresent() > 0) && (ib.getReserve3() == 0) && ((ib.getFlag() & 0xFE) == 0) && (!tenG.is10GSwitch()) && (ib.getInitialized() == 1))
    {
      MOut.G(this).print(ib.toFormatedHeader());
      MOut.G(this).print(ib.toFormatedString());
      // showModelName adds a second header and data line to whichever view is printed.
      if (ib.showModelName) {
        MOut.G(this).print(ib.toFormatedHeaderLine2());
        MOut.G(this).print(ib.toFormatedStringLine2());
      }
    }
    else if ((ibQDR.getPresent() > 0) && ((ibQDR.isIBQDR()) || (ibQDR.isIBQDRPassThru()))) {
      MOut.G(this).print(ibQDR.toFormatedHeader());
      MOut.G(this).print(ibQDR.toFormatedString());
      if (ibQDR.showModelName) {
        MOut.G(this).print(ibQDR.toFormatedHeaderLine2());
        MOut.G(this).print(ibQDR.toFormatedStringLine2());
      }
    }
    else if ((ibFDR.getPresent() > 0) && (ibFDR.isIBFDR())) {
      MOut.G(this).print(ibFDR.toFormatedHeader());
      MOut.G(this).print(ibFDR.toFormatedString());
      if (ibFDR.showModelName) {
        MOut.G(this).print(ibFDR.toFormatedHeaderLine2());
        MOut.G(this).print(ibFDR.toFormatedStringLine2());
      }
    }
    this.statusCode = 0;
  }
}
