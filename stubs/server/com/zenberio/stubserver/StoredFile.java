/*
 * Stand-in for the app's backend (test code only): an uploaded file (api.md §B, §2.11), served by
 * plain GET under its URL.
 */
package com.zenberio.stubserver;

final class StoredFile {

	/** Last segment of the URL ("3.jpg"). */
	final String name;
	final String url;
	final int owner;
	/** The upload type (1 album photo, 2 chat image, 3 chat voice, ...). */
	final String type;
	/** The "id" sent with the upload (the skill of a type 7 photo), or "". */
	final String refId;
	/** Unix seconds. */
	final long time;
	final byte[] bytes;
	/** False once deletehistory.php took it off the user's list (its URL still serves it). */
	boolean inHistory = true;

	StoredFile(String name, String url, int owner, String type, String refId, long time, byte[] bytes) {
		this.name = name;
		this.url = url;
		this.owner = owner;
		this.type = type;
		this.refId = refId;
		this.time = time;
		this.bytes = bytes;
	}
}
