// Part of the stand-in backend (the app's real server cannot be had): buying, paying, orders, refunds and coupons.
// PayPal is not reached: /Order/paypalPay is a plain page that tells the order's state; only State.markPaid pays.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderApi {

	static void register() {
		Backend.route("/Customer/getServiceDetail", OrderApi::serviceDetail);
		Backend.route("/Product/getCheap", OrderApi::cheap);
		Backend.route("/Order/firstSubmit", OrderApi::firstSubmit);
		Backend.route("/Coupon/getCouponCount", OrderApi::couponCount);
		Backend.route("/Coupon/getCouponList", OrderApi::couponList);
		Backend.route("/Order/submit", OrderApi::submit);
		Backend.route("/Order/payAgain", OrderApi::payAgain);
		Backend.route("/Order/paypalPay", OrderApi::paypalPay);
		Backend.route("/Order/tuikuanOrders", OrderApi::refundOrders);
		Backend.route("/Order/orderDetail", OrderApi::orderDetail);
		Backend.route("/Payment/refund", OrderApi::refund);
		Backend.route("/Coupon/couponshare", OrderApi::couponShare);
		Backend.route("/Activity/receiveCoupon", OrderApi::receiveCoupon);
	}

	/** "1" when the user has never paid an order. */
	static String isFirst(State st, State.User u) {
		if (u == null) return "0";
		for (State.Order o : st.userOrders(u.uid)) if (o.status != State.Order.UNPAID) return "0";
		return "1";
	}

	static Object serviceDetail(Req r) {
		State st = Backend.state;
		State.Product p = st.product(r.getInt("product_id", -1));
		if (p == null) return Json.obj("code", "0", "msg", "\u8be5\u9879\u76ee\u4e0d\u5b58\u5728");
		return Json.obj("code", "1", "msg", "ok", "obj", Json.obj("pname", p.pname, "yuanjia", p.yuanjia, "xianjia", p.xianjia,
				"p_time", p.p_time, "ppic", p.ppic, "p_intro", p.p_intro, "p_function", p.p_function, "order_info", p.order_info,
				"sid", p.sid, "isfirst", isFirst(st, r.user), "isvip", "0", "vipDisaccount", "0"));
	}

	static Object cheap(Req r) {
		State st = Backend.state;
		State.Product p = st.product(r.getInt("product_id", -1));
		if (p == null) return Json.obj("code", "0", "msg", "\u8be5\u9879\u76ee\u4e0d\u5b58\u5728");
		State.Shop s = st.shop(p.sid);
		return Json.obj("code", "1", "msg", "ok", "obj", Json.obj("sname", s.sname, "type", p.type, "intro", s.intro,
				"city", s.city, "district", s.district, "ppic", p.ppic, "street", s.street, "stel", s.stel, "pname", p.pname,
				"yuanjia", p.yuanjia, "xianjia", p.xianjia, "amount", p.amount, "quota", p.quota, "p_intro", p.p_intro,
				"content", p.content, "order_info", p.order_info, "start_use_time", p.start_use_time, "end_use_time", p.end_use_time,
				"isfirst", isFirst(st, r.user), "islogin", r.user == null ? "0" : "1"));
	}

	/** Why num more of the product cannot be bought by the user, or null. */
	static String cannotBuy(State st, State.User u, State.Product p, int num) {
		if (num < 1) return "\u6570\u91cf\u6709\u8bef";
		if (p.amount < num) return p.amount <= 0 ? "\u5df2\u62a2\u5149" : "\u4ec5\u5269" + p.amount + "\u4efd";
		if (p.quota > 0) {
			int bought = 0;
			for (State.Order o : st.userOrders(u.uid)) {
				if (o.product_id == p.product_id && o.status != State.Order.REFUNDED) bought += o.num;
			}
			if (bought + num > p.quota) return "\u6bcf\u4eba\u9650\u8d2d" + p.quota + "\u4efd";
		}
		return null;
	}

	/** Keeps the product and count in the session for the /Order/submit that follows. */
	static Object firstSubmit(Req r) {
		State st = Backend.state;
		if (r.user == null) return Json.obj("code", "0", "msg", "\u8bf7\u5148\u767b\u5f55");
		State.Product p = st.product(r.getInt("product_id", -1));
		if (p == null) return Json.obj("code", "0", "msg", "\u8be5\u9879\u76ee\u4e0d\u5b58\u5728");
		int num = r.getInt("num", 0);
		String why = cannotBuy(st, r.user, p, num);
		if (why != null) return Json.obj("code", "0", "msg", why);
		Map<String, Object> session = st.session(r.token);
		session.put("product_id", p.product_id);
		session.put("num", num);
		return Json.obj("code", "1", "msg", "ok");
	}

	/** The user's coupons that can still be used. */
	static List<State.UserCoupon> usable(State st, State.User u) {
		List<State.UserCoupon> l = new ArrayList<>();
		for (State.UserCoupon uc : st.userCoupons) {
			State.Coupon c = st.coupon(uc.couponId);
			if (uc.uid == u.uid && !uc.used && c != null && c.end_time.compareTo(State.now().substring(0, 10)) >= 0) l.add(uc);
		}
		return l;
	}

	static Object couponCount(Req r) {
		if (r.user == null) return Json.obj("code", "0", "msg", "\u8bf7\u5148\u767b\u5f55");
		return Json.obj("code", "1", "msg", "ok", "obj", Json.obj("count", usable(Backend.state, r.user).size()));
	}

	static Object couponList(Req r) {
		State st = Backend.state;
		if (r.user == null) return Json.obj("code", "0", "msg", "\u8bf7\u5148\u767b\u5f55");
		List<Object> l = new ArrayList<>();
		for (State.UserCoupon uc : usable(st, r.user)) {
			State.Coupon c = st.coupon(uc.couponId);
			l.add(Json.obj("id", uc.id, "card_code", uc.card_code, "title", c.title, "least_cost", c.least_cost,
					"reduce_cost", c.reduce_cost, "start_time", c.start_time, "end_time", c.end_time,
					"sid", c.sid, "sname", c.sid == null ? null : st.shop(c.sid).sname));
		}
		return Json.obj("code", "1", "msg", "ok", "obj", l.isEmpty() ? "" : l);
	}

	/** POST customer_name, customer_phone, card_id, card_code; the product and count come from /Order/firstSubmit. */
	static Object submit(Req r) {
		State st = Backend.state;
		if (r.user == null) return Json.obj("code", "0", "msg", "\u8bf7\u5148\u767b\u5f55");
		Map<String, Object> session = st.session(r.token);
		State.Product p = session.get("product_id") == null ? null : st.product((Integer) session.get("product_id"));
		if (p == null) return Json.obj("code", "0", "msg", "\u8ba2\u5355\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355");
		int num = (Integer) session.get("num");
		String why = cannotBuy(st, r.user, p, num);
		if (why != null) return Json.obj("code", "0", "msg", why);
		int total = p.xianjia * num;
		State.UserCoupon uc = null;
		if (!r.get("card_id", "").isEmpty()) {
			uc = st.userCoupon(r.getInt("card_id", -1));
			State.Coupon c = uc == null ? null : st.coupon(uc.couponId);
			if (c == null || uc.uid != r.user.uid || !uc.card_code.equals(r.get("card_code"))) return Json.obj("code", "0", "msg", "\u9650\u672c\u4eba\u4f7f\u7528");
			if (uc.used) return Json.obj("code", "0", "msg", "\u53ef\u4f7f\u7528\u4e00\u6b21");
			if (c.end_time.compareTo(State.now().substring(0, 10)) < 0) return Json.obj("code", "0", "msg", "\u9650" + c.end_time + "\u524d\u4f7f\u7528");
			if (c.sid != null && c.sid != p.sid) return Json.obj("code", "0", "msg", "\u9650" + st.shop(c.sid).sname + "\u4f7f\u7528");
			if (total < c.least_cost) return Json.obj("code", "0", "msg", "\u9650\u6d88\u8d39\u6ee1" + c.least_cost + "\u5143\u4f7f\u7528");
			total = Math.max(0, total - c.reduce_cost);
			uc.used = true;
		}
		State.Order o = new State.Order();
		o.coid = st.newId();
		o.uid = r.user.uid;
		o.product_id = p.product_id;
		o.num = num;
		o.price = p.xianjia;
		o.shishoujia = total;
		o.status = State.Order.UNPAID;
		o.userCouponId = uc == null ? null : uc.id;
		o.time = State.now();
		o.dingdanhao = o.time.replaceAll("[^0-9]", "") + o.coid;
		o.uuid = st.randomDigits(10);
		st.orders.add(o);
		p.amount -= num;
		session.remove("product_id");
		session.remove("num");
		return Json.obj("code", "1", "msg", "ok", "obj", Json.obj("order_id", o.coid, "dingdanhao", o.dingdanhao));
	}

	static State.Order ownOrder(Req r, String key) {
		State.Order o = Backend.state.order(r.getInt(key, -1));
		return o == null || r.user == null || o.uid != r.user.uid ? null : o;
	}

	/** What PaymentActivity shows before paying an unpaid order. */
	static Object payAgain(Req r) {
		State st = Backend.state;
		State.Order o = ownOrder(r, "order_id");
		if (o == null) return Json.obj("code", "0", "msg", "\u8be5\u8ba2\u5355\u4e0d\u5b58\u5728");
		if (o.status != State.Order.UNPAID) return Json.obj("code", "0", "msg", "\u8be5\u8ba2\u5355\u5df2\u4ed8\u6b3e");
		State.Product p = st.product(o.product_id);
		State.UserCoupon uc = o.userCouponId == null ? null : st.userCoupon(o.userCouponId);
		State.Coupon c = uc == null ? null : st.coupon(uc.couponId);
		return Json.obj("code", "1", "msg", "ok", "obj", Json.obj("dingdanhao", o.dingdanhao, "product_id", o.product_id,
				"pname", p.pname, "sname", st.shop(p.sid).sname, "huiyuanjia", o.shishoujia, "feihuiyuanjia", o.shishoujia,
				"yuanjia", p.yuanjia * o.num, "num", o.num, "card_title", c == null ? "" : c.title, "card_cost", c == null ? 0 : c.reduce_cost,
				"isvip", "0", "cbalance", 0, "shoudanyouhui", 0, "isfirst", isFirst(st, r.user)));
	}

	/** Stand-in for the PayPal checkout page: it only tells the order's state. */
	static Object paypalPay(Req r) {
		State st = Backend.state;
		State.Order o = ownOrder(r, "order_id");
		String body;
		if (o == null) {
			body = "<p>\u8be5\u8ba2\u5355\u4e0d\u5b58\u5728</p>";
		} else {
			String state = o.status == State.Order.UNPAID ? "\u672a\u4ed8\u6b3e" : o.status == State.Order.REFUNDED ? "\u5df2\u9000\u6b3e" : "\u5df2\u4ed8\u6b3e";
			body = "<p>\u8ba2\u5355\u53f7\uff1a" + o.dingdanhao + "</p><p>" + st.product(o.product_id).pname + " x" + o.num + "</p>"
					+ "<p>\u91d1\u989d\uff1a\uffe5" + o.shishoujia + "</p><p id=\"state\">" + state + "</p>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>PayPal</title></head><body><h3>PayPal</h3>" + body + "</body></html>";
	}

	static Object refundOrders(Req r) {
		State st = Backend.state;
		if (r.user == null) return Json.obj("code", "0", "msg", "\u8bf7\u5148\u767b\u5f55");
		List<Object> l = new ArrayList<>();
		for (State.Order o : st.userOrders(r.user.uid)) {
			if (o.status != State.Order.REFUNDED) continue;
			State.Product p = st.product(o.product_id);
			l.add(Json.obj("coid", o.coid, "sid", p.sid, "status", o.status, "pname", p.pname, "sname", st.shop(p.sid).sname,
					"ppic", p.ppic, "shishoujia", o.shishoujia, "isFavorited", r.user.favShops.contains(p.sid) ? 1 : 0));
		}
		return Json.obj("code", "1", "msg", "ok", "obj", l);
	}

	/** type "2" = cannot be refunded (only a paid, not yet consumed order can). status = the count bought. */
	static Object orderDetail(Req r) {
		State st = Backend.state;
		State.Order o = ownOrder(r, "coid");
		if (o == null) return Json.obj("code", "0", "msg", "\u8be5\u8ba2\u5355\u4e0d\u5b58\u5728");
		State.Product p = st.product(o.product_id);
		State.Shop s = st.shop(p.sid);
		return Json.obj("code", "1", "msg", "ok", "obj", Json.obj("sname", s.sname, "pname", p.pname, "ppic", p.ppic,
				"co_status", o.status, "shishoujia", o.shishoujia, "book_id", o.book_id, "product_id", o.product_id,
				"type", o.status == State.Order.PAID ? "1" : "2", "yuanjia", p.yuanjia * o.num, "status", o.num, "uuid", o.uuid,
				"stel", s.stel, "city", s.city, "district", s.district, "street", s.street, "end_use_time", p.end_use_time));
	}

	/** A paid, not consumed order is refunded: its count goes back on sale and its upcoming booking is cancelled. */
	static Object refund(Req r) {
		State st = Backend.state;
		State.Order o = ownOrder(r, "coid");
		if (o == null || o.status != State.Order.PAID) return Json.obj("code", "0", "msg", "\u8be5\u8ba2\u5355\u4e0d\u80fd\u9000\u6b3e");
		o.status = State.Order.REFUNDED;
		st.product(o.product_id).amount += o.num;
		State.Booking b = o.book_id == null ? null : st.booking(o.book_id);
		if (b != null && b.status == State.Booking.BOOKED) b.status = State.Booking.CANCELLED;
		o.book_id = null;
		return Json.obj("code", "1", "msg", "\u9000\u6b3e\u6210\u529f\uff0c\u6b3e\u9879\u5c06\u539f\u8def\u9000\u56de");
	}

	/** The shop's coupon, shared after a consumed order as a red packet: a link that gives it to whoever opens it. */
	static State.Coupon shareCoupon(State st, State.Order o) {
		if (o == null || o.status != State.Order.CONSUMED) return null;
		int sid = st.product(o.product_id).sid;
		for (State.Coupon c : st.coupons) if (c.sid != null && c.sid == sid && c.end_time.compareTo(State.now().substring(0, 10)) >= 0) return c;
		return null;
	}

	static Object couponShare(Req r) {
		State st = Backend.state;
		State.Order o = ownOrder(r, "coid");
		State.Coupon c = shareCoupon(st, o);
		if (c == null) return Json.obj("code", "0", "msg", "\u6682\u65e0\u53ef\u5206\u4eab\u7684\u7ea2\u5305");
		return Json.obj("code", "1", "msg", "ok", "obj", Json.obj("title", "\u6d88\u8d39\u8d62\u7ea2\u5305",
				"content", "\u9001\u4f60\u4e00\u4e2a" + st.shop(c.sid).sname + c.reduce_cost + "\u5143\u4ee3\u91d1\u5238\u7ea2\u5305\uff0c\u6ee1" + c.least_cost + "\u5143\u53ef\u7528",
				"url", "https://api.wellness-booking.example/index.php/Activity/receiveCoupon/?cou_code=" + o.uuid));
	}

	/** cou_code = the shared order's voucher code; the user gets that shop's coupon once. */
	static Object receiveCoupon(Req r) {
		State st = Backend.state;
		if (r.user == null) return Json.obj("code", "0", "msg", "\u8bf7\u5148\u767b\u5f55");
		State.Order shared = null;
		for (State.Order o : st.orders) if (o.uuid != null && o.uuid.equals(r.get("cou_code"))) shared = o;
		State.Coupon c = shareCoupon(st, shared);
		if (c == null) return Json.obj("code", "0", "msg", "\u8be5\u7ea2\u5305\u4e0d\u5b58\u5728");
		for (State.UserCoupon uc : st.userCoupons) {
			if (uc.uid == r.user.uid && uc.couponId == c.id && !uc.used) return Json.obj("code", "0", "msg", "\u60a8\u5df2\u9886\u53d6\u8fc7\u8be5\u4ee3\u91d1\u5238");
		}
		State.UserCoupon uc = new State.UserCoupon();
		uc.id = st.newId();
		uc.uid = r.user.uid;
		uc.couponId = c.id;
		uc.card_code = st.randomDigits(12);
		st.userCoupons.add(uc);
		return Json.obj("code", "1", "msg", "\u9886\u53d6\u6210\u529f", "obj", Json.obj("reduce_cost", c.reduce_cost));
	}
}
