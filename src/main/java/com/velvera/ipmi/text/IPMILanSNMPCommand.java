/*
 * Sets or lists the SNMP alert destinations of the managed board: given a destination number and
 * IP, plus an optional MAC and/or an acknowledge switch, it rewrites that destination's filter,
 * policy and LAN entries; given anything else it only prints the table. runCommand parses and
 * checks the arguments into locals and the two acknowledge fields. It then reads the system GUID
 * to choose one of three setPEF routines. Each routine reads those fields to decide how the
 * destination type is written. printSNMPList is called both for the plain listing and after every
 * completed write, so the user sees the resulting table.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIPEFCommand;

public class IPMILanSNMPCommand extends SuperBladeCommand {
    /**
     * Set only while parsing in runCommand and read by the three setPEF routines: true when the
     * user gave an on/off word, so the routines write the acknowledge setting instead of the
     * default destination type.
     */
    boolean ackFlag;
    /**
     * Meaningful only when ackFlag is true: true for "on" and false for "off".
     */
    boolean ackAction;
    
    public void runCommand() throws Exception {
        IPMILanCommand ipmiLanCommand=new IPMILanCommand(ipmiCMMOEMCommand.getIPMIInterface());
        IPMIPEFCommand ipmiPEFCommand=new IPMIPEFCommand(ipmiCMMOEMCommand.getIPMIInterface());
        
        // Read before argument parsing because both the listing and the range check on the
        // destination number need it.
        int destCount=ipmiLanCommand.getNumberOfDestination();
        
        // Only 2, 3 or 4 arguments lead to a write. Null, none, one, or five or more just print
        // the table with status 0.
        if (((parameters==null) || (parameters.length!=2)) &&
            ((parameters==null) || (parameters.length!=3)) &&
            ((parameters==null) || (parameters.length!=4))
            ) {
            printSNMPList(ipmiLanCommand, destCount);
            statusCode=0;
        } else {
            String seqStr=parameters[0];
            String ip=parameters[1];
            String mac="00:00:00:00:00:00";
            ackFlag=false;
            ackAction=false;
            
            if (parameters.length==3) {
                if (IPMILanCommand.isMacAddress(parameters[2])) {
                     mac=parameters[2];
                }
                else {
                    if( parameters[2].equalsIgnoreCase("on") || parameters[2].equalsIgnoreCase("off") ) {
                        ackFlag=true;
                        if( parameters[2].equalsIgnoreCase("on") ) {
                            ackAction=true;
                        }
                    } else {
                        MOut.G(this).println("Parameters format error!");
                        statusCode = 0x93;
                        return ;                       
                    }
                }
            }
            else if (parameters.length==4) {
                mac=parameters[2];
                if( parameters[3].equalsIgnoreCase("on") || parameters[3].equalsIgnoreCase("off") ) {
                    ackFlag=true;
                    if( parameters[3].equalsIgnoreCase("on") ) {
                        ackAction=true;
                    }
                } else {
                    MOut.G(this).println("Parameters format error!");
                    statusCode = 0x93;
                    return ;                       
                }
            }
            
            byte seq=0;
            
            try {
                seq=(byte)Integer.parseInt(seqStr);
            } catch (NumberFormatException ex) {
                MOut.G(this).println(" destination number format error!");
                statusCode = 0x93;
                return ;                                          
            }
            
            // Destinations are numbered from 1, so 0, negatives and anything above the count read
            // from the board are rejected with the same 0x93 status used by every argument check
            // here.
            if (seq<=0||seq>destCount) {
                MOut.G(this).println("destination number out of range. destiation size = " + destCount  );
                statusCode = 0x93;
                return ;                            
            }
            
            if (!IPMILanCommand.isIPAddress(ip)) {
                MOut.G(this).println("IP format error!");
                statusCode = 0x93;
                return ;                                                         
            }
            
            // The MAC is checked whenever three or more arguments were given, which also covers
            // the zero default when the third argument was an on/off word.
            if (parameters.length>=3) {
                if (!IPMILanCommand.isMacAddress(mac)) {
                    MOut.G(this).println("MAC format error!");
                    statusCode = 0x93;
                    return ;                                          
                } 
            }
            
            boolean result=false;
            
            // The GUID decides which entry layout the board expects. Without it nothing is
            // written, so an unknown board is left untouched.
            byte[] guid=IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
            if( guid == null ) {
                MOut.G(this).println("Unknown GUID");
                statusCode = 0x95;
                return ;
            }
            // Both PEF control switches are set to 1 before any entry is written, whichever branch
            // follows.
            ipmiPEFCommand.setPEFControl((byte)0x01);
            ipmiPEFCommand.setPEFActionGlobalControl((byte)0x01); 
            byte policyNumber = 0x0;
            if( IPMIMessagingCommand.isPepperconGUID(guid) || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) ||
                IPMIMessagingCommand.isCMMGUID(guid) || IPMIMessagingCommand.isNormalBladeCMMGUID(guid) || IPMIMessagingCommand.isSIMBL(guid) ||
                IPMIMessagingCommand.isOSAGUID(guid) ) {
                result = setPEFforPeppercon(ipmiLanCommand, ipmiPEFCommand, seq, ip, mac, policyNumber) ;
            }
            else if( IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid) || IPMIMessagingCommand.isAMIX9GUID(guid) || IPMIMessagingCommand.isAMIAspeedGUID(guid) ) {
                result = setPEFForAMI(ipmiLanCommand, ipmiPEFCommand, seq, ip, mac, policyNumber) ;
            }else {
                // ATEN GUID
                result = setPEFforATEN(ipmiLanCommand, ipmiPEFCommand, seq, ip, mac, policyNumber);
            }
            
            // Status is 0 only when every step of the chosen routine succeeded; the table is
            // printed either way.
            if (result) {
                MOut.G(this).println("Done");
                statusCode=0;
            }
            else {
                MOut.G(this).println("Failed");
                statusCode = 0x95;
            }            
            printSNMPList(ipmiLanCommand, destCount);
        } 
    }

    /**
     * Writes event filter entry 1 and alert policy entry seq, both with policy number 0 and
     * pointing at destination seq, then the destination's IP/MAC and type. All four calls run
     * before their results are combined, so a failure in one does not stop the rest.
     */
    private boolean setPEFforPeppercon(IPMILanCommand ipmiLanCommand, IPMIPEFCommand ipmiPEFCommand, byte seq, String ip, String mac, byte policyNumber) {
        boolean b1 = ipmiPEFCommand.setDefaultEventFilterTableEntry((byte)1, policyNumber); 
        boolean b2 = ipmiPEFCommand.setDefaultAlertPolicyTableEntry(seq, policyNumber, seq);
        
        boolean b3, b4;
        b3 =  ipmiLanCommand.setDesitnationIPandMAC(seq, ip, mac);
        if( ackFlag ) {
            b4 = ipmiLanCommand.setPEFSendingAlertTrap(seq, ackAction);
        }
        else {
            b4 = ipmiLanCommand.setDefaultPEFDestinationType(seq);
        }
                
        boolean b;
        b = b1 & b2 & b3 & b4;
        return b;
    }

    private boolean setPEFForAMI(IPMILanCommand ipmiLanCommand, IPMIPEFCommand ipmiPEFCommand, byte seq, String ip, String mac, byte policyNumber) {
        boolean b1 = true;  // Global control = 1
        boolean b2 = true;  // Alert policy filter
        boolean b3, b4;        // destination
        for( int i = 1; i <= 4; i++ ) {
            if( !ip.equals("0.0.0.0") ) {
                boolean isEnable = false;
                byte channel = 0;
                
                isEnable = true;
                channel = 1;

                // b2 starts true and is ANDed with each of the four results, so one failed entry
                // makes the whole call report failure.
                b2 &= ipmiPEFCommand.setAlertPolicyTableEntry((byte)(((seq - 1) * 4) + i),
                                                              (byte)i,
                                                              isEnable,
                                                              channel,
                                                              seq);                   
            } else {
                b2 &= ipmiPEFCommand.setAlertPolicyTableEntry((byte)(((seq - 1) * 4) + i),
                                                              (byte)i,
                                                              false,
                                                              (byte)0,
                                                              seq);
            }
        }
        b3 = ipmiLanCommand.setDesitnationIPandMAC(seq, ip, mac);
        if( ackFlag ) {
            b4 = ipmiLanCommand.setPEFSendingAlertTrap(seq, ackAction);
        }
        else {
            b4 = ipmiLanCommand.setDefaultPEFDestinationType(seq);
        }
        
        boolean b;
        b = b1 & b2 & b3 & b4;
        return b;
    }
    
    private boolean setPEFforATEN(IPMILanCommand ipmiLanCommand, IPMIPEFCommand ipmiPEFCommand, byte seq, String ip, String mac, byte policyNumber) {
        boolean b1;
        if( ip.equals("0.0.0.0") ) {
            b1 = ipmiPEFCommand.setDefaultDisableEventFilterTableEntryForATEN((byte)(seq+1)); 
        }
        else {
            b1 = ipmiPEFCommand.setDefaultEventFilterTableEntryForATEN((byte)(1+seq), (byte)4); 
        }
        boolean b2 = ipmiPEFCommand.setDefaultAlertPolicyTableEntry((byte)(seq+1), (byte)4, seq);
        
        boolean b3, b4; 
        b3 = ipmiLanCommand.setDesitnationIPandMAC(seq, ip, mac);
        if( ackFlag ) {
            b4 = ipmiLanCommand.setPEFSendingAlertTrap(seq, ackAction);
        }
        else {
            b4 = ipmiLanCommand.setDefaultPEFDestinationType(seq);
        }
        
        boolean b;
        b = b1 & b2 & b3 & b4;
        return b;
    }
    
    /**
     * Prints one row per destination from 1 to destCount, reading type, IP and MAC from the board
     * for each row.
     */
    private void printSNMPList(IPMILanCommand ipmiLanCommand, int destCount) {
        byte[] destinationType;
        String ack;
        String format = "%3s %20s %20s %20s\n"; 
        MOut.G(this).printf(format, "Seq", "IP", "MAC", "Acknowledge");
        MOut.G(this).printf(format, "---", "--", "---", "-----------");
        for (byte i=1; i <= destCount; i++) {
            destinationType = ipmiLanCommand.getDestinationType(i);
            String ip=ipmiLanCommand.getDestinationIP(i);
            String mac=ipmiLanCommand.getDestinationMAC(i);
            
            if( destinationType != null ) {
                // Acknowledge shows On only when bytes 2 and 3 of the type are both positive as
                // signed Java bytes, so values of 0x80 and above count as Off, as does a null
                // reply.
                if( destinationType[2] > 0 && destinationType[3] > 0 ) {
                    ack = "On";
                } else {
                    ack = "Off";
                }
            } else {
                ack = "Off";
            }
            MOut.G(this).printf(format, i, ip, mac, ack);
        }
    }
}
