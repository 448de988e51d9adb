/*
 * Stand-in for ATEN's virtual storage client (tw.com.aten.vstorage), not ATEN's code: one VirtualStorage a BMC, by its
 * address, as com.velvera.ipmi.text.VMWACommand asks for them.
 */
package tw.com.aten.vstorage;

import java.util.Map;
import java.util.TreeMap;

import com.velvera.ipmi.IPMIInterfaceConfig;

public class VirtualStorageManager {
	private static final VirtualStorageManager instance = new VirtualStorageManager();

	private final Map<String, VirtualStorage> storages = new TreeMap<>();

	public static VirtualStorageManager getInstance() {
		return instance;
	}

	/** The VirtualStorage of the BMC at config's address, logging in with config from now on. */
	public synchronized VirtualStorage getVirtualStorage(IPMIInterfaceConfig config) {
		VirtualStorage vs = storages.computeIfAbsent(config.getIp(), ip -> new VirtualStorage());
		vs.config = config;
		return vs;
	}

	/** The status of every BMC that a VirtualStorage was asked for. */
	public synchronized String getMountStatus() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, VirtualStorage> e : storages.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "\n").append("IP : ").append(e.getKey()).append("\n").append(e.getValue().mountStatus());
		}
		return sb.length() == 0 ? "No virtual media session" : sb.toString();
	}
}
