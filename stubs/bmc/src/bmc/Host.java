/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * The host service TAS as the BMC relays it through System Info Parameters, with the layout com.velvera.ipmi.
 * IPMITASCommand reads: Get (06h/59h) 10h, a parameter (CAh last update time, CCh TAS info, CDh NVMe device count,
 * CEh a device's SMART data, CFh command area free, D0h the last command's response), 00h, device (2 bytes), offset
 * (2 bytes), 20h; its response data: revision 11h, the parameter, total length and offset (2 bytes each), the length
 * and the bytes (32 at most). Set (06h/58h) CFh with the command: "1;" key ";" op and its argument (01h pause 01h /
 * resume 02h, 02h period, 03h clear, 04h exec, 05h refresh, 06h remove, 07h locate, 08h stop locating a device, 09h
 * rescan); its response (D0h) is the key, ";0". The commands are kept, not run. Other parameters go on to the handlers
 * before. Profile keys: tas (version;build;protocol), tas.nvme.<n> (the 19 SMART fields of device nvme<n>, ';' apart).
 */
package bmc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class Host {
	/** Status: '1' running, '0' paused; the update period in seconds; start and last update times (-1 none). */
	public volatile int status = '1', period = 10, lastUpdate;
	public final int start;
	/** The NVMe devices the TAS sees, by number: their SMART data as it sends it; all of them for a rescan. */
	public final Map<Integer, String> devices = new TreeMap<>(), all = new TreeMap<>();
	public final Set<Integer> located = ConcurrentHashMap.newKeySet();
	/** The last command given to exec. */
	public volatile String executed;
	private final String info;
	private byte[] response = new byte[0];

	Host(Device device) {
		info = device.profile.getProperty("tas", "").trim() + ";";
		start = lastUpdate = (int) (System.currentTimeMillis() / 1000);
		for (String key : device.profile.stringPropertyNames()) {
			if (key.startsWith("tas.nvme.")) {
				String[] f = device.profile.getProperty(key).trim().split(";");
				StringBuilder s = new StringBuilder();
				for (int i = 0; i < f.length; i++) {
					s.append(i).append(':').append(f[i]).append(';');
				}
				all.put(Integer.parseInt(key.substring(9)), s.toString());
			}
		}
		devices.putAll(all);
		if (device.profile.getProperty("tas") == null) {
			return;
		}
		Device.Handler get = device.handler(0x06, 0x59), set = device.handler(0x06, 0x58);
		device.on(0x06, 0x59, rq -> rq.length == 8 && rq[0] == 0x10 && (rq[1] & 0xFF) >= 0xCA && (rq[1] & 0xFF) <= 0xD0 ? get(rq) : get.handle(rq));
		device.on(0x06, 0x58, rq -> (rq[0] & 0xFF) == 0xCF ? set(rq) : set.handle(rq));
	}

	private synchronized byte[] get(byte[] rq) {
		int param = rq[1] & 0xFF, offset = Device.u16(rq, 5);
		byte[] data;
		switch (param) {
		case 0xCA:
			data = lastUpdate == -1 ? new byte[0] : BMC.le(lastUpdate);
			break;
		case 0xCC:
			data = BMC.concat(info.getBytes(StandardCharsets.ISO_8859_1), BMC.bytes(status, ';'), BMC.le(start), BMC.bytes(0));
			break;
		case 0xCD:
			data = BMC.bytes(devices.size(), devices.size() >> 8);
			break;
		case 0xCE:
			int n = Device.u16(rq, 3);
			if (n >= devices.size()) {
				return BMC.cc(0xC9);
			}
			byte[] smart = devices.values().toArray(new String[0])[n].getBytes(StandardCharsets.ISO_8859_1);
			byte[] chunk = Arrays.copyOfRange(smart, Math.min(offset, smart.length), Math.min(offset + 32, smart.length));
			return BMC.concat(BMC.bytes(0, 0x11, param, smart.length, smart.length >> 8, offset, offset >> 8, chunk.length), chunk);
		case 0xD0:
			return BMC.concat(BMC.bytes(0, 0x11, param, 0, 0, 0, 0, response.length, 0), response);
		default:
			data = new byte[0];
		}
		return BMC.concat(BMC.bytes(0, 0x11, param, data.length, 0, 0, 0, data.length), data);
	}

	private synchronized byte[] set(byte[] rq) {
		int end = 10;
		while (end < rq.length && rq[end] != ';') {
			end++;
		}
		if (rq.length < end + 2 || rq[9] != ';') {
			return BMC.cc(0xCC);
		}
		int op = rq[end + 1], arg = rq.length > end + 2 ? rq[end + 2] & 0xFF : 0;
		switch (op) {
		case 0x01:
			status = arg == 1 ? '0' : '1';
			break;
		case 0x02:
			period = arg;
			break;
		case 0x03:
			devices.clear();
			lastUpdate = -1;
			break;
		case 0x04:
			executed = new String(rq, end + 2, rq.length - end - 2, StandardCharsets.ISO_8859_1);
			break;
		case 0x05:
		case 0x09:
			devices.putAll(all);
			lastUpdate = (int) (System.currentTimeMillis() / 1000);
			break;
		case 0x06:
			devices.remove(arg);
			break;
		case 0x07:
			located.add(arg);
			break;
		case 0x08:
			located.remove(arg);
			break;
		default:
			return BMC.cc(0xCC);
		}
		response = BMC.concat(Arrays.copyOfRange(rq, 10, end), BMC.bytes(';', '0'));
		return BMC.cc(0);
	}
}
