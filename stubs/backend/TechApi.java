// Part of the stand-in backend (the app's real server cannot be had): technicians and bookings.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TechApi {

	static final int PAGE_SIZE = 5;

	static void register() {
		Backend.route("/Jishi/getHotJishi", TechApi::hotJishi);
		Backend.route("/Jishi/getJishiList", TechApi::jishiList);
		Backend.route("/Jishi/getJishiInfo", TechApi::jishiInfo);
		Backend.route("/Order/getJishiBooking", TechApi::jishiBooking);
		Backend.route("/Order/bookjishi", TechApi::bookJishi);
		Backend.route("/Book/detail", TechApi::detail);
		Backend.route("/Book/cancel", TechApi::cancel);
		Backend.route("/Book/notConsumed", r -> bookings(r, State.Booking.BOOKED));
		Backend.route("/Book/consumed", r -> bookings(r, State.Booking.DONE));
		Backend.route("/Book/notUsed", r -> bookings(r, State.Booking.CANCELLED));
	}

	static Object hotJishi(Req r) {
		List<Object> l = new ArrayList<>();
		for (State.Technician t : Backend.state.technicians) {
			if (t.hot) l.add(Json.obj("jid", t.jid, "gonghao", t.gonghao, "jmain_pic", t.jmain_pic));
		}
		return Json.obj("code", "1", "msg", "ok", "obj", l);
	}

	/** A shop's technicians (sid), or those who can serve a product (product_id: its shop's), a page at a time (p). */
	static Object jishiList(Req r) {
		State st = Backend.state;
		int sid;
		String next;
		boolean byProduct = r.get("product_id") != null;
		if (byProduct) {
			State.Product p = st.product(r.getInt("product_id", -1));
			if (p == null) return Json.obj("code", "0", "msg", "\u8be5\u9879\u76ee\u4e0d\u5b58\u5728");
			sid = p.sid;
			next = "/index.php/Jishi/getJishiList?product_id=" + p.product_id + "&p=";
		} else {
			sid = r.getInt("sid", -1);
			if (st.shop(sid) == null) return Json.obj("code", "0", "msg", "\u8be5\u5546\u5bb6\u4e0d\u5b58\u5728");
			next = "/index.php/Jishi/getJishiList/sid/" + sid + "/p/";
		}
		List<State.Technician> all = st.shopTechnicians(sid);
		int page = Math.max(1, r.getInt("p", 1));
		List<Object> l = new ArrayList<>();
		for (int k = (page - 1) * PAGE_SIZE; k < all.size() && k < page * PAGE_SIZE; k++) {
			State.Technician t = all.get(k);
			List<State.Comment> cs = st.technicianComments(t.jid);
			l.add(Json.obj("jid", t.jid, "gonghao", t.gonghao, "jmain_pic", t.jmain_pic, "jintro", t.jintro,
					"comments_num", cs.size(), "score", State.average(cs, "score")));
		}
		String pageHtml = all.size() > page * PAGE_SIZE ? "<div><a href=\"" + next + (page + 1) + "\">>></a></div>" : "<div></div>";
		return Json.obj("code", "1", "msg", "ok", "obj", Json.obj("page", pageHtml, "jishi_list", l.isEmpty() && byProduct ? null : l));
	}

	/** Logged out: no permission. With a paid or consumed order at the technician's shop: everything. Otherwise: the public part. */
	static Object jishiInfo(Req r) {
		State st = Backend.state;
		State.Technician t = st.technician(r.getInt("jid", -1));
		if (r.user == null) return Json.obj("code", "0", "msg", "\u8bf7\u5148\u767b\u5f55");
		if (t == null) return Json.obj("code", "0", "msg", "\u8be5\u6280\u5e08\u4e0d\u5b58\u5728");
		State.Shop s = st.shop(t.sid);
		if (!hasOrderAt(st, r.user, t.sid)) {
			return Json.obj("code", "1", "msg", "\u67e5\u770b\u90e8\u5206\u4fe1\u606f", "obj", Json.obj("sid", t.sid, "jname", t.jname,
					"gonghao", t.gonghao, "jmain_pic", t.jmain_pic, "sname", s.sname, "type", t.type));
		}
		List<State.Comment> cs = st.technicianComments(t.jid);
		List<Object> photos = new ArrayList<>();
		for (String p : t.photos) photos.add(Json.obj("photo_url", p));
		List<Object> comments = new ArrayList<>();
		for (State.Comment c : cs) {
			comments.add(0, Json.obj("cname", c.cname, "score", c.score, "time", c.time, "content", c.content,
					"comment_photo", AccountApi.photos(c), "jishi_reply", c.jishi_reply));
		}
		return Json.obj("code", "1", "msg", "\u67e5\u770b\u5168\u90e8\u4fe1\u606f", "obj", Json.obj("jname", t.jname, "gonghao", t.gonghao,
				"jmain_pic", t.jmain_pic, "height", t.height, "weight", t.weight, "jbirthday", t.jbirthday, "jintro", t.jintro,
				"isFavorite", r.user.favJishi.contains(t.jid) ? 1 : 0, "sid", t.sid, "sname", s.sname, "type", t.type,
				"pingfen", Json.obj("zonghe", State.average(cs, "score"), "jishu", State.average(cs, "jishu"),
						"taidu", State.average(cs, "taidu"), "score", State.average(cs, "score"), "comments_num", cs.size()),
				"photos", photos.isEmpty() ? null : photos, "favorite_count", st.favouriteCount(t), "comments", comments));
	}

	static boolean hasOrderAt(State st, State.User u, int sid) {
		for (State.Order o : st.userOrders(u.uid)) {
			State.Product p = st.product(o.product_id);
			if (p != null && p.sid == sid && (o.status == State.Order.PAID || o.status == State.Order.CONSUMED)) return true;
		}
		return false;
	}

	/** A technician's working hours and every time already booked with them, by anyone. */
	static Object jishiBooking(Req r) {
		State st = Backend.state;
		State.Technician t = st.technician(r.getInt("jid", -1));
		if (t == null) return Json.obj("code", "0", "msg", "\u8be5\u6280\u5e08\u4e0d\u5b58\u5728");
		List<Object> booked = new ArrayList<>();
		for (State.Booking b : st.bookings) {
			if (b.jid == t.jid && b.status != State.Booking.CANCELLED) booked.add(Json.obj("book_time", b.book_time));
		}
		return Json.obj("code", "1", "msg", "ok", "obj", Json.obj("timetable", List.of(t.workStart, t.workEnd),
				"bookedtime", booked.isEmpty() ? null : booked));
	}

	/** POST jid, book_time "yyyy-MM-dd HH:00", coid (the paid order booked; when absent, the user's first unbooked one at that shop). */
	static Object bookJishi(Req r) throws ParseException {
		State st = Backend.state;
		if (r.user == null) return Json.obj("code", "0", "msg", "\u8bf7\u5148\u767b\u5f55");
		State.Technician t = st.technician(r.getInt("jid", -1));
		if (t == null) return Json.obj("code", "0", "msg", "\u8be5\u6280\u5e08\u4e0d\u5b58\u5728");
		State.Order order = null;
		int coid = r.getInt("coid", -1);
		for (State.Order o : st.userOrders(r.user.uid)) {
			State.Product p = st.product(o.product_id);
			if ((coid == -1 || o.coid == coid) && o.status == State.Order.PAID && o.book_id == null && p != null && p.sid == t.sid) {
				order = o;
				break;
			}
		}
		if (order == null) return Json.obj("code", "0", "msg", "\u6ca1\u6709\u53ef\u9884\u7ea6\u7684\u8ba2\u5355");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setLenient(false);
		Date when;
		try {
			when = f.parse(r.get("book_time", "").trim());
		} catch (ParseException e) {
			return Json.obj("code", "0", "msg", "\u9884\u7ea6\u65f6\u95f4\u6709\u8bef");
		}
		String time = f.format(when) + ":00";
		int hour = Integer.parseInt(time.substring(11, 13));
		int start = Integer.parseInt(t.workStart.substring(0, 2)), end = Integer.parseInt(t.workEnd.substring(0, 2));
		boolean working = start <= end ? hour >= start && hour <= end : hour >= start || hour <= end;
		if (!time.endsWith(":00:00") || !when.after(new Date()) || !working) {
			return Json.obj("code", "0", "msg", "\u8be5\u65f6\u95f4\u4e0d\u53ef\u9884\u7ea6");
		}
		for (State.Booking b : st.bookings) {
			if (b.jid == t.jid && b.status != State.Booking.CANCELLED && b.book_time.equals(time)) {
				return Json.obj("code", "0", "msg", "\u8be5\u65f6\u95f4\u5df2\u88ab\u9884\u7ea6");
			}
		}
		State.Booking b = new State.Booking();
		b.book_id = st.newId();
		b.uid = r.user.uid;
		b.jid = t.jid;
		b.coid = order.coid;
		b.book_time = time;
		b.uuid = st.randomDigits(8);
		b.status = State.Booking.BOOKED;
		st.bookings.add(b);
		order.book_id = b.book_id;
		return Json.obj("code", "1", "msg", "\u9884\u7ea6\u6210\u529f", "obj", Json.obj("book_id", b.book_id));
	}

	static State.Booking ownBooking(Req r) {
		State.Booking b = Backend.state.booking(r.getInt("book_id", -1));
		return b == null || r.user == null || b.uid != r.user.uid ? null : b;
	}

	static String pname(State st, State.Booking b) {
		State.Order o = b.coid == null ? null : st.order(b.coid);
		State.Product p = o == null ? null : st.product(o.product_id);
		return p == null ? "" : p.pname;
	}

	/** The booking; "cancel" is how many bookings of the same order were cancelled. */
	static Object detail(Req r) {
		State st = Backend.state;
		State.Booking b = ownBooking(r);
		if (b == null) return Json.obj("code", "0", "msg", "\u8be5\u9884\u7ea6\u4e0d\u5b58\u5728");
		State.Technician t = st.technician(b.jid);
		int cancelled = 0;
		for (State.Booking o : st.bookings) {
			if (o.coid != null && o.coid.equals(b.coid) && o.status == State.Booking.CANCELLED) cancelled++;
		}
		return Json.obj("code", "1", "msg", "ok", "obj", Json.obj("gonghao", t.gonghao, "sname", st.shop(t.sid).sname,
				"jbirthday", t.jbirthday, "jmain_pic", t.jmain_pic, "jintro", t.jintro, "book_time", b.book_time,
				"pname", pname(st, b), "cancel", cancelled, "uuid", b.uuid));
	}

	/** An upcoming booking is cancelled: its time is free again and its order can be booked again. */
	static Object cancel(Req r) {
		State st = Backend.state;
		State.Booking b = ownBooking(r);
		if (b == null || b.status != State.Booking.BOOKED) return Json.obj("code", "0", "msg", "\u8be5\u9884\u7ea6\u4e0d\u80fd\u53d6\u6d88");
		b.status = State.Booking.CANCELLED;
		State.Order o = b.coid == null ? null : st.order(b.coid);
		if (o != null && o.book_id != null && o.book_id == b.book_id) o.book_id = null;
		return Json.obj("code", "1", "msg", "\u53d6\u6d88\u9884\u7ea6\u6210\u529f");
	}

	/** The user's bookings of one status (upcoming, done, cancelled), the whole list. */
	static Object bookings(Req r, int status) {
		State st = Backend.state;
		if (r.user == null) return Json.obj("code", "0", "msg", "\u8bf7\u5148\u767b\u5f55");
		List<Object> l = new ArrayList<>();
		for (State.Booking b : st.bookings) {
			if (b.uid != r.user.uid || b.status != status) continue;
			State.Technician t = st.technician(b.jid);
			Map<String, Object> m = Json.obj("book_id", b.book_id, "gonghao", t.gonghao, "sname", st.shop(t.sid).sname,
					"jmain_pic", t.jmain_pic, "book_time", b.book_time, "pname", pname(st, b));
			if (status == State.Booking.DONE) m.put("yipingjia", b.reviewed ? "1" : "0");
			if (status == State.Booking.CANCELLED) {
				m.put("jid", t.jid);
				m.put("isfavorite", r.user.favJishi.contains(t.jid) ? 1 : 0);
			}
			l.add(m);
		}
		return Json.obj("code", "1", "msg", "ok", "obj", l);
	}
}
