/*
 * Stand-in for the app's backend: home, catalogue, product, try-on, cart, order, payment, comment
 * and after-sales paths, computed from the Store's state.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stub.server.Store.*;

/**
 * Maps each request path to a handler that reads or changes the shared Store: the catalogue, the
 * comments, pending prepay orders and each user's JSON object (history, favourites, cart, orders,
 * vouchers, after-sales). Handlers either return a value for the server to send or throw
 * refuse(code, message). In the purchase path, cart lines are merged by product, colour, size,
 * lens and prescription, with stock checked on each add. Buy-now lines sit in the same cart array
 * but are flagged and left out of cart totals. createOrder checks stock for every spec before
 * deducting any, then applies the voucher and the delivery rule, stores the order and registers a
 * prepay id, which pay and cancel later act on through the order's status number.
 */
class ShopRoutes {
	final BackendServer srv;
	final Store st;

	ShopRoutes(BackendServer srv) {
		this.srv = srv;
		this.st = srv.store;
	}

	void register(Map<String, BackendServer.Route> m) {
		m.put("/version_three/home", this::home);
		m.put("/home/list", r -> o("banner", banners()));
		m.put("/home/product_price_list", this::priceList);
		m.put("/version_three/product_mall_filter/list", this::mall);
		m.put("/keyword/search_words_result", this::search);
		m.put("/subject/product_list", this::subject);
		m.put("/merchant/product_list", this::merchantProducts);
		m.put("/activity/list", this::styleStreet);
		m.put("/product/list_brand", r -> map(st.brands.values(), b -> o("brand_id", I(b, "brand_id"), "brand_url", st.img(S(b, "logo")), "name", S(b, "name"), "checked", false)));
		m.put("/version_three/merchandise/list", r -> o("merchandises", map(accessories(), this::merchandise)));
		m.put("/version_three/spike/list", r -> o("spike", map(objs(st.seed, "spikes"), this::spike), "spike_share_url", st.page("spike")));
		m.put("/version_three/new_user", this::newUser);
		m.put("/version_three/theme_products", this::themeProducts);
		m.put("/version_three/theme_list", r -> map(objs(st.seed, "themes"), t -> o("theme_id", I(t, "theme_id"), "theme_tittle", S(t, "theme_tittle"), "image_url", st.img(S(t, "image")))));
		m.put("/version_three/function_more", r -> o("function", map(objs(st.seed, "features"), this::feature)));
		m.put("/version_three/function_detail", this::featureDetail);
		m.put("/scene/area/detail", this::scene);
		m.put("/scene/area/coupon", r -> o("login_flag", S(r.user(), "mobile").isEmpty() ? 0 : 1, "result_url", st.page("red_packet")));
		m.put("/product/detail_new", this::detail);
		m.put("/comment/list", this::comments);
		m.put("/product/product_history", r -> map(A(r.user(), "history"), e -> brief(st.product(e.getAsLong()))));
		m.put("/product/similar_list", this::similar);
		m.put("/glass_lenses/list", this::lensesForPrescription);
		m.put("/glass_lenses/list_new", this::lensesForProduct);
		m.put("/version_three/discount_price", this::discountPrice);
		m.put("/favorite/count", r -> favorite(r, -1));
		m.put("/favorite/update", r -> favorite(r, r.i("favorite_flag", 1)));
		m.put("/product/trylive", this::trylive);
		m.put("/product/trylive2", this::trylive2);
		m.put("/version_three/cart_add", r -> {
			addToCart(r.user(), r.l("product_id", 0), r.s("color_id"), r.s("size"), r.i("count", 1), r.i("lens_product_id", 0), r.l("optometry_id", 0), r.s("is_ambitus"), false);
			return cart(r.user());
		});
		m.put("/version_three/cart_detail", r -> cart(r.user()));
		m.put("/version_three/cart_update", this::cartUpdate);
		m.put("/version_three/select_update", this::selectUpdate);
		m.put("/version_three/cart_delete", this::cartDelete);
		m.put("/cart/add", this::cartAddMany);
		m.put("/cart/buy_now", this::buyNow);
		m.put("/order/create", this::createFromCart);
		m.put("/order/create_new", this::createBuyNow);
		m.put("/order/list", r -> map(byTime(r.user()), this::orderListItem));
		m.put("/order/unpay_list", r -> orderStates(r, 0));
		m.put("/order/no_receipt_list", r -> orderStates(r, 10, 20, 60));
		m.put("/order/detail", this::orderDetail);
		m.put("/order/order_cancel", this::cancel);
		m.put("/order/order_count", this::orderCount);
		m.put("/order/paiedList", this::paidList);
		m.put("/order/uncommented_list", this::uncommented);
		m.put("/order/share_order", this::shareOrder);
		m.put("/order/share_success", this::shareSuccess);
		m.put("/version_three/order_share", r -> {
			r.user().addProperty("order_shared", true);
			return null;
		});
		m.put("/version_three/share_order_deliver", this::shareDeliver);
		m.put("/logistic/logistic_list", this::logistics);
		m.put("/api/payment/pay", this::pay);
		m.put("/comment/add", this::addComment);
		m.put("/comment/order_comment_list", this::orderComments);
		m.put("/afterSales/allpy", this::applyService);
		m.put("/afterSales/list", r -> map(serviceList(r.user()), this::serviceItem));
		m.put("/afterSales/after_sales_detail", r -> A(service(r.user(), r.s("service_no")), "progress"));
		m.put("/afterSales/addLogistics_no", this::serviceLogistics);
	}

	static <T> List<JsonObject> map(Iterable<T> l, Function<T, JsonObject> f) {
		List<JsonObject> out = new ArrayList<>();
		for (T x : l) out.add(f.apply(x));
		return out;
	}

	static <T> BackendServer.Paged page(List<T> l, int index, int size, Function<T, JsonObject> f) {
		int from = Math.max(0, (index - 1) * Math.max(1, size)), to = Math.min(l.size(), from + Math.max(1, size));
		return new BackendServer.Paged(map(from < to ? l.subList(from, to) : new ArrayList<T>(), f), to < l.size());
	}

