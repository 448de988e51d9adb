/*
 * Starts the shared trap Receiver unless it is already running; a failed start sets status 0x95.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;

public class TrapStartCommand extends Command {
	
	public TrapStartCommand() {
		isSupportBackgroundModeForTaskRunCommand = false;
	}
	
	@Override
	public void execute() throws Exception {
		// The already-started branch leaves statusCode as it was.
		if( Receiver.getInstance().isStart ) {
			MOut.G(this).println("Trap receiver already started");
		}
		else if( Receiver.getInstance().startReceiver() )  {
			MOut.G(this).println("Trap Receiver Started");
			statusCode=0;
		}
		else {
			MOut.G(this).println("Start Trap Receiver failed");
			statusCode=0x95;
		}
		
	}
}
