/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The Intel Management Engine (ME) at IPMB address 2Ch of a server BMC, with the Intel Node Manager: Device.ipmb hands
 * it every request for 2Ch, and the BMC forwards it its Node Manager requests (netFn 2Eh). Its state starts from the
 * profile's ipmb.2C.deviceid.raw and me.* keys. A handler takes the request data and returns the response data,
 * completion code first, registered with one on(netFn, cmd, this::method) line. Node Manager requests carry the Intel
 * IANA 57 01 00 first (else CCh) and their handlers get the data after it; the answers carry it after the completion
 * code. Command numbers are the Intel NM specification's, or those that com.velvera.ipmi.IPMINM20Command marks
 * "number chosen here" (D5h-D8h, DAh, DBh), with its layouts; the CUPS ones (64h-69h, NM 3.0) have its layouts too.
 * DCMI requests (netFn 2Ch) carry the group extension DCh first, and so do their answers after the completion code.
 */
package bmc;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ME {
	public static final int ADDRESS = 0x2C;
	static final byte[] IANA = {0x57, 0x01, 0x00};
	/** Get NM Version's NM version by bits 3:0 of the device ID's byte 11, its NM interface version: none, 1.5-4.0. */
	private static final int[] NM_VERSIONS = {0, 2, 3, 5, 6};
	/** Policy domains: entire platform, CPU, memory, HW protection, high power I/O. */
	static final int DOMAINS = 5;
	private static final Pattern KEY = Pattern.compile("me\\.(sensor|thresholds|image|statistics)\\.(\\p{XDigit}+)");

	/** A Node Manager policy, as Set Node Manager Policy (C1h) gives it. */
	public static final class Policy {
		public boolean enabled;
		/**
		 * Trigger type (0 none, 1 inlet temperature, 2 missing power reading, 3 time after host reset, 4 boot time,
		 * 6 MGPIO), aggressive CPU correction, exception actions (bit 0 alert, bit 1 shutdown).
		 */
		public int trigger, aggressive, actions;
		/** Target limit, correction time (ms), trigger limit, statistics reporting period (s). */
		public int limit, correctionTime, triggerLimit, period;
		/** Alert thresholds (0-3). */
		public int[] thresholds = new int[0];
		/** Suspend periods (0-5), 3 bytes each: start and stop in 1/10 h, days (bit 0 Monday). */
		public byte[] suspendPeriods = new byte[0];
		/** When its statistics were last reset (SEL clock). */
		public int statisticsReset;
	}

	private final Device device;
	private final Map<Integer, Device.Handler> handlers = new HashMap<>();
	/** Get Device ID response after the completion code. */
	public final byte[] deviceId;
	/** Policies a domain can hold; P-states and T-states; the platform's logical processors. */
	public final int maxPolicies, pStates, tStates, logicalProcessors;
	/** Host CPU data response; CPU 0-3 temperatures (FFh none); DIMM temperatures, per CPU 0-3, channel 0-3, DIMM 0-1. */
	public final byte[] hostCpuData, cpuTemperatures, dimmTemperatures;
	/** Get Sensor Reading and Get Sensor Thresholds responses, and firmware images, by sensor number / image. */
	public final Map<Integer, byte[]> sensors = new HashMap<>(), thresholds = new HashMap<>(), images = new HashMap<>();
	/** Statistics of modes 01h (power, W) and 02h (inlet temperature, C): current, minimum, maximum, average. */
	public final Map<Integer, int[]> statistics = new ConcurrentHashMap<>();
	public volatile int statisticsReset;

	/** Policy control: global, per domain; the policies of each domain by policy ID. */
	public volatile boolean globalEnabled;
	public final boolean[] domainEnabled = new boolean[DOMAINS];
	public final List<NavigableMap<Integer, Policy>> policies = new ArrayList<>();
	/** Power draw range (minimum, maximum watts) of each domain: the capabilities' minimum and maximum. */
	public final int[][] drawRange = new int[DOMAINS][2];
	public final int[] powerBudget = new int[DOMAINS];
	public volatile int maxPState, maxTState, maxCores;
	/** Alert destination: channel (bit 7: none registered), destination selector, alert string selector. */
	public volatile int alertChannel, alertDestination, alertString;
	/** Recovery (update) mode; cold resets; the ME power state last set. */
	public volatile boolean recovery;
	public volatile int coldResets, powerState = 1;
	/** Turbo ratio limits set (0 or none: the default), by CPU socket << 8 | active cores (FFh: all). */
	public final Map<Integer, Integer> turboRatio = new ConcurrentHashMap<>();
	/** CUPS configuration: enabled, static load factors in use, and those (core, memory, IO). */
	public volatile boolean cupsEnabled = true, cupsStatic;
	public final int[] staticLoadFactors = new int[3];
	/** The CUPS index and the dynamic load factors of core, memory and IO (me.cups). */
	public final int[] cups;
	/** CUPS policies by policy ID (domain | target << 4): status, type, actions, threshold, averaging window (2 bytes). */
	public final Map<Integer, byte[]> cupsPolicies = new ConcurrentHashMap<>();
	/** DCMI power limit: set, active (Get answers 80h but for both); exception action, watts, correction time (ms), period (s). */
	public volatile boolean powerLimitSet, powerLimitActive;
	public volatile int limitAction, powerLimit, limitCorrectionTime, limitPeriod;

	public ME(Device device) {
		this.device = device;
		deviceId = device.ipmbDeviceIds.get(ADDRESS);
		maxPolicies = number("me.policies.max", "16")[0];
		int[] states = number("me.states", "15 8");
		pStates = states[0];
		tStates = states[1];
		logicalProcessors = number("me.cores", "8")[0];
		cups = number("me.cups", "0 0 0 0");
		hostCpuData = Device.hex(device.profile.getProperty("me.hostcpu.raw", "01 10 10"));
		cpuTemperatures = Arrays.copyOf(Device.hex(device.profile.getProperty("me.cpu.temperature", "")), 4);
		dimmTemperatures = Arrays.copyOf(Device.hex(device.profile.getProperty("me.dimm.temperature", "")), 32);
		for (String key : device.profile.stringPropertyNames()) {
			Matcher m = KEY.matcher(key);
			if (m.matches()) {
				int n = Integer.parseInt(m.group(2), 16);
				if (m.group(1).equals("statistics")) {
					statistics.put(n, number(key, ""));
				} else {
					(m.group(1).equals("sensor") ? sensors : m.group(1).equals("image") ? images : thresholds)
							.put(n, Device.hex(device.profile.getProperty(key)));
				}
			}
		}
		for (int d = 0; d < DOMAINS; d++) {
			policies.add(new ConcurrentSkipListMap<>());
		}
		statisticsReset = device.selTime();
		restoreDefaults();
		on(0x06, 0x01, this::getDeviceId);
		on(0x06, 0x04, this::getSelfTestResults);
		on(0x06, 0x02, this::coldReset);
		on(0x0A, 0x48, this::getSelTime);
		on(0x04, 0x2D, this::getSensorReading);
		on(0x04, 0x27, this::getSensorThresholds);
		on(0x2E, 0xC0, this::policyControl);
		on(0x2E, 0xC1, this::setPolicy);
		on(0x2E, 0xC2, this::getPolicy);
		on(0x2E, 0xC3, this::setAlertThresholds);
		on(0x2E, 0xC4, this::getAlertThresholds);
		on(0x2E, 0xC5, this::setSuspendPeriods);
		on(0x2E, 0xC6, this::getSuspendPeriods);
		on(0x2E, 0xC7, this::resetStatistics);
		on(0x2E, 0xC8, this::getStatistics);
		on(0x2E, 0xC9, this::getCapabilities);
		on(0x2E, 0xCA, this::getVersion);
		on(0x2E, 0xCB, this::setPowerDrawRange);
		on(0x2E, 0xCE, this::setAlertDestination);
		on(0x2E, 0xCF, this::getAlertDestination);
		on(0x2E, 0xD0, this::setTotalPowerBudget);
		on(0x2E, 0xD1, this::getTotalPowerBudget);
		on(0x2E, 0xD2, this::setMaxPTState);
		on(0x2E, 0xD3, this::getMaxPTState);
		on(0x2E, 0xD4, this::getNumberOfPTStates);
		on(0x2E, 0xD5, this::setMaxCores);
		on(0x2E, 0xD6, this::getMaxCores);
		on(0x2E, 0xD7, this::getNumberOfCores);
		on(0x2E, 0xD8, this::getHostCpuData);
		on(0x2E, 0xDA, this::getImageInventory);
		on(0x2E, 0xDB, this::setPowerState);
		on(0x2E, 0xDF, this::forceRecovery);
		on(0x2E, 0x40, this::sendRawPeci);
		on(0x2E, 0x4B, this::getTemperatures);
		on(0x2E, 0x64, rq -> BMC.bytes(0, (cupsEnabled ? 1 : 0) | 2, 1));
		on(0x2E, 0x65, this::getCupsData);
		on(0x2E, 0x66, this::setCupsConfiguration);
		on(0x2E, 0x67, rq -> BMC.concat(BMC.bytes(0, cupsEnabled ? 1 : 0, cupsStatic ? 1 : 0), words(staticLoadFactors)));
		on(0x2E, 0x68, this::setCupsPolicy);
		on(0x2E, 0x69, this::getCupsPolicy);
		on(0x2E, 0xCC, this::setTurboRatio);
		on(0x2E, 0xCD, this::getTurboRatio);
		on(0x2C, 0x01, rq -> device.handle(0x2C, 0x01, rq)); // the platform's DCMI capabilities (dcmi.* of the profile)
		on(0x2C, 0x02, this::getPowerReading);
		on(0x2C, 0x03, this::getPowerLimit);
		on(0x2C, 0x04, this::setPowerLimit);
		on(0x2C, 0x05, rq -> {
			powerLimitActive = rq[1] == 1;
			return BMC.bytes(0, 0xDC);
		});
	}

	private int[] number(String key, String dflt) {
		return Arrays.stream(device.profile.getProperty(key, dflt).trim().split("\\s+")).mapToInt(Integer::parseInt).toArray();
	}

	/** The factory defaults: no policies, policy control enabled, the profile's draw range, no budget, limits lifted. */
	private void restoreDefaults() {
		int[] range = number("me.powerdraw", "0 32767");
		globalEnabled = true;
		for (int d = 0; d < DOMAINS; d++) {
			domainEnabled[d] = true;
			policies.get(d).clear();
			drawRange[d] = range.clone();
			powerBudget[d] = 0;
		}
		maxPState = maxTState = 0;
		maxCores = logicalProcessors;
		alertChannel = 0x80;
		alertDestination = alertString = 0;
		cupsPolicies.clear();
		turboRatio.clear();
	}

	void on(int netFn, int cmd, Device.Handler handler) {
		handlers.put(netFn << 8 | cmd, handler);
	}

	/** The response data of a request, completion code first; C1h where no handler is. */
	public byte[] handle(int netFn, int cmd, byte[] rq) {
		Device.Handler h = handlers.get(netFn << 8 | cmd);
		if (h == null) {
			return BMC.cc(0xC1);
		}
		if (netFn != 0x2E) {
			return h.handle(rq);
		}
		if (rq.length < 3 || !Arrays.equals(Arrays.copyOf(rq, 3), IANA)) {
			return BMC.cc(0xCC);
		}
		byte[] r = h.handle(Arrays.copyOfRange(rq, 3, rq.length));
		return BMC.concat(Arrays.copyOf(r, 1), IANA, Arrays.copyOfRange(r, 1, r.length));
	}

	/** In recovery mode bit 7 of the firmware revision says so and the image is the recovery one (bits 1:0 of byte 14). */
	private byte[] getDeviceId(byte[] rq) {
		byte[] id = deviceId.clone();
		if (recovery) {
			id[2] |= 0x80;
			id[14] &= ~3;
		}
		return Device.ok(id);
	}

	private byte[] getSelfTestResults(byte[] rq) {
		return BMC.bytes(0, 0x55, 0x00);
	}

	/** The ME restarts in its operational image. */
	private byte[] coldReset(byte[] rq) {
		coldResets++;
		recovery = false;
		return BMC.cc(0);
	}

	private byte[] getSelTime(byte[] rq) {
		return BMC.concat(BMC.cc(0), BMC.le(device.selTime()));
	}

	private byte[] getSensorReading(byte[] rq) {
		byte[] r = sensors.get(rq[0] & 0xFF);
		return r == null ? BMC.cc(0xCB) : Device.ok(r);
	}

	/** A sensor without thresholds in the profile has none readable. */
	private byte[] getSensorThresholds(byte[] rq) {
		int n = rq[0] & 0xFF;
		return !sensors.containsKey(n) ? BMC.cc(0xCB) : Device.ok(thresholds.getOrDefault(n, new byte[7]));
	}

	/** The policy of a request's domain (byte at) and policy ID (byte at + 1), or null. */
	private Policy policy(byte[] rq, int at) {
		int d = rq[at] & 0x0F;
		return d < DOMAINS ? policies.get(d).get(rq[at + 1] & 0xFF) : null;
	}

	/** A missing policy: 81h for an unknown domain, else 80h, the next valid policy ID of the domain and its policy count. */
	private byte[] missing(byte[] rq, int at) {
		int d = rq[at] & 0x0F;
		if (d >= DOMAINS) {
			return BMC.cc(0x81);
		}
		NavigableMap<Integer, Policy> domain = policies.get(d);
		Integer next = domain.higherKey(rq[at + 1] & 0xFF);
		return BMC.bytes(0x80, next != null ? next : domain.isEmpty() ? 0 : domain.firstKey(), domain.size());
	}

	/** Flags 00h/01h global disable/enable, 02h/03h the domain's, 04h/05h the policy's; domain, policy ID. */
	private byte[] policyControl(byte[] rq) {
		int flags = rq[0] & 7, d = rq[1] & 0x0F;
		if (flags > 5) {
			return BMC.cc(0xCC);
		}
		if (flags < 2) {
			globalEnabled = flags == 1;
		} else if (d >= DOMAINS) {
			return BMC.cc(0x81);
		} else if (flags < 4) {
			domainEnabled[d] = flags == 3;
		} else if (policy(rq, 1) == null) {
			return missing(rq, 1);
		} else {
			policy(rq, 1).enabled = flags == 5;
		}
		return BMC.cc(0);
	}

	/**
	 * Domain (bit 4: enabled), policy ID, trigger type (bit 4: add/modify, else remove; 6:5 aggressive mode), actions,
	 * limit, correction time, trigger limit, reporting period. A new policy past the domain's maximum answers C4h.
	 */
	private byte[] setPolicy(byte[] rq) {
		int d = rq[0] & 0x0F, id = rq[1] & 0xFF, trigger = rq[2] & 0x0F;
		if (d >= DOMAINS) {
			return BMC.cc(0x81);
		}
		NavigableMap<Integer, Policy> domain = policies.get(d);
		if ((rq[2] & 0x10) == 0) {
			return domain.remove(id) == null ? missing(rq, 0) : BMC.cc(0);
		}
		if (trigger == 5 || trigger > 6) {
			return BMC.cc(0x82);
		}
		Policy p = domain.get(id);
		if (p == null && domain.size() >= maxPolicies) {
			return BMC.cc(0xC4);
		}
		if (p == null) {
			p = new Policy();
			p.statisticsReset = device.selTime();
		}
		p.enabled = (rq[0] & 0x10) != 0;
		p.trigger = trigger;
		p.aggressive = (rq[2] & 0x60) >> 5;
		p.actions = rq[3] & 3;
		p.limit = Device.u16(rq, 4);
		p.correctionTime = BMC.le32(rq, 6);
		p.triggerLimit = Device.u16(rq, 10);
		p.period = Device.u16(rq, 12);
		domain.put(id, p);
		return BMC.cc(0);
	}

	/** Domain with the policy, domain and global enable bits (4-6), trigger type (bit 4: a power policy), actions, values. */
	private byte[] getPolicy(byte[] rq) {
		Policy p = policy(rq, 0);
		if (p == null) {
			return missing(rq, 0);
		}
		int d = rq[0] & 0x0F;
		return BMC.concat(BMC.bytes(0, d | (p.enabled ? 0x10 : 0) | (domainEnabled[d] ? 0x20 : 0) | (globalEnabled ? 0x40 : 0),
				p.trigger | 0x10 | p.aggressive << 5, p.actions, p.limit, p.limit >> 8), BMC.le(p.correctionTime),
				BMC.bytes(p.triggerLimit, p.triggerLimit >> 8, p.period, p.period >> 8));
	}

	/** Domain, policy ID, count (at most 3, else 87h), thresholds (2 bytes each). */
	private byte[] setAlertThresholds(byte[] rq) {
		Policy p = policy(rq, 0);
		int n = rq[2] & 0xFF;
		if (p == null || n > 3) {
			return p == null ? missing(rq, 0) : BMC.cc(0x87);
		}
		int[] t = new int[n];
		for (int i = 0; i < n; i++) {
			t[i] = Device.u16(rq, 3 + 2 * i);
		}
		p.thresholds = t;
		return BMC.cc(0);
	}

	private byte[] getAlertThresholds(byte[] rq) {
		Policy p = policy(rq, 0);
		if (p == null) {
			return missing(rq, 0);
		}
		byte[] r = new byte[2 + 2 * p.thresholds.length];
		r[1] = (byte) p.thresholds.length;
		for (int i = 0; i < p.thresholds.length; i++) {
			r[2 + 2 * i] = (byte) p.thresholds[i];
			r[3 + 2 * i] = (byte) (p.thresholds[i] >> 8);
		}
		return r;
	}

	/** Domain, policy ID, count (at most 5, else 87h), periods (3 bytes each). */
	private byte[] setSuspendPeriods(byte[] rq) {
		Policy p = policy(rq, 0);
		int n = rq[2] & 0xFF;
		if (p == null || n > 5) {
			return p == null ? missing(rq, 0) : BMC.cc(0x87);
		}
		if (rq.length < 3 + 3 * n) {
			return BMC.cc(0xC7);
		}
		p.suspendPeriods = Arrays.copyOfRange(rq, 3, 3 + 3 * n);
		return BMC.cc(0);
	}

	private byte[] getSuspendPeriods(byte[] rq) {
		Policy p = policy(rq, 0);
		return p == null ? missing(rq, 0) : BMC.concat(BMC.bytes(0, p.suspendPeriods.length / 3), p.suspendPeriods);
	}

	/** Mode 00h: the global statistics start again from the current values; 01h: the policy's (domain, policy ID). */
	private byte[] resetStatistics(byte[] rq) {
		int mode = rq[0] & 0xFF;
		if (mode == 0) {
			statisticsReset = device.selTime();
			statistics.values().forEach(s -> s[1] = s[2] = s[3] = s[0]);
			return BMC.cc(0);
		}
		Policy p = policy(rq, 1);
		if (mode != 1 || p == null) {
			return mode != 1 ? BMC.cc(0xCC) : missing(rq, 1);
		}
		p.statisticsReset = device.selTime();
		return BMC.cc(0);
	}

	/**
	 * Mode (01h/02h global power / inlet temperature, 11h/12h a policy's, which report the same values), domain,
	 * policy ID: current, minimum, maximum, average, timestamp, seconds since the reset, then the domain with bit 4
	 * (global control / the policy enabled), 5 (operational: the same), 6 (measuring) and 7 (a power policy limiting).
	 */
	private byte[] getStatistics(byte[] rq) {
		int mode = rq[0] & 0xFF, d = rq[1] & 0x0F, now = device.selTime(), state = 0x40, reset = statisticsReset;
		int[] s = statistics.get(mode & 0xEF);
		if (s == null || mode > 0x12) {
			return BMC.cc(0xCC);
		}
		if (d >= DOMAINS) {
			return BMC.cc(0x81);
		}
		if (mode < 0x10) {
			state |= globalEnabled ? 0x30 : 0;
		} else {
			Policy p = policy(rq, 1);
			if (p == null) {
				return missing(rq, 1);
			}
			boolean on = p.enabled && domainEnabled[d] && globalEnabled;
			state |= (on ? 0x30 : 0) | (on && p.trigger == 0 && statistics.get(1)[0] > p.limit ? 0x80 : 0);
			reset = p.statisticsReset;
		}
		return BMC.concat(BMC.bytes(0, s[0], s[0] >> 8, s[1], s[1] >> 8, s[2], s[2] >> 8, s[3], s[3] >> 8), BMC.le(now),
				BMC.le(now - reset), BMC.bytes(d | state));
	}

	/**
	 * Domain, trigger type: policies a domain can hold, the draw range's maximum and minimum, correction time 1 s to
	 * 10 min, reporting period 1 s to 1 h, the domain with bit 7: limiting wall input (PSU input) power.
	 */
	private byte[] getCapabilities(byte[] rq) {
		int d = rq[0] & 0x0F;
		if (d >= DOMAINS) {
			return BMC.cc(0x81);
		}
		int max = drawRange[d][1], min = drawRange[d][0];
		return BMC.concat(BMC.bytes(0, maxPolicies, max, max >> 8, min, min >> 8), BMC.le(1000), BMC.le(600000),
				BMC.bytes(1, 0, 3600, 3600 >> 8, 0x80 | d));
	}

	/** The device ID's NM version (NM_VERSIONS), IPMI interface version 05h, patch 00h, its firmware revision. */
	private byte[] getVersion(byte[] rq) {
		int nm = deviceId[11] & 0x0F;
		return BMC.bytes(0, nm < NM_VERSIONS.length ? NM_VERSIONS[nm] : 0, 0x05, 0x00, deviceId[2] & 0x7F, deviceId[3]);
	}

	/** Domain, minimum and maximum watts; C9h for a minimum above the maximum. */
	private byte[] setPowerDrawRange(byte[] rq) {
		int d = rq[0] & 0x0F, min = Device.u16(rq, 1), max = Device.u16(rq, 3);
		if (d >= DOMAINS || min > max) {
			return BMC.cc(d >= DOMAINS ? 0x81 : 0xC9);
		}
		drawRange[d] = new int[] {min, max};
		return BMC.cc(0);
	}

	private byte[] setAlertDestination(byte[] rq) {
		alertChannel = rq[0] & 0xFF;
		alertDestination = rq[1] & 0xFF;
		alertString = rq[2] & 0xFF;
		return BMC.cc(0);
	}

	private byte[] getAlertDestination(byte[] rq) {
		return BMC.bytes(0, alertChannel, alertDestination, alertString);
	}

	/** Domain, watts (2 bytes). */
	private byte[] setTotalPowerBudget(byte[] rq) {
		int d = rq[0] & 0x0F;
		if (d >= DOMAINS) {
			return BMC.cc(0x81);
		}
		powerBudget[d] = Device.u16(rq, 1);
		return BMC.cc(0);
	}

	private byte[] getTotalPowerBudget(byte[] rq) {
		int d = rq[0] & 0x0F;
		return d >= DOMAINS ? BMC.cc(0x81) : BMC.bytes(0, powerBudget[d], powerBudget[d] >> 8);
	}

	/** Domain, P-state, T-state (FFh: unchanged); D5h while policy control is enabled. */
	private byte[] setMaxPTState(byte[] rq) {
		if (globalEnabled) {
			return BMC.cc(0xD5);
		}
		maxPState = rq[1] == -1 ? maxPState : rq[1] & 0xFF;
		maxTState = rq[2] == -1 ? maxTState : rq[2] & 0xFF;
		return BMC.cc(0);
	}

	private byte[] getMaxPTState(byte[] rq) {
		return BMC.bytes(0, maxPState, maxTState);
	}

	private byte[] getNumberOfPTStates(byte[] rq) {
		return BMC.bytes(0, pStates, tStates);
	}

	/** Domain, logical processors (2 bytes); D5h while policy control is enabled. */
	private byte[] setMaxCores(byte[] rq) {
		if (globalEnabled) {
			return BMC.cc(0xD5);
		}
		maxCores = Device.u16(rq, 1);
		return BMC.cc(0);
	}

	private byte[] getMaxCores(byte[] rq) {
		return BMC.bytes(0, maxCores, maxCores >> 8);
	}

	private byte[] getNumberOfCores(byte[] rq) {
		return BMC.bytes(0, logicalProcessors, logicalProcessors >> 8);
	}

	private byte[] getHostCpuData(byte[] rq) {
		return Device.ok(hostCpuData);
	}

	/** Image 00h recovery, 01h/02h operational: major, minor, hotfix, build; CBh for an image not there. */
	private byte[] getImageInventory(byte[] rq) {
		byte[] image = images.get(rq[0] & 0xFF);
		return image == null ? BMC.cc(0xCB) : Device.ok(image);
	}

	/** 00h: off until the host enters S0; D5h while the host is on. */
	private byte[] setPowerState(byte[] rq) {
		if (device.powerOn) {
			return BMC.cc(0xD5);
		}
		powerState = rq[0] & 0xFF;
		return BMC.cc(0);
	}

	/** 01h: recovery (update) mode, until a cold reset; 02h: the factory defaults. */
	private byte[] forceRecovery(byte[] rq) {
		if (rq[0] == 1) {
			recovery = true;
		} else if (rq[0] == 2) {
			restoreDefaults();
		} else {
			return BMC.cc(0xCC);
		}
		return BMC.cc(0);
	}

	/**
	 * PECI client address (30h + CPU), write length, read length, PECI request: RdPkgConfig (A1h) of index 16 (the
	 * temperature target) reads Tjmax (the CPU's T-JMAX sensor) in bits 23:16; other requests read PECI code 90h
	 * (invalid request). A CPU not installed answers ACh.
	 */
	private byte[] sendRawPeci(byte[] rq) {
		int cpu = (rq[0] & 0xFF) - 0x30;
		if (cpu < 0 || cpu > 3 || cpuTemperatures[cpu] == -1) {
			return BMC.cc(0xAC);
		}
		byte[] r = new byte[1 + Math.max(5, rq[2] & 0xFF)];
		boolean tjmax = (rq[3] & 0xFF) == 0xA1 && rq[5] == 16 && sensors.containsKey(0x30 + cpu);
		r[1] = (byte) (tjmax ? 0x40 : 0x90);
		r[4] = tjmax ? sensors.get(0x30 + cpu)[0] : 0;
		return r;
	}

	/**
	 * CPU mask (3:0, bit 7: the extended form), channel masks of CPU 0-3: a byte for each CPU asked, then for each
	 * channel asked its hottest DIMM's temperature, or in the extended form both DIMMs' (FFh: none).
	 */
	private byte[] getTemperatures(byte[] rq) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0);
		for (int cpu = 0; cpu < 4; cpu++) {
			if ((rq[0] >> cpu & 1) != 0) {
				o.write(cpuTemperatures[cpu]);
			}
		}
		for (int cpu = 0; cpu < 4; cpu++) {
			for (int ch = 0; ch < 4; ch++) {
				if ((rq[1 + cpu] >> ch & 1) != 0) {
					int a = dimmTemperatures[cpu * 8 + ch * 2] & 0xFF, b = dimmTemperatures[cpu * 8 + ch * 2 + 1] & 0xFF;
					if (rq[0] < 0) {
						o.write(a);
						o.write(b);
					} else {
						o.write(a == 0xFF ? b : b == 0xFF ? a : Math.max(a, b));
					}
				}
			}
		}
		return o.toByteArray();
	}

	/** Each value as 2 bytes, LSB first. */
	private static byte[] words(int... v) {
		byte[] b = new byte[2 * v.length];
		for (int i = 0; i < v.length; i++) {
			b[2 * i] = (byte) v[i];
			b[2 * i + 1] = (byte) (v[i] >> 8);
		}
		return b;
	}

	/**
	 * Parameter 01h the CUPS index; 02h/03h the dynamic/static load factors; 04h the utilization of core, memory and IO,
	 * the CUPS sensors' readings (BEh, C0h, BFh); 05h their aggregated counters (8 bytes each): the readings times the
	 * seconds since the statistics were reset.
	 */
	private byte[] getCupsData(byte[] rq) {
		int[] u = new int[3];
		for (int i = 0; i < 3; i++) {
			u[i] = sensors.getOrDefault(new int[] {0xBE, 0xC0, 0xBF}[i], new byte[1])[0] & 0xFF;
		}
		int t = device.selTime() - statisticsReset;
		switch (rq[0]) {
		case 1:
			return BMC.concat(BMC.cc(0), words(cups[0]));
		case 2:
			return BMC.concat(BMC.cc(0), words(cups[1], cups[2], cups[3]));
		case 3:
			return BMC.concat(BMC.cc(0), words(staticLoadFactors));
		case 4:
			return BMC.concat(BMC.cc(0), words(u));
		case 5:
			return BMC.concat(BMC.cc(0), BMC.le(u[0] * t), new byte[4], BMC.le(u[1] * t), new byte[4], BMC.le(u[2] * t), new byte[4]);
		default:
			return BMC.cc(0xCC);
		}
	}

	/** [0] enabled, [0] static load factors in use, the static load factors of core, memory, IO (2 bytes each). */
	private byte[] setCupsConfiguration(byte[] rq) {
		if (rq.length < 8) {
			return BMC.cc(0xC7);
		}
		cupsEnabled = (rq[0] & 1) != 0;
		cupsStatic = (rq[1] & 1) != 0;
		for (int i = 0; i < 3; i++) {
			staticLoadFactors[i] = Device.u16(rq, 2 + 2 * i);
		}
		return BMC.cc(0);
	}

	/** A CUPS policy ID: domain 1 (core), 2 (memory) or 4 (IO), bit 4 the target (1 remote console, 0 BMC). */
	private static boolean cupsPolicyId(int id) {
		int d = id & 0xEF;
		return d == 1 || d == 2 || d == 4;
	}

	/** Policy ID, status ([0] enabled), type ([7] volatile), actions ([0] alert), threshold, window; 80h an invalid ID. */
	private byte[] setCupsPolicy(byte[] rq) {
		if (!cupsPolicyId(rq[0] & 0xFF) || rq.length < 7) {
			return BMC.cc(cupsPolicyId(rq[0] & 0xFF) ? 0xC7 : 0x80);
		}
		cupsPolicies.put(rq[0] & 0xFF, Arrays.copyOfRange(rq, 1, 7));
		return BMC.cc(0);
	}

	/** The policy ID and its fields, all zero for a policy not set. */
	private byte[] getCupsPolicy(byte[] rq) {
		int id = rq[0] & 0xFF;
		return !cupsPolicyId(id) ? BMC.cc(0x80) : BMC.concat(BMC.bytes(0, id), cupsPolicies.getOrDefault(id, new byte[6]));
	}

	/**
	 * CPU socket (FFh: all installed), active cores (FFh: all), limit (0: the default, the maximum turbo ratio of the
	 * host CPU data; at least its base ratio, else CCh). A1h for a socket not installed.
	 */
	private byte[] setTurboRatio(byte[] rq) {
		int socket = rq[0] & 0xFF, limit = rq[2] & 0xFF, sockets = hostCpuData[0] & 0xFF;
		if (socket != 0xFF && socket >= sockets) {
			return BMC.cc(0xA1);
		}
		if (limit != 0 && (limit < (hostCpuData[1] & 0xFF) || limit > (hostCpuData[2] & 0xFF))) {
			return BMC.cc(0xCC);
		}
		for (int s = 0; s < sockets; s++) {
			if (socket == 0xFF || socket == s) {
				turboRatio.put(s << 8 | rq[1] & 0xFF, limit);
			}
		}
		return BMC.cc(0);
	}

	/** Socket (FFh: socket 0's), active cores: the limit set for them, else for all cores, else the default; default, max, min. */
	private byte[] getTurboRatio(byte[] rq) {
		int s = rq[0] == -1 ? 0 : rq[0] & 0xFF, max = hostCpuData[2] & 0xFF;
		if (s >= (hostCpuData[0] & 0xFF)) {
			return BMC.cc(0xA1);
		}
		int limit = turboRatio.getOrDefault(s << 8 | rq[1] & 0xFF, turboRatio.getOrDefault(s << 8 | 0xFF, 0));
		return BMC.bytes(0, limit == 0 ? max : limit, max, max, hostCpuData[1]);
	}

	/**
	 * DCMI Get Power Reading, mode 01h (02h enhanced, for a rolling period: the same): the platform power of the NM
	 * statistics (mode 01h), current, minimum, maximum, average, the timestamp, the period since the statistics were
	 * reset (ms), the state (bit 6: measurement active).
	 */
	private byte[] getPowerReading(byte[] rq) {
		int[] s = statistics.get(1);
		int now = device.selTime();
		if (rq[1] != 1 && rq[1] != 2) {
			return BMC.cc(0xCC);
		}
		return BMC.concat(BMC.bytes(0, 0xDC), words(s), BMC.le(now), BMC.le((now - statisticsReset) * 1000), BMC.bytes(0x40));
	}

	/** DCMI Get Power Limit: 80h but for an active limit; exception action, watts, correction time (ms), sampling period (s). */
	private byte[] getPowerLimit(byte[] rq) {
		if (!powerLimitSet || !powerLimitActive) {
			return BMC.bytes(0x80, 0xDC);
		}
		return BMC.concat(BMC.bytes(0, 0xDC, 0, 0, limitAction), words(powerLimit), BMC.le(limitCorrectionTime),
				BMC.bytes(0, 0), words(limitPeriod));
	}

	/**
	 * DCMI Set Power Limit: 3 reserved bytes, exception action, watts, correction time (ms), 2 reserved, period (s).
	 * 84h for watts outside the platform's power draw range, 85h a correction time outside 1 s to 10 min (the NM
	 * capabilities), 89h a period outside 1 s to 1 h.
	 */
	private byte[] setPowerLimit(byte[] rq) {
		int limit = Device.u16(rq, 5), time = BMC.le32(rq, 7), period = Device.u16(rq, 13);
		int cc = limit < drawRange[0][0] || limit > drawRange[0][1] ? 0x84
				: time < 1000 || time > 600000 ? 0x85 : period < 1 || period > 3600 ? 0x89 : 0;
		if (cc == 0) {
			limitAction = rq[4] & 0xFF;
			powerLimit = limit;
			limitCorrectionTime = time;
			limitPeriod = period;
			powerLimitSet = true;
		}
		return BMC.bytes(cc, 0xDC);
	}
}
