/*
 * Broadcast receiver that ignores the intent's contents; whenever any broadcast reaches it, it
 * creates a WeChat API handle and registers the app id with it.
 */
package com.example.homeservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		wxapi.registerApp("WECHAT_APP_ID");
	}
}
