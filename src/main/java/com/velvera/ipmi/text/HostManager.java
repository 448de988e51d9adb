/*
 * Keeps one shared registry of single hosts and host groups that mirrors a properties file. load()
 * reads every key in two passes. Plain keys become hosts, and "*"-prefixed keys become groups.
 * Hosts go first so that group lines can resolve member names to Host objects already in memory.
 * The add, rename and remove methods change the in-memory sets and the file together. Each file
 * helper reloads the whole file on every call rather than caching it. Passwords are written as hex
 * of AES-CBC output, with the key taken from the host name bytes.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.algo.AES_CBC_128;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/* Singleton pattern */
public class HostManager {
	
	// Cipher and IV for encoding / decoding of password.
	private AES_CBC_128 aes = new AES_CBC_128();
	/**
	 * Fixed IV shared by encode and decode, so a password can only be read back with the same IV
	 * it was written with.
	 */
	private byte[] iv = { 8, 2, 2, 6, 3, 9, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	/**
	 * Relative name, so the file is resolved against the process working directory.
	 */
	public String filename = "hosts.properties";
    /**
     * TreeSet without a comparator, so Host must be Comparable, and its ordering also decides
     * which entries count as equal.
     */
    public SortedSet<Host> hosts = new TreeSet<Host>();
    public SortedSet<Host> hostGroups = new TreeSet<Host>();	
	
	
	/**
	 * Eager singleton, so the file is checked, created if absent, and loaded when the class is
	 * first initialized.
	 */
	private static final HostManager instance = new HostManager();
	private HostManager() { load(); }
	
	public static HostManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Rebuilds both sets from scratch from the file, dropping any in-memory state not saved to it.
	 */
	public void load()
	{
		checkFile();
		hosts.clear();
		hostGroups.clear();
		
        // First pass takes hosts only, so the group pass below can find members with findHost.
        Enumeration<?> e = getPropertyNames();
        while (e.hasMoreElements()) 
        {
        	// Load hosts first.
        	String hostname = (String)e.nextElement();
        	String value = getProperty(hostname);
        	
        	if (hostname.startsWith("*"))
        		continue;
        	
        	// Entries that fail parsing, such as a bad IP, are left out of memory but remain in
        	// the file.
        	Host host = createHostByText(hostname, value);
        	
        	if (host == null) continue;
        	
        	// Finally add this into our pool.
        	hosts.add(host);
        }
        
        // A fresh enumeration is needed because the first one is exhausted.
        e = getPropertyNames();
        while (e.hasMoreElements()) 
        {
        	// Load host group here.
        	String hostname = (String)e.nextElement();
        	String value = getProperty(hostname);
        	
        	// Group keys are stored with a leading "*", so "*rack1" becomes group name "rack1".
        	if (hostname.startsWith("*"))
        		hostname = hostname.substring(1, hostname.length());
        	else
        		continue;
        	
        	// Returns null when the group name is already a host name, and such a group is then
        	// skipped.
        	Host host = createHostGroupByText(hostname, value);
        	
        	if (host == null) continue;
        	hostGroups.add(host);
        }
	}
	
	/**
	 * Creates an empty file if needed; a creation failure is ignored, and later reads report
	 * FileNotFoundException through MOut instead.
	 */
	public void checkFile()
	{
    	File f = new File(filename);
    	if (!f.exists())
    	{
    		try 
    		{
				f.createNewFile();
			} 
    		catch (IOException e){}
    	}		
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		/* Add listing message here */
		sb.append("Host:\n");
		sb.append(String.format("\t%-20s %-20s\n", "Host", "IP"));
		sb.append(String.format("\t%-20s %-20s\n", "----", "--"));
		for (Iterator<Host> iter = hosts.iterator();iter.hasNext();)
			sb.append(iter.next().toString() + "\n");
		
		sb.append("\nHost Group:\n");
		sb.append(String.format("\t%-20s %-20s\n", "Group Name", "Host"));
		sb.append(String.format("\t%-20s %-20s\n", "----------", "----"));
		for (Iterator<Host> iter = hostGroups.iterator();iter.hasNext();)
			sb.append(iter.next().toString() + "\n");
		
		return sb.toString();
	}
	
	/**
	 * Rejects any name already used by a host or group, then stores the members comma-joined under
	 * "*name"; for example, members a and b give "*g=a,b".
	 */
	public boolean addHostGroup(Host hostGroup) throws Exception 
	{
		int result = isDuplicateHost(hostGroup);		
		if(result != 0)
		{
			if(result == 1)
				throw new Exception("Duplicated host name");
			else if (result == 2)
				throw new Exception("Duplicated hostGroup group name");
		}	
		
		hostGroups.add(hostGroup);
		String str = "";
		for (Iterator<Host> iter = hostGroup.subHosts.iterator(); iter.hasNext();) 
		{
			Host item = iter.next();
			str += item.getName();

			if (iter.hasNext())
				str += ",";
		}
		
		// Add *host group into file.
		setProperty("*" + hostGroup.getName(), str);
		return true;
	}
	
	/**
	 * The file value is "ip" alone unless both username and password are non-null, in which case
	 * it is "ip,user,hexpassword".
	 */
	public boolean addHost(Host host) throws Exception {		
		
		int result = isDuplicateHost(host);		
		if(result != 0)
		{
			if(result == 1)
				throw new Exception("Duplicated host name");
			else if (result == 2)
				throw new Exception("Duplicated host group name");
		}	
    	
    	
    	hosts.add(host);
    	
    	
		// Add host into file.
		String value = host.getIp();
		if (host.getUsername()!=null && host.getPassword()!=null) {
			// Password is encrypted with the host name as key material, so decode must be given
			// the same name to read it back.
			value = value
				+","+host.getUsername()
				+","+encode(host.getName(), host.getPassword());
		}	
		setProperty(host.getName(), value);
    	
		return true;
	}
	
	/*
	 * Rename the host instance.
	 */
	public boolean updateHostname(String oldname, String newname) {
		// Groups are collected before the rename because findSubHost searches by the old name,
		// which no longer matches afterwards.
		Host host = findHost(oldname);
		ArrayList<Host> tempHosts = new ArrayList<Host>();
		
		if (host == null)
			return false;
    	
		// Collect the groups containing this host.
		for (Iterator<Host> iter = hostGroups.iterator(); iter.hasNext();) {
			Host group = iter.next();
			if (group.findSubHost(oldname) != null)
			{
				tempHosts.add(group);
			}
		}
						
		host.updateHostName(newname);
    	
    	// Refresh the stored properties of the affected groups.
		for (Iterator<Host> iter = tempHosts.iterator(); iter.hasNext();) {
			Host group = iter.next();
			group.updateProperties();
		}
		
		return true;
	}
	
	public boolean updateHostGroupname(String oldname, String newname) {
		Host group = findHostGroup(oldname);
		if (group == null)
			return false;
		
		group.updateHostName(newname);
		return true;		
		
	}
	
	/**
	 * Strips the name from every group first, even when no such host exists; returns false only
	 * when the name is not a host.
	 */
	public boolean removeHostByName(String hostname) {
			
		for (Iterator<Host> iter = hostGroups.iterator(); iter.hasNext();) {
			Host hostGroup = iter.next();
			hostGroup.removeSubHostsByName(hostname);
		}	

		Host willRemoved = findHost(hostname);
		
		if (willRemoved != null)
		{
    		hosts.remove(willRemoved);
    		removeProperty(hostname);
    		
    		return true;
		}	
		
		return false;

	}	
	
	public boolean removeGroupByName(String groupname)
	{
		Host willRemoved = findHostGroup(groupname);
		
		if (willRemoved != null)
		{
			hostGroups.remove(willRemoved);
			removeProperty("*" + groupname);
			
			return true;
		}
		

		
		return false;
		
	}	
	
	/**
	 * Returns 1 for a host-name clash and 2 for a group-name clash; hosts are checked first, so a
	 * name in both sets gives 1.
	 */
	public int isDuplicateHost(Host host)
	{
		for (Iterator<Host> iter = this.hosts.iterator();iter.hasNext();)
		{
			Host item = iter.next();
			if (item.getName().equals(host.getName()))
				return 1; 
		}
		
		for (Iterator<Host> iter = this.hostGroups.iterator();iter.hasNext();)
		{
			Host item = iter.next();
			if (item.getName().equals(host.getName()))
				return 2;
		}		
		
		return 0;
	}
	
	/**
	 * Linear, case-sensitive exact match on name; null when absent.
	 */
	public Host findHost(String hostname) {
		for (Iterator<Host> iter = hosts.iterator(); iter.hasNext();) {
			Host item = iter.next();
			if (item.getName().equals(hostname))
			{
				return item;
			}
		}
		return null;

	}
	
	
	public Host findHostGroup(String hostGroupname){
		for (Iterator<Host> iter = hostGroups.iterator(); iter.hasNext();)
		{
			Host item = iter.next();
			if (item.getName().equals(hostGroupname))
				return item;
		}
		
		return null;
	}


	/**
	 * Builds a group (type 1) from a comma list of names. A name that matches a host is added as
	 * that member. A name that matches a group adds copies of that group's current members.
	 * Unknown names are dropped without notice. For example, "a,g1", where g1 holds b and c, gives
	 * members a, b and c.
	 */
	protected Host createHostGroupByText(String name, String format)
	{
		/* Sanity check here */
		if (name==null || name.length()==0) return null;
		if (findHost(name) != null) return null;
		
		StringTokenizer st = new StringTokenizer(format, ",");
		Host host = new Host();
		
		host.setName(name);
		while (st.hasMoreTokens()) 
		{
			String aHostStr = st.nextToken().trim();
			Host aHost = findHost(aHostStr);
			
			if (aHost != null)
				host.subHosts.add(aHost);
			else
			{
				//if host group
				Host aHostGroup = findHostGroup(aHostStr);
				
				if(aHostGroup != null)
				{
					host.subHosts.addAll(aHostGroup.subHosts);
				}
			}			
		}
		
		// 1: host group
		host.setHostType(1);		
		return host;
	}
	
	/**
	 * Parses "ip[,user[,password]]", returning null for an empty name or value, or for an IP that
	 * IPMILanCommand.isIPAddress rejects.
	 */
	protected Host createHostByText(String name, String format)
	{
		String ip = null;
    	String id = null;
    	String pw = null;
    	
		/* Sanity check here */
		if (format == null || format.length()==0)
			return null;
		
		if (name == null || name.length() == 0)
			return null;
    	
    	/* Parsing */
    	{
	    	StringTokenizer st = new StringTokenizer(format, ",");
	    	
	    	if (st.hasMoreTokens())
	    		ip = st.nextToken().trim();
	    	
	    	if (st.hasMoreTokens())
	    		id = st.nextToken().trim();
	    	
	    	if (st.hasMoreTokens())
	    		pw = st.nextToken().trim();
    	}
    	
    	/* Sanity check here */
    	if(!IPMILanCommand.isIPAddress(ip))
    		return null;
    	
    	/* Decode the password */
    	pw = decode(name, pw);
    	
    	/* Now construct the host instance */
    	Host host = new Host();
    	host.setName(name);
    	host.setIp(ip);
    	// Empty username or password tokens leave the field unset rather than set to "".
    	if (id != null && id.length()!=0) host.setUsername(id);
    	if (pw != null && pw.length()!=0) host.setPassword(pw);
    	// 0: single host
    	host.setHostType(0);
    	
		return host;
	}	
		
    /**
     * Key is the first 16 bytes of the host name in the default charset, zero-padded. For example,
     * "node1" fills 5 bytes and leaves 11 zero bytes. Everything up to the first comma is skipped;
     * a value with no comma gives index -1+1=0, so the whole string is used. Text that is not hex,
     * or a failed decrypt, returns the input unchanged. trim() removes the zero padding added by
     * encode.
     */
    public String decode(String hostname, String value) {
    		
    	if(value == null)
    		return null;
    	
		byte[] key = new byte[16];
		int hostNameLength = hostname.getBytes().length;
		System.arraycopy(hostname.getBytes(), 0, key, 0, hostNameLength > 16? 16:hostNameLength);
		
		
		// Skip anything up to the first ",".
		String encryptedStr = value.substring(value.indexOf(",")+1, value.length());
		
		byte[] input = null;
		try {
			input = ByteUtility.toBinArray(encryptedStr);
		} catch (Exception ex) {
			return value;
		}
		
		byte[] decrypted = aes.decrypt(iv, key, input);
		if (decrypted == null)
			return value;    	
    	
		return new String(decrypted).trim();
		
    }
    
    /**
     * Same key rule as decode. Input is zero-padded up to the next multiple of 16 and always grows
     * by at least one byte: 5 bytes become 16, and 16 bytes become 32. The result is
     * uppercase-free hex text with no spaces, as produced by ByteUtility.bytesToHexNoSpace.
     */
    public String encode(String hostname, String value) {
    	
		byte[] key = new byte[16];
		
		int hostNameLength = hostname.getBytes().length;
		System.arraycopy(hostname.getBytes(), 0, key, 0, hostNameLength > 16? 16:hostNameLength);    	
        
		
		byte[] input = new byte[value.getBytes().length+(16-value.getBytes().length%16)];
		System.arraycopy(value.getBytes(), 0, input, 0, value.getBytes().length);		
        
	
    	
		byte[] encryptedBytes = aes.encrypt(iv, key, input);
		String encodeStr = ByteUtility.bytesToHexNoSpace(encryptedBytes);	
		
		return encodeStr;
    }
    
	/**
	 * Returns null when the file cannot be opened or read; the error is only printed.
	 */
	@SuppressWarnings("unchecked")
	public Enumeration<String> getPropertyNames()
	{
		Enumeration<String> e = null;

  	  	try {
	        File file = new File(filename);

	        Properties p = new SortedProperties();
	        
	        FileInputStream fis = new FileInputStream(file); 
	        p.load(fis);
	        e = (Enumeration<String>) p.propertyNames();
	        fis.close();
	        
  	  	} catch (FileNotFoundException fnfe) {
  	  		MOut.G().println(fnfe.toString());
  	  	} catch (IOException ioe) {
  	  		MOut.G().println(ioe.toString());
  	  	}
		
		return e;
	}

	/**
	 * Read-modify-write of the whole file; an absent key leaves the contents unchanged but still
	 * rewrites the file.
	 */
	public void removeProperty(String key)
	{
  	  	try {
	        File file = new File(filename);

	        Properties p = new SortedProperties();
	        
	        FileInputStream fis = new FileInputStream(file); 
	        p.load(fis);
	        p.remove(key);
	        p.store(new FileOutputStream(file), null);
	        fis.close();
  	  	} catch (FileNotFoundException fnfe) {
  	  		MOut.G().println(fnfe.toString());
  	  	} catch (IOException ioe) {
  	  		MOut.G().println(ioe.toString());
  	  	}
	}

	/**
	 * put replaces any existing value for the key, so callers check duplicates before calling
	 * this.
	 */
	public void setProperty(String key, String value)
	{
  	  	try {
	        File file = new File(filename);

	        Properties p = new SortedProperties();
	        
	        FileInputStream fis = new FileInputStream(file); 
	        p.load(fis);
	        p.put(key, value);
	        p.store(new FileOutputStream(file), null);
	        fis.close();
  	  	} catch (FileNotFoundException fnfe) {
  	  		MOut.G().println(fnfe.toString());
  	  	} catch (IOException ioe) {
  	  		MOut.G().println(ioe.toString());
  	  	}
	}

	/**
	 * Returns null both when the key is absent and when the file cannot be read.
	 */
	public String getProperty(String key)
	{
  	  	try {
	        File file = new File(filename);

	        Properties p = new SortedProperties();
	        
	        FileInputStream fis = new FileInputStream(file); 
	        p.load(fis);
	        String retStr = p.getProperty(key);
	        fis.close();

	        return retStr;
  	  	} catch (FileNotFoundException fnfe) {
  	  		MOut.G().println(fnfe.toString());
  	  	} catch (IOException ioe) {
  	  		MOut.G().println(ioe.toString());
  	  	}
  	  	
  	  	return null;
	}
	
	/**
	 * The file is loaded twice here: once by the constructor and again by the explicit load().
	 */
	public static void main(String[] args) {
		HostManager.getInstance().load();
		MOut.G().println(HostManager.getInstance().toString());
	}
}
