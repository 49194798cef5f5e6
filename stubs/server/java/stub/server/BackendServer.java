/*
 * Stand-in for the app's backend server, which can't be had. A small HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 answering every path the app calls under /api with the
 * envelope {"code":1,"message":"…","data":…}, computed from in-memory state seeded from
 * stubs/server/seed.json. Form posts and multipart uploads; `secret_jdd` is ignored. A request's
 * user is its access_token where sent, else its session cookie (JDDSESSION); an anonymous /user/detail
 * (sign-out) points every session of its device_id at the new user. Images are plain PNGs
 * served under /img/, uploads under /upload/, web pages under /page/, the update apk under /download/.
 *
 * Paths this stand-in chose for screens whose classes are missing (the app's code must use these):
 *   /user/send_code    {mobile}                        "sends" a 6-digit security code: printed on System.out
 *   /user/login_mobile {mobile, code[, device_id]}     -> data User; a new number creates a new customer
 *   /user/bind_phone   {mobile, code, access_token}    -> data User; binds the number to this user
 *   /version_three/theme_list {}                       -> data [{theme_id, theme_tittle, image_url}] (ThemeActivity)
 *   /user/update also takes headimgurl (an image URL from /optometry/image/upload) for the avatar.
 *
 * Run alone: java -cp gson.jar:classes stub.server.BackendServer [port]   (prints its base URL)
 * In tests:  BackendServer s = BackendServer.start(0); s.baseUrl(); … s.stop();
 */
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
	static {
		System.setProperty("java.awt.headless", "true");
	}

	interface Route {
		Object run(Req r) throws Exception;
	}

	/** A refusal the app shows: code > 1000 with a message. */
	static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Raw reply bytes (PNG, HTML) instead of the JSON envelope. */
	static class Raw {
		final byte[] body;
		final String type;

		Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	/** Envelope with extra top-level fields beside data (e.g. has_more). */
	static class Paged {
		final Object data;
		final int hasMore;

		Paged(Object data, boolean hasMore) {
			this.data = data;
			this.hasMore = hasMore ? 1 : 0;
		}
	}

	static class Session {
		long userId;
		String captcha;
		String device;
	}

	/** One request: its parameters (query, form or multipart text parts), uploaded files and session. */
	class Req {
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Session session;

		Req(Session session) {
			this.session = session;
		}

		String s(String k) {
			String v = params.get(k);
			if (v == null && exchange != null) v = exchange.getRequestHeaders().getFirst(k);
			return v == null ? "" : v.trim();
		}

		String s(String k, String def) {
			return s(k).isEmpty() ? def : s(k);
		}

		long l(String k, long def) {
			try {
				return s(k).isEmpty() ? def : (long) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		int i(String k, int def) {
			return (int) l(k, def);
		}

		double d(String k, double def) {
			try {
				return s(k).isEmpty() ? def : Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The user named by access_token, else by the session; null when neither names one. */
		JsonObject userOrNull() {
			String token = s("access_token");
			JsonObject u = token.isEmpty() || token.equals("0") ? null : store.userByToken(token);
			if (u != null) session.userId = Store.L(u, "user_id");
			else for (JsonObject x : store.users) if (Store.L(x, "user_id") == session.userId) u = x;
			return u;
		}

		/** As userOrNull, but a session without a user gets a new anonymous one. */
		JsonObject user() {
			JsonObject u = userOrNull();
			if (u == null) {
				u = store.newUser("");
				session.userId = Store.L(u, "user_id");
			}
			return u;
		}

		HttpExchange exchange;
	}

	final Store store;
	final HttpServer http;
	final ExecutorService pool = Executors.newCachedThreadPool();
	final Map<String, Route> routes = new HashMap<>();
	final Map<String, Session> sessions = new ConcurrentHashMap<>();
	final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
	volatile String lastCaptcha;

	BackendServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		store = Store.load("http://127.0.0.1:" + http.getAddress().getPort());
		new ShopRoutes(this).register(routes);
		new UserRoutes(this).register(routes);
	}

	// ---------------------------------------------------------------- test-facing API
	public static BackendServer start(int port) throws Exception {
		BackendServer s = new BackendServer(port);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return store.host + "/api";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last security code "sent" to this phone number, or null. */
	public String lastSecurityCode(String mobile) {
		synchronized (store) {
			return store.codes.get(mobile);
		}
	}

	/** The digits drawn in the most recent captcha PNG. */
	public String lastCaptcha() {
		return lastCaptcha;
	}

	/** Billing's word: marks the unpaid order (by order_no or WeChat prepayid) paid. */
	public boolean pay(String orderNoOrPrepayId) {
		synchronized (store) {
			JsonObject o = store.findOrderAnywhere(orderNoOrPrepayId);
			return o != null && store.payOrder(o, Store.I(o, "pay_type_asked"));
		}
	}

	/** The merchant's side: 20 ships a paid order (with a tracking number), 30 marks it received. */
	public boolean setOrderStatus(String orderNo, int status) {
		synchronized (store) {
			JsonObject o = store.findOrderAnywhere(orderNo);
			if (o == null) return false;
			if (status == 20) store.ship(o);
			if (status == 30 && o.has("logistics"))
				Store.A(o.getAsJsonObject("logistics"), "infos").add(Store.o("time", System.currentTimeMillis(), "info", "已签收，签收人：本人"));
			o.addProperty("status", status);
			return true;
		}
	}

	/** The stand-in's record of an order (by order_no or WeChat prepayid) as JSON text, or null. */
	public String order(String orderNoOrPrepayId) {
		synchronized (store) {
			JsonObject o = store.findOrderAnywhere(orderNoOrPrepayId);
			return o == null ? null : o.toString();
		}
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
	}

	// ---------------------------------------------------------------- HTTP
	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Session session = session(ex);
			if (path.startsWith("/api/")) {
				Route route = routes.get(path.substring(4));
				if (route == null) {
					send(ex, 404, "application/json; charset=utf-8", Store.o("code", 404, "message", "no such path: " + path, "data", null).toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				Req r = new Req(session);
				r.exchange = ex;
				parse(ex, r);
				if (!r.s("device_id").isEmpty()) session.device = r.s("device_id");
				Object result;
				JsonObject env;
				try {
					synchronized (store) {
						result = route.run(r);
					}
					if (result instanceof Raw) {
						send(ex, 200, ((Raw) result).type, ((Raw) result).body);
						return;
					}
					env = Store.o("code", 1, "message", "操作成功");
					if (result instanceof Paged) {
						env.add("data", Store.j(((Paged) result).data));
						env.addProperty("has_more", ((Paged) result).hasMore);
					} else env.add("data", Store.j(result));
				} catch (Refusal e) {
					env = Store.o("code", e.code, "message", e.getMessage(), "data", null);
				}
				send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(path.substring(5).replaceAll("\\.png$", "")));
			} else if (path.startsWith("/upload/") && uploads.containsKey(path)) {
				send(ex, 200, "image/jpeg", uploads.get(path));
			} else if (path.startsWith("/download/")) {
				send(ex, 200, "application/vnd.android.package-archive", ("stand-in update package " + path).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/page/")) {
				send(ex, 200, "text/html; charset=utf-8", html(path.substring(6)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", Store.o("code", 500, "message", String.valueOf(e), "data", null).toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	Session session(HttpExchange ex) {
		String id = null;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null)
			for (String part : cookie.split(";"))
				if (part.trim().startsWith("JDDSESSION=")) id = part.trim().substring(11);
		if (id == null || id.isEmpty()) {
			id = Store.hex(12);
			ex.getResponseHeaders().add("Set-Cookie", "JDDSESSION=" + id + "; Path=/");
		}
		return sessions.computeIfAbsent(id, k -> new Session());
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void parse(HttpExchange ex, Req r) throws IOException {
		form(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) multipart(body, m.group(1), r);
		} else form(new String(body, StandardCharsets.UTF_8), r.params);
	}

	static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.putIfAbsent(k, v);
		}
	}

	static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			int from = headEnd + 4, to = Math.max(from, next - 2);
			if (name.find()) {
				if (file.find()) r.files.put(name.group(1), java.util.Arrays.copyOfRange(body, from, to));
				else r.params.putIfAbsent(name.group(1), new String(body, from, to - from, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int k = 0; k < b.length; k++) if (a[i + k] != b[k]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- images and pages
	/** A plain PNG in a colour taken from its name; a name ending in _WxH gets that size. */
	byte[] png(String name) {
		return pngs.computeIfAbsent(name, n -> {
			int w = 120, h = 120;
			Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})$").matcher(n);
			if (m.find()) {
				w = Integer.parseInt(m.group(1));
				h = Integer.parseInt(m.group(2));
			}
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((n.hashCode() & 0xffff) / 65535f, 0.35f, 0.9f));
			g.fillRect(0, 0, w, h);
			g.dispose();
			return encode(img);
		});
	}

	static byte[] encode(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

	/** A captcha PNG with the digits drawn as seven-segment figures (no fonts needed). */
	static byte[] captchaPng(String digits) {
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEEF2F5));
		g.fillRect(0, 0, 100, 40);
		g.setColor(new Color(0x33415C));
		for (int i = 0; i < digits.length(); i++) {
			int seg = SEGMENTS[digits.charAt(i) - '0'], x = 10 + i * 22, y = 8, w = 14, h = 24, t = 3;
			int[][] rects = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2}, {x, y + h - t, w, t},
					{x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - 1, w, t}};
			for (int k = 0; k < 7; k++) if ((seg & (1 << k)) != 0) g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
		}
		g.dispose();
		return encode(img);
	}

	Raw captcha(Req r) {
		String digits = String.format("%04d", Store.RND.nextInt(10000));
		r.session.captcha = digits;
		lastCaptcha = digits;
		System.out.println("[backend stand-in] captcha drawn: " + digits);
		return new Raw(captchaPng(digits), "image/png");
	}

	static byte[] html(String name) {
		return ("<html><head><meta charset=\"utf-8\"><title>示例商城</title></head><body><h3>示例商城</h3><p>"
				+ name.replace("<", "&lt;") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** Keeps an uploaded file and answers the URL the stand-in serves it under. */
	String keepUpload(byte[] data) {
		String path = "/upload/" + store.id() + ".jpg";
		uploads.put(path, data);
		return store.host + path;
	}
}
