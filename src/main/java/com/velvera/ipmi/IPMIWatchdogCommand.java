/*
 * Builds and sends the three IPMI watchdog timer requests (reset 0x22, set 0x24, get 0x25) through
 * the ipmiInterface inherited from IPMICommand, and each returns the raw response message.
 * ResetTimer and SetTimer wrap the requests and turn the completion code into a boolean, posting a
 * text to MessageCenter on failure. getAllInfo parses the get response byte by byte into a
 * GetWatchdog holder. Its flags record which fields were read, so toFormatedString can print N/A
 * for the rest.
 */
package com.velvera.ipmi;

public class IPMIWatchdogCommand extends IPMICommand {

	public IPMIWatchdogCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
	
	/**
	 * Sends the reset request with an empty data payload and returns the response without checking
	 * it, so a null from send reaches the caller unchanged.
	 */
	public IPMIMessage ResetTimerCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x22,data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Packs a six-byte request: action and interval go into offsets 1 and 2, the countdown is
	 * written by ByteUtility starting at offset 4, and offsets 0 and 3 hold fixed constants.
	 */
	public IPMIMessage SetTimerCommand(byte action , byte interval , int countdown){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0x06];
		data[0x00] = 0x04;
		data[0x01] = action;
		data[0x02] = interval;
		data[0x03] = 0x10;
		ByteUtility.intTo2Bytes(data, 0x04, countdown);
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x24,data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	public IPMIMessage GetTimerCommand(){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x25,data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Returns true only when a response arrives with completion code 0. Any other code is posted
	 * to MessageCenter as its descriptive text, and a missing response posts a fixed error; both
	 * cases return false.
	 */
	public boolean ResetTimer() {

		boolean result = false;
		IPMIMessage resMessage = ResetTimerCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				result = true;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute reset timer command.");
		}
		return result;
	}
	
	public boolean SetTimer(int action , int interval , int countdown) {

		boolean result = false;
		// The int arguments are narrowed to byte, so only their low eight bits are sent: an action
		// of 257 goes out as 1.
		IPMIMessage resMessage = SetTimerCommand((byte)action,(byte)interval,countdown);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				result = true;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute set timer command.");
		}
		return result;
	}
	
/**
 * Holds the decoded get-timer fields, and each is* flag is set only once its raw field was read.
 * As an inner class it needs an enclosing IPMIWatchdogCommand instance, which getAllInfo supplies.
 */
public class GetWatchdog {
		
		public int timerUse;
		public int timerIs;
		public int timerActions;
		public int timeoutInterval;
		public byte expirationFlags;
		public int initialCountdown;
		public int presentCountdown;
		
		public int getTimeoutInterval() {
			return timeoutInterval;
		}

		public boolean isTimerUse;
		public boolean isTimerIs;
		public boolean isTimerActions;
		public boolean isTimeoutInterval;
		public boolean isExpirationFlags;
		public boolean isInitialCountdown;
		public boolean isPresentCountdown;

		public GetWatchdog(){
			
		}
		public String TimerUse() {
			switch (timerUse) {
			case 1:
				return "BIOS FRB2 (0x01)";
			case 2:
				return "BIOS/POST (0x02)";
			case 3:
				return "OS Load (0x03)";
			case 4:
				return "SMS/OS (0x04)";
			case 5:
				return "OEM (0x05)";
			default:
				return "reserved";
			}
		}
		
		public String TimerIs(){
	        // After getAllInfo masks bit 6, timerIs is either 0 or 0x40, so this test reads that
	        // single bit.
	        if(timerIs == 0x40) 
	        	return "Started/Running";
	        
	        else 
	        	return "Stopped";
			
		}
		
		 public String getTimerActions(){
			 	
		        switch(timerActions)
		        {
		            case 0x00:
		            	return "No Action (0x00)";
		            case 0x01:
		            	return "Hard Reset (0x01)";
		            case 0x02:
		            	return "Power Down (0x02)";
		            case 0x03:
		            	return "Power Cycle (0x03)";
		            default:
		            	return "reserved";
		        }
	    }
		
		 public String getExpirationFlags(){
			        
		        // Only the exact values 1 to 5 get a name; a byte with several bits set, such as
		        // 0x06, falls to the default and is shown in hex.
		        switch(expirationFlags)
		        {
		            case 1:
		            	return "BIOS FRB2 (0x01)";
		            case 2:
		            	return "BIOS/POST (0x02)";
		            case 3:
		            	return "OS Load (0x03)";
		            case 4:
		            	return "SMS/OS (0x04)";
		            case 5:
		            	return "OEM (0x05)";
		            default:
		            	return "0x" + ByteUtility.byteToHex(expirationFlags);
		        }
		  }
		 
