/*
 * Stand-in for the Dropbox servers, a sign-in and cloud service that is not rebuilt: it answers the
 * HTTPS API calls the app's Dropbox tasks make (oauth2/token, users/get_account,
 * users/get_space_usage, files/list_folder, files/download) for one account, the local user's,
 * whose files are the folder the Dropbox SDK stand-in uses as its store (DropboxAPI.storeRoot).
 * Clients reach it as their HTTPS proxy (https.proxyHost): it accepts CONNECT to the API hosts and
 * ends TLS with a certificate for them, made with the JDK's keytool under target/dropboxapi, whose
 * trust store (trustStore()) the clients are to trust (javax.net.ssl.trustStore), so the fixed URLs
 * stay as they are.
 */
package dropboxapi;

import com.dropbox.client2.DropboxAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DropboxApiServer {
	static final List<String> HOSTS = Arrays.asList("api.dropboxapi.com", "content.dropboxapi.com");
	static final File KEYS = new File("target/dropboxapi");
	public static final String PASSWORD = "stand-in";
	/** The account's space: a basic account's 2 GiB. */
	static final long ALLOCATED = 2L << 30;

	static final SecureRandom RANDOM = new SecureRandom();
	private static ServerSocket server;
	private static SSLContext tls;
	private static final Set<Socket> open = new HashSet<Socket>();
	/** Codes already exchanged, and the tokens issued (each of the one account). */
	private static final Set<String> codes = new HashSet<String>();
	private static final Set<String> tokens = new HashSet<String>();
	private static String account;

	/** Serves on a free port of 127.0.0.1 until stop(); returns the port. */
	public static synchronized int start() throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys(), PASSWORD.toCharArray());
		tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		account = "dbid:" + Long.toHexString(RANDOM.nextLong());
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		final ServerSocket s = server;
		Thread t = new Thread(() -> {
			while (!s.isClosed())
				try {
					Socket c = s.accept();
					synchronized (open) {
						open.add(c);
					}
					Thread w = new Thread(() -> serve(c), "dropboxapi");
					w.setDaemon(true);
					w.start();
				} catch (IOException e) { // closed by stop()
				}
		}, "dropboxapi");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public static synchronized void stop() {
		try {
			if (server != null)
				server.close();
			synchronized (open) {
				for (Socket c : open)
					c.close();
				open.clear();
			}
		} catch (IOException e) {
		}
		server = null;
		codes.clear();
		tokens.clear();
	}

	/** The trust store (JKS) holding the servers' certificate. */
	public static File trustStore() throws Exception {
		keys();
		return new File(KEYS, "trust.jks");
	}

	/** The servers' key store, made with keytool on first use, and its trust store beside it. */
	static synchronized KeyStore keys() throws Exception {
		File p12 = new File(KEYS, "server.p12"), trust = new File(KEYS, "trust.jks");
		if (!p12.isFile() || !trust.isFile()) {
			KEYS.mkdirs();
			p12.delete();
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
					"-keystore", p12.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "api", "-keyalg",
					"RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOSTS.get(0), "-ext",
					"SAN=dns:" + String.join(",dns:", HOSTS)).inheritIO().start();
			if (p.waitFor() != 0)
				throw new IOException("keytool failed");
			KeyStore ks = load(p12, "PKCS12"), ts = KeyStore.getInstance("JKS");
			ts.load(null, null);
			ts.setCertificateEntry("api", ks.getCertificate("api"));
			try (OutputStream out = new FileOutputStream(trust)) {
				ts.store(out, PASSWORD.toCharArray());
			}
		}
		return load(p12, "PKCS12");
	}

	static KeyStore load(File f, String type) throws Exception {
		KeyStore ks = KeyStore.getInstance(type);
		try (InputStream in = new FileInputStream(f)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		return ks;
	}

	/** One proxy connection: CONNECT to an API host, then one HTTPS request. */
	static void serve(Socket c) {
		try (Socket raw = c) {
			String[] connect = head(raw.getInputStream()).get(0).split(" ");
			OutputStream out = raw.getOutputStream();
			String host = connect.length > 1 ? connect[1].replaceFirst(":443$", "") : "";
			if (!connect[0].equals("CONNECT") || !HOSTS.contains(host)) {
				out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			try (SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, raw.getPort(), true)) {
				s.setUseClientMode(false);
				InputStream in = s.getInputStream();
				List<String> head = head(in);
				Map<String, String> headers = new HashMap<String, String>();
				for (String line : head.subList(1, head.size())) {
					int k = line.indexOf(':');
					headers.put(line.substring(0, k).trim().toLowerCase(), line.substring(k + 1).trim());
				}
				String length = headers.get("content-length");
				byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
				answer(s.getOutputStream(), host + head.get(0).split(" ")[1], headers, new String(body, StandardCharsets.UTF_8));
			}
		} catch (IOException | RuntimeException e) { // the client went away, or stop()
		} finally {
			synchronized (open) {
				open.remove(c);
			}
		}
	}

	/** The request line and header lines, up to the empty line. */
	static List<String> head(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			if (b != '\n') {
				if (b != '\r')
					line.write(b);
				continue;
			}
			if (line.size() == 0)
				return lines;
			lines.add(line.toString(StandardCharsets.ISO_8859_1));
			line.reset();
		}
		throw new IOException("connection closed");
	}

	static void answer(OutputStream out, String url, Map<String, String> headers, String body) throws IOException {
		try {
			if (url.equals("api.dropboxapi.com/oauth2/token")) {
				Map<String, String> form = new HashMap<String, String>();
				for (String pair : body.split("&"))
					if (pair.contains("="))
						form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
								URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
				String code = form.get("code");
				synchronized (codes) {
					if (!"authorization_code".equals(form.get("grant_type")) || code == null || code.isEmpty() || !codes.add(code)) {
						send(out, 400, json().put("error", "invalid_grant"), null);
						return;
					}
				}
				String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
				synchronized (codes) {
					tokens.add(token);
				}
				send(out, 200, json().put("access_token", token).put("account_id", account), null);
				return;
			}
			String auth = String.valueOf(headers.get("authorization"));
			synchronized (codes) {
				if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
					send(out, 401, json().put("error_summary", "invalid_access_token/"), null);
					return;
				}
			}
			switch (url) {
			case "api.dropboxapi.com/2/users/get_account":
				if (!account.equals(new JSONObject(body).optString("account_id"))) {
					send(out, 400, json().put("error_summary", "no_account/"), null);
					return;
				}
				send(out, 200, json().put("account_id", account).put("name", json().put("display_name", System.getProperty("user.name"))),
						null);
				return;
			case "api.dropboxapi.com/2/users/get_space_usage":
				long used;
				try (Stream<Path> all = Files.walk(DropboxAPI.storeRoot.toPath())) {
					used = all.filter(Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum();
				} catch (IOException e) {
					used = 0;
				}
				send(out, 200, json().put("used", used).put("allocation", json().put("allocated", ALLOCATED)), null);
				return;
			case "api.dropboxapi.com/2/files/list_folder":
				String path = new JSONObject(body).optString("path");
				File dir = resolve(path);
				if (dir == null || !dir.isDirectory()) {
					notFound(out);
					return;
				}
				JSONArray entries = new JSONArray();
				String[] names = dir.list();
				Arrays.sort(names);
				for (String n : names)
					entries.put(json().put("name", n).put("path_display", path.replaceFirst("/$", "") + "/" + n));
				send(out, 200, json().put("entries", entries), null);
				return;
			case "content.dropboxapi.com/2/files/download":
				String arg = String.valueOf(headers.get("dropbox-api-arg"));
				path = new JSONObject(arg).optString("path");
				File f = resolve(path);
				if (f == null || !f.isFile()) {
					notFound(out);
					return;
				}
				byte[] data = Files.readAllBytes(f.toPath());
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + data.length
						+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(data);
				out.flush();
				return;
			default:
				send(out, 404, json().put("error_summary", "unknown endpoint"), null);
			}
		} catch (JSONException e) {
			send(out, 400, null, "Error in call: " + e.getMessage());
		}
	}

	/** The file or folder at an API path ("" is the root), or null for a path leaving the store. */
	static File resolve(String path) {
		if (!path.isEmpty() && !path.startsWith("/") || Arrays.asList(path.split("/")).contains(".."))
			return null;
		return new File(DropboxAPI.storeRoot, path);
	}

	static void notFound(OutputStream out) throws IOException {
		try {
			send(out, 409, json().put("error_summary", "path/not_found/"), null);
		} catch (JSONException e) {
		}
	}

	static JSONObject json() {
		return new JSONObject();
	}

	/** A JSON reply, or a plain text one. */
	static void send(OutputStream out, int status, JSONObject json, String text) throws IOException {
		byte[] body = (json != null ? json.toString() : text).getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\nContent-Type: "
				+ (json != null ? "application/json" : "text/plain") + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}
}
