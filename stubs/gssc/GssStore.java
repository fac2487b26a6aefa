/*
 * Stand-in camera service (see GssStandIn): what one camera holds, seeded with initial defaults.
 * GET requests are answered from it and SET requests written to it, in the encoding the GET
 * parsers read, so that a later GET shows what was set.
 */
package gssc;

import static gssc.GssPacket.int4;
import static gssc.GssPacket.ip;
import static gssc.GssPacket.one;
import static gssc.GssPacket.str;
import static gssc.GssPacket.text;
import static gssc.GssPacket.toInt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GssStore {
	/** Key offset of the mobile stream profile (types 43/45) for tags 04 05 06 07 12 13. */
	static final int MOBILE = 0x100;
	/** Client, camera ID, admin user and password, fixed-IP hint: never stored or answered. */
	static final List<Integer> ENVELOPE = Arrays.asList(0x01, 0x02, 0x0E, 0x0F, 0x0B);
	/** The fields answered to the GETs that list none: 11, 39 and 43. */
	static final List<Integer> VIDEO = Arrays.asList(0x28, 0x04, 0x05, 0x06, 0x07, 0x12, 0x13, 0x16, 0x17,
			0x18, 0x19, 0x24, 0x25, 0x26, 0x27, 0x2B, 0x34, 0x35, 0x3D, 0x3E, 0x3F, 0x40, 0x41, 0x56, 0x57, 0x62, 0x63,
			0x64);
	static final List<Integer> IR = Arrays.asList(0x36, 0x37, 0x38, 0x39, 0x3A, 0x3B, 0x3C, 0x54, 0x55);
	static final List<Integer> STREAM = Arrays.asList(0x28, 0x04, 0x05, 0x06, 0x07, 0x12, 0x13, 0x42);

	final String id;
	final int model;
	long started = System.currentTimeMillis();
	boolean online = true;
	/** Start of the recording to the phone in progress, epoch seconds, or 0. */
	long recording;
	/** Recordings on the SD card, epoch seconds. */
	final List<Integer> files = new ArrayList<Integer>();
	private final Map<Integer, List<byte[]>> map = new HashMap<Integer, List<byte[]>>();

	GssStore(String id, int model) {
		this.id = id;
		this.model = model;
		put(0x28, one(model));
		put(0x6D, str("admin"));
		put(0x6E, str(""));
		put(0xC4, int4(30605));
		put(0xC5, int4(1));
		put(0xC6, str(String.valueOf(model)));
		put(0x9B, int4(1));
		put(0x9C, ip(192, 168, 1, 50));
		put(0x9D, str("Wired(DHCP)"));
		put(0x9E, str("02:00:00:00:00:01"));
		put(0x9F, str("02:00:00:00:00:02"));
		put(0xA4, one(18), one(45), one(49), one(50), one(66), one(72), one(74), one(75), one(79));
		put(0xC8, ip(0, 0, 0, 1));
		put(0xE1, ip(203, 0, 113, 10));
		// main stream and picture; resolutions little-endian, bitrate index 2 bytes big-endian
		put(0x04, le2(640));
		put(0x05, le2(480));
		put(0x06, new byte[] { 0, 4 });
		put(0x07, one(15));
		put(0x19, one(5));
		put(0x57, one(5));
		put(0x27, str("3.06.05"));
		put(0x24, one(5 - 128)); // motion sensitivity 1-10, sent less 128
		ones(0, 0x12, 0x13, 0x17, 0x25, 0x26, 0x2B, 0x35, 0x3E, 0x40, 0x41, 0x42, 0x63);
		ones(1, 0x16, 0x18, 0x34, 0x3D, 0x3F, 0x56, 0x62);
		put(MOBILE | 0x04, le2(320));
		put(MOBILE | 0x05, le2(240));
		put(MOBILE | 0x06, new byte[] { 0, 2 });
		put(MOBILE | 0x07, one(10));
		ones(0, MOBILE | 0x12, MOBILE | 0x13);
		ones(0, 0x36, 0x37, 0x38, 0x39, 0x3A, 0x3B, 0x3C, 0x55);
		put(0x54, one(1)); // the IR LED count can be set
		// date and time, network
		put(0x70, int4(6));
		put(0x71, int4(0));
		put(0x72, str("2-1-0-10-1-0"));
		put(0x75, int4(1));
		put(0x76, ip(192, 168, 1, 50));
		put(0x77, ip(255, 255, 255, 0));
		put(0x78, ip(192, 168, 1, 1));
		put(0x79, ip(192, 168, 1, 1));
		put(0x7A, ip(0, 0, 0, 0));
		put(0x5B, str("CamNet"));
		put(0xA1, str("Home|4|2|54"), str("Guest|2|0|11")); // ssid|strength 1-5|mode 0 open, 1 WEP, 2 WPA|speed
		ints(1, 0x5A, 0x7D);
		ints(0, 0x5C, 0x5D, 0x5F, 0x83, 0xB8, 0xB9);
		strs("", 0x5E, 0x60, 0x84, 0x85, 0xBA, 0xBB, 0xBC, 0xBD, 0xBE);
		for (int t = 0x7E; t <= 0x82; t++)
			put(t, ip(0, 0, 0, 0));
		put(0xBF, str("CarrierOne"), str("CarrierTwo"));
		put(0xC0, str("none"));
		// alarms and storage
		ints(0, 0x6C, 0x87, 0x86, 0xA2, 0x8F, 0x90, 0x91, 0x92, 0x93, 0x94, 0x95, 0x96);
		put(0x8C, int4(25));
		strs("", 0x88, 0x89, 0x8A, 0x8B, 0x8D, 0x8E, 0xEC, 0xED, 0xEE, 0xEF, 0xF0, 0xF1);
		put(0x97, int4(1));
		put(0x98, int4(8192));
		put(0x99, int4(4096));
		ints(0, 0xE5, 0xE6, 0xE7, 0xE8, 0xE9, 0xEA, 0xA8, 0xA9, 0xAD, 0xAE, 0xB5, 0xB6, 0xF3);
		put(0xEB, ip(0, 0, 0, 0));
		put(0xAA, int4(25));
		put(0xAB, int4(30));
		put(0xAC, int4(10));
		int hour = (int) (started / 3600000) * 3600;
		for (int k = 5; k >= 1; k--) // one a day, at this hour, for the last five days
			files.add(hour - k * 86400);
	}

	/** The first value stored under key (a tag, or MOBILE | tag), or null. */
	public synchronized byte[] value(int key) {
		List<byte[]> v = map.get(key);
		return v == null ? null : v.get(0);
	}

	synchronized void put(int key, byte[]... values) {
		map.put(key, new ArrayList<byte[]>(Arrays.asList(values)));
	}

	void ints(int v, int... keys) {
		for (int k : keys)
			put(k, int4(v));
	}

	void ones(int v, int... keys) {
		for (int k : keys)
			put(k, one(v));
	}

	void strs(String v, int... keys) {
		for (int k : keys)
			put(k, str(v));
	}

	static byte[] le2(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8) };
	}

	static int key(int type, int tag) {
		boolean stream = tag <= 0x07 && tag >= 0x04 || tag == 0x12 || tag == 0x13;
		return (type == 43 || type == 45) && stream ? MOBILE | tag : tag;
	}

	/** False when the request's admin user/password (0E/0F) differ from the stored ones. */
	synchronized boolean admin(GssPacket req) {
		String user = text(req.get(0x0E)), pw = text(req.get(0x0F));
		// live view's camera-password change sends both empty (LiveVideoActivity.11)
		if (user == null || user.isEmpty() && (pw == null || pw.isEmpty()))
			return true;
		return user.equals(text(value(0x6D))) && String.valueOf(pw).equals(text(value(0x6E)));
	}

	/** The reply to a GET: every stored value of each field asked for, in the request's order. */
	synchronized GssPacket get(GssPacket req) {
		GssPacket rep = new GssPacket(req.type + 1).add(9, one(0));
		List<Integer> asked = req.type == 11 ? VIDEO : req.type == 39 ? IR : req.type == 43 ? STREAM : req.tags;
		for (int t : asked) {
			if (ENVELOPE.contains(t))
				continue;
			if (t == 0x73)
				rep.add(t, int4((int) ((System.currentTimeMillis() - started) / 1000)));
			else if (t == 0x74)
				rep.add(t, str(new SimpleDateFormat("yy-M-d-H-m-s").format(new Date())));
			else if (t == 0xE4)
				rep.add(t, temperatures());
			else if (t == 0x64) // recording to the SD card while its recording (0x95) is on
				rep.add(t, one(toInt(value(0x95)) == 0 ? 0 : 1));
			else {
				int s = t == 0x7B ? 0xA1 : t; // 7B asks for the Wi-Fi scan list
				List<byte[]> v = map.get(key(req.type, s));
				for (int k = 0; v != null && k < v.size(); k++)
					rep.add(s, v.get(k));
			}
		}
		return rep;
	}

	/** Writes a SET's fields; the reply has the type after the request's (0x88 answers 0x88). */
	synchronized GssPacket set(GssPacket req) {
		for (int k = 0; k < req.tags.size(); k++) {
			int t = req.tags.get(k);
			byte[] v = req.values.get(k);
			if (ENVELOPE.contains(t) || t == 0xB7) // B7 = sound a test alarm
				continue;
			if ((t == 0x04 || t == 0x05) && v.length == 2)
				v = new byte[] { v[1], v[0] };
			else if (t == 0x06 && v.length == 1)
				v = new byte[] { 0, v[0] };
			else if (t == 0x72 && v.length == 6) {
				StringBuilder s = new StringBuilder();
				for (byte b : v)
					s.append(s.length() == 0 ? "" : "-").append(b & 0xFF);
				v = str(s.toString());
			} else if (t == 0xF2) { // 1 = sign out of the cloud account
				if (toInt(v) == 1) {
					strs("", 0xF0, 0xF1);
					ints(0, 0xEA);
				}
				continue;
			} else if (t == 0xF0) { // a cloud token signs the camera in: status 2
				ints(text(v).isEmpty() ? 0 : 2, 0xEA);
			} else if (t == 0x9A) {
				schedule(v);
				continue;
			}
			put(key(req.type, t), v);
		}
		return new GssPacket(req.type == 0x88 ? 0x88 : req.type + 1).add(9, one(0));
	}

	/** Count, then 12 slots of 16 bytes: action, 2 zero bytes, method, weekdays, start, end. */
	private void schedule(byte[] v) {
		List<byte[]> events = new ArrayList<byte[]>();
		for (int o = 4; o + 16 <= v.length; o += 16) {
			byte[] slot = Arrays.copyOfRange(v, o, o + 16);
			if (Arrays.equals(slot, new byte[16]))
				continue;
			events.add(str(toInt(Arrays.copyOfRange(slot, 0, 4)) + "-" + (slot[6] & 0xFF) + "-" + (slot[7] & 0xFF) + "-"
					+ toInt(Arrays.copyOfRange(slot, 8, 12)) + "-" + toInt(Arrays.copyOfRange(slot, 12, 16))));
		}
		map.put(0x9A, events);
	}

	/** 4 bytes little-endian epoch, then 720 hourly readings in °C ending now. */
	private static byte[] temperatures() {
		int now = (int) (System.currentTimeMillis() / 1000);
		byte[] v = new byte[724];
		for (int k = 0; k < 4; k++)
			v[k] = (byte) (now >> (8 * k));
		for (int k = 0; k < 720; k++)
			v[4 + k] = (byte) Math.round(25 + 10 * Math.sin(2 * Math.PI * (k - 719 + now / 3600) / 24.0));
		return v;
	}

	/** PLAY: the first camera password seen is kept; the reply carries the identity fields. */
	synchronized GssPacket play(GssPacket req) {
		if (!online)
			return new GssPacket(4).add(9, one(1)).add(10, one(3));
		String pw = String.valueOf(text(req.get(3)));
		if (value(3) == null)
			put(3, str(pw));
		if (!pw.equals(text(value(3))))
			return new GssPacket(4).add(9, one(1)).add(10, one(1));
		return new GssPacket(4).add(9, one(0)).add(0x28, one(model)).add(0x9C, value(0x9C)).add(0xC4, value(0xC4))
				.add(0xC5, value(0xC5)).add(0xC6, value(0xC6));
	}

	/**
	 * Function bits, one hex byte each: SD delete (0f), temperature (01) and cloud storage (02),
	 * the last only on models 23 and 112, the ones the app routes a cloud row for.
	 */
	String functionBits() {
		return model == 23 || model == 112 ? "0f030000000000" : "0f010000000000";
	}

	/** id-online-model-function version-usage-bits-firmware-config-client model */
	synchronized String online() {
		return id + (online ? "-1-" : "-0-") + model + "-34-51-" + functionBits() + "-" + toInt(value(0xC4)) + "-" + toInt(value(0xC5)) + "-"
				+ text(value(0xC6));
	}

	/** id-ip-model-web port-mode-model ID-function version-usage-bits */
	synchronized String found() {
		byte[] a = value(0x9C);
		return id + "-" + (a[0] & 0xFF) + "." + (a[1] & 0xFF) + "." + (a[2] & 0xFF) + "." + (a[3] & 0xFF) + "-" + model
				+ "-80-0-" + model + "-34-51-" + functionBits();
	}
}
