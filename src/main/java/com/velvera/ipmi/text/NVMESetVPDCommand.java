/*
 * Uploads a VPD file for one NVMe drive, given by AOC, group and slot, and waits for the BMC to
 * finish writing it. preValidate parses the three numbers, and runCommand first requires a valid
 * node software key. runCommand then checks that the VPD writer is idle, stores the target with
 * assignVPDparameters and uploads the file as type 17. Finally it polls the write status until it
 * reports failure or anything other than busy.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMINVMECommand;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

public class NVMESetVPDCommand extends SuperBladeCommand {
  byte aoc = 0;
  byte slot = 0;
  byte group = 0;

  @Override
  public boolean preValidate() {
    this.aoc = 0;
    this.slot = 0;
    this.group = 0;
    // At least four arguments are needed; the fourth, the file name, is used as is. Failures here
    // return false without setting statusCode.
    if ((this.parameters == null) || (this.parameters.length < 4)) {
      MOut.G(this).println("Usage: nvme setVPD <aoc> <group> <slot> <fileName>");
      return false;
    }
    try {
      this.aoc = Byte.parseByte(this.parameters[0], 10);
    } catch (NumberFormatException e) {
      MOut.G(this).println(e.getMessage());
      return false;
    }
    try {
      this.group = Byte.parseByte(this.parameters[1], 10);
    } catch (NumberFormatException e) {
      MOut.G(this).println(e.getMessage());
      return false;
    }
    try {
      this.slot = Byte.parseByte(this.parameters[2], 10);
    } catch (NumberFormatException e) {
      MOut.G(this).println(e.getMessage());
      return false;
    }

    return true;
  }

  @Override
  public void runCommand() throws Exception {
    // The license check runs with no session open, and the session is recreated right after. An
    // expired key returns early with status 155 before that recreation.
    closeSessionIfExist();
    boolean isPassSWKey = false;
    try
    {
      // Passing needs both SW FRU support and an activated SUM product key.
      if ((SWLicenseAdapter.isSWFRUSupported(this.config)) && (SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(this.config)))
        isPassSWKey = true;
    } catch (SWKeyExpiredException e) {
      MOut.G(this).println("Node product key is expired");
      this.statusCode = 155;
      return;
    }

    createSession();
    if(!isPassSWKey)
    {
      MOut.G(this).println("DCMS-single license is required");
      this.statusCode = 149;
      return;
    }
    IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);

    ipmiNVMECommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

    byte currentStatus = ipmiNVMECommand.getNVMEVPDWriteStatus();
    // Statuses 0, 2 and 3 count as ready, so a write can start again after a previous one finished
    // or failed. Any other value, such as 1, is rejected.
    if ((currentStatus != 0) && (currentStatus != 2) && (currentStatus != 3)) {
      MOut.G(this).println("NVME VPD writing status is not ready");
      this.statusCode = 0;
      return;
    }

    IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
    // The target drive is set before the upload so that the file lands on the right drive.
    ipmiNVMECommand.assignVPDparameters(this.aoc, this.group, this.slot);

    boolean result = ipmiBMCFileCommand.generalFileUpload((byte)17, this.parameters[3]);

    if (result) {
      int count = 0;
      MOut.G(this).println("Updating..");
      // Each loop waits two seconds and reads the status. Status 1 means still writing and adds
      // two more seconds. For example, ten busy reads take about forty seconds. Status 3 fails,
      // and any other status is treated as done.
      while (count < 10) {
        Thread.sleep(2000L);
        currentStatus = ipmiNVMECommand.getNVMEVPDWriteStatus();
    if (currentStatus == 1) {
      Thread.sleep(2000L);
      count++;
    }
    else if (currentStatus == 3) {
      this.statusCode = 149;
      MOut.G(this).println("Update VPD file failed");
      return;
    }
    else {
        this.statusCode = 0;
        MOut.G(this).println("Done");
        return;
      }
      }
    }
    else {
      this.statusCode = 149;
      MOut.G(this).println("Upload VPD file failed");
    }
  }
}
