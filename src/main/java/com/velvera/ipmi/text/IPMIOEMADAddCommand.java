/*
 * Adds or overwrites one Active Directory role group on the board from four arguments: group ID,
 * name, domain and network privilege. preValidate parses and checks the arguments into the four
 * fields, and runCommand must follow it because it sends those fields. runCommand sends three
 * setActiveDirectory requests: privilege, then name, then domain. It stops at the first one that
 * fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;

public class IPMIOEMADAddCommand extends IPMIX10OEMWebSettingAbstractCommand {

    private byte groupID;
    private String groupName;
    private String groupDomain;
    private byte privilege;

    /**
     * Accepted values: ID 1 to 5, name and domain of at most 63 characters, privilege 2, 3, 4 or
     * 15. Byte.parseByte rejects anything outside -128..127 as not a number.
     */
    @Override
    public boolean preValidate() {
        String usage = "Usage: ipmi oem x10cfg ad add <id> <group name> <group domain> <network privilege> \n\n" +
                       "For network privilege level:\n" +
                       "Administrator level : 4\n" +
                       "Operator level      : 3\n" +
                       "User level          : 2\n" +
                       "No access           : 15";
        if ((parameters != null) && (parameters.length==4)) {
            // check group ID
            try {
                groupID = Byte.parseByte(parameters[0]);
            }
            catch(NumberFormatException ex) {
                MOut.G(this).println("group id should be number");
                MOut.G(this).println(usage);
                return false;
            }
            if(groupID < 1 || groupID > 5) {
                MOut.G(this).println("group id should be 1-5");
                MOut.G(this).println(usage);
                return false;
            }

            // check Group Name
            groupName = parameters[1];
            // Length is counted in Java characters, not in the encoded bytes that are sent later.
            if(groupName.length() > 63) {
                MOut.G(this).println("group name should less then 63 characters");
                MOut.G(this).println(usage);
                return false;
            }

            // check Group Domain
            groupDomain = parameters[2];
            if(groupDomain.length() > 63) {
                MOut.G(this).println("group domain should less then 63 characters");
                MOut.G(this).println(usage);
                return false;
            }

            //check Group privilege
            try {
                privilege = Byte.parseByte(parameters[3]);
            }
            catch(NumberFormatException ex) {
                MOut.G(this).println("network privilege should be number");
                MOut.G(this).println(usage);
                return false;
            }
            if((privilege < 2 || privilege > 4) && privilege != 15){
                MOut.G(this).println("Network Privilege level error");
                MOut.G(this).println("Administrator level : 4");
                MOut.G(this).println("operator level      : 3");
                MOut.G(this).println("user level          : 2");
                MOut.G(this).println("No access           : 15");
                return false;
            }
        }
        else {
            MOut.G(this).println(usage);
            return false;
        }

        return true;
    }

    public void runCommand() throws Exception {

        // Device support and product key are checked before any request, so an unsupported board
        // receives no write.
        if (!isX10CFGSupported()) {
            MOut.G(this).println("This device is not supported ");
            statusCode = 0x99;
            return ;
        }

        if(checkIfSWProductKeyNotActivated()){
            return;
        }

        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand=new IPMIOEMWebSettingCommand(null);
        ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        ByteBuffer target = ByteBuffer.allocate(2);
        // The pre-decrement turns the user's 1-based ID into the 0-based index stored back in
        // groupID, so ID 3 is sent as 2. The name and domain payloads reuse this
        // already-decremented value.
        target.put(--groupID);
        target.put(privilege);
        // Selector 0x03 takes the two bytes [index, privilege], e.g. [2, 4] for group 3 as
        // Administrator.
        if ( !ipmiOEMWebSettingCommand.setActiveDirectory((byte)0x03, target.array()) ) {
            MOut.G(this).println("Set network privilege failed");
            statusCode = 0x95;
            return;
        }

        // id + name bytes + terminating zero
        byte[] groupNameBytes = groupName.getBytes();
        // Sized as index byte + encoded name + zero terminator: "Admins" gives 1 + 6 + 1 = 8
        // bytes. getBytes uses the platform's default charset.
        target = ByteBuffer.allocate(1 + groupNameBytes.length + 1);
        target.put(groupID);
        target.put(groupNameBytes);
        target.put((byte)0);
        // If this request fails, the privilege already written by selector 0x03 stays on the
        // board.
        if ( !ipmiOEMWebSettingCommand.setActiveDirectory((byte)0x04, target.array()) ) {
            MOut.G(this).println("Set group name failed");
            statusCode = 0x95;
            return;
        }

        byte[] groupDomainBytes = groupDomain.getBytes();
        target = ByteBuffer.allocate(1 + groupDomainBytes.length + 1);
        target.put(groupID);
        target.put(groupDomainBytes);
        target.put((byte)0);
        // Selector 0x05 carries the domain in the same index, text, zero layout as the name.
        if ( !ipmiOEMWebSettingCommand.setActiveDirectory((byte)0x05, target.array()) ) {
            MOut.G(this).println("Set group domain failed");
            statusCode = 0x95;
            return;
        }

        MOut.G(this).println("Done");
        statusCode = 0; 

    }
}
