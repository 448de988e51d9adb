package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * find [<Start> <End> <netMask>]: asks each address of the range (or of each interface's /24) for its System GUID
 * out of session, a thread an address; prints each answering IP and its BMC type and keeps them in HostCenter's
 * found buffer (found.ser).
 */
public class FindCommand extends Command {

  public void execute() {
    ArrayList<String> list;
    if (this.parameters != null) {
      if (this.parameters.length != 3) {
        MOut.G(this).println("parameter error!");
        this.statusCode = 147;
        return;
      }
      try {
        list = allAddress(this.parameters[0], this.parameters[1], this.parameters[2]);
      } catch (Exception ex) {
        MOut.G(this).println(ex.getMessage());
        this.statusCode = 147;
        return;
      }
    } else {
      list = findLocalIPs();
    }
    findIPMIDevice(list);
    this.statusCode = 0;
  }

  public void findIPMIDevice(ArrayList<String> list) {
    MOut.G(this).println("Finding IPMI Devices ...");
    ArrayList<FindDevice> devices = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      FindDevice device = new FindDevice(list.get(i));
      devices.add(device);
      device.start();
    }
    HostBuffer found = HostCenter.getInstance().getFoundHostBuffer();
    found.clear();
    int deviceCount = 0;
    for (int j = 0; j < devices.size(); j++) {
      FindDevice device = devices.get(j);
      try {
        device.join();
      } catch (InterruptedException ex) {
        Thread.currentThread().interrupt();
      }
      if (device.type != null) {
        deviceCount++;
        MOut.G(this).println(String.format("  %-20s \t %-20s", device.ip, device.type));
        IPMIInterfaceConfig c = new IPMIInterfaceConfig();
        c.setIp(device.ip);
        c.setUserName(this.config.getUserName());
        c.setPassword(this.config.getPassword());
        found.addHost(c);
        found.findbyIP(device.ip).fwType = device.type;
      }
    }
    if (deviceCount == 0) {
      MOut.G(this).println("No IPMI Device found!");
    } else {
      MOut.G(this).println("" + deviceCount + " IPMI device(s) found");
    }
    try {
      found.save();
    } catch (IOException ex) {
      MOut.G(this).println("Cannot save " + found.filename + ": " + ex.getMessage());
    }
  }

  /** the addresses of the /24 of each IPv4 address of this machine's interfaces */
  public ArrayList<String> findLocalIPs() {
    ArrayList<String> ips = new ArrayList<>();
    try {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
          ips.addAll(allAddress(address.getHostAddress()));
        }
      }
    } catch (SocketException ex) {
    }
    return ips;
  }

  public ArrayList<String> allAddress(String ip) {
    ArrayList<String> list = new ArrayList<>();
    if (!IPMILanCommand.isIPAddress(ip) || ip.equals("127.0.0.1"))
      return list;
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
    ArrayList<String> list = new ArrayList<>();
    int start = InetAddress.getByName(startIP).hashCode();
    int end = InetAddress.getByName(endIP).hashCode();
    int mask = InetAddress.getByName(netmask).hashCode();
    if ((start & mask) != (end & mask))
      throw new Exception("Start IP and End IP must locate within same network segment");
    for (int i = start; i <= end; i++)
      list.add(intToIP(i));
    return list;
  }

  public String intToIP(int intsrc) {
    return "" + (intsrc >> 24 & 0xFF) + "." + (intsrc >> 16 & 0xFF) + "." + (intsrc >> 8 & 0xFF) + "."
        + (intsrc & 0xFF);
  }

  /** Asks one address for its System GUID (the timeout and retry of SMCIPMITool.properties); type is its BMC type, null when it did not answer. */
  class FindDevice extends Thread {
    String ip;

    volatile String type;

    FindDevice(String ip) {
      this.ip = ip;
    }

    @Override
    public void run() {
      IPMIInterfaceConfig c = new IPMIInterfaceConfig();
      c.setIp(this.ip);
      if (IPMIMessagingCommand.getSystemGUIDByIP(this.ip, c.getTimeout(), c.getRetry()) != null) {
        this.type = StatusPrompt.getFWType(c);
      }
    }
  }
}
