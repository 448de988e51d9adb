/*
 * Saves the traps held by the shared Receiver's trap collector to a binary file named by the first
 * argument. The file holds the ASCII tag "velvera-trap-v1", followed by one record per trap in
 * collector order.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;
import com.velvera.ipmi.trap.Trap;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TrapSavePETCommand extends Command {
	 
	public TrapSavePETCommand() {
		
	}

	@Override
	public void execute() throws Exception {
		int sizeOfTrap = Receiver.getInstance().getTrapCollector().getTraps().size();
	
		// The empty check comes first, so with no traps a missing filename is not reported.
		if( sizeOfTrap == 0 ) {
			MOut.G(this).println("No trap received");
			statusCode=0;
			return;
		}

		if( (parameters == null) || (parameters.length < 1) ){
			MOut.G(this).print("Filename required");
			statusCode=0x93;
			return;
		}

		String filename = parameters[0];
		boolean result = save( filename );
		if( result )
			MOut.G(this).print("\"" + filename + "\" file saved");
		else
			MOut.G(this).print("save \"" + filename + "\" file failed");

		// Status is 0 whether or not the save worked; only the printed message differs.
		statusCode=0;
	}

	public boolean save( String filename ) {
	
		String fileVersion = "velvera-trap-v1";
		
		File f = new File( filename );
		FileOutputStream  fos  = null;
		DataOutputStream  dos  = null;
		
		try 
		{
		 	// A path that cannot be opened returns false before anything is written.
		 	fos = new FileOutputStream (f);
		}
		catch( FileNotFoundException ex)
		{
			return false;
		}
 	
		dos = new DataOutputStream(fos);	
 	
		try 
		{
			// writeBytes keeps only the low byte of each char, which here is the ASCII code of the
			// tag.
			dos.writeBytes( fileVersion );
 	
			for( int i = 0; i < Receiver.getInstance().getTrapCollector().getTraps().size(); i++)
			{
				Trap trap = (Trap)Receiver.getInstance().getTrapCollector().getTraps().get(i);
	 	
				// each record: one length byte followed by the raw trap data
				dos.writeByte(trap.getDataLength());
				dos.write(trap.getDataBuff(), 0, trap.getDataLength());
				
			}
			dos.close();
			fos.close();
		} 
		catch( IOException e ) { return false; }
		return true;
	}
}
