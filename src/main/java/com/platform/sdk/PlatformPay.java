/*
 * Implements the union SDK's IPay interface by passing each pay request, with the activity given
 * at construction, to the PlatformSDK singleton.
 */
package com.platform.sdk;

import android.app.Activity;
import android.util.Log;

import com.bh.sdk.IPay;
import com.bh.sdk.LTProduct;

public class PlatformPay implements IPay {
	
	private Activity context = null;
	
	public PlatformPay(Activity activity) {
		context = activity;
	}
	
	@Override
	public void pay(LTProduct productinfo) {
		Log.d("UnionSDKLog.GMO", "PlatformUser.pay");
		PlatformSDK.getInstance().pay(context, productinfo);

	}

}
