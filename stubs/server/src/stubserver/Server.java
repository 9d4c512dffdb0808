// Part of the stand-in for the app's HTTP server: listens on 127.0.0.1 and routes "/<name>" to the area handlers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Server {
	public static final Logger LOG = Logger.getLogger("stubserver");
	private static final Map<String, Handler> routes = new HashMap<>();
	private static boolean started;
	private static final String RAW = "raw bytes";
	/** seed.json's numbers keep their written form; a null in a reply stays. */
	static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).serializeNulls()
			.disableHtmlEscaping().create();

	public interface Handler {
		Map<String, Object> handle(Req req);
	}

	/** Thrown by a handler to answer at once (see Req.needUser). */
	public static final class Answer extends RuntimeException {
		final Map<String, Object> reply;

		public Answer(Map<String, Object> reply) {
			super(null, null, false, false);
			this.reply = reply;
		}
	}

	public static void main(String[] args) {
		start();
	}

	public static synchronized void start() {
		if (started) return;
		int port = Integer.getInteger("iplay.server.port", 18765);
		try {
			Store.load();
			AppApi.register();
			AccountApi.register();
			WalletApi.register();
			ShakeApi.register();
			DiscoveryApi.register();
			for (String png : Store.seedFile.toAbsolutePath().getParent().toFile().list((d, n) -> n.endsWith(".png"))) file(png);
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			http.createContext("/", Server::serve);
			http.start();
			System.setProperty("stubserver.running", String.valueOf(port));
		} catch (BindException e) {
			// Already served by a Server loaded by another class loader of this JVM.
			if (!String.valueOf(port).equals(System.getProperty("stubserver.running"))) throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		started = true;
	}

	public static void route(String name, Handler handler) {
		routes.put(name, handler);
	}

	/** Serves a file that lies beside seed.json at "/<file>". */
	static void file(String file) {
		route(file, req -> {
			try {
				return raw(Files.readAllBytes(Store.seedFile.resolveSibling(file)));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	public static Map<String, Object> reply(boolean result, int code, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("message", message);
		m.put("error_code", code);
		if (data != null) m.put("data", data);
		return m;
	}

	public static Map<String, Object> ok(Object data) {
		return reply(true, 0, "", data);
	}

	public static Map<String, Object> ok() {
		return ok(null);
	}

	public static Map<String, Object> fail(int code, String message) {
		return reply(false, code, message, null);
	}

	/** A reply of raw bytes (a file to download) in place of JSON. */
	public static Map<String, Object> raw(byte[] body) {
		return Map.of(RAW, body);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring(1);
			LOG.fine(() -> ex.getRequestMethod() + " /" + name);
			Map<String, String> params = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), params);
			form(new String(ex.getRequestBody().readAllBytes(), UTF_8), params);
			Handler h = routes.get(name);
			Map<String, Object> reply;
			int status = 200;
			try {
				reply = h == null ? fail(404, "未知接口") : h.handle(new Req(name, ex.getRequestHeaders(), params));
			} catch (Answer a) {
				reply = a.reply;
			} catch (RuntimeException e) {
				LOG.log(Level.WARNING, name, e);
				reply = fail(500, e.toString());
				status = 500;
			}
			Object raw = reply.get(RAW);
			// "{host}" in a seed URL (an image beside seed.json) is the address the app reached the server at
			byte[] body = raw != null ? (byte[]) raw : GSON.toJson(reply).replace("{host}", ex.getRequestHeaders().getFirst("Host")).getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", raw != null ? name.endsWith(".png") ? "image/png" : "application/octet-stream" : "application/json; charset=UTF-8");
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	/** Adds the pairs of a urlencoded text; a bare name is an empty value. */
	private static void form(String text, Map<String, String> params) {
		if (text == null) return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			params.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}
}
