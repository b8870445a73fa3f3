/*
 * Stand-in for the GMO game SDK's login result (a sign-in service no registry serves).
 * Holds the signed-in user that GMOGameSDK.getUserInfo() answers.
 */
package com.gmogamesdk.v5.model;

public class GMOUserLoginResult {

	private final String userId;
	private final String userName;
	private final String accessToken;

	public GMOUserLoginResult(String userId, String userName, String accessToken) {
		this.userId = userId;
		this.userName = userName;
		this.accessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
