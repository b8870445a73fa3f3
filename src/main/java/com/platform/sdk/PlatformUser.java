/*
 * Implements the union SDK's IUser interface by handing each call, with the activity given at
 * construction, to the PlatformSDK singleton. The constructor runs initSDK at once, so GMOGameSDK
 * is configured and init code 1 is reported as soon as this object exists. The remaining methods
 * return fixed answers: music 2, no more-games entry and an empty extension string.
 */
package com.platform.sdk;

import android.app.Activity;
import android.util.Log;

import com.bh.sdk.IUser;
import com.bh.sdk.LTEntity;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;

public class PlatformUser implements IUser{

	private Activity context = null;
	
	public PlatformUser(Activity activity) {
		context = activity;
		initSDK();
	}

	public void initSDK() {
		Log.d("UnionSDKLog.GMO", "PlatformUser.initSDK");
		// Passes UnionSDKInterface's SDK params as the config; PlatformSDK also reads
		// LoginAuthenticationUrl from these params later, during login.
		PlatformSDK.getInstance().initSDK(context, UnionSDKInterface.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Log.d("UnionSDKLog.GMO", "PlatformUser.login");
		PlatformSDK.getInstance().login(context);
		
	}

	@Override
	public void logout() {
		Log.d("UnionSDKLog.GMO", "PlatformUser.logout");
		PlatformSDK.getInstance().logout(context);
		
	}

	@Override
	public boolean isltexitgame() {
		return PlatformSDK.getInstance().isltexitgame();
	}

	@Override
	public void exitgame() {
		PlatformSDK.getInstance().exitgame(context);
		
	}

	@Override
	public void accountcenter() {
		PlatformSDK.getInstance().accountcenter(context);
		
	}

	@Override
	public void showwindowmanager(boolean islogin) {
		PlatformSDK.getInstance().showwindowmanager(context, islogin);
		
	}

	@Override
	public void sendRoleInfo(RoleInfo roleinfo, LTEntity entity) {
		PlatformSDK.getInstance().sendRoleInfo(roleinfo, entity);
		
	}

	@Override
	public int IsMusic() {
		// Always returns the fixed value 2, whatever state the game or SDK is in.
		return 2;
	}
	
	@Override
	public boolean IsShowMoreGames(){
		return false;
	}
	
	@Override
	public void MoreGames(){
	}

	@Override
	public String Extension() {
		return "";
	}

}
