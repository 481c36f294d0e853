/*
 * Immutable user record; ISFOnlineUserHoloder fills it with the channel id from manifest
 * meta-data, so getChannelId may return null when that entry is absent.
 */
package com.belsanex.cn.ganga.helper;

/**
 * The logged-in user handed to the game.
 */
public class SFOnlineUser {
	/**
	 * Set once in the constructor; the caller supplies the other three fields.
	 */
	private final String channelId;
	private final String channelUserId;
	private final String userName;
	private final String token;

	public SFOnlineUser(String channelId, String channelUserId, String userName, String token) {
		this.channelId = channelId;
		this.channelUserId = channelUserId;
		this.userName = userName;
		this.token = token;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}
}
