package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Flashes an ATEN BMC's firmware through the BMC's web interface (HTTP, or HTTPS with ssl; the ports are http_port and
 * https_port of SMCIPMITool.properties, else 80 and 443): log in, upload the image, read the version the BMC finds in
 * it, start flashing with the preserve option, poll the progress to 100 %.
 * The request paths, their texts and the image's version record are chosen here, shared with the stand-in bmc.Web.
 */
public class ATENFlash {
	/** The image's version record (number chosen here): "$FWV" at 20h, then major, minor (BCD) and auxiliary revision. */
	public static final int VERSION_OFFSET = 0x20;
	public static final String VERSION_TAG = "$FWV";
	/** Request paths (chosen here). */
	static final String LOGIN = "/cgi/login", UPLOAD = "/cgi/fw/upload", VERSION = "/cgi/fw/version",
			FLASH = "/cgi/fw/flash", PROGRESS = "/cgi/fw/progress";
	static final int POLL_MS = 1000, MAX_POLLS = 900, TIMEOUT_MS = 30000;

	private MOut mout;
	private String base, sid;

	public void setMOut(MOut mout) {
		this.mout = mout;
	}

	/**
	 * Logs in to the BMC and reads its firmware revision with App: Get Device ID.
	 * @return the revision as "major.minor" ("major.minor.aux" when the BMC answers auxiliary
	 * revision bytes), or null when the login failed or the BMC did not answer
	 */
	public String getCurrentFWVersion(String ip, String user, String password) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(user);
		config.setPassword(password);
		config.setPrivilege(IPMIInterfaceConfig.PRIVILEGE_ADMINISTRATOR);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(config, ipmiGlobalCommand);
		if (sessionController == null) {
			return null;
		}
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		sessionController.closeSession();
		if (deviceInfo == null) {
			return null;
		}
		String version = deviceInfo.firmwareRevision1 + "." + ByteUtility.byteToHex(deviceInfo.firmwareRevision2);
		if (deviceInfo.usingAuxiliaryFWVesion) {
			version += "." + ByteUtility.byteToHex(deviceInfo.auxiliaryFirmwareRevisionInfo[0]);
		}
		return version;
	}

	/** @return the version the image carries, as getCurrentFWVersion writes it: "major.minor.aux" */
	public String checkFirmwareVersion(String filename) throws Exception {
		if (!new File(filename).isFile()) {
			throw new Exception("File(" + filename + ") not found");
		}
		byte[] image = Files.readAllBytes(new File(filename).toPath());
		int at = VERSION_OFFSET + VERSION_TAG.length();
		if (image.length < at + 3 || !VERSION_TAG.equals(new String(image, VERSION_OFFSET, VERSION_TAG.length(), StandardCharsets.ISO_8859_1))) {
			throw new Exception("Not a valid firmware image: " + filename);
		}
		return (image[at] & 0x7F) + "." + ByteUtility.byteToHex(image[at + 1]) + "." + ByteUtility.byteToHex(image[at + 2]);
	}

	/**
	 * @param checkEqualVersion skip the update when the BMC runs the image's version already
	 * @param delayAfterUpdate seconds to wait after the update, while the BMC restarts
	 * @return true when the BMC flashed the image (or, with checkEqualVersion, runs its version)
	 */
	public boolean flash(String ip, String user, String password, String filename, int preserveConfig,
			boolean checkEqualVersion, int delayAfterUpdate, boolean ssl) {
		MOut out = (mout != null) ? mout : MOut.G();
		try {
			String version = checkFirmwareVersion(filename);
			if (checkEqualVersion && version.equals(getCurrentFWVersion(ip, user, password))) {
				out.println("The BMC firmware version is " + version + " already, update skipped");
				return true;
			}
			int port = ssl ? (GlobalDefine.httpsPort != -1 ? GlobalDefine.httpsPort : 443)
					: (GlobalDefine.httpPort != -1 ? GlobalDefine.httpPort : 80);
			base = (ssl ? "https://" : "http://") + (ip.indexOf(':') != -1 ? "[" + ip + "]" : ip) + ":" + port;
			sid = null;
			request(LOGIN, ("name=" + URLEncoder.encode(user, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			out.println("Uploading firmware image ...");
			out.println("Uploaded " + request(UPLOAD, Files.readAllBytes(new File(filename).toPath())) + " bytes");
			out.println("Firmware image version: " + request(VERSION, null));
			request(FLASH, ("preserve=" + preserveConfig).getBytes(StandardCharsets.UTF_8));
			out.println("Updating firmware ...");
			for (int progress = 0, polls = 0; progress < 100; polls++) {
				if (polls == MAX_POLLS) {
					throw new IOException("no progress for " + MAX_POLLS * POLL_MS / 1000 + " seconds");
				}
				Thread.sleep(POLL_MS);
				progress = Integer.parseInt(request(PROGRESS, null));
				out.println("Progress: " + progress + "%");
			}
			out.println("Firmware update completed");
			if (delayAfterUpdate > 0) {
				out.println("Please wait for " + delayAfterUpdate + " seconds ...");
				Thread.sleep(delayAfterUpdate * 1000L);
			}
			return true;
		} catch (Exception e) {
			out.println("Firmware update failed: " + e.getMessage());
			return false;
		}
	}

	/** POSTs body (GETs without one) with the login's cookie; keeps the cookie a login sets; the answer's text. */
	private String request(String path, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (c instanceof HttpsURLConnection) { // a BMC's certificate is its own, self-signed: take it as it is
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] {new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String type) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String type) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			}}, null);
			((HttpsURLConnection) c).setSSLSocketFactory(context.getSocketFactory());
			((HttpsURLConnection) c).setHostnameVerifier((host, session) -> true);
		}
		c.setConnectTimeout(TIMEOUT_MS);
		c.setReadTimeout(TIMEOUT_MS);
		if (sid != null) {
			c.setRequestProperty("Cookie", "SID=" + sid);
		}
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(body);
			}
		}
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(path + " answered HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
		}
		String cookie = c.getHeaderField("Set-Cookie");
		if (cookie != null && cookie.startsWith("SID=")) {
			sid = cookie.substring(4).split(";")[0];
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1).trim();
	}
}
