/*
 * Builds SFOnlineUser values with the channel id from the app's meta-data; that id is null when
 * the entry is absent, and the arguments are reordered to suit the constructor.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class ISFOnlineUserHoloder {

	public static SFOnlineUser createUser(Context context, String userName, String token, String channelUserId) {
		return new SFOnlineUser(IUtils.getChannelId(context), channelUserId, userName, token);
	}
}
