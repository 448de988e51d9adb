package com.velvera.ipmi.task.mbtauto;

import com.velvera.ipmi.ASFMessage;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.RMCP;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Scans the addresses from the start IP to the end IP for BMCs, pass after pass on a thread of its own: a pass pings
 * every address at once (ASF presence ping on the RMCP port, 1 s), keeps those that answered in foundDevice, then
 * tells the observers and counts itself; the next pass follows SCAN_INTERVAL seconds later.
 */
public class MBScanner extends Observable implements Runnable {

	/** the addresses that answered the last pass, in address order, with their pong */
	public volatile Map<String, ASFMessage> foundDevice = new LinkedHashMap<String, ASFMessage>();

	private final List<String> addresses = new ArrayList<String>();
	private final int interval;
	private volatile boolean isScanning = false;
	private volatile int count = 0;
	private Thread thread;

	/** The netmask is the one MBTAutomation.checkLANValid checked the two addresses against. */
	public MBScanner(String startIP, String endIP, String netmask) {
		for (long ip = ByteUtility.ipToInt(startIP) & 0xFFFFFFFFL; ip <= (ByteUtility.ipToInt(endIP) & 0xFFFFFFFFL); ip++) {
			addresses.add((ip >> 24) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip & 0xFF));
		}
		interval = MBTAutomation.getInstance().mbtConfig.scanInterval;
	}

	public synchronized void startScan() {
		isScanning = true;
		thread = new Thread(this, "mbt-scanner");
		thread.setDaemon(true);
		thread.start();
	}

	/** Ends the scan: a pass under way ends without telling the observers. */
	public void stopScan() {
		Thread t;
		synchronized (this) {
			isScanning = false;
			t = thread;
		}
		if (t != null && t != Thread.currentThread()) {
			t.interrupt();
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** the passes done */
	public int getCount() {
		return count;
	}

	public void run() {
		ExecutorService executor = Executors.newCachedThreadPool();
		try {
			while (isScanning) {
				List<Callable<ASFMessage>> pings = new ArrayList<Callable<ASFMessage>>();
				for (final String ip : addresses) {
					pings.add(new Callable<ASFMessage>() {
						public ASFMessage call() {
							return ping(ip);
						}
					});
				}
				List<Future<ASFMessage>> pongs = executor.invokeAll(pings);
				Map<String, ASFMessage> found = new LinkedHashMap<String, ASFMessage>();
				for (int i = 0; i < addresses.size(); i++) {
					if (pongs.get(i).get() != null) {
						found.put(addresses.get(i), pongs.get(i).get());
					}
				}
				if (!isScanning) {
					break;
				}
				foundDevice = found;
				setChanged();
				notifyObservers();
				count++;
				Thread.sleep(interval * 1000L);
			}
		} catch (InterruptedException e) {
			// stopScan
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			executor.shutdownNow();
		}
	}

	/** the pong of the address, or null when it did not answer */
	private static ASFMessage ping(String ip) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setTimeout(1);
		config.setRetry(0);
		RMCP rmcp = new RMCP();
		try {
			rmcp.initialize(config);
			return rmcp.sendASFMessage(new ASFMessage());
		} finally {
			rmcp.closeSocket();
		}
	}
}
