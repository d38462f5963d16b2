/*
 * Stand-in for the app's backend (test code only): the skill lists of api.md §2.4, and the count of
 * a seller's orders to confirm (§2.10). Each list answers pages (page) of the published skills in
 * one item shape (item) that carries the fields of every list parser (HotskillsAnalysis,
 * SkillsListAnalysis, SkillInfoListAnalysis).
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Skills {

	/** Items a page of the home page's hot list. */
	static final int HOT_PAGE = 10;

	private final Store store;

	private Skills(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Skills k = new Skills(s.store);
		s.route("getskillindexslist.php", k::hotList);
		s.route("unconfirmedorder.php", k::unconfirmedOrders);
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
		int city = toInt(req.param("cityid"));
		int gender = toInt(req.param("s"));
		List<Skill> list = listed();
		list.removeIf(s -> city > 0 && s.owner.cityid != city || gender > 0 && s.owner.genderInt() != gender);
		return page(list, toInt(req.param("index")), HOT_PAGE);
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

	static int toInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
