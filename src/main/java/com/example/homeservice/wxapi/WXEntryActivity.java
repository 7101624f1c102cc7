/*
 * Exposes the library's WeChat entry activity here, inheriting all behavior unchanged.
 */
package com.example.homeservice.wxapi;

public class WXEntryActivity extends cn.bidaround.ytcore.wxapi.WXEntryActivity {

}
