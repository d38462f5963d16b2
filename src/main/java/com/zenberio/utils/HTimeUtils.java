package com.zenberio.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具。MonthDay、detailDate、formatCommentTime的参数是服务器时间(秒)，其余为毫秒
 */
public class HTimeUtils {

	/**
	 * 毫秒转为指定格式的时间字符串
	 * 
	 * @param millis
	 * @param pattern
	 * @return
	 */
	public static String LongToStr(long millis, String pattern) {
		// A new SimpleDateFormat on every call, because the class is not thread-safe. It uses the
		// default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date(millis));
	}

	/**
	 * 毫秒转为指定格式的日期字符串
	 * 
	 * @param millis
	 * @param pattern
	 * @return
	 */
	public static String getLongToShortDate(long millis, String pattern) {
		return LongToStr(millis, pattern);
	}

	/**
	 * 当前时间的指定格式字符串
	 * 
	 * @param pattern
	 * @return
	 */
	public static String getStringDate(String pattern) {
		return LongToStr(System.currentTimeMillis(), pattern);
	}

	/**
	 * 今天的日期 yyyy-MM-dd
	 * 
	 * @return
	 */
	public static String getStringDateShort() {
		return getStringDate("yyyy-MM-dd");
	}

	/**
	 * 刷新时间显示 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param date
	 * @return
	 */
	public static String dateToTimeStr(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * 当前的unix时间戳(秒)
	 * 
	 * @return
	 */
	public static long getUnixTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 两个时间(毫秒)是否在同一天
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean atSameDay(long time1, long time2) {
		// Compared in the default time zone, so the result depends on the device's zone.
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 消息时间显示：今天为"今天下午 3:20"，昨天为"昨天下午 3:20"，更早为"03月07日 15:20"
	 * 
	 * @param seconds
	 *            unix时间戳(秒)
	 * @return
	 */
	public static String MonthDay(long seconds) {
		long millis = seconds * 1000L;
		long now = System.currentTimeMillis();
		if (atSameDay(millis, now)) {
			// "h" is the 12-hour clock because the period word carries am/pm, e.g. 15:20 gives
			// "今天下午 3:20".
			return "今天" + getTimePeriod(millis) + " " + LongToStr(millis, "h:mm");
		}
		// "Yesterday" means the calendar day that contains now minus 24 hours.
		if (atSameDay(millis, now - 24 * 60 * 60 * 1000L)) {
			return "昨天" + getTimePeriod(millis) + " " + LongToStr(millis, "h:mm");
		}
		return LongToStr(millis, "MM月dd日 HH:mm");
	}

	/**
	 * 时段：凌晨、上午、中午、下午、晚上
	 */
	private static String getTimePeriod(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Only hour 12 gives 中午: 12:59 is 中午 and 13:00 is 下午.
		if (hour < 6) {
			return "凌晨";
		} else if (hour < 12) {
			return "上午";
		} else if (hour < 13) {
			return "中午";
		} else if (hour < 18) {
			return "下午";
		}
		return "晚上";
	}

	/**
	 * 聊天记录的时间显示。与上一条消息相隔不到5分钟时返回""，不显示时间
	 * 
	 * @param prevTime
	 *            上一条消息时间(秒)，没有时为0
	 * @param curTime
	 *            本条消息时间(秒)
	 * @return
	 */
	public static String detailDate(long prevTime, long curTime) {
		// A prevTime of 0 always shows a time. abs ignores order, and 300 s is the limit, e.g. 299
		// s apart gives "".
		if (prevTime != 0 && Math.abs(curTime - prevTime) < 5 * 60) {
			return "";
		}
		long millis = curTime * 1000L;
		long now = System.currentTimeMillis();
		if (atSameDay(millis, now)) {
			return LongToStr(millis, "HH:mm");
		}
		if (atSameDay(millis, now - 24 * 60 * 60 * 1000L)) {
			return "昨天 " + LongToStr(millis, "HH:mm");
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Older times in the current year omit the year.
		if (c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return LongToStr(millis, "MM-dd HH:mm");
		}
		return LongToStr(millis, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 评论时间显示：刚刚、n分钟前、n小时前、昨天，更早为日期
	 * 
	 * @param seconds
	 *            unix时间戳(秒)
	 * @return
	 */
	public static String formatCommentTime(long seconds) {
		long diff = getUnixTimestamp() - seconds;
		// A time in the future makes diff negative and also shows 刚刚. Minutes truncate, e.g. 119 s
		// gives "1分钟前". Hours are shown only on the same calendar day, so 23:30 yesterday seen at
		// 01:00 gives "昨天 23:30", not "1小时前".
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 60 * 60) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 60 * 60 && atSameDay(seconds * 1000L, System.currentTimeMillis())) {
			return diff / (60 * 60) + "小时前";
		}
		long millis = seconds * 1000L;
		if (atSameDay(millis, System.currentTimeMillis() - 24 * 60 * 60 * 1000L)) {
			return "昨天 " + LongToStr(millis, "HH:mm");
		}
		return LongToStr(millis, "yyyy-MM-dd HH:mm");
	}
}
