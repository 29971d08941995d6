// Stand-in for the LK account server (plain XML-RPC over HTTP on 127.0.0.1:18081, xmlrpc's WebServer; the
// property.cfg key LK_SERVER_URL names http://127.0.0.1:18081/overseamid, and LKThirdRegister posts to
// .../xmlRpcServerServlet). Handler "overseamid", the one method the project calls:
//   registerUser(thirdUserId, thirdToken, password, registerType, gameId, deviceId, ip, key)
// answers a JSON text: {"code":1,"userId":"<LK account>"}, the same account for the same register type and
// third-party id and a new account number for a new one; {"code":-1} when the third-party id, the password or
// the key is empty.
package standin;

import org.apache.xmlrpc.WebServer;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class LkAccountServer {

	public static final int PORT = 18081;

	private static WebServer server;

	/** Starts the server once per process; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null) return;
		server = new WebServer(PORT, InetAddress.getByName("127.0.0.1"));
		server.addHandler("overseamid", new Overseamid());
		server.start();
	}

	public static class Overseamid {
		private final Map<String, Long> accounts = new HashMap<String, Long>();
		private long next = 100000001L;

		public synchronized String registerUser(String thirdUserId, String thirdToken, String password,
				int registerType, int gameId, String deviceId, String ip, String key) {
			if (thirdUserId.isEmpty() || password.isEmpty() || key.isEmpty()) {
				return "{\"code\":-1}";
			}
			String third = registerType + ":" + thirdUserId;
			Long account = accounts.get(third);
			if (account == null) {
				account = next++;
				accounts.put(third, account);
			}
			return "{\"code\":1,\"userId\":\"" + account + "\"}";
		}
	}
}
