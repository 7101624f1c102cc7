/*
 * Shows a confirm dialog, and on confirm starts ACTION_CALL for a fixed service number. The
 * one-argument overload supplies the default title. The catch turns a failed call start, such as
 * one with no call permission, into a long toast.
 */
package com.sysatia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**  拨打电话
 */
public class IntentUtil {
	public static void callServicePhone(final Activity activity){
		callServicePhone("拨打客服电话", activity);
	}
	public static void callServicePhone(String msgStr,final Activity activity){
		String title = "拨打客服电话";
		// A null or empty msgStr keeps the default title.
		if(!TextUtils.isEmpty(msgStr)){
			title = msgStr;
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setTitle(title).setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try {
					String num = "0000-00000000";
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "无法拨打客服电话，请确认您是否给予应用拨打电话权限.", Toast.LENGTH_LONG).show();
				}
			}
		}).setNeutralButton("取消", null).show();
	}

}
