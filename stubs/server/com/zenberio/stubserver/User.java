/*
 * Stand-in for the app's backend (test code only): a user as the server keeps it (api.md §B).
 * Gender is kept as the app sends it ("M"/"F", "" unknown).
 */
package com.zenberio.stubserver;

import java.time.Year;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class User {

	final int id;
	String mobile;
	String password;
	String nickname = "";
	String gender = "";
	String birthday = "";
	String realname = "";
	String email = "";
	String signature = "";
	String vocation = "";
	int proviceid;
	int cityid;
	/** Last position the app sent (gpscoord.php): longitude, latitude. */
	double x;
	double y;
	String channel = "";
	/** The avatar: the first album photo, "" while the album is empty. */
	String headphotourl = "";
	/** Album photo URLs (uploadfile.php type 1), the avatar first. */
	final List<String> photos = new ArrayList<>();
	/** The voice intro's URL (uploadfile.php type 4), "" if none. */
	String uservoice = "";
	/** The reasons given by those who reported the user (informuser.php). */
	final List<String> reports = new ArrayList<>();
	/** "1" once the phone passed authcode.php. */
	String phoneverify = "0";
	/** Pending verification code, when it was made (ms) and how often it was submitted. */
	String authCode;
	long authCodeTime;
	int authCodeTries;
	String pushToken;
	/** Raw OAuth tokens of the bound third-party accounts ("" if none). */
	String weiboToken = "";
	String qqToken = "";
	/** 1 once an identity proof is approved. */
	int identity;
	int lineState = 1;
	int vipState;
	int point;
	double balance;
	int issendimg = 1;
	int issendvideo = 1;
	String vieworderman = "0";
	String opentalk = "0";
	String needstate = "0";
	String skillstate = "0";
	/** Gifts received (givegift.php): how many and their worth. */
	int giftnum;
	double giftprice;
	/** Quick phrases (adduseful.php), newest first: id -> text. */
	final Map<Integer, String> phrases = new LinkedHashMap<>();
	/** The day of the last group send (getchatskill.php type=affirm), "" before any. */
	String groupSentDay = "";
	/** How often others opened the user's dynamics (getmydynamiclist.php). */
	int visits;

	User(int id) {
		this.id = id;
	}

	/** 1 male, 2 female, 0 unknown (the int form of the login and list replies). */
	int genderInt() {
		return "M".equals(gender) ? 1 : "F".equals(gender) ? 2 : 0;
	}

	/** Years since the birthday's year ("1995-1-1"), 0 without a birthday. */
	int age() {
		try {
			return Year.now().getValue() - Integer.parseInt(birthday.split("-")[0]);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Verification flags: 2 phone, 4 real name (an approved identity proof). */
	int verifystate() {
		return ("1".equals(phoneverify) ? 2 : 0) + (identity == 1 ? 4 : 0);
	}

	/** 1 when every field of the profile form (updateuserinfo.php) is filled, else 0. */
	int datumperfect() {
		return percentFilled() == 100 ? 1 : 0;
	}

	/** How much of the profile form (its eight text fields and the city) is filled, in percent. */
	int percentFilled() {
		String[] fields = { nickname, birthday, realname, mobile, email, signature, vocation, gender };
		int filled = cityid > 0 ? 1 : 0;
		for (String f : fields) {
			if (f != null && !f.isEmpty()) {
				filled++;
			}
		}
		return filled * 100 / (fields.length + 1);
	}
}
