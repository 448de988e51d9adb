package com.velvera.swproductkey;

import com.sun.org.apache.xml.internal.security.exceptions.Base64DecodingException;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ProductKeyListInstance class is a data structure of one product key (in product key list file)
 *
 */
public class ProductKeyListInstance {
	private static Logger logger = LoggerFactory.getLogger(ProductKeyListInstance.class);
	
	String mac=null;
	String ip=null; //Actually, it is BMC IP
	String id=null;
	String pw=null;
	byte[] key=null; 
	//3 to 20 printable characters
	private static final String IPMIIDPWPATTERN = "\\p{Print}{3,20}"; 
	/**
	 * Six hex pairs, where each of the first five may be followed by '.', ':' or '-'. Mixed
	 * separators pass, e.g. "00:1A-2B3C.4D5E".
	 */
	private static final String MACADDRPATTERN = 
            "^([0-9A-Fa-f]{2}[\\.:-]|[0-9A-Fa-f]{2})" +
            "{5}([0-9A-Fa-f]{2})$";
	private static final String IPADDRPATTERN = 
	            "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
	            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
	            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
	            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

	/**
	 * The array is stored without copying. Only the MAC and IP are logged.
	 */
	public ProductKeyListInstance(String aMac, String aIp, String aId, String aPw, byte[] aKey){
		this.mac = aMac;
		this.ip = aIp;
		this.id = aId;
		this.pw = aPw;
		this.key = aKey;
		logger.debug("{};{}", mac, ip);		
	}	
	
	public String getMacAddress(){
		return this.mac;
	}
	
	public String getIpAddress(){
		return this.ip;
	}
	
	public String getId(){
		return this.id;
	}
	
	public String getPw(){
		return this.pw;
	}
	
	public byte[]getKey(){
		return this.key;
	}	
	
/**
 * Check if the mac address in good format 
 * @param aMacAddr
 * @return true means the valid MAC address 
 */
	public static boolean validMacAddress(String aMacAddr) { 
       // A null argument throws NullPointerException.
       return aMacAddr.matches(MACADDRPATTERN);
	}
	
	/**
	 * Check if the IP address in good format 
	 * @param aIPAddr
	 * @return true means the valid IP address
	 */
	public static boolean validIpAddress(String aIPAddr) { 
	       return (aIPAddr.matches(IPADDRPATTERN));
	}
	
/**
 * Check if the ID or PW strings are 3 to 20 printable characters. 
 * @param aIdOrPw
 * @return true means the password is in good format.
 */
	public static boolean validIpmiIdOrPw(String aIdOrPw) { 
	    return aIdOrPw.matches(IPMIIDPWPATTERN);		
	}

	/**
	 * Parse a string to generate a ProductKeyListInstance object
	 * @param aLine
	 * @return a ProductKeyListInstance object
	 * @throws InvalidProductKeyListFormatException will be thrown if any format error is occurred.
	 */
	public static ProductKeyListInstance parseAProductKeyListInstance(String aLine) throws InvalidProductKeyListFormatException{
		// split drops trailing empty parts, so "m;i;k;;" yields 3 parts and is read as format 1.
		String[] results = aLine.split(";");
		String productKey = "";
		
		String retMac=null;
		String retIp=null; //Actually, it is BMC IP
		String retId=null;
		String retPw=null;
		byte[] retKey=null;   		
		
		if (results.length==3){
		//Format1=>		mac_address ; ip ; product_key
			retMac=results[0].trim();
			retIp=results[1].trim(); //Actually, it is BMC IP
			productKey = results[2].trim();			
		} else if (results.length==5) {
		//Format2=>		mac_address ; ip ; user ;password; product_key	
			retMac=results[0].trim();
			retIp=results[1].trim(); //Actually, it is BMC IP
			retId=results[2].trim();
			retPw=results[3].trim();
			productKey = results[4].trim();
		} else {
			throw new InvalidProductKeyListFormatException(aLine, "Each product key in list file must contain 3 or 5 parts. 1)MAC;IP;KEY, or 2)MAC;IP;ID;PW;KEY.");
		} 
		
		if(!validMacAddress(retMac)){
			throw new InvalidProductKeyListFormatException(aLine, "Invalid MAC address:"+retMac);
		}	
		
		if(!validIpAddress(retIp)){
			throw new InvalidProductKeyListFormatException(aLine, "Invalid IP address:"+retIp);
		}	
		
		if (retId!=null && !validIpmiIdOrPw(retId)){
			throw new InvalidProductKeyListFormatException(aLine, "Invalid IPMI ID:"+retId);
		}
		
		if (retPw!=null && !validIpmiIdOrPw(retPw)){
			throw new InvalidProductKeyListFormatException(aLine, "Invalid IPMI PW:"+retPw);
		}
		
		// This is reached when the key part is only whitespace, e.g. "m;i;  ".
		if (productKey.length()==0){
			throw new InvalidProductKeyListFormatException(aLine, "Product key can not be empty!");
		}
		
		try {
			// The decoded key must be exactly 256 bytes.
			retKey= Base64.decode(productKey.getBytes("UTF-8"));
			if (retKey.length!=256){
				throw new InvalidProductKeyListFormatException(aLine, "Invalid product key length! ["+retKey.length+"]");
			}
		} catch (Base64DecodingException e) {
			e.printStackTrace();
			throw new InvalidProductKeyListFormatException(aLine, e.getMessage());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new InvalidProductKeyListFormatException(aLine, e.getMessage());
		}
		
		return new ProductKeyListInstance(retMac, retIp, retId,	retPw, retKey);
	}	

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		// ID and PW are written only when present, reproducing the 3-part or 5-part line format.
		sb.append(mac).append(";");
		sb.append(ip).append(";");
		if (id!=null) sb.append(id).append(";");
		if(pw!=null) sb.append(pw).append(";");		
		sb.append(Base64.encode(key));
		return sb.toString();
	}	

}
