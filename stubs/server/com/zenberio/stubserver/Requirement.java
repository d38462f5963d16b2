/*
 * Stand-in for the app's backend (test code only): a requirement (跪求) as the server keeps it
 * (api.md §B), with its applicants. Its position is the poster's when it was published.
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.List;

final class Requirement {

	/** One user's sign-up (addsignup.php). */
	static final class Application {
		final int userid;
		final String comment;
		/** 0 until the owner orders the applicant (needcart.php, the web side). */
		int confirmstate;

		Application(int userid, String comment) {
			this.userid = userid;
			this.comment = comment;
		}
	}

	final long id;
	final int userid;
	String name;
	String details;
	int categoryid;
	int proviceid;
	int cityid;
	/** 1 online, 2 offline */
	int addresstype;
	double price;
	String refundrate = "";
	/** Validity in days from the time it was published. */
	int overtime;
	/** 0 none, 1 and 2 the paid top placements */
	int top;
	double x;
	double y;
	final long time = System.currentTimeMillis() / 1000;
	/** Taken down by its owner (undercarriage.php). */
	boolean down;
	/** Sign-ups the owner has not seen yet (shown as checkstate "1"). */
	boolean unread;
	final List<Application> applications = new ArrayList<>();

	Requirement(long id, int userid) {
		this.id = id;
		this.userid = userid;
	}

	/** Days left of its validity, at least 0. */
	long daysLeft() {
		return Math.max(0, overtime - (System.currentTimeMillis() / 1000 - time) / 86400);
	}

	/** Listed: neither taken down nor expired. */
	boolean live() {
		return !down && daysLeft() > 0;
	}

	Application application(int userid) {
		for (Application a : applications) {
			if (a.userid == userid) {
				return a;
			}
		}
		return null;
	}
}
