// Stand-in for the game's server (plain HTTP on 127.0.0.1:18080, the address the config assets
// name). It answers from what it was sent; each endpoint is one context below.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

	public static final int PORT = 18080;

	private static HttpServer server;

	/** Bodies of the activation posts received. */
	public static final List<String> activations = Collections.synchronizedList(new ArrayList<String>());

	/** Starts the server once per process; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/activation", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				activations.add(body(ex));
				reply(ex, "ok");
			}
		});
		server.createContext("/photo/sign", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, "{\"sign\":\"" + photoSign(form(ex.getRequestURI().getRawQuery())) + "\"}");
			}
		});
		server.start();
	}

	/** The upload sign: an MD5 of the request's type and file id with the server's secret. */
	static String photoSign(Map<String, String> query) {
		String type = query.containsKey("type") ? query.get("type") : "upload";
		String fileId = query.containsKey("fileid") ? query.get("fileid") : "";
		try {
			byte[] md5 = java.security.MessageDigest.getInstance("MD5")
					.digest(("photo-secret&type=" + type + "&fileid=" + fileId).getBytes("UTF-8"));
			return String.format("%032x", new java.math.BigInteger(1, md5));
		} catch (java.security.NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	/** Form fields of a query string or a url-encoded body. */
	static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return map;
	}

	static void reply(HttpExchange ex, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
