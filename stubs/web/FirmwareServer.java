/*
 * Stand-in for the firmware download server, which cannot be had here (not rebuilt from it): it
 * serves the firmware catalogue the camera list reads at start and the firmware files a camera
 * fetches, from files/<host>/<path> beside it (property web.files). Clients reach it as their HTTP
 * and FTP proxy (http.proxyHost, ftp.proxyHost), so the fixed URLs stay as they are.
 */
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class FirmwareServer {
	static final File ROOT = new File(System.getProperty("web.files", "stubs/web/files"));
	private static HttpServer server;

	/** Serves on a free port of 127.0.0.1 until stop(); returns the port. */
	public static synchronized int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", FirmwareServer::serve);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** A proxy request names the host in its URL (http:// or ftp://); 404 for what is not there. */
	static void serve(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI().normalize();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		File f = new File(new File(ROOT, String.valueOf(host)), uri.getPath());
		byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (body != null)
				out.write(body);
		}
	}
}
