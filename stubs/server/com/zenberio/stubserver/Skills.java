/*
 * Stand-in for the app's backend (test code only): the skill lists of api.md §2.4 (the hot list, the
 * lists by category, nearby and by search words, a user's skills, the recommendations), the search
 * keywords (§2.2), and the count of a seller's orders to confirm (§2.10). Each list answers pages
 * (page) of the published skills in one item shape (item) that carries the fields of every list
 * parser (HotskillsAnalysis, SkillsListAnalysis, SkillInfoListAnalysis).
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Skills {

	/** Items a page of the home page's hot list. */
	static final int HOT_PAGE = 10;
	/** Items a page of the other lists (the app takes 24 as a full page). */
	static final int PAGE = 24;
	/** Kilometres around the caller that "附近" (place type 3) covers. */
	static final double NEAR_KM = 10;
	/** Keywords getkeyword.php offers at most. */
	static final int KEYWORDS = 12;

	private final Store store;

	private Skills(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Skills k = new Skills(s.store);
		s.route("getskillindexslist.php", k::hotList);
		s.route("unconfirmedorder.php", k::unconfirmedOrders);
		s.route("getnewskillslist.php", k::list);
		s.route("userskillslist.php", k::userSkills);
		s.route("recommendlist.php", k::recommended);
		s.route("getkeyword.php", k::keywords);
	}

	/** A skill as the list replies show it, with its owner's name, gender, avatar, position and marks. */
	Map<String, Object> item(Skill s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", s.id);
		m.put("name", s.skillname);
		m.put("style", s.type);
		m.put("price", s.price);
		m.put("details", s.details);
		m.put("category", s.categoryid);
		m.put("business_type", s.businessType);
		m.put("photourl", s.owner.headphotourl);
		m.put("nickname", s.owner.nickname);
		m.put("gender", s.owner.genderInt());
		m.put("x", s.owner.x);
		m.put("y", s.owner.y);
		m.put("signupnum", s.signupnum);
		m.put("shuliang", leaveCount(s));
		m.put("verifystate", s.verifystate);
		m.put("identity", s.owner.identity);
		m.put("vip", s.owner.vipState);
		m.put("discount_state", s.discount > 0 ? 1 : 0);
		return m;
	}

	/** The leave messages on the skill. */
	int leaveCount(Skill s) {
		int n = 0;
		for (Leave l : store.leaves.values()) {
			if ("1".equals(l.type) && l.objId == s.id) {
				n++;
			}
		}
		return n;
	}

	/** Page index (1-based) of the skills: {"countpage","countnum","skills"}. */
	Map<String, Object> page(List<Skill> list, int index, int size) {
		List<Object> items = new ArrayList<>();
		for (int i = Math.max(index - 1, 0) * size; i < list.size() && items.size() < size; i++) {
			items.add(item(list.get(i)));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("countpage", (list.size() + size - 1) / size);
		m.put("countnum", list.size());
		m.put("skills", items);
		return m;
	}

	/** The listed skills, newest first. */
	List<Skill> listed() {
		List<Skill> list = new ArrayList<>();
		for (Skill s : store.skills.values()) {
			if ("1".equals(s.showmess)) {
				list.add(0, s);
			}
		}
		return list;
	}

	/**
	 * HotskillsListRequest (x, y, cityid, type, index, selecttype, s, o): the home page's "猜你喜欢",
	 * the listed skills newest first, of owners in that city (0 every city) and of that gender (s: 0 all,
	 * 1 male, 2 female), paged.
	 */
	Object hotList(Req req) {
		int city = Req.toInt(req.param("cityid"));
		int gender = Req.toInt(req.param("s"));
		List<Skill> list = listed();
		list.removeIf(s -> city > 0 && s.owner.cityid != city || gender > 0 && s.owner.genderInt() != gender);
		return page(list, Req.toInt(req.param("index")), HOT_PAGE);
	}

	/** GetUnconfirmedOrder 🔑: {"num"}, the orders of the user's skills that the user has not confirmed. */
	Object unconfirmedOrders(Req req) throws Fail {
		User u = req.user();
		int num = 0;
		for (Order o : store.orders) {
			if (o.skill.owner == u && !o.confirmed) {
				num++;
			}
		}
		return Map.of("num", num);
	}

	/**
	 * SkillsListRequest (cityid, category, subcategory, type, search, index, selecttype, s, o, x, y)
	 * and GetSkillInfoListRequest (type, category, subcategory, s, o, x, y, vip, distance, index), told
	 * apart by vip/distance: the listed skills of that business (category, 0 all) and sub-category,
	 * of owners of that gender (s: 0 all, 1 male, 2 female), holding every search word in their name
	 * or details (or owned by the user of that id). For SkillsListRequest type is the place (1 the
	 * whole country, 2 the city cityid, 3 within NEAR_KM of x,y), selecttype 1 keeps the free (swap)
	 * skills and o orders them (1 recommended, 2 newest, 3 nearest, 4 most ordered); for
	 * GetSkillInfoListRequest type 1 keeps the skills for sale and 3 the shared (swap) ones, distance
	 * (km, 0 any) bounds them and o is 0 recommended, 1 nearest, 2 most ordered, 3 latest ordered, 4
	 * newest. Recommended is VIP owners first, then nearest. Pages of 24; vip and distance echoed.
	 */
	Object list(Req req) {
		boolean nearby = req.param("vip") != null || req.param("distance") != null;
		int category = Req.toInt(req.param("category"));
		int sub = Req.toInt(req.param("subcategory"));
		int gender = Req.toInt(req.param("s"));
		int type = Req.toInt(req.param("type"));
		int city = Req.toInt(req.param("cityid"));
		boolean free = Req.toInt(req.param("selecttype")) == 1;
		int within = Req.toInt(req.param("distance"));
		double x = Req.toDouble(req.param("x"));
		double y = Req.toDouble(req.param("y"));
		String search = req.param("search");
		List<Skill> list = listed();
		list.removeIf(s -> category > 0 && s.businessType != category || sub > 0 && s.categoryid != sub
				|| gender > 0 && s.owner.genderInt() != gender || search != null && !holds(s, search)
				|| (nearby ? type == 1 && s.type != 1 || type == 3 && s.type != 2 || within > 0 && km(s, x, y) > within
						: type == 2 && s.owner.cityid != city || type == 3 && km(s, x, y) > NEAR_KM || free && s.type != 2));
		int o = Req.toInt(req.param("o"));
		sort(list, nearby ? new int[] { 1, 3, 4, 5, 2 }[Math.max(0, Math.min(o, 4))] : o, x, y);
		Map<String, Object> m = page(list, Req.toInt(req.param("index")), PAGE);
		m.put("vip", Req.toInt(req.param("vip")));
		m.put("distance", within);
		return m;
	}

	/** Whether every word of the search is in the skill's name or details, or is its owner's id. */
	private static boolean holds(Skill s, String search) {
		for (String word : search.trim().split("\\s+")) {
			if (!s.skillname.contains(word) && !s.details.contains(word) && !word.equals(String.valueOf(s.owner.id))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Orders the skills (newest first as they come): 1 VIP owners first, then nearest x,y; 2 newest;
	 * 3 nearest; 4 most ordered; 5 latest ordered.
	 */
	private void sort(List<Skill> list, int order, double x, double y) {
		Comparator<Skill> nearest = Comparator.comparingDouble(s -> km(s, x, y));
		switch (order) {
		case 1:
			list.sort(Comparator.comparingInt((Skill s) -> -s.owner.vipState).thenComparing(nearest));
			break;
		case 3:
			list.sort(nearest);
			break;
		case 4:
			list.sort(Comparator.comparingLong(s -> -store.orders.stream().filter(o -> o.skill == s).count()));
			break;
		case 5:
			list.sort(Comparator.comparingInt(s -> -store.orders.stream().filter(o -> o.skill == s).mapToInt(o -> o.id).max().orElse(0)));
			break;
		default:
			break;
		}
	}

	/** Kilometres from x,y (longitude, latitude) to the skill's owner, on a sphere. */
	private static double km(Skill s, double x, double y) {
		double la1 = Math.toRadians(y);
		double la2 = Math.toRadians(s.owner.y);
		double cos = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(Math.toRadians(s.owner.x - x));
		return 6371 * Math.acos(Math.min(1, Math.max(-1, cos)));
	}

	/**
	 * UserskillsListRequest (search): the listed skills of the users whose nickname holds the keyword
	 * or whose id it is, newest first, in one page (the request has no page).
	 */
	Object userSkills(Req req) {
		String key = req.param("search") == null ? "" : req.param("search").trim();
		List<Skill> list = listed();
		list.removeIf(s -> key.isEmpty() || !s.owner.nickname.contains(key) && !key.equals(String.valueOf(s.owner.id)));
		return page(list, 1, Math.max(list.size(), 1));
	}

	/**
	 * RecommendListRequest (type 1 ten-yuan, 2 daily; extra the day, yyyy-MM-dd): the listed skills
	 * picked for that type and day, in the order picked, in one page.
	 */
	Object recommended(Req req) {
		List<Skill> list = new ArrayList<>();
		for (int id : store.recommendations.getOrDefault(req.param("type") + ":" + req.param("extra"), List.of())) {
			Skill s = store.skills.get(id);
			if (s != null && "1".equals(s.showmess)) {
				list.add(s);
			}
		}
		return page(list, 1, Math.max(list.size(), 1));
	}

	/** GetkeywordRequest: {"keyword":[{"name"}]}, the names of the listed skills, newest first, each once, at most KEYWORDS. */
	Object keywords(Req req) {
		Set<String> names = new LinkedHashSet<>();
		for (Skill s : listed()) {
			if (names.size() < KEYWORDS) {
				names.add(s.skillname);
			}
		}
		List<Object> list = new ArrayList<>();
		for (String name : names) {
			list.add(Map.of("name", name));
		}
		return Map.of("keyword", list);
	}
}
