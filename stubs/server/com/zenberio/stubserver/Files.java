/*
 * Stand-in for the app's backend (test code only): the files users upload (api.md §2.11, §C).
 * Each file gets its own URL under "file/" (no "?", "&", "#" or spaces), served by plain GET;
 * downloaddat.php maps a stored file's URL to the URLs whose concatenation is the file, here the
 * URL itself.
 */
package com.zenberio.stubserver;

import java.net.URI;
import java.util.Map;

final class Files {

	private final Store store;

	private Files(Store store) {
		this.store = store;
	}

	static void register(StubServer s) {
		Files f = new Files(s.store);
		s.route("file/", f::file);
		s.route("downloaddat.php", f::downloaddat);
	}

	/** Keeps the bytes under a new URL ending in the given name ("a.jpg") and returns the URL. */
	static String put(StubServer s, String name, byte[] data) {
		String path = "file/" + (s.store.files.size() + 1) + "-" + name;
		s.store.files.put(path, data);
		return s.baseUrl() + path;
	}

	/** GET of an issued file URL: its bytes. */
	Object file(Req req) throws Fail {
		byte[] data = store.files.get(req.path);
		if (data == null) {
			throw new Fail(404, "nofile", "文件不存在");
		}
		return data;
	}

	/** GetLoaddatRequest 🔑 (datpath): {"loadurl"}: the file's URL, "" for an unknown file. */
	Object downloaddat(Req req) throws Fail {
		req.user();
		String url = req.need("datpath");
		String path = URI.create(url).getPath().substring(1);
		return Map.of("loadurl", store.files.containsKey(path) ? url : "");
	}
}
