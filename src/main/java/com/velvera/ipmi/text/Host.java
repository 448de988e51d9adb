package com.velvera.ipmi.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A named host of HostManager (host type 0: hosts.properties holds name=ip[,username,encoded password]) or a host
 * group (host type 1: *name=host,host,...), ordered by name.
 */
public class Host implements Comparable<Host> {

	private String name;
	private String ip;
	private String username;
	private String password;
	private int hostType;
	public SortedSet<Host> subHosts = new TreeSet<Host>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setHostType(int hostType) {
		this.hostType = hostType;
	}

	public Host findSubHost(String hostname) {
		for (Host h : subHosts) {
			if (h.getName().equals(hostname)) {
				return h;
			}
		}
		return null;
	}

	/** Removes the host of that name from this group, in hosts.properties too. */
	public void removeSubHostsByName(String hostname) {
		if (subHosts.removeIf(h -> h.getName().equals(hostname))) {
			updateProperties();
		}
	}

	/** Renames this host or group, in HostManager's sets and in hosts.properties. */
	public void updateHostName(String newname) {
		HostManager manager = HostManager.getInstance();
		SortedSet<Host> set = hostType == 1 ? manager.hostGroups : manager.hosts;
		set.remove(this);
		manager.removeProperty(hostType == 1 ? "*" + name : name);
		name = newname;
		set.add(this);
		if (hostType == 1) {
			updateProperties();
		} else {
			String value = ip;
			if (username != null && password != null) {
				value = value + "," + username + "," + manager.encode(name, password);
			}
			manager.setProperty(name, value);
		}
	}

	/** Writes this group's hosts to hosts.properties (*name=host,host,...), in name order. */
	public void updateProperties() {
		subHosts = new TreeSet<Host>(new ArrayList<Host>(subHosts)); // a member may have been renamed
		HostManager.getInstance().setProperty("*" + name, subHostNames());
	}

	private String subHostNames() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Host> iter = subHosts.iterator(); iter.hasNext();) {
			sb.append(iter.next().getName()).append(iter.hasNext() ? "," : "");
		}
		return sb.toString();
	}

	@Override
	public int compareTo(Host o) {
		return name.compareTo(o.name);
	}

	@Override
	public String toString() {
		return String.format("\t%-20s %-20s", name, hostType == 1 ? subHostNames() : ip);
	}
}
