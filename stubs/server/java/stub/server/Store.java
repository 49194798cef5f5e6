/*
 * Stand-in for the app's backend: the in-memory state (seeded from stubs/server/seed.json) and
 * the JSON helpers and record views shared by the route classes.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an in-memory shop from one parsed seed object: products, lenses, brands, activities,
 * comments and users, with each user's orders. It turns every "_days_ago" field into an absolute
 * time and every seeded order into priced items with a fresh id and a copy of the matching
 * address. It also turns check-in day counts into date strings. The static readers fall back to
 * zero, an empty string or false, and A and objs create any missing or null array, so they return
 * an empty list instead. payOrder moves an order from status 0 to 10, and ship creates a logistics
 * record with a random tracking number on its first call.
 */
class Store {
	static final SecureRandom RND = new SecureRandom();
	static final long DAY = 24L * 3600 * 1000;
	static final String[] USER_LISTS = {"addresses", "optometry", "cart", "orders", "vouchers", "coupons_got", "favorites",
			"history", "flow_details", "shares", "after_sales", "checkins", "tasks_done"};

	final JsonObject cfg;
	final Map<Integer, JsonObject> products = new LinkedHashMap<>();
	final Map<Integer, JsonObject> lenses = new LinkedHashMap<>();
	final Map<Integer, JsonObject> brands = new LinkedHashMap<>();
	final Map<Integer, JsonObject> activities = new LinkedHashMap<>();
	final JsonObject seed;
	final List<JsonObject> users = new ArrayList<>();
	final List<JsonObject> comments = new ArrayList<>();
	final Map<String, String> codes = new HashMap<>();      // mobile -> last security code
	final Map<String, JsonObject> prepay = new HashMap<>(); // prepayid -> order
	final String host;                                      // http://127.0.0.1:PORT
	long nextId = 100000;

	Store(JsonObject seed, String host) {
		this.seed = seed;
		this.host = host;
		long now = System.currentTimeMillis();
		relativeTimes(seed, now);
		cfg = seed.getAsJsonObject("config");
		for (JsonObject b : objs(seed, "brands")) brands.put(I(b, "brand_id"), b);
		for (JsonObject l : objs(seed, "lenses")) lenses.put(I(l, "glass_lens_id"), l);
		for (JsonObject a : objs(seed, "activities")) activities.put(I(a, "activity_id"), a);
		for (JsonObject p : objs(seed, "products")) products.put(I(p, "product_id"), p);
		for (JsonObject c : objs(seed, "comments")) comments.add(c);
		for (JsonObject u : objs(seed, "users")) {
			users.add(u);
			for (String k : USER_LISTS) A(u, k);
			for (JsonObject o : objs(u, "orders")) {
				JsonArray items = new JsonArray();
				for (JsonObject spec : objs(o, "items")) items.add(orderItem(spec));
				o.add("items", items);
				o.addProperty("order_id", id());
				o.addProperty("goods_price", goods(o));
				o.add("address", addressCopy(find(objs(u, "addresses"), "address_id", I(o, "address_id"))));
			}
			// check-ins are seeded as "days ago"
			JsonArray days = new JsonArray();
			for (JsonElement e : A(u, "checkins")) days.add(day(now - e.getAsInt() * DAY));
			u.add("checkins", days);
		}
	}

