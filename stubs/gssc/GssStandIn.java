/*
 * Stand-in for the camera service that the native engine runs on UDP 127.0.0.1:6037 and that
 * relays to the cameras, which cannot be had here: it answers as the cameras would, from a store
 * per camera held in memory, and routes each reply to where the app reads it. The libGSSc
 * stand-in's entryPoint() runs it through run() until endThread() calls stop().
 */
package gssc;

import static gssc.GssPacket.one;
import static gssc.GssPacket.str;
import static gssc.GssPacket.text;
import static gssc.GssPacket.toInt;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class GssStandIn {
	static final int PORT = 6037, APP_PORT = 6038, STATUS_PORT = 6039, AUDIO_PORT = 6666;
	/**
	 * Cameras known before any request, as id:model, optionally followed by :offline, :empty (no
	 * recordings on its SD card) or :password (the camera's video password, else the first PLAY
	 * sets it); other IDs get model 4 on first sight. Read at each start from the property
	 * gssc.cameras.
	 */
	static final String SEEDS = "100000001:4,100000002:111";

	private static final Object lock = new Object();
	private static long stops;
	private static DatagramSocket sock;
	private static ScheduledExecutorService timer;
	private static final Map<String, GssStore> cameras = new LinkedHashMap<String, GssStore>();
	/** The camera of the last PLAY, for the requests that carry no camera ID. */
	private static volatile GssStore current;
	/** Sends the playing camera's sound. */
	private static ScheduledFuture<?> sound;
	/** What a camera's microphone hears in 50 ms: a 500 Hz tone, 400 16-bit samples at 8000 Hz. */
	private static final byte[] TONE = new byte[800];

	static {
		for (int k = 0; k < 400; k++) {
			int sample = (int) (8000 * Math.sin(2 * Math.PI * 500 * k / 8000));
			TONE[2 * k] = (byte) sample;
			TONE[2 * k + 1] = (byte) (sample >> 8);
		}
	}

	/**
	 * Serves requests until stop(), starting from the seeded cameras' defaults; a call while
	 * another serves waits for that stop.
	 */
	public static void run() throws InterruptedException {
		DatagramSocket s = null;
		synchronized (lock) {
			long mine = stops;
			while (stops == mine && s == null) {
				if (sock == null)
					try {
						s = sock = new DatagramSocket(PORT, InetAddress.getByName("127.0.0.1"));
					} catch (IOException e) { // the port is still held by a stopping service
					}
				if (s == null)
					lock.wait(200);
			}
			if (s == null)
				return;
			timer = Executors.newSingleThreadScheduledExecutor();
			current = null;
			synchronized (cameras) {
				cameras.clear();
				for (String seed : System.getProperty("gssc.cameras", SEEDS).split(",")) {
					String[] f = seed.split(":");
					GssStore c = new GssStore(f[0], Integer.parseInt(f[1]));
					for (int k = 2; k < f.length; k++)
						if (f[k].equals("offline"))
							c.online = false;
						else if (f[k].equals("empty"))
							c.files.clear();
						else
							c.put(3, str(f[k]));
					cameras.put(f[0], c);
				}
			}
		}
		byte[] buf = new byte[2048];
		while (!s.isClosed()) {
			DatagramPacket in = new DatagramPacket(buf, buf.length);
			try {
				s.receive(in);
				handle(GssPacket.parse(buf, in.getLength()), in.getPort());
			} catch (SocketException e) { // closed by stop()
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
			}
		}
		synchronized (lock) {
			timer.shutdownNow();
			sock = null;
			lock.notifyAll();
		}
	}

	/** Ends run(); a stop while nothing runs has no effect on a later run(). */
	public static void stop() {
		synchronized (lock) {
			stops++;
			if (sock != null)
				sock.close();
			lock.notifyAll();
		}
	}

	/** The ID of the camera whose stream the app plays (from PLAY until STOP), or null. */
	public static String playing() {
		GssStore cam = current;
		return cam == null ? null : cam.id;
	}

	/** The camera with this ID, created with the defaults on first sight. */
	public static GssStore camera(String id) {
		synchronized (cameras) {
			GssStore cam = cameras.get(id);
			if (cam == null)
				cameras.put(id, cam = new GssStore(id, 4));
			return cam;
		}
	}

	static void handle(GssPacket req, int from) {
		if (req == null)
			return;
		int type = req.type;
		if (type == 0x90) { // talk audio: the playing camera's speaker gets the mu-law samples
			GssStore cam = current;
			if (cam != null && req.get(0xB2) != null)
				cam.put(0xB2, req.get(0xB2));
			return;
		}
		switch (type) {
		case 15: // LAN search: the parser reads 50 bytes of each entry
			GssPacket found = new GssPacket(16).add(9, one(0));
			synchronized (cameras) {
				for (GssStore c : cameras.values())
					if (c.id.matches("[0-9]+"))
						found.add(0x0C, Arrays.copyOf(str(c.found()), Math.max(50, c.found().length() + 1)));
			}
			send(found, from);
			return;
		case 0x13: // online status, one message per camera to the app's status port
			for (int k = 0; k < req.tags.size(); k++)
				if (req.tags.get(k) == 2)
					send(new GssPacket(0x14).add(0x10, camera(text(req.values.get(k))).online().getBytes()), STATUS_PORT);
			return;
		case 0xE5: // network check: the reply port, little-endian
			byte[] p = req.get(0x0D);
			if (p != null && p.length >= 2)
				send(new GssPacket(0xE6).add(9, one(0)), (p[0] & 0xFF) | (p[1] & 0xFF) << 8);
			return;
		}
		String id = text(req.get(2));
		GssStore cam = id == null ? current : camera(id);
		if (cam == null)
			return;
		switch (type) { // commands nothing reads a reply to
		case 0x94: // live view's test alarm (no admin account): the camera keeps that it sounded
			if (req.get(0x0E) != null)
				break;
			cam.put(0xB7, req.get(0xB7));
			return;
		case 9: // stop the stream
			if (current == cam)
				current = null;
			return;
		case 32: case 33: // motor move; patrol and optical zoom: the camera keeps the last command
			cam.set(req);
			return;
		case 57: // recording to the phone, written by the engine's recorder
			GssRecorder.record(cam, req.get(0x14) != null && req.get(0x14)[0] == 1, text(req.get(0xB0)), text(req.get(0x44)));
			return;
		}
		GssPacket rep;
		int to = from;
		if (type != 0x88 && type != 0x89 && !cam.admin(req)) {
			rep = new GssPacket(type + 1).add(9, one(1)).add(10, one(26));
			to = type == 25 ? APP_PORT : from;
		} else
			switch (type) {
			case 11: case 39: case 43: case 88: case 94: case 96: case 100: case 104: case 108: case 112:
			case 116: case 120: case 124: case 128: case 0x8A: case 0x92: case 0x96: case 0x9E: case 0xA0:
			case 0xF5:
				rep = cam.get(req);
				if (type == 0xF5)
					send(rep, APP_PORT);
				break;
			case 13: case 41: case 45: case 0x5C: case 98: case 102: case 106: case 114: case 118: case 0x7A:
			case 126: case 130: case 0x8C: case 0x94: case 0x98: case 0xA2: case 0xF7: case 0x88:
				rep = cam.set(req);
				break;
			case 3:
				rep = cam.play(req);
				if (rep.get(10) == null) {
					current = cam;
					listen(cam);
				}
				break;
			case 0x89:
				rep = new GssPacket(0x8A).add(9, one(0));
				break;
			case 132: // reboot
				cam.started = System.currentTimeMillis();
				rep = new GssPacket(133).add(9, one(0));
				break;
			case 0x56: // pan/tilt status; 2B holds controllable + 1
				rep = new GssPacket(87).add(0x28, one(cam.model)).add(0x2B, one(2)).add(0x48, one(0));
				to = APP_PORT;
				break;
			case 0x8E: // talk on/off
				rep = new GssPacket(0x8F).add(0xB1, req.get(0xB1) == null ? one(0) : req.get(0xB1));
				to = APP_PORT;
				break;
			case 78:
				rep = files(cam);
				to = APP_PORT;
				break;
			case 0x9C: // delete a recording, named by its epoch in decimal
				synchronized (cam) {
					cam.files.remove(Integer.valueOf(text(req.get(0xE3))));
				}
				rep = new GssPacket(0x9D).add(9, one(0));
				to = APP_PORT;
				break;
			case 80: // playback start of a recording named by its GMT time, yyyyMMdd/HHmmss.crf
				boolean known;
				synchronized (cam) {
					known = cam.files.contains(recording(text(req.get(0x69))));
				}
				rep = known ? new GssPacket(81).add(9, one(0)) : new GssPacket(81).add(9, one(1)).add(10, one(5));
				break;
			case 25:
				synchronized (lock) {
					timer.execute(() -> upgrade(fetch(req)));
				}
				return;
			default: // 37, 56, 82: nothing is read back
				return;
			}
		send(rep, to);
	}

	/**
	 * Recorded-file list: 66 holds V, and the parser reads 4-byte little-endian epochs while the
	 * absolute index is below V, then skips V bytes; with 67 at offset 13, V = 4n + 16.
	 */
	static GssPacket files(GssStore cam) {
		synchronized (cam) {
			int n = cam.files.size(), v = 4 * n + 16;
			byte[] list = new byte[v];
			for (int k = 0; k < n; k++)
				for (int b = 0; b < 4; b++)
					list[4 * k + b] = (byte) (cam.files.get(k) >> (8 * b));
			return new GssPacket(79).add(9, one(0)).add(0x66, new byte[] { (byte) (v >> 8), (byte) v }).add(0x67, list)
					.add(0x68, one(1));
		}
	}

	/** The start (epoch seconds) of the recording named yyyyMMdd/HHmmss.crf (GMT), or null. */
	static Integer recording(String name) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd/HHmmss'.crf'");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return (int) (f.parse(String.valueOf(name)).getTime() / 1000);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Upgrade progress to the app port: status 1 downloading, 2 erasing, 3 writing, 4 done, or 9
	 * when the firmware could not be downloaded.
	 */
	static void upgrade(boolean downloaded) {
		int[][] steps = downloaded ? new int[][] { { 1, 0 }, { 1, 33 }, { 2, 66 }, { 3, 99 }, { 4, 100 } }
				: new int[][] { { 1, 0 }, { 9, 0 } };
		for (int k = 0; k < steps.length; k++) {
			final GssPacket p = new GssPacket(k == 0 ? 0x1A : 0x1B);
			if (k == 0)
				p.add(9, one(0)).add(10, one(0));
			p.add(0x1E, one(steps[k][0])).add(0x1F, one(steps[k][1]));
			synchronized (lock) {
				timer.schedule(() -> send(p, APP_PORT), 200 + 300 * k, TimeUnit.MILLISECONDS);
			}
		}
	}

	/** Downloads the firmware an upgrade names: FTP server, user, password, file (1A-1D) or URL (F6). */
	static boolean fetch(GssPacket req) {
		try {
			String url = text(req.get(0xF6));
			URLConnection c = (url != null ? new URL(url) : new URI("ftp", text(req.get(0x1B)) + ":" + text(req.get(0x1C)),
					text(req.get(0x1A)), -1, "/" + text(req.get(0x1D)), null, null).toURL()).openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			try (InputStream in = c.getInputStream()) {
				in.readAllBytes();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * While cam plays (from its PLAY until its STOP) and its microphone is on (0x12, 1 = muted),
	 * sends what it hears to live view's audio port as the engine forwards it: every 50 ms, 800
	 * bytes of 16-bit PCM at 8000 Hz (a 500 Hz tone) and a rising 8-byte timestamp in ms.
	 */
	static void listen(GssStore cam) {
		long[] pts = { System.currentTimeMillis() };
		synchronized (lock) {
			if (sound != null)
				sound.cancel(false);
			sound = timer.scheduleAtFixedRate(() -> {
				if (current != cam || toInt(cam.value(0x12)) == 1)
					return;
				byte[] b = Arrays.copyOf(TONE, 808);
				for (int k = 0; k < 8; k++)
					b[800 + k] = (byte) (pts[0] >> (8 * k));
				pts[0] += 50;
				send(b, AUDIO_PORT);
			}, 0, 50, TimeUnit.MILLISECONDS);
		}
	}

	static void send(GssPacket p, int port) {
		send(p.bytes(), port);
	}

	static void send(byte[] b, int port) {
		DatagramSocket s = sock;
		try {
			if (s != null)
				s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), port));
		} catch (IOException e) { // no app socket on that port
		}
	}
}
