/*
 * RuyouConstants holds names stored as arrays of character codes rather than string literals.
 * ConfigLoader turns resourceNameBytes into text with new String, which uses the platform default
 * charset, and appends it to ResourcePath.base() to locate its resource.
 */
package com.belsanex.cn.ganga.ruyou.config;

public final class RuyouConstants {
	/**
	 * resource file name
	 */
	public static final byte[] resourceNameBytes = { 111, 110, 108, 105, 110,
			101, 95, 97, 110, 100, 114, 111, 105, 100, 95, 99, 111, 109, 109,
			111, 110, 95, 114, 117, 121, 111, 117, 46, 100, 97, 116, 97 };

	/**
	 * Like resourceNameBytes, each value must stay a valid character code for the charset used
	 * when the array is turned into a String.
	 */
	public static final byte[] adapterClassBytes = { 99, 111, 109, 46, 98,
			101, 108, 115, 97, 110, 101, 120, 46, 99, 110, 46, 103, 97, 110,
			103, 97, 46, 114, 117, 121, 111, 117, 46, 115, 116, 117, 98, 46, 65,
			100, 97, 112, 116, 101, 114, 70, 97, 99, 116, 111, 114, 121 };
	public static final byte[] payExtendClassBytes = { 99, 111, 109, 46, 98,
			101, 108, 115, 97, 110, 101, 120, 46, 99, 110, 46, 103, 97, 110,
			103, 97, 46, 114, 117, 121, 111, 117, 46, 115, 116, 117, 98, 46, 80,
			97, 121, 82, 101, 115, 117, 108, 116, 69, 120, 116, 101, 110, 100,
			70, 97, 99, 116, 111, 114, 121 };	
	public static final byte[] expandAdapterClassBytes = { 
			99, 111, 109, 46, 98,101,
			108, 115, 97, 110, 101, 120, 46, 99,
			110, 46, 103, 97,
			110,103, 97, 46, 
			114, 117, 121, 111, 117, 46, 
			115, 116, 117, 98, 46, 
			83, 70, 69, 120, 112, 97, 110, 100, 65, 100, 97, 112, 116, 101, 114};

	// com.belsanex.cn.ganga.ruyou.stub.AdapterFactory
	// com.belsanex.cn.ganga.ruyou.stub.PayResultExtendFactory
}
