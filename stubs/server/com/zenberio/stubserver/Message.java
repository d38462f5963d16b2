/*
 * Stand-in for the app's backend (test code only): one message of the message server (api.md §B),
 * its content kept as the bytes the sender sent.
 */
package com.zenberio.stubserver;

final class Message {

	final long id;
	final int from;
	final int to;
	/** Unix seconds. */
	final long dateTime;
	final byte[] content;

	Message(long id, int from, int to, long dateTime, byte[] content) {
		this.id = id;
		this.from = from;
		this.to = to;
		this.dateTime = dateTime;
		this.content = content;
	}
}
