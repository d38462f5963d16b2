package com.zenberio.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮箱、手机号格式校验及从文本中找出手机号
 */
public class CheckingUtils {
	private static final CheckingUtils	checkingUtils	= new CheckingUtils();

	private static final Pattern		EMAIL			= Pattern
																.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/**
	 * Whole string only: 11 digits, 1 then 3–9, with no "+86", spaces or dashes.
	 */
	private static final Pattern		PHONE			= Pattern.compile("^1[3-9]\\d{9}$");
	// 文本中前后不与数字相连的11位手机号
	private static final Pattern		PHONE_IN_TEXT	= Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

	public static CheckingUtils init() {
		return checkingUtils;
	}

	/**
	 * 是否为邮箱地址
	 * 
	 * @param email
	 * @return
	 */
	public boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 是否为手机号
	 * 
	 * @param phone
	 * @return
	 */
	public boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 找出文本中的手机号及其位置
	 * 
	 * @param str
	 * @return 手机号列表，没有时为空列表
	 */
	public List<PhoneBean> getPhoneNumberFromStr(String str) {
		List<PhoneBean> list = new ArrayList<PhoneBean>();
		// str must not be null. The lookarounds skip 11-digit runs inside longer digit strings,
		// e.g. "013812345678" yields nothing.
		Matcher matcher = PHONE_IN_TEXT.matcher(str);
		while (matcher.find()) {
			PhoneBean bean = new PhoneBean();
			// endIndex is exclusive: "call 13812345678" gives startIndex 5 and endIndex 16.
			bean.startIndex = matcher.start();
			bean.endIndex = matcher.end();
			bean.phoneNumber = matcher.group();
			list.add(bean);
		}
		return list;
	}
}
