// Part of the stand-in backend (the app's real server cannot be had): one request, with query, path and form
// parameters merged and the login token read from the cookie "acesid=<token>".
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

	public final String method;
	/** "/Controller/action" */
	public final String action;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final String token;
	public final State.User user;

	Req(String method, String action, String token, State.User user) {
		this.method = method;
		this.action = action;
		this.token = token;
		this.user = user;
	}

	/** The parameter, or null when it was not sent. */
	public String get(String name) {
		return params.get(name);
	}

	public String get(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	/** The parameter as an int, or def when absent or not a number. */
	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public double getDouble(String name, double def) {
		try {
			return Double.parseDouble(params.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	public static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}
}
