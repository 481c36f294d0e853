package com.belsanex.cn.ganga.base;

public final class IR {
	/** Where the channel's data files lie on the classpath. */
	public static String Base() {
		return "/assets/";
	}
}
