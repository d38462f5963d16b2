/*
 * Stand-in for the app's backend (test code only): the dynamics (动态) of api.md §2.7 - the square
 * of everyone's or the followed users' dynamics, a user's timeline with its header, posting and
 * deleting, comments and praise.
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Dynamics {

	/** Items per page of the square (getdynamiclist.php), of a timeline and of the comments. */
	static final int SQUARE_PAGE = 24;
	static final int TIMELINE_PAGE = 10;
	static final int COMMENT_PAGE = 15;

	private final Store store;

	private Dynamics(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Dynamics d = new Dynamics(s.store);
		s.route("getdynamiclist.php", d::square);
		s.route("getmydynamiclist.php", d::timeline);
		s.route("adddynamic.php", d::add);
		s.route("deldynamic.php", d::delete);
		s.route("getdynamicleave.php", d::comments);
		s.route("adddynamicleave.php", d::comment);
		s.route("deldynamicleave.php", d::deleteComment);
		s.route("adddynamicpriase.php", d::praise);
	}

	/**
	 * GetAllOfTheDynamicRequest type=1 (everyone's) or 2 (🔑 the followed users') &index=page:
	 * newest first; state 0 when there are none at all.
	 */
	Object square(Req req) throws Fail {
		Set<Integer> followed = "2".equals(req.need("type")) ? Store.of(store.follows, req.user().id) : null;
		List<Dynamic> all = new ArrayList<>();
		for (Dynamic d : store.dynamics.values()) {
			if (followed == null || followed.contains(d.userid)) {
				all.add(0, d);
			}
		}
		if (all.isEmpty()) {
			return Map.of("state", 0, "message", "暂无动态");
		}
		List<Object> list = new ArrayList<>();
		for (Dynamic d : page(all, req.param("index"), SQUARE_PAGE)) {
			User u = store.users.get(d.userid);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("userid", u.id);
			m.put("dynamic_id", d.id);
			m.put("type", d.type);
			m.put("user_point", u.point);
			m.put("username", u.nickname);
			m.put("comment", d.comment);
			m.put("avatar", u.headphotourl);
			m.put("dynamic_date", d.time);
			list.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", 1);
		m.put("countpage", pages(all.size(), SQUARE_PAGE));
		m.put("dynamics", list);
		return m;
	}

	/**
	 * GetDynamicOfUserRequest userid&index 🔑 (optional): the user's header and one page of the
	 * user's dynamics, newest first; a visit by anyone else counts on page 1. State 0 for a later
	 * page with nothing on it. The store keeps no birthday: age 0.
	 */
	Object timeline(Req req) throws Fail {
		User owner = store.users.get(Req.toInt(req.need("userid")));
		if (owner == null) {
			throw new Fail(404, "nouser", "该用户不存在");
		}
		User viewer = req.sessionUser();
		List<Dynamic> all = new ArrayList<>();
		for (Dynamic d : store.dynamics.values()) {
			if (d.userid == owner.id) {
				all.add(0, d);
			}
		}
		List<Dynamic> page = page(all, req.param("index"), TIMELINE_PAGE);
		boolean first = Req.toInt(req.param("index")) <= 1;
		if (!first && page.isEmpty()) {
			return Map.of("state", 0, "message", "没有数据");
		}
		if (first && (viewer == null || viewer.id != owner.id)) {
			owner.visits++;
		}
		List<Object> list = new ArrayList<>();
		for (Dynamic d : page) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("dynamic_id", d.id);
			m.put("type", d.type);
			m.put("comment", d.comment);
			m.put("add_time", d.time);
			m.put("praise", d.praisers.size());
			m.put("leave_num", d.comments.size());
			m.put("long_time", d.longTime);
			if (d.type == 2) {
				m.put("photos", Map.of("url", d.comment, "bigurl", d.comment));
			}
			list.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", 1);
		m.put("countpage", pages(all.size(), TIMELINE_PAGE));
		m.put("username", owner.nickname);
		m.put("userid", owner.id);
		m.put("avatar", owner.headphotourl);
		m.put("signature", owner.signature);
		m.put("age", 0);
		m.put("city_name", RefData.cityName(owner.cityid));
		m.put("province_name", RefData.provinceOfCity(owner.cityid));
		m.put("gender", owner.genderInt());
		m.put("attention_state", viewer != null && Store.of(store.follows, viewer.id).contains(owner.id) ? 1 : 0);
		m.put("dynamic_num", owner.visits);
		m.put("mydynamics", list);
		return m;
	}

	/** AddDynamicRequest 🔑 type, comment (text or file URL), long_time: {state, message, dynamic_id}. */
	Object add(Req req) throws Fail {
		User u = req.user();
		int type = Req.toInt(req.param("type"));
		String comment = req.param("comment");
		if (type < 1 || type > 4 || comment == null || comment.trim().isEmpty()) {
			return Map.of("state", 0, "message", "动态内容不能为空");
		}
		Dynamic d = store.newDynamic(u.id, type, comment, Req.toInt(req.param("long_time")));
		return Map.of("state", 1, "message", "发布成功", "dynamic_id", d.id);
	}

	/** DeleteDynamicRequest 🔑 id: by its owner only. */
	Object delete(Req req) throws Fail {
		User u = req.user();
		Dynamic d = store.dynamics.get(Req.toInt(req.need("id")));
		if (d == null || d.userid != u.id) {
			return Map.of("state", 0, "message", "删除失败");
		}
		store.dynamics.remove(d.id);
		return Map.of("state", 1, "message", "删除成功");
	}

	/**
	 * GetDynamicCommentsRequest dynamic_id&index: one page of its comments, oldest first, with the
	 * dynamic and its owner; state 0 when the page holds none.
	 */
	Object comments(Req req) throws Fail {
		Dynamic d = store.dynamics.get(Req.toInt(req.need("dynamic_id")));
		List<Leave> page = d == null ? List.of() : page(d.comments, req.param("index"), COMMENT_PAGE);
		if (page.isEmpty()) {
			return Map.of("state", 0, "message", "暂无数据");
		}
		List<Object> list = new ArrayList<>();
		for (Leave l : page) {
			User u = store.users.get(l.userid);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("leave_id", l.id);
			m.put("comment", l.mess);
			m.put("add_time", l.time);
			m.put("user_id", u.id);
			m.put("leaveuser", u.nickname);
			m.put("leave_vatater", u.headphotourl);
			list.add(m);
		}
		User owner = store.users.get(d.userid);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", 1);
		m.put("countpage", pages(d.comments.size(), COMMENT_PAGE));
		m.put("leaves", list);
		m.put("dynamic_id", d.id);
		m.put("comment", d.comment);
		m.put("type", d.type);
		m.put("issue_time", d.time);
		m.put("long_time", d.longTime);
		m.put("praise", d.praisers.size());
		m.put("leave_num", d.comments.size());
		if (d.type == 2) {
			m.put("small_url", d.comment);
			m.put("big_url", d.comment);
		}
		m.put("master_id", owner.id);
		m.put("age", 0);
		m.put("gender", owner.genderInt());
		m.put("avatar", owner.headphotourl);
		m.put("username", owner.nickname);
		return m;
	}

	/** addDynamicCommentRequest 🔑 dynamic_id, comment: {state, leave_id}. */
	Object comment(Req req) throws Fail {
		User u = req.user();
		Dynamic d = store.dynamics.get(Req.toInt(req.need("dynamic_id")));
		String text = req.param("comment");
		if (d == null || text == null || text.trim().isEmpty()) {
			return Map.of("state", 0, "message", "评论失败");
		}
		Leave l = new Leave(store.newItemId(), "", d.id, u.id, text);
		d.comments.add(l);
		return Map.of("state", 1, "leave_id", l.id);
	}

	/** DeleteDynamicCommentRequest 🔑 dynamic_id&leave_id: by the comment's author or the dynamic's owner. */
	Object deleteComment(Req req) throws Fail {
		User u = req.user();
		Dynamic d = store.dynamics.get(Req.toInt(req.need("dynamic_id")));
		long id = Req.toInt(req.need("leave_id"));
		if (d != null && d.comments.removeIf(l -> l.id == id && (l.userid == u.id || d.userid == u.id))) {
			return Map.of("state", "1");
		}
		return Map.of("state", "0");
	}

	/** PraiseDynamicRequest 🔑 dynamic_id: once per user, "0" after that. */
	Object praise(Req req) throws Fail {
		User u = req.user();
		Dynamic d = store.dynamics.get(Req.toInt(req.need("dynamic_id")));
		return Map.of("state", d != null && d.praisers.add(u.id) ? "1" : "0");
	}

	private static <T> List<T> page(List<T> all, String index, int size) {
		int from = Math.min(all.size(), (Math.max(Req.toInt(index), 1) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static int pages(int count, int size) {
		return (count + size - 1) / size;
	}
}
