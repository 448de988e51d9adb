/*
 * Uploads a BIOS configuration file to the BMC, after checking the file and the node's product
 * key. preValidate requires a first parameter that names an existing regular file. runCommand
 * closes any open session during the license check and opens a new one before the activation check
 * and the upload. Any extra parameters are scanned for a force-reset option, which is passed to
 * uploadBIOSConfiguration as bit 0 of a flag.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

import java.io.File;

public class IPMIUploadBIOSConfigurationCommand extends SuperBladeCommand
{
  public boolean preValidate()
  {
    // With no parameters at all, the usage text is printed and the command does not run.
    if (this.parameters == null) {
      MOut.G(this).println("Filename is needed");
      usage();
      return false;
    }

    File file = new File(this.parameters[0]);
    // isFile rejects both a missing path and a directory.
    if (!file.isFile()) {
      MOut.G(this).println("File(" + this.parameters[0] + ") not found");
      return false;
    }
    return true;
  }

  public void runCommand() throws Exception
  {
    boolean result = false;
    String options = "";
    int optionFlag = 0;
    closeSessionIfExist();
    boolean isPassSWKey = false;   
    
    try {
        // Both license calls must return true for the later activation check to be skipped; an
        // expired key stops the command with status 155 before any session exists.
        if ((SWLicenseAdapter.isSWFRUSupported(this.config))&&(SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(this.config)))
        {
          isPassSWKey = true;
        }
    }catch(SWKeyExpiredException se) {      
        MOut.G(this).println("Node product key is expired");
        this.statusCode = 155; 
        return;
    }
    
    createSession();
    
    // The fallback activation check runs only when the license check above did not pass, and it
    // runs after the session is re-created.
    if ((!isPassSWKey)&&(checkIfSWProductKeyNotActivated())) {
        MOut.G(this).println("The Node product key needs to be activated for this device");
        this.statusCode = 153; 
        return;
    } 

    IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(this.ipmiCMMOEMCommand.getIPMIInterface());

    // The options are joined with spaces and searched case-insensitively for "-f" anywhere in the
    // text; for example, "-F" sets the flag, and so does any option containing "-f", such as
    // "-force".
    if (this.parameters.length > 1) {
      for (int i = 1; i < this.parameters.length; i++) {
        options = options + this.parameters[i] + " ";
      }
      if (options.toLowerCase().indexOf("-f") != -1) {
        MOut.G(this).println("Option: Forced to reset automatically");
        optionFlag |= 1;
      }
    }
    result = ipmiBMCFileCommand.uploadBIOSConfiguration(this.parameters[0], optionFlag);   

    // The status depends only on the upload result: 0 on success, otherwise 149.
    this.statusCode = (result ? 0 : 149);
  }

  public void usage()
  {
    MOut.G(this).println("Usage: bios configupload <filename> [options...]");
    MOut.G(this).println("Options: ");
    MOut.G(this).println("   -F: When BIOS config apply successfully, the server will be shutdown softly,");
    MOut.G(this).println("       and if not, the server will be forced reset automatically.");
    MOut.G(this).println("");
    MOut.G(this).println("* BIOS config upload command only supports part motherboards");
    MOut.G(this).println("* This function needs to activate Node product key");
  }
}
