/*
 * A singleton bridge between the game and the channel SDK layer. LTUnionSDKInit stores the
 * activity, builds a session id and starts a thread that waits for network. Once the network is
 * up, it triggers a version check, which also initializes the underlying SDK. A successful login
 * callback authenticates against the server and stores the result in entity; role info is stored
 * in roleinfo, and payment needs both before it requests an order and hands the product on. Most
 * other calls forward to UnionSDKInterface or UnionSDKUserInterface, many of them posted to the
 * main thread. Along the way, named events are reported to a data-breakpoint URL, each only while
 * its stored flag is unset.
 */
package com.bh.sdk.Interface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.sdk.IActivityListener;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.UnionSDKListener;
import com.bh.sdk.betaview.LTMyDialog;
import com.bh.sdk.components.UnionSDKPayInterface;
import com.bh.sdk.components.UnionSDKUserInterface;
import com.bh.sdk.ltlistener.IBindListener;
import com.bh.sdk.ltlistener.IGiftListener;
import com.bh.sdk.utils.SDKTools;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 联运SDK的单例核心类
 */
public class LTUnionSDK {

	/**
	 * Log tag for the Log.d calls in this class; the breakpoint methods log under "DataBreakpoint"
	 * instead.
	 */
	private static final String TAG = "UnionSDKLog";
	/**
	 * Created on the first getInstance call and reused after that; all instance state such as
	 * context and TDOA lives on this one object.
	 */
	private static LTUnionSDK instance = null;
	/**
	 * Assigned only in LTUnionSDKInit; every SDKTools call, dialog and toast that uses the field
	 * needs init to have run first, otherwise it sees null.
	 */
	private Activity context;
	String LT_LOGIN_FLAG;
	/**
	 * Set by isUserBind before the request is forwarded, so other code can reach the latest
	 * listener through this static field.
	 */
	public static IBindListener iBindListener;
	/**
	 * Set by isUserReceiveAward in the same way as iBindListener.
	 */
	public static IGiftListener iGiftListener;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs this
	 * object, so the first getInstance call must happen on a thread with a Looper; messages from
	 * the polling thread are then handled there.
	 */
	Handler VersionVerificationHandler = new Handler() {
		@Override
		public void handleMessage(Message tempmsg) {
			// The message carries nothing; any message that arrives starts verification.
			VersionVerification(); // 版本验证和SDK初始化
		}
	};
	/**
	 * Holds the last role info that passed RoleInfo.DetectionParam; LTUnionSDKPay refuses to run
	 * while it is null.
	 */
	static RoleInfo roleinfo;
	/**
	 * Filled only after the login server answers "success"; LTUnionSDKPay checks it for null
	 * before building an order.
	 */
	public static LTEntity entity;
	/**
	 * Empty until LTUnionSDKInit sets it to androidId + "_" + time, so a breakpoint sent before
	 * init carries an empty session.
	 */
	public static String BreakpointSession = "";// 断点会话
	/**
	 * Starts at object creation and is moved forward by both breakpoint methods: created at 1000,
	 * a breakpoint at 1500 sends 500, the next at 4500 sends 3000.
	 */
	long TDOA = System.currentTimeMillis(); // 单位：毫秒
	/**
	 * Each event name is both the EventType sent to the server and the preference key that marks
	 * it as sent, so changing a value also resets its once-only flag.
	 */
	public static String SDK_CREATE = "SDK_CREATE"; // 上报事件：SDK创建
	public static String SDK_VER_OK = "SDK_VER_OK"; // 上报事件：版本验证通过
	public static String SDK_VER_FAIL = "SDK_VER_FAIL"; // 上报事件：版本验证失败
	public static String SDK_VER_OUT = "SDK_VER_OUT"; // 上报事件：游戏版本过期
	public static String SDK_VER_TIMEOUT = "SDK_VER_TIMEOUT"; // 上报事件：版本验证失败
																// 网络问题
	public static String SDK_INIT = "SDK_INIT"; // 上报事件：开始SDK初始化
	public static String SDK_INIT_OK = "SDK_INIT_OK"; // 上报事件：SDK初始化通过
	public static String SDK_INIT_FAIL = "SDK_INIT_FAIL"; // 上报事件：SDK初始化失败
	public static String SDK_LOGIN_ST = "SDK_LOGIN_ST"; // 上报事件：点击登陆，即开始登陆
	public static String SDK_LOGIN_OK = "SDK_LOGIN_OK"; // 上报事件：第三方登陆成功
	public static String SDK_LOGIN_FAIL = "SDK_LOGIN_FAIL"; // 上报事件：第三方登陆失败
	public static String SDK_LOGIN_CHANNEL_OK = "SDK_LOGIN_CHANNEL_OK"; // 上报事件：服务器渠道登陆成功
	public static String SDK_LOGIN_CHANNEL_FAIL = "SDK_LOGIN_CHANNEL_FAIL"; // 上报事件：服务器渠道登陆失败
	public static String SDK_ORDER_ST = "SDK_ORDER_ST"; // 上报事件：点击生成订单，即开始创建订单
	public static String SDK_ORDER_OK = "SDK_ORDER_OK"; // 上报事件：创建订单成功
	public static String SDK_ORDER_FAIL = "SDK_ORDER_FAIL"; // 上报事件：创建订单失败
	public static String SDK_ORDER_TIMEOUT = "SDK_ORDER_TIMEOUT"; // 上报事件：获取商品订单失败
																	// 网络问题
	public static String SDK_ORDER_PLATFORMPAY = "SDK_ORDER_PLATFORMPAY"; // 上报事件：到了平台的支付界面融合
	public static String SDK_DOPAY = "SDK_DOPAY"; // 上报事件：点击支付
	/**
	 * Reported during version verification when the game id or the current channel is empty, with
	 * the request parameters as extension.
	 */
	public static String SDK_UNIONCONFIG_FAIL = "SDK_UNIONCONFIG_FAIL";

