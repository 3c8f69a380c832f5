// Part of the stand-in backend (the app's real server cannot be had): everything the server knows, kept in memory
// and loaded from the seed file (stubs/seed.json). Seed keys are the field names below.
package backend;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class State {

	public static class User {
		public int uid;
		public String phone, pwd, cname, openid, headimgurl, sex, push_cid;
		public Set<Integer> favShops = new LinkedHashSet<>();
		public Set<Integer> favJishi = new LinkedHashSet<>();
	}

	public static class Shop {
		public int sid;
		public String sname, stel, province, city, district, street, mainpic, intro;
		public double latitude, longitude;
		public boolean hot;
		public List<String> labels = new ArrayList<>();
	}

	public static class Technician {
		public int jid, sid;
		public String jname, gonghao, jmain_pic, height, weight, jbirthday, jintro, type;
		public String workStart = "10:00", workEnd = "22:00";
		public boolean hot;
		public List<String> photos = new ArrayList<>();
	}

	public static class Product {
		public int product_id, sid;
		public String pname, ppic, type = "0", p_time, p_intro, p_function, order_info, content, start_use_time, end_use_time;
		public int yuanjia, xianjia, amount, quota;
	}

	public static class Coupon {
		public int id;
		public Integer sid;
		public String title, start_time, end_time;
		public int least_cost, reduce_cost;
		public boolean signup;
	}

	public static class UserCoupon {
		public int id, uid, couponId;
		public String card_code;
		public boolean used;
	}

	public static class Order {
		public static final int UNPAID = 0, PAID = 1, CONSUMED = 2, REFUNDED = 3, EXPIRED = -4;
		public int coid, uid, product_id, num, price, shishoujia, status;
		public Integer book_id, userCouponId;
		public String dingdanhao, uuid, time;
		public boolean reviewed;
	}

	public static class Booking {
		public static final int BOOKED = 0, DONE = 1, CANCELLED = -1;
		public int book_id, uid, jid, status;
		public Integer coid;
		public String book_time, uuid;
		public boolean reviewed;
	}

	public static class Comment {
		public int comment_id;
		public Integer uid, sid, jid, product_id, book_id, environment, fuwu, jishu, taidu;
		public int score;
		public String cname, content, time, seller_reply, jishi_reply;
		public List<String> photos = new ArrayList<>();
	}

	public static class Photo {
		public int sid;
		public String name, path;
	}

	public static class Feedback {
		public String kind, time;
		public Map<String, String> fields = new LinkedHashMap<>();
	}

	public final List<User> users = new ArrayList<>();
	public final List<Shop> shops = new ArrayList<>();
	public final List<Technician> technicians = new ArrayList<>();
	public final List<Product> products = new ArrayList<>();
	public final List<Coupon> coupons = new ArrayList<>();
	public final List<UserCoupon> userCoupons = new ArrayList<>();
	public final List<Order> orders = new ArrayList<>();
	public final List<Booking> bookings = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<Photo> gallery = new ArrayList<>();
	public final List<Feedback> feedback = new ArrayList<>();
	/** login token -> uid */
	public final Map<String, Integer> tokens = new HashMap<>();
	/** per login token, what the server keeps between calls (e.g. the product and count of /Order/firstSubmit) */
	public final Map<String, Map<String, Object>> sessions = new HashMap<>();
	/** normalised phone -> last SMS code sent */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** normalised phone -> when its last SMS code was sent (ms) */
	public final Map<String, Long> smsSentAt = new HashMap<>();
	/** password-reset token -> normalised phone */
	public final Map<String, String> resetTokens = new HashMap<>();
	/** WeChat token not yet bound to an account -> the WeChat profile sent (openid, nickname, headimgurl, sex) */
	public final Map<String, Map<String, String>> wxPending = new HashMap<>();
	public int versionNum = 1;
	public String versionName = "1.0", versionInfo = "";
	private int nextId = 1000;
	private final Random random = new Random();

	public static State load(String path) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
			Map<?, ?> seed = (Map<?, ?>) Json.parse(text);
			State st = new State();
			st.fillAll(seed, "users", st.users, User.class);
			st.fillAll(seed, "shops", st.shops, Shop.class);
			st.fillAll(seed, "technicians", st.technicians, Technician.class);
			st.fillAll(seed, "products", st.products, Product.class);
			st.fillAll(seed, "coupons", st.coupons, Coupon.class);
			st.fillAll(seed, "userCoupons", st.userCoupons, UserCoupon.class);
			st.fillAll(seed, "orders", st.orders, Order.class);
			st.fillAll(seed, "bookings", st.bookings, Booking.class);
			st.fillAll(seed, "comments", st.comments, Comment.class);
			st.fillAll(seed, "gallery", st.gallery, Photo.class);
			Map<?, ?> v = (Map<?, ?>) seed.get("version");
			if (v != null) st.setLatestVersion(((Number) v.get("versionNum")).intValue(), (String) v.get("versionName"), (String) v.get("versionInfo"));
			for (User u : st.users) u.phone = phone(u.phone);
			return st;
		} catch (Exception e) {
			throw new RuntimeException("cannot load seed " + path, e);
		}
	}

	private <T> void fillAll(Map<?, ?> seed, String key, List<T> into, Class<T> type) throws Exception {
		List<?> items = (List<?>) seed.get(key);
		if (items == null) return;
		for (Object item : items) {
			T o = type.getDeclaredConstructor().newInstance();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) item).entrySet()) {
				Field f = type.getField((String) e.getKey());
				f.set(o, convert(e.getValue(), f));
				if ((f.getType() == int.class || f.getType() == Integer.class) && e.getValue() != null) nextId = Math.max(nextId, ((Number) e.getValue()).intValue() + 1);
			}
			into.add(o);
		}
	}

	private static Object convert(Object v, Field f) {
		Class<?> t = f.getType();
		if (v == null) return null;
		if (t == int.class || t == Integer.class) return ((Number) v).intValue();
		if (t == double.class) return ((Number) v).doubleValue();
		if (t == String.class) return v instanceof Double && (Double) v == Math.floor((Double) v) ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
		if (Set.class.isAssignableFrom(t)) {
			Set<Object> s = new LinkedHashSet<>();
			for (Object o : (List<?>) v) s.add(((Number) o).intValue());
			return s;
		}
		if (List.class.isAssignableFrom(t) && ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] == String.class) {
			List<String> l = new ArrayList<>();
			for (Object o : (List<?>) v) l.add(String.valueOf(o));
			return l;
		}
		return v;
	}

	/** A phone as the server keeps it: digits only, a leading 852 (or +852) before 8 digits dropped. */
	public static String phone(String p) {
		if (p == null) return null;
		String d = p.replaceAll("[^0-9]", "");
		if (d.length() == 11 && d.startsWith("852")) d = d.substring(3);
		return d;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public int newId() {
		return nextId++;
	}

	public String randomDigits(int n) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < n; k++) b.append(random.nextInt(10));
		return b.toString();
	}

	public String newToken(int uid) {
		String t = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(uid);
		tokens.put(t, uid);
		return t;
	}

	public Map<String, Object> session(String token) {
		return sessions.computeIfAbsent(token == null ? "" : token, k -> new HashMap<>());
	}

	public User user(int uid) {
		for (User u : users) if (u.uid == uid) return u;
		return null;
	}

	public User userByPhone(String p) {
		String n = phone(p);
		for (User u : users) if (u.phone != null && u.phone.equals(n)) return u;
		return null;
	}

	public User userByToken(String token) {
		Integer uid = token == null ? null : tokens.get(token);
		return uid == null ? null : user(uid);
	}

	public Shop shop(int sid) {
		for (Shop s : shops) if (s.sid == sid) return s;
		return null;
	}

	public Technician technician(int jid) {
		for (Technician t : technicians) if (t.jid == jid) return t;
		return null;
	}

	public Product product(int id) {
		for (Product p : products) if (p.product_id == id) return p;
		return null;
	}

	public Coupon coupon(int id) {
		for (Coupon c : coupons) if (c.id == id) return c;
		return null;
	}

	public UserCoupon userCoupon(int id) {
		for (UserCoupon c : userCoupons) if (c.id == id) return c;
		return null;
	}

	public Order order(int coid) {
		for (Order o : orders) if (o.coid == coid) return o;
		return null;
	}

	public Booking booking(int id) {
		for (Booking b : bookings) if (b.book_id == id) return b;
		return null;
	}

	public List<Comment> shopComments(int sid) {
		List<Comment> l = new ArrayList<>();
		for (Comment c : comments) if (c.sid != null && c.sid == sid && c.jid == null) l.add(c);
		return l;
	}

	public List<Comment> technicianComments(int jid) {
		List<Comment> l = new ArrayList<>();
		for (Comment c : comments) if (c.jid != null && c.jid == jid) l.add(c);
		return l;
	}

	public List<Technician> shopTechnicians(int sid) {
		List<Technician> l = new ArrayList<>();
		for (Technician t : technicians) if (t.sid == sid) l.add(t);
		return l;
	}

	public List<Product> shopProducts(int sid) {
		List<Product> l = new ArrayList<>();
		for (Product p : products) if (p.sid == sid) l.add(p);
		return l;
	}

	public List<Order> userOrders(int uid) {
		List<Order> l = new ArrayList<>();
		for (Order o : orders) if (o.uid == uid) l.add(o);
		return l;
	}

	public int favouriteCount(Shop s) {
		int n = 0;
		for (User u : users) if (u.favShops.contains(s.sid)) n++;
		return n;
	}

	public int favouriteCount(Technician t) {
		int n = 0;
		for (User u : users) if (u.favJishi.contains(t.jid)) n++;
		return n;
	}

	/** Average of an int field of the comments, one decimal, or null when none has it. */
	public static Double average(List<Comment> l, String field) {
		double sum = 0;
		int n = 0;
		try {
			for (Comment c : l) {
				Object v = Comment.class.getField(field).get(c);
				if (v != null) { sum += ((Number) v).doubleValue(); n++; }
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return n == 0 ? null : Math.round(sum * 10 / n) / 10.0;
	}

	// What only the shop, the payment provider or the release process does; tests call these.

	public void markPaid(int coid) {
		synchronized (Backend.class) {
			order(coid).status = Order.PAID;
		}
	}

	public void markConsumed(int coid) {
		synchronized (Backend.class) {
			order(coid).status = Order.CONSUMED;
			for (Booking b : bookings) if (b.coid != null && b.coid == coid && b.status == Booking.BOOKED) b.status = Booking.DONE;
		}
	}

	public void setLatestVersion(int num, String name, String info) {
		synchronized (Backend.class) {
			versionNum = num;
			versionName = name;
			versionInfo = info;
		}
	}

	public String lastSmsCode(String phone) {
		synchronized (Backend.class) {
			return smsCodes.get(phone(phone));
		}
	}
}
