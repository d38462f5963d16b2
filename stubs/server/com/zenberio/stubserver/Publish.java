/*
 * Stand-in for the app's backend (test code only): publishing skills (api.md §2.4) - general skills
 * (addskill.php, updateskill.php, getupdateskill.php), truth-or-dare and chat skills
 * (addgameskill.php, updategameskill.php, getupdategameskill.php, told apart by their fields), the
 * user's own skills (getuserinfo.php type=skill, delectskill.php), and the question counts and chat
 * topics these forms offer (gettitlelist.php, gettopiclist.php, §2.2). A published skill is kept
 * once in the store, so every list and the skill's page show it.
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Publish {

	/** The question counts of a truth-or-dare skill: { id, name }. */
	static final String[][] TITLES = { { "1", "10题" }, { "2", "20题" }, { "3", "30题" } };
	/** The chat skills' topics: { id, name }. */
	static final String[][] TOPICS = { { "1", "情感" }, { "2", "星座" }, { "3", "电影" }, { "4", "音乐" },
			{ "5", "旅行" }, { "6", "美食" } };

	private final Store store;

	private Publish(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Publish p = new Publish(s.store);
		s.route("addskill.php", p::addSkill);
		s.route("updateskill.php", p::updateSkill);
		s.route("getupdateskill.php", p::getUpdateSkill);
		s.route("addgameskill.php", p::addGameSkill);
		s.route("updategameskill.php", p::updateGameSkill);
		s.route("getupdategameskill.php", p::getUpdateGameSkill);
		s.route("getuserinfo.php", "type", "skill", p::userSkills);
		s.route("delectskill.php", p::deleteSkill);
		s.route("gettitlelist.php", req -> Map.of("titlelist", list(TITLES, "id", "name")));
		s.route("gettopiclist.php", req -> Map.of("topiclist", list(TOPICS, "time_id", "time_name")));
	}

	static List<Object> list(String[][] table, String idKey, String nameKey) {
		List<Object> list = new ArrayList<>();
		for (String[] row : table) {
			list.add(Map.of(idKey, row[0], nameKey, row[1]));
		}
		return list;
	}

	private static String text(Req req, String name, String otherwise) {
		String v = req.param(name);
		return v == null ? otherwise : v;
	}

	/** The price as the edit forms read it (a whole number). */
	private static long price(Skill s) {
		try {
			return (long) Double.parseDouble(s.price);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The user's own skill of the "skillid" parameter; 404 for an unknown one, 403 for another's. */
	private Skill own(Req req) throws Fail {
		User u = req.user();
		Skill s = store.skills.get(Req.toInt(req.need("skillid")));
		if (s == null) {
			throw new Fail(404, "noskill", "技能不存在");
		}
		if (s.owner != u) {
			throw new Fail(403, "notowner", "只能修改自己的技能");
		}
		return s;
	}

	/**
	 * The fields of addskill.php and updateskill.php. The app sends as categoryid the business it was
	 * opened for (1 play … 4 business; its sub-category picker is hidden), kept as business_type;
	 * addextra "name,price,1;…" becomes the extra services.
	 */
	private static void fill(Skill s, Req req) {
		s.type = Req.toInt(text(req, "type", "1"));
		s.skillname = text(req, "skillname", "");
		s.details = text(req, "details", "");
		s.notice = text(req, "notice", "");
		s.businessType = Req.toInt(req.param("categoryid"));
		s.addresstype = Req.toInt(text(req, "addresstype", "2"));
		s.price = text(req, "price", "0");
		s.pricetype = text(req, "pricetype", "0");
		s.refundrate = text(req, "refundrate", "");
		s.swap = text(req, "swap", "");
		s.share = text(req, "share", "");
		s.sellshow = text(req, "sellshow", "");
		s.sellrequire = text(req, "sellrequire", "");
		s.astrict = text(req, "astrict", "");
		s.shield = text(req, "shield", "0");
		s.talk = Req.toInt(req.param("talk"));
		s.discount = Req.toInt(req.param("discount"));
		s.extras.clear();
		for (String extra : text(req, "addextra", "").split(";")) {
			String[] f = extra.split(",", -1);
			if (f.length == 3) {
				s.extras.add(new String[] { f[0], f[1], f[2] });
			}
		}
	}

	/** The reply of addskill.php and updateskill.php (AddSkillAnalysis). */
	private static Map<String, Object> saved(Skill s, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", "1");
		m.put("errormess", message);
		m.put("skill_id", String.valueOf(s.id));
		m.put("skillurl", s.skillurl);
		return m;
	}

	/** DoIssueSkillsRequest 🔑: publishes a skill of the session's user (listed, pending approval). */
	Object addSkill(Req req) throws Fail {
		User u = req.user();
		if (text(req, "skillname", "").isEmpty()) {
			return Map.of("state", "0", "errormess", "技能名称不能为空");
		}
		Skill s = store.newSkill(u);
		fill(s, req);
		return saved(s, "操作成功");
	}

	/** DoUpdateSkillsRequset 🔑 (skillid + the fields of addskill.php): changes the user's own skill. */
	Object updateSkill(Req req) throws Fail {
		Skill s = own(req);
		fill(s, req);
		return saved(s, "修改成功");
	}

	/** GetSkillsInfoRequest 🔑 (skillid): the fields as addskill.php stored them (GetChangeSkillsInfoAnalysis). */
	Object getUpdateSkill(Req req) throws Fail {
		Skill s = own(req);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", String.valueOf(s.type));
		m.put("skillname", s.skillname);
		m.put("details", s.details);
		m.put("notice", s.notice);
		m.put("categoryid", String.valueOf(s.categoryid > 0 ? s.categoryid : s.businessType));
		m.put("addresstype", String.valueOf(s.addresstype));
		m.put("price", price(s));
		m.put("pricetype", s.pricetype);
		m.put("refundrate", s.refundrate);
		m.put("swap", s.swap);
		m.put("share", s.share);
		m.put("sellshow", s.sellshow);
		m.put("sellrequire", s.sellrequire);
		m.put("astrict", s.astrict);
		m.put("shield", s.shield);
		m.put("talk", s.talk);
		m.put("discount", s.discount);
		List<Object> extras = new ArrayList<>();
		for (int i = 0; i < s.extras.size(); i++) {
			String[] e = s.extras.get(i);
			extras.add(Map.of("id", String.valueOf(i + 1), "extraname", e[0], "extraprice", e[1], "extratype", e[2]));
		}
		m.put("addextra", extras);
		return m;
	}

	/**
	 * The fields of addgameskill.php and updategameskill.php: a truth-or-dare skill (business 5) sends
	 * its answer method ("right"), question count (title_type) and discount; a chat skill (business 6)
	 * its ways, time_type and topics (gambit, "、"-joined).
	 */
	private static void fillGame(Skill s, Req req) {
		boolean adventure = req.param("right") != null;
		s.businessType = adventure ? 5 : 6;
		s.type = Req.toInt(text(req, "type", "1"));
		s.grade = text(req, "grade", "1");
		s.skillname = text(req, "skillname", "");
		s.details = text(req, "details", "");
		s.notice = text(req, "notice", "");
		s.price = text(req, "price", "0");
		if (adventure) {
			s.titleType = text(req, "title_type", "");
			s.right = req.param("right");
			s.discount = Req.toInt(req.param("discount"));
		} else {
			s.way = text(req, "way", "");
			s.timeType = text(req, "time_type", "");
			s.gambit = text(req, "gambit", "");
		}
	}

	/** TalkAddSkillRequest / AdventureAddSkillRequest 🔑: publishes a game skill; {"state","message"}. */
	Object addGameSkill(Req req) throws Fail {
		User u = req.user();
		if (text(req, "skillname", "").isEmpty()) {
			return Map.of("state", "0", "message", "技能名称不能为空");
		}
		fillGame(store.newSkill(u), req);
		return Map.of("state", "1", "message", "发布成功");
	}

	/** TalkUpdateSkillRequest / AdventureUpdateSkillRequest 🔑 (skillid + the same fields). */
	Object updateGameSkill(Req req) throws Fail {
		fillGame(own(req), req);
		return Map.of("state", "1", "message", "修改成功");
	}

	/** GetSkillsTalkInfoRequest / GetSkillsAdventureRequest 🔑 (skillid): the union of both parsers' fields. */
	Object getUpdateGameSkill(Req req) throws Fail {
		Skill s = own(req);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", String.valueOf(s.type));
		m.put("grade", s.grade);
		m.put("way", s.way);
		m.put("skillname", s.skillname);
		m.put("details", s.details);
		m.put("notice", s.notice);
		m.put("price", price(s));
		m.put("time_type", s.timeType);
		m.put("gambit", s.gambit);
		m.put("title_type", s.titleType);
		m.put("right", s.right);
		m.put("discount", s.discount);
		return m;
	}

	/** GetUserSkillsRequest 🔑: the session user's skills, newest first (UserSkillsAnalysis). */
	Object userSkills(Req req) throws Fail {
		User u = req.user();
		List<Object> list = new ArrayList<>();
		for (Skill s : store.skills.values()) {
			if (s.owner == u) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", s.id);
				m.put("name", s.skillname);
				m.put("price", s.price);
				m.put("bigurl", s.bigurl);
				m.put("style", String.valueOf(s.type));
				m.put("showmess", s.showmess);
				m.put("checkstate", s.checkstate);
				m.put("business_type", String.valueOf(s.businessType));
				list.add(0, m);
			}
		}
		return Map.of("skills", list);
	}

	/** DeleteSkillsRequest 🔑 (id): removes the user's own skill; {"state","errormess"}. */
	Object deleteSkill(Req req) throws Fail {
		User u = req.user();
		Skill s = store.skills.get(Req.toInt(req.need("id")));
		if (s == null || s.owner != u) {
			return Map.of("state", "0", "errormess", "技能不存在");
		}
		store.skills.remove(s.id);
		return Map.of("state", "1", "errormess", "删除成功");
	}
}
