/*
 * Hashes text as UTF-8 with MD5 and renders each digest byte as two hex digits.
 */
package com.selritia.jxhd.client.yeb.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Message digests as hex text. */
public class DigestUtils {
	/** MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits. */
	public static String md5Hex(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
