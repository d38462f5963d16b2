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
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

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
	/** Recharge orders, withdrawals and incomes of every user, oldest first; an id is its place + 1. */
	final List<Money> money = new ArrayList<>();
	/** Activation code -> coupon. */
	final Map<String, Coupon> coupons = new LinkedHashMap<>();
	/** Path of an issued file URL ("file/1-a.jpg") -> its bytes. */
	final Map<String, byte[]> files = new LinkedHashMap<>();
	private int nextId = 10001;
	private int nextSkillId = 1;
	private int nextOrderId = 1;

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
		money.clear();
		coupons.clear();
		files.clear();
		nextId = 10001;
		nextSkillId = 1;
		nextOrderId = 1;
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

	User newUser() {
		User u = new User(nextId++);
		users.put(u.id, u);
		return u;
	}

	Money newMoney(User u, String kind, double amount) {
		Money m = new Money(money.size() + 1, u.id, kind, amount);
		money.add(m);
		return m;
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
