/*
 * Handles the ch command, which switches, adds or removes the managed host held in the shared
 * config. preValidate parses up to three parameters into ip, username and password. It handles the
 * -N removal form itself and turns wildcard, list-index and hostname forms into a dotted IP. It
 * returns true only when execute should go on. execute then checks that the target answers a GUID
 * request, fills missing credentials from HostCenter's stored entry for that IP, writes the values
 * into config, registers and saves it, and clears the parsed fields.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class ChangeHostCommand extends Command {
  /**
   * Parsed target. preValidate rewrites it from index, wildcard or hostname form into an address,
   * and execute resets it to null when it finishes.
   */
  String ip;
  String username;
  String password;
  
  public boolean preValidate() {
    // Clearing first stops values from an earlier run from leaking into this one when fewer
    // parameters are given.
    ip = null;
    username = null;
    password = null;
    boolean passValidate = false;
    // With no parameters, the command lists the current setting and the known hosts instead of
    // changing anything.
    if (this.parameters == null) {
      listUsageAndHosts();
      return false;
    }
    if (this.parameters.length >= 1) {
      this.ip = this.parameters[0];
      passValidate = true;
    }
    if (this.parameters.length >= 2) {
      this.username = this.parameters[1];
      passValidate = true;
    }
    if (this.parameters.length >= 3) {
      this.password = this.parameters[2];
      passValidate = true;
    }
    // A leading dash means removal by 1-based list index, so "-2" removes the host at position 1.
    // This branch always returns false, so execute never connects after a removal. A non-numeric
    // suffix leaves index at -1, so nothing is removed.
    if (this.ip.startsWith("-")) {
      int index = -1;
      try {
        index = Integer.parseInt(this.ip.substring(1, this.ip.length()));
      } catch (NumberFormatException ex) {
        passValidate = false;
      }
      // The last remaining host can't be removed.
      if (HostCenter.getInstance().size() == 1) {
        MOut.G(this).println("Cannot remove host");
        return false;
      }
      if (index != -1 && index <= HostCenter.getInstance().size()) {
        IPMIInterfaceConfig config = HostCenter.getInstance().getHost(index - 1);
        String ipTemp = config.getIp();
        HostCenter.getInstance().removeHostByIndex(index - 1);
        MOut.G(this).println(ipTemp + " removed");
        try {
          // Saving happens only when HostCenter reports isDefault or isFound. An IOException is
          // printed and otherwise ignored.
          if (HostCenter.getInstance().isDefault() || 
            HostCenter.getInstance().isFound()) {
            HostCenter.getInstance().save();
          }
        } catch (IOException ex) {
          ex.printStackTrace();
        } 
      } 
      return false;
    } 
    // Both the "*" and "." prefixes are expanded against the current config IP by replaceIP.
    if (this.ip.startsWith("*")) {
      this.ip = replaceIP(this.ip);
    } else if (this.ip.startsWith(".")) {
      this.ip = replaceIP(this.ip);
    } 
    int number = -1;
    try {
      // A plain number is read as a 1-based host index, so "3" becomes the IP of the host at
      // position 2. Numbers above the host count, and non-numbers, leave ip unchanged.
      number = Integer.parseInt(this.ip);
      if (number <= HostCenter.getInstance().size()) {
        IPMIInterfaceConfig config = HostCenter.getInstance().getHost(number - 1);
        this.ip = config.getIp();
        MOut.G(this).println(number + " -> " + this.ip);
      } 
    } catch (NumberFormatException nFE) {}

    // Anything still not in IP form is resolved by name lookup and replaced by its address. A
    // failed lookup marks validation as failed.
    if (this.ip != null && !SuperBladeTool.validateIP(this.ip)) {
      try {
        InetAddress giriAddress = InetAddress.getByName(this.ip);
        String resolvedIP = giriAddress.getHostAddress();
        this.ip = resolvedIP;
      } catch (UnknownHostException e) {
        MOut.G(this).println("IP format error !");
        passValidate = false;
      } 
    }
    // Reached when no usable target was found. It shows the current setting and usage, and
    // execution stops.
    if (!passValidate) {
      MOut.G(this).println("Current setting: ");
      MOut.G(this).println("IP       : " + this.config.getIp());
      MOut.G(this).println("Username : " + this.config.getUserName());
      MOut.G(this).println("Available command: IP [username] [password]");
      return false;
    } 
    return true;
  }
  
  /**
   * Prints the current config, the numbered host list from HostCenter, and the syntax of the
   * removal, switch and wildcard forms.
   */
  private void listUsageAndHosts() {
    MOut.G(this).println("Current setting: ");
    MOut.G(this).println("IP       : " + this.config.getIp());
    MOut.G(this).println("Username : " + this.config.getUserName());
    MOut.G(this).println("");
    MOut.G(this).println("Current managed system(s):  ");
    MOut.G(this).println("");
    MOut.G(this).println(HostCenter.getInstance().toFormatedStringWithTagLoc());
    MOut.G(this).println("Use \"ch -<#>\" to remove. # is index");
    MOut.G(this).println("Use \"ch\" to change or add managed system (IP)");
    MOut.G(this).println("Use \"<\" or \">\" to switch managed system on shell prompt");
    MOut.G(this).println("");
    MOut.G(this).println("Usage: ch <IP> [username] [password]");
    MOut.G(this).println("Using wild card for IP");
    MOut.G(this).println("ex: 192.168.100.118 change to 192.168.100.9");
    MOut.G(this).println("    CMM>ch *.9");
    MOut.G(this).println("");
  }
  
  // Replaces the trailing octets of the current IP with those given in wildcard form (e.g. "*.9")
  public String replaceIP(String newIP) {
    // The current config IP must split into four dot-separated tokens, or nextToken throws.
    String ip = this.config.getIp();
    String[] nip = new String[4];
    StringTokenizer st = new StringTokenizer(ip, ".");
    nip[0] = st.nextToken();
    nip[1] = st.nextToken();
    nip[2] = st.nextToken();
    nip[3] = st.nextToken();
    // Walks the wildcard from its right end, taking one octet per dot into positions 3, 2 and 1.
    // For "*.9", position 3 becomes 9 and the loop stops at the dot-free "*", so the first three
    // octets stay. Position 0 is never replaced.
    for (int i = 3; i > 0; i--) {
      int foundIndex = newIP.lastIndexOf(".");
      if (foundIndex == -1) {
        break;
      }
      nip[i] = newIP.substring(foundIndex + 1, newIP.length());
      newIP = newIP.substring(0, foundIndex);
    } 
    return "" + nip[0] + "." + nip[1] + "." + nip[2] + "." + nip[3];
  }
  
  public void execute() {
    // Validation may instead remove a host or only print usage. Both cases return false and end
    // the command here.
    boolean b = preValidate();
    if (!b)
      return; 
    // Reachability is tested by asking the target for its system GUID. If there is no reply, the
    // command stops before config is touched.
    if (!checkIfConnectable(this.ip)) {
      MOut.G(this).println("Cannot connect to " + this.ip);
      return;
    } 
    String usernameFromHistory = null;
    String passwordFromHistory = null;
    // Credentials already stored for this IP serve as defaults when the user gives none.
    IPMIInterfaceConfig c = HostCenter.getInstance().findbyIP(this.ip);
    if (c != null) {
      usernameFromHistory = c.getUserName();
      passwordFromHistory = c.getPassword();
    } 
    if (this.ip != null) {
      MOut.G(this).println("Old IP       : " + this.config.getIp());
      // The shared config object is changed in place and then registered, so the HostCenter entry
      // and the caller's config hold the same values.
      this.config.setIp(this.ip);
      MOut.G(this).println("New IP       : " + this.ip);
    } 
    if (this.username != null) {
      MOut.G(this).println("Old Username : " + 
          this.config.getUserName());
      this.config.setUserName(this.username);
      MOut.G(this).println("New Username : " + this.username);
    } else if (usernameFromHistory != null) {
      this.config.setUserName(usernameFromHistory);
    } 
    if (this.password != null) {
      MOut.G(this).println("Old Password : " + 
          this.config.getPassword());
      this.config.setPassword(this.password);
      MOut.G(this).println("New Password : " + this.password);
    } else if (passwordFromHistory != null) {
      this.config.setPassword(passwordFromHistory);
    } 
    HostCenter.getInstance().addHost(this.config);
    try {
      // setSMCRAKP is called with the new IP before saving. If saving throws IOException, it is
      // called again with config's IP, which equals the new IP at this point.
      SuperBladeTool.setSMCRAKP(this.ip, this.config);
      HostCenter.getInstance().save();
    } catch (IOException ex) {
      SuperBladeTool.setSMCRAKP(this.config.getIp(), this.config);
      ex.printStackTrace();
    } 
    // Parsed values are cleared so the next run starts empty.
    this.ip = null;
    this.username = null;
    this.password = null;
  }
  
  /**
   * Returns true when a GUID request to ip returns any bytes, with 3 and 0 passed as the request's
   * other arguments.
   */
  public static boolean checkIfConnectable(String ip) {
    byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ip, 3, 0);
    if (guid != null)
      return true; 
    return false;
  }
}
