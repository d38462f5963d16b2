/*
 * Stand-in for the app's backend (test code only): the files of api.md §2.11 and §C. Every upload
 * type is kept as a file record under a new URL in "file/" (no "?", "&", "#" or spaces; served by
 * plain GET), whole (uploadfile.php) or
 * in 16384-byte pieces first (uploadsegment.php, then uploadfile.php with the upload id);
 * downloaddat.php maps a file URL to the URL(s) to fetch; gethistory.php and deletehistory.php
 * list the user's uploads and take them off that list. People.uploaded applies
 * an upload's effect on its user.
 */
package com.zenberio.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Files {

	/** Files are served under this path. */
	static final String DIR = "file/";

	private final StubServer server;
	private final Store store;

	private Files(StubServer server) {
		this.server = server;
		this.store = server.store;
	}

	static void register(StubServer s) {
		Files f = new Files(s);
		s.route("uploadfile.php", f::upload);
		s.route("uploadsegment.php", "type", "create", f::createSegments);
		s.route("uploadsegment.php", "type", "upload", f::uploadSegment);
		s.route("downloaddat.php", f::downloadDat);
		s.route(DIR, f::get);
		s.route("gethistory.php", f::history);
		s.route("deletehistory.php", f::deleteHistory);
	}

	/** Keeps the bytes under a new URL ending in the given name ("a.jpg"), uploaded by nobody; returns the URL. */
	static String put(StubServer s, String name, byte[] data) {
		String fileName = s.store.newFileId() + "-" + name;
		String url = s.baseUrl() + DIR + fileName;
		s.store.files.put(fileName, new StoredFile(fileName, url, 0, "", "", System.currentTimeMillis() / 1000, data));
		return url;
	}

	/**
	 * upload (PUT, 🔑) type=T[&id=I][&filename=F]: the body is the file, or with filename the pieces
	 * of that upload are joined. {"uploaderror":"1","fileurl":URL}.
	 */
	Object upload(Req req) throws Fail {
		User u = req.user();
		String type = req.need("type");
		byte[] bytes = req.body;
		String uploadId = req.param("filename");
		if (uploadId != null) {
			SegmentUpload s = store.segmentUploads.get(uploadId);
			if (s == null || s.owner != u.id || s.lack() > 0) {
				return Map.of("uploaderror", "0");
			}
			store.segmentUploads.remove(uploadId);
			bytes = s.joined();
		}
		String url = keep(server, u, type, req.param("id") == null ? "" : req.param("id"), bytes);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("uploaderror", "1");
		r.put("fileurl", url);
		return r;
	}

	/** Keeps the user's upload of this type under a new URL, with its effect on the user (People.uploaded); returns the URL. */
	static String keep(StubServer s, User u, String type, String refId, byte[] bytes) {
		String name = s.store.newFileId() + suffix(type);
		String url = s.baseUrl() + DIR + name;
		s.store.files.put(name, new StoredFile(name, url, u.id, type, refId, System.currentTimeMillis() / 1000, bytes));
		People.uploaded(u, type, url);
		return url;
	}

	/** Images are JPEG, voice AMR, video MP4 (the app derives a file's kind from its suffix). */
	private static String suffix(String type) {
		switch (type) {
		case "3":
		case "4":
		case "9":
		case "11":
			return ".amr";
		case "8":
		case "12":
			return ".mp4";
		default:
			return ".jpg";
		}
	}

	/** UploadFirstepRequest 🔑 type=create&count=N: a new upload id. */
	Object createSegments(Req req) throws Fail {
		User u = req.user();
		int count = Req.toInt(req.need("count"));
		if (count < 1) {
			throw new Fail(400, "badcount", "分段数错误");
		}
		String id = store.randomHex(8);
		store.segmentUploads.put(id, new SegmentUpload(u.id, count));
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("filename", id);
		r.put("state", "1");
		return r;
	}

	/**
	 * pointUpload (PUT, 🔑) type=upload&num=k&filename=ID: keeps piece k. "2" more pieces are
	 * missing, "1" all are there, "0" the piece is rejected (unknown upload, k out of range).
	 */
	Object uploadSegment(Req req) throws Fail {
		User u = req.user();
		SegmentUpload s = store.segmentUploads.get(req.need("filename"));
		int num = Req.toInt(req.need("num"));
		if (s == null || s.owner != u.id || num < 1 || num > s.count) {
			return segmentState("0", s == null ? 0 : s.lack());
		}
		s.pieces.put(num, req.body);
		return segmentState(s.lack() == 0 ? "1" : "2", s.lack());
	}

	private static Map<String, Object> segmentState(String state, int lack) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("state", state);
		r.put("lack", String.valueOf(lack));
		return r;
	}

	/** GetLoaddatRequest 🔑 datpath=URL: the URL to fetch for a stored file, "" for an unknown one. */
	Object downloadDat(Req req) throws Fail {
		req.user();
		StoredFile f = store.files.get(lastSegment(req.need("datpath")));
		return Map.of("loadurl", f == null ? "" : f.url);
	}

	/** Plain GET of an issued file URL: the file's bytes. */
	Object get(Req req) throws Fail {
		StoredFile f = store.files.get(req.path.substring(DIR.length()));
		if (f == null || !"GET".equals(req.method)) {
			throw new Fail(404, "nofile", "文件不存在");
		}
		return f.bytes;
	}

	/** GetCloudFileRequest 🔑: the user's uploads, {"state":"1","historyurl":[{url,size,time}]}. */
	Object history(Req req) throws Fail {
		User u = req.user();
		List<Object> list = new ArrayList<>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (StoredFile f : store.files.values()) {
			if (f.owner == u.id && f.inHistory) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("url", f.url);
				m.put("size", String.valueOf(f.bytes.length));
				m.put("time", format.format(new Date(f.time * 1000)));
				list.add(m);
			}
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("state", "1");
		r.put("historyurl", list);
		return r;
	}

	/** DeleteCloudFileRequest 🔑 historyname=NAME: {"state":1}, or 0 when the user has no such file. */
	Object deleteHistory(Req req) throws Fail {
		User u = req.user();
		StoredFile f = store.files.get(req.need("historyname"));
		if (f == null || f.owner != u.id || !f.inHistory) {
			return Map.of("state", 0);
		}
		f.inHistory = false;
		return Map.of("state", 1);
	}

	private static String lastSegment(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
