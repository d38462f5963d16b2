/*
 * Stand-in for the app's backend (test code only): the wallet, payment and coupon endpoints of
 * api.md §2.10 - the wallet summary, Alipay recharge orders and Alipay's paid notice, withdrawals,
 * the coupon list and coupon activation codes, and the gifts one user gives another in a chat.
 */
package com.zenberio.stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Wallet {

	/** The recharge amounts (yuan) the wallet offers. */
	static final String[] RECHARGE_AMOUNTS = { "10", "50", "100", "500" };
	/** The gifts on offer, in the order of the chat's gift pictures (gif_0 … gif_4); a gift's id is its place + 1. */
	static final String[] GIFT_NAMES = { "玫瑰", "棒棒糖", "蛋糕", "香水", "钻戒" };
	static final double[] GIFT_PRICES = { 1, 2, 5, 10, 52 };

	private final StubServer server;
	private final Store store;
	/** The key the server signs its recharge orders with. */
	private final String signKey;

	private Wallet(StubServer s) {
		server = s;
		store = s.store;
		signKey = s.store.randomHex(16);
	}

	static void register(StubServer s) {
		Wallet w = new Wallet(s);
		s.route("getuserinfo.php", "type", "account", w::account);
		s.route("getuserinfo.php", "type", "gift", w::gifts);
		s.route("givegift.php", w::giveGift);
		s.route("payorder.php", w::payorder);
		s.route("notify_url.php", w::notifyPaid);
		s.route("withdraw.php", w::withdraw);
		s.route("couponslist.php", w::couponsList);
		s.route("getcoupons.php", w::getCoupons);
	}

	/** GetUserWalletRequest 🔑: {"getuserinfo":{username, balance, gifts, incomes, monery_list}} */
	Object account(Req req) throws Fail {
		User u = req.user();
		LocalDate today = LocalDate.now();
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("username", u.mobile == null ? u.nickname : u.mobile);
		m.put("balance", u.balance);
		m.put("giftnum", u.giftnum);
		m.put("giftprice", u.giftprice);
		m.put("today_income", incomeSince(u, today));
		m.put("week_income", incomeSince(u, today.with(DayOfWeek.MONDAY)));
		m.put("month_income", incomeSince(u, today.withDayOfMonth(1)));
		List<Object> amounts = new ArrayList<>();
		for (String a : RECHARGE_AMOUNTS) {
			amounts.add(Map.of("monery", a));
		}
		m.put("monery_list", amounts);
		return Map.of("getuserinfo", m);
	}

	/** GetUserGiftRequest 🔑: {"getuserinfo":[{id, name, price, pictureurl}]}, the gifts on offer. */
	Object gifts(Req req) throws Fail {
		req.user();
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < GIFT_NAMES.length; i++) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", i + 1);
			m.put("name", GIFT_NAMES[i]);
			m.put("price", GIFT_PRICES[i]);
			m.put("pictureurl", "");
			list.add(m);
		}
		return Map.of("getuserinfo", list);
	}

	/**
	 * GiveGiftRequest 🔑 (POST userid, giftid): {"state","balance","errormess"}; "1" debits the
	 * gift's price and adds the gift to the receiver's, "0" refuses a price over the balance, an
	 * unknown gift or user.
	 */
	Object giveGift(Req req) throws Fail {
		User u = req.user();
		User to = store.users.get(Req.toInt(req.need("userid")));
		int gift = Req.toInt(req.need("giftid")) - 1;
		String error = "";
		if (to == null || to == u || gift < 0 || gift >= GIFT_NAMES.length) {
			error = "赠送对象或礼物不存在";
		} else if (GIFT_PRICES[gift] > u.balance) {
			error = "余额不足，请先充值";
		} else {
			u.balance -= GIFT_PRICES[gift];
			to.giftnum++;
			to.giftprice += GIFT_PRICES[gift];
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", error.isEmpty() ? "1" : "0");
		m.put("balance", u.balance);
		m.put("errormess", error);
		return m;
	}

	private double incomeSince(User u, LocalDate day) {
		long since = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		double sum = 0;
		for (Money m : store.money) {
			if (m.userId == u.id && Money.INCOME.equals(m.kind) && m.time >= since) {
				sum += m.amount;
			}
		}
		return sum;
	}

	/**
	 * GetOrderInfo 🔑 (POST total_fee, yuan): a recharge order and its signed order string, in the
	 * form the Alipay SDK takes ({"strorderinfo","sign"}). Its notify_url is where Alipay reports
	 * the payment.
	 */
	Object payorder(Req req) throws Fail {
		User u = req.user();
		int fee;
		try {
			fee = Integer.parseInt(req.need("total_fee"));
		} catch (NumberFormatException e) {
			throw new Fail(400, "badparam", "充值金额错误");
		}
		if (fee <= 0) {
			throw new Fail(400, "badparam", "充值金额错误");
		}
		Money o = store.newMoney(u, Money.RECHARGE, fee);
		o.orderInfo = "out_trade_no=\"" + o.id + "\"&subject=\"用户货币充值\"&total_fee=\"" + fee
				+ "\"&notify_url=\"" + server.baseUrl() + "notify_url.php\"";
		o.sign = sign(o.orderInfo);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("strorderinfo", o.orderInfo);
		m.put("sign", o.sign);
		return m;
	}

	/**
	 * Alipay's notice that an order was paid (POST to the order's notify_url): the body is the
	 * order string as the app's AlixPay hands it to Alipay, with the server's sign. Credits the
	 * balance once per order.
	 */
	Object notifyPaid(Req req) throws Fail {
		String body = new String(req.body, StandardCharsets.UTF_8);
		String no = req.param("out_trade_no");
		Money o = null;
		if (no != null) {
			no = no.replace("\"", "");
			for (Money m : store.money) {
				if (Money.RECHARGE.equals(m.kind) && String.valueOf(m.id).equals(no)) {
					o = m;
				}
			}
		}
		if (o == null || !body.equals(o.orderInfo + "&sign=\"" + o.sign + "\"&sign_type=\"RSA\"")) {
			throw new Fail(400, "badnotify", "订单通知无效");
		}
		if (!o.paid) {
			o.paid = true;
			store.users.get(o.userId).balance += o.amount;
		}
		return "success";
	}

	private String sign(String orderInfo) {
		try {
			// This stub signs with a SHA-256 hex digest of its random key and the order string,
			// where Alipay's sign_type "RSA" names an RSA signature.
			byte[] d = MessageDigest.getInstance("SHA-256")
					.digest((signKey + orderInfo).getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * GetWithDrawState 🔑 (POST total_fee, account, alipayreal): {"state","balance"}; state 1 debits
	 * the balance and records the withdrawal, 0 refuses more than the balance.
	 */
	Object withdraw(Req req) throws Fail {
		User u = req.user();
		double fee;
		try {
			fee = Double.parseDouble(req.need("total_fee"));
		} catch (NumberFormatException e) {
			throw new Fail(400, "badparam", "提现金额错误");
		}
		String account = req.need("account");
		String realName = req.need("alipayreal");
		String state = "0";
		if (fee > 0 && fee <= u.balance) {
			Money w = store.newMoney(u, Money.WITHDRAW, fee);
			w.account = account;
			w.realName = realName;
			u.balance -= fee;
			state = "1";
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", state);
		m.put("balance", String.format(Locale.ROOT, "%.2f", u.balance));
		return m;
	}

	/** GetCouponListRequest 🔑: {"state":1,"message","list":[the user's coupons]} */
	Object couponsList(Req req) throws Fail {
		User u = req.user();
		List<Object> list = new ArrayList<>();
		for (Coupon c : store.coupons.values()) {
			if (c.owner == u.id) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("key", c.key);
				m.put("name", c.name);
				m.put("start", c.start);
				m.put("end", c.end);
				m.put("money", c.money);
				m.put("condition", c.condition);
				m.put("attention", c.attention);
				m.put("status", c.status());
				list.add(m);
			}
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("state", 1);
		r.put("message", "");
		r.put("list", list);
		return r;
	}

	/** ActivationCouponRequest 🔑 (key): {"state"}: 1 the coupon is the user's, 2 unknown code, 3 taken. */
	Object getCoupons(Req req) throws Fail {
		User u = req.user();
		Coupon c = store.coupons.get(req.need("key"));
		if (c == null) {
			return Map.of("state", 2);
		}
		if (c.owner != 0) {
			return Map.of("state", 3);
		}
		c.owner = u.id;
		return Map.of("state", 1);
	}
}
