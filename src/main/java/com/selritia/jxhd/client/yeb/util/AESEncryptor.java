/*
 * Encrypts and decrypts strings for local storage with AES in CBC mode with PKCS5 padding, using
 * the class's KEY. encrypt draws a fresh random 16-byte IV on every call and stores it ahead of
 * the ciphertext. decrypt reads those first 16 bytes back as the IV, so each method only works on
 * the other's Base64 output.
 */
package com.selritia.jxhd.client.yeb.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码的加解密：AES/CBC，随机IV放在密文前，结果为Base64文本
 */
public class AESEncryptor {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final SecretKeySpec KEY = new SecretKeySpec("jxhd.client.yeb!".getBytes(UTF8), "AES");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static String encrypt(String plain) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(plain.getBytes(UTF8));
			// The copy makes an array holding iv with room for the ciphertext after it. For
			// example, 5 bytes of plain text pad to 16, giving 32 bytes before Base64.
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
			System.arraycopy(data, 0, out, IV_LENGTH, data.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Crypto failures are rethrown unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String encrypted) {
		// Null or empty input returns an empty string instead of failing.
		if (TextUtils.isEmpty(encrypted)) {
			return "";
		}
		try {
			byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The decoded input must hold at least IV_LENGTH bytes. The first 16 bytes become the
			// IV, and the remaining bytes are decrypted.
			cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
