/*
 * Stand-in for the app's backend (test code only): the static reference tables behind
 * nologin.php?get=province|city, and the campaign banners (activityjump.php). ProvinceAnalysis/
 * CityAnalysis stream-parse strictly: the list key comes first and alone, items hold only id/name
 * (and province_id for cities), ids are integers.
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

	static void register(StubServer s) {
		s.route("nologin.php", "get", "province", RefData::province);
		s.route("nologin.php", "get", "city", RefData::city);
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
