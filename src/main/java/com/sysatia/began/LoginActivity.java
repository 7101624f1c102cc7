/*
 * Logs a user in with a phone number and an SMS code, then returns to the screen that opened it.
 * findView reads caller tags from the launching Intent and binds the views. sendMsg posts a code
 * request and starts a 60-second countdown on the button through codeHandler. login posts the
 * phone, the code and the device MAC to the login URL. Each response arrives on a Handler that
 * closes the shared loading dialog; a successful login saves the user data, registers a JPush
 * alias from the stored uid, returns a caller-specific result code and finishes.
 */
package com.sysatia.began;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.homeItem.SeeOrderActivity;
import com.sysatia.main.IndexMeActivity;
import com.sysatia.order.AffirmOrderActivity;
import com.sysatia.order.FinishOrderActivity;
import com.sysatia.order.UndoneOrderActivity;
import com.sysatia.util.LoadingDialog;
import com.sysatia.util.NetworkUtil;
import com.sysatia.util.StringUtil;
import com.sysatia.util.URL;
import com.zhufeng.FinalHttp;

import java.util.HashMap;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{

	private EditText et_phonenum, et_code;
	private Button btn_login, btn_send_cord;
	/**
	 * Seconds left in the resend countdown; codeHandler decrements it and resets it to 60 when it
	 * reaches zero.
	 */
	private int count = 60;
	/**
	 * Holds the ret value from a successful code request and is cleared when the countdown ends.
	 */
	private String getCode = "";
	private String phone = "";
	private FinalHttp finalHttp;
	/**
	 * Caller tags read from Intent extras in findView; after login, the first non-null tag picks
	 * the result code.
	 */
	String orderName;
	String meName;
	String undonename;
	String finishname;
	String seeName;
	String macID;
	private ImageView iv_back11;// 返回按钮
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read once, before the layout is set; login sends a fixed value instead if this comes
		// back empty.
		macID = NetworkUtil.getMacAddress(this);
		setContentView(R.layout.activity_login);
		findView();
		initView();
	}

	/**
	 * Receives the code-request response as a HashMap in msg.obj. Only a msg of "success" stores
	 * ret and shows a toast; any other reply just closes the dialog.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			LoadingDialog.newInstance().dismiss();
			if (msg.obj != null)
			{
				HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
				String res = "" + result.get("msg");
				String ret = "" + result.get("ret");
				if ("success".equals(res))
				{
					getCode = ret;
					Toast.makeText(LoginActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	private Handler loginHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			LoadingDialog.newInstance().dismiss();
			// A what of 0 carries the response map; any other value shows a generic failure toast.
			if (msg.what == 0)
			{

				HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
				String message = "" + result.get("msg");

				if ("验证成功".equals(message))
				{

					HashMap<String, String> data = (HashMap<String, String>) result.get("data");
					// The user data must be saved before setAlias runs, because setAlias reads the
					// uid back from MyApplication.
					MyApplication.instance.saveUserInfo(data);
					// Tags are checked in the order name, me, asd, finish, undone, so a caller
					// that passes both "me" and "finish" gets 456. If no tag is set, the activity
					// stays open after a successful login.
					if (orderName != null)
					{
						Intent i = new Intent(LoginActivity.this, AffirmOrderActivity.class);
						setResult(123, i);
						setAlias();
						finish();
					}
					else if (meName != null)
					{
						Intent it2 = new Intent(LoginActivity.this, IndexMeActivity.class);
						setResult(456, it2);
						setAlias();
						finish();
					}
					else if (seeName != null)
					{
						Intent it4 = new Intent(LoginActivity.this, SeeOrderActivity.class);
						setResult(789, it4);
						setAlias();
						finish();
					}
					else if (finishname != null)
					{
						Intent it3 = new Intent(LoginActivity.this, FinishOrderActivity.class);
						setResult(222, it3);
						setAlias();
						finish();
					}
					else if (undonename != null)
					{
						Intent it3 = new Intent(LoginActivity.this, UndoneOrderActivity.class);
						setResult(333, it3);
						setAlias();
						finish();
					}

				}
				else
				{
					// The server's own message is shown unchanged.
					String msg2 = result.get("msg").toString();
					Toast.makeText(LoginActivity.this, msg2, Toast.LENGTH_SHORT).show();
				}

			}
			else
			{
				Toast.makeText(LoginActivity.this, "登录失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	String alias = null;
	String logs = null;
	/**
	 * Runs alias registration through a Handler so the timeout path can reschedule it with a
	 * delay.
	 */
	Handler aliasHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MSG_SET_ALIAS:
				Log.d("TAG", "Set alias in handler.");
				// Tags are passed as null, so only the alias is set; the outcome comes back
				// through mAliasCallback.
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			}
		}
	};

	// 得到jpush给后台
	private final TagAliasCallback mAliasCallback = new TagAliasCallback()
	{

		@Override
		public void gotResult(int code, String alias, Set<String> tags)
		{
			// Code 0 logs success. Code 6002 is treated as a timeout and requeues the same alias
			// after 60,000 ms, but only while the network is connected. Any other code is logged
			// as an error and not retried.
			switch (code)
			{
			case 0:
			{
				String logs = "Set tag and alias success";
				Log.i("TAG", logs);
				break;
			}

			case 6002:
			{
				String logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("TAG", logs);
				if (NetworkUtil.isConnected(getApplicationContext()))
				{
					aliasHandler.sendMessageDelayed(
							aliasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				}
				else
				{
					Log.i("TAG", "No network");
				}
				break;
			}

			default:
			{
				String logs = "Failed with errorCode = " + code;
				Log.e("TAG", logs);
			}
			}
		}

	};
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	private void setAlias()
	{
		// The uid from the saved user info becomes the JPush alias.
		aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS, MyApplication.instance.getUserInfo().get("uid")));
	}

	@Override
	public void handleMsg(Message msg)
	{

	}

	@Override
	public void initView()
	{

		btn_login.setOnClickListener(this);
		btn_send_cord.setOnClickListener(this);
		iv_back11.setOnClickListener(this);
	}

	@Override
	public void findView()
	{
		// 判断登陆从哪个界面传值过来
		Intent intent = getIntent();
		orderName = intent.getStringExtra("name");
		seeName = intent.getStringExtra("asd");
		meName = intent.getStringExtra("me");
		undonename = intent.getStringExtra("undone");
		finishname = intent.getStringExtra("finish");
		iv_back11 = (ImageView) findViewById(R.id.iv_back11);

		// Shared HTTP client; each response goes to the Handler passed with its request.
		finalHttp = MyApplication.instance.getFinalHttp();
		et_code = (EditText) findViewById(R.id.et_code);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_send_cord = (Button) findViewById(R.id.btn_send_cord);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back11: // 返回
			finish();
			break;
		case R.id.btn_send_cord:
			sendMsg();
			break;
		case R.id.btn_login:
			login();
			break;
		default:
			break;
		}
	}

	private void login()
	{
		String tele = et_phonenum.getText().toString();
		String code = et_code.getText().toString();
		// Only emptiness is checked here; the phone format is checked only in sendMsg.
		if (tele == null || tele.length() == 0)
		{
			et_phonenum.requestFocus();
			Toast.makeText(this, "请填写电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		else if (code == null || code.length() == 0)
		{
			et_code.requestFocus();
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			// 会员登录
			HashMap<String, String> param = new HashMap<>();
			param.put("phone", tele);
			param.put("pstr", code);
			// If the MAC is empty, an all-zero address is used so the macid parameter is never
			// empty.
			if (TextUtils.isEmpty(macID))
			{
				macID = "00:00:00:00:00:00";
			}
			param.put("macid", macID);
			finalHttp.postMap(URL.LOGIN_URL, param, loginHandler);
			// Shown after the request is queued; loginHandler dismisses it on any response.
			LoadingDialog.newInstance().show(LoginActivity.this, "正在加载中...");

		}
	}

	private void sendMsg()
	{
		// With no connection, nothing happens and no message is shown.
		if (NetworkUtil.isNetworkConnected(this))
		{
			phone = et_phonenum.getText().toString().trim();
			// An invalid number gets a failure toast, and its text is selected for re-entry.
			if (StringUtil.checkPhoneNumber(phone))
			{
				LoadingDialog.newInstance().show(this, "正在加载中。。。");
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("act", "member");
				param.put("op", "PhoneCheck");
				param.put("phone", phone);
				// The countdown starts when the request is sent, whatever the response.
				codeHandler.sendEmptyMessage(0);
				// 手机验证码
				finalHttp.postMap(
						URL.TEST_URL,
						param, handler);
			}
			else
			{
				Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
				et_phonenum.selectAll();
				et_phonenum.requestFocus();
			}
		}

	}

	/**
	 * From 60, the first tick shows "59秒" and each later tick reschedules itself one second on.
	 * After 59 ticks, count reaches 0: the code is cleared, count goes back to 60 and the button
	 * is enabled again.
	 */
	public Handler codeHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			count--;
			if (count > 0)
			{
				btn_send_cord.setText(count + "秒");
				btn_send_cord.setClickable(false);
				codeHandler.sendEmptyMessageDelayed(0, 1000);
			}
			else
			{
				getCode = "";
				count = 60;
				btn_send_cord.setText("发送验证码");
				btn_send_cord.setEnabled(true);
				btn_send_cord.setClickable(true);

			}
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	protected void onDestroy()
	{
		// Removes pending countdown ticks so codeHandler stops updating the button after the
		// activity is gone.
		codeHandler.removeMessages(0);
		super.onDestroy();
	};
}
