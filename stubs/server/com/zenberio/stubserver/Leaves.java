/*
 * Stand-in for the app's backend (test code only): leave messages (comments) and praises of api.md
 * §2.5, for skills (type "1") and requirements (type "2") alike; an object is known by its type, id
 * and owner (Store.ownerOf).
 */
package com.zenberio.stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Leaves {

	/** Most-praised messages shown as hot (hotleave). */
	static final int HOT = 3;

	private final Store store;

	private Leaves(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Leaves l = new Leaves(s.store);
		s.route("addleave.php", l::add);
		s.route("getleave.php", l::list);
		s.route("delleave.php", l::delete);
		s.route("addpraise.php", l::praise);
		s.route("getpraise.php", l::praisers);
	}

	/** SkillssignupRequest 🔑: a leave message by the session user (leave_mess is URLEncoder-encoded by the app). */
	Object add(Req req) throws Fail {
		User u = req.user();
		String type = req.need("type");
		long objId = object(type, req.need("obj_id"));
		String mess = "";
		for (String p : req.rawQuery.split("&")) {
			if (p.startsWith("leave_mess=")) {
				mess = URLDecoder.decode(p.substring(11), StandardCharsets.UTF_8);
			}
		}
		Leave l = new Leave(store.newItemId(), type, objId, u.id, mess);
		store.leaves.put(l.id, l);
		return status("1", "评论成功");
	}

	/** SkillsCommentInfoRequest: the object's messages, newest first, and the most praised ones. */
	Object list(Req req) throws Fail {
		String type = req.need("type");
		long objId = object(type, req.need("obj_id"));
		List<Leave> all = new ArrayList<>();
		for (Leave l : store.leaves.values()) {
			if (l.type.equals(type) && l.objId == objId) {
				all.add(0, l);
			}
		}
		List<Object> hot = new ArrayList<>();
		List<Leave> byPraise = new ArrayList<>(all);
		byPraise.sort(Comparator.comparingInt((Leave l) -> -l.praisers.size()));
		for (Leave l : byPraise.subList(0, Math.min(HOT, byPraise.size()))) {
			if (!l.praisers.isEmpty()) {
				hot.add(item(l));
			}
		}
		List<Object> fresh = new ArrayList<>();
		for (Leave l : all) {
			fresh.add(item(l));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("skill_name", "");
		m.put("leave_num", String.valueOf(all.size()));
		m.put("page_num", "1");
		m.put("leave_boll", "1");
		m.put("newleave", fresh);
		m.put("hotleave", hot);
		return m;
	}

	/** DeleteCommentRequest 🔑: by the message's author or the object's owner. */
	Object delete(Req req) throws Fail {
		User u = req.user();
		Leave l = store.leaves.get((long) Req.toDouble(req.need("leave_id")));
		if (l == null || !l.type.equals(req.need("type"))) {
			return status("0", "该评论不存在");
		}
		Integer owner = store.ownerOf(l.type, l.objId);
		if (l.userid != u.id && (owner == null || owner != u.id)) {
			return status("0", "无权删除该评论");
		}
		store.leaves.remove(l.id);
		return status("1", "删除成功");
	}

	/** SkillsCommentPointRequest 🔑: praises a leave message once per user. */
	Object praise(Req req) throws Fail {
		User u = req.user();
		Leave l = store.leaves.get((long) Req.toDouble(req.need("leave_id")));
		if (l == null) {
			return status("0", "该评论不存在");
		}
		if (!l.praisers.add(u.id)) {
			return status("0", "您已经赞过了");
		}
		return status("1", "点赞成功");
	}

	/** PraiseListRequest: the users who praised the object, latest first, with their follow and fan counts. */
	Object praisers(Req req) throws Fail {
		String type = req.need("type");
		long objId = object(type, req.need("obj_id"));
		List<Object> list = new ArrayList<>();
		for (int id : store.praises(type, objId)) {
			User p = store.users.get(id);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("user_id", String.valueOf(p.id));
			m.put("user_name", p.nickname);
			m.put("avatar", p.headphotourl);
			m.put("gender", p.gender);
			m.put("attention", String.valueOf(Store.of(store.follows, p.id).size()));
			m.put("fans", String.valueOf(store.fans(p.id).size()));
			list.add(0, m);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("skill_name", "");
		m.put("praise_num", String.valueOf(list.size()));
		m.put("page_num", "1");
		m.put("praise", list);
		return m;
	}

	/** The id of an existing skill or requirement; 404 otherwise. */
	private long object(String type, String id) throws Fail {
		long objId = (long) Req.toDouble(id);
		if (store.ownerOf(type, objId) == null) {
			throw new Fail(404, "noobject", "该对象不存在");
		}
		return objId;
	}

	private Map<String, Object> item(Leave l) {
		User u = store.users.get(l.userid);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("leave_id", String.valueOf(l.id));
		m.put("user_id", String.valueOf(u.id));
		m.put("user_name", u.nickname);
		m.put("avatar", u.headphotourl);
		m.put("city", RefData.cityName(u.cityid));
		m.put("leave_mess", l.mess);
		m.put("leave_time", String.valueOf(l.time));
		m.put("praise", String.valueOf(l.praisers.size()));
		return m;
	}

	/** The IssueSkillsAnalysis reply. */
	private static Map<String, Object> status(String state, String message) {
		return Map.of("state", state, "message", message);
	}
}
