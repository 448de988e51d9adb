/*
 * Keeps an ordered list of host connection configs, keyed by IP address, with a cursor
 * (currentHostIndex) that addHost, removeHost and the wrap-around nextHost and PreviousHost move.
 * addHost stores a copy holding only the IP, user name and password, and adding a known IP again
 * updates that entry in place. save, saveAs and load move the whole list through Java object
 * serialization. Only the list is written, so the cursor and the filename are not part of the
 * file. The formatting methods render the list as numbered text tables.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class HostBuffer {

    /**
     * The list is public and getHosts returns it directly, so callers can change it without moving
     * the cursor, which may then point past the end.
     */
    public LinkedList<IPMIInterfaceConfig> hosts = new LinkedList<>();
    /**
     * Starts at 0 and becomes -1 when removeHost empties the list. addHost sets it again to the
     * entry it touched.
     */
    public int currentHostIndex;
    public String filename;

    /**
     * Needs IPMIInterfaceConfig to be Comparable. The cursor stays a plain position, so after
     * sorting it refers to whichever host now sits there.
     */
    public void sort() {
        Collections.sort(hosts);
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int size() {
        return hosts.size();
    }

    public void clear() {
        hosts.clear();
    }

    public LinkedList<IPMIInterfaceConfig> getHosts() {
        return hosts;
    }

    public IPMIInterfaceConfig getHost(int index) {
        return hosts.get(index);
    }

    /**
     * Unlike removeHost, this does not clamp currentHostIndex. An index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void removeHostByIndex(int index) {
        hosts.remove(index);
    }

    /**
     * Each incoming host goes through addHost, so hosts with a matching IP merge into existing
     * entries and the cursor ends on the last host processed.
     */
    public void appendHost(HostBuffer hostBuffer) {
        Iterator iter = hostBuffer.getHosts().iterator();
        while (iter.hasNext()) {
            IPMIInterfaceConfig item = (IPMIInterfaceConfig) iter.next();
            addHost(item);
        }
    }

    public void addHost(IPMIInterfaceConfig config) {
        int index = find(config);
        if (index != -1) {
            currentHostIndex = index;
            IPMIInterfaceConfig foundConfig = hosts.get(index);
            foundConfig.setIp(config.getIp());
            foundConfig.setUserName(config.getUserName());
            foundConfig.setPassword(config.getPassword());
        } else {
            // Only the IP, user name and password are copied, so other fields of the passed
            // config, such as fwType or the tag location, are not kept. Later changes to the
            // caller's object do not reach the list.
            IPMIInterfaceConfig copyConfig = new IPMIInterfaceConfig();
            copyConfig.setIp(config.getIp());
            copyConfig.setUserName(config.getUserName());
            copyConfig.setPassword(config.getPassword());

            hosts.add(copyConfig);
            currentHostIndex = hosts.size() - 1;
        }
    }

    public void removeHost(IPMIInterfaceConfig config) {
        int index = find(config);
        if (index != -1) {
            hosts.remove(index);
            // Clamps the cursor to the new last index. Removing the only host leaves it at -1
            // until the next addHost.
            if (currentHostIndex > hosts.size() - 1) {
                currentHostIndex = hosts.size() - 1;
            }
        } else {
            return;
        }
    }

    public IPMIInterfaceConfig findbyIP(String ip) {
        for (int i = 0; i < hosts.size(); i++) {
            IPMIInterfaceConfig config = hosts.get(i);
            // Matches exact strings. A null ip argument throws NullPointerException, while entries
            // with a null IP are simply skipped.
            if (ip.equals(config.getIp())) {
                return config;
            }
        }

        return null;
    }

    public int find(IPMIInterfaceConfig c) {
        for (int i = 0; i < hosts.size(); i++) {
            IPMIInterfaceConfig config = hosts.get(i);
            // Calls getIp on the argument, so a config with a null IP throws NullPointerException.
            // The first match wins, and addHost keeps IPs unique.
            if (c.getIp().equals(config.getIp())) {
                return i;
            }
        }

        return -1;

    }

    public IPMIInterfaceConfig PreviousHost() {
        if (hosts.size() == 0) {
            return null;
        }

        // Wraps from the first entry to the last. With three hosts and the cursor at 0, this
        // returns index 2.
        if (currentHostIndex == 0) {
            currentHostIndex = hosts.size() - 1;
        } else {
            currentHostIndex--;
        }

        return hosts.get(currentHostIndex);
    }

    public IPMIInterfaceConfig nextHost() {
        if (hosts.size() == 0) {
            return null;
        }

        // Wraps from the last entry to the first. With three hosts and the cursor at 2, this
        // returns index 0.
        if (currentHostIndex == hosts.size() - 1) {
            currentHostIndex = 0;
        } else {
            currentHostIndex++;
        }

        return hosts.get(currentHostIndex);
    }

    public void save() throws IOException {
        // Writes to the filename given to setFilename and replaces any existing file. Every
        // IPMIInterfaceConfig in the list must be serializable or writeObject throws.
        FileOutputStream fos = new FileOutputStream(filename);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(hosts);
        oos.close();
    }

    /**
     * Writes the same content to another path without changing the stored filename, so a later
     * save still targets the original file.
     */
    public void saveAs(String filename) throws IOException {
        FileOutputStream fos = new FileOutputStream(filename);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(hosts);
        oos.close();
    }

    public void load() throws IOException, ClassNotFoundException {
        FileInputStream fis = new FileInputStream(filename);
        ObjectInputStream ois = new ObjectInputStream(fis) {
            // Each class named in the stream is checked before it is resolved. Names outside
            // java.* and com.velvera.ipmi.* stop the read with InvalidClassException.
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isHostFileClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in host file");
                }
                return super.resolveClass(desc);
            }
        };
        try {
            // hosts is replaced only when the read succeeds. A top-level object that is not a
            // LinkedList throws ClassCastException here and leaves the old list in place, while
            // element types are not checked until they are used.
            hosts = (LinkedList<IPMIInterfaceConfig>) ois.readObject();
        } finally {
            ois.close();
        }

    }

    private static boolean isHostFileClass(String name) {
        String element = name;
        while (element.startsWith("[")) {
            element = element.substring(1);
        }
        if (element.length() == 1) {
            return name.startsWith("[");
        }
        if (element.startsWith("L") && element.endsWith(";")) {
            element = element.substring(1, element.length() - 1);
        }
        return element.startsWith("java.") || element.startsWith("com.velvera.ipmi.");
    }

    /**
     * Calls getTagLocInBackGround on each host in list order.
     */
    public void getTagLocInBackGround() {
        for (int i = 0; i < hosts.size(); i++) {
            IPMIInterfaceConfig config = hosts.get(i);
            config.getTagLocInBackGround();
        }
    }

    public String toFormatedString() {
        StringBuffer sb = new StringBuffer();
        String formatTemplate = " %5s | %-6s \n";
        StringBuffer formatedString = new StringBuffer();
        formatedString.append(String.format(formatTemplate, "Index", "IP"));
        formatedString
                .append(
                        String.format(formatTemplate, "-----", "----------------------"));
        // Rows are numbered from 1, not from the 0-based list index, and show user@ip.
        for (int i = 0; i < hosts.size(); i++) {
            IPMIInterfaceConfig config = hosts.get(i);
            formatedString.append(
                    String.format(
                            formatTemplate,
                            (i + 1),
                            config.getUserName() + "@" + config.getIp()));
        }

        return formatedString.toString();
    }

    public String toFormatedStringWithTagLoc() {
        String formatTemplateTagLoc = " %5s | %-16s %-14s %4s %4s %4s %4s %4s %-11s | %-10s\n";
        StringBuffer formatedString = new StringBuffer();
        formatedString
                .append(
                        String
                                .format(
                                        formatTemplateTagLoc,
                                        "Index",
                                        "IP",
                                        "Board",
                                        "DC",
                                        "Room",
                                        "Row",
                                        "Rack",
                                        "Num",
                                        "Type",
                                        "BMC"));
        formatedString
                .append(
                        String
                                .format(
                                        formatTemplateTagLoc,
                                        "-----",
                                        "----------------",
                                        "-----",
                                        "----",
                                        "----",
                                        "----",
                                        "----",
                                        "----",
                                        "----",
                                        "-------"));
        IPMIInterfaceConfig config;
        for (int i = 0; i < hosts.size(); i++) {
            config = hosts.get(i);
            // Hosts without tagLocSDR get blank location, number and type columns. A null mbName
            // or fwType also prints as blank.
            if (config.tagLocSDR != null) {
                formatedString
                        .append(
                                String
                                        .format(
                                                formatTemplateTagLoc,
                                                (i + 1),
                                                config.getIp(),
                                                (config.mbName == null ? "" : config.mbName),
                                                config.tagLocSDR.tagLoc.dataCenter,
                                                config.tagLocSDR.tagLoc.room,
                                                config.tagLocSDR.tagLoc.row,
                                                config.tagLocSDR.tagLoc.rack,
                                                config.tagLocSDR.tagLoc.getNumberString(),
                                                config.tagLocSDR.tagLoc.getChassisTypeString(),
                                                (config.fwType == null ? "" : config.fwType)));
            } else {
                formatedString
                        .append(
                                String
                                        .format(
                                                formatTemplateTagLoc,
                                                (i + 1),
                                                config.getIp(),
                                                (config.mbName == null ? "" : config.mbName),
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                (config.fwType == null ? "" : config.fwType)));
            }
        } // #end for

        return formatedString.toString();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hosts.size(); i++) {
            IPMIInterfaceConfig config = hosts.get(i);
            sb.append("" + (i + 1) + ":" + config.getUserName() + "@" + config.getIp() + "\n");
        }

        return sb.toString();
    }
}