		 public int getInitialCountdown(){
			
			 // The raw count is divided by 10 with integer division before being labelled in
			 // seconds, so 305 becomes 30.
			 return initialCountdown / 10;
			  
		  }
		 
		 public int getPresentCountdown(){
			
			 return presentCountdown / 10;
			  
		  }
		 
		 public String toFormatedHeader()
		    {
			        // Uses the same column format as toFormatedString, so the header lines up with
			        // the rows.
			        String fA = " %-30s | %30s \n";
			        StringBuffer headerB = new StringBuffer();
			            
			        // init string format
			        headerB.append(String.format(fA,"Item","Value"));
			        headerB.append(String.format(fA,"----","-----"));
			        return headerB.toString();
		    }
	    
		 public String toFormatedString()
	    {
	        // Each row prints the decoded value only when its flag is set and N/A otherwise, so a
	        // partly parsed response still yields all seven rows.
	        String f = " %-30s | %30s \n"; 
	        StringBuffer fStr = new StringBuffer();
	        
	        // initialize formatted string
	        fStr.append(String.format(f,"Watchdog Timer Use",
	            (isTimerUse ? this.TimerUse(): "N/A")));
	        
	        fStr.append(String.format(f,"Watchdog Timer Is",
	            (isTimerIs ? this.TimerIs(): "N/A")));
	        
	        fStr.append(String.format(f,"Watchdog Timer Actions",
	            (isTimerActions ? this.getTimerActions(): "N/A")));
	        
	        fStr.append(String.format(f,"Pre-timeout interval",
	            (isTimeoutInterval ? ""+this.getTimeoutInterval()+" seconds" : "N/A")));
	      
	        fStr.append(String.format(f,"Timer Expiration Flags",
	            (isExpirationFlags ? this.getExpirationFlags(): "N/A")));
	        
	        fStr.append(String.format(f,"Initial Countdown",
	            (isInitialCountdown ? ""+this.getInitialCountdown()+" sec": "N/A")));
	        
	        fStr.append(String.format(f,"Present Countdown",
	            (isPresentCountdown ? ""+this.getPresentCountdown()+" sec": "N/A")));

	        
	        return fStr.toString();          
	    }
	}
	
	public GetWatchdog getAllInfo() throws Exception{
		
		GetWatchdog getWatchdog = new GetWatchdog();
		
		IPMIMessage resMessage = GetTimerCommand();
		if(resMessage !=null)
		{
			if(resMessage.completionCode == 0)
			{
				// Each field is read in its own try block, so a short or missing data array leaves
				// only the fields past its end unset. With six data bytes, for example, the
				// initial countdown is filled but the present countdown stays N/A.
				try{
					getWatchdog.timerUse = resMessage.data[0] & 0x07;
					getWatchdog.isTimerUse= true;
				}catch(java.lang.Exception e){}
				try{
					getWatchdog.timerIs =  resMessage.data[0] & 0x40;
					getWatchdog.isTimerIs= true;
				}catch(java.lang.Exception e){}
				try{
					getWatchdog.timerActions= resMessage.data[1] & 0x07;
					getWatchdog.isTimerActions= true;
				}catch(java.lang.Exception e){}
				try{
					// pre-timeout interval is an unsigned byte
					getWatchdog.timeoutInterval = resMessage.data[2] & 0xFF;
					getWatchdog.isTimeoutInterval= true;
				}catch(java.lang.Exception e){}
				try{
					// Stored without masking, so values of 0x80 and above are negative here;
					// getExpirationFlags names only 1 to 5.
					getWatchdog.expirationFlags = resMessage.data[3];
					getWatchdog.isExpirationFlags= true;
				}catch(java.lang.Exception e){}
				try{
					byte[] initCD = new byte[2];
					initCD[0]=resMessage.data[4];
					initCD[1]=resMessage.data[5];
					getWatchdog.initialCountdown = ByteUtility.twoBytesToIntLSB(initCD);
					getWatchdog.isInitialCountdown= true;
				}catch(java.lang.Exception e){}
				try{
					byte[] preCD = new byte[2];
					preCD[0]=resMessage.data[6];
					preCD[1]=resMessage.data[7];
					getWatchdog.presentCountdown = ByteUtility.twoBytesToIntLSB(preCD);
					getWatchdog.isPresentCountdown= true;
				}catch(java.lang.Exception e){}
			}
			else
			{
				// A nonzero completion code is reported, but the empty holder is still returned
				// with every flag false.
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else
		{
			MessageCenter.getInstance().put(this, "Can't execute get timer command.");
		}
		
		// The result is never null, so callers must check the flags rather than the return value.
		return getWatchdog;
	}
}