	// ---------------------------------------------------------------- home and catalogue
	List<JsonObject> frames() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : st.products.values()) if (!B(p, "accessory")) l.add(p);
		return l;
	}

	List<JsonObject> accessories() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : st.products.values()) if (B(p, "accessory")) l.add(p);
		return l;
	}

	List<JsonObject> banners() {
		return map(objs(st.seed.getAsJsonObject("home"), "banner"), b -> o("url", st.img(S(b, "image")),
				"link_url", I(b, "type") == 1 ? st.page(S(b, "link")) : S(b, "link"), "type", I(b, "type")));
	}

	Object home(BackendServer.Req r) {
		JsonObject h = st.seed.getAsJsonObject("home");
		List<JsonObject> hot = new ArrayList<>();
		for (JsonObject p : st.products.values()) if (contains(A(p, "subjects"), "hot")) hot.add(p);
		hot.sort(Comparator.comparingInt(p -> -I(p, "sales_month")));
		return o("banner", banners(),
				"activity", map(st.activities.values(), a -> o("activity_type", I(a, "activity_type"), "activity_id", I(a, "activity_id"),
						"image_url", st.img(S(a, "image")), "activity_name", S(a, "activity_name"))),
				"ad", map(objs(h, "ad"), a -> o("ad_left_icon", st.img(S(a, "left")), "ad_right_icon", st.img(S(a, "right")), "detail_url", st.page(S(a, "page")))),
				"function", map(objs(st.seed, "features").subList(0, 3), this::feature),
				"spike", map(objs(st.seed, "spikes"), this::spike),
				"brand_story", link(h.getAsJsonObject("brand_story")),
				"theme", map(objs(st.seed, "themes"), t -> o("theme_id", I(t, "theme_id"), "image_url", st.img(S(t, "image")), "theme_name", S(t, "theme_tittle"))),
				"ad_footer", link(h.getAsJsonObject("ad_footer")),
				"merchandise", map(accessories(), this::merchandise),
				"hot", map(hot, st::productItem));
	}

	JsonObject link(JsonObject x) {
		return o("image_url", st.img(S(x, "image")), "detail_url", st.page(S(x, "page")));
	}

	JsonObject merchandise(JsonObject p) {
		return o("merchandise_id", I(p, "product_id"), "merchandise_name", S(p, "name"), "merchandise_price", D(p, "price"),
				"merchandise_url", st.mainImage(p), "sales_month", I(p, "sales_month"));
	}

	JsonObject spike(JsonObject s) {
		JsonObject p = st.product(I(s, "product_id"));
		long start = st.spikeStart(s);
		return o("product_id", I(p, "product_id"), "is_start", start <= System.currentTimeMillis() ? 1 : 0, "product_tittle", S(p, "name"),
				"product_image", st.mainImage(p), "image_url", st.img(S(s, "image")), "spike_price", D(p, "discount_price"),
				"price", D(p, "price"), "count", I(s, "count"), "surplus_count", I(s, "surplus_count"), "start_time", start,
				"spike_activity_id", I(p, "activity_id"));
	}

	JsonObject feature(JsonObject f) {
		return o("function_id", I(f, "function_id"), "function_tittle", S(f, "function_tittle"), "image_url", st.img(S(f, "image")));
	}

	/** gender, goods_type, frame_type, frame_material, color as the filter screens number them (0 = any). */
	List<JsonObject> filter(List<JsonObject> l, int gender, int goods, int frame, int material, int color) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : l) {
			boolean colorOk = color == 0;
			for (JsonObject c : objs(p, "colors")) colorOk |= I(c, "color") == color;
			if ((gender == 0 || I(p, "gender") == 0 || I(p, "gender") == gender) && (goods == 0 || I(p, "goods_type") == goods)
					&& (frame == 0 || I(p, "frame_type") == frame) && (material == 0 || I(p, "frame_material") == material) && colorOk)
				out.add(p);
		}
		return out;
	}

	/** sort_type: 0 composite, 1/2 composite rank up/down, 3/4 price up/down, 5/6 sales up/down. */
	static List<JsonObject> sort(List<JsonObject> l, int sortType) {
		String key = sortType == 3 || sortType == 4 ? "price" : sortType == 5 || sortType == 6 ? "sales_month" : "rank";
		Comparator<JsonObject> c = Comparator.comparingDouble(p -> D(p, key));
		l.sort(sortType == 0 || sortType % 2 == 0 ? c.reversed() : c);
		return l;
	}

	Object mall(BackendServer.Req r) {
		List<JsonObject> l = filter(frames(), r.i("gender", 0), r.i("goods_type", 0), r.i("frame_type", 0), r.i("frame_material", 0), r.i("color", 0));
		return page(sort(l, r.i("sort_type", 0)), r.i("page_index", 1), r.i("page_size", 20), st::productItem);
	}

	Object search(BackendServer.Req r) {
		List<JsonObject> l;
		if (r.i("type", 1) == 2) l = filter(frames(), r.i("gender", 0), r.i("goods_type", 0), r.i("frame_type", 0), r.i("frame_material", 0), r.i("color", 0));
		else {
			l = new ArrayList<>();
			String k = r.s("keyword").toLowerCase();
			for (JsonObject p : st.products.values()) {
				String text = (S(p, "name") + st.brandName(p) + GOODS[I(p, "goods_type")] + st.material(p)).toLowerCase();
				if (text.contains(k)) l.add(p);
			}
		}
		return page(sort(l, r.i("sort_type", 0)), r.i("page_index", 1), r.i("page_size", 20),
				p -> o("product_id", I(p, "product_id"), "product_name", S(p, "name"), "product_price", D(p, "price"), "image_url", st.mainImage(p))).data;
	}

	Object priceList(BackendServer.Req r) {
		double price = r.d("price", 0);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : filter(frames(), r.i("gender", 0), r.i("type", 0), r.i("glasses_frame", 0), r.i("material", 0), 0))
			if ((price <= 0 || D(p, "price") <= price) && S(p, "name").contains(r.s("keyword"))) l.add(p);
		return o("products", page(sort(l, 0), r.i("page_num", 1), r.i("page_count", 20), this::productMain).data);
	}

	JsonObject productMain(JsonObject p) {
		return o("product_id", I(p, "product_id"), "product_name", S(p, "name"), "product_price", D(p, "price"), "image_url", st.mainImage(p),
				"product_sales", I(p, "sales_month"), "product_material", st.material(p), "glass_lenss", st.lensWord(p));
	}

	Object subject(BackendServer.Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : st.products.values()) if (contains(A(p, "subjects"), r.s("subject"))) l.add(p);
		return map(sort(l, 0), p -> o("product_id", I(p, "product_id"), "name", S(p, "name"), "price", D(p, "price"), "image_url", st.mainImage(p),
				"ad_word", S(p, "ad_word"), "delivery_fee", D(p, "delivery_fee"), "sales_month", I(p, "sales_month")));
	}

	Object merchantProducts(BackendServer.Req r) {
		if (r.i("merchant_id", 0) != I(st.cfg, "merchant_id")) throw refuse(1102, "店铺不存在");
		int g = r.i("gender", -1);
		List<JsonObject> l = filter(frames(), g == 0 ? 2 : g == 1 ? 1 : 0, 0, 0, 0, 0);
		if (r.i("sort_type", 0) == 1) l.sort(Comparator.comparingInt(p -> -I(p, "product_id")));
		else sort(l, 0);
		long last = r.l("last_id", 0);
		int from = 0;
		for (int i = 0; i < l.size(); i++) if (I(l.get(i), "product_id") == last) from = i + 1;
		List<JsonObject> part = l.subList(from, Math.min(l.size(), from + r.i("page_size", 10)));
		return o("product_list", map(part, p -> o("product_id", I(p, "product_id"), "name", S(p, "name"), "price", D(p, "price"),
						"delivery_fee", D(p, "delivery_fee"), "image_url", st.mainImage(p), "sales_month", I(p, "sales_month"))),
				"merchant_id", I(st.cfg, "merchant_id"), "name", S(st.cfg, "merchant_name"), "image", st.img(S(st.cfg, "merchant_image")),
				"im_user_id", S(st.cfg, "merchant_im_id"));
	}

	Object styleStreet(BackendServer.Req r) {
		return map(objs(st.seed, "style_street"), a -> o("activity_id", I(a, "activity_id"), "type", I(a, "type"), "image", st.img(S(a, "image")),
				"name", S(a, "name"), "merchant_id", I(st.cfg, "merchant_id"), "merchant_im_id", S(st.cfg, "merchant_im_id"),
				"merchant_name", S(st.cfg, "merchant_name"), "product_id", I(a, "product_id"), "price", D(a, "price")));
	}

	Object newUser(BackendServer.Req r) {
		int id = r.i("activity_id", 0);
		if (!st.activities.containsKey(id))
			for (JsonObject a : st.activities.values()) if (I(a, "activity_type") == 500) id = I(a, "activity_id");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : st.products.values()) if (I(p, "activity_id") == id) l.add(p);
		return o("products", map(l, st::productItem));
	}

	Object themeProducts(BackendServer.Req r) {
		JsonObject t = find(objs(st.seed, "themes"), "theme_id", r.l("theme_id", 0));
		if (t == null) throw refuse(1103, "专题不存在");
		return o("theme_tittle", S(t, "theme_tittle"), "share_url", st.page("theme/" + I(t, "theme_id")),
				"theme_products", map(objs(t, "products"), x -> {
					JsonObject p = st.product(I(x, "product_id"));
					List<String> images = new ArrayList<>();
					for (JsonObject c : objs(p, "colors")) images.add(st.thumb(p, c));
					return o("product_id", I(p, "product_id"), "product_tittle", S(p, "name"), "product_desc", S(x, "desc"),
							"love_num", I(x, "love_num"), "product_banner_image", st.img(S(x, "banner")), "product_images", images,
							"theme_createtime", L(t, "create_time"));
				}));
	}

	Object featureDetail(BackendServer.Req r) {
		JsonObject f = find(objs(st.seed, "features"), "function_id", r.l("function_id", 0));
		if (f == null) throw refuse(1103, "专题不存在");
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : A(f, "product_ids")) l.add(st.product(e.getAsInt()));
		return o("function_image", st.img(S(f, "function_image")), "function_product", map(sort(l, r.i("sort_type", 0)), p -> o("product_id", I(p, "product_id"),
				"product_name", S(p, "name"), "product_price", D(p, "price"), "image_url", st.mainImage(p), "product_sales", I(p, "sales_month"),
				"product_material", st.material(p), "glass_lenss", st.lensWord(p))));
	}

	Object scene(BackendServer.Req r) {
		JsonObject s = find(objs(st.seed, "scene_areas"), "scene_area_id", r.l("scene_area_id", 0));
		if (s == null) throw refuse(1103, "专题不存在");
		return o("share_url", st.page("scene/" + I(s, "scene_area_id")), "share_title", S(s, "share_title"),
				"images", map(objs(s, "images"), i -> o("scene_area_image", st.img(S(i, "image") + "_" + I(i, "w") + "x" + I(i, "h")),
						"image_width", I(i, "w"), "image_height", I(i, "h"))),
				"products", map(A(s, "product_ids"), e -> o("product_id", e.getAsInt(), "product_image", st.mainImage(st.product(e.getAsInt())))));
	}

	// ---------------------------------------------------------------- product
	Object detail(BackendServer.Req r) {
		JsonObject p = st.product(r.l("product_id", 0));
		JsonObject u = r.userOrNull();
		if (u != null) {
			JsonArray h = A(u, "history");
			h.remove(j(I(p, "product_id")));
			JsonArray n = new JsonArray();
			n.add(I(p, "product_id"));
			for (int i = 0; i < h.size() && i < 19; i++) n.add(h.get(i));
			u.add("history", n);
		}
		JsonObject c0 = st.color(p, S(p, "default_color_id"));
		JsonObject l = B(p, "can_lens") ? st.lens(I(p, "default_lens_id")) : null;
		List<JsonObject> images = new ArrayList<>(), inventory = new ArrayList<>();
		for (JsonObject c : objs(p, "colors")) {
			for (int k = 1; k <= 2; k++) images.add(o("url", st.img("p" + I(p, "product_id") + "_" + S(c, "color_id") + "_" + k + "_640x640"), "corlor_id", S(c, "color_id")));
			inventory.add(o("color_id", S(c, "color_id"), "color_name", S(c, "color_name"), "thumbnail", st.thumb(p, c),
					"sizeVos", map(objs(c, "sizes"), s -> o("size", S(s, "size"), "stock", I(s, "stock"), "frame_width", D(s, "frame_width")))));
		}
		List<JsonObject> props = new ArrayList<>();
		if (!st.brandName(p).isEmpty()) props.add(o("name", "品牌", "value", st.brandName(p)));
		props.add(o("name", "类型", "value", GOODS[I(p, "goods_type")]));
		if (!B(p, "accessory")) {
			props.add(o("name", "材质", "value", st.material(p)));
			props.add(o("name", "框型", "value", FRAMES[I(p, "frame_type")]));
		}
		props.add(o("name", "是否可配其他镜片", "value", B(p, "can_lens") ? "可配光学镜片" : "不可配镜片"));
		int count = 0;
		for (JsonObject c : st.comments) if (I(c, "product_id") == I(p, "product_id")) count++;
		JsonObject d = o("product_id", I(p, "product_id"), "name", S(p, "name"), "price", D(p, "price"),
				"default_size", S(p, "default_size"), "default_color_id", S(c0, "color_id"), "default_color_name", S(c0, "color_name"),
				"default_lens_id", l == null ? 0 : I(l, "glass_lens_id"), "default_lens_name", l == null ? "" : S(l, "name"),
				"default_lens_price", l == null ? 0 : D(l, "price"), "default_lens_iamge", l == null ? "" : st.img(S(l, "image")),
				"activity_id", I(p, "activity_id"), "merchant_id", String.valueOf(I(st.cfg, "merchant_id")),
				"merchant_im_id", S(st.cfg, "merchant_im_id"), "merchant_name", S(st.cfg, "merchant_name"),
				"property_image", st.img("property_" + I(p, "product_id") + "_640x320"), "sales_month", I(p, "sales_month"),
				"delivery_fee", D(p, "delivery_fee"), "detail_url", st.page("product/" + I(p, "product_id")),
				"share_url", st.page("share/product/" + I(p, "product_id")), "guarantee", A(st.cfg, "guarantee"),
				"images", images, "property", props, "inventoryList_new", inventory,
				"comments", o("total_count", count, "tag", A(p, "tags")));
		if (st.discount(p) != null) d.add("discount", st.discount(p));
		return d;
	}

	JsonObject commentItem(JsonObject c) {
		return o("comment_content", S(c, "content"), "user_name", S(c, "user_name"), "user_headImage", st.img(S(c, "user_headImage")),
				"rate", I(c, "rate"), "comment_createtime", L(c, "create_time"), "comment_color", S(c, "color_name"),
				"comment_buy_time", L(c, "buy_time"), "image_urls", images(c));
	}

	JsonArray images(JsonObject c) {
		JsonArray a = new JsonArray();
		for (JsonElement e : A(c, "images")) a.add(st.img(e.getAsString()));
		return a;
	}

	Object comments(BackendServer.Req r) {
		long pid = r.l("product_id", 0);
		List<JsonObject> l = new ArrayList<>();
		int sum = 0;
		for (JsonObject c : st.comments)
			if (L(c, "product_id") == pid) {
				l.add(c);
				sum += I(c, "rate");
			}
		l.sort(Comparator.comparingLong(c -> -L(c, "create_time")));
		return o("comment_count", l.size(), "rate", l.isEmpty() ? 0 : Math.round((float) sum / l.size()),
				"comment_list", page(l, r.i("page_num", 1), r.i("page_count", 10), this::commentItem).data);
	}

	JsonObject brief(JsonObject p) {
		return o("product_id", String.valueOf(I(p, "product_id")), "product_name", S(p, "name"), "thumbnail_url", st.mainImage(p), "product_price", D(p, "price"));
	}

	Object similar(BackendServer.Req r) {
		JsonObject p = st.product(r.l("product_id", 0));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : st.products.values())
			if (x != p && B(x, "accessory") == B(p, "accessory") && I(x, "goods_type") == I(p, "goods_type")) l.add(x);
		l.sort(Comparator.comparingDouble(x -> Math.abs(D(x, "price") - D(p, "price"))));
		return map(l.subList(0, Math.min(6, l.size())), this::brief);
	}

	Object lensesForPrescription(BackendServer.Req r) {
		JsonObject opt = find(objs(r.user(), "optometry"), "optometry_id", r.l("optometry_id", 0));
		double degree = opt == null ? -1 : 100 * Math.max(Math.abs(D(opt, "left_sphere")), Math.abs(D(opt, "right_sphere")));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : st.lenses.values()) if (degree < 0 || (I(x, "degree_min") <= degree && degree <= I(x, "degree_max"))) l.add(x);
		l.sort(Comparator.comparingDouble(x -> D(x, "price")));
		return map(l, st::lensItem);
	}

	Object lensesForProduct(BackendServer.Req r) {
		long pid = r.l("product_id", 0);
		if (pid != 0 && !B(st.product(pid), "can_lens")) return null;
		List<JsonObject> l = new ArrayList<>(st.lenses.values());
		Comparator<JsonObject> c = Comparator.comparingDouble(x -> D(x, "price"));
		l.sort(r.i("sort", 1) == 2 ? c.reversed() : c);
		return map(l, st::lensItem);
	}

	Object discountPrice(BackendServer.Req r) {
		JsonObject p = st.product(r.l("product_id", 0));
		boolean ok = I(p, "activity_id") != 0 && I(p, "activity_id") == r.i("activity_id", 0) && st.canEnjoy(p, r.user());
		return o("can_enjoy", ok ? 1 : 0, "discount_price", ok ? D(p, "discount_price") : D(p, "price"));
	}

	int favoriteCount(JsonObject p, String colorId) {
		int n = I(st.color(p, colorId), "favorite_base");
		for (JsonObject u : st.users)
			for (JsonObject f : objs(u, "favorites")) if (I(f, "product_id") == I(p, "product_id") && S(f, "color_id").equals(colorId)) n++;
		return n;
	}

	/** flag -1 only reads; 1 adds the user's favourite, 0 removes it. */
	Object favorite(BackendServer.Req r, int flag) {
		JsonObject u = r.user(), p = st.product(r.l("product_id", 0));
		String color = S(st.color(p, r.s("color_id")), "color_id"), size = r.s("size", S(p, "default_size"));
		JsonArray favs = A(u, "favorites");
		JsonObject mine = null;
		for (JsonObject f : objs(u, "favorites")) if (I(f, "product_id") == I(p, "product_id") && S(f, "color_id").equals(color)) mine = f;
		if (flag == 1 && mine == null) favs.add(mine = o("product_id", I(p, "product_id"), "color_id", color, "size", size));
		if (flag == 0 && mine != null) {
			favs.remove(mine);
			mine = null;
		}
		return o("color_id", color, "size", size, "is_favorite", mine != null ? 1 : 0, "favorite_count", favoriteCount(p, color));
	}

	List<JsonObject> tryItems(List<JsonObject> l) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : l)
			for (JsonObject c : objs(p, "colors"))
				if (has(c, "ti_id"))
					out.add(o("product_id", String.valueOf(I(p, "product_id")), "name", S(p, "name"), "price", D(p, "price"),
							"color_id", S(c, "color_id"), "color_name", S(c, "color_name"), "size", S(p, "default_size"),
							"thumbnail", st.thumb(p, c), "merchant_id", String.valueOf(I(st.cfg, "merchant_id")), "ti_id", S(c, "ti_id"),
							"favorite_num", favoriteCount(p, S(c, "color_id"))));
		return out;
	}

	Object trylive(BackendServer.Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (String id : r.s("product_ids").split(","))
			if (id.trim().matches("\\d+") && st.products.containsKey(Integer.parseInt(id.trim()))) l.add(st.product(Long.parseLong(id.trim())));
		return tryItems(l);
	}

	Object trylive2(BackendServer.Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : filter(frames(), r.i("gender", 0), r.i("type", 0), 0, 0, 0))
			if (r.i("activity_id", 0) == 0 || I(p, "activity_id") != 0) l.add(p);
		return tryItems(sort(l, 0));
	}

	// ---------------------------------------------------------------- cart
	JsonObject cartItem(JsonObject u, JsonObject ci) {
		JsonObject p = st.product(L(ci, "product_id")), c = st.color(p, S(ci, "color_id")), sv = st.sizeVo(c, S(ci, "size"));
		JsonObject l = st.lens(I(ci, "lens_id")), opt = find(objs(u, "optometry"), "optometry_id", L(ci, "optometry_id"));
		boolean special = st.canEnjoy(p, u);
		JsonObject a = st.activities.get(I(p, "activity_id"));
		return o("cart_item_id", L(ci, "cart_item_id"), "count", I(ci, "count"), "checked", I(ci, "checked"),
				"product_id", I(p, "product_id"), "product_name", S(p, "name"), "color_id", S(c, "color_id"), "color_name", S(c, "color_name"),
				"size", S(ci, "size"), "frame_width", sv == null ? 0 : D(sv, "frame_width"), "product_price", D(p, "price"),
				"special_price", special ? D(p, "discount_price") : D(p, "price"), "use_special_price", special ? 1 : 0,
				"activity_tag", special && a != null ? S(a, "discount_desc") : "", "product_thumb_url", st.thumb(p, c),
				"lens_product_id", l == null ? 0 : I(l, "glass_lens_id"), "lens_product_name", l == null ? "" : S(l, "name"),
				"p_lens_price", l == null ? 0 : D(l, "price"), "lens_thumb_url", l == null ? "" : st.img(S(l, "image")),
				"optometry_id", L(ci, "optometry_id"), "eye_examine_name", opt == null ? "" : S(opt, "name"),
				"is_ambitus", S(ci, "is_ambitus"));
	}

	/** The whole cart: totals over the ticked items (checked 1). */
	Object cart(JsonObject u) {
		List<JsonObject> items = new ArrayList<>();
		double total = 0, fee = 0;
		int count = 0;
		for (JsonObject ci : objs(u, "cart")) {
			if (B(ci, "buy_now")) continue;
			JsonObject x = cartItem(u, ci);
			items.add(x);
			if (I(x, "checked") == 1) {
				total += (D(x, I(x, "use_special_price") == 1 ? "special_price" : "product_price") + D(x, "p_lens_price")) * I(x, "count");
				count += I(x, "count");
				fee = Math.max(fee, D(st.product(I(x, "product_id")), "delivery_fee"));
			}
		}
		return o("total_price", r2(total), "total_count", count, "delivery_fee", count == 0 || total >= D(st.cfg, "free_delivery_over") ? 0 : fee,
				"cart_items", items);
	}

	JsonObject addToCart(JsonObject u, long productId, String colorId, String size, int count, int lensId, long optometryId, String isAmbitus, boolean buyNow) {
		JsonObject p = st.product(productId), c = st.color(p, colorId);
		if (size.isEmpty()) size = S(p, "default_size");
		JsonObject sv = st.sizeVo(c, size);
		if (sv == null) throw refuse(1104, "请选择尺寸");
		if (!B(p, "can_lens")) lensId = 0;
		if (lensId != 0 && st.lens(lensId) == null) throw refuse(1105, "镜片不存在");
		JsonObject ci = null;
		for (JsonObject x : objs(u, "cart"))
			if (!buyNow && !B(x, "buy_now") && L(x, "product_id") == productId && S(x, "color_id").equals(S(c, "color_id"))
					&& S(x, "size").equalsIgnoreCase(size) && I(x, "lens_id") == lensId && L(x, "optometry_id") == optometryId) ci = x;
		int total = Math.max(1, count) + (ci == null ? 0 : I(ci, "count"));
		if (total > I(sv, "stock")) throw refuse(1106, "库存不足");
		if (ci != null) ci.addProperty("count", total);
		else A(u, "cart").add(ci = o("cart_item_id", st.id(), "product_id", productId, "color_id", S(c, "color_id"), "size", S(sv, "size"),
				"count", total, "lens_id", lensId, "optometry_id", optometryId, "checked", 1, "buy_now", buyNow,
				"is_ambitus", isAmbitus.isEmpty() ? (B(p, "accessory") ? "0" : "1") : isAmbitus));
		return ci;
	}

	JsonObject cartEntry(JsonObject u, long id) {
		JsonObject ci = find(objs(u, "cart"), "cart_item_id", id);
		if (ci == null) throw refuse(1107, "购物车商品不存在");
		return ci;
	}

	Object cartUpdate(BackendServer.Req r) {
		JsonObject u = r.user(), ci = cartEntry(u, r.l("cart_item_id", 0));
		int count = Math.max(1, r.i("count", 1));
		JsonObject sv = st.sizeVo(st.color(st.product(L(ci, "product_id")), S(ci, "color_id")), S(ci, "size"));
		if (sv != null && count > I(sv, "stock")) throw refuse(1106, "库存不足");
		ci.addProperty("count", count);
		return cart(u);
	}

	Object selectUpdate(BackendServer.Req r) {
		JsonObject u = r.user();
		for (JsonElement e : JsonParser.parseString(r.s("cart_items", "[]")).getAsJsonArray()) {
			JsonObject x = e.getAsJsonObject();
			cartEntry(u, L(x, "cart_item_id")).addProperty("checked", I(x, "selected") == 1 ? 1 : 2);
		}
		return cart(u);
	}

	Object cartDelete(BackendServer.Req r) {
		JsonObject u = r.user();
		for (String id : r.s("cart_item_ids").split(","))
			if (id.trim().matches("\\d+")) A(u, "cart").remove(cartEntry(u, Long.parseLong(id.trim())));
		return cart(u);
	}

	Object cartAddMany(BackendServer.Req r) {
		JsonObject u = r.user();
		for (JsonElement e : JsonParser.parseString(r.s("products", "[]")).getAsJsonArray()) {
			JsonObject x = e.getAsJsonObject();
			addToCart(u, L(x, "product_id"), S(x, "color_id"), S(x, "size"), I(x, "count"), I(x, "glass_lens_id"), L(x, "optometry_id"), "", false);
		}
		return null;
	}

	Object buyNow(BackendServer.Req r) {
		JsonObject u = r.user(), x = JsonParser.parseString(r.s("products", "{}")).getAsJsonObject();
		for (JsonObject ci : objs(u, "cart")) if (B(ci, "buy_now")) A(u, "cart").remove(ci);
		JsonObject ci = addToCart(u, L(x, "product_id"), S(x, "color_id"), S(x, "size"), I(x, "count"), I(x, "glass_lens_id"), L(x, "optometry_id"), "", true);
		JsonObject it = cartItem(u, ci), p = st.product(L(ci, "product_id"));
		double unit = st.unitPrice(p, u) + D(it, "p_lens_price"), total = r2(unit * I(ci, "count"));
		return o("total_price", total, "total_count", I(ci, "count"), "delivery_fee", total >= D(st.cfg, "free_delivery_over") ? 0 : D(p, "delivery_fee"),
				"cart_items", List.of(o("items", List.of(o("cart_item_id", L(ci, "cart_item_id"), "product_id", I(p, "product_id"), "price", unit,
						"thumb_url", S(it, "product_thumb_url"), "title", S(p, "name"), "count", I(ci, "count"))))));
	}

	// ---------------------------------------------------------------- orders
	JsonObject address(JsonObject u, long id) {
		JsonObject a = find(objs(u, "addresses"), "address_id", id);
		if (a == null) throw refuse(1202, "请选择收货地址");
		return a;
	}

	Object createFromCart(BackendServer.Req r) {
		JsonObject u = r.user(), addr = address(u, r.l("address_id", 0));
		List<Long> ids = new ArrayList<>();
		String comment = "";
		for (JsonElement e : JsonParser.parseString(r.s("order_list", "[]")).getAsJsonArray()) {
			comment = S(e.getAsJsonObject(), "comment");
			for (JsonObject it : objs(e.getAsJsonObject(), "items")) ids.add(L(it, "cart_item_id"));
		}
		if (ids.isEmpty())
			for (JsonObject ci : objs(u, "cart")) if (I(ci, "checked") == 1 && !B(ci, "buy_now")) ids.add(L(ci, "cart_item_id"));
		if (ids.isEmpty()) throw refuse(1107, "购物车商品不存在");
		List<JsonObject> specs = new ArrayList<>(), used = new ArrayList<>();
		for (long id : ids) {
			JsonObject ci = cartEntry(u, id);
			used.add(ci);
			specs.add(o("product_id", L(ci, "product_id"), "color_id", S(ci, "color_id"), "size", S(ci, "size"), "count", I(ci, "count"),
					"glass_lens_id", I(ci, "lens_id"), "optometry_id", L(ci, "optometry_id"), "price", st.unitPrice(st.product(L(ci, "product_id")), u)));
		}
		Object pay = createOrder(u, specs, addr, r.s("promotion_code"), comment);
		for (JsonObject ci : used) A(u, "cart").remove(ci);
		return pay;
	}

	Object createBuyNow(BackendServer.Req r) {
		JsonObject u = r.user(), p = st.product(r.l("product_id", 0));
		JsonObject spec = o("product_id", I(p, "product_id"), "color_id", r.s("color_id"), "size", r.s("size"), "count", r.i("count", 1),
				"glass_lens_id", r.i("glass_lens_id", 0), "optometry_id", r.l("optometry_id", 0), "price", st.unitPrice(p, u));
		return createOrder(u, List.of(spec), address(u, r.l("address_id", 0)), r.s("promotion_code"), r.s("comment"));
	}

	/** A new unpaid order: stock taken, voucher used, delivery free over the threshold or after an order share; answers WeChat prepay fields. */
	Object createOrder(JsonObject u, List<JsonObject> specs, JsonObject addr, String code, String comment) {
		for (JsonObject s : specs) {
			JsonObject p = st.product(L(s, "product_id")), sv = st.sizeVo(st.color(p, S(s, "color_id")), S(s, "size").isEmpty() ? S(p, "default_size") : S(s, "size"));
			if (sv == null || I(sv, "stock") < Math.max(1, I(s, "count"))) throw refuse(1106, "库存不足");
		}
		JsonArray items = new JsonArray();
		double fee = 0;
		for (JsonObject s : specs) {
			JsonObject it = st.orderItem(s);
			items.add(it);
			fee = Math.max(fee, D(st.product(I(it, "product_id")), "delivery_fee"));
		}
		JsonObject order = o("order_id", st.id(), "order_no", st.newOrderNo(), "status", 0, "create_time", System.currentTimeMillis(),
				"pay_time", 0, "pay_type", 0, "address", addr.deepCopy(), "items", items, "comment", comment, "is_shared", 0);
		double goods = Store.goods(order);
		order.addProperty("goods_price", goods);
		if (!code.isEmpty()) {
			JsonObject v = UserRoutes.usableVoucher(u, code, goods);
			if (v == null) throw refuse(1203, "代金券不可用");
			order.addProperty("coupon_price", Math.min(goods, D(v, "amount")));
			order.addProperty("promotion_code", S(v, "promotion_code"));
			v.addProperty("used", true);
		}
		if (goods >= D(st.cfg, "free_delivery_over") || B(u, "order_shared")) fee = 0;
		u.addProperty("order_shared", false);
		order.addProperty("delivery_fee", fee);
		for (JsonObject it : objs(order, "items")) {
			JsonObject p = st.product(I(it, "product_id")), sv = st.sizeVo(st.color(p, S(it, "color_id")), S(it, "size"));
			sv.addProperty("stock", I(sv, "stock") - I(it, "count"));
			p.addProperty("sales_month", I(p, "sales_month") + I(it, "count"));
			for (JsonObject sp : objs(st.seed, "spikes"))
				if (I(sp, "product_id") == I(p, "product_id") && D(it, "price") == D(p, "discount_price"))
					sp.addProperty("surplus_count", Math.max(0, I(sp, "surplus_count") - I(it, "count")));
		}
		A(u, "orders").add(order);
		return prepay(order);
	}

	JsonObject prepay(JsonObject order) {
		String prepayId = "wx" + hex(14), nonce = hex(16), ts = String.valueOf(System.currentTimeMillis() / 1000);
		st.prepay.put(prepayId, order);
		order.addProperty("pay_type_asked", 20);
		String appid = S(st.cfg, "wx_appid"), partner = S(st.cfg, "wx_partnerid");
		String sign = md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + prepayId
				+ "&timestamp=" + ts + "&key=" + S(st.cfg, "pay_key"));
		return o("appid", appid, "partnerid", partner, "prepayid", prepayId, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", sign);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** pay_type 20 WeChat (prepay fields), 30 Alipay (order string); the order stays unpaid. */
	Object pay(BackendServer.Req r) {
		JsonObject u = r.user(), order = null;
		for (JsonObject o : objs(u, "orders"))
			if (S(o, "order_no").equals(r.s("order_no")) || (r.s("order_no").isEmpty() && L(o, "order_id") == r.l("order_id", -1))) order = o;
		if (order == null) throw refuse(1201, "订单不存在");
		if (I(order, "status") != 0) throw refuse(1205, "订单已支付或已关闭");
		int type = r.i("pay_type", 20);
		if (type == 20) return prepay(order);
		if (type != 30) throw refuse(1206, "不支持的支付方式");
		order.addProperty("pay_type_asked", 30);
		String info = "partner=\"" + S(st.cfg, "alipay_partner") + "\"&seller_id=\"" + S(st.cfg, "alipay_seller") + "\"&out_trade_no=\""
				+ S(order, "order_no") + "\"&subject=\"" + S(st.cfg, "merchant_name") + "订单\"&body=\"" + S(objs(order, "items").get(0), "product_name")
				+ "\"&total_fee=\"" + String.format("%.2f", payPrice(order)) + "\"&notify_url=\"" + st.host + "/page/alipay_notify"
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		return info + "&sign=\"" + md5(info + S(st.cfg, "pay_key")) + "\"&sign_type=\"MD5\"";
	}

	List<JsonObject> byTime(JsonObject u) {
		List<JsonObject> l = objs(u, "orders");
		l.sort(Comparator.comparingLong(o -> -L(o, "create_time")));
		return l;
	}

	static JsonObject logistics(JsonObject o) {
		return o.has("logistics") ? o.getAsJsonObject("logistics") : new JsonObject();
	}

	JsonObject orderListItem(JsonObject o) {
		return o("order_id", L(o, "order_id"), "order_no", S(o, "order_no"), "create_time", L(o, "create_time"), "total_price", payPrice(o),
				"status", I(o, "status"), "merchant_id", I(st.cfg, "merchant_id"), "merchant_name", S(st.cfg, "merchant_name"),
				"merchant_im_id", S(st.cfg, "merchant_im_id"), "com", S(logistics(o), "com"), "nu", S(logistics(o), "nu"),
				"items", map(objs(o, "items"), it -> o("order_item_id", L(it, "order_item_id"), "product_id", I(it, "product_id"),
						"product_name", S(it, "product_name"), "thumbnail", S(it, "thumbnail"), "count", I(it, "count"),
						"glass_lens_id", I(it, "glass_lens_id"), "comment_status", I(it, "comment_status"))));
	}

	String scanText(JsonObject o) {
		JsonObject scan = lastScan(o);
		if (I(o, "status") == 60) return "订单已取消，退款处理中";
		return scan == null ? "商家正在备货" : S(scan, "info");
	}

	Object orderStates(BackendServer.Req r, int... states) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : byTime(r.user()))
			for (int s : states)
				if (I(o, "status") == s) {
					JsonObject x = o("order_state", s, "order_no", S(o, "order_no"), "order_id", L(o, "order_id"), "merchant_name", S(st.cfg, "merchant_name"),
							"create_time", L(o, "create_time"), "is_shared", I(o, "is_shared"), "order_price", payPrice(o),
							"products", map(objs(o, "items"), it -> o("id", I(it, "product_id"), "url", S(it, "thumbnail"))));
					if (s != 0) x.addProperty("order_logistics", scanText(o));
					l.add(x);
				}
		return o("server_time", System.currentTimeMillis(), "order_list", l);
	}

	Object orderDetail(BackendServer.Req r) {
		JsonObject o = st.order(r.user(), r.s("order_no")), a = o.getAsJsonObject("address"), scan = lastScan(o);
		JsonObject d = o("order_no", S(o, "order_no"), "order_statu", I(o, "status"),
				"products", map(objs(o, "items"), it -> o("product_name", S(it, "product_name"), "product_image_url", S(it, "thumbnail"),
						"product_price", D(it, "price"), "glass_lenss", S(it, "lens_name"), "glass_price", D(it, "lens_price"), "lens_thumb_url", S(it, "lens_thumb"))),
				"scanner_address", scanText(o), "scanner_time", scan == null ? null : L(scan, "time"),
				"user_name", S(a, "real_name"), "user_phone", S(a, "mobile"),
				"pcd", st.areaName(I(a, "province")) + st.areaName(I(a, "city")) + st.areaName(I(a, "district")),
				"address_detail", S(a, "address_detail"), "delivery_type", "普通快递",
				"total_price", r2(Math.max(0, D(o, "goods_price") - D(o, "coupon_price"))), "coupon_price", D(o, "coupon_price"),
				"delivery_fee", D(o, "delivery_fee"), "create_order_time", L(o, "create_time"));
		if (I(o, "pay_type") != 0) d.addProperty("pay_type", I(o, "pay_type"));
		return d;
	}

	/** An unpaid order is given up (50), a paid one not yet shipped is cancelled (60); stock and voucher come back. */
	Object cancel(BackendServer.Req r) {
		JsonObject u = r.user(), o = st.order(u, r.s("order_no"));
		int s = I(o, "status");
		if (s != 0 && s != 10) throw refuse(1207, "订单已发货，无法取消");
		o.addProperty("status", s == 0 ? 50 : 60);
		for (JsonObject it : objs(o, "items")) {
			JsonObject sv = st.sizeVo(st.color(st.product(I(it, "product_id")), S(it, "color_id")), S(it, "size"));
			if (sv != null) sv.addProperty("stock", I(sv, "stock") + I(it, "count"));
		}
		for (JsonObject v : objs(u, "vouchers")) if (S(v, "promotion_code").equals(S(o, "promotion_code"))) v.addProperty("used", false);
		return null;
	}

	Object orderCount(BackendServer.Req r) {
		JsonObject u = r.user();
		int pay = 0, receive = 0, comment = 0, after = 0;
		for (JsonObject o : objs(u, "orders")) {
			int s = I(o, "status");
			if (s == 0) pay++;
			if (s == 10 || s == 20) receive++;
			if (s == 30) for (JsonObject it : objs(o, "items")) if (I(it, "comment_status") == 0) comment++;
		}
		for (JsonObject a : objs(u, "after_sales")) if (I(a, "status") != 40 && I(a, "status") != 100) after++;
		return o("payment", pay, "receiving", receive, "comment", comment, "aftermarket", after);
	}

	Object paidList(BackendServer.Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : byTime(r.user()))
			if (I(o, "status") >= 10 && I(o, "status") <= 30)
				l.add(o("order_no", S(o, "order_no"), "merchant_name", S(st.cfg, "merchant_name"), "total_count", countOf(o),
						"total_price", r2(Math.max(0, D(o, "goods_price") - D(o, "coupon_price"))), "total_delivery_fee", D(o, "delivery_fee"),
						"create_time", L(o, "create_time"), "status", I(o, "status"), "paytime", L(o, "pay_time"),
						"items", map(objs(o, "items"), it -> o("order_item_id", L(it, "order_item_id"), "thumbnail", S(it, "thumbnail"),
								"product_name", S(it, "product_name"), "lens_thumb_url", S(it, "lens_thumb"), "glass_lens_name", S(it, "lens_name"),
								"is_applied_service", I(it, "is_applied_service"), "count", I(it, "count")))));
		return l;
	}

	Object uncommented(BackendServer.Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : byTime(r.user()))
			if (I(o, "status") == 30)
				for (JsonObject it : objs(o, "items")) {
					List<String> pics = new ArrayList<>(List.of(S(it, "thumbnail")));
					if (!S(it, "lens_thumb").isEmpty()) pics.add(S(it, "lens_thumb"));
					l.add(o("order_no", S(o, "order_no"), "order_item_id", L(it, "order_item_id"), "merchant_name", S(st.cfg, "merchant_name"),
							"is_commented", I(it, "comment_status"), "is_shared", I(o, "is_shared"), "product_name", S(it, "product_name"),
							"product_id", I(it, "product_id"), "products", pics));
				}
		return o("order_item_list", l);
	}

	Object shareOrder(BackendServer.Req r) {
		JsonObject o = st.order(r.user(), r.s("order_no"));
		return o("share_url", st.page("order/" + S(o, "order_no")), "title", "我在" + S(st.cfg, "merchant_name") + "买了" + S(objs(o, "items").get(0), "product_name"),
				"desc", "配眼镜送流量，快来看看吧");
	}

	/** The first share of an order earns the order-share data reward. */
	Object shareSuccess(BackendServer.Req r) {
		JsonObject u = r.user(), o = st.order(u, r.s("order_no"));
		if (I(o, "is_shared") == 0) {
			o.addProperty("is_shared", 1);
			st.addFlow(u, I(st.cfg, "share_order_flow"), "分享订单");
		}
		return null;
	}

	Object shareDeliver(BackendServer.Req r) {
		JsonObject u = r.user();
		int n = 0;
		double fee = 0;
		for (JsonElement e : JsonParser.parseString(r.s("product_ids", "[]")).getAsJsonArray()) {
			JsonObject p = st.products.get(I(e.getAsJsonObject(), "product_id"));
			if (p == null) continue;
			n++;
			fee = Math.max(fee, D(p, "delivery_fee"));
		}
		boolean shared = B(u, "order_shared");
		return o("share_number", shared ? n : 0, "share_amount", shared ? fee : 0.0);
	}

	/** Looked up by order number alone: the app's OkHttp call sends neither token nor cookie. */
	Object logistics(BackendServer.Req r) {
		JsonObject o = st.findOrderAnywhere(r.s("order_no"));
		if (o == null) throw refuse(1201, "订单不存在");
		JsonObject lg = logistics(o);
		if (S(lg, "nu").isEmpty()) throw refuse(1208, "订单尚未发货，暂无物流信息");
		List<JsonObject> infos = objs(lg, "infos");
		infos.sort(Comparator.comparingLong(x -> -L(x, "time")));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return o("company", S(lg, "company"), "logistic_no", S(lg, "nu"),
				"infos", map(infos, x -> o("time", f.format(new Date(L(x, "time"))), "info", S(x, "info"))));
	}

	// ---------------------------------------------------------------- comments and after-sales
	JsonObject[] orderItem(JsonObject u, long itemId, long productId) {
		for (JsonObject o : objs(u, "orders"))
			for (JsonObject it : objs(o, "items"))
				if (L(it, "order_item_id") == itemId || (L(o, "order_id") == itemId && I(it, "product_id") == productId)) return new JsonObject[]{o, it};
		throw refuse(1209, "订单商品不存在");
	}

	Object addComment(BackendServer.Req r) {
		JsonObject u = r.user();
		JsonObject[] oi = orderItem(u, r.l("order_item_id", 0), r.l("product_id", 0));
		if (I(oi[0], "status") != 30) throw refuse(1210, "确认收货后才能评价");
		if (I(oi[1], "comment_status") == 1) throw refuse(1211, "已经评价过了");
		JsonArray images = new JsonArray();
		try {
			images = JsonParser.parseString(r.s("image_urls", "[]")).getAsJsonArray();
		} catch (Exception ignored) {
		}
		st.comments.add(o("comment_id", st.id(), "product_id", I(oi[1], "product_id"), "user_id", L(u, "user_id"), "user_name", S(u, "nick_name"),
				"user_headImage", S(u, "headimgurl"), "rate", Math.max(1, Math.min(5, r.i("comment_star", 5))), "content", r.s("comment_content"),
				"color_name", S(oi[1], "color_name"), "create_time", System.currentTimeMillis(),
				"buy_time", L(oi[0], "pay_time") == 0 ? L(oi[0], "create_time") : L(oi[0], "pay_time"), "images", images,
				"order_no", S(oi[0], "order_no"), "order_item_id", L(oi[1], "order_item_id")));
		oi[1].addProperty("comment_status", 1);
		return null;
	}

	Object orderComments(BackendServer.Req r) {
		JsonObject u = r.user();
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : st.comments)
			if (L(c, "user_id") == L(u, "user_id") && S(c, "order_no").equals(r.s("order_no")) && L(c, "product_id") == r.l("product_id", 0)) l.add(c);
		return o("comment_list", map(l, this::commentItem));
	}

	static final String[] SERVICE_TEXT = {"售后申请已提交，等待审核", "审核通过，请寄回商品并填写物流单号", "商品已寄回，等待商家签收", "商家已签收，正在检测", "售后处理完成"};

	static String serviceText(int status) {
		return status == 100 ? "退货成功" : SERVICE_TEXT[Math.min(4, status / 10)];
	}

	List<JsonObject> serviceList(JsonObject u) {
		List<JsonObject> l = objs(u, "after_sales");
		l.sort(Comparator.comparingLong(s -> -L(s, "request_time")));
		return l;
	}

	JsonObject service(JsonObject u, String no) {
		for (JsonObject s : objs(u, "after_sales")) if (S(s, "service_no").equals(no)) return s;
		throw refuse(1212, "售后单不存在");
	}

	JsonObject serviceItem(JsonObject s) {
		return o("service_no", S(s, "service_no"), "service_id", String.valueOf(L(s, "service_id")), "product_name", S(s, "product_name"),
				"product_image", st.img(S(s, "product_image")), "glass_lens_image", st.img(S(s, "glass_lens_image")), "status_desc", serviceText(I(s, "status")),
				"request_time", L(s, "request_time"), "state", I(s, "status"));
	}

	/** A request for a delivered item; the review passes at once (10: send the item back). */
	Object applyService(BackendServer.Req r) {
		JsonObject u = r.user();
		JsonObject[] oi = orderItem(u, r.l("order_item_id", 0), 0);
		if (I(oi[0], "status") != 20 && I(oi[0], "status") != 30) throw refuse(1213, "该订单暂不能申请售后");
		if (I(oi[1], "is_applied_service") == 1) throw refuse(1214, "该商品已申请过售后");
		long now = System.currentTimeMillis();
		List<String> imgs = new ArrayList<>();
		for (String k : new String[]{"img1", "img2", "img3"}) if (!r.s(k).isEmpty()) imgs.add(r.s(k));
		A(u, "after_sales").add(o("service_id", st.id(), "service_no", "S" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + (10 + RND.nextInt(90)),
				"order_no", S(oi[0], "order_no"), "order_item_id", L(oi[1], "order_item_id"), "product_name", S(oi[1], "product_name"),
				"product_image", S(oi[1], "thumbnail"), "glass_lens_image", S(oi[1], "lens_thumb"), "desc", r.s("desc"), "type", r.i("type", 1),
				"images", imgs, "status", 10, "request_time", now,
				"progress", List.of(o("desc", serviceText(0), "time", now), o("desc", serviceText(10), "time", now))));
		oi[1].addProperty("is_applied_service", 1);
		return null;
	}

	/** Looked up by service number alone: the app's OkHttp call sends neither token nor cookie. */
	Object serviceLogistics(BackendServer.Req r) {
		JsonObject s = null;
		for (JsonObject u : st.users) for (JsonObject x : objs(u, "after_sales")) if (S(x, "service_no").equals(r.s("service_no"))) s = x;
		if (s == null) throw refuse(1212, "售后单不存在");
		if (I(s, "status") != 10) throw refuse(1215, "当前状态无需填写物流单号");
		if (r.s("logistics_no").isEmpty()) throw refuse(1216, "请填写物流单号");
		s.addProperty("status", 20);
		s.addProperty("logistics_no", r.s("logistics_no"));
		s.addProperty("logistics_com", r.s("logistics_com"));
		A(s, "progress").add(o("desc", serviceText(20) + "（" + r.s("logistics_com") + " " + r.s("logistics_no") + "）", "time", System.currentTimeMillis()));
		return null;
	}
}
