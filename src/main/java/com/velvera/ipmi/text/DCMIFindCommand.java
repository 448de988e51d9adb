/*
 * Discovers DCMI-capable devices by probing a range of IPv4 addresses in parallel. With three
 * parameters, the range runs from a start to an end address inside one netmask. With none, it
 * covers every .1 to .254 address of each local interface's /24. Each candidate gets a FindDevice
 * thread that asks for DCMI capabilities. After a fixed wait, the finished probes are printed,
 * recorded in the static foundDevice map and added to HostManager if unknown, and lastUpdate is
 * stamped.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.MessageCenter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DCMIFindCommand extends Command {
  /**
   * Shared across instances and kept in insertion order. Keys are IPs, and entries from earlier
   * searches stay.
   */
  public static HashMap foundDevice = new LinkedHashMap();
  
  /**
   * Time the last search completed; null until the first one.
   */
  public static Calendar lastUpdate;
  
  public void execute() {
    if (this.parameters != null) {
      // Any parameter count other than three is reported as 147
      // (STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED).
      if (this.parameters.length != 3) {
        MOut.G(this).println("parameter error!");
        this.statusCode = 147;
        return;
      } 
      String startIP = this.parameters[0];
      String endIP = this.parameters[1];
      String netMask = this.parameters[2];
      findDCMIDevice(startIP, endIP, netMask);
    } else {
      findLocalDCMIDevice();
    } 
    // Set to done after either search, including when a range error was only printed.
    this.statusCode = 0;
  }
  
  public void findDCMIDevice(String startIP, String endIP, String netMask) {
    try {
      // Invalid or mismatched range input throws here, and its message is printed instead of
      // probing.
      ArrayList<String> list = allAddress(startIP, endIP, netMask);
      ArrayList<FindDevice> devices = getAllPossibleIPMIDevice(list);
      findDCMIDevice(devices);
    } catch (Exception ex) {
      MOut.G(this).println(ex.getMessage());
    } 
  }
  
  public void findLocalDCMIDevice() {
    ArrayList<String> list = findLocalIPs();
    ArrayList<FindDevice> devices = getAllPossibleIPMIDevice(list);
    findDCMIDevice(devices);
  }
  
  public void findDCMIDevice(ArrayList<FindDevice> devices) {
    MOut.G(this).println("Finding DCMI Devices ...");
    // Threads are started 10 ms apart to spread out the outgoing requests.
    for (int i = 0; i < devices.size(); i++) {
      try {
        Thread.sleep(10L);
      } catch (InterruptedException interruptedException) {}
      devices.get(i).start();
    } 
    try {
      // Threads are not joined. The code waits a fixed 18 seconds, and any probe still running
      // then counts as not found.
      Thread.sleep(18000L);
    } catch (InterruptedException interruptedException) {}
    boolean isFoundAny = false;
    int deviceCount = 0;
    for (int j = 0; j < devices.size(); j++) {
      // doneGet is true only when the capabilities call returned without IPMIException, so
      // toString has data to print.
      if ((devices.get(j)).doneGet) {
        deviceCount++;
        MOut.G(this).println((devices.get(j)).toString());
        foundDevice.put((devices.get(j)).ip, (devices.get(j)).type);
        isFoundAny = true;
        Host host = HostManager.getInstance().findHost((devices.get(j)).ip);
        // A responding address not already known becomes a host whose name and IP are both that
        // address. If adding fails, the message is printed and the loop goes on.
        if (host == null) {
          host = new Host();
          host.setName((devices.get(j)).ip);
          host.setIp((devices.get(j)).ip);
          try {
            HostManager.getInstance().addHost(host);
          } catch (Exception ex1) {
            MOut.G(this).println(ex1.getMessage());
          } 
        } 
      } 
    } 
    if (!isFoundAny) {
      MOut.G(this).println("No DCMI Device found!");
    } else {
      MOut.G(this).println("" + deviceCount + " DCMI device(s) found");
    } 
    lastUpdate = Calendar.getInstance();
  }
  
  public ArrayList<FindDevice> getAllPossibleIPMIDevice(ArrayList<String> list) {
    ArrayList<FindDevice> devices = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      // Each probe passes 8 as its timeout and 2 as its retry count to the capabilities request.
      FindDevice device = new FindDevice(list.get(i), 8, 2);
      devices.add(device);
    } 
    return devices;
  }
  
  public ArrayList<String> findLocalIPs() {
    // Combines the /24 candidate lists of all local interface addresses. Addresses that fail
    // isIPAddress, or are loopback, add nothing.
    ArrayList<String> ips = new ArrayList();
    InetAddress[] ia = null;
    try {
      ia = getAllLocalUsingNetworkInterface();
    } catch (UnknownHostException e) {}
    for (int i = 0; i < ia.length; i++) {
      ArrayList<String> l = allAddress(ia[i].getHostAddress());
      ips.addAll(l);
    } 
    return ips;
  }
  
  /**
   * Flattens every address of every network interface into an array. A SocketException from the
   * enumeration is rethrown as UnknownHostException.
   */
  private InetAddress[] getAllLocalUsingNetworkInterface() throws UnknownHostException {
    ArrayList<InetAddress> addresses = new ArrayList();
    Enumeration<NetworkInterface> e = null;
    try {
      e = NetworkInterface.getNetworkInterfaces();
    } catch (SocketException ex) {
      throw new UnknownHostException("127.0.0.1");
    } 
    while (e.hasMoreElements()) {
      NetworkInterface ni = e.nextElement();
      Enumeration<InetAddress> e2 = ni.getInetAddresses();
      while (e2.hasMoreElements()) {
        addresses.add(e2.nextElement());
      }
    } 
    InetAddress[] iAddresses = new InetAddress[addresses.size()];
    for (int i = 0; i < iAddresses.length; i++)
      iAddresses[i] = addresses.get(i); 
    return iAddresses;
  }
  
  public ArrayList<String> allAddress(String ip) {
    ArrayList<String> list = new ArrayList();
    // Non-IP strings and loopback give an empty list.
    if (!IPMILanCommand.isIPAddress(ip) || ip.equals("127.0.0.1"))
      return list; 
    // Keeps the first three octets and appends 1 through 254, giving 254 candidates.
    String cClass = ip.substring(0, ip.lastIndexOf("."));
    for (int i = 1; i < 255; i++)
      list.add(cClass + "." + i); 
    return list;
  }
  
  public ArrayList<String> allAddress(String startIP, String endIP, String netmask) throws Exception {
    if (!IPMILanCommand.isIPAddress(startIP))
      throw new Exception("Start IP format error!"); 
    if (!IPMILanCommand.isIPAddress(endIP))
      throw new Exception("End IP format error!"); 
    if (!IPMILanCommand.isIPAddress(netmask))
      throw new Exception("NetMask format error!"); 
    ArrayList<String> list = new ArrayList();
    InetAddress startInet = InetAddress.getByName(startIP);
    InetAddress endInet = InetAddress.getByName(endIP);
    InetAddress maskInet = InetAddress.getByName(netmask);
    // Inet4Address.hashCode is the address as an int, so masking both ends compares their network
    // parts. Ends in different networks are rejected.
    if ((startInet
      .hashCode() & maskInet.hashCode()) != (endInet
      .hashCode() & maskInet.hashCode()))
      throw new Exception("Start IP and End IP must locate within same network segment"); 
    // Every integer from start to end inclusive is turned back into dotted form, so a range from
    // .1 to .24 gives 24 addresses.
    for (int i = startInet.hashCode(); i <= endInet.hashCode(); i++) {
      String ip = intToIP(i);
      list.add(ip);
    } 
    return list;
  }
  
  public String intToIP(int intsrc) {
    String x = new String();
    // Bytes are taken from most to least significant. The byte cast followed by & 0xFF maps each
    // one to 0–255, so a top byte of 0xC0 prints as 192, not -64.
    x = "" + ((byte)(intsrc >> 24) & 0xFF);
    x = x + "." + ((byte)(intsrc >> 16) & 0xFF);
    x = x + "." + ((byte)(intsrc >> 8) & 0xFF);
    x = x + "." + ((byte)intsrc & 0xFF);
    return x;
  }
  
  /**
   * Probe thread for one address. Its config copies ip, timeout and retry, but run uses those
   * fields directly.
   */
  class FindDevice extends Thread {
    public String ip;
    
    public String type;
    
    boolean doneGet = false;
    
    int timeout;
    
    int retry;
    
    IPMIInterfaceConfig config;
    
    IPMIDCMICommand.DCMICapabilitiesInfo dcmi = null;
    
    /**
     * Convenience form with timeout 5 and retry 1.
     */
    public FindDevice(String ip) {
      this(ip, 5, 1);
    }
    
    public FindDevice(String ip, int timeout, int retry) {
      this.ip = ip;
      this.timeout = timeout;
      this.retry = retry;
      this.config = new IPMIInterfaceConfig();
      this.config.setIp(ip);
      this.config.setTimeout(timeout);
      this.config.setRetry(retry);
    }
    
    @Override
    public void run() {
      try {
        // An IPMIException leaves doneGet false and dcmi null, which marks the address as not
        // found.
        this.dcmi = IPMIDCMICommand.getDCMICapabilitiesInfoByIP(this.ip, this.timeout, this.retry);
        this.doneGet = true;
      } catch (IPMIException e) {}
    }
    
    @Override
    public String toString() {
      // Valid only after a successful run, because dcmi is dereferenced. Prints the IP and DCMI
      // version in padded columns.
      this.dcmi.getDCMIVersion();
      String format = "  %-20s \t %-20s";
      String retStr = String.format(format, new Object[] { this.ip, "DCMI Ver:" + this.dcmi.getDCMIVersion() });
      return retStr;
    }
  }
  
  /**
   * Probes one fixed address and prints it only if the answer arrives within one second.
   */
  public void findTest() {
    FindDevice device = new FindDevice("192.168.10.240", 5, 2);
    device.start();
    try {
      Thread.sleep(1000L);
    } catch (InterruptedException interruptedException) {}
    if (device.doneGet)
      MOut.G(this).println(device.toString()); 
  }
  
  /**
   * Runs intToIP and the range form of allAddress through a FindCommand and prints the results.
   */
  public static void main(String[] args) {
    MessageCenter.getInstance().deleteObservers();
    FindCommand f = new FindCommand();
    InetAddress saddress = null;
    try {
      saddress = InetAddress.getByName("192.168.10.1");
      MOut.G().println(f.intToIP(saddress.hashCode() + 1));
    } catch (UnknownHostException unknownHostException) {}
    System.out.println(saddress.hashCode());
    try {
      ArrayList list = f.allAddress("192.168.1.1", "192.168.1.24", "255.255.255.0");
      for (int i = 0; i < list.size(); i++)
        System.out.println(list.get(i)); 
    } catch (Exception ex1) {
      MOut.G().println(ex1.getMessage());
    } 
  }
}
