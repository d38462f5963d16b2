/*
 * Stand-in for the app's backend (test code only): a leave message (留言, comment) on a skill
 * (type "1") or a requirement (type "2"), and the users who praised it.
 */
package com.zenberio.stubserver;

import java.util.LinkedHashSet;
import java.util.Set;

final class Leave {

	final long id;
	final String type;
	final long objId;
	final int userid;
	final String mess;
	final long time = System.currentTimeMillis() / 1000;
	final Set<Integer> praisers = new LinkedHashSet<>();

	Leave(long id, String type, long objId, int userid, String mess) {
		this.id = id;
		this.type = type;
		this.objId = objId;
		this.userid = userid;
		this.mess = mess;
	}
}
