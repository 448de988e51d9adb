/*
 * Base class for commands that need an extra check of device type or license. isX10CFGSupported
 * tests the system GUID, looked up by IP, against a set of device GUID predicates. The override of
 * checkIfSWProductKeyNotActivated closes any session and checks the license directly through
 * SWLicenseAdapter. It then reopens the session and falls back to the inherited check only when
 * the direct check did not pass.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.lic.SWKeyExpiredException;
import com.velvera.ipmi.lic.SWLicenseAdapter;

public abstract class IPMIX10OEMWebSettingAbstractCommand extends SuperBladeCommand
{
    public boolean isX10CFGSupported()
    {
        boolean result = false;
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
        // A null GUID makes every alternative false, so the method returns false; any non-null
        // GUID that matches one predicate returns true.
        if ((((guid != null) && (IPMIMessagingCommand.isATENAspeedGUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isCB3GUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isMicroBladeNodeGUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isATENSuperBladeGUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isAST2400GUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isAST2500GUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isP8DTUGUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isPOWER9GUID(guid))) || ((guid != null) && (IPMIMessagingCommand.is8USuperBladeGUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isAST2500HW1GUID(guid)))) || ((guid != null) && (IPMIMessagingCommand.isH11GUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isH12GUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isNuvotonGUID(guid))) || ((guid != null) && (IPMIMessagingCommand.isX11RotGUID(guid))))
        {
            result = true;
        }
        return result;
    }    
   
    @Override
    public boolean checkIfSWProductKeyNotActivated() {      
        // The session is closed before the license calls and re-created after them, whichever way
        // the try block ends, except for the expired-key return.
        closeSessionIfExist();
        boolean isPassSWKey = false;         
        try {   
          if (SWLicenseAdapter.isSWFRUSupported(this.config)) {
              
              if (SWLicenseAdapter.check_SFT_SUM_LIC_ProductKey(this.config))
              {
                isPassSWKey = true;
              }
          }else {
              MOut.G(this).println("This device is not supported ");
              this.statusCode = 153;   
          }   
        }catch(SWKeyExpiredException se) {      
            MOut.G(this).println("Node product key is expired");
            this.statusCode = 155; 
            return true;
        }catch(Exception ex) {  
	    this.statusCode = 149;     
        }
        createSession();    
          
        // Returns true, with status 153, only when the direct check did not pass and the inherited
        // check also reports that the key is not activated.
        if ((!isPassSWKey)&&(super.checkIfSWProductKeyNotActivated())) {
            MOut.G(this).println("The node product key needs to be activated for this device");
            this.statusCode = 153; 
            return true; 
       }
       return false;
    }
}
