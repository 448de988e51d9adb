/*
 * Reads or switches SSL redirection, which is handled as port service 0x0C over IPMI. preValidate
 * maps a single y or n, in any case, to an enable value of 1 or 0. It rejects any other value and
 * more than one parameter. runCommand either reads the value back and prints its state, or writes
 * the stored value through the same port call.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMPortServiceCommand;

public class IPMIOEMSetPortServiceSSLCommand extends SuperBladeCommand {
    public byte service=0x0C;
    int enable = 0;
    
    @Override
    public boolean preValidate() {
        if(parameters != null && parameters.length == 1)  {
            if(parameters[0].equalsIgnoreCase("y")) {
                enable = 1;
            } else if(parameters[0].equalsIgnoreCase("n")) {
                enable = 0;
            } else {
                MOut.G(this).println("Parameter should be y or n");
                return false;
            }
        } else if (parameters != null && parameters.length > 1) {
            MOut.G(this).println("Invalid parameter");
            return false;
        }
        return true;
    }
    
    @Override
    public void runCommand() throws Exception {
        IPMIOEMPortServiceCommand ipmiCommand = new IPMIOEMPortServiceCommand(null);
        ipmiCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        if(parameters == null){
            // Here getPort returns the flag, not a port number: 0 prints disabled and 1 prints
            // enabled. Any other value prints nothing but still sets status 0.
            int isEnable = ipmiCommand.getPort(this.service);
            if(isEnable==0) {
                MOut.G(this).println("SSL redirection is Disabled");
            } else if(isEnable==1) {
                MOut.G(this).println("SSL redirection is Enabled");
            }
            statusCode = 0;
            return;
        }
        if(parameters.length == 1)  {
            // The 0 or 1 flag goes in the port field; on a false result nothing is printed and
            // statusCode is left unchanged.
            boolean result = ipmiCommand.setPort(this.service,this.enable);
            if (result == true) {
                MOut.G(this).println("Set port service done");
                statusCode = 0;
            }
        }

    }

}
