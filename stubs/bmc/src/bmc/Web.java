/*
 * Stand-in for a BMC: a simulated device for tests, not firmware.
 *
 * The BMC's web side that com.velvera.ipmi.ATENFlash flashes firmware through (paths, texts and the image's version
 * record chosen there and here): POST /cgi/login (name=...&pwd=... of the user table) sets the SID cookie; with it,
 * POST /cgi/fw/upload keeps the image and answers its size, GET /cgi/fw/version its version ("$FWV" at 20h, then
 * major, minor in BCD, auxiliary), POST /cgi/fw/flash (preserve=0|1) starts flashing, GET /cgi/fw/progress answers the
 * percentage, 50 more a poll; at 100 Get Device ID (06h/01h) reports the image's version. HTTP and HTTPS (a self-signed
 * key that the JDK's keytool makes at start) on 127.0.0.1; a missing cookie answers 401, a step out of turn 400.
 */
package bmc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Web {
	static final int VERSION_OFFSET = 0x20; // number chosen here, shared with com.velvera.ipmi.ATENFlash
	static final String VERSION_TAG = "$FWV";
	private static final char[] KEY_PASSWORD = "standin".toCharArray();

	private final Device device;
	private final HttpServer http, https;
	private final Set<String> sids = ConcurrentHashMap.newKeySet();
	/** The uploaded image, the preserve option of the last flash (-1 none) and its progress (-1 not started). */
	public volatile byte[] image;
	public volatile int preserve = -1, progress = -1;

	/** HTTP on httpPort and HTTPS on httpsPort of 127.0.0.1 (0 picks a free port, -1 serves none). */
	public Web(Device device, int httpPort, int httpsPort) throws IOException {
		this.device = device;
		http = httpPort < 0 ? null : serve(HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0));
		https = httpsPort < 0 ? null : serve(secure(HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0)));
	}

	public int getPort(boolean ssl) {
		return (ssl ? https : http).getAddress().getPort();
	}

	public void stop() {
		for (HttpServer s : new HttpServer[] {http, https}) {
			if (s != null) {
				s.stop(0);
			}
		}
	}

	private HttpServer serve(HttpServer s) {
		s.createContext("/cgi/", this::exchange);
		s.start();
		return s;
	}

	private static HttpsServer secure(HttpsServer s) throws IOException {
		Path file = Files.createTempFile("bmc-web", ".p12");
		Files.delete(file);
		try {
			Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keyalg", "EC", "-alias", "bmc", "-dname", "CN=BMC stand-in", "-validity", "3650",
					"-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", new String(KEY_PASSWORD))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool could not make the web key");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(file)) {
				keys.load(in, KEY_PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, KEY_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			s.setHttpsConfigurator(new HttpsConfigurator(context));
			return s;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		} finally {
			Files.deleteIfExists(file);
		}
	}

	private void exchange(HttpExchange x) throws IOException {
		byte[] body = x.getRequestBody().readAllBytes();
		String cookie = x.getRequestHeaders().getFirst("Cookie"), answer = null, path = x.getRequestURI().getPath();
		int code = 200;
		if (path.equals("/cgi/login")) {
			Map<String, String> form = form(body);
			Device.User u = device.user(form.getOrDefault("name", ""));
			if (u != null && u.password.equals(form.get("pwd"))) {
				String sid = UUID.randomUUID().toString();
				sids.add(sid);
				x.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; path=/");
				answer = "OK";
			} else {
				code = 401;
			}
		} else if (cookie == null || !sids.contains(cookie.replaceFirst("^SID=", ""))) {
			code = 401;
		} else {
			answer = step(path, body);
			code = answer == null ? 400 : 200;
		}
		byte[] out = (answer == null ? "" : answer).getBytes(StandardCharsets.ISO_8859_1);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(out);
		}
	}

	/** The answer of a firmware step, null when it is out of turn or unknown. */
	private synchronized String step(String path, byte[] body) {
		byte[] v = version(image);
		switch (path) {
		case "/cgi/fw/upload":
			image = body;
			progress = -1;
			return "" + body.length;
		case "/cgi/fw/version":
			return v == null ? null : (v[0] & 0x7F) + "." + String.format("%02X.%02X", v[1], v[2]);
		case "/cgi/fw/flash":
			if (v == null) {
				return null;
			}
			preserve = Integer.parseInt(form(body).getOrDefault("preserve", "1"));
			progress = 0;
			return "OK";
		case "/cgi/fw/progress":
			if (progress < 0) {
				return null;
			}
			progress = Math.min(100, progress + 50);
			if (progress == 100) {
				device.deviceId[2] = (byte) (v[0] & 0x7F);
				device.deviceId[3] = v[1];
				device.deviceId[11] = v[2];
			}
			return "" + progress;
		default:
			return null;
		}
	}

	/** major, minor, auxiliary of the image's version record, or null */
	private static byte[] version(byte[] image) {
		int at = VERSION_OFFSET + VERSION_TAG.length();
		if (image == null || image.length < at + 3
				|| !VERSION_TAG.equals(new String(image, VERSION_OFFSET, VERSION_TAG.length(), StandardCharsets.ISO_8859_1))) {
			return null;
		}
		return new byte[] {image[at], image[at + 1], image[at + 2]};
	}

	private static Map<String, String> form(byte[] body) {
		Map<String, String> m = new HashMap<>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			String[] kv = pair.split("=", 2);
			m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return m;
	}
}
