/*
 * Prints the firmware version of the connected device, and for some device types also an OEM
 * version and tag. The device info comes from IPMIGlobalCommand. The system GUID, looked up by the
 * configured IP, selects the version format and decides whether OEM firmware strings are queried
 * as well. If no exception is thrown, the status ends as 0 even when getDevice returns null.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

public class IPMIVerCommand extends SuperBladeCommand
{
  public void runCommand()
    throws Exception
  {
    IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
    DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();

    byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
    if (deviceInfo != null) {
        // The three-part version string is used when the GUID matches isAMIX9GUID or when the
        // device info sets usingAuxiliaryFWVesion; otherwise the plain readable form is printed.
        if (IPMIMessagingCommand.isAMIX9GUID(guid) || deviceInfo.usingAuxiliaryFWVesion)
            MOut.G(this).println(deviceInfo.toReadableStringWith3rdVersionNumber());
        else
            MOut.G(this).println(deviceInfo.toReadableString());
    }
    
    

    // Only these GUID types trigger the extra query, which reads selector 1 as the version and
    // selector 2 as the tag.
    if (IPMIMessagingCommand.isCMMGUID(guid) || IPMIMessagingCommand.isPepperconGUID(guid)
        || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) ||IPMIMessagingCommand.isSIMBL(guid) )
    {
        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
        ipmiRaritanOEMCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        String version = ipmiRaritanOEMCommand.getFirmwareVersionFromIPMI(1);
        String tag = ipmiRaritanOEMCommand.getFirmwareVersionFromIPMI(2);
        MOut.G(this).println("OEM Version        = " + version);
        MOut.G(this).println("OEM Tag            = " + tag);
    }
    
    
    this.statusCode = 0;
  }
}
