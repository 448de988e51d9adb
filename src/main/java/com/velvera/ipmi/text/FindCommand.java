package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.IOException;
import java.util.ArrayList;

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

  /** The address lists are DCMIFindCommand's: the same ranges as "dcmi find". */
  private final DCMIFindCommand addresses = new DCMIFindCommand();

  /** the addresses of the /24 of each IPv4 address of this machine's interfaces */
  public ArrayList<String> findLocalIPs() {
    return addresses.findLocalIPs();
  }

  public ArrayList<String> allAddress(String ip) {
    return addresses.allAddress(ip);
  }

  public ArrayList<String> allAddress(String startIP, String endIP, String netmask) throws Exception {
    return addresses.allAddress(startIP, endIP, netmask);
  }

  public String intToIP(int intsrc) {
    return addresses.intToIP(intsrc);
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
