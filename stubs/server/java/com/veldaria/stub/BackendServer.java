package com.veldaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/*
 * Stand-in for the app's backend (the api/pic host http://203.0.113.10/veldaria, the legacy base
 * http://203.0.113.10:8080/veldaria/ and the bootstrap host http://app.example): one HTTP server on 127.0.0.1 built on
 * the JDK alone, state in memory (Store) seeded from seed.json.
 * Serves /index.php/Api/Public/init, /veldaria/index.php/Api/{Controller}/{action}, /veldaria/{LegacyName} and images
 * under /veldaria/Uploads/. Every reply is HTTP 200, unless down is set: then every call gets HTTP 503, as from a
 * failing server.
 */
public class BackendServer {
	public Store store;
	public volatile boolean down;
	private final HttpServer http;
	private final Map<String, Api> apis = new HashMap<>();

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		reset();
		Api account = new AccountApi(), vacc = new VaccineApi(), content = new ContentApi();
		apis.put("Public", account);
		apis.put("User", account);
		apis.put("Yimiao", vacc);
		apis.put("Exam", vacc);
		for (String c : new String[] { "Knowledge", "Question", "VaccService", "VaccServiceCenter", "VaccServiceNotice" })
			apis.put(c, content);
		apis.put("Forum", new ForumApi());
		apis.put("Message", new MessageApi());
		apis.put("", new LegacyApi());
		http.createContext("/", this::handle);
		http.start();
	}

	public static BackendServer start() {
		return start(0);
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** Back to the seeded state, so that each test starts from the same data. */
	public synchronized void reset() {
		try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
			store = new Store(new String(in.readAllBytes(), UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		store.host = base() + "/veldaria";
		down = false;
	}

	public String smsCode(String mobile) {
		return store.smsCode(mobile);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		if (down) {
			ex.sendResponseHeaders(503, -1);
			ex.close();
			return;
		}
		// the scheme-specific part keeps a leading "//" that getRawPath would read as an authority
		String raw = ex.getRequestURI().getRawSchemeSpecificPart();
		int q = raw.indexOf('?');
		String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/");
		if (path.startsWith("/veldaria/"))
			path = path.substring(9);
		byte[] out;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/Uploads/")) {
			out = store.files.containsKey(path) ? store.files.get(path) : placeholder(path);
			type = path.endsWith(".png") ? "image/png" : "image/jpeg";
		} else {
			Req r = new Req(store, ex, q < 0 ? "" : raw.substring(q + 1));
			Object reply;
			try {
				reply = route(path, r);
			} catch (Api.Fail f) {
				reply = Api.env(0, f.getMessage(), "");
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = Api.env(0, "服务器错误", "");
			}
			if (r.fresh)
				ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.sid + "; path=/");
			out = Json.write(reply).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object route(String path, Req r) {
		String[] s = path.split("/");
		Api api = null;
		if (s.length >= 5 && s[1].equals("index.php") && s[2].equals("Api")) {
			api = apis.get(s[3]);
			r.action = s[3] + "/" + s[4];
		} else if (s.length == 2) {
			api = apis.get("");
			r.action = s[1];
		}
		return api == null ? Api.none() : api.call(r);
	}

	/** A plain square in a colour taken from the path, for seeded image paths. */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 120; y++)
				img.setRGB(x, y, path.hashCode() | 0x808080);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).base());
	}
}