	/**
	 * 单例
	 */
	public static LTUnionSDK getInstance() {
		// Not synchronized; the first caller constructs the instance and its Handler on its own
		// thread.
		if (instance == null) {
			instance = new LTUnionSDK();
		}
		return instance;
	}

	/**
	 * 设置生命周期回调
	 */
	public void LTsetActivityCallback(IActivityListener callback) {
		// Only forwards to UnionSDKInterface; this class keeps no reference to the callback.
		UnionSDKInterface.getInstance().setActivityCallback(callback);
	}

	/**
	 * 设置联运SDK的回调
	 */
	public void LTUnionSDKListener(UnionSDKListener callback) {
		UnionSDKInterface.getInstance().setSDKListener(callback);
	}

	/**
	 * 获取渠道号
	 */
	public String LTUnionSDKGetCPSID() {
		// Reads the context field, so it depends on LTUnionSDKInit having run.
		return SDKTools.GetCPSID(context);
	}

	/**
	 * 初始化联运SDK (联运SDK核心)
	 * 
	 * @param context
	 */
	public void LTUnionSDKInit(Activity context) {
		SDKTools.logd("LTUnionSDKInit");
		// The context must be stored before the next two lines, since both the session id and the
		// breakpoint read it.
		this.context = context;
		// The session is set before SDK_CREATE is reported, so that first event already carries
		// it.
		BreakpointSession = SDKTools.GetAndroidId(context) + "_" + SDKTools.GetTime(context);// 断点会话=设备id+启动时间
		LTUnionSDKDataBreakpoint(SDK_CREATE, ""); // 数据：SDK创建
		// Verification does not start here; it waits for the polling thread to see a network
		// connection.
		RotatingNetwork();
		SDKTools.loge("LTSDK V1.0.4");
	}

