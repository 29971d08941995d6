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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
		server.createContext("/photo/sign", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, "{\"sign\":\"" + photoSign(form(ex.getRequestURI().getRawQuery())) + "\"}");
			}
		});
		server.createContext("/googleplay/prepay", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, GooglePay.prePay(form(body(ex))));
			}
		});
		server.createContext("/googleplay/verify", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, GooglePay.verify(form(body(ex))));
			}
		});
		server.createContext("/kakao/invite", new KakaoHandler());
		server.createContext("/kakao/present", new KakaoHandler());
		server.createContext("/kakao/invited", new KakaoHandler());
		server.createContext("/kakao/presented", new KakaoHandler());
		server.start();
	}

	/** The upload sign: an MD5 of the request's type and file id with the server's secret. */
	static String photoSign(Map<String, String> query) {
		String type = query.containsKey("type") ? query.get("type") : "upload";
		String fileId = query.containsKey("fileid") ? query.get("fileid") : "";
		return GooglePay.md5("photo-secret&type=" + type + "&fileid=" + fileId);
	}

	/** The Google Play billing calls of the game's server: pre-pay and consume-verify. */
	public static class GooglePay {

		/** The pre-pay sign key this server shares with the app (PRE_PAY_KEY in property.cfg). */
		public static volatile String prePayKey = "okhelper-googleplay-key";

		/** Payloads issued by the pre-pay and not verified yet. */
		static final Set<String> payloads = Collections.synchronizedSet(new HashSet<String>());
		private static int orders;

		/**
		 * Pre-pay: -101 without a userName, -102 when sign is not md5(userName_productId_gatewayId_key),
		 * -103 for a productId that is not a product id (lower-case letters, digits, '_', '.'), -104 for a
		 * gatewayId that is not a game server id (a number); else code 1 with the order's payload: the hex
		 * MD5 of the order.
		 */
		static synchronized String prePay(Map<String, String> f) {
			String user = value(f, "userName"), product = value(f, "productId"), gateway = value(f, "gatewayId");
			String custom = value(f, "customInfo");
			int code = user.isEmpty() ? -101
					: !md5(user + "_" + product + "_" + gateway + "_" + prePayKey).equals(f.get("sign")) ? -102
					: !product.matches("[a-z0-9][a-z0-9_.]*") ? -103
					: !gateway.matches("[0-9]+") ? -104 : 1;
			if (code != 1) return json(code, "pre-pay refused");
			String payload = md5(user + "_" + product + "_" + gateway + "_" + custom + "_" + (++orders));
			payloads.add(payload);
			return json(1, payload);
		}

		/** Consume-verify: 1, once, for a purchase JSON carrying the payload sent, issued here; else -100. */
		static String verify(Map<String, String> f) {
			String payload;
			try {
				payload = new JSONObject(value(f, "json")).optString("developerPayload");
			} catch (Exception e) {
				payload = "";
			}
			boolean issued = payload.equals(f.get("payload")) && payloads.remove(payload);
			return json(issued ? 1 : -100, issued ? "verified" : "not ordered here");
		}

		private static String value(Map<String, String> f, String key) {
			return f.containsKey(key) ? f.get(key) : "";
		}

		private static String json(int code, String message) {
			try {
				return new JSONObject().put("code", code).put("message", message).toString();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		private static String md5(String text) {
			try {
				StringBuilder sb = new StringBuilder();
				for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
					sb.append(String.format("%02x", b & 0xff));
				return sb.toString();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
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
					if (!in.optString("sign").equals(GooglePay.md5(signed + KAKAO_SIGN_KEY))) {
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
					if (!in.optString("sign").equals(GooglePay.md5(uid + KAKAO_SIGN_KEY))) {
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
