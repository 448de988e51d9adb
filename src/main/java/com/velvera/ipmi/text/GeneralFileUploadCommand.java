/*
 * Uploads a local file to the BMC with a numeric option code. preValidate requires parameters and
 * needs the second one to name an existing regular file. For option codes 2 and 4, runCommand runs
 * the same product key and session sequence as GeneralFileDownloadCommand before the transfer. It
 * then maps the transfer's boolean result to 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.lic.License;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

import java.io.File;

public class GeneralFileUploadCommand extends SuperBladeCommand {

    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("Filename is needed");
            return false;
        }
        File file = new File(parameters[1]);
        // isFile is false both for a missing path and for a directory, so either gets the
        // not-found message.
        if(!file.isFile()){
            MOut.G(this).println("File(" + parameters[1] + ") not found");
            return false;
        }
        return true;
    }

    public void runCommand() throws Exception {
        boolean isTwitterOEMProject = false;
        if(GlobalDefine.OOB_PROJECT_TWITTER_BYPASS){
            isTwitterOEMProject = License.confirmIsTwitterOEMProject(config);
        }        
        
        byte optionCode = Byte.parseByte(parameters[0]);
        // Option 3 is not in this list, so it skips the key checks and goes straight to the
        // upload, unlike the download command.
        if(optionCode == 2 ||
                optionCode == 4){
            
            closeSessionIfExist();
            boolean isPassSWKey = false;
            if(!isTwitterOEMProject)
            {
                try
                {
                    if(SWLicenseAdapter.isSWFRUSupported(config))
                    {
                        if(SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(config))
                        {
                            isPassSWKey = true;
                        }
                    }
                }catch(SWKeyExpiredException ex)
                {
                    MOut.G(this).println("Node product key is expired");    
                    statusCode = 155;
                    return;
                }
            }

            createSession();
            if(!isTwitterOEMProject && !isPassSWKey && checkIfSWProductKeyNotActivated()){
                MOut.G(this).println("The Node product key needs to be activated for this device");    
                statusCode = 153;
                return;
            }
        }
  
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
        // The option code is parsed again from parameters[0] rather than reusing optionCode, which
        // gives the same value.
        boolean result = ipmiBMCFileCommand.generalFileUpload(Byte.parseByte(parameters[0]), parameters[1]);
        if(result){
            statusCode = 0;
        } else {
            statusCode = 149;
        }
    }
}