	/**
	 * 在主线程初始化SDK并请求版本验证
	 */
	private void VersionVerification() {
		// Posted to the main thread because the success path builds and shows a dialog with the
		// stored activity.
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				LTUnionSDKDataBreakpoint(SDK_INIT, ""); // 数据：开始第三方SDK初始化
				// The underlying SDK is initialized before the version request is sent, so its
				// initialization does not depend on the server's reply.
				UnionSDKInterface.getInstance().UnionSDKInit(context); // 初始化SDK

				// Fields sent: mac address, installed version name, android id, cpsid, game id and
				// channel id.
				ArrayList<NameValuePair> NVPair = new ArrayList<NameValuePair>();
				NVPair.add(new BasicNameValuePair("macaddress",
						SDKTools.getMacAddress(context)));// Mac地址

				NVPair.add(new BasicNameValuePair("version", SDKTools.GetVersionName(context)));// 版本号

				NVPair.add(new BasicNameValuePair("udid", SDKTools.GetAndroidId(context)));// 设备ID

				NVPair.add(new BasicNameValuePair("cpsid", SDKTools.GetCPSID(context)));// CPSID渠道

				NVPair.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance().getGameID()));// 游戏ID

				NVPair.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance().getCurrChannel()));// 渠道ID
				SDKTools.logd("Update   Url=" + UnionSDKInterface.getInstance().getSDKParams().getString("GameUpdateUrl")
						+ "\nParams=" + NVPair.toString());
				// An empty game id or channel is only reported; the request below is still sent.
				if (UnionSDKInterface.getInstance().getGameID().isEmpty()
						|| UnionSDKInterface.getInstance().getCurrChannel().isEmpty()) {
					LTUnionSDKDataBreakpoint(SDK_UNIONCONFIG_FAIL, NVPair.toString()); // 数据:配置错误
				}
				NetworkManager netManager = new NetworkManager(
						UnionSDKInterface.getInstance().getSDKParams().getString("GameUpdateUrl"),
						NetworkManager.NetworkMode.POST);
				netManager.setEntity(NVPair);
				netManager.setCallback(new StringCallback() {
					@Override
					public void onSuccess(Object obj) {
						SDKTools.logd("UpdateResult   " + obj.toString());
						JJJson msg = new JJJson(obj.toString());

						if (msg.JsonString("msg").equals("success")) {
							// "update" is itself a JSON string, parsed separately for its version
							// and url.
							final JJJson versionjson = new JJJson(msg.JsonString("update"));
							// An update is shown only when "update" is non-empty and
							// CompareVersion returns true for the installed version name against
							// the server's version; otherwise the check counts as passed.
							if (!msg.JsonString("update").isEmpty()
									& SDKTools.CompareVersion(SDKTools.GetVersionName(context),
											versionjson.JsonString("version"))) {
								LTUnionSDKDataBreakpoint(SDK_VER_OUT, obj.toString()); // 数据：游戏版本过期
								// The layout is built in code: a vertical layout with 40 px
								// padding that holds the notice and an update button.
								LinearLayout ll = new LinearLayout(context);
								ll.setOrientation(LinearLayout.VERTICAL);
								ll.setGravity(Gravity.CENTER_HORIZONTAL);
								ll.setPadding(40, 40, 40, 40);
								TextView tv = new TextView(context);
								tv.setText("发现新版本,建议在Wifi环境下更新");
								tv.setTextSize(17);
								Button btn = new Button(context);
								btn.setText("更新");
								ll.addView(tv);
								ll.addView(btn);
								AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
								myDialog.setView(ll);
								// Not cancelable, and the click handler never dismisses it, so the
								// dialog stays on screen even after the browser opens.
								myDialog.setCancelable(false);
								myDialog.show();
								btn.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										// Any failure to start the view intent, such as an
										// unparsable url or no app to open it, is swallowed and
										// the dialog stays.
										try {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(Uri.parse(versionjson.JsonString("url")));
											context.startActivity(intent);
										} catch (Exception e) {
										}
									}
								});
							} else {
								// SDK_INIT_OK is reported only on this path, so an outdated
								// version never reports it here.
								LTUnionSDKDataBreakpoint(SDK_VER_OK, ""); // 数据：版本验证通过
								LTUnionSDKDataBreakpoint(SDK_INIT_OK, ""); // 数据：SDK初始化验证通过
								
							}
						} else {
							LTUnionSDKDataBreakpoint(SDK_VER_FAIL, obj.toString()); // 数据：版本验证失败
						}

					}

					@Override
					public void onFilure(Exception e) {
						// A network failure only reports SDK_VER_TIMEOUT; nothing here retries the
						// check.
						LTUnionSDKDataBreakpoint(SDK_VER_TIMEOUT, ""); // 数据：版本验证失败

					}
				});
				netManager.execute();
			}
		});

	}

	/**
	 * 开启一个线程，一直去检测网络，如果有网络了向handler发送一个消息
	 */
	private void RotatingNetwork() {
		// This first check only logs; the thread below does the real waiting.
		if (!SDKTools.isNetworkAvailable(context)) {
			Log.d(TAG, "未链接网络，请检查");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 每2秒检查一次，最多检查300次
				for (int i = 0; i < 300; i++) {
					if (SDKTools.isNetworkAvailable(context)) {
						// The first check runs immediately, since the sleep comes after it.
						Message msg = new Message();
						VersionVerificationHandler.sendMessage(msg); // 进入版本验证
						// Stops after one message, so each RotatingNetwork call triggers
						// verification at most once.
						break;
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						// Catching the interruption clears the thread's interrupt flag, so the
						// loop simply continues.
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Shows a non-cancelable message; its only button runs LTUnionSDKInit again with the given
	 * activity, which makes a new session id and starts another polling thread.
	 */
	public void ShowDialogVersionFail(final Activity context, final String msg) {
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle("版本验证").setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LTUnionSDKInit(context);
							}
						}).setCancelable(false).show();
			}
		});
	}

	/**
	 * Shows a wait message that a background thread dismisses after 2000 ms; the dialog is
	 * cancelable, so the user may close it earlier.
	 */
	public void ShowLoading(final Activity context) {
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setMessage("游戏正在启动，请稍等片刻 : )");
				dialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(2000);
							dialog.dismiss();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
	}

	/**
	 * 在用户选择角色和角色信息升级的时候调用 (联运SDK核心)
	 * 
	 * @param myroleinfo
	 */
	public void LTUnionSDKRoleInfo(final RoleInfo myroleinfo) {
		// Logs every field before any checks, so myroleinfo must not be null.
		SDKTools.logd("LTUnionSDKRoleInfo  sendtype=" + myroleinfo.getSendtype() + "playerid="
				+ myroleinfo.getPlayerid() + " rolename=" + myroleinfo.getRolename() + " rolelevel="
				+ myroleinfo.getRolelevel() + " viplevel=" + myroleinfo.getViplevel() + " serverid="
				+ myroleinfo.getServerid() + " laborunion=" + myroleinfo.getLaborunion() + " servername="
				+ myroleinfo.getServername() + "roleCreateTime=" + myroleinfo.getRoleCreateTime() + "roleLevelMTime="
				+ myroleinfo.getRoleLevelMTime() + " extension=" + myroleinfo.getExtension());
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {

				// DetectionParam returns "success" for valid info; any other text is logged as the
				// reason and the previously stored roleinfo is kept.
				String RoleParam = RoleInfo.DetectionParam(myroleinfo);

				if (!RoleParam.equals("success")) {
					Log.d(TAG, "角色参数异常:" + RoleParam);
					return;
				}

				// Stored before forwarding, so a later LTUnionSDKPay can use it; the current
				// entity is passed along and is null if no login has succeeded.
				roleinfo = myroleinfo;
				if (roleinfo != null)
					UnionSDKUserInterface.getInstance().UnionSDKRoleInfo(roleinfo, entity);

			}
		});

	}

	/**
	 * 支付接口 (联运SDK核心)
	 * 
	 * @param product
	 */
	public void LTUnionSDKPay(final LTProduct product) {
		SDKTools.logd("LTUnionSDKPay  productId=" + product.getProductId() + " productName=" + product.getProductName()
				+ " productDesc=" + product.getProductDesc() + " price=" + product.getPrice() + " coinNum="
				+ product.getCoinNum() + " buyNum=" + product.getBuyNum() + " currency=" + product.getCurrency()
				+ " rate=" + product.getRate() + " extension=" + product.getExtension());
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Both checks run on the main thread when the Runnable executes, not when the call
				// is made; an early return only logs and sends the game no callback.
				if (entity == null) {
					Log.d(TAG, "请先登录");
					return; // 支付之前要登录
				}
				if (roleinfo == null) {
					Log.d(TAG, "角色信息异常");
					return; // 支付之前要有角色信息
				}
				Log.d(TAG, "获取订单号");
				// The order request combines the server id and player id from roleinfo, uid from
				// entity, and product id, price and extension from the product.
				ArrayList<NameValuePair> NVPair = new ArrayList<NameValuePair>();

				NVPair.add(new BasicNameValuePair("cpsid", SDKTools.GetCPSID(context)));// CPSID渠道

				// + "" turns the value into its string form for the form field.
				NVPair.add(new BasicNameValuePair("serverid", roleinfo.getServerid() + ""));// 服务器编号

				// uid：登陆认证返回的用户ID
				NVPair.add(new BasicNameValuePair("uid", entity.getUid()));

				NVPair.add(new BasicNameValuePair("playerid", roleinfo.getPlayerid()));// 角色ID

				NVPair.add(new BasicNameValuePair("goodsid", product.getProductId()));// 商品ID

				NVPair.add(new BasicNameValuePair("money", product.getPrice() + ""));// 商品价格

				NVPair.add(new BasicNameValuePair("payext", product.getExtension()));// 透传参数

				NVPair.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance().getGameID()));// 游戏ID

				NVPair.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance().getCurrChannel()));// 渠道ID

				// Interface version for the order server, taken from UnionSDKInterface.
				NVPair.add(new BasicNameValuePair("v", UnionSDKInterface.getInstance().getSDKServerVesion()));// 服务器接口的版本信息
				SDKTools.logd("BuyOrder   Url="
						+ UnionSDKInterface.getInstance().getSDKParams().getString("BuyOrderUrl") + "\nParams="
						+ NVPair.toString());
				NetworkManager netManager = new NetworkManager(
						UnionSDKInterface.getInstance().getSDKParams().getString("BuyOrderUrl"),
						NetworkManager.NetworkMode.POST);
				netManager.setEntity(NVPair);
				netManager.setCallback(new StringCallback() {
					@Override
					public void onSuccess(Object obj) {
						SDKTools.logd("BuyOrderResult   " + obj.toString());

						JJJson msg = new JJJson(obj.toString());
						// Codes: 999 means payment is blocked and the server's msg is shown; 100
						// means an order was made; anything else shows a toast with the raw
						// response.
						if (msg.JsonInt("code") == 999) {
							SDKTools.logd("BuyOrderResult : 此时封禁充值  ");
							// 系统封禁提示
							String msgStr = msg.JsonString("msg");
							LTMyDialog.showMessage(context, msgStr);
						} else if (msg.JsonInt("code") == 100) {
							// 服务器接口的订单号
							String OrderID = msg.JsonString("billno");

							// The order id and web extension must be set before UnionSDKPay,
							// because the same product object is passed on.
							product.setOrderId(OrderID); // 生成订单号
							product.setWebextension(msg.JsonString("webextension"));// 获取web透传参数

							// 第三方SDK支付过程
							UnionSDKPayInterface.getInstance().UnionSDKPay(product);
						} else {
							Log.d(TAG, "订单获取失败");
							Toast.makeText(context, "订单获取失败" + obj.toString(), Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onFilure(Exception e) {
						// A network failure only shows a toast; the game receives no pay callback
						// from here.
						Log.d(TAG, "获取商品订单失败，检查网络");
						Toast.makeText(context, "获取商品订单失败，检查网络", Toast.LENGTH_LONG).show();

					}
				});
				netManager.execute();
			}
		});
	}

	/**
	 * 显示登录界面接口 (联运SDK核心)
	 */
	public void LTUnionSDKShowLoginView() {
		SDKTools.logd("LTUnionSDKShowLoginView");

		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// SDK_LOGIN_ST is reported before the login view opens; the result comes back
				// through LTUnionSDKLoginCallBack.
				LTUnionSDKDataBreakpoint(SDK_LOGIN_ST, ""); // 数据：点击登陆
				UnionSDKUserInterface.getInstance().UnionSDKShowLoginView();
			}
		});
	}

	/**
	 * 注销登录
	 */
	public void LTUnionSDKLogout() {
		// Only forwards the logout; entity and roleinfo are left untouched by this method.
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UnionSDKUserInterface.getInstance().UnionSDKLogout();
			}
		});
	}

	/**
	 * 显示用户中心接口 (联运SDK核心)
	 */
	public void LTUnionSDKShowUserCenter() {
		SDKTools.logd("LTUnionSDKShowUserCenter");
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UnionSDKUserInterface.getInstance().UnionSDKShowUserCenter();
			}
		});
	}

	/**
	 * 退出游戏接口
	 */
	public void LTUnionSDKShowExitgame() {
		SDKTools.logd("LTUnionSDKShowExitgame");
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UnionSDKUserInterface.getInstance().UnionSDKShowExitgame();
			}
		});
	}

	/**
	 * 悬浮框显示接口
	 * 
	 * @param isshow 是否显示
	 */
	public void LTUnionSDKShowWindowManager(boolean isshow) {
		SDKTools.logd("LTUnionSDKShowWindowManager :" + isshow);
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// isshow is captured by the Runnable, so it must stay effectively final.
				UnionSDKUserInterface.getInstance().UnionSDKShowWindowManager(isshow);
			}
		});
	}
	/**
	 * 仅"2001"支持切换悬浮窗
	 */
	public boolean isSupportChangeWindowManager(String userId){
		// Exact string match; a null userId returns false because equals is called on the literal.
		if("2001".equals(userId)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 渠道版本是否用默认悬浮窗
	 */
	public void isDefaultShowWindowManager(boolean isShow){
		SDKTools.logd("isDefaultShowWindowManager");
		// Called directly on the caller's thread, unlike the posted calls around it; the same
		// holds for showWindowManager and closeWindowManager.
		UnionSDKUserInterface.getInstance().isDefaultShowWindowManager(isShow);
	}
	/**
	 * 自己显示悬浮窗
	 */
	public void showWindowManager(Activity activity,String xpos,String ypos,String isshow){
		SDKTools.logd("showWindowManager");
		UnionSDKUserInterface.getInstance().showWindowManager(activity, xpos, ypos, isshow);
	}
	/**
	 * 渠道版本自己销毁
	 */
	public void closeWindowManager(){
		SDKTools.logd("closeWindowManager");
		UnionSDKUserInterface.getInstance().closeWindowManager();
	}
	/**
	 * 账号是否绑定手机号
	 */
	public void isUserBind(IBindListener bindListener){
		SDKTools.logd("isUserBind");
		// The listener is stored in the static field and also passed on directly, so both point to
		// the same object.
		iBindListener=bindListener;
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UnionSDKUserInterface.getInstance().isUserBind(bindListener);
			}
		});
	}
	/**
	 * 进入手机号绑定界面
	 */
	public void getIntoBindWeb(){
		SDKTools.logd("getIntoBindWeb");
		// Runs on the caller's thread; the UnionSDKUserInterface calls for rewards and QR login
		// below do the same.
		UnionSDKUserInterface.getInstance().getIntoBindWeb();
	}
	/**
	 * 用户是否领取过绑定手机号奖励
	 * @param giftListener
	 */
	public void isUserReceiveAward(IGiftListener giftListener){
		SDKTools.logd("isUserReceiveAward");
		// Same pattern as isUserBind: keep the listener statically, then forward it on the main
		// thread.
		iGiftListener=giftListener;
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UnionSDKUserInterface.getInstance().isUserReceiveAward(giftListener);
			}
		});
	}
	/**
	 * 账号已绑定，领取奖励
	 */
	public void LTUserReceivedReward(){
		SDKTools.logd("LTUserReceivedReward");
		UnionSDKUserInterface.getInstance().LTUserReceivedReward();
	}
	/**
	 * 扫码登录
	 */
	public void LTQrSweepForPc(){
		SDKTools.logd("LTQrSweepForPc");
		UnionSDKUserInterface.getInstance().LTQrSweepForPc();
	}
	/**
	 * 是否使用LT的退出游戏界面
	 */
	public boolean LTUnionSDKIsLTExitGame(){
		SDKTools.logd("LTUnionSDKIsLTExitGame");
		// Returns the answer from UnionSDKUserInterface unchanged; the music, more-games and
		// extension getters below do the same.
		return UnionSDKUserInterface.getInstance().UnionSDKIsLTExitGame();
	}
	/**
	 * 游戏是否有音频
	 */
	public int LTUnionSDKIsMusic(){
		return UnionSDKUserInterface.getInstance().UnionSDKIsMusic();
	}
	
	/**
	 * 是否显示更多游戏
	 */
	public boolean LTUnionSDKIsShowMoreGames(){
		return UnionSDKUserInterface.getInstance().UnionSDKIsShowMoreGames();
	}
	/**
	 * 显示更多游戏
	 */
	public void LTUnionSDKMoreGames(){
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UnionSDKUserInterface.getInstance().UnionSDKMoreGames();
			}
		});
		
	}
	/**
	 *	获取手游扩展字段
	 */
	public String LTUnionSDKExtension(){
		return UnionSDKUserInterface.getInstance().UnionSDKExtension();
	}
	/**
	 * 联运SDK的init的回调
	 * 
	 * @param code
	 *            接口的回调值
	 */
	public void LTUnionSDKInitCallBack(int code, String paramsjson) {
		SDKTools.logd("LTUnionSDKInitCallBack code=" + code);
		// Passes code and paramsjson through unchanged to UnionSDKInterface.
		UnionSDKInterface.getInstance().UnionSDKInitCallBack(code, paramsjson);
	}

	/**
	 * 联运SDK核心登陆接口的回调，code为4表示第三方登陆成功，其他值为登陆异常
	 * 
	 * @param code
	 *            接口的回调值
	 */
	public void LTUnionSDKLoginCallBack(int code, String paramsjson, ArrayList<NameValuePair> NVPair) {
		SDKTools.logd("LTUnionSDKLoginCallBack code=" + code);
		// Only code 4 goes on to server authentication; any other code is reported as a
		// third-party failure with that code passed through.
		if (code == 4) {
			LTUnionSDKDataBreakpoint(SDK_LOGIN_OK, ""); // 数据：第三方登陆成功
			// The caller's list is appended to in place, so it must be modifiable and ends up
			// holding these device and game fields.
			NVPair.add(new BasicNameValuePair("androidId", SDKTools.GetAndroidId(context)));
			NVPair.add(new BasicNameValuePair("Macaddress", SDKTools.getMacAddress(context)));
			NVPair.add(new BasicNameValuePair("DeviceType", SDKTools.getDeviceType()));
			NVPair.add(new BasicNameValuePair("DeviceRelease", SDKTools.getDeviceRelease()));
			NVPair.add(new BasicNameValuePair("IPAddress", SDKTools.GetIp(context)));
			NVPair.add(new BasicNameValuePair("NetType", SDKTools.getNetType(context)));
			NVPair.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance().getGameID()));// 游戏ID
			NVPair.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance().getCurrChannel()));// 渠道ID
			NVPair.add(new BasicNameValuePair("v", UnionSDKInterface.getInstance().getSDKServerVesion()));// 服务器接口的版本信息
			SDKTools.logd("LoginAuthentication   Url="
					+ UnionSDKInterface.getInstance().getSDKParams().getString("LoginAuthenticationUrl") + "\nParams="
					+ NVPair.toString());
			// The authentication request is a POST to LoginAuthenticationUrl with the caller's
			// fields plus the ones added above.
			NetworkManager nManager = new NetworkManager(
					UnionSDKInterface.getInstance().getSDKParams().getString("LoginAuthenticationUrl"),
					NetworkManager.NetworkMode.POST);

			nManager.setEntity(NVPair);

			nManager.setCallback(new StringCallback() {

				@SuppressLint("NewApi")
				@Override
				public void onSuccess(Object obj) {
					// 只记录结果状态，不记录含token的响应内容
					SDKTools.logd("LoginAuthenticationResult   " + new JJJson(obj.toString()).JsonString("msg"));

					JJJson msg = new JJJson(obj.toString());
					if (msg.JsonString("msg").equals("success")) {
						// The new entity replaces the stored one before the uid check, so a reply
						// with an empty uid still overwrites entity.
						entity = new LTEntity();
						entity.setUid(msg.JsonString("uid"));
						entity.setToken(msg.JsonString("token"));
						entity.setChannelid(msg.JsonString("channelid"));
						entity.setGameid(UnionSDKInterface.getInstance().getGameID());
						entity.setExt(msg.JsonString("ext"));

						// An empty uid turns success into failure code 5 with a null entity.
						if (!entity.getUid().isEmpty()) {
							// 联运SDK的登录回调 登录成功
							UnionSDKInterface.getInstance().UnionSDKLoginCallBack(code, "登陆认证成功", entity);								
							LTUnionSDKDataBreakpoint(SDK_LOGIN_CHANNEL_OK, ""); // 数据：服务器渠道登陆成功
							
						} else {
							UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败UID为空",
									null);
							LTUnionSDKDataBreakpoint(SDK_LOGIN_CHANNEL_FAIL, ""); // 数据：服务器渠道登陆失败

						}
					} else {
						// 联运SDK的登录回调 登录失败
						UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
						LTUnionSDKDataBreakpoint(SDK_LOGIN_CHANNEL_FAIL, ""); // 数据：服务器渠道登陆失败

					}
				}

				// A network failure is a failed login too, so the game gets an answer.
				@Override
				public void onFilure(Exception e) {
					UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
					LTUnionSDKDataBreakpoint(SDK_LOGIN_CHANNEL_FAIL, ""); // 数据：服务器渠道登陆失败
				}
			});
			nManager.execute();
		} else {
			// No server call on this path; the third party's own code goes back to the game.
			LTUnionSDKDataBreakpoint(SDK_LOGIN_FAIL, ""); // 数据：第三方登陆失败
			// 第三方的返回 登录失败
			UnionSDKInterface.getInstance().UnionSDKLoginCallBack(code, "第三方登陆异常", null);

		}

	}

	/**
	 * 联运SDK核心支付接口的回调
	 * 
	 * @param code
	 *            接口的回调值
	 */
	public void LTUnionSDKPayCallBack(int code, String paramsjson) {
		SDKTools.logd("LTUnionSDKPayCallBack code=" + code);
		// Passes the pay result through unchanged; the logout and exit callbacks below do the
		// same.
		UnionSDKInterface.getInstance().UnionSDKPayCallBack(code, paramsjson);
	}

	/**
	 * 联运注销接口回调
	 * 
	 * @param code
	 *            接口的回调值
	 */
	public void LTUnionSDKLogoutCallBack(int code, String paramsjson) {
		SDKTools.logd("LTUnionSDKLogoutCallBack code=" + code);
		UnionSDKInterface.getInstance().UnionSDKLogoutCallBack(code, paramsjson);

	}

	/**
	 * 退出游戏接口回调
	 * 
	 * @param code
	 *            接口的回调值
	 */
	public void LTUnionSDKExitgameCallBack(int code, String paramsjson) {
		SDKTools.logd("LTUnionSDKExitgameCallBack code=" + code);
		UnionSDKInterface.getInstance().UnionSDKExitgameCallBack(code, paramsjson);
	}

	/**
	 * 上报数据断点事件，每个事件只上报一次
	 * 
	 * @param EventType
	 *            事件类型
	 * @param extension
	 *            扩展参数
	 */
	public void LTUnionSDKDataBreakpoint(String EventType, String extension) {
		// Sends only when IsDataBreakpoint() returns "1" and the flag stored under EventType is
		// not yet true.
		if (UnionSDKInterface.getInstance().IsDataBreakpoint().equals("1")
				&& !SDKTools.getSharedPreferences(context, EventType)) {
			// The flag is set before the request is sent, and the empty callbacks below never
			// clear it, so a failed report is not retried.
			SDKTools.putSharedPreferences(context, EventType, true);
			ArrayList<NameValuePair> NVPair = new ArrayList<NameValuePair>();

			NVPair.add(new BasicNameValuePair("EventType", EventType));

			// TDOA is sent as the milliseconds since the breakpoint before (the first: since this
			// object was made); the field then keeps this breakpoint's time.
			long now = System.currentTimeMillis();
			NVPair.add(new BasicNameValuePair("TDOA", (now - TDOA) + "")); // 当前时间减去上次记录的TDOA
			TDOA = now; // 事件的动作时间

			// Links all events of one LTUnionSDKInit run through the same session string.
			NVPair.add(new BasicNameValuePair("BreakpointSession", BreakpointSession));

			NVPair.add(new BasicNameValuePair("androidId", SDKTools.GetAndroidId(context)));// 设备ID

			NVPair.add(new BasicNameValuePair("Macaddress", SDKTools.getMacAddress(context)));// Mac地址

			NVPair.add(new BasicNameValuePair("DeviceType", SDKTools.getDeviceType()));// 手机类型

			NVPair.add(new BasicNameValuePair("DeviceRelease", SDKTools.getDeviceRelease()));// Android系统版本号

			NVPair.add(new BasicNameValuePair("IPAddress", SDKTools.GetIp(context)));// IP地址

			NVPair.add(new BasicNameValuePair("NetType", SDKTools.getNetType(context)));// 网络类型

			NVPair.add(new BasicNameValuePair("Display", SDKTools.getdisplay(context)));// 分辨率

			NVPair.add(new BasicNameValuePair("AvailMemory", SDKTools.AvailMemory(context)));// 手机内存

			NVPair.add(new BasicNameValuePair("SDCardMemory", SDKTools.getSDCardMemory()));// sd卡内存

			// Device, channel and version fields repeat on every event so each report stands
			// alone.
			NVPair.add(new BasicNameValuePair("cpsid", SDKTools.GetCPSID(context)));// CPSID渠道

			NVPair.add(new BasicNameValuePair("version", SDKTools.GetVersionName(context)));// 版本号

			NVPair.add(new BasicNameValuePair("extension", extension)); // 扩展参数

			NVPair.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance().getGameID()));// 游戏ID

			NVPair.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance().getCurrChannel()));// 渠道ID

			SDKTools.logd("DataBreakpointUrl   Url="
					+ UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl") + "\nParams="
					+ NVPair.toString());
			NetworkManager netManager = new NetworkManager(
					UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl"),
					NetworkManager.NetworkMode.POST);
			netManager.setEntity(NVPair);
			SDKTools.loge("DataBreakpoint=" + NVPair.toString());
			Log.e("DataBreakpoint", "DataBreakpoint=" + NVPair.toString());
			// The server's answer is ignored either way; reporting never affects the game flow.
			netManager.setCallback(new StringCallback() {
				@Override
				public void onSuccess(Object obj) {
				}

				@Override
				public void onFilure(Exception e) {

				}
			});
			netManager.execute();
		} else {
			// Reached when reporting is off or this event was already flagged.
			Log.e("DataBreakpoint", "DataBreakpoint未执行");
		}

	}

	/**
	 * 使用指定Activity上报数据断点事件，每个事件只上报一次
	 * 
	 * @param EventType
	 *            事件类型
	 * @param extension
	 *            扩展参数
	 */
	public void LTUnionSDKDataBreakpointTwo(Activity context, String EventType,
			String extension) {
		// Same as LTUnionSDKDataBreakpoint, except that the given activity replaces the context
		// field for preferences and device data; TDOA and BreakpointSession are still shared with
		// the other method.
		if (UnionSDKInterface.getInstance().IsDataBreakpoint().equals("1")
				&& !SDKTools.getSharedPreferences(context, EventType)) {
			SDKTools.putSharedPreferences(context, EventType, true);
			ArrayList<NameValuePair> NVPair = new ArrayList<NameValuePair>();

			NVPair.add(new BasicNameValuePair("EventType", EventType));

			// Moves the shared TDOA forward, so the next report from either method measures from
			// here.
			long now = System.currentTimeMillis();
			NVPair.add(new BasicNameValuePair("TDOA", (now - TDOA) + "")); // 当前时间减去上次记录的TDOA
			TDOA = now; // 事件的动作时间

			NVPair.add(new BasicNameValuePair("BreakpointSession", BreakpointSession));

			NVPair.add(new BasicNameValuePair("androidId", SDKTools.GetAndroidId(context)));// 设备ID

			NVPair.add(new BasicNameValuePair("Macaddress", SDKTools.getMacAddress(context)));// Mac地址

			NVPair.add(new BasicNameValuePair("DeviceType", SDKTools.getDeviceType()));// 手机类型

			NVPair.add(new BasicNameValuePair("DeviceRelease", SDKTools.getDeviceRelease()));// Android系统版本号

			NVPair.add(new BasicNameValuePair("IPAddress", SDKTools.GetIp(context)));// IP地址

			NVPair.add(new BasicNameValuePair("NetType", SDKTools.getNetType(context)));// 网络类型

			NVPair.add(new BasicNameValuePair("Display", SDKTools.getdisplay(context)));// 分辨率

			NVPair.add(new BasicNameValuePair("AvailMemory", SDKTools.AvailMemory(context)));// 手机内存

			NVPair.add(new BasicNameValuePair("SDCardMemory", SDKTools.getSDCardMemory()));// sd卡内存

			NVPair.add(new BasicNameValuePair("cpsid", SDKTools.GetCPSID(context)));// CPSID渠道

			NVPair.add(new BasicNameValuePair("version", SDKTools.GetVersionName(context)));// 版本号

			NVPair.add(new BasicNameValuePair("extension", extension)); // 扩展参数

			NVPair.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance().getGameID()));// 游戏ID

			NVPair.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance().getCurrChannel()));// 渠道ID

			SDKTools.logd("DataBreakpointUrl   Url="
					+ UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl") + "\nParams="
					+ NVPair.toString());
			NetworkManager netManager = new NetworkManager(
					UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl"),
					NetworkManager.NetworkMode.POST);
			netManager.setEntity(NVPair);
			SDKTools.loge("DataBreakpoint=" + NVPair.toString());
			Log.e("DataBreakpoint", "DataBreakpoint=" + NVPair.toString());
			netManager.setCallback(new StringCallback() {
				@Override
				public void onSuccess(Object obj) {
				}

				@Override
				public void onFilure(Exception e) {

				}
			});
			netManager.execute();
		} else {
			Log.e("DataBreakpoint", "DataBreakpoint未执行");
		}

	}

	/**
	 * 获取设备的Mac地址
	 */
	public String LTUnionSDKDGetMacAddress(Activity paramActivity) {
		// Uses the given activity instead of the stored context, so it works before
		// LTUnionSDKInit.
		return SDKTools.getMacAddress(paramActivity);
	}

}
