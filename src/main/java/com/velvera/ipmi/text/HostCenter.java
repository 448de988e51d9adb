/*
 * Holds two host lists, the managed list read from hosts.ser and the found list read from
 * found.ser, plus a curr reference that picks which list the delegating methods act on. The shared
 * instance is built when the class loads, and its constructor tries both files, so a missing or
 * unreadable file leaves that list empty. switchToDefault, switchToFound and load(filename) change
 * curr. Next and previous moves go through the cursor of curr and can skip hosts whose fwType is
 * null.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.IOException;
import java.io.Serializable;

public class HostCenter implements Serializable {

    /**
     * The field is public and mutable, and getInstance returns whatever it holds. Calling the
     * constructor directly builds a separate center that reads both files again.
     */
    public static HostCenter instance = new HostCenter();

    /**
     * Both names are relative, so the files resolve against the process working directory.
     */
    public static final String CURRENT_HOSTS_FILENAME = "hosts.ser";
    public static final String FOUND_HOSTS_FILENAME = "found.ser";

    HostBuffer curr; //current host;
    HostBuffer hosts; //default hosts file;
    HostBuffer found; //found hosts file

    /**
     * When true, nextHost and PreviousHost skip hosts whose fwType is null.
     */
    boolean isFindAvailable = false;

    public static HostCenter getInstance() {
        return instance;
    }

    public HostCenter() {
        try {
            hosts = new HostBuffer();
            found = new HostBuffer();
            curr = hosts;
            hosts.setFilename(CURRENT_HOSTS_FILENAME);
            // A failed load is ignored and leaves the list empty. The loaded message prints only
            // after a successful read.
            hosts.load();
            MOut.G().println("Managed hosts loaded");
        } catch (ClassNotFoundException | IOException ex) {
        }

        try {
            found.setFilename(FOUND_HOSTS_FILENAME);
            found.load();
            MOut.G().println("Found hosts loaded");
        } catch (ClassNotFoundException | IOException ex) {
        }
    }

    public HostBuffer getDefaultHostBuffer() {
        return hosts;
    }

    public HostBuffer getCurrHostBuffer() {
        return curr;
    }

    public HostBuffer getFoundHostBuffer() {
        return found;
    }

    public int size() {
        return curr.getHosts().size();
    }

    public IPMIInterfaceConfig getHost(int index) {
        return curr.getHosts().get(index);
    }

    /**
     * Removes directly from the list without adjusting the cursor.
     */
    public void removeHostByIndex(int index) {
        curr.getHosts().remove(index);
    }

    public void addHost(IPMIInterfaceConfig config) {
        curr.addHost(config);
    }

    public void removeHost(IPMIInterfaceConfig config) {
        curr.removeHost(config);
    }

    public IPMIInterfaceConfig findbyIP(String ip) {
        return curr.findbyIP(ip);
    }

    public IPMIInterfaceConfig PreviousHost() {
        IPMIInterfaceConfig ipmiInterfaceConfig;
        if (isFindAvailable == false) {
            ipmiInterfaceConfig = curr.PreviousHost();
        } else {
            ipmiInterfaceConfig = PreviousAvailableHost();
        }

        return ipmiInterfaceConfig;
    }

    public IPMIInterfaceConfig PreviousAvailableHost() {
        // Requires a non-empty current list and a valid cursor, since getHost throws otherwise.
        IPMIInterfaceConfig currInterfaceConfig = curr.getHost(curr.currentHostIndex);
        IPMIInterfaceConfig ipmiInterfaceConfig;
        // Steps backward with wrap-around until it finds a host with a fwType or returns to the
        // start host. If no host qualifies, the start host comes back and the cursor ends where it
        // began.
        do {
            ipmiInterfaceConfig = curr.PreviousHost();
            if (ipmiInterfaceConfig.fwType != null) {
                return ipmiInterfaceConfig;
            }
        } while (!currInterfaceConfig.equals(ipmiInterfaceConfig));

        return ipmiInterfaceConfig;
    }

    public IPMIInterfaceConfig nextHost() {
        IPMIInterfaceConfig ipmiInterfaceConfig;
        if (isFindAvailable == false) {
            ipmiInterfaceConfig = curr.nextHost();
        } else {
            ipmiInterfaceConfig = nextAvailableHost();
        }

        return ipmiInterfaceConfig;
    }

    public IPMIInterfaceConfig nextAvailableHost() {
        IPMIInterfaceConfig currInterfaceConfig = curr.getHost(curr.currentHostIndex);
        IPMIInterfaceConfig ipmiInterfaceConfig;
        // Example: A has a fwType, B has none and C has one, with the cursor on A. The first step
        // lands on B and continues, and the second returns C with the cursor at 2.
        do {
            ipmiInterfaceConfig = curr.nextHost();
            if (ipmiInterfaceConfig.fwType != null) {
                return ipmiInterfaceConfig;
            }
        } while (!currInterfaceConfig.equals(ipmiInterfaceConfig));

        return ipmiInterfaceConfig;
    }

    public String toFormatedString() {
        return curr.toFormatedString();
    }

    public String toFormatedStringWithTagLoc() {
        return curr.toFormatedStringWithTagLoc();
    }

    @Override
    public String toString() {
        return curr.toString();
    }

    /**
     * Saves curr to its own filename. The managed list goes to hosts.ser, the found list to
     * found.ser, and a list opened with load(filename) goes back to that file.
     */
    public void save() throws IOException {
        curr.save();
    }

    public void saveAs(String filename) throws IOException {
        curr.saveAs(filename);
    }

    public void load(String filename) throws IOException, ClassNotFoundException {
        HostBuffer curr = new HostBuffer(); // the current group changes only once the file is read
        curr.setFilename(filename);
        curr.load();
        // After this, curr is neither the managed nor the found list, so isDefault and isFound
        // both return false until a switch method runs.
        this.curr = curr;
    }

    public void clear() {
        curr.clear();
    }

    public void switchToDefault() {
        curr = hosts;
    }

    public void switchToFound() {
        curr = found;
    }

    public boolean isDefault() {
        if (curr == hosts) {
            return true;
        }

        return false;
    }

    public boolean isFound() {
        if (curr == found) {
            return true;
        }

        return false;
    }

    public void sort() {
        curr.sort();
    }

}
