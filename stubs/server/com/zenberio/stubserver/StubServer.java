/*
 * Stand-in for the app's backend (test code only, not part of the app).
 * One small HTTP server on the JDK's com.sun.net.httpserver, started once per JVM on a free
 * 127.0.0.1 port by tests and RunApp. It keeps its data in memory (Store) and answers the JSON API
 * of shared/notes/api.md: routing by path (the host is ignored) and, where one path has several
 * meanings, by its "type"/"get" parameter. Success is HTTP 200 with a JSON body; a failure, and
 * every path or variant not served yet, is a non-200 status with
 * {"error":{"code":"...","message":"..."}}, which the app turns into a HiypPlatformException.
 * Each endpoint is one handler method, registered in the route table (see Account, RefData); a
 * handler that returns bytes (the binary message server, files) has them sent as they are.
 */
package com.zenberio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class StubServer {

	/** One endpoint (or one variant of it): returns the reply object (serialized to JSON) or throws Fail. */
	interface Handler {
		Object handle(Req req) throws Fail;
	}

	private static StubServer instance;

	private final HttpServer http;
	private final String baseUrl;
	final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/** Starts the server once per JVM and points the app's settings at it. */
	public static synchronized StubServer get() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException("stub server did not start", e);
			}
			System.setProperty("zenberio.host", instance.baseUrl);
			System.setProperty("zenberio.message.host", instance.baseUrl);
		}
		return instance;
	}

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		Account.register(this);
		RefData.register(this);
		Skills.register(this);
		Requires.register(this);
		Leaves.register(this);
		Wallet.register(this);
		Messages.register(this);
		Social.register(this);
		SkillPage.register(this);
		People.register(this);
		Files.register(this);
		ChatExtras.register(this);
		Dynamics.register(this);
		Publish.register(this);
		http.start();
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** "http://127.0.0.1:PORT/" */
	public String baseUrl() {
		return baseUrl;
	}

	// ---- for tests ----

	/** Forgets every user, session, binding, code, requirement, dynamic, follow, comment and praise (the reference tables stay). */
	public void reset() {
		synchronized (store) {
			store.clear();
		}
	}

	/** Adds a user as if registered in that city (phone not verified); returns the new user id. */
	public int addUser(String mobile, String password, String nickname, int cityId) {
		synchronized (store) {
			User u = store.newUser();
			u.mobile = mobile;
			u.password = password;
			u.nickname = nickname;
			u.cityid = cityId;
			return u.id;
		}
	}

	/**
	 * Adds a skill as its owner would publish it with addskill.php (listed, pending approval, the
	 * form's defaults: chat allowed, free trial on for a sold skill): its business (1 play … 6 chat),
	 * sub-category, name, details, type (1 sell, 2 swap/free) and price; returns the new skill id.
	 */
	public int addSkill(int userId, int category, int subCategory, String name, String details, int type, String price) {
		synchronized (store) {
			Skill s = store.newSkill(store.users.get(userId));
			s.businessType = category;
			s.categoryid = subCategory;
			s.skillname = name;
			s.details = details;
			s.type = type;
			s.price = price;
			s.pricetype = type == 1 ? "1" : "0";
			s.astrict = "1";
			s.shield = "0";
			s.talk = 1;
			s.discount = type == 1 ? 0 : 100;
			return s.id;
		}
	}

	/**
	 * Sets what the owner chooses in the skill's form (updateskill.php): the free trial (discount 0,
	 * else 100), do-not-disturb (shield "1") and the extra services, a name and a price each.
	 */
	public void editSkill(int skillId, boolean freeTrial, boolean doNotDisturb, String... extras) {
		synchronized (store) {
			Skill s = store.skills.get(skillId);
			s.discount = freeTrial ? 0 : 100;
			s.shield = doNotDisturb ? "1" : "0";
			s.extras.clear();
			for (int i = 0; i + 1 < extras.length; i += 2) {
				s.extras.add(new String[] { extras[i], extras[i + 1], "1" });
			}
		}
	}

	/**
	 * Publishes a chat skill (随便聊, business 6) as addgameskill.php does for its owner: name, price,
	 * grade, time (e.g. "10分钟"), ways and topics ("、"-joined); returns the new skill id.
	 */
	public int addChatSkill(int userId, String name, String price, String grade, String time, String way, String gambit) {
		synchronized (store) {
			Skill s = store.skills.get(addSkill(userId, 6, 0, name, "", 1, price));
			s.grade = grade;
			s.timeType = time;
			s.way = way;
			s.gambit = gambit;
			return s.id;
		}
	}

	/** The user leaves a message on the skill ("1") or requirement ("2"), as addleave.php does for the user; returns its id. */
	public long addLeave(int userId, String type, long id, String text) {
		synchronized (store) {
			Leave l = new Leave(store.newItemId(), type, id, userId, text);
			store.leaves.put(l.id, l);
			return l.id;
		}
	}

	/** The user praises the leave message, as addpraise.php does for the user. */
	public void praiseLeave(int userId, long leaveId) {
		synchronized (store) {
			store.leaves.get(leaveId).praisers.add(userId);
		}
	}

	/** The user praises the skill ("1") or requirement ("2"), as addskillsignup.php / addneedpraise.php do for the user. */
	public void praise(int userId, String type, long id) {
		synchronized (store) {
			store.praises(type, id).add(userId);
		}
	}

	/** Completes an order of the skill by the buyer with the buyer's review (score 1-5), as the web order pages do. */
	public void addReview(int buyerId, int skillId, int score, String review) {
		synchronized (store) {
			Order o = store.newOrder(store.users.get(buyerId), store.skills.get(skillId));
			o.confirmed = true;
			o.score = score;
			o.review = review;
			o.reviewTime = System.currentTimeMillis() / 1000;
		}
	}

	/** The users who praised the skill ("1") or requirement ("2"), in order (addskillsignup.php, addneedpraise.php). */
	public List<Integer> praisers(String type, long id) {
		synchronized (store) {
			return new ArrayList<>(store.praises(type, id));
		}
	}

	/** The users who praised the leave message (addpraise.php), in order; empty once it is deleted. */
	public List<Integer> leavePraisers(long leaveId) {
		synchronized (store) {
			Leave l = store.leaves.get(leaveId);
			return l == null ? List.of() : new ArrayList<>(l.praisers);
		}
	}

	/** The leave messages on the skill ("1") or requirement ("2"), oldest first: "user id:text". */
	public List<String> leaves(String type, long id) {
		synchronized (store) {
			List<String> list = new ArrayList<>();
			for (Leave l : store.leaves.values()) {
				if (l.type.equals(type) && l.objId == id) {
					list.add(l.userid + ":" + l.mess);
				}
			}
			return list;
		}
	}

	/** Adds a campaign banner of the home page, as the backend's campaign pages would. */
	public void addBanner(String type, String img, String extra, String title) {
		synchronized (store) {
			store.banners.add(new String[] { type, img, extra, title });
		}
	}

	/** Sets the user's gender ("M"/"F") as the profile form (updateuserinfo.php) sends it. */
	public void setGender(int userId, String gender) {
		synchronized (store) {
			store.users.get(userId).gender = gender;
		}
	}

	/** Sets the user's position (x longitude, y latitude) as the user's app sends it (gpscoord.php). */
	public void setPosition(int userId, double x, double y) {
		synchronized (store) {
			User u = store.users.get(userId);
			u.x = x;
			u.y = y;
		}
	}

	/**
	 * Picks the skill for recommendlist.php (type 1 ten-yuan with day null, 2 daily with the day as
	 * yyyy-MM-dd), as the backend's editors do in its web pages.
	 */
	public void recommend(int type, String day, int skillId) {
		synchronized (store) {
			store.recommendations.computeIfAbsent(type + ":" + day, k -> new ArrayList<>()).add(skillId);
		}
	}

	/** Adds an order of the skill by the buyer, as the web order page would; it waits for the seller's confirmation. */
	public void addOrder(int buyerId, int skillId) {
		synchronized (store) {
			store.newOrder(store.users.get(buyerId), store.skills.get(skillId));
		}
	}

	/** Whether a device not logged in sent this push client id (nologintoken.php). */
	public boolean knowsDevice(String token) {
		synchronized (store) {
			return store.anonymousTokens.contains(token);
		}
	}

	/** Marks the user's phone verified, as a right SMS code does (authcode.php type=sub). */
	public void verifyPhone(int userId) {
		synchronized (store) {
			store.users.get(userId).phoneverify = "1";
		}
	}

	/** Fills the rest of the user's profile form, as MyInfoActivity saves it (updateuserinfo.php). */
	public void completeProfile(int userId) {
		synchronized (store) {
			User u = store.users.get(userId);
			u.birthday = "1995-01-01";
			u.realname = "王小明";
			u.email = "wang@example.com";
			u.signature = "乐于助人";
			u.vocation = "教师";
			u.gender = "M";
		}
	}

	/** Sets the user's points, as the backend awards them (nothing in the app does). */
	public void setPoint(int userId, int point) {
		synchronized (store) {
			store.users.get(userId).point = point;
		}
	}

	/** What the server holds of the user's skills, oldest first, their fields as JSON (for checks). */
	public JsonArray skills(int userId) {
		synchronized (store) {
			JsonArray list = new JsonArray();
			for (Skill s : store.skills.values()) {
				if (s.owner.id == userId) {
					JsonObject o = gson.toJsonTree(s).getAsJsonObject();
					o.remove("owner");
					list.add(o);
				}
			}
			return list;
		}
	}

	/**
	 * Publishes a requirement (跪求) as the user would through the app standing at x,y (longitude,
	 * latitude): offline, in the user's city, 7 days, refund 80%; returns its id.
	 */
	public long addRequirement(int userId, String name, String details, int categoryId, double price, double x, double y) {
		synchronized (store) {
			User u = store.users.get(userId);
			Requirement r = new Requirement(store.newItemId(), userId);
			r.name = name;
			r.details = details;
			r.categoryid = categoryId;
			r.proviceid = u.proviceid;
			r.cityid = u.cityid;
			r.addresstype = 2;
			r.price = price;
			r.refundrate = "80";
			r.overtime = 7;
			r.x = x;
			r.y = y;
			store.requirements.put(r.id, r);
			return r.id;
		}
	}

	/** Signs the user up for the requirement with a message, as addsignup.php does for them. */
	public void signUp(long requireId, int userId, String comment) {
		synchronized (store) {
			Requirement r = store.requirements.get(requireId);
			r.applications.add(new Requirement.Application(userId, comment));
			r.unread = true;
		}
	}

	/** Sets the user's VIP state (1 VIP), as the backend does when it makes a user VIP (nothing in the app does). */
	public void setVip(int userId, int vipState) {
		synchronized (store) {
			store.users.get(userId).vipState = vipState;
		}
	}

	/** What the server holds of the user with this id, its fields as JSON, or null (for checks). */
	public JsonObject user(int userId) {
		synchronized (store) {
			User u = store.users.get(userId);
			return u == null ? null : gson.toJsonTree(u).getAsJsonObject();
		}
	}

	/** The verification code last made for the user with this mobile (the stand-in for its SMS), or null. */
	public String lastCode(String mobile) {
		synchronized (store) {
			User u = store.byMobile(mobile);
			return u == null ? null : u.authCode;
		}
	}

	/** The verification code last made for this user id, or null. */
	public String lastCode(int userId) {
		synchronized (store) {
			User u = store.users.get(userId);
			return u == null ? null : u.authCode;
		}
	}

	/** The contents of the messages the message server keeps for the recipient from the sender, oldest first. */
	public List<String> messages(int from, int to) {
		synchronized (store) {
			List<String> list = new ArrayList<>();
			for (Message m : store.messages) {
				if (m.from == from && m.to == to) {
					list.add(new String(m.content, StandardCharsets.UTF_8));
				}
			}
			return list;
		}
	}

	/** What the server holds of the truth-or-dare game with this id (creategame.php), as JSON, or null (for checks). */
	public JsonObject game(int id) {
		synchronized (store) {
			return id < 1 || id > store.games.size() ? null : gson.toJsonTree(store.games.get(id - 1)).getAsJsonObject();
		}
	}

	/** The call of the order with this id: { 1 once asked for, else 0; its start (unix s); its length (s) }. */
	public long[] call(int orderId) {
		synchronized (store) {
			for (Order o : store.orders) {
				if (o.id == orderId) {
					return new long[] { o.callRequested ? 1 : 0, o.callStart, o.callTime };
				}
			}
			return null;
		}
	}

	/** The user's chat friends (getfriend.php). */
	public Set<Integer> friends(int userId) {
		synchronized (store) {
			return new HashSet<>(Store.of(store.friends, userId));
		}
	}

	/** Ends every open session, as the backend does when sessions time out. */
	public void expireSessions() {
		synchronized (store) {
			store.sessions.clear();
		}
	}

	/** Credits an income to the user, as the web order pages do when one of the user's orders completes. */
	public void addIncome(int userId, double amount) {
		synchronized (store) {
			User u = store.users.get(userId);
			store.newMoney(u, Money.INCOME, amount);
			u.balance += amount;
		}
	}

	/** The user's balance as the server keeps it. */
	public double balance(int userId) {
		synchronized (store) {
			return store.users.get(userId).balance;
		}
	}

	/**
	 * Issues a coupon behind a new activation code, as the backend's campaign pages hand codes out;
	 * start and end are unix seconds. Returns the code.
	 */
	public String issueCoupon(String name, String money, String condition, String attention, long start, long end) {
		synchronized (store) {
			Coupon c = new Coupon(store.randomHex(6));
			c.name = name;
			c.money = money;
			c.condition = condition;
			c.attention = attention;
			c.start = start;
			c.end = end;
			store.coupons.put(c.key, c);
			return c.key;
		}
	}

	/** The upload type ("2" chat image, "3" chat voice …) the file at this URL was uploaded with, or null (for checks). */
	public String uploadType(String url) {
		synchronized (store) {
			StoredFile f = store.files.get(url.substring(url.lastIndexOf('/') + 1));
			return f == null ? null : f.type;
		}
	}

	/** Keeps a file as if a user uploaded it through the app (uploadfile.php); returns its URL. */
	public String addFile(String name, byte[] data) {
		synchronized (store) {
			return Files.put(this, name, data);
		}
	}

	/** Posts a dynamic (type 1 text, else the URL of an uploaded file) as the user would through the app; returns its id. */
	public int addDynamic(int userId, int type, String comment, int seconds) {
		synchronized (store) {
			return store.newDynamic(userId, type, comment, seconds).id;
		}
	}

	/** Comments on the dynamic as the user would through the app (adddynamicleave.php). */
	public void addDynamicComment(int dynamicId, int userId, String text) {
		synchronized (store) {
			store.dynamics.get(dynamicId).comments.add(new Leave(store.newItemId(), "", dynamicId, userId, text));
		}
	}

	/** What the server holds of the dynamic with this id, its fields as JSON, or null (for checks). */
	public JsonObject dynamic(int id) {
		synchronized (store) {
			Dynamic d = store.dynamics.get(id);
			return d == null ? null : gson.toJsonTree(d).getAsJsonObject();
		}
	}

	/** The user follows the other, as addcollect.php does for the user. */
	public void follow(int userId, int otherId) {
		synchronized (store) {
			Store.of(store.follows, userId).add(otherId);
		}
	}

	/** The users the user follows (addcollect.php). */
	public Set<Integer> follows(int userId) {
		synchronized (store) {
			return new HashSet<>(Store.of(store.follows, userId));
		}
	}

	/** The user blocks the other, as blacklist.php type=2 does for the user. */
	public void block(int userId, int otherId) {
		synchronized (store) {
			Store.of(store.blacklists, userId).add(otherId);
		}
	}

	/** The users the user blocked (blacklist.php). */
	public Set<Integer> blocked(int userId) {
		synchronized (store) {
			return new HashSet<>(Store.of(store.blacklists, userId));
		}
	}

	/** Keeps a file as the user's upload through the app (uploadfile.php of that type) with its effect; returns its URL. */
	public String upload(int userId, String type, byte[] data) {
		synchronized (store) {
			return Files.keep(this, store.users.get(userId), type, "", data);
		}
	}

	/** The types of the user's uploads, oldest first, "7:12" for one sent with id 12. */
	public List<String> uploads(int userId) {
		synchronized (store) {
			List<String> list = new ArrayList<>();
			for (StoredFile f : store.files.values()) {
				if (f.owner == userId) {
					list.add(f.refId.isEmpty() ? f.type : f.type + ":" + f.refId);
				}
			}
			return list;
		}
	}

	/** Lets the user chat with members (opentalk "1"), as the backend does; nothing in the app sets it. */
	public void openTalk(int userId) {
		synchronized (store) {
			store.users.get(userId).opentalk = "1";
		}
	}

	// ---- routing ----

	/** Registers the handler of a path ("userlogin.php"), or of every path in a folder ("file/"). */
	void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Registers the handler of one variant of a path ("nologin.php", "get", "province"). */
	void route(String path, String param, String value, Handler h) {
		routes.put(path + "?" + param + "=" + value, h);
	}

	private Handler find(Req req) {
		for (String p : new String[] { "type", "get" }) {
			String v = req.param(p);
			if (v != null && routes.containsKey(req.path + "?" + p + "=" + v)) {
				return routes.get(req.path + "?" + p + "=" + v);
			}
		}
		int slash = req.path.indexOf('/');
		return routes.get(slash < 0 ? req.path : req.path.substring(0, slash + 1));
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		Object reply;
		try {
			Req req;
			try (InputStream in = ex.getRequestBody()) {
				req = new Req(ex, in.readAllBytes(), store);
			}
			synchronized (store) {
				Handler h = find(req);
				if (h == null) {
					throw new Fail(404, "notfound", "未提供此接口: " + req.method + " /" + req.path
							+ (req.rawQuery == null ? "" : "?" + req.rawQuery));
				}
				reply = h.handle(req);
			}
		} catch (Fail f) {
			status = f.status;
			reply = error(f.code, f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			reply = error("servererror", String.valueOf(e));
		}
		boolean file = reply instanceof byte[];
		byte[] body = file ? (byte[]) reply : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, Object> error(String code, String message) {
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("code", code);
		e.put("message", message);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("error", e);
		return m;
	}
}
