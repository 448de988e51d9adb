package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.IBFDREntity;
import com.velvera.ipmi.blade.IBQDREntity;
import com.velvera.ipmi.blade.InfiniBandEntity;
import com.velvera.ipmi.blade.TenGSwitchEntity;

/**
 * The status of every InfiniBand bay, each as InfinibandStatusCommand shows one.
 */
public class AllInfinibandStatusCommand extends SuperBladeCommand
{
  public void runCommand() throws Exception
  {
    if (!this.isMaster) {
      printSlaveCMMUnavailableMessage();
      this.statusCode = 150; return;
    }

    BladeSystemEntity bladeSystem = new BladeSystemEntity(this.config);
    bladeSystem.setEnableAllQuery(false);
    bladeSystem.setIsQueryInfiniBandEntity(true);
    bladeSystem.getData();

    if (!bladeSystem.isLoginSuccessful)
    {
      MOut.G(this).println("Login error!");
      this.statusCode = 146; return;
    }

    InfiniBandEntity[] ibs = bladeSystem.getInfiniBands();
    StringBuffer sb = new StringBuffer();
    int presentCount = 0;
    for (int i = 0; i < ibs.length; i++) {
      InfiniBandEntity ib = ibs[i];
      TenGSwitchEntity tenG = bladeSystem.getTenGSwitches()[i];
      IBQDREntity ibQDR = bladeSystem.getIBQDRs()[i];
      IBFDREntity ibFDR = bladeSystem.getIBFDRs()[i];
      if (ib.getPresent() == 0) {
        continue;
      }
      presentCount++;
      if ((ib.getReserve3() == 0) && ((ib.getFlag() & 0xFE) == 0) && (!tenG.is10GSwitch()) && (ib.getInitialized() == 1))
      {
        sb.append(ib.toFormatedHeader());
        sb.append(ib.toFormatedString());
      }
      else if ((ibQDR.getPresent() > 0) && ((ibQDR.isIBQDR()) || (ibQDR.isIBQDRPassThru()))) {
        sb.append(ibQDR.toFormatedHeader());
        sb.append(ibQDR.toFormatedString());
      }
      else if ((ibFDR.getPresent() > 0) && (ibFDR.isIBFDR())) {
        sb.append(ibFDR.toFormatedHeader());
        sb.append(ibFDR.toFormatedString());
      }
    }
    MOut.G(this).println("InfiniBand Module (" + presentCount + "/" + ibs.length + ")");
    MOut.G(this).print(sb.toString());
    this.statusCode = 0;
  }
}
