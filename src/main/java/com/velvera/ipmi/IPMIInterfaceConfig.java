/*
 * Holds the connection settings for one IPMI host (interface type, address, port, credentials,
 * privilege, cipher suite, timeouts, proxy) and, once fetched, its board name, firmware type and
 * location record. Serialization goes through writeObject and readObject, which turn the user name
 * and password into hex ciphertext keyed by the IP address on the way out, and back to plain text
 * on the way in. getTagLocInBackGround fills the transient board, firmware and location fields
 * from a worker thread. compareTo sorts instances by IP or by one of those fetched fields, as
 * chosen by the shared static sortType and isAscending.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.algo.AES_CBC_128;
import com.velvera.ipmi.loc.TagLocSDR;
import com.velvera.ipmi.text.StatusPrompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Comparable is used raw, so compareTo casts its argument to IPMIInterfaceConfig and throws
 * ClassCastException for any other class.
 */
public class IPMIInterfaceConfig implements Serializable, Comparable{
	
	/**
	 * Interface type codes stored in type; this class only stores and returns them and never
	 * branches on them.
	 */
	public static final int RMCP = 0;
	public static final int RMCPPlus = 1;
	public static final int KCS = 2;
	public static final int SMIC = 3; 
	
	public static final byte PRIVILEGE_CALLBACK = 0x1;
	public static final byte PRIVILEGE_USER = 0x2;
	public static final byte PRIVILEGE_OPERATOR = 0x3;
	public static final byte PRIVILEGE_ADMINISTRATOR = 0x4;
	public static final byte PRIVILEGE_OEM = 0x5;
	
	private int type;
	private String userName;
	private String password;
	private byte privilege = PRIVILEGE_ADMINISTRATOR;
	private String ip;
	private int port = 623; // default rmcp port
	private int timeout = 4; // default timeout: 4 second
	private int retry = 2; // default retry: 2 time
	private boolean smcRAKP = false;
	public byte[] getOEMKG() {
		return KG;
	}

	private byte cipherSuiteID = 0x03;
	private ProxyConfig proxyConfig = null;
	/**
	 * Transient fields are not serialized, so after deserialization they are null until
	 * getTagLocInBackGround runs again; the comparators sort null before any value.
	 */
	public transient TagLocSDR tagLocSDR = null;
	public transient String mbName;
	public transient String fwType;
	/**
	 * Not transient, so it is serialized; getOEMKG returns this same array, so writes through that
	 * reference change this config's bytes.
	 */
	byte KG[] = new byte[20]; // default kG, placeholder value
	
