/*
 * Stand-in for the app's backend (test code only): the account endpoints of api.md §2.1 -
 * verification code, register, login, third-party login and its profile, session check and push
 * tokens - and the user's home summary (§2.3).
 */
package com.zenberio.stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Account {

	/** A new code may be requested 5 minutes after the last one. */
	static final long CODE_INTERVAL_MS = 5 * 60 * 1000L;
	/** Submissions allowed per code. */
	static final int CODE_TRIES = 20;
	/** Largest accepted difference between the client's submittime and the server clock (s). */
	static final long CLOCK_SKEW_S = 300;

	private final Store store;

	private Account(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Account a = new Account(s.store);
		s.route("authcode.php", "type", "get", a::authcodeGet);
		s.route("authcode.php", "type", "sub", a::authcodeSub);
		s.route("userregister.php", a::register);
		s.route("userlogin.php", a::login);
		s.route("openlogin.php", a::openlogin);
		s.route("opensaveuser.php", a::saveUser);
		s.route("getuserhome.php", a::userhome);
		s.route("keeplogin.php", a::keeplogin);
		s.route("nologintoken.php", a::nologintoken);
		s.route("gpscoord.php", a::gpscoord);
		s.route("changeline.php", a::changeline);
	}

	/** The reply of login, register and third-party login (LoginAnalysis). */
	static Map<String, Object> usersession(User u, String sessionkey) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userid", String.valueOf(u.id));
		m.put("usernick", u.nickname);
		m.put("sessionkey", sessionkey);
		m.put("keepalive", "1");
		m.put("phoneverify", u.phoneverify);
		m.put("needstate", u.needstate);
		m.put("skillstate", u.skillstate);
		m.put("balance", String.format(Locale.ROOT, "%.2f", u.balance));
		m.put("issendimg", u.issendimg);
		m.put("issendvideo", u.issendvideo);
		m.put("cityid", String.valueOf(u.cityid));
		m.put("vieworderman", u.vieworderman);
		m.put("opentalk", u.opentalk);
		m.put("line_state", u.lineState);
		m.put("vip_state", u.vipState);
		m.put("headphotourl", u.headphotourl);
		m.put("gender", u.genderInt());
		m.put("point", u.point);
		m.put("datumperfect", u.datumperfect());
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("usersession", m);
		return r;
	}

	/** AuthCodeRequest type=get 🔑: makes a code for the user's phone ({"statenum"}: 10 ok, 1 asked within 5 min). */
	Object authcodeGet(Req req) throws Fail {
		User u = req.user();
		if (u.mobile == null || u.mobile.isEmpty()) {
			throw new Fail(400, "nomobile", "请先填写手机号码");
		}
		long now = System.currentTimeMillis();
		if (u.authCodeTime != 0 && now - u.authCodeTime < CODE_INTERVAL_MS) {
			return Map.of("statenum", 1);
		}
		// The SMS is not sent: the code is only kept (StubServer.lastCode reads it).
		u.authCode = store.randomDigits(4);
		u.authCodeTime = now;
		u.authCodeTries = 0;
		return Map.of("statenum", 10);
	}

	/** AuthCodeRequest type=sub&code= 🔑: 10 ok (phone verified), 2 more than 20 submissions, 3 wrong code. */
	Object authcodeSub(Req req) throws Fail {
		User u = req.user();
		String code = req.need("code");
		if (u.authCode == null) {
			return Map.of("statenum", 3);
		}
		u.authCodeTries++;
		if (u.authCodeTries > CODE_TRIES) {
			return Map.of("statenum", 2);
		}
		if (!u.authCode.equals(code)) {
			return Map.of("statenum", 3);
		}
		u.authCode = null;
		u.phoneverify = "1";
		return Map.of("statenum", 10);
	}

	/** DoRegisterResquest: creates the user (mobile unique) and opens a session. */
	Object register(Req req) throws Fail {
		String mobile = req.need("usermobile");
		String password = req.need("password");
		String nickname = req.need("nickname");
		if (store.byMobile(mobile) != null) {
			throw new Fail(400, "mobileexists", "该手机号码已注册");
		}
		User u = store.newUser();
		u.mobile = mobile;
		u.password = password;
		u.nickname = nickname;
		u.gender = req.param("gender") == null ? "" : req.param("gender");
		u.proviceid = Req.toInt(req.param("proviceid"));
		u.cityid = Req.toInt(req.param("cityid"));
		u.channel = req.param("channel") == null ? "" : req.param("channel");
		return usersession(u, store.openSession(u));
	}

	/** LoginRequest: mobile + password; opens a session. */
	Object login(Req req) throws Fail {
		String name = req.need("loginname");
		String password = req.need("password");
		User u = store.byMobile(name);
		if (u == null || !password.equals(u.password)) {
			throw new Fail(400, "loginfailed", "用户名或密码错误");
		}
		return usersession(u, store.openSession(u));
	}

	/**
	 * ThirdPartyLoginRequest: access_token = md5(raw token + submittime). With an "opentoken" header
	 * the raw token is checked and kept (211 if it does not match), without it the kept one is used
	 * (212: send the token again). 213 when the client clock is off (message = seconds to add), 400
	 * for a bad request. With a valid 🔑 the account is bound to the session's user (210 if it belongs
	 * to another user); otherwise its user is found or created (nickname "" until opensaveuser.php).
	 */
	Object openlogin(Req req) throws Fail {
		String accessToken = req.param("access_token");
		String openId = req.param("open_id");
		String type = req.param("type");
		String submittime = req.header("submittime");
		long ts;
		try {
			ts = Long.parseLong(submittime);
		} catch (NumberFormatException e) {
			ts = -1;
		}
		if (accessToken == null || openId == null || ts < 0 || !("1".equals(type) || "2".equals(type))) {
			throw new Fail(400, "badrequest", "登录参数错误");
		}
		long diff = System.currentTimeMillis() / 1000 - ts;
		if (Math.abs(diff) > CLOCK_SKEW_S) {
			throw new Fail(213, "timediff", Long.toString(diff));
		}
		String account = type + ":" + openId;
		String opentoken = req.header("opentoken");
		if (opentoken != null) {
			if (!md5(opentoken + submittime).equalsIgnoreCase(accessToken)) {
				throw new Fail(211, "tokeninvalid", "授权已失效,请重新授权");
			}
			store.openTokens.put(account, opentoken);
		} else {
			String known = store.openTokens.get(account);
			if (known == null || !md5(known + submittime).equalsIgnoreCase(accessToken)) {
				throw new Fail(212, "tokenneeded", "授权验证失败,请重试");
			}
		}
		String rawToken = store.openTokens.get(account);
		Integer boundId = store.openUsers.get(account);
		User sessionUser = req.sessionUser();
		User u;
		String key;
		if (sessionUser != null) {
			if (boundId != null && boundId != sessionUser.id) {
				throw new Fail(210, "bindfailed", "该账号已绑定其他用户");
			}
			u = sessionUser;
			key = req.sessionKey();
		} else {
			u = boundId == null ? store.newUser() : store.users.get(boundId);
			key = store.openSession(u);
		}
		store.openUsers.put(account, u.id);
		if ("1".equals(type)) {
			u.weiboToken = rawToken;
		} else {
			u.qqToken = rawToken;
		}
		if (req.param("token") != null) {
			u.pushToken = req.param("token");
		}
		return usersession(u, key);
	}

	/** DoSaveUserInfoResquest 🔑: completes a third-party user's profile (mobile unique); the app reads no reply. */
	Object saveUser(Req req) throws Fail {
		User u = req.user();
		String mobile = req.need("mobile");
		User owner = store.byMobile(mobile);
		if (owner != null && owner != u) {
			throw new Fail(400, "mobileexists", "该手机号码已注册");
		}
		u.nickname = req.need("nickname");
		u.mobile = mobile;
		u.gender = req.param("gender") == null ? u.gender : req.param("gender");
		u.cityid = req.param("cityid") == null ? u.cityid : Req.toInt(req.param("cityid"));
		return Map.of("state", "1");
	}

	/**
	 * GetUserhomeRequest 🔑: the user's home summary - album, voice, balance, orders made and taken,
	 * skills, requirements, follows, fans, activated coupons - with the bound Weibo/QQ tokens and the
	 * credit in whole points (an int, as UserhomeAnalysis reads it).
	 */
	Object userhome(Req req) throws Fail {
		User u = req.user();
		int myOrders = 0;
		for (Order o : store.orders) {
			myOrders += o.buyer == u ? 1 : 0;
		}
		int skills = 0;
		for (Skill s : store.skills.values()) {
			skills += s.owner == u ? 1 : 0;
		}
		int requirements = 0;
		for (Requirement r : store.requirements.values()) {
			requirements += r.userid == u.id && !r.down ? 1 : 0;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("uservoice", u.uservoice);
		m.put("myordernum", myOrders);
		m.put("balance", u.balance);
		m.put("datumperfect", u.percentFilled() + "%");
		m.put("skillnum", skills);
		m.put("requirenum", requirements);
		m.put("creditpoint", (int) store.credit(u));
		m.put("attention", Store.of(store.follows, u.id).size());
		m.put("fans", store.fans(u.id).size());
		m.put("qq_token", u.qqToken);
		m.put("weibo_token", u.weiboToken);
		int coupons = 0;
		for (Coupon c : store.coupons.values()) {
			coupons += c.owner == u.id ? 1 : 0;
		}
		m.put("couponsNum", coupons);
		m.put("photos", People.photos(u));
		m.put("gender", u.genderInt());
		m.put("age", u.age());
		m.put("jod", u.vocation);
		m.put("signature", u.signature);
		m.put("city_name", RefData.cityName(u.cityid));
		m.put("order_nums", People.ordersTaken(store, u));
		return m;
	}

	/** UserState / PostToken 🔑: {"state":"y"} for a valid session (a sent "token" is kept as the push id), else "n". */
	Object keeplogin(Req req) {
		User u = req.sessionUser();
		if (u == null) {
			return Map.of("state", "n");
		}
		if (req.param("token") != null) {
			u.pushToken = req.param("token");
		}
		return Map.of("state", "y");
	}

	/** UserStates: keeps the push id of a device not logged in; always 200. */
	Object nologintoken(Req req) {
		if (req.param("token") != null) {
			store.anonymousTokens.add(req.param("token"));
		}
		return Map.of("state", "1");
	}

	/** SubmitPositionResquest 🔑: keeps the user's position (x longitude, y latitude). */
	Object gpscoord(Req req) throws Fail {
		User u = req.user();
		u.x = Double.parseDouble(req.need("x"));
		u.y = Double.parseDouble(req.need("y"));
		return Map.of("state", "1");
	}

	/** UpdateOnlineStateRequest 🔑: sets line_state (1 online, 2 away, 3 refusing orders): {"state":"1","online"}. */
	Object changeline(Req req) throws Fail {
		User u = req.user();
		int state = Req.toInt(req.param("line_state"));
		if (state < 1 || state > 3) {
			throw new Fail(400, "badparam", "在线状态错误");
		}
		u.lineState = state;
		return Map.of("state", "1", "online", state);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
