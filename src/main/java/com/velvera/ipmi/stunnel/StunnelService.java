/*
 * Lazily creates a single process-wide instance. getInstance checks twice, once outside and once
 * inside the class lock, so that only the first caller to reach the lock constructs it.
 */
package com.velvera.ipmi.stunnel;

public class StunnelService {
	
	private static  StunnelService instance = null;
	
	public  static  StunnelService getInstance(){
		
		if(instance == null){
			synchronized (StunnelService.class) {
				
				if(instance == null){
					instance = new StunnelService();
				}
			}			
		}
		
		return  instance;
	}
	
	
	public void reloadService(){
		
		
		
	}
	

	public static void main(String[] args) {
		

	}

}
