/*
 * Stand-in for the app's backend (test code only): the in-memory data of the server. Guarded by
 * locking the Store itself (StubServer does so around every handler).
 */
package com.zenberio.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {

	/** The backend's own customer-service account (意见反馈 chats with it); it is always there. */
	static final int SERVICE_ID = 1;

	private final SecureRandom random = new SecureRandom();
	final Map<Integer, User> users = new LinkedHashMap<>();
	/** sessionkey -> user id */
	final Map<String, Integer> sessions = new HashMap<>();
	/** "type:open_id" of a third-party account -> user id, and -> its last raw OAuth token */
	final Map<String, Integer> openUsers = new HashMap<>();
	final Map<String, String> openTokens = new HashMap<>();
	/** Push client ids sent before login (nologintoken.php). */
	final Set<String> anonymousTokens = new HashSet<>();
	/** Published skills, by id, oldest first. */
	final Map<Integer, Skill> skills = new LinkedHashMap<>();
	/** Orders made in the web pages (§2.13), oldest first. */
	final List<Order> orders = new ArrayList<>();
	/** Campaign banners of activityjump.php: { type, img, extra, title }. */
	final List<String[]> banners = new ArrayList<>();
	/** "type:day" of recommendlist.php (day yyyy-MM-dd, "null" for type 1) -> the skill ids picked, in order. */
	final Map<String, List<Integer>> recommendations = new HashMap<>();
	final Map<Long, Requirement> requirements = new LinkedHashMap<>();
	/** Leave messages (comments) on skills and requirements, oldest first. */
	final Map<Long, Leave> leaves = new LinkedHashMap<>();
	/** "type:id" of a praised skill (1) or requirement (2) -> the users who praised it, in order. */
	final Map<String, Set<Integer>> praises = new HashMap<>();
	/** Recharge orders, withdrawals and incomes of every user, oldest first; an id is its place + 1. */
	final List<Money> money = new ArrayList<>();
	/** Activation code -> coupon. */
	final Map<String, Coupon> coupons = new LinkedHashMap<>();
	/** The message server's messages, in msgID order. */
	final List<Message> messages = new ArrayList<>();
	/** user id -> the users it blocked (blacklist.php) */
	final Map<Integer, Set<Integer>> blacklists = new HashMap<>();
	/** user id -> the users it follows (addcollect.php) */
	final Map<Integer, Set<Integer>> follows = new HashMap<>();
	/** user id -> its chat friends (getfriend.php) */
	final Map<Integer, Set<Integer>> friends = new HashMap<>();
	/** Uploaded files by the last segment of their URL. */
	final Map<String, StoredFile> files = new LinkedHashMap<>();
	/** Uploads in pieces by their upload id. */
	final Map<String, SegmentUpload> segmentUploads = new HashMap<>();
	/** Dynamics by id, oldest first. */
	final Map<Integer, Dynamic> dynamics = new LinkedHashMap<>();
	/** Truth-or-dare games started in chats (creategame.php), oldest first; an id is its place + 1. */
	final List<Game> games = new ArrayList<>();
	private int nextId = 10001;
	private int nextSkillId = 1;
	private int nextOrderId = 1;
	private long nextItemId = 1;
	private long nextMsgId = 1;
	private int nextFileId = 1;

	Store() {
		clear();
	}

	void clear() {
		users.clear();
		sessions.clear();
		openUsers.clear();
		openTokens.clear();
		anonymousTokens.clear();
		skills.clear();
		orders.clear();
		banners.clear();
		recommendations.clear();
		requirements.clear();
		leaves.clear();
		praises.clear();
		money.clear();
		coupons.clear();
		messages.clear();
		blacklists.clear();
		follows.clear();
		friends.clear();
		files.clear();
		segmentUploads.clear();
		dynamics.clear();
		games.clear();
		users.put(SERVICE_ID, new User(SERVICE_ID));
		users.get(SERVICE_ID).nickname = "小嗨客服";
		nextId = 10001;
		nextMsgId = 1;
		nextFileId = 1;
		nextSkillId = 1;
		nextOrderId = 1;
		nextItemId = 1;
	}

	/** A new id for a requirement, a dynamic or a leave message. */
	long newItemId() {
		return nextItemId++;
	}

	/** Keeps a new dynamic of the user. */
	Dynamic newDynamic(int userId, int type, String comment, int seconds) {
		Dynamic d = new Dynamic((int) newItemId(), userId, type, comment, seconds);
		dynamics.put(d.id, d);
		return d;
	}

	/** The users who praised the skill ("1") or requirement ("2") with this id. */
	Set<Integer> praises(String type, long id) {
		return praises.computeIfAbsent(type + ":" + id, k -> new LinkedHashSet<>());
	}

	/** The owner of the skill ("1") or requirement ("2") with this id, or null when there is none. */
	Integer ownerOf(String type, long id) {
		if ("2".equals(type)) {
			Requirement r = requirements.get(id);
			return r == null ? null : r.userid;
		}
		Skill s = skills.get((int) id);
		return s == null ? null : s.owner.id;
	}

	Skill newSkill(User owner) {
		Skill s = new Skill(nextSkillId++, owner);
		skills.put(s.id, s);
		return s;
	}

	Order newOrder(User buyer, Skill skill) {
		Order o = new Order(nextOrderId++, buyer, skill);
		orders.add(o);
		return o;
	}

	/** The mean score of the buyers' reviews of these orders (a skill's scores), to one decimal as a score shows; 0 before any review. */
	double score(Predicate<Order> which) {
		double sum = 0;
		int n = 0;
		for (Order o : orders) {
			if (which.test(o) && o.score > 0) {
				sum += o.score;
				n++;
			}
		}
		return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
	}

	/** A member's credit: the mean score of the reviews of the member's orders. */
	double credit(User u) {
		return score(o -> o.skill.owner == u);
	}

	User newUser() {
		User u = new User(nextId++);
		users.put(u.id, u);
		return u;
	}

	long newMsgId() {
		return nextMsgId++;
	}

	int newFileId() {
		return nextFileId++;
	}

	/** The set kept under the user id in one of the user -> users maps, made when missing. */
	static Set<Integer> of(Map<Integer, Set<Integer>> map, int userId) {
		return map.computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	Money newMoney(User u, String kind, double amount) {
		Money m = new Money(money.size() + 1, u.id, kind, amount);
		money.add(m);
		return m;
	}

	/** The users who follow the user, in the order they became known. */
	List<Integer> fans(int userId) {
		List<Integer> list = new ArrayList<>();
		for (User u : users.values()) {
			if (of(follows, u.id).contains(userId)) {
				list.add(u.id);
			}
		}
		return list;
	}

	User byMobile(String mobile) {
		for (User u : users.values()) {
			if (mobile != null && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	/** Opens a session for the user and returns its key. */
	String openSession(User u) {
		String key = randomHex(16);
		sessions.put(key, u.id);
		return key;
	}

	User sessionUser(String key) {
		Integer id = key == null ? null : sessions.get(key);
		return id == null ? null : users.get(id);
	}

	String randomHex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	/** A random decimal code of the given length. */
	String randomDigits(int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
