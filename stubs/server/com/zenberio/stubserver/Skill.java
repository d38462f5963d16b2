/*
 * Stand-in for the app's backend (test code only): a skill as the server keeps it (api.md §B), with
 * the fields that addskill.php (and the game-skill forms) send and that the lists and the skill's page
 * read. Form values are kept as the app sends them; counts of leave messages and praises are
 * computed from the store (Store.leaves, Store.praises).
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.List;

final class Skill {

	final int id;
	final User owner;
	/** 1 sell, 2 swap/free; the lists echo it as "style". */
	int type = 1;
	String skillname = "";
	String details = "";
	/** "notes" on the skill's page. */
	String notice = "";
	/** The sub-category (categoryid) and its parent business (business_type: 1 play … 6 chat). */
	int categoryid;
	int businessType;
	/** 1 online, 2 offline. */
	int addresstype = 1;
	String price = "0";
	String pricetype = "1";
	String refundrate = "";
	String swap = "";
	String share = "";
	String sellshow = "";
	String sellrequire = "";
	String astrict = "";
	String shield = "";
	int talk;
	int discount;
	/** Extra services from addextra ("name,price,1;…"): { extraname, extraprice, extratype }. */
	final List<String[]> extras = new ArrayList<>();
	/** Game fields: talk (grade, way, time_type, gambit), adventure (grade, title_type, right). */
	String grade = "";
	String way = "";
	String timeType = "";
	String gambit = "";
	String titleType = "";
	String right = "";
	/** The skill's picture (skillurl) and its large form (bigurl). */
	String skillurl = "";
	String bigurl = "";
	/** "1" listed, "2" unlisted; "0" pending, "1" approved, "2" rejected. */
	String showmess = "1";
	String checkstate = "0";
	int verifystate;
	/** Sign-ups (orders made through the web pages). */
	int signupnum;
	/** When it was published (unix s). */
	final long created = System.currentTimeMillis() / 1000;

	Skill(int id, User owner) {
		this.id = id;
		this.owner = owner;
	}
}
