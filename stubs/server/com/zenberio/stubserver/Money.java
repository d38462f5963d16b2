/*
 * Stand-in for the app's backend (test code only): one movement of a user's money (api.md §B
 * Money): a recharge order (paid once Alipay's notice reports it), a withdrawal or an income.
 */
package com.zenberio.stubserver;

final class Money {

	static final String RECHARGE = "recharge";
	static final String WITHDRAW = "withdraw";
	static final String INCOME = "income";

	final int id;
	final int userId;
	final String kind;
	final double amount;
	/** When it was made (ms). */
	final long time = System.currentTimeMillis();
	/** A recharge order: the order string given to Alipay, its sign, and whether it was paid. */
	String orderInfo;
	String sign;
	boolean paid;
	/** A withdrawal: the Alipay account and its real name. */
	String account;
	String realName;

	Money(int id, int userId, String kind, double amount) {
		this.id = id;
		this.userId = userId;
		this.kind = kind;
		this.amount = amount;
	}
}
