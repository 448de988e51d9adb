/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * One LAN session: an IPMI 1.5 one (from Get Session Challenge to Close Session) or an RMCP+ one (from Open Session).
 */
package bmc;

final class Session {
	/** The managed system's (this stand-in's) session ID. */
	final int id;
	/** RMCP+ rather than IPMI 1.5. */
	final boolean v2;
	/** Get Session Info's session handle. */
	final int handle;
	/** Where the console's last packet of this session came from. */
	java.net.InetSocketAddress remote;
	/** An IPMI message to send on this session right after the answer (the response of a tracked Send Message). */
	byte[] bridged;
	Device.User user;
	boolean active;
	int maxPriv;
	int priv;
	int lastIn;
	int outSeq;
	// IPMI 1.5
	int authType;
	byte[] challenge;
	// RMCP+
	int remoteId;
	int authAlg;
	int integAlg;
	int confAlg;
	int role;
	byte[] name;
	byte[] rm;
	byte[] rc;
	byte[] k1;
	byte[] k2;

	Session(int id, int handle, Device.User user, boolean v2) {
		this.id = id;
		this.handle = handle;
		this.user = user;
		this.v2 = v2;
	}

	/** Sequence numbers are checked loosely: past the highest one seen, or less than 16 behind it (a retry). */
	boolean accept(int seq) {
		if (seq == 0 || seq - lastIn <= -16) {
			return false;
		}
		if (seq - lastIn > 0) {
			lastIn = seq;
		}
		return true;
	}
}
