/*
 * Stand-in for the app's backend (test code only): what a chat adds beyond messages and files
 * (api.md §2.4, §2.8, §2.10): truth-or-dare games (creategame.php), calls for the orders two users
 * have with each other (callphoneorder.php, callserverinst.php, notify_call.php), the links of the
 * backend's system rows (callserverinst.php), the once-a-day group send with its skill card
 * (getchatskill.php) and the quick phrases (getusefullist.php, adduseful.php, deluseful.php).
 * A call order's command is the order's id; the link that asks a player to throw the die of a game
 * is "game" and the game's id.
 */
package com.zenberio.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatExtras {

	private final Store store;

	private ChatExtras(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		ChatExtras c = new ChatExtras(s.store);
		s.route("creategame.php", c::createGame);
		s.route("callphoneorder.php", c::callOrders);
		s.route("callserverinst.php", c::serverInstruction);
		s.route("notify_call.php", c::notifyCall);
		s.route("getchatskill.php", c::chatSkills);
		s.route("getchatskill.php", "type", "affirm", c::affirmGroupSend);
		s.route("getusefullist.php", c::phrases);
		s.route("adduseful.php", c::addPhrase);
		s.route("deluseful.php", c::deletePhrases);
	}

	/** CreateChatGame 🔑 (receiveid, grade, play_way, quertion_num): {"state","message"}, "1" the game is kept. */
	Object createGame(Req req) throws Fail {
		User u = req.user();
		User to = store.users.get(Req.toInt(req.need("receiveid")));
		if (to == null || to == u) {
			return state("0", "对方不存在");
		}
		store.games.add(new Game(store.games.size() + 1, u.id, to.id, req.need("grade"), req.need("play_way"),
				req.need("quertion_num")));
		return state("1", "游戏已开始");
	}

	/** GetUserCallOrder 🔑 (user_id): {"list":[{command, prompt}]}, the orders between the user and user_id. */
	Object callOrders(Req req) throws Fail {
		User u = req.user();
		int other = Req.toInt(req.need("user_id"));
		List<Object> list = new ArrayList<>();
		for (Order o : store.orders) {
			if (between(o, u.id, other)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("command", String.valueOf(o.id));
				m.put("prompt", o.skill.skillname + "（订单" + o.id + "）");
				list.add(m);
			}
		}
		return Map.of("list", list);
	}

	/**
	 * CallserverinstRequest 🔑 (POST params, extra): carries out a link's instruction. A call
	 * order's command asks for the call (the backend rings both phones); a game's link takes the
	 * points of the player's die (extra). {"state","message"}, "0" for a link the user has none of.
	 */
	Object serverInstruction(Req req) throws Fail {
		User u = req.user();
		String params = req.need("params");
		if (params.startsWith("game")) {
			int points = Req.toInt(req.need("extra"));
			Game g = game(Req.toInt(params.substring(4)));
			if (g != null && (g.creator == u.id || g.receiver == u.id) && points >= 1 && points <= 6) {
				g.dice.put(u.id, points);
				return state("1", "你掷出了" + points + "点");
			}
		} else {
			Order o = order(u, params);
			if (o != null) {
				o.callRequested = true;
				return state("1", "正在为您接通，请留意来电");
			}
		}
		return state("0", "该链接已失效");
	}

	/** UploadCallDuration 🔑 (actionid, callstart, calltime): records the call of an order asked for; {"state","message"}. */
	Object notifyCall(Req req) throws Fail {
		Order o = order(req.user(), req.need("actionid"));
		if (o == null || !o.callRequested) {
			return state("0", "没有该通话");
		}
		o.callStart = Req.toLong(req.need("callstart"));
		o.callTime = Req.toInt(req.need("calltime"));
		return state("1", "");
	}

	/** GetMyskillsListRequest 🔑: {"state":1,"result":[{skill_id, name}]} the user's skills, or {"state":0} once the user group-sent today. */
	Object chatSkills(Req req) throws Fail {
		User u = req.user();
		if (LocalDate.now().toString().equals(u.groupSentDay)) {
			return Map.of("state", 0);
		}
		List<Object> list = new ArrayList<>();
		for (Skill s : store.skills.values()) {
			if (s.owner == u) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("skill_id", s.id);
				m.put("name", s.skillname);
				list.add(m);
			}
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("state", 1);
		r.put("result", list);
		return r;
	}

	/** GetMyskillsListRequest 🔑 type=affirm: the user group-sent today; answers as the list now does. */
	Object affirmGroupSend(Req req) throws Fail {
		req.user().groupSentDay = LocalDate.now().toString();
		return chatSkills(req);
	}

	/** GetPhraseListRequest 🔑: {"state":1,"usefullist":[{id, comment}]} newest first, or {"state":0,"message"} when there is none. */
	Object phrases(Req req) throws Fail {
		User u = req.user();
		if (u.phrases.isEmpty()) {
			return state(0, "您还没有添加过任何常用语");
		}
		List<Object> list = new ArrayList<>();
		for (Map.Entry<Integer, String> e : u.phrases.entrySet()) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", e.getKey());
			m.put("comment", e.getValue());
			list.add(m);
		}
		Collections.reverse(list);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("state", 1);
		r.put("usefullist", list);
		return r;
	}

	/** AddPhraseRequest 🔑 (POST useful_mess): {"state":1,"useful_id"}, or state 0 for a blank phrase. */
	Object addPhrase(Req req) throws Fail {
		User u = req.user();
		String text = req.param("useful_mess");
		if (text == null || text.trim().isEmpty()) {
			return state(0, "常用语不能为空");
		}
		int id = (int) store.newItemId();
		u.phrases.put(id, text);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("state", 1);
		r.put("useful_id", id);
		return r;
	}

	/** DeletePhraseRequest 🔑 (useful_id=id[,id…]): {"state":1} when one of them was the user's, else 0. */
	Object deletePhrases(Req req) throws Fail {
		User u = req.user();
		boolean removed = false;
		for (String id : req.need("useful_id").split(",")) {
			removed |= u.phrases.remove(Req.toInt(id)) != null;
		}
		return Map.of("state", removed ? 1 : 0);
	}

	private static boolean between(Order o, int a, int b) {
		return o.buyer.id == a && o.skill.owner.id == b || o.buyer.id == b && o.skill.owner.id == a;
	}

	/** The order with this id that the user bought or sold, or null. */
	private Order order(User u, String id) {
		for (Order o : store.orders) {
			if (String.valueOf(o.id).equals(id) && (o.buyer == u || o.skill.owner == u)) {
				return o;
			}
		}
		return null;
	}

	private Game game(int id) {
		return id >= 1 && id <= store.games.size() ? store.games.get(id - 1) : null;
	}

	private static Map<String, Object> state(Object state, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", state);
		m.put("message", message);
		return m;
	}
}
