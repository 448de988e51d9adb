/*
 * Prints the status table for one switch slot, choosing between two chassis layouts by the system
 * GUID fetched for the configured IP. On the GUID-matched layout, SwitchInfo.getIndex resolves the
 * slot from a string. The switch is then read through a separate OEM command object that uses this
 * command's IPMI interface. Otherwise the slot is a number 1 to 4, and a BladeSystemEntity is
 * loaded with switch data. Slots 3 and 4 are then shown as gigabit or as 10-gigabit switches,
 * depending on how many gigabit entries came back. preValidate sets the isMicroBlade field that
 * runCommand branches on.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.GigabitSwitchEntity;
import com.velvera.ipmi.blade.TenGSwitchEntity;
import com.velvera.ipmi.microblade.SwitchInfo;

public class GBStatusCommand extends SuperBladeCommand {
    
    /**
     * Set only by preValidate; if preValidate is not called it stays false and runCommand takes
     * the numeric path.
     */
    boolean isMicroBlade = false;

    public boolean preValidate() {
        byte [] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if(IPMIMessagingCommand.isMicroBladeCMMGUID(guid))
        {
            isMicroBlade = true;
            if(SwitchInfo.getIndex((String)preParameters.get(1)) == -1)
            {
                MOut.G(this).println("Gigabit switch Index out of range");
                return false;
            }
        }else
        {
        
            byte gbIndex = Byte.parseByte((String)preParameters.get(1));
            if(gbIndex < 1 || gbIndex > 4){
                MOut.G(this).println("Gigabit switch Index out of range");

                return false;
            }
            
        }        
        return true;
    }

    public void runCommand() throws Exception {
        
        if(isMicroBlade)
        {
            // Built with a null argument and then given the existing interface, so its requests go
            // over the same IPMI interface as ipmiCMMOEMCommand.
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());   
            
            int sIndex = SwitchInfo.getIndex((String)preParameters.get(1));
            StringBuffer sb = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte)sIndex, (byte)1);
            if(switchInfo.isPresent())
            {
                sb.append(switchInfo.to7UStatusFormatedString1());
                sb2.append(switchInfo.to7UStatusFormatedStringLine2());
            }
            // The headers are printed even when the switch is absent, in which case both rows are
            // empty, and statusCode is still 0.
            MOut.G(this).print(switchInfo.to7UStatusFormatedHeader1());            
            MOut.G(this).print(sb.toString());            
            MOut.G(this).println("");            
            MOut.G(this).print(switchInfo.to7UStatusFormatedHeaderLine2());            
            MOut.G(this).print(sb2.toString());          
            
            statusCode = 0;
            return;
        }
        
        // The master check applies only to the numeric layout, because the GUID-matched path has
        // already returned above.
        if(!isMaster){
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // These flags are set before getData so that the query runs with them.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryGigabitSwitchEntity(true);
        bladeSystem.setIsQueryInfiniBandEntity(true);
        bladeSystem.getData();

        // A failed login stops with 146 before any switch array is read.
        if(!bladeSystem.isLoginSuccessful){
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }
     
        byte index = Byte.parseByte((String)preParameters.get(1));
        if(index == 1 || index == 2){
                
                // Slots are 1-based, so slot 1 is array element 0 and slot 2 is element 1.
                GigabitSwitchEntity gb =  bladeSystem.getGigabitSwitchs()[index-1];
                if(gb.getPresent() == 0){
                    MOut.G(this).println("Gigabit Switch " + index + " is not presented");
                    statusCode = 151;
                    return;
                }
                MOut.G(this).print(gb.toFormatedHeader());
                MOut.G(this).print(gb.toFormatedString());
                if(gb.showModelName){
                    MOut.G(this).print(gb.toFormatedHeaderLine2());
                    MOut.G(this).print(gb.toFormatedStringLine2());
                }
                
        }else if(index == 3 || index == 4){
            
            // With a four-entry gigabit array, slots 3 and 4 are gigabit switches too. Otherwise
            // they are read from the 10-gigabit array, where slot 3 maps to element 0 and slot 4
            // to element 1.
            if(bladeSystem.getGigabitSwitchs().length == 4){
                GigabitSwitchEntity gb =  bladeSystem.getGigabitSwitchs()[index-1];
            
                if(gb.getPresent() == 0){
                    MOut.G(this).println("Gigabit Switch " + index + " is not presented");
                    statusCode = 151;
                    return;
                }
                MOut.G(this).print(gb.toFormatedHeader());
                MOut.G(this).print(gb.toFormatedString());
                if(gb.showModelName){
                    MOut.G(this).print(gb.toFormatedHeaderLine2());
                    MOut.G(this).print(gb.toFormatedStringLine2());
                }
            }else{
                TenGSwitchEntity g =  bladeSystem.getTenGSwitches()[index-3];
            
                // A 10-gigabit entry counts as present only if its present value is positive and
                // it reports itself as a 10-gigabit switch.
                if(g.getPresent() <= 0 || !g.is10GSwitch()){
                    MOut.G(this).println("10 Gigabit Switch " + index + " is not presented");
                    statusCode = 151;
                    return;
                }
                MOut.G(this).print(g.toFormatedHeader());
                MOut.G(this).print(g.toFormatedString());
                if(g.showModelName){
                    MOut.G(this).print(g.toFormatedHeaderLine2());
                    MOut.G(this).print(g.toFormatedStringLine2());
                }                
            }
        }
        statusCode = 0;
    }
}
