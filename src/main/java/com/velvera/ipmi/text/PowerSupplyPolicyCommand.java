/*
 * Reads or sets the power supply policy through the CMM OEM command. With no arguments it prints
 * the current policy and then the index list; with one argument it sends that number as the new
 * policy. Values 0, 1 and 2 have names, and any other reported value prints as unknown.
 */
package com.velvera.ipmi.text;

public class PowerSupplyPolicyCommand extends SuperBladeCommand {

    byte powerPolicy;

    public PowerSupplyPolicyCommand(){

    }
    @Override
    public void runCommand() throws Exception {
        if (parameters == null)
        {
            // The reported byte is printed with its name, and an unknown value still shows its
            // number.
            byte result = ipmiCMMOEMCommand.getPSPowerPolicy();
            switch (result){
                case 0:{
                    MOut.G(this).println("Current policy: 0-Max power");
                    break;
                }
                case 1:{
                    MOut.G(this).println("Current policy: 1-Power redundancy N+1");
                    break;
                }
                case 2:{
                    MOut.G(this).println("Current policy: 2-Power redundancy N+N");
                    break;
                }
                default:{
                    MOut.G(this).println("Current policy: " + result + "-Unknown");
                }
            }
            statusCode = 0;
            printUsage();
        }
        else if (parameters.length == 1)
        {
            byte powerPolicy = 0;
            try {
                // Any value from -128 to 127 parses and is sent as is; "200" fails parsing and
                // goes to the catch.
                powerPolicy = Byte.parseByte(parameters[0]);
            } catch (NumberFormatException e)
            {
                MOut.G(this).println("Policy format error");
                statusCode = 0;
                printUsage();
                return;
            }
            boolean result = ipmiCMMOEMCommand.setPSPowerPolicy(powerPolicy);
            if (result)
            {
                MOut.G(this).println("Set power policy done");
                statusCode = 0;
            }



        }

    }
    /**
     * Called from both the read path and the parse-error path.
     */
    public void printUsage(){
        MOut.G(this).println("\nPower policy Index:");
        MOut.G(this).println("0-Max power");
        MOut.G(this).println("1-Power redundancy N+1");
        MOut.G(this).println("2-Power redundancy N+N");
    }
}
