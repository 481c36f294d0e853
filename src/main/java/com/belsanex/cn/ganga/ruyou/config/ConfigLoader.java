/*
 * ConfigLoader lazily builds one instance whose configValue comes from a bundled resource. The
 * resource is read fully, decoded by ByteHelper.decodeXor with key 7, checked for a 32-bit marker,
 * and then a string is read from it. If any step fails, configValue stays empty and a stack trace
 * is printed.
 */
package com.belsanex.cn.ganga.ruyou.config;

import com.belsanex.cn.ganga.base.ByteHelper;
import com.belsanex.cn.ganga.base.ByteReader;
import com.belsanex.cn.ganga.base.ResourcePath;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ConfigLoader {
	private static ConfigLoader inst;
	public String configValue;

	public ConfigLoader() {
		configValue = "";
	}

	/**
	 * This is not synchronized; the load happens only on the first call, and later calls return
	 * the same instance even when that load failed.
	 */
	public static ConfigLoader getInstance() {
		if (inst == null) {
			inst = new ConfigLoader();
			try {
				byte[] bufferData = readResource().toByteArray();
				byte[] array = ByteHelper.decodeXor(bufferData, 7);

				ByteReader reader = new ByteReader(array);
				int marker = reader.readI32();
				// A wrong marker throws here, so the catch below leaves configValue as "".
				if (marker != 0x89090901) {
					throw new Exception();
				}
				inst.configValue = reader.readUTF8AsStringWithLength(2);
			} catch (Throwable ex) {
				new Exception("don't find the necessary configuration file")
				.printStackTrace();
			}
		}
		return inst;
	}

	/**
	 * Returns null on any error; a missing resource makes inputStream null and read throws, and
	 * the null result then makes toByteArray in getInstance throw, which that catch handles.
	 */
	private static ByteArrayOutputStream readResource() {
		InputStream inputStream = null;
		ByteArrayOutputStream strm = null;
		try {
			inputStream = ConfigLoader.class.getResourceAsStream(ResourcePath.base()
					+ new String(RuyouConstants.resourceNameBytes));
			strm = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (true) {
				int readByteNum = inputStream.read(buffer, 0, buffer.length);
				if (readByteNum < 0) {
					 break;
				}
				strm.write(buffer, 0, readByteNum);
			}
		} catch (Throwable ex) {
			strm = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Throwable ex2) {
				}
			}
		}
		return strm;
	}
}
