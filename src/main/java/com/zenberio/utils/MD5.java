package com.zenberio.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，返回32位小写十六进制字符串
 */
public class MD5 {

	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// UTF-8 is used so the digest does not depend on the platform charset. A null str
			// throws.
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking makes the byte unsigned, e.g. -1 becomes 255, i.e. "ff".
				int i = b & 0xff;
				// toHexString drops the leading zero, so 0x0a would otherwise be "a" and the
				// result shorter than 32 characters.
				if (i < 0x10) {
					hex.append('0');
				}
				hex.append(Integer.toHexString(i));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java requires MD5 and UTF-8 to be present, so these are rethrown unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
