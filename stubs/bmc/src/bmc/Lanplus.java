/*
 * Stand-in for a BMC: a simulated IPMI device for tests, not firmware.
 *
 * RMCP+ (IPMI 2.0 specification, section 13): Open Session, RAKP 1-4 with RAKP-HMAC-SHA1, HMAC-SHA1-96 integrity and
 * AES-CBC-128 confidentiality (cipher suite 3), or none of them (cipher suite 0). The IPMI messages inside a session
 * go to BMC.answer.
 */
package bmc;

import static bmc.BMC.bytes;
import static bmc.BMC.concat;
import static bmc.BMC.le;
import static bmc.BMC.le32;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Lanplus {
	static final int IPMI = 0x00, OPEN_REQUEST = 0x10, OPEN_RESPONSE = 0x11;
	static final int RAKP1 = 0x12, RAKP2 = 0x13, RAKP3 = 0x14, RAKP4 = 0x15;
	private final BMC bmc;

	Lanplus(BMC bmc) {
		this.bmc = bmc;
	}

	/** Session header: auth type 06h, payload type, session ID, sequence, payload length (2), payload, trailer. */
	byte[] packet(byte[] p) {
		int type = p[5] & 0xFF, payload = type & 0x3F, id = le32(p, 6), seq = le32(p, 10);
		int len = p[14] & 0xFF | (p[15] & 0xFF) << 8;
		boolean encrypted = (type & 0x80) != 0, authenticated = (type & 0x40) != 0;
		if (payload == 0x02 || p.length < 16 + len) {
			return null;
		}
		byte[] data = Arrays.copyOfRange(p, 16, 16 + len);
		if (id == 0) {
			if (encrypted || authenticated) {
				return null;
			}
			switch (payload) {
			case IPMI:
				return ipmi(null, data);
			case OPEN_REQUEST:
				return wrap(null, OPEN_RESPONSE, openSession(data));
			case RAKP1:
				return wrap(null, RAKP2, rakp1(data));
			case RAKP3:
				return wrap(null, RAKP4, rakp3(data));
			default:
				return null;
			}
		}
		Session s = bmc.sessions.get(id);
		if (s == null || !s.v2 || !s.active || payload != IPMI && payload != SOL.PAYLOAD
				|| authenticated != (s.integAlg != 0) || encrypted != (s.confAlg != 0)) {
			return null;
		}
		if (authenticated && (p.length < 16 + len + 14
				|| !Arrays.equals(integrity(s, p, p.length - 12), Arrays.copyOfRange(p, p.length - 12, p.length)))) {
			return null;
		}
		if (encrypted && (data = decrypt(s, data)) == null || !s.accept(seq)) {
			return null;
		}
		return payload == SOL.PAYLOAD ? sol(s, data) : ipmi(s, data);
	}

	/** A SOL packet: the acknowledgement, then the host's output */
	private byte[] sol(Session s, byte[] data) {
		byte[][] out = bmc.device.sol.packet(s, data);
		if (out == null) {
			return null;
		}
		for (int i = 1; i < out.length; i++) {
			bmc.later.add(wrap(s, SOL.PAYLOAD, out[i]));
		}
		return wrap(s, SOL.PAYLOAD, out[0]);
	}

	private byte[] ipmi(Session s, byte[] data) {
		BMC.Msg m = BMC.Msg.parse(data);
		byte[] rsp = m == null ? null : bmc.answer(s, m);
		byte[] out = rsp == null ? null : wrap(s, IPMI, m.response(rsp));
		if (out != null && s != null && s.bridged != null) {
			bmc.later.add(wrap(s, IPMI, s.bridged));
		}
		return out;
	}

	/** Open Session Request: tag, role, reserved (2), console session ID, auth, integrity, confidentiality payloads. */
	private byte[] openSession(byte[] d) {
		int tag = d[0] & 0xFF, role = d[1] & 0x0F, remoteId = le32(d, 4);
		int auth = d[12] & 0x3F, integ = d[20] & 0x3F, conf = d[28] & 0x3F;
		int status = auth > 1 ? 0x04 : integ > 1 ? 0x05 : conf > 1 ? 0x10 : auth == 0 && integ + conf > 0 ? 0x11
				: role > 5 ? 0x09 : 0;
		if (status != 0) {
			return concat(bytes(tag, status, 0, 0), le(remoteId));
		}
		Session s = bmc.newSession(null, true);
		s.remoteId = remoteId;
		s.authAlg = auth;
		s.integAlg = integ;
		s.confAlg = conf;
		return concat(bytes(tag, 0, role, 0), le(remoteId), le(s.id),
				bytes(0, 0, 0, 8, auth, 0, 0, 0), bytes(1, 0, 0, 8, integ, 0, 0, 0), bytes(2, 0, 0, 8, conf, 0, 0, 0));
	}

	/** RAKP 1: tag, reserved (3), session ID, Rm (16), role, reserved (2), name length, name; answered by RAKP 2. */
	private byte[] rakp1(byte[] d) {
		int tag = d[0] & 0xFF;
		Session s = bmc.sessions.get(le32(d, 4));
		if (s == null || !s.v2 || s.active) {
			return status(tag, 0x02, 0);
		}
		int n = d[27] & 0xFF, level = d[24] & 0x0F;
		s.rm = Arrays.copyOfRange(d, 8, 24);
		s.role = d[24] & 0xFF;
		s.name = Arrays.copyOfRange(d, 28, 28 + Math.min(n, 16));
		s.user = bmc.device.user(new String(s.name, StandardCharsets.ISO_8859_1));
		int status = n > 16 ? 0x0C : s.user == null ? 0x0D : level < 1 || level > 5 ? 0x09
				: level > s.user.privilege ? 0x0A : 0;
		if (status != 0) {
			bmc.sessions.remove(s.id);
			return status(tag, status, s.remoteId);
		}
		s.rc = bmc.randomBytes(16);
		byte[] r = concat(bytes(tag, 0, 0, 0), le(s.remoteId), s.rc, bmc.device.guid);
		if (s.authAlg == 0) {
			return r;
		}
		return concat(r, hmac(s.user.key(20), concat(le(s.remoteId), le(s.id), s.rm, s.rc, bmc.device.guid, roleName(s))));
	}

	/** RAKP 3: tag, status, reserved (2), session ID, key exchange auth code; answered by RAKP 4. */
	private byte[] rakp3(byte[] d) {
		int tag = d[0] & 0xFF;
		Session s = bmc.sessions.get(le32(d, 4));
		if (s == null || !s.v2 || s.active || s.rc == null) {
			return status(tag, 0x02, 0);
		}
		if (d[1] != 0) {
			bmc.sessions.remove(s.id);
			return null;
		}
		byte[] icv = new byte[0];
		if (s.authAlg == 1) {
			byte[] kuid = s.user.key(20);
			if (!Arrays.equals(Arrays.copyOfRange(d, 8, d.length), hmac(kuid, concat(s.rc, le(s.remoteId), roleName(s))))) {
				bmc.sessions.remove(s.id);
				return status(tag, 0x0F, s.remoteId);
			}
			byte[] sik = hmac(kuid, concat(s.rm, s.rc, roleName(s)));
			s.k1 = hmac(sik, fill(0x01));
			s.k2 = hmac(sik, fill(0x02));
			icv = Arrays.copyOf(hmac(sik, concat(s.rm, le(s.id), bmc.device.guid)), 12);
		}
		s.maxPriv = s.role & 0x0F;
		s.priv = Math.min(2, s.maxPriv);
		s.active = true;
		return concat(bytes(tag, 0, 0, 0), le(s.remoteId), icv);
	}

	private static byte[] roleName(Session s) {
		return concat(bytes(s.role, s.name.length), s.name);
	}

	private static byte[] status(int tag, int status, int remoteId) {
		return concat(bytes(tag, status, 0, 0), le(remoteId));
	}

	private static byte[] fill(int v) {
		byte[] b = new byte[20];
		Arrays.fill(b, (byte) v);
		return b;
	}

	private byte[] wrap(Session s, int payload, byte[] body) {
		if (body == null) {
			return null;
		}
		boolean authenticated = s != null && s.integAlg != 0, encrypted = s != null && s.confAlg != 0;
		if (encrypted) {
			body = encrypt(s, body);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(BMC.RMCP_IPMI);
		o.write(BMC.AUTH_RMCPP);
		o.write(payload | (encrypted ? 0x80 : 0) | (authenticated ? 0x40 : 0));
		o.writeBytes(le(s == null ? 0 : s.remoteId));
		o.writeBytes(le(s == null ? 0 : ++s.outSeq));
		o.writeBytes(bytes(body.length, body.length >> 8));
		o.writeBytes(body);
		if (authenticated) {
			int pad = (4 - (body.length + 2) % 4) % 4;
			for (int i = 0; i < pad; i++) {
				o.write(0xFF);
			}
			o.writeBytes(bytes(pad, 0x07));
			byte[] b = o.toByteArray();
			o.writeBytes(integrity(s, b, b.length));
		}
		return o.toByteArray();
	}

	/** HMAC-SHA1-96 with K1 over the session header up to the next header field. */
	private static byte[] integrity(Session s, byte[] packet, int end) {
		return Arrays.copyOf(hmac(s.k1, Arrays.copyOfRange(packet, 4, end)), 12);
	}

	/** AES-CBC-128: IV (16), then the payload, pad bytes 1..N and N, encrypted with the first 16 bytes of K2. */
	private byte[] encrypt(Session s, byte[] data) {
		int pad = (16 - (data.length + 1) % 16) % 16;
		byte[] plain = Arrays.copyOf(data, data.length + pad + 1);
		for (int i = 1; i <= pad; i++) {
			plain[data.length + i - 1] = (byte) i;
		}
		plain[plain.length - 1] = (byte) pad;
		byte[] iv = bmc.randomBytes(16);
		return concat(iv, aes(Cipher.ENCRYPT_MODE, s, iv, plain));
	}

	private static byte[] decrypt(Session s, byte[] data) {
		if (data.length < 32 || data.length % 16 != 0) {
			return null;
		}
		byte[] plain = aes(Cipher.DECRYPT_MODE, s, Arrays.copyOf(data, 16), Arrays.copyOfRange(data, 16, data.length));
		int pad = plain[plain.length - 1] & 0xFF;
		return pad > 15 ? null : Arrays.copyOf(plain, plain.length - pad - 1);
	}

	private static byte[] aes(int mode, Session s, byte[] iv, byte[] data) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(mode, new SecretKeySpec(Arrays.copyOf(s.k2, 16), "AES"), new IvParameterSpec(iv));
			return c.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] hmac(byte[] key, byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
