package com.belsanex.cn.ganga.base;

public final class ResourcePath {
	/** Where the channel's data files lie on the classpath. */
	public static String base() {
		// Has both a leading and a trailing slash, so base() + "x.dat" gives the absolute
		// classpath path /assets/x.dat.
		return "/assets/";
	}
}
