// Part of the stand-in for the app's HTTP server: one request's form/query values, headers and user.
package stubserver;

import com.sun.net.httpserver.Headers;

import java.util.Map;

public final class Req {
	/** The path without its leading '/', e.g. "check_guide". */
	public final String name;
	public final Headers headers;
	private final Map<String, String> params;

	Req(String name, Headers headers, Map<String, String> params) {
		this.name = name;
		this.headers = headers;
		this.params = params;
	}

	/** The value of a form or query key; "" when missing or bare. */
	public String param(String key) {
		return params.getOrDefault(key, "");
	}

	/** The user of the "Authorization: Bearer <token>" header, or null. */
	public User user() {
		String auth = headers.getFirst("Authorization");
		return auth != null && auth.startsWith("Bearer ") ? Store.byToken(auth.substring(7)) : null;
	}

	/** The user; without one the request is answered with error_code 1100. */
	public User needUser() {
		User u = user();
		if (u == null) throw new Server.Answer(Server.fail(1100, "登录已失效，请重新登录"));
		return u;
	}
}