	/** Seed times are written relative to now: "create_time_days_ago": 3 becomes "create_time": now - 3 days. */
	static void relativeTimes(JsonElement e, long now) {
		if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) relativeTimes(x, now);
		if (!e.isJsonObject()) return;
		JsonObject o = e.getAsJsonObject();
		for (String k : new ArrayList<>(o.keySet()))
			if (k.endsWith("_days_ago")) {
				o.addProperty(k.substring(0, k.length() - 9), now - (long) (o.get(k).getAsDouble() * DAY));
				o.remove(k);
			} else relativeTimes(o.get(k), now);
	}

	static Store load(String host) throws Exception {
		String prop = System.getProperty("jdd.seed");
		List<File> tries = new ArrayList<>();
		if (prop != null) tries.add(new File(prop));
		tries.add(new File("stubs/server/seed.json"));
		try {
			URL loc = Store.class.getProtectionDomain().getCodeSource().getLocation();
			for (File d = new File(loc.toURI()); d != null; d = d.getParentFile())
				tries.add(new File(d, "stubs/server/seed.json"));
		} catch (Exception ignored) {
		}
		for (File f : tries)
			if (f.isFile()) return new Store(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject(), host);
		InputStream in = Store.class.getResourceAsStream("/seed.json");
		if (in == null) throw new IllegalStateException("seed.json not found (set -Djdd.seed=PATH)");
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Store(JsonParser.parseReader(r).getAsJsonObject(), host);
		}
	}

	// ---------------------------------------------------------------- JSON helpers
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
		return o;
	}

	static JsonElement j(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) a.add(j(x));
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static boolean has(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull();
	}

	static int I(JsonObject o, String k) {
		return has(o, k) ? o.get(k).getAsInt() : 0;
	}

	static long L(JsonObject o, String k) {
		return has(o, k) ? o.get(k).getAsLong() : 0;
	}

	static double D(JsonObject o, String k) {
		return has(o, k) ? o.get(k).getAsDouble() : 0;
	}

	static String S(JsonObject o, String k) {
		return has(o, k) ? o.get(k).getAsString() : "";
	}

	static boolean B(JsonObject o, String k) {
		return has(o, k) && o.get(k).getAsBoolean();
	}

	static JsonArray A(JsonObject o, String k) {
		if (!has(o, k)) o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	static List<JsonObject> objs(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : A(o, k)) l.add(e.getAsJsonObject());
		return l;
	}

	static JsonObject find(List<JsonObject> l, String k, long v) {
		for (JsonObject x : l) if (L(x, k) == v) return x;
		return null;
	}

	static boolean contains(JsonArray a, Object v) {
		return a.contains(j(v));
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	static String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RND.nextInt(256)));
		return sb.toString();
	}

	static RuntimeException refuse(int code, String msg) {
		return new BackendServer.Refusal(code, msg);
	}

	long id() {
		return nextId++;
	}

	String img(String name) {
		if (name == null || name.isEmpty() || name.startsWith("http")) return name;
		return host + "/img/" + name + ".png";
	}

	String page(String name) {
		return host + "/page/" + name;
	}

	// ---------------------------------------------------------------- catalogue
	JsonObject product(long id) {
		JsonObject p = products.get((int) id);
		if (p == null) throw refuse(1101, "商品不存在");
		return p;
	}

	JsonObject color(JsonObject p, String colorId) {
		for (JsonObject c : objs(p, "colors")) if (S(c, "color_id").equals(colorId)) return c;
		return objs(p, "colors").get(0);
	}

	JsonObject sizeVo(JsonObject c, String size) {
		for (JsonObject s : objs(c, "sizes")) if (S(s, "size").equalsIgnoreCase(size)) return s;
		return null;
	}

	String thumb(JsonObject p, JsonObject c) {
		return img("p" + I(p, "product_id") + "_" + S(c, "color_id"));
	}

	String mainImage(JsonObject p) {
		return thumb(p, objs(p, "colors").get(0));
	}

	String brandName(JsonObject p) {
		JsonObject b = brands.get(I(p, "brand_id"));
		return b == null ? "" : S(b, "name");
	}

	static final String[] MATERIALS = {"", "塑胶钛", "板材", "金属", "塑钢", "钛", "其他"};
	static final String[] FRAMES = {"", "全框", "半框", "无框"};
	static final String[] GOODS = {"配件", "太阳镜", "光学镜架"};

	String material(JsonObject p) {
		return MATERIALS[I(p, "frame_material")];
	}

	String lensWord(JsonObject p) {
		return B(p, "can_lens") ? "送" + S(lenses.get(I(p, "default_lens_id")), "name") : "";
	}

	int stock(JsonObject p) {
		int n = 0;
		for (JsonObject c : objs(p, "colors")) for (JsonObject s : objs(c, "sizes")) n += I(s, "stock");
		return n;
	}

	JsonObject discount(JsonObject p) {
		JsonObject a = activities.get(I(p, "activity_id"));
		return a == null ? null : o("discount_desc", S(a, "discount_desc"), "discount_price", D(p, "discount_price"));
	}

	/** Whether this user gets the product's activity price now: new-user offers until the first paid order, spikes while started with stock left. */
	boolean canEnjoy(JsonObject p, JsonObject u) {
		JsonObject a = activities.get(I(p, "activity_id"));
		if (a == null) return false;
		if (I(a, "activity_type") == 500) {
			if (u == null) return true;
			for (JsonObject o : objs(u, "orders")) if (I(o, "status") >= 10 && I(o, "status") <= 30) return false;
			return true;
		}
		if (I(a, "activity_type") == 501) {
			for (JsonObject s : objs(seed, "spikes"))
				if (I(s, "product_id") == I(p, "product_id")) return spikeStart(s) <= System.currentTimeMillis() && I(s, "surplus_count") > 0;
			return false;
		}
		return true;
	}

	long spikeStart(JsonObject s) {
		return (System.currentTimeMillis() / 3600000 + I(s, "start_hours")) * 3600000;
	}

	double unitPrice(JsonObject p, JsonObject u) {
		return canEnjoy(p, u) ? D(p, "discount_price") : D(p, "price");
	}

	/** Product as the list screens read it (entity Product). */
	JsonObject productItem(JsonObject p) {
		return o("product_id", I(p, "product_id"), "image_url", mainImage(p), "name", S(p, "name"), "price", D(p, "price"),
				"sales_month", I(p, "sales_month"), "product_material", material(p), "glass_lenss", lensWord(p));
	}

	JsonObject lens(int id) {
		return lenses.get(id);
	}

	JsonObject lensItem(JsonObject l) {
		String image = img(S(l, "image"));
		return o("glass_lens_id", I(l, "glass_lens_id"), "name", S(l, "name"), "price", D(l, "price"),
				"refracting_index", D(l, "refracting_index"), "degree_min", I(l, "degree_min"), "degree_max", I(l, "degree_max"),
				"cylinder_min", I(l, "cylinder_min"), "cylinder_max", I(l, "cylinder_max"), "degree_desc", S(l, "degree_desc"),
				"product_id", String.valueOf(900000 + I(l, "glass_lens_id")), "icon", image, "glass_lens_image", image);
	}

	// ---------------------------------------------------------------- users
	JsonObject userByToken(String token) {
		for (JsonObject u : users) if (S(u, "access_token").equals(token)) return u;
		return null;
	}

	JsonObject userByMobile(String mobile) {
		for (JsonObject u : users) if (!mobile.isEmpty() && S(u, "mobile").equals(mobile)) return u;
		return null;
	}

	JsonObject newUser(String mobile) {
		long id = id();
		String code;
		do code = hex(3).toUpperCase(); while (userByInvite(code) != null);
		JsonObject u = o("user_id", id, "access_token", hex(16), "mobile", mobile,
				"nick_name", mobile.isEmpty() ? "游客" + id : "用户" + mobile.substring(mobile.length() - 4),
				"gender", 0, "birthday", "", "headimgurl", img("avatar_default"), "weixin_unionid", "", "user_im_id", "u" + id,
				"flow", 0, "invitation_code", code, "qq", "", "invited_by", 0);
		for (String k : USER_LISTS) A(u, k);
		users.add(u);
		return u;
	}

	JsonObject userByInvite(String code) {
		for (JsonObject u : users) if (S(u, "invitation_code").equalsIgnoreCase(code)) return u;
		return null;
	}

	JsonObject userJson(JsonObject u) {
		return o("user_id", L(u, "user_id"), "access_token", S(u, "access_token"), "mobile", S(u, "mobile"),
				"nick_name", S(u, "nick_name"), "gender", I(u, "gender"), "birthday", S(u, "birthday"),
				"headimgurl", img(S(u, "headimgurl")), "weixin_unionid", S(u, "weixin_unionid"), "user_im_id", S(u, "user_im_id"));
	}

	void addFlow(JsonObject u, int count, String action) {
		u.addProperty("flow", I(u, "flow") + count);
		A(u, "flow_details").add(o("time", System.currentTimeMillis(), "type", count >= 0 ? 0 : 1, "action", action, "count", Math.abs(count)));
	}

	// ---------------------------------------------------------------- orders
	String areaName(int id) {
		for (JsonObject a : objs(seed, "areas")) if (I(a, "id") == id) return S(a, "name");
		return "";
	}

	JsonObject addressCopy(JsonObject a) {
		if (a == null) return o();
		return a.deepCopy();
	}

	/** Fills an order item from its spec (product, colour, size, count, lens, prescription) with the names and prices of now. */
	JsonObject orderItem(JsonObject spec) {
		JsonObject p = product(L(spec, "product_id"));
		JsonObject c = color(p, S(spec, "color_id"));
		String size = has(spec, "size") && !S(spec, "size").isEmpty() ? S(spec, "size") : S(p, "default_size");
		JsonObject sv = sizeVo(c, size);
		JsonObject l = B(p, "can_lens") ? lens(I(spec, "glass_lens_id")) : null;
		JsonObject it = o("order_item_id", has(spec, "order_item_id") ? L(spec, "order_item_id") : id(),
				"product_id", I(p, "product_id"), "product_name", S(p, "name"), "thumbnail", thumb(p, c),
				"color_id", S(c, "color_id"), "color_name", S(c, "color_name"), "size", size,
				"frame_width", sv == null ? 0 : D(sv, "frame_width"), "count", Math.max(1, I(spec, "count")),
				"price", has(spec, "price") ? D(spec, "price") : D(p, "price"),
				"glass_lens_id", l == null ? 0 : I(l, "glass_lens_id"), "lens_name", l == null ? "" : S(l, "name"),
				"lens_price", l == null ? 0 : D(l, "price"), "lens_thumb", l == null ? "" : img(S(l, "image")),
				"optometry_id", L(spec, "optometry_id"), "comment_status", I(spec, "comment_status"),
				"is_applied_service", I(spec, "is_applied_service"));
		return it;
	}

	static double goods(JsonObject order) {
		double t = 0;
		for (JsonObject it : objs(order, "items")) t += (D(it, "price") + D(it, "lens_price")) * I(it, "count");
		return r2(t);
	}

	/** What the customer pays: goods less the voucher, plus delivery. */
	static double payPrice(JsonObject o) {
		return r2(Math.max(0, D(o, "goods_price") - D(o, "coupon_price")) + D(o, "delivery_fee"));
	}

	static int countOf(JsonObject o) {
		int n = 0;
		for (JsonObject it : objs(o, "items")) n += I(it, "count");
		return n;
	}

	JsonObject order(JsonObject u, String orderNo) {
		for (JsonObject o : objs(u, "orders")) if (S(o, "order_no").equals(orderNo)) return o;
		throw refuse(1201, "订单不存在");
	}

	/** The latest logistics scan {time, info}, or null. */
	static JsonObject lastScan(JsonObject o) {
		List<JsonObject> infos = objs(o.has("logistics") ? o.getAsJsonObject("logistics") : new JsonObject(), "infos");
		return infos.isEmpty() ? null : infos.get(infos.size() - 1);
	}

	boolean payOrder(JsonObject o, int payType) {
		if (I(o, "status") != 0) return false;
		o.addProperty("status", 10);
		o.addProperty("pay_time", System.currentTimeMillis());
		o.addProperty("pay_type", payType == 0 ? 20 : payType);
		return true;
	}

	void ship(JsonObject o) {
		JsonObject lg = o.has("logistics") ? o.getAsJsonObject("logistics") : null;
		if (lg == null) {
			JsonObject carrier = objs(seed, "couriers").get(0);
			lg = o("com", S(carrier, "com"), "company", S(carrier, "company"), "nu", String.valueOf(1000000000L + RND.nextInt(900000000)), "infos", new JsonArray());
			o.add("logistics", lg);
		}
		A(lg, "infos").add(o("time", System.currentTimeMillis(), "info", "商家已发货，快件已被揽收"));
	}

	JsonObject findOrderAnywhere(String key) {
		if (prepay.containsKey(key)) return prepay.get(key);
		for (JsonObject u : users) for (JsonObject o : objs(u, "orders")) if (S(o, "order_no").equals(key)) return o;
		return null;
	}

	String newOrderNo() {
		return "JDD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id();
	}
}
