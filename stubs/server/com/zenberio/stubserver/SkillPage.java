/*
 * Stand-in for the app's backend (test code only): a skill's page (api.md §2.4, §2.5) - the skill
 * with its owner, counts and latest lists (getskills.php), likes of the skill (addskillsignup.php)
 * and its trade reviews (getcomment.php), which the web order pages leave on completed orders.
 */
package com.zenberio.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SkillPage {

	/** Trade reviews a page of getcomment.php. */
	static final int PAGE = 20;

	private final Store store;

	private SkillPage(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		SkillPage p = new SkillPage(s.store);
		s.route("getskills.php", p::skill);
		s.route("addskillsignup.php", p::like);
		s.route("getcomment.php", p::reviews);
	}

	/** GetSkillsRequest (id): the skill with its owner, counts and lists (SkillsinfoAnalysis). */
	Object skill(Req req) throws Fail {
		Skill s = store.skills.get(Req.toInt(req.need("id")));
		if (s == null) {
			throw new Fail(404, "noskill", "技能不存在");
		}
		User u = s.owner;
		List<Order> reviews = reviews(s);
		double score = store.score(o -> o.skill == s);
		List<Object> comments = new ArrayList<>();
		for (Order o : reviews) {
			comments.add(review(o));
		}
		int orders = 0;
		int confirmed = 0;
		for (Order o : store.orders) {
			orders += o.skill == s ? 1 : 0;
			confirmed += o.skill == s && o.confirmed ? 1 : 0;
		}
		List<Object> leaves = new ArrayList<>();
		for (Leave l : store.leaves.values()) {
			if ("1".equals(l.type) && l.objId == s.id) {
				leaves.add(0, Map.of("leave_id", String.valueOf(l.id), "leave_mess", l.mess));
			}
		}
		List<Object> games = new ArrayList<>();
		if (s.businessType == 5 || s.businessType == 6) {
			Map<String, Object> g = new LinkedHashMap<>();
			g.put("gambit", s.gambit);
			g.put("grade", s.grade);
			g.put("time_num", s.timeType);
			g.put("title_num", s.titleType);
			g.put("way", s.way);
			g.put("right", s.right);
			games.add(g);
		}
		List<Object> extras = new ArrayList<>();
		for (int i = 0; i < s.extras.size(); i++) {
			String[] e = s.extras.get(i);
			extras.add(Map.of("id", String.valueOf(i + 1), "extraname", e[0], "extraprice", e[1], "extratype", e[2]));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", s.id);
		m.put("name", s.skillname);
		m.put("category", String.valueOf(s.categoryid));
		m.put("style", String.valueOf(s.type));
		m.put("details", s.details);
		m.put("notes", s.notice);
		m.put("price", s.price + "/" + unit(s));
		m.put("swap", s.swap);
		m.put("share", s.share);
		m.put("refundrate", s.refundrate);
		m.put("orderrate", String.valueOf(orders == 0 ? 0 : confirmed * 100 / orders));
		m.put("ordernum", orders);
		m.put("orderdeline", 0);
		m.put("identity", String.valueOf(u.identity));
		m.put("skillurl", s.skillurl);
		m.put("bigurl", u.headphotourl);
		m.put("userid", String.valueOf(u.id));
		m.put("nickname", u.nickname);
		m.put("gender", u.gender);
		m.put("creditpoint", store.credit(u));
		m.put("reputation", People.ordersTaken(store, u));
		m.put("verifynum", String.valueOf(Integer.bitCount(u.verifystate())));
		m.put("uservoice", u.uservoice);
		m.put("intro", u.signature);
		m.put("x", String.valueOf(u.x));
		m.put("y", String.valueOf(u.y));
		m.put("age", String.valueOf(u.age()));
		m.put("astrict", s.astrict);
		m.put("shield", s.shield);
		m.put("talk", s.talk);
		m.put("signupnum", s.signupnum);
		m.put("verifystate", s.verifystate);
		m.put("describe", u.vocation);
		m.put("leave_boll", "1");
		m.put("comment_score", score);
		m.put("serve_score", score);
		m.put("speed_score", score);
		m.put("praise", String.valueOf(store.praises("1", s.id).size()));
		m.put("comment_num", String.valueOf(reviews.size()));
		m.put("leave_num", String.valueOf(leaves.size()));
		m.put("friend_num", String.valueOf(Store.of(store.friends, u.id).size()));
		m.put("business_type", String.valueOf(s.businessType));
		m.put("vip", u.vipState);
		m.put("discount_state", s.discount < 100 ? 1 : 0);
		m.put("comment", comments);
		m.put("leave", leaves);
		m.put("praiselist", people(store.praises("1", s.id)));
		m.put("friendlist", people(Store.of(store.friends, u.id)));
		m.put("game_mess", games);
		m.put("addextra", extras);
		return Map.of("skills", m);
	}

	/** The unit after the price: a question count or chat time for game skills, else per hour (pricetype 1) or per time. */
	private static String unit(Skill s) {
		if (s.businessType == 5) {
			return s.titleType;
		}
		return s.businessType == 6 ? s.timeType : "1".equals(s.pricetype) ? "小时" : "次";
	}

	/** {user_id, avatar} of each user, latest first. */
	private List<Object> people(Iterable<Integer> ids) {
		List<Object> list = new ArrayList<>();
		for (int id : ids) {
			list.add(0, Map.of("user_id", String.valueOf(id), "avatar", store.users.get(id).headphotourl));
		}
		return list;
	}

	/** The reviewed orders of the skill, latest first. */
	private List<Order> reviews(Skill s) {
		List<Order> list = new ArrayList<>();
		for (Order o : store.orders) {
			if (o.skill == s && o.score > 0) {
				list.add(0, o);
			}
		}
		return list;
	}

	/** A trade review as the skill's page and getcomment.php show it; the time as the web pages print it. */
	private static Map<String, Object> review(Order o) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("user_id", String.valueOf(o.buyer.id));
		c.put("user_name", o.buyer.nickname);
		c.put("avatar", o.buyer.headphotourl);
		c.put("score", String.valueOf(o.score));
		c.put("commentmess", o.review);
		c.put("commenttime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.reviewTime * 1000)));
		return c;
	}

	/** SkillsCommentZanRequest 🔑 (id): the session user likes the skill, once; {"state","message"}, "0" refused. */
	Object like(Req req) throws Fail {
		User u = req.user();
		Skill s = store.skills.get(Req.toInt(req.need("id")));
		if (s == null) {
			return Map.of("state", "0", "message", "技能不存在");
		}
		if (s.owner == u) {
			return Map.of("state", "0", "message", "不能给自己的技能点赞");
		}
		return store.praises("1", s.id).add(u.id) ? Map.of("state", "1", "message", "点赞成功")
				: Map.of("state", "0", "message", "您已经赞过了");
	}

	/**
	 * TradeCommentRequest (type, obj_id, index): a page of the object's trade reviews, latest first
	 * (TradeCommentAnalysis). Only skills (type 1) are ordered through the web pages kept here.
	 */
	Object reviews(Req req) throws Fail {
		Skill s = "1".equals(req.need("type")) ? store.skills.get(Req.toInt(req.need("obj_id"))) : null;
		List<Order> all = s == null ? List.of() : reviews(s);
		int from = Math.min(Math.max(Req.toInt(req.param("index")) - 1, 0) * PAGE, all.size());
		List<Object> list = new ArrayList<>();
		for (Order o : all.subList(from, Math.min(from + PAGE, all.size()))) {
			list.add(review(o));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("skill_name", s == null ? "" : s.skillname);
		m.put("comment_num", String.valueOf(all.size()));
		m.put("page_num", String.valueOf((all.size() + PAGE - 1) / PAGE));
		m.put("comment", list);
		return m;
	}
}
