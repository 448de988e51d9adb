/*
 * Starts the iKVMMicroBlade.jar viewer for a MicroBlade CMM as a separate process. runCommand
 * checks the system GUID, asks for a port through the inherited ipmiCMMOEMCommand interface, picks
 * a java executable, and passes the connection settings as arguments.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;

import java.io.File;
import java.io.IOException;

public class MicrobladeKVMCommand extends SuperBladeCommand{
	@Override
	public void runCommand() throws Exception 
	{
		byte []guid =  IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if(IPMIMessagingCommand.isMicroBladeCMMGUID(guid) == false)
		{
			MOut.G(this).println("Not supported device.");
			statusCode = 153;
			return;
		}
		IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
		ipmiOEMPortServiceCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		// If getPort throws IPMIException, "5900" stays as the port.
		String port = "5900";
		try
		{
			port = String.valueOf(ipmiOEMPortServiceCommand .getPort((byte) 2));
		}
		catch(IPMIException e)
		{
			// fall back to the default iKVM port
		}
		File jre = new File("jre");
		String javaExec;
		// A local jre directory is preferred, with a Windows or Unix-style relative path;
		// otherwise java comes from PATH.
		if(jre.isDirectory())
		{
			if (System.getProperty("os.name").indexOf("Windows") >= 0)
				javaExec = ".\\jre\\bin\\java";
			else 
				javaExec = "./jre/bin/java";
		}
		else
			javaExec = "java";
		// String.valueOf turns a null IP, user name or password into the text "null".
		String[] execArgs = new String[] {
			javaExec, "-Djava.library.path=.", "-jar", "iKVMMicroBlade.jar",
			String.valueOf(config.getIp()), String.valueOf(config.getUserName()), String.valueOf(config.getPassword()),
			"null", port
		};
		try {
			// exec returns once the process starts, so Done means launched; on IOException
			// statusCode is left unchanged.
			Runtime.getRuntime().exec(execArgs);
		}
		catch (IOException ex) {
			MOut.G(this).println(" Failed "+ex);
			return;
		}
		MOut.G(this).println("Done");
		MOut.G(this).println("Please wait for iKVM window");
		statusCode = 0;
	}

}
