/*
 * Stand-in camera service (see GssStandIn): one message of the local service protocol: AB CD,
 * length, version 01, type, one-byte tag/length/value entries, FE.
 */
package gssc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class GssPacket {
	final int type;
	final List<Integer> tags = new ArrayList<Integer>();
	final List<byte[]> values = new ArrayList<byte[]>();

	GssPacket(int type) {
		this.type = type;
	}

	/** Reads a request by the datagram's length: the senders' length fields are not reliable. */
	static GssPacket parse(byte[] d, int n) {
		if (n < 7 || d[0] != (byte) 0xAB || d[1] != (byte) 0xCD)
			return null;
		GssPacket p = new GssPacket(d[5] & 0xFF);
		for (int i = 6; i < n - 1; i += 2 + (d[i + 1] & 0xFF)) {
			int len = d[i + 1] & 0xFF;
			if (i + 2 + len > n - 1)
				break;
			if (p.type == 0x90 && (d[i] & 0xFF) == 0xB2 && len == 0) { // talk audio: 800 samples follow
				p.add(0xB2, Arrays.copyOfRange(d, i + 2, Math.min(n - 1, i + 802)));
				break;
			}
			p.add(d[i] & 0xFF, Arrays.copyOfRange(d, i + 2, i + 2 + len));
		}
		return p;
	}

	GssPacket add(int tag, byte[] value) {
		tags.add(tag);
		values.add(value);
		return this;
	}

	/** The first value of tag, or null. */
	byte[] get(int tag) {
		int k = tags.indexOf(tag);
		return k < 0 ? null : values.get(k);
	}

	/**
	 * The reply on the wire. Its length field holds the index of the trailing FE, as the parsers
	 * compare it with absolute offsets; a filler entry (tag FD) keeps the field's low byte below
	 * 0x80 for the parsers that read it as signed bytes.
	 */
	byte[] bytes() {
		int n = 7;
		for (byte[] v : values)
			n += 2 + v.length;
		int fill = ((n - 1) & 0xFF) >= 0x80 ? Math.max(2, 256 - ((n - 1) & 0xFF)) : 0;
		byte[] b = new byte[n + fill];
		int len = b.length - 1, i = 6;
		b[0] = (byte) 0xAB;
		b[1] = (byte) 0xCD;
		b[2] = (byte) (len >> 8);
		b[3] = (byte) len;
		b[4] = 1;
		b[5] = (byte) type;
		for (int k = 0; k < tags.size(); k++) {
			byte[] v = values.get(k);
			b[i] = (byte) (int) tags.get(k);
			b[i + 1] = (byte) v.length;
			System.arraycopy(v, 0, b, i + 2, v.length);
			i += 2 + v.length;
		}
		if (fill > 0) {
			b[i] = (byte) 0xFD;
			b[i + 1] = (byte) (fill - 2);
		}
		b[len] = (byte) 0xFE;
		return b;
	}

	static byte[] one(int v) {
		return new byte[] { (byte) v };
	}

	static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	static byte[] ip(int a, int b, int c, int d) {
		return new byte[] { (byte) a, (byte) b, (byte) c, (byte) d };
	}

	/** UTF-8 bytes and one NUL. */
	static byte[] str(String s) {
		byte[] t = s.getBytes(StandardCharsets.UTF_8);
		return Arrays.copyOf(t, t.length + 1);
	}

	/** A str value up to its NUL, or null. */
	static String text(byte[] v) {
		if (v == null)
			return null;
		int n = 0;
		while (n < v.length && v[n] != 0)
			n++;
		return new String(v, 0, n, StandardCharsets.UTF_8);
	}

	/** A big-endian number of up to four bytes. */
	static int toInt(byte[] v) {
		int r = 0;
		for (byte b : v)
			r = (r << 8) | (b & 0xFF);
		return r;
	}
}
