/*
 * Unity host activity that passes each lifecycle and system event to FunSmithSDK, and offers
 * public SDK* entry points. Most of these delegate to the SDKHelper singleton and pass this
 * activity along. SDKHelper writes login data into token and uid, and answers through
 * sendCallback. Every answer reaches Unity as one string message to SDKManager.OnSDKCallback.
 */
package com.xy.fusiontsjl;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.dralatec.gamesdk.FunSmithSDK;
import com.dralatec.gamesdk.guanggao.AppLovinUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * The Unity object and method that receive every SDK answer, as "code|json".
	 */
	public static final String UNITY_GAME_OBJECT = "SDKManager";
	public static final String UNITY_CALLBACK_METHOD = "OnSDKCallback";

	/**
	 * Only SDKHelper.SDKLogin's success callback assigns this, so it stays null until a login
	 * succeeds.
	 */
	String token; // 登录返回的用户token
	/**
	 * The login's uid, set with the token; SDKHelper.SDKPay sends it as the account id.
	 */
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SDK initialisation starts once the Unity player is set up by super.onCreate. Its result
		// comes back later as a 90003 message, not from this call.
		SDKInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FunSmithSDK.getInstance().onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FunSmithSDK.getInstance().onStart(this);
	}

	@Override
	protected void onPause() {
		// On pause and destroy the SDK is told before the base class tears down. On start, resume
		// and the other events it is told after the base call.
		FunSmithSDK.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FunSmithSDK.getInstance().onRestart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FunSmithSDK.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FunSmithSDK.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		FunSmithSDK.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		FunSmithSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FunSmithSDK.getInstance().onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		FunSmithSDK.getInstance().onWindowFocusChanged(this, hasFocus);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FunSmithSDK.getInstance().onSaveInstanceState(this, outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is consumed, so it never closes the game. Every other key returns false
		// without calling super.onKeyDown, so the base class's key handling is bypassed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FunSmithSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	public void SDKInit() {
		SDKHelper.getInstance().SDKInit(this);
	}

	public void SDKLogin() {
		SDKHelper.getInstance().SDKLogin(this);
	}

	public void SDKLogout() {
		Log.e("Main", "SDKLogout");
		// Nothing is sent to Unity from here. The only logout message in this code comes from the
		// onLogout handler that SDKHelper.SDKLogin registers.
		FunSmithSDK.getInstance().Logout();
	}

	public void SDKPay(String jsonParams) {
		SDKHelper.getInstance().SDKPay(this, jsonParams);
	}

	public void SDKLoginGame(String jsonParams) {
		SDKHelper.getInstance().SDKLoginGame(this, jsonParams);
	}

	public void SDKCreateRole(String jsonParams) {
		SDKHelper.getInstance().SDKCreateRole(this, jsonParams);
	}

	public void SDKPlayerInfo(String jsonParams) {
		SDKHelper.getInstance().SDKPlayerInfo(this, jsonParams);
	}

	/**
	 * The three SDKShow* methods differ only in the AppLovinUtil code they pass to showAdType.
	 * That code is echoed in the 90004 or 90005 answer, so Unity can tell which ad type replied.
	 */
	public void SDKShowBanner(String jsonParms) {
		Log.e("Main", "SDKShowBanner jsonParms: " + jsonParms);
		showAdType(AppLovinUtil.APPLOVIN_BANNER_CODE, jsonParms);
	}

	public void SDKShowInterstitial(String jsonParms) {
		Log.e("Main", "SDKShowInterstitial jsonParms: " + jsonParms);
		showAdType(AppLovinUtil.APPLOVIN_INTERSTITIAL_CODE, jsonParms);
	}

	public void SDKShowRewarded(String jsonParms) {
		Log.e("Main", "SDKShowRewarded jsonParms: " + jsonParms);
		showAdType(AppLovinUtil.APPLOVIN_REWARDED_CODE, jsonParms);
	}

	public void SDKCloseBanner() {
		SDKHelper.getInstance().SDKCloseBanner(this);
	}

	/**
	 * The ready state is read at once from the SDK and sent back as a 90008 message, with no
	 * waiting for an ad load.
	 */
	public void SDKCheckAdReady() {
		SDKHelper.getInstance().SDKCheckAdReady(this);
	}

	public void SDKCustomEvent(String eventName, String eventValue) {
		// Only the event name is logged; the value goes straight to the SDK.
		FunSmithSDK.getInstance().customEvent(eventName, eventValue);
		Log.e("Main", " customEvent: eventName：" + eventName);
	}

	public void SDKOpenSupportEmail(String jsonParms){
		Log.e("Main", "SDKOpenSupportEmail json:" + jsonParms);
		FunSmithSDK.getInstance().openSupportEmail(this,jsonParms);
	}


	public void showAdType(String code, String jsonParms) {
		SDKHelper.getInstance().showAdType(this, code, jsonParms);
	}

	public void sendCallback(String code, String json) {
		// The message is the code, a '|', then the JSON. For example, code 90006 with
		// {"message":"ok"} becomes 90006|{"message":"ok"}. All SDKHelper codes are five digits
		// without '|', so the first '|' marks where the JSON starts. A null json is concatenated
		// as the text null.
		UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_CALLBACK_METHOD, code + "|" + json);
	}

}
