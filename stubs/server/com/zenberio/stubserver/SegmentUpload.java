/*
 * Stand-in for the app's backend (test code only): an upload sent in pieces (uploadsegment.php,
 * api.md §C), until uploadfile.php commits it.
 */
package com.zenberio.stubserver;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

final class SegmentUpload {

	final int owner;
	final int count;
	/** Piece number (1-based) -> its bytes. */
	final Map<Integer, byte[]> pieces = new HashMap<>();

	SegmentUpload(int owner, int count) {
		this.owner = owner;
		this.count = count;
	}

	int lack() {
		return count - pieces.size();
	}

	byte[] joined() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int k = 1; k <= count; k++) {
			out.writeBytes(pieces.get(k));
		}
		return out.toByteArray();
	}
}
