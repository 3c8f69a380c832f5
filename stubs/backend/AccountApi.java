// Part of the stand-in backend (the app's real server cannot be had): area 1, account, Me tab, favourites, my reviews, More.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {

	static final long SMS_RESEND_MS = 60_000;

	static void register() {
		Backend.route("/Login/isLogin", AccountApi::isLogin);
		Backend.route("/Login/login", AccountApi::login);
		Backend.route("/Seller/getAndroidinfo", AccountApi::androidInfo);
		Backend.route("/Signup/phoneRegister", AccountApi::phoneRegister);
		Backend.route("/Login/regByPhone", AccountApi::regByPhone);
		Backend.route("/Activity/registerCoupon", AccountApi::registerCoupon);
		Backend.route("/Customer/settingInfo", AccountApi::settingInfo);
		Backend.route("/wx/appLogin", AccountApi::wxLogin);
		Backend.route("/wx/register", AccountApi::wxRegister);
		Backend.route("/Signup/phoneFound", AccountApi::phoneFound);
		Backend.route("/Login/checkFoundCode", AccountApi::checkFoundCode);
		Backend.route("/Login/resetPwd", AccountApi::resetPwd);
		Backend.route("/Customer/change_cname", AccountApi::changeName);
		Backend.route("/Customer/signout", AccountApi::signout);
		Backend.route("/Customer/getOrderStatus", AccountApi::orderStatus);
		Backend.route("/Order/notConsumedOrders", AccountApi::notConsumedOrders);
		Backend.route("/Order/consumedOrders", AccountApi::consumedOrders);
		Backend.route("/Order/notPayOrders", AccountApi::notPayOrders);
		Backend.route("/Customer/favorite", AccountApi::favorite);
		Backend.route("/Customer/notFavoriteSeller", AccountApi::notFavoriteSeller);
		Backend.route("/Customer/notFavoriteJishi", AccountApi::notFavoriteJishi);
		Backend.route("/Customer/getSellerFavorite", AccountApi::sellerFavorites);
		Backend.route("/Customer/getJishiFavorite", AccountApi::jishiFavorites);
		Backend.route("/Comment/getMyCommentS", AccountApi::myShopComments);
		Backend.route("/Comment/getMyCommentJ", AccountApi::myTechnicianComments);
		Backend.route("/More/feedBack", AccountApi::feedback);
		Backend.route("/More/joinUs", AccountApi::joinUs);
	}

	static Map<String, Object> notLoggedIn() {
		return Json.obj("code", "0", "status", "0", "msg", "请先登录");
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Session re-check at start: the token still valid, or the phone and password right (the token is then given back to that user). */
	static Object isLogin(Req r) {
		State st = Backend.state;
		State.User u = st.userByPhone(r.get("sjh"));
		if (r.user != null && (u == null || u == r.user)) return Json.obj("status", "1", "msg", "已登录");
		if (u != null && u.pwd.equals(r.get("pwd"))) {
			if (!empty(r.token) && !"null".equals(r.token)) st.tokens.put(r.token, u.uid);
			return Json.obj("status", "1", "msg", "已登录");
		}
		return Json.obj("status", "0", "msg", "未登录");
	}

	static Object login(Req r) {
		State st = Backend.state;
		State.User u = st.userByPhone(r.get("sjh"));
		if (u == null) return Json.obj("status", "-1", "msg", "该用户尚未注册");
		if (!u.pwd.equals(r.get("pwd"))) return Json.obj("status", "0", "msg", "密码错误");
		if (!empty(r.get("push_cid"))) u.push_cid = r.get("push_cid");
		return Json.obj("status", "1", "msg", "登录成功", "token", st.newToken(u.uid));
	}

	static Object androidInfo(Req r) {
		State st = Backend.state;
		return Json.obj("code", "1", "obj", Collections.singletonList(Json.obj("version_num", st.versionNum,
				"version_name", st.versionName, "version_info", st.versionInfo, "url", "/downloads/Android/app.apk")));
	}

	/** "1" sent, "0" a code was sent to this phone less than a minute ago, "-1" already registered. */
	static Object sendCode(Req r, boolean mustExist) {
		State st = Backend.state;
		String phone = State.phone(r.get("phoneNum"));
		if (empty(phone) || (phone.length() != 8 && phone.length() != 11)) return Json.obj("status", "-2", "mesg", "手机号码不合法");
		State.User u = st.userByPhone(phone);
		if (!mustExist && u != null) return Json.obj("status", "-1", "mesg", "该手机号已经被注册");
		if (mustExist && u == null) return Json.obj("status", "-1", "mesg", "该用户尚未注册");
		Long sent = st.smsSentAt.get(phone);
		if (sent != null && System.currentTimeMillis() - sent < SMS_RESEND_MS) return Json.obj("status", "0", "mesg", "短信已经发送，请勿重复提交!");
		Sms.sendCode(st, phone);
		st.smsSentAt.put(phone, System.currentTimeMillis());
		return Json.obj("status", "1", "mesg", "验证码已发送到" + phone);
	}

	static Object phoneRegister(Req r) {
		return sendCode(r, false);
	}

	static Object phoneFound(Req r) {
		return sendCode(r, true);
	}

	static boolean codeRight(String phone, String code) {
		String sent = Backend.state.smsCodes.get(phone);
		return sent != null && sent.equals(code == null ? null : code.trim());
	}

	static Object regByPhone(Req r) {
		State st = Backend.state;
		String phone = State.phone(r.get("phone_num"));
		if (empty(phone)) return Json.obj("status", "0", "mesg", "手机号码不能为空");
		if (st.userByPhone(phone) != null) return Json.obj("status", "-1", "mesg", "该手机号已经被注册");
		if (!codeRight(phone, r.get("code"))) return Json.obj("status", "0", "mesg", "验证码错误");
		if (empty(r.get("password"))) return Json.obj("status", "0", "mesg", "密码不能为空");
		State.User u = new State.User();
		u.uid = st.newId();
		u.phone = phone;
		u.pwd = r.get("password");
		u.cname = "";
		st.users.add(u);
		st.smsCodes.remove(phone);
		st.smsSentAt.remove(phone);
		return Json.obj("status", "1", "mesg", "注册成功", "token", st.newToken(u.uid));
	}

	/** Gives a new user each sign-up coupon once; costCount is their total value. */
	static Object registerCoupon(Req r) {
		State st = Backend.state;
		State.User u = st.userByPhone(r.get("phone_num"));
		if (u == null) return Json.obj("code", "0", "msg", "该用户尚未注册");
		int total = 0;
		for (State.Coupon c : st.coupons) {
			if (!c.signup) continue;
			boolean has = false;
			for (State.UserCoupon uc : st.userCoupons) if (uc.uid == u.uid && uc.couponId == c.id) has = true;
			if (has) continue;
			State.UserCoupon uc = new State.UserCoupon();
			uc.id = st.newId();
			uc.uid = u.uid;
			uc.couponId = c.id;
			uc.card_code = st.randomDigits(10);
			st.userCoupons.add(uc);
			total += c.reduce_cost;
		}
		if (total == 0) return Json.obj("code", "0", "msg", "礼包已领取");
		return Json.obj("code", "1", "msg", "领取成功", "obj", Json.obj("costCount", String.valueOf(total)));
	}

	static Object settingInfo(Req r) {
		if (r.user == null) return notLoggedIn();
		return Json.obj("code", "1", "obj", Json.obj("uid", r.user.uid, "cname", r.user.cname == null ? "" : r.user.cname, "phone", r.user.phone));
	}

	/** WeChat login: a bound openid logs in; otherwise the token waits for /wx/register to bind it to a phone account. */
	static Object wxLogin(Req r) {
		State st = Backend.state;
		String openid = r.get("openid");
		if (empty(openid)) return Json.obj("code", "0", "msg", "授权失败");
		for (State.User u : st.users) {
			if (openid.equals(u.openid)) {
				if (!empty(r.get("push_cid"))) u.push_cid = r.get("push_cid");
				return Json.obj("code", "1", "msg", "登录成功", "obj", Json.obj("token", st.newToken(u.uid)));
			}
		}
		String token = "wx" + st.randomDigits(16);
		Map<String, String> wx = new LinkedHashMap<>();
		for (String k : new String[] {"openid", "nickname", "headimgurl", "sex", "push_cid"}) wx.put(k, r.get(k));
		st.wxPending.put(token, wx);
		return Json.obj("code", "1", "msg", "授权成功", "obj", Json.obj("token", token));
	}

	/** Binds the pending WeChat login to the phone account (made here when the phone is new); the token then logs that user in. */
	static Object wxRegister(Req r) {
		State st = Backend.state;
		Map<String, String> wx = st.wxPending.get(r.get("token"));
		if (wx == null) return Json.obj("code", "0", "msg", "授权已失效，请重新登录");
		String phone = State.phone(r.get("sjh"));
		if (empty(phone) || empty(r.get("pwd"))) return Json.obj("code", "0", "msg", "请输入手机号和密码");
		State.User u = st.userByPhone(phone);
		if (u != null && !u.pwd.equals(r.get("pwd"))) return Json.obj("code", "0", "msg", "密码错误");
		if (u == null) {
			u = new State.User();
			u.uid = st.newId();
			u.phone = phone;
			u.pwd = r.get("pwd");
			u.cname = wx.get("nickname") == null ? "" : wx.get("nickname");
			st.users.add(u);
		}
		u.openid = wx.get("openid");
		u.headimgurl = wx.get("headimgurl");
		u.sex = wx.get("sex");
		if (!empty(wx.get("push_cid"))) u.push_cid = wx.get("push_cid");
		st.wxPending.remove(r.get("token"));
		st.tokens.put(r.get("token"), u.uid);
		return Json.obj("code", "1", "msg", "绑定成功");
	}

	static Object checkFoundCode(Req r) {
		State st = Backend.state;
		String phone = State.phone(r.get("phone_num"));
		if (st.userByPhone(phone) == null) return Json.obj("status", "-1", "mesg", "该用户尚未注册", "token", "");
		if (!codeRight(phone, r.get("code"))) return Json.obj("status", "0", "mesg", "验证码错误", "token", "");
		String token = "reset" + st.randomDigits(16);
		st.resetTokens.put(token, phone);
		st.smsCodes.remove(phone);
		st.smsSentAt.remove(phone);
		return Json.obj("status", "1", "mesg", "验证成功", "token", token);
	}

	/** kind=1: change with the old password (logged in; the session stays); otherwise the forgot-password reset with the token of checkFoundCode (it ends the user's sessions). */
	static Object resetPwd(Req r) {
		State st = Backend.state;
		String pwd = r.get("new_pwd");
		State.User u;
		if ("1".equals(r.get("kind"))) {
			if (r.user == null) return notLoggedIn();
			u = r.user;
			if (!u.pwd.equals(r.get("old_pwd"))) return Json.obj("status", "0", "mesg", "原密码错误");
		} else {
			String phone = st.resetTokens.get(r.get("token"));
			u = phone == null ? null : st.userByPhone(phone);
			if (u == null) return Json.obj("status", "0", "mesg", "验证已失效，请重新获取验证码");
		}
		if (empty(pwd)) return Json.obj("status", "0", "mesg", "密码不能为空");
		u.pwd = pwd;
		st.resetTokens.values().removeIf(p -> p.equals(u.phone));
		if (!"1".equals(r.get("kind"))) st.tokens.values().removeIf(uid -> uid == u.uid);
		return Json.obj("status", "1", "mesg", "密码修改成功");
	}

	static Object changeName(Req r) {
		if (r.user == null) return notLoggedIn();
		String name = r.get("cname");
		if (empty(name)) return Json.obj("code", "0", "msg", "名字不能为空");
		r.user.cname = name.trim();
		return Json.obj("code", "1", "msg", "修改成功");
	}

	static Object signout(Req r) {
		if (r.token != null) Backend.state.tokens.remove(r.token);
		return Json.obj("code", "1", "msg", "已退出登录");
	}

	static List<State.Order> orders(Req r, int... statuses) {
		List<State.Order> l = new ArrayList<>();
		for (State.Order o : Backend.state.userOrders(r.user.uid)) for (int s : statuses) if (o.status == s) l.add(o);
		Collections.reverse(l);
		return l;
	}

	static Object orderStatus(Req r) {
		if (r.user == null) return notLoggedIn();
		int notPay = orders(r, State.Order.UNPAID).size();
		int notConsumed = 0;
		for (State.Order o : orders(r, State.Order.PAID)) if (o.book_id == null) notConsumed++;
		int notReviewed = 0;
		for (State.Order o : orders(r, State.Order.CONSUMED)) if (!o.reviewed) notReviewed++;
		int refund = orders(r, State.Order.REFUNDED).size();
		return Json.obj("code", "1", "obj", Json.obj("notPay", notPay, "notConsumed", notConsumed, "notReviewed", notReviewed, "refund", refund));
	}

	static Map<String, Object> orderItem(State.Order o) {
		State st = Backend.state;
		State.Product p = st.product(o.product_id);
		State.Shop s = p == null ? null : st.shop(p.sid);
		return Json.obj("coid", o.coid, "order_id", o.coid, "status", o.status, "product_id", o.product_id, "book_id", o.book_id,
				"pname", p == null ? "" : p.pname, "sid", s == null ? null : s.sid, "sname", s == null ? "" : s.sname,
				"ppic", p == null ? "" : p.ppic, "num", o.num, "shishoujia", o.shishoujia, "uuid", o.uuid,
				"dingdanhao", o.dingdanhao, "time", o.time);
	}

	/** Paid orders not used yet (and expired ones, status -4). */
	static Object notConsumedOrders(Req r) {
		if (r.user == null) return notLoggedIn();
		List<Object> l = new ArrayList<>();
		for (State.Order o : orders(r, State.Order.PAID, State.Order.EXPIRED)) l.add(orderItem(o));
		return Json.obj("code", "1", "obj", l);
	}

	static Object consumedOrders(Req r) {
		if (r.user == null) return notLoggedIn();
		List<Object> l = new ArrayList<>();
		for (State.Order o : orders(r, State.Order.CONSUMED)) {
			Map<String, Object> m = orderItem(o);
			m.put("yipingjia", o.reviewed ? "1" : "0");
			l.add(m);
		}
		return Json.obj("code", "1", "obj", l);
	}

	static Object notPayOrders(Req r) {
		if (r.user == null) return notLoggedIn();
		List<Object> l = new ArrayList<>();
		for (State.Order o : orders(r, State.Order.UNPAID)) {
			Map<String, Object> m = orderItem(o);
			State.Product p = Backend.state.product(o.product_id);
			m.put("huiyuanjia", o.shishoujia);
			m.put("feihuiyuanjia", p == null ? o.shishoujia : p.yuanjia * o.num);
			l.add(m);
		}
		return Json.obj("code", "1", "obj", l);
	}

	/** Adds a shop (sid) or a technician (jid) to the user's favourites. */
	static Object favorite(Req r) {
		State st = Backend.state;
		if (r.user == null) return notLoggedIn();
		if (r.get("sid") != null) {
			State.Shop s = st.shop(r.getInt("sid", -1));
			if (s == null) return Json.obj("code", "0", "msg", "商家不存在");
			r.user.favShops.add(s.sid);
			return Json.obj("code", "1", "msg", "收藏成功", "obj", Json.obj("favorite_count", st.favouriteCount(s)));
		}
		State.Technician t = st.technician(r.getInt("jid", -1));
		if (t == null) return Json.obj("code", "0", "msg", "技师不存在");
		r.user.favJishi.add(t.jid);
		return Json.obj("code", "1", "msg", "收藏成功", "obj", Json.obj("favorite_count", st.favouriteCount(t)));
	}

	static Object notFavoriteSeller(Req r) {
		if (r.user == null) return notLoggedIn();
		boolean removed = r.user.favShops.remove(r.getInt("sid", -1));
		return Json.obj("code", removed ? "1" : "0", "msg", removed ? "已取消收藏" : "未收藏该商家");
	}

	static Object notFavoriteJishi(Req r) {
		if (r.user == null) return notLoggedIn();
		boolean removed = r.user.favJishi.remove(r.getInt("jid", -1));
		return Json.obj("code", removed ? "1" : "0", "msg", removed ? "已取消收藏" : "未收藏该技师");
	}

	static Object sellerFavorites(Req r) {
		State st = Backend.state;
		if (r.user == null) return notLoggedIn();
		List<Object> l = new ArrayList<>();
		for (int sid : r.user.favShops) {
			State.Shop s = st.shop(sid);
			if (s == null) continue;
			List<State.Comment> cs = st.shopComments(sid);
			Double score = State.average(cs, "score");
			l.add(Json.obj("sid", s.sid, "sname", s.sname, "mainpic", s.mainpic, "district", s.district, "street", s.street,
					"comments_num", cs.size(), "score", score == null ? 0 : score));
		}
		return Json.obj("code", "1", "obj", l);
	}

	static Object jishiFavorites(Req r) {
		State st = Backend.state;
		if (r.user == null) return notLoggedIn();
		List<Object> l = new ArrayList<>();
		for (int jid : r.user.favJishi) {
			State.Technician t = st.technician(jid);
			if (t == null) continue;
			List<State.Comment> cs = st.technicianComments(jid);
			Double score = State.average(cs, "score");
			l.add(Json.obj("jid", t.jid, "jname", t.jname, "gonghao", t.gonghao, "jmain_pic", t.jmain_pic,
					"comments_num", cs.size(), "score", score == null ? 0 : score));
		}
		return Json.obj("code", "1", "obj", l);
	}

	/** null when there are no photos, else [{thumb_photo_url}]. */
	static Object photos(State.Comment c) {
		if (c.photos == null || c.photos.isEmpty()) return null;
		List<Object> l = new ArrayList<>();
		for (String p : c.photos) l.add(Json.obj("thumb_photo_url", p));
		return l;
	}

	static Object myShopComments(Req r) {
		State st = Backend.state;
		if (r.user == null) return notLoggedIn();
		List<Object> l = new ArrayList<>();
		for (State.Comment c : st.comments) {
			if (c.uid == null || c.uid != r.user.uid || c.jid != null || c.sid == null) continue;
			State.Shop s = st.shop(c.sid);
			State.Product p = c.product_id == null ? null : st.product(c.product_id);
			l.add(Json.obj("comment_id", c.comment_id, "comment_photo", photos(c), "content", c.content,
					"mainpic", s == null ? "" : s.mainpic, "pname", p == null ? "" : p.pname, "score", String.valueOf(c.score),
					"seller_reply", c.seller_reply, "sid", c.sid, "sname", s == null ? "" : s.sname, "status", "1", "time", c.time));
		}
		Collections.reverse(l);
		return Json.obj("code", "1", "obj", l);
	}

	static Object myTechnicianComments(Req r) {
		State st = Backend.state;
		if (r.user == null) return notLoggedIn();
		List<Object> l = new ArrayList<>();
		for (State.Comment c : st.comments) {
			if (c.uid == null || c.uid != r.user.uid || c.jid == null) continue;
			State.Technician t = st.technician(c.jid);
			State.Shop s = t == null ? null : st.shop(t.sid);
			State.Product p = c.product_id == null ? null : st.product(c.product_id);
			l.add(Json.obj("book_id", c.book_id, "comment_id", c.comment_id, "comment_photo", photos(c), "content", c.content,
					"gonghao", t == null ? "" : t.gonghao, "jishi_reply", c.jishi_reply, "jmain_pic", t == null ? "" : t.jmain_pic,
					"jname", t == null ? "" : t.jname, "pname", p == null ? "" : p.pname, "sname", s == null ? "" : s.sname,
					"status", "1", "time", c.time, "score", String.valueOf(c.score), "jid", c.jid));
		}
		Collections.reverse(l);
		return Json.obj("code", "1", "obj", l);
	}

	static Object store(Req r, String kind, String... required) {
		for (String k : required) if (empty(r.get(k))) return Json.obj("status", "0", "msg", "请填写完整信息");
		State.Feedback f = new State.Feedback();
		f.kind = kind;
		f.time = State.now();
		f.fields.putAll(r.params);
		if (r.user != null) f.fields.put("uid", String.valueOf(r.user.uid));
		Backend.state.feedback.add(f);
		return Json.obj("status", "1", "msg", "提交成功");
	}

	static Object feedback(Req r) {
		return store(r, "feedback", "content");
	}

	static Object joinUs(Req r) {
		return store(r, "joinus", "name", "phone", "address", "linkman");
	}
}
