/*
 * Stand-in for the GMO game SDK's callback (a sign-in and billing service no registry serves):
 * the events the channel plug-in (com.platform.sdk.PlatformSDK) handles.
 */
package com.gmogamesdk.v5;

import com.gmogamesdk.v5.model.GMOPaymentResult;
import com.gmogamesdk.v5.model.GMOUserLoginResult;

public interface GMOSDKCallback {

	void onUserLoginSuccess(GMOUserLoginResult loginResult);

	void onUserLogout(String logoutResult);

	void onPaymentSuccess(GMOPaymentResult paymentResult, String idthe);

	void onCloseLoginView();

	void onOpenFanpage();

	void onOpenGroup();

	void onGetPhonenumber(String phonenumber);

	void onUpdatePhonenumber(String phonenumber);

	void onShareFacebookSuccess(GMOUserLoginResult userResult);

	void onShareFacebookFail(GMOUserLoginResult userResult);

	void onRatingSuccess();

	void onClosePaymentView();

	String getPaymentState(String typeId);
}
