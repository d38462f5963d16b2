package com.zenberio.analysis.utils;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;

/**
 * 把后台返回的数据交给解析器：parseFromString 读出全部文本后调用 parseJson(String)，
 * parseFromStream 用 JsonReader 逐步读取并调用 parseJson(JsonReader)。两者都在结束时关闭输入流。
 */
public class Analysis {

	private static final String CHARSET = "UTF-8";

	public static void parseFromString(DefaultHandler handler, InputStream in)
			throws IOException, JSONException {
		String content;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole body is held in memory before parsing, so memory use grows with the
			// response size.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding happens only after all bytes are read, so a UTF-8 character split across
			// two 1024-byte reads is still decoded whole.
			content = new String(out.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
		// Parsing runs after the stream is closed, and a JSONException here leaves it closed.
		handler.parseJson(content);
	}

	public static void parseFromStream(DefaultHandler handler, InputStream in)
			throws IOException {
		JsonReader reader = new JsonReader(new InputStreamReader(in, CHARSET));
		try {
			handler.parseJson(reader);
		} finally {
			// Closing the JsonReader also closes the InputStreamReader and the underlying stream.
			reader.close();
		}
	}
}
