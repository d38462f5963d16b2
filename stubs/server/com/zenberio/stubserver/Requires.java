/*
 * Stand-in for the app's backend (test code only): the requirement (跪求) endpoints of api.md §2.6 -
 * publish, list with filters, detail, sign up, praise, the owner's view and list, take down.
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Requires {

	/** Items per page of getrequireslist.php. */
	static final int PAGE_SIZE = 10;
	/** The 附近 (nearby) list holds requirements within this distance (m). */
	static final double NEAR_M = 20000;

	private final Store store;

	private Requires(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Requires r = new Requires(s.store);
		s.route("addrequire.php", r::add);
		s.route("getrequireslist.php", r::list);
		s.route("getsignup.php", r::detail);
		s.route("addsignup.php", r::signup);
		s.route("addneedpraise.php", r::praise);
		s.route("getmyneed.php", r::mine);
		s.route("getuserinfo.php", "type", "need", r::myList);
		s.route("undercarriage.php", r::down);
	}

	/** AddrequiresRequest 🔑: publishes a requirement at the poster's last position. */
	Object add(Req req) throws Fail {
		User u = req.user();
		if (req.param("categoryid") == null) {
			return state("0", "请选择跪求分类");
		}
		Requirement r = new Requirement(store.newItemId(), u.id);
		r.name = req.need("needname");
		r.details = req.need("details");
		r.categoryid = Req.toInt(req.param("categoryid"));
		r.proviceid = Req.toInt(req.param("proviceid"));
		r.cityid = Req.toInt(req.param("cityid"));
		r.addresstype = Req.toInt(req.param("addresstype"));
		r.price = Req.toDouble(req.need("price"));
		r.refundrate = req.param("refundrate") == null ? "" : req.param("refundrate");
		r.overtime = Req.toInt(req.param("overtime"));
		r.top = Req.toInt(req.param("top"));
		r.x = u.x;
		r.y = u.y;
		store.requirements.put(r.id, r);
		return state("1", "发布成功");
	}

	/**
	 * RequireListRequest: live requirements, type 1 all, 2 of cityid, 3 within NEAR_M of x,y; category
	 * 0 all; search in name and details; o 1 top then newest, 2 reward, 3 distance, 4 most sign-ups.
	 */
	Object list(Req req) {
		String type = req.param("type");
		int cityid = Req.toInt(req.param("cityid"));
		int category = Req.toInt(req.param("category"));
		String search = req.param("search");
		double x = Req.toDouble(req.param("x"));
		double y = Req.toDouble(req.param("y"));
		List<Requirement> found = new ArrayList<>();
		for (Requirement r : store.requirements.values()) {
			if (r.live() && (category == 0 || r.categoryid == category)
					&& (!"2".equals(type) || r.cityid == cityid)
					&& (!"3".equals(type) || distance(x, y, r.x, r.y) <= NEAR_M)
					&& (search == null || r.name.contains(search) || r.details.contains(search))) {
				found.add(r);
			}
		}
		Comparator<Requirement> newest = Comparator.comparingLong((Requirement r) -> -r.id);
		switch (Req.toInt(req.param("o"))) {
		case 2:
			found.sort(Comparator.comparingDouble((Requirement r) -> -r.price).thenComparing(newest));
			break;
		case 3:
			found.sort(Comparator.comparingDouble((Requirement r) -> distance(x, y, r.x, r.y)));
			break;
		case 4:
			found.sort(Comparator.comparingInt((Requirement r) -> -r.applications.size()).thenComparing(newest));
			break;
		default:
			found.sort(Comparator.comparingInt((Requirement r) -> -r.top).thenComparing(newest));
		}
		int index = Math.max(1, Req.toInt(req.param("index")));
		List<Object> items = new ArrayList<>();
		for (int i = (index - 1) * PAGE_SIZE; i < Math.min(found.size(), index * PAGE_SIZE); i++) {
			Requirement r = found.get(i);
			User owner = store.users.get(r.userid);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", r.id);
			m.put("name", r.name);
			m.put("price", money(r.price));
			m.put("sigeupnum", r.applications.size());
			m.put("photourl", owner.headphotourl);
			m.put("x", r.x);
			m.put("y", r.y);
			m.put("gender", owner.genderInt());
			m.put("username", owner.nickname);
			m.put("details", r.details);
			items.add(m);
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("countpage", String.valueOf((found.size() + PAGE_SIZE - 1) / PAGE_SIZE));
		reply.put("requires", items);
		return reply;
	}

	/** RequireInfoRequest: the public detail. */
	Object detail(Req req) throws Fail {
		return Map.of("signups", info(find(req.need("id"))));
	}

	/** MyRequiresRequest 🔑: the owner's view with the applicants; marks them seen. */
	Object mine(Req req) throws Fail {
		User u = req.user();
		Requirement r = find(req.need("id"));
		if (r.userid != u.id) {
			throw new Fail(403, "notowner", "这不是您的跪求");
		}
		r.unread = false;
		return Map.of("requires", info(r));
	}

	/** GetUserRequiresRequest (getuserinfo.php type=need) 🔑: the session user's requirements not taken down. */
	Object myList(Req req) throws Fail {
		User u = req.user();
		List<Object> needs = new ArrayList<>();
		for (Requirement r : store.requirements.values()) {
			if (r.userid == u.id && !r.down) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", r.id);
				m.put("name", r.name);
				m.put("price", money(r.price));
				m.put("bigurl", u.headphotourl);
				m.put("sigeupnum", r.applications.size());
				m.put("showmess", r.live() ? "" : "已过期");
				m.put("checkstate", r.unread ? "1" : "0");
				needs.add(0, m);
			}
		}
		return Map.of("needs", needs);
	}

	/** AddsignupRequest 🔑: the session user signs up with a message. */
	Object signup(Req req) throws Fail {
		User u = req.user();
		Requirement r = find(req.need("id"));
		if (!r.live()) {
			return state("0", "该跪求已结束");
		}
		if (r.userid == u.id) {
			return state("0", "不能报名自己的跪求");
		}
		if (r.application(u.id) != null) {
			return state("0", "您已经报过名了");
		}
		r.applications.add(new Requirement.Application(u.id, req.param("comment") == null ? "" : req.param("comment")));
		r.unread = true;
		return state("1", "报名成功");
	}

	/** RequestZanRequest 🔑: praises the requirement once per user. */
	Object praise(Req req) throws Fail {
		User u = req.user();
		Requirement r = find(req.need("need_id"));
		if (!store.praises("2", r.id).add(u.id)) {
			return Map.of("state", "0", "message", "您已经赞过了");
		}
		return Map.of("state", "1", "message", "点赞成功");
	}

	/** QuitRequiresRequest 🔑: the owner takes the requirement off the lists. */
	Object down(Req req) throws Fail {
		User u = req.user();
		Requirement r = find(req.need("id"));
		if (r.userid != u.id) {
			return state("0", "这不是您的跪求");
		}
		r.down = true;
		return state("1", "下架成功");
	}

	private Requirement find(String id) throws Fail {
		Requirement r = store.requirements.get((long) Req.toDouble(id));
		if (r == null) {
			throw new Fail(404, "norequire", "该跪求不存在");
		}
		return r;
	}

	/** The object of getsignup.php and getmyneed.php (application items carry both parsers' keys). */
	private Map<String, Object> info(Requirement r) {
		User owner = store.users.get(r.userid);
		List<Object> praiselist = new ArrayList<>();
		for (int id : store.praises("2", r.id)) {
			praiselist.add(Map.of("user_id", String.valueOf(id), "avatar", store.users.get(id).headphotourl));
		}
		List<Object> leave = new ArrayList<>();
		for (Leave l : store.leaves.values()) {
			if ("2".equals(l.type) && l.objId == r.id) {
				leave.add(0, Map.of("leave_id", String.valueOf(l.id), "leave_mess", l.mess));
			}
		}
		List<Object> applications = new ArrayList<>();
		int ordered = 0;
		for (Requirement.Application a : r.applications) {
			User au = store.users.get(a.userid);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("user_id", String.valueOf(au.id));
			m.put("signupid", au.id);
			m.put("signupname", au.nickname);
			m.put("signupurl", au.headphotourl);
			m.put("comment", a.comment);
			m.put("confirmstate", a.confirmstate);
			m.put("x", au.x);
			m.put("y", au.y);
			applications.add(m);
			ordered += a.confirmstate == 0 ? 0 : 1;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", r.id);
		m.put("name", r.name);
		m.put("details", r.details);
		m.put("price", money(r.price));
		m.put("addresstype", r.addresstype);
		m.put("effective_time", String.valueOf(r.daysLeft()));
		m.put("x", r.x);
		m.put("y", r.y);
		m.put("signupnum", r.applications.size());
		m.put("bigurl", owner.headphotourl);
		m.put("userid", owner.id);
		m.put("nickname", owner.nickname);
		m.put("praise", String.valueOf(praiselist.size()));
		m.put("leave_num", String.valueOf(leave.size()));
		m.put("reply", String.valueOf(ordered));
		m.put("payment", r.refundrate.isEmpty() ? "" : "返款" + r.refundrate + "%");
		m.put("praiselist", praiselist);
		m.put("leave", leave);
		m.put("applications", applications);
		return m;
	}

	/** The RErroemessAnalysis reply. */
	static Map<String, Object> state(String state, String errormess) {
		return Map.of("state", state, "errormess", errormess);
	}

	/** Distance in metres between two longitude/latitude points. */
	static double distance(double x1, double y1, double x2, double y2) {
		double a = Math.toRadians(y1 - y2);
		double b = Math.toRadians(x1 - x2);
		double s = Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.pow(Math.sin(b / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(s));
	}

	/** "20" for a whole amount, else "20.5". */
	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}
}
