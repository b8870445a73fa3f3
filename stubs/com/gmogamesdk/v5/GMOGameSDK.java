/*
 * Stand-in for the GMO game SDK (a sign-in and billing service no registry serves).
 * It keeps the callback that configure() hands it and the signed-in user, and logs what it is
 * told under TAG. By itself it signs nobody in and takes no payment: only a caller's own
 * signIn() or completePayment() raises onUserLoginSuccess or onPaymentSuccess.
 */
package com.gmogamesdk.v5;

import android.content.Context;
import android.util.Log;

import com.gmogamesdk.v5.model.GMOPaymentResult;
import com.gmogamesdk.v5.model.GMOUserLoginResult;

public class GMOGameSDK {

	public static final String TAG = "GMOGameSDK";

	private static GMOGameSDK instance;
	private GMOSDKCallback callback;
	private GMOUserLoginResult user;

	public static GMOGameSDK getInstance() {
		if (instance == null) {
			instance = new GMOGameSDK();
		}
		return instance;
	}

	public void setAutoShowLoginDialog(boolean autoShow) {
		Log.i(TAG, "auto show login dialog " + autoShow);
	}

	public void configure(Context context, GMOSDKCallback callback) {
		this.callback = callback;
		Log.i(TAG, "configured");
	}

	public void setKeepLoginSession(boolean keep) {
		Log.i(TAG, "keep login session " + keep);
	}

	public GMOUserLoginResult getUserInfo() {
		return user;
	}

	public void setSDKButtonVisibility(boolean visible) {
		Log.i(TAG, "SDK button visible " + visible);
	}

	public void showLoginView() {
		Log.i(TAG, "login view shown");
	}

	public void showPaymentView() {
		Log.i(TAG, "payment view shown");
	}

	public void logout() {
		user = null;
		Log.i(TAG, "logout");
	}

	public void setRoleWithRoleName(String roleName, String roleId, String serverName, String serverId) {
		Log.i(TAG, "role " + roleName + " id=" + roleId + " server=" + serverName + " serverId=" + serverId);
	}

	public void trackLevel(int level) {
		Log.i(TAG, "level " + level);
	}

	/** The user signs in at the login view. */
	public void signIn(String userId, String userName) {
		user = new GMOUserLoginResult(userId, userName, "gmo-" + System.nanoTime());
		Log.i(TAG, "signed in " + userName);
		callback.onUserLoginSuccess(user);
	}

	/** The user completes a payment at the payment view. */
	public void completePayment(String transactionId) {
		Log.i(TAG, "payment completed " + transactionId);
		callback.onPaymentSuccess(new GMOPaymentResult(transactionId), transactionId);
	}
}
