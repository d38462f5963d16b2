/*
 * Stand-in for the app's backend (test code only): follows (collect, attention) of api.md §2.9,
 * follower -> followee, kept in Store.follows.
 */
package com.zenberio.stubserver;

final class Social {

	private final Store store;

	private Social(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Social social = new Social(s.store);
		s.route("addcollect.php", social::follow);
		s.route("delectcollect.php", social::unfollow);
	}

	/** AddcollectRequest 🔑 id=user: the session user follows that user; "0" when already following. */
	Object follow(Req req) throws Fail {
		User u = req.user();
		int id = Requires.toInt(req.need("id"));
		if (id == u.id || !store.users.containsKey(id)) {
			return Requires.state("0", "无法关注该用户");
		}
		if (!Store.of(store.follows, u.id).add(id)) {
			return Requires.state("0", "已经关注过了");
		}
		return Requires.state("1", "关注成功");
	}

	/** DeleteCollectRequest 🔑 id=user: stops following; "0" when not following. */
	Object unfollow(Req req) throws Fail {
		User u = req.user();
		if (!Store.of(store.follows, u.id).remove(Requires.toInt(req.need("id")))) {
			return Requires.state("0", "没有关注该用户");
		}
		return Requires.state("1", "已取消关注");
	}
}
