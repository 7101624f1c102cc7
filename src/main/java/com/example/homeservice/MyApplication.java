/*
 * Application subclass whose onCreate sets up app-wide helpers: the storage path, JPush,
 * FinalHttp, FinalBitmap, FinalDb, DB and two SharedPreferences files. It then publishes itself as
 * the static instance. Activities register in a static list so they can be finished together, or
 * finished before the process is killed. The user_info helpers go through instance, so onCreate
 * must run first.
 */
package com.example.homeservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.sysatia.sql.DB;
import com.sysatia.util.StrUtil;
import com.zhufeng.FinalBitmap;
import com.zhufeng.FinalDb;
import com.zhufeng.FinalHttp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	private static final String TAG = "JPush";
	public static final boolean DEBUG = false;
	public SharedPreferences userInfoSp,orderInfo;
	/**
	 * The list is static, so every caller shares it, and duplicates are allowed. addActivity and
	 * openActivity both append to it; removeActivity finishes its entries and clears it, while
	 * exit finishes them without clearing.
	 */
	public static List<Activity> allActivity = new LinkedList<Activity>();
	public static MyApplication instance;

	public FinalHttp finalHttp;
	public FinalBitmap finalBitmap;
	public FinalBitmap finalBitmap2;
	public FinalDb finalDb;

	public static String APP_SYS_PATH;

	public void onCreate() {
		super.onCreate();
		// This only builds the path string and creates no directory; with a storage root of
		// /sdcard the result is /sdcard/CSZJBS/.
		APP_SYS_PATH = initAPP_PATH();
		// 推送设置
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
		finalHttp = FinalHttp.getInstance();
		finalBitmap = FinalBitmap.create(getApplicationContext());// 初始化FinalBitmap模块
		finalBitmap.configLoadingImage(R.drawable.load_icon_no9);
		finalBitmap.configLoadfailImage(R.drawable.load_icon_no9);

		finalDb = FinalDb.create(getApplicationContext(), "ggkj.db", true);
		instance = this;
		new DB(getApplicationContext());
		userInfoSp = this.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		orderInfo = this.getSharedPreferences("order_info",Context.MODE_PRIVATE);
		
		
	}


	
	public static String initAPP_PATH() {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append("/CSZJBS/");
		return sb.toString();
	}

	// getDb
	public FinalDb getFinalDb() {
		return finalDb;
	}

	// getBitmap
	public FinalBitmap getFinalBitmap() {
		if (finalBitmap == null) {
			finalBitmap = FinalBitmap.create(this);// 初始化FinalBitmap模块
		}
		// This runs on every call, so this getter and getFinalBitmapImgBig reconfigure the same
		// shared object, and the placeholder from the latest call applies to everyone using it.
		finalBitmap.configLoadingImage(R.drawable.load_icon_no9);
		finalBitmap.configLoadfailImage(R.drawable.load_icon_no9);
		return finalBitmap;
	}

	public FinalBitmap getFinalBitmapImgBig() {
		if (finalBitmap == null) {
			finalBitmap = FinalBitmap.create(this);// 初始化FinalBitmap模块
		}
		finalBitmap.configLoadingImage(R.drawable.load_icon2);
		finalBitmap.configLoadfailImage(R.drawable.load_icon2);
		return finalBitmap;
	}

	// getHttp
	public FinalHttp getFinalHttp() {
		return FinalHttp.getInstance();
	}

	public void save(String key, String valce) {
		Editor edit = userInfoSp.edit();
		edit.putString(key, valce);
		edit.commit();
	}

	public void saveB(String key, boolean valce) {
		Editor edit = userInfoSp.edit();
		edit.putBoolean(key, valce);
		edit.commit();
	}

	
	public void addActivity(Activity activity) {
		allActivity.add(activity);
	}

	/**
	 * Removes by position and does not finish the activity; List.remove throws
	 * IndexOutOfBoundsException when location is out of range.
	 */
	public void closeActivity(int location) {
		allActivity.remove(location);
	}

	
	
	/**
	 * Finishes every tracked activity and empties allActivity, which stays usable for
	 * addActivity, openActivity and exit.
	 */
	public void removeActivity() {
		for (Activity activity : allActivity) {
			if (activity != null) {
				activity.finish();
			}
		}
		if (allActivity != null) {
			allActivity.clear();
		}
	}

	public static void openActivity(Activity activity) {
		allActivity.add(activity);
	}

	public void exit() {
		for (Activity activity : allActivity) {
			// The list is not cleared because killProcess below ends the process.
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	/**
	 * 保存用户在线信息
	 * 
	 * @param map
	 */
	public void saveUserInfo(HashMap<String, String> map) {
		// Reopens the same "user_info" file that onCreate opens.
		userInfoSp = instance.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Editor edit = userInfoSp.edit();
		edit.putString("uid", map.get("uid"));
		String name = map.get("userName");
		name = StrUtil.nullToStr(name);
		// Turns the literal text "null" into an empty string; for example, a userName of "null" is
		// stored as "", which getUserName then replaces with its placeholder.
		if ("null".equals(name)) {
			name = "";
		}
		edit.putString("userName", name);
		edit.commit();
	}

	public void saveUserName(String name) {
		userInfoSp = instance.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Editor edit = userInfoSp.edit();
		// Only the literal text "null" is blanked; a Java null passes this check and goes to
		// putString unchanged.
		if (!"null".equals(name)) {
			edit.putString("userName", name);
		} else {
			edit.putString("userName", "");
		}
		edit.commit();
	}

	/**
	 * 获得用户在线信息
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, String> getUserInfo() {
		userInfoSp = instance.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// The map holds every key in user_info, including booleans written by saveB, so its values
		// are all Strings only when no such keys exist.
		Map<String, String> map = (Map<String, String>) userInfoSp.getAll();
		return (HashMap<String, String>) map;
	}

	public void clearUserInfo() {
		userInfoSp = instance.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Editor edit = userInfoSp.edit();
		// Removes every key in user_info, including those written by save and saveB, not just uid
		// and userName.
		edit.clear().commit();
	}

	public String getUserName() {
		String name = instance.getUserInfo().get("userName");
		// An empty or missing name falls back to a fixed honorific placeholder.
		if (TextUtils.isEmpty(name)) {
			name = "先生/女士";
		}
		return name;
	}



}
