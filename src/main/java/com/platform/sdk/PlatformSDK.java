/*
 * Connects the union SDK layer to GMOGameSDK through one shared instance. initSDK configures
 * GMOGameSDK with a callback object, and that object carries results back. On login success, the
 * user's token and identity plus device data are posted to the LoginAuthenticationUrl from the SDK
 * params. The JSON reply becomes an LTEntity, which is stored and reported through
 * UnionSDKInterface and LTUnionSDK. Logout and payment success are forwarded to LTUnionSDK, and
 * login, pay and logout open GMOGameSDK views or call it directly. The callbacks exist only after
 * initSDK has called configure, so initSDK must run before login or pay can report any result.
 */
package com.platform.sdk;

import android.app.Activity;
import android.util.Log;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.SDKConfigData;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.utils.SDKTools;
import com.gmogamesdk.v5.GMOGameSDK;
import com.gmogamesdk.v5.GMOSDKCallback;
import com.gmogamesdk.v5.model.GMOPaymentResult;
import com.gmogamesdk.v5.model.GMOUserLoginResult;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class PlatformSDK {

	public static final String TAG = "UnionSDKLog.GMO";

	private Activity activity;

	RoleInfo roleinfo;
	
	private static PlatformSDK instance;

	private PlatformSDK() {
	}

	/**
	 * Creates the instance lazily on the first call and returns the same object afterwards, so
	 * PlatformUser and PlatformPay share the activity, role and entity fields.
	 */
	public static PlatformSDK getInstance() {
		if (instance == null) {
			instance = new PlatformSDK();
		}

		return instance;
	}

	/**
	 * Reports init code 1 as soon as configure returns, without waiting for any GMOGameSDK
	 * callback.
	 */
	public void initSDK(Activity activity, SDKConfigData config) {
		parseSDKParams(config);
		initSDK(activity);
		Log.d(TAG, "start init");
		
		LTUnionSDK.getInstance().LTUnionSDKInitCallBack(1, "");

	}

	public void initSDK(final Activity context) {
		Log.d(TAG, "start init GMO");
		this.activity = context;
		
		// The automatic login dialog is switched off before configure, and login() then opens the
		// login view explicitly.
		GMOGameSDK.getInstance().setAutoShowLoginDialog(false);
		GMOGameSDK.getInstance().configure(context, new GMOSDKCallback() {
            @Override
            public void onUserLoginSuccess(GMOUserLoginResult loginResult) {
            	Log.d(TAG, "login SUCC");
        		GMOGameSDK.getInstance().setKeepLoginSession(true);
        		// Builds the POST form: the GMOGameSDK access token, user name and user id, the
        		// device fields from SDKTools, and the game and channel ids from
        		// UnionSDKInterface.
        		ArrayList list = new ArrayList<>();
        		list.add(new BasicNameValuePair("access_token", GMOGameSDK.getInstance().getUserInfo().getAccessToken()));
        		list.add(new BasicNameValuePair("appota_username", GMOGameSDK.getInstance().getUserInfo().getUserName()));
        		list.add(new BasicNameValuePair("appota_userid", GMOGameSDK.getInstance().getUserInfo().getUserId()));
                list.add(new BasicNameValuePair("IMEI", SDKTools.GetAndroidId(context)));
                list.add(new BasicNameValuePair("Macaddress", SDKTools.getMacAddress(context)));
                list.add(new BasicNameValuePair("DeviceType", SDKTools.getDeviceType()));
                list.add(new BasicNameValuePair("DeviceRelease", SDKTools.getDeviceRelease()));
                list.add(new BasicNameValuePair("IPAddress", SDKTools.GetIp(context)));
                list.add(new BasicNameValuePair("NetType", SDKTools.getNetType(context)));
                list.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance().getGameID()));
                list.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance().getCurrChannel()));
                SDKTools.logd("LoginAuthentication   Url=" + UnionSDKInterface.getInstance().getSDKParams().getString("LoginAuthenticationUrl"));

        		NetworkManager amanager = new NetworkManager(
        				UnionSDKInterface.getInstance().getSDKParams().getString("LoginAuthenticationUrl"), NetworkManager.NetworkMode.POST);
        		amanager.setEntity(list);
        		amanager.setCallback(new StringCallback() {

        			@Override
        			public void onSuccess(Object results) {
        				SDKTools.logd("LoginAuthenticationResult   " + results.toString());
        				JJJson resultJson = new JJJson(results.toString());
        				// Only a msg of exactly "success" is accepted; any other value reports
        				// login code 5 with a null entity.
        				if(resultJson.JsonString("msg").equals("success")){
	        				local_entity = new LTEntity();
	        				local_entity.setUid(resultJson.JsonString("uid"));
	        				local_entity.setToken(resultJson.JsonString("token"));
	        				local_entity.setChannelid(resultJson.JsonString("channelid"));
	        				local_entity.setGameid(UnionSDKInterface.getInstance().getGameID());
	        				local_entity.setExt(resultJson.JsonString("ext"));
	        		        // The entity is published to LTUnionSDK.entity before the uid is
	        		        // checked, so it stays set even when the uid turns out empty.
	        		        LTUnionSDK.entity = local_entity;
	        		        // A reply with msg "success" but an empty uid is still treated as a
	        		        // failure: code 5, a null entity and the SDK_LOGIN_FAIL breakpoint.
	        		        if(!local_entity.getUid().isEmpty()){
	        			        UnionSDKInterface.getInstance().UnionSDKLoginCallBack(4, "登陆认证成功", local_entity);
	        		        	LTUnionSDK.getInstance().LTUnionSDKDataBreakpoint(LTUnionSDK.SDK_LOGIN_OK, "");
	        		        } else{
	        			        UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败UID为空", null);
	        		        	LTUnionSDK.getInstance().LTUnionSDKDataBreakpoint(LTUnionSDK.SDK_LOGIN_FAIL, "");
	        		        }
        				}else{
        			        UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
        		        	LTUnionSDK.getInstance().LTUnionSDKDataBreakpoint(LTUnionSDK.SDK_LOGIN_FAIL, "");
        				}
        			}

        			@Override
        			public void onFilure(Exception e) {
        				UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
        				LTUnionSDK.getInstance().LTUnionSDKDataBreakpoint(LTUnionSDK.SDK_LOGIN_FAIL, "");
        			}
        		});
        		amanager.execute();

            }

            @Override
            public void onUserLogout(String logoutResult) {
                Log.d(TAG, "gmo logout");
                // A logout that comes from GMOGameSDK is forwarded as logout code 9.
                LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9, "");
            }

            @Override
            public void onPaymentSuccess(GMOPaymentResult paymentResult, String idthe) {
                // Payment success is reported as code 11 with an empty message; the payment result
                // and id are not passed on.
                LTUnionSDK.getInstance().LTUnionSDKPayCallBack(11, "");
            }

            @Override
            public void onCloseLoginView() {}
            
            @Override
            public void onOpenFanpage() {}


            @Override
            public void onOpenGroup() {}

            @Override
            public void onGetPhonenumber(String phonenumber) {}
            
            @Override
            public void onUpdatePhonenumber(String phonenumber){}

            @Override
            public void onShareFacebookSuccess(GMOUserLoginResult userResult){}
            
            @Override
            public void onShareFacebookFail(GMOUserLoginResult userResult){}
            
            @Override
            public void onRatingSuccess(){}
            
            @Override
            public void onClosePaymentView() {}

            @Override
            public String getPaymentState(String typeId) {
            	return "";
            }
        });
	}

	private void parseSDKParams(SDKConfigData config) {

	}
    /**
     * Holds the entity built by the last accepted login authentication reply, and the same object
     * is assigned to LTUnionSDK.entity.
     */
    LTEntity local_entity;
	public void login(Activity context) {
		Log.d(TAG, "start login");
		GMOGameSDK.getInstance().setSDKButtonVisibility(true);
        GMOGameSDK.getInstance().showLoginView();
	}

	/**
	 * The product argument is not read; only the GMOGameSDK payment view is shown, and a success
	 * comes back through onPaymentSuccess.
	 */
	public void pay(Activity context, LTProduct product) {

		Log.d(TAG, "start pay");
		GMOGameSDK.getInstance().showPaymentView();
	}

	public void logout(Activity context) {
		Log.d(TAG, "start logout");
		GMOGameSDK.getInstance().logout();
        // Reports logout code 9 right after asking GMOGameSDK to log out, without waiting for its
        // onUserLogout callback.
        LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9, "");
	}

	/**
	 * Both strings are parsed before the type is checked, so a non-numeric level throws
	 * NumberFormatException even for type 1. For example, sendtype "0" with level "25" calls
	 * trackLevel(25), while any type other than 0 or 1 sends nothing. The entity argument is not
	 * used.
	 */
	public void sendRoleInfo(RoleInfo roleinfo, LTEntity entity) {
		this.roleinfo = roleinfo;
		int sendtype = Integer.parseInt(roleinfo.getSendtype());
		int rolelevel = Integer.parseInt(roleinfo.getRolelevel());
		if(sendtype == 1) {
			Log.d(TAG, "GMO send roleinfo type=1");
			GMOGameSDK.getInstance().setRoleWithRoleName(roleinfo.getRolename(), roleinfo.getPlayerid(), roleinfo.getServername(), roleinfo.getServerid());
		}
		if(sendtype == 0){
			Log.d(TAG, "GMO send roleinfo type=0");
			GMOGameSDK.getInstance().trackLevel(rolelevel);
		}	
		
	}

	/**
	 * Always returns false, and the exit, account-centre and window-manager methods below have
	 * empty bodies.
	 */
	public boolean isltexitgame() {
		return false;
	}

	public void exitgame(Activity context) {

	}

	public void accountcenter(Activity context) {

	}

	public void showwindowmanager(Activity context, boolean islogin) {

	}

}
