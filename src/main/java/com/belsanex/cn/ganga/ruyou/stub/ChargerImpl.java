/*
 * Runs a payment in two steps. pay and charge mark the PayInfo, keep it and ask the base Charger
 * to create an order with this object as the follow-up. On success the order is paid through the
 * SDK; on failure the game's pay callback gets the error.
 */
package com.belsanex.cn.ganga.ruyou.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;
import com.belsanex.cn.ganga.ruyou.config.ConfigLoader;
import com.lorletec.tv.sdk.core.RuYouSDK;

import java.math.BigDecimal;

public final class ChargerImpl extends Charger implements DoAfter{

	/**
	 * Overwritten by each pay or charge call, and afterFailed and payWithOrder read whatever was
	 * stored last.
	 */
	private PayInfo payInfo;
	
	@Override
	public final void pay(Context context,PayInfo payInfo) {
		payInfo.isCharge = false;
		this.payInfo = payInfo;
		createOrder(context, payInfo, this, null);
	}

	@Override
	public final void charge(Context context, PayInfo payInfo) {
		payInfo.isCharge = true;
		this.payInfo = payInfo;
		createOrder(context, payInfo, this, null);
	}
	
	@Override
	public final void afterFailed(String error, Exception exception) {
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onFailed(error);
		}
	}

	@Override
	public final void afterSuccess(SFOrder order) {
		this.payWithOrder(order);
	}
	
	private void payWithOrder(SFOrder order) {
		// Total fen is unit price times count, so a unitPrice of 600 with defaultCount 2 gives
		// 1200.
		int price = SFMoney.createFromRMBFen(
				new BigDecimal(payInfo.unitPrice)).multiply(
				new BigDecimal(payInfo.defaultCount)).valueOfRMBFen()
				.intValue();
		// Parked in Listener so that onPayResult can report the outcome later.
		Listener.setPayCallbackResult(payInfo.payCallback);
		
		RuYouSDK.pay(payInfo.itemName, price, payInfo.defaultCount, payInfo.unitPrice, order.orderId, ConfigLoader.getInstance().configValue, order.orderId);
	}
}
