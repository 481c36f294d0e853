/*
 * HttpTask gathers a response into buffer. When the task reports Finished, it decodes the buffer
 * and pulls out the message for requestId, then gives its body to listener as a ByteReader.
 * Canceled, Error, Stopped, a failed decode or a missing body all report false instead. The static
 * helpers compute an uppercase hex MD5 and copy or read streams with progress callbacks,
 * rethrowing checked exceptions unchecked. listener and requestId must be set before a final state
 * arrives, because onStateChanged uses listener without a null check.
 */
package com.belsanex.cn.ganga.http;

import com.belsanex.cn.ganga.base.ByteReader;
import com.belsanex.cn.ganga.base.IHttpListener;
import com.belsanex.cn.ganga.net.ResponseParser;
import com.belsanex.cn.ganga.net.TaskListener;
import com.belsanex.cn.ganga.net.TaskState;
import com.belsanex.cn.ganga.proto.MessageDecoder;
import com.belsanex.cn.ganga.proto.MessageSet;
import com.belsanex.cn.ganga.proto.ResponseHandler;
import com.belsanex.cn.ganga.proto.ResponseMessage;
import com.belsanex.cn.ganga.util.ByteCodec;
import com.belsanex.cn.ganga.util.DataBuffer;
import com.belsanex.cn.ganga.util.Logger;
import com.belsanex.cn.ganga.util.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class HttpTask  implements TaskListener{
	public ResponseParser responseParser;

	public DataBuffer buffer;

	public IHttpListener listener;
	public int requestId;

	public HttpTask() {
		responseParser = new ResponseParser();
		buffer = new DataBuffer();
	}

	/**
	 * The text is turned into bytes with the platform default charset, so the hash can differ
	 * between platforms for non-ASCII text; the result is 32 uppercase hex characters, or null if
	 * any exception occurs.
	 */
	public static String md5Hex(String text) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] bytes = text.getBytes();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			bytes = digest.digest();
			int i = bytes.length;
			char[] hexChars = new char[i * 2];
			int k = 0;int j = 0;
			while (true) {
				if (j >= i) {return new String(hexChars);}
				int m = bytes[j];
				// m is the sign-extended byte, so the shift and 0xF mask keep only the high
				// nibble; for example byte 0xAB (-85) yields 'A' then 'B'.
				hexChars[(k++)] = hexDigits[(m >>> 4 & 0xF)];
				hexChars[(k++)] = hexDigits[(m & 0xF)];
				j++;
			}
		} catch (Exception e) {e.printStackTrace();}
		return null;
	}

	/**
	 * A length of 0 copies nothing, a positive length copies exactly that many bytes and fails on
	 * an early end of stream, and a negative length copies to the end; for example length 100 with
	 * bufferSize 0 uses a 100-byte buffer instead of 4096.
	 */
	public static void copyStream(InputStream in, long length, OutputStream out, int bufferSize, ProgressListener progress) {
		try {
			if (length != 0L) {
				if (bufferSize <= 0)
					bufferSize = 4096;
				if ((length > 0L) && (length < bufferSize))
					bufferSize = (int)length;
				byte[] bytes = new byte[bufferSize];
				int i;
				// a negative length copies until the end of the stream
				if (length < 0L)
					while (true) {
						i = in.read(bytes, 0, bufferSize);
						if (i < 0)
							break;
						if (i > 0) {
							out.write(bytes, 0, i);
							if (progress != null)
								progress.onProgress(i);
						}
					}
				// After the negative-length loop, length is still negative, so this loop is
				// skipped; each read is capped at the remaining length so no byte past length is
				// consumed.
				while (length > 0L) {
					i = in.read(bytes, 0, Math.min((int)length, bufferSize));
					if (i < 0)
						throw new IOException("unexpected end of stream");
					if (i > 0) {
						out.write(bytes, 0, i);
						if (progress != null)
							progress.onProgress(i);
						length -= i;
					}
				}
			}
		} catch (Throwable t) {
			// The original exception propagates unchanged even though this method declares no
			// checked exceptions.
			throw sneakyThrow(t);
		}
	}

	public static void copyStream(InputStream in, OutputStream out, int bufferSize, ProgressListener progress) {
		copyStream(in, -1L, out, bufferSize, progress);
	}

	/**
	 * Length 0 gives an empty array, a positive length fills an array of exactly that size, and a
	 * negative length buffers the whole rest of the stream in memory.
	 */
	public static byte[] readBytes(InputStream in, int length, int bufferSize, ProgressListener progress) {
		try {
			if (length == 0)
				return new byte[0];
			if (length > 0) {
				byte[] bytes = new byte[length];
				int i = 0;
				while (i < length) {
					// read may return fewer bytes than asked, so the offset i advances by j and
					// the loop repeats until the array is full.
					int j = in.read(bytes, i, length - i);
					if (j < 0)
						throw new IOException("unpected end of stream");
					i += j;
					if (progress != null)
						progress.onProgress(j);
				}
				return bytes;
			}
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			try {
				copyStream(in, -1L, byteStream, bufferSize, progress);

			} finally {
				byteStream.close();
			}
			return byteStream.toByteArray();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/**
	 * Started is ignored, and each other listed state produces exactly one listener.response call;
	 * a state outside the listed ones does nothing.
	 */
	@Override
	public final void onStateChanged(TaskState state) {
		if (state == TaskState.Started)
			return;
		if ((state == TaskState.Canceled) || (state == TaskState.Error)
				|| (state == TaskState.Stopped)) {
			listener.response(false, null, "");
			return;
		}
		if (state == TaskState.Finished) {
			try {
				// The buffer is decoded with key 7 first, and the handler must be registered under
				// requestId before decode so the returned set holds the response under that id.
				byte[] data = ByteCodec.decode(buffer.toByteArray(), 7);
				MessageDecoder decoder = new MessageDecoder();
				ResponseHandler handler = new ResponseHandler(requestId);
				decoder.register(requestId, handler);
				MessageSet messages = decoder.decode(data);
				if (messages != null) {
					ResponseMessage response = (ResponseMessage) messages.get(requestId);
					if (response != null) {
						if (response.body != null) {
							ByteReader reader = new ByteReader(response.body.toByteArray());
							listener.response(true, reader, "");
							return;
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
				Logger.error("ga", e.toString());
			}
			// Reached when decoding throws, or when the message set, the response or its body is
			// null.
			listener.response(false, null, "");
		}
	}

	// rethrows checked exceptions such as IOException without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the throwable is thrown as is and the declared
		// return value is never produced.
		throw (T) thrown;
	}
}
