/*
 * Starts ISO deployment on every present blade whose IP can be read. preValidate requires the
 * first parameter to name an existing file. runCommand is allowed only when isMaster is set. It
 * queries the blade system, reads each eligible blade's IP through an IPMB channel, and hands each
 * new IP to DeployManager, running that target's deploy task on its own thread. IPs already in
 * DeployManager are skipped, so repeating the command doesn't start a second task for them.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.text.deploy.DeployManager;
import com.velvera.ipmi.text.deploy.DeployTarget;

import java.io.File;

public class DeployAllCommand extends SuperBladeCommand {
  String isoFilename = "";
  
  public boolean preValidate() {
    if (this.parameters == null) {
      MOut.G(this).println("ISO filename needed");
      return false;
    } 
    // Only the first parameter is used; any extra ones are ignored.
    this.isoFilename = this.parameters[0];
    File file = new File(this.isoFilename);
    if (!file.isFile()) {
      MOut.G(this).println("ISO filename is not exist");
      return false;
    } 
    return true;
  }
  
  public void runCommand() throws Exception {
    // When isMaster is false, the command stops with 150
    // (STATUS_EXECUTE_ON_SLAVE_CMM_OR_UNAVAILABLE).
    if (!this.isMaster) {
      printSlaveCMMUnavailableMessage();
      this.statusCode = 150;
      return;
    } 
    MOut.G(this).println("Collecting information for all blades ...");
    BladeSystemEntity bladeSystem = new BladeSystemEntity(this.config);
    // Only blade entity data is requested, not every query.
    bladeSystem.setEnableAllQuery(false);
    bladeSystem.setIsQueryBladeEntity(true);
    bladeSystem.getData();
    // A failed login ends the command with 146 (STATUS_LOGIN_FAILED).
    if (!bladeSystem.isLoginSuccessful) {
      MOut.G(this).println("Login error!");
      this.statusCode = 146;
      return;
    } 
    for (int i = 0; i < bladeSystem.getBlades().length; i++) {
      String ip = null;
      BladeEntity bladeEntity = (bladeSystem.getBlades())[i];
      if (bladeEntity.getPresent() != 0) {
        // IPs are read only for blades with the SIM card detect pin set. Normal function is
        // disabled around the read, with a 500 ms pause first, and enabled again right after.
        if (bladeEntity.isSimCardDetectPin()) {
          this.ipmiCMMOEMCommand.setEnabledNormalFunction(false);
          try {
            Thread.sleep(500L);
          } catch (InterruptedException interruptedException) {}
          ip = getSIMBLIP(i);
          this.ipmiCMMOEMCommand.setEnabledNormalFunction(true);
          if (ip != null)
            MOut.G(this).print("Blade " + (i + 1) + ", IP =" + ip); 
        } 
        if (ip != null) {
          // Each target reuses the CMM's username and password with the blade's IP.
          String username = this.config.getUserName();
          String password = this.config.getPassword();
          IPMIInterfaceConfig lanConfig = new IPMIInterfaceConfig();
          lanConfig.setUserName(username);
          lanConfig.setPassword(password);
          lanConfig.setIp(ip);
          if (DeployManager.getInstance().getDeployTargets().containsKey(ip)) {
            MOut.G(this).println(", The deploy task of IP:" + ip + " already running");
          } else {
            try {
              DeployTarget dTarget = DeployManager.getInstance().createDeployTarget(lanConfig, "Blade " + (i + 1));
              dTarget.getDeployTask().setIsoFilename(this.isoFilename);
              // The task runs on a plain thread started here, and its progress is checked with
              // "deploy status".
              Thread t = new Thread(dTarget.deployTask);
              t.start();
              MOut.G(this).println(", Task started.");
            } catch (IPMIException ex) {
              MOut.G(this).println(", Unable to start Task (" + ex.getMessage() + ")");
            } 
          } 
        } 
      } 
    } 
    this.ipmiCMMOEMCommand.setEnabledNormalFunction(true);
    if (DeployManager.getInstance().getDeployTargets().size() != 0)
      MOut.G(this).println("Using \"deploy status\" command to check deploy status"); 
  }
  
  /**
   * Wraps the current interface in an IPMB and sets its channel to the blade index plus one, so
   * blade 0 uses channel 1. Returns the IP only when sessionController is set and getIP returns
   * non-null.
   */
  public String getSIMBLIP(int i) {
    IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
    ipmiLanCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
    IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
    ipmb.setIpmbType(1);
    ipmiLanCommand.setIPMIInterface(ipmb);
    ipmb.setChannel((byte)(i + 1));
    if (this.sessionController != null) {
      String ip = ipmiLanCommand.getIP();
      if (ip != null)
        return ip; 
    } 
    return null;
  }
}
