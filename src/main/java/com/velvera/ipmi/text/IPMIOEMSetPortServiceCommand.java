/*
 * Gets or sets the port of one port service over IPMI, with the service code fixed when the object
 * is built. preValidate accepts either no parameter, which means read, or exactly one number from
 * 1 to 65535, which it stores in port. runCommand then prints the current port or writes the
 * stored one.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMPortServiceCommand;

public class IPMIOEMSetPortServiceCommand extends SuperBladeCommand {
public byte service;
public int port;

    /**
     * The int code is narrowed to a byte, so only its low eight bits reach the device.
     */
    public IPMIOEMSetPortServiceCommand(int service) {
        this.service = (byte)service;
    }
    
    @Override
    public boolean preValidate() {
        if(parameters != null && parameters.length == 1)  {
            try{
                port = Integer.parseInt(parameters[0]);
                // For example "8080" passes, while "0" and "70000" are rejected before anything is
                // sent.
                if(port >= 1 && port <= 65535) {
                    return true;
                } else {
                    MOut.G(this).println("port out of range");
                    return false;
                }
            } catch(NumberFormatException ex) {
                MOut.G(this).println("port should be a number");
                return false;
            }
        }
        if (parameters != null && parameters.length > 1) {
            MOut.G(this).println("Invalid parameter");
            return false;
        }
        // This is reached only when parameters is null, which runCommand treats as a read.
        return true;
    }
    
    @Override
    public void runCommand() throws Exception {
        IPMIOEMPortServiceCommand ipmiCommand = new IPMIOEMPortServiceCommand(null);
        ipmiCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        if(parameters == null){
            int port = ipmiCommand.getPort(this.service);
            MOut.G(this).println("current port: "+port);
            statusCode = 0;
            return;
        }
        // If setPort returns false, nothing is printed and statusCode keeps its earlier value.
        if(parameters.length == 1)  {
            boolean result = ipmiCommand.setPort(this.service,this.port);
            if (result == true) {
                MOut.G(this).println("Set port service done");
                statusCode = 0;
            }
        }
    }
}
