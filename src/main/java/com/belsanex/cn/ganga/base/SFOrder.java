/*
 * Order result; Charger fills orderId with a random UUID stripped of dashes, 32 hex characters.
 */
package com.belsanex.cn.ganga.base;

public class SFOrder {
	public String orderId;
}
