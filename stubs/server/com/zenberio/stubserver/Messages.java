/*
 * Stand-in for the app's backend (test code only): the binary message server of api.md §2.12
 * (SendMsg, GetMsg, GetMsgCount: little-endian, the body read as bytes) and the chat partners of
 * §2.9 (getchatuser.php, getfriend.php, delfriend.php, blacklist.php types 1-3).
 * A message is kept for its recipient unless the recipient blocked the sender; sending and
 * receiving make the two users chat friends.
 */
package com.zenberio.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Messages {

	/** The request header: cmd, clientVersion, userID, deviceId, userStatus, maxMsgID. */
	static final int HEADER = 34;
	static final short OK = 1;
	/** "客户端请求数据错误": a short body, an unknown user or a bad length. */
	static final short BAD_REQUEST = 101;
	/** Seconds the client is told to wait between polls. */
	static final short INTERVAL = 5;

	private final Store store;

	private Messages(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Messages m = new Messages(s.store);
		s.route("SendMsg", m::sendMsg);
		s.route("GetMsg", m::getMsg);
		s.route("GetMsgCount", m::getMsgCount);
		s.route("getchatuser.php", m::chatUser);
		s.route("getfriend.php", m::friends);
		s.route("delfriend.php", m::deleteFriend);
		s.route("blacklist.php", "type", "1", m::blacklist);
		s.route("blacklist.php", "type", "2", m::block);
		s.route("blacklist.php", "type", "3", m::unblock);
	}

	/** SendMsgResquest: header + int toUserID + int len + len bytes of content; 10-byte reply. */
	Object sendMsg(Req req) {
		ByteBuffer in = ByteBuffer.wrap(req.body).order(ByteOrder.LITTLE_ENDIAN);
		if (req.body.length < HEADER + 8) {
			return reply(BAD_REQUEST, 0, List.of());
		}
		int from = in.getInt(10);
		int to = in.getInt(HEADER);
		int len = in.getInt(HEADER + 4);
		if (!store.users.containsKey(from) || !store.users.containsKey(to) || len < 0
				|| len > req.body.length - HEADER - 8) {
			return reply(BAD_REQUEST, 0, List.of());
		}
		if (!Store.of(store.blacklists, to).contains(from)) {
			byte[] content = Arrays.copyOfRange(req.body, HEADER + 8, HEADER + 8 + len);
			store.messages.add(new Message(store.newMsgId(), from, to, System.currentTimeMillis() / 1000, content));
			Store.of(store.friends, to).add(from);
		}
		Store.of(store.friends, from).add(to);
		return reply(OK, pending(from, 0).size(), List.of());
	}

	/** GetMessageResquest: the user's messages above the client's cursor (maxMsgID), in order. */
	Object getMsg(Req req) {
		if (req.body.length < HEADER || !store.users.containsKey(user(req))) {
			return reply(BAD_REQUEST, 0, List.of());
		}
		List<Message> list = pending(user(req), cursor(req));
		return reply(OK, list.size(), list);
	}

	/** GetMsgCountResquest: how many messages wait above the cursor. */
	Object getMsgCount(Req req) {
		if (req.body.length < HEADER || !store.users.containsKey(user(req))) {
			return reply(BAD_REQUEST, 0, List.of());
		}
		return reply(OK, pending(user(req), cursor(req)).size(), List.of());
	}

	private static int user(Req req) {
		return ByteBuffer.wrap(req.body).order(ByteOrder.LITTLE_ENDIAN).getInt(10);
	}

	private static long cursor(Req req) {
		return ByteBuffer.wrap(req.body).order(ByteOrder.LITTLE_ENDIAN).getLong(26);
	}

	private List<Message> pending(int userId, long cursor) {
		List<Message> list = new ArrayList<>();
		for (Message m : store.messages) {
			if (m.to == userId && m.id > cursor) {
				list.add(m);
			}
		}
		return list;
	}

	/** returnCode, interval, totalCount, msgcount, then each message: msgID, from, dateTime, len, content. */
	private static byte[] reply(short code, int total, List<Message> list) {
		int size = 10;
		for (Message m : list) {
			size += 24 + m.content.length;
		}
		ByteBuffer out = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		out.putShort(code).putShort(INTERVAL).putInt(total).putShort((short) list.size());
		for (Message m : list) {
			out.putLong(m.id).putInt(m.from).putLong(m.dateTime).putInt(m.content.length).put(m.content);
		}
		return out.array();
	}

	/**
	 * GetChatUserRequest 🔑 (users=id,id,...; none lists nobody): the listed users, those with open
	 * (unconfirmed) orders with me, those I traded with (the other side of each order I bought or
	 * sold) and their count, my points.
	 */
	Object chatUser(Req req) throws Fail {
		User me = req.user();
		List<Object> users = new ArrayList<>();
		for (String id : (req.param("users") == null ? "" : req.param("users")).split(",")) {
			User u = store.users.get(Req.toInt(id));
			if (u != null) {
				Map<String, Object> m = partner(u);
				m.put("point", u.point);
				users.add(m);
			}
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("userlist", users);
		List<Object> open = new ArrayList<>();
		r.put("orderuser", open);
		List<Object> traded = new ArrayList<>();
		Set<Integer> seen = new HashSet<>();
		Set<Integer> opened = new HashSet<>();
		for (Order o : store.orders) {
			User u = o.buyer == me ? o.skill.owner : o.skill.owner == me ? o.buyer : null;
			if (u != null && !o.confirmed && opened.add(u.id)) {
				open.add(Map.of("userid", u.id));
			}
			if (u != null && seen.add(u.id)) {
				Map<String, Object> m = partner(u);
				m.put("ouserid", m.remove("userid"));
				traded.add(m);
			}
		}
		r.put("changelist", traded);
		r.put("userpoint", me.point);
		r.put("changenum", traded.size());
		return r;
	}

	/** getFriendlistRequest 🔑: the user's chat friends. */
	Object friends(Req req) throws Fail {
		List<Object> list = new ArrayList<>();
		for (int id : Store.of(store.friends, req.user().id)) {
			list.add(partner(store.users.get(id)));
		}
		return Map.of("userlist", list);
	}

	/** DeletefriendRequest 🔑 (friend_id): drops the chat friend. */
	Object deleteFriend(Req req) throws Fail {
		User me = req.user();
		boolean had = Store.of(store.friends, me.id).remove(Req.toInt(req.need("friend_id")));
		return had ? state("1", "删除成功") : state("0", "该用户不是您的好友");
	}

	/** GetBlackListRequest 🔑: {"userlist":"12,34"}, "" when nobody is blocked. */
	Object blacklist(Req req) throws Fail {
		StringBuilder sb = new StringBuilder();
		for (int id : Store.of(store.blacklists, req.user().id)) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return Map.of("userlist", sb.toString());
	}

	/** PullBlackRequest 🔑 (deluserid): blocks the user; "0" for an unknown user. */
	Object block(Req req) throws Fail {
		User me = req.user();
		int id = Req.toInt(req.need("deluserid"));
		if (!store.users.containsKey(id) || id == me.id) {
			return Map.of("state", "0");
		}
		Store.of(store.blacklists, me.id).add(id);
		return Map.of("state", "1");
	}

	/** DeleteBlackUser 🔑 (deluserid): unblocks the user; "0" when it was not blocked. */
	Object unblock(Req req) throws Fail {
		Set<Integer> blocked = Store.of(store.blacklists, req.user().id);
		return Map.of("state", blocked.remove(Req.toInt(req.need("deluserid"))) ? "1" : "0");
	}

	/** A chat partner as the friend and chat-user lists give it. */
	private static Map<String, Object> partner(User u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userid", u.id);
		m.put("name", u.nickname);
		m.put("avatar", u.headphotourl);
		m.put("longitude", u.x);
		m.put("latitude", u.y);
		return m;
	}

	private static Map<String, Object> state(String state, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", state);
		m.put("message", message);
		return m;
	}
}
