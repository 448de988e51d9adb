/*
 * Replaces an existing IP access-control rule by its 1-based number. preValidate checks the rule
 * number, address, netmask and policy by the same rules as the add command and stores them in
 * fields. runCommand converts the number to a 0-based slot and refuses an empty slot. It then
 * sends the same ten-byte record with operation code 1 that add uses.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

public class IPMIOEMIpCtrlEditCommand extends IPMIX10OEMWebSettingAbstractCommand {
	private byte id;
	private byte[] ip;
	private byte[] netmask;
	private byte policy;
    @Override
    public boolean preValidate(){
    	String usage = "Usage: ipmi oem x10cfg ipCtrl edit <rule no> <ip address> <netmask> <policy> \n"+
    	   "\n"+
    	   "For Policy:\n"+
    	   "Accept : 1\n"+
    	   "Drop   : 0\n";
	    
	    // Exactly four arguments are needed. Any other count, or null parameters, prints the usage
	    // text.
	    if ((parameters!=null)&&(parameters.length==4)) {
	    	try {
	    		id = Byte.parseByte(parameters[0]);
			} catch (NumberFormatException ex) {
				MOut.G(this).println("rule no should be number");
				MOut.G(this).println(usage);
				return false;
			}
	    	// Checked on the 1-based number. "0" and "11" fail here, while "200" already failed
	    	// parsing above.
	    	if(id<1||id>10){
	    		MOut.G(this).println("rule no should be 1-10");
				MOut.G(this).println(usage);
				return false;
	    	}
			// Same octet pattern as the add command: 0-255 per octet, leading zeros allowed,
			// exactly four octets.
			final String IPV4_REGEX = "(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)"
	                + "|(25[0-5]\\.)){3}(([0-1]?[0-9]{1,2})|(2[0-4][0-9])" + "|(25[0-5]))";
	    	try {
	    		if(Pattern.compile(IPV4_REGEX).matcher(parameters[1]).matches()){
	    			ip = ByteUtility.ipToBytes(parameters[1]);
	    		}else
	    			throw new NumberFormatException();
	    		
			} catch (NumberFormatException ex) {
				MOut.G(this).println("ip address should be ###.###.###.###");
				MOut.G(this).println(usage);
				return false;
			}
	    	try {
	    		if(Pattern.compile(IPV4_REGEX).matcher(parameters[2]).matches()){
	    			netmask = ByteUtility.ipToBytes(parameters[2]);
	    		}else
	    			throw new NumberFormatException();
			} catch (NumberFormatException ex) {
				MOut.G(this).println("netmask should be ###.###.###.###");
				MOut.G(this).println(usage);
				return false;
			}
		    try {
		    	policy = Byte.parseByte(parameters[3]);
			} catch (NumberFormatException ex) {
				MOut.G(this).println("policy should be number");
				MOut.G(this).println(usage);
				return false;
			}
		    // Per the usage text, 1 accepts and 0 drops. Other byte values are rejected without
		    // printing the usage block.
		    if(policy<0||policy>1){
		    	MOut.G(this).println("Policy error");
		    	MOut.G(this).println("Accept : 1");
		    	MOut.G(this).println("Drop   : 0");
		    	return false;
		    }
	    }else{
	    	MOut.G(this).println(usage);
	    	return false;
	    }
	    return true;
    }

    @Override
    public void runCommand() throws Exception {
    	//Verify status of X10 CFG feature support
		if (!isX10CFGSupported())
		{
			MOut.G(this).println("This device is not supported ");
			statusCode = 153;
			return;
		}
		
		if(checkIfSWProductKeyNotActivated()) return;

	    IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
	    ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
	    // The pre-decrement turns rule 3 into slot 2 and leaves id 0-based for the record below. A
	    // repeated runCommand would shift it again.
	    byte[] rule = ipmiOEMWebSettingCommand.getIpCtrlRule(--id);
        // A slot counts as occupied only when its reply is exactly 9 bytes, the same test add uses
        // to find a free slot.
        if(rule == null || rule.length != 9){
        	MOut.G(this).println("The ip access rule is empty");
	    	statusCode = 149;
	    	return;
        }
	    // Layout matches the add command: slot, four address bytes, four mask bytes, then policy.
	    ByteBuffer target = ByteBuffer.allocate(10);
	    target.put((byte) id);
	    target.put(ip);
	    target.put(netmask);
	    target.put(policy);
	    if(!ipmiOEMWebSettingCommand.setIpCtrl((byte) 1, target.array())){
	    	MOut.G(this).println("Set ip access rule failed");
	    	statusCode = 149;
	    	return;
	    }
	    MOut.G(this).println("Done");
	    statusCode = 0;  
    }
}
