/*
 * Stand-in for the app's backend (test code only): a dynamic (动态) as the server keeps it
 * (api.md §B): type 1 text, 2 picture, 3 voice, 4 video, with its comments and the users who
 * praised it.
 */
package com.zenberio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Dynamic {

	final int id;
	final int userid;
	final int type;
	/** The text, or the URL of the uploaded picture, voice clip or video. */
	final String comment;
	/** Seconds of a voice clip or video. */
	final int longTime;
	final long time = System.currentTimeMillis() / 1000;
	/** Comments (Leave of no type, its objId this dynamic), oldest first. */
	final List<Leave> comments = new ArrayList<>();
	final Set<Integer> praisers = new LinkedHashSet<>();

	Dynamic(int id, int userid, int type, String comment, int longTime) {
		this.id = id;
		this.userid = userid;
		this.type = type;
		this.comment = comment;
		this.longTime = longTime;
	}
}
