/*
 * XORs every byte with the key's low eight bits into a new array of equal length.
 */
package com.belsanex.cn.ganga.base;

public final class ByteHelper {
	/** Each byte XOR key. */
	public static byte[] decodeXor(byte[] data, int key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ key);
		}
		return out;
	}
}
