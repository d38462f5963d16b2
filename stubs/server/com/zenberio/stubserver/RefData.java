/*
 * Stand-in for the app's backend (test code only): the static reference tables behind
 * nologin.php?get=province|city|business, and the campaign banners (activityjump.php).
 * ProvinceAnalysis/CityAnalysis stream-parse strictly: the list key comes first and alone, items
 * hold only id/name (and province_id for cities), ids are integers.
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RefData {

	/** { id, name } */
	static final Object[][] PROVINCES = {
			{ 1, "北京" }, { 2, "上海" }, { 3, "广东" }, { 4, "浙江" }, { 5, "四川" } };

	/** { id, name, province id } */
	static final Object[][] CITIES = {
			{ 1, "北京", 1 },
			{ 2, "上海", 2 },
			{ 3, "广州", 3 }, { 4, "深圳", 3 }, { 5, "东莞", 3 },
			{ 6, "杭州", 4 }, { 7, "宁波", 4 },
			{ 8, "成都", 5 }, { 9, "绵阳", 5 } };

	/**
	 * { id, name, { sub-category id, name }... }: the business types 1 play ... 6 chat (Constant.SKILL_*);
	 * sub-category "0" is the whole business (SkillsTabActivity's and VicinitySkillFragment's "全部").
	 */
	static final Object[][] BUSINESS = {
			{ "1", "玩", "0", "全部", "11", "运动", "12", "游戏" },
			{ "2", "学", "0", "全部", "21", "乐器", "62", "语言" },
			{ "3", "帮", "0", "全部", "31", "跑腿", "32", "家政" },
			{ "4", "商", "0", "全部", "41", "设计", "42", "理财" },
			{ "5", "大冒险" },
			{ "6", "随便聊" } };

	static void register(StubServer s) {
		s.route("nologin.php", "get", "province", RefData::province);
		s.route("nologin.php", "get", "city", RefData::city);
		s.route("nologin.php", "get", "business", RefData::business);
		s.route("activityjump.php", (Req req) -> banners(s.store));
	}

	/** ActivityJumpRequest: the campaign banners, {"activity":[{"type","img","extra","title"}]}. */
	static Object banners(Store store) {
		List<Object> list = new ArrayList<>();
		for (String[] b : store.banners) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("type", b[0]);
			m.put("img", b[1]);
			m.put("extra", b[2]);
			m.put("title", b[3]);
			list.add(m);
		}
		return Map.of("activity", list);
	}

	/** GetCategoryRequest: {"business":[{"id","name","category":[{"id","name","pitrue_url"}]}]} */
	static Object business(Req req) {
		List<Object> list = new ArrayList<>();
		for (Object[] b : BUSINESS) {
			List<Object> subs = new ArrayList<>();
			for (int i = 2; i < b.length; i += 2) {
				subs.add(Map.of("id", b[i], "name", b[i + 1], "pitrue_url", ""));
			}
			list.add(Map.of("id", b[0], "name", b[1], "category", subs));
		}
		return Map.of("business", list);
	}

	/** GetProvinceRequest: {"province":[{"id","name"}]} */
	static Object province(Req req) {
		List<Object> list = new ArrayList<>();
		for (Object[] p : PROVINCES) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", p[0]);
			m.put("name", p[1]);
			list.add(m);
		}
		return Map.of("province", list);
	}

	/** The name of a city, "" for an unknown id. */
	static String cityName(int id) {
		for (Object[] c : CITIES) {
			if ((Integer) c[0] == id) {
				return (String) c[1];
			}
		}
		return "";
	}

	/** The name of the province the city is in, "" for an unknown city. */
	static String provinceOfCity(int cityId) {
		for (Object[] c : CITIES) {
			for (Object[] p : PROVINCES) {
				if ((Integer) c[0] == cityId && p[0].equals(c[2])) {
					return (String) p[1];
				}
			}
		}
		return "";
	}

	/** GetCityRequest (pro_id): {"city":[{"id","name","province_id"}]}, empty for an unknown province. */
	static Object city(Req req) throws Fail {
		String proId = req.need("pro_id");
		List<Object> list = new ArrayList<>();
		for (Object[] c : CITIES) {
			if (String.valueOf(c[2]).equals(proId)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", c[0]);
				m.put("name", c[1]);
				m.put("province_id", c[2]);
				list.add(m);
			}
		}
		return Map.of("city", list);
	}
}
