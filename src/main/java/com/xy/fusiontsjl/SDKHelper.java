/*
 * Eager singleton that turns MainActivity's calls into FunSmithSDK calls. Each JSON-string variant
 * parses the required fields and delegates to a typed overload. SDK callbacks are built into JSON
 * and sent to Unity through MainActivity.sendCallback under the 900xx codes. Login writes token
 * and uid onto the activity, and the pay overload reads uid back, so pay sends a real uid only
 * after a successful login. Login error and cancel, init failure and exit cancel send nothing to
 * Unity.
 */
package com.xy.fusiontsjl;

import android.util.Log;
import android.widget.Toast;

import com.dralatec.gamesdk.FunSmithSDK;
import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.data.LoginBean;
import com.dralatec.gamesdk.interfaces.AppLovinAdLoadCallback;
import com.dralatec.gamesdk.interfaces.InitCallback;
import com.dralatec.gamesdk.interfaces.YKExitCallback;
import com.dralatec.gamesdk.interfaces.YKLoginCallback;
import com.dralatec.gamesdk.interfaces.YKPayCallback;
import com.dralatec.gamesdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class SDKHelper {

	/**
	 * Built when the class loads. The private constructor means getInstance always returns this
	 * same object.
	 */
	private static final SDKHelper INSTANCE = new SDKHelper();
	private static final String TAG = "GameSDK";
	/**
	 * Each code becomes the prefix of a code|json message. Changing a value changes what Unity
	 * receives in OnSDKCallback.
	 */
	public static final String CALLBACK_LOGIN = "90001"; // 登录回调
	public static final String CALLBACK_LOGOUT = "90002"; // 注销回调
	public static final String CALLBACK_INIT = "90003"; // sdk初始化回调
	public static final String CALLBACK_APPLOVIN_SUCCESS = "90004"; // 广告加载成功的回调
	public static final String CALLBACK_APPLOVIN_FAIL = "90005"; // 广告加载失败的回调
	public static final String CALLBACK_PAY_SUCCESS = "90006"; // 支付成功的回调
	public static final String CALLBACK_PAY_FAIL = "90007"; // 支付失败的回调
	public static final String CALLBACK_CHECK_AD_READY = "90008"; // 广告是否准备好的回调
	public static final String CALLBACK_PAY_QUERY = "90009"; // 支付查询得回调


	public static SDKHelper getInstance() {
		return INSTANCE;
	}

	private SDKHelper() {}

	public void SDKLogin(final MainActivity activity) {
		Log.e(TAG, "SDKLogin");

		FunSmithSDK.getInstance().login(activity, new YKLoginCallback() {
			@Override
			public void onLoginSuccess(LoginBean loginBean) {
				Toast.makeText(activity, "登陆成功", Toast.LENGTH_LONG).show();
				// The token and uid are stored on the activity before the reply is built. The
				// typed SDKPay overload later reads activity.uid.
				activity.token = loginBean.getToken();
				activity.uid = loginBean.getUid();
				JSONObject json =  new JSONObject();
				// A failing put is swallowed, so Unity still gets the keys added before it. For
				// example, a login with uid 42 yields {"userid":"42","token":...,"time":...}.
				// org.json leaves out any key whose value is null.
				try {
					json.put("userid",loginBean.getUid());
					json.put("token",activity.token);
					json.put("time",loginBean.getTime());
				}catch (Exception e) {
				}
				// 日志中不输出token
				LogUtil.e("loginSuccess userid = "+loginBean.getUid());
				activity.sendCallback(CALLBACK_LOGIN, json.toString());
			}

			// Neither error nor cancel answers Unity, so a caller waiting for 90001 gets no reply
			// in these cases.
			@Override
			public void onLoginError(String msg) {
			}

			@Override
			public void onLoginCancel() {
			}

			@Override
			public void onLogout() {
				// The payload is empty, so Unity receives exactly 90002| with nothing after the
				// bar.
				activity.sendCallback(CALLBACK_LOGOUT,"");
			}
		});
	}

	public void SDKInit(final MainActivity activity) {
		Log.e(TAG, "SDKInit");

		FunSmithSDK.getInstance().onCreate(activity, new InitCallback() {
			@Override
			public void onSuccess() {
				JSONObject json =  new JSONObject();
				try {
					// These config values are read only once the SDK reports success. If one is
					// null, its key is left out of the JSON.
					json.put("googleAdid",YKConfig.GOOGLE_ADID);
					json.put("androidAdid",YKConfig.ADID);
				}catch (Exception e) {
				}
				activity.sendCallback(CALLBACK_INIT, json.toString());

				Log.e(TAG, "SDKInit json:" + json.toString());
			}

			// A failed init sends no 90003, so Unity hears nothing.
			@Override
			public void onFail() {
			}
		});
	}

	public void SDKPay(final MainActivity activity, String data) {
		Log.e(TAG, "SDKPay data:" + data);

		try {
			// All 14 keys must be present, or getString throws. getString turns numbers into text,
			// so money 6.99 is passed on as the string "6.99".
			JSONObject jsonObject = new JSONObject(data);
			String money = jsonObject.getString("money");
			String currency = jsonObject.getString("currency");
			String roleName = jsonObject.getString("roleName");
			String itemId = jsonObject.getString("itemId");
			String productName = jsonObject.getString("productName");
			String roleId = jsonObject.getString("roleId");
			String serverId = jsonObject.getString("serverId");
			String orderId = jsonObject.getString("orderId");
			String callbackUrl = jsonObject.getString("callbackUrl");
			String extra1 = jsonObject.getString("extra1");
			String extra2 = jsonObject.getString("extra2");
			String serverName = jsonObject.getString("serverName");
			String roleLevel = jsonObject.getString("roleLevel");
			String purchaseType = jsonObject.getString("purchaseType");
			Log.e(TAG, "SDKPay money:" + money);
			Log.e(TAG, "SDKPay currency:" + currency);
			Log.e(TAG, "SDKPay roleName:" + roleName);
			Log.e(TAG, "SDKPay itemId:" + itemId);
			Log.e(TAG, "SDKPay productName:" + productName);
			Log.e(TAG, "SDKPay roleId:" + roleId);
			Log.e(TAG, "SDKPay serverId:" + serverId);
			Log.e(TAG, "SDKPay orderId:" + orderId);
			Log.e(TAG, "SDKPay callbackUrl:" + callbackUrl);
			Log.e(TAG, "SDKPay extra1:" + extra1);
			Log.e(TAG, "SDKPay extra2:" + extra2);
			Log.e(TAG, "SDKPay serverName:" + serverName);
			Log.e(TAG, "SDKPay roleLevel:" + roleLevel);
			Log.e(TAG, "SDKPay purchaseType:" + purchaseType);
			SDKPay(activity, money, currency, roleName, itemId, productName, roleId, serverId,
				orderId, callbackUrl, extra1, extra2, serverName,roleLevel,purchaseType);
		}catch(JSONException e) {
			// A malformed payload surfaces as an unchecked exception on the calling thread. No
			// 90007 is sent to Unity in that case.
			throw new RuntimeException(e);
		}
	}

	/**
	 * When called through the JSON overload, none of these strings is null, because getString
	 * throws instead of returning null.
	 */
	public void SDKPay(final MainActivity activity, String money, String currency,
		String roleName, String itemId, String productName, String roleId, String serverId,
		String orderId, String callbackUrl, String extra1, String extra2, String serverName,String roleLevel,String purchaseType) {
		Log.e(TAG, "SDKPay");
		Log.e("Main SDKPay money: ", money);
		Log.e("Main SDKPay currency: ", currency);
		Log.e("Main SDKPay roleName: ", roleName + "");
		Log.e("Main SDKPay itemId: ", itemId);
		Log.e("Main SDKPay serverId: ", serverId);
		Log.e("Main SDKPay orderId: ", orderId);
		Log.e("Main SDKPay callbackUrl: ", callbackUrl);
		Log.e("Main SDKPay extra1: ", extra1);
		Log.e("Main SDKPay extra2: ", extra2);

		// Both outcomes wrap the SDK's message as {"message":msg}. Success is sent as 90006 and
		// error as 90007. The uid argument comes from the activity's last login, not from the
		// payload.
		FunSmithSDK.getInstance().recharge(activity, new YKPayCallback() {


			@Override
			public void onPaySuccess(String msg) {
				JSONObject json =  new JSONObject();
				try {
					json.put("message",msg);
				}catch (Exception e) {
				}
				activity.sendCallback(CALLBACK_PAY_SUCCESS, json.toString());
			}

			@Override
			public void onPayError(String msg) {
				JSONObject json =  new JSONObject();
				try {
					json.put("message",msg);
				}catch (Exception e) {
				}
				activity.sendCallback(CALLBACK_PAY_FAIL, json.toString());
			}

		},money, // 金额
			currency,    //货币简称
			orderId,	 // 订单号
			itemId,      //商品ID
			productName,//商品名称
			serverId,    //区服ID
			serverName,//区服名称

			activity.uid,       //用户uid
			roleId,	 //角色ID
			roleName,    //角色昵称
			roleLevel,   //角色等级
			callbackUrl, //回调地址
			extra1, //扩展参数1
			extra2 //扩展参数2
		);
	}

	public void SDKLoginGame(final MainActivity activity, String data) {
		Log.e(TAG, "SDKLoginGame data:" + data);

		try {
			// Five keys are required: serverId, roleId, roleName, roleLevel and roleCreateTime. A
			// missing key throws before playLog is reached.
			JSONObject jsonObject = new JSONObject(data);
			String serverId = jsonObject.getString("serverId");
			String roleId = jsonObject.getString("roleId");
			String roleName = jsonObject.getString("roleName");
			String roleLevel = jsonObject.getString("roleLevel");
			String roleCreateTime = jsonObject.getString("roleCreateTime");
			Log.e(TAG, "SDKLoginGame sid:" + serverId);
			Log.e(TAG, "SDKLoginGame roleName:" + roleName);
			Log.e(TAG, "SDKLoginGame roleId:" + roleId);
			Log.e(TAG, "SDKLoginGame rank:" + roleLevel);
			Log.e(TAG, "SDKLoginGame roleCreateTime:" + roleCreateTime);
			SDKLoginGame(activity, serverId, roleId, roleName, roleLevel, roleCreateTime);
		}catch(JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void SDKLoginGame(final MainActivity activity, String serverId, String roleId,
		String roleName, String level, String roleCreateTime) {
		Log.e(TAG, "SDKLoginGame");

		Log.e("Main SDKLoginGame", "sid=" + serverId);
		Log.e("Main SDKLoginGame", "roleId=" + roleId);

		// Arguments go in this order: server, role id, role name, level, then role creation time.
		// No answer is sent to Unity.
		FunSmithSDK.getInstance().playLog(serverId,roleId,roleName,level,roleCreateTime);
	}

	public void SDKCreateRole(final MainActivity activity, String data) {
		Log.e(TAG, "SDKPlayerInfo data:" + data);

		try {
			// This uses the same five required keys as SDKLoginGame, and it also throws on a
			// missing key.
			JSONObject jsonObject = new JSONObject(data);
			String serverId = jsonObject.getString("serverId");
			String roleId = jsonObject.getString("roleId");
			String roleName = jsonObject.getString("roleName");
			String roleLevel = jsonObject.getString("roleLevel");
			String roleCreateTime = jsonObject.getString("roleCreateTime");
			Log.e(TAG, "SDKCreateRole sid:" + serverId);
			Log.e(TAG, "SDKCreateRole roleName:" + roleName);
			Log.e(TAG, "SDKCreateRole roleId:" + roleId);
			Log.e(TAG, "SDKCreateRole roleLevel:" + roleLevel);
			Log.e(TAG, "SDKCreateRole roleCreateTime:" + roleCreateTime);
			SDKCreateRole(activity, serverId, roleId, roleName, roleLevel, roleCreateTime);
		}catch(JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void SDKCreateRole(final MainActivity activity, String serverId, String roleId,
		String roleName, String level, String roleCreateTime) {
		Log.e(TAG, "SDKCreateRole");

		Log.e("Main SDKCreateRole", "sid=" + serverId);
		Log.e("Main SDKCreateRole", "roleId=" + roleId);
		Log.e("Main SDKCreateRole", "roleName=" + roleName);

		// Only serverId, roleId and roleName reach createRole, with an empty string in its second
		// slot.
		FunSmithSDK.getInstance().createRole(serverId, "", roleId, roleName);
	}

	public void SDKPlayerInfo(final MainActivity activity, String data) {
		Log.e(TAG, "SDKPlayerInfo data:" + data);

		try {
			// This uses the same five required keys. A missing one throws before updateRoleGrade
			// is called.
			JSONObject jsonObject = new JSONObject(data);
			String serverId = jsonObject.getString("serverId");
			String roleId = jsonObject.getString("roleId");
			String roleName = jsonObject.getString("roleName");
			String roleLevel = jsonObject.getString("roleLevel");
			String roleCreateTime = jsonObject.getString("roleCreateTime");
			Log.e(TAG, "SDKPlayerInfo sid:" + serverId);
			Log.e(TAG, "SDKPlayerInfo roleName:" + roleName);
			Log.e(TAG, "SDKPlayerInfo roleId:" + roleId);
			Log.e(TAG, "SDKPlayerInfo roleLevel:" + roleLevel);
			Log.e(TAG, "SDKPlayerInfo roleCreateTime:" + roleCreateTime);
			SDKPlayerInfo(activity, serverId, roleId, roleName, roleLevel, roleCreateTime);
		}catch(JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void SDKPlayerInfo(final MainActivity activity, String serverId, String roleId,
		String roleName, String level, String roleCreateTime) {
		Log.e(TAG, "SDKPlayerInfo");

		Log.e("Main SDKPlayerInfo", "serverId=" + serverId);
		Log.e("Main SDKPlayerInfo", "role=" + roleName);
		Log.e("Main SDKPlayerInfo", "rank=" + level);

		// The level goes into the last slot, with an empty string second. roleCreateTime is logged
		// by the JSON overload but not sent.
		FunSmithSDK.getInstance().updateRoleGrade(serverId, "", roleId, roleName, level);
	}

	public void showAdType(final MainActivity activity, final String code, final String jsonParms) {
		Log.e(TAG, "Main showAdType jsonParms: " + jsonParms);
		// code and jsonParms are final so the callbacks can echo them. Success sends {code,
		// jsonParms}. Failure adds errorCode and errorMsg. The SDK's adType and adUnitId are not
		// forwarded.
		FunSmithSDK.getInstance().showAdType(activity,code, jsonParms, new AppLovinAdLoadCallback() {
			@Override
			public void onAdLoaded(String adType, String adUnitId) {
				Log.e(TAG, "onAdLoaded");
				JSONObject json =  new JSONObject();
				try {
					json.put("code",code);
					// jsonParms is stored as a string, not parsed. Input {"a":1} therefore arrives
					// nested as "jsonParms":"{\"a\":1}".
					json.put("jsonParms",jsonParms);
				}catch (Exception e) {
				}
				Log.e(TAG, "CALLBACK_APPLOVIN_SUCCESS = "+json.toString());
				activity.sendCallback(CALLBACK_APPLOVIN_SUCCESS, json.toString());
			}
			@Override
			public void onAdLoadFailed(String adType, String adUnitId,int errorCode,String errorMessage) {
				Log.e(TAG, "onAdLoadFailed");
				JSONObject json =  new JSONObject();
				try {
					json.put("code",code);
					json.put("jsonParms",jsonParms);
					// errorCode is stored as a JSON number and errorMsg as text. These two keys
					// appear only in the 90005 payload.
					json.put("errorCode",errorCode);
					json.put("errorMsg",errorMessage);
				}catch (Exception e) {
				}
				Log.e(TAG, "CALLBACK_APPLOVIN_FAIL = "+json.toString());
				activity.sendCallback(CALLBACK_APPLOVIN_FAIL, json.toString());
			}
		});
	}

	public void SDKCloseBanner(final MainActivity activity) {
		Log.e(TAG, "SDKCloseBanner");

		FunSmithSDK.getInstance().closeBannerAd(activity);
	}

	public void SDKCheckAdReady(final MainActivity activity) {
		// The SDK's string is forwarded exactly as it is, with no JSON wrapping added here.
		String checkResult = FunSmithSDK.getInstance().getAdReadyJson();
		Log.e(TAG, "SDKIsAdReady test result " + checkResult);
		activity.sendCallback(CALLBACK_CHECK_AD_READY, checkResult);
	}

	public void exit(final MainActivity activity) {

		// Success ends the whole process with System.exit(0). Cancel does nothing, so the game
		// keeps running.
		FunSmithSDK.getInstance().exit(activity, new YKExitCallback() {
			@Override
			public void onExitSuccess() {
				// 退出成功，结束进程
				System.exit(0);
			}

			@Override
			public void onExitCancel() {
			}
		});

	}
}
