/*
 * Stand-in for a BMC: a simulated device for tests, not firmware.
 *
 * The BMC's stunnel side, for a profile whose 30h/70h 67h service 0Fh offers stunnel (port.0F=3): Debian's stunnel4 in
 * server mode accepts TLS on address:acceptPort and forwards each connection in clear to address:connectPort (the
 * remote console, bmc.Console). Its key and self-signed certificate are made with openssl at start, in a temp folder removed at
 * stop(); certificate mode 0, so the client shows none.
 */
package bmc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public class Stunnel {
	private final Path folder;
	private final Process process;
	private final int port;

	/** TLS on address:acceptPort (0 picks a free port) to address:connectPort; returns when stunnel4 listens. */
	public Stunnel(String address, int acceptPort, int connectPort) throws IOException {
		if (acceptPort == 0) {
			try (ServerSocket free = new ServerSocket(0)) {
				acceptPort = free.getLocalPort();
			}
		}
		port = acceptPort;
		folder = Files.createTempDirectory("bmc-stunnel");
		Path key = folder.resolve("key.pem"), cert = folder.resolve("cert.pem"), config = folder.resolve("stunnel.conf");
		run(new ProcessBuilder("openssl", "req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:prime256v1",
				"-nodes", "-keyout", key.toString(), "-out", cert.toString(), "-days", "3650", "-subj", "/CN=BMC stand-in"));
		Files.writeString(config, "foreground = yes\npid =\n[console]\naccept = " + address + ":" + acceptPort
				+ "\nconnect = " + address + ":" + connectPort + "\ncert = " + cert + "\nkey = " + key + "\n");
		process = new ProcessBuilder("stunnel4", config.toString()).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy)); // also when the stand-in is killed
		BufferedReader log = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		StringBuilder text = new StringBuilder();
		String line;
		while ((line = log.readLine()) != null && !line.contains("Configuration successful")) {
			text.append(line).append('\n');
		}
		if (line == null) {
			stop();
			throw new IOException("stunnel4 did not start:\n" + text);
		}
		Thread drain = new Thread(() -> {
			try {
				while (log.readLine() != null) {
					// stunnel4's log
				}
			} catch (IOException e) {
				// stopped
			}
		}, "bmc-stunnel-" + acceptPort);
		drain.setDaemon(true);
		drain.start();
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		process.destroy();
		try {
			process.waitFor();
			try (Stream<Path> files = Files.walk(folder)) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			// left in the temp folder
		}
	}

	private static void run(ProcessBuilder command) throws IOException {
		try {
			Process p = command.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (p.waitFor() != 0) {
				throw new IOException(command.command().get(0) + " could not make the stunnel key");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}
}
