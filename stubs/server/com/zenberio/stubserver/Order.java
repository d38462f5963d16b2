/*
 * Stand-in for the app's backend (test code only): an order of a skill, made and confirmed in the
 * backend's web pages (api.md §2.13); the JSON API counts the ones its seller has not confirmed and
 * shows the buyers' reviews of completed ones.
 */
package com.zenberio.stubserver;

final class Order {

	final int id;
	final User buyer;
	final Skill skill;
	boolean confirmed;
	/** The buyer's review once the order is completed: score 1-5 (0 none), text, time (unix s). */
	int score;
	String review = "";
	long reviewTime;
	/** A call for the order: asked for (callserverinst.php), then its start (unix s) and length (s) (notify_call.php). */
	boolean callRequested;
	long callStart;
	int callTime;

	Order(int id, User buyer, Skill skill) {
		this.id = id;
		this.buyer = buyer;
		this.skill = skill;
	}
}
