/*
 * Reads or writes the subject text of one of sixteen alert entries, once preValidate has accepted
 * the alert number. One argument prints the stored subject, and a second argument is written as
 * the new subject.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertSubjectCommand extends IPMIX10OEMWebSettingAbstractCommand{
    public IPMIOEMAlertSubjectCommand() {
    }

    @Override
    public boolean preValidate(){
		try {
			if (parameters.length>0) {
				// Accepts 1 through 16 only. A non-numeric value, or null parameters, throws and
				// falls into the catch below.
				if( Integer.parseInt(parameters[0])<1 || Integer.parseInt(parameters[0])>16){
					MOut.G(this).println("Out of range! (1 - 16)");
					return false;
				}
			} else {
				MOut.G(this).println("Parameter error!");
				return false;
			}
		} catch (Exception ex){
			MOut.G(this).println("Parameter error!");
			return false;
		}
	    return true;
    }

    @Override
    public void runCommand() throws Exception {
    	//Verify status of X10 CFG feature support
		if (!isX10CFGSupported())
		{
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}
		
		if(checkIfSWProductKeyNotActivated()) return;

	    IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());

	    if (parameters.length == 1) {
		    // The 1-based alert number becomes a 0-based index, so "3" selects entry 2. An empty
		    // reply prints N/A.
		    String subject= new String(ipmiOEMWebSettingCommand.getAlert((byte)(Integer.parseInt(parameters[0])-1), (byte)2));
		    MOut.G(this).println( subject.length()==0 ? "N/A" : subject );
	    } else {
		    // One extra byte for the terminating character of the string
		    byte[] subject = new byte[parameters[1].length() + 1];
		    // Only the string's bytes are copied, so the last byte stays zero. For "Hi" the array
		    // is {'H','i',0}.
		    System.arraycopy(parameters[1].getBytes(), 0, subject, 0, parameters[1].length());
			ipmiOEMWebSettingCommand.setAlert((byte)(Integer.parseInt(parameters[0])-1), (byte)5, subject);
		    MOut.G(this).println( "Done" );
	    }
	    statusCode = 0;
    }
}
