/*
 * Encodes bytes as URL-safe Base64 on one line with no padding; two bytes give three characters.
 */
package com.belsanex.cn.ganga.base64;

public final class Base64 {
	/** URL-safe Base64 without padding. */
	public static String encodeBase64URLSafeString(byte[] data) {
		return android.util.Base64.encodeToString(data,
				android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
	}
}
