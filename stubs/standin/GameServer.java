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
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

	public static final int PORT = 18080;

	private static HttpServer server;

	/** Bodies of the activation posts received. */
	public static final List<String> activations = Collections.synchronizedList(new ArrayList<String>());

	/** Key of the Kakao friends posts' MD5 sign (sign.key of assets/kakao.properties). */
	public static final String KAKAO_SIGN_KEY = "okhelper-kakao-key";
	/** Invites one user may send per day; past it an invite answers code -1100. */
	public static int inviteDailyLimit = 30;
	/** Invites and presents received, each the decoded JSON plus "day" (ISO date). */
	public static final List<JSONObject> invites = Collections.synchronizedList(new ArrayList<JSONObject>());
	public static final List<JSONObject> presents = Collections.synchronizedList(new ArrayList<JSONObject>());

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
		server.createContext("/kakao/invite", new KakaoHandler());
		server.createContext("/kakao/present", new KakaoHandler());
		server.createContext("/kakao/invited", new KakaoHandler());
		server.createContext("/kakao/presented", new KakaoHandler());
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

	/**
	 * The Kakao friends endpoints. Each body is Base64 of a JSON object signed with the MD5 of its
	 * fields and KAKAO_SIGN_KEY; a bad sign answers code -1. invite/present record the post (code
	 * 1, or -1100 past the daily invite limit); invited answers the ids the user invited as a
	 * bracketed list of quoted ids, presented the ids presented to as data [{user_id}].
	 */
	static class KakaoHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath();
			String today = LocalDate.now().toString();
			try {
				JSONObject in = new JSONObject(new String(Base64.getMimeDecoder().decode(body(ex)), "UTF-8"));
				JSONObject out = new JSONObject();
				if (path.endsWith("/invite") || path.endsWith("/present")) {
					boolean invite = path.endsWith("/invite");
					String src = in.getString("srcUid");
					String signed = src + in.getString("dstUid") + (invite ? in.getString("gatewayId") : in.getString("amount"));
					if (!in.optString("sign").equals(md5(signed + KAKAO_SIGN_KEY))) {
						out.put("code", -1);
					} else if (invite && count(invites, src, today) >= inviteDailyLimit) {
						out.put("code", -1100);
					} else {
						in.put("day", today);
						(invite ? invites : presents).add(in);
						out.put("code", 1);
					}
				} else {
					String uid = in.getString("uid");
					if (!in.optString("sign").equals(md5(uid + KAKAO_SIGN_KEY))) {
						out.put("code", -1);
					} else if (path.endsWith("/invited")) {
						JSONArray ids = new JSONArray();
						for (JSONObject invite : snapshot(invites)) {
							if (uid.equals(invite.getString("srcUid"))) ids.put(invite.getString("dstUid"));
						}
						out.put("code", 1).put("kakaoFriendsInfo", ids.toString());
					} else {
						JSONArray data = new JSONArray();
						for (JSONObject present : snapshot(presents)) {
							if (uid.equals(present.getString("srcUid"))) {
								data.put(new JSONObject().put("user_id", present.getString("dstUid")));
							}
						}
						out.put("code", 1).put("data", data);
					}
				}
				reply(ex, out.toString());
			} catch (JSONException | IllegalArgumentException e) {
				reply(ex, "{\"code\":-2}");
			}
		}

		private static int count(List<JSONObject> posts, String src, String day) {
			int n = 0;
			for (JSONObject post : snapshot(posts)) {
				if (src.equals(post.optString("srcUid")) && day.equals(post.optString("day"))) n++;
			}
			return n;
		}

		private static List<JSONObject> snapshot(List<JSONObject> posts) {
			synchronized (posts) {
				return new ArrayList<JSONObject>(posts);
			}
		}
	}

	static String md5(String text) throws IOException {
		try {
			return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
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
