/*
 * Stand-in for the app's backend: user, sign-in, start-up, address, prescription, voucher, coupon,
 * wallet (data balance) and share paths, computed from the Store's state.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stub.server.ShopRoutes.map;
import static stub.server.Store.*;

class UserRoutes {
	final BackendServer srv;
	final Store st;

	UserRoutes(BackendServer srv) {
		this.srv = srv;
		this.st = srv.store;
	}

	void register(Map<String, BackendServer.Route> m) {
		m.put("/user/detail", this::detail);
		m.put("/user/update", this::update);
		m.put("/SpringFestival/user/access_token", r -> {
			for (JsonObject u : st.users) if (L(u, "user_id") == r.l("user_id", -1)) return S(u, "access_token");
			throw refuse(1002, "用户不存在");
		});
		m.put("/user/add_qq", this::addQQ);
		m.put("/user/send_code", this::sendCode);
		m.put("/user/login_mobile", this::loginMobile);
		m.put("/user/bind_phone", this::bindPhone);
		m.put("/app/version", this::version);
		m.put("/version_three/ad", r -> o("image_url", st.img("ad_start_720x1280")));
		m.put("/app/getVerifyCode", srv::captcha);
		m.put("/reward/share", r -> new BackendServer.Raw(BackendServer.html("reward/share"), "text/html; charset=utf-8"));
		m.put("/address/list", r -> map(objs(r.user(), "addresses"), this::address));
		m.put("/address/save", this::saveAddress);
		m.put("/address/delete", r -> {
			JsonObject u = r.user();
			A(u, "addresses").remove(mine(u, "addresses", "address_id", r.l("address_id", 0), "地址不存在"));
			return null;
		});
		m.put("/optometry/list_new", r -> map(objs(r.user(), "optometry"), this::optometry));
		m.put("/optometry/add_new", this::saveOptometry);
		m.put("/optometry/delete", r -> {
			JsonObject u = r.user();
			A(u, "optometry").remove(mine(u, "optometry", "optometry_id", r.l("optometry_id", 0), "验光单不存在"));
			return null;
		});
		m.put("/optometry/image/upload", r -> {
			byte[] f = r.files.get("optometry_image");
			if (f == null || f.length == 0) throw refuse(1603, "请选择图片");
			return o("image_url", srv.keepUpload(f));
		});
		m.put("/promotion_code/listPromotion", r -> map(objs(r.user(), "vouchers"), this::voucher));
		m.put("/promotion_code/listPromotion_merchant", r -> usable(r.user(), r.d("order_price", 0)));
		m.put("/promotion_code/exchange", this::exchange);
		m.put("/promotion_code/status", this::voucherStatus);
		m.put("/version_three/coupon/list", r -> map(objs(st.seed, "coupons"), c -> o("coupon_id", I(c, "coupon_id"), "title", S(c, "title"),
				"price", D(c, "price"), "desc", S(c, "desc"), "start_time", L(c, "start_time"), "end_time", L(c, "end_time"),
				"isGet", contains(A(r.user(), "coupons_got"), I(c, "coupon_id")))));
		m.put("/version_three/coupon/receive", this::receiveCoupon);
		m.put("/version_three/my_wallet", r -> wallet(r.user()));
		m.put("/version_three/check", this::checkIn);
		m.put("/version_three/flow_function", this::task);
		m.put("/version_three/flow_detail", r -> {
			List<JsonObject> l = objs(r.user(), "flow_details");
			l.sort(Comparator.comparingLong(x -> -L(x, "time")));
			return l;
		});
		m.put("/version_three/get_user_flow", r -> o("flow", I(r.user(), "flow")));
		m.put("/version_three/phone_operator", r -> operator(r.s("phone")));
		m.put("/flow/extract", this::extract);
		m.put("/version_three/invitation_code_flow", r -> invitation(r.user()));
		m.put("/flow/invitation_code/input/get", this::enterInvitation);
		m.put("/share/list", this::shares);
		m.put("/share/create/product", r -> {
			JsonObject p = st.product(r.l("product_id", 0));
			addShare(r.user(), 1, S(p, "name"), st.mainImage(p), List.of(I(p, "product_id")), 0, 0);
			return o("url", st.page("share/product/" + I(p, "product_id")));
		});
		m.put("/share/create/scene_areas", this::shareScene);
		m.put("/share/create/trylive", this::shareTrylive);
		m.put("/share/theme/create", r -> {
			JsonObject t = find(objs(st.seed, "themes"), "theme_id", r.l("theme_id", 0)), p = st.product(r.l("product_id", 0));
			addShare(r.user(), 1, (t == null ? "" : S(t, "theme_tittle") + "：") + S(p, "name"), st.mainImage(p), List.of(I(p, "product_id")), 0, 0);
			return null;
		});
	}

	JsonObject mine(JsonObject u, String list, String key, long id, String missing) {
		JsonObject x = find(objs(u, list), key, id);
		if (x == null) throw refuse(1601, missing);
		return x;
	}

	// ---------------------------------------------------------------- users and start-up
	Object detail(BackendServer.Req r) {
		String token = r.s("access_token");
		JsonObject u;
		if (token.isEmpty() || token.equals("0")) {
			u = st.newUser("");
			u.addProperty("device_id", r.s("device_id"));
			u.addProperty("platform_name", r.s("platform_name"));
			// the device's new anonymous user: every session of this device (both HTTP clients) names it
			for (BackendServer.Session s : srv.sessions.values()) if (r.s("device_id").equals(s.device)) s.userId = L(u, "user_id");
			r.session.userId = L(u, "user_id");
		} else if ((u = r.userOrNull()) == null || !S(u, "access_token").equals(token)) throw refuse(1001, "登录已失效，请重新登录");
		return st.userJson(u);
	}

	Object update(BackendServer.Req r) {
		JsonObject u = r.user();
		for (String k : new String[]{"nick_name", "birthday", "headimgurl"}) if (r.params.containsKey(k)) u.addProperty(k, r.s(k));
		if (r.params.containsKey("gender")) u.addProperty("gender", r.i("gender", 0));
		return st.userJson(u);
	}

	Object addQQ(BackendServer.Req r) {
		JsonObject u = r.user();
		if (!r.s("qq").matches("\\d{5,11}")) throw refuse(1003, "请输入正确的QQ号");
		if (!S(u, "qq").isEmpty()) throw refuse(1004, "您已经领取过Q币了");
		u.addProperty("qq", r.s("qq"));
		return null;
	}

	Object sendCode(BackendServer.Req r) {
		String mobile = r.s("mobile");
		if (!mobile.matches("1\\d{10}")) throw refuse(1005, "请输入正确的手机号");
		String code = String.format("%06d", RND.nextInt(1000000));
		st.codes.put(mobile, code);
		System.out.println("[backend stand-in] security code for " + mobile + ": " + code);
		return null;
	}

	void useCode(BackendServer.Req r) {
		String mobile = r.s("mobile"), code = st.codes.get(mobile);
		if (code == null || !code.equals(r.s("code"))) throw refuse(1006, "验证码错误");
		st.codes.remove(mobile);
	}

	Object loginMobile(BackendServer.Req r) {
		useCode(r);
		JsonObject u = st.userByMobile(r.s("mobile"));
		if (u == null) u = st.newUser(r.s("mobile"));
		r.session.userId = L(u, "user_id");
		return st.userJson(u);
	}

	Object bindPhone(BackendServer.Req r) {
		JsonObject u = r.user(), other = st.userByMobile(r.s("mobile"));
		useCode(r);
		if (other != null && other != u) throw refuse(1007, "该手机号已绑定其他账号");
		u.addProperty("mobile", r.s("mobile"));
		JsonObject task = find(objs(st.seed, "wallet_tasks"), "type", 1);
		if (task != null && !contains(A(u, "tasks_done"), "1")) {
			A(u, "tasks_done").add("1");
			st.addFlow(u, I(task, "reward"), S(task, "title"));
		}
		return st.userJson(u);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0, q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}

	Object version(BackendServer.Req r) {
		JsonObject v = st.cfg.getAsJsonObject("latest_version");
		boolean force = compareVersions(r.s("version", "0"), S(v, "min_version")) < 0 || I(v, "force_update") == 1;
		return o("version", S(v, "version"), "summary", S(v, "summary"), "force_update", force ? 1 : 0,
				"download_url", st.host + "/download/jdd_" + S(v, "version") + ".apk");
	}

	// ---------------------------------------------------------------- addresses and prescriptions
	JsonObject address(JsonObject a) {
		return o("address_id", L(a, "address_id"), "real_name", S(a, "real_name"), "mobile", S(a, "mobile"), "province", I(a, "province"),
				"city", I(a, "city"), "district", I(a, "district"), "address_detail", S(a, "address_detail"), "zip_code", S(a, "zip_code"));
	}

	Object saveAddress(BackendServer.Req r) {
		JsonObject u = r.user(), a;
		long id = r.l("address_id", 0);
		if (id == 0) A(u, "addresses").add(a = o("address_id", st.id()));
		else a = mine(u, "addresses", "address_id", id, "地址不存在");
		for (String k : new String[]{"real_name", "mobile", "address_detail", "zip_code"}) if (r.params.containsKey(k)) a.addProperty(k, r.s(k));
		for (String k : new String[]{"province", "city", "district"}) if (r.params.containsKey(k)) a.addProperty(k, r.i(k, 0));
		return address(a);
	}

	JsonObject optometry(JsonObject x) {
		return o("optometry_id", L(x, "optometry_id"), "name", S(x, "name"), "image_has", I(x, "image_has"),
				"optometry_image_url", S(x, "optometry_image_url"), "left_sphere", D(x, "left_sphere"), "right_sphere", D(x, "right_sphere"),
				"left_cylinder", D(x, "left_cylinder"), "right_cylinder", D(x, "right_cylinder"), "left_axis", I(x, "left_axis"),
				"right_axis", I(x, "right_axis"), "pupil_distance", I(x, "pupil_distance"));
	}

	/** Creates a prescription, or updates the one optometry_id names; answers the list with it first. */
	Object saveOptometry(BackendServer.Req r) {
		JsonObject u = r.user(), x;
		long id = r.l("optometry_id", 0);
		if (id == 0) A(u, "optometry").add(x = o("optometry_id", st.id()));
		else x = mine(u, "optometry", "optometry_id", id, "验光单不存在");
		x.addProperty("name", r.s("name", "验光单"));
		x.addProperty("image_has", r.i("image_has", 0));
		x.addProperty("optometry_image_url", r.s("optometry_image"));
		for (String k : new String[]{"left_sphere", "right_sphere", "left_cylinder", "right_cylinder"}) x.addProperty(k, r.d(k, 0));
		for (String k : new String[]{"left_axis", "right_axis", "pupil_distance"}) x.addProperty(k, r.i(k, 0));
		List<JsonObject> l = new ArrayList<>(List.of(optometry(x)));
		for (JsonObject y : objs(u, "optometry")) if (y != x) l.add(optometry(y));
		return l;
	}

	// ---------------------------------------------------------------- vouchers and coupons
	/** "0" usable, "40" used, "80" expired. */
	static String status(JsonObject v) {
		return B(v, "used") ? "40" : S(v, "end_time").compareTo(day(System.currentTimeMillis())) < 0 ? "80" : "0";
	}

	JsonObject voucher(JsonObject v) {
		return o("promotion_code", S(v, "promotion_code"), "promotion_name", S(v, "promotion_name"), "amount", D(v, "amount"),
				"end_time", S(v, "end_time"), "status", status(v));
	}

	static JsonObject usableVoucher(JsonObject u, String code, double price) {
		for (JsonObject v : objs(u, "vouchers"))
			if (S(v, "promotion_code").equalsIgnoreCase(code) && status(v).equals("0") && D(v, "min_price") <= price) return v;
		return null;
	}

	List<JsonObject> usable(JsonObject u, double price) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject v : objs(u, "vouchers")) if (usableVoucher(u, S(v, "promotion_code"), price) == v) l.add(voucher(v));
		return l;
	}

	JsonObject owner(String code) {
		for (JsonObject u : st.users) for (JsonObject v : objs(u, "vouchers")) if (S(v, "promotion_code").equalsIgnoreCase(code)) return u;
		return null;
	}

	Object exchange(BackendServer.Req r) {
		JsonObject u = r.user(), pool = null;
		for (JsonObject p : objs(st.seed, "promotion_codes")) if (S(p, "promotion_code").equalsIgnoreCase(r.s("promotion_code"))) pool = p;
		if (pool == null) throw refuse(1301, "兑换码无效");
		if (S(pool, "end_time").compareTo(day(System.currentTimeMillis())) < 0) throw refuse(1302, "兑换码已过期");
		if (owner(S(pool, "promotion_code")) != null) throw refuse(1303, "兑换码已被使用");
		A(u, "vouchers").add(pool.deepCopy());
		double price = r.d("order_price", 0);
		return price > 0 ? usable(u, price) : map(objs(u, "vouchers"), this::voucher);
	}

	Object voucherStatus(BackendServer.Req r) {
		JsonObject u = r.user(), v = usableVoucher(u, r.s("promotion_code"), Double.MAX_VALUE);
		if (v == null)
			for (JsonObject p : objs(st.seed, "promotion_codes"))
				if (S(p, "promotion_code").equalsIgnoreCase(r.s("promotion_code")) && owner(S(p, "promotion_code")) == null && status(p).equals("0")) v = p;
		return v == null ? o() : o("promotion_code", S(v, "promotion_code"), "status", "0", "amount", D(v, "amount"));
	}

	/** Claiming a coupon puts a voucher of its value into the user's vouchers. */
	Object receiveCoupon(BackendServer.Req r) {
		JsonObject u = r.user(), c = find(objs(st.seed, "coupons"), "coupon_id", r.l("coupon_id", 0));
		if (c == null) throw refuse(1304, "优惠券不存在");
		if (contains(A(u, "coupons_got"), I(c, "coupon_id"))) throw refuse(1305, "您已领取过该优惠券");
		A(u, "coupons_got").add(I(c, "coupon_id"));
		A(u, "vouchers").add(o("promotion_code", "CP" + hex(3).toUpperCase(), "promotion_name", S(c, "title"), "amount", D(c, "price"),
				"min_price", D(c, "min_price"), "end_time", day(L(c, "end_time"))));
		return null;
	}

	// ---------------------------------------------------------------- wallet
	JsonObject wallet(JsonObject u) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -1); // yesterday, today (the app reads the 2nd day as today), then 5 days ahead
		List<JsonObject> table = new ArrayList<>();
		for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_MONTH, 1))
			table.add(o("index", c.getTimeInMillis(), "is_checked", contains(A(u, "checkins"), day(c.getTimeInMillis())) ? 1 : 0));
		String today = day(System.currentTimeMillis());
		List<JsonObject> tasks = map(objs(st.seed, "wallet_tasks"), t -> {
			boolean done = I(t, "type") == 1 ? !S(u, "mobile").isEmpty() : contains(A(u, "tasks_done"), taskKey(t, today));
			return o("type", I(t, "type"), "title", S(t, "title"), "name", S(t, "name"), "action_text", done ? "已完成" : S(t, "action_text"),
					"img_url", st.img(S(t, "image")), "is_click", done ? 0 : 1, "detail_url", st.page(S(t, "page")),
					"share_url", st.page("invite/" + S(u, "invitation_code")));
		});
		return o("flow", String.valueOf(I(u, "flow")), "today_flow", String.valueOf(I(st.cfg, "sign_flow")), "flow_method", st.page("flow_method"),
				"flow_table", table, "flow_function", tasks);
	}

	static String taskKey(JsonObject t, String today) {
		return I(t, "type") + (B(t, "daily") ? ":" + today : "");
	}

	Object checkIn(BackendServer.Req r) {
		JsonObject u = r.user();
		String today = day(System.currentTimeMillis());
		if (contains(A(u, "checkins"), today)) throw refuse(1401, "今天已经签到过了");
		A(u, "checkins").add(today);
		st.addFlow(u, I(st.cfg, "sign_flow"), "每日签到");
		return wallet(u);
	}

	Object task(BackendServer.Req r) {
		JsonObject u = r.user(), t = find(objs(st.seed, "wallet_tasks"), "type", r.l("flow_function_id", -1));
		if (t == null) throw refuse(1402, "任务不存在");
		String key = taskKey(t, day(System.currentTimeMillis()));
		if (contains(A(u, "tasks_done"), key)) throw refuse(1403, "该任务已经完成过了");
		A(u, "tasks_done").add(key);
		if (I(t, "reward") > 0) st.addFlow(u, I(t, "reward"), S(t, "title"));
		return null;
	}

	JsonObject carrier(String phone) {
		if (phone.matches("1\\d{10}"))
			for (JsonObject c : objs(st.seed, "carriers")) if (contains(A(c, "prefixes"), phone.substring(0, 3))) return c;
		return null;
	}

	Object operator(String phone) {
		JsonObject c = carrier(phone), d = o("phone_operator_type", c == null ? 0 : I(c, "type"));
		for (JsonObject x : objs(st.seed, "carriers")) d.add(S(x, "field"), A(x, "packages"));
		return d;
	}

	void useCaptcha(BackendServer.Req r) {
		String want = r.session.captcha;
		r.session.captcha = null;
		if (want == null || !want.equalsIgnoreCase(r.s("code_verificate"))) throw refuse(1501, "验证码错误");
	}

	/** Exchanges data balance for a carrier package: captcha, carrier, package and balance are checked. */
	Object extract(BackendServer.Req r) {
		JsonObject u = r.user();
		useCaptcha(r);
		JsonObject c = carrier(r.s("phone_nu"));
		int amount = r.i("extract_amount", 0);
		if (c == null || I(c, "type") != r.i("phone_nu_type", 0) || !contains(A(c, "packages"), amount)) throw refuse(1502, "请选择正确的流量包");
		if (amount > I(u, "flow")) throw refuse(1503, "流量余额不足");
		st.addFlow(u, -amount, "兑换" + S(c, "name") + amount + "M流量包（" + r.s("phone_nu") + "）");
		return o("flow", I(u, "flow"));
	}

	JsonObject invitation(JsonObject u) {
		return o("flow", I(st.cfg, "invite_flow"), "invitation_code", S(u, "invitation_code"), "share_url", st.page("invite/" + S(u, "invitation_code")));
	}

	/** A friend's invitation code earns both sides the invitation reward, once per user. */
	Object enterInvitation(BackendServer.Req r) {
		JsonObject u = r.user();
		useCaptcha(r);
		JsonObject inviter = st.userByInvite(r.s("code_invite"));
		if (inviter == null) throw refuse(1504, "邀请码不存在");
		if (inviter == u) throw refuse(1505, "不能填写自己的邀请码");
		if (L(u, "invited_by") != 0) throw refuse(1506, "您已经填写过邀请码了");
		u.addProperty("invited_by", L(inviter, "user_id"));
		st.addFlow(u, I(st.cfg, "invite_flow"), "填写邀请码");
		st.addFlow(inviter, I(st.cfg, "invite_flow"), "邀请好友");
		return invitation(u);
	}

	// ---------------------------------------------------------------- shares
	void addShare(JsonObject u, int type, String description, String image, List<Integer> productIds, int sceneId, int sceneType) {
		List<JsonObject> items = new ArrayList<>();
		for (int id : productIds) items.add(o("product_id", id, "vote", 0));
		A(u, "shares").add(o("share_id", st.id(), "type", type, "description", description, "image", image, "create_time", System.currentTimeMillis(),
				"scene_area_id", sceneId, "scene_type", sceneType, "items", items));
	}

	Object shares(BackendServer.Req r) {
		long last = r.l("last_id", 0);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject s : objs(r.user(), "shares")) if (last <= 0 || L(s, "share_id") < last) l.add(s);
		l.sort(Comparator.comparingLong(s -> -L(s, "share_id")));
		int size = Math.max(1, r.i("page_size", 10));
		return new BackendServer.Paged(map(l.subList(0, Math.min(size, l.size())), s -> o("share_id", L(s, "share_id"), "type", I(s, "type"),
				"description", S(s, "description"), "image", st.img(S(s, "image")), "create_time", L(s, "create_time"), "select", false,
				"scene_area_id", I(s, "scene_area_id"), "activityEntity", o("type", I(s, "scene_type")), "items", A(s, "items"))), l.size() > size);
	}

	Object shareScene(BackendServer.Req r) {
		JsonObject s = find(objs(st.seed, "scene_areas"), "scene_area_id", r.l("scene_areas_id", 0));
		if (s == null) throw refuse(1103, "专题不存在");
		addShare(r.user(), 10, r.s("title", S(s, "share_title")), r.s("img_url"), List.of(), I(s, "scene_area_id"), I(s, "type"));
		return null;
	}

	/** A try-on photo with its frames: four frames make a vote share (type 4), fewer a picture share (type 1). */
	Object shareTrylive(BackendServer.Req r) {
		byte[] image = r.files.get("image");
		if (image == null || image.length == 0) throw refuse(1603, "请选择图片");
		List<Integer> ids = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(r.s("products", "[]")).getAsJsonArray()) ids.add(I(e.getAsJsonObject(), "product_id"));
		String desc = ids.isEmpty() ? "我的试戴照" : "试戴了" + S(st.product(ids.get(0)), "name") + (ids.size() > 1 ? "等" + ids.size() + "款眼镜" : "");
		addShare(r.user(), ids.size() == 4 ? 4 : ids.isEmpty() ? -1 : 1, desc, srv.keepUpload(image), ids, 0, 0);
		return null;
	}
}
