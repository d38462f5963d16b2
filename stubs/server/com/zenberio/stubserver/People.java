/*
 * Stand-in for the app's backend (test code only): profiles of api.md §2.3 - a member's public
 * page (with its dynamics count), skills and requirements, reports; my profile form and its
 * update; my album (avatar, delete) and the effects of uploads on it (album photo, voice intro).
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class People {

	private final Store store;

	private People(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		People p = new People(s.store);
		s.route("getmembers.php", p::member);
		s.route("getuserskill.php", p::memberSkills);
		s.route("informuser.php", p::report);
		s.route("getuserinfo.php", "type", "datum", p::datum);
		s.route("updateuserinfo.php", p::update);
		s.route("alertavatar.php", p::avatar);
		s.route("deletephoto.php", p::deletePhoto);
	}

	/** What an upload of this type does to its user: 1 adds an album photo, 4 sets the voice intro. */
	static void uploaded(User u, String type, String url) {
		if ("1".equals(type)) {
			u.photos.add(u.photos.isEmpty() ? 0 : 1, url);
			u.headphotourl = u.photos.get(0);
		} else if ("4".equals(type)) {
			u.uservoice = url;
		}
	}

	/** The album as the replies give it: [{url, bigurl}], the avatar first. */
	static List<Object> photos(User u) {
		List<Object> list = new ArrayList<>();
		for (String url : u.photos) {
			list.add(Map.of("url", url, "bigurl", url));
		}
		return list;
	}

	/** Orders of the user's skills (made in the web pages). */
	static int ordersTaken(Store store, User u) {
		int n = 0;
		for (Order o : store.orders) {
			n += o.skill.owner == u ? 1 : 0;
		}
		return n;
	}

	/** GetMemberInfoRequest (id): the public profile, with the listed skills and live requirements as tags. */
	Object member(Req req) throws Fail {
		User u = find(req.need("id"));
		List<Object> skills = new ArrayList<>();
		for (Skill s : store.skills.values()) {
			if (s.owner == u && "1".equals(s.showmess)) {
				skills.add(Map.of("id", s.id, "name", s.skillname));
			}
		}
		List<Object> requires = new ArrayList<>();
		for (Requirement r : store.requirements.values()) {
			if (r.userid == u.id && r.live()) {
				requires.add(Map.of("id", r.id, "name", r.name));
			}
		}
		int dynamics = 0;
		for (Dynamic d : store.dynamics.values()) {
			dynamics += d.userid == u.id ? 1 : 0;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("attention", String.valueOf(Store.of(store.follows, u.id).size()));
		m.put("fans", String.valueOf(store.fans(u.id).size()));
		m.put("avatarl", u.headphotourl);
		m.put("uservoice", u.uservoice);
		m.put("nickname", u.nickname);
		m.put("cityid", String.valueOf(u.cityid));
		m.put("cityname", RefData.cityName(u.cityid));
		m.put("gender", u.gender);
		m.put("age", String.valueOf(u.age()));
		m.put("jod", u.vocation);
		m.put("verifystate", String.valueOf(u.verifystate()));
		m.put("point", String.valueOf(u.point));
		m.put("signature", u.signature);
		m.put("creditpoint", String.valueOf(store.credit(u)));
		m.put("ordernum", String.valueOf(ordersTaken(store, u)));
		m.put("dynamic_num", String.valueOf(dynamics));
		m.put("photos", photos(u));
		m.put("skills", skills);
		m.put("requires", requires);
		return m;
	}

	/** GetMemberSkillsRequest 🔑 (id): {"skills":[{id,name,type}],"requires":[{id,name}]} of that user. */
	Object memberSkills(Req req) throws Fail {
		req.user();
		User u = find(req.need("id"));
		List<Object> skills = new ArrayList<>();
		for (Skill s : store.skills.values()) {
			if (s.owner == u) {
				skills.add(Map.of("id", s.id, "name", s.skillname, "type", s.type));
			}
		}
		List<Object> requires = new ArrayList<>();
		for (Requirement r : store.requirements.values()) {
			if (r.userid == u.id && !r.down) {
				requires.add(Map.of("id", r.id, "name", r.name));
			}
		}
		return Map.of("skills", skills, "requires", requires);
	}

	/** ReportMenberRequset 🔑 (POST userid, content): keeps the report; "0" for an unknown user. */
	Object report(Req req) throws Fail {
		req.user();
		User u = store.users.get(Req.toInt(req.need("userid")));
		if (u == null) {
			return Requires.state("0", "该用户不存在");
		}
		u.reports.add(req.need("content"));
		return Requires.state("1", "");
	}

	/** GetUserInfoRequest 🔑 (type=datum): {"getuserinfo": my profile form}, gender shown as 男/女. */
	Object datum(Req req) throws Fail {
		User u = req.user();
		Map<String, Object> m = profile(u);
		m.put("headphotourl", u.headphotourl);
		m.put("creditpoint", String.valueOf(store.credit(u)));
		m.put("ordernum", String.valueOf(ordersTaken(store, u)));
		List<Object> verified = new ArrayList<>();
		if ("1".equals(u.phoneverify)) {
			verified.add(Map.of("name", "手机验证"));
		}
		if (u.identity == 1) {
			verified.add(Map.of("name", "实名验证"));
		}
		m.put("verifyarr", verified);
		List<Object> urls = new ArrayList<>();
		for (String url : u.photos) {
			urls.add(Map.of("url", url));
		}
		m.put("photos", urls);
		return Map.of("getuserinfo", m);
	}

	/**
	 * UpdateUserInfoRequest 🔑 (POST nickname, birthday, realname, mobile, email, signature, cityid,
	 * vocation, gender M/F): changes the fields sent; {"updateuserinfo": the profile, datumperfect}.
	 */
	Object update(Req req) throws Fail {
		User u = req.user();
		String mobile = req.param("mobile");
		User owner = store.byMobile(mobile);
		if (owner != null && owner != u) {
			throw new Fail(400, "mobileexists", "该手机号码已注册");
		}
		u.mobile = mobile == null ? u.mobile : mobile;
		u.nickname = req.param("nickname") == null ? u.nickname : req.param("nickname");
		u.birthday = req.param("birthday") == null ? u.birthday : req.param("birthday");
		u.realname = req.param("realname") == null ? u.realname : req.param("realname");
		u.email = req.param("email") == null ? u.email : req.param("email");
		u.signature = req.param("signature") == null ? u.signature : req.param("signature");
		u.vocation = req.param("vocation") == null ? u.vocation : req.param("vocation");
		u.cityid = req.param("cityid") == null ? u.cityid : Req.toInt(req.param("cityid"));
		String gender = req.param("gender");
		u.gender = "M".equals(gender) || "F".equals(gender) ? gender : u.gender;
		Map<String, Object> m = profile(u);
		m.put("datumperfect", u.datumperfect());
		return Map.of("updateuserinfo", m);
	}

	/** The profile form's fields, as getuserinfo.php type=datum and updateuserinfo.php give them. */
	private static Map<String, Object> profile(User u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("nickname", u.nickname);
		m.put("uservoice", u.uservoice);
		m.put("gender", "M".equals(u.gender) ? "男" : "F".equals(u.gender) ? "女" : "");
		m.put("birthday", u.birthday);
		m.put("realname", u.realname);
		m.put("mobile", u.mobile);
		m.put("email", u.email);
		m.put("signature", u.signature);
		m.put("cityid", String.valueOf(u.cityid));
		m.put("cityname", RefData.cityName(u.cityid));
		m.put("verifystate", String.valueOf(u.verifystate()));
		m.put("vocation", u.vocation);
		return m;
	}

	/** DoEditHeadImageRequest 🔑 (avatarname): that album photo becomes the avatar, {"alerterror":"1"}. */
	Object avatar(Req req) throws Fail {
		User u = req.user();
		String url = photo(u, req.need("avatarname"));
		if (url == null) {
			return Map.of("alerterror", "0");
		}
		u.photos.remove(url);
		u.photos.add(0, url);
		u.headphotourl = url;
		return Map.of("alerterror", "1");
	}

	/** DoDeleteImageRequest 🔑 (photoname): takes the photo out of the album, {"deleteerror":"1"}. */
	Object deletePhoto(Req req) throws Fail {
		User u = req.user();
		String url = photo(u, req.need("photoname"));
		if (url == null) {
			return Map.of("deleteerror", "0");
		}
		u.photos.remove(url);
		u.headphotourl = u.photos.isEmpty() ? "" : u.photos.get(0);
		return Map.of("deleteerror", "1");
	}

	/** The user's album photo whose URL ends in this file name, or null. */
	private static String photo(User u, String name) {
		for (String url : u.photos) {
			if (url.endsWith("/" + name)) {
				return url;
			}
		}
		return null;
	}

	private User find(String id) throws Fail {
		User u = store.users.get(Req.toInt(id));
		if (u == null) {
			throw new Fail(404, "nouser", "该用户不存在");
		}
		return u;
	}
}
