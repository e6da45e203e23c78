package com.lanrotor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (which can't be had here): one HTTP server on 127.0.0.1:80 (and
 * https on 443 when a key store is given) serving every host the app names; stubs/hosts maps those
 * host names to this machine. State lives in memory (Store), seeded from stubs/data/*.json; each
 * area's routes (the *Routes classes) compute their replies from the request and that state.
 *
 * Route keys: "appapi:name" (form), "app:method" (/appUpgradeApi/init), "newcar:method"
 * (/appNewCarApi/init), "fours:method" (/AppFourSShopApi/init), "cx:path" (/ycmcxapi/cxapi/),
 * "pay:payApp" (/weixinpay/payApp.php), "sns:path" (api.weixin.qq.com/sns/).
 */
public class StandInServer {

	/** A route: returns the reply's data (success), or a Raw reply; throws Fail for an error reply. */
	public interface Route {
		Object handle(Req r) throws Exception;
	}

	/** A logical error: answered as {"status":"error","data":message}. */
	public static class Fail extends Exception {
		public Fail(String message) {
			super(message);
		}
	}

	/** A reply sent as it is, without the status envelope. */
	public static class Raw {
		final String body;

		public Raw(Object body) {
			this.body = String.valueOf(body);
		}
	}

	public static final Store store = new Store();
	static final Map<String, Route> routes = new HashMap<String, Route>();
	private static HttpServer http;
	private static HttpsServer https;

	static {
		CoreRoutes.register();
		AccountRoutes.register();
		CarRoutes.register();
		AddrRoutes.register();
		ShopRoutes.register();
		OrderRoutes.register();
		IllegalRoutes.register();
		GasRoutes.register();
		InsuranceRoutes.register();
		FourBaoRoutes.register();
		NewCarRoutes.register();
	}

	/** Sets the route for key; returns the one it replaces (a test puts it back). */
	public static Route route(String key, Route route) {
		return routes.put(key, route);
	}

	/** Starts the server once per process (port 80, and 443 when -Dstandin.keystore is set), seeding the store. */
	public static synchronized void start() throws Exception {
		store.reset();
		if (http != null) {
			return;
		}
		int port = Integer.parseInt(System.getProperty("standin.port", "80"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
		http.createContext("/", StandInServer::serve);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
		String ks = System.getProperty("standin.keystore");
		if (ks != null) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks)) {
				store.load(in, "standin".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, "standin".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("standin.sslport", "443"))), 64);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", StandInServer::serve);
			https.setExecutor(Executors.newFixedThreadPool(4));
			https.start();
		}
	}

	static String key(String path, Req r) throws JSONException {
		if (path.startsWith("/appapi/")) {
			return "appapi:" + path.substring(8);
		}
		if (path.startsWith("/ycmcxapi/cxapi/")) {
			return "cx:" + path.substring(16);
		}
		if (path.startsWith("/sns/")) {
			return "sns:" + path.substring(5);
		}
		if (path.equals("/weixinpay/payApp.php")) {
			return "pay:payApp";
		}
		String method = r.p.get("method");
		if (path.equals("/appUpgradeApi/init")) {
			return "app:" + method;
		}
		if (path.equals("/appNewCarApi/init")) {
			return "newcar:" + method;
		}
		if (path.equals("/AppFourSShopApi/init")) {
			return "fours:" + method;
		}
		return null;
	}

	static void serve(HttpExchange ex) {
		try {
			String reply;
			int code = 200;
			try {
				Req r = Req.parse(ex, readAll(ex.getRequestBody()));
				String key = key(ex.getRequestURI().getPath(), r);
				Route route = key == null ? null : routes.get(key);
				if (route == null) {
					code = 404;
					reply = "not found";
				} else {
					r.name = key;
					Object data;
					synchronized (store) {
						data = route.handle(r);
					}
					reply = data instanceof Raw ? ((Raw) data).body : envelope("success", data);
				}
			} catch (Fail f) {
				reply = envelope("error", f.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
				reply = String.valueOf(e);
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
			ex.sendResponseHeaders(code, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static String envelope(String status, Object data) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("data", data == null ? "" : data);
		return o.toString();
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
