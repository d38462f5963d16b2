/*
 * Stand-in for the app's backend (test code only): follows (关注) of api.md §2.9 - follow and
 * unfollow, a user's follows and fans, and my follows with their skills.
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Social {

	private final Store store;

	private Social(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Social f = new Social(s.store);
		s.route("addcollect.php", f::follow);
		s.route("delectcollect.php", f::unfollow);
		s.route("attentionlist.php", f::follows);
		s.route("fancelist.php", f::fans);
		s.route("getuserinfo.php", "type", "collect", f::myFollows);
	}

	/** AddcollectRequest 🔑 (id): follows the user; "0" when already followed. */
	Object follow(Req req) throws Fail {
		User me = req.user();
		int id = Req.toInt(req.need("id"));
		if (!store.users.containsKey(id) || id == me.id) {
			return Requires.state("0", "该用户不存在");
		}
		return Store.of(store.follows, me.id).add(id) ? Requires.state("1", "") : Requires.state("0", "已经关注过了");
	}

	/** DeleteCollectRequest 🔑 (id): stops following the user; "0" when not followed. */
	Object unfollow(Req req) throws Fail {
		User me = req.user();
		return Store.of(store.follows, me.id).remove(Req.toInt(req.need("id"))) ? Requires.state("1", "") : Requires.state("0", "您没有关注该用户");
	}

	/** CollectListRequest (user_id): {"attentions":[...]}, the users that user follows. */
	Object follows(Req req) throws Fail {
		return Map.of("attentions", people(Store.of(store.follows, Req.toInt(req.need("user_id")))));
	}

	/** BeCollectListRequest (user_id): {"fans":[...]}, the users who follow that user. */
	Object fans(Req req) throws Fail {
		return Map.of("fans", people(store.fans(Req.toInt(req.need("user_id")))));
	}

	/** Users with their own follow and fan counts, every field a string. */
	private List<Object> people(Iterable<Integer> ids) {
		List<Object> list = new ArrayList<>();
		for (int id : ids) {
			User u = store.users.get(id);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("user_id", String.valueOf(u.id));
			m.put("user_name", u.nickname);
			m.put("avatar", u.headphotourl);
			m.put("gender", u.gender);
			m.put("attention", String.valueOf(Store.of(store.follows, u.id).size()));
			m.put("fans", String.valueOf(store.fans(u.id).size()));
			list.add(m);
		}
		return list;
	}

	/** GetUserCollectRequest 🔑: {"collects":[{userid, username, useravatar, skills:[{name}]}]}. */
	Object myFollows(Req req) throws Fail {
		Set<Integer> ids = Store.of(store.follows, req.user().id);
		List<Object> list = new ArrayList<>();
		for (int id : ids) {
			User u = store.users.get(id);
			List<Object> skills = new ArrayList<>();
			for (Skill s : store.skills.values()) {
				if (s.owner == u) {
					skills.add(Map.of("name", s.skillname));
				}
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("userid", u.id);
			m.put("username", u.nickname);
			m.put("useravatar", u.headphotourl);
			m.put("skills", skills);
			list.add(m);
		}
		return Map.of("collects", list);
	}
}
