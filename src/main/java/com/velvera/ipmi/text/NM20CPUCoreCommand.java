/*
 * Reports or sets the maximum allowed CPU cores. With any parameter count other than one, it
 * prints the current maximum, the logical processor count, the installed CPU packages and the
 * cores per package. With one integer parameter, it sets the maximum for argument 0. Parse errors
 * give status 147 and device errors give 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;

public class NM20CPUCoreCommand extends NM20AbstractCommand{
	
	@Override
	public void runNM20Command() throws Exception {
		if(this.parameters == null || this.parameters.length != 1) {
			/**Get Data*/
			try{
				int cores = this.ipmiNM20Command.getMaxAllowedCPUCores((byte)0);
				byte[] nOfCPUCores = this.ipmiNM20Command.getNumberOfCPUCoresRequest((byte)0);
				int CPUNumber = this.ipmiNM20Command.getHostCPUData((byte)0).getNumberOfInstalledCPU();
				MOut.G(this).println("Current Max allowed cores   = " + cores);
				MOut.G(this).println("Number of logical processors on the platform = " +
						ByteUtility.twoBytesToIntLSB(nOfCPUCores));
				MOut.G(this).println("Number of installed processor packages    = " + CPUNumber);
				// Guards the division; for example 32 logical processors on 2 packages prints 16.
				if (!(CPUNumber == 0))
					MOut.G(this).println("Number of logical cores on each processor = " +
						(ByteUtility.twoBytesToIntLSB(nOfCPUCores)/CPUNumber));
			}catch(Exception ex){
				MOut.G(this).println(ex.getMessage());
				this.statusCode = 148;
				return;
			}
			this.statusCode = 0;
			return;
		}
		
		int cores = 0;
		String para1 = this.parameters[0];
		/**Parse Parameter*/
		try{
			cores = Integer.parseInt(para1);
		}catch(NumberFormatException ex){
			MOut.G(this).print(ex.getMessage());
			this.statusCode = 147;
			return;
		}
		
		try{
			this.ipmiNM20Command.setMaxAllowedCPUCores((byte)0, cores);
			MOut.G(this).print("Done");
		}catch(Exception ex){
			MOut.G(this).println(ex.getMessage());
			// The hint is printed on any failure, whatever the cause.
			MOut.G(this).println("(Node Manager should be disabled for setting CPU cores)");
			this.statusCode = 148;
			return;
		}
		this.statusCode = 0;
	}

}
