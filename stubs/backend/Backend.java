// Stand-in for the app's backend server, which cannot be had: a small plain-JDK HTTPS server on 127.0.0.1:443,
// with its own self-signed key (made by the JDK's keytool in target/backend.p12), and the same on plain HTTP
// port 80, where the app fetches its update.
// It answers /index.php/<Controller>/<action> from the in-memory State (loaded from stubs/seed.json),
// any image path with a PNG of one colour that its path picks, and the update apk with a few bytes.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	public interface Handler {
		/** Returns a Map or List (sent as JSON), a String (sent as HTML) or a byte[]. */
		Object handle(Req r) throws Exception;
	}

	public static volatile State state;
	public static String seedPath = "stubs/seed.json";
	/** The server's key, trusted by the app's JVM through -Djavax.net.ssl.trustStore. */
	public static String keyPath = "target/backend.p12";
	private static HttpServer server;
	private static final Map<String, Handler> routes = new HashMap<>();

	/** A photo's stand-in: a PNG of 140 x 140 pixels (the size the app asks for) in one colour that its path picks. */
	static byte[] photo(String path) throws IOException {
		int[] pixels = new int[140 * 140];
		Arrays.fill(pixels, Color.HSBtoRGB((path.split("@")[0].hashCode() * 0x9E3779B1 >>> 8) / 16777216f, 0.45f, 0.9f));
		BufferedImage image = new BufferedImage(140, 140, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 140, 140, pixels, 0, 140);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) {
		if (args.length > 0) seedPath = args[0];
		start();
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) return;
		reset();
		AccountApi.register();
		ShopApi.register();
		TechApi.register();
		OrderApi.register();
		HttpsServer secure;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		} catch (Exception e) {
			throw new RuntimeException("backend cannot listen on 127.0.0.1:443 and :80", e);
		}
		for (HttpServer s : new HttpServer[] { server, secure }) {
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			s.createContext("/", Backend::serve);
			s.start();
		}
		System.out.println("[backend] listening on 127.0.0.1:443 and :80, seed " + seedPath);
	}

	/** A self-signed key for every host in stubs/hosts, made once with the JDK's keytool. */
	private static SSLContext sslContext() throws Exception {
		char[] pass = "backend".toCharArray();
		if (!new File(keyPath).exists()) {
			String names = Files.readAllLines(Paths.get("stubs/hosts")).stream()
					.filter(l -> !l.startsWith("#") && !l.trim().isEmpty())
					.map(l -> "dns:" + l.trim().split("\\s+")[1]).collect(Collectors.joining(","));
			Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", keyPath, "-storetype", "PKCS12", "-storepass", "backend",
					"-alias", "backend", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=backend", "-ext", "SAN=" + names)
					.inheritIO().start();
			if (p.waitFor() != 0) throw new IOException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyPath)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** Reloads the whole state from the seed file. */
	public static void reset() {
		synchronized (Backend.class) {
			state = State.load(seedPath);
		}
	}

	/** Adds a handler for "/Controller/action" (matched without regard to case). */
	public static void route(String action, Handler h) {
		routes.put(action.toLowerCase(Locale.ROOT), h);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String lower = path.toLowerCase(Locale.ROOT);
			int ix = lower.indexOf("index.php");
			if (ix >= 0) {
				String raw = ex.getRequestURI().getRawPath();
				api(ex, raw.substring(raw.toLowerCase(Locale.ROOT).indexOf("index.php") + "index.php".length()));
			} else if (lower.matches(".*\\.(png|jpe?g|gif)(@.*)?")) {
				send(ex, 200, "image/png", photo(path));
			} else if (lower.endsWith("/android/app.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void api(HttpExchange ex, String rest) throws Exception {
		Map<String, String> params = new HashMap<>();
		int amp = rest.indexOf('&');
		if (amp >= 0) {
			Req.parse(rest.substring(amp + 1), params);
			rest = rest.substring(0, amp);
		}
		List<String> seg = new java.util.ArrayList<>();
		for (String s : rest.split("/")) if (!s.isEmpty()) seg.add(Req.decode(s));
		String action = "/" + (seg.size() > 0 ? seg.get(0) : "") + "/" + (seg.size() > 1 ? seg.get(1) : "");
		for (int k = 2; k + 1 < seg.size(); k += 2) params.put(seg.get(k), seg.get(k + 1));
		Req.parse(ex.getRequestURI().getRawQuery(), params);
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (!body.isEmpty() && (type == null || type.contains("urlencoded"))) Req.parse(body, params);
		String token = null;
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) for (String c : cookies) for (String part : c.split(";")) {
			part = part.trim();
			if (part.startsWith("acesid=")) token = part.substring(7);
		}
		Handler h = routes.get(action.toLowerCase(Locale.ROOT));
		System.out.println("[backend] " + ex.getRequestMethod() + " " + action + " " + params + (token == null ? "" : " token=" + token));
		if (h == null) {
			send(ex, 404, "application/json; charset=utf-8", Json.write(Json.obj("code", "0", "status", "0", "msg", "no such action " + action)).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Object out;
		synchronized (Backend.class) {
			Req r = new Req(ex.getRequestMethod(), action, token, state.userByToken(token));
			r.params.putAll(params);
			out = h.handle(r);
		}
		if (out instanceof byte[]) send(ex, 200, "application/octet-stream", (byte[]) out);
		else if (out instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
		else send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(data);
		}
	}

	private static byte[] apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(("<manifest package=\"com.alrilor.activity\" versionName=\"" + state.versionName + "\"/>").getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		}
		return b.toByteArray();
	}
}
