package com.belsanex.cn.ganga.base;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Reads big-endian values from a byte array. */
public class ByteReader {
	private final ByteBuffer buffer;

	public ByteReader(byte[] data) {
		buffer = ByteBuffer.wrap(data);
	}

	public int readI32() {
		return buffer.getInt();
	}

	/**
	 * An unsigned length of lengthBytes bytes, then that many bytes of UTF-8.
	 */
	public String readUTF8AsStringWithLength(int lengthBytes) {
		int length = 0;
		for (int i = 0; i < lengthBytes; i++) {
			// Big-endian and unsigned: with lengthBytes 2, the bytes 0x01 0x02 give a length of
			// 258.
			length = (length << 8) | (buffer.get() & 0xff);
		}
		byte[] text = new byte[length];
		// Throws BufferUnderflowException when fewer than length bytes remain.
		buffer.get(text);
		return new String(text, StandardCharsets.UTF_8);
	}
}
