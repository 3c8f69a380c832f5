// Part of the stand-in backend (the app's real server cannot be had): area 2, home lists, shop lists and search, shop page.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShopApi {

	static void register() {
		Backend.route("/Seller/getHotSeller", ShopApi::hotSellers);
		Backend.route("/Product/cheapProduct", ShopApi::cheapProducts);
		Backend.route("/Seller/getSellerList", ShopApi::sellerList);
		Backend.route("/Seller/searchSeller", ShopApi::searchSeller);
		Backend.route("/Seller/getSellerInfo", ShopApi::sellerInfo);
		Backend.route("/Seller/getCommentS", ShopApi::sellerComments);
		Backend.route("/Seller/getAllGallery", ShopApi::gallery);
		Backend.route("/Product/getServiceItems", ShopApi::serviceItems);
	}

	/** Great-circle distance in km. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double score(State.Shop s) {
		Double v = State.average(Backend.state.shopComments(s.sid), "score");
		return v == null ? 0 : v;
	}

	static Map<String, Object> shopItem(State.Shop s, double lat, double lng) {
		State st = Backend.state;
		return Json.obj("sid", s.sid, "sname", s.sname, "mainpic", s.mainpic, "district", s.district, "street", s.street,
				"longitude", s.longitude, "latitude", s.latitude, "comments_num", st.shopComments(s.sid).size(), "score", score(s),
				"jishi_count", st.shopTechnicians(s.sid).size(),
				"distance", Math.round(distance(lat, lng, s.latitude, s.longitude) * 100) / 100.0);
	}

	static Object hotSellers(Req r) {
		List<State.Shop> l = new ArrayList<>();
		for (State.Shop s : Backend.state.shops) if (s.hot) l.add(s);
		l.sort(Comparator.comparingDouble(ShopApi::score).reversed());
		List<Object> out = new ArrayList<>();
		for (State.Shop s : l) out.add(Json.obj("sid", s.sid, "mainpic", s.mainpic, "sname", s.sname));
		return Json.obj("code", "1", "obj", out);
	}

	/** The flash-sale products (type "1"), still on sale, with the stock left. */
	static Object cheapProducts(Req r) {
		State st = Backend.state;
		List<Object> out = new ArrayList<>();
		for (State.Product p : st.products) {
			if (!"1".equals(p.type)) continue;
			State.Shop s = st.shop(p.sid);
			out.add(Json.obj("product_id", p.product_id, "sid", p.sid, "sname", s == null ? "" : s.sname,
					"district", s == null ? "" : s.district, "pname", p.pname, "ppic", p.ppic, "yuanjia", p.yuanjia,
					"xianjia", p.xianjia, "amount", p.amount));
		}
		return Json.obj("code", "1", "obj", out);
	}

	/** The district as sent (URL-encoded once or twice by the screens), decoded until it stops changing. */
	static String district(String d) {
		if (d == null) return "";
		for (int k = 0; k < 3; k++) {
			String n = Req.decode(d);
			if (n.equals(d)) break;
			d = n;
		}
		return d.trim();
	}

	/** type: "comment" (best rated), "distance" (nearest to latitude/longitude), anything else smart ("default"). */
	static Object sellerList(Req r) {
		State st = Backend.state;
		String d = district(r.get("district"));
		double lat = r.getDouble("latitude", 0), lng = r.getDouble("longitude", 0);
		List<State.Shop> l = new ArrayList<>();
		for (State.Shop s : st.shops) {
			if (d.isEmpty() || d.equals("全城") || s.district.equals(d) || s.district.startsWith(d) || d.startsWith(s.district)) l.add(s);
		}
		String type = r.get("type", "default");
		if (type.equals("comment")) {
			l.sort(Comparator.comparingDouble(ShopApi::score).reversed()
					.thenComparing(Comparator.comparingInt((State.Shop s) -> st.shopComments(s.sid).size()).reversed()));
		} else if (type.equals("distance")) {
			l.sort(Comparator.comparingDouble(s -> distance(lat, lng, s.latitude, s.longitude)));
		} else {
			l.sort(Comparator.comparingDouble(ShopApi::smart).reversed());
		}
		List<Object> out = new ArrayList<>();
		for (State.Shop s : l) out.add(shopItem(s, lat, lng));
		return Json.obj("code", "1", "msg", out.isEmpty() ? "暂无商家" : "获取成功", "obj", out);
	}

	/** Smart order: rating, weighted by how many reviewed and favoured it, and a bonus for hot shops. */
	static double smart(State.Shop s) {
		State st = Backend.state;
		return score(s) * 2 + Math.log1p(st.shopComments(s.sid).size() + st.favouriteCount(s)) + (s.hot ? 1 : 0);
	}

	static Object searchSeller(Req r) {
		State st = Backend.state;
		String q = r.get("sname", "").trim().toLowerCase(Locale.ROOT);
		double lat = r.getDouble("latitude", 0), lng = r.getDouble("longitude", 0);
		List<State.Shop> l = new ArrayList<>();
		if (!q.isEmpty()) for (State.Shop s : st.shops) if (s.sname.toLowerCase(Locale.ROOT).contains(q)) l.add(s);
		l.sort(Comparator.comparingDouble(s -> distance(lat, lng, s.latitude, s.longitude)));
		List<Object> out = new ArrayList<>();
		for (State.Shop s : l) out.add(shopItem(s, lat, lng));
		if (out.isEmpty()) return Json.obj("code", "0", "msg", "搜索失败", "obj", out);
		return Json.obj("code", "1", "msg", "搜索成功", "obj", out);
	}

	static Object sellerInfo(Req r) {
		State st = Backend.state;
		State.Shop s = st.shop(r.getInt("sid", -1));
		if (s == null) return Json.obj("code", "0", "msg", "商家不存在");
		List<State.Comment> cs = st.shopComments(s.sid);
		int photos = 0;
		for (State.Photo p : st.gallery) if (p.sid == s.sid) photos++;
		Map<String, Object> m = Json.obj("sid", s.sid, "sname", s.sname, "stel", s.stel, "province", s.province, "city", s.city,
				"district", s.district, "street", s.street, "mainpic", s.mainpic, "photo_num", String.valueOf(photos), "intro", s.intro,
				"favorite_count", String.valueOf(st.favouriteCount(s)), "jishi_count", String.valueOf(st.shopTechnicians(s.sid).size()),
				"item_count", String.valueOf(st.shopProducts(s.sid).size()),
				"isFavorite", r.user != null && r.user.favShops.contains(s.sid) ? 1 : 0,
				"latitude", s.latitude, "longitude", s.longitude, "labels", s.labels);
		Double score = State.average(cs, "score");
		m.put("pingfen", Json.obj("zonghe", score, "environment", State.average(cs, "environment"), "fuwu", State.average(cs, "fuwu"),
				"score", score, "comments_num", cs.size()));
		return Json.obj("code", "1", "obj", m);
	}

	/** The shop's comments, newest first; with comment_id, only those after that one. */
	static Object sellerComments(Req r) {
		State st = Backend.state;
		State.Shop s = st.shop(r.getInt("sid", -1));
		if (s == null) return Json.obj("code", "0", "msg", "商家不存在", "obj", new ArrayList<>());
		List<State.Comment> cs = st.shopComments(s.sid);
		cs.sort(Comparator.comparing((State.Comment c) -> c.time).reversed());
		int after = r.getInt("comment_id", -1);
		if (after >= 0) {
			int at = -1;
			for (int k = 0; k < cs.size(); k++) if (cs.get(k).comment_id == after) at = k;
			cs = cs.subList(at + 1, cs.size());
		}
		List<Object> out = new ArrayList<>();
		for (State.Comment c : cs) {
			out.add(Json.obj("comment_id", c.comment_id, "cname", c.cname, "average_score", c.score, "time", c.time,
					"content", c.content, "comment_photo", AccountApi.photos(c), "seller_reply", c.seller_reply));
		}
		return Json.obj("code", "1", "obj", out);
	}

	/** Photos grouped by name: [{name, photo:[path, ...]}]. */
	static Object gallery(Req r) {
		State st = Backend.state;
		State.Shop s = st.shop(r.getInt("sid", -1));
		if (s == null) return Json.obj("code", "0", "msg", "商家不存在");
		Map<String, List<String>> groups = new LinkedHashMap<>();
		for (State.Photo p : st.gallery) if (p.sid == s.sid) groups.computeIfAbsent(p.name, k -> new ArrayList<>()).add(p.path);
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, List<String>> e : groups.entrySet()) out.add(Json.obj("name", e.getKey(), "photo", e.getValue()));
		return Json.obj("code", "1", "obj", out);
	}

	static Object serviceItems(Req r) {
		State st = Backend.state;
		State.Shop s = st.shop(r.getInt("sid", -1));
		if (s == null) return Json.obj("code", "0", "msg", "商家不存在");
		List<Object> out = new ArrayList<>();
		for (State.Product p : st.shopProducts(s.sid)) {
			out.add(Json.obj("product_id", p.product_id, "pname", p.pname, "ppic", p.ppic, "yuanjia", p.yuanjia,
					"xianjia", p.xianjia, "type", p.type, "amount", p.amount));
		}
		if (out.isEmpty()) return Json.obj("code", "0", "msg", "暂无项目", "obj", Json.obj("product", out));
		return Json.obj("code", "1", "obj", Json.obj("product", out));
	}
}