	/**
	 * Order matters: OOB defaults are set first, then any GlobalDefine value other than -1
	 * overrides them. For example, OOB_PROJECT true, timeout 10 and retryCount -1 give timeout 10
	 * and retry 5.
	 */
	public IPMIInterfaceConfig() {
		if (GlobalDefine.OOB_PROJECT) {
			timeout = 8;
			retry = 5;
		}
		if (GlobalDefine.timeout!=-1) timeout = GlobalDefine.timeout;
		if (GlobalDefine.retryCount!=-1) retry = GlobalDefine.retryCount;
		if (GlobalDefine.RMCPPort!=-1) port = GlobalDefine.RMCPPort;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String pw) {
		password = pw;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public void setPrivilege(byte privilege) {
		this.privilege = privilege;
	}

	public void setCipherSuiteID(byte cipherSuiteID) {
		this.cipherSuiteID = cipherSuiteID;
	}
	
	public void setProxyConfig(ProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;
	}
	
	public int getType() {
		return type;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public int getTimeout() {
		return timeout;
	}
	
	public int getRetry() {
		return retry;
	}

	public byte getPrivilege() {
		return privilege;
	}
	
	public byte getCipherSuiteID() {
		return cipherSuiteID;
	}
	
	public ProxyConfig getProxyConfig() {
		return proxyConfig;
	}
	
	public boolean isSmcRAKP() {
		return smcRAKP;
	}

	public void setSmcRAKP(boolean smcRAKP) {
		this.smcRAKP = smcRAKP;
	}
	
	/**
	 * Swaps in the encoded forms, writes, then decodes them back so the live object keeps plain
	 * text. ip is the key, so it must be non-null whenever userName or password is non-null.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		userName= encode(ip,userName);
		password = encode(ip,password);
		out.defaultWriteObject();
		userName= decode(ip,userName);
		password = decode(ip,password);
		
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// ip is restored here before decoding, so decode uses the same ip-derived key that encode
		// used.
		in.defaultReadObject();
		userName= decode(ip,userName);
		password = decode(ip,password);
	}
	
	
	/**
	 * Static, so one cipher object and one IV serve every instance for both encode and decode.
	 */
	private static transient AES_CBC_128 aes = new AES_CBC_128();
	private static byte[] iv = new byte[] {8,2,2,6,3,9,9,0,0,0,0,0,0,0,0,0};
	

	public String decode(String sITOS,String src) {
		if (src==null) return null;
		byte[] srcByte = null; 
		byte[] key = new byte[16];
		int size=sITOS.getBytes().length;
		System.arraycopy(sITOS.getBytes(), 0,key, 0, ((size>16)?16:size));
		// Takes the text after the first comma; without a comma indexOf gives -1, so the whole
		// string is used, which is the form encode produces.
		String inputStr = src.substring(src.indexOf(",")+1,src.length());
		try {
			srcByte = ByteUtility.toBinArray(inputStr);
		}catch (Exception e) {
			e.printStackTrace();
			return src;
		}
		byte[]destByte = aes.decrypt(iv, key, srcByte);
		if (destByte==null) {
			return src;
		}
		// trim strips the zero bytes that encode appended as padding.
		return new String(destByte).trim();
	}
	
	
	public String encode(String sITOS,String src) {
		if (src==null) return null;
		byte[] key = new byte[16];
		int size=sITOS.getBytes().length;
		System.arraycopy(sITOS.getBytes(), 0,key, 0, ((size>16)?16:size));
		String inputStr = src;
		// zero-pad the input to the next 16-byte block
		byte[] input = new byte[(inputStr.getBytes().length +(16 - ( inputStr.getBytes().length %16) ))];
		System.arraycopy(inputStr.getBytes(), 0,input, 0, inputStr.getBytes().length);
		byte[] destByte = aes.encrypt(iv, key, input);
		String encodeStr= ByteUtility.bytesToHexNoSpace(destByte);
		return encodeStr;
	}
	
	
	
	/**
	 * Returns at once; the thread later writes fwType, mbName and tagLocSDR on this object, and
	 * leaves any of them unset if an earlier step fails. It works on a fresh copy holding only ip,
	 * user, password and administrator privilege, so port, timeout and retry come from the
	 * constructor defaults, not from this instance.
	 */
	public void getTagLocInBackGround() {
		Thread t = new Thread() {
			public void run() {
				IPMIInterfaceConfig conf = new IPMIInterfaceConfig();
				conf.setIp(ip);
				conf.setUserName(userName);
				conf.setPassword(password);
				conf.setPrivilege(PRIVILEGE_ADMINISTRATOR);
				try {
					fwType = StatusPrompt.getFWType(conf);
				}catch(Exception e) {
					return;
				}
				// Stores "UNKNOWN" as an empty string, which compareToBMC then sorts before any
				// other firmware name.
				if (fwType.equals("UNKNOWN")) fwType="";
				// wait while another task is accessing this host
				for (int i=0;i<5;i++) {
					if (HostSyncAccess.getInsatnce().isHostAccessingNow(ip)) {
						if (i==4) return ;
					}
					else
						break;
					try {Thread.sleep(2000);}catch(InterruptedException e){}
				}
				IPMIOEMLocCommand loc =new IPMIOEMLocCommand(null);
				IPMIOEMCommand oemcommand =new IPMIOEMCommand(null);
				ISessionController sc = null;
				try {
					// On a null controller or an exception the host lock is released before giving
					// up.
					sc = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(conf,loc);
					if (sc==null) {
						HostSyncAccess.getInsatnce().release(ip);
						return ;
					}
				}catch(Exception e) {
					HostSyncAccess.getInsatnce().release(ip);
					return;
				}
				int count=0;
	
				// On IPMIException it waits 5 s and retries; count++ == 5 tests the old value, so
				// the loop ends after the sixth failure. Other exceptions leave run without
				// closing the session.
				while(true) {
					try {
						// Rebinds the OEM command to the interface of the session just opened,
						// because both commands were built with null.
						oemcommand.setIPMIInterface(loc.getIPMIInterface());
						mbName = oemcommand.getBoardModel();
						TagLocSDR sdr = loc.getTagLocSDR();
						tagLocSDR=sdr;
						break;
					}catch(IPMIException e) {
						try {Thread.sleep(5000);}catch(InterruptedException ee){}
						if (count++ ==5) break;
					}
				}
				// Closing the session and releasing the host happen on both the success break and
				// the retry-exhausted break.
				sc.closeSession();
				HostSyncAccess.getInsatnce().release(ip);
			}
		};
		t.start();
	}
	
	public enum SORT_TYPE{
		ORG,IP,BOARD,LOC,DC,ROOM,ROW,RACK,NUM,TYPE,BMC;
	}
	
	
	/**
	 * Static and shared by all instances, so changing either while a sort runs mixes orders.
	 */
	static public SORT_TYPE sortType = SORT_TYPE.IP;
	static public boolean isAscending = true;

	@Override
	public int compareTo(Object o) {
		int iret =0;
		
		if (sortType==SORT_TYPE.IP) {
			iret = compareToIP(o);
		}else if (sortType==SORT_TYPE.BOARD) {
			iret = compareToBoard(o);
		}else if (sortType==SORT_TYPE.LOC) {
			iret = compareToLoc(o);
		}
		else if (sortType==SORT_TYPE.DC) {
			iret = compareToDC(o);
		}
		else if (sortType==SORT_TYPE.ROOM) {
			iret = compareToRoom(o);
		}
		else if (sortType==SORT_TYPE.ROW) {
			iret = compareToRow(o);
		}
		else if (sortType==SORT_TYPE.RACK) {
			iret = compareToRack(o);
		}
		else if (sortType==SORT_TYPE.NUM) {
			iret = compareToNum(o);
		}else if (sortType==SORT_TYPE.TYPE) {
			iret = compareToType(o);
		}else if (sortType==SORT_TYPE.BMC) {
			iret = compareToBMC(o);
		}else if (sortType==SORT_TYPE.ORG) {
			iret = compareToOrg(o);
		}
		// Descending order is the negated ascending result for every sort type.
		if (!isAscending) {
			iret = -iret;
		}
		return iret;
	}
	
	public int compareToOrg(Object o) {
		// Always equal, so ORG leaves the order to the sorting algorithm.
		return 0;
	}
	
	public int compareToIP(Object o) {
		 IPMIInterfaceConfig i1 = (IPMIInterfaceConfig) this;
		 IPMIInterfaceConfig i2 = (IPMIInterfaceConfig) o;
		
		byte ip1[] = ByteUtility.ipToBytes(i1.getIp());
		byte ip2[] = ByteUtility.ipToBytes(i2.getIp());
		for (int i=0;i<ip1.length;i++) {
			if ((ip1[i] & 0xFF) ==(ip2[i] & 0xFF)) {
				continue;
			}else if ((ip1[i] & 0xFF) > (ip2[i] & 0xFF)) {
				return 1;
			}else {
				return -1;
			}
		}
		return 0;
	}
	
	public int compareToBoard(Object o) {
		 IPMIInterfaceConfig i1 = (IPMIInterfaceConfig) this;
		 IPMIInterfaceConfig i2 = (IPMIInterfaceConfig) o;
		 // A null board name sorts before any name; two nulls are equal.
		 if (i1.mbName == null) return (i2.mbName == null) ? 0 : -1;
		 if (i2.mbName == null) return 1;
		 return i1.mbName.compareTo(i2.mbName);
	}

	/**
	 * Nested key order: data center, room, row, rack, then number; the first non-zero result
	 * decides.
	 */
	public int compareToLoc(Object o) {
		 IPMIInterfaceConfig i1 = (IPMIInterfaceConfig) this;
		 int iret=0;
		 iret = i1.compareToDC(o);
		 if (iret!=0) return iret;
		
		 iret = i1.compareToRoom(o);
		 if (iret!=0) return iret;
		 
		 
		 iret = i1.compareToRow(o);
		 if (iret!=0) return iret;
		 
		 iret = i1.compareToRack(o);
		 if (iret!=0) return iret;
		 
		 iret = i1.compareToNum(o);
		 if (iret!=0) return iret;
		 
		 return iret;
		
	}
	
	public int compareToDC(Object o) {
		 IPMIInterfaceConfig i1 = (IPMIInterfaceConfig) this;
		 IPMIInterfaceConfig i2 = (IPMIInterfaceConfig) o;
		 // A missing location record sorts before any record; otherwise the dataCenter values are
		 // compared numerically.
		 if (i1.tagLocSDR==null) return (i2.tagLocSDR==null) ? 0 : -1;
		 if (i2.tagLocSDR==null) return 1;
		 if (i1.tagLocSDR.tagLoc.dataCenter ==i2.tagLocSDR.tagLoc.dataCenter) 
			 return 0;
		 else if (i1.tagLocSDR.tagLoc.dataCenter >i2.tagLocSDR.tagLoc.dataCenter) 
			 return 1;
		 else 
			 return -1;
	}
	
	public int compareToRoom(Object o) {
		 IPMIInterfaceConfig i1 = (IPMIInterfaceConfig) this;
		 IPMIInterfaceConfig i2 = (IPMIInterfaceConfig) o;
		 if (i1.tagLocSDR==null) return (i2.tagLocSDR==null) ? 0 : -1;
		 if (i2.tagLocSDR==null) return 1;
		 if (i1.tagLocSDR.tagLoc.room ==i2.tagLocSDR.tagLoc.room) 
			 return 0;
		 else if (i1.tagLocSDR.tagLoc.room >i2.tagLocSDR.tagLoc.room) 
			 return 1;
		 else 
			 return -1;
	}
	
	public int compareToRow(Object o) {
		 IPMIInterfaceConfig i1 = (IPMIInterfaceConfig) this;
		 IPMIInterfaceConfig i2 = (IPMIInterfaceConfig) o;
		 if (i1.tagLocSDR==null) return (i2.tagLocSDR==null) ? 0 : -1;
		 if (i2.tagLocSDR==null) return 1;
		 if (i1.tagLocSDR.tagLoc.row ==i2.tagLocSDR.tagLoc.row) 
			 return 0;
		 else if (i1.tagLocSDR.tagLoc.row >i2.tagLocSDR.tagLoc.row) 
			 return 1;
		 else 
			 return -1;
	}
	
	public int compareToRack(Object o) {
		 IPMIInterfaceConfig i1 = (IPMIInterfaceConfig) this;
		 IPMIInterfaceConfig i2 = (IPMIInterfaceConfig) o;
		 if (i1.tagLocSDR==null) return (i2.tagLocSDR==null) ? 0 : -1;
		 if (i2.tagLocSDR==null) return 1;
		 if (i1.tagLocSDR.tagLoc.rack ==i2.tagLocSDR.tagLoc.rack) 
			 return 0;
		 else if (i1.tagLocSDR.tagLoc.rack >i2.tagLocSDR.tagLoc.rack) 
			 return 1;
		 else 
			 return -1;
	}
	
	public int compareToNum(Object o) {
		 IPMIInterfaceConfig i1 = (IPMIInterfaceConfig) this;
		 IPMIInterfaceConfig i2 = (IPMIInterfaceConfig) o;
		 if (i1.tagLocSDR==null) return (i2.tagLocSDR==null) ? 0 : -1;
		 if (i2.tagLocSDR==null) return 1;
		 // Minor number breaks ties on the major number: 3.2 against 3.7 gives -1, and 4.0 against
		 // 3.9 gives 1.
		 if (i1.tagLocSDR.tagLoc.majorNumber ==i2.tagLocSDR.tagLoc.majorNumber) {
			 
			 if (i1.tagLocSDR.tagLoc.minorNumber ==i2.tagLocSDR.tagLoc.minorNumber) 
				 return 0;
			 else if (i1.tagLocSDR.tagLoc.minorNumber >i2.tagLocSDR.tagLoc.minorNumber) {
				 return 1;
			 }else {
				 return -1;
			 }
			
		 }
		 else if (i1.tagLocSDR.tagLoc.majorNumber >i2.tagLocSDR.tagLoc.majorNumber) 
			 return 1;
		 else 
			 return -1;
	}
	
	public int compareToType(Object o) {
		 IPMIInterfaceConfig i1 = (IPMIInterfaceConfig) this;
		 IPMIInterfaceConfig i2 = (IPMIInterfaceConfig) o;
		 if (i1.tagLocSDR==null) return (i2.tagLocSDR==null) ? 0 : -1;
		 if (i2.tagLocSDR==null) return 1;
		 if (i1.tagLocSDR.tagLoc.mbType ==i2.tagLocSDR.tagLoc.mbType) 
			 return 0;
		 else if (i1.tagLocSDR.tagLoc.mbType >i2.tagLocSDR.tagLoc.mbType) 
			 return 1;
		 else 
			 return -1;
	}
	
	public int compareToBMC(Object o) {
		 IPMIInterfaceConfig i1 = (IPMIInterfaceConfig) this;
		 IPMIInterfaceConfig i2 = (IPMIInterfaceConfig) o;
		 if (i1.fwType == null) return (i2.fwType == null) ? 0 : -1;
		 if (i2.fwType == null) return 1;
		 return i1.fwType.compareTo(i2.fwType);
	}
	
}
